package com.alvenor.android.widget.view;

import android.os.PowerManager;

/**
 * The CPU wake lock held while a push is being shown.
 */
public class PushWakeLock {
    private static PowerManager.WakeLock cpuWakeLock;

    /**
     * Releases the CPU wake lock, if one is held.
     */
    public static void releaseCpuLock() {
        if (cpuWakeLock != null && cpuWakeLock.isHeld()) {
            cpuWakeLock.release();
        }
        cpuWakeLock = null;
    }
}
