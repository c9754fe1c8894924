/*
 * Checks for the write-storage permission and requests it, showing an explanation dialog first
 * when the platform says one is due. The request result goes to the activity's
 * onRequestPermissionsResult under REQUEST_WRITE_EXTERNAL_STORAGE.
 */
package com.obletix.help;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obletix.dialogs.DialogHelper;
import com.obletix.memegen6source.R;

public class PermissionsHelper {

    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    public static boolean hasStoregePermission(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * OK starts the system permission request. Cancel closes the dialog, and also finishes the
     * activity when finishOnCancel is true, for screens that can't work without storage access.
     */
    public static void showPermissionDialog(final Activity activity, final String textToShow, final boolean finishOnCancel) {

        AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);
        builder.setPositiveButton(activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                PermissionsHelper.requestStoragePermission02(activity);
            }
        });

        builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (finishOnCancel) {
                    activity.finish();
                }
            }
        });

        builder.setMessage(textToShow);
        AlertDialog alertDialogTwo = builder.create();
        alertDialogTwo.show();
    }

    /**
     * shouldShowRequestPermissionRationale is true after an earlier denial, so reasonToPermit is
     * shown before asking again. On a first request it is false and the system prompt appears
     * directly.
     */
    public static void requestStoragePermission(final Activity activity,String reasonToPermit, final boolean finishOnCancel) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            PermissionsHelper.showPermissionDialog(activity, reasonToPermit, finishOnCancel);
        } else {
            PermissionsHelper.requestStoragePermission02(activity);
        }
    }


    /**
     * Request code 1 identifies this request when the result reaches the activity's
     * onRequestPermissionsResult.
     */
    private static void requestStoragePermission02(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Lets a listener receive permission results with the same arguments as
     * onRequestPermissionsResult.
     */
    public interface PermissionFragmentListener {
        void processPermisssion(int permissionRequest, String [] permissions, int[] grantResult);
    }
}
