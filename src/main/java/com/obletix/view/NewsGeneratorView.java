/*
 * Renders a breaking-news still: a View that shows, letterboxed inside itself, a bitmap composed
 * from the current news image and the active design, and that hands out the same composition for
 * export. The setters for the image, texts, design and clock flag each store state and invalidate,
 * so the next onDraw recomposes. Background threads decode designs, rotate the image and recycle
 * bitmaps. They coordinate through loadGraphicsLock, rotateLock and posts back to the UI thread.
 * After onDestroy's worker has run, the image and the drawn design's bitmaps are recycled.
 */
package com.obletix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obletix.breakingnews.design.BrNewsDesign01;
import com.obletix.breakingnews.design.BrNewsTemplate;
import com.obletix.graphics.ImageHelper;
import com.obletix.memegen6source.R;

import java.util.Calendar;

/**
 * Composes the user image with a news overlay: a top logo, a bottom banner made of a fixed-width
 * left part and a horizontally stretched right part (and, in some designs, a third part over the
 * ticker band), and headline, ticker and clock text. Bitmaps, fonts, colours and proportions come
 * from the BrNewsTemplate set (the first design until another is set). The composition is rebuilt
 * into a new bitmap on every draw and export.
 */
public class NewsGeneratorView extends View {

    private static final String LOG_TAG = "NewsGeneratorViewL";

    /**
     * Fills the margins left around the letterboxed composition.
     */
    private int backgroundColor;
    private Paint paint;
    private Paint greenPaint;

    private Bitmap bitmapNews = null;
    private float imageRatio = 1.0f;

    /**
     * The design drawn. Overlay positions are fractions of the news image size, so the layout
     * scales with the image resolution. The base template draws no overlay until the first design
     * has loaded.
     */
    private BrNewsTemplate brNewsTemplate = new BrNewsTemplate();
    /**
     * The latest design passed to setBrNewsTemplate. A finished decode is applied only while it
     * still equals this reference.
     */
    private BrNewsTemplate requestedTemplate;


    private static final String sampleTextLong = "Lorem Šgjy Ipsum Ž is simply dummy text of the printing and typesetting industry. Lorem Ipsum has been the industry's standard dummy text ever since the 1500s, when an unknown printer took a galley of type and scrambled it to make a type specimen book. It has survived not only five centuries, but also the leap into electronic typesetting, remaining essentially unchanged. It was popularised in the 1960s with the release of Letraset sheets containing Lorem Ipsum passages, and more recently with desktop publishing software like Aldus PageMaker including versions of Lorem Ipsum.";
    private static final String sampleTextLongUpper = sampleTextLong.toUpperCase();

    /**
     * Stored as given; the headline and the ticker are upper-cased only when drawn.
     */
    private String stringHeadline = "";
    private String stringTicker = "";

    private boolean drawTimestampEnabled = true;

    /**
     * Guards rotatedPending, the newest rotation result not yet applied on the UI thread. A
     * rotation that starts in the meantime builds on it.
     */
    private final Object rotateLock = new Object();
    private Bitmap rotatedPending = null;


    public NewsGeneratorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private final Context context;


    private void initView() {

        backgroundColor = getContext().getResources().getColor(R.color.newBackground);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        greenPaint = new Paint();
        greenPaint.setStyle(Paint.Style.FILL);
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStrokeWidth(2.0f);

        // Called from the constructor, so every view that is created starts a decoding thread for
        // the first design.
        setBrNewsTemplate(new BrNewsDesign01());
    }


    private final Object loadGraphicsLock = new Object();

    /**
     * Decodes the design's bitmaps and fonts on a background thread, then draws with it; until then
     * the previous design stays. When designs are set in quick succession the last one wins.
     */
    public void setBrNewsTemplate(final BrNewsTemplate template) {
        // Recorded on the calling thread before the loader starts. The posted check below compares
        // against it on the UI thread.
        requestedTemplate = template;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This is the same lock onDestroy takes before recycling, so decoding and
                // releasing never interleave. The template halves its bitmaps on low quality levels.
                synchronized (loadGraphicsLock) {
                    template.loadBitmaps(context);
                    template.getHeadlineFont(context);
                    template.getTickerFont(context);
                    template.getTimeFont(context);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Identity check: if another design was requested while this one decoded,
                        // this result is dropped.
                        if (template == requestedTemplate) {
                            brNewsTemplate = template;
                            invalidate();
                        }
                    }
                });
            }
        }).start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In the layout editor only a green fill is drawn, so no template or image code runs
        // there.
        if (!isInEditMode()) {
            onDrawContinue(canvas);
        } else {
            canvas.drawColor(Color.GREEN);
        }
    }

    private void onDrawContinue(Canvas canvas) {

        canvas.drawColor(backgroundColor);

        Rect contentR = getContentRectangle();


        // The composition is rebuilt on every draw and then scaled into the content rectangle.
        Bitmap bitmapToDraw = getBitmapToDraw();
        if (bitmapToDraw != null) {
            canvas.drawBitmap(bitmapToDraw, null, contentR, paint);
        }
    }


    /**
     * With no usable image, the whole view is returned.
     */
    private Rect getContentRectangle() {
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();

        Rect ret;

        // fit the bitmap into the view, keeping its aspect ratio
        if (ImageHelper.isBitmapOk(bitmapNews)) {
            int bitmapWidth = bitmapNews.getWidth();
            int bitmapHeight = bitmapNews.getHeight();

            float ratioCanvasWidth = (float)bitmapWidth/(float)canvasWidth;
            float ratioCanvasHeight = (float)bitmapHeight/(float)canvasHeight;

            float ratioContentCanvasWidth = (float)bitmapWidth/(float)bitmapHeight;
            float ratioCanvas = (float)canvasWidth/(float)canvasHeight;

            // Example: a 2000x1000 image in a 1000x1000 view gives 2 > 1, so height = 1000/2 =
            // 500, margin = 250 and the rectangle (0, 250, 1000, 750).
            if (ratioContentCanvasWidth > ratioCanvas) {


                // Bitmap is wider than the view: margins above and below
                int height = (int)((float)bitmapHeight/ratioCanvasWidth);
                int margin = (canvasHeight-height)/2;
                int startY = margin;
                int endY = canvasHeight-margin;
                ret = new Rect(0, startY, canvasWidth, endY);

            } else {
                // Bitmap is taller than the view: margins left and right
                int width = (int)((float)bitmapWidth/ratioCanvasHeight);
                // Example: a 1000x2000 image in a 1000x1000 view gives width = 1000/2 = 500,
                // margin = 250 and the rectangle (250, 0, 750, 1000).
                int margin = (canvasWidth-width)/2;
                int startX = margin;
                int endX = canvasWidth-margin;
                ret = new Rect(startX, 0, endX, canvasHeight);
            }
        } else {
            ret = new Rect(0, 0, canvasWidth, canvasHeight);
        }

        return ret;
    }


    /**
     * Returns null when there is no usable news image. Otherwise it returns a new ARGB_8888 bitmap
     * of the image's own size, so the overlay is laid out in image pixels, not view pixels. It
     * locks on the view, the same monitor as getBitmapForExport.
     */
    private synchronized Bitmap getBitmapToDraw() {

        Bitmap bitmapToDraw = null;
        // The template is read once, so every part of one composition uses the same design even if
        // setBrNewsTemplate swaps it in the meantime.
        BrNewsTemplate t = brNewsTemplate;
        Bitmap bitmapNewsTop = t.getBitmapTop();
        Bitmap bitmapNewsBottom01 = t.getBitmapBottom01();
        Bitmap bitmapNewsBottom02 = t.getBitmapBottom02();
        if (ImageHelper.isBitmapOk(bitmapNews)) {

            float bitmapNewsWidth = (float)bitmapNews.getWidth();
            float bitmapNewsHeight = (float)bitmapNews.getHeight();

            bitmapToDraw = Bitmap.createBitmap(bitmapNews.getWidth(), bitmapNews.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas normalCanvas = new Canvas(bitmapToDraw);

            Matrix matrixNews = new Matrix();
            // The identity matrix draws the image unscaled at the origin, covering the new bitmap
            // exactly.
            normalCanvas.drawBitmap(bitmapNews, matrixNews, paint);


            if (bitmapNewsTop != null) {
                float newsTopBitmapWidth = (float)bitmapNewsTop.getWidth();
                float newsTopBitmapHeight = (float)bitmapNewsTop.getHeight();

                // The logo is scaled to the design's share of the image width (15% by default),
                // keeping its aspect. Example: 1000 px wide with a 300 px logo gives scale 0.5, a
                // 150 px logo at x=30, y=2% of height.
                float targetWidth = bitmapNewsWidth*t.getTopItemWidthPercent();
                float topScale = targetWidth / newsTopBitmapWidth;

                Matrix matrixNewsTop = new Matrix();
                matrixNewsTop.setScale(topScale, topScale);
                matrixNewsTop.postTranslate(bitmapNewsWidth*t.getTopItemMarginLeftPercent(), bitmapNewsHeight*t.getTopItemMarginTopPercent());
                normalCanvas.drawBitmap(bitmapNewsTop, matrixNewsTop, paint);
            }

            // By default the banner height is a share of the image height, and its total width is
            // a share of the image width.
            float targetHeightMax = bitmapNewsHeight * t.getBannerPortHeightPercent();
            float targetWidthMax = bitmapNewsWidth * t.getBottomItemWidthPercent();

            // For portrait images the height comes from the image width instead, so the banner
            // does not grow with the tall side. Example: were that share 0.2, a 1000x1500 image
            // would get a 200 px banner.
            if (bitmapNewsHeight > bitmapNewsWidth) {
                // portrait
                targetHeightMax = bitmapNewsWidth * t.getBannerLandHeightPercent();
            }

            if (bitmapNewsBottom01 != null) {
                float newsBottomBitmapWidth = (float)bitmapNewsBottom01.getWidth();
                float newsBottomBitmapHeight = (float)bitmapNewsBottom01.getHeight();
                // The left part is scaled uniformly to the banner height and sits above the bottom
                // margin. Its scaled width fixes where the stretched part starts.
                float targetScale = targetHeightMax / newsBottomBitmapHeight;
                float targetBitmapWidth = newsBottomBitmapWidth*targetScale;
                float marginLeftPx = bitmapNewsWidth*t.getBottomItemMarginLeftPercent();
                float marginBottomPx = t.getBottomItemMarginBottomPercent()*bitmapNewsHeight;
                float marginTop = bitmapNewsHeight - targetHeightMax - marginBottomPx;
                Matrix matrixNewsBottom01 = new Matrix();
                matrixNewsBottom01.setScale(targetScale, targetScale);
                matrixNewsBottom01.postTranslate(marginLeftPx, marginTop);
                normalCanvas.drawBitmap(bitmapNewsBottom01, matrixNewsBottom01, paint);

                if (bitmapNewsBottom02 != null) {

                    float wavesBitmapWidth = (float)bitmapNewsBottom02.getWidth();
                    float wavesBitmapHeight = (float)bitmapNewsBottom02.getHeight();

                    // The right part is stretched only horizontally, to the remaining banner width
                    // plus 2 px, and starts 1 px early, so the two parts overlap by a pixel.
                    // Example: a banner width of 900 and a 300 px left part give a 602 px right
                    // part starting at marginLeftPx + 299.
                    float targetScaleX = (targetWidthMax - targetBitmapWidth + 2.0f)/wavesBitmapWidth;


                    Matrix matrixNewsBottom02 = new Matrix();
                    matrixNewsBottom02.setScale(targetScaleX, targetScale);
                    matrixNewsBottom02.postTranslate(marginLeftPx + targetBitmapWidth -1, marginTop);
                    normalCanvas.drawBitmap(bitmapNewsBottom02, matrixNewsBottom02, paint);

                    // The text methods use this rectangle. It has the banner's height and runs
                    // from the left margin to the same margin on the right, whatever width the
                    // drawn parts have.
                    RectF bpRect = new RectF(marginLeftPx, marginTop, bitmapNewsWidth-marginLeftPx, bitmapNewsHeight-marginBottomPx);

                    // A third part, where the design has one, covers the ticker band across the
                    // banner.
                    if (t.getBitmapBottom03() != null) {
                        float bandTop = bpRect.top + t.getTimeMarginTopPercent() * bpRect.height();
                        normalCanvas.drawBitmap(t.getBitmapBottom03(), null, new RectF(bpRect.left, bandTop, bpRect.right, bpRect.bottom), paint);
                    }
                    // The texts and the clock are drawn only when both banner parts exist.
                    drawHeadline(normalCanvas, bpRect, t);
                    drawTicker(normalCanvas, bpRect, t);
                    drawTimestamp(normalCanvas, bpRect, t);

                }
            }
        }

        return bitmapToDraw;
    }

    private void drawHeadline(Canvas canvas, RectF rect, BrNewsTemplate t) {

        // All headline geometry is in units of the banner height. The box is 0.5145 of it tall,
        // its bottom lies 0.7615 (0.247 + 0.5145) below the banner top, and its left edge is 0.08
        // in. Example: a 100 px banner puts the box bottom at top + 76.15 px.
        float bpHeight = rect.bottom - rect.top;
        float textWidthHeadlineProc = 0.5145f;
        float marginLeftProc = 0.08f;

        RectF bpRect = rect;
        float cleanRoomHeadline = bpHeight*0.247f;

        float height = textWidthHeadlineProc * bpHeight;
        float x0 = bpRect.left + marginLeftProc*bpHeight;
        float y0 = bpRect.top + cleanRoomHeadline + height;

        // room below the baseline, taken from both the text size and the y position (a quarter of
        // the box in the first design)
        float textcaseAddY = (t.getHeadlineTextMarginBottom() + 0.15f) * height;

        // The font size loses the same room as the baseline, so it shrinks as the bottom margin
        // grows. Example: height 51.45, a font factor of 1 and a quarter of room give 51.45 -
        // 12.86 ≈ 38.6.
        float textSize = t.getHeadlineFontFactor() * height - textcaseAddY;

        // The paint is shared by the image and all three texts, so each text method sets size,
        // colour, typeface and spacing anew.
        paint.setTextSize(textSize);
        paint.setColor(t.getHeadlineColor());


        paint.setTypeface(t.getHeadlineFont(context));

        String headlineString = stringHeadline.toUpperCase();

        float additionalTypingSpacing = t.getHeadlineSpacing();
        paint.setLetterSpacing(additionalTypingSpacing);

        canvas.drawText(headlineString, x0, y0 - textcaseAddY, paint);
    }

    private void drawTicker(Canvas canvas, RectF rect, BrNewsTemplate t) {

        float bpHeight = rect.bottom - rect.top;
        float marginLeftProc = 0.352f;
        float cleanRoomFooterProc = t.getTickerTextMarginBottom();

        RectF bpRect = rect;

        // The ticker band is the part of the banner below the time top margin. Example: with a
        // share of 0.6, a 100 px banner leaves a 40 px band, and the text starts 35.2 px from its
        // left edge.
        float height = bpHeight - t.getTimeMarginTopPercent() * bpHeight;
        float x0 = bpRect.left + marginLeftProc*bpHeight;
        float y0 = bpRect.bottom;

        float cleanRoomFooter = cleanRoomFooterProc * height;

        // The text size is the band minus its top and bottom margins. The baseline sits the bottom
        // margin above the banner bottom.
        float textSize = height - t.getTickerTextMarginTop() * height - cleanRoomFooter;

        paint.setTextSize(textSize);
        paint.setColor(t.getTickerColor());


        paint.setTypeface(t.getTickerFont(context));

        String tickerString = stringTicker.toUpperCase();

        paint.setLetterSpacing(t.getTickerSpacing());

        canvas.drawText(tickerString, x0, y0 - cleanRoomFooter, paint);
    }

    /**
     * The clock is centred in a slot 0.3056*bpHeight wide (by default) at the banner's left edge.
     * It reads the current time on every composition, so an export shows the time of export.
     */
    private void drawTimestamp(Canvas canvas, RectF rect, BrNewsTemplate t) {

        // When disabled nothing is drawn, which affects the screen and exports alike.
        if (drawTimestampEnabled) {
            float bpHeight = rect.bottom - rect.top;
            float marginRightTimestamp = t.getTimeMarginLeftPercent();

            RectF bpRect = rect;

            float x0 = bpRect.left;
            // The right edge of the slot; the time is centred between the banner's left edge and
            // this point.
            float x1 = marginRightTimestamp * bpHeight + x0;

            // Uses the same band as the ticker, so the two baselines line up when their bottom
            // margins match.
            float height = bpHeight - t.getTimeMarginTopPercent() * bpHeight;
            float marginBottom = height * t.getTimeTextMarginBottom();

            float textSize = height - t.getTimeTextMarginTop() * height - marginBottom;
            float y0 = bpRect.bottom - marginBottom;

            paint.setTextSize(textSize);
            paint.setColor(t.getTimeColor());


            paint.setTypeface(t.getTimeFont(context));

            Calendar c = Calendar.getInstance();
            int hours = c.get(Calendar.HOUR_OF_DAY);
            // Converts to a 12-hour clock without AM or PM: 13 to 23 become 1 to 11, 0 becomes 12,
            // and 12 stays 12. Example: 00:05 gives "12:05" and 17:40 gives "5:40".
            if (hours > 12) {
                hours = hours % 12;
            }
            if (hours == 0) {
                hours = 12;
            }
            String hourStr = Integer.toString(hours);
            int minutes = c.get(Calendar.MINUTE);
            String minutesStr = Integer.toString(minutes);
            // Pads a single-digit minute, so 7 becomes "07".
            if (minutes < 10) {
                minutesStr = "0" + minutesStr;
            }
            String timeString = hourStr + ":" + minutesStr;

            // center the time in the slot left of the ticker
            paint.setLetterSpacing(t.getTimeSpacing());

            // Measured after the spacing is set, so the spacing counts in the width. Example: a 30
            // px slot and 20 px of text give a margin of 5, so the text starts 5 px in.
            float textLength = paint.measureText(timeString);
            float slotSpace = x1 - x0;
            float remainingSpace = slotSpace - textLength;
            float margin = remainingSpace / 2.0f;

            canvas.drawText(timeString, x0 + margin, y0, paint);
        }
    }




    /**
     * Checks only that a reference is held; onDestroy's worker sets it back to null.
     */
    public boolean isImageLoaded() {
        return bitmapNews != null;
    }


    /**
     * Gives the same composition as the screen, at the news image's full resolution rather than
     * the view's size, and null without an image.
     */
    public synchronized Bitmap getBitmapForExport() {
        return getBitmapToDraw();
    }


    public Bitmap getBitmapNews() {
        return bitmapNews;
    }

    /**
     * The view switches to the new image at once and redraws. The previous bitmap is recycled on
     * another thread 100 ms later, not immediately. Passing null leaves only the background drawn.
     */
    public void setBitmapNews(Bitmap bitmapNews) {
        final Bitmap oldBitmap = this.bitmapNews;
        this.bitmapNews = bitmapNews;
        invalidate();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    if (oldBitmap != null) {
                        oldBitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).start();
    }


    /**
     * The 90° rotation runs off the UI thread; nothing happens without a usable image.
     */
    public void rotateImage() {

        if (ImageHelper.isBitmapOk(bitmapNews)) {
            final NewsGeneratorView newsGeneratorView = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (rotateLock) {
                        // Each rotation starts from the newest pending result if there is one, so
                        // two quick calls turn the image 180° instead of turning the same source
                        // 90° twice.
                        final Bitmap source = rotatedPending != null ? rotatedPending : bitmapNews;
                        final Bitmap rotatedBm = ImageHelper.rotateBitmap(source, 90.0f);

                        // A failed rotation changes no state.
                        if (ImageHelper.isBitmapOk(rotatedBm)) {
                            rotatedPending = rotatedBm;
                            newsGeneratorView.post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (rotateLock) {
                                        // Cleared only when no later rotation has replaced it, so
                                        // a following rotation still builds on its own
                                        // predecessor.
                                        if (rotatedPending == rotatedBm) {
                                            rotatedPending = null;
                                        }
                                        final Bitmap oldBitmap = bitmapNews;
                                        setBitmapNews(rotatedBm);
                                        oldBitmap.recycle();
                                    }
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }



    /**
     * Both texts are replaced together and appear in the next composition and export.
     */
    public void setText(String stringHeadline, String stringTicker) {
        this.stringHeadline = stringHeadline;
        this.stringTicker = stringTicker;
        invalidate();
    }

    public String getStringHeadline() {
        return stringHeadline;
    }

    public String getStringTicker() {
        return stringTicker;
    }

    /**
     * Both the screen and later exports compose through getBitmapToDraw, so the flag applies to
     * both.
     */
    public void enableDrawTimestamp(boolean drawTimestampEnabled) {
        this.drawTimestampEnabled = drawTimestampEnabled;
        invalidate();
    }


    /**
     * Afterwards the image field is null, so composition returns null and only the background is
     * drawn.
     */
    public void onDestroy() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The worker waits 200 ms before taking the lock and recycling.
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                synchronized (loadGraphicsLock) {

                    if (bitmapNews != null) {
                        bitmapNews.recycle();
                        bitmapNews = null;
                    }
                    // Recycles the bitmaps of the design currently drawn. A design still decoding
                    // for requestedTemplate is not touched here.
                    brNewsTemplate.recycleBitmaps();

                }
            }
        }).start();

    }
}
