/*
 * Base class that keeps two untyped slots, primary and secondary, which each constructor fills
 * differently. Each concrete method casts the slots to the types it needs, so a method works only
 * on an instance built with the matching constructor. For example, registerReceiver expects a
 * ChangeReceiver or null in primary and an ActionBarDelegate in secondary, execute and release
 * expect a ProgressTracker in primary, create expects a Context and a Class, removeOperation
 * expects od3 and tx, and wrapMenuItem expects a Context and a WeakMap. Subclasses supply the
 * abstract hooks, including createIntentFilter and performWork, which registerReceiver and execute
 * call.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public abstract class BaseOperation implements LoaderFactory {

    public Object primary;
    public Object secondary;

    /**
     * Stores both values unchecked, so the caller decides which methods this pair can serve.
     */
    public BaseOperation(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Leaves secondary null, which suits wrapMenuItem: it creates its cache in secondary on first
     * use.
     */
    public BaseOperation(Context appContext) {
        primary = appContext;
    }

    /**
     * The casts check the config's field types here, so a wrong type fails at construction rather
     * than later in execute.
     */
    public BaseOperation(OperationConfig config) {
        this.primary = (ProgressTracker) config.tracker;
        this.secondary = (ExecutorService) config.executor;
    }

    public BaseOperation() {
        PagingKeyType keyType = PagingKeyType.PAGE_KEYED;
        primary = keyType;
        secondary = new ChannelState(new MultiFunction(2), new SwitchCallable(this, 1));
    }

    /**
     * Both arguments are checked before storing; invokeWithFlag later reads them back as the flag
     * source and the context to run in.
     */
    public BaseOperation(dramerex.ex0 flags, fc0 uiContext) {
        KotlinIntrinsics.requireParam(flags, "flags");
        KotlinIntrinsics.requireParam(uiContext, "uiContext");
        primary = flags;
        secondary = uiContext;
    }

    /**
     * Primary stays null, which registerReceiver and unregisterReceiver read as no receiver
     * created yet.
     */
    public BaseOperation(ActionBarDelegate actionBarDelegate) {
        secondary = actionBarDelegate;
    }

    public abstract void onBegin(OperationTarget target, OperationListener listener);

    public abstract void onEnd(OperationTarget target, OperationListener listener);

    public abstract IntentFilter createIntentFilter();

    public abstract int getType();

    /**
     * Turns the fragment view into a state code and compares it with operation.state. VISIBLE
     * gives 2, GONE gives 3, and INVISIBLE gives 4. A VISIBLE view with alpha 0 also gives 4.
     */
    public boolean isVisibilityMatching() {
        boolean z;
        int i;
        od3 operation = (od3) this.primary;
        View view = operation.fragment.view;
        KotlinIntrinsics.requireValue(view, "operation.fragment.mView");
        if (view.getAlpha() != 0.0f || view.getVisibility() != View.VISIBLE) {
            int visibility = view.getVisibility();
            if (visibility == View.VISIBLE) {
                i = 2;
            } else if (visibility == View.INVISIBLE) {
                i = 4;
            } else if (visibility == View.GONE) {
                i = 3;
            } else {
                // Any visibility value other than the three standard ones is rejected.
                throw new IllegalArgumentException(StringUtils.prefixed(visibility, "Unknown visibility "));
            }
        } else {
            i = 4;
        }
        // True when the codes are equal, or when neither side is 2 (visible). For example, view
        // GONE (3) against state 4 gives true, and view VISIBLE (2) against state 3 gives false.
        if (i == operation.state || !(i == 2 || operation.state == 2)) {
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    public abstract void onAnimate(DataStoreFiles dataStoreFiles, ActivityCallbacks activityCallbacks);

    /**
     * Reads the named boolean flag from primary, defaulting to false. When it is set, the action
     * runs through IntentHelper.runWithContext with the context held in secondary. Otherwise the
     * action is invoked directly with the caller's continuation.
     */
    public Object invokeWithFlag(Action action, Continuation3 continuation) {
        dramerex.eq flags = (dramerex.ex0) this.primary;
        if ((Boolean) flags.a("gads:call_all_methods_on_ui_thread:enabled", Boolean.FALSE, dramerex.br.a$12)) {
            return IntentHelper.runWithContext((fc0) this.secondary, new dramerex.ds(action, null, 0), continuation);
        }
        return action.invoke(continuation);
    }

    public void registerReceiver() {
        // Unregistering first keeps a repeated call from leaving an earlier registration active.
        // It also clears primary, so the null check below creates a new receiver on every call.
        unregisterReceiver();
        IntentFilter createIntentFilter = createIntentFilter();
        // A filter with no actions leads to no registration at all.
        if (createIntentFilter.countActions() != 0) {
            if (((ChangeReceiver) this.primary) == null) {
                this.primary = new ChangeReceiver(this, 0);
            }
            ((ActionBarDelegate) this.secondary).context.registerReceiver((ChangeReceiver) this.primary, createIntentFilter);
        }
    }

    /**
     * Context throws IllegalArgumentException for a receiver that is not registered, and that case
     * is ignored. Primary is cleared either way, so the next register starts fresh.
     */
    public void unregisterReceiver() {
        ChangeReceiver receiver = (ChangeReceiver) this.primary;
        if (receiver != null) {
            try {
                ((ActionBarDelegate) this.secondary).context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException unused) {
            }
            this.primary = null;
        }
    }

    /**
     * Counters are reset before each run. A failing OperationException is rethrown as is, and any
     * other Exception is wrapped, so callers need to catch only OperationException.
     */
    public void execute(OperationInput input) throws OperationException {
        ProgressTracker tracker = (ProgressTracker) this.primary;
        tracker.progress = 0;
        tracker.total = 0;
        try {
            performWork(input, tracker);
            tracker.getClass();
        } catch (OperationException e) {
            tracker.getClass();
            throw e;
        } catch (Exception e2) {
            tracker.getClass();
            throw new OperationException(e2);
        }
    }

    public abstract void onFinish();

    public abstract void performWork(OperationInput input, ProgressTracker tracker) throws IOException;

    @Override
    public ResourceLoader create(ServiceRegistry serviceRegistry) {
        // Secondary holds the resource class. File-based and Uri-based loaders for that class come
        // from the registry and are combined with the Context in primary.
        Class cls = (Class) this.secondary;
        return new ContentLoader((Context) this.primary, serviceRegistry.buildLoader(File.class, cls), serviceRegistry.buildLoader(Uri.class, cls), cls);
    }

    public void release() {
        ((ProgressTracker) this.primary).getClass();
    }

    public void removeOperation() {
        od3 operation = (od3) this.primary;
        tx effect = (tx) this.secondary;
        Set set = operation.effects;
        // The operation completes only when this call removed the effect and left the set empty.
        // If the effect was not in the set, nothing completes, even if the set is already empty.
        if (set.remove(effect) && set.isEmpty()) {
            operation.complete();
        }
    }

    /**
     * Only WrappableMenuItem instances are wrapped, and other items come back unchanged. Wrappers
     * are cached per original item, so repeated calls return the same CompatMenuItem.
     */
    public MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof WrappableMenuItem) {
            WrappableMenuItem wrappable = (WrappableMenuItem) menuItem;
            if (((WeakMap) this.secondary) == null) {
                this.secondary = new WeakMap(0);
            }
            MenuItem wrapped = (MenuItem) ((WeakMap) this.secondary).get(wrappable);
            if (wrapped == null) {
                wrapped = new CompatMenuItem((Context) this.primary, wrappable);
                ((WeakMap) this.secondary).put(wrappable, wrapped);
            }
            return wrapped;
        }
        return menuItem;
    }
}
