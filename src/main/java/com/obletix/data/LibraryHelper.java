/*
 * Copies the bold font code, the native-font setting and a set of localized labels from the
 * activity into static fields of the cropper add-on's holder classes, where the cropper reads
 * them. Each call overwrites the values set by the previous call.
 */
package com.obletix.data;

import android.app.Activity;

import com.obletix.addons.DataExchangeCropper;
import com.obletix.addons.LocalizedStringsCropper;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class LibraryHelper {
	public static void prepareDataForCropper(Activity activity) {
		DataExchangeCropper.fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
		DataExchangeCropper.keepNativeFont = TextHelper.doKeepNativeFont(activity);

		LocalizedStringsCropper.back = activity.getString(R.string.back);
		LocalizedStringsCropper.next = activity.getString(R.string.nextStep);

		LocalizedStringsCropper.rotateLower = activity.getString(R.string.rotateLower);
		LocalizedStringsCropper.ok = activity.getString(R.string.Ok);
		LocalizedStringsCropper.cropAsMuch = activity.getString(R.string.cropAsMuch);
		LocalizedStringsCropper.cropImage = activity.getString(R.string.cropImage);
		LocalizedStringsCropper.openRatio = activity.getString(R.string.openRatio);
		LocalizedStringsCropper.ratio169 = activity.getString(R.string.ratio169);
		LocalizedStringsCropper.ratio916 = activity.getString(R.string.ratio916);
		LocalizedStringsCropper.ratio11 = activity.getString(R.string.ratio11);
		LocalizedStringsCropper.ratio34 = activity.getString(R.string.ratio34);
		LocalizedStringsCropper.ratio43 = activity.getString(R.string.ratio43);
		// The circle and ellipse labels take the same strings as the 1:1 and open-ratio labels.
		LocalizedStringsCropper.ratioCircle = activity.getString(R.string.ratio11);
		LocalizedStringsCropper.ratioEllipse = activity.getString(R.string.openRatio);
	}
}
