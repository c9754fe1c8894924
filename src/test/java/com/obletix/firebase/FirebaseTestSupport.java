package com.obletix.firebase;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.obletix.data.Meme;
import com.obletix.help.SettingsHelper;
import com.obletix.localserver.LocalFileServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host side of the firebase tests (ShadowPlayServicesPresent: a device with Play services): the
 * user's data consent given, FirebaseApp initialised from the resources the way the library does, and the
 * download hosts and Firebase services pointed at a file server on 127.0.0.1.
 */
public abstract class FirebaseTestSupport {

    protected Application app;
    protected File serverRoot;
    protected LocalFileServer server;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        serverRoot = Files.createTempDirectory("fbserver").toFile();
        server = new LocalFileServer(serverRoot);
        System.setProperty("memegen.server", server.getBaseUrl());
        System.setProperty("firebase.local.server", server.getBaseUrl());
        SettingsHelper.setDataConsent(app, 1);
        Meme.resetLoadedMemes();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        // a new process: FireRemoteConfig's in-memory refresh throttle starts at 0
        Field last = FireRemoteConfig.class.getDeclaredField("lastRefreshCalled");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void tearDownHost() {
        server.stop();
        // a download thread still running after the test keeps to this machine (connection refused)
        System.setProperty("memegen.server", server.getBaseUrl());
        System.setProperty("firebase.local.server", server.getBaseUrl());
    }

    protected File serve(String path, byte[] content) throws Exception {
        File f = new File(serverRoot, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(content);
        out.close();
        return f;
    }

    protected static byte[] png(int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, 0x3366CC);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Runs the main looper until the condition holds (background threads post results to it). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }
}
