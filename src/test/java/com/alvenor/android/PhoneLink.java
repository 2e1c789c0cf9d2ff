/*
 * Each instance resets the shared Wearable node, message and data-item lists and the
 * LocalBroadcastManager singleton, then builds a fresh PhoneListenerService. The message and data
 * methods deliver to that service and run the main looper, so posted work finishes before the test
 * asserts. takeSent reads and empties the message list that the code under test writes to.
 */
package com.alvenor.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the phone in watch tests: says which nodes are connected, hands messages and data items to
 * PhoneListenerService, and reads what the watch sent.
 */
public class PhoneLink {
    public final PhoneListenerService service;

    public PhoneLink(boolean connected) {
        // LocalBroadcastManager keeps one static instance: receivers of an earlier test's screens
        // would still hear this test's broadcasts.
        clearStatic(LocalBroadcastManager.class, "mInstance");
        Wearable.NodeApi.connectedNodeIds.clear();
        Wearable.MessageApi.sent.clear();
        Wearable.DataApi.put.clear();
        if (connected) {
            Wearable.NodeApi.connectedNodeIds.add("phone");
        }
        // The service is created after the resets, so it starts with the node list this link
        // chose.
        service = Robolectric.buildService(PhoneListenerService.class).create().get();
    }

    /**
     * Nulls a static field by reflection; a missing field fails the test with AssertionError. The
     * field must be static, since the receiver passed is null.
     */
    public static void clearStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs main-looper tasks due within the given time; idle(0) runs only what is due now,
     * including work posted by the last call.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public void message(String path, String text) {
        service.onMessageReceived(new MessageEvent("phone", path, text.getBytes()));
        idle(0);
    }

    public void data(PutDataMapRequest request) {
        // Wraps the request's URI and map as a single TYPE_CHANGED event, the form in which the
        // service receives a data change.
        DataItem item = new DataItem(request.asPutDataRequest().getUri(), request.getDataMap());
        service.onDataChanged(new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item)));
        idle(0);
    }

    /** "path text" of each message the watch sent, in order; the list is emptied. */
    public List<String> takeSent() {
        // Flushes pending sends before reading them.
        idle(0);
        List<String> sent = new ArrayList<>();
        for (MessageEvent event : Wearable.MessageApi.sent) {
            sent.add(event.getPath() + " " + new String(event.getData()));
        }
        Wearable.MessageApi.sent.clear();
        return sent;
    }

    public static DataMap song(String key, int no, String title, String artist, String kid) {
        DataMap map = new DataMap();
        map.putInt(key, no);
        map.putString("title", title);
        map.putString("artist", artist);
        map.putString("kid", kid);
        map.putString("type", "Streaming");
        return map;
    }
}
