/*
 * Turns a following-list response into a FollowingFriendsEntry. converter parses the text and
 * reads AlvenorApiResponse's Result, then its Artists block and then its Follows block, building
 * lists of ArtistEntry and FriendEntry. The three convert helpers never return null: a missing key
 * gives an empty array, an empty object or "", and a type mismatch is logged and gives the same
 * fallback. Because of this, lookups can be chained down the tree without null checks. Parsing
 * stops at the first JSONException or ClassCastException, and the entry is returned with whatever
 * was set on it up to that point.
 */
package com.alvenor.android.converter;

import com.alvenor.android.connection.BaseConverter;
import com.alvenor.android.connection.BaseMessage;
import com.alvenor.android.model.entry.ArtistEntry;
import com.alvenor.android.model.entry.FollowingFriendsEntry;
import com.alvenor.android.model.entry.FriendEntry;
import com.alvenor.android.model.entry.PicturesExistCheckEntry;
import com.alvenor.android.model.entry.ResultEntry;
import com.alvenor.android.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FollowingFriendsConverter implements BaseConverter {
    /**
     * Gives an empty array when key is absent. When the value is present but not an array, the
     * JSONException is logged and the empty array is returned.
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
     * Same fallback as convertJsonArray, but for objects: an absent or non-object value yields a
     * new empty JSONObject.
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
     * isNull is true both for a missing key and for a JSON null, so either one yields "".
     */
    @Override
    public String convertString(JSONObject jsonObj, String key) {
        String value = "";
        try {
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
        FollowingFriendsEntry followingFriendsEntry = new FollowingFriendsEntry();
        ResultEntry resultEntry = new ResultEntry();
        try {
            // A null payload skips parsing entirely and reports error code "-1" through the result
            // entry.
            if (data == null) {
                resultEntry.setErrorCode("-1");
                followingFriendsEntry.setResultEntry(resultEntry);
                return followingFriendsEntry;
            }
            // nextValue returns whatever top-level value the text holds. A non-object makes the
            // cast throw ClassCastException, which is caught below, so the entry is returned with
            // no result set.
            JSONObject responseObject = (JSONObject) new JSONTokener(data.toString()).nextValue();
            JSONObject getAlvenorApiResponse = convertJsonObject(responseObject, "AlvenorApiResponse");
            JSONObject jsonResultEntry = convertJsonObject(getAlvenorApiResponse, "Result");
            followingFriendsEntry.setResultEntry(responseResult(jsonResultEntry));
            JSONObject jsonResArtists = convertJsonObject(getAlvenorApiResponse, "Artists");
            // The Image object under Artists.URI is shared by every artist's
            // PicturesExistCheckEntry. It stays null when URI is absent or not an object.
            JSONObject artistURI = null;
            if (jsonResArtists.optJSONObject("URI") != null) {
                artistURI = jsonResArtists.optJSONObject("URI").optJSONObject("Image");
            }
            followingFriendsEntry.setArtistTotalCnt(convertString(jsonResArtists, "TotalCnt"));
            JSONArray jsonResartist = convertJsonArray(jsonResArtists, "Artist");
            ArrayList<ArtistEntry> artistEntrys = new ArrayList<>();
            for (int i = 0; i < jsonResartist.length(); i++) {
                ArtistEntry artistEntry = new ArtistEntry();
                JSONObject jsonItemObject = jsonResartist.getJSONObject(i);
                artistEntry.setaId(convertString(jsonItemObject, "AID"));
                artistEntry.setUrl(convertString(jsonItemObject, "URI"));
                artistEntry.setName(convertString(jsonItemObject, "Name"));
                // FollowerCount is required for artists. getInt throws if it is absent, and the
                // catch then skips the remaining artists, the artist list and the whole Follows
                // block.
                artistEntry.setFavoriteCount(jsonItemObject.getInt("FollowerCount"));
                // convertJsonObject yields an empty object when Pictures is absent, so every
                // artist receives a PicturesExistCheckEntry.
                JSONObject picturesJSONObject = convertJsonObject(jsonItemObject, "Pictures");
                if (picturesJSONObject != null) {
                    PicturesExistCheckEntry picturesEntry = new PicturesExistCheckEntry(
                            picturesJSONObject,
                            artistURI
                    );
                    artistEntry.setPicturesExistCheckEntry(picturesEntry);
                }
                artistEntrys.add(artistEntry);
            }
            followingFriendsEntry.setArtistEntrys(artistEntrys);
            JSONObject jSONObjctFollows = convertJsonObject(getAlvenorApiResponse, "Follows");
            followingFriendsEntry.setFollowingTotalCnt(convertString(jSONObjctFollows, "TotalCnt"));
            JSONArray jsonFollowsArray = convertJsonArray(jSONObjctFollows, "Follow");
            ArrayList<FriendEntry> friendEntrys = new ArrayList<>();
            for (int i = 0; i < jsonFollowsArray.length(); i++) {
                FriendEntry friendEntry = new FriendEntry();
                friendEntry.setTargetVid(convertString(jsonFollowsArray.getJSONObject(i), "TargetVid"));
                String isFollowed = convertString(jsonFollowsArray.getJSONObject(i), "isFollowed");
                // Only the exact string "false" clears the flag. A missing or null isFollowed
                // reads as "" and counts as followed, and so does "False".
                if (isFollowed.equals("false")) {
                    friendEntry.setFollowed(false);
                } else {
                    friendEntry.setFollowed(true);
                }
                friendEntry.setProfileImage(convertString(jsonFollowsArray.getJSONObject(i), "ProfileImage"));
                friendEntry.setProfileImageM(convertString(jsonFollowsArray.getJSONObject(i), "ProfileImageM"));
                friendEntry.setProfileImageL(convertString(jsonFollowsArray.getJSONObject(i), "ProfileImageL"));
                friendEntry.setNickname(convertString(jsonFollowsArray.getJSONObject(i), "NickName"));
                // Unlike for artists, FollowerCount is optional here. When it is absent,
                // setFollowingCount is not called. When present, the follower count is stored as
                // the following count.
                if (jsonFollowsArray.getJSONObject(i).has("FollowerCount")) {
                    friendEntry.setFollowingCount(jsonFollowsArray.getJSONObject(i).getInt("FollowerCount"));
                }
                friendEntrys.add(friendEntry);
            }
            followingFriendsEntry.setFriendEntrys(friendEntrys);
        } catch (JSONException | ClassCastException e) {
            Logger.error(e);
        }
        return followingFriendsEntry;
    }


    /**
     * Reads the first three names in ResultEntry.keys as error code, message and response type, in
     * that order, each "" if missing, and logs them. keys must hold at least three entries.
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
}
