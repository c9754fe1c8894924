package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;

/** Whether the current connection is metered (mobile data), read once per start. */
public class MobileDataSettings {
    public static boolean isMetered = false;

    public static void load(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        isMetered = cm != null && cm.isActiveNetworkMetered();
    }
}
