package unnamed;

import android.os.IInterface;

/**
 * Receives a result together with the ResultSource that produced it.
 * Extends IInterface so a result callback can be handed across a Binder boundary.
 */
public interface ResultListener extends IInterface {
    void onResult(ResultSource resultSource, int i);

    void onResult(final ResultParcel result);
}
