/*
 * A single TextWatcher shared by several screens, where type decides which class target is cast to
 * and how each callback behaves. Types 0 to 3, and any value other than 4 or 5, log every
 * callback. After each edit, those same types forward the text to the owner's color handler, but
 * only while its color field has focus. Type 4 debounces a search, and type 5 keeps a SearchView
 * in step with its query text. target must be of the class that type expects, or the cast throws
 * ClassCastException.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import com.obletix.pixabay.ui.PixabaySearchActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class MultiTextWatcher implements TextWatcher {
    /**
     * 0 to 5 each select a specific owner; any other value is handled as TextColorFragmentV2.
     */
    public final int type;
    public final Object target;

    public MultiTextWatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    private void noOpAfterTextChanged(Editable s) {}

    private void noOpBeforeTextChanged(int start, int count, int after, CharSequence s) {}

    private void noOpOnTextChanged(int start, int count, int after, CharSequence s) {}

    private void noOpTextChanged(int start, int count, int after, CharSequence s) {}

    @Override
    public void afterTextChanged(Editable s) {
        switch (type) {
            case 0: {
                Log.i("BackdGeneDialogV2", "afterTextChanged");
                BackgroundGeneratorDialog backgroundColorDialog = (BackgroundGeneratorDialog) target;
                // Edits made while the field lacks focus, such as text set from code while another
                // view is focused, are not forwarded.
                if (backgroundColorDialog.colorEditText.hasFocus()) {
                    BackgroundGeneratorDialog.onColorTextChanged(backgroundColorDialog, s);
                }
                break;
            }
            case 1: {
                Log.i("BorderColorFragmentV3", "afterTextChanged");
                BorderColorFragment borderColorFragment = (BorderColorFragment) target;
                if (borderColorFragment.colorEditText.hasFocus()) {
                    BorderColorFragment.onColorTextChanged(borderColorFragment, s);
                }
                break;
            }
            case 2: {
                Log.i("ColorDialog", "afterTextChanged");
                ColorDialog colorDialog = (ColorDialog) target;
                // This owner exposes its field as colorInput, so it is cast to EditText before the
                // focus check.
                EditText editText = (EditText) colorDialog.colorInput;
                if (editText.hasFocus()) {
                    ColorDialog.onColorTextChanged(colorDialog, s);
                }
                break;
            }
            case 3: {
                Log.i("ColorPickerFragment", "afterTextChanged");
                ColorPickerFragment colorPickerFragment = (ColorPickerFragment) target;
                if (colorPickerFragment.colorEditText.hasFocus()) {
                    ColorPickerFragment.onColorTextChanged(colorPickerFragment, s);
                }
                break;
            }
            case 4: {
                PixabaySearchActivity searchActivity = (PixabaySearchActivity) target;
                int y2 = PixabaySearchActivity.SEARCH_REQUEST_CODE;
                // Holding the activity's monitor makes the cancel and replace of searchTimer one
                // atomic step for any thread that also locks the activity.
                synchronized (searchActivity) {
                    Timer timer = searchActivity.searchTimer;
                    if (timer != null) {
                        // Cancelling drops the pending search, so a burst of edits yields one
                        // search 1000 ms after the last; e.g. edits at 0, 400 and 700 ms run a
                        // single search at about 1700 ms.
                        timer.cancel();
                    }
                    searchActivity.searchTimer = new Timer();
                    TimerTask task = new PixabaySearchRef(searchActivity);
                    searchActivity.searchTimer.schedule(task, 1000);
                }
                break;
            }
            // Type 5 does its work in onTextChanged, so nothing happens here.
            case 5:
                break;
            // Any type above 5, or below 0, lands here.
            default: {
                Log.i("TextColorFragmentV2", "afterTextChanged");
                TextColorFragmentV2 textColorFragment = (TextColorFragmentV2) target;
                if (textColorFragment.colorEditText.hasFocus()) {
                    TextColorFragmentV2.onColorTextChanged(textColorFragment, s);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (type) {
            case 0: {
                Log.i("BackdGeneDialogV2", "beforeTextChanged");
                break;
            }
            case 1: {
                Log.i("BorderColorFragmentV3", "beforeTextChanged");
                break;
            }
            case 2: {
                Log.i("ColorDialog", "beforeTextChanged");
                break;
            }
            case 3: {
                Log.i("ColorPickerFragment", "beforeTextChanged");
                break;
            }
            // The search types log nothing before a change.
            case 4:
            case 5:
                break;
            default:
                Log.i("TextColorFragmentV2", "beforeTextChanged");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        switch (type) {
            case 0: {
                Log.i("BackdGeneDialogV2", "onTextChanged");
                break;
            }
            case 1: {
                Log.i("BorderColorFragmentV3", "onTextChanged");
                break;
            }
            case 2: {
                Log.i("ColorDialog", "onTextChanged");
                break;
            }
            case 3: {
                Log.i("ColorPickerFragment", "onTextChanged");
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                SearchView searchView = (SearchView) target;
                searchView.a0 = searchView.p.getText();
                boolean hasText = !TextUtils.isEmpty(searchView.a0);
                searchView.v(hasText);
                // w stays hidden unless V is true, O is false and there is no text; in that case u
                // is hidden and w is made visible.
                int i = View.GONE;
                if (searchView.V && !searchView.O && !hasText) {
                    searchView.u.setVisibility(View.GONE);
                    i = View.VISIBLE;
                }
                searchView.w.setVisibility(i);
                searchView.r();
                searchView.u();
                // K.d is called only when K is set and s differs from W, which holds the text seen
                // on the previous call; W is updated either way.
                if (searchView.K != null && !TextUtils.equals(s, searchView.W)) {
                    searchView.K.d(s.toString());
                }
                searchView.W = s.toString();
                break;
            }
            default:
                Log.i("TextColorFragmentV2", "onTextChanged");
        }
    }
}
