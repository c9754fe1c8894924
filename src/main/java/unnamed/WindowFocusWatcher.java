package unnamed;

import android.view.ViewTreeObserver;

/**
 * Re-checks the focus state whenever a window's focus changes and notifies the registered
 * listener when it changed.
 */
public  final class WindowFocusWatcher implements ViewTreeObserver.OnWindowFocusChangeListener {
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		dramerex.cf2.a();
		dramerex.l9 state = dramerex.l9.d;
		boolean focused = state.a();
		if (state.b != focused) {
			state.b = focused;
			if (state.a) {
				state.a(focused);
				FocusListener listener = state.c;
				if (listener != null) {
					listener.onFocusChanged(focused);
				}
			}
		}
	}
}
