/*
 * Static one-line forwards to Notification.Builder and Notification.Action.Builder setters. Each
 * returns the builder it was given, so callers can keep chaining.
 */
package unnamed;

import android.app.Notification;
import android.widget.RemoteViews;

public abstract class NotificationBuilderHelper {
    
    /**
     * The wrapped setters exist only from Android API level 24 on; calling them on older releases
     * fails.
     */
    public static Notification.Builder withCustomBigContentView(Notification.Builder builder, RemoteViews value) {
        return builder.setCustomBigContentView(value);
    }
    
    public static Notification.Builder withCustomContentView(Notification.Builder builder, RemoteViews value) {
        return builder.setCustomContentView(value);
    }
    
    public static Notification.Builder withCustomHeadsUpContentView(Notification.Builder builder, RemoteViews value) {
        return builder.setCustomHeadsUpContentView(value);
    }
    
    public static Notification.Action.Builder withAllowGeneratedReplies(Notification.Action.Builder builder, boolean value) {
        return builder.setAllowGeneratedReplies(value);
    }
    
    public static Notification.Builder withRemoteInputHistory(Notification.Builder builder, 
            CharSequence[] value) {
        return builder.setRemoteInputHistory(value);
    }

}
