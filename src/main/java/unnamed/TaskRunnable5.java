package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import com.obletix.MemeGenerator.R;
import com.obletix.editablememes.data.EditableMeme;
import com.obletix.editablememes.data.EditableMemeText;
import com.obletix.export.ui.ExportActivityUnified;
import com.obletix.fonts.ui.FontEditorActivityV2;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.GeneratorActivity;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Runs one of several activity actions chosen by code. The payload must be the holder type that
 * code casts it to, or run() throws ClassCastException.
 */
public final class TaskRunnable5 implements Runnable {
    public final int code;
    public final Object payload;

    public TaskRunnable5(Object payload, int code) {
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int code = this.code;
        Object payload = this.payload;
        int i = 0;
        switch (code) {
            case 0: {
                ExportActivityUnified activity = ((ExportHolder) payload).activity;
                int i2 = ExportActivityUnified.requestCode;
                activity.runOnUi(new ExportCallback(activity, 2));
                ConcurrencyUtils.makeCenteredToastRes(activity.context, R.string.somethingWrong, 1).show();
                return;
            }
            case 1: {
                ExportActivityUnified activity = ((ExportCallback) payload).activity;
                int i3 = ExportActivityUnified.requestCode;
                activity.reload();
                return;
            }
            case 2: {
                ExportActivityUnified activity = ((ExportCallback) payload).activity;
                // Codes 6 and 21 follow the same pattern: when isGranted returns true the
                // rationale is shown, otherwise the permission is requested, both with the same
                // message.
                if (PermissionUtils.isGranted(activity.context)) {
                    PermissionUtils.showPermissionRationale(activity.context, activity.getString(R.string.storagePermissionExportImport), false);
                    return;
                } else {
                    PermissionUtils.requestPermission(activity.context, activity.getString(R.string.storagePermissionExportImport), null);
                    return;
                }
            }
            case 3: {
                AnimatorHolder holder = (AnimatorHolder) payload;
                ValueAnimator animator = holder.animator;
                int state = holder.state;
                // Only states 1 and 2 animate back; state 1 is cancelled first so the running
                // animation stops at its current value. Any other state returns unchanged.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    animator.cancel();
                }
                holder.state = 3;
                // getAnimatedValue must be a Float, so the holder needs a float animator. It
                // animates from where it stopped down to 0 over 500 ms.
                animator.setFloatValues(((Float) animator.getAnimatedValue()).floatValue(), 0.0f);
                animator.setDuration(500);
                animator.start();
                return;
            }
            case 4: {
                FontEditorActivityV2 activity3 = ((FontEditorHolder) payload).editor;
                activity3.initialized = true;
                activity3.updateUi();
                activity3.lastActionTime = System.currentTimeMillis();
                if (activity3.pendingReload) {
                    // The flag is cleared before refreshFonts so this deferred reload runs once
                    // here.
                    activity3.pendingReload = false;
                    activity3.refreshFonts(null);
                }
                FontEditorActivityV2.handlePending(activity3);
                // A stored pending intent, if present, is handled with FileHelper's saved counts.
                Intent intent = FileHelper.pendingIntent;
                if (intent != null) {
                    activity3.handleResult(FileHelper.savedCount, FileHelper.retryCount, intent);
                    return;
                }
                return;
            }
            case 5: {
                FontEditorActivityV2 activity3 = ((FontEditorHolder) payload).editor;
                int i4 = FontEditorActivityV2.requestCode;
                activity3.refresh();
                return;
            }
            case 6: {
                FontEditorActivityV2 activity3 = ((FontEditorHolder) payload).editor;
                if (PermissionUtils.isGranted(activity3.context)) {
                    PermissionUtils.showPermissionRationale(activity3.context, activity3.getString(R.string.storagePermissionFonts), false);
                    return;
                } else {
                    PermissionUtils.requestPermission(activity3.context, activity3.getString(R.string.storagePermissionFonts), null);
                    return;
                }
            }
            case 7: {
                FontTaskHolder holder2 = (FontTaskHolder) payload;
                FontEditorActivityV2 activity4 = (FontEditorActivityV2) holder2.editor;
                FontEditorActivityV2 fontEditorActivityV2 = activity4.context;
                CustomFontInfo customFontInfo = (CustomFontInfo) holder2.font;
                SQLiteOpenHelper customFontDbHelper = new CustomFontDbHelper(fontEditorActivityV2, "CustomFont01", null, 1, 0);
                SQLiteDatabase writableDatabase = customFontDbHelper.getWritableDatabase();
                int fontIndex = customFontInfo.storedIndex;
                // An English locale with grouping off keeps the index a plain number: 1234 formats
                // as "1234", not "1,234", which would break the WHERE clause.
                NumberFormat instance = NumberFormat.getInstance(Locale.ENGLISH);
                instance.setGroupingUsed(false);
                // The in-memory font is dropped only if a row was deleted; the font file below is
                // deleted either way.
                if (writableDatabase.delete("CustomFont", "storedIndex=" + instance.format(fontIndex), null) > 0) {
                    AppHelper2.fonts.remove(customFontInfo);
                }
                File customFontsDir = ImageUtils.customFontsDir(fontEditorActivityV2);
                new File(customFontsDir, customFontInfo.fileName).delete();
                customFontDbHelper.close();
                MemeUtils.loadMemeTemplates(fontEditorActivityV2);
                // This loop iterates a copy because matching entries are removed from
                // MemeUtils.savedMemes inside it. Removing from the list being iterated would
                // throw ConcurrentModificationException.
                ArrayList<CustomFontEntry> fontEntries = new ArrayList<>();
                fontEntries.addAll(MemeUtils.savedMemes);
                for (CustomFontEntry customFontEntry : fontEntries) {
                    if (fontIndex == customFontEntry.storedIndex) {
                        MemeUtils.savedMemes.remove(customFontEntry);
                        // Bundled entries keep their files; only non-bundled preset files are
                        // deleted.
                        if (!customFontEntry.bundled) {
                            File captionPresetsDir = ImageUtils.captionPresetsDir(fontEditorActivityV2);
                            new File(captionPresetsDir, customFontEntry.fileName).delete();
                        }
                    }
                }
                ServiceRegistry qn = new ServiceRegistry(fontEditorActivityV2, 1);
                ArrayList memes = qn.loadMemes();
                for (int i6 = i; i6 < memes.size(); i6++) {
                    EditableMeme meme = (EditableMeme) memes.get(i6);
                    ArrayList<EditableMemeText> memeTexts = meme.getMemeTexts();
                    boolean changed = false;
                    int i8 = 0;
                    while (i8 < memeTexts.size()) {
                        EditableMemeText editableMemeText = memeTexts.get(i8);
                        if (editableMemeText.storedFontIndex == fontIndex) {
                            // Texts that used the deleted font fall back to the default font of their mode.
                            if (meme.isModernMode() || meme.isInternalModern()) {
                                editableMemeText.storedFontIndex = 53;
                            } else {
                                editableMemeText.storedFontIndex = 0;
                            }
                            changed = true;
                        }
                        i8++;
                    }
                    // Only memes with at least one changed text are written back.
                    if (changed) {
                        qn.writeMeme(meme);
                    }
                }
                // The font list is rebuilt from scratch, bundled fonts then downloadable ones,
                // before the editor refreshes.
                FontUtils.fontList.clear();
                FontUtils.loadBundledFonts(fontEditorActivityV2);
                FontUtils.addDownloadableFonts(fontEditorActivityV2);
                activity4.refreshFonts(null);
                return;
            }
            case 8: {
                BaseFragment baseFragment = (BaseFragment) payload;
                if (baseFragment.fragmentView != null) {
                    baseFragment.requireHost().getClass();
                }
                return;
            }
            case 9: {
                ((Controller) payload).setLoading(true);
                return;
            }
            case 10: {
                // Code 11 posts itself as the payload, so the listener is one level down in that
                // runnable's payload.
                DialogClickListener cb = (DialogClickListener) ((TaskRunnable5) payload).payload;
                GeneratorActivity activity2 = cb.activityRef.activity;
                // The dialog is cancelable (last argument true), and cancelling it calls the
                // activity's cancelListener.
                activity2.progressDialog = ProgressDialog.show(activity2.context, activity2.getString(R.string.pleaseWait), cb.activityRef.activity.getString(R.string.downloadingMeme), false, true);
                GeneratorActivity activity3 = cb.activityRef.activity;
                activity3.progressDialog.setOnCancelListener(activity3.cancelListener);
                return;
            }
            case 11: {
                DialogClickListener cb = (DialogClickListener) payload;
                GeneratorActivity activity5 = cb.activityRef.activity;
                MemeTemplate memeTemplate = activity5.memeTemplate;
                GeneratorActivity context = activity5.context;
                // download is called before the progress dialog step is posted to the UI thread.
                memeTemplate.download(context, activity5);
                cb.activityRef.activity.runOnUi(new TaskRunnable5(this, 10));
                return;
            }
            case 12: {
                ActivityHolder cb = (ActivityHolder) payload;
                Toast toast = Toast.makeText(cb.activity.context, R.string.somethingWrong, 1);
                // 17 is Gravity.CENTER and duration 1 is Toast.LENGTH_LONG. Codes 15 to 19 and 22
                // repeat this centered toast.
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            case 13: {
                // Code 14 posts this step with itself as the payload, so the holder is read from
                // that runnable's payload.
                Activity activity = ((ActivityHolder2) ((TaskRunnable5) payload).payload).activity.context;
                // The intent is read before finish so the activity restarts with the same intent.
                Intent intent2 = activity.getIntent();
                activity.finish();
                activity.startActivity(intent2);
                return;
            }
            case 14: {
                ActivityHolder2 holder2 = (ActivityHolder2) payload;
                GeneratorActivity activity6 = holder2.activity;
                MemeTemplate memeTemplate2 = activity6.memeTemplate;
                Context context = activity6.context;
                String internalName = memeTemplate2.fileName;
                try {
                    // A failed delete is only logged; the restart below is posted regardless.
                    String dirPath = context.getFilesDir().getAbsolutePath() + "/memesInternal/";
                    File file = new File(dirPath, internalName);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity6.runOnUi(new TaskRunnable5(this, 13));
                return;
            }
            case 15: {
                ActivityHolder cb = (ActivityHolder) payload;
                Toast toast = Toast.makeText(cb.activity.context, R.string.somethingWrong, 1);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            case 16: {
                ActivityHolder activity8 = (ActivityHolder) payload;
                Toast toast = Toast.makeText(activity8.activity.context, R.string.somethingWrong, 1);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            case 17: {
                ActivityHolder cb = (ActivityHolder) payload;
                Toast toast = Toast.makeText(cb.activity.context, R.string.somethingWrong, 1);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            case 18: {
                GeneratorCallbackHolder cb = (GeneratorCallbackHolder) payload;
                Toast toast = Toast.makeText(cb.activity.context, R.string.somethingWrong, 1);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            case 19: {
                GeneratorCallbackHolder cb = (GeneratorCallbackHolder) payload;
                Toast toast = Toast.makeText(cb.activity.context, R.string.somethingWrong, 1);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            case 20: {
                GeneratorActivity activity9 = ((ActivityHolder) payload).activity;
                int shareMode = activity9.shareMode;
                // Share mode 2 only requests access, and pendingAction is left unchanged.
                if (shareMode == 2) {
                    ActivityUtils.requestAccess(activity9.context, 714, false);
                } else {
                    int pendingAction = activity9.pendingAction;
                    if (pendingAction == 0) {
                        Integer memeId = activity9.memeTemplate.id;
                        CompatUtils2.logEventWithIntParam(activity9.firebaseAnalytics, "MemeShareSave", "ShareSendIDs", memeId);
                        ActivityUtils.prepareShare(activity9.context);
                        // getHeight returns 0 if the ad layout has not been laid out yet.
                        int height = activity9.findViewById(R.id.reklamaLayout).getHeight();
                        boolean hideAds = activity9.hideAds;
                        ShareListener shareListener = new ShareListener(activity9);
                        ShareDialog shareDialog = new ShareDialog();
                        shareDialog.listener = shareListener;
                        shareDialog.height = height;
                        shareDialog.hideAds = hideAds;
                        shareDialog.show(activity9.getSupportFragmentManager(), shareDialog.dialogTag);
                    } else if (pendingAction == 1) {
                        Integer memeId = activity9.memeTemplate.id;
                        CompatUtils2.logEventWithIntParam(activity9.firebaseAnalytics, "MemeShareSave", "ShareSendIDs", memeId);
                        GeneratorActivity shareContext = activity9.context;
                        ArrayUtils.attachUris(activity9.shareUris, shareContext);
                        ActivityUtils.prepareShare(activity9.context);
                        new Paint();
                        activity9.saveImage();
                        activity9.resetPreview();
                        // Saving and the preview reset run on this thread; ActivityHolder code 9
                        // runs on a new thread.
                        new Thread(new ActivityHolder(activity9, 9)).start();
                    }
                    // The reset to -1 keeps a repeated callback from repeating the share or save.
                    // Values other than 0 and 1 are cleared too.
                    activity9.pendingAction = -1;
                }
                return;
            }
            case 21: {
                ActivityHolder cb = (ActivityHolder) payload;
                GeneratorActivity activity7 = cb.activity;
                String msg = activity7.getString(R.string.storagePermissionSaveShare);
                // Share mode 2 uses the import explanation instead of the save/share one.
                if (activity7.shareMode == 2) {
                    msg = activity7.getString(R.string.storagePermissionImport);
                }
                if (PermissionUtils.isGranted(activity7.context)) {
                    PermissionUtils.showPermissionRationale(activity7.context, msg, false);
                    return;
                } else {
                    PermissionUtils.requestPermission(activity7.context, msg, null);
                    return;
                }
            }
            case 22: {
                ActivityHolder activity9 = (ActivityHolder) payload;
                Toast toast = Toast.makeText(activity9.activity.context, R.string.somethingWrong, 1);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            case 23: {
                GeneratorActivity activity = ((ActivityHolder) payload).activity;
                GeneratorActivity.releaseResources(activity);
                Toast toast = Toast.makeText(activity.context, R.string.somethingWrong, 1);
                toast.setGravity(17, 0, 0);
                toast.show();
                return;
            }
            case 24: {
                CaptionHolder holder3 = (CaptionHolder) payload;
                GeneratorActivity activity10 = holder3.activity;
                String captionText = holder3.text;
                CaptionPanel captionPanel = activity10.captionPanel;
                int i11 = 0;
                while (i11 < captionPanel.captions.size()) {
                    TextStyle textStyle = (TextStyle) captionPanel.captions.get(i11);
                    // Pending Y positions are committed for every caption before the listener is
                    // set and the panel is redrawn.
                    if (textStyle.pendingY) {
                        textStyle.commitPendingY();
                    }
                    i11++;
                }
                // The listener is set before invalidate so it is in place for the requested
                // redraw.
                activity10.captionPanel.setDrawDoneListenerCaptions(new CaptionDoneListener(activity10, captionText, 1));
                activity10.captionPanel.invalidate();
                return;
            }
            case 25: {
                ActivityHolder holder6 = (ActivityHolder) payload;
                holder6.activity.progressDialog = ProgressDialog.show(holder6.activity.context, holder6.activity.getString(R.string.pleaseWait), holder6.activity.getString(R.string.downloadingMeme), false, true);
                holder6.activity.progressDialog.setOnCancelListener(holder6.activity.cancelListener);
                return;
            }
            case 26: {
                System.gc();
                GeneratorActivity activity2 = ((CaptionHolder) payload).activity;
                GeneratorActivity.releaseResources(activity2);
                String message = activity2.getString(R.string.editbleTemplateSaved);
                ActivityUtils.showToast(activity2.context, message);
                return;
            }
            case 27: {
                GeneratorActivity activity2 = ((CaptionHolder) payload).activity;
                GeneratorActivity.releaseResources(activity2);
                String message = activity2.getString(R.string.cantSave02);
                ActivityUtils.showToast(activity2.context, message);
                return;
            }
            case 28: {
                ActivityHolder cb = (ActivityHolder) payload;
                // No developer-options warning is shown while a save is in progress.
                if (!cb.activity.isSaving) {
                    GeneratorActivity context2 = cb.activity.context;
                    try {
                        // A missing setting reads as 0, and a read failure is logged; both skip
                        // the warning.
                        if (Settings.Secure.getInt(context2.getContentResolver(), "development_settings_enabled", 0) == 0) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The developer options warning is shown again only after this interval.
                    long interval = AppHelpers.shouldShowAds(context2).booleanValue() ? 2678400000L : 321408000000L;
                    long lastShown = PreferenceManager.getDefaultSharedPreferences(context2).getLong("devShownTime", 0L);
                    // With ads the interval is 2678400000 ms = 31 days; without ads it is
                    // 321408000000 ms = 3720 days. A missing devShownTime counts as 0, so the
                    // first check passes.
                    if (System.currentTimeMillis() - lastShown > interval) {
                        AlertBuilder aB = new AlertBuilder(context2);
                        aB.setMessage(R.string.devOptionsDetected);
                        aB.setPositiveButton(R.string.Ok, new CancelClickListener(17));
                        aB.setNegativeButton(R.string.dontAgain, new DevOptionsListener(context2, 5));
                        aB.create().show();
                    }
                }
                return;
            }
            // Every code not listed above, including negative ones, expects an AddMemeArgs payload
            // whose activity is a GeneratorActivity.
            default: {
                ((GeneratorActivity) ((AddMemeArgs) payload).activity).refreshView();
                ((GeneratorActivity) ((AddMemeArgs) payload).activity).finishShare();
                return;
            }
        }
    }
}
