// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is not served).
// Only the members the app calls. Keeps the defaults set from an XML resource
// (<defaultsMap><entry><key/><value/></entry>), fetches values from a server on this machine and
// hands out the activated ones. The server is named by the system property
// "firebase.local.server" (e.g. http://127.0.0.1:8080/): a fetch GETs <server>remoteconfig.json,
// a JSON object {"entries": {"key": "value", ...}}. With no server set a fetch fails (no call
// leaves this machine). A fetch within the given minimum interval of the last successful one is
// answered from the last fetched values without a request. Activated values and the fetch time are
// kept in the app's shared preferences "frc_local" so they survive a restart.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {

    public static final String SERVER_PROPERTY = "firebase.local.server";
    private static final String PREFS = "frc_local";
    private static final String KEY_ACTIVE = "active";
    private static final String KEY_FETCH_TIME = "lastFetchTime";

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Context context;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched = null;
    private long lastFetchTime;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
        this.context = app.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        active = fromJson(prefs.getString(KEY_ACTIVE, "{}"));
        lastFetchTime = prefs.getLong(KEY_FETCH_TIME, 0);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // one per default FirebaseApp, as the library keeps it
        if (instance == null || instance.app != FirebaseApp.getInstance()) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance());
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        synchronized (this) {
            this.settings = settings;
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> map = new HashMap<>();
        try {
            XmlResourceParser xml = context.getResources().getXml(resourceId);
            String tag = null, key = null, value = null;
            for (int ev = xml.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xml.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (ev == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = xml.getText();
                    else if ("value".equals(tag)) value = xml.getText();
                } else if (ev == XmlPullParser.END_TAG) {
                    if ("entry".equals(xml.getName()) && key != null) {
                        map.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            xml.close();
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(map);
        }
        return Tasks.forResult(null);
    }

    /** Fetches unless the last successful fetch is younger than minimumFetchIntervalInSeconds. */
    public Task<Void> fetch(final long minimumFetchIntervalInSeconds) {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                long now = System.currentTimeMillis();
                synchronized (FirebaseRemoteConfig.this) {
                    if (lastFetchTime > 0 && now - lastFetchTime < minimumFetchIntervalInSeconds * 1000) {
                        if (fetched == null) fetched = new HashMap<>(active);
                        return null;
                    }
                }
                String server = System.getProperty(SERVER_PROPERTY);
                if (server == null || server.isEmpty()) {
                    throw new Exception("Remote Config fetch failed: no server set (" + SERVER_PROPERTY + ")");
                }
                if (!server.endsWith("/")) server += "/";
                HttpURLConnection connection = (HttpURLConnection) new URL(server + "remoteconfig.json").openConnection();
                // These timeouts are fixed at 5 s, while the library takes its fetch timeout from
                // the config settings (60 s unless set); the settings stored by
                // setConfigSettingsAsync are never read here.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new Exception("Remote Config fetch failed: HTTP " + connection.getResponseCode());
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
                in.close();
                JSONObject body = new JSONObject(out.toString("UTF-8"));
                Map<String, String> values = fromJson(body.optJSONObject("entries") == null ? "{}" : body.getJSONObject("entries").toString());
                synchronized (FirebaseRemoteConfig.this) {
                    fetched = values;
                    lastFetchTime = now;
                }
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_FETCH_TIME, now).apply();
                return null;
            }
        });
    }

    /** Makes the last fetched values active; true when there were fetched values to activate. */
    public Task<Boolean> activate() {
        boolean changed = false;
        synchronized (this) {
            if (fetched != null) {
                // This gives true only when the fetched values differ from the active ones, so
                // re-fetching equal values activates with false. The library answers true for any
                // fetch newer than the activated one, even with equal values.
                changed = !fetched.equals(active);
                active = fetched;
                fetched = null;
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString(KEY_ACTIVE, new JSONObject(active).toString()).apply();
            }
        }
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        String v = active.get(key);
        if (v == null) v = defaults.get(key);
        return v == null ? "" : v;
    }

    public boolean getBoolean(String key) {
        // "t" counts as false here, though the library also reads "t" (any case) as true.
        String v = getString(key).trim().toLowerCase();
        return v.equals("true") || v.equals("1") || v.equals("yes") || v.equals("y") || v.equals("on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> fromJson(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, String.valueOf(o.get(k)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
}
