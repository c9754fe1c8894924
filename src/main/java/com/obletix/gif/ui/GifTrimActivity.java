/*
 * Reads the GIF's frames, lets the user pick a start and end, trims that range and hands it to
 * GifGeneratorActivity. onCreate resets the shared GifData and starts the frame import on a worker
 * thread. importFinished then sets both seek bars to run over the GIF's length in milliseconds.
 * Moving a bar updates startMs or endMs and shows the frame at that time. trim checks the range
 * length against GifHelper's limits and runs the trim on a worker thread, and trimFinished opens
 * the next screen. Every framesMaker callback is moved to the UI thread before it touches views.
 */
package com.obletix.gif.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obletix.gif.data.GifData;
import com.obletix.gif.data.GifHelper;
import com.obletix.gif.encoder.GifTrimFramesMaker;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.R;

import java.util.Locale;

import unnamed.GifTrimCancelListener;

/**
 * First screen of the GIF maker: reads the GIF's frames, shows the frame at the chosen start or
 * end, trims that range (within GifHelper's limits) and goes on to GifGeneratorActivity.
 */
public class GifTrimActivity extends AppCompatActivity implements GifTrimFramesMaker.GifMakerListener {
    private GifTrimFramesMaker framesMaker;
    private ProgressDialog progressDialog;
    private ImageView imageFrame;
    private TextView textStart;
    private TextView textEnd;
    private SeekBar seekStart;
    private SeekBar seekEnd;
    private boolean isPicker;
    /**
     * Both times are in milliseconds, because each seek bar's max is the GIF length in ms.
     */
    private int startMs = 0;
    private int endMs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_trim);
        isPicker = getIntent().getBooleanExtra("isPicker", false);
        imageFrame = (ImageView) findViewById(R.id.imageGifTrimFrame);
        textStart = (TextView) findViewById(R.id.textGifTrimStart);
        textEnd = (TextView) findViewById(R.id.textGifTrimEnd);
        seekStart = (SeekBar) findViewById(R.id.seekGifTrimStart);
        seekEnd = (SeekBar) findViewById(R.id.seekGifTrimEnd);
        seekStart.setOnSeekBarChangeListener(seekListener);
        seekEnd.setOnSeekBarChangeListener(seekListener);
        findViewById(R.id.buttonGifTrimNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trim();
            }
        });

        // a new clip: its captions and stickers start empty
        GifData.getGifData(true);
        framesMaker = new GifTrimFramesMaker(getIntent().getStringExtra("EXTRA_FILEPATH"), this, this);
        // Must come after framesMaker is built, because showProgress reads its frame count.
        showProgress(getString(R.string.gifReadingFrames));
        new Thread(new Runnable() {
            @Override
            public void run() {
                framesMaker.makeFrames();
            }
        }).start();
    }

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Both bars share this listener. Nothing keeps the start before the end; an end before
            // the start gives a negative length for trim to compare with the minimum.
            if (seekBar == seekStart) {
                startMs = progress;
            } else {
                endMs = progress;
            }
            showTimes();
            // Shows the frame at the time of the bar that moved.
            showFrame(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /** A cancelled dialog stops the work; a cancelled import leaves the screen. */
    private void showProgress(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        // The flag is evaluated when the dialog is made: with no frames yet, the dialog belongs to
        // the first import, and cancelling it also closes the screen. A cancelled trim only stops
        // the work.
        progressDialog.setOnCancelListener(new GifTrimCancelListener(this, framesMaker.getNumberOfFrames() == 0));
        progressDialog.show();
    }

    public static void onProgressCancelled(GifTrimActivity activity, boolean finishAfterCancel) {
        activity.framesMaker.stopWork();
        if (finishAfterCancel) {
            activity.finish();
        }
    }

    private void showTimes() {
        textStart.setText(getString(R.string.gifTrimStart) + ": " + getString(R.string.gifTimeSeconds, seconds(startMs)));
        textEnd.setText(getString(R.string.gifTrimEnd) + ": " + getString(R.string.gifTimeSeconds, seconds(endMs)));
    }

    static String seconds(int ms) {
        // Locale.US keeps a dot as the decimal sign on every device; 1250 ms gives "1.25".
        return String.format(Locale.US, "%.2f", ms / 1000f);
    }

    /** The imported frame shown at timeMs, counted the way trim counts frames. */
    private void showFrame(int timeMs) {
        int gifLength = framesMaker.getGifLength();
        int frames = framesMaker.getNumberOfFrames();
        if (gifLength <= 0 || frames <= 0) {
            return;
        }
        // The frame is the time's share of the frame count, rounded, plus one, then capped. For
        // example, 20 frames, a 2000 ms GIF and 500 ms give round(5) + 1 = 6; 2000 ms gives 21,
        // capped to 20.
        int frameNumber = Math.min(frames, Math.round((float) frames * timeMs / gifLength) + 1);
        Bitmap frame = framesMaker.getImportedFrame(frameNumber, 0);
        if (frame != null) {
            imageFrame.setImageBitmap(frame);
        }
    }

    private void trim() {
        // Both limits are checked before any work starts, so a rejected range only shows a toast.
        int length = endMs - startMs;
        if (length < GifHelper.gifMinLimit) {
            Toast.makeText(this, R.string.gifClipTooShort, Toast.LENGTH_LONG).show();
            return;
        }
        if (length > GifHelper.clipGifMaxLimit) {
            Toast.makeText(this, R.string.gifClipTooLong, Toast.LENGTH_LONG).show();
            return;
        }
        showProgress(getString(R.string.gifTrimming));
        new Thread(new Runnable() {
            @Override
            public void run() {
                framesMaker.trim(startMs, endMs, 0);
            }
        }).start();
    }

    @Override
    public void importFinished(final GifTrimFramesMaker.ImportErrors errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // A file that is not a GIF or could not be read closes the screen after the toast.
                if (errorCode == GifTrimFramesMaker.ImportErrors.NOT_GIF || errorCode == GifTrimFramesMaker.ImportErrors.IMPORT_ERROR) {
                    Toast.makeText(GifTrimActivity.this, errorCode == GifTrimFramesMaker.ImportErrors.NOT_GIF
                            ? R.string.gifNotGif : R.string.gifImportError, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                // A partial import warns the user but goes on with the frames that were read.
                if (errorCode == GifTrimFramesMaker.ImportErrors.PARTIAL_IMPORT) {
                    Toast.makeText(GifTrimActivity.this, R.string.gifPartialImport, Toast.LENGTH_LONG).show();
                }
                int gifLength = framesMaker.getGifLength();
                seekStart.setMax(gifLength);
                seekEnd.setMax(gifLength);
                // The end starts at the suggested clip length, or at the whole GIF when it is
                // shorter. Setting it fires the listener, which updates endMs.
                seekEnd.setProgress(Math.min(gifLength, GifHelper.clipGifSugestions));
                seekStart.setProgress(0);
                // These run explicitly because setting the start bar to the 0 it already holds
                // raises no change callback.
                showTimes();
                showFrame(0);
            }
        });
    }

    @Override
    public void trimFinished(final GifTrimFramesMaker.TrimErrors errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (errorCode == GifTrimFramesMaker.TrimErrors.NONE) {
                    // The trimmed clip stays in the shared GifData, which the next screen reads.
                    GifHelper.openGifGeneratorActivity(GifTrimActivity.this, isPicker);
                } else {
                    Toast.makeText(GifTrimActivity.this, R.string.somethingWrong, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void frameImported(final int frameNumber) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the number of frames read so far while the import runs.
                progressDialog.setMessage(getString(R.string.gifReadingFrames) + " " + frameNumber);
            }
        });
    }

    @Override
    public void frameCopied(int frameNumber) {
    }

    /** In picker mode the GIF made further on comes back here under 811 and goes on to the caller. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In picker mode the GIF comes back here under FileSharer.CODE_PICKER and is passed to
        // this screen's caller.
        if (requestCode == FileSharer.CODE_PICKER && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any import or trim still running on the worker thread when the screen goes away.
        framesMaker.stopWork();
        super.onDestroy();
    }
}
