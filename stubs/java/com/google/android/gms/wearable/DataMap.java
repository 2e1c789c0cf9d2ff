/*
 * Part of the stand-in for the Google Play services Wearable Data Layer (the link to the phone, a
 * device, not served). See Wearable.
 */
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Typed values by key; a missing key or a value of another type gives the type's default.
 */
public class DataMap {
    private final Map<String, Object> mValues = new HashMap<>();

    private <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = mValues.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public int getInt(String key) {
        return get(key, Integer.class, 0);
    }

    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    public boolean getBoolean(String key) {
        return get(key, Boolean.class, false);
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        return get(key, String.class, null);
    }

    public void putByteArray(String key, byte[] value) {
        mValues.put(key, value);
    }

    public byte[] getByteArray(String key) {
        return get(key, byte[].class, null);
    }

    public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
        mValues.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DataMap> getDataMapArrayList(String key) {
        return get(key, ArrayList.class, null);
    }
}
