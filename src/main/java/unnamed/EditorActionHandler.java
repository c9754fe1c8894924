/*
 * One editor-action listener class serves many screens, with kind choosing which target type is
 * cast and how typed text is applied. Most branches treat an action as confirmed when it is an
 * Enter key event or an IME Done action, then hide the soft keyboard and pass the text to the
 * target's apply method. Some branches also accept Next or react only to specific fields. Every
 * branch except the SearchView one returns false, leaving the action unconsumed.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.obletix.breakingnews.ui.BreakingNewsActivity02;
import com.obletix.breakingnews.ui.NewsGeneratorView02;
import com.obletix.captionpresets.ui.CaptionPresetActivityV2;
import com.obletix.demotivateposter.ui.DemotivatePosterActivity;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.pixabay.ui.PixabaySearchActivity;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    /**
     * Values 0–11 each match one target type; any other value falls to the TextSettingsFragment
     * branch.
     */
    public final int kind;
    /**
     * Cast on every action to the type kind expects, so a mismatched kind and target pair throws
     * ClassCastException.
     */
    public final Object target;

    public EditorActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int kind = this.kind;
        // Starts true; branches clear it unless the event is an Enter key, and several then set it
        // again for Done.
        boolean confirmed = true;
        Object target = this.target;
        switch (kind) {
            case 0: {
                BackgroundGeneratorDialog dialog = (BackgroundGeneratorDialog) target;
                Log.i("BackdGeneDialogV2", "onEditorAction");
                // For example, a hardware Enter gives a non-null event with KEYCODE_ENTER, so
                // confirmed stays true whatever actionId is.
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    confirmed = false;
                } else {
                    Log.i("BackdGeneDialogV2", "KEYCODE_ENTER");
                }
                // Done confirms even with a null event: a soft keyboard Done with event null first
                // clears confirmed, then sets it back here.
                if ((actionId == EditorInfo.IME_ACTION_DONE ? 1 : 0) != 0) {
                    Log.i("BackdGeneDialogV2", "IME_ACTION_DONE");
                    confirmed = true;
                }
                if (confirmed) {
                    // A failure hiding the keyboard is only printed, so the typed text is still
                    // applied afterwards.
                    try {
                        FontUtils.hideKeyboard(dialog.context, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BackgroundGeneratorDialog.applyInput(dialog, v.getText());
                }
                // Returning false leaves the action unconsumed, so the TextView's own default
                // handling still runs.
                return false;
            }
            case 1: {
                BorderColorFragment fragment = (BorderColorFragment) target;
                Log.i("BorderColorFragmentV3", "onEditorAction");
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    confirmed = false;
                } else {
                    Log.i("BorderColorFragmentV3", "KEYCODE_ENTER");
                }
                if ((actionId == EditorInfo.IME_ACTION_DONE ? 1 : 0) != 0) {
                    Log.i("BorderColorFragmentV3", "IME_ACTION_DONE");
                    confirmed = true;
                }
                if (confirmed) {
                    try {
                        FontUtils.hideKeyboard(fragment.context, v);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    BorderColorFragment.applyInput(fragment, v.getText());
                }
                return false;
            }
            case 2: {
                BreakingNewsActivity02 breakingNewsActivity02 = (BreakingNewsActivity02) target;
                // Enter is tracked as an int flag here, and unlike the dialog branches, Next also
                // triggers, but only for actions from field L or M.
                int i = 0;
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    i = 1;
                }
                if (v.equals(breakingNewsActivity02.L) || v.equals(breakingNewsActivity02.M)) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || i != 0) {
                        // Both fields are read on every trigger, so editing either one pushes the
                        // current upper and lower text into the view together; invalidate then
                        // redraws it with them.
                        String upperText = breakingNewsActivity02.L.getText().toString();
                        String lowerText = breakingNewsActivity02.M.getText().toString();
                        NewsGeneratorView02 newsGeneratorView02 = breakingNewsActivity02.V;
                        newsGeneratorView02.f = upperText;
                        newsGeneratorView02.g = lowerText;
                        newsGeneratorView02.invalidate();
                    }
                }
                return false;
            }
            case 3: {
                CaptionPresetActivityV2 activity = (CaptionPresetActivityV2) target;
                Log.i("CaptionPresetActivityV2", "onEditorAction");
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    confirmed = false;
                } else {
                    Log.i("CaptionPresetActivityV2", "KEYCODE_ENTER");
                }
                if ((actionId == EditorInfo.IME_ACTION_DONE ? 1 : 0) != 0) {
                    Log.i("CaptionPresetActivityV2", "IME_ACTION_DONE");
                    confirmed = true;
                }
                if (confirmed) {
                    try {
                        FontUtils.hideKeyboard(activity.z, v);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    CharSequence text = v.getText();
                    int i2 = CaptionPresetActivityV2.X;
                    // The raw CharSequence goes to F only after the keyboard has been hidden.
                    activity.F(text);
                }
                return false;
            }
            case 4: {
                ColorDialog dialog = (ColorDialog) target;
                Log.i("ColorDialog", "onEditorAction");
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    confirmed = false;
                } else {
                    Log.i("ColorDialog", "KEYCODE_ENTER");
                }
                if ((actionId == EditorInfo.IME_ACTION_DONE ? 1 : 0) != 0) {
                    Log.i("ColorDialog", "IME_ACTION_DONE");
                    confirmed = true;
                }
                if (confirmed) {
                    try {
                        // If the dialog's activity is not an Activity, the ClassCastException is
                        // caught below and the input is still applied.
                        FontUtils.hideKeyboard((Activity) dialog.activity, v);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    ColorDialog.applyInput(dialog, v.getText());
                }
                return false;
            }
            case 5: {
                ColorPickerFragment fragment = (ColorPickerFragment) target;
                Log.i("ColorPickerFragment", "onEditorAction");
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    confirmed = false;
                } else {
                    Log.i("ColorPickerFragment", "KEYCODE_ENTER");
                }
                if ((actionId == EditorInfo.IME_ACTION_DONE ? 1 : 0) != 0) {
                    Log.i("ColorPickerFragment", "IME_ACTION_DONE");
                    confirmed = true;
                }
                if (confirmed) {
                    try {
                        FontUtils.hideKeyboard(fragment.context, v);
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                    ColorPickerFragment.applyInput(fragment, v.getText());
                }
                return false;
            }
            case 6: {
                DemotivatePosterActivity activity = (DemotivatePosterActivity) target;
                // No Done override follows: confirmed reflects only Enter, while Done and Next are
                // tested directly in the condition below.
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    confirmed = false;
                }
                // Any of Enter, Done or Next from field M or N runs R; for instance Next with a
                // null event still qualifies.
                if (v.equals(activity.M) || v.equals(activity.N)) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || confirmed) {
                        DemotivatePosterActivity.R(activity);
                    }
                }
                return false;
            }
            case 7: {
                GeneratorActivity activity = (GeneratorActivity) target;
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    confirmed = false;
                }
                // Only field Y reacts; s0(false) runs before the keyboard is hidden, and a failure
                // to hide it does not undo that call.
                if (v.equals(activity.Y) && (actionId == EditorInfo.IME_ACTION_DONE || confirmed)) {
                    activity.s0(false);
                    try {
                        FontUtils.hideKeyboard(activity.G, v);
                    } catch (Exception e6) {
                        e6.printStackTrace();
                    }
                }
                return false;
            }
            case 8: {
                GifGeneratorActivity activity = (GifGeneratorActivity) target;
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    confirmed = false;
                }
                // Same shape as the previous branch, but for field d0 and method n0.
                if (v.equals(activity.d0) && (actionId == EditorInfo.IME_ACTION_DONE || confirmed)) {
                    activity.n0(false);
                    try {
                        FontUtils.hideKeyboard(activity.G, v);
                    } catch (Exception e7) {
                        e7.printStackTrace();
                    }
                }
                return false;
            }
            case 9: {
                PixabaySearchActivity activity = (PixabaySearchActivity) target;
                Log.i("PixabaySearchActivity", "onEditorAction");
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    confirmed = false;
                } else {
                    Log.i("PixabaySearchActivity", "KEYCODE_ENTER");
                }
                if ((actionId == EditorInfo.IME_ACTION_DONE ? 1 : 0) != 0) {
                    Log.i("PixabaySearchActivity", "IME_ACTION_DONE");
                    confirmed = true;
                }
                if (confirmed) {
                    int i3 = PixabaySearchActivity.Y;
                    // The search runs before the keyboard is hidden, so a hide failure cannot
                    // block it.
                    activity.Q();
                    try {
                        FontUtils.hideKeyboard(activity.G, v);
                    } catch (Exception e8) {
                        e8.printStackTrace();
                    }
                }
                return false;
            }
            // The only branch that returns true, marking the action consumed; it ignores actionId
            // and event and always calls q().
            case 10:
                ((SearchView) target).q();
                return true;
            case 11: {
                // Uses the same Enter-or-Done rule as the dialog branches, under its own log tag.
                ColorPageFragment pageFragment = (ColorPageFragment) target;
                Log.i("TextColorFragmentV2", "onEditorAction");
                if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    confirmed = false;
                } else {
                    Log.i("TextColorFragmentV2", "KEYCODE_ENTER");
                }
                if ((actionId == EditorInfo.IME_ACTION_DONE ? 1 : 0) != 0) {
                    Log.i("TextColorFragmentV2", "IME_ACTION_DONE");
                    confirmed = true;
                }
                if (confirmed) {
                    try {
                        FontUtils.hideKeyboard(pageFragment.context, v);
                    } catch (Exception e9) {
                        e9.printStackTrace();
                    }
                    ColorPageFragment.applyInput(pageFragment, v.getText());
                }
                return false;
            }
            default: {
                TextSettingsFragment fragment = (TextSettingsFragment) target;
                // An Enter event is rewritten to Done, so Enter with actionId 0 takes the same
                // path as a soft keyboard Done.
                if ((event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) ? false : true) {
                    actionId = EditorInfo.IME_ACTION_DONE;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        FontUtils.hideKeyboard(fragment.host, v);
                    } catch (Exception e10) {
                        e10.printStackTrace();
                    }
                    // The width text is applied only after the keyboard hide attempt, successful
                    // or not.
                    fragment.applyWidthInput(v.getText());
                }
                return false;
            }
        }
    }
}
