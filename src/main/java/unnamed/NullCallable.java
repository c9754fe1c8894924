package unnamed;

import java.util.concurrent.Callable;

public final class NullCallable implements Callable {

    public static final NullCallable INSTANCE = new NullCallable();

    @Override
    public final Object call() {
        // Reading the field makes sure the holder class is initialized.
        SharedComponent component = ComponentHolder.component;
        return null;
    }
}
