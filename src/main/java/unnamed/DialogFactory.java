package unnamed;

import android.app.Activity;
import android.view.ContextThemeWrapper;

import com.obletix.memegen6source.R;

/** Dialogs in the app's dark dialog theme. */
public class DialogFactory {
    public static SimpleDialog create(Activity activity) {
        return new SimpleDialog(new ContextThemeWrapper(activity, R.style.MemeGenAppDarkTheme));
    }
}
