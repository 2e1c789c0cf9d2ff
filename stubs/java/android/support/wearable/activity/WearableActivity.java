/*
 * Stand-in for the Wear support library's WearableActivity (the library is not served). It keeps
 * the ambient state; a test calls onEnterAmbient/onUpdateAmbient/onExitAmbient as the system would.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {

    private boolean mAmbient = false;

    /** Asks the system for the ambient callbacks; here a test makes those calls. */
    public final void setAmbientEnabled() {
    }

    public final boolean isAmbient() {
        return mAmbient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
        mAmbient = true;
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
        mAmbient = false;
    }
}
