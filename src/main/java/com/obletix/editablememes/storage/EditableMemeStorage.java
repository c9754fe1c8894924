/*
 * Keeps editable memes on disk as pairs of files: a JSON data file in the data directory, read and
 * written with Gson as an EditableMeme, and an image file in the images directory. A static list
 * caches the parsed memes for every instance. It is guarded by a static lock, filled on first
 * access and rebuilt by reloadEditableMemes. Storing and removing change both the files and the
 * cached list, while updateEditableMemeData rewrites only the data file. Import copies picked
 * files through a cache directory, skips names that resolve outside the target directories, and
 * reloads the cache at the end.
 */
package com.obletix.editablememes.storage;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obletix.editablememes.data.EditableMeme;
import com.obletix.editablememes.data.EditableMemeHelper;
import com.obletix.firebase.CrashlyticsHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.FileHelperV2;
import com.obletix.help.IntentHelper;
import com.obletix.storage.WorkPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class EditableMemeStorage {
    /**
     * Static so that instances created on different threads still serialize access to the one
     * shared list.
     */
    private static final Object storageLock = new Object();

    /**
     * Null means not loaded yet; getEditableMemes fills it from disk on the next call.
     */
    private static ArrayList<EditableMeme> editableMemes;

    private Context context;


    private File dataDir;
    private File imagesDir;


    public EditableMemeStorage(Context context) {
        this.context = context;
        dataDir = WorkPaths.getEditableMemesDataDir(context);
        imagesDir = WorkPaths.getEditableMemesImagesDir(context);
    }

    /**
     * Callers get the cached list object itself, so later store and remove calls show up in a list
     * they already hold.
     */
    public ArrayList<EditableMeme> getEditableMemes() {
        synchronized (storageLock) {
            if (editableMemes == null) {
                editableMemes = loadFromStorage();
            }
        }
        return editableMemes;
    }

    /**
     * Java monitors are reentrant, so calling getEditableMemes while this thread holds storageLock
     * does not block.
     */
    public void reloadEditableMemes() {
        synchronized (storageLock) {
            editableMemes = null;
            getEditableMemes();
        }
    }

    /**
     * Subdirectories are ignored and files that fail to parse are dropped. listFiles returns null
     * when the directory is missing or unreadable, which yields an empty list.
     */
    private ArrayList<EditableMeme> loadFromStorage() {
        ArrayList<EditableMeme> newEditableMemes = new ArrayList<>();
        File[] files = dataDir.listFiles();
        if (files != null) {
            for (File dataFile : files) {
                if (dataFile.isFile()) {
                    EditableMeme loadedMeme = loadEditableMeme(dataFile);
                    if (loadedMeme != null) {
                        newEditableMemes.add(loadedMeme);
                    }
                }
            }
        }
        return newEditableMemes;
    }


    /**
     * The list entry is removed with the list's equals check, but both files are deleted by name
     * whether or not the entry was found.
     */
    public void removeMeme(EditableMeme editableMeme) {
        synchronized (storageLock) {
            getEditableMemes();
            editableMemes.remove(editableMeme);

            File dataFile = new File(dataDir, editableMeme.getDataFileName());
            if (dataFile.exists()) {
                dataFile.delete();
            }

            File imageFile = new File(imagesDir, editableMeme.getImageFileName());
            if (imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    /**
     * A meme whose data file name matches a cached one replaces it. When the caller passes the
     * already stored image file, that image is renamed to the new image name instead of being
     * copied. If the copy fails the method returns before writing data, and by then the old entry
     * and its files are already gone.
     */
    public void storeEditableMeme(EditableMeme editableMeme, File newImageForStorage) {
        synchronized (storageLock) {
            getEditableMemes();

            boolean isNewImage = true;
            EditableMeme editableMemeOld = getEditableMemeWithName(editableMeme.getDataFileName());
            if (editableMemeOld != null) {
                //delete previous content
                File dataFile = new File(dataDir, editableMemeOld.getDataFileName());
                if (dataFile.exists()) {
                    dataFile.delete();
                }
                File imageFile = new File(imagesDir, editableMemeOld.getImageFileName());
                // Example: old image name x.jpg and newImageForStorage imagesDir/x.jpg give equal
                // absolute paths, so only a rename happens.
                if (imageFile.getAbsolutePath().equals(newImageForStorage.getAbsolutePath())) {
                    //image is the same, do not need to delete or copy again
                    isNewImage = false;
                    File imageFileNew = new File(imagesDir, editableMeme.getImageFileName());
                    //reuse the saved image by renaming
                    imageFile.renameTo(imageFileNew);
                } else {
                    //image file is not the same path, existing image was potentially altered, recreate image
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }
                }

                editableMemes.remove(editableMemeOld);
            }


            if (isNewImage) {
                if (!saveImage(editableMeme, newImageForStorage)) {
                    return;
                }
            }
            // The data file is written only after the image is in place, and the meme is added to
            // the cache last.
            File saveToFile = new File(dataDir, editableMeme.getDataFileName());
            Gson gson = new Gson();
            String dataString = gson.toJson(editableMeme);
            FileHelperV2.writeText(dataString, saveToFile);

            editableMemes.add(editableMeme);
        }
    }

    /**
     * Neither the cached list nor the image is touched here; importEditableMemes relies on
     * reloadEditableMemes afterwards to pick up these writes.
     */
    public void updateEditableMemeData(EditableMeme editableMeme) {
        synchronized (storageLock) {
            File saveToFile = new File(dataDir, editableMeme.getDataFileName());

            if (saveToFile.exists()) {
                saveToFile.delete();
            }

            Gson gson = new Gson();
            String dataString = gson.toJson(editableMeme);

            FileHelperV2.writeText(dataString, saveToFile);
        }
    }

    /**
     * Linear scan with the first match winning; returns null when no cached meme has that data
     * file name.
     */
    public EditableMeme getEditableMemeWithName(String dataFileName) {
        synchronized (storageLock) {
            getEditableMemes();
            for (int i = 0; i < editableMemes.size(); i++) {
                EditableMeme editableMeme = editableMemes.get(i);
                if (editableMeme.getDataFileName().equals(dataFileName)) {
                    return editableMeme;
                }
            }
            return null;
        }
    }


    /**
     * Any existing target is deleted before copying. The copy helper's own result is returned, and
     * an exception becomes false.
     */
    private boolean saveImage(EditableMeme editableMeme, File fromFileImageForStorage) {
        File saveImageToFile = new File(imagesDir, editableMeme.getImageFileName());

        if (saveImageToFile.exists()) {
            saveImageToFile.delete();
        }

        try {
            return FileHelperV2.copyFile(fromFileImageForStorage, saveImageToFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Malformed JSON is reported as a non-fatal exception and gives null, which loadFromStorage
     * and import treat as skip.
     */
    public EditableMeme loadEditableMeme(File dataFile) {
        EditableMeme editableMeme = null;
        String dataString = FileHelperV2.readText(dataFile);

        try {
            Gson gson = new Gson();
            editableMeme = gson.fromJson(dataString, EditableMeme.class);
        } catch (JsonSyntaxException e) {
            CrashlyticsHelper.reportNonFatalException(context, e);
            e.printStackTrace();
        }

        return editableMeme;
    }

    public File getImageFile(EditableMeme editableMeme) {
        return new File(imagesDir, editableMeme.getImageFileName());
    }

    public File getDataFile(EditableMeme editableMeme) {
        return new File(dataDir, editableMeme.getDataFileName());
    }

    /**
     * Uses the data file's modification time, and 0 when that file is missing.
     */
    public long getDateModified(EditableMeme editableMeme) {
        File dataFile = new File(dataDir, editableMeme.getDataFileName());
        if (dataFile.exists()) {
            return dataFile.lastModified();
        } else {
            return 0;
        }
    }

    /**
     * Returns how many memes were written; data files that fail to parse, fail a path check or
     * have no matching picked image are skipped silently.
     */
    public int importEditableMemes(ArrayList<Uri> importMemDataUris, ArrayList<Uri> importMemImageUris) {
        getEditableMemes();

        File dataCacheDir = WorkPaths.getEditableMemesDataCacheDir(context);
        // Emptied first so files from an earlier import cannot be mistaken for this one's.
        FileHelper.deleteContents(dataCacheDir);

        int importedCount = 0;
        for (int i = 0; i < importMemDataUris.size(); i++) {
            Uri dataUri = importMemDataUris.get(i);
            String dataFileName = IntentHelper.getFilenameFromUri(context, dataUri);
            File dataCacheFile = new File(dataCacheDir, dataFileName);
            // The name comes from the picked Uri, so a name such as ../x would escape the
            // directory. Both the cache copy and the final data location must stay inside their
            // directories.
            if (!isInsideDir(dataCacheDir, dataCacheFile) || !isInsideDir(dataDir, new File(dataDir, dataFileName))) {
                continue;
            }
            FileHelperV2.copyUriToFile(dataUri, dataCacheFile, context);


            EditableMeme editableMeme = loadEditableMeme(dataCacheFile);
            if (editableMeme == null) {
                continue;
            }
            EditableMemeHelper.resetCustomFont(editableMeme);
            String imageFileName = editableMeme.getImageFileName();
            // Names read from the imported JSON are checked the same way before any file is
            // created from them.
            if (!isInsideDir(imagesDir, new File(imagesDir, imageFileName))
                    || !isInsideDir(dataDir, new File(dataDir, editableMeme.getDataFileName()))) {
                continue;
            }
            Uri imageUri = findImageUri(imageFileName, importMemImageUris);
            if (imageUri != null) {
                // The flag starts true so that it stays true exactly when an image with this name
                // already exists; otherwise the else branch clears it.
                boolean existingMemeReplaced = true;

                File finalImageFile = new File(imagesDir, imageFileName);
                if (existingMemeReplaced && finalImageFile.exists()) {
                    //replace existing meme
                    finalImageFile.delete();
                } else {
                    existingMemeReplaced = false;
                }
                FileHelperV2.copyUriToFile(imageUri, finalImageFile, context);

                // A data file that exists while its image did not is kept, and the import gets a
                // new name from getNextFileName(i + 1) instead of overwriting it.
                File finalDataFile = new File(dataDir, editableMeme.getDataFileName());
                if (finalDataFile.exists()) {
                    if (existingMemeReplaced) {
                        //replace existing meme
                        finalDataFile.delete();
                    } else {
                        dataFileName = EditableMemeHelper.getNextFileName(i + 1);
                        editableMeme.setDataFileName(dataFileName);
                    }
                }

                updateEditableMemeData(editableMeme);
                importedCount++;
            }
        }
        // Rebuilds the shared cache from disk and sets the helper flag, which
        // EditableMemeFragment.onResume reads to reload its list.
        reloadEditableMemes();
        EditableMemeHelper.reloadEditableMemes = true;
        return importedCount;
    }

    /**
     * The trailing separator stops a sibling such as memes2 from matching memes, and canonical
     * paths resolve .. segments. A path equal to dir itself, or one whose canonical path throws,
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each call asks for every picked image's name again. The first Uri whose name equals fileName
     * wins, and null means none matched.
     */
    private Uri findImageUri(String fileName, ArrayList<Uri> importMemImageUris) {
        for (int i = 0; i < importMemImageUris.size(); i++) {
            Uri imageUri = importMemImageUris.get(i);
            String imageFileName = IntentHelper.getFilenameFromUri(context, imageUri);
            if (fileName.equals(imageFileName)) {
                return imageUri;
            }
        }

        return null;
    }

}
