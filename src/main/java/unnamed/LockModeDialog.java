package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.obletix.MemeGenerator.R;

/**
 * Dialog for choosing one of four caption lock modes plus two snap checkboxes.
 */
public final class LockModeDialog {
    public final int[] lockOnIcons;
    public final int[] lockOffIcons;
    public final Activity activity;
    public final TextStyle memeModel;
    public final LockSettings lockSettings;
    public AppCompatCheckBox textCenterSnapCheck;
    public AppCompatCheckBox textRotSnapCheck;
    public ImageView[] lockViews;
    public int lockMode;
    public ImageView lockAllView;
    public ImageView lockNoneView;
    public ImageView lockVertView;

    public LockModeDialog(Activity activity, TextStyle textStyle, LockSettings lockSettings) {
        // Both icon arrays are indexed by lock mode and must keep the same order as lockViews in
        // show().
        this.lockOnIcons = new int[]{R.drawable.ic_lock_none_on, R.drawable.ic_lock_all_on, R.drawable.ic_lock_hor_on, R.drawable.ic_lock_vert_on};
        this.lockOffIcons = new int[]{R.drawable.ic_lock_none_off, R.drawable.ic_lock_all_off, R.drawable.ic_lock_hor_off, R.drawable.ic_lock_vert_off};
        this.lockMode = 0;
        this.activity = activity;
        this.memeModel = textStyle;
        this.lockSettings = lockSettings;
    }

    public static void show(AnalyticsSource analyticsSource, TextStyle textStyle, LockSettings lockSettings) {
        final LockModeDialog lockModeDialog;
        ImageView[] imageViewArr = new ImageView[4];
        lockModeDialog = new LockModeDialog(analyticsSource, textStyle, lockSettings);
        AlertDialog finalAlertBuilder = new AlertBuilder(analyticsSource).create();
        View inflateLayout = analyticsSource.getLayoutInflater().inflate(R.layout.dialog_caption_lock_v2, null);
        finalAlertBuilder.setTitle(null);
        finalAlertBuilder.setView(inflateLayout);
        LinearLayout analyticsLinearLayout = inflateLayout.findViewById(R.id.linearTranTextSticker);
        analyticsLinearLayout.setOnClickListener(new DialogClickListener2(lockModeDialog, finalAlertBuilder, 0));
        lockModeDialog.textRotSnapCheck = inflateLayout.findViewById(R.id.chkTextRotSnap);
        lockModeDialog.textCenterSnapCheck = inflateLayout.findViewById(R.id.chkTextCenterSnap);
        lockModeDialog.textRotSnapCheck.setChecked(textStyle.fitToWidth);
        lockModeDialog.textCenterSnapCheck.setChecked(textStyle.enabled);
        lockModeDialog.lockNoneView = inflateLayout.findViewById(R.id.imageLockNone);
        lockModeDialog.lockAllView = inflateLayout.findViewById(R.id.imageLockAll);
        lockModeDialog.lockVertView = inflateLayout.findViewById(R.id.imageLockVert);
        ImageView imageView = inflateLayout.findViewById(R.id.imageLockHori);
        // This array order defines the mode index: 0 none, 1 all, 2 horizontal, 3 vertical. Click
        // listeners receive this index.
        imageViewArr[0] = lockModeDialog.lockNoneView;
        imageViewArr[1] = lockModeDialog.lockAllView;
        imageViewArr[2] = imageView;
        imageViewArr[3] = lockModeDialog.lockVertView;
        lockModeDialog.lockViews = imageViewArr;
        // Initial mode from the style flags: both set gives 1, only locked gives 2, only hidden
        // gives 3, neither keeps 0.
        if (textStyle.locked) {
            lockModeDialog.lockMode = 2;
            if (textStyle.hidden) {
                lockModeDialog.lockMode = 1;
            }
        } else if (textStyle.hidden) {
            lockModeDialog.lockMode = 3;
        }
        lockModeDialog.updateLockImages(lockModeDialog.lockMode);
        // True only when the style is changed and editing is globally locked. Every control is
        // then greyed out instead of clickable.
        boolean enabled = (!textStyle.changed || !LayoutSettings.getInstance(false).editingLocked) ? false : true;
        if (enabled) {
            analyticsLinearLayout.setVisibility(View.GONE);
            lockModeDialog.textRotSnapCheck.setEnabled(false);
            lockModeDialog.textCenterSnapCheck.setEnabled(false);
        }
        // In the read-only case no listener is attached, so the mode stays at its initial value.
        for (int i = 0; i < lockModeDialog.lockViews.length; i++) {
            final int i4 = i;
            View imageView2 = lockModeDialog.lockViews[i];
            if (enabled) {
                imageView2.setEnabled(false);
                imageView2.setAlpha(0.4f);
            } else {
                imageView2.setOnClickListener(new GridItemClickListener(lockModeDialog, i4, 2));
            }
        }
        ((LinearLayout) inflateLayout.findViewById(R.id.linearOk)).setOnClickListener(new DialogClickListener2(lockModeDialog, finalAlertBuilder, 1));
        ((LinearLayout) inflateLayout.findViewById(R.id.linearCancel)).setOnClickListener(new CancelClickListener(finalAlertBuilder, 2));
        finalAlertBuilder.show();
    }

    /**
     * Shows the "on" icon only at index i. Any i outside 0..3 leaves all four off.
     */
    public final void updateLockImages(int i) {
        for (int i2 = 0; i2 < this.lockViews.length; i2++) {
            ImageView imageView2 = this.lockViews[i2];
            if (i == i2) {
                imageView2.setImageResource(this.lockOnIcons[i2]);
            } else {
                imageView2.setImageResource(this.lockOffIcons[i2]);
            }
        }
    }
}
