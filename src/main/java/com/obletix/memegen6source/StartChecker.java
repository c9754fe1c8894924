/*
 * Runs one-time startup resets and migrations, plus a few checks that act on every call. Most
 * methods compare a counter saved through SettingsHelper with a constant in this class. If the
 * saved value is lower, they store the constant and apply their change, so raising a constant
 * makes that change run once more on the next start. Some methods have no counter and act every
 * time they are called, such as the legacy share switch, the texture size probe, the signature
 * read and the anonymous login. The temp cleanup and the old images delete do their disk work on
 * threads they start themselves.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.obletix.adsclassic.AdDataV3;
import com.obletix.firebase.FireHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.FileHelperV2;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.RenderHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.security.SignatureHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;

/**
 * One time checks on startup
 *
 */
public class StartChecker {

	private static final String LOG_TAG = "StartChecker";

    /**
     * Private targets; the public counters below can be changed by other classes before the checks
     * run.
     */
    private static final int fsResetCounter = 1;
    private static final int clearStickerV2CacheCounter = 12;

    public static int resetRemoteCongifCounter = 3;
	public static int resetDefaultCategoryCounter = 2;
	public static int fixAskOnGenClose = 1;
	public static int zipDownloadReset = 5;
	public static int resetPaidCounter = 2;
    public static int resetAddContentToastCounter = 1;
    public static int resetDefaultGridView = 1;
    public static int resetInterstitialCounter = 1;

    public static boolean useInternalCustomMemes = true;
    public static int migrateCustomMemesCounter = 1;


    /**
     * Read once when the class loads; every API-level branch here uses this copy.
     */
    private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;


	/**
	 * Reset remote config fetch time on startup if counter is values goes up
	 * 
	 * @param context
	 */
	public static void checkRemoteConfigTimeReset(Context context) {
		// With a stored 2 and a target of 3, it stores 3 and zeroes the saved remote config fetch
		// time; a stored 3 or higher leaves both alone.
		int savedCounter = SettingsHelper.getRemoteConfigTimeReset(context);
		if (savedCounter < resetRemoteCongifCounter) {
			SettingsHelper.setRemoteConfigTimeReset(context, resetRemoteCongifCounter);
			SettingsHelper.setFireRemoteConfigTime(context, 0L);
		}
	}

	
	/**
	 * Reset Default Category  on startup if counter is values goes up
	 * 
	 * @param context
	 */
	public static void checkDefaultCategoryReset(Context context) {
		int savedCounter = SettingsHelper.getDefaultCategoryReset(context);
		if (savedCounter < resetDefaultCategoryCounter) {
			SettingsHelper.setDefaultCategoryReset(context, resetDefaultCategoryCounter);
			// Category 1 becomes the default once per counter raise.
			SettingsHelper.setDefaultCategory(context, 1);			
		}
	}


    /**
     * Clears the sticker thumbnail cache once when the counter goes up
     *
     * @param context
     */
    public static void clearStickerV2Cache(Context context) {
        int savedCounter = SettingsHelper.getStickerV2CacheClear(context);
        if (savedCounter < clearStickerV2CacheCounter) {
            // The counter is stored before the delete, so a delete that fails is not retried on
            // the next start.
            SettingsHelper.setStickerV2CacheClear(context, clearStickerV2CacheCounter);
            File path = new File(WorkPaths.getStickerV2ThumbnailCachePath(context));
            FileHelper.deleteContents(path);
            Log.i(LOG_TAG, "clearStickerV2Cache()");
        }

    }
	
	/**
	 * Turns fullscreen mode off once on Android 9 and later
	 * 
	 * @param context
	 */
	public static void resetFullScreenAndroid9(Context context) {
		// Below API 28 the counter is left untouched, so a device that later updates to Android 9
		// still gets the reset.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.P) {
			int savedCounter = SettingsHelper.getFullScreenReset(context);
			if (savedCounter < fsResetCounter) {
				SettingsHelper.setFullScreenReset(context, fsResetCounter);
				SettingsHelper.setFullScreenMode(context, false);	
			}
		}
	}
	
	
	/**
	 * Legacy (file path) sharing does not work from Android 8 on: a stored "on" is turned off.
	 */
	public static void checkDisableLegacyShareForAndroid8(Context context) {
		// There is no counter: on API 26 and above the setting is forced off on every call, so
		// turning it on does not survive a restart.
		if (currentapiVersion >= Build.VERSION_CODES.O) {
			SettingsHelper.setLegacyShare03(context, false);
		}
	}

	/**
	 * Clean up old temporary data
	 *
	 * @param context
	 */
	public static void cleanOldDataInTempFolders(final Context context){
		// Deletes on a new thread so startup does not wait for disk work; what counts as old is
		// decided by FileHelper.deleteOldFilesInDir.
		new Thread(new Runnable() {
			public void run() {
				FileHelper.deleteOldFilesInDir(WorkPaths.getStreamImageCopies(context));
				FileHelper.deleteOldFilesInDir(WorkPaths.getTempGifFolder(context));
				FileHelper.deleteOldFilesInDir(WorkPaths.getGifFramesFolder(context));
				FileHelper.deleteOldFilesInDir(WorkPaths.getGifTrimedFramesFolder(context));
				FileHelper.deleteOldFilesInDir(WorkPaths.getGifFrameRenderFolder(context));
				FileHelper.deleteOldFilesInDir(WorkPaths.getGifMemesFolder(context));
				
			}
		}).start();
	}


	
	/*
	 * Pig latin now removed
	 * Reset to default if set earlier
	 */
	public static void resetPigLatinLang(Context context) {
		int customLang = SettingsHelper.getCustomLanguage(context);
		// Language code 2 is switched back to "0"; the getter returns an int while the setter
		// takes a string.
		if(customLang == 2){
			SettingsHelper.setCustomLanguage(context, "0");
		}
	}
	

	

	
	/**
	 * Reads the max texture size from a temporary pbuffer GL context
	 * 
	 * @param context
	 */
	public static void checkTextureSize(Context context) {
		
		// EGL14 exists from API 17, so older devices skip the probe and keep RenderHelper's
		// current value.
		if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				 EGLDisplay mEGLDisplay;

				  mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
				  int[] version = new int[2];
				  // Major and minor versions are written into the two slots of version.
				  EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1);
				 

				  
				  // Asks for an RGB config that can render OpenGL ES 2 and supports pbuffers; only
				  // the first match is used.
				  int configAttributes[] = {
				      EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
				      EGL14.EGL_LEVEL, 0,
				      EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				      EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
				      EGL14.EGL_NONE
				  };

				  EGLConfig[] configs = new EGLConfig[1];
				  int[] numConfigs = new int[1];
				  EGL14.eglChooseConfig(mEGLDisplay, configAttributes, 0,
				      configs, 0, configs.length, numConfigs, 0);
				  int configCount = numConfigs[0];
				  EGLConfig config = configs[0];

				  // A small 64x64 offscreen surface is enough, since nothing is drawn; it exists
				  // only so that a context can be made current.
				  int[] surfaceAttribs = {
				      EGL14.EGL_WIDTH, 64,
				      EGL14.EGL_HEIGHT, 64,
				      EGL14.EGL_NONE
				  };

				  
				  EGLSurface mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, config, surfaceAttribs, 0);
				  int[] contextAttribs = new int[] {
			                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
			                EGL14.EGL_NONE
			        };

				  EGLContext mEGLContext = EGL14.eglCreateContext(mEGLDisplay, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);

				  // Binding the context to this thread is what lets the GLES20 query below return
				  // a value.
				  EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);

				 int[] maxSize = new int[1];
				
		        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
		        
		        
		        Log.i(LOG_TAG, "max texture size is " + maxSize[0] );
		        
		        // Unbinds before destroying so that the calling thread is left with no current
		        // context, then releases the display.
		        EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
				  EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
				  EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);

				  EGL14.eglTerminate(mEGLDisplay);
				
				  
				// Only a positive size is stored. A query that returns nothing leaves maxSize at
				// 0, and any exception in the EGL steps is printed; both leave RenderHelper
				// unchanged.
				if (maxSize[0] > 0) {
					RenderHelper.setMaxTextureSize(maxSize[0]);
				}
		        
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}


    /**
     * Delete the old memes201902 images folder
     *
     * @param context
     */
    public static void deleteOldMemeImages(final Context context){
        new Thread(new Runnable() {
            public void run() {
                // Fixed folder under the internal files directory; its contents are deleted only
                // if it exists.
                String path = context.getFilesDir().getAbsolutePath() + "/memes201902/";
                File memes201902Folder = new File(path);
                if (memes201902Folder.exists()){
                    FileHelper.deleteContents(memes201902Folder);
                }

            }
        }).start();
    }
	
	/**
	 * Turns ask on generator close on once
	 * 
	 * @param activity
	 */
	public static void checkAndFixAskOnGenClose(Activity activity) {
		int saved = SettingsHelper.getGeneratorCloseFix(activity);
		// Here the setting is changed before the counter is stored, unlike most checks in this
		// class.
		if (saved < fixAskOnGenClose) {
			SettingsHelper.setAskOnGeneratorClose(activity, true);
			SettingsHelper.setGeneratorCloseFix(activity, fixAskOnGenClose);
		}
	}


	/**
	 * Show "don't show again" on generator exit
	 * 
	 * @param activity
	 */
	public static void setDontShowAgainGeneratorClose(Activity activity) {
		// Sets a static flag on GeneratorActivity for the current process only; nothing is
		// persisted.
		GeneratorActivity.displayDontShowAgainOnExit = true;
	}
	
	
	
	/**
	 * Store signature code on startup
	 * 
	 * @param activity
	 */
	public static void readAppSignature(Activity activity) {
		SignatureHelper.readAppSignature(activity);
	}

	
	/**
	 * Anonymous Firebase login on startup
	 * 
	 * @param activity
	 */
	public static void checkFireLogin(Activity activity) {
		// No callback is passed for the login result.
		FireHelper.loginAnonymously(activity, null);
	}


	public static void checkAndResetZipDownload(Activity activity) {
		int saved = SettingsHelper.getZipDownloadReset(activity);
		// When the saved counter is below 5, it marks the meme unzip as not finished and then
		// stores 5.
		if (saved < zipDownloadReset) {
			SettingsHelper.setMemeFisnishUzip(activity, false);
			SettingsHelper.setZipDownloadReset(activity, zipDownloadReset);
		}
	}
	

	/**
	 * Reset isAlerted paid popup
	 * 
	 * @param context
	 */
	public static void checkPaidPopUpReset(Context context) {
		int savedCounter = SettingsHelper.getPaidPopUpReset(context);
		if (savedCounter < resetPaidCounter) {
			SettingsHelper.setPaidPopUpReset(context, resetPaidCounter);
			// Sets the paid alert status to true once per counter raise.
			SettingsHelper.setPaidAlertStatus(true, context);			
		}
	}


    /**
     * Reset add pictures/sticker countdown
     *
     * @param context
     */
	public static void checkAddContentToastReset(Context context) {
		int savedCounter = SettingsHelper.getAddContentToastReset(context);
		if (savedCounter < resetAddContentToastCounter) {
			SettingsHelper.setAddContentToastReset(context, resetAddContentToastCounter);
			// Both the add-caption and the add-sticker counts go back to 0.
			SettingsHelper.setAddCaptionCount(0, context);
            SettingsHelper.setAddStickerCount(0, context);

		}
	}

    /**
     * Reset default grid view
     *
     * @param context
     */
    public static void checkDefaultGridViewReset(Context context) {
        int savedCounter = SettingsHelper.getDefaultGridViewReset(context);
        if (savedCounter < resetDefaultGridView) {
            SettingsHelper.setDefaultGridViewReset(context, resetDefaultGridView);
            // Turns grid view on for indexes 0 through 5, six in all.
            MainActHelper.setShowGrid(context, 0, true);
            MainActHelper.setShowGrid(context, 1, true);
            MainActHelper.setShowGrid(context, 2, true);
            MainActHelper.setShowGrid(context, 3, true);
            MainActHelper.setShowGrid(context, 4, true);
            MainActHelper.setShowGrid(context, 5, true);
        }
    }


    /**
     * Reset interstitial ad Counter
     *
     * @param activity
     */
    public static void checkResetInterstitialCounter(Activity activity) {
        int savedCounter = SettingsHelper.getResetInterstitialCounter(activity);
        if (savedCounter < resetInterstitialCounter) {
            // The counter is stored before the ad counters are reset.
            SettingsHelper.setResetInterstitialCounter(activity, resetInterstitialCounter);
            AdDataV3.resetMainInterstitalAdCounters(activity);
        }
    }


    /**
     * Migrate custom memes from the external folder to the internal folder.
     * Storage permission required
     *
     * @param context
     */
    public static void migrateCustomMemesToInternal(Context context) {
        int savedCounter = SettingsHelper.getMigrateCustomMemes(context);
        Log.i(LOG_TAG, "savedCounter: " + savedCounter	);
        if (savedCounter < migrateCustomMemesCounter) {
            // The counter is saved before the permission check, so a start without storage
            // permission skips the migration until migrateCustomMemesCounter is raised.
            SettingsHelper.setMigrateCustomMemes(context, migrateCustomMemesCounter);
            if (PermissionsHelper.hasStoregePermission(context)) {
                Log.i(LOG_TAG, "start custom migrate");
                try {
                    //Copy from external to internal
                    String externalCustomMemePathStr = WorkPaths.getCustomHiddenMemes(context);
                    File externalSource = new File(externalCustomMemePathStr);

                    File internalCustomDir = WorkPaths.getInternalCustomMemesImagesDir(context);
                    if (externalSource.exists()) {
                        File[] files = externalSource.listFiles();
                        // Only top-level plain files are copied; subfolders are skipped, and a
                        // null listing copies nothing.
                        if (files != null) {
                            for (File file : files) {
                                if (!file.isDirectory()) {
                                    //Copy single file
                                    String name = file.getName();
                                    File target = new File(internalCustomDir, name);
                                    // A file already present internally is not overwritten, and
                                    // its external copy stays.
                                    if (!target.exists()) {
                                        boolean isMoved = FileHelperV2.copyFile(file, target);
                                        Log.i(LOG_TAG, "moved " + name);
                                        // The source is deleted only when copyFile returns true,
                                        // so a failed copy keeps the external file.
                                        if (isMoved) {
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // An exception stops the loop part-way; files already handled stay moved and
                    // the counter is already saved.
                    e.printStackTrace();
                }

            } else {
                Log.i(LOG_TAG, "No storage permission");
            }
        }
    }



}
