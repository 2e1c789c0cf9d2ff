/*
 * Stand-in for the Google Play services Wearable Data Layer: the link to the phone is a device and
 * is not served. MessageApi and DataApi record what the watch sends; NodeApi answers with the phone
 * nodes a test says are connected (none by default). Tests play the phone by handing MessageEvents
 * and DataEventBuffers to the app's WearableListenerService.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {
    public static final Api API = new Api();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();
}
