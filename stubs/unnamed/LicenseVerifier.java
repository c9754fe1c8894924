// Stand-in for the Play licensing library's licence checker (not served here). It keeps the
// queue, binding fields and handler thread the splash screen uses; every check it runs is
// refused, because no licensing service exists here.
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class LicenseVerifier implements ServiceConnection {
    public static Random random = new SecureRandom();

    public final ServerPolicy policy;
    public final String packageName;
    public final String versionCode;
    public final Context context;
    public IBinder service;
    public final Queue<LicenseRequest> pendingChecks = new LinkedList<>();
    public final Handler handler;

    public LicenseVerifier(Context context, ServerPolicy policy) {
        this.context = context;
        this.policy = policy;
        this.packageName = context.getPackageName();
        String version = "";
        try {
            version = String.valueOf(context.getPackageManager().getPackageInfo(packageName, 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.versionCode = version;
        HandlerThread thread = new HandlerThread("background thread");
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    public synchronized void runChecks() {
        LicenseRequest request;
        while ((request = pendingChecks.poll()) != null) {
            request.refuse();
        }
    }

    public synchronized void handleServiceConnectionError(LicenseRequest request) {
        request.refuse();
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        service = binder;
        runChecks();
    }

    @Override
    public synchronized void onServiceDisconnected(ComponentName name) {
        service = null;
    }
}
