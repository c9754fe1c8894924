/*
 * Builds and shows a sticker settings dialog. Four checkboxes are filled from boolean fields of
 * the config. Four lock icons (none, all, horizontal, vertical) act as a single choice: lockMode
 * holds the chosen index and picks the "on" or "off" drawable for each icon. show() creates the
 * instance, inflates the layout and fills the view fields before any listener is attached.
 * Confirmation is passed to StickerSettingsConfirmListener with the checkboxes and the dialog, and
 * cancel is passed to a listener holding the dialog. The fields are typed loosely, so the activity
 * constructor must store int arrays in the image fields for the casts in updateLockIcons to
 * succeed.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.obletix.MemeGenerator.R;

import java.io.Serializable;

public final class StickerSettingsDialog {
    public final Serializable onImages;
    /**
     * An index into lockViews, onImages and offImages: 0 is none, 1 is all, 2 is horizontal and 3
     * is vertical.
     */
    public int lockMode;
    public final Object offImages;
    public final Object settings;
    public final Object callback;
    public Object noneView;
    public Object allView;
    public Object vertView;
    public Serializable lockViews;

    /**
     * Stores each argument in its field as given; the lock-icon setup of the activity constructor
     * and show() does not take place.
     */
    public StickerSettingsDialog(String settings, String callback, String noneView, String allView, ItemInfo offImages,
            String vertView, String lockViews, String onImages, int lockMode) {
        this.settings = settings;
        this.callback = callback;
        this.noneView = noneView;
        this.allView = allView;
        this.offImages = offImages;
        this.vertView = vertView;
        this.lockViews = lockViews;
        this.onImages = onImages;
        this.lockMode = lockMode;
    }

    /**
     * Leaves the view fields null; show() fills them in before updateLockIcons or any click
     * listener uses them.
     */
    public StickerSettingsDialog(Activity activity, StickerConfig settings, SettingsCallback callback) {
        super();
        this.lockMode = 0;
        // Both drawable arrays must keep the same order as lockViews, because updateLockIcons uses
        // the same index i in all three.
        this.onImages = new int[]{R.drawable.ic_lock_none_on, R.drawable.ic_lock_all_on, R.drawable.ic_lock_hor_on, R.drawable.ic_lock_vert_on};
        this.offImages = new int[]{R.drawable.ic_lock_none_off, R.drawable.ic_lock_all_off, R.drawable.ic_lock_hor_off, R.drawable.ic_lock_vert_off};
        this.settings = settings;
        this.callback = callback;
    }

    public static void show(BaseActivity activity, StickerConfig config, SettingsCallback listener) {
        final StickerSettingsDialog dlg = new StickerSettingsDialog(activity, config, listener);
        DialogFactory factory = new DialogFactory(activity);
        AlertBuilder2 dialog = factory.create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_sticker_settings_v2, (ViewGroup) null);
        dialog.setTitle((CharSequence) null);
        dialog.setView(view);
        final AppCompatCheckBox chkSnapRotation = (AppCompatCheckBox) view.findViewById(R.id.chkSnapRotation);
        final AppCompatCheckBox chkSnapCenter = (AppCompatCheckBox) view.findViewById(R.id.chkSnapCenter);
        final AppCompatCheckBox chkLockRatio = (AppCompatCheckBox) view.findViewById(R.id.chkLockRatio);
        final AppCompatCheckBox chkLockSize = (AppCompatCheckBox) view.findViewById(R.id.chkLockSize);
        // Checkbox mapping: snap rotation comes from visible, snap center from enabled, lock ratio
        // from editable, and lock size from flippedVertically.
        chkSnapRotation.setChecked(config.visible);
        chkSnapCenter.setChecked(config.enabled);
        chkLockRatio.setChecked(config.editable);
        chkLockSize.setChecked(config.flippedVertically);
        dlg.noneView = (ImageView) view.findViewById(R.id.imageLockNone);
        dlg.allView = (ImageView) view.findViewById(R.id.imageLockAll);
        dlg.vertView = (ImageView) view.findViewById(R.id.imageLockVert);
        ImageView horiView = (ImageView) view.findViewById(R.id.imageLockHori);
        // The horizontal view goes at index 2 and the vertical view at index 3, matching the order
        // of the drawable arrays.
        dlg.lockViews = new ImageView[]{
                (ImageView) dlg.noneView, (ImageView) dlg.allView, horiView, (ImageView) dlg.vertView};
        // Lock mode is derived from two flags: locked and selected give 1, locked alone gives 2,
        // selected alone gives 3, and neither leaves 0.
        if (config.locked) {
            dlg.lockMode = 2;
            if (config.selected) {
                dlg.lockMode = 1;
            }
        } else if (config.selected) {
            dlg.lockMode = 3;
        }

        // Draws the starting selection before any click listener can change it.
        dlg.updateLockIcons(dlg.lockMode);

        for (int i = 0; i < ((ImageView[]) dlg.lockViews).length; ++i) {
            ImageView lockView = ((ImageView[]) dlg.lockViews)[i];
            // Each icon's listener receives the dialog object and its own index i, so a click can
            // pass that index to updateLockIcons.
            lockView.setOnClickListener(new GridItemClickListener(dlg, i, 12));
        }

        ((LinearLayout) view.findViewById(R.id.linearOk))
                .setOnClickListener(new StickerSettingsConfirmListener(
                        dlg,
                        chkSnapRotation,
                        chkSnapCenter,
                        chkLockRatio,
                        chkLockSize,
                        dialog
                ));

        ((LinearLayout) view.findViewById(R.id.linearCancel))
                .setOnClickListener(new DialogActionListener(dialog, 7));

        // The dialog is shown only after every view listener is in place.
        dialog.show();
    }

    public void updateLockIcons(int selected) {
        // Exactly one icon shows its "on" image when selected is 0 to 3; any other value turns all
        // four off.
        for (int i = 0; i < ((ImageView[]) this.lockViews).length; ++i) {
            ImageView lockView = ((ImageView[]) this.lockViews)[i];
            if (selected == i) {
                int onImage = ((int[]) this.onImages)[i];
                lockView.setImageResource(onImage);
            } else {
                int offImage = ((int[]) this.offImages)[i];
                lockView.setImageResource(offImage);
            }
        }
    }
}
