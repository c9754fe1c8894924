package unnamed;

import android.os.IInterface;

/**
 * Extends IInterface so a result callback can be handed across a Binder boundary.
 */
public interface ResultListener extends IInterface
{
    void onResult(final ResultParcel result);
}
