/*
 * Edits the captions and stickers of the clip that the trim screen left in the shared GifData. A
 * seek bar picks a frame, GifCaptionFramesMaker draws it, and CaptionPanel shows it with the
 * overlays. Typing in the caption box goes through updateCaption, and the style dialogs call back
 * into onTextSettingsChangedV2. A sticker picked on StickerActivity is handed over through static
 * fields that onResume reads. render copies the panel's lists into gifData and runs GifRender on a
 * worker thread, whose callbacks are moved to the UI thread. In picker mode the preview's result
 * is passed back to the caller.
 */
package com.obletix.gif.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obletix.data.CaptionData;
import com.obletix.data.MemeData;
import com.obletix.data.StickerData;
import com.obletix.dialogs.TextSettingsDialogV2;
import com.obletix.dialogs.ZomboTimePickerDialog;
import com.obletix.gif.data.CaptionTime;
import com.obletix.gif.data.GifData;
import com.obletix.gif.data.GifHelper;
import com.obletix.gif.encoder.GifCaptionFramesMaker;
import com.obletix.gif.encoder.GifRender;
import com.obletix.graphics.ImageHelper;
import com.obletix.memegen6source.CaptionPanel;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.TextColorDialog;
import com.obletix.sticker.StickerActivity;
import com.obletix.sticker.StickerCustom;
import com.obletix.stickerv2.data.StickerV2;
import com.obletix.stickerv2.data.StickerV2Helper;

import java.util.ArrayList;

/**
 * Second screen of the GIF maker: the trimmed GIF's frame under the editor's CaptionPanel, where
 * captions and stickers are added, typed, moved and styled as in the still editor, each shown for
 * its own time range (CaptionTime). GifRender then writes the GIF and GifPreviewActivity shows it.
 */
public class GifGeneratorActivity extends AppCompatActivity implements View.OnClickListener,
        CaptionPanel.CaptionPanelListener, TextSettingsDialogV2.TextSettingsListenerV2,
        TextColorDialog.TextColorListener, GifRender.GifRenderListener {
    /**
     * Fetched with false, so the clip the trim screen prepared is reused instead of a fresh one.
     */
    private GifData gifData;
    private MemeData memeData;
    private CaptionPanel captionPanel;
    private EditText editTextCaption;
    private TextView textFrameTime;
    private GifCaptionFramesMaker framesMaker;
    private GifRender gifRender;
    private ProgressDialog progressDialog;
    private boolean isPicker;
    /** Style of the next new caption; the style dialogs edit it while no caption is selected. */
    private final CaptionData newCaptionStyle = new CaptionData();
    /**
     * -1 means no sticker is selected; pickTime then finds no sticker time.
     */
    private long selectedStickerId = -1;
    /**
     * Set while the code itself fills the caption box, so the text watcher does not treat that as
     * typing.
     */
    private boolean settingText = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gifData = GifData.getGifData(false);
        // Without a trimmed clip or with no frames there is nothing to caption, so the screen
        // closes before any view is set up.
        if (gifData == null || gifData.numberOfFrames <= 0) {
            finish();
            return;
        }
        // a GIF frame has no borders
        memeData = MemeData.getMemeData(true);
        setContentView(R.layout.gif_generator);
        isPicker = getIntent().getBooleanExtra("isPicker", false);

        captionPanel = (CaptionPanel) findViewById(R.id.captionPanelGif);
        captionPanel.setCaptionPanelListener(this);
        editTextCaption = (EditText) findViewById(R.id.editTextGifCaption);
        editTextCaption.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                updateCaption();
            }
        });
        textFrameTime = (TextView) findViewById(R.id.textGifFrameTime);
        SeekBar seekFrame = (SeekBar) findViewById(R.id.seekGifFrame);
        // Progress runs from 0 to frames minus one, while showFrame counts from 1, hence the +1
        // below; with 10 frames, progress 9 shows frame 10.
        seekFrame.setMax(gifData.numberOfFrames - 1);
        seekFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showFrame(progress + 1);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        int[] buttons = {R.id.buttonGifAddText, R.id.buttonGifTextSettings, R.id.buttonGifTextColor,
                R.id.buttonGifSticker, R.id.buttonGifShowFrom, R.id.buttonGifShowUntil, R.id.buttonGifMake};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // Built from the trim offset, clip length and frame count stored by the trim screen.
        framesMaker = new GifCaptionFramesMaker(this, gifData.trimPrefix, gifData.gifLength, gifData.numberOfFrames);
        // Shows the first frame, since the seek bar starts at 0 and raises no change callback
        // until it moves.
        showFrame(1);
    }

    /** The trimmed frame (counted from 1) under the captions, with its time. */
    private void showFrame(int frameNumber) {
        // The frame is drawn with memeData's round-corner setting; a null frame leaves the panel
        // as it was, but the time text is still updated.
        Bitmap frame = framesMaker.getFrame(frameNumber, memeData.borderRoundCorners);
        if (frame != null) {
            // The frames maker's preview scale is stored in gifData and also given to the panel.
            gifData.previewScale = framesMaker.getPreviewScale();
            captionPanel.setPreviewScale(gifData.previewScale);
            captionPanel.setBitmap(frame, true, false);
            captionPanel.invalidate();
        }
        // The time is the frame's offset times the average delay; for example, frame 3 with
        // avgDelay 100 gives 200 ms, shown as "0.20".
        textFrameTime.setText(getString(R.string.gifTimeSeconds, GifTrimActivity.seconds((frameNumber - 1) * gifData.avgDelay)));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.buttonGifAddText) {
            // Clears both the sticker and the caption selection so that the next typed text makes
            // a new caption and does not edit an old one.
            selectSticker(-1);
            captionPanel.setSelectedCaptionIndex(-1);
            // Empties and shows the box without firing updateCaption.
            showCaptionText("");
            editTextCaption.requestFocus();
            captionPanel.invalidate();
        } else if (id == R.id.buttonGifTextSettings) {
            // The dialog gets a copy of the selected caption, or newCaptionStyle itself when
            // nothing is selected.
            showStyleDialog(TextSettingsDialogV2.newInstance(this, captionToStyle()));
        } else if (id == R.id.buttonGifTextColor) {
            showStyleDialog(TextColorDialog.newInstance(this, captionToStyle()));
        } else if (id == R.id.buttonGifSticker) {
            startActivity(new Intent(this, StickerActivity.class));
        } else if (id == R.id.buttonGifShowFrom) {
            pickTime(true);
        } else if (id == R.id.buttonGifShowUntil) {
            pickTime(false);
        } else if (id == R.id.buttonGifMake) {
            render();
        }
    }

    /** Typing changes the selected caption, or adds a new one shown over the whole clip. */
    private void updateCaption() {
        if (settingText) {
            return;
        }
        String text = editTextCaption.getText().toString();
        int index = captionPanel.getSelectedCaptionIndex();
        // With a caption selected, each keystroke replaces its whole text.
        if (index >= 0) {
            captionPanel.getCaptionData(index).text = text;
        } else if (text.length() > 0) {
            CaptionData captionData = new CaptionData();
            captionData.copyPresetDataFrom(newCaptionStyle);
            captionData.text = text;
            // The end time is the clip length in ms; the start time is whatever CaptionData starts
            // with.
            captionData.captionTime.endCaption = gifData.gifLength;
            captionPanel.addCaption(captionData, false, null);
        }
        // An undo state is saved after each keystroke and each style change.
        captionPanel.saveNewState(true);
        captionPanel.invalidate();
    }

    private void showCaptionText(String text) {
        // setText calls the text watcher at once, so the flag must be up around it for the early
        // return in updateCaption to work.
        settingText = true;
        editTextCaption.setVisibility(View.VISIBLE);
        editTextCaption.setText(text);
        settingText = false;
    }

    private CaptionData captionToStyle() {
        int index = captionPanel.getSelectedCaptionIndex();
        return index >= 0 ? CaptionData.makeCopy(captionPanel.getCaptionData(index)) : newCaptionStyle;
    }

    private void showStyleDialog(DialogFragment dialog) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Any dialog already shown under the tag "dialog" is removed first, so only one style
        // dialog is open.
        Fragment shown = getSupportFragmentManager().findFragmentByTag("dialog");
        if (shown != null) {
            ft.remove(shown);
        }
        ft.addToBackStack(null);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogZomboTheme03_21up);
        dialog.show(ft, "dialog");
    }

    @Override
    public void onTextSettingsChangedV2(CaptionData captionData, boolean applyToAll) {
        // Apply-to-all copies only the preset part of the style to every caption and to
        // newCaptionStyle, so later captions match.
        if (applyToAll) {
            for (CaptionData c : captionPanel.getCaptionArray()) {
                c.copyPresetDataFrom(captionData);
            }
            newCaptionStyle.copyPresetDataFrom(captionData);
        } else if (captionPanel.getSelectedCaptionIndex() >= 0) {
            captionPanel.getCaptionData(captionPanel.getSelectedCaptionIndex()).copyDataFrom(captionData);
        }
        captionPanel.saveNewState(true);
        captionPanel.invalidate();
    }

    @Override
    public void onTextColorChanged(CaptionData captionData) {
        // Colour changes reuse the same path and always apply to the selected caption only.
        onTextSettingsChangedV2(captionData, false);
    }

    /** Sets when the selected caption (or else the selected sticker) starts or stops showing. */
    private void pickTime(final boolean start) {
        int index = captionPanel.getSelectedCaptionIndex();
        StickerData sticker = captionPanel.getStickerById(selectedStickerId);
        // A selected caption wins over a selected sticker; with neither selected the picker does
        // not open.
        final CaptionTime time = index >= 0 ? captionPanel.getCaptionData(index).captionTime
                : sticker != null ? sticker.captionTime : null;
        if (time == null) {
            return;
        }
        ZomboTimePickerDialog.makeTimeDialog(this, new ZomboTimePickerDialog.TimePickerListener() {
            @Override
            public void onTimeDialogClicked(int timeInMillis) {
                // The picked time is clamped to the clip length, so 5000 ms on a 3000 ms clip
                // becomes 3000. Nothing here keeps the start before the end.
                int ms = Math.min(timeInMillis, gifData.gifLength);
                if (start) {
                    // time is the caption's or sticker's own CaptionTime object, so the change
                    // takes effect on it directly.
                    time.startCaption = ms;
                } else {
                    time.endCaption = ms;
                }
            }
        }, start ? time.startCaption : time.endCaption, false);
    }

    @Override
    public void captionSelected(int captionIndex, boolean isPlaceHolder) {
        // A caption selection drops the sticker selection and loads the caption's text without
        // firing updateCaption; no selection hides the box.
        if (captionIndex >= 0) {
            selectSticker(-1);
            showCaptionText(captionPanel.getCaptionData(captionIndex).text);
        } else {
            editTextCaption.setVisibility(View.GONE);
        }
    }

    @Override
    public void stickerSelected(long stickerId) {
        selectSticker(stickerId);
    }

    private void selectSticker(long stickerId) {
        selectedStickerId = stickerId;
        // Selecting a sticker deselects any caption and hides the box; -1 only clears the field.
        if (stickerId >= 0) {
            captionPanel.setSelectedCaptionIndex(-1);
            editTextCaption.setVisibility(View.GONE);
        }
    }

    @Override
    public void undoHistoryChanged(int stateCount) {
    }

    @Override
    public void updateDefaultCaptionData(CaptionData capt) {
    }

    /** A sticker picked on the sticker screen is added when this screen comes back, over the whole clip. */
    @Override
    protected void onResume() {
        super.onResume();
        // The static hand-off fields are read and cleared at once, so a later resume does not add
        // the same sticker again.
        final StickerV2 stickerV2 = StickerV2Helper.stickerToAdd;
        final String customPath = StickerCustom.customStickerToAdd;
        StickerV2Helper.stickerToAdd = null;
        StickerCustom.customStickerToAdd = null;
        if (stickerV2 == null && customPath == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                // Both kinds of sticker are decoded with the same 512 argument on a worker thread.
                // The panel is changed only back on the UI thread.
                final Bitmap bitmap = stickerV2 != null ? stickerV2.getStickerBitmap(GifGeneratorActivity.this, 512)
                        : ImageHelper.getSmallerBitmap(customPath, 0, 512);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A sticker that failed to load is dropped with no message.
                        if (bitmap != null) {
                            long id = captionPanel.addSticker(bitmap);
                            // A new sticker is shown until the end of the clip and is selected, so
                            // the time buttons act on it next.
                            captionPanel.getStickerById(id).captionTime.endCaption = gifData.gifLength;
                            selectSticker(id);
                            captionPanel.invalidate();
                        }
                    }
                });
            }
        }).start();
    }

    private void render() {
        captionPanel.setSelectedCaptionIndex(-1);
        // The lists are copied into gifData, but the caption and sticker objects inside are the
        // panel's own, so both point to the same objects.
        gifData.captionArray = new ArrayList<>(captionPanel.getCaptionArray());
        gifData.stickerArray = new ArrayList<>(captionPanel.getStickerArray());
        gifRender = new GifRender(this, gifData, memeData, gifData.trimPrefix, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.gifMaking));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Cancelling the dialog asks the render to stop through stopRender.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                gifRender.stopRender();
            }
        });
        progressDialog.show();
        // The render runs off the UI thread, and its listener calls arrive there too, hence
        // runOnUiThread in progressUpdate and renderFinished.
        new Thread(new Runnable() {
            public void run() {
                gifRender.startRender();
            }
        }).start();
    }

    @Override
    public void progressUpdate(final int progressPercent) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.setProgress(progressPercent);
            }
        });
    }

    @Override
    public void renderFinished(final GifRender.RenderError errorCode) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                // Only RenderError.NONE opens the preview with the written file name; any other
                // code shows a generic error.
                if (errorCode == GifRender.RenderError.NONE) {
                    GifHelper.openGifPreviewActivity(GifGeneratorActivity.this, isPicker, gifRender.getGifFileName());
                } else {
                    Toast.makeText(GifGeneratorActivity.this, R.string.somethingWrong, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /** In picker mode the GIF returned by the preview goes back to the trim screen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result under FileSharer.CODE_PICKER is passed on; other results leave
        // this screen open.
        if (requestCode == FileSharer.CODE_PICKER && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
