/*
 * Runnable that performs one of four housekeeping jobs chosen by kind. Kind 0 removes the caption
 * preset folder and then calls the font and meme template loaders. Kind 1 writes the hidden-id
 * list held in CensorList's static fields to a file, and kind 2 saves SearchSuggestions' static
 * list as XML in the cache folder. Any other kind prunes old files from six temporary image and
 * GIF folders. Case 1 clears CensorList's static version and list after it runs, and case 2 holds
 * both SearchSuggestions locks for the whole write.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Properties;

public final class CacheCleanupTask implements Runnable {
    /**
     * Selects the job run performs: 0, 1, 2, or any other value for temp-file pruning.
     */
    public final int kind;
    public final Context context;

    public CacheCleanupTask(Context context, int i) {
        this.kind = i;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                Context context = this.context;
                String str = context.getFilesDir().getAbsolutePath() + "/captionPresets/";
                File file = new File(str);
                if (file.exists()) {
                    // The contents are removed first because File.delete fails on a directory that
                    // is not empty.
                    FileHelper.deleteContents(file);
                    file.delete();
                }
                FontUtils.ensureFontsLoaded(context);
                MemeUtils.loadMemeTemplates(context);
                return;
            }
            case 1: {
                Integer version = CensorList.version;
                Writer writer = null;
                // Nothing is written unless a version was set, but the static list and version are
                // cleared below either way.
                if (version != null && version != null) {
                    Context context = this.context;
                    ArrayList hiddenIds = CensorList.hiddenIds;
                    String versionText = version.toString();
                    // File layout is a marker line, the version, a "---" separator, then one id
                    // per line, each ending in a newline; e.g. version 3 with ids [5, 9] gives
                    // isHiddenFile, 3, ---, 5, 9.
                    ArrayList lines = new ArrayList();
                    lines.add("isHiddenFile");
                    lines.add(versionText);
                    lines.add("---");
                    for (int i = 0; i < hiddenIds.size(); i++) {
                        lines.add(((Integer) hiddenIds.get(i)).toString());
                    }
                    try {
                        String dir = context.getFilesDir().getAbsolutePath() + "/hiddenids";
                        new File(dir).mkdirs();
                        File file = new File(dir, "hiddenidsV2.data");
                        // An existing file is deleted and the File rebuilt so the writer starts on
                        // a new, empty file.
                        if (file.exists()) {
                            file.delete();
                            file = new File(dir, "hiddenidsV2.data");
                        }
                        writer = new FileWriter(file);
                        for (int i = 0; i < lines.size(); i++) {
                            writer.write(((String) lines.get(i)) + "\n");
                        }
                        writer.flush();
                        // The loaded version is only recorded once the list was written
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putInt("censorVersionLoaded", version.intValue());
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            writer.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs after both success and failure, so the same list is not kept in memory or
                // written again by a later run.
                CensorList.hiddenIds = null;
                CensorList.version = null;
                return;
            }
            case 2: {
                // Yields before taking the locks so other threads get a chance to run first.
                Thread.yield();
                Context context = this.context;
                // Locks fileLock and then listLock; other code that needs both must take them in
                // this same order to avoid deadlock.
                synchronized (SearchSuggestions.fileLock) {
                    synchronized (SearchSuggestions.listLock) {
                        try {
                            File file = new File(context.getCacheDir(), "searcSuggestions.data");
                            if (file.exists()) {
                                file.delete();
                                file = new File(context.getCacheDir(), "searcSuggestions.data");
                            }
                            Properties properties = new Properties();
                            // Each suggestion is stored under its list index as the key, so "0"
                            // holds the first; the whole file is rewritten on every run.
                            for (int i = 0; i < SearchSuggestions.suggestions.size(); i++) {
                                properties.put(String.valueOf(i), (String) SearchSuggestions.suggestions.get(i));
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            try {
                                properties.storeToXML(fileOutputStream, null);
                                fileOutputStream.flush();
                            } finally {
                                fileOutputStream.close();
                            }
                        } catch (Exception e) {
                            // Errors are only printed, and by then the old file may already have
                            // been deleted.
                            e.printStackTrace();
                        }
                    }
                }
                return;
            }
            default: {
                Context context = this.context;
                // Which files count as old is decided by FileHelper.deleteOldFiles; each of the
                // six folders is pruned in turn.
                FileHelper.deleteOldFiles(ImageUtils.tempImagesDir(context));
                FileHelper.deleteOldFiles(FileCopier.getFile(context.getFilesDir().getAbsolutePath() + "/tempGif"));
                FileHelper.deleteOldFiles(FileCopier.getFile(context.getFilesDir().getAbsolutePath() + "/gifFrames/"));
                FileHelper.deleteOldFiles(ImageUtils.gifTrimFramesDir(context));
                FileHelper.deleteOldFiles(FileCopier.getFile(context.getCacheDir().getAbsolutePath() + "/framesHQ/"));
                FileHelper.deleteOldFiles(FileCopier.getFile(context.getFilesDir().getAbsolutePath() + "/gifMemes/"));
                return;
            }
        }
    }
}
