/*
 * Static helpers wrapping newer platform calls: stream volume floor, weighted typefaces, typeface
 * spans and cutout insets.
 */
package unnamed;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.text.style.TypefaceSpan;
import android.view.DisplayCutout;

public abstract class CompatUtils {
    public static int getMinVolume(AudioManager audioManager) {
        // Stream 3 is AudioManager.STREAM_MUSIC.
        return audioManager.getStreamMinVolume(3);
    }

    public static Typeface createTypeface(int style) {
        // Here style is passed as the weight argument of Typeface.create, and false keeps the face
        // non-italic.
        return Typeface.create(Typeface.DEFAULT, style, false);
    }

    public static Typeface createMediumTypeface(Typeface typeface) {
        // Weight 500 is the medium weight.
        return Typeface.create(typeface, 500, false);
    }

    public static TypefaceSpan createTypefaceSpan(Typeface typeface) {
        return new TypefaceSpan(typeface);
    }

    public static void readSafeInsetBottom(DisplayCutout displayCutout) {
        displayCutout.getSafeInsetBottom();
    }
}
