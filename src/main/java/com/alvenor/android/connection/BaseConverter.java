package com.alvenor.android.connection;

import com.alvenor.android.model.entry.ResultEntry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns an API response body into a BaseMessage; a null body stands for a failed request.
 */
public interface BaseConverter {
    JSONArray convertJsonArray(JSONObject jsonObj, String key);

    JSONObject convertJsonObject(JSONObject jsonObj, String key);

    String convertString(JSONObject jsonObj, String key);

    BaseMessage converter(Object data);

    ResultEntry responseResult(JSONObject jsonObject);
}
