/*
 * Keeps one process-wide instance bound to the application context. installations builds a JSON
 * body from the vid and the push token stored by CommonPrefManager. It posts that body to the
 * installations path under the music base URL through the shared Volley queue. The reply and any
 * error are only logged.
 */
package com.alvenor.android.push;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alvenor.android.common.pref.CommonPrefManager;
import com.alvenor.android.connection.VolleyInstance;
import com.alvenor.android.utils.Logger;
import com.alvenor.android.utils.SoriUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this installation with the push server, which sits under the API's base URL.
 */
public class FcmPushManager {
    private static FcmPushManager instance = null;

    private final Context context;

    private FcmPushManager(Context context) {
        // The application context is stored so the singleton does not keep the first caller's
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized FcmPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new FcmPushManager(context);
        }
        return instance;
    }

    /**
     * Posts the vid and the saved push token.
     */
    public void installations(String vid) {
        JSONObject body = new JSONObject();
        try {
            // A null vid is sent as an explicit JSON null; putting a plain null would remove the
            // key instead.
            body.put("vid", vid == null ? JSONObject.NULL : vid);
            // The token is read when the call is made, so a token saved after an earlier call is
            // picked up.
            body.put("token", new CommonPrefManager(context).loadFcmDeviceToken());
        } catch (JSONException e) {
            Logger.error(e);
            return;
        }
        String url = SoriUtils.getMusicBaseUrl(context) + "/installations";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("push", "installations : " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(error);
                    }
                });
        VolleyInstance.getRequestQueue(context).add(request);
    }
}
