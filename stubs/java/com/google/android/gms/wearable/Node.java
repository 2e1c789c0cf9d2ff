/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (the link to the phone, a
 * device, not served). See Wearable.
 */
package com.google.android.gms.wearable;

public class Node {
    private final String mId;

    public Node(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
