/*
 * Supplies a fixed news-style theme: white text, one parsed color, a single FontUtils font used
 * for title, body and italic, and four drawable bitmaps. Typefaces, the color and the bitmaps are
 * created on first use and cached in fields, most of them inherited from NewsTemplate, so later
 * calls return the same objects. The bitmap getters return whatever loadBitmaps has stored, which
 * is null until it has run.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import com.obletix.MemeGenerator.R;

public final class DefaultTheme extends NewsTemplate {
    public Integer primaryColor;

    @Override
    public final int getTextColor() {
        // -1 is the ARGB int 0xFFFFFFFF, the same value as Color.WHITE.
        return -1;
    }

    @Override
    public final Typeface getTitleTypeface(Context context) {
        if (titleTypeface == null) {
            // Font id 54 is resolved to a position in the FontUtils typeface array; the same
            // lookup backs the body and italic faces.
            int index = FontUtils.indexOfFontId(54, context);
            titleTypeface = FontUtils.getTypefaces(context)[index];
        }
        return titleTypeface;
    }

    @Override
    public final Bitmap getBottomBitmap1() {
        return bottomBitmap1;
    }

    @Override
    public final Bitmap getBottomBitmap2() {
        return bottomBitmap2;
    }

    @Override
    public final Bitmap getBottomBitmap3() {
        return bottomBitmap3;
    }

    @Override
    public final Bitmap getTopBitmap() {
        return topBitmap;
    }

    @Override
    public final int getPrimaryColor() {
        // Parsed once and kept boxed, so a null field means not yet parsed.
        if (this.primaryColor == null) {
            this.primaryColor = Integer.valueOf(Color.parseColor("#044974"));
        }
        return this.primaryColor.intValue();
    }

    @Override
    public final Typeface getItalicTypeface(Context context) {
        if (italicTypeface == null) {
            int index = FontUtils.indexOfFontId(54, context);
            // Italic is applied to the same base font as title and body.
            italicTypeface = Typeface.create(FontUtils.getTypefaces(context)[index], Typeface.ITALIC);
        }
        return italicTypeface;
    }

    @Override
    public final int getSecondaryColor() {
        if (this.primaryColor == null) {
            this.primaryColor = Integer.valueOf(Color.parseColor("#044974"));
        }
        return this.primaryColor.intValue();
    }

    @Override
    public final Typeface getBodyTypeface(Context context) {
        if (bodyTypeface == null) {
            int index = FontUtils.indexOfFontId(54, context);
            bodyTypeface = FontUtils.getTypefaces(context)[index];
        }
        return bodyTypeface;
    }

    @Override
    public final void loadBitmaps(Context context) {
        int i = 1;
        // Sample size 2 applies when the buffer multiplier is at most 1 and halves width and
        // height, so a 1000x400 resource decodes to about 500x200. Each bitmap is decoded only
        // while its field is null, so a later call with another multiplier keeps the earlier
        // resolution.
        if (CommonUtils.getBufferMultiplier() <= 1) {
            i = 2;
        }
        Resources resources = context.getResources();
        if (topBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = i;
            topBitmap = BitmapFactory.decodeResource(resources, R.drawable.br_news_05_top, options);
        }
        if (bottomBitmap1 == null) {
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = i;
            bottomBitmap1 = BitmapFactory.decodeResource(resources, R.drawable.br_news_05_bottom_01, options2);
        }
        if (bottomBitmap2 == null) {
            BitmapFactory.Options options3 = new BitmapFactory.Options();
            options3.inSampleSize = i;
            bottomBitmap2 = BitmapFactory.decodeResource(resources, R.drawable.br_news_05_bottom_02, options3);
        }
        if (bottomBitmap3 == null) {
            BitmapFactory.Options options4 = new BitmapFactory.Options();
            options4.inSampleSize = i;
            bottomBitmap3 = BitmapFactory.decodeResource(resources, R.drawable.br_news_05_bottom_03, options4);
        }
    }
}
