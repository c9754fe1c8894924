package com.obletix.main;

import static com.obletix.main.MainTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;
import com.obletix.adsclassic.AdDataV3;
import com.obletix.firebase.FireRemoteConfig;
import com.obletix.localserver.LocalFileServer;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The emergency message: MainActivity reads the remote settings (served on this machine), and on
 * a later return to the main screen shows the message they carry, once per 8 hours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.obletix.firebase.ShadowPlayServicesPresent.class)
public class EmergencyMessageTest {

    /** The device has Google Play services, so the app reads its remote settings. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServices {
        @Implementation
        public int isGooglePlayServicesAvailable(android.content.Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private LocalFileServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(FirebaseRemoteConfigProperty.NAME);
    }

    @Test
    public void remoteEmergencyMessageIsShownOnReturnToMainOnce() throws Exception {
        Application app = freshApp();
        File root = Files.createTempDirectory("remote").toFile();
        FileOutputStream out = new FileOutputStream(new File(root, "remoteconfig.json"));
        out.write(("{\"entries\": {\"freeEmerShow\": \"true\", \"freeEmerTitle\": \"Service notice\","
                + " \"freeEmerText\": \"Servers are down tonight.\", \"freeEmerButton01\": \"null\","
                + " \"freeEmerButton02\": \"null\"}}").getBytes("UTF-8"));
        out.close();
        server = new LocalFileServer(root);
        System.setProperty(FirebaseRemoteConfigProperty.NAME, server.getBaseUrl());
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        Field last = FireRemoteConfig.class.getDeclaredField("lastRefreshCalled");
        last.setAccessible(true);
        last.setLong(null, 0);

        ActivityController<MainActivity> controller = startMain();
        File cached = new File(app.getCacheDir(), "EmerMsgV2.data");
        waitFor("remote settings stored", cached::exists);
        // Nothing is shown on the first start, only on a return to the main screen.
        assertFalse(emergencyShowing());

        AdDataV3.isBackToMain = true;
        controller.pause().stop().restart().start().resume();
        settle(300);
        assertTrue(emergencyShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Service notice", ((TextView) dialog.findViewById(R.id.emerTitle)).getText().toString());
        assertEquals("Servers are down tonight.", ((TextView) dialog.findViewById(R.id.emerMsg)).getText().toString());
        dialog.dismiss();

        // Within the next 8 hours a return shows nothing again.
        AdDataV3.isBackToMain = true;
        controller.pause().stop().restart().start().resume();
        settle(300);
        assertFalse(emergencyShowing());
    }

    private static boolean emergencyShowing() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.emerTitle) != null;
    }

    /** The system property the Remote Config stand-in reads its server from. */
    private static final class FirebaseRemoteConfigProperty {
        static final String NAME = com.google.firebase.remoteconfig.FirebaseRemoteConfig.SERVER_PROPERTY;
    }
}
