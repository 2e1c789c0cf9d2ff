/*
 * Turns a genre song-list response into a GenreSongInfoEntry holding a GenreSongsEntry. converter
 * checks AlvenorApiResponse's Result, reads the Songs total and its URI.Image object, and then
 * parseSongs builds one SongEntry per element of Songs.Song, handing each artist array to
 * parseArtists. Many keys here are read with the throwing getters. This means Songs, TotalCnt and
 * Song, plus each song's ServiceSetting, alvenor, Album and Artists.Artist, must be present. A
 * failure in the song loop leaves the GenreSongsEntry with its total but no songs.
 */
package com.alvenor.android.converter;

import com.alvenor.android.connection.BaseConverter;
import com.alvenor.android.connection.BaseMessage;
import com.alvenor.android.model.entry.AlbumEntry;
import com.alvenor.android.model.entry.ArtistEntry;
import com.alvenor.android.model.entry.GenreSongInfoEntry;
import com.alvenor.android.model.entry.GenreSongsEntry;
import com.alvenor.android.model.entry.MusicVideoEntry;
import com.alvenor.android.model.entry.PicturesExistCheckEntry;
import com.alvenor.android.model.entry.ResultEntry;
import com.alvenor.android.model.entry.ServiceSettingsEntry;
import com.alvenor.android.model.entry.SongEntry;
import com.alvenor.android.utils.Logger;
import com.alvenor.android.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GenreSongConverter implements BaseConverter {
    /**
     * Key names as they appear in the response. Here the total is read from "TotalCnt".
     */
    private final String apiResponseKey = "AlvenorApiResponse";
    private final String resultKey = "Result";
    private final String songsKey = "Songs";
    private final String nameKey = "Name";
    private final String totalCntKey = "TotalCnt";
    private final String songKey = "Song";
    private final String kidKey = "KID";
    private final String serviceSettingKey = "ServiceSetting";
    private final String alvenorKey = "alvenor";
    private final String isServiceKey = "isService";
    private final String filterKey = "filter";
    private final String artistsKey = "Artists";
    private final String artistKey = "Artist";
    private final String aidKey = "AID";
    private final String albumKey = "Album";
    private final String tidKey = "TID";
    private final String picturesKey = "Pictures";
    private final String adultKey = "Adult";
    private final String musicVideosKey = "MusicVideos";
    private final String musicVideoKey = "MusicVideo";
    private final String mvkeyKey = "MVKEY";
    private final String urlKey = "URL";

    /**
     * Missing or non-array values fall back to an empty array, and a type mismatch is logged.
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

    /**
     * Returns a new empty JSONObject for a missing or non-object value, so chained lookups never
     * see null.
     */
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
     * isNull covers both an absent key and a JSON null, either of which yields "".
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String value = "";
        try {
            if (false == jsonObj.isNull(key)) {
                value = jsonObj.getString(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return value;
    }

    /**
     * data is not null-checked. A null makes toString throw, which the final catch logs, and the
     * entry is returned with no result set.
     */
    @Override
    public BaseMessage converter(Object data) {
        GenreSongInfoEntry genreInfoEntry = new GenreSongInfoEntry();
        try {
            JSONObject responseObject = (JSONObject) new JSONTokener(data.toString()).nextValue();
            // AlvenorApiResponse is required. If it is absent, the catch returns the entry with no
            // result set.
            JSONObject jSONObjctMain = responseObject.getJSONObject(apiResponseKey);

            ResultEntry result = responseResult(convertJsonObject(jSONObjctMain, resultKey));
            genreInfoEntry.setResultEntry(result);

            // Any error code other than "0" returns null rather than the entry, including "" when
            // Result is missing.
            if (result.getErrorCode().equals("0") == false) {
                return null;
            }

            // Songs and its TotalCnt are required. TotalCnt is read as a string and passed to
            // Integer.parseInt, so a non-numeric value such as "12a" throws NumberFormatException.
            // The catch then leaves no GenreSongsEntry set.
            JSONObject jsonResSongs = jSONObjctMain.getJSONObject(songsKey);

            //total data
            int totalCnt = Integer.parseInt(jsonResSongs.getString(totalCntKey));
            // Null when URI or its Image is missing. Otherwise, every album and artist picture
            // entry shares this one object.
            JSONObject uriImageObến = jsonResSongs.optJSONObject("URI") != null ?
                    jsonResSongs.optJSONObject("URI").optJSONObject("Image") : null;

            GenreSongsEntry genreSongsEntry = new GenreSongsEntry();
            genreSongsEntry.setTotalCnt(totalCnt);
            // The Song array is required. getJSONArray throws if it is absent, and genreSongsEntry
            // is then never attached.
            parseSongs(jsonResSongs.getJSONArray(songKey), genreSongsEntry, uriImageObến);
            genreInfoEntry.setGenreSongsEntry(genreSongsEntry);

        } catch (JSONException e) {
            Logger.error(e);
        } catch (Exception e) {
            Logger.error(e);
        }

        return genreInfoEntry;
    }

    /**
     * Reads ResultEntry.keys[0..2] as error code, message and response type, each "" if missing,
     * and logs the three values.
     */
    @Override
    public ResultEntry responseResult(JSONObject jsonObject) {
        ResultEntry resultEntry = new ResultEntry();
        String[] keys = ResultEntry.keys;
        resultEntry.setErrorCode(this.convertString(jsonObject, keys[0]));
        resultEntry.setMessage(this.convertString(jsonObject, keys[1]));
        resultEntry.setResponseType(this.convertString(jsonObject, keys[2]));
        Logger.d("json", "resultEntry error code :  " + resultEntry.getErrorCode() + " , message :" + resultEntry.getMessage() + " , responseType :" + resultEntry.getResponseType());
        return resultEntry;
    }

    /**
     * The list is stored only after the loop finishes. Any exception, including a song missing a
     * required key, is logged and leaves genreSongEntry with no songs.
     */
    private void parseSongs(JSONArray childsJArr,
                            GenreSongsEntry genreSongEntry,
                            JSONObject uriImageObến) {

        if (childsJArr == null) {
            return;
        }

        try {

            ArrayList<SongEntry> data = new ArrayList<>();
            for (int i = 0; i < childsJArr.length(); i++) {
                SongEntry songEntry = new SongEntry();
                JSONObject c = childsJArr.getJSONObject(i);

                String kid = convertString(c, kidKey);
                String name = convertString(c, nameKey);

                songEntry.setKid(kid);
                songEntry.setName(name);
                // optBoolean gives false when Eml is missing.
                songEntry.setEml(c.optBoolean("Eml"));
                songEntry.setAdult(StringUtils.convertBolType(convertString(c, adultKey)));

                // ServiceSetting and its alvenor object are required. A song without them throws,
                // and the catch drops every song.
                JSONObject serviceSettings = c.getJSONObject(serviceSettingKey);
                JSONObject serviceAlvenor = serviceSettings.getJSONObject(alvenorKey);

                boolean isService = StringUtils.convertBolType(convertString(serviceAlvenor, isServiceKey));
                String filter = convertString(serviceAlvenor, filterKey);

                songEntry.setType("Streaming");
                songEntry.setService(isService);
                songEntry.setFilter(filter);
                songEntry.setServiceSettingsEntry(new ServiceSettingsEntry(serviceAlvenor));

                // Album is required. Its Pictures goes through convertJsonObject, so the album's
                // PicturesExistCheckEntry always gets an object, empty when Pictures is absent.
                JSONObject albumObject = c.getJSONObject(albumKey);
                String tid = convertString(albumObject, tidKey);
                String albumName = convertString(albumObject, nameKey);
                JSONObject picturesJSONObject = convertJsonObject(albumObject, picturesKey);
                AlbumEntry albumEntry = new AlbumEntry();
                albumEntry.settId(tid);
                albumEntry.setName(albumName);
                PicturesExistCheckEntry picturesEntry = new PicturesExistCheckEntry(picturesJSONObject, uriImageObến);
                albumEntry.setPicturesExistCheckEntry(picturesEntry);
                songEntry.setAlbumEntry(albumEntry);

                // Artists and its Artist array are required here. A song lacking either throws,
                // and the whole song list is dropped.
                JSONArray artistJSONArray = c.getJSONObject(artistsKey).getJSONArray(artistKey);
                parseArtists(artistJSONArray, songEntry, uriImageObến);

                // A missing MusicVideos becomes an empty object and then an empty array, so only
                // songs with at least one video get a MusicVideoEntry. Only the first video is
                // read.
                JSONObject musicVodeosObject = convertJsonObject(c, musicVideosKey);
                if (musicVodeosObject != null) {
                    JSONArray musicVideoJSONArray = convertJsonArray(musicVodeosObject, musicVideoKey);
                    if (musicVideoJSONArray.length() > 0) {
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
            genreSongEntry.setSongEntrys(data);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Errors here are caught locally. A bad artist leaves the song with no artist list, but the
     * song loop goes on. An artist without Pictures passes null to PicturesExistCheckEntry.
     */
    private void parseArtists(JSONArray childsJArr,
                              SongEntry songEntry,
                              JSONObject uriImageObến) {

        if (childsJArr == null) {
            return;
        }

        try {
            ArrayList<ArtistEntry> data = new ArrayList<>();
            for (int i = 0; i < childsJArr.length(); i++) {
                JSONObject c = childsJArr.getJSONObject(i);
                String aId = convertString(c, aidKey);
                String artistName = convertString(c, nameKey);

                ArtistEntry artisEntry = new ArtistEntry();
                artisEntry.setaId(aId);
                artisEntry.setName(artistName);

                PicturesExistCheckEntry picturesEntry = new PicturesExistCheckEntry(
                        c.optJSONObject(picturesKey),
                        uriImageObến);
                artisEntry.setPicturesExistCheckEntry(picturesEntry);

                data.add(artisEntry);
            }
            songEntry.setArtistEntrys(data);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
