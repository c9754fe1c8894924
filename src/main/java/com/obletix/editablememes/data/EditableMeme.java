package com.obletix.editablememes.data;

import java.util.ArrayList;

/**
 * A meme the user can reopen and edit: its image file, border, captions and layout. Stored as one
 * Gson JSON file named dataFileName, with the image under imageFileName.
 */
public class EditableMeme {
    private String dataFileName;
    private String imageFileName;
    private EditableMemeBorder border;
    private int scale;
    private ArrayList<EditableMemeText> memeTexts;
    private int rotation;
    private boolean modernMode;
    private boolean internalModern;

    public EditableMeme(String dataFileName, String imageFileName, EditableMemeBorder border, int scale,
                        ArrayList<EditableMemeText> memeTexts, int rotation, boolean isModern,
                        boolean isInternalModern) {
        this.dataFileName = dataFileName;
        this.imageFileName = imageFileName;
        this.border = border;
        this.scale = scale;
        this.memeTexts = memeTexts;
        this.rotation = rotation;
        this.modernMode = isModern;
        this.internalModern = isInternalModern;
    }

    public String getDataFileName() {
        return dataFileName;
    }

    public void setDataFileName(String dataFileName) {
        this.dataFileName = dataFileName;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /**
     * The caption texts joined by spaces; with no text, the data file name.
     */
    public String getDisplayName() {
        StringBuilder sb = new StringBuilder();
        if (memeTexts != null) {
            for (EditableMemeText memeText : memeTexts) {
                if (memeText != null && memeText.text != null && memeText.text.trim().length() > 0) {
                    if (sb.length() > 0) {
                        sb.append(" ");
                    }
                    sb.append(memeText.text.trim());
                }
            }
        }
        if (sb.length() == 0 && dataFileName != null) {
            return dataFileName;
        }
        return sb.toString();
    }

    public ArrayList<EditableMemeText> getMemeTexts() {
        if (memeTexts == null) {
            memeTexts = new ArrayList<>();
        }
        return memeTexts;
    }

    public boolean isModernMode() {
        return modernMode;
    }

    public boolean isInternalModern() {
        return internalModern;
    }

    /** Two memes are the same when they are stored under the same data file name. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EditableMeme)) {
            return false;
        }
        String other = ((EditableMeme) o).dataFileName;
        return dataFileName != null && dataFileName.equals(other);
    }

    @Override
    public int hashCode() {
        return dataFileName != null ? dataFileName.hashCode() : 0;
    }
}
