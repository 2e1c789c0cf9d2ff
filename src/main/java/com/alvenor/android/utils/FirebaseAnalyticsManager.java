package com.alvenor.android.utils;

public class FirebaseAnalyticsManager {

    /**
     * A screen that names itself and its selected filter to the analytics.
     */
    public interface IFALogger {
        String getPageName();

        String getSelectedFilter();
    }
}
