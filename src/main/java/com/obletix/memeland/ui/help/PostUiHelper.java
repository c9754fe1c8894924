/*
 * Static helpers that show post-related UI on a given activity: a dark dialog with fixed hashtag
 * text and a popup menu anchored to a view. Neither helper keeps any state between calls.
 */
package com.obletix.memeland.ui.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.obletix.dialogs.DialogHelper;
import com.obletix.graphics.ToastCenter;
import com.obletix.memegen6source.R;

public class PostUiHelper {




    public static void showTags(final Activity activity) {
        AlertDialog dialog = DialogHelper.getDarkDialog(activity);
        dialog.setTitle(R.string.tags2);
        dialog.setMessage("#memeland #zombomemes #memes4life");
        // An empty listener is enough here because an AlertDialog button dismisses the dialog
        // after its listener runs.
        dialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                activity.getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.show();
    }


    public static void showPopUpMenu(final Activity activity, View anchorView) {
        PopupMenu popup = new PopupMenu(activity, anchorView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_memeland_post, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reporting just shows a centered toast through ToastCenter.
                if (item.getItemId() == R.id.menu_report_meme) {
                    ToastCenter.makeText(activity, R.string.report, Toast.LENGTH_SHORT).show();
                }
                // Returning true for every item, including ones with no handling, marks each click
                // as consumed.
                return true;
            }
        });

        popup.show();
    }

}
