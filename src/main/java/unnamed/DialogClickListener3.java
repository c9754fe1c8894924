/*
 * One dialog click listener serves many dialogs. The constructor stores a kind code and a target
 * object, and onClick switches on the kind to a single handler method. Each handler casts the
 * target to the type its dialog was built with, so kind and target must be passed as a matching
 * pair or the cast throws ClassCastException. The handlers finish activities, restart into the
 * main screen, delete flagged files from lists, read a percent value, route a star rating, or
 * compose a feedback email. The rating handler builds a second dialog whose Send button is another
 * instance of this class, wired to the feedback handler.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.obletix.MemeGenerator.R;
import com.obletix.breakingnews.ui.BreakingNewsActivity02;
import com.obletix.collage.ui.CollageActivity;
import com.obletix.demotivateposter.ui.DemotivatePosterActivity;
import com.obletix.export.ui.ExportActivityEmpty;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.gif.ui.GifPreviewActivity;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.ShareToMemeGen;
import com.obletix.savedmemes.ui.SavedMemeViewActivity;
import com.obletix.sticker.StickerEraserActivity04;
import com.obletix.stickerV3.ui.StickerActivity03;
import com.obletix.ui.EffectsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {

    /**
     * Selects the handler in onClick: 0 to 27 map to named handlers, and any other value, negative
     * ones included, reaches sendFeedback.
     */
    public final int kind;
    /**
     * The object the chosen handler casts and acts on; the type it must have depends on kind.
     */
    public final Object target;

    public DialogClickListener3(Object obj, int x) {
        this.kind = x;
        this.target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(kind) {
            case 0:
                this.finishBreakingNews(dialog, which);
                return;
            case 1:
                this.confirmHolderDialog(dialog, which);
                return;
            case 2:
                this.finishCollage(dialog, which);
                return;
            case 3:
                this.deleteSelectedCustomMemes(dialog, which);
                return;
            case 4:
                this.finishDemotivatePoster(dialog, which);
                return;
            case 5:
                this.openWifiSettings(dialog, which);
                return;
            case 6:
                this.launchMain(dialog, which);
                return;
            case 7:
                this.deleteSelectedMemes(dialog, which);
                return;
            case 8:
                this.runEffectsCallback(dialog, which);
                return;
            case 9:
                this.finishExport(dialog, which);
                return;
            case 10:
                this.finishHolderActivity(dialog, which);
                return;
            case 11:
                this.cancelGifGeneration(dialog, which);
                return;
            case 12:
                this.finishGifTaskActivity(dialog, which);
                return;
            case 13:
                this.restartApp(dialog, which);
                return;
            case 14:
                this.reloadMemeSelectTabs(dialog, which);
                return;
            case 15:
                this.applyPercentInput(dialog, which);
                return;
            case 16:
                this.handleRating(dialog, which);
                return;
            case 17:
                this.deleteSelectedSavedMemes(dialog, which);
                return;
            case 18:
                this.deleteSelectedSavedMemeList(dialog, which);
                return;
            case 19:
                this.finishSavedMemeView(dialog, which);
                return;
            case 20:
                this.finishExportResult(dialog, which);
                return;
            case 21:
                this.finishSavedView(dialog, which);
                return;
            case 22:
                this.finishShareToCollage(dialog, which);
                return;
            case 23:
                this.finishShareActivity(dialog, which);
                return;
            case 24:
                this.finishShareToMemeGen(dialog, which);
                return;
            case 25:
                this.showFirstStickerPage(dialog, which);
                return;
            case 26:
                this.confirmStickerEraser(dialog, which);
                return;
            case 27:
                this.resetAndRestart(dialog, which);
                return;
            // An unexpected kind also lands here and fails at the cast unless the target is a
            // FeedbackForm.
            default:
                this.sendFeedback(dialog, which);
                return;
        }
    }

    /**
     * Queues the effects runnable, created with code 0, on the activity's UI thread instead of
     * running it inline.
     */
    public final void runEffectsCallback(DialogInterface dialog, int which) {
        EffectsActivity activity = (EffectsActivity) ((ActivityDialogHolder) this.target).activity;
        activity.runOnUiThread(new EffectDoneRunnable(activity, 0));
    }

    final void finishExport(DialogInterface dialog, int which) {
        ((ExportActivityEmpty) this.target).activity.finish();
    }

    /**
     * Stops GIF encoding by setting the encoder state to 0, then closes the progress dialog.
     */
    private void cancelGifGeneration(DialogInterface dialog, int which) {
        Log.i("GifGeneratorActivity", "onClick cancel");
        GifGeneratorActivity activity = (GifGeneratorActivity) this.target;
        activity.gifEncoder.state = 0;
        // The activity's lock makes the null check, dismiss and clear one step with respect to
        // other code that locks the activity. The state write above is not covered by this lock.
        // Clearing the field means a later call finds null and does nothing.
        synchronized (activity) {
            Dialog progressDialog = activity.progressDialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
                activity.progressDialog = null;
            }
        }
    }

    /**
     * Starts MainActivity from the preview's activity, then finishes that activity so it does not
     * stay on the back stack.
     */
    final void restartApp(DialogInterface dialog, int which) {
        Activity activity = ((GifPreviewActivity) this.target).activity;
        Log.i("ActivityHelper", "restartApp");
        Intent intent = new Intent(activity, MainActivity.class);
        // An existing MainActivity instance is
        // brought forward and the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Marks the tab activity as changed and saves its meme list through the cache. Only after that
     * does it queue a tab refresh (code 6) on the UI thread, so the refresh runs after the store.
     */
    final void reloadMemeSelectTabs(DialogInterface dialog, int which) {
        MemeSelectTabActivity activity = (MemeSelectTabActivity) ((ActivityDialogHolder) this.target).activity;
        activity.changed = true;
        activity.memeCache.store(activity.memes, activity);
        activity.runOnUiThread(new TabRefreshRunnable(activity, 6));
    }

    final void finishSavedMemeView(DialogInterface dialog, int which) {
        ((SavedMemeViewActivity) this.target).activity.finish();
    }

    /**
     * Shows the progress dialog first, then runs FragmentTask with code 2 on a new thread so the
     * UI thread is not blocked while it works.
     */
    final void deleteSelectedMemes(DialogInterface dialog, int which) {
        MemeListFragment fragment = (MemeListFragment) this.target;
        fragment.showProgressDialog();
        new Thread(new FragmentTask(fragment, 2)).start();
    }

    final void launchMain(DialogInterface dialog, int which) {
        ActivityUtils.launchMain((MainActivity) this.target);
    }

    /**
     * Opens the system Wi-Fi settings screen. Any exception, such as no activity handling that
     * action, is printed instead of crashing the click.
     */
    final void openWifiSettings(DialogInterface dialog, int which) {
        Activity activity = (EffectHost) this.target;

        try {
            activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each item whose duplicate flag is set. Its file is removed from disk, the item is
     * dropped from the fragment list, and the first entry with the same path is dropped from
     * Meme2.selectedMemes. With items A, B and C where A and C are flagged, both files go, only B
     * stays, and the adapter is notified once.
     */
    final void deleteSelectedCustomMemes(DialogInterface dialog, int which) {
        CustomMemeListFragment fragment = (CustomMemeListFragment) this.target;
        fragment.activity.getContentResolver();
        Iterator iterator = fragment.items.iterator();
        boolean deleted = false;

        while (iterator.hasNext()) {
            Meme2 meme = (Meme2) iterator.next();
            if (meme.duplicate) {
                new File(meme.filePath).delete();
                // Removing through the iterator keeps the loop valid; removing from the list
                // directly would make the next step throw ConcurrentModificationException.
                iterator.remove();
                // Also drop the deleted file from the shared selection list
                ArrayList selected = Meme2.selectedMemes;
                if (selected != null) {
                    Iterator selectedIterator = selected.iterator();
                    while (selectedIterator.hasNext()) {
                        String path = ((Meme2) selectedIterator.next()).filePath;
                        if (path != null && path.equals(meme.filePath)) {
                            selectedIterator.remove();
                            // Stops at the first path match, so each deleted file removes at most
                            // one shared entry, even if its path appears twice.
                            break;
                        }
                    }
                }
                deleted = true;
            }
        }

        // The adapter is notified only when something was removed. The empty view is refreshed in
        // every case, including an empty list.
        if (deleted) {
            fragment.adapter.notifyDataSetChanged();
        }

        fragment.updateEmptyView();
    }

    /**
     * Runs the host's confirm callback before dismissing the holder's dialog.
     */
    final void confirmHolderDialog(DialogInterface dialog, int which) {
        ConfirmDialogHolder holder = (ConfirmDialogHolder) this.target;
        holder.host.listener.onConfirm();
        holder.dialog.dismiss();
    }

    final void finishHolderActivity(DialogInterface dialog, int which) {
        ((ActivityHolder) this.target).host.activity.finish();
    }

    final void finishGifTaskActivity(DialogInterface dialog, int which) {
        ((GifTask) this.target).activity.activity.finish();
    }

    /**
     * Same deletion pass as deleteSelectedCustomMemes, but over the fragment's memes, and it syncs
     * the shared Meme2.memes list instead of the selection list.
     */
    final void deleteSelectedSavedMemeList(DialogInterface dialog, int which) {
        SavedMemeListFragment fragment = (SavedMemeListFragment) this.target;
        fragment.activity.getContentResolver();
        Iterator iterator = fragment.memes.iterator();
        boolean deleted = false;

        while (iterator.hasNext()) {
            Meme2 meme = (Meme2) iterator.next();
            if (meme.duplicate) {
                new File(meme.filePath).delete();
                iterator.remove();
                // Also drop the deleted file from the shared meme list
                ArrayList allMemes = Meme2.memes;
                if (allMemes != null) {
                    Iterator memesIterator = allMemes.iterator();
                    while (memesIterator.hasNext()) {
                        String path = ((Meme2) memesIterator.next()).filePath;
                        if (path != null && path.equals(meme.filePath)) {
                            memesIterator.remove();
                            break;
                        }
                    }
                }
                deleted = true;
            }
        }

        if (deleted) {
            fragment.adapter.notifyDataSetChanged();
        }

        fragment.updateEmptyView();
    }

    /**
     * Deletes the flagged files and removes them from memes; no shared list is touched here.
     */
    final void deleteSelectedSavedMemes(DialogInterface dialog, int which) {
        SavedMemesFragment fragment = (SavedMemesFragment) this.target;
        fragment.activity.getContentResolver();
        Iterator iterator = fragment.memes.iterator();
        boolean deleted = false;

        while (iterator.hasNext()) {
            Meme2 meme = (Meme2) iterator.next();
            if (meme.duplicate) {
                new File(meme.filePath).delete();
                iterator.remove();
                deleted = true;
            }
        }

        if (deleted) {
            // The visible list is rebuilt as a full copy of memes, so afterwards it holds exactly
            // the remaining memes in the same order, whatever it held before.
            fragment.visibleMemes.clear();
            fragment.visibleMemes.addAll(fragment.memes);
            fragment.gridAdapter.notifyDataSetChanged();
        }

        // The empty view and the combine button are refreshed even when nothing was deleted.
        fragment.updateEmptyView();
        fragment.updateCombineButton();
    }

    final void finishShareActivity(DialogInterface dialog, int which) {
        ((ShareActivityHolder) this.target).host.activity.finish();
    }

    final void finishShareToCollage(DialogInterface dialog, int which) {
        ((ShareToCollageTask) this.target).collage.activity.finish();
    }

    /**
     * Passes the typed number on only when it lies in 0 to 100. For example, "42" calls
     * onValue(42), while "150" or "-1" does nothing. Input such as "abc" or an empty field throws
     * NumberFormatException, which is caught and printed.
     */
    final void applyPercentInput(DialogInterface dialog, int which) {
        PercentInputHolder holder = (PercentInputHolder) this.target;

        try {
            int value = Integer.parseInt(((EditText) holder.input).getText().toString());
            if (value >= 0 && value <= 100) {
                ((Callback) holder.callback).onValue(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void finishSavedView(DialogInterface dialog, int which) {
        ((SavedViewHolder) this.target).host.activity.finish();
    }

    /**
     * Routes the stored rating. A rating of 3 or lower opens a feedback dialog, and anything
     * higher opens the store page; for example, 3 goes to feedback and 4 to the store.
     */
    final void handleRating(DialogInterface dialog, int which) {
        ViewState state = (ViewState) this.target;
        Activity activity = (Activity) state.target;
        int rating = state.count;
        if (rating <= 3) {
            FeedbackForm form = new FeedbackForm();
            form.mode = 0;
            form.activity = activity;
            form.rating = rating;
            AlertDialog feedbackDialog = new AlertDialog.Builder(activity).create();
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_user_feedback, null);
            feedbackDialog.setView(view);
            form.feedbackInput = (EditText) view.findViewById(R.id.etFeedback);
            String hint = activity.getString(R.string.pleaseTellUsHowWeCanImprove) + " "
                    + activity.getString(R.string.app_name);
            ((EditText) form.feedbackInput).setHint(hint);
            feedbackDialog.setTitle(R.string.tellUsMore);
            ((EditText) form.feedbackInput).addTextChangedListener(new TextLengthWatcher(form, feedbackDialog));
            // Kind 28 falls to the default case in onClick,
            // so Send runs sendFeedback with this form.
            feedbackDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.send), new DialogClickListener3(form, 28));
            feedbackDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new CancelClickListener(20));
            feedbackDialog.show();
            form.setDialog(feedbackDialog);
        } else {
            RateAppHelper.openStorePage(activity);
        }
    }

    final void finishShareToMemeGen(DialogInterface dialog, int which) {
        ((ShareToMemeGen) this.target).activity.finish();
    }

    /**
     * Follows two owner links from the runnable to reach the sticker activity, then moves its
     * pager back to the first page.
     */
    final void showFirstStickerPage(DialogInterface dialog, int which) {
        ((StickerActivity03) ((StickerEraserRunnable) ((StickerEraserRunnable) this.target).owner).owner).viewPager.setCurrentItem(0);
    }

    final void confirmStickerEraser(DialogInterface dialog, int which) {
        StickerEraserActivity04.onEraseConfirmed((StickerEraserActivity04) this.target);
    }

    /**
     * Resets the writer service before restarting from the activity held by the meme data.
     */
    final void resetAndRestart(DialogInterface dialog, int which) {
        MemeWriterService.reset();
        AppHelpers.restartApp(((MemeData) ((DelayedUiTask) this.target).data).activity);
    }

    /**
     * Closes the activity held by the export result object.
     */
    final void finishExportResult(DialogInterface dialog, int which) {
        ((ExportResultHolder) this.target).host.activity.finish();
    }

    final void finishCollage(DialogInterface dialog, int which) {
        ((CollageActivity) this.target).activity.finish();
    }

    final void finishDemotivatePoster(DialogInterface dialog, int which) {
        ((DemotivatePosterActivity) this.target).thisActivity.finish();
    }

    final void finishBreakingNews(DialogInterface dialog, int which) {
        ((BreakingNewsActivity02) this.target).activity.finish();
    }

    /**
     * Builds a feedback email from the form's rating and trimmed text, then offers it through a
     * chooser.
     */
    final void sendFeedback(DialogInterface dialog, int which) {
        FeedbackForm form = (FeedbackForm) this.target;
        Context context = (Activity) form.activity;
        String feedback = ((EditText) form.feedbackInput).getText().toString().trim();

        int rating = form.rating;
        // The product name takes one of three values: a non-free build keeps this first string, a
        // free build showing ads gets the second, and a free build without ads gets the third.
        String productName = "Meme Generator PRO for Android";
        if (AppHelpers.isFreeVersion(context)) {
            productName = "Meme Generator for Android";
            if (!AppHelpers.shouldShowAds(context)) {
                productName = "Meme Generator (PRO) for Android";
            }
        }

        StringBuilder subjectBuilder = new StringBuilder();
        // The subject is the product name, then " v", then the version name.
        String subject = subjectBuilder.append(productName).append(" v").append(AppInfo.getVersionName(context)).toString();
        // For rating 2 and the text "slow", the body reads "Rating: 2", a newline, "Feedback:", a
        // newline, then "slow".
        String body = "Rating: " + rating + '\n' + "Feedback:" + '\n' + feedback;
        // SENDTO with a bare mailto: URI limits matches to email apps; recipients, subject and
        // body travel as extras.
        Intent intent = new Intent("android.intent.action.SENDTO");
        Uri uri = Uri.parse("mailto:");
        intent.setData(uri);
        String[] recipients = new String[]{"feedback@mail.example"};
        intent.putExtra("android.intent.extra.EMAIL", recipients);
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", body);
        // A chooser with a null title lets the user pick the mail app on each send.
        Intent chooser = Intent.createChooser(intent, null);
        context.startActivity(chooser);
    }
}
