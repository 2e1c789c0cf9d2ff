/*
 * Turns a song-list response into a SongsEntry. converter checks AlvenorApiResponse's Result, and
 * parseSongs then walks the Songs.Song array, handing each song's artists, album and service
 * settings to their own parsers. The Image object found under Songs.URI is passed to every artist
 * and album PicturesExistCheckEntry. Those helper parsers catch their own exceptions, so a fault
 * in one leaves that part of the song unset while the song is still kept. A fault in parseSongs'
 * own loop drops the whole song list.
 */
package com.alvenor.android.converter;

import com.alvenor.android.connection.BaseConverter;
import com.alvenor.android.connection.BaseMessage;
import com.alvenor.android.model.entry.AlbumEntry;
import com.alvenor.android.model.entry.ArtistEntry;
import com.alvenor.android.model.entry.MusicVideoEntry;
import com.alvenor.android.model.entry.PicturesExistCheckEntry;
import com.alvenor.android.model.entry.ResultEntry;
import com.alvenor.android.model.entry.ServiceSettingsEntry;
import com.alvenor.android.model.entry.SongEntry;
import com.alvenor.android.model.entry.SongsEntry;
import com.alvenor.android.utils.Logger;
import com.alvenor.android.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ForYouConverter implements BaseConverter {

    /**
     * Key names as they appear in the response. totalCntKey is the lowercase "totalCnt".
     */
    private final String resultKey = "Result";
    private final String songsKey = "Songs";
    private final String songKey = "Song";
    private final String kidKey = "KID";
    private final String nameKey = "Name";
    private final String tidKey = "TID";
    private final String picturesKey = "Pictures";
    private final String artistsKey = "Artists";
    private final String artistKey = "Artist";
    private final String aidKey = "AID";
    private final String adultKey = "Adult";
    private final String albumKey = "Album";
    private final String serviceSettingKey = "ServiceSetting";
    private final String alvenorKey = "alvenor";
    private final String isServiceKey = "isService";
    private final String filterKey = "filter";
    private final String rankKey = "Rank";
    private final String totalCntKey = "totalCnt";
    private final String musicVideosKey = "MusicVideos";
    private final String musicVideoKey = "MusicVideo";
    private final String mvkeyKey = "MVKEY";
    private final String urlKey = "URL";

    /**
     * Missing or non-array values fall back to an empty array, so loops over the result simply run
     * zero times.
     */
    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (jsonObj.has(key)) {
                jsonArray = jsonObj.getJSONArray(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return jsonArray;
    }

    @Override
    public JSONObject convertJsonObject(JSONObject jsonObj, String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (jsonObj.has(key)) {
                jsonObject = jsonObj.getJSONObject(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return jsonObject;
    }

    /**
     * A missing key or JSON null gives "". A getString failure is logged and also gives "".
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String value = "";
        try {
            if (jsonObj.isNull(key) == false) {
                value = jsonObj.getString(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return value;
    }

    @Override
    public BaseMessage converter(Object data) {
        SongsEntry songsEntry = new SongsEntry();
        ResultEntry resultEntry = new ResultEntry();

        try {
            // A null payload is answered with error code "-1" without any parsing.
            if (data == null) {
                resultEntry.setErrorCode("-1");
                songsEntry.setResultEntry(resultEntry);
                return songsEntry;
            }

            JSONObject responseObject = (JSONObject) new JSONTokener(data.toString()).nextValue();
            // AlvenorApiResponse is required, unlike the nested lookups. If it is absent, the
            // catch below returns the entry with no result set.
            JSONObject jSONObjctMain = responseObject.getJSONObject("AlvenorApiResponse");

            ResultEntry result = responseResult(convertJsonObject(jSONObjctMain, resultKey));
            songsEntry.setResultEntry(result);

            // Any error code other than "0" returns null instead of the entry, including "" when
            // Result is missing. Callers must therefore handle a null message.
            if (result.getErrorCode().equals("0") == false) {
                return null;
            }

            // Songs is required. If it is absent, the exception is caught below, and the entry
            // comes back with its result but no songs or total.
            JSONObject songJSONObject = jSONObjctMain.getJSONObject(songsKey);

            //total data
            songsEntry.setTotalCount(songJSONObject.optInt(totalCntKey));

            // Songs.URI.Image, or null when URI is missing, is passed down to every picture entry.
            // The total above uses optInt, so a missing or non-numeric totalCnt counts as 0.
            parseSongs(convertJsonArray(songJSONObject, songKey),
                    songsEntry,
                    songJSONObject.optJSONObject("URI") != null ?
                            songJSONObject.optJSONObject("URI").optJSONObject("Image") : null);

        } catch (Exception e) {
            Logger.error(e);
        }
        return songsEntry;
    }

    /**
     * Same three ResultEntry.keys reads as in the other converters, but without the debug log.
     */
    @Override
    public ResultEntry responseResult(JSONObject jsonObject) {
        ResultEntry resultEntry = new ResultEntry();
        String[] keys = ResultEntry.keys;
        resultEntry.setErrorCode(convertString(jsonObject, keys[0]));
        resultEntry.setMessage(convertString(jsonObject, keys[1]));
        resultEntry.setResponseType(convertString(jsonObject, keys[2]));
        return resultEntry;
    }

    /**
     * Builds the full list before storing it, so setSongEntrys runs only if every song parses. An
     * exception in this loop is logged, and songsEntry keeps no song list. Rank is kept as a
     * string.
     */
    private void parseSongs(JSONArray childsJArr,
                            SongsEntry songsEntry,
                            JSONObject uriImageObến) {
        if (childsJArr == null) {
            return;
        }

        try {

            ArrayList<SongEntry> data = new ArrayList<>();
            for (int i = 0; i < childsJArr.length(); i++) {
                SongEntry songEntry = new SongEntry();
                JSONObject c = childsJArr.getJSONObject(i);

                songEntry.setRank(convertString(c, rankKey));
                songEntry.setKid(convertString(c, kidKey));
                songEntry.setName(convertString(c, nameKey));
                parseArtists(convertJsonArray(convertJsonObject(c, artistsKey), artistKey), songEntry, uriImageObến);
                songEntry.setAdult(StringUtils.convertBolType(convertString(c, adultKey)));
                // Every song from this response is marked "Streaming".
                songEntry.setType("Streaming");
                // optBoolean gives false when Eml is missing.
                songEntry.setEml(c.optBoolean("Eml"));

                // A failure inside parseServiceSettings or parseAlbum is caught there, so the song
                // is still added, just without that part.
                parseServiceSettings(convertJsonObject(c, serviceSettingKey), songEntry);//<!--1.음원의 서비스 구분자-->
                parseAlbum(convertJsonObject(c, albumKey), songEntry, uriImageObến);//앨범 tid.name

                JSONObject musicVodeosObject = convertJsonObject(c, musicVideosKey);
                // A missing MusicVideos reads as an empty object and then an empty array, so the
                // length test is what skips songs without a video.
                if (musicVodeosObject != null) {
                    JSONArray musicVideoJSONArray = convertJsonArray(musicVodeosObject, musicVideoKey);
                    if (musicVideoJSONArray.length() > 0) {
                        // Only the first MusicVideo element is read. Any further ones are ignored.
                        JSONObject musicVideoJSONObject = musicVideoJSONArray.optJSONObject(0);
                        MusicVideoEntry musicVideoEntry = new MusicVideoEntry();
                        musicVideoEntry.setUrl(convertString(musicVideoJSONObject, urlKey));//<!--뮤직비디오 URL -->
                        musicVideoEntry.setMvkey(convertString(musicVideoJSONObject, mvkeyKey));
                        musicVideoEntry.setYoutubeUrl(convertString(musicVideoJSONObject, "YoutubeUrl"));
                        musicVideoEntry.setPlayType(convertString(musicVideoJSONObject, "PlayType"));
                        musicVideoEntry.setAdult(StringUtils.convertBolType(convertString(musicVideoJSONObject, adultKey)));
                        songEntry.setMusicVideoEntry(musicVideoEntry);
                    }
                }

                data.add(songEntry);
            }
            songsEntry.setSongEntrys(data);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * childsJArr comes from convertJsonArray, so a missing Artists or Artist gives an empty artist
     * list. Pictures is read with optJSONObject, so an artist without Pictures passes null to
     * PicturesExistCheckEntry, whereas albums pass an empty object. An exception leaves the song
     * with no artist list.
     */
    private void parseArtists(JSONArray childsJArr,
                              SongEntry songEntry,
                              JSONObject uriImageObến) {
        try {
            ArrayList<ArtistEntry> data = new ArrayList<>();
            for (int i = 0; i < childsJArr.length(); i++) {
                ArtistEntry artistEntry = new ArtistEntry();
                JSONObject c = childsJArr.getJSONObject(i);
                artistEntry.setaId(convertString(c, aidKey));
                artistEntry.setName(convertString(c, nameKey));
                PicturesExistCheckEntry picturesEntry = new PicturesExistCheckEntry(
                        c.optJSONObject(picturesKey),
                        uriImageObến);
                artistEntry.setPicturesExistCheckEntry(picturesEntry);
                data.add(artistEntry);
            }
            songEntry.setArtistEntrys(data);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * A missing Album arrives as an empty object, so the song still gets an AlbumEntry whose TID
     * and name are "".
     */
    private void parseAlbum(JSONObject childsJArr,
                            SongEntry songEntry,
                            JSONObject uriImageObến) {
        try {
            if (childsJArr == null)
                return;
            AlbumEntry albumEntry = new AlbumEntry();
            albumEntry.settId(convertString(childsJArr, tidKey));
            albumEntry.setName(convertString(childsJArr, nameKey));

            parseAlbumPictures(convertJsonObject(childsJArr, picturesKey), albumEntry, uriImageObến);

            songEntry.setAlbumEntry(albumEntry);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Exceptions here propagate to parseAlbum's catch. In that case the song gets no AlbumEntry,
     * because setAlbumEntry comes after this call.
     */
    private void parseAlbumPictures(JSONObject childsJArr,
                                    AlbumEntry albumEntry,
                                    JSONObject uriImageObến) {

        PicturesExistCheckEntry picturesEntry = new PicturesExistCheckEntry(
                childsJArr,
                uriImageObến);
        albumEntry.setPicturesExistCheckEntry(picturesEntry);
    }

    /**
     * A missing ServiceSetting or alvenor object falls back to an empty object, so service and
     * filter are read from "".
     */
    private void parseServiceSettings(JSONObject childsJArr,
                                      SongEntry songEntry) {
        try {
            JSONObject topAlvenor = convertJsonObject(childsJArr, alvenorKey);
            songEntry.setService(StringUtils.convertBolType(convertString(topAlvenor, isServiceKey)));//<!--1.음원의 서비스 구분자-->
            songEntry.setFilter(convertString(topAlvenor, filterKey));

            // Built from the alvenor object itself, which is the empty fallback object when
            // ServiceSetting or alvenor is missing.
            songEntry.setServiceSettingsEntry(new ServiceSettingsEntry(topAlvenor));

        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
