/*
 * Drives the settings activity under Robolectric and checks each preference through its own click
 * listener, not through view taps. Every test builds a fresh activity, looks up the preference
 * fragment mounted in the content container, and reads back either the started intent, the stored
 * default shared preferences or the fragments that were added. The credits check goes one step
 * further and builds the credits activity from the intent the settings screen started. The
 * system-log test reads the mailed attachment back through the content resolver.
 */
package com.obletix.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obletix.help.NastavitveHelper;
import com.obletix.memegen6source.DownloadActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.SettingsActivity2;
import com.obletix.ui.CreditsActivity;

import net.rdrei.android.dirchooser.DirectoryChooserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The settings screen's preferences, its rules, the save folder and the credits screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * All 21 keys must resolve on the screen; a key that is missing or renamed fails the first
     * test with that key as the assertion message.
     */
    private static final String[] KEYS = {"memeDefaultCategory", "showRandomCheck", "showGridCheck",
            "showGridCheckNew", "showGridCheckPop", "showGridCheckFav", "renderHq", "FSAds", "saveSharedCheck",
            "perfSaveLocation", "searchHistory", "clearSearchHistory", "fullScreenMode", "askOnGenClose",
            "askOnExit", "memeLanguagePerf", "downloadMemes", "perfExportStickers", "privacyKey",
            "systemLog", "creditsKey"};

    private static PreferenceFragment prefs(SettingsActivity2 activity) {
        // The fragment is looked up in the platform content container, so this works only while
        // the settings fragment is attached there; before setup it returns null.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void click(PreferenceFragment f, String key) {
        // Calls the listener directly, so the preference must exist and must have a click listener
        // set, or this throws a NullPointerException.
        Preference p = f.findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }

    @Test
    public void preferencesAreFoundAndOpenCreditsAndDownload() {
        SettingsActivity2 activity = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        PreferenceFragment f = prefs(activity);
        for (String key : KEYS) {
            assertNotNull(key, f.findPreference(key));
        }
        // the app log is off in this build: its two entries, which would crash, are not offered
        assertNull(f.findPreference("appLog"));
        assertNull(f.findPreference("sendLogs"));
        // Only checks that the summary text contains the digits 14, whatever else it says.
        assertTrue(f.findPreference("FSAds").getSummary().toString().contains("14"));

        click(f, "downloadMemes");
        // The next started intent is consumed here, so the credits check below reads its own
        // intent and not this one.
        assertEquals(DownloadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(f, "creditsKey");
        Intent credits = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), credits.getComponent().getClassName());

        CreditsActivity creditsActivity = Robolectric.buildActivity(CreditsActivity.class, credits).setup().get();
        ViewPager pager = creditsActivity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Lets posted work run before the linked text is read, since the text and its span may be
        // set after setup.
        SavedTestSupport.settle(100);
        TextView linked = creditsActivity.findViewById(R.id.textCredits05);
        CharSequence text = linked.getText();
        ClickableSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        // Exactly one clickable span is expected, and it must start at character offset 15 of the
        // displayed text.
        assertEquals(15, ((Spanned) text).getSpanStart(spans[0]));
    }

    @Test
    public void randomDefaultCategoryKeepsTheRandomTabOn() {
        // The activity is built first, and the assertions below depend on how it reacts when these
        // two keys change.
        Robolectric.buildActivity(SettingsActivity2.class).setup();
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Random is switched off first, so only storing category "6" can turn it back on.
        sp.edit().putBoolean("showRandomCheck", false).commit();
        sp.edit().putString("memeDefaultCategory", "6").commit();
        assertTrue("category 6 turns the random check on", sp.getBoolean("showRandomCheck", false));

        // With the default still at "6", switching random off again must move the default to "2".
        sp.edit().putBoolean("showRandomCheck", false).commit();
        assertEquals("turning random off moves the default to 2", "2", sp.getString("memeDefaultCategory", null));
    }

    @Test
    public void screenRebuiltForTheRandomCategoryStillOpensItsEntries() {
        SettingsActivity2 activity = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        // The category changes after the screen is up, and the credits entry must still answer its
        // click afterwards.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("memeDefaultCategory", "6").commit();

        click(prefs(activity), "creditsKey");
        assertEquals(CreditsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveFolderIsChosenWithTheDirectoryChooser() {
        SavedTestSupport.grantStorage();
        SettingsActivity2 activity = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        click(prefs(activity), "perfSaveLocation");
        // The chooser fragment added by the click is only in the fragment list once pending
        // transactions have run.
        activity.getFragmentManager().executePendingTransactions();
        boolean chooserShown = false;
        for (android.app.Fragment fr : activity.getFragmentManager().getFragments()) {
            // The flag is ORed over every fragment, so the check passes if any of them is the
            // chooser.
            chooserShown |= fr instanceof DirectoryChooserFragment;
        }
        assertTrue(chooserShown);

        File chosen = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "MyMemes");
        chosen.mkdirs();
        // Calls the chooser's selection callback directly, without any chooser interaction, and
        // the helper must then report the same path.
        activity.onSelectDirectory(chosen.getPath());
        assertEquals(chosen.getPath(), NastavitveHelper.getSaveLocation(activity));
    }

    /** "Send system log" mails the device header and the log dump that logcat (stubs/bin) gives. */
    @Test
    public void sendSystemLogMailsTheLogLoggedBeforeEachTap() throws Exception {
        SettingsActivity2 activity = Robolectric.buildActivity(SettingsActivity2.class).setup().get();
        PreferenceFragment f = prefs(activity);

        Log.i("SettingsScreenTest", "first line before the tap");
        String first = mailedSystemLog(activity, f);
        assertTrue(first, first.startsWith("Android version: "));
        assertTrue(first.contains("first line before the tap"));

        Log.i("SettingsScreenTest", "second line before the tap");
        // The second dump must hold both lines, so the log is not cleared between taps.
        String second = mailedSystemLog(activity, f);
        assertTrue(second.startsWith("Android version: "));
        assertTrue(second.contains("first line before the tap"));
        assertTrue(second.contains("second line before the tap"));
    }

    /**
     * Returns the attachment's text after checking that the tap wrapped the mail intent in a
     * chooser and set the recipient and subject.
     */
    private static String mailedSystemLog(SettingsActivity2 activity, PreferenceFragment f) throws Exception {
        click(f, "systemLog");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("logs@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("System log file", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is read through the content resolver, so the URI must be one the app can
        // open, such as one from the file provider.
        try (InputStream in = activity.getContentResolver().openInputStream(attachment)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
