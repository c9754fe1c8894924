/*
 * Runs the import in three steps: onCreate sends the export request once, onActivityResult checks
 * the answer, and importData copies the returned URI into a cache zip and imports it on a worker
 * thread. Every path ends in showReport: a missing answering app, a cancelled or empty answer, a
 * failed copy or a finished import. A failed path shows the no-content message, and a finished
 * import shows the report text.
 */
package com.obletix.export.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obletix.export.ExportHelper;
import com.obletix.export.data.ExportReport;
import com.obletix.help.FileHelperV2;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;

/**
 * Import of the free app's data, with no screen of its own: asks the app that answers
 * ExportHelper.ACTION_EXPORT_UNIFIED for its backup zip, imports it and shows the report. With
 * EXTRA_RESTART_APP the report's OK restarts the app, else it closes this activity.
 */
public class ExportActivityEmpty extends AppCompatActivity {

	public static final String EXTRA_RESTART_APP = "EXTRA_RESTART_APP";
	private static final int EXPORT_REQUEST_CODE = 1005;

	private Activity activity;
	private boolean restartApp;
	private ProgressDialog progressDialog;
	/**
	 * Taken both when the progress dialog is made and when the worker's UI callback dismisses and
	 * clears it.
	 */
	private final Object dialogLock = new Object();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		restartApp = getIntent().getBooleanExtra(EXTRA_RESTART_APP, false);
		// Only on first creation, so a recreated activity does not send a second request; the
		// earlier request's result still arrives in onActivityResult.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent(ExportHelper.ACTION_EXPORT_UNIFIED), EXPORT_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				// No installed app answers the action, so an empty report is shown and becomes the
				// no-content message.
				showReport(new ExportReport());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != EXPORT_REQUEST_CODE) {
			return;
		}
		// A RESULT_CANCELED answer, which the answering side gives when it has nothing to back up,
		// falls to the empty report below.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			importData(data);
		} else {
			showReport(new ExportReport());
		}
	}

	private void importData(final Intent data) {
		synchronized (dialogLock) {
			progressDialog = ProgressDialog.show(activity, null, getString(R.string.loading), true, false);
		}
		new Thread(new Runnable() {
			public void run() {
				ExportReport report = new ExportReport();
				// A timestamp name gives each import its own zip in the cache import folder.
				File zipFile = new File(WorkPaths.getCacheImportFolder(activity),
						TextHelper.makeSortableTimeStampMilis() + ".zip");
				// If the copy fails the report stays empty, so showReport gives the no-content
				// message.
				if (FileHelperV2.copyUriToFile(data.getData(), zipFile, activity)) {
					report = ExportHelper.importData(activity, zipFile);
				}
				final ExportReport finalReport = report;
				runOnUiThread(new Runnable() {
					public void run() {
						synchronized (dialogLock) {
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
						showReport(finalReport);
					}
				});
			}
		}).start();
	}

	private void showReport(ExportReport report) {
		// An empty report shows the no-content message instead of the report text.
		String message = report.isReportEmpty() ? getString(R.string.noContentToExport) : report.makeTextReport(activity);
		ExportHelper.showImportReportDialog(activity, message,
				restartApp ? ExportHelper.ImportAction.RESTART_APP : ExportHelper.ImportAction.CLOSE_ACTIVITY);
	}
}
