/*
 * Shows a long snackbar on the given view with the favourite message and an undo action in the
 * undo colour. Tapping undo calls the listener's favoriteValueUndone, which in the list fragment
 * toggles the same meme back; dismissal is only logged.
 */
package com.obletix.localmemes;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.obletix.memegen6source.R;

public class MemeLocalComonUi {
    private static final String LOG_TAG = "MemeLocalUiL";

    /**
     * Called when undo is tapped; the returned value is ignored here.
     */
    public interface FavoriteUndoListener {
        boolean favoriteValueUndone();
    }

    public static void showFavoritesSnackBar(Activity activity, View parrentView, String stringToShow, final FavoriteUndoListener favoriteUndoListener) {

        Snackbar.make(parrentView, stringToShow, Snackbar.LENGTH_LONG)
                .setActionTextColor(activity.getResources().getColor(R.color.undoYellow))
                .setAction(R.string.undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null listener makes undo do nothing.
                        if(favoriteUndoListener != null){
                            favoriteUndoListener.favoriteValueUndone();
                        }
                    }
                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                        Log.i(LOG_TAG, "onDismissed: ");

                    }
                })
                .show();

    }
}
