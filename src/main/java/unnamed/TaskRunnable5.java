/*
 * Runnable that dispatches on code to one of many small actions, casting payload to the holder
 * type that case expects. The cases cover export and font editor refreshes, storage permission
 * prompts, an animator fade-out, deleting a custom font and reassigning the texts that used it,
 * downloading and deleting meme templates, share and save handling, error toasts and a developer
 * options warning. Cases 11 and 14 hand a new TaskRunnable5 wrapping this instance to runOnUi, so
 * the follow-up cases 10 and 13 reach their holder through payload.payload.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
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

public final class TaskRunnable5 implements Runnable {
    /**
     * Selects the branch in run; payload must be the type that branch casts to, or run throws
     * ClassCastException.
     */
    public final int code;
    public final Object payload;

    /**
     * Argument order is payload first, then code.
     */
    public TaskRunnable5(Object payload, int code) {
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The fields are copied to locals; i stays 0 and is used only as the start index of the
        // meme loop in case 7.
        int code = this.code;
        Object payload = this.payload;
        int i = 0;
        switch (code) {
            // Passes an ExportCallback built with code 2 to runOnUi, then shows the somethingWrong
            // toast on the export activity.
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
            // When PermissionUtils.isGranted is true, the rationale with the export and import
            // message is shown; otherwise permission is requested with the same message.
            case 2: {
                ExportActivityUnified activity = ((ExportCallback) payload).activity;
                if (PermissionUtils.isGranted(activity.context)) {
                    PermissionUtils.showPermissionRationale(activity.context, activity.getString(R.string.storagePermissionExportImport), false);
                    return;
                } else {
                    PermissionUtils.requestPermission(activity.context, activity.getString(R.string.storagePermissionExportImport), null);
                    return;
                }
            }
            // Only states 1 and 2 continue, and state 1 cancels the running animation first. Both
            // then move to state 3 and animate from the current value down to 0 over 500 ms. For
            // example, state 1 at value 0.8 cancels and then runs from 0.8 to 0.
            case 3: {
                AnimatorHolder holder = (AnimatorHolder) payload;
                ValueAnimator animator = holder.animator;
                int state = holder.state;
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    animator.cancel();
                }
                // Setting state 3 before restarting means another run of this case returns early
                // until the state changes again.
                holder.state = 3;
                // getAnimatedValue is cast to Float, so the animator must be animating float
                // values.
                animator.setFloatValues(((Float) animator.getAnimatedValue()).floatValue(), 0.0f);
                animator.setDuration(500);
                animator.start();
                return;
            }
            // Marks the font editor initialized, updates its UI and records the action time. A
            // reload that was deferred while pendingReload was set runs once here and the flag is
            // cleared.
            case 4: {
                FontEditorActivityV2 editor = ((FontEditorHolder) payload).editor;
                editor.initialized = true;
                editor.updateUi();
                editor.lastActionTime = System.currentTimeMillis();
                if (editor.pendingReload) {
                    editor.pendingReload = false;
                    editor.refreshFonts(null);
                }
                FontEditorActivityV2.handlePending(editor);
                // A result saved in FileHelper.pendingIntent is handed to handleResult together
                // with the saved counts.
                Intent intent = FileHelper.pendingIntent;
                if (intent != null) {
                    editor.handleResult(FileHelper.savedCount, FileHelper.retryCount, intent);
                    return;
                }
                return;
            }
            case 5: {
                FontEditorActivityV2 editor = ((FontEditorHolder) payload).editor;
                int i4 = FontEditorActivityV2.requestCode;
                editor.refresh();
                return;
            }
            // Same branching as case 2, using the fonts permission message.
            case 6: {
                FontEditorActivityV2 editor = ((FontEditorHolder) payload).editor;
                if (PermissionUtils.isGranted(editor.context)) {
                    PermissionUtils.showPermissionRationale(editor.context, editor.getString(R.string.storagePermissionFonts), false);
                    return;
                } else {
                    PermissionUtils.requestPermission(editor.context, editor.getString(R.string.storagePermissionFonts), null);
                    return;
                }
            }
            // Deletes a custom font in order: its database row and file, the saved caption entries
            // that used it, and its use in stored memes; then the font lists are rebuilt and the
            // editor refreshed.
            case 7: {
                FontTaskHolder holder = (FontTaskHolder) payload;
                FontEditorActivityV2 editor = (FontEditorActivityV2) holder.editor;
                FontEditorActivityV2 editorContext = editor.context;
                CustomFontInfo customFontInfo = (CustomFontInfo) holder.font;
                // This helper is opened only for the delete and closed once the row and file are
                // gone.
                SQLiteOpenHelper customFontDbHelper = new CustomFontDbHelper(editorContext, "CustomFont01", null, 1, 0);
                SQLiteDatabase writableDatabase = customFontDbHelper.getWritableDatabase();
                int fontIndex = customFontInfo.storedIndex;
                // English digits with grouping turned off keep the index plain in the SQL where
                // clause: 1234 becomes storedIndex=1234 rather than storedIndex=1,234.
                NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
                numberFormat.setGroupingUsed(false);
                // The in-memory font is removed only when a row was actually deleted; the font
                // file is deleted either way.
                if (writableDatabase.delete("CustomFont", "storedIndex=" + numberFormat.format(fontIndex), null) > 0) {
                    AppHelper2.fonts.remove(customFontInfo);
                }
                File customFontsDir = ImageUtils.customFontsDir(editorContext);
                new File(customFontsDir, customFontInfo.fileName).delete();
                customFontDbHelper.close();
                MemeUtils.loadMemeTemplates(editorContext);
                // The loop runs over a copy, so removing entries from MemeUtils.savedMemes does
                // not disturb the iteration.
                ArrayList<CustomFontEntry> fontEntries = new ArrayList<>();
                fontEntries.addAll(MemeUtils.savedMemes);
                for (CustomFontEntry customFontEntry : fontEntries) {
                    if (fontIndex == customFontEntry.storedIndex) {
                        MemeUtils.savedMemes.remove(customFontEntry);
                        // Bundled entries keep their files; only non-bundled caption preset files
                        // are deleted.
                        if (!customFontEntry.bundled) {
                            File captionPresetsDir = ImageUtils.captionPresetsDir(editorContext);
                            new File(captionPresetsDir, customFontEntry.fileName).delete();
                        }
                    }
                }
                ServiceRegistry registry = new ServiceRegistry(editorContext, 1);
                ArrayList memes = registry.loadMemes();
                // memeIndex starts at i, which is 0, so every loaded meme is checked.
                for (int memeIndex = i; memeIndex < memes.size(); memeIndex++) {
                    EditableMeme meme = (EditableMeme) memes.get(memeIndex);
                    ArrayList<EditableMemeText> memeTexts = meme.getMemeTexts();
                    boolean changed = false;
                    int textIndex = 0;
                    while (textIndex < memeTexts.size()) {
                        EditableMemeText editableMemeText = memeTexts.get(textIndex);
                        if (editableMemeText.storedFontIndex == fontIndex) {
                            // Texts that used the deleted font fall back to the default font of their mode.
                            if (meme.isModernMode() || meme.isInternalModern()) {
                                editableMemeText.storedFontIndex = 53;
                            } else {
                                editableMemeText.storedFontIndex = 0;
                            }
                            changed = true;
                        }
                        textIndex++;
                    }
                    // Only memes with at least one reassigned text are written back.
                    if (changed) {
                        registry.writeMeme(meme);
                    }
                }
                // FontUtils.fontList is cleared and refilled from bundled and downloadable fonts
                // before the editor refreshes its font display.
                FontUtils.fontList.clear();
                FontUtils.loadBundledFonts(editorContext);
                FontUtils.addDownloadableFonts(editorContext);
                editor.refreshFonts(null);
                return;
            }
            case 8: {
                BaseFragment baseFragment = (BaseFragment) payload;
                // requireHost is called only while the fragment view exists.
                if (baseFragment.fragmentView != null) {
                    baseFragment.requireHost().getClass();
                }
                return;
            }
            case 9: {
                ((Controller) payload).setLoading(true);
                return;
            }
            // Reached through case 11, so payload is that TaskRunnable5 and the
            // DialogClickListener is its own payload. Shows a cancelable progress dialog for the
            // download and attaches the activity's cancel listener.
            case 10: {
                DialogClickListener cb = (DialogClickListener) ((TaskRunnable5) payload).payload;
                GeneratorActivity activity2 = cb.activityRef.activity;
                activity2.progressDialog = ProgressDialog.show(activity2.context, activity2.getString(R.string.pleaseWait), cb.activityRef.activity.getString(R.string.downloadingMeme), false, true);
                GeneratorActivity activity3 = cb.activityRef.activity;
                activity3.progressDialog.setOnCancelListener(activity3.cancelListener);
                return;
            }
            // Starts the template download, passing the activity as both context and second
            // argument, then hands a code 10 runnable wrapping this one to runOnUi.
            case 11: {
                DialogClickListener cb = (DialogClickListener) payload;
                GeneratorActivity activity = cb.activityRef.activity;
                MemeTemplate memeTemplate = activity.memeTemplate;
                GeneratorActivity context = activity.context;
                memeTemplate.download(context, activity);
                cb.activityRef.activity.runOnUi(new TaskRunnable5(this, 10));
                return;
            }
            case 12: {
                ActivityHolder cb = (ActivityHolder) payload;
                Toast toast = Toast.makeText(cb.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                // Codes 15 to 19 and 22 repeat this centered toast.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Reached through case 14. The intent is read before finish, and the activity restarts
            // itself with that same intent.
            case 13: {
                Activity activity = ((ActivityHolder2) ((TaskRunnable5) payload).payload).activity.context;
                Intent intent = activity.getIntent();
                activity.finish();
                activity.startActivity(intent);
                return;
            }
            // Deletes the template's file from the memesInternal folder under the app's files
            // directory. Any failure is only printed, and code 13 runs afterwards whether or not
            // the file was removed.
            case 14: {
                ActivityHolder2 holder = (ActivityHolder2) payload;
                GeneratorActivity activity = holder.activity;
                MemeTemplate memeTemplate = activity.memeTemplate;
                Context context = activity.context;
                String internalName = memeTemplate.fileName;
                try {
                    String dirPath = context.getFilesDir().getAbsolutePath() + "/memesInternal/";
                    File file = new File(dirPath, internalName);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.runOnUi(new TaskRunnable5(this, 13));
                return;
            }
            case 15: {
                ActivityHolder cb = (ActivityHolder) payload;
                Toast toast = Toast.makeText(cb.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            case 16: {
                ActivityHolder holder = (ActivityHolder) payload;
                Toast toast = Toast.makeText(holder.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            case 17: {
                ActivityHolder cb = (ActivityHolder) payload;
                Toast toast = Toast.makeText(cb.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            case 18: {
                GeneratorCallbackHolder cb = (GeneratorCallbackHolder) payload;
                Toast toast = Toast.makeText(cb.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            case 19: {
                GeneratorCallbackHolder cb = (GeneratorCallbackHolder) payload;
                Toast toast = Toast.makeText(cb.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // With shareMode 2 it requests access with code 714 and leaves pendingAction as it is.
            // Otherwise pendingAction 0 opens the share dialog, 1 saves the image and starts a
            // background task, other values do nothing, and pendingAction is then reset to -1.
            case 20: {
                GeneratorActivity activity = ((ActivityHolder) payload).activity;
                int shareMode = activity.shareMode;
                if (shareMode == 2) {
                    ActivityUtils.requestAccess(activity.context, 714, false);
                } else {
                    int pendingAction = activity.pendingAction;
                    if (pendingAction == 0) {
                        Integer memeId = activity.memeTemplate.id;
                        CompatUtils2.logEventWithIntParam(activity.firebaseAnalytics, "MemeShareSave", "ShareSendIDs", memeId);
                        ActivityUtils.prepareShare(activity.context);
                        // The ad layout's current height and the hideAds flag are passed to the
                        // share dialog.
                        int height = activity.findViewById(R.id.reklamaLayout).getHeight();
                        boolean hideAds = activity.hideAds;
                        ShareListener shareListener = new ShareListener(activity);
                        ShareDialog shareDialog = new ShareDialog();
                        shareDialog.listener = shareListener;
                        shareDialog.height = height;
                        shareDialog.hideAds = hideAds;
                        shareDialog.show(activity.getSupportFragmentManager(), shareDialog.dialogTag);
                    } else if (pendingAction == 1) {
                        Integer memeId = activity.memeTemplate.id;
                        CompatUtils2.logEventWithIntParam(activity.firebaseAnalytics, "MemeShareSave", "ShareSendIDs", memeId);
                        GeneratorActivity shareContext = activity.context;
                        ArrayUtils.attachUris(activity.shareUris, shareContext);
                        ActivityUtils.prepareShare(activity.context);
                        new Paint();
                        activity.saveImage();
                        activity.resetPreview();
                        // The ActivityHolder with code 9 runs on a new thread, after the image is
                        // saved and the preview reset.
                        new Thread(new ActivityHolder(activity, 9)).start();
                    }
                    activity.pendingAction = -1;
                }
                return;
            }
            // Uses the import message when shareMode is 2 and the save and share message
            // otherwise, then branches like cases 2 and 6.
            case 21: {
                ActivityHolder cb = (ActivityHolder) payload;
                GeneratorActivity activity = cb.activity;
                String msg = activity.getString(R.string.storagePermissionSaveShare);
                if (activity.shareMode == 2) {
                    msg = activity.getString(R.string.storagePermissionImport);
                }
                if (PermissionUtils.isGranted(activity.context)) {
                    PermissionUtils.showPermissionRationale(activity.context, msg, false);
                    return;
                } else {
                    PermissionUtils.requestPermission(activity.context, msg, null);
                    return;
                }
            }
            case 22: {
                ActivityHolder holder = (ActivityHolder) payload;
                Toast toast = Toast.makeText(holder.activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Releases the activity's resources before showing the error toast.
            case 23: {
                GeneratorActivity activity = ((ActivityHolder) payload).activity;
                GeneratorActivity.releaseResources(activity);
                Toast toast = Toast.makeText(activity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Commits every caption with a pending Y change, installs a CaptionDoneListener
            // carrying the caption text, then invalidates the panel so it redraws.
            case 24: {
                CaptionHolder holder = (CaptionHolder) payload;
                GeneratorActivity activity = holder.activity;
                String captionText = holder.text;
                CaptionPanel captionPanel = activity.captionPanel;
                int captionIndex = 0;
                while (captionIndex < captionPanel.captions.size()) {
                    TextStyle textStyle = (TextStyle) captionPanel.captions.get(captionIndex);
                    if (textStyle.pendingY) {
                        textStyle.commitPendingY();
                    }
                    captionIndex++;
                }
                activity.captionPanel.setDrawDoneListenerCaptions(new CaptionDoneListener(activity, captionText, 1));
                activity.captionPanel.invalidate();
                return;
            }
            // Shows the same cancelable download progress dialog as case 10, reached directly from
            // an ActivityHolder.
            case 25: {
                ActivityHolder holder = (ActivityHolder) payload;
                holder.activity.progressDialog = ProgressDialog.show(holder.activity.context, holder.activity.getString(R.string.pleaseWait), holder.activity.getString(R.string.downloadingMeme), false, true);
                holder.activity.progressDialog.setOnCancelListener(holder.activity.cancelListener);
                return;
            }
            // Requests garbage collection and releases resources before reporting that the
            // editable template was saved.
            case 26: {
                System.gc();
                GeneratorActivity activity = ((CaptionHolder) payload).activity;
                GeneratorActivity.releaseResources(activity);
                String message = activity.getString(R.string.editbleTemplateSaved);
                ActivityUtils.showToast(activity.context, message);
                return;
            }
            // Releases resources, then reports through cantSave02 that the save failed.
            case 27: {
                GeneratorActivity activity = ((CaptionHolder) payload).activity;
                GeneratorActivity.releaseResources(activity);
                String message = activity.getString(R.string.cantSave02);
                ActivityUtils.showToast(activity.context, message);
                return;
            }
            // Does nothing while the activity is saving. A developer options setting of 0, or any
            // failure to read it, ends the check without a dialog.
            case 28: {
                ActivityHolder cb = (ActivityHolder) payload;
                if (!cb.activity.isSaving) {
                    GeneratorActivity context = cb.activity.context;
                    try {
                        if (Settings.Secure.getInt(context.getContentResolver(), "development_settings_enabled", 0) == 0) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // The developer options warning is shown again only after this interval.
                    long interval = AppHelpers.shouldShowAds(context).booleanValue() ? 2678400000L : 321408000000L;
                    // With no stored devShownTime the default is 0, so the elapsed time equals the
                    // whole current clock value.
                    long lastShown = PreferenceManager.getDefaultSharedPreferences(context).getLong("devShownTime", 0L);
                    // The shorter of the two intervals applies when shouldShowAds returns true.
                    if (System.currentTimeMillis() - lastShown > interval) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(R.string.devOptionsDetected);
                        builder.setPositiveButton(R.string.Ok, new CancelClickListener(17));
                        builder.setNegativeButton(R.string.dontAgain, new DevOptionsListener(context, 5));
                        builder.create().show();
                    }
                }
                return;
            }
            // Any code not listed above, negative or 29 and up, treats payload as AddMemeArgs and
            // refreshes the view before finishing the share.
            default: {
                ((GeneratorActivity) ((AddMemeArgs) payload).activity).refreshView();
                ((GeneratorActivity) ((AddMemeArgs) payload).activity).finishShare();
                return;
            }
        }
    }
}
