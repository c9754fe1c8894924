/*
 * Broadcast receiver that, for each intent it receives, logs the intent at debug level and starts
 * SystemAlarmService with the action ACTION_CONSTRAINTS_CHANGED.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.impl.background.systemalarm.SystemAlarmService;

public abstract class ConstraintsProxyReceiver extends BroadcastReceiver {

    public static final String TAG = LogFactory.tagWithPrefix("ConstraintProxy");

    @Override
    public final void onReceive(Context context, Intent intent) {
        LogFactory.get().debug(TAG, String.format("onReceive : %s", intent), new Throwable[0]);

        String tag = CommandHandler.TAG;
        // The incoming intent's action and extras are not passed on; the service gets only the
        // fixed action.
        Intent serviceIntent = new Intent(context, SystemAlarmService.class);
        serviceIntent.setAction("ACTION_CONSTRAINTS_CHANGED");
        context.startService(serviceIntent);
    }
}
