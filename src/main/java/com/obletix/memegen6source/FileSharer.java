/*
 * Turns image and text files into FileProvider content URIs and hands them to other apps, either
 * through a share chooser or as an activity result. A file is either already in the directory from
 * WorkPaths.getFileProviderPath or is first copied there by copyImage under a timestamped name.
 * getAuthority supplies the authority for every URI. It must match the provider declared for the
 * running build, since FileProvider.getUriForFile rejects unknown authorities and files outside
 * its configured paths.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.obletix.help.FileHelper;
import com.obletix.help.TextHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.util.ArrayList;

public class FileSharer {
	private static final String CLASS_NAME = "FileSharer";

	public static final String String_isPicker = "isPicker";
	public static final int CODE_PICKER = 811;

	/**
	 * Flags are tested in priority order and the first true one wins. For example, when isMgTool
	 * and isFreeVersion are both true, the tool authority is returned. The free/paid split, and
	 * within it the store flag, applies only when none of the first three flags is set. Every path
	 * assigns a value, so null is never returned.
	 */
	public static String getAuthority(Context activity) {
		boolean isAmazon = AppVersion.isAmazonversion(activity);
		boolean isFreeVersion = AppVersion.isFreeVersion(activity);
		boolean isFbMsgVersion = AppVersion.isFbMsgVersion(activity);
		boolean isMgToolVersion = AppVersion.isMgTool(activity);
		boolean isHuaweiVersion = AppVersion.isHuaweiVersion(activity);

		String authority = null;
		if(isHuaweiVersion) {
			authority = "com.obletix.MemeGeneratorFreeHuawei.huawei.fileprovider";
		}
		else if(isMgToolVersion) {
			authority = "com.obletix.memegen6tool.fileprovider";
		}
		else if(isFbMsgVersion) {
			authority = "com.obletix.memefbmessenger.fileprovider";
		}
		else if(isFreeVersion){
			if(isAmazon) {
				authority = "com.obletix.memegeneratoramaz.fileprovider";
			}
			else {
				authority = "com.obletix.memegenerator.fileprovider";
			}
		}
		else {
			if(isAmazon) {
				authority = "com.obletix.memegeneratorfull.fileprovider";
			}
			else {
				authority = "com.obletix.memegeneratorfullgplay.fileprovider";
			}
		}

		return authority;
	}

	public static void shareGifViaProvider(Activity activity, String fileName) {
		// A null name returns without sharing. The file's existence is not checked.
		if(fileName == null) {
			return;
		}
		//Use a FileProvider to share the image quickly
		String providerPath = WorkPaths.getFileProviderPath(activity);
		File fileToShare = new File(providerPath, fileName);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/gif");
		intent.putExtra(Intent.EXTRA_STREAM, FileSharer.getFileProviderUri(activity, fileToShare));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * A null directory skips copyImage, so shareFilename must already name a file inside the
	 * provider directory.
	 */
	public static void sharePictureInProviderDir(Activity activity, String shareFilename) {

		boolean isMemeImage = false;
		FileSharer.sharePictureViaProvider(activity, null, shareFilename, isMemeImage);
	}

	/**
	 * A non-null saveDir is the path of the source file itself, which copyImage copies into the
	 * provider directory. If that copy fails, the method returns without opening the chooser.
	 * Otherwise saveFileName is resolved inside the provider directory as given.
	 */
	public static void sharePictureViaProvider(Activity activity, String saveDir, String saveFileName, boolean isMemeImage) {

		Boolean isKindle = AppVersion.isDeviceKindle();

		//Use a FileProvider to share the image quickly
		String providerPath = WorkPaths.getFileProviderPath(activity);
		File fileToShare;
		if(saveDir != null) {
			String copyFilename = FileSharer.copyImage(activity, saveDir, isMemeImage);
			if(copyFilename == null) {
				return;
			}
			fileToShare = new File(providerPath, copyFilename);
		}
		else {
			fileToShare = new File(providerPath,  saveFileName);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");

		Uri uriB = FileProvider.getUriForFile(activity, FileSharer.getAuthority(activity), fileToShare);

		// In the device-specific branch the MIME type is read back from the provider and setFlags
		// replaces earlier flags. The URI is also placed in ClipData, so the read grant travels
		// with the clip as well as with the extra.
		if (isKindle) {
			intent.setType(activity.getContentResolver().getType(uriB));
			intent.putExtra(Intent.EXTRA_STREAM, uriB);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setClipData(ClipData.newRawUri(null, uriB));
		} else {
			intent.setType("image/*");
			Log.i(CLASS_NAME , "uri: " + uriB.toString());
			intent.putExtra(Intent.EXTRA_STREAM, uriB);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		activity.startActivity(Intent.createChooser(intent, null));
	}

	public static void shareMultiPictureInProviderDir(Activity activity, ArrayList<File> fileList) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.setType("image/*");
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		String authority = FileSharer.getAuthority(activity);

		ArrayList<Uri> uriList = new ArrayList<Uri>();
		// Every file gets a URI under the one authority and must lie inside a path the provider
		// exposes, or getUriForFile throws. An empty list still opens the chooser with an empty
		// stream list.
		for(int i=0; i<fileList.size(); i++) {
			Uri uri = FileProvider.getUriForFile(activity, authority, fileList.get(i));
			uriList.add(uri);
		}
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

		activity.startActivity(Intent.createChooser(shareIntent, null));
	}

	public static void sharePictureExternalCustom(final Context context, final File fileToShare) {

		// The dialog labels and packageNames are matched by index through which, so both arrays
		// must keep the same length and order.
		final String[] names = {"facebook","instagram","twitter"};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select social network");
		builder.setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String[] packageNames = new String[] {"com.facebook.katana", "com.instagram.android", "com.twitter.android"};
				sharePictureExternalToPackage(context, fileToShare, packageNames[which]);
			}
		});
		builder.create().show();
	}

	public static void sharePictureExternalToPackage(Context context, final File fileToShare, String packageName) {

		Uri uri = FileProvider.getUriForFile(context, FileSharer.getAuthority(context), fileToShare);

		// Only the ACTION_SEND intent is pinned to packageName. The two SEND_MSG variants go in
		// EXTRA_INITIAL_INTENTS, which places them ahead of the chooser's other choices.
		Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
		Intent targetedShareIntentMSG = new Intent("android.intent.action.SEND_MSG");
		Intent targetedShareIntentHTC = new Intent("com.htc.intent.action.SEND_MSG");

		targetedShareIntent.setType("image/*");
		targetedShareIntentMSG.setType("image/*");
		targetedShareIntentHTC.setType("image/*");

		targetedShareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		targetedShareIntent.setPackage(packageName); // package name of app

		targetedShareIntentMSG.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		targetedShareIntentHTC.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		targetedShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		targetedShareIntentMSG.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		targetedShareIntentHTC.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


		Intent chooserIntent = Intent.createChooser(targetedShareIntent, null);
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {targetedShareIntentMSG, targetedShareIntentHTC});

		context.startActivity(chooserIntent);
	}

	/**
	 * Resolves the file the same way sharePictureViaProvider does, but returns the URI as this
	 * activity's result and finishes. If the copy fails, it returns without setting a result or
	 * finishing. Outside the device-specific branch the URI goes in the intent data rather than in
	 * EXTRA_STREAM. isAttachement=true is added in both branches.
	 */
	public static void returnAttachement(Activity activity, String saveDir, String saveFileName, boolean isMemeImage) {
		Boolean isKindle = AppVersion.isDeviceKindle();

		//Use a FileProvider to share the image quickly
		String providerPath = WorkPaths.getFileProviderPath(activity);
		File fileToShare;
		if(saveDir != null) {
			String copyFilename = copyImage(activity, saveDir, isMemeImage);
			if(copyFilename == null) {
				return;
			}
			fileToShare = new File(providerPath, copyFilename);
		}
		else {
			fileToShare = new File(providerPath,  saveFileName);
		}

		Uri uriB = FileProvider.getUriForFile(activity, FileSharer.getAuthority(activity), fileToShare);

		Log.i(CLASS_NAME , "uri: " + uriB.toString());

		Intent resultIntent = new Intent();
		if (isKindle) {
			resultIntent.setType(activity.getContentResolver().getType(uriB));
			resultIntent.putExtra(Intent.EXTRA_STREAM, uriB);
			resultIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			resultIntent.setClipData(ClipData.newRawUri(null, uriB));
		}
		else {
			resultIntent.setData(uriB);
			resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		resultIntent.putExtra("isAttachement", true);
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();
	}

	/**
	 * saveDir is the source file's path. Meme images are named by makeTimeStampFileName. Other
	 * images keep their extension after makeTimeStampPlus, and a missing extension gives a name
	 * ending in a bare dot, such as "<stamp>.". Returns the name relative to the provider
	 * directory, or null when the copy returns false or throws.
	 */
	public static String copyImage(Activity activity, String saveDir, boolean isMemeImage) {
		boolean copied = false;

		String fileName = null;

		String providerPath =  WorkPaths.getFileProviderPath(activity);
		File providerDir = new File(providerPath);
		providerDir.mkdirs();

		File workFile = new File(saveDir);

		fileName = TextHelper.makeTimeStampFileName();
		if(!isMemeImage) {
			String ext = TextHelper.getFileExtentsion(workFile.getName());
			if(ext == null) {
				ext = "";
			}
			fileName = TextHelper.makeTimeStampPlus() + "." + ext;
		}
		try {
			File destinationFile = new File(providerDir, fileName);

			// The provider directory is pruned before the copy rather than after, so the fresh
			// file is not among the files the cleanup sees.
			FileHelper.deleteOldFilesInDir(providerDir);

			copied = FileHelper.copyFile(workFile, destinationFile);


		} catch (Exception e) {
			e.printStackTrace();
		}

		if(copied) {
			return fileName;
		} else {
			return null;
		}
	}

	/**
	 * Resolves the file the same way sharePictureViaProvider does. It returns null only when
	 * copyImage fails; otherwise it returns the URI from getUriForFile.
	 */
	public static Uri getFileProviderUri(Activity activity, String saveDir, String saveFileName, boolean isMemeImage) {

		File fileToShare;
		String providerPath = WorkPaths.getFileProviderPath(activity);
		if(saveDir != null) {
			String copyFilename = FileSharer.copyImage(activity, saveDir, isMemeImage);
			if(copyFilename == null) {
				return null;
			}
			fileToShare = new File(providerPath, copyFilename);
		}
		else {
			fileToShare = new File(providerPath,  saveFileName);
		}

		return FileProvider.getUriForFile(activity, FileSharer.getAuthority(activity), fileToShare);
	}

	public static Uri getFileProviderUri(Activity activity, File file) {
		return FileProvider.getUriForFile(activity, FileSharer.getAuthority(activity), file);
	}

	public static void shareTextViaProvider(Activity activity, String shareFilename) {

		Boolean isKindle = AppVersion.isDeviceKindle();

		//Use a FileProvider to share the file quickly
		String providerPath = WorkPaths.getFileProviderPath(activity);
		File fileToShare = new File(providerPath,  shareFilename);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");

		Uri uriB = FileProvider.getUriForFile(activity, FileSharer.getAuthority(activity), fileToShare);

		if (isKindle) {
			intent.setType(activity.getContentResolver().getType(uriB));
			intent.putExtra(Intent.EXTRA_STREAM, uriB);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setClipData(ClipData.newRawUri(null, uriB));
		} else {
			intent.setType("text/*");
			Log.i(CLASS_NAME , "uri: " + uriB.toString());
			intent.putExtra(Intent.EXTRA_STREAM, uriB);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		activity.startActivity(Intent.createChooser(intent, null));
	}

}
