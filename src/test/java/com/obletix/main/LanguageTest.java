/*
 * Drives the settings screen's language picker once for each row of a case table. It then checks
 * that the app restarts through the splash screen, and that a freshly started main screen and
 * settings screen show their labels in the picked language. Each pass builds a new settings
 * activity, fires the language preference's click listener, picks an item in the latest alert
 * dialog, confirms with the positive button and drains the main looper before reading the started
 * intent. drawerLabels joins the drawer rows' texts into one pipe-bounded string so a label is
 * matched whole. prefs reaches the preference fragment held in the activity's content view.
 */
package com.obletix.main;

import static com.obletix.main.MainTestSupport.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.SettingsActivity2;
import com.obletix.memegen6source.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The language chosen in the settings shows in the main screen and the settings after the restart. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void chosenLanguageShowsAfterRestartAndDefaultGivesEnglish() {
        // index in the settings' language list, then the All tab, the drawer's Settings row, the
        // settings' language entry as they read after the restart
        String[][] cases = {
                {"2", "Alle", "Einstellungen", "Sprache"},
                {"3", "Todos", "Ajustes", "Idioma"},
                {"7", "Tous", "Paramètres", "Langue"},
                {"1", "All", "Settings", "Language"},
                {"0", "All", "Settings", "Language"}};
        // Cases run in order within one test, so each begins from the language the previous case
        // left chosen; the last two rows show that indexes 1 and 0 both give English labels.
        for (String[] c : cases) {
            SettingsActivity2 settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
            Preference language = prefs(settings).findPreference("memeLanguagePerf");
            language.getOnPreferenceClickListener().onPreferenceClick(language);
            // clickOnItem marks the row at the case's index in the list dialog; the positive
            // button on the next line then confirms the choice.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(c[0]));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs what the confirm posted, so the restart intent is
            // recorded before getNextStartedActivity reads it.
            shadowOf(Looper.getMainLooper()).idle();
            Intent restart = shadowOf(settings).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

            // the splash's checks are passed as in the other main screen tests
            MainActivity main = startMain().get();
            TabLayout tabs = main.findViewById(R.id.tab);
            // Tab 1 is the All tab, whose title is read after the restart.
            assertEquals(c[1], tabs.getTabAt(1).getText().toString());
            // Wrapping the label in pipes means it must match a whole drawer row, not part of a
            // longer one; the label is also the failure message.
            assertTrue(c[2], drawerLabels(main).contains("|" + c[2] + "|"));
            // A new settings activity is built because the one above was created before the
            // language changed.
            settings = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
            assertEquals(c[3], prefs(settings).findPreference("memeLanguagePerf").getTitle().toString());
        }
    }

    /**
     * Inflates each adapter row with no recycled view and joins the texts of their mgDrawerText
     * views, each followed by a pipe; a row without that view adds an empty field, so rows "A",
     * none and "B" give "|A||B|".
     */
    private static String drawerLabels(MainActivity activity) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        StringBuilder labels = new StringBuilder("|");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            TextView label = drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.mgDrawerText);
            labels.append(label == null ? "" : label.getText()).append('|');
        }
        return labels.toString();
    }

    private static PreferenceFragment prefs(SettingsActivity2 activity) {
        // The preference fragment is looked up in the platform fragment manager at
        // android.R.id.content; the cast fails if another fragment sits there.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }
}
