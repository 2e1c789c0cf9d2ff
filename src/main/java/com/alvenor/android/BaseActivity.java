/*
 * Gives the watch screens shared behaviour. onCreate takes the application's Data Layer client and
 * registers a local receiver for limit codes, and onDestroy removes it. A received code goes first
 * to onLimitCode and then to openDialog. For the mobile network code, openDialog starts
 * AllowMobileDataActivity, and an OK there sends the allow message to the phone through
 * sendMessageToPhone. Entering, updating and leaving ambient mode all call updateDisplay.
 * Subclasses override updateDisplay, onDisconnected and onLimitCode, which do nothing here.
 */
package com.alvenor.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.activity.WearableActivity;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.alvenor.android.define.Constants;

import java.util.List;

/**
 * Base of the watch screens: sends messages to the phone, redraws on ambient changes and hands
 * limit codes from the phone to the screen.
 */
public abstract class BaseActivity extends WearableActivity {
    /** Request code of the screen that asks whether to allow mobile data. */
    private static final int REQUEST_ALLOW_MOBILE_DATA = 1;

    /**
     * Set in onCreate. sendMessageToPhone reads it, so messages can only be sent after onCreate
     * has run.
     */
    protected AlvenorApplication mApp = null;

    private IntentFilter mLimitFilter = new IntentFilter(Constants.LIMIT_CODE_RECEIVER);
    private BroadcastReceiver mLimitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the limitCode extra yields -1, and that value still goes to both
            // onLimitCode and openDialog.
            int limitCode = intent.getIntExtra("limitCode", -1);
            onLimitCode(limitCode);
            openDialog(limitCode);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (AlvenorApplication) getApplication();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity. Codes broadcast while the screen is paused are still delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLimitReceiver, mLimitFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLimitReceiver);
    }

    /**
     * Sends the message to every connected phone node; with none connected, onDisconnected is
     * called instead.
     */
    public void sendMessageToPhone(final String path, final String message) {
        // The node lookup is asynchronous, so the sends run later in this callback. getBytes()
        // encodes the message with the platform default charset.
        Wearable.NodeApi.getConnectedNodes(mApp.getGoogleApiClient()).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                List<Node> nodes = result.getNodes();
                if (nodes.isEmpty()) {
                    onDisconnected();
                    return;
                }
                for (Node node : nodes) {
                    Wearable.MessageApi.sendMessage(mApp.getGoogleApiClient(), node.getId(), path, message.getBytes());
                }
            }
        });
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        updateDisplay();
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        updateDisplay();
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        updateDisplay();
    }

    public void updateDisplay() {
    }

    public void onDisconnected() {
    }

    public void onLimitCode(int limitCode) {
    }

    /**
     * For the mobile network limit, asks whether to allow mobile data.
     */
    public void openDialog(int limitCode) {
        if (limitCode == Constants.LIMIT_CODE_MOBILE_NETWORK) {
            startActivityForResult(new Intent(this, AllowMobileDataActivity.class), REQUEST_ALLOW_MOBILE_DATA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALLOW_MOBILE_DATA && resultCode == Activity.RESULT_OK) {
            sendMessageToPhone(Constants.MESSAGE_PATH, Constants.SEND_MESSAGE_ALLOW_MOBILE_DATA);
        }
    }
}
