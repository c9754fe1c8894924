/*
 * Robolectric tests that open each dialog or bottom sheet over MainActivity, press one real
 * control, and check the value it reports or stores. Covered are the save and sort sheets, the
 * save-name overwrite prompt, caption lock, the time picker, custom-meme settings V3 and V4, text
 * settings, and the CCPA banner. Every test stores data consent 1 before the activity is built.
 * The main looper is drained after each show or click, so posted callbacks and dismissals have run
 * before the asserts. Listener results land in the one-slot got array.
 */
package com.obletix.dialogsin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import com.obletix.data.CaptionData;
import com.obletix.dataprotection.CcpaHelper;
import com.obletix.dataprotection.ConsentDataActivity;
import com.obletix.dialogs.BottomSheetSave;
import com.obletix.dialogs.BottomSheetSort;
import com.obletix.dialogs.CaptionLockDialogV2;
import com.obletix.dialogs.CustomMemeSettingsDialogV3;
import com.obletix.dialogs.CustomMemeSettingsDialogV4;
import com.obletix.dialogs.SaveDialogHelper;
import com.obletix.dialogs.TextSettingsDialogV2;
import com.obletix.dialogs.ZomboTimePickerDialog;
import com.obletix.dialogs.data.CustomMemeSettingsV3;
import com.obletix.editor.RealTabHostWidget;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.TextSettingsDialog;
import com.obletix.storage.WorkPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The dialogs brought into the build, each shown over the main screen and driven by one real control. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHostWidget.class})
public class DialogsTest {
    // A slot the listeners write into. JUnit makes a new instance for each test method, so the
    // slot starts null in each test; the overwrite test relies on this when it asserts null after
    // the first press.
    private final Object[] got = new Object[1];

    private static MainActivity main() {
        // Stores consent value 1 before the activity is built, so start-up reads it.
        SettingsHelper.setDataConsent(RuntimeEnvironment.getApplication(), 1);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Dialog top() {
        // Drains the looper first, so a dialog shown through posted work exists before the latest
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling after the click lets posted dismissals and listener calls finish, so later
        // isAdded or isShowing checks see the final state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveSheetReportsEditableChoiceAndCloses() {
        MainActivity a = main();
        BottomSheetSave sheet = BottomSheetSave.newInstance(type -> got[0] = type);
        sheet.show(a.getSupportFragmentManager(), "save");
        click(top(), R.id.buttonSheetEditable);
        // The editable choice reaches the listener as type 1, and the sheet removes itself.
        assertEquals(1, got[0]);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void sortSheetRebuiltAfterRotationClosesOnTap() {
        SettingsHelper.setDataConsent(RuntimeEnvironment.getApplication(), 1);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        BottomSheetSort.newInstance(option -> got[0] = option, 0).show(c.get().getSupportFragmentManager(), "sort");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation destroys and rebuilds the activity, and the fragment manager restores the
        // sheet under its tag. The rebuilt instance is therefore looked up by "sort" instead of
        // reusing the original object.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetSort sheet = (BottomSheetSort) c.get().getSupportFragmentManager().findFragmentByTag("sort");
        click(sheet.getDialog(), R.id.sortOption02);
        assertFalse(sheet.isAdded());
    }

    @Test
    public void saveNameThatExistsAsksAndOverwritesOnYes() throws Exception {
        MainActivity a = main();
        File dir = new File(WorkPaths.getSavedMemes(a));
        dir.mkdirs();
        new File(dir, "cat.jpg").createNewFile();
        new SaveDialogHelper(a, "cat", SaveDialogHelper.SaveType.Meme, name -> got[0] = name).showSaveDialog();
        press(top(), DialogInterface.BUTTON_POSITIVE);
        // With cat.jpg already on disk, the first positive press does not call the listener; it
        // opens an overwrite question instead. Confirming that question delivers the name with
        // ".jpg" appended.
        assertNull(got[0]);
        assertEquals("A meme named cat already exists. Overwrite it?", shadowOf((AlertDialog) top()).getMessage().toString());
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("cat.jpg", got[0]);
    }

    @Test
    public void captionLockOkWritesHorizontalLockOnly() {
        MainActivity a = main();
        CaptionData cd = new CaptionData();
        // lockY starts true. After choosing the horizontal lock and pressing OK, lockX is true and
        // lockY is false, so OK writes both flags from the choice.
        cd.lockY = true;
        CaptionLockDialogV2.makeCaptionLockDialogV2(a, cd, null);
        Dialog d = top();
        click(d, R.id.imageLockHori);
        click(d, R.id.linearOk);
        assertTrue(cd.lockX);
        assertFalse(cd.lockY);
        assertFalse(d.isShowing());
    }

    @Test
    public void timePickerSplitsTimeAndOkJoinsItBack() {
        MainActivity a = main();
        // 3,725,000 ms is 1 h 2 min 5 s, so the pickers show 1 and 2. Setting the seconds to 9
        // gives 3,600,000 + 120,000 + 9,000 = 3,729,000.
        ZomboTimePickerDialog.makeTimeDialog(a, ms -> got[0] = ms, 3725000, true);
        Dialog d = top();
        assertEquals(1, ((NumberPicker) d.findViewById(R.id.pickerHours)).getValue());
        assertEquals(2, ((NumberPicker) d.findViewById(R.id.pickerMinute)).getValue());
        ((NumberPicker) d.findViewById(R.id.pickerSecond)).setValue(9);
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3729000, got[0]);
    }

    @Test
    public void timePickerCarriesRoundedHundredthsIntoSeconds() {
        MainActivity a = main();
        // 1999 ms is 1 s and 99.9 hundredths. Rounding the hundredths up to 100 carries into the
        // seconds, so OK returns 2000.
        ZomboTimePickerDialog.makeTimeDialog(a, ms -> got[0] = ms, 1999, false);
        press(top(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2000, got[0]);
    }

    @Test
    public void customMemeV3HighAndModernReachListenerAndAreRemembered() {
        MainActivity a = main();
        NastavitveHelper.setLastCustomMemeModern(a, false);
        // Scales 2 and 3 are offered. The result "3/true" shows that the high choice picked 3 and
        // the modern layout was chosen. The modern choice is also saved as the last used value.
        CustomMemeSettingsDialogV3.showCustomMemeSettingsDialog(a, "p", new int[]{2, 3},
                (scale, modern, path) -> got[0] = scale + "/" + modern, null);
        Dialog d = top();
        click(d, R.id.linearHigh);
        click(d, R.id.relativeModern);
        click(d, R.id.textOk);
        assertEquals("3/true", got[0]);
        assertTrue(NastavitveHelper.getLastCustomMemeModern(a));
    }

    @Test
    public void customMemeV4DarkSwitchPicksModernAndOkStoresBoth() {
        MainActivity a = main();
        SettingsHelper.setLastCustomMemeModern(a, false);
        SettingsHelper.setLastCustomModernDark(a, false);
        CustomMemeSettingsDialogV4.makeCustomMemeDialog(a, "p", new int[]{2}, (s, p) -> got[0] = s, null, false);
        Dialog d = top();
        // Turning on the dark switch also selects the modern layout. OK returns scale 2, the only
        // one offered, and saves both choices as the last used.
        click(d, R.id.switchDarkLayout);
        click(d, R.id.linearOk);
        CustomMemeSettingsV3 s = (CustomMemeSettingsV3) got[0];
        assertTrue(s.isModernLayout && s.isDarkTheme);
        assertEquals(2, s.scale);
        assertTrue(SettingsHelper.getLastCustomMemeModern(a) && SettingsHelper.getLastCustomModernDark(a));
    }

    @Test
    public void textSettingsOkReturnsChosenSizeAndThirdRow() {
        MainActivity a = main();
        CaptionData cd = new CaptionData();
        cd.fontSize = 0;
        cd.maxLines = 2;
        // The caption starts at font size 0 with 2 lines. The third size button sets fontSize to 2
        // and the third-row box sets maxLines to 3. The listener receives the same caption object,
        // changed in place.
        TextSettingsDialog.newInstance(c -> got[0] = c, cd).show(a.getSupportFragmentManager(), "text");
        Dialog d = top();
        click(d, R.id.buttonSize03);
        click(d, R.id.chk3rdRow);
        click(d, R.id.textOk);
        assertSame(cd, got[0]);
        assertEquals(2, cd.fontSize);
        assertEquals(3, cd.maxLines);
    }

    @Test
    public void editorTextSettingsRebuiltAfterRotationClosesOnOk() {
        SettingsHelper.setDataConsent(RuntimeEnvironment.getApplication(), 1);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        TextSettingsDialogV2.newInstance((cd, all) -> got[0] = cd, new CaptionData()).show(c.get().getSupportFragmentManager(), "text");
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate();
        // After recreation, top() returns the dialog of the restored fragment, and OK must still
        // close it.
        Dialog d = top();
        click(d, R.id.textOk);
        assertFalse(d.isShowing());
    }

    @Test
    public void ccpaBannerShowsOnlyUntilThirdTimeAndMoreOpensConsent() {
        MainActivity a = main();
        // With consent 0 and a count of 2, this call shows the banner and raises the count to 3.
        // Tapping more hides the banner and sets consent to 1. Later, with consent back at 0 and
        // the count at 3, the banner stays hidden.
        NastavitveHelper.setDataConsent(a, 0);
        NastavitveHelper.setCcpaCount(a, 2);
        CcpaHelper.initCcpaBaner(a);
        View banner = a.findViewById(R.id.ccpaBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(3, NastavitveHelper.getCcpaCount(a));
        a.findViewById(R.id.textCcpaMore).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, NastavitveHelper.getDataConsent(a));
        Intent i;
        // Skips any other started activities until the consent screen is found. If it never
        // started, the loop stops at null and assertNotNull fails.
        while ((i = shadowOf(a).getNextStartedActivity()) != null
                && !ConsentDataActivity.class.getName().equals(i.getComponent().getClassName())) { }
        assertNotNull(i);
        NastavitveHelper.setDataConsent(a, 0);
        CcpaHelper.initCcpaBaner(a);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
