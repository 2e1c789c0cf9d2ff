/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (the link to the phone, a
 * device, not served). See Wearable.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class MessageApi {
    /** Every message sent, in order. */
    public final List<MessageEvent> sent = new ArrayList<>();

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        sent.add(new MessageEvent(nodeId, path, data));
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return Status.SUCCESS;
            }
        });
    }

    public interface SendMessageResult extends Result {
    }
}
