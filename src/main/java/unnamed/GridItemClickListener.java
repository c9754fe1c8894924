/*
 * Dispatches every grid or list item click to one of fifteen behaviours, chosen by an integer
 * action code. The same listener shape serves colour presets, selectors, favourite stars,
 * saved-meme tiles, effect thumbnails and preset deletion. The target object is cast to a
 * different type in each branch, so the target passed to a constructor must match its action or
 * the cast throws ClassCastException. Position indexes the target's arrays or lists and must be in
 * range. The three favourite branches also mark the shared TabSelectTracker.dirtyTabs flags.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.MemeGenerator.R;
import com.obletix.categories.ui.CategoryActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.ui.EffectsActivity;
import com.obletix.view.ColorRoundedRectView;

import java.io.File;
import java.util.List;

public final class GridItemClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. Codes 0–13 have their own cases, and any other value
     * falls to the delete-preset default.
     */
    public final int action;
    public final Object target;
    public final int position;

    /**
     * The extra argument is ignored, and the adapter becomes the target.
     */
    public GridItemClickListener(ArrayAdapter adapter, int position, Object extra, int action) {
        this.action = action;
        this.target = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        boolean[] dirtyTabs = TabSelectTracker.dirtyTabs;
        // Shared counter for the dirtyTabs loops and the search in case 11. Each branch uses it
        // from zero at most once.
        int i = 0;
        int position = this.position;
        Object target = this.target;
        switch (action) {
            case 0: {
                Object[] params = new Object[1];
                ColorPickerPanel panel = (ColorPickerPanel) target;
                panel.resetFocus();
                int innerColor = panel.presetViews[position].getInnerColor();
                panel.selectedColorView.setInnerColor(innerColor);
                panel.pickerView.setColor(innerColor);
                // Drops the alpha byte before formatting. For example, 0xFF00FF00 & 0xFFFFFF gives
                // 0x00FF00, which formats as "#00FF00".
                params[0] = innerColor & 0xffffff;
                String hex = String.format("#%06X", params);
                panel.hexInput.setText(hex);
                return;
            }

            // Same colour-preset flow as case 0, but the colour goes to onColorSelected instead of
            // a hex text field.
            case 1: {
                ColorFragment fragment = (ColorFragment) target;
                fragment.resetFocus();
                int innerColor = fragment.presetViews[position].getInnerColor();
                fragment.selectedColorView.setInnerColor(innerColor);
                fragment.pickerView.setColor(innerColor);
                fragment.onColorSelected(innerColor);
                return;
            }

            case 2: {
                ItemSelector selector = (ItemSelector) target;
                selector.selectedIndex = position;
                selector.updateSelection(position);
                return;
            }

            case 3: {
                Log.i("MemeGridAdapter", "favButtonGrid.onClick");
                ImageView button = (ImageView) v;
                CategoryGridAdapter adapter = (CategoryGridAdapter) target;
                List items = adapter.items;
                Context context = adapter.context;
                MemeItem item = (MemeItem) items.get(position);
                CategoryActivity activity = (CategoryActivity) adapter.callback.host;
                // The star icon reflects the boolean returned by toggleFavorite, using the on icon
                // when it returns true.
                if (activity.toggleFavorite((MemeItem) activity.memes.get(position))) {
                    button.setImageDrawable(context.getResources().getDrawable(adapter.starOnIcon));
                } else {
                    button.setImageDrawable(context.getResources().getDrawable(adapter.starOffIcon));
                }
                // Flags tab indices 0 to 5 as dirty, so the shared array must hold at least six
                // entries.
                for (; i < 6; i++) {
                    dirtyTabs[i] = true;
                }
                return;
            }

            case 4: {
                PickerState picker = (PickerState) target;
                picker.selectedIndex = position;
                // The index is stored before notifyDataSetChanged, so the redraw sees the new
                // selection before the listener is told.
                picker.adapter.notifyDataSetChanged();
                picker.listener.onItemSelected(position);
                return;
            }

            case 5: {
                ColorDialogState state = (ColorDialogState) target;
                state.resetFocus();
                int innerColor = ((ColorRoundedRectView[]) state.presetViews)[position].getInnerColor();
                ((ColorRoundedRectView) state.selectedColorView).setInnerColor(innerColor);
                ((ColorPickerView) state.pickerView).setColor(innerColor);
                state.onColorSelected(innerColor);
                return;
            }

            case 6: {
                ColorPickerFragment fragment = (ColorPickerFragment) target;
                // Moving focus off the hex field is best-effort. A failure is printed and the
                // colour update still runs.
                try {
                    fragment.hexInput.clearFocus();
                    fragment.focusSink.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Object[] params = new Object[1];
                int innerColor = fragment.presetViews[position].getInnerColor();
                fragment.selectedColorView.setInnerColor(innerColor);
                fragment.pickerView.setColor(innerColor);
                params[0] = innerColor & 0xffffff;
                String hex = String.format("#%06X", params);
                fragment.hexInput.setText(hex);
                return;
            }

            case 7: {
                CustomMemeListFragment fragment = (CustomMemeListFragment) ((MemeSavedAdapter) target).host;
                SavedMeme meme = (SavedMeme) fragment.items.get(position);
                int index = meme.index;
                // The index values -4, -3 and -2 mark special tiles. -4 opens the picker, -3 does
                // nothing, -2 starts a new creation, and any other value is treated as a saved
                // file to process.
                if (index == -4) {
                    AppPrefs.openPicker(fragment.activity, "meme", false);
                } else if (index != -3) {
                    if (index == -2) {
                        MainActivity mainActivity = (MainActivity) fragment.activity;
                        mainActivity.pendingAction = 0;
                        mainActivity.startCreate(100, "", false);
                    } else {
                        String filePath = meme.filePath;
                        try {
                            Uri uri = Uri.fromFile(new File(filePath));
                            int[] quality = IntentHelper.getQualityOptions(fragment.activity, uri);
                            MainActivity mainActivity = (MainActivity) fragment.activity;
                            mainActivity.showProgress();
                            // The Uri and quality lookups run on the UI thread after the progress
                            // indicator is shown. FileSaveTask then runs on a separate thread, and
                            // any exception is printed and swallowed.
                            new Thread(new FileSaveTask(24, mainActivity, filePath, quality)).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return;
            }

            case 8: {
                EffectSelector selector = (EffectSelector) target;
                // Highlights only the clicked view with the coloured border and gives every other
                // view the gray border.
                while (true) {
                    View[] views = (View[]) selector.views;
                    if (i >= views.length) {
                        break;
                    }
                    View itemView = views[i];
                    if (i == position) {
                        itemView.setBackgroundResource(R.drawable.view_border_color);
                    } else {
                        itemView.setBackgroundResource(R.drawable.view_border_gray);
                    }
                    i++;
                }
                EffectClickHandler handler = (EffectClickHandler) selector.listener;
                if (handler != null) {
                    EffectsActivity activity = (EffectsActivity) handler.host;
                    int sharedIndex = EffectsActivity.sharedIndex;
                    ArrayFactory.logInt(position, "applyEffekt index: ", "EffectsActivityL");
                    // Clicking the effect that is already current does nothing further. Only a new
                    // index is recorded and starts a BackgroundTask thread.
                    if (position != activity.currentEffect) {
                        activity.currentEffect = position;
                        new Thread(new BackgroundTask(activity, position, 9)).start();
                    }
                }
                return;
            }

            case 9: {
                Log.i("MemeGridAdapter", "favButtonGrid.onClick");
                ImageView button = (ImageView) v;
                MemeGridAdapterHolder holder = (MemeGridAdapterHolder) target;
                List items = holder.items;
                Context context = holder.context;
                MemeItem item = (MemeItem) items.get(position);
                MemeGridFragment fragment = holder.fragment;
                MemeItem selected = (MemeItem) fragment.memes.get(position);
                // Unlike case 3, the clicked position is also recorded as the fragment's selected
                // index before the favourite is toggled.
                fragment.selectedIndex = position;
                if (fragment.toggleFavorite(selected)) {
                    button.setImageDrawable(context.getResources().getDrawable(holder.starOnIcon));
                } else {
                    button.setImageDrawable(context.getResources().getDrawable(holder.starOffIcon));
                }
                for (; i < 6; i++) {
                    dirtyTabs[i] = true;
                }
                return;
            }

            case 10: {
                ImageView button = (ImageView) v;
                FavoriteMemeAdapter adapter = (FavoriteMemeAdapter) target;
                FavoriteMemeListFragment fragment = adapter.owner;
                fragment.savedPosition = position;
                // The favourite is looked up in searchResults rather than the adapter's own list,
                // and the icons come from the fragment.
                if (adapter.toggleFavorite((MemeItem) fragment.searchResults.get(position))) {
                    button.setImageDrawable(fragment.activity.getResources().getDrawable(fragment.starOnIcon));
                } else {
                    button.setImageDrawable(fragment.activity.getResources().getDrawable(fragment.starOffIcon));
                }
                for (; i < 6; i++) {
                    dirtyTabs[i] = true;
                }
                return;
            }

            case 11: {
                SavedMemeListFragment fragment = (SavedMemeListFragment) ((MemeSavedAdapter) target).host;
                SavedMeme meme = (SavedMeme) fragment.memes.get(position);
                int index = meme.index;
                if (index == -4) {
                    AppPrefs.openPicker(fragment.activity, "meme", false);
                } else if (index != -3) {
                    if (index == -2) {
                        MainActivity mainActivity = (MainActivity) fragment.activity;
                        mainActivity.pendingAction = 0;
                        mainActivity.startCreate(100, "", false);
                    } else {
                        // find the meme's position in the saved list, -1 if absent
                        search: {
                            if (ListFragmentState.savedMemes != null) {
                                for (; i < ListFragmentState.savedMemes.size(); i++) {
                                    SavedMeme savedMeme = (SavedMeme) ListFragmentState.savedMemes.get(i);
                                    if (savedMeme != null && meme.filePath.equals(savedMeme.filePath)) {
                                        break search;
                                    }
                                }
                            }
                            i = -1;
                        }
                        if (i >= 0) {
                            MediaUtils.openViewer(fragment.activity, i, fragment.isPicker);
                        } else {
                            String message = fragment.getString(R.string.somethingWrong);
                            ActivityUtils.showToast(fragment.activity, message);
                        }
                    }
                }
                return;
            }

            case 12: {
                StickerSettingsDialog dialog12 = (StickerSettingsDialog) target;
                // Stores the clicked position as the lock mode before refreshing the lock icons.
                dialog12.lockMode = position;
                dialog12.updateLockIcons(position);
                return;
            }

            // Same colour-preset flow as cases 1 and 5, applied to a ColorPageFragment.
            case 13: {
                ColorPageFragment page = (ColorPageFragment) target;
                page.resetFocus();
                int innerColor = page.presetViews[position].getInnerColor();
                page.selectedColorView.setInnerColor(innerColor);
                page.pickerView.setColor(innerColor);
                page.onColorSelected(innerColor);
                return;
            }

            // Any action outside 0–13 asks for confirmation before deleting the preset at
            // position. The delete runs only through DeletePresetListener on the positive button,
            // and the negative button has no listener.
            default: {
                TextPresetsFragment fragment = (TextPresetsFragment) ((PresetAdapter) target).owner;
                HostActivity host = fragment.hostActivity;
                AlertBuilder builder = new AlertBuilder(host);
                String message = fragment.getString(R.string.deleteThisPreset);
                ((AlertParams) builder.params).message = message;
                builder.setPositiveButton(R.string.yes, new DeletePresetListener(fragment, position));
                builder.setNegativeButton(R.string.no, null);
                builder.create().show();
                return;
            }
        }
    }

    public GridItemClickListener(Object target, int position, int action) {
        this.action = action;
        this.target = target;
        this.position = position;
    }
}
