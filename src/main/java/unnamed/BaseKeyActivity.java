/*
 * Android activity base that sends key events through Checks before normal dispatch and saves
 * controller state along with the instance state. Both dispatch methods first let
 * Checks.dispatchBeforeHierarchy act on the decor view, and a true result ends dispatch there.
 * Shortcut events then fall back to the platform handling. Regular key events go to
 * Checks.dispatchKeyEvent, which is passed this activity. Its dispatchKeyEventSuper exposes
 * Activity's own dispatchKeyEvent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public abstract class BaseKeyActivity extends Activity implements ViewModelStoreOwner, KeyEventComponent {
    public final StateController savedStateController = new StateController(this);

    @Override // android.app.Activity, android.view.Window.Callback
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        KotlinIntrinsics.checkParameterNotNull(keyEvent, "event");
        View decorView = getWindow().getDecorView();
        KotlinIntrinsics.checkExpressionNotNull(decorView, "window.decorView");
        if (Checks.dispatchBeforeHierarchy(decorView, keyEvent)) {
            return true;
        }
        // Unlike the shortcut path, this does not call super directly; the activity is passed both
        // as the first argument and as the KeyEventComponent.
        return Checks.dispatchKeyEvent(this, decorView, this, keyEvent);
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        KotlinIntrinsics.checkParameterNotNull(keyEvent, "event");
        View decorView = getWindow().getDecorView();
        KotlinIntrinsics.checkExpressionNotNull(decorView, "window.decorView");
        if (Checks.dispatchBeforeHierarchy(decorView, keyEvent)) {
            return true;
        }
        return super.dispatchKeyShortcutEvent(keyEvent);
    }

    @Override
    public final boolean dispatchKeyEventSuper(KeyEvent keyEvent) {
        KotlinIntrinsics.checkParameterNotNull(keyEvent, "event");
        // Goes straight to Activity's handler, skipping the override above, so calling this cannot
        // re-enter Checks.
        return super.dispatchKeyEvent(keyEvent);
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // reading the static field forces the reporter class to initialize
        int initMarker = LifecycleReporter.initMarker;
        LifecycleInjector.inject(this);
    }

    @Override // android.app.Activity
    public void onSaveInstanceState(Bundle bundle) {
        KotlinIntrinsics.checkParameterNotNull(bundle, "outState");
        // The controller saves its state before super.onSaveInstanceState writes the bundle.
        savedStateController.saveState();
        super.onSaveInstanceState(bundle);
    }
}
