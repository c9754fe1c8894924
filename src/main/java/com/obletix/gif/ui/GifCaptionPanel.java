/*
 * A custom Android View that builds a meme image and lets the user edit text captions and image
 * stickers on it by touch. Each time the view draws, renderBitmap composes the source image, its
 * borders, the stickers and the captions into a new bitmap, and onDraw fits that bitmap into the
 * view, then paints the selection outline and corner handles in view pixels. Touches are scaled
 * into canvas pixels with scale and offsetX/offsetY; ACTION_DOWN and ACTION_UP select items
 * through selectCaptionAt and selectStickerAt, while ACTION_MOVE picks a drag mode from the corner
 * under the finger and keeps it until release. Selection, anchors, lastTouch and the dirty flag
 * are shared public fields, and edits are recorded by commitHistory into EditHistory and reported
 * to captionPanelListener, which must be set before selection changes or history commits.
 */
package com.obletix.gif.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obletix.MemeGenerator.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.CanvasOffset;
import unnamed.CaptionsDrawDoneListener;
import unnamed.CommonHelpers;
import unnamed.ConcurrencyUtils;
import unnamed.DispatchRunnable3;
import unnamed.DrawUtils;
import unnamed.EditHistory;
import unnamed.FontUtils;
import unnamed.HistoryState;
import unnamed.ImageUtils;
import unnamed.LayoutSettings;
import unnamed.MemeLayer;
import unnamed.PanelMode;
import unnamed.ParamBinder;
import unnamed.PointF2;
import unnamed.ProgressState;
import unnamed.Rect4;
import unnamed.StickerDrawDoneListener;
import unnamed.StringHelper;
import unnamed.TextFitter;
import unnamed.TextStyle;
import unnamed.TopCaptionUtils;

/**
 * Caption and sticker coordinates live in pixels of the bitmap built by renderBitmap, while
 * handles are hit-tested against raw touches in view pixels, so most methods convert between the
 * two with scale and offsetX/offsetY.
 */
public class GifCaptionPanel extends View {

   /**
    * Handle ids for the hit tests; each maps to one rotated corner: BOTTOM_LEFT to corners[2],
    * BOTTOM_RIGHT to corners[0], TOP_LEFT to corners[1] and TOP_RIGHT to corners[3].
    */
   private static final int HANDLE_BOTTOM_LEFT = 0;
   private static final int HANDLE_BOTTOM_RIGHT = 1;
   private static final int HANDLE_TOP_LEFT = 2;
   private static final int HANDLE_TOP_RIGHT = 3;

   /**
    * Drag modes held in dragMode from the first ACTION_MOVE that chooses one until ACTION_UP
    * resets it; onTouchEvent relies on this order, treating any value below MODE_RESIZE as a plain
    * move.
    */
   private static final int MODE_NONE = 0;
   private static final int MODE_MOVE = 1;
   private static final int MODE_RESIZE = 2;
   private static final int MODE_DELETE = 3;
   private static final int MODE_ROTATE = 4;

   /**
    * Indexes into lockFlags, also choosing the toast text in lockAndNotify.
    */
   private static final int LOCK_MOVEMENT = 0;
   private static final int LOCK_ROTATION = 1;
   private static final int LOCK_RESIZING = 2;

   /**
    * Snap window in dp; onDraw converts it into canvas pixels as snapDistance.
    */
   private static final float SNAP_TOLERANCE = 5F;
   /**
    * Handle size in dp, used for the hit radii and, shrunk by HANDLE_SCALE and HALO_RATIO, for the
    * size of the drawn icons.
    */
   private static final int HANDLE_SIZE = 35;

   private static final int PADDING_DP = 6;

   /**
    * Together these shrink drawn icons to 0.56 of HANDLE_SIZE, about 19.6 dp.
    */
   private static final float HANDLE_SCALE = 0.7f;
   private static final float HALO_RATIO = 0.8f;

   public Context context;
   public Bitmap bitmap = null;
   public GifCaptionPanel panelRef = null;

   public int margin;
   /**
    * canvasWidth/canvasHeight are the rendered size including borders, bitmapWidth/bitmapHeight
    * the source image alone; renderBitmap refreshes both pairs on each call.
    */
   public int canvasWidth, canvasHeight;
   public int bitmapWidth, bitmapHeight;
   /**
    * Canvas pixels per view pixel, recomputed in onDraw; touches are multiplied by it and
    * toScreenPoint divides by it.
    */
   public float scale;

   /**
    * The view margin expressed in canvas pixels; subtracting it from a scaled touch gives a canvas
    * coordinate.
    */
   public int offsetX = 0, offsetY = 0;

   public Typeface[] fonts;
   public LayoutSettings settings;
   public int screenSizeClass;

   /**
    * Width that caption widths are a percent of, set in renderBitmap: the whole canvas, or the
    * image alone when text stays inside the image.
    */
   public int layoutWidth = 0;
   public int textPadding = PADDING_DP;
   /**
    * One-shot flags read by the next renderBitmap: needsRelayout reruns layoutCaptions,
    * needsOffsetShift moves items by the change in border offset, and needsClamp then pulls them
    * back below the top edge.
    */
   public boolean needsRelayout;
   public boolean needsOffsetShift;
   public boolean needsClamp = false;
   /**
    * Top border measured on the previous render in top-caption mode, or -1 when unknown so no
    * shift is applied.
    */
   public int lastTopOffset = -1;

   /**
    * Border offsets of the image inside the rendered canvas; renderBitmap replaces this object on
    * each render.
    */
   public CanvasOffset offset;

   /**
    * selectedCaptionIndex is a position in captions, while selectedStickerId is a creationTime
    * that stays valid when drawStickers re-sorts the list; -1 means nothing selected.
    */
   public int selectedCaptionIndex = -1;
   public long selectedStickerId = -1;

   /**
    * Slots already claimed during layoutCaptions, so a duplicate slot can be given a free one.
    */
   public ArrayList<Integer> resetPositions;

   public ArrayList<MemeLayer> stickers;
   public ArrayList<TextStyle> captions;

   /**
    * Optional per-slot templates; addCaption and layoutCaptions use the entry at a caption's slot
    * index when it exists and is not null.
    */
   public ArrayList<TextStyle> defaultCaptions;

   public Paint textPaint;
   public Paint handlePaint;

   public int selectionColor;
   public Paint dashedPaint;
   public PanelMode editMode;

   /**
    * Set by drawCaption after a one-time vertical shift, so onDraw invalidates again and holds
    * back the draw-done listeners for that pass.
    */
   public boolean textShifted;

   public Paint guidePaint;
   /**
    * Horizontal distance within which moves snap to centerX; snapped tells onDraw to draw the
    * centre guide.
    */
   public float snapDistance = SNAP_TOLERANCE;
   public boolean snapped = false;
   public Bitmap moveIcon = null;
   public Bitmap deleteIcon = null;
   public Bitmap rotateIcon = null;
   public Bitmap plusIcon = null;
   public Bitmap duplicateIcon = null;

   /**
    * hitTolerance is in canvas pixels and pads body hits, while baseHitTolerance is in view pixels
    * and half of it is the handle hit radius.
    */
   public int hitTolerance = HANDLE_SIZE;
   public int baseHitTolerance = HANDLE_SIZE;

   public CaptionsDrawDoneListener drawDoneCaptionsListener;
   public StickerDrawDoneListener drawDoneStickerListener;
   public ParamBinder captionPanelListener;
   /**
    * touchX/touchY are canvas pixels (view position times scale); rawTouchX/rawTouchY stay in view
    * pixels for the handle tests.
    */
   public float touchX = 0;
   public float touchY = 0;
   public float rawTouchX = 0;
   public float rawTouchY = 0;
   /**
    * Item position when the drag began; moves add the finger's travel since the anchor to it.
    */
   public float dragStartX = 0;
   public float dragStartY = 0;
   /**
    * Snap target for moves: the horizontal centre of the image or of the whole canvas, set in
    * onDraw.
    */
   public float centerX = 0;
   /**
    * Set while caption resizing is pinned at 150 percent; the next step then takes the width
    * straight from the finger's position.
    */
   public boolean atScaleLimit = false;
   /**
    * Previous touch in canvas pixels, used by the scale and rotate handlers to measure the change
    * since the last event.
    */
   public PointF2 lastTouch = new PointF2(0, 0);
   public int dragMode = GifCaptionPanel.MODE_NONE;

   /**
    * Set by the move, scale and rotate handlers; commitHistory(false) records a state only while
    * it is set.
    */
   public boolean dirty = false;
   public EditHistory history;
   /**
    * historyPending makes the next onDraw commit a state; pendingHistoryReset together with
    * historyCountdown replaces the history on the second such commit.
    */
   public boolean historyPending = false;
   public boolean pendingHistoryReset = false;
   public int historyCountdown = 1;

   /**
    * One flag per LOCK_ constant; while a flag is set, lockAndNotify shows no further toast for
    * that lock.
    */
   public final boolean[] lockFlags = new boolean[3];

   /**
    * Inside the layout editor all setup is skipped and fields stay null; onDraw then only paints
    * white.
    */
   public GifCaptionPanel(Context context, AttributeSet attrs) {
      super(context, attrs);

      //Not in Edit Mode
      if (isInEditMode( ) == false) {
         this.context = context;
         this.panelRef = this;

         this.screenSizeClass = ImageUtils.screenLayoutCategory(context);
         this.settings = LayoutSettings.create(false);
         this.fonts = FontUtils.getTypefaces(getContext( ));
         this.margin = ImageUtils.dpToIntPixels(10, context);
         this.editMode = PanelMode.MEME_EDIT;
         this.offset = new CanvasOffset(2);
         this.needsRelayout = false;
         this.needsOffsetShift = false;

         this.captions = new ArrayList<TextStyle>( );
         this.stickers = new ArrayList<MemeLayer>( );

         this.textPaint = new Paint( );

         this.handlePaint = new Paint( );
         handlePaint.setStyle(Paint.Style.FILL);
         handlePaint.setColor(Color.GREEN);
         handlePaint.setTextSize(ImageUtils.dpToIntPixels(10, context));
         this.selectionColor = context.getResources( ).getColor(R.color.transparentBlackColor);
         getContext( ).getResources( ).getColor(R.color.newBackground);
         int lockedTextColor = context.getResources( ).getColor(R.color.actionBarRdeca);
         context.getResources( ).getColor(R.color.transparentRed);

         this.textShifted = false;
         this.drawDoneCaptionsListener = null;
         this.drawDoneStickerListener = null;
         this.captionPanelListener = null;
         this.pendingHistoryReset = false;

         this.snapped = false;
         this.selectedStickerId = -1;

         // Dashed selection border
         dashedPaint = new Paint( );
         dashedPaint.setStyle(Paint.Style.STROKE);
         dashedPaint.setColor(lockedTextColor);
         dashedPaint.setStrokeWidth(ImageUtils.dpToIntPixels(2, context));
         float dashLen = ImageUtils.dipToPixels(context, 10);
         dashedPaint.setPathEffect(new DashPathEffect(new float[]{dashLen, dashLen}, 0));

         float strokeWidth = ImageUtils.dipToPixels(context, 1);

         guidePaint = new Paint( );
         guidePaint.setStyle(Paint.Style.STROKE);
         guidePaint.setColor(Color.GREEN);
         guidePaint.setStrokeWidth(strokeWidth);

         // Starts with an empty history; commitHistory appends states to it or replaces it.
         this.history = new EditHistory(0);
         // Handle icons are created once here and sized for the screen by a matrix in onDraw.
         this.moveIcon = ImageUtils.vectorToBitmap(context, R.drawable.ic_move_red, 2);
         this.deleteIcon = ImageUtils.vectorToBitmap(context, R.drawable.ic_delete_red, 2);
         this.rotateIcon = ImageUtils.vectorToBitmap(context, R.drawable.ic_rotate_red, 2);
         this.plusIcon = ImageUtils.vectorToBitmap(context, R.drawable.ic_plus_one_v2, 2);
         this.duplicateIcon = ImageUtils.vectorToBitmap(context, R.drawable.ic_duplicate, 2);

         this.defaultCaptions = null;
      }
   }

   // === Public ===


   public synchronized PointF2 getBitmapDimensions() {
      // Returns the source bitmap's size, or null before setBitmap; being synchronized like
      // renderBitmap, the two never run at the same time.
      PointF2 ret = null;
      if (bitmap != null) {
         ret = new PointF2(bitmap.getWidth( ), bitmap.getHeight( ));
      }
      return ret;
   }

   /**
    * Renders without selection marks and leaves out captions whose own dirty flag is set; returns
    * a new bitmap on each call, or null while no source bitmap is set.
    */
   public Bitmap getBitmapForExport() {
      return renderBitmap(true);
   }

   /**
    * Returns the live list, so changes made by the caller act on the panel directly.
    */
   public ArrayList<TextStyle> getCaptionArray() {
      return captions;
   }

   /**
    * Returns the smallest slot in 0..19 not used by any caption, or 0 when all twenty are taken;
    * for indices {0, 1, 3} it returns 2.
    */
   public int getCaptionPosition() {
      int ret = 0;
      for (int i = 0; i < 20; i++) {
         boolean contains = false;
         for (int j = 0; j < captions.size( ); j++) {
            if (captions.get(j).index == i) {
               contains = true;
               break;
            }
         }

         if (contains == false) {
            ret = i;
            break;
         }
      }

      return ret;
   }

   public int getSelectedCaptionIndex() {
      return this.selectedCaptionIndex;
   }

   public long getSelectedStickerId() {
      return this.selectedStickerId;
   }

   public ArrayList<MemeLayer> getStickerArray() {
      return this.stickers;
   }

   /**
    * The new bitmap is stored before the old one is recycled, so a bitmap must not be used again
    * once it has been replaced.
    */
   public void setBitmap(Bitmap bitmap) {
      Bitmap oldBitmap = this.bitmap;

      this.bitmap = bitmap;

      if (oldBitmap != null) {
         try {
            oldBitmap.recycle( );
         } catch (Exception ex) {
            ex.printStackTrace( );
         }
      }
   }

   public void setCaptionPanelListener(ParamBinder listener) {
      this.captionPanelListener = listener;
   }

   public void setDefaultCaptions(ArrayList<TextStyle> captions) {
      this.defaultCaptions = captions;
   }

   public void setDrawDoneListenerCaptions(CaptionsDrawDoneListener listener) {
      this.drawDoneCaptionsListener = listener;
   }

   public void setDrawDoneListenerSticker(StickerDrawDoneListener listener) {
      this.drawDoneStickerListener = listener;
   }

   public void setSelectedCaptionIndex(int index) {
      this.selectedCaptionIndex = index;

      // Deselecting deletes only the first caption whose normalised text is empty or a single
      // space; removeCaptionAt also resets the selection and commits history.
      if (index <= -1) {
         int remove = -1;
         for (int i = 0; i < captions.size( ); i++) {
            TextStyle caption = captions.get(i);
            String text = StringHelper.normalize(caption.text);
            if (text.equals("") || text.equals(" ")) {
               remove = i;
               break;
            }
         }

         if (remove >= 0) {
            this.removeCaptionAt(remove, true);
         }
      }
      else {
         // Throws for an index past the end. bottom and padding keep the touch at selection time,
         // which moveCaption subtracts from later touches to get the finger's travel.
         TextStyle caption = captions.get(selectedCaptionIndex);
         caption.bottom = touchX;
         caption.padding = touchY;
         dragStartX = caption.centerX;
         dragStartY = caption.top;

         // maxRctn starts at 1, so the selected caption gets at least 2; with rotations 1, 3 and 2
         // it becomes 4.
         int maxRctn = 1;
         if (captions != null) {
            for (int i = 0; i < captions.size( ); i++) {
               TextStyle caption2 = captions.get(i);
               if (caption2.rotation > maxRctn) {
                  maxRctn = caption2.rotation;
               }
            }
         }
         caption.rotation = maxRctn + 1;

         // Reports the new selection and the caption's dirty flag; the listener must already be
         // set.
         captionPanelListener.bindBoolean(this.selectedCaptionIndex, caption.dirty);
      }

      atScaleLimit = false;
   }

   /**
    * A non-negative id must match a sticker, because getStickerById returns null otherwise;
    * posX/posY take the touch as anchor and dragStart the position, which moveSticker combines.
    */
   public void setSelectedStickerId(long stickerId) {
      this.selectedStickerId = stickerId;

      if (stickerId > -1) {
         MemeLayer sticker = this.getStickerById(stickerId);
         sticker.posX = touchX;
         sticker.posY = touchY;
         dragStartX = sticker.position.x;
         dragStartY = sticker.position.y;
         sticker.assignTopZIndex(stickers);
      }

   }

   /**
    * Entering ZOOM clears both selections and reports -1 to the listener; other modes keep the
    * selection, but onTouchEvent ignores touches outside MEME_EDIT.
    */
   public void setZoomMode(PanelMode editMode) {
      this.editMode = editMode;
      if (editMode == PanelMode.ZOOM) {
         selectedCaptionIndex = -1;
         selectedStickerId = -1;
         captionPanelListener.bindBoolean(selectedCaptionIndex, false);
         captionPanelListener.bindLong(selectedStickerId);
      }

      invalidate( );
   }

   // === onDraw ===

   @Override
   public final void onDraw(Canvas canvas) {
      // Each draw re-renders the composed bitmap, fits it into the view to find scale and offsets,
      // paints the selection outline and handles over it, then notifies listeners or commits
      // pending history.
      super.onDraw(canvas);
      Context ctx = this.context;
      int viewWidth;
      int viewHeight;

      if (isInEditMode( )) {
         canvas.drawColor(Color.WHITE);
         return;
      }

      viewWidth = getWidth( );
      viewHeight = getHeight( );
      canvas.drawColor(getContext( ).getResources( ).getColor(R.color.newBackground));

      // Computed here from the previous scale before rendering, and again at the end with the new
      // one.
      hitTolerance = (int) Math.round((double) ImageUtils.dpToIntPixels(HANDLE_SIZE, ctx) * this.scale);
      baseHitTolerance = ImageUtils.dpToIntPixels(HANDLE_SIZE, ctx);

      // Rendering also refreshes canvas sizes, the border offset and caption boxes that the handle
      // drawing below reads.
      Bitmap img = this.renderBitmap(false);

      if (img != null) {
         scale = 1f;

         int newWidth = 0;
         int newHeight = 0;
         int bitmapX;
         int bitmapY;
         int imgWidth = img.getWidth( );
         int imgHeight = img.getHeight( );
         int maxW = viewWidth - 2 * margin;
         int maxH = viewHeight - 2 * margin;
         Rect dest;

         // Scale is image pixels per screen pixel. In this branch the image fits, so it is
         // enlarged until one side reaches the available area. For example, 510x465 in a 1020x1860
         // area gives widthRatio=0.5 and heightRatio=0.25, so scale=0.5 and the image is drawn 1020x930, top-aligned
         // at margin.
         if (imgWidth <= maxW && imgHeight <= maxH) {
            float widthRatio = (float) imgWidth / (float) maxW;
            float heightRatio = (float) imgHeight / (float) maxH;

            newWidth = imgWidth;
            newHeight = imgHeight;
            bitmapX = margin;
            bitmapY = margin;
            scale = widthRatio;
            if (heightRatio > widthRatio) {
               scale = heightRatio;
            }

            // On large screens (class 3 or more) enlargement is capped at 2x: 300x200 in 1000x1800
            // gives 0.3, raised to 0.5, so it is drawn 600x400 with bitmapX = margin + 200.
            if (screenSizeClass >= 3 && scale < 0.5F) {
               scale = 0.5F;
            }

            newWidth = (int) ((float) newWidth / scale);
            bitmapX = margin + ((maxW - newWidth) / 2);

            newHeight = (int) ((float) newHeight / scale);
            dest = new Rect(bitmapX, bitmapY, newWidth + bitmapX, newHeight + bitmapY);
         }
         else if (imgHeight > maxH) {
            scale = (float) imgHeight / (float) maxH;
            newWidth = (int) ((double) imgWidth / scale);
            bitmapX = margin + ((maxW - newWidth) / 2);
            bitmapY = margin;

            if (newWidth <= maxW) {
               dest = new Rect(bitmapX, bitmapY, newWidth + bitmapX, maxH + bitmapY);
            }
            else {
               scale = (float) imgWidth / (float) maxW;
               newHeight = (int) ((double) imgHeight / scale);
               bitmapX = margin;
               bitmapY = margin;
               dest = new Rect(bitmapX, bitmapY, maxW + bitmapX, newHeight + bitmapY);
            }
         }
         else {
            // Only too wide: fit the width, so 3000x1000 in 1000x1800 gives scale 3 and a height
            // of 333, placed at margin.
            scale = (float) imgWidth / (float) maxW;
            newHeight = (int) ((double) imgHeight / scale);
            bitmapX = margin;
            bitmapY = margin;
            dest = new Rect(bitmapX, bitmapY, maxW + bitmapX, newHeight + bitmapY);
         }

         // The margin in canvas pixels, so touchX - offsetX is a canvas coordinate and
         // toScreenPoint can add it back.
         int imgOffsetX = Math.round((float) bitmapX * scale);
         int imgOffsetY = Math.round((float) bitmapY * scale);

         this.offsetX = imgOffsetX;
         this.offsetY = imgOffsetY;

         // Snap target for moves: the image's centre when text must stay inside it, otherwise the
         // canvas centre.
         if (settings.textInsideImage) {
            centerX = offset.left + (float) bitmapWidth / 2;
         }
         else {
            centerX = (float) canvasWidth / 2;
         }

         // 5 dp expressed in canvas pixels, the units of centerX and item positions.
         snapDistance = ImageUtils.dipToPixels(ctx, SNAP_TOLERANCE) * scale;

         canvas.drawBitmap(img, null, dest, this.textPaint);
         Paint paint = dashedPaint;
         Paint handlePaint = this.handlePaint;
         PointF2[] corners;

         if (captions != null) {
            for (int i = 0; i < captions.size( ); i++) {
               TextStyle caption = captions.get(i);

               if (caption == null) {
                  continue;
               }

               // Only the selected caption gets an outline and handles; the captions themselves
               // are already in img from renderBitmap.
               boolean isSelected = (selectedCaptionIndex == i);
               if (isSelected) {
                  Rect4 shadow = caption.shadow;

                  // Corners of the caption's box rotated by caption.scale, in canvas pixels;
                  // toScreenPoint maps each onto the view.
                  corners = PointF2.rotatedCorners(shadow.center( ), shadow.width( ), shadow.height( ), 1f, 1f, caption.scale);

                  PointF2 tlSS = toScreenPoint(corners[0]);
                  PointF2 bottomRightSs = toScreenPoint(corners[1]);
                  PointF2 trSS = toScreenPoint(corners[2]);
                  PointF2 brSS = toScreenPoint(corners[3]);

                  DrawUtils.drawLine(canvas, tlSS.x, tlSS.y, bottomRightSs.x, bottomRightSs.y, paint);
                  DrawUtils.drawLine(canvas, bottomRightSs.x, bottomRightSs.y, trSS.x, trSS.y, paint);
                  DrawUtils.drawLine(canvas, trSS.x, trSS.y, brSS.x, brSS.y, paint);
                  DrawUtils.drawLine(canvas, brSS.x, brSS.y, tlSS.x, tlSS.y, paint);

                  PointF2 edge1;
                  PointF2 edge2;

                  // 35 dp times 0.7 and 0.8, capped by the length of the side between corners[1]
                  // and corners[2] so the icons do not outgrow a small box.
                  float handleSize = ImageUtils.dipToPixels(ctx, HANDLE_SIZE);
                  handleSize = handleSize * HANDLE_SCALE * HALO_RATIO;
                  edge1 = PointF2.subtract(trSS, bottomRightSs);
                  edge2 = PointF2.subtract(trSS, brSS);
                  PointF2.makeAbsolute(edge1);
                  PointF2.makeAbsolute(edge2);
                  float edge1Len = edge1.length( );
                  if (handleSize > edge1Len) {
                     handleSize = edge1Len;
                  }
                  // Factor that brings the icon bitmap to handleSize on screen; the halving and
                  // doubling cancel out.
                  float scale = (handleSize / 2) * 2 / moveIcon.getWidth( );
                  float screenAngle = PointF2.toDegrees(caption.scale);

                  // Locked captions (changed in top-caption mode) keep the outline but get no
                  // handles, matching the checks in onTouchEvent.
                  boolean isLocked = isCaptionLocked(caption);

                  if (!isLocked) {
                     // Move handle
                     Matrix mtxMove = new Matrix( );
                     mtxMove.postTranslate(-moveIcon.getWidth( ) / 2.0F, -moveIcon.getHeight( ) / 2.0F);
                     mtxMove.postRotate(screenAngle - 45);
                     mtxMove.postScale(scale, scale);
                     mtxMove.postTranslate(trSS.x, trSS.y);
                     canvas.drawBitmap(moveIcon, mtxMove, handlePaint);

                     // Rotate handle
                     Matrix mtxRotate = new Matrix( );
                     mtxRotate.postTranslate(-rotateIcon.getWidth( ) / 2.0F, -rotateIcon.getHeight( ) / 2.0F);
                     mtxRotate.postRotate(screenAngle);
                     mtxRotate.postScale(scale, scale);
                     mtxRotate.postTranslate(bottomRightSs.x, bottomRightSs.y);
                     canvas.drawBitmap(rotateIcon, mtxRotate, handlePaint);

                     // Delete handle
                     Matrix mtxDelete = new Matrix( );
                     mtxDelete.postTranslate(-deleteIcon.getWidth( ) / 2.0F, -deleteIcon.getHeight( ) / 2.0F);
                     mtxDelete.postRotate(screenAngle);
                     mtxDelete.postScale(scale, scale);
                     mtxDelete.postTranslate(tlSS.x, tlSS.y);
                     canvas.drawBitmap(deleteIcon, mtxDelete, handlePaint);

                     // Plus handle
                     if (CommonHelpers.canUndo(caption)) {
                        Matrix mtxPlus = new Matrix( );
                        mtxPlus.postTranslate(-plusIcon.getWidth( ) / 2.0F, -plusIcon.getHeight( ) / 2.0F);
                        mtxPlus.postRotate(screenAngle);
                        mtxPlus.postScale(scale, scale);
                        mtxPlus.postTranslate(brSS.x, brSS.y);
                        canvas.drawBitmap(plusIcon, mtxPlus, handlePaint);
                     }
                  }

                  // The vertical guide is shown while a move has snapped to the centre.
                  if (caption.enabled && snapped) {
                     drawCenterGuide(canvas, dest);
                  }
               }
            }
         }

         if (stickers != null) {
            // Walks stickers from the end, the same order in which drawStickers paints them.
            for (int i = stickers.size( ) - 1; i >= 0; i--) {
               MemeLayer sticker = stickers.get(i);
               if (sticker.creationTime == this.selectedStickerId) {
                  // Sticker corners come from position, bitmap size (cropLeft, cropTop), scale
                  // factors (cropRight, cropBottom) and the angle in scaleX.
                  corners = PointF2.rotatedCorners(sticker.position, sticker.cropLeft, sticker.cropTop, sticker.cropRight, sticker.cropBottom, sticker.scaleX);

                  PointF2 tlSS = toScreenPoint(corners[0]);
                  PointF2 bottomRightSs = toScreenPoint(corners[1]);
                  PointF2 trSS = toScreenPoint(corners[2]);
                  PointF2 brSS = toScreenPoint(corners[3]);

                  DrawUtils.drawLine(canvas, tlSS.x, tlSS.y, bottomRightSs.x, bottomRightSs.y, paint);
                  DrawUtils.drawLine(canvas, bottomRightSs.x, bottomRightSs.y, trSS.x, trSS.y, paint);
                  DrawUtils.drawLine(canvas, trSS.x, trSS.y, brSS.x, brSS.y, paint);
                  DrawUtils.drawLine(canvas, brSS.x, brSS.y, tlSS.x, tlSS.y, paint);

                  float handleSize = ImageUtils.dipToPixels(ctx, HANDLE_SIZE);
                  handleSize = handleSize * HANDLE_SCALE * HALO_RATIO;
                  PointF2 edge1 = PointF2.subtract(trSS, bottomRightSs);
                  float edge1Len = edge1.length( );
                  if (handleSize > edge1Len) {
                     handleSize = edge1Len;
                  }
                  float scale = (handleSize / 2) * 2 / moveIcon.getWidth( );
                  float screenAngle = PointF2.toDegrees(sticker.scaleX);

                  // Vertically flipped stickers get no icon at corners[2], where a drag would
                  // start scaleSticker, which changes nothing for them.
                  if (!sticker.flippedVertically) {
                     // Move handle
                     Matrix mtxMove = new Matrix( );
                     mtxMove.postTranslate(-moveIcon.getWidth( ) / 2.0F, -moveIcon.getHeight( ) / 2.0F);
                     mtxMove.postRotate(screenAngle);
                     mtxMove.postScale(scale, scale);
                     mtxMove.postTranslate(trSS.x, trSS.y);
                     canvas.drawBitmap(moveIcon, mtxMove, handlePaint);
                  }

                  // Rotate handle
                  Matrix mtxRotate = new Matrix( );
                  mtxRotate.postTranslate(-rotateIcon.getWidth( ) / 2.0F, -rotateIcon.getHeight( ) / 2.0F);
                  mtxRotate.postRotate(screenAngle);
                  mtxRotate.postScale(scale, scale);
                  mtxRotate.postTranslate(bottomRightSs.x, bottomRightSs.y);
                  canvas.drawBitmap(rotateIcon, mtxRotate, handlePaint);

                  // Delete handle
                  Matrix mtxDelete = new Matrix( );
                  mtxDelete.postTranslate(-deleteIcon.getWidth( ) / 2.0F, -deleteIcon.getHeight( ) / 2.0F);
                  mtxDelete.postRotate(screenAngle);
                  mtxDelete.postScale(scale, scale);
                  mtxDelete.postTranslate(tlSS.x, tlSS.y);
                  canvas.drawBitmap(deleteIcon, mtxDelete, handlePaint);

                  // Duplicate handle
                  Matrix mtxPlus = new Matrix( );
                  mtxPlus.postTranslate(-duplicateIcon.getWidth( ) / 2.0F, -duplicateIcon.getHeight( ) / 2.0F);
                  mtxPlus.postRotate(screenAngle);
                  mtxPlus.postScale(scale, scale);
                  mtxPlus.postTranslate(brSS.x, brSS.y);
                  canvas.drawBitmap(duplicateIcon, mtxPlus, handlePaint);

                  if (sticker.enabled && snapped) {
                     drawCenterGuide(canvas, dest);
                  }
               }
            }
         }

         // Recomputed with the new scale so touch handling until the next draw uses current units.
         hitTolerance = (int) Math.round((double) ImageUtils.dpToIntPixels(HANDLE_SIZE, ctx) * this.scale);
         baseHitTolerance = ImageUtils.dpToIntPixels(HANDLE_SIZE, ctx);
      }

      // After drawCaption shifted a caption, the view draws once more before listeners are told
      // drawing is done.
      if (textShifted) {
         textShifted = false;

         invalidate( );

      }
      else {
         if (drawDoneCaptionsListener != null) {
            drawDoneCaptionsListener.onDrawDone( );
         }

         if (drawDoneStickerListener != null) {
            drawDoneStickerListener.onDrawDone( );
         }
      }

      // A commit queued by requestLayoutUpdate runs only once the layout it asked for has been
      // rendered in this pass.
      if (historyPending) {
         historyPending = false;
         this.commitHistory(true);
      }
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      // Touches are handled only in MEME_EDIT, and each is consumed; positions are scaled with the
      // scale from the last draw.
      if (editMode == PanelMode.MEME_EDIT) {
         touchX = event.getX(0) * scale;
         touchY = event.getY(0) * scale;
         rawTouchX = event.getX(0);
         rawTouchY = event.getY(0);

         switch (event.getAction( )) {
            // Down only refines an existing selection: a new caption or sticker is selected on
            // ACTION_UP, so the first touch on an unselected item does not drag it.
            case MotionEvent.ACTION_DOWN:
               snapped = false;
               atScaleLimit = false;
               selectCaptionAt(0);
               if (selectedCaptionIndex < 0) {
                  selectStickerAt(0);
               }
               break;

            case MotionEvent.ACTION_MOVE:

               // Caption edits run only while no sticker is selected.
               if (selectedStickerId < 0) {

                  if (selectedCaptionIndex > -1) {
                     TextStyle caption = getCaptionAt(selectedCaptionIndex);

                     // Once chosen, the mode holds for the whole gesture, so passing over another
                     // handle mid-drag does not change the action.
                     int preMode = dragMode;
                     if (preMode == MODE_MOVE) {
                        moveCaption( );
                     }
                     else if (preMode == MODE_RESIZE) {
                        scaleCaption(caption);
                     }
                     else if (preMode == MODE_ROTATE) {
                        rotateCaption(caption);
                     }
                     else {
                        // With autoSize and reversed both set, no resize or rotate mode is
                        // entered; a touch on the BOTTOM_LEFT corner shows lock toasts and the
                        // gesture then falls through to a move below.
                        if (caption.autoSize && caption.reversed) {
                           // Rotation and resizing are both locked
                           if (isCaptionHandleHit(HANDLE_BOTTOM_LEFT, caption)) {
                              tryLock(LOCK_ROTATION, caption);
                              tryLock(LOCK_RESIZING, caption);
                           }
                        }
                        else {
                           if (isCaptionHandleHit(HANDLE_BOTTOM_LEFT, caption)) {
                              dragMode = MODE_RESIZE;
                              scaleCaption(caption);
                           }
                           else if (isCaptionHandleHit(HANDLE_TOP_LEFT, caption)) {
                              dragMode = MODE_ROTATE;
                              rotateCaption(caption);
                           }
                        }

                        // The delete and line-limit corners set MODE_DELETE, which the check below
                        // leaves alone, so the caption stays still until release.
                        if (isCaptionHandleHit(HANDLE_BOTTOM_RIGHT, caption)) {
                           if (!isCaptionLocked(caption)) {
                              dragMode = MODE_DELETE;
                           }
                        }
                        if (CommonHelpers.canUndo(caption)) {
                           if (isCaptionHandleHit(HANDLE_TOP_RIGHT, caption)) {
                              dragMode = MODE_DELETE;
                           }
                        }

                        // Covers MODE_NONE and MODE_MOVE, so any touch not on a handle drags the
                        // whole caption.
                        if (dragMode < MODE_RESIZE) {
                           dragMode = MODE_MOVE;
                           moveCaption( );
                        }
                     }
                  }
               }
               else if (selectedStickerId > -1) {
                  MemeLayer sticker = this.getStickerById(selectedStickerId);

                  if (dragMode == MODE_MOVE) {
                     moveSticker( );
                  }
                  else if (dragMode == MODE_RESIZE) {
                     scaleSticker(sticker);
                  }
                  else if (dragMode == MODE_ROTATE) {
                     rotateSticker(sticker);
                  }
                  else {
                     // Stickers flipped both ways only warn about rotation at the BOTTOM_LEFT
                     // corner and then fall through to delete or move like other touches.
                     if (sticker.flippedHorizontally && sticker.flippedVertically) {
                        if (isStickerHandleHit(sticker, HANDLE_BOTTOM_LEFT)) {
                           lockAndNotify(LOCK_ROTATION);
                        }

                     }
                     else {
                        if (isStickerHandleHit(sticker, HANDLE_BOTTOM_LEFT)) {
                           dragMode = MODE_RESIZE;
                           scaleSticker(sticker);
                        }
                        else if (isStickerHandleHit(sticker, HANDLE_TOP_LEFT)) {
                           dragMode = MODE_ROTATE;
                           rotateSticker(sticker);
                        }
                     }

                     if (isStickerHandleHit(sticker, HANDLE_BOTTOM_RIGHT)) {
                        dragMode = MODE_DELETE;
                     }
                     if (isStickerHandleHit(sticker, HANDLE_TOP_RIGHT)) {
                        dragMode = MODE_DELETE;
                     }

                     if (dragMode < MODE_RESIZE) {
                        dragMode = MODE_MOVE;
                        moveSticker( );
                     }
                  }
               }
               break;

            // Release acts on the corner the finger lifts over: for stickers BOTTOM_RIGHT deletes
            // and TOP_RIGHT duplicates, unless the gesture was a resize.
            case MotionEvent.ACTION_UP:
               snapped = false;
               this.atScaleLimit = false;

               if (selectedStickerId > -1) {
                  MemeLayer sticker = this.getStickerById(selectedStickerId);
                  if (isStickerHandleHit(sticker, HANDLE_BOTTOM_RIGHT)) {
                     if (dragMode != MODE_RESIZE) {
                        // Found by id because list positions change whenever drawStickers sorts.
                        long stickerId = selectedStickerId;

                        int stickerIndex = -1;
                        for (int i = 0; i < stickers.size( ); i++) {
                           MemeLayer s = stickers.get(i);
                           if (s.creationTime == stickerId) {
                              stickerIndex = i;
                              break;
                           }
                        }

                        if (stickerIndex > -1) {
                           stickers.remove(stickerIndex);
                        }

                        selectedStickerId = -1;
                        this.commitHistory(true);
                        captionPanelListener.bindLong(selectedStickerId);
                        invalidate( );
                     }
                  }
                  else if (isStickerHandleHit(sticker, HANDLE_TOP_RIGHT)) {
                     if (dragMode != MODE_RESIZE) {
                        MemeLayer sticker2 = this.getStickerById(selectedStickerId);
                        if (sticker2 != null) {
                           Bitmap bitmap = sticker2.getDisplayBitmap( );
                           boolean validBitmap;

                           // A recycled bitmap is rejected before isValidBitmap is asked.
                           if (bitmap != null && bitmap.isRecycled( )) {
                              validBitmap = false;
                           }
                           else {
                              validBitmap = ImageUtils.isValidBitmap(bitmap);
                           }

                           if (validBitmap) {
                              // The copy gets its own mutable bitmap and a fresh creationTime as
                              // its id.
                              Bitmap copy = bitmap.copy(bitmap.getConfig( ), true);
                              MemeLayer newSticker = MemeLayer.copy(sticker2);
                              newSticker.bitmap = copy;
                              newSticker.creationTime = System.currentTimeMillis( );

                              // Offset by one eighth of the drawing area: on 800x600 the copy
                              // moves 100 right and 75 down.
                              float maxW = canvasWidth;
                              float maxH = canvasHeight;
                              if (settings.textInsideImage) {
                                 maxW = bitmapWidth;
                                 maxH = bitmapHeight;
                              }

                              float dx = maxW / 8;
                              float dy = maxH / 8;

                              float newX = newSticker.position.x + dx;
                              float newY = newSticker.position.y + dy;
                              newSticker.position.x = newX;
                              newSticker.position.y = newY;

                              PointF2[] corners = PointF2.rotatedCorners(newSticker.position, newSticker.cropLeft, newSticker.cropTop, newSticker.cropRight, newSticker.cropBottom, newSticker.scaleX);

                              boolean needsCentering = false;
                              // If any rotated corner passes the right or bottom edge, the copy is
                              // instead placed at half the distance between corners[0] and
                              // corners[2] on both axes.
                              for (PointF2 corner : corners) {
                                 if (corner.x > maxW || corner.y > maxH) {
                                    needsCentering = true;
                                    break;
                                 }
                              }

                              if (needsCentering) {
                                 float len = Math.abs(PointF2.subtract(corners[0], corners[2]).length( )) / 2;
                                 newSticker.position.x = len;
                                 newSticker.position.y = len;
                              }

                              stickers.add(newSticker);
                              // Selecting the copy also resets its anchor to the current touch.
                              this.setSelectedStickerId(newSticker.creationTime);
                              captionPanelListener.bindLong(selectedStickerId);
                              invalidate( );

                              this.commitHistory(true);
                           }
                        }
                     }
                  }
               }

               // Kept in a local because removeCaptionAt clears the field.
               int selectedCaptionIndex = this.selectedCaptionIndex;
               if (selectedCaptionIndex > -1) {
                  TextStyle caption = getCaptionAt(selectedCaptionIndex);
                  // Drops the centre cached during scale or rotate, so the next gesture measures
                  // from the updated box.
                  caption.shadow.cachedCenter = null;

                  // Releasing on the delete corner removes an unlocked caption.
                  if (isCaptionHandleHit(HANDLE_BOTTOM_RIGHT, caption)) {
                     if (!isCaptionLocked(caption)) {
                        this.removeCaptionAt(selectedCaptionIndex, true);
                        captionPanelListener.bindBoolean(this.selectedCaptionIndex, false);
                        invalidate( );
                     }

                  }

                  if (CommonHelpers.canUndo(caption)) {
                     if (isCaptionHandleHit(HANDLE_TOP_RIGHT, caption)) {
                        int mode = caption.mode;

                        // The line limit steps up by one from 1..9 to at most 10 and is shown in a
                        // toast; 0 or 10 stay as they are.
                        if (mode > 0 && mode < 10) {
                           mode++;
                           caption.mode = mode;
                           String message = getContext( ).getString(R.string.maxLinesSetTo) + " " + caption.mode;
                           ConcurrencyUtils.makeCenteredToast(getContext( ), message).show( );

                           invalidate( );

                           this.commitHistory(true);
                        }
                     }
                  }
               }

               // Completes tap selection: captions are tried only without a selected sticker,
               // stickers only if no caption ended up selected.
               if (selectedStickerId < 0) {
                  selectCaptionAt(1);
               }

               if (this.selectedCaptionIndex < 0) {
                  selectStickerAt(1);
               }

               dragMode = MODE_NONE;
               // Records a history state only if a drag changed something.
               this.commitHistory(false);
               break;

            default:
               snapped = false;
               break;
         }
         // Kept for the next scale or rotate step.
         this.lastTouch = new PointF2(touchX, touchY);
      }

      return true;
   }

   /**
    * Works in view pixels: the handle's corner is mapped with toScreenPoint and compared to the
    * raw touch, a hit within half of baseHitTolerance; an unknown handle id returns false.
    */
   public final boolean isCaptionHandleHit(int handle, TextStyle caption) {
      float maxDistance = baseHitTolerance * 0.5F;
      Rect4 shadow = caption.shadow;

      PointF2[] corners = PointF2.rotatedCorners(shadow.center( ), shadow.width( ), shadow.height( ), 1f, 1f, caption.scale);

      PointF2 target;
      if (handle == HANDLE_BOTTOM_LEFT) {
         target = toScreenPoint(corners[2]);
      }
      else if (handle == HANDLE_BOTTOM_RIGHT) {
         target = toScreenPoint(corners[0]);
      }
      else if (handle == HANDLE_TOP_LEFT) {
         target = toScreenPoint(corners[1]);
      }
      else if (handle == HANDLE_TOP_RIGHT) {
         target = toScreenPoint(corners[3]);
      }
      else {
         return false;
      }

      float dx = target.x - rawTouchX;
      float dy = target.y - rawTouchY;
      float distance = (float) Math.sqrt(dy * dy + dx * dx);

      return distance <= maxDistance;
   }

   /**
    * Same test as isCaptionHandleHit, with corners built from the sticker's position, size, scale
    * factors and angle.
    */
   public final boolean isStickerHandleHit(MemeLayer sticker, int handle) {
      float maxDistance = baseHitTolerance * 0.5F;
      PointF2[] corners = PointF2.rotatedCorners(sticker.position, sticker.cropLeft, sticker.cropTop, sticker.cropRight, sticker.cropBottom, sticker.scaleX);

      PointF2 target;
      if (handle == HANDLE_BOTTOM_LEFT) {
         target = toScreenPoint(corners[2]);

      }
      else if (handle == HANDLE_BOTTOM_RIGHT) {
         target = toScreenPoint(corners[0]);

      }
      else if (handle == HANDLE_TOP_LEFT) {
         target = toScreenPoint(corners[1]);

      }
      else if (handle == HANDLE_TOP_RIGHT) {
         target = toScreenPoint(corners[3]);

      }
      else {
         return false;
      }

      float dx = target.x - rawTouchX;
      float dy = target.y - rawTouchY;
      float distance = (float) Math.sqrt(dy * dy + dx * dx);

      return distance <= maxDistance;
   }

   /**
    * mode 0 runs on ACTION_DOWN and mode 1 on ACTION_UP. The hit is the first caption in list
    * order whose body, BOTTOM_LEFT or TOP_LEFT corner is under the touch; any exception is printed
    * and leaves the selection as it was.
    */
   public final void selectCaptionAt(int mode) {
      try {
         int hitIndex = -1;
         for (int i = 0; i < captions.size( ); i++) {
            TextStyle caption = captions.get(i);
            if (caption == null) {
               continue;
            }

            boolean contains = isCaptionHit(i);
            boolean leftSelected = isCaptionHandleHit(HANDLE_BOTTOM_LEFT, caption);
            boolean rightSelected = isCaptionHandleHit(HANDLE_TOP_LEFT, caption);

            if (contains || leftSelected || rightSelected) {
               hitIndex = i;
               break;
            }
         }

         // On release an existing selection is refreshed through setSelectedCaptionIndex, giving a
         // new anchor, a raised rotation and a listener call; otherwise the hit, if any, becomes
         // selected.
         if (mode == 1) {
            if (this.selectedCaptionIndex > -1) {
               this.setSelectedCaptionIndex(selectedCaptionIndex);
               invalidate( );
            }
            else if (hitIndex > -1) {
               this.setSelectedCaptionIndex(hitIndex);
               invalidate( );
            }
         }
         else {
            if (this.selectedCaptionIndex > -1) {
               int selectedCaptionIndex = this.selectedCaptionIndex;
               // Touching away from the selected caption deselects it unless the touch is on one
               // of its four handles, which count as part of it even outside its body.
               if (selectedCaptionIndex != hitIndex) {
                  TextStyle caption = captions.get(selectedCaptionIndex);
                  boolean hit2 = false;

                  boolean hit0 = isCaptionHandleHit(HANDLE_BOTTOM_LEFT, caption);
                  boolean hit1 = isCaptionHandleHit(HANDLE_BOTTOM_RIGHT, caption);
                  if (CommonHelpers.canUndo(caption)) {
                     hit2 = isCaptionHandleHit(HANDLE_TOP_RIGHT, caption);
                  }
                  boolean hit3 = isCaptionHandleHit(HANDLE_TOP_LEFT, caption);

                  if (!(hit0 || hit1 || hit3 || hit2)) {
                     this.selectedCaptionIndex = -1;
                     captionPanelListener.bindBoolean(this.selectedCaptionIndex, false);
                     invalidate( );
                  }
               }
               else {
                  // Pressing the selected caption again resets the drag anchor to this touch.
                  TextStyle caption = captions.get(this.selectedCaptionIndex);
                  caption.bottom = touchX;
                  caption.padding = touchY;
               }
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace( );
      }
   }

   /**
    * Works in canvas pixels. The box height is raised to hitTolerance so thin captions stay
    * touchable; the box is split into triangles p0-p1-p2 and p0-p2-p3, and a touch close to
    * diagonal p1-p3 also counts.
    */
   public final boolean isCaptionHit(int hitIndex) {
      float adjX = touchX - offsetX;
      float adjY = touchY - offsetY;

      PointF2 touchPoint = new PointF2(adjX, adjY);

      try {
         TextStyle caption = captions.get(hitIndex);
         if (caption == null) {
            return false;
         }
         Rect4 shadow = caption.shadow;

         PointF2 center = shadow.center( );
         float height = shadow.height( );
         float padding = hitTolerance;
         if (height < padding) {
            height = padding;
         }
         float scale = caption.scale;
         PointF2[] corners = PointF2.rotatedCorners(center, shadow.width( ), height, 1f, 1f, scale);
         PointF2 p0 = corners[0];
         PointF2 p1 = corners[1];
         PointF2 p2 = corners[2];
         PointF2 p3 = corners[3];

         return isPointNearLine(p1, p3, touchPoint) || isPointInTriangle(p0, p1, p2, touchPoint) || isPointInTriangle(p0, p2, p3, touchPoint);
      } catch (Exception ex) {
         ex.printStackTrace( );
         return false;
      }
   }

   /**
    * Same two-phase selection as selectCaptionAt, but by creationTime. A body hit ends the search,
    * while a corner hit is noted and the search goes on, so a later sticker's hit can replace it.
    */
   public final void selectStickerAt(int mode) {
      float adjX = touchX - offsetX;
      float adjY = touchY - offsetY;
      PointF2 touchPoint = new PointF2(adjX, adjY);

      long hitId = -1;
      for (int i = 0; i < stickers.size( ); i++) {
         MemeLayer layer = stickers.get(i);
         if (layer == null) {
            continue;
         }

         // Stickers without a display bitmap are never hit.
         Bitmap layerBitmap = layer.getDisplayBitmap( );
         if (layerBitmap == null) {
            continue;
         }

         PointF2[] vertices = PointF2.rotatedCorners(layer.position, layer.cropLeft, layer.cropTop, layer.cropRight, layer.cropBottom, layer.scaleX);
         PointF2 p0 = vertices[0];
         PointF2 p1 = vertices[1];
         PointF2 p2 = vertices[2];
         PointF2 p3 = vertices[3];

         if (isPointNearLine(p1, p3, touchPoint)) {
            hitId = layer.creationTime;
            break;
         }
         else {
            if (isPointInTriangle(p0, p1, p2, touchPoint)) {
               hitId = layer.creationTime;
               break;
            }
            else {
               if (isPointInTriangle(p0, p2, p3, touchPoint)) {
                  hitId = layer.creationTime;
                  break;
               }
               else {
                  if (this.isStickerHandleHit(layer, HANDLE_BOTTOM_LEFT)) {
                     hitId = layer.creationTime;
                  }
                  else if (this.isStickerHandleHit(layer, HANDLE_TOP_LEFT)) {
                     hitId = layer.creationTime;
                  }
               }
            }
         }
      }

      if (mode == 1) {
         if (this.selectedStickerId > -1) {
            this.setSelectedStickerId(selectedStickerId);
            captionPanelListener.bindLong(selectedStickerId);
            invalidate( );
         }
         else if (hitId > -1) {
            this.setSelectedStickerId(hitId);
            captionPanelListener.bindLong(hitId);
            invalidate( );
         }
      }
      else {
         if (this.selectedStickerId > -1) {
            long stickerId = selectedStickerId;
            if (stickerId != hitId) {
               MemeLayer sticker = this.getStickerById(stickerId);
               boolean hit2 = false;
               boolean hit0 = this.isStickerHandleHit(sticker, HANDLE_BOTTOM_LEFT);
               boolean hit1 = this.isStickerHandleHit(sticker, HANDLE_BOTTOM_RIGHT);
               boolean hit3 = this.isStickerHandleHit(sticker, HANDLE_TOP_LEFT);
               hit2 = this.isStickerHandleHit(sticker, HANDLE_TOP_RIGHT);

               if (!(hit0 || hit1 || hit3 || hit2)) {
                  this.selectedStickerId = -1;
                  captionPanelListener.bindLong(selectedStickerId);
                  invalidate( );
               }
            }
            else {
               // Pressing the selected sticker again resets its anchor.
               MemeLayer sticker = this.getStickerById(stickerId);
               sticker.posX = this.touchX;
               sticker.posY = this.touchY;
            }
         }
      }
   }

   /**
    * Position is dragStart plus the finger's travel from the anchor in bottom/padding. locked
    * freezes x, hidden freezes y, and both together raise the movement-lock toast. With enabled
    * set, x within snapDistance of centerX snaps: centerX 500, snapDistance 10 and newX 506 give
    * 500.
    */
   public final void moveCaption() {
      try {
         TextStyle caption = captions.get(selectedCaptionIndex);

         // With pendingY set, commitPendingY runs first and the vertical start is read again from
         // top.
         if (caption.pendingY) {
            caption.commitPendingY( );
            this.dragStartY = caption.top;
         }

         float dx = this.touchX - caption.bottom;
         float dy = this.touchY - caption.padding;

         float newX = this.dragStartX + dx;

         if (!caption.locked) {
            if (caption.enabled) {
               if (Math.abs(centerX - newX) < snapDistance) {
                  snapped = true;
                  caption.centerX = centerX;
               }
               else {
                  snapped = false;
                  caption.centerX = newX;
               }
            }
            else {
               caption.centerX = newX;
            }
         }

         if (!caption.hidden) {
            caption.top = this.dragStartY + dy;
         }

         if (caption.locked) {
            if (caption.hidden) {
               tryLock(LOCK_MOVEMENT, caption);
            }
         }

         dirty = true;

         invalidate( );
      } catch (Exception ex) {
         ex.printStackTrace( );
      }
   }

   /**
    * Measures from the box centre cached at gesture start, so the reference does not drift as the
    * box changes size.
    */
   public final void scaleCaption(TextStyle caption) {
      float adjCurX = this.touchX - offsetX;
      float adjCurY = this.touchY - offsetY;
      float adjPrevX = this.lastTouch.x - offsetX;
      float adjPrevY = this.lastTouch.y - offsetY;

      if (caption.shadow.cachedCenter == null) {
         caption.shadow.cachedCenter = caption.shadow.center( );
      }
      float centerX = caption.shadow.cachedCenter.x;
      float centerY = caption.shadow.cachedCenter.y;

      float curDx = adjCurX - centerX;
      float curDy = adjCurY - centerY;
      float prevDx = adjPrevX - centerX;
      float prevDy = adjPrevY - centerY;

      if (caption.reversed) {
         tryLock(LOCK_RESIZING, caption);
      }
      else {
         // The diagonal is twice the finger's distance from the centre, taken as a percent of
         // layoutWidth; with layoutWidth 1000, distances 200 then 250 give 40 and 50 percent, so a
         // width of 60 becomes 70.
         float curDiag = (float) Math.sqrt(curDy * curDy + curDx * curDx) * 2;
         float prevDiag = (float) Math.sqrt(prevDy * prevDy + prevDx * prevDx) * 2;

         if (prevDiag != 0) {
            float curPercent = curDiag / layoutWidth * 100;
            float prevPercent = prevDiag / layoutWidth * 100;

            float percentChange = curPercent - prevPercent;

            float newVal = caption.preciseWidth;
            // A negative preciseWidth means no fractional width yet, so the integer width is the
            // start.
            if (newVal < 0) {
               newVal = caption.width;
            }
            newVal += percentChange;

            // While pinned at the limit, the width follows the finger's percent directly, so
            // moving back inward leaves the limit at once.
            if (atScaleLimit) {
               newVal = Math.round(curPercent);
            }

            // Width stays within 10..150 percent; only reaching 150 sets atScaleLimit.
            if (newVal > 150F) {
               this.atScaleLimit = true;
               newVal = 150F;
            }
            else {
               this.atScaleLimit = false;
            }

            if (newVal < 10F) {
               newVal = 10F;
            }

            // preciseWidth keeps fractions between moves, width the rounded value.
            caption.preciseWidth = newVal;
            caption.width = Math.round(newVal);

            dirty = true;
         }
      }
      invalidate( );
   }

   /**
    * The angle change between the previous and current finger vectors around the cached centre is
    * subtracted from rawScale. rawScale keeps the unsnapped angle so a snapped caption can leave
    * the snap zone; scale, in radians, snaps only with snapRotation set.
    */
   public final void rotateCaption(TextStyle caption) {
      float adjCurX = this.touchX - offsetX;
      float adjCurY = this.touchY - offsetY;
      float adjPrevX = this.lastTouch.x - offsetX;
      float adjPrevY = this.lastTouch.y - offsetY;

      if (caption.shadow.cachedCenter == null) {
         caption.shadow.cachedCenter = caption.shadow.center( );
      }

      float curDx = adjCurX - caption.shadow.cachedCenter.x;
      float curDy = adjCurY - caption.shadow.cachedCenter.y;

      float prevDx = adjPrevX - caption.shadow.cachedCenter.x;
      float prevDy = adjPrevY - caption.shadow.cachedCenter.y;

      PointF2 curVec = new PointF2(curDx, curDy);
      PointF2 prevVec = new PointF2(prevDx, prevDy);

      // autoSize captions cannot rotate; tryLock warns unless the caption's changed flag is set.
      if (caption.autoSize) {
         tryLock(LOCK_ROTATION, caption);

      }
      else {
         float deltaAngle = PointF2.angleBetween(curVec, prevVec);
         float prevAngle = caption.rawScale;
         float newVal = prevAngle - deltaAngle;

         ProgressState snapResult = GifCaptionPanel.snapAngle(newVal);
         if (snapResult.active) {
            if (caption.snapRotation) {
               caption.scale = snapResult.progress;
            }
            else {
               caption.scale = newVal;
            }
            caption.rawScale = newVal;
         }
         else {
            caption.scale = newVal;
            caption.rawScale = newVal;
         }

         dirty = true;
      }

      invalidate( );
   }

   /**
    * Works like moveCaption with posX/posY as the anchor: locked freezes x, selected freezes y,
    * and both together show the movement-lock toast.
    */
   public final void moveSticker() {
      MemeLayer sticker = this.getStickerById(selectedStickerId);

      try {
         float deltaX = touchX - sticker.posX;
         float deltaY = touchY - sticker.posY;

         float nextNewX, nextNewY;

         nextNewX = sticker.position.x;
         nextNewY = sticker.position.y;

         if (!sticker.locked) {
            float newX = dragStartX + deltaX;
            // withinSnap stays true when snapping is off, so newX keeps its value; it turns false
            // only when snapping is on but x is too far from centerX.
            boolean withinSnap = true;
            if (sticker.enabled) {
               if (Math.abs(centerX - newX) < snapDistance) {
                  newX = centerX;
                  snapped = true;
               }
               else {
                  snapped = false;
                  withinSnap = false;
               }
            }

            if (withinSnap == false) {
               newX = dragStartX + deltaX;
            }

            nextNewX = newX;
         }

         if (!sticker.selected) {
            nextNewY = dragStartY + deltaY;
         }

         sticker.position.x = nextNewX;
         sticker.position.y = nextNewY;

         if (sticker.locked) {
            if (sticker.selected) {
               lockAndNotify(LOCK_MOVEMENT);
            }
         }

         dirty = true;

         invalidate( );
      } catch (Exception ex) {
         ex.printStackTrace( );
      }
   }

   /**
    * Ratios compare finger distances from the sticker centre before and after the move. Editable
    * stickers scale both axes alike, so 100 to 120 multiplies both factors by 1.2; others rotate
    * the vectors into the sticker's frame and scale each axis alone. Vertically flipped stickers
    * are not resized.
    */
   public final void scaleSticker(MemeLayer sticker) {
      PointF2 currentVector;
      PointF2 previousVector;
      float currentLengthOnly;
      float previousLengthOnly;
      float xRatio;
      float yRatio;

      currentVector = new PointF2(touchX - offsetX - sticker.position.x, touchY - offsetY - sticker.position.y);
      previousVector = new PointF2(lastTouch.x - offsetX - sticker.position.x, lastTouch.y - offsetY - sticker.position.y);

      if (sticker.flippedVertically == false) {
         if (sticker.editable) {
            currentLengthOnly = currentVector.length( );
            previousLengthOnly = previousVector.length( );

            // A zero previous length is skipped, avoiding a division by zero.
            if (previousLengthOnly != 0) {
               float ratio = currentLengthOnly / previousLengthOnly;

               sticker.cropRight *= ratio;
               sticker.cropBottom *= ratio;

               this.dirty = true;
            }
         }
         else {
            currentVector = PointF2.rotate(currentVector, -sticker.scaleX);
            previousVector = PointF2.rotate(previousVector, -sticker.scaleX);

            // Each axis skips its update when its previous component is 0; a component that
            // crosses zero gives a negative factor, which mirrors that axis.
            if (previousVector.x != 0) {
               xRatio = currentVector.x / previousVector.x;
               sticker.cropRight *= xRatio;

               this.dirty = true;
            }

            if (previousVector.y != 0) {
               yRatio = currentVector.y / previousVector.y;
               sticker.cropBottom *= yRatio;

               this.dirty = true;
            }
         }
      }
      this.invalidate( );
   }

   /**
    * The new angle is scaleY minus the change between finger vectors; scaleY keeps the raw angle
    * and scaleX the drawn one, snapped within 3 degrees of a right angle when visible is set.
    * Horizontally flipped stickers only show the rotation-lock toast.
    */
   public final void rotateSticker(MemeLayer sticker) {
      PointF2 currentVector;
      PointF2 previousVector;
      float newAngle;

      currentVector = new PointF2(touchX - offsetX - sticker.position.x, touchY - offsetY - sticker.position.y);
      previousVector = new PointF2(lastTouch.x - offsetX - sticker.position.x, lastTouch.y - offsetY - sticker.position.y);

      boolean isVisible = sticker.visible;

      if (sticker.flippedHorizontally == false) {
         newAngle = sticker.scaleY - PointF2.angleBetween(currentVector, previousVector);

         ProgressState snapResult = GifCaptionPanel.snapAngle(newAngle);
         if (snapResult.active && isVisible) {
            sticker.scaleX = snapResult.progress;
            sticker.scaleY = newAngle;
         }
         else {
            sticker.scaleX = newAngle;
            sticker.scaleY = newAngle;
         }

         this.dirty = true;
      }
      else {
         this.lockAndNotify(LOCK_ROTATION);
      }

      this.invalidate( );
   }

   public final int computeTextX(TextStyle caption, String text, float fontSize) {
      int align = caption.lineCount;
      if (align == 0) {
         float inset = 1;
         if (!(fontSize < 15)) {
            inset = 2;
         }
         return (int) (caption.left + inset);
      }
      else if (align == 1) {
         // Measures with textPaint as drawCaption set it, so the fitted text size must already be
         // applied.
         float width = (int) textPaint.measureText(text);
         return (int) ((caption.right - caption.left - width) / 2 + caption.left);
      }
      else if (align == 2) {
         float inset = 1;
         if (!(fontSize < 15)) {
            inset = 2;
         }

         float width = (int) textPaint.measureText(text);
         return (int) (caption.right - caption.left - width + caption.left - inset);
      }
      return 0;
   }

   /**
    * Fits the text to the box width from a start size of a tenth of the canvas or image width,
    * stores the box in caption.shadow, then draws the background, outlined lines and selection
    * tint inside the caption's rotation.
    */
   public final void drawCaption(Canvas canvas, TextStyle caption, boolean selected) {
      String text = caption.text;
      if (caption.visible) {
         // With visible set the text is drawn in upper case.
         text = text.toUpperCase( );
      }

      int fontIndex = caption.gravity;
      Typeface typeFace = this.fonts[fontIndex];
      int horizontalAlignment = caption.textAlignment;
      int maxLines = caption.mode;
      int strokeWidth = caption.lineSpacing;
      // lineSpacing 0..4 sets the outline strength; 5 and above draw no outline, and exactly 5
      // draws a background box instead.
      if (strokeWidth >= 5) {
         strokeWidth = 0;
      }
      int colorIndex = caption.shadowColorIndex;
      int shadowColor = caption.color;

      float left = caption.left;
      float top = caption.top;
      float right = caption.right;

      // The wrap width is the box width less textPadding.
      int wrappingTextWidth = (int) (right - left) - textPadding;

      int screenWidth = canvasWidth;

      if (this.settings.textInsideImage) {
         screenWidth = bitmapWidth;
      }
      float fontSize = (float) screenWidth / 10;

      textPaint.setTypeface(typeFace);
      TextFitter textFitter = TextFitter.create(text, fontSize, horizontalAlignment, wrappingTextWidth, this.textPaint);
      textFitter.fit(maxLines);
      textPaint.setTextSize(textFitter.fittedSize);

      caption.shadowEffect = textFitter;

      Log.i("drawText", "---NEW---");
      Log.i("drawText", "fontSize: " + textFitter.fittedSize);

      final float scale = caption.getScale( );
      final boolean bottomAnchored = caption.pendingY;

      // pendingY anchors the block at its bottom edge so it grows upward. With size 40, scale 1,
      // three lines and top 100 the box spans -20..100 with baselines 20, 60, 100; otherwise it
      // spans 100..220 with baselines 140, 180, 220.
      if (bottomAnchored) {
         int lines = textFitter.lines.size( );

         // The box must be set before applyRotation, which rotates around its centre.
         caption.shadow.set(left, top - textFitter.fittedSize * lines * scale, right, top);

         applyRotation(canvas, caption);

         float[] drawX = new float[lines];
         float[] drawY = new float[lines];

         for (int i = 0; i < lines; i++) {
            int lineFromBottom = textFitter.lines.size( ) - 1 - i;
            drawY[i] = top - textFitter.fittedSize * lineFromBottom * scale;
            drawX[i] = this.computeTextX(caption, (String) textFitter.lines.get(i), textFitter.fittedSize);
         }

         drawCaptionBackground(canvas, caption, textFitter.fittedSize);

         for (int i = 0; i < lines; i++) {
            drawOutlinedText(canvas, (String) textFitter.lines.get(i), drawX[i], drawY[i], strokeWidth, colorIndex, shadowColor, selected);
         }

         drawSelectionBackground(canvas, caption, selected);

         caption.textHeight = textFitter.fittedSize * lines;

         // Restores only when applyRotation saved, which it does for a non-zero angle.
         if (caption.scale != 0) {
            canvas.restore( );
         }

      }
      else {
         int lines = textFitter.lines.size( );

         caption.shadow.set(left, top, right, textFitter.fittedSize * lines * scale + top);

         applyRotation(canvas, caption);

         float[] drawX = new float[lines];
         float[] drawY = new float[lines];

         for (int i = 0; i < lines; i++) {
            drawY[i] = textFitter.fittedSize * scale * (i + 1) + top;
            drawX[i] = this.computeTextX(caption, (String) textFitter.lines.get(i), textFitter.fittedSize);
         }

         drawCaptionBackground(canvas, caption, textFitter.fittedSize);

         for (int i = 0; i < lines; i++) {
            drawOutlinedText(canvas, (String) textFitter.lines.get(i), drawX[i], drawY[i], strokeWidth, colorIndex, shadowColor, selected);
         }

         drawSelectionBackground(canvas, caption, selected);

         caption.textHeight = textFitter.fittedSize * lines;

         if (caption.scale != 0) {
            canvas.restore( );
         }
      }

      // One-time shift by half the text height, added for bottom-anchored captions and subtracted
      // otherwise, after which textShifted makes onDraw draw again; for slot 2 at top = base/2
      // this centres the block on base/2.
      if (caption.wrapEnabled) {
         float dy = caption.textHeight / 2;

         caption.wrapEnabled = false;

         if (caption.pendingY) {
            caption.top += dy;
         }
         else {
            caption.top -= dy;
         }

         this.textShifted = true;
      }
   }

   /**
    * Builds a new ARGB_8888 bitmap: background colour, the source image inset by its borders,
    * stickers, then captions in ORDER_COMPARATOR order. Along the way it refreshes bitmap and
    * canvas sizes, offset, layoutWidth and textPadding and applies any pending relayout or shift.
    */
   public final synchronized Bitmap renderBitmap(boolean forExport) {
      Bitmap source = this.bitmap;
      Bitmap ret = null;
      if (source != null) {
         Matrix matrix = new Matrix( );
         Bitmap original = this.bitmap;
         // A copy of the source through an identity matrix; its size becomes
         // bitmapWidth/bitmapHeight.
         Bitmap image = Bitmap.createBitmap(original, 0, 0, original.getWidth( ), this.bitmap.getHeight( ), matrix, true);
         int width = image.getWidth( );
         int height = image.getHeight( );
         bitmapWidth = width;
         bitmapHeight = height;

         int top;
         int bottom;
         int left;
         int right;
         // Square fit pads the shorter side equally, so 400x300 gets 50 above and below and
         // becomes 400x400.
         if (settings.squareFit && !settings.topCaptionMode) {
            if (width > height) {
               top = (width - height) / 2;
               bottom = top;
               left = 0;
               right = 0;
            }
            else if (height > width) {
               left = (height - width) / 2;
               right = left;
               top = 0;
               bottom = 0;
            }
            else {
               left = 0;
               top = 0;
               bottom = 0;
               right = 0;
            }
         }
         else {
            // Each border is a percent from borderPercent, top and bottom of the image height and
            // left and right of its width; 0 means no border.
            int bottomBorder = settings.bottomBorder;
            if (bottomBorder > 0) {
               bottom = (int) (LayoutSettings.borderPercent(bottomBorder) / 100.0F * height);
            }
            else {
               bottom = 0;
            }
            int leftBorder = settings.leftBorder;
            if (leftBorder > 0) {
               left = (int) (LayoutSettings.borderPercent(leftBorder) / 100.0F * width);
            }
            else {
               left = 0;
            }
            int rightBorder = settings.rightBorder;
            if (rightBorder > 0) {
               right = (int) (LayoutSettings.borderPercent(rightBorder) / 100.0F * width);
            }
            else {
               right = 0;
            }

            // In top-caption mode the top border is the measured height of the top caption, and
            // its share of the image height goes to topBorderPercent, 0 for an empty image.
            if (settings.topCaptionMode) {
               int fullWidth = width + left + right;
               if (settings.textInsideImage) {
                  fullWidth = width;
               }
               top = TopCaptionUtils.measureTopCaptionHeight(TopCaptionUtils.findTopCaption(this.captions), fonts, textPaint, width, fullWidth, fullWidth);
               settings.topBorderPercent = height <= 0 ? 0.0F : top * 100.0F / height;
            }
            else {
               int topBorder = settings.topBorder;
               if (topBorder > 0) {
                  top = (int) (LayoutSettings.borderPercent(topBorder) / 100.0F * height);
               }
               else {
                  top = 0;
               }
            }

            // After the borders, pad again to a square: 400x300 with a 60 top border is 400x360,
            // so 20 more goes above and below.
            if (settings.squareWithBorders && !settings.topCaptionMode) {
               int fullWidth = width + left + right;
               int fullHeight = height + top + bottom;
               int padTop;
               int padBottom;
               int padLeft;
               int padRight;
               if (fullWidth > fullHeight) {
                  padTop = (fullWidth - fullHeight) / 2;
                  padBottom = padTop;
                  padLeft = 0;
                  padRight = 0;
               }
               else if (fullHeight > fullWidth) {
                  padLeft = (fullHeight - fullWidth) / 2;
                  padRight = padLeft;
                  padTop = 0;
                  padBottom = 0;
               }
               else {
                  padTop = 0;
                  padBottom = 0;
                  padLeft = 0;
                  padRight = 0;
               }
               bottom += padBottom;
               right += padRight;
               top += padTop;
               left += padLeft;
            }
         }

         // The old offset is kept so items can be moved by the difference when needsOffsetShift is
         // set.
         CanvasOffset previousOffset = this.offset;
         CanvasOffset newOffset = new CanvasOffset(2);
         this.offset = newOffset;
         newOffset.left = left;
         newOffset.top = top;
         int fullWidth = width + left + right;
         ret = Bitmap.createBitmap(fullWidth, height + top + bottom, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(ret);
         canvas.drawColor(settings.backgroundColor);
         float imageX = left;
         canvas.drawBitmap(image, imageX, top, null);
         canvasHeight = canvas.getHeight( );
         canvasWidth = canvas.getWidth( );

         // At most one of these runs per render, in this priority, and each flag is cleared before
         // its work.
         if (needsRelayout) {
            needsRelayout = false;
            layoutCaptions( );
         }
         else if (needsOffsetShift) {
            needsOffsetShift = false;
            // Moves every caption and sticker by the border change so they keep their place on the
            // image; with needsClamp, clampToBounds then pulls items back below the top edge.
            int dy = this.offset.top - previousOffset.top;
            int dx = this.offset.left - previousOffset.left;
            for (int i = 0; i < captions.size( ); i++) {
               TextStyle caption = captions.get(i);
               caption.centerX += (float) dx;
               caption.top += (float) dy;
            }
            shiftStickers(previousOffset);
            if (needsClamp) {
               needsClamp = false;
               clampToBounds( );
            }
         }
         else if (settings.topCaptionMode) {
            // Without a pending flag, a change in the measured top border since the last render
            // shifts everything vertically by the difference.
            if (lastTopOffset >= 0 && lastTopOffset != top) {
               shiftAll(top - lastTopOffset);
            }
         }

         if (settings.topCaptionMode) {
            lastTopOffset = top;
            // The top caption is pinned: centred on the image or canvas and placed 2.5 percent of
            // the image width from the top, so 10 pixels for an image 400 wide.
            TextStyle topCaption = TopCaptionUtils.findTopCaption(this.captions);
            if (topCaption != null) {
               topCaption.prepare( );
               if (settings.textInsideImage) {
                  topCaption.centerX = width / 2.0F + imageX;
               }
               else {
                  topCaption.centerX = fullWidth / 2.0F;
               }
               topCaption.top = width * 0.05F / 2.0F;
            }
         }
         else {
            lastTopOffset = -1;
         }

         // Stickers are painted beneath the captions.
         drawStickers(canvas);

         // textPadding is 6 for each started 1024 pixels of layoutWidth, so 800 gives 6 and 1500
         // gives 12.
         int canvasW = layoutWidth = canvas.getWidth( );
         if (settings.textInsideImage) {
            layoutWidth = canvasW - left - right;
         }
         int factor = layoutWidth / 1024 + 1;
         textPadding = (factor < 1 ? 1 : factor) * 6;

         if (this.captions != null) {
            // A sorted copy sets the paint order without reordering captions, whose positions
            // selectedCaptionIndex refers to.
            ArrayList<TextStyle> sorted = new ArrayList<TextStyle>(this.captions);
            Collections.sort(sorted, TextStyle.ORDER_COMPARATOR);
            for (int i = 0; i < sorted.size( ); i++) {
               TextStyle caption = sorted.get(i);
               if (caption != null) {
                  caption.updateLayout(layoutWidth);
                  if (!forExport) {
                     boolean selected = false;
                     if (selectedCaptionIndex > -1 && this.captions != null) {
                        // Selection is matched with equals against the caption at
                        // selectedCaptionIndex, since positions in the sorted copy differ.
                        if (this.captions.size( ) > selectedCaptionIndex && this.captions.get(selectedCaptionIndex).equals(caption)) {
                           selected = true;
                        }
                     }
                     drawCaption(canvas, caption, selected);
                  }
                  else if (!caption.dirty) {
                     drawCaption(canvas, caption, false);
                  }
               }
            }
         }

         ret.prepareToDraw( );
      }
      return ret;
   }

   /**
    * Maps centerX from canvas to view pixels with offsetX and scale and draws a line over the full
    * height of the image area dest.
    */
   public final void drawCenterGuide(Canvas canvas, Rect dest) {
      float cx = (centerX + offsetX) / this.scale;
      canvas.drawLine(cx, dest.top, cx, dest.bottom, guidePaint);
   }

   /**
    * Only lineSpacing 5 draws a box: corner radius 20 percent of the font size, padding 10
    * percent, and the bottom extended by 3.5 times the padding, so size 40 gives radius 8, padding
    * 4 and 14 extra below.
    */
   public final void drawCaptionBackground(Canvas canvas, TextStyle caption, final float fontSize) {
      if (caption.lineSpacing == 5) {
         float rounding = fontSize * 0.2f;
         float padding = fontSize * 0.1f;
         Rect4 box = caption.shadow;
         textPaint.setStyle(Paint.Style.FILL);
         textPaint.setColor(caption.color);

         float left = box.left;
         float top = box.top;
         float right = box.right;
         float bottom = box.bottom;

         RectF backgroundRect = new RectF(left - padding, top - padding, right + padding, padding * 3.5F + bottom);
         canvas.drawRoundRect(backgroundRect, rounding, rounding, textPaint);
         textPaint.setAlpha(255);
      }
   }

   /**
    * Tints the caption's box with selectionColor over the text; drawCaption calls it inside the
    * rotation, so the tint turns with the caption.
    */
   public final void drawSelectionBackground(Canvas canvas, TextStyle caption, boolean selected) {
      Rect4 shadow = caption.shadow;
      if (selected) {
         textPaint.setStyle(Paint.Style.FILL);
         textPaint.setColor(selectionColor);
         canvas.drawRect(shadow.left, shadow.top, shadow.right, shadow.bottom, textPaint);
         textPaint.setAlpha(255);
      }
   }

   /**
    * Out-of-range indexes are ignored. A locked caption (changed in top-caption mode) is kept with
    * its text reset to the tap-to-add string; others are removed. Both paths clear the selection,
    * and redraw commits history.
    */
   public final void removeCaptionAt(int selectedCaptionIndex, boolean redraw) {
      if (selectedCaptionIndex < 0 || selectedCaptionIndex >= captions.size( )) {
         return;
      }
      TextStyle caption = captions.get(selectedCaptionIndex);

      if (this.isCaptionLocked(caption) == true) {
         caption.text = getContext( ).getString(R.string.tapToAdd);
         caption.markSynced( );
         this.selectedCaptionIndex = -1;

         if (redraw) {
            this.commitHistory(true);
         }
      }
      else {
         captions.remove(selectedCaptionIndex);
         this.selectedCaptionIndex = -1;

         if (redraw) {
            this.commitHistory(true);
         }
      }
   }

   /**
    * Places a caption at a slot: the slot's template when present, else a fixed spot for the slot.
    * Margins grow with the base height as base/400 times 4 and 14, with floors of 4 and 14; height
    * 1200 gives 12 and 42, so slot 0 sits at 12 and slot 1 at 1158, anchored at its bottom.
    */
   public final void addCaption(TextStyle caption, boolean moveImage, Integer defaultIndex) {
      // The current size, which becomes the new caption's list position.
      int defaultCaptionIndex = this.getCaptionArray( ).size( );

      if (defaultIndex == null) {
         defaultIndex = this.getCaptionPosition( );
      }

      boolean hasDefault = false;
      TextStyle defaultCaption = null;

      if (defaultCaptions != null) {
         boolean inRange = defaultIndex < defaultCaptions.size( );
         if (inRange) {
            defaultCaption = defaultCaptions.get(defaultIndex);
            if (defaultCaption != null) {
               hasDefault = true;
            }
         }
      }

      if (hasDefault) {
         caption.centerX = defaultCaption.centerX;
         caption.top = defaultCaption.top;
         caption.width = defaultCaption.width;
         caption.textAlignment = defaultCaption.textAlignment;
         caption.scale = defaultCaption.scale;

         // Template positions are image-relative when text stays inside the image, so the border
         // offset is added.
         if (settings.textInsideImage) {
            caption.centerX = defaultCaption.centerX + offset.left;
            caption.top = defaultCaption.top + offset.top;
         }
      }
      else {
         int base = canvasHeight;
         boolean largeShadow = settings.textInsideImage;
         if (largeShadow) {
            base = bitmapHeight;
         }

         float baseF = base;
         final float shadows = baseF / 400f;
         float shadowOffsetSmall = 4;
         float small = shadows * 4;
         if (!(small < 4)) {
            shadowOffsetSmall = small;
         }

         float shadowOffsetLarge = 14;
         float large = shadows * 14;
         if (!(large < 14)) {
            shadowOffsetLarge = large;
         }

         // Slots: 0 top, 1 bottom and bottom-anchored, 3 a quarter down, 4 three quarters down and
         // bottom-anchored, any other mid-height; every slot but 0 and 1 also gets the one-time
         // centring shift in drawCaption.
         if (defaultIndex == 0) {
            caption.top = shadowOffsetSmall;
            caption.pendingY = false;
            caption.wrapEnabled = false;
         }
         else if (defaultIndex == 1) {
            caption.top = baseF - shadowOffsetLarge;
            caption.pendingY = true;
            caption.wrapEnabled = false;
         }
         else if (defaultIndex == 3) {
            caption.top = base / 4 + shadowOffsetSmall;
            caption.pendingY = false;
            caption.wrapEnabled = true;
         }
         else if (defaultIndex == 4) {
            caption.top = base - base / 4 - shadowOffsetLarge;
            caption.pendingY = true;
            caption.wrapEnabled = true;
         }
         else {
            caption.top = base / 2;
            caption.pendingY = false;
            caption.wrapEnabled = true;
         }

         caption.centerX = canvasWidth / 2.0F;

         if (settings.textInsideImage) {
            caption.top += offset.top;
            caption.centerX = offset.left + bitmapWidth / 2.0F;
         }
      }

      // Both the slot and the starting rotation value are the slot number.
      caption.index = defaultIndex;
      caption.rotation = defaultIndex;

      captions.add(caption);

      // moveImage leaves nothing selected; otherwise the new caption is selected with its anchor
      // at its own position.
      if (moveImage) {
         this.selectedCaptionIndex = -1;
      }
      else {
         this.selectedCaptionIndex = defaultCaptionIndex;
         this.dragStartX = caption.centerX;
         this.dragStartY = caption.top;

         caption.bottom = this.dragStartX;
         caption.padding = this.dragStartY;
      }
   }



   /**
    * The sticker's creationTime serves as its id; it is sized and centred by fitSticker, added and
    * selected.
    */
   public final long addSticker(Bitmap bitmap) {
      MemeLayer newLayer = new MemeLayer( );
      newLayer.bitmap = bitmap;
      newLayer.creationTime = System.currentTimeMillis( );

      this.fitSticker(newLayer);
      this.stickers.add(newLayer);

      this.setSelectedStickerId(newLayer.creationTime);

      return newLayer.creationTime;
   }

   /**
    * Resets each caption to its slot's default position, angle and anchoring by the same slot
    * rules as addCaption, and clears the selection. A caption without a slot uses its list
    * position, and a slot already taken gets the lowest free one from getNextFreeResetPosition.
    */
   public final void layoutCaptions() {
      this.selectedCaptionIndex = -1;

      resetPositions = new ArrayList<Integer>( );

      for (int i = 0; i < captions.size( ); i++) {
         TextStyle caption = captions.get(i);
         int index = caption.index;
         if (index < 0) {
            index = i;
         }

         if (resetPositions.contains(index)) {
            index = getNextFreeResetPosition( );
         }
         resetPositions.add(index);

         boolean hasDefault = false;
         TextStyle defaultCaption = null;

         if (defaultCaptions != null) {
            boolean inRange = index < defaultCaptions.size( );
            if (inRange) {
               defaultCaption = defaultCaptions.get(index);
               if (defaultCaption != null) {
                  hasDefault = true;
               }
            }
         }

         boolean instagramPresent = settings.instagramLayout;

         if (hasDefault == false) {
            defaultCaption = new TextStyle( );
            int base = this.canvasHeight;
            boolean largeShadow = settings.textInsideImage;
            if (largeShadow) {
               base = bitmapHeight;
            }

            float baseF = base;
            final float shadows = baseF / 400f;
            float shadowOffsetSmall = 4;
            float small = shadows * 4;
            if (!(small < 4)) {
               shadowOffsetSmall = small;
            }

            float shadowOffsetLarge = 14;
            float large = shadows * 14;
            if (!(large < 14)) {
               shadowOffsetLarge = large;
            }

            if (index == 0) {
               defaultCaption.top = shadowOffsetSmall;
               defaultCaption.pendingY = false;
               defaultCaption.wrapEnabled = false;
            }
            else if (index == 1) {
               defaultCaption.top = baseF - shadowOffsetLarge;
               defaultCaption.pendingY = true;
               defaultCaption.wrapEnabled = false;
            }
            else if (index == 3) {
               defaultCaption.top = base / 4 + shadowOffsetSmall;
               defaultCaption.pendingY = false;
               defaultCaption.wrapEnabled = true;
            }
            else if (index == 4) {
               defaultCaption.top = base - base / 4 - shadowOffsetLarge;
               defaultCaption.pendingY = true;
               defaultCaption.wrapEnabled = true;
            }
            else {
               defaultCaption.top = base / 2;
               defaultCaption.pendingY = false;
               defaultCaption.wrapEnabled = true;
            }

            defaultCaption.centerX = canvasWidth / 2.0F;

            if (largeShadow) {
               defaultCaption.top = defaultCaption.top + this.offset.top;
               defaultCaption.centerX = this.offset.left + bitmapWidth / 2.0F;
            }
         }

         // Only position, anchoring and angle are reset; width, text and style stay as they are.
         caption.centerX = defaultCaption.centerX;
         caption.top = defaultCaption.top;
         caption.pendingY = defaultCaption.pendingY;
         caption.scale = defaultCaption.scale;
         caption.rawScale = defaultCaption.scale;
      }
   }

   /**
    * Scales the sticker to the smaller of halfWidth/width and halfHeight/height and centers it.
    * For example, 200x100 on 800x600 gives min(2, 3) = 2, so it is drawn 400x200 at (400,
    * 300).
    */
   public final void fitSticker(MemeLayer sticker) {
      // cropLeft and cropTop take the bitmap width and height, which drawStickers uses to centre
      // the bitmap; the angle in scaleX/scaleY starts at 0.
      int stickerH = sticker.getDisplayBitmap( ).getHeight( );
      int stickerW = sticker.getDisplayBitmap( ).getWidth( );

      sticker.cropTop = stickerH;
      sticker.cropLeft = stickerW;
      sticker.cropSpacing = sticker.cropLeft / sticker.cropTop;

      sticker.scaleX = 0;
      sticker.scaleY = 0;

      float maxW = canvasWidth;
      float maxH = canvasHeight;
      if (settings.textInsideImage) {
         maxW = bitmapWidth;
         maxH = bitmapHeight;
      }

      float maxWHalf = maxW / 2;
      float maxHHalf = maxH / 2;

      float scaleW = maxWHalf / sticker.cropLeft;
      float scaleH = maxHHalf / sticker.cropTop;

      sticker.cropRight = scaleW;
      sticker.cropBottom = scaleW;

      if (scaleH < scaleW) {
         sticker.cropRight = scaleH;
         sticker.cropBottom = scaleH;
      }

      sticker.position.x = maxWHalf;
      sticker.position.y = maxHHalf;
   }

   /**
    * A caption is locked only when its changed flag is set in top-caption mode; null is never
    * locked.
    */
   public final boolean isCaptionLocked(TextStyle caption) {
      boolean ret = false;
      if (caption != null) {
         if (caption.changed == true) {
            if (this.settings.topCaptionMode) {
               ret = true;
            }
         }
      }

      return ret;
   }

   /**
    * Inside when the point lies on the same side of all three edges, for either winding; a point
    * exactly on an edge counts as the non-negative side.
    */
   public static boolean isPointInTriangle(PointF2 p0, PointF2 p1, PointF2 p2, PointF2 pt) {
      boolean b0 = crossProduct(pt, p0, p1) < 0;
      boolean b1 = crossProduct(pt, p1, p2) < 0;
      boolean b2 = crossProduct(pt, p2, p0) < 0;
      return (b0 == b1) && (b1 == b2);
   }

   /**
    * Twice the signed area of triangle a-b-c; its sign tells on which side of the line through b
    * and c point a lies.
    */
   public static float crossProduct(PointF2 a, PointF2 b, PointF2 c) {
      return (b.y - c.y) * (a.x - c.x) - (a.y - c.y) * (b.x - c.x);
   }

   /**
    * Rounds to whole degrees in 0..359 and snaps within 3 degrees of 0, 90, 180 or 270. For
    * example -0.03 radians is -2 degrees, normalised to 358 and snapped to 0; 1.58 radians is 91,
    * snapped to 90. Outside every window active is not set here.
    */
   public static ProgressState snapAngle(float radians) {
      ProgressState ret = new ProgressState( );

      int degrees = Math.round(PointF2.toDegrees(radians)) % 360;

      if (degrees < 0) {
         degrees = 360 + degrees;
      }

      if (degrees <= 3) {
         ret.active = true;
         ret.progress = (float) Math.toRadians(0);
      }
      else if (degrees >= 87 && degrees <= 93) {
         ret.active = true;
         ret.progress = (float) Math.toRadians(90);
      }
      else if (degrees >= 177 && degrees <= 183) {
         ret.active = true;
         ret.progress = (float) Math.toRadians(180);
      }
      else if (degrees >= 267 && degrees <= 273) {
         ret.active = true;
         ret.progress = (float) Math.toRadians(270);
      }
      else if (degrees >= 357 && degrees <= 363) {
         ret.active = true;
         ret.progress = (float) Math.toRadians(0);
      }

      return ret;
   }

   /**
    * Saves the canvas and rotates about the box centre only for a non-zero angle; callers must
    * restore under the same condition.
    */
   public static void applyRotation(Canvas canvas, TextStyle caption) {
      if (caption.scale != 0) {
         canvas.save( );

         PointF2 center = caption.shadow.center( );
         canvas.rotate(PointF2.toDegrees(caption.scale), center.x, center.y);
      }
   }

   /**
    * Linear search by id; null when no sticker matches.
    */
   public final MemeLayer getStickerById(long selectedStickerId) {
      MemeLayer foundSticker = null;
      for (int i = 0; i < stickers.size( ); i++) {
         MemeLayer sticker = stickers.get(i);
         if (sticker.creationTime == selectedStickerId) {
            foundSticker = sticker;
            break;
         }
      }
      return foundSticker;
   }

   /**
    * Sorts the live list by MemeLayer.POOL, so list positions change, then paints from the end to
    * the start. Each matrix centres the bitmap on the origin, scales it, rotates it by scaleX and
    * moves it to position; the selected sticker also gets a selectionColor overlay of its size, a
    * new bitmap on each draw.
    */
   public final void drawStickers(Canvas canvas) {
      Collections.sort(stickers, MemeLayer.POOL);

      for (int i = stickers.size( ) - 1; i >= 0; i--) {
         MemeLayer layer = stickers.get(i);
         if (layer != null) {
            if (layer.getDisplayBitmap( ) == null) {
               continue;
            }
         }
         else {
            continue;
         }

         Matrix matrix = new Matrix( );
         matrix.reset( );
         matrix.postTranslate(-layer.cropLeft / 2f, -layer.cropTop / 2f);
         matrix.postScale(layer.cropRight, layer.cropBottom);
         matrix.postRotate(PointF2.toDegrees(layer.scaleX));
         matrix.postTranslate(layer.position.x, layer.position.y);

         if (this.selectedStickerId == layer.creationTime) {
            textPaint.setAlpha(layer.getAlphaByte( ));
            canvas.drawBitmap(layer.getDisplayBitmap( ), matrix, textPaint);
            textPaint.setAlpha(255);

            int overlayWidth = layer.getDisplayBitmap( ).getWidth( );
            int overlayHeight = layer.getDisplayBitmap( ).getHeight( );
            Bitmap overlayBitmap = Bitmap.createBitmap(overlayWidth, overlayHeight, layer.getDisplayBitmap( ).getConfig( ));
            Canvas overlayCanvas = new Canvas(overlayBitmap);
            overlayCanvas.drawColor(selectionColor);

            canvas.drawBitmap(overlayBitmap, matrix, textPaint);
         }
         else {
            textPaint.setAlpha(layer.getAlphaByte( ));
            canvas.drawBitmap(layer.getDisplayBitmap( ), matrix, textPaint);
            textPaint.setAlpha(255);
         }
      }
   }

   /**
    * The outline is stacked rings of eight offset copies in outlineColor, then the fill in
    * textColor. Ring start and count come from textSize * shadowLevel / 20: size 40 at level 2
    * gives 4, so two rings are drawn at 2 and 3 pixels. Selected text has no outline and a fill
    * alpha of 157.
    */
   public final void drawOutlinedText(Canvas canvas, String text, float x, float y, int shadowLevel, int textColor, int outlineColor, boolean selected) {
      float textSize = textPaint.getTextSize( );

      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setAntiAlias(true);

      // Outline color
      textPaint.setColor(outlineColor);
      // Turns off standard ligatures.
      textPaint.setFontFeatureSettings("liga 0");
      float textSizePercent = textSize * shadowLevel / 20F;
      float scale;
      int steps;
      float offset;
      if (textSizePercent > 2) {
         scale = 2.0F;
         offset = textSizePercent / 2;
      }
      else {
         scale = 1.0F;
         offset = textSizePercent / 1;
      }
      steps = Math.round(offset);
      if (steps == 0) {
         steps = 1;
      }
      // Border
      if ((selected == false) && shadowLevel != 0) {
         for (int j = 0; j < steps; j++) {
            canvas.drawText(text, x - scale, y - scale, textPaint);
            canvas.drawText(text, x - scale, y + scale, textPaint);
            canvas.drawText(text, x + scale, y - scale, textPaint);
            canvas.drawText(text, x + scale, y + scale, textPaint);
            canvas.drawText(text, x, y - scale, textPaint);
            canvas.drawText(text, x, y + scale, textPaint);
            canvas.drawText(text, x - scale, y, textPaint);
            canvas.drawText(text, x + scale, y, textPaint);
            scale += 1F;
         }
      }
      // Draw Inside
      textPaint.setColor(textColor);
      if (selected == true) {
         textPaint.setAlpha(157);
      }
      canvas.drawText(text, x, y, textPaint);
      textPaint.setAlpha(255);
   }

   /**
    * Canvas pixels to view pixels: with offsetX 20 and scale 2, x 100 maps to 60.
    */
   public final PointF2 toScreenPoint(PointF2 p) {
      float cX = (p.x + offsetX) / scale;
      float cY = (p.y + offsetY) / scale;
      return new PointF2(cX, cY);
   }

   /**
    * Passes when p lies in the box spanned by p1 and p2 and its vertical distance from the line
    * through them is at most hitTolerance; with p1 (0,0), p2 (100,50) and p (50,30) the line gives
    * 25, a distance of 5.
    */
   public final boolean isPointNearLine(PointF2 p1, PointF2 p2, PointF2 p) {
      boolean pXinLine = false;
      if (p2.x > p1.x) {
         if (p2.x >= p.x && p.x >= p1.x) {
            pXinLine = true;
         }
      }
      else {
         if (p1.x >= p.x && p.x >= p2.x) {
            pXinLine = true;
         }
      }

      boolean pYinLine = false;
      if (p2.y > p1.y) {
         if (p2.y >= p.y && p.y >= p1.y) {
            pYinLine = true;
         }
      }
      else {
         if (p1.y >= p.y && p.y >= p2.y) {
            pYinLine = true;
         }
      }

      if ((pXinLine == true) && (pYinLine == true)) {
         float a = (p1.y - p2.y) / (p1.x - p2.x);
         float b = p1.y - (p1.x * a);
         float f = a * p.x + (b);
         float dDiff = Math.abs(f - p.y);
         if (dDiff <= hitTolerance) {
            return true;
         }
      }
      return false;
   }

   /**
    * Queues layout work for the next renderBitmap and a history commit for the next onDraw; text
    * inside the image is shifted by the border change, otherwise captions are reset to their
    * default spots, and resetHistory asks for a fresh history on the second commit.
    */
   public final void requestLayoutUpdate(boolean resetHistory) {
      lastTopOffset = -1;

      if (settings.textInsideImage) {
         needsOffsetShift = true;
      }
      else {
         needsRelayout = true;
      }
      historyPending = true;
      pendingHistoryReset = resetHistory;
   }

   /**
    * Moves every caption and sticker down by deltaY, or up when it is negative.
    */
   public final void shiftAll(int deltaY) {
      int i;

      if (captions != null) {
         for (i = 0; i < captions.size( ); i++) {
            TextStyle caption = captions.get(i);
            caption.top = caption.top + deltaY;
         }
      }

      if (stickers != null) {
         for (i = 0; i < stickers.size( ); i++) {
            MemeLayer sticker = stickers.get(i);
            sticker.position.y = sticker.position.y + deltaY;
         }
      }
   }

   /**
    * Unlocked captions whose getCurrentY is negative move down by that amount. Stickers whose
    * centre is nearer the top than half their scaled height, bitmap height times the absolute
    * cropBottom with rotation ignored, move down to it: height 100 at -1.5 needs a centre y of at
    * least 75.
    */
   public final void clampToBounds() {
      if (captions != null) {
         for (int i = 0; i < captions.size( ); i++) {
            TextStyle caption = captions.get(i);

            boolean locked = false;
            if (caption.changed == true) {
               if (settings.topCaptionMode) {
                  locked = true;
               }
            }

            if (locked == false) {
               float textMidY = caption.getCurrentY( );
               if (textMidY < 0) {
                  caption.top -= textMidY;
               }
            }
         }
      }

      if (stickers != null) {
         for (int i = 0; i < stickers.size( ); i++) {
            MemeLayer sticker = stickers.get(i);
            float scaleY = sticker.cropTop;
            float scaleY2 = Math.abs(sticker.cropBottom);
            float height = scaleY2 * scaleY;
            float top = height / 2;

            if (sticker.position.y < top) {
               float posX = sticker.position.x;
               float posY = top;

               sticker.position.x = posX;
               sticker.position.y = posY;
            }
         }
      }
   }

   /**
    * Applies the change from the previous offset to the current one to each sticker.
    */
   public final void shiftStickers(CanvasOffset prev) {
      int dx = offset.left - prev.left;
      int dy = offset.top - prev.top;
      for (int i = 0; i < stickers.size( ); i++) {
         MemeLayer sticker = stickers.get(i);
         float posX = sticker.position.x + dx;
         float posY = sticker.position.y + dy;
         sticker.position.x = posX;
         sticker.position.y = posY;
      }
   }

   /**
    * Returns null instead of throwing for an index out of range.
    */
   public final TextStyle getCaptionAt(int hitIndex) {
      try {
         return captions.get(hitIndex);
      } catch (Exception ex) {
         ex.printStackTrace( );
      }
      return null;
   }

   /**
    * A caption whose changed flag is set never triggers a lock toast; a null caption always goes
    * through.
    */
   public final void tryLock(int mode, TextStyle caption) {
      if (caption != null) {
         if (caption.changed) {
            return;
         }
      }

      lockAndNotify(mode);
   }

   /**
    * When forced or dirty, appends a snapshot of captions, stickers and settings, then reports the
    * count and the selected caption to the listener. With a reset pending, the first commit only
    * decrements historyCountdown, requeues through historyPending and still appends to the old
    * history; the next replaces history with an empty one first.
    */
   public final void commitHistory(boolean isModified) {
      if (dirty || isModified) {
         dirty = false;

         if (pendingHistoryReset) {
            if (historyCountdown > 0) {
               historyCountdown--;
               historyPending = true;
            }
            else {
               historyCountdown = 1;
               pendingHistoryReset = false;
               history = new EditHistory(0);
            }
         }

         HistoryState state = new HistoryState(this.captions, this.stickers, 0, this.settings);
         history.states.add(state);

         int count = history.states.size( );
         captionPanelListener.bindNull(count);

         if (selectedCaptionIndex > -1) {
            if (selectedCaptionIndex < captions.size( )) {
               TextStyle caption = captions.get(selectedCaptionIndex);
               captionPanelListener.bindFrom(caption);
            }
         }
      }
   }

   /**
    * Lowest slot in 0..29 not yet in resetPositions, or 30 when all are taken.
    */
   private int getNextFreeResetPosition() {
      int ret = 30;
      for (int i = 0; i < 30; i++) {
         if (resetPositions.contains(i) == false) {
            ret = i;
            break;
         }
      }
      return ret;
   }

   /**
    * A set flag silences repeat toasts for that lock; the started thread receives this panel, the
    * mode and 12.
    */
   public final void lockAndNotify(int mode) {
      if (lockFlags[mode]) {
         return;
      }
      lockFlags[mode] = true;

      String message = "";
      if (mode == LOCK_MOVEMENT) {
         message = getContext( ).getString(R.string.movementLocked);
      }
      else if (mode == LOCK_ROTATION) {
         message = getContext( ).getString(R.string.rotationLocked);
      }
      else if (mode == LOCK_RESIZING) {
         message = getContext( ).getString(R.string.resizingLocked);
      }

      Toast toast = Toast.makeText(getContext( ), message, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show( );

      Thread unlocker = new Thread(new DispatchRunnable3(this, mode, 12));
      unlocker.start( );
   }
}
