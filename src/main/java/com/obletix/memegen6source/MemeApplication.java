/*
 * Sets up optional process-wide crash handling and provides helpers that crash the app on purpose.
 * When the static crash-mode flag is true at onCreate, uncaught exceptions on any thread go to
 * handleUncaughtException, which opens a log-sending screen in this package and later ends the
 * process. checkForCrashMode lets an activity show a toast when that mode is on. crashApp throws
 * at once on the calling thread, while generateOOM allocates ever larger int arrays on a
 * background thread.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class MemeApplication extends Application {

    private static final String LOG_TAG = "MemeApplication";

    /**
     * Must be true before onCreate runs, or no handler is installed.
     */
    private static boolean isLocalCrashMode = false;


    @Override
    public void onCreate() {
        super.onCreate();

        if (isLocalCrashMode) {
            // Replaces the default handler for all threads without chaining to the previous one.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    handleUncaughtException(thread, ex);
                }
            });
        }

    }




    public void handleUncaughtException(Thread thread, Throwable e) {
        Log.e(LOG_TAG, "handleUncaughtException");
        e.printStackTrace();

        // and launch SendLogs
        Intent intent = new Intent();
        intent.setAction("com.memegenerator.SEND_LOG");
        // Limits matching to activities declared in this app; if none declares that action,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // required when starting from Application
        startActivity(intent);



        // The exit runs on its own thread after 30000 ms, so this method returns at once; an
        // interrupt only prints its trace and still exits with status 1.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                System.exit(1); // kill off the crashed app
            }
        }).start();

    }





    public static void checkForCrashMode(Activity activity) {

        if (isLocalCrashMode) {
            Toast.makeText(activity, "Crash handler ON", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static void crashApp() {
        Integer nullVar = null;
        // Unboxing the null Integer throws NullPointerException on the caller's thread.
        int w = nullVar+8;

    }


    public static void generateOOM() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int sdkNum = 20;
                    int arraySize = sdkNum;
                    System.out.println("\n=================> OOM test started..\n");
                    for (int i = 1; i < sdkNum; i++) { // Looping to cause exception in any case of heap size.
                        System.out.println("Iteration " + i + " Free Mem: " + Runtime.getRuntime().freeMemory());

                        int j = 2;
                        // Sizes grow fivefold per iteration: 20, 100, 500, 2500 ints, over at most
                        // 19 iterations one second apart.
                        int[] memfillintvar = new int[arraySize];
                        do {
                            memfillintvar[j] = 0;
                        } while (--j > 0);

                        arraySize = arraySize * 5; // Increasing the heap Iteration by Iteration

                        System.out.println("\nRequired Memory for next loop: " + arraySize);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // Only interruption is caught; an OutOfMemoryError leaves run and reaches the
                    // thread's uncaught-exception handling.
                    e.printStackTrace();
                }

            }
        }).start();

    }

}
