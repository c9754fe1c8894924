/*
 * Asks the media scanner to index a list of paths. The constructor opens a scanner connection,
 * onMediaScannerConnected starts the scan, and onScanCompleted closes the connection.
 */
package com.obletix.help;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MultiMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	private MediaScannerConnection mMs;
	private Context mContext;
    private String[] mToBeScannedArray;


	public MultiMediaScanner(Context context, String[] toBeScannedArray) {
		mContext = context;
        mToBeScannedArray = toBeScannedArray;
        mMs = new MediaScannerConnection(context, this);
		mMs.connect();
	}

	@Override
	public void onMediaScannerConnected() {
        // The scan runs through the static scanFile with this object as callback; mMs is used only
        // to reach this point and to disconnect afterwards.
        MediaScannerConnection.scanFile(mContext, mToBeScannedArray, null, this);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mMs.disconnect();
	}
}
