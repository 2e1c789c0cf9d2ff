package com.alvenor.android.connection;

public class ConnectionListener {

    /**
     * Gets the converted response of an API call on the main thread.
     */
    public interface BaseMessageListener {
        void compleateConnection(BaseMessage baseMessage);
    }
}
