/*
 * Lets the user export chosen app data to a zip placed with the system document picker, or import
 * data from a picked zip. A button click records the wanted operation, and checkStoragePermission
 * then either runs continueOperation at once or resumes it later from onRequestPermissionsResult.
 * Export builds the zip on a background thread, keeps it in zipToCopy and opens a create-document
 * picker, and onActivityResult copies the zip to the chosen Uri. Import copies the picked Uri to a
 * cache file and imports from it off the UI thread. One progress dialog, guarded by a lock, covers
 * each background step.
 */
package com.obletix.export.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.obletix.dialogs.DialogHelper;
import com.obletix.export.ExportHelper;
import com.obletix.export.data.ExportOptions;
import com.obletix.firebase.FireAnalytics;
import com.obletix.graphics.ToastCenter;
import com.obletix.help.FileHelperV2;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;
import com.obletix.ui.UiHelper;
import com.obletix.ui.ZomboBannerActivity;

import java.io.File;

public class ExportActivityCombined extends ZomboBannerActivity implements View.OnClickListener {
    private static final int CREATE_DOCUMENT_REQUEST_CODE = 1003;
    private static final int OPEN_ZIP_REQUEST_CODE = 1004;

    private Activity activity;
    /**
     * Set by prepareExportZip and read by saveDataFile when the create-document result arrives; if
     * it is null then, only the error toast is shown.
     */
    private File zipToCopy;

    //UI items
    private Button buttonExport, buttonImport;
    private CheckBox checkEditTemplates, checkCustomFonts, checkCaptionPresets;

    //Operation
    enum ExportOperation {none, exportOp, importOp};
    /**
     * Last operation requested by a button; continueOperation reads it after permission is
     * granted, and with none it does nothing.
     */
    private ExportOperation operation = ExportOperation.none;

    private ProgressDialog progressDialog;
    /**
     * Guards progressDialog so that show and hide, which each check it for null first, see a
     * consistent value.
     */
    private final Object progressDialogLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FireAnalytics.getInstanceZombo(this);
        activity = this;
        applyFullScreenAndLocale();
        setContentView(R.layout.activity_export_combined);
        initView();
    }

    private void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            UiHelper.setActionBarTitleCustomFont(activity, actionBar, R.string.setExportImport);
        }
        buttonExport = (Button) findViewById(R.id.buttonExport);
        buttonImport = (Button) findViewById(R.id.buttonImport);

        buttonExport.setOnClickListener(this);
        buttonImport.setOnClickListener(this);

        checkEditTemplates = (CheckBox) findViewById(R.id.checkEditTemplates);
        checkCustomFonts = (CheckBox) findViewById(R.id.checkCustomFonts);
        checkCaptionPresets = (CheckBox) findViewById(R.id.checkCaptionPresets);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home ) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both buttons share this listener. Each one sets operation before the permission check,
     * because the check may finish later in onRequestPermissionsResult, which resumes with
     * whatever operation holds at that time.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(buttonExport)) {
            operation = ExportOperation.exportOp;
            checkStoragePermission();

        } else if (v.equals(buttonImport)) {
            operation = ExportOperation.importOp;
            checkStoragePermission();
        }
    }

    private void continueOperation() {
        //Allowed to read and write to the external storage, continue with last request.
        if (operation == ExportOperation.exportOp) {
            checkSelectedExport();
        } else if (operation == ExportOperation.importOp) {
            checkSelectedImport();
        }
    }

    private void checkSelectedExport() {
        ExportOptions exportOptions = makeExportOptions();

        // When the options count is zero, no zip is built and the selectOneToExport toast is shown
        // instead.
        if (exportOptions.getCount() > 0) {
            //create zip and then export to user selected file location
            prepareExportZip(exportOptions);

        } else {
            ToastCenter.makeText(activity, R.string.selectOneToExport, Toast.LENGTH_LONG).show();
        }
    }

    private void checkSelectedImport() {
        //Select item to import
        pickItemImportFromStorage();
    }

    private ExportOptions makeExportOptions() {
        // Each checked box turns on one backup flag; unchecked boxes leave that flag as
        // ExportOptions starts it.
        ExportOptions exportOptions = new ExportOptions();
        if (checkEditTemplates.isChecked()) {
            exportOptions.backupEditableMemes = true;
        }

        if (checkCustomFonts.isChecked()) {
            exportOptions.backupCustomFonts = true;
        }

        if (checkCaptionPresets.isChecked()) {
            exportOptions.backupCaptionPresets = true;
        }
        return exportOptions;
    }

    //Pick zip file from device
    private void pickItemImportFromStorage() {
        Intent intent = new Intent();
        intent.setType("application/zip");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // The result comes back to onActivityResult under OPEN_ZIP_REQUEST_CODE, where
        // processZipFile reads the picked Uri; the chooser is given no title.
        activity.startActivityForResult(Intent.createChooser(intent, null), OPEN_ZIP_REQUEST_CODE);
    }

    private void prepareExportZip(ExportOptions exportOptions) {
        // Clearing the previous zip first means a failed build leaves null, which the UI step
        // below turns into the noContentToExport alert rather than a save picker.
        zipToCopy = null;

        showProgressDialog(true);
        Runnable runnable = new Runnable() {
            public void run() {
                // backupData runs off the UI thread; a null result means no zip was produced.
                zipToCopy = ExportHelper.backupData(activity, exportOptions);
                hideProgressDialog();

                // Opening the picker and showing the alert are UI work, so they go through
                // runOnUiSafeThread, queued after the dialog hide.
                runOnUiSafeThread(new Runnable() {
                    public void run() {
                        if (zipToCopy != null) {
                            sendSaveDataIntent();
                        } else {
                            String msg = getString(R.string.noContentToExport);
                            DialogHelper.alertOk(msg, activity);
                        }
                    }
                });
            }
        };

        Thread bkgThread = new Thread(runnable);
        bkgThread.start();
    }

    //Save zip file to device
    private void sendSaveDataIntent() {
        String name = TextHelper.makeSortableTimeStampMilis();
        name = "ZomboMg_"+name+".zip";

        // ACTION_CREATE_DOCUMENT lets the user choose where the zip goes. EXTRA_TITLE proposes the
        // timestamped name, and the chosen Uri arrives in onActivityResult under
        // CREATE_DOCUMENT_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_TITLE, name);
        startActivityForResult(intent, CREATE_DOCUMENT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Only RESULT_OK is handled, so a cancelled picker does nothing and a cancelled save
        // leaves zipToCopy set. Request codes other than the two defined here are ignored.
        if (resultCode == RESULT_OK) {

            if (requestCode != CREATE_DOCUMENT_REQUEST_CODE) {
                //Import option. Continuing with import
                if (requestCode == OPEN_ZIP_REQUEST_CODE) {
                    processZipFile(resultData);
                }

            } else {
                //Copy data to user selected file
                saveDataFile(resultData);
            }
        }
    }

    private void processZipFile(final Intent resultData) {
        // Import passes false, so its dialog cannot be cancelled and stays up until the background
        // step hides it.
        showProgressDialog(false);
        Runnable runnable = new Runnable() {
            public void run() {
                boolean success = false;

                File importFolder = WorkPaths.getCacheImportFolder(activity);
                // The cache copy gets a timestamped name, and any file already at that path is
                // deleted first so the copy starts with no old file in place.
                String name = TextHelper.makeSortableTimeStampMilis() + ".zip";
                File zipFile = new File(importFolder, name);
                if (zipFile.exists()) {
                    zipFile.delete();
                }

                success = FileHelperV2.copyUriToFile(resultData.getData(), zipFile, activity);

                if (success) {
                    // Import counts as successful only when the copy worked and the report from
                    // importData is not empty; an empty report leads to the somethingWrong toast.
                    success = !ExportHelper.importData(activity, zipFile).isReportEmpty();
                }

                final boolean finalSuccess = success;
                runOnUiSafeThread(new Runnable() {
                    public void run() {
                        hideProgressDialog();
                        if (finalSuccess) {
                            ToastCenter.makeText(activity, R.string.importSuccessful,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ToastCenter.makeText(activity, R.string.somethingWrong,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        };

        Thread bkgThread = new Thread(runnable);
        bkgThread.start();
    }

    private void saveDataFile(final Intent resultData) {
        // The save can only proceed if a zip from the earlier export step is still held in this
        // instance.
        if (zipToCopy != null) {
            showProgressDialog(true);
            Runnable runnable = new Runnable() {
                public void run() {
                    // The copy to the chosen Uri runs on a background thread, and its result picks
                    // the exportSuccessful or somethingWrong toast on the UI side.
                    boolean success = FileHelperV2.copyFileToUri(zipToCopy, resultData.getData(), activity);
                    hideProgressDialog();

                    runOnUiSafeThread(new Runnable() {
                        public void run() {
                            if (success) {
                                ToastCenter.makeText(activity, R.string.exportSuccessful,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                ToastCenter.makeText(activity, R.string.somethingWrong,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            };

            Thread bkgThread = new Thread(runnable);
            bkgThread.start();

        } else {
            ToastCenter.makeText(activity, R.string.somethingWrong,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void checkStoragePermission() {
        //Needs permission to read and write from external storage SD Card.
        if (PermissionsHelper.hasStoregePermission(activity)) {
            // With permission already held, the operation continues at once; otherwise
            // PermissionsHelper is asked for it, and the flow resumes in
            // onRequestPermissionsResult.
            continueOperation();
        } else {
            PermissionsHelper.requestStoragePermission(activity, getString(R.string.storagePermissionExportImport), false);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled; any other code leaves the switch with no action.
            case 1: {
                // An empty grantResults array counts as a denial, so the permission dialog is
                // shown again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //User has allowed write access

                    Thread bkgThread = new Thread(new Runnable(){
                        public void run() {
                            try {
                                // A background thread waits 200 ms, then runs continueOperation on
                                // the UI thread through runOnUiThread. An interrupt during the
                                // wait skips the operation and only prints the stack trace.
                                Thread.sleep(200);
                                runOnUiThread(new Runnable(){
                                    public void run() {
                                        continueOperation();
                                    }
                                });
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                        } //end run
                    });
                    bkgThread.start();

                } else {
                    //User denied permission, show permission dialog again
                    Thread bkgThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The denial path uses the same 200 ms delay before showing the
                                // permission dialog again with the same message.
                                Thread.sleep(200);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        PermissionsHelper.showPermissionDialog(
                                            activity, getString(R.string.storagePermissionExportImport), false);
                                    }
                                });
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                        } //end run
                    });
                    bkgThread.start();
                }
                return;
            }
        }
    }

    private void hideProgressDialog() {
        // Dismissal is queued through runOnUiSafeThread, so this can be called from background
        // threads. The field is cleared so the next show creates a fresh dialog, and any exception
        // from dismiss is printed and swallowed.
        runOnUiSafeThread(new Runnable() {
            public void run() {
                try {
                    synchronized (progressDialogLock) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showProgressDialog(final boolean setCancelable) {
        runOnUiSafeThread(new Runnable() {
            public void run() {
                synchronized (progressDialogLock) {
                    // If a dialog is already showing, a second show call does nothing, so
                    // overlapping steps share one dialog.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(activity);
                        // Cancelable is only ever turned off; with true the dialog keeps the
                        // Dialog default, which lets the back key dismiss it.
                        if (!setCancelable) {
                            progressDialog.setCancelable(false);
                        }
                        progressDialog.setMessage(getString(R.string.pleaseWait));
                        progressDialog.show();
                    }
                }
            }
        });
    }
}
