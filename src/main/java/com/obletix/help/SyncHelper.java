/*
 * Moves user data between two installs of the app: settings, favourites, custom stickers and
 * editable memes. The backup methods write data into files under WorkPaths folders and return
 * content URIs from FileSharer for the other side to read. The show*Dialog and sendImportRequest*
 * methods start the other package's export activity for a result. handleImportResult and the
 * restore* methods then take the returned EXTRA_STREAM URIs, copy their contents locally and write
 * them into SharedPreferences, the favourites database or the sticker and editable-meme storage.
 * MainActivity.skipPopUpsThisTime is set before the settings and favourites import and cleared
 * once its result is handled.
 */
package com.obletix.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obletix.data.Meme;
import com.obletix.dialogs.DialogHelper;
import com.obletix.editablememes.data.EditableMeme;
import com.obletix.editablememes.storage.EditableMemeStorage;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.sticker.StickerCustom;
import com.obletix.storage.WorkPaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

public class SyncHelper {

    /**
     * Fixed names used both when writing a backup and for the local copy that makeFile makes on
     * restore, so each restore overwrites the previous copy.
     */
    public static final String backupSettingsFilename = "mg_setings.data";
    public static final String backupFavoritesFilename = "mg_favorites.data";
    /**
     * Request codes passed to startActivityForResult so the result of each import type can be told
     * apart when it returns.
     */
    public static final int REQUEST_IMPORT_DATA = 947;
    public static final int REQUEST_IMPORT_STICKERS = 948;
    public static final int REQUEST_IMPORT_EDITABLE = 949;
    /**
     * Suffix that putUriInCorrectList uses to send a URI to the data list; any other name counts
     * as an image.
     */
    private static final String String_data = ".data";
    /**
     * Compared with equals against the extension part from FileHelper.parseFileExtension, so the
     * case must match exactly.
     */
    private static final String String_png = "png";

    /**
     * Preference keys copied as booleans. When backing up, only the first key, showRandomCheck,
     * defaults to true if unset, and every other key defaults to false.
     */
    public static final String[] settingsBoolArray = {
            "showRandomCheck", "showGridCheck", "showGridCheckNew",
            "showGridCheckPop", "showGridCheckFav", "showGridCheckRan",
            "fullScreenMode", "saveSharedCheck", "quickScrollBoolean",
            "askOnExit", "askOnGenClose", "providerShare",
            "renderHq", "nativeQuOption", "searchHistory", "customStickerHq"};

    /**
     * Preference keys copied as strings; an unset key is backed up as "0" and restored as that
     * string.
     */
    public static final String[] settingsStringArray = {"memeDefaultCategory", "memeLanguage", "saveLocation"};
    /**
     * Split pattern for favourites restore; it is the same separator character that
     * backupFavorites appends after every id.
     */
    private static final String podpicjeString = ";";
    /**
     * Prefix for copied sticker names, giving customSticker0, customSticker1 and so on in sorted
     * order; the "" concatenation turns it into text through toString.
     */
    private static final Object STRING_CUSTOM_STICKER = "customSticker";
    private static final Character podpicje = ';';
    /**
     * Read once when the class loads; backupCustomStickers uses it to choose plain file URIs below
     * API 21 and content URIs from 21 up.
     */
    private static int currentapiVersion = Build.VERSION.SDK_INT;

    /**
     * Writes every listed boolean and string preference into a Properties XML file in the backup
     * folder and returns a content URI for it. restoreSettings reads that same XML format back.
     */
    public static Uri backupSettings(Activity activity) throws Exception {
        Log.i("SyncHelper", "backupSettings()");

        String backupFolder = WorkPaths.getBackupSyndPath(activity);
        File file = new File(backupFolder);
        file.mkdirs();

        Properties sett = new Properties();
        SharedPreferences settings = SettingsHelper.getSettings(activity);
        for (int i = 0; i < settingsBoolArray.length; i++) {
            String tmp = settingsBoolArray[i];
            boolean defaultValue;
            // Only index 0 gets a true default, so an unset showRandomCheck is backed up as "true"
            // and any other unset flag as "false".
            if (tmp.equals(settingsBoolArray[0])) {
                defaultValue = true;
            } else {
                defaultValue = false;
            }
            boolean value = settings.getBoolean(tmp, defaultValue);
            String storingValue = "false";
            if (value) {
                storingValue = "true";
            }
            sett.put(tmp, storingValue);
        }
        for (int i = 0; i < settingsStringArray.length; i++) {
            String tmp = settingsStringArray[i];
            // A missing string preference is stored as "0" rather than being left out, so restore
            // writes "0" back under that key.
            String value = settings.getString(tmp, "0");
            sett.put(tmp, value);
        }
        File setings = new File(file, backupSettingsFilename);
        // Removes any earlier backup so that only this run's data is shared.
        if (setings.exists()) {
            setings.delete();
            setings = new File(file, backupSettingsFilename);
        }

        FileOutputStream fos = new FileOutputStream(setings);
        try {
            // storeToXML with a null comment; loadFromXML in restoreSettings must parse this
            // output, so both sides keep the XML form.
            sett.storeToXML(fos, null);
            fos.flush();
        } finally {
            fos.close();
        }

        // Turns the file path into a content URI that another app can read.
        Uri backupUri = FileSharer.getFileProviderUri(activity, setings.getAbsolutePath(), null, false);
        return backupUri;
    }

    /**
     * Copies the content at settingsUri to a local file with makeFile, loads it as Properties XML
     * and writes each known key into SharedPreferences. Keys that appear in neither array are
     * ignored. A parse failure closes the stream and is rethrown to the caller.
     */
    public static void restoreSettings(Context context, Uri settingsUri) throws Exception {

        File setings = makeFile(context, settingsUri, backupSettingsFilename);

        // Nothing is changed when the local copy does not exist.
        if (setings.exists()) {
            FileInputStream fis = new FileInputStream(setings);
            Properties settings = new Properties();
            try {
                settings.loadFromXML(fis);
            } catch (Exception ex) {
                fis.close();
                throw ex;
            }

            boolean value = true;
            SharedPreferences sett = SettingsHelper.getSettings(context);
            SharedPreferences.Editor editor = sett.edit();
            Enumeration<?> names = settings.propertyNames();

            // Each key is checked against both arrays, so a key listed as a boolean is written as
            // a boolean and one listed as a string is written as a string.
            while (names.hasMoreElements()) {
                String key = (String) names.nextElement();
                String data = settings.getProperty(key);

                for (int i = 0; i < settingsBoolArray.length; i++) {
                    String tmp = settingsBoolArray[i];
                    if (tmp.equals(key)) {
                        // Only the exact text "true" gives true. Any other value, such as "TRUE"
                        // or "1", is stored as false.
                        if (data.equals("true")) {
                            value = true;
                        } else {
                            value = false;
                        }
                        editor.putBoolean(key, value);
                    }
                }
                for (int i = 0; i < settingsStringArray.length; i++) {
                    String tmp = settingsStringArray[i];
                    if (tmp.equals(key)) {
                        editor.putString(key, data);
                    }
                }
            }
            // commit writes synchronously, so the values are saved before handleImportResult goes
            // on to show its restart dialog.
            editor.commit();
            try {
                fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes the favourite ids as text with a ';' after each one, for example [3, 17] becomes
     * "3;17;". It returns a content URI for the file, and an empty list gives an empty file.
     */
    public static Uri backupFavorites(Activity activity) throws Exception {
        Log.i("SyncHelper", "backupFavorites()");
        String backupFolder = WorkPaths.getBackupSyndPath(activity);
        File file = new File(backupFolder);
        file.mkdirs();

        ArrayList<Integer> favouritesIds = Meme.getFavouritesData(activity);
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < favouritesIds.size(); i++) {
            Integer favouritesId = favouritesIds.get(i);
            data.append(Integer.toString(favouritesId));
            data.append(podpicje);
        }

        // Any earlier file is deleted first so that the new data replaces it completely.
        File fav = new File(file, backupFavoritesFilename);
        if (fav.exists()) {
            fav.delete();
            fav = new File(file, backupFavoritesFilename);
        }

        String textData = data.toString();

        FileWriter fw = new FileWriter(fav);
        fw.write(textData);
        fw.flush();
        fw.close();

        Uri backupUri = FileSharer.getFileProviderUri(activity, fav.getAbsolutePath(), null, false);
        return backupUri;
    }

    /**
     * Copies the content at favoritesUri locally with makeFile, reads it and adds each id to the
     * favourites database through DbVmesnik.
     */
    public static void restoreFavorites(Context context, Uri favoritesUri) throws Exception {

        StringBuilder text = new StringBuilder();
        File fav = makeFile(context, favoritesUri, backupFavoritesFilename);

        if (fav.exists()) {
            BufferedReader br = new BufferedReader(new FileReader(fav));
            String line;

            // Lines are joined without any separator, so ids that were split across lines would
            // run together. The format written by backupFavorites has no line breaks.
            while ((line = br.readLine()) != null) {
                text.append(line);
            }

            String tmp = text.toString();

            // split drops trailing empty strings, so "3;17;" gives ["3", "17"]. An empty file
            // gives [""], which fails to parse and is skipped.
            String[] items = tmp.split(podpicjeString);
            DbVmesnik db = new DbVmesnik();
            // The database is opened once for the whole loop and closed after it.
            db.open(context);
            for (int i = 0; i < items.length; i++) {
                // An item that does not parse is logged and skipped, and the remaining ids are
                // still added.
                try {
                    Integer id = Integer.parseInt(items[i]);
                    if (id != null) {
                        db.addFavourite(id);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            db.close();

            try {
                br.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies the stream behind fileUri into the backup folder under filename, replacing any
     * earlier copy. It returns that file, or null when the stream cannot be opened or copied.
     */
    private static File makeFile(Context context, Uri fileUri, String filename) {
        String cacheFolder = WorkPaths.getBackupSyndPath(context);
        File file = new File(cacheFolder);
        file.mkdirs();

        File backupFile = new File(file, filename);
        if (backupFile.exists()) {
            backupFile.delete();
            backupFile = new File(file, filename);
        }

        try {
            // The content resolver opens both content and file URIs, so either kind from the other
            // app can be read here.
            InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
            try {
                FileHelper.copyStreamToFile(inputStream, backupFile, context);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return backupFile;
    }

    /**
     * Returns true when the package chosen by AppVersion.isAmazonversion is installed.
     * getPackageInfo throws when the package is missing, and that exception is swallowed and gives
     * false.
     */
    public static boolean isFreeVersionInstalled(Context context) {
        String mgPackage;
        if (AppVersion.isAmazonversion(context)) {
            mgPackage = "com.obletix.MemeGeneratorAmaz";
        } else {
            mgPackage = "com.obletix.MemeGenerator";
        }
        boolean freeVersionInstalled = false;
        try {
            context.getPackageManager().getPackageInfo(mgPackage, 0);
            freeVersionInstalled = true;
        } catch (Exception ex) {
        }
        return freeVersionInstalled;
    }

    /**
     * Same check as isFreeVersionInstalled, but for one fixed package name.
     */
    public static boolean isPaidVersionInstalled(Context context) {
        String mgPackage;
        mgPackage = "com.obletix.MemeGeneratorFullGplay";
        boolean paidVersionInstalled = false;
        try {
            context.getPackageManager().getPackageInfo(mgPackage, 0);
            paidVersionInstalled = true;
        } catch (Exception ex) {
        }
        return paidVersionInstalled;
    }

    /**
     * Shows a custom layout whose button opens the fixed package through IntentHelper.openApp and
     * then closes the dialog.
     */
    public static void showProInstalledDialog02(final Activity activity) {

        AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_mg_pro_installed, null);
        builder.setView(dialogLayout);

        // The dialog is created before the listener is attached, because the listener needs it in
        // order to dismiss it.
        final AlertDialog alertDialog = builder.create();

        Button buttonGoToPro = (Button) dialogLayout.findViewById(R.id.buttonGoToPro);
        buttonGoToPro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mgPackage;
                mgPackage = "com.obletix.MemeGeneratorFullGplay";
                IntentHelper.openApp(activity, mgPackage);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * True only when the package is installed and its versionCode is at least paidVersionCode. For
     * example, installed 120 with 118 requested gives true, while installed 110 gives false.
     */
    public static boolean isCompatibleFreeVersionInstalled(Context context, int paidVersionCode) {
        String mgPackage;
        if (AppVersion.isAmazonversion(context)) {
            mgPackage = "com.obletix.MemeGeneratorAmaz";
        } else {
            mgPackage = "com.obletix.MemeGenerator";
        }
        boolean freeVersionInstalled = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(mgPackage, 0);
            int versionCode = packageInfo.versionCode;
            if (versionCode >= paidVersionCode) {
                freeVersionInstalled = true;
            }

        } catch (Exception ex) {
        }
        return freeVersionInstalled;
    }

    /**
     * Sends an explicit intent, by package and action, asking the other install to export
     * favourites and settings. The result returns with REQUEST_IMPORT_DATA and is then handled by
     * handleImportResult.
     */
    public static void sendImportRequestFavoritesSettings(Activity activity) {
        String mgPackage;
        if (AppVersion.isAmazonversion(activity)) {
            mgPackage = "com.obletix.MemeGeneratorAmaz";
        } else {
            mgPackage = "com.obletix.MemeGenerator";
        }
        Intent intent = new Intent();
        intent.setPackage(mgPackage);
        intent.setAction("com.obletix.exportmg");

        activity.startActivityForResult(intent, REQUEST_IMPORT_DATA);

        AnalitycsHelper.trackEvent(activity, "Import", "settings from free", null, null);
    }

    /**
     * Asks the user before importing favourites and settings. Choosing No does nothing.
     */
    public static void showImportDialogFavoritesSettings(final Activity activity) {
        AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);

        builder.setMessage(activity.getString(R.string.mgFreeInstalled));
        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Set before the request is sent; handleImportResult clears it on failure, on
                // cancel, or when the success dialog is confirmed.
                MainActivity.skipPopUpsThisTime = true;

                sendImportRequestFavoritesSettings(activity);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        GraficniHelper.setRedButtonsForLoliPop(activity, alertDialog, false);
    }

    /**
     * Records 5 through SettingsHelper.setAskImportStickerCount, then asks the other install for
     * its custom stickers; the result comes back with REQUEST_IMPORT_STICKERS.
     */
    public static void sendImportRequestCustomStickers(Activity activity) {
        SettingsHelper.setAskImportStickerCount(activity, 5);

        String mgPackage;
        if (AppVersion.isAmazonversion(activity)) {
            mgPackage = "com.obletix.MemeGeneratorAmaz";
        } else {
            mgPackage = "com.obletix.MemeGenerator";
        }
        Intent intent = new Intent();
        intent.setPackage(mgPackage);
        intent.setAction("com.obletix.exportstickers");

        activity.startActivityForResult(intent, REQUEST_IMPORT_STICKERS);

        AnalitycsHelper.trackEvent(activity, "Import", "custom stickers from free", null, null);
    }

    /**
     * Asks the other install for its editable memes; the result comes back with
     * REQUEST_IMPORT_EDITABLE.
     */
    public static void sendImportRequestEditableMemes(Activity activity) {
        String mgPackage;
        if (AppVersion.isAmazonversion(activity)) {
            mgPackage = "com.obletix.MemeGeneratorAmaz";
        } else {
            mgPackage = "com.obletix.MemeGenerator";
        }
        Intent intent = new Intent();
        intent.setPackage(mgPackage);
        intent.setAction("com.obletix.editablememes");

        activity.startActivityForResult(intent, REQUEST_IMPORT_EDITABLE);

        AnalitycsHelper.trackEvent(activity, "Import", "custom stickers from free", null, null);
    }

    /**
     * Asks the user before importing custom stickers; choosing Yes sends the request.
     */
    public static void showImportDialogCustomStickers(final Activity activity) {

        AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.mgFreeInstalledStickers));
        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                sendImportRequestCustomStickers(activity);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        GraficniHelper.setRedButtonsForLoliPop(activity, alertDialog, false);
    }

    /**
     * Asks the user before importing editable memes; choosing Yes sends the request.
     */
    public static void showImportDialogEditable(final Activity activity) {
        AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);
        builder.setMessage(activity.getString(R.string.mgFreeInstalledEditableTemplates));
        builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                sendImportRequestEditableMemes(activity);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads the returned URI list, treating index 0 as the favourites file and index 1 as the
     * settings file. Any exception, including a list with fewer than two entries, leads to the
     * failure dialog. Favourites restored before a settings failure stay restored.
     */
    public static void handleImportResult(int resultCode, Intent intent, final Activity activity) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri backupUri;
                ArrayList<Uri> parcelableList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                backupUri = parcelableList.get(0);
                restoreFavorites(activity, backupUri);

                backupUri = parcelableList.get(1);
                restoreSettings(activity, backupUri);

                // A background thread waits 100 ms and then posts the success dialog to the UI
                // thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(100);

                            activity.runOnUiThread(new Runnable() {
                                public void run() {

                                    AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);
                                    builder.setMessage(activity.getString(R.string.mgImportOK));
                                    builder.setPositiveButton(activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            MainActivity.skipPopUpsThisTime = false;
                                            Meme.resetLoadedMemes();
                                            // Clears the cached memes and restarts, so the
                                            // restored favourites and preferences are loaded again
                                            // from storage.
                                            ActivityHelper.restartApp(activity);
                                        }
                                    });
                                    // With cancel turned off, the dialog can only close through
                                    // OK, so the restart always runs.
                                    builder.setCancelable(false);
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();

                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } catch (Exception ex) {
                ex.printStackTrace();

                AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);
                builder.setMessage(activity.getString(R.string.mgImportFailed));
                builder.setPositiveButton(activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MainActivity.skipPopUpsThisTime = false;
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

        } else {
            // A cancelled or failed result clears the flag at once, before the failure dialog is
            // shown.
            MainActivity.skipPopUpsThisTime = false;
            AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);
            builder.setMessage(activity.getString(R.string.mgImportFailed));
            builder.setPositiveButton(activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Finds every .png file directly inside the custom sticker folder, skipping subfolders, and
     * sorts them with StickerCustomModifiedComparator. It copies each one into the file-provider
     * folder and returns one URI per successful copy.
     */
    public static ArrayList<Uri> backupCustomStickers(Activity activity) {
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        ArrayList<StickerCustom> stickersSorted = new ArrayList<StickerCustom>();

        String cacheFolder = WorkPaths.getCustomStickersPath(activity);
        File file = new File(cacheFolder);
        file.mkdirs();
        File[] files = file.listFiles();
        // listFiles returns null when the folder cannot be listed; an empty list is returned then.
        if (files == null) {
            return uriList;
        }
        for (int i = 0; i < files.length; i++) {
            StickerCustom sticker = new StickerCustom();
            File fFolder = files[i];
            if (!fFolder.isDirectory()) {
                String[] filePartsDots = FileHelper.parseFileExtension(fFolder.getName());
                boolean imported = false;
                if (filePartsDots != null) {
                    String fnameDots = filePartsDots[0];
                    String extensionDots = filePartsDots[1];
                    if (extensionDots.equals(String_png)) {
                        imported = true;
                    }
                }

                if (imported) {
                    String importPath = fFolder.getAbsolutePath();
                    sticker.setFilePath(importPath);
                    stickersSorted.add(sticker);
                }
            }
        }

        Collections.sort(stickersSorted, StickerCustom.StickerCustomModifiedComparator);

        String fileProviderFolder = WorkPaths.getFileProviderPath(activity);
        File fileProviderDir = new File(fileProviderFolder);
        fileProviderDir.mkdirs();

        for (int i = 0; i < stickersSorted.size(); i++) {
            try {
                StickerCustom sticker = stickersSorted.get(i);
                File sourceFile = new File(sticker.getFilePath());
                // Names follow the sorted position, for example the third sticker becomes
                // customSticker2. A sticker whose copy fails leaves a gap in the names but not in
                // the list.
                String stickerName = "" + STRING_CUSTOM_STICKER + i;
                File copyFile = new File(fileProviderFolder, stickerName);

                FileHelper.copyFile(sourceFile, copyFile);


                if (currentapiVersion < 21) {
                    // phones running an SDK before lollipop
                    Uri uri = Uri.fromFile(copyFile);
                    uriList.add(uri);
                } else {
                    // lollipop and above versions
                    Uri backupUri = FileSharer.getFileProviderUri(activity, copyFile);


                    // Grants read access on the content URI to the package that started this
                    // activity, so the app receiving the result can open it.
                    activity.getApplicationContext().
                            grantUriPermission(activity.getCallingPackage(), backupUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uriList.add(backupUri);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uriList;
    }

    /**
     * Copies each URI in EXTRA_STREAM into the sticker folder and returns how many were copied. It
     * returns null if any copy fails, and files copied before the failure are kept.
     */
    public static Integer restoreCustomStickers(Activity activity, Intent intent) {
        Integer counter = null;

        ArrayList<Uri> parcelableList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

        String cacheFolder = WorkPaths.getCustomStickersPath(activity);
        File cacheFile = new File(cacheFolder);
        cacheFile.mkdirs();

        int size = parcelableList.size();
        counter = 0;
        for (int i = 0; i < size; i++) {
            try {
                Uri uri = parcelableList.get(i);
                // Names use a sortable millisecond timestamp plus ".png". The loop below makes a
                // new name while the current one exists, so two copies made in the same
                // millisecond do not collide.
                String timestampTxt = TextHelper.makeSortableTimeStampMilis() + "." + String_png;
                File newCopy = new File(cacheFolder, timestampTxt);
                while (newCopy.exists()) {
                    timestampTxt = TextHelper.makeSortableTimeStampMilis() + "." + String_png;
                    newCopy = new File(cacheFolder, timestampTxt);
                }
                InputStream inStream = activity.getContentResolver().openInputStream(uri);
                try {
                    FileHelper.copyStreamToFile(inStream, newCopy, activity);
                } finally {
                    if (inStream != null) {
                        inStream.close();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                counter = null;
                break;
            }
            // Counted only after a successful copy, so three URIs that all copy give 3.
            counter++;
        }
        return counter;
    }

    /**
     * Copies each editable meme's image file, then its data file, into the file-provider folder
     * and returns read-granted content URIs. All images come first and then the data files.
     */
    public static ArrayList<Uri> backupEditableMemes(Activity activity) {
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        EditableMemeStorage memeStorage = new EditableMemeStorage(activity);
        ArrayList<EditableMeme> editableMemes = memeStorage.getEditableMemes();
        ArrayList<EditableMeme> picturesToTransfer = new ArrayList<EditableMeme>();

        String cacheFolder = WorkPaths.getFileProviderPath(activity);
        File cacheFile = FileHelperV2.createDirectory(cacheFolder);
        // deleteOldFilesInDir is called on the shared provider folder before the new copies are
        // made.
        FileHelper.deleteOldFilesInDir(cacheFile);

        for (int i = 0; i < editableMemes.size(); i++) {
            EditableMeme editableMeme = editableMemes.get(i);

            File fileFrom = memeStorage.getImageFile(editableMeme);
            File newCopy = new File(cacheFile, fileFrom.getName());
            if (newCopy.exists()) {
                newCopy.delete();
            }
            try {
                FileHelperV2.copyFile(fileFrom, newCopy);
                Uri backupUri = FileSharer.getFileProviderUri(activity, newCopy);
                activity.getApplicationContext().
                        grantUriPermission(activity.getCallingPackage(), backupUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uriList.add(backupUri);
                // Only memes whose image copied are kept, so the second pass adds data files only
                // for those memes.
                picturesToTransfer.add(editableMeme);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < picturesToTransfer.size(); i++) {
            File fileFrom = memeStorage.getDataFile(picturesToTransfer.get(i));
            File newCopy = new File(cacheFile, fileFrom.getName());
            if (newCopy.exists()) {
                newCopy.delete();
            }
            try {
                FileHelperV2.copyFile(fileFrom, newCopy);
                Uri backupUri = FileSharer.getFileProviderUri(activity, newCopy);
                activity.getApplicationContext().
                        grantUriPermission(activity.getCallingPackage(), backupUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uriList.add(backupUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return uriList;
    }

    /**
     * Sorts the returned URIs into data files and images by file name and passes both lists to
     * EditableMemeStorage.importEditableMemes. It returns that call's count, or null on any
     * exception.
     */
    public static Integer restoreEditableMemes(Activity activity, Intent intent) {
        Integer counter = null;
        ArrayList<Uri> uriListData = new ArrayList<Uri>();
        ArrayList<Uri> uriListJpeg = new ArrayList<Uri>();

        try {
            ArrayList<Uri> parcelableList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            for (int i = 0; i < parcelableList.size(); i++) {
                Uri tempUri = parcelableList.get(i);
                putUriInCorrectList(activity, tempUri, uriListData, uriListJpeg);
            }


            EditableMemeStorage memeStorage = new EditableMemeStorage(activity);
            counter = memeStorage.importEditableMemes(uriListData, uriListJpeg);
        } catch (Exception ex) {
            ex.printStackTrace();
            counter = null;
        }
        return counter;
    }

    /**
     * Depends only on the file name ending in ".data", so the order in which files arrive does not
     * matter.
     */
    private static void putUriInCorrectList(Activity activity, Uri tempUri, ArrayList<Uri> uriListData, ArrayList<Uri> uriListJpeg) {
        String filename = IntentHelper.getFilenameFromUri(activity, tempUri);
        boolean isData = filename.endsWith(String_data);
        if (isData) {
            uriListData.add(tempUri);
        } else {
            uriListJpeg.add(tempUri);
        }
    }
}
