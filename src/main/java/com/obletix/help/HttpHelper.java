/*
 * Holds the User-Agent string sent with downloads, opens HTTP streams with timeouts, and can point
 * download addresses at another server. Call setUaStringAtStartup once with a context so that
 * later requests carry the app's version code instead of the default.
 */
package com.obletix.help;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	private static final String LOG_TAG = "HttpHelper";
	private static String uaStringAtStartup = "MG-x";
		
	public static String getUaString() {
		return uaStringAtStartup;
	}
	
	public static void setUaStringAtStartup(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			Integer versionCode = pInfo.versionCode;
			String versionString = versionCode.toString();
			// E.g. version code 57 gives "MG-57"; on any failure the previous value is kept.
			uaStringAtStartup = "MG-" + versionString;
			Log.i(LOG_TAG, "uaStringAtStartup: " + uaStringAtStartup);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public static InputStream getInputStream2(String urlString, String uaString) throws Exception {
        InputStream is = null;

        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // Five-second connect and read timeouts make a stalled request throw instead of blocking.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);

        if (uaString != null) {
            connection.setRequestProperty("User-Agent", uaString);
        }

        connection.connect();

        int response = connection.getResponseCode();

        // Any code other than 200 closes the connection and throws; on success the caller owns the
        // returned stream and must close it.
        if (response != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new Exception("HTTP resonse code " + response) {};
        }

        is = connection.getInputStream();

        return is;
    }	

	/**
	 * The download hosts written in the code can be pointed at another server (e.g. one on this
	 * machine) with the system property "memegen.server": "https://host/path" becomes
	 * "<memegen.server>path". Unset, the address is returned as it is.
	 */
	public static String getServerUrl(String url) {
		String server = System.getProperty("memegen.server");
		if (server == null || server.isEmpty()) {
			return url;
		}
		int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
		return (server.endsWith("/") ? server : server + "/") + url.substring(hostEnd + 1);
	}
	
	
}
