/*
 * Immutable connection settings that also act as a WatermarkSource. Its getters return the width,
 * height and label fixed in the constructor, and label is always the empty string.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class ConnectionParams extends WatermarkSource {
    public final Context context;
    public final String serviceName;
    public final Bundle extras;
    public final int width;
    public final int height;
    public final ConnectionCallback listener;
    public final String label;

    public ConnectionParams(Context context, String serviceName, Bundle extras, Bundle bundle, int i, int i2, ConnectionCallback callback) {
        this.context = context;
        this.serviceName = serviceName;
        this.extras = extras;
        // The fifth and sixth constructor arguments become width and height, in that order.
        this.width = i;
        this.height = i2;
        this.listener = callback;
        this.label = "";
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }
}
