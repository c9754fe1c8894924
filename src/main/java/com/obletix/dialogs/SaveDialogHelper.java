/*
 * Asks the user for a file name in a dark alert dialog, checks it, and passes it with an extension
 * to a listener. The constructor picks the extension and target directory from the save type, and
 * showSaveDialog opens the name prompt. The prompt's OK button sends the entered name to one of
 * three places: a reserved-character warning, an overwrite prompt, or straight to the callback.
 * The warning and the overwrite prompt's "No" both reopen the prompt with the entered name, so the
 * user loops until a name passes or they cancel. No file is written here; the existence check may
 * only create the target directory.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obletix.help.GraficniHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.storage.WorkPaths;

import java.io.File;

public class SaveDialogHelper {

    /**
     * Directory in which an existing file with the same name and extension counts as a conflict;
     * set per save type in the constructor.
     */
    private String storeDir = "";
    /**
     * Appended to each name sent to the listener and to each conflict check; for example, "cat"
     * saved as a Meme becomes "cat.jpg".
     */
    private final String fileExtension;
    private static final char char_space = ' ';
    private static final char char_underscore = '_';
    private static final char dot = '.';
    private SaveType saveType;
    /**
     * Initial text of the name prompt.
     */
    private String fileName;
    private Activity activity;
    private SaveDialogListener listener;

    public enum SaveType {
        Meme,
        Editable_meme,
        Gif
    }


    /**
     * The switch must assign the final fileExtension on every path, which is why it has a default
     * branch. A null saveType makes the switch throw NullPointerException.
     */
    public SaveDialogHelper(Activity activity, String fileName, SaveType saveType, SaveDialogListener listener) {
        this.activity = activity;
        this.fileName = fileName;
        this.listener = listener;
        this.saveType = saveType;

        switch (saveType) {
            case Meme:
                fileExtension = ".jpg";
                storeDir = WorkPaths.getSavedMemes(activity);
                break;
            case Editable_meme:
                fileExtension = ".data";
                storeDir = WorkPaths.getEditableMemesDataDir(activity).getAbsolutePath();
                break;

            case Gif:
                fileExtension = ".gif";
                storeDir = WorkPaths.getSaveGifFolder(activity).getAbsolutePath();
                break;

            default:
                fileExtension = "";
                break;
        }

    }

    /**
     * Opens the prompt prefilled with the name given to the constructor.
     */
    public void showSaveDialog() {
        saveToStorageDialog(fileName);
    }

    /**
     * Show save to phone dialog
     * Dialog lets you enter a file name.
     */

    private void saveToStorageDialog(String lastFileName) {
        // Each call builds a fresh dialog. Follow-up dialogs call this again with the rejected or
        // conflicting name, so the user's typing is kept.
        final AlertDialog alert = DialogHelper.getDarkDialog(activity);
        final String theFileName = lastFileName;

        alert.setTitle(activity.getString(R.string.meme_name));
        alert.setMessage(activity.getString(R.string.enterName));

        LayoutInflater factory = activity.getLayoutInflater();
        View toRet = factory.inflate(R.layout.dialog_save_dark, null);
        final EditText editInput = (EditText) toRet.findViewById(R.id.editInput);
        GraficniHelper.setEditTextColor(editInput, R.color.logoBack);


        final TextView stickerNotSavedView = (TextView) toRet.findViewById(R.id.textStickerNotSaved);

        // Only editable memes show the notice that stickers are not saved.
        if (saveType == SaveType.Editable_meme) {
            stickerNotSavedView.setVisibility(View.VISIBLE);

        } else {
            stickerNotSavedView.setVisibility(View.GONE);
        }


        editInput.setText(theFileName);

        alert.setView(toRet);

        // OK ok btn
        alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Newlines become spaces before any check, so multi-line input yields a
                // single-line file name.
                final String enteredName = TextHelper.replaceNewLineWithSpace(editInput.getText().toString());

                // Reserved characters are tested first. The conflict check only runs on names
                // without reserved characters.
                if (TextHelper.findReservedFilenameChars(enteredName) > -1) {
                    filenameHasReservedCharsDialog(enteredName);
                } else if (doesFileExist(enteredName)) {
                    fileNameConfliktDialog(enteredName);
                } else {
                    addExtensionAndCallBack(enteredName);
                }
                // Runs after whichever follow-up dialog was opened, so the keyboard closes on
                // every OK path.
                GraficniHelper.closeSoftInput(activity, editInput);
            }

        });

        // cancel btn
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                GraficniHelper.closeSoftInput(activity, editInput);
            }

        });
        alert.show();
    }

    /**
     * The mkdirs result is ignored; the answer is only whether storeDir/name+extension exists. For
     * example, "cat" with Gif checks for cat.gif in the GIF folder.
     */
    private boolean doesFileExist(String enteredName) {
        File savePath = new File(storeDir);
        savePath.mkdirs();

        File destination = new File(storeDir, enteredName + fileExtension);

        if (destination.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Yes sends the name on to the listener even though the file exists, Cancel drops the save
     * without calling back, and No reopens the name prompt prefilled with this name.
     */
    private void fileNameConfliktDialog(String enteredName) {
        final String fileNameCopy = enteredName;

        final AlertDialog.Builder alert = DialogHelper.getDarkDialogBuilder(activity);

        alert.setTitle(activity.getString(R.string.overwrite));
        // The conflicting name is placed between two separate string resources to form the
        // message.
        alert.setMessage(activity.getString(R.string.nameConflictPart1) + fileNameCopy + activity.getString(R.string.nameConflictPart2));

        final AlertDialog dlg = alert.create();

        dlg.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                addExtensionAndCallBack(fileNameCopy);
            }
        });

        dlg.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                saveToStorageDialog(fileNameCopy);
            }
        });

        dlg.show();


    }

    /**
     * The message is the intro text followed by each reserved character, separated by spaces. OK
     * reopens the prompt with the rejected name so it can be edited.
     */
    private void filenameHasReservedCharsDialog(String enteredName) {
        final String fileNameCopy = enteredName;

        final AlertDialog.Builder alert = DialogHelper.getDarkDialogBuilder(activity);
        String infoList = activity.getString(R.string.filenameCannotContainChars);
        for (int i = 0; i < TextHelper.reservedFilenanameChars.length; i++) {
            infoList = infoList + " " + TextHelper.reservedFilenanameChars[i];
        }
        alert.setMessage(infoList);

        final AlertDialog dlg = alert.create();

        dlg.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                saveToStorageDialog(fileNameCopy);
            }
        });

        dlg.show();


    }


    // add a file extension and callback
    private void addExtensionAndCallBack(String enteredName) {
        // Every accepted path (plain OK or overwrite Yes) ends here, so the listener always
        // receives the name with the extension appended.
        listener.doSaveCallback(enteredName + fileExtension);
    }


    /**
     * Implemented by the caller, which performs the actual save with the name it receives.
     */
    public interface SaveDialogListener {

        void doSaveCallback(String filename);
    }
}
