/*
 * Runs one of many small jobs picked by an integer action code, with the target object cast to
 * whatever type that code expects. The loading codes (2, 4, 5) sleep briefly, build a meme list by
 * tab type, append placeholder items and then hand the list to the UI thread. Code 4 does this by
 * posting a new ActionRunnable with code 3 that wraps itself, and code 3 unwraps it to reach the
 * same fragment. Code 11 fetches search results over HTTPS and reports success or failure to a
 * listener. The remaining codes update progress dialogs, toasts, permission prompts, purchase
 * flags and saved-meme grids directly, so the caller decides which thread they run on.
 */
package unnamed;

import android.app.Application;
import android.app.ProgressDialog;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.obletix.MemeGenerator.R;
import com.obletix.ads.ui.MgSubPromoActivity;
import com.obletix.localmemes.MemeSelectTabActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.SettingsActivity2;
import com.obletix.pixabay.ui.PixabaySearchActivity;
import com.obletix.savedmemes.ui.SavedMemeViewActivity;
import com.obletix.ui.ShareSaveBorderActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

/**
 * Each instance carries one action code and one target. The same class serves as a background job
 * and as a UI-thread callback, depending on the code.
 */
public final class ActionRunnable implements Runnable {

    /**
     * Its runtime type must match what the chosen case casts it to, or run() throws
     * ClassCastException. For example, code 3 needs another ActionRunnable whose own target is a
     * MemeListFragment2.
     */
    public final Object target;
    /**
     * Selects the switch branch in run(). Codes 0 to 28 have their own cases, and any other value
     * falls through to the default share branch.
     */
    public final int action;

    /**
     * The argument order is target first, but the fields are assigned in the opposite order. Both
     * are final, so nothing changes after construction.
     */
    public ActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case casts target itself and uses no shared state beyond the fields of the objects
        // it reaches through that cast.
        switch (action) {
            // Custom meme failure path: close the progress dialog before showing the not-added
            // toast, so the message is not hidden behind it.
            case 0: {
                MainActivity mainActivity = ((MainActivityRef) target).activity;
                mainActivity.dismissProgress();
                ActivityUtils.showToast(mainActivity.context, mainActivity.getString(R.string.customMemeNotAdded));
                break;
            }
            // Custom meme success path: the holder's activity, path and int[] results are cast
            // back to their concrete types and passed on after the dialog is dismissed.
            case 1: {
                AddMemeArgs args = (AddMemeArgs) target;
                ((MainActivity) args.activity).dismissProgress();
                ((MainActivity) args.activity).handleCustomMeme((String) args.path, (int[]) args.results);
                break;
            }
            // Background loader for a meme grid. It builds a fresh list, then hands it to the UI
            // thread instead of touching the fragment's adapter from this thread.
            case 2: {
                MemeGridFragment fragment = (MemeGridFragment) target;
                try {
                    // The short pause is not required for correctness. An interrupt is only
                    // printed and loading carries on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ArrayList<MemeItem> backgroundLoadResults = new ArrayList<>();

                // The type string picks the source. A type that matches none of the six strings
                // leaves the list empty apart from the four placeholders added below.
                if (fragment.type.equals("ALL")) {
                    ArrayList<MemeItem> loadedMemes = MemeItem.loadAll(fragment.activity);
                    if (loadedMemes != null) {
                        backgroundLoadResults.addAll(loadedMemes);
                    } else {
                        AppHelpers.restartApp(fragment.activity);
                    }
                } else if (fragment.type.equals("NEW")) {
                    Application application = fragment.activity.getApplication();
                    // loadAll is called with its result ignored, and newMemes is read again
                    // afterwards. So the NEW list comes from that static field, and if it is still
                    // null the app is restarted instead of showing a partial list.
                    if (MemeItem.newMemes == null) {
                        MemeItem.loadAll(application);
                    }

                    if (MemeItem.newMemes != null) {
                        backgroundLoadResults.addAll(MemeItem.newMemes);
                    } else {
                        AppHelpers.restartApp(fragment.activity);
                    }
                } else if (fragment.type.equals("POPULAR")) {
                    ArrayList<MemeItem> loadedMemes = MemeItem.loadPopular(fragment.activity.getApplication());
                    if (loadedMemes != null) {
                        backgroundLoadResults.addAll(loadedMemes);
                    } else {
                        AppHelpers.restartApp(fragment.activity);
                    }
                } else if (fragment.type.equals("FAVORITE")) {
                    ArrayList<MemeItem> loadedMemes = MemeItem.loadFavorites(fragment.activity.getApplication());
                    // The list was created empty just above, so this branch ends up holding
                    // exactly the favorites.
                    backgroundLoadResults.clear();
                    backgroundLoadResults.addAll(loadedMemes);
                } else if (fragment.type.equals("RANDOM")) {
                    ArrayList<MemeItem> loadedMemes = MemeItem.loadRandom(fragment.activity.getApplication());
                    backgroundLoadResults.addAll(loadedMemes);
                } else if (fragment.type.equals("SEARCH")) {
                    // Search runs over the full meme list. The items are widened to ListItem for
                    // searchItems, and only MemeItem results are kept, so any other ListItem kinds
                    // it returns are dropped.
                    ArrayList<MemeItem> loadedMemes = MemeItem.loadAll(fragment.activity);
                    if (loadedMemes != null) {
                        ArrayList<ListItem> itemsToSearch = new ArrayList<>();
                        itemsToSearch.addAll(loadedMemes);
                        ArrayList<ListItem> results = WriteHelpers.searchItems(fragment.search, itemsToSearch);
                        ArrayList searchResults = new ArrayList();
                        for (ListItem item : results) {
                            if (item instanceof MemeItem) {
                                searchResults.add((MemeItem) item);
                            }
                        }
                        backgroundLoadResults.addAll(searchResults);
                    } else {
                        AppHelpers.restartApp(fragment.activity);
                    }
                }

                // Only picker grids get a promo entry, and only when the stored index is positive.
                // An index of 0 or below means no promo is inserted.
                if (fragment.isPicker) {
                    int promoIndex = AppPrefs.getPromoIndex(fragment.activity);
                    if (promoIndex > 0) {
                        AppPrefs.insertPromo(promoIndex, backgroundLoadResults);
                    }
                }

                // empty placeholder items at the end of the grid
                for (int i = 0; i < 4; i++) {
                    // Four items built with empty strings and index -3 pad the end of the grid
                    // after the real items and any promo.
                    MemeItem item = new MemeItem("", null, "", -3);
                    backgroundLoadResults.add(item);
                }

                // The results and this runnable go to TaskRunner code 4 on the UI thread, which is
                // where the list is applied to the grid.
                fragment.activity.runOnUiThread(new TaskRunner(4, this, backgroundLoadResults));
                break;
            }
            // The UI half of code 4. Its target is the code-4 ActionRunnable, so the fragment is
            // reached through that runnable's own target.
            case 3: {
                MemeListFragment2 fragment = (MemeListFragment2) ((ActionRunnable) target).target;
                fragment.memes.clear();
                fragment.memes.addAll(fragment.searchResults);
                fragment.adapter.notifyDataSetChanged();
                // The loading flag is cleared only after the adapter has been told about the new
                // contents.
                fragment.loading = false;
                if (fragment.memes != null) {
                    // Code 4 always appends one placeholder, so a list holding only that item
                    // counts as empty. For example, 0 results plus 1 placeholder gives size 1, and
                    // the empty layout is shown.
                    if (fragment.memes.size() <= 1) {
                        fragment.emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragment.emptyLayout.setVisibility(View.GONE);
                    }
                }
                break;
            }
            // Background loader for the list fragment. Unlike code 2, it fills the fragment's
            // shared searchResults list in place, so code 3 must copy that list into memes on the
            // UI thread.
            case 4: {
                MemeListFragment2 fragment = (MemeListFragment2) target;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // searchResults is cleared first, so entries from a previous run never mix with
                // the new ones.
                fragment.searchResults.clear();

                if (fragment.listType.equals("ALL")) {
                    ArrayList<MemeItem> memeItems = MemeItem.loadAll(fragment.activity);
                    if (memeItems != null) {
                        fragment.searchResults.addAll(memeItems);
                    } else {
                        AppHelpers.restartApp(fragment.activity);
                    }
                } else if (fragment.listType.equals("NEW")) {
                    Application application = fragment.activity.getApplication();
                    if (MemeItem.newMemes == null) {
                        MemeItem.loadAll(application);
                    }
                    fragment.searchResults.addAll(MemeItem.newMemes);
                } else if (fragment.listType.equals("POPULAR")) {
                    ArrayList<MemeItem> memeItems = MemeItem.loadPopular(fragment.activity.getApplication());
                    fragment.searchResults.addAll(memeItems);
                } else if (fragment.listType.equals("FAVORITE")) {
                    ArrayList<MemeItem> loadedMemes = MemeItem.loadFavorites(fragment.activity.getApplication());
                    fragment.searchResults.addAll(loadedMemes);
                } else if (fragment.listType.equals("RANDOM")) {
                    ArrayList<MemeItem> loadedMemes = MemeItem.loadRandom(fragment.activity.getApplication());
                    fragment.searchResults.addAll(loadedMemes);
                } else if (fragment.listType.equals("SEARCH")) {
                    ArrayList<MemeItem> loadedMemes = MemeItem.loadAll(fragment.activity);

                    ArrayList<ListItem> itemsToSearch = new ArrayList<>();
                    itemsToSearch.addAll(loadedMemes);
                    ArrayList<ListItem> results = WriteHelpers.searchItems(fragment.searchQuery, itemsToSearch);
                    ArrayList searchResults = new ArrayList();
                    for (ListItem element : results) {
                        if (element instanceof MemeItem) {
                            searchResults.add((MemeItem) element);
                        }
                    }
                    fragment.searchResults.addAll(searchResults);
                }

                // Here the promo slot depends on proUser and uses getPromoSlot rather than the
                // picker flag and getPromoIndex used in code 2. It is only inserted when the slot
                // is positive.
                if (fragment.proUser) {
                    int promoIndex = AppPrefs.getPromoSlot(fragment.activity);
                    if (promoIndex > 0) {
                        AppPrefs.insertPromo(promoIndex, fragment.searchResults);
                    }
                }

                // A single trailing placeholder, which code 3's size check of at most 1 relies on.
                MemeItem itemx = new MemeItem("", null, "", -3);
                fragment.searchResults.add(itemx);
                // Wrapping this runnable as the target of code 3 is how the UI step finds the same
                // fragment.
                fragment.activity.runOnUiThread(new ActionRunnable(this, 3));
                break;
            }
            // Loader for the selection grid. The type is an int here: 0 all, 1 new, 2 popular, 3
            // favorites, 4 random, 100 search. Any other value posts an empty list, and no
            // placeholders are added.
            case 5: {
                MemeSelectGridFragment fragm = (MemeSelectGridFragment) target;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                ArrayList<MemeItem> memes = new ArrayList<>();
                // The branches mirror the string types of code 2 but skip its null checks and
                // restart fallback.
                switch (fragm.type) {
                    case 0:
                        memes.addAll(MemeItem.loadAll(fragm.activity));
                        break;
                    case 1:
                        Application application = fragm.activity.getApplication();
                        if (MemeItem.newMemes == null) {
                            MemeItem.loadAll(application);
                        }
                        memes.addAll(MemeItem.newMemes);
                        break;
                    case 2:
                        memes.addAll(MemeItem.loadPopular(fragm.activity.getApplication()));
                        break;
                    case 3:
                        ArrayList<MemeItem> loadedMemes2 = MemeItem.loadFavorites(fragm.activity.getApplication());
                        memes.clear();
                        memes.addAll(loadedMemes2);
                        break;
                    case 4:
                        memes.addAll(MemeItem.loadRandom(fragm.activity.getApplication()));
                        break;
                    // Search uses the fragment's search text and keeps only the MemeItem hits, the
                    // same filtering as in codes 2 and 4.
                    case 100:
                        ArrayList<MemeItem> loadedMemes = MemeItem.loadAll(fragm.activity);
                        ArrayList<ListItem> itemsToSearch = new ArrayList<>();
                        itemsToSearch.addAll(loadedMemes);
                        ArrayList<ListItem> results = WriteHelpers.searchItems(fragm.search, itemsToSearch);
                        ArrayList searchResults = new ArrayList();
                        for (ListItem item : results) {
                            if (item instanceof MemeItem) {
                                searchResults.add((MemeItem) item);
                            }
                        }
                        memes.addAll(searchResults);
                        break;
                }
                // TaskRunner code 5 receives this runnable and the list on the UI thread to apply
                // it to the grid.
                fragm.activity.runOnUiThread(new TaskRunner(5, this, memes));
                break;
            }
            // Shows a download progress dialog and stores it on the activity so it can be
            // dismissed later. The false and true arguments mean the dialog is not indeterminate
            // and can be cancelled by the user.
            case 6: {
                MemeSelectTabActivity memeSelectTabActivity = (MemeSelectTabActivity) target;
                memeSelectTabActivity.progressDialog = ProgressDialog.show(memeSelectTabActivity.activity, memeSelectTabActivity.getString(R.string.pleaseWait), memeSelectTabActivity.getString(R.string.downloadingMeme), false, true);
                // Cancelling the dialog routes to DialogCancelListener code 6 with this runnable,
                // so the cancel handler can reach the same activity.
                memeSelectTabActivity.progressDialog.setOnCancelListener(new DialogCancelListener(this, 6));
                break;
            }
            // Logs which meme tab was selected, after a 200 ms delay. The delay, the cast and the
            // logging all sit inside one catch-all, so any failure is printed and skipped.
            case 7: {
                TabSelectTracker tabSelectTracker = (TabSelectTracker) target;
                try {
                    // If this sleep is interrupted, the catch skips both the event and the reset
                    // of tracked below.
                    Thread.sleep(200);
                    MainActivity activity = ((MainActivity) tabSelectTracker.activity);
                    String analyticsEventName = null;
                    switch (tabSelectTracker.tabIndex) {
                        case 0:
                            analyticsEventName = "Categories";
                            break;
                        case 1:
                            analyticsEventName = "All";
                            break;
                        case 2:
                            analyticsEventName = "New";
                            break;
                        case 3:
                            analyticsEventName = "Popular";
                            break;
                        case 4:
                            analyticsEventName = "Favorite";
                            break;
                        case 5:
                            analyticsEventName = "Random";
                            break;
                    }
                    // Tab indexes 0 to 5 map to names. Any other index leaves the name null,
                    // TextUtils.isEmpty(null) is true, and no event is sent. For example, tabIndex
                    // 3 logs MemeTabSelect with item Popular.
                    if (!TextUtils.isEmpty(analyticsEventName)) {
                        CompatUtils2.logEventWithStringParam(CompatUtils2.getAnalyticsInstance(tabSelectTracker.activity), "MemeTabSelect", "item", analyticsEventName);
                    }
                    // tracked is cleared only after a successful run, so a failed attempt leaves
                    // the flag as it was.
                    tabSelectTracker.tracked = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // A purchase restore succeeded. The dialog is dismissed and the screen refreshed
            // before the toast, and the global effectivePurchase flag is set before the activity
            // finishes.
            case 8: {
                MgSubPromoActivity mgSubPromoActivity = ((PurchaseHolder) target).activity;
                mgSubPromoActivity.dismissProgress();
                mgSubPromoActivity.refreshState();

                Toast.makeText(mgSubPromoActivity.context, R.string.subscriptionRestored, Toast.LENGTH_LONG).show();
                // This static flag is what other code can read to treat the user as having a
                // purchase for the rest of the process.
                AppPrefs.effectivePurchase = true;
                mgSubPromoActivity.finish();
                CompatUtils2.logEvent(mgSubPromoActivity.analytics, "SubManualRestore");
                break;
            }
            // The purchase-clear counterpart of code 8. Unlike code 8, it leaves effectivePurchase
            // untouched and logs no event.
            case 9: {
                MgSubPromoActivity mgSubPromoActivity = ((PurchaseClearHolder) target).activity;
                mgSubPromoActivity.dismissProgress();
                mgSubPromoActivity.refreshState();

                Toast.makeText(mgSubPromoActivity.context, "Purchases cleared", Toast.LENGTH_LONG).show();
                mgSubPromoActivity.finish();
                break;
            }
            // The news template refreshes after a 200 ms pause. An interrupt is only printed, and
            // refresh still runs.
            case 10:
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((NewsTemplate) target).refresh();
                break;
            // Performs one search request and reports the outcome to the listener through
            // DispatchRunnable3 codes: 1 for success, 2 for an IOException and 3 for any other
            // exception.
            case 11: {
                PixabaySearchTask searchTask = (PixabaySearchTask) target;
                try {
                    // The attempt counter is raised before the URL is built, so buildUrl sees the
                    // count that includes this attempt.
                    searchTask.attempts++;
                    String urlToLoad = PixabaySearchTask.buildUrl(searchTask);
                    Log.i("PixabaySearch", "urlToLoad: " + urlToLoad);

                    URL url = new URL(urlToLoad);
                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    // Read timeout of 10000 ms, that is 10 seconds per blocking read. No connect
                    // timeout is set here.
                    connection.setReadTimeout(10000);
                    StringBuffer result = new StringBuffer(8192);
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        try {
                            String line;
                            // Each line is appended with a trailing newline, so the JSON text
                            // keeps its line breaks. The nested finally blocks close the reader
                            // before the connection is disconnected, even when reading fails.
                            while ((line = reader.readLine()) != null) {
                                result.append(line);
                                result.append("\n");
                            }
                        } finally {
                            reader.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    String json = result.toString();
                    // Parsed results are appended, not assigned, so searchTask.results accumulates
                    // across successive requests.
                    ArrayList downloads = PixabaySearchTask.parseResults(searchTask, json);
                    searchTask.results.addAll(downloads);
                    MultiDelegate listener = searchTask.listener;
                    if (listener != null) {
                        PixabaySearchActivity activity = ((PixabaySearchActivity) listener.delegate);
                        // Code 1 signals success. The activity's dispatch method decides where the
                        // callback runs.
                        DispatchRunnable3 callback = new DispatchRunnable3(listener, 1, 18);
                        int i = PixabaySearchActivity.PAGE_SIZE;
                        activity.dispatch(callback);
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                    MultiDelegate listener = searchTask.listener;
                    if (listener != null) {
                        PixabaySearchActivity activity = ((PixabaySearchActivity) listener.delegate);
                        DispatchRunnable3 callback = new DispatchRunnable3(listener, 2, 18);
                        int i = PixabaySearchActivity.PAGE_SIZE;
                        activity.dispatch(callback);
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                    MultiDelegate listener = searchTask.listener;
                    if (listener != null) {
                        PixabaySearchActivity activity = ((PixabaySearchActivity) listener.delegate);
                        DispatchRunnable3 callback = new DispatchRunnable3(listener, 3, 18);
                        int i = PixabaySearchActivity.PAGE_SIZE;
                        activity.dispatch(callback);
                    }
                }
                // Reached after success and after both catch branches, so searching is reset
                // whichever way the request ended.
                searchTask.searching = false;
                break;
            }

            // Asks the search activity to redraw its results, presumably after code 11 has added
            // new ones.
            case 12: {
                PixabaySearchActivity pixabaySearchActivity = ((PixabaySearchRef) target).activity;
                int i = PixabaySearchActivity.PAGE_SIZE;
                pixabaySearchActivity.refreshResults();
                break;
            }
            // Starts the queue's worker and passes the queue itself as the argument.
            case 13: {
                DownloadQueue queue = (DownloadQueue) target;
                queue.worker.start(queue);
                break;
            }
            // Applies freshly loaded saved memes to the grid. Any exception in this block is
            // caught and ignored, so this callback never throws.
            case 14: {
                SavedMemesFragment memesFragment = ((SavedMemesHolder) target).fragment;
                Log.i("SavedGridFragment", "backgroundLoadCallBack");
                try {
                    // A null list signals a failed load, which is handled in the else branch with
                    // a centered toast.
                    if (memesFragment.memes != null) {
                        if (!memesFragment.viewDestroyed) {
                            // The four placeholders, with index -3 and an empty path, are appended
                            // to memes itself. So memes is expected to be freshly loaded before
                            // each call, or the padding accumulates.
                            for (int i2 = 0; i2 < 4; i2++) {
                                Meme2 memeItem = new Meme2();
                                memeItem.index = -3;
                                memeItem.path = "";
                                memesFragment.memes.add(memeItem);
                            }
                            // visibleMemes is refilled with the padded list before the adapter is
                            // notified. Nothing is applied once the view is destroyed.
                            memesFragment.visibleMemes.clear();
                            memesFragment.visibleMemes.addAll(memesFragment.memes);
                            memesFragment.gridAdapter.notifyDataSetChanged();
                            memesFragment.updateEmptyView();
                            if (memesFragment.loadingDialog != null) {
                                memesFragment.loadingDialog.dismiss();
                            }
                        }
                    } else {
                        // The loading dialog is dismissed on failure as well, so it is never left
                        // showing.
                        if (memesFragment.loadingDialog != null) {
                            memesFragment.loadingDialog.dismiss();
                        }
                        Toast toast = Toast.makeText(memesFragment.activity, memesFragment.getString(R.string.somethingWrong), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    // Runs on every path except an exception, so the empty view matches the final
                    // list state.
                    memesFragment.updateEmptyView();
                } catch (Exception e6) {
                }
                break;
            }
            // Reloads saved memes through a generic callback, whose owner must be a
            // SavedMemesFragment.
            case 15: {
                FragmentCallback fragmentCallback = (FragmentCallback) target;
                SavedMemesFragment savedMemesFragment = (SavedMemesFragment) fragmentCallback.owner;
                savedMemesFragment.loadMemes();
                break;
            }
            // Reloads the memes and swaps the permission notice for the grid.
            case 16: {
                SavedMemesHolder savedMemesHolder4 = (SavedMemesHolder) target;
                SavedMemesFragment savedMemesFragment4 = savedMemesHolder4.fragment;
                savedMemesFragment4.loadMemes();
                savedMemesFragment4.gridView.setVisibility(View.VISIBLE);
                savedMemesFragment4.permissionMissingView.setVisibility(View.GONE);
                break;
            }
            // Storage permission prompt for the saved or custom memes screen. The notice text
            // depends on savedMode.
            case 17: {
                SavedMemesHolder savedMemesHolder5 = (SavedMemesHolder) target;
                SavedMemesFragment savedMemesFragment5 = savedMemesHolder5.fragment;

                String notice = "";
                if (savedMemesFragment5.savedMode) {
                    notice = savedMemesFragment5.activity.getString(R.string.storagePermissionSavedMemes);
                } else {
                    notice = savedMemesFragment5.activity.getString(R.string.storagePermissionCustomMemes);
                }

                // When hasPermission is true, only the message is shown. Otherwise the permission
                // is requested with RetryCallback code 29, which holds this runnable so the retry
                // can reach the same holder.
                if (PermissionUtils.hasPermission(savedMemesFragment5.activity)) {
                    PermissionUtils.showMessage(savedMemesFragment5.activity, notice, false);
                } else {
                    PermissionUtils.requestPermission(savedMemesFragment5.activity, notice, new RetryCallback(this, 29));
                }
                break;
            }
            // The list-view version of code 16: reload, then show the list and hide the permission
            // view.
            case 18: {
                SavedMemeListHolder savedMemeListHolder = (SavedMemeListHolder) target;
                SavedMemeListFragment savedMemeListFragment3 = savedMemeListHolder.fragment;
                savedMemeListFragment3.loadMemes();
                savedMemeListFragment3.listView.setVisibility(View.VISIBLE);
                savedMemeListFragment3.permissionView.setVisibility(View.GONE);
                break;
            }
            // The list-view version of code 17. It always uses the saved-memes notice and answers
            // through PermissionCallback code 0.
            case 19: {
                SavedMemeListHolder savedMemeListHolder = (SavedMemeListHolder) target;
                SavedMemeListFragment savedMemeListFragment3 = savedMemeListHolder.fragment;
                if (PermissionUtils.hasPermission(savedMemeListFragment3.activity)) {
                    PermissionUtils.showMessage(savedMemeListFragment3.activity, savedMemeListFragment3.getString(R.string.storagePermissionSavedMemes), false);
                } else {
                    PermissionUtils.requestPermission(savedMemeListFragment3.activity, savedMemeListFragment3.getString(R.string.storagePermissionSavedMemes), new PermissionCallback(this, 0));
                }
                break;
            }
            // A generic callback whose owner must be a SavedMemeListFragment triggers a reload.
            case 20:
                ((SavedMemeListFragment) ((CallbackAdapter) target).owner).loadMemes();
                break;
            // Saving a meme failed: close the progress dialog, then show the cannot-save toast.
            case 21: {
                SavedMemeTask memeResultTask = (SavedMemeTask) target;
                SavedMemeViewActivity savedMemeViewActivity = memeResultTask.activity;
                boolean flagSave = SavedMemeViewActivity.FLAG_SAVE;
                savedMemeViewActivity.dismissProgress();
                ActivityUtils.showToast(savedMemeViewActivity.context, savedMemeViewActivity.getString(R.string.cantSave02));
                break;
            }
            // Shares the current image of the saved-meme viewer.
            case 22: {
                SavedMemeTask memeResultTask = (SavedMemeTask) target;
                SavedMemeViewActivity savedMemeViewActivity = memeResultTask.activity;
                boolean flagSave = SavedMemeViewActivity.FLAG_SAVE;
                savedMemeViewActivity.shareImage();
                break;
            }
            // Same permission pattern as code 19, but the request is made with a null callback, so
            // nothing is run here after the user answers.
            case 23: {
                SavedMemeTask memeResultTask = (SavedMemeTask) target;
                SavedMemeViewActivity savedMemeViewActivity = memeResultTask.activity;
                if (PermissionUtils.hasPermission(savedMemeViewActivity.context)) {
                    PermissionUtils.showMessage(savedMemeViewActivity.context, savedMemeViewActivity.getString(R.string.storagePermissionSaveShare), false);
                } else {
                    PermissionUtils.requestPermission(savedMemeViewActivity.context, savedMemeViewActivity.getString(R.string.storagePermissionSaveShare), null);
                }
                break;
            }
            // Shows the export permission message on the settings screen without requesting
            // anything.
            case 24: {
                SettingsTask settingsTask = (SettingsTask) target;
                SettingsActivity2 settingsActivity2 = settingsTask.activity;
                PermissionUtils.showMessage(settingsActivity2.context, settingsActivity2.getString(R.string.storagePermissionExport), false);
                break;
            }
            // Export finished. SettingsTask code 4 is posted to the UI thread before the toast
            // naming the sticker folder is shown.
            case 25: {
                SettingsTask settingsTask = (SettingsTask) target;
                SettingsActivity2 settingsActivity2 = settingsTask.activity;
                int i4 = SettingsActivity2.REQUEST_CODE;
                settingsActivity2.runOnUiThread(new SettingsTask(settingsActivity2, 4));
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The path is the public Pictures directory plus /Memes/Backup Stickers/, with a
                // trailing slash, and it is used only in the message text.
                final String stickerDir = directory.getAbsolutePath() + "/Memes/Backup Stickers/";
                String stickerExportMessage = settingsActivity2.getString(R.string.stickersExportedTo) + " " + stickerDir;
                Toast toast2 = Toast.makeText(settingsActivity2.context, stickerExportMessage, Toast.LENGTH_LONG);
                toast2.setGravity(Gravity.CENTER, 0, 0);
                toast2.show();
                break;
            }
            // Clears the purchase state on the settings screen. It posts SettingsTask code 3,
            // resets purchased, shows a toast and then finishes the activity.
            case 26: {
                ObjectAdapter2 settingsAdapter2 = (ObjectAdapter2) target;
                SettingsActivity2 stickerSettingsActivity4 = (SettingsActivity2) settingsAdapter2.target;
                stickerSettingsActivity4.post(new SettingsTask(stickerSettingsActivity4, 3));
                SettingsActivity2 stickerSettingsActivity5 = (SettingsActivity2) settingsAdapter2.target;
                // The write to purchased is made while holding the activity's own monitor, so any
                // code that reads it under the same lock sees a consistent value.
                synchronized (stickerSettingsActivity5) {
                    stickerSettingsActivity5.purchased = false;
                }

                Toast.makeText(((SettingsActivity2) settingsAdapter2.target).context, "Purchases cleared", Toast.LENGTH_LONG).show();
                ((SettingsActivity2) settingsAdapter2.target).finish();
                break;
            }
            // Starts an export. prepareExport runs first on the current thread, and only then does
            // the new thread run SettingsTask code 1.
            case 27: {
                SettingsTask settingsTask = (SettingsTask) target;
                SettingsActivity2 settingsActivity2 = settingsTask.activity;
                int i5 = SettingsActivity2.REQUEST_CODE;
                settingsActivity2.prepareExport();
                new Thread(new SettingsTask(settingsActivity2, 1)).start();
                break;
            }
            // Saving a bordered image failed: dismiss the progress dialog, then show a centered
            // error toast.
            case 28: {
                BitmapSaveTask borderTask = (BitmapSaveTask) target;
                ShareSaveBorderActivity borderActivity = borderTask.activity;
                borderActivity.dismissProgress();
                Toast toast3 = Toast.makeText(borderActivity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
                toast3.setGravity(Gravity.CENTER, 0, 0);
                toast3.show();
                break;
            }
            // Every action code outside 0 to 28 ends here. The target must be a BitmapSaveTask,
            // and the bordered image is shared.
            default: {
                BitmapSaveTask borderTask2 = (BitmapSaveTask) target;
                ShareSaveBorderActivity borderActivity2 = borderTask2.activity;
                int i6 = ShareSaveBorderActivity.REQUEST_CODE;
                borderActivity2.shareImage();
                break;
            }
        }
    }

    /**
     * Used for the export completion path. The action is fixed at 25 and the list argument is
     * ignored, so target must be the SettingsTask that case 25 casts.
     */
    public ActionRunnable(SettingsTask target, ArrayList list) {
        action = 25;
        this.target = target;
    }

}
