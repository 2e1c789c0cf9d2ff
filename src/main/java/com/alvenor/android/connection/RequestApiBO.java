package com.alvenor.android.connection;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alvenor.android.utils.Logger;

/**
 * Calls the music API. The body of the answer, or null when the request failed, goes through the
 * converter, and the listener gets the result on the main thread.
 */
public class RequestApiBO {

    public static void requestApiCall(Context context, String url,
                                      final ConnectionListener.BaseMessageListener listener,
                                      final BaseConverter converter) {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.compleateConnection(converter.converter(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(error);
                        listener.compleateConnection(converter.converter(null));
                    }
                });
        VolleyInstance.getRequestQueue(context).add(request);
    }
}
