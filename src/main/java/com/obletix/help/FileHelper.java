/*
 * Static helpers for the app's image files. They load a bitmap from assets, delete files and
 * directory trees outright or by age (older than 24 hours), build timestamped camera file paths,
 * copy images into a custom subfolder, download a URL to a file, and pick non-clashing destination
 * names. The two public copy entry points (copyImageFile for paths,
 * copyImageStreamAlternativeDir01 for URIs) each fall through a fixed chain of storage roots. Each
 * step catches its own failure and calls the next, ending in a loop over ExternalPathHelper.paths
 * that throws if no root works. StopableCopyFileTask is an inner AsyncTask, so it needs a
 * FileHelper instance and is built through makeNewStopableCopyFileTask.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FileHelper {
	private static final String LOG_TAG = "FileHelper";
	/**
	 * Begins and ends with a slash, so appending it to an absolute storage path and then passing a
	 * file name as the child gives a well-formed directory path.
	 */
	public static final String customStoreSubFolder = "/Memes/Custom/";
	/**
	 * Camera files for hidden storage go here, and createCameraImageFile prunes files older than
	 * 24 hours from this folder on each hidden-storage call.
	 */
	public static final String customHidenStoreSubFolder = "/Memes/.hidenCustom/";
	public static final String String_slash = "/";
	/**
	 * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, the age limit the deleteOld* methods compare
	 * against.
	 */
	public static final long time24h = 86400000L;
	private static String documetnStartPath = "/document/";
    /**
     * Lowercase extensions with no dot; checkExtension also tests the all-uppercase form and
     * matches with endsWith, so any name ending in these letters counts.
     */
    private final static String[] confirmedExtension = {"jpg", "jpeg", "png", "gif", "webp"};

	/**
	 * Opens the asset by its path relative to the assets root; an IOException from open returns
	 * null, and decodeStream can also yield null when the bytes are not an image.
	 */
	public static Bitmap getBitmap(Context context, String bitmapName) {
		Bitmap bitmap = null;
		AssetManager assetManager = context.getResources().getAssets();
		InputStream istr;
		try {
			istr = assetManager.open(bitmapName);
			bitmap = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
			return null;
		}
		return bitmap;
	}

    /**
     * Depth-first: every child is deleted before its directory, because File.delete cannot remove
     * a non-empty directory. Only the top-level delete result is returned; child failures are not
     * reported.
     */
    public static boolean deleteFileOrDir(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                deleteFileOrDir(new File(file, children[i]));
            }
        }
        return file.delete();
    }

    /**
     * Empties parentDir but keeps it. With returnChildren true, the result lists the absolute
     * paths of the direct children only, recorded before deletion whether or not the delete
     * succeeds; it is an empty list when parentDir is not a directory, and null when
     * returnChildren is false.
     */
    public static ArrayList<String> deleteDirContents(File parentDir, boolean returnChildren) {
        ArrayList<String> childred = null;
        if (returnChildren) {
            childred = new ArrayList<String>();
        }
        if (parentDir.isDirectory()) {
            String[] children = parentDir.list();
            for (int i = 0; i < children.length; i++) {
                File childFileToDelete = new File(parentDir, children[i]);
                if (returnChildren) {
                    String absolutePath = childFileToDelete.getAbsolutePath();
                    childred.add(absolutePath);
                }
                deleteFileOrDir(childFileToDelete);
            }
        }
        return childred;
    }

    /**
     * Empties the tree under dir but leaves dir itself. Unlike deleteFileOrDir it keeps going
     * after a failure and returns false if any entry at any depth could not be deleted.
     */
    public static boolean deleteContents(File dir) {
        Log.e("deleteContents", "delete: " + dir.getAbsolutePath());
        File[] files = dir.listFiles();
        boolean success = true;

        // If the directory can't be listed, there is nothing to delete
        if (files == null) {
            return true;
        }

        // Delete each file contained in the directory
        for (File file : files) {
            // Recursively delete all contents.
            if (file.isDirectory()) {
                // The subdirectory is emptied first so the delete just below can succeed on it;
                // its own failures are folded into success.
                success &= deleteContents(file);
            }

            if (!file.delete()) {
                Log.e("deleteContents", "Failed to delete " + file);
                success = false;
            }
        }

        return success;
    }

	/**
	 * Looks only at direct children. A file last modified 25 hours ago gives 90,000,000 ms >
	 * 86,400,000 and is deleted. A directory child is passed to File.delete too, which removes it
	 * only if it is empty.
	 */
	public static void deleteOldFilesInDir(File medaDir) {
		long curTime = System.currentTimeMillis();
		if (medaDir.isDirectory()) {
			String[] children = medaDir.list();
			for (int i = 0; i < children.length; i++) {
				try {
					File childFileToDelete = new File(medaDir, children[i]);
					long lastModified = childFileToDelete.lastModified();

					// Strictly greater, so a file exactly 24 hours old is kept.
					if ((curTime - lastModified) > time24h) {
						childFileToDelete.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Same age rule as deleteOldFilesInDir, limited to entries whose name contains containString;
	 * the test is case-sensitive, and an empty containString matches every entry.
	 */
	public static void deleteOldFilesInDirContainName(File medaDir, String containString) {
		long curTime = System.currentTimeMillis();
		if (medaDir.isDirectory()) {
			String[] children = medaDir.list();
			for (int i = 0; i < children.length; i++) {
				try {
					if (children[i].contains(containString)) {

						File childFileToDelete = new File(medaDir, children[i]);
						long lastModified = childFileToDelete.lastModified();
						if ((curTime - lastModified) > time24h) {

							childFileToDelete.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns a File path only; the directory is created but the image file itself is not. The
	 * name is "Camera_" plus a yyyyMMdd_HHmmss timestamp plus ".jpg", so two calls in the same
	 * second return the same path.
	 */
	public static File createCameraImageFile(boolean hidenStorage) throws IOException {
		String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String dirPath = externalPath + FileHelper.customStoreSubFolder;
		if (hidenStorage)
			dirPath = externalPath + FileHelper.customHidenStoreSubFolder;
		// Pruning runs before mkdirs; on a first run the folder does not exist yet, isDirectory is
		// false and nothing is deleted.
		try {
			File externalMediaDir = new File(dirPath);
			if (hidenStorage) {
				deleteOldFilesInDir(externalMediaDir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		File f = new File(dirPath);
		f.mkdirs();

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File image = new File(dirPath, "Camera_" + timeStamp + ".jpg");

		return image;
	}

	/**
	 * Same naming as createCameraImageFile, but under the path from WorkPaths.getFileProviderPath,
	 * which is always pruned of entries older than 24 hours first.
	 */
	public static File createCameraImageFileProvider(Context c) throws IOException {
		String dirPath = WorkPaths.getFileProviderPath(c);

		try {
			File externalMediaDir = new File(dirPath);
			deleteOldFilesInDir(externalMediaDir);
		} catch (Exception e) {
			e.printStackTrace();
		}

		File f = new File(dirPath);
		f.mkdirs();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File image = new File(dirPath, "Camera_" + timeStamp + ".jpg");
		return image;
	}

	/**
	 * Copies a file into filePathDest and, if the name is taken, uses generateFileName instead of
	 * overwriting. Returns the absolute path actually written.
	 */
	private static String copyImageFile(String filePathSource, String filePathDest, Activity a)
			throws Exception {
		File src = new File(filePathSource);
		File destDir = new File(filePathDest);
		destDir.mkdirs();
		String fileName = parseFileName(filePathSource);
		File dest = new File(filePathDest, fileName);
		if (dest.exists()) {
			fileName = generateFileName(destDir, fileName);
			dest = new File(filePathDest, fileName);
		}

		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dest);

		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.flush();
		out.close();
		return dest.getAbsolutePath();
	}

	/**
	 * Creates the destination directory tree, then delegates to the File overload.
	 */
	public static String copyImageStream(Uri copyImage, String filePathSource, Activity a)
			throws Exception {
		File destDir = new File(filePathSource);
		destDir.mkdirs();
		return copyImageStream(copyImage, destDir, a);
	}

	/**
	 * Picks the name via getFileNameFromStream, renames on a clash, and copies the content. The
	 * input stream is closed here in finally, and copyStreamToFile closes the output. Returns the
	 * absolute path written.
	 */
	public static String copyImageStream(Uri copyImage, File destDir, Activity a) throws Exception {
		String dstFileName = getFileNameFromStream(copyImage, a);
		File dstFile = new File(destDir, dstFileName);
		if (dstFile.exists()) {
			dstFileName = generateFileName(destDir, dstFileName);
			dstFile = new File(destDir, dstFileName);
		}
		InputStream in = a.getContentResolver().openInputStream(copyImage);
		try {
			copyStreamToFile(in, dstFile, a);
		} finally {
			in.close();
		}
		return dstFile.getAbsolutePath();
	}

	/**
	 * Truncates or creates destFile and copies until read returns 0 or -1. The output stream is
	 * always closed here, while the input stream stays open and is closed by the caller.
	 */
	public static void copyStreamToFile(InputStream copyImage, File destFile, Context c)
			throws Exception {
		OutputStream out = new FileOutputStream(destFile);
		try {
			byte[] buf = new byte[1024];
			int len;
			while ((len = copyImage.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			out.close();
		}
	}


    /**
     * Unlike copyImageStream, writes straight to destFile with no renaming, so an existing file is
     * overwritten.
     */
    public static void copyUriToFile(Uri copyImage, File destFile, Context c) throws Exception {
        InputStream in = c.getContentResolver().openInputStream(copyImage);
        try {
            copyStreamToFile(in, destFile, c);
        } finally {
            in.close();
        }
    }

    /**
     * Gathers two candidate names. One is the DISPLAY_NAME column from a content-resolver query,
     * reduced to its last path segment; the other is the last segment of the path FileUtils
     * resolves for the URI. getBetterName chooses between them. A failed query, including a
     * missing column (index -1), is only logged and leaves the first candidate null.
     */
    private static String getFileNameFromStream(Uri copyImage, Activity a) {
		String realName1 = null;
		Cursor cursor = a.getContentResolver().query(copyImage, null, null, null, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

				realName1 = parseFileName(cursor.getString(nameIndex));

				Log.i("getFileNameFromStream", "realName1: " + realName1);
			}

		} catch (Exception e) {
			Log.i("getFileNameFromStream", "real name failed with etContentResolver().query()");

		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String realName2 = null;

		String copyImageFilePath = null;
		copyImageFilePath = getPath(a, copyImage);

		realName2 = FileHelper.parseFileName(copyImageFilePath);
		String name = getBetterName(realName1, realName2);
		return name;
	}

	/**
	 * Prefers realName1 unless it is null or lacks an image extension, in which case realName2 is
	 * used. With no name at all, a timestamp name is made, and ".jpg" is appended whenever the
	 * chosen name lacks a listed extension. Examples: ("photo", "IMG_1.png") gives "IMG_1.png";
	 * ("a.bin", "b.bin") gives "b.bin.jpg"; (null, null) gives the timestamp name plus ".jpg".
	 */
	private static String getBetterName(String realName1, String realName2) {
		if (realName1 == null) {
			realName1 = realName2;
		} else if (realName2 == null) {
			// realName1 unchanged
		} else {
			boolean isReal1Confirmed = checkExtension(realName1);
			boolean isReal2Confirmed = checkExtension(realName2);

			if (isReal1Confirmed) {
				// realName1 unchanged
			} else {
				realName1 = realName2;
			}
		}

		if (realName1 == null) {
			realName1 = TextHelper.makeTimeStampFileName();
		}
		boolean checkExtensionFinal = checkExtension(realName1);

		if (!checkExtensionFinal) {
			realName1 = realName1 + ".jpg";
		}
		return realName1;
	}

	/**
	 * Matches only all-lowercase or all-uppercase endings: "x.PNG" passes, "x.Jpg" does not. A
	 * null name returns false.
	 */
	private static boolean checkExtension(String realName) {
		boolean confirmedExt = false;
		if (realName != null) {
			int len = confirmedExtension.length;
			for (int i = 0; i < len; i++) {
				String ext = confirmedExtension[i];
				String ext2 = confirmedExtension[i].toUpperCase();

				if (realName.endsWith(ext)) {
					confirmedExt = true;
					break;
				}
				if (realName.endsWith(ext2)) {
					confirmedExt = true;
					break;
				}
			}
		}
		return confirmedExt;
	}

	/**
	 * Reads the EXTRA_STREAM extra as a Uri; missing extras (a NullPointerException) or a value
	 * that is not a Uri are caught, and the result is null.
	 */
	private static Uri getExtrasUri(Intent data) {
		Uri uri = null;
		try {
			uri = (Uri) data.getExtras().get(Intent.EXTRA_STREAM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * First step of the URI copy chain, targeting the public Pictures directory plus the custom
	 * subfolder. An existing file with that name is left as is, neither overwritten nor renamed.
	 * Any exception moves to copyImageStreamAlternativeDir02, so in practice only the final step's
	 * exception reaches the caller. A null realName throws at once.
	 */
	public static void copyImageStreamAlternativeDir01(Uri copyNowIntentUri, String realName,
			Activity a) throws Exception {
		if (realName != null) {
			try {
				String externalPath = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						.getAbsolutePath();
				String dirPath = externalPath + FileHelper.customStoreSubFolder;

				File f = new File(dirPath);
				f.mkdirs();

				File dstFile = new File(dirPath, realName);
				if (!dstFile.exists()) {
					InputStream in = a.getContentResolver().openInputStream(copyNowIntentUri);
					OutputStream out = new FileOutputStream(dstFile);

					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.flush();
					out.close();
					new SingleMediaScanner(a, dstFile);
				}
			} catch (Exception e) {
				copyImageStreamAlternativeDir02(copyNowIntentUri, realName, a);
			}
		} else {
			throw new Exception("Finding ext storage failed");
		}
	}

	/**
	 * Second step, targeting the app's own external files directory. If getExternalFilesDir
	 * returns null, the resulting exception is caught and the chain moves on to step three.
	 */
	public static void copyImageStreamAlternativeDir02(Uri copyNowIntentUri, String realName,
			Activity a) throws Exception {
		if (realName != null) {

			try {

				String dirPath = a.getExternalFilesDir(null).getAbsolutePath()
						+ FileHelper.customStoreSubFolder;
				File f = new File(dirPath);
				f.mkdirs();

				File dstFile = new File(dirPath, realName);
				if (!dstFile.exists()) {
					InputStream in = a.getContentResolver().openInputStream(copyNowIntentUri);
					OutputStream out = new FileOutputStream(dstFile);

					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.flush();
					out.close();
					new SingleMediaScanner(a, dstFile);
				}
			} catch (Exception e) {
				copyImageStreamAlternativeDir03(copyNowIntentUri, realName, a);
			}
		} else {
			throw new Exception("Finding ext storage failed");
		}
	}

	/**
	 * Third step, targeting "/external_sd" under the external storage root; any failure hands over
	 * to copyImageStreamFoundDirs.
	 */
	public static void copyImageStreamAlternativeDir03(Uri copyNowIntentUri, String realName,
			Activity a) throws Exception {
		if (realName != null) {
			try {
				String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				externalPath = externalPath + "/external_sd";
				String dirPath = externalPath + FileHelper.customStoreSubFolder;
				File f = new File(dirPath);
				f.mkdirs();
				File dstFile = new File(dirPath, realName);
				if (!dstFile.exists()) {
					InputStream in = a.getContentResolver().openInputStream(copyNowIntentUri);
					OutputStream out = new FileOutputStream(dstFile);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.flush();
					out.close();
					new SingleMediaScanner(a, dstFile);
				}

			} catch (Exception e) {
				copyImageStreamFoundDirs(copyNowIntentUri, realName, a);
			}

		} else {
			throw new Exception("Finding ext storage failed");
		}
	}

	/**
	 * Last step: determineStorageOptions is called before ExternalPathHelper.paths is read, and
	 * each path is tried in order. The first one where the copy succeeds, or where the file
	 * already exists, ends the loop; failures are logged with their index. If all fail it throws.
	 * A null realName returns without doing anything.
	 */
	public static void copyImageStreamFoundDirs(Uri copyNowIntentUri, String realName, Activity a)
			throws Exception {
		if (realName != null) {
			ExternalPathHelper.determineStorageOptions();
			String[] paths = ExternalPathHelper.paths;
			boolean success = false;
			for (int i = 0; i < paths.length; i++) {
				try {
					String dirPath = paths[i] + FileHelper.customStoreSubFolder;
					File f = new File(dirPath);
					f.mkdirs();
					File dstFile = new File(dirPath, realName);

					if (!dstFile.exists()) {
						InputStream in = a.getContentResolver().openInputStream(copyNowIntentUri);
						OutputStream out = new FileOutputStream(dstFile);

						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						in.close();
						out.flush();
						out.close();
						new SingleMediaScanner(a, dstFile);
					} else {
						Log.i("copyImageFile", "file already exists");
					}

					// Reached also when the file already existed, so an existing copy counts as
					// success.
					success = true;
					break;

				} catch (Exception e) {
					String err = e.toString();
					Log.e("memecopy ALT - " + i, err);
				}
			}

			if (!success) {
				throw new Exception("Finding ext storage failed");
			}
		}
	}

	/**
	 * Entry point of the path-based copy chain. It tries the external storage root first, then the
	 * public Pictures, app external files, "/external_sd" and found-directory steps in that order.
	 * Existing files are skipped rather than renamed, unlike the private copyImageFile overload.
	 */
	public static void copyImageFile(String srcFilePath, Activity a) throws Exception {
		try {
			File src = new File(srcFilePath);
			String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String dirPath = externalPath + FileHelper.customStoreSubFolder;
			File f = new File(dirPath);
			f.mkdirs();

			String fileName = parseFileName(srcFilePath);
			File dest = new File(dirPath, fileName);

			if (!dest.exists()) {
				InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dest);

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.flush();
				out.close();
				new SingleMediaScanner(a, dest);
			} else {
				Log.i("copyImageFile", "file already exists");
			}
		} catch (Exception e) {
			copyImageFileToAlternativeDir01(srcFilePath, a);
		}
	}

	/**
	 * Second path-chain step, using the public Pictures directory; any exception moves to
	 * copyImageFileToAlternativeDir02.
	 */
	private static void copyImageFileToAlternativeDir01(String srcFilePath, Activity a)
			throws Exception {
		try {
			File src = new File(srcFilePath);
			String externalPath = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					.getAbsolutePath();
			String dirPath = externalPath + FileHelper.customStoreSubFolder;
			File f = new File(dirPath);
			f.mkdirs();

			String fileName = parseFileName(srcFilePath);
			File dest = new File(dirPath, fileName);

			if (!dest.exists()) {
				InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dest);

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.flush();
				out.close();
				new SingleMediaScanner(a, dest);
			} else {
				Log.i("copyImageFile", "file already exists");
			}
		} catch (Exception e) {
			copyImageFileToAlternativeDir02(srcFilePath, a);
		}
	}

	/**
	 * Third path-chain step, using the app's external files directory; a null directory or any
	 * copy error moves to copyImageFileToAlternativeDir03.
	 */
	private static void copyImageFileToAlternativeDir02(String srcFilePath, Activity a)
			throws Exception {
		try {
			File src = new File(srcFilePath);
			String dirPath = a.getExternalFilesDir(null).getAbsolutePath()
					+ FileHelper.customStoreSubFolder;
			File f = new File(dirPath);
			f.mkdirs();

			String fileName = parseFileName(srcFilePath);
			File dest = new File(dirPath, fileName);

			if (!dest.exists()) {
				InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dest);

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.flush();
				out.close();
				new SingleMediaScanner(a, dest);
			} else {
				Log.i("copyImageFile", "file already exists");
			}
		} catch (Exception e) {
			copyImageFileToAlternativeDir03(srcFilePath, a);
		}
	}

	/**
	 * Fourth path-chain step, using "/external_sd" under the external storage root; failure moves
	 * to copyImageFileToFoundDir.
	 */
	private static void copyImageFileToAlternativeDir03(String srcFilePath, Activity a)
			throws Exception {
		try {
			File src = new File(srcFilePath);
			String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			externalPath = externalPath + "/external_sd";
			String dirPath = externalPath + FileHelper.customStoreSubFolder;
			File f = new File(dirPath);
			f.mkdirs();

			String fileName = parseFileName(srcFilePath);
			File dest = new File(dirPath, fileName);

			if (!dest.exists()) {
				InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dest);

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.flush();
				out.close();
				new SingleMediaScanner(a, dest);
			} else {
				Log.i("copyImageFile", "file already exists");
			}
		} catch (Exception e) {
			copyImageFileToFoundDir(srcFilePath, a);
		}
	}

	/**
	 * Final path-chain step: tries each ExternalPathHelper path in turn and stops at the first
	 * success or existing file. If none works it throws, and that exception propagates all the way
	 * out of copyImageFile.
	 */
	private static void copyImageFileToFoundDir(String srcFilePath, Activity a) throws Exception {
		ExternalPathHelper.determineStorageOptions();
		String[] paths = ExternalPathHelper.paths;
		boolean success = false;
		for (int i = 0; i < paths.length; i++) {
			try {
				File src = new File(srcFilePath);
				String dirPath = paths[i] + FileHelper.customStoreSubFolder;
				File f = new File(dirPath);
				f.mkdirs();

				String fileName = parseFileName(srcFilePath);
				File dest = new File(dirPath, fileName);

				if (!dest.exists()) {
					InputStream in = new FileInputStream(src);
					OutputStream out = new FileOutputStream(dest);

					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					in.close();
					out.flush();
					out.close();
					new SingleMediaScanner(a, dest);
				} else {
					Log.i("copyImageFile", "file already exists");
				}

				success = true;
				break;

			} catch (Exception e) {
				String err = e.toString();
				Log.e("memecopy ALT - " + i, err);
			}
		}

		if (!success) {
			throw new Exception("Finding ext storage failed");
		}
	}

	/**
	 * Copies with one FileChannel.transferFrom call starting at position 0 for the source's full
	 * size. It returns true on completion and throws on error, closing both channels in finally.
	 */
	public static boolean copyFile(File source, File target) throws IOException {
		if (!target.exists()) {
			target.createNewFile();
		}

		FileChannel ic = null;
		FileChannel oc = null;
		try {
			ic = new FileInputStream(source).getChannel();
			oc = new FileOutputStream(target).getChannel();
			oc.transferFrom(ic, 0, ic.size());
			return true;
		} finally {
			if (ic != null) {
				ic.close();
			}
			if (oc != null) {
				oc.close();
			}
		}
	}

	/**
	 * Wraps FileUtils.getPath; an exception is logged and yields null, and null is also returned
	 * whenever the library itself returns null.
	 */
	public static String getPath(Context c, final Uri uri) {
        String path = null;
        try {
            path = FileUtils.getPath(c, uri);
        } catch (Exception e) {
            Log.i("FileHelper", "FileUtils.getPath->NULL");
        }
        return path;
	}

	/**
	 * Downloads storeFilePath into saveDirPath/storeFileName, deleting any existing file first. It
	 * uses a 10 s connect timeout and a 30 s read timeout, and sends the given User-Agent only
	 * when it is non-null. Returns true only after the whole body is written; any exception is
	 * printed and gives false. Streams are closed and the connection disconnected in finally.
	 */
	public static boolean saveRemoteFile(String storeFilePath, String saveDirPath,
			String storeFileName, String userAgentGoogle) {
		boolean success = false;
		FileOutputStream output = null;
		InputStream input = null;
		HttpURLConnection connection = null;
		try {
			File mediaDir = new File(saveDirPath);
			if (!mediaDir.exists()) {
				mediaDir.mkdirs();
			}

			File saveFile = new File(mediaDir, storeFileName);
			if (saveFile.exists()) {
				saveFile.delete();
				saveFile = new File(mediaDir, storeFileName);
			}

			URL url = new URL(storeFilePath);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			if (userAgentGoogle != null) {
				connection.setRequestProperty("User-Agent", userAgentGoogle);
			}
			connection.connect();

			// Any status other than 200, for example 204 or 404, raises an exception here, so the
			// method returns false.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP resonse code " + connection.getResponseCode()) {
				};

			input = connection.getInputStream();

			output = new FileOutputStream(saveFile);

			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}
			success = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.flush();
					output.close();

				}
				if (input != null) {
					input.close();
				}

			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		return success;
	}

	/**
	 * Returns the text after the last slash: "a/b/c.jpg" gives "c.jpg". With no slash, lastIndexOf
	 * gives -1 and the whole string is returned; a trailing slash gives "". Null input gives null.
	 */
	public static String parseFileName(String filePath) {
		String fileName = null;
		try {
			if (filePath != null) {
				int sepIndex = filePath.lastIndexOf(String_slash);
				fileName = filePath.substring(sepIndex + 1, filePath.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Returns fileName unchanged when it is free. Otherwise it tries "cat(1).jpg", "cat(2).jpg"
	 * and so on. The do-while stops once ++count reaches 100, so (1) through (99) are tried. If
	 * all are taken, a "zombo" prefix plus a millisecond timestamp and the original extension is
	 * used.
	 */
	public static final String generateFileName(File dir, String fileName) {
		File f = new File(dir, fileName);
		String dstFileName = fileName;
		if (f.exists()) {
			String[] fileFormatArr = parseFileExtension(dstFileName);
			String pre = fileFormatArr[0];
			String ext = fileFormatArr[1];
			int count = 1;
			do {
				dstFileName = pre + "(" + count + ")." + ext;
				f = new File(dir, dstFileName);
				if (!f.exists())
					break;
			} while (++count < 100);

			// All numbered names taken, fall back to a timestamped name
			if (f.exists()) {
				dstFileName = "zombo" + TextHelper.makeTimeStampMilis() + "." + ext;
			}
		}
		return dstFileName;
	}

	/**
	 * Splits at the last dot: "archive.tar.gz" gives {"archive.tar", "gz"} and ".hidden" gives
	 * {"", "hidden"}. A name with no dot gives null.
	 */
	public static final String[] parseFileExtension(final String fileName) {
		final int pointIndex = fileName.lastIndexOf(".");
		if (pointIndex > -1)
			return new String[] { fileName.substring(0, pointIndex),
					fileName.substring(pointIndex + 1) };
		return null;
	}

	/**
	 * An instance method because StopableCopyFileTask is a non-static inner class and needs an
	 * enclosing FileHelper.
	 */
	public StopableCopyFileTask makeNewStopableCopyFileTask(Uri copyImage, File destFile, Context c,
			FileHelper.CopyProgressInterface copyProgressInterface) {
		return new StopableCopyFileTask(copyImage, destFile, c, copyProgressInterface);
	}

	/**
	 * Copies a content URI to destFile on a background thread in 1 KB chunks. It reports rough
	 * percentages through CopyProgressInterface and can be stopped by clearing continueDownload.
	 */
	public class StopableCopyFileTask extends AsyncTask<String, Integer, String> {
		/**
		 * Checked before each chunk is read; setting it false ends the copy after the current
		 * chunk and suppresses the final 100 progress.
		 */
		public boolean continueDownload = true;
		private final File destFile;
		private final Context c;
		private final CopyProgressInterface copyProgressInterface;
		private final Uri sourceUri;

		public StopableCopyFileTask(Uri sourceUri, File destFile, Context c,
				CopyProgressInterface copyProgressInterface) {
			this.continueDownload = true;
			this.c = c;
			this.sourceUri = sourceUri;
			this.destFile = destFile;
			this.copyProgressInterface = copyProgressInterface;
		}

		public File getDestFile() {
			return destFile;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Ignores params and always returns null; results are reported only through the callback.
		 */
		@Override
		protected String doInBackground(String... params) {
			Log.i("StopableCopyFileTask", "doInBackground start");
			InputStream copyImageStream = null;
			OutputStream out = null;
			try {

				if (!destFile.exists()) {
					destFile.createNewFile();
				}
				ContentResolver contentResolver = c.getContentResolver();
				Log.i("StopableCopyFileTask", "getContentResolver");
				copyImageStream = contentResolver.openInputStream(sourceUri);
				Log.i("StopableCopyFileTask", "openInputStream");

				out = new FileOutputStream(destFile);
				byte[] buf = new byte[1024];
				int len;
				double updateTotalLen = 0;
				int lastUpadteTotalPerc = 0;
				// available() counts bytes readable without blocking, and percentages are computed
				// against this figure.
				double totalLen = copyImageStream.available();

				while (continueDownload) {
					len = copyImageStream.read(buf);
					if (len <= 0)
						break;
					updateTotalLen = updateTotalLen + len;

					// Report progress only in steps larger than 10 percent
					int totalPerc = (int) ((updateTotalLen / totalLen) * 100);
					// Values of 100 or more are never sent from inside the loop; 100 is sent once
					// after it.
					if (totalPerc < 100 && totalPerc > (lastUpadteTotalPerc + 10)) {

						lastUpadteTotalPerc = totalPerc;
						publishProgress(new Integer[] { totalPerc });
					}
					out.write(buf, 0, len);
				}
				copyImageStream.close();
				out.flush();
				out.close();

				// Only a copy that ran to end of stream reports 100; a stopped copy reports
				// nothing more.
				if (continueDownload) {
					publishProgress(new Integer[] { 100 });
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Closes whatever was opened before the failure; exceptions from closing,
				// including a null stream, are only printed.
				try {

					copyImageStream.close();
					out.close();

				} catch (Exception e2) {
					e2.printStackTrace();
				}

				// Runs on the background thread that executes doInBackground, not on the UI
				// thread.
				copyProgressInterface.copyError();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			Log.i("StopableCopyFileTask", "onProgressUpdate " + progress[0]);
			copyProgressInterface.progressUpdate(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Callback for StopableCopyFileTask: progressUpdate receives increasing percentages ending at
	 * 100 on a full copy, and copyError is called once if the copy throws.
	 */
	public static interface CopyProgressInterface {
		void progressUpdate(int progress);

		void copyError();
	}

}
