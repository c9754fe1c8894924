/*
 * Collects diagnostic logs and hands them to a mail app. extractLogToFile runs a one-shot logcat
 * dump and writes it, after a short device header, to a timestamped file. The send methods turn
 * that file, and the static logFile when it is set, into FileProvider URIs through FileSharer.
 * They then launch a share chooser with ACTION_SEND for one attachment or ACTION_SEND_MULTIPLE for
 * two. getFolderPath uses the static dirCreated flag so its folder is created only on the first
 * call in a process.
 */
package com.obletix.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.obletix.memegen6source.FileSharer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ZomboLogFile {
    /**
     * Suffix joined onto the app's internal files directory by getFolderPath; it starts with a
     * slash because getAbsolutePath has no trailing one.
     */
    private final static String log_dir = "/ZomboLog";
    private static final boolean doLog = false;
    private static final boolean doFileLog = false;
    private static File logFile;
    /**
     * Process-wide flag that lets getFolderPath skip mkdirs after its first call; it is set even
     * if mkdirs fails, so a failed create is not retried.
     */
    private static boolean dirCreated;
    private static final String String_space = ": ";

    public static String getFolderPath(Context context) {
        File dir = context.getFilesDir();
        String path = dir.getAbsolutePath();
        path += log_dir;

        if (!dirCreated) {
            File folder = new File(path);
            folder.mkdirs();
        }

        dirCreated = true;
        return path;
    }

    public static synchronized void appendLog(Context context, String text) {
    }

    /**
     * Logs the time elapsed since starTime under classTag; for example, starTime 1000 with a
     * current time of 1250 logs "durationX: 250" when durationTag is "X".
     */
    public static void printDurationLog(long starTime, String classTag, String durationTag) {
        long endTime = System.currentTimeMillis();
        long duration = endTime - starTime;

        Log.i(classTag, "duration" + durationTag + String_space + duration);
    }

    public static void sendAppLogToMail(Activity activity) {
        final String funcName = "sendAppLogToMail";

        appendLog(activity, funcName);

        String subject = "Zombo log file";

        // With logFile unset the URI is null, and the EXTRA_STREAM below then carries null instead
        // of an attachment.
        Uri attachedFileUri = logFile == null ? null
                : FileSharer.getFileProviderUri(activity, logFile.getAbsolutePath(), null, false);

        String bodyMessage = "Log file attached.";

        String to = "logs@developer.example";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, attachedFileUri);
        intent.putExtra(Intent.EXTRA_TEXT, bodyMessage);
        // A null chooser title still makes the user pick the target app on every send.
        Intent i = Intent.createChooser(intent, null);
        activity.startActivity(i);
    }

    public static void sendSystemLogToMail(Activity activity) {
        String subject = "System log file";

        // Passing true writes the dump into the app cache directory rather than external storage.
        File logFileSystem = extractLogToFile(activity, true);
        Uri attachedFileUri = FileSharer.getFileProviderUri(activity, logFileSystem.getAbsolutePath(), null, false);

        String bodyMessage = "Log file attached.";

        String to = "logs@developer.example";

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, attachedFileUri);
        intent.putExtra(Intent.EXTRA_TEXT, bodyMessage);
        Intent i = Intent.createChooser(intent, null);
        activity.startActivity(i);
    }

    public static void sendAppAndSystemLogToMail(Activity activity) {
        String subject = "System and App log file";

        File systemLogFile = extractLogToFile(activity, true);
        Uri systemFileUri = FileSharer.getFileProviderUri(activity, systemLogFile.getAbsolutePath(), null, false);

        // appendLog runs before logFile is read so the app log attachment reflects this call.
        appendLog(activity, "sendAppLogToMail");
        Uri appFileUri = logFile == null ? null
                : FileSharer.getFileProviderUri(activity, logFile.getAbsolutePath(), null, false);

        // The system log is always first in the list; the app log is added only when its URI
        // exists, so the list holds one or two entries.
        ArrayList<Uri> attacheList = new ArrayList<Uri>();
        attacheList.add(systemFileUri);
        if (appFileUri != null) {
            attacheList.add(appFileUri);
        }

        String bodyMessage = "Log file attached.";

        String to = "logs@developer.example";

        // EXTRA_STREAM is a list here, which needs the MULTIPLE action; a plain ACTION_SEND
        // carries a single Uri.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attacheList);

        intent.putExtra(Intent.EXTRA_TEXT, bodyMessage);
        Intent i = Intent.createChooser(intent, null);
        activity.startActivity(i);
    }

    /**
     * Returns the written file, or null if starting logcat or writing fails; logCatVSystemLog
     * selects the cache directory (true) or external storage (false).
     */
    private static File extractLogToFile(Activity activity, boolean logCatVSystemLog) {
        PackageManager manager = activity.getPackageManager();
        // info stays null if the lookup throws, and the header then prints "(null)" as the
        // version.
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e2) {
        }
        String model = Build.MODEL;
        // Avoids printing the maker twice: MANUFACTURER "Foo" with MODEL "Foo 2" stays "Foo 2",
        // while MODEL "Bar 2" becomes "Foo Bar 2".
        if (!model.startsWith(Build.MANUFACTURER)) {
            model = Build.MANUFACTURER + " " + model;
        }

        // Both folder paths end with a slash so the timestamp file name can be appended directly.
        String folderPath = Environment.getExternalStorageDirectory() + "/ZomboLog/";
        if(logCatVSystemLog) {
            folderPath = activity.getCacheDir().getAbsolutePath() + "/ZomboLog/";
        }

        String filePath = folderPath +  TextHelper.getSimpleTimeStamp() + ".log";


        File folderFile = new File(folderPath);
        // mkdirs does nothing when the folder already exists, and its result is not checked.
        folderFile.mkdirs();
        File file = new File(filePath);

        // Write device info followed by the logcat dump
        InputStreamReader source = null;
        FileWriter sink = null;
        try {
            String command;
            // logcat -d dumps the buffer and exits, which lets the read loop reach end of stream;
            // on API 15 and older the filter keeps only the listed tags and silences the rest with
            // *:s.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                command = "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s";
            } else {
                command = "logcat -d -v time";
            }

            Process process = Runtime.getRuntime().exec(command);
            source = new InputStreamReader(process.getInputStream());

            sink = new FileWriter(file);
            sink.write("Android version: " + Build.VERSION.SDK_INT + "\n");
            sink.write("Device: " + model + "\n");
            sink.write("App version: " + (info == null ? "(null)"
                    : info.versionCode) + "\n");

            // Copies in chunks of up to 10000 characters until read returns -1 once logcat has
            // exited and its output has closed.
            char[] buffer = new char[10000];
            do {
                int n = source.read(buffer, 0, buffer.length);
                if (n == -1)
                    break;
                sink.write(buffer, 0, n);
            } while (true);
            source.close();
            sink.close();
        } catch (IOException e) {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e1) {
                }
            }
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e1) {
                }
            }
            return null;
        }

        return file;
    }
}
