/*
 * Wraps Toast.makeText for a string resource id or a plain string and centres the toast with zero
 * offset; the toast is returned unshown, so callers still call show().
 */
package com.obletix.graphics;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastCenter {

	public static Toast makeText(Context context, int textId, int length) {
		Toast toastAlmostMemeDirectory = Toast.makeText(context, textId, length);
		toastAlmostMemeDirectory.setGravity(Gravity.CENTER, 0, 0);        
		return toastAlmostMemeDirectory;
	}
	public static Toast makeText(Context context, String text, int length) {
		Toast toastAlmostMemeDirectory = Toast.makeText(context, text, length);
		toastAlmostMemeDirectory.setGravity(Gravity.CENTER, 0, 0);        
		return toastAlmostMemeDirectory;
	}
	
	
}
