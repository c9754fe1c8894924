package com.obletix.export.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.obletix.export.ExportHelper;
import com.obletix.export.data.ExportOptions;
import com.obletix.memegen6source.FileSharer;

import java.io.File;

/**
 * The free app's side of the hand-over, with no screen of its own: answers
 * ExportHelper.ACTION_EXPORT_UNIFIED (sent by the paid app's ExportActivityEmpty) with a backup zip
 * of all its data, as a FileProvider content URI the caller may read. With nothing to back up it
 * answers RESULT_CANCELED.
 */
public class ExportActivityAnswer extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Activity activity = this;
		new Thread(new Runnable() {
			public void run() {
				ExportOptions exportOptions = new ExportOptions();
				exportOptions.selectAll();
				File zipFile = ExportHelper.backupData(activity, exportOptions);
				final Uri uri = zipFile == null ? null
						: FileProvider.getUriForFile(activity, FileSharer.getAuthority(activity), zipFile);
				runOnUiThread(new Runnable() {
					public void run() {
						Intent intent = new Intent();
						if (uri != null) {
							intent.setData(uri);
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							setResult(RESULT_OK, intent);
						} else {
							setResult(RESULT_CANCELED, intent);
						}
						finish();
					}
				});
			}
		}).start();
	}
}
