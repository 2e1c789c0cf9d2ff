/*
 * Parses the artist albums response. converter reads the top-level AlvenorApiResponse object and
 * turns its Result into a ResultEntry through responseResult. On success it then reads Albums: its
 * TotalCnt, and the Album array, which parseAlbums turns into AlbumEntry objects sharing one
 * URI.Image object. The convert helpers return an empty array, object or string when a key is
 * absent, so missing fields don't abort parsing. A structural failure is logged and keeps whatever
 * was set so far.
 */
package com.alvenor.android.converter;

import com.alvenor.android.connection.BaseConverter;
import com.alvenor.android.connection.BaseMessage;
import com.alvenor.android.model.entry.AlbumEntry;
import com.alvenor.android.model.entry.AlbumsEntry;
import com.alvenor.android.model.entry.ArtistInfoEntry;
import com.alvenor.android.model.entry.PicturesExistCheckEntry;
import com.alvenor.android.model.entry.ResultEntry;
import com.alvenor.android.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses an artist's albums page into an ArtistInfoEntry. A code other than "0" keeps only the
 * result, so the caller can show it.
 */
public class ArtistInfoForAlbum implements BaseConverter {
    private final String apiResponseKey = "AlvenorApiResponse";
    private final String resultKey = "Result";
    private final String albumsKey = "Albums";
    private final String albumKey = "Album";
    private final String totalCntKey = "TotalCnt";
    private final String tidKey = "TID";
    private final String nameKey = "Name";
    private final String releaseDateKey = "ReleaseDate";
    private final String picturesKey = "Pictures";

    @Override
    public JSONArray convertJsonArray(JSONObject jsonObj, String key) {
        // Defaults to an empty array, so a missing key yields zero albums. A key that holds a
        // non-array value is logged and also yields the empty array.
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

    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String value = "";
        try {
            // isNull is true for both a missing key and an explicit JSON null, so either one gives
            // an empty string rather than the text "null".
            if (!jsonObj.isNull(key)) {
                value = jsonObj.getString(key);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        return value;
    }

    @Override
    public BaseMessage converter(Object data) {
        ArtistInfoEntry artistInfoEntry = new ArtistInfoEntry();
        ResultEntry resultEntry = new ResultEntry();
        try {
            // A null payload, from a failed request, is reported through error code "-1".
            if (data == null) {
                resultEntry.setErrorCode("-1");
                artistInfoEntry.setResultEntry(resultEntry);
                return artistInfoEntry;
            }

            // nextValue returns whatever value the text starts with. If that is not an object, the
            // cast throws, the catch-all logs it, and the returned entry has no result set.
            JSONObject responseObject = (JSONObject) new JSONTokener(data.toString()).nextValue();
            JSONObject jSONObjctMain = responseObject.getJSONObject(apiResponseKey);

            // A missing Result object becomes an empty one, whose error code is not "0", so
            // parsing stops with that result.
            ResultEntry result = responseResult(convertJsonObject(jSONObjctMain, resultKey));
            artistInfoEntry.setResultEntry(result);
            if (!result.getErrorCode().equals("0")) {
                return artistInfoEntry;
            }

            // Unlike the helpers, getJSONObject throws when Albums is missing on a success
            // response. The catch then leaves the entry with its result but no albums entry.
            JSONObject albumsObject = jSONObjctMain.getJSONObject(albumsKey);
            // This Image object is shared by every album's pictures. It is null when Albums has no
            // URI.
            JSONObject uriImageObject = albumsObject.optJSONObject("URI") != null ?
                    albumsObject.optJSONObject("URI").optJSONObject("Image") : null;

            AlbumsEntry albumsEntry = new AlbumsEntry();
            // optInt gives 0 when TotalCnt is absent or not a number.
            albumsEntry.setTotalCount(albumsObject.optInt(totalCntKey));
            albumsEntry.setAlbumEntrys(parseAlbums(convertJsonArray(albumsObject, albumKey), uriImageObject));
            artistInfoEntry.setAlbumsEntry(albumsEntry);
        } catch (Exception e) {
            Logger.error(e);
        }
        return artistInfoEntry;
    }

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
     * Builds one AlbumEntry per element, in order. An element that is not an object throws, and
     * the caller's catch then drops the whole list, because albumsEntry is set only after this
     * returns.
     */
    private ArrayList<AlbumEntry> parseAlbums(JSONArray childsJArr, JSONObject uriImageObject) throws JSONException {
        ArrayList<AlbumEntry> data = new ArrayList<>();
        for (int i = 0; i < childsJArr.length(); i++) {
            JSONObject c = childsJArr.getJSONObject(i);
            AlbumEntry albumEntry = new AlbumEntry();
            albumEntry.settId(convertString(c, tidKey));
            albumEntry.setName(convertString(c, nameKey));
            albumEntry.setReleaseDate(convertString(c, releaseDateKey));
            albumEntry.setPicturesExistCheckEntry(new PicturesExistCheckEntry(
                    convertJsonObject(c, picturesKey), uriImageObject));
            data.add(albumEntry);
        }
        return data;
    }
}
