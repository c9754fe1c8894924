/*
 * Handles two callbacks for GifGeneratorActivity by working on its fields directly. A chosen image
 * URI opens StickerEraserActivity04. A null URI instead shows a centered error toast. A range
 * change finds which slider thumb moved and turns its percentage into clip milliseconds. It then
 * updates that bound's label, the timeline and the canvas offset, and seeks the activity there.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.obletix.MemeGenerator.R;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.sticker.StickerEraserActivity04;

public final class GifGeneratorCallbacks implements UriListener, RangeChangeListener {
    public final GifGeneratorActivity activity;

    public GifGeneratorCallbacks(GifGeneratorActivity gifGeneratorActivity) {
        this.activity = gifGeneratorActivity;
    }

    @Override
    public final void onUriChanged(Uri uri, boolean z) {
        GifGeneratorActivity gifGeneratorActivity = this.activity;
        if (uri != null) {
            int i = GifGeneratorActivity.sharedFlag;
            String path = uri.getPath();
            Context context = gifGeneratorActivity.context;
            Intent intent = new Intent(context, StickerEraserActivity04.class);
            intent.putExtra("IMAGE_PATH", path);
            intent.putExtra("IS_CIRCLE", z);
            gifGeneratorActivity.startActivity(intent);
            return;
        }
        Toast makeText = Toast.makeText(gifGeneratorActivity.context, R.string.somethingWrong, Toast.LENGTH_LONG);
        makeText.setGravity(Gravity.CENTER, 0, 0);
        makeText.show();
    }

    @Override
    public final void onRangeChanged(Number number, Number number2) {
        // Both values are cast to Integer, so any other Number subtype throws ClassCastException.
        int intValue = ((Integer) number).intValue();
        int intValue2 = ((Integer) number2).intValue();
        Log.i("GifGeneratorActivity", "onRangeSeekBarValuesChanged min: " + intValue);
        Log.i("GifGeneratorActivity", "onRangeSeekBarValuesChanged max: " + intValue2);
        GifGeneratorActivity gifGeneratorActivity = this.activity;
        int previousMin = gifGeneratorActivity.rangeMin;
        // changedThumb ends as 0 when only the minimum moved and 1 when the maximum moved; the
        // maximum wins if both moved. It ends as -1 when neither moved, and then no bound field is
        // written.
        int changedThumb = 0;
        if (previousMin != intValue) {
            gifGeneratorActivity.rangeMin = intValue;
            gifGeneratorActivity.activeThumb = 0;
        } else {
            changedThumb = -1;
            intValue = 0;
        }
        if (gifGeneratorActivity.rangeMax != intValue2) {
            gifGeneratorActivity.rangeMax = intValue2;
            gifGeneratorActivity.activeThumb = 1;
            changedThumb = 1;
        } else {
            // the maximum did not move, so the time is taken from the minimum
            intValue2 = intValue;
        }
        // Slider values are percentages of durationMs: with durationMs 8000 and a value of 25, f =
        // 80 × 25 = 2000 ms, passed as 2.0 seconds to formatSeconds.
        float f = gifGeneratorActivity.durationMs / 100.0f * intValue2;
        String timeText = TimeFormat.formatSeconds(f / 1000.0f);
        CanvasOffset canvasOffset = gifGeneratorActivity.getCanvasOffset();
        if (changedThumb == 0) {
            gifGeneratorActivity.startMs = (int) f;
            gifGeneratorActivity.startTimeText.setText(timeText);
            gifGeneratorActivity.timelineView.invalidate();
            gifGeneratorActivity.activeThumb = changedThumb;
            canvasOffset.start = gifGeneratorActivity.startMs;
        } else if (changedThumb == 1) {
            gifGeneratorActivity.endMs = (int) f;
            gifGeneratorActivity.endTimeText.setText(timeText);
            gifGeneratorActivity.timelineView.invalidate();
            gifGeneratorActivity.activeThumb = changedThumb;
            canvasOffset.end = gifGeneratorActivity.endMs;
        }
        // When neither bound moved, activeThumb keeps its previous value, so the seek repeats to
        // the last chosen start or end.
        int thumb = gifGeneratorActivity.activeThumb;
        if (thumb == 0) {
            gifGeneratorActivity.seekTo(gifGeneratorActivity.startMs, thumb);
            return;
        }
        if (thumb == 1) {
            gifGeneratorActivity.seekTo(gifGeneratorActivity.endMs, thumb);
        }
    }
}
