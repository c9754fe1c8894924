/*
 * Builds and shows the dialog where the user picks one of four lock modes for a caption and sets
 * two snap options. A view's position in lockViews is its mode number. Click listeners receive
 * this dialog object together with a mode or role number, and updateLockImages redraws the icons
 * for a mode.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.obletix.MemeGenerator.R;

public final class LockModeDialog {
    public final int[] lockOnIcons;
    public final int[] lockOffIcons;
    public final Activity activity;
    public final TextStyle memeModel;
    public final LockSettings lockSettings;
    public AppCompatCheckBox textCenterSnapCheck;
    public AppCompatCheckBox textRotSnapCheck;
    public ImageView[] lockViews;
    /**
     * Current mode, 0 to 3. It starts at 0 and show sets it from the text style.
     */
    public int lockMode;
    public ImageView lockAllView;
    public ImageView lockNoneView;
    public ImageView lockVertView;

    public LockModeDialog(Activity activity, TextStyle textStyle, LockSettings lockSettings) {
        // Both arrays are indexed by mode (0 none, 1 all, 2 horizontal, 3 vertical), matching the
        // order in lockViews, so all three must stay aligned.
        this.lockOnIcons = new int[]{R.drawable.ic_lock_none_on, R.drawable.ic_lock_all_on, R.drawable.ic_lock_hor_on, R.drawable.ic_lock_vert_on};
        this.lockOffIcons = new int[]{R.drawable.ic_lock_none_off, R.drawable.ic_lock_all_off, R.drawable.ic_lock_hor_off, R.drawable.ic_lock_vert_off};
        this.lockMode = 0;
        this.activity = activity;
        this.memeModel = textStyle;
        this.lockSettings = lockSettings;
    }

    /**
     * Order matters here: views are looked up and lockViews is filled before updateLockImages
     * runs, because that method reads lockViews.
     */
    public static void show(AnalyticsSource activity, TextStyle textStyle, LockSettings lockSettings) {
        final LockModeDialog lockModeDialog;
        ImageView[] lockViews = new ImageView[4];
        lockModeDialog = new LockModeDialog(activity, textStyle, lockSettings);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_caption_lock_v2, null);
        dialog.setTitle(null);
        dialog.setView(layout);
        LinearLayout stickerLayout = layout.findViewById(R.id.linearTranTextSticker);
        stickerLayout.setOnClickListener(new DialogClickListener2(lockModeDialog, dialog, 0));
        lockModeDialog.textRotSnapCheck = layout.findViewById(R.id.chkTextRotSnap);
        lockModeDialog.textCenterSnapCheck = layout.findViewById(R.id.chkTextCenterSnap);
        // The rotation-snap box mirrors textStyle.fitToWidth and the center-snap box mirrors
        // textStyle.enabled.
        lockModeDialog.textRotSnapCheck.setChecked(textStyle.fitToWidth);
        lockModeDialog.textCenterSnapCheck.setChecked(textStyle.enabled);
        lockModeDialog.lockNoneView = layout.findViewById(R.id.imageLockNone);
        lockModeDialog.lockAllView = layout.findViewById(R.id.imageLockAll);
        lockModeDialog.lockVertView = layout.findViewById(R.id.imageLockVert);
        ImageView lockHorizontalView = layout.findViewById(R.id.imageLockHori);
        lockViews[0] = lockModeDialog.lockNoneView;
        lockViews[1] = lockModeDialog.lockAllView;
        lockViews[2] = lockHorizontalView;
        lockViews[3] = lockModeDialog.lockVertView;
        lockModeDialog.lockViews = lockViews;
        // Mode from the two flags: locked and hidden gives 1, locked only gives 2, hidden only
        // gives 3, and neither keeps 0. For example, locked=true with hidden=false sets 2 and
        // lights the horizontal icon.
        if (textStyle.locked) {
            lockModeDialog.lockMode = 2;
            if (textStyle.hidden) {
                lockModeDialog.lockMode = 1;
            }
        } else if (textStyle.hidden) {
            lockModeDialog.lockMode = 3;
        }
        lockModeDialog.updateLockImages(lockModeDialog.lockMode);
        // Read-only only when the style is marked changed and global editing is locked; if either
        // flag is false, everything stays editable.
        boolean readOnly = (!textStyle.changed || !LayoutSettings.getInstance(false).editingLocked) ? false : true;
        if (readOnly) {
            stickerLayout.setVisibility(View.GONE);
            lockModeDialog.textRotSnapCheck.setEnabled(false);
            lockModeDialog.textCenterSnapCheck.setEnabled(false);
        }
        // mode is a per-iteration final copy of i, so each listener keeps its own index. Disabled
        // views are dimmed to 40% opacity and get no listener, so taps on them do nothing.
        for (int i = 0; i < lockModeDialog.lockViews.length; i++) {
            final int mode = i;
            View lockView = lockModeDialog.lockViews[i];
            if (readOnly) {
                lockView.setEnabled(false);
                lockView.setAlpha(0.4f);
            } else {
                lockView.setOnClickListener(new GridItemClickListener(lockModeDialog, mode, 2));
            }
        }
        ((LinearLayout) layout.findViewById(R.id.linearOk)).setOnClickListener(new DialogClickListener2(lockModeDialog, dialog, 1));
        ((LinearLayout) layout.findViewById(R.id.linearCancel)).setOnClickListener(new CancelClickListener(dialog, 2));
        dialog.show();
    }

    /**
     * Shows the "on" icon only at index selectedMode. Any selectedMode outside 0..3 leaves all four off.
     */
    public final void updateLockImages(int selectedMode) {
        // lockViews is null until show assigns it, so calling this earlier throws
        // NullPointerException.
        for (int i = 0; i < this.lockViews.length; i++) {
            ImageView lockView = this.lockViews[i];
            if (selectedMode == i) {
                lockView.setImageResource(this.lockOnIcons[i]);
            } else {
                lockView.setImageResource(this.lockOffIcons[i]);
            }
        }
    }
}
