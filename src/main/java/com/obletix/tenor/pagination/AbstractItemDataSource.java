package com.obletix.tenor.pagination;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.paging.PageKeyedDataSource;

import com.obletix.tenor.R;
import com.obletix.tenor.dto.TenorItem;

/**
 * Shared base type so the factory can hold either a trending or a search source.
 */
public abstract class AbstractItemDataSource extends PageKeyedDataSource<String, TenorItem> {

	/**
	 * The Tenor screens' error toast, for a page that failed to load: the paging callbacks have no
	 * way to report it.
	 */
	protected static void showError(Context context) {
		Toast toast = Toast.makeText(context, R.string.tenor_errorGiphy, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
