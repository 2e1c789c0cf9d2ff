/*
 * Part of the stand-in for the Google Play services API that links the watch to its phone (a
 * device, not served). See Wearable.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
