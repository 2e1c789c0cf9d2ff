/*
 * Checks that a token refresh in AlvenorInstanceIDService does two things: it saves the Firebase
 * token through CommonPrefManager, and it registers the installation with the music API server,
 * sending the stored VID with the token. Setup points the API base URL at a local MusicApiServer
 * and saves VID "V42" in the user preferences before the service runs. The server records each
 * installation posted to it, and the test waits for that record with await() because the request
 * finishes on Volley's threads.
 */
package com.alvenor.android.push.services;

import static com.alvenor.android.fragment.artist.ArtistAlbumListFragmentTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alvenor.android.PhoneLink;
import com.alvenor.android.common.pref.CommonPrefManager;
import com.alvenor.android.connection.VolleyInstance;
import com.alvenor.android.user.UserPrefManager;
import com.alvenor.android.utils.SoriUtils;
import com.alvenor.android.utils.UtilPreferences;
import com.alvenor.stub.MusicApiServer;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AlvenorInstanceIDServiceTest {
    private MusicApiServer server;

    @Before
    public void startServer() throws Exception {
        // Clears VolleyInstance's static requestQueue field so that no queue from an earlier test
        // carries over.
        PhoneLink.clearStatic(VolleyInstance.class, "requestQueue");
        server = new MusicApiServer();
        Context app = RuntimeEnvironment.getApplication();
        new UtilPreferences(app, SoriUtils.PREF_SETTINGS, Context.MODE_PRIVATE).putString(SoriUtils.KEY_MUSIC_BASE_URL, server.start());
        new UtilPreferences(app, UserPrefManager.PREF_NAME, Context.MODE_PRIVATE).putString(UserPrefManager.KEY_VID, "V42");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aRefreshedTokenIsSavedAndTheInstallationRegistered() throws Exception {
        // create() only runs the service's creation step; the refresh is then triggered by calling
        // onTokenRefresh directly.
        AlvenorInstanceIDService service = Robolectric.buildService(AlvenorInstanceIDService.class).create().get();
        service.onTokenRefresh();

        // The test compares against whatever token FirebaseInstanceId gives here, rather than a
        // fixed value.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, new CommonPrefManager(service).loadFcmDeviceToken());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly one installation must arrive, carrying VID "V42" and the same token.
                return server.installations().size() == 1;
            }
        });
        JSONObject installation = server.installations().get(0);
        assertEquals("V42", installation.getString("vid"));
        assertEquals(token, installation.getString("token"));
    }
}
