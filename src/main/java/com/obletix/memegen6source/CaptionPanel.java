/*
 * Composes a picture, its borders, stickers and captions into one bitmap and lets the user select,
 * drag, rotate, resize and delete those items by touch. onDraw calls getBitmap, which rebuilds the
 * bitmap on every pass. calcluateMemeRectangle then fits that bitmap into the view and sets
 * razmerje and the offsets that map touches into bitmap pixels, while getViewCoordinate maps back
 * for the handles. A gesture runs down, move, up: down picks a target, the first move fixes
 * touchAction, and up deletes or confirms the selection and records an undo state. Public setters
 * raise flags that the next draw consumes.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obletix.data.CaptionData;
import com.obletix.data.CaptionPanelState;
import com.obletix.data.MemeData;
import com.obletix.data.SnapableAngle;
import com.obletix.data.StickerData;
import com.obletix.data.Vector2D;
import com.obletix.graphics.ImageHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.CanvasHelper;
import com.obletix.help.DpiHelper;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.TextHelper;
import com.obletix.help.TouchManager;
import com.obletix.ui.CaptionPanelHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A View subclass whose content is composed into one bitmap per frame; gestures arrive through
 * onTouchEvent and, for two-pointer sticker handling, through the separate onTouchStickers entry.
 */
public class CaptionPanel extends View {
	public static final int fontSzeMutiplier8 = 8;
	public static final int fontSzeMutiplier4 = 4;
	public static final int fontSzeMutiplier2 = 2;
	public static final float fonSizeDelilnik = 10f;
	/**
	 * Minimum caption distances from the top and bottom edge, used for default placement; they are
	 * scaled by the picture height divided by 400 but never drop below these values.
	 */
	public static final float paddingBottom = 14f;
	public static final float paddingTop = 4f;
	/**
	 * Corner radius percentage handed to ImageHelper.getRoundedCornerBitmap when an export reloads
	 * the user's image and the meme has rounded border corners.
	 */
	public static final int roundedCornerRadiusPercent = 5;
	/**
	 * Shared by every instance and refilled by each constructor through initFonts; a caption's
	 * fontType indexes into it.
	 */
	public static Typeface[] fontsArray;
	private static final float stickerHitZoneFactor = 0.9f;
	/**
	 * Base number of pixels taken off a caption's wrap width; calculateReduceTextWidthRel
	 * multiplies it by one more than each full 1024 pixels of canvas width.
	 */
	private static final int reduceTextWidthAbs = 6;
	private static final int canvasMarginAbs = 10;
	/**
	 * Margin around the picture inside the view; the constructor replaces the dp value with its
	 * pixel equivalent, and because the field is static, the last constructed panel sets it for
	 * all.
	 */
	private static int canvasMarginRel = canvasMarginAbs;
	private static final int lineBreakAbs = 10;
	/**
	 * Dp size reused for the minimum caption hit height, the handle hit radius and the handle icon
	 * size.
	 */
	private static final int minTouchHeightDpi = 35;
	/**
	 * Converted into multiTouchRangeDpiRelBitmap by calculateMinTouchHeight.
	 */
	private static final int multiTouchRangeDpi = 80;
	private static final String LOG_TAG = "CaptionPanelL";
	private static final String TAG_drawText = "drawText";
	private Paint paint;
	private Paint greenPaint;
	private ArrayList<CaptionData> captionArray;
	private ArrayList<StickerData> stickerArray;
	private ArrayList<CaptionData> defaultCaptions;
	private DrawDoneListenerCaptions drawDoneListenerCaptions;
	private DrawDoneListenerSticker drawDoneListenerStickers;
	private Context context;
	private MemeData memeData = null;
	private Bitmap memeBitmap = null;
	/**
	 * Bitmap pixels per view pixel, set by calcluateMemeRectangle on each draw that has a picture;
	 * touches are multiplied by it to reach bitmap scale, and getViewCoordinate divides by it to
	 * go back.
	 */
	private float razmerje;
	private int screenSize = 2;
	/**
	 * Latest touch in bitmap scale, still including the picture's view margin; the offsets are
	 * subtracted wherever a true bitmap point is needed.
	 */
	private float mLastX = 0;
	private float mLastY = 0;
	/**
	 * Latest touch in view pixels, compared against handle corners converted with
	 * getViewCoordinate.
	 */
	private float rawLastX = 0;
	private float rawLastY = 0;
	/**
	 * Index into captionArray of the selected caption, or -1 when none is selected.
	 */
	private int selectedCaptionIndex = -1;
	/**
	 * Position of the selected caption or sticker at the moment it was selected; a drag adds the
	 * finger's travel since the handle anchor to this start.
	 */
	private float handleStartX = 0;
	private float handleStartY = 0;
	/**
	 * Set when a centred caption shifted its startY after measuring; onDraw then invalidates once
	 * more instead of reporting that drawing is done.
	 */
	private boolean doRedraw = false;
	/**
	 * Consumed by the next getBitmap, which moves every caption back to its default position once
	 * the new bitmap size is known.
	 */
	private boolean resetCaptions = false;
	/**
	 * Hit tolerances derived from minTouchHeightDpi, the first in bitmap pixels and the second in
	 * view pixels; calculateMinTouchHeight refreshes both.
	 */
	private int minTouchHeightRelBitmap = minTouchHeightDpi;
	private int minTouchHeightRel = minTouchHeightDpi;
	/**
	 * The picture's top-left corner inside the view, expressed in bitmap pixels; subtracting it
	 * from mLastX/mLastY turns a touch into a point on the composed bitmap.
	 */
	private int horizontalOffset = 0;
	private int verticalOffset = 0;
	/**
	 * Rotation in degrees applied to the source picture; rotateImage keeps it at 0, 90, 180 or
	 * 270.
	 */
	private int rotateAngle = 0;
	
	private TouchManager touchManager = null;
	
	/**
	 * Id of the selected sticker, or -1; addSticker creates ids from the current time in
	 * milliseconds.
	 */
	private long selectedStickerId = -1;
	private int multiTouchRangeDpiRelBitmap = multiTouchRangeDpi;
	/**
	 * Size of the last composed bitmap, borders included.
	 */
	private int memeHeightField;
	private int memeWidthField;
	/**
	 * Larger side of the composed bitmap, used to widen text outlines on big images.
	 */
	private int bitmapSizeField;
	/**
	 * Size of the rotated and scaled picture alone, without borders.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private int transparentRedColor = 0;
	private int transparentBlackColor = 0;
	private int transparentBlueRedColor = 0;
	private int actionBarColor = 0;
	private boolean hasCaptionBeenMoved = false;
	/**
	 * Border widths in pixels of the last composed bitmap; getBitmap replaces the object on each
	 * pass, so the previous one can still be compared for relocation.
	 */
	private BorderSize borderSize = null;
	/**
	 * Consumed by the next getBitmap to shift captions and stickers by the change in the top and
	 * left borders.
	 */
	private boolean relocateContent = false;
	private boolean customMeme = false;
	private boolean renderHq = false;
	/**
	 * When a user's own image is exported, composition runs at previewScale / exportScale using
	 * integer division: 4 and 1 give 4, while 2 and 4 give 0 and fall back to the plain path.
	 */
	private int exportScale = 1;
	private int previewScale = 1;
	private String customMemeFilePath = null;
	/**
	 * Degrees applied with ImageHelper.rotateBitmap when the user's image is reloaded for export.
	 */
	private int exifRotation = 0;
	private CaptionPanelListener captionPanelListener;
	private Bitmap rotateMoveIcon = null;
	private Bitmap deleteIcon = null;
	/**
	 * Timing values for the debug overlay drawn by showDrawTime.
	 */
	@SuppressWarnings("unused")
	long lastDrawTime = 0;
	@SuppressWarnings("unused")
	long startDraw = 0;
	@SuppressWarnings("unused")
	long endDraw = 0;
	@SuppressWarnings("unused")
	long lastTouchTime = 0;
	@SuppressWarnings("unused")
	long startTouch = 0;
	@SuppressWarnings("unused")
	long endTouch = 0;
	int debugTextSize = 10;
	/**
	 * Gesture kinds stored in touchAction, where 0 means not decided yet; their ordering matters
	 * because a move only starts while touchAction is below TOUCH_ACTION_ROTATE_RESIZE.
	 */
	private static final int TOUCH_ACTION_MOVE = 1;
	private static final int TOUCH_ACTION_ROTATE_RESIZE = 2;
	private static final int TOUCH_ACTION_DELTE = 3;
	/**
	 * Previous touch in bitmap scale; rotate and resize compare the current touch against it, so
	 * it is updated at the end of every event.
	 */
	private Vector2D lastTouch = new Vector2D(0,0);
	/**
	 * Chosen on the first qualifying move of a gesture and kept until the finger lifts.
	 */
	private int touchAction = 0;
	/**
	 * Pixels taken off the wrap width of captions during the current draw.
	 */
	private int reduceTextWidthRel = reduceTextWidthAbs;
	private boolean isFbMsgVersion = false;
	/**
	 * Slots already handed out during resetTextPositionsToDefault, so two captions never receive
	 * the same default slot.
	 */
	private ArrayList<Integer> userResetPositions;
	private int linePaintWidth = 2;
	private Paint linePaint;
	/**
	 * Width that captions are laid out against: the composed width, or the picture width alone
	 * when memeData.dontAdjustForBorder is set. It is also the base for the width percentage set
	 * while resizing.
	 */
	private int canvasWidthToUse = 0;
	private float lineBreakRel = lineBreakAbs;
	/**
	 * Set by any drag, rotation or resize; saveNewState(false) on finger up records a state only
	 * when this flag is set.
	 */
	private boolean hasStateChanged = false;
	private boolean hasCaptionMoved = false;
	private boolean hasCaptionRotatedResized = false;
	/**
	 * When set, the second save after bordersHaveChanged(true) starts a fresh CaptionPanelHistory;
	 * clearCounter counts the save that happens before it.
	 */
	private boolean clearSaveState = false;
	/**
	 * One flag per lock toast (0 movement, 1 rotation, 2 resizing), so each toast is shown at most
	 * once per five seconds.
	 */
	private boolean[] hasLockStickerBeenDisplayed = new boolean[]{false,false,false};
	/**
	 * Asks onDraw to record a history state after the next composed frame, once sizes and
	 * relocated content are current.
	 */
	boolean saveStateAfterRedraw = false;
	private int clearCounter = 1;
	/**
	 * Degrees on either side of 0, 90, 180 and 270 within which rotation snaps.
	 */
	private static final float stickerSnapRangeDeg = 3;
	private boolean isTemplate;
	private CaptionPanelHistory captionPanelHistory;
	
	/**
	 * Loads colours, icons, fonts and paint settings, and starts with empty caption and sticker
	 * lists and a new history.
	 */
	public CaptionPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Layout-editor previews stop here, before any resources, fonts or lists are touched.
		if (isInEditMode())
        {
            return;
        }
		
		
		this.context = context;
		isFbMsgVersion = AppVersion.isFbMsgVersion(context);
		paint = new Paint();
		greenPaint = new Paint();
		greenPaint.setStyle(Paint.Style.FILL);
		greenPaint.setColor( Color.GREEN);
		debugTextSize = DpiHelper.dpToPx(context, 10);
		greenPaint.setTextSize(debugTextSize);
		initFonts();
		
		captionArray = new ArrayList<CaptionData>();
		stickerArray = new ArrayList<StickerData>();
		defaultCaptions = null;
		doRedraw = false;
		// Takes the shared MemeData instance; undo later replaces both this field and the shared
		// instance with a stored copy.
		memeData = MemeData.getMemeData(false);
		resetCaptions = false;
		rotateAngle = 0;
		drawDoneListenerCaptions = null;
		drawDoneListenerStickers = null;
		touchManager = new TouchManager(2);
		selectedStickerId = -1;
		transparentRedColor = context.getResources().getColor(R.color.transparentRed);
		transparentBlackColor = context.getResources().getColor(R.color.transparentBlackColor);
		transparentBlueRedColor = context.getResources().getColor(R.color.transparentBlue);
		actionBarColor = context.getResources().getColor(R.color.actionBarRdeca);
		screenSize = DpiHelper.getScreenSize(context);
		hasCaptionBeenMoved = false;
		borderSize = new BorderSize();
		relocateContent = false;
		customMeme = false;
		renderHq = false;
		clearSaveState = false;
		
		// The delete and rotate/move icons come in two colour variants, chosen by
		// AppVersion.isFbMsgVersion.
		if (isFbMsgVersion){
			rotateMoveIcon = BitmapFactory.decodeResource(getResources(), R.drawable.move_icon_blue);
			deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete_icon_blue);
		}
		else{
			rotateMoveIcon = BitmapFactory.decodeResource(getResources(), R.drawable.move_icon_red);
			deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete_icon_red);
		}
		
		
		isTemplate = false;
		
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(actionBarColor);
		linePaint.setStrokeWidth(DpiHelper.dpToPx(context, linePaintWidth));
		// Dash and gap share one length converted from dp, so selection outlines alternate equal
		// on and off segments.
		lineBreakRel = DpiHelper.dpToPxFloat(context, lineBreakAbs);
		linePaint.setPathEffect(new DashPathEffect(new float[]{lineBreakRel, lineBreakRel}, 0));
		canvasMarginRel = DpiHelper.dpToPx(context, canvasMarginAbs);
		
		captionPanelHistory = new CaptionPanelHistory();
	}
	
	private void initFonts() {
		fontsArray = FontHelper.getFontsArray(getContext());
	}

	/**
	 * Each pass builds a new composed bitmap, scales it into the picture rectangle, then draws the
	 * selection outline and handles on top in view coordinates.
	 */
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		startDraw = System.currentTimeMillis(); 
		canvas.drawColor(getContext().getResources().getColor(R.color.newBackground));
		calculateMinTouchHeight();
		
		// getBitmap also applies pending caption resets or relocations, so those happen during
		// drawing rather than at the moment they are requested.
		Bitmap memeBitMap = getBitmap(false, false);
		if (memeBitMap != null){
			Rect r = calcluateMemeRectangle(memeBitMap);
			canvas.drawBitmap(memeBitMap, null, r, paint);
			drawUI(canvas);
			// Recomputed here because razmerje has just been set by calcluateMemeRectangle and the
			// touch tolerances depend on it.
			calculateMinTouchHeight();
		}
		
		
		// A caption that re-centred itself needs one more pass at its final place; draw-done
		// listeners only hear about a frame that asked for no further pass.
		if (doRedraw == true){
			doRedraw = false;
			this.invalidate();
		}
		else{
			if (drawDoneListenerCaptions != null){
				drawDoneListenerCaptions.drawDone(0);
			}
			if (drawDoneListenerStickers != null){
				drawDoneListenerStickers.drawDone(0);
			}
		}
		
		// Runs after the frame, so a state queued by bordersHaveChanged captures the positions
		// this draw has just relocated or reset.
		checkSaveStateAfterRedraw();
		
		
		endDraw = System.currentTimeMillis();
	}
	
	/**
	 * Only the selected caption and the selected sticker get outlines and handles; these are drawn
	 * on the view canvas, not into the composed bitmap, so exports never contain them.
	 */
	private void drawUI(Canvas canvas) {
		// draw captions
		if (captionArray != null){
			for (int i = 0; i < captionArray.size(); i += 1){
				CaptionData capt = captionArray.get(i);
				if (capt != null){
					if (selectedCaptionIndex == i){
						drawSelectedCaptionUI(canvas, capt);
					}
				}
			}
		}
		
		// Matched by id because stickers are selected by id, not by list position.
		if (stickerArray != null){
			// draw stickers
	        for (int t = stickerArray.size()-1; t >= 0; t--) {
	        	StickerData sd = stickerArray.get(t);
	        	if (sd.id == selectedStickerId){
	        		drawSelectedStickerUI(canvas, sd);
	        	}
	        }		
		}
	}
	
	/**
	 * Draws the dashed outline through the four rotated corners, the rotate/resize icon on corner
	 * 2 and the delete icon on corner 0; checkIfInHandle tests the same two corners.
	 */
	private void drawSelectedStickerUI(Canvas canvas, StickerData sd){
		Vector2D[] coord = Vector2D.getRectangleEdges(sd.stickerPosition, sd.stickerWidth * sd.stickerScaleX, sd.stickerHeight * sd.stickerScaleY, 1f, sd.rotation);
		// Icon size is 0.56 of the touch size: at 2 px per dp, 35 dp is 70 px, which gives 39.2
		// px.
		float stickerSize = DpiHelper.dpToPxFloat(context, minTouchHeightDpi)*0.7f * 0.8f;
		Vector2D p0 = getViewCoordinate(coord[0]);
		Vector2D p1 = getViewCoordinate(coord[1]);
		Vector2D p2 = getViewCoordinate(coord[2]);
		Vector2D p3 = getViewCoordinate(coord[3]);
		CanvasHelper.drawPath(canvas, p0.getX(), p0.getY(), p1.getX(), p1.getY(), linePaint);
		CanvasHelper.drawPath(canvas, p1.getX(), p1.getY(), p2.getX(), p2.getY(), linePaint);
		CanvasHelper.drawPath(canvas, p2.getX(), p2.getY(), p3.getX(), p3.getY(), linePaint);
		CanvasHelper.drawPath(canvas, p3.getX(), p3.getY(), p0.getX(), p0.getY(), linePaint);
		// The icon may not be longer than the side from corner 1 to corner 2, so with a 30 px side
		// the 39.2 px icon shrinks to 30 px.
		float triagelSide = Vector2D.subtract(p2, p1).getLength();
		float stickerSize2 = 0;
		if (stickerSize > triagelSide){
			stickerSize2 = triagelSide;
		}
		else{
			stickerSize2 = stickerSize;
		}
		stickerSize2 = stickerSize2 / 2; //lenth of the side
		// The halving and doubling cancel out, so the icon's bitmap width is scaled to exactly the
		// chosen size.
		float iconScale = (stickerSize2*2)/rotateMoveIcon.getWidth();
		float angleDeg = Vector2D.getDegreesFromRadians(sd.rotation);
		// Order matters: centre the icon on the origin, turn it with the sticker, scale it, then
		// move its centre onto the corner.
		Matrix rotateMoveMatrix = new Matrix();
		rotateMoveMatrix.postTranslate(-rotateMoveIcon.getWidth()/2f, -rotateMoveIcon.getHeight()/2f);
		rotateMoveMatrix.postRotate(angleDeg);
		rotateMoveMatrix.postScale(iconScale, iconScale);
		rotateMoveMatrix.postTranslate( p2.getX(), p2.getY() );
		canvas.drawBitmap(rotateMoveIcon, rotateMoveMatrix, greenPaint);
		
		// The delete icon is centred using the rotate icon's dimensions and the same scale, then
		// placed on corner 0.
		Matrix deleteMatrix = new Matrix();
		deleteMatrix.postTranslate(-rotateMoveIcon.getWidth()/2f, -rotateMoveIcon.getHeight()/2f);
		deleteMatrix.postRotate(angleDeg);
		deleteMatrix.postScale(iconScale,iconScale);
		// move to trnaslated location
		deleteMatrix.postTranslate(p0.getX(), p0.getY());
		
		
		canvas.drawBitmap(deleteIcon, deleteMatrix, greenPaint);
	}
	
	/**
	 * Same outline and icons as for a sticker, but built from the caption's outer rectangle, which
	 * drawTextInRect or drawTextInRectForSave set during the last composition.
	 */
	private void drawSelectedCaptionUI(Canvas canvas, CaptionData capt ){
		CaptionData.CaptionOuterRect captRect = capt.captionOuterRect;
		Vector2D center = captRect.getCenter();
		float rectWidth = captRect.getWidth();
		float rectHeight = captRect.getHeight();
		Vector2D[] coord = Vector2D.getRectangleEdges(center, rectWidth, rectHeight, 1f, capt.rotation);
		
		Vector2D p0 = getViewCoordinate(coord[0]);
		Vector2D p1 = getViewCoordinate(coord[1]);
		Vector2D p2 = getViewCoordinate(coord[2]);
		Vector2D p3 = getViewCoordinate(coord[3]);
		CanvasHelper.drawPath(canvas, p0.getX(), p0.getY(), p1.getX(), p1.getY(), linePaint);
		CanvasHelper.drawPath(canvas, p1.getX(), p1.getY(), p2.getX(), p2.getY(), linePaint);
		CanvasHelper.drawPath(canvas, p2.getX(), p2.getY(), p3.getX(), p3.getY(), linePaint);
		CanvasHelper.drawPath(canvas, p3.getX(), p3.getY(), p0.getX(), p0.getY(), linePaint);
		// icon size, limited by the caption side length
		
		float size = DpiHelper.dpToPxFloat(context, minTouchHeightDpi)*0.7f * 0.8f;
		Vector2D vect1 = Vector2D.subtract(p2, p1);
		Vector2D vect2 = Vector2D.subtract(p2, p3);
		Vector2D vect1Norm = Vector2D.getNormalized(vect1);
		Vector2D vect2Norm = Vector2D.getNormalized(vect2);
		float vect1Length = vect1.getLength();
		float size2 = 0;
		if (size > vect1Length){ //does it fit?
			size2 = vect1Length;
		}
		else{
			size2 = size;
		}
		size2 = size2 / 2;
		Vector2D vect1OffSet = new Vector2D(-(vect1Norm.getX()* size2), -(vect1Norm.getY()* size2)); 
		Vector2D vect2OffSet = new Vector2D(-(vect2Norm.getX()* size2), -(vect2Norm.getY()* size2));
		Vector2D twoVectOffset = Vector2D.add(vect1OffSet, vect2OffSet);
		Vector2D resizeIconCoord = Vector2D.add(p2, twoVectOffset);
		
		float iconScale = (size2*2)/rotateMoveIcon.getWidth();
		float angleDeg = Vector2D.getDegreesFromRadians(capt.rotation);
		
		
		// Matrix built in the same order as for stickers, placing the icon's centre on corner 2.
		Matrix resizeMatrix = new Matrix();
		resizeMatrix.postTranslate(-rotateMoveIcon.getWidth()/2f, -rotateMoveIcon.getHeight()/2f);
		resizeMatrix.postRotate(angleDeg);
		resizeMatrix.postScale(iconScale, iconScale);
		resizeMatrix.postTranslate( p2.getX(), p2.getY() );
		canvas.drawBitmap(rotateMoveIcon, resizeMatrix, greenPaint);
		
		Matrix deleteMatrix = new Matrix();
		deleteMatrix.postTranslate(-rotateMoveIcon.getWidth()/2f, -rotateMoveIcon.getHeight()/2f);
		deleteMatrix.postRotate(angleDeg);
		deleteMatrix.postScale(iconScale,iconScale);
		// move to trnaslated location
		deleteMatrix.postTranslate(p0.getX(), p0.getY());
		
		
		canvas.drawBitmap(deleteIcon, deleteMatrix, greenPaint);
	}

	/**
	 * Debug overlay that prints the last draw and touch durations in green text near the top-left
	 * corner.
	 */
	private void showDrawTime(Canvas canvas) {
		lastDrawTime = endDraw - startDraw;
		String debugString = "Draw Time " + lastDrawTime;
		canvas.drawText(debugString, 20, debugTextSize + 20, greenPaint);
		debugString = "Touch Process Time " + lastTouchTime;
		canvas.drawText(debugString, 20, debugTextSize * 2 +20, greenPaint);
	}

	/**
	 * Example: at 2 px per dp, the 35 dp height is 70 view pixels, and with razmerje 1.5 it
	 * becomes 105 bitmap pixels.
	 */
	private void calculateMinTouchHeight() {
		minTouchHeightRelBitmap = (int) Math.round((double) DpiHelper.dpToPx(context, minTouchHeightDpi) * razmerje);
		minTouchHeightRel = DpiHelper.dpToPx(context, minTouchHeightDpi);
		multiTouchRangeDpiRelBitmap = (int) Math.round((double) DpiHelper.dpToPx(context, multiTouchRangeDpi) * razmerje);
	}

	/**
	 * Composes the output bitmap: a preview when forExport is false, an export when it is true,
	 * and, with forCrop, the bordered picture alone. It is synchronized with setBitmap and
	 * getBitmapDimensions, so the source cannot be swapped mid-composition. Returns null when no
	 * source is set or the export reload fails. It also updates the size fields and borderSize,
	 * consumes resetCaptions or relocateContent, and stores each caption's format and outer
	 * rectangle while drawing captions.
	 */
	private synchronized Bitmap getBitmap(boolean forExport, boolean forCrop) {
		boolean renderInHq = forExport && renderHq;
		boolean userOwnImage = customMeme && !isTemplate;
		int scale = 1;
		// Only exports of a user's own image take their scale from the two scale settings;
		// everything else starts at 1.
		if (userOwnImage && forExport){
			scale = previewScale / exportScale;
		}
		if (memeBitmap != null){
			Matrix matrix = new Matrix();
	        if(rotateAngle != 0){
	            matrix.postRotate(rotateAngle);
	        }
	        
	        // Built-in pictures and templates exported in high quality are composed at twice the
	        // preview size, with captions and stickers scaled through drawTextInRectForSave and
	        // drawStickers.
	        if ( (!userOwnImage || isTemplate) && renderInHq){
	            //needs to be scaled
	            int needsScale = 2;
	            
	            scale = needsScale;
	            float scaleF = scale;
	            matrix.postScale(scaleF, scaleF);
	        }
	        
	        Bitmap scratch = null;
	        // A user image exported at a larger scale is decoded again from its file instead of
	        // enlarging the preview bitmap; each intermediate bitmap is recycled as soon as a
	        // derived one exists.
	        if (userOwnImage && scale > 1){
	        	try {
	        		Bitmap loadedBitmap = IntentHelper.getBitmapFromPath(customMemeFilePath, exportScale);
	        		if (exifRotation != 0){
	        			Bitmap bitmapFlipped = ImageHelper.rotateBitmap(loadedBitmap, exifRotation);
	            		loadedBitmap.recycle();
	            		loadedBitmap = bitmapFlipped;
	        		}
	            	if (memeData.borderRoundCorners){
	            		Bitmap roundedBitmap = ImageHelper.getRoundedCornerBitmap(loadedBitmap, roundedCornerRadiusPercent);
	            		loadedBitmap.recycle();
	            		scratch = roundedBitmap;
	            	}
	            	else{
	            		scratch = loadedBitmap;
	            	}
				} catch (Exception e) {
					// Any failure while reloading yields no export bitmap at all.
					return null;
				}
	        	
	            // The reloaded image only gets the rotateAngle turn here, because its size already
	            // comes from the file.
	            scratch = Bitmap.createBitmap(scratch, 0, 0, scratch.getWidth(), scratch.getHeight(), matrix, true); // rotates and scales bitmap
	        }
	        else{
	        	// Otherwise memeBitmap goes through the same matrix, turned by rotateAngle and
	        	// possibly doubled.
	        	scratch = Bitmap.createBitmap(memeBitmap, 0, 0, memeBitmap.getWidth(), memeBitmap.getHeight(), matrix, true); // rotates and scales bitmap
	        }
	        
	        int scratchWidth = scratch.getWidth();
	        int scratchHeight = scratch.getHeight();
	        // Picture size without borders, at the scale of this composition.
	        bitmapWidth = scratchWidth;
	        bitmapHeight = scratchHeight;
	        
	        int top = 0;
	        int right = 0;
	        int bottom = 0;
	        int left = 0;
	        // Square mode pads the shorter side equally: 800x600 gives hDiff 200, so 100 px go
	        // above and below for 800x800. An odd difference loses a pixel, so 801x600 becomes
	        // 801x800.
	        if (memeData.borderSquare){
	        	int hDiff = scratchWidth - scratchHeight;
	        	if (hDiff > 0){
	        		top += hDiff/2;
	        		bottom += hDiff/2;
	        	}
	        	else if (hDiff < 0){
	        		hDiff *= -1;
	        		right += hDiff/2;
	        		left += hDiff/2;
	        	}
	        }
	        else{
	        	// Each border is a percentage of the picture side, taken from
	        	// MemeData.getBorderPercent; the int += truncates, so 12.5 percent of 601 adds 75.
	        	if (memeData.borderTop > 0){
	        		float topPercent = MemeData.getBorderPercent(memeData.borderTop);
	        		top += scratchHeight * (topPercent/100);
	        	}
	        	if (memeData.borderBottom > 0){
	        		float bottomPercent = MemeData.getBorderPercent(memeData.borderBottom);
	        		bottom += scratchHeight * (bottomPercent/100);
	        	}
	        	if (memeData.borderLeft > 0){
	        		float leftPercent = MemeData.getBorderPercent(memeData.borderLeft);
	        		left += scratchWidth * (leftPercent/100);
	        	}
	        	if (memeData.borderRight > 0){
	        		float rightPercent = MemeData.getBorderPercent(memeData.borderRight);
	        		right += scratchWidth * (rightPercent/100);
	        	}
	        	// After the percentage borders, the shorter total side is padded so the result is
	        	// square: 800x600 with a 60 px top border is 800x660, so 70 px are added above and
	        	// below for 800x800.
	        	if (memeData.borderSquareWithOtherBorders){
	        		int widthWithBorders = scratchWidth + left + right;
	        		int heightWithBorders = scratchHeight + top + bottom;
	        		int topCrop = 0;
	        		int bottomCrop = 0;
	        		int leftCrop = 0;
	        		int rightCrop = 0;
	        		if (widthWithBorders > heightWithBorders){
	        			topCrop = (widthWithBorders - heightWithBorders)/2;
	        			bottomCrop = topCrop;
	        		}
	        		else if (heightWithBorders > widthWithBorders){
	        			leftCrop = (heightWithBorders - widthWithBorders)/2;
	        			rightCrop = leftCrop;
	        		}
	        		top += topCrop;
	        		bottom += bottomCrop;
	        		left += leftCrop;
	        		right += rightCrop;
	        	}
	        	
	        }
	        
	        // The previous borders are kept so relocateCaptions and relocateStickers can shift
	        // content by the difference.
	        BorderSize origBorderSize = borderSize;
	        borderSize = new BorderSize();
	        borderSize.left = left;
	        borderSize.top = top;
	        borderSize.right = right;
	        borderSize.bottom = bottom;
	        

	        // The border colour fills the whole bitmap and the picture is drawn at the left/top
	        // offset, leaving the borders around it.
	        Bitmap memeBitMap = Bitmap.createBitmap(scratchWidth + left + right, scratchHeight + top + bottom, Bitmap.Config.ARGB_8888);
	        
	        Canvas canvas = new Canvas(memeBitMap);
	        canvas.drawColor(memeData.borderColor);
	        canvas.drawBitmap(scratch, left, top, null);
	        
	        memeHeightField = canvas.getHeight();
	        memeWidthField = canvas.getWidth();
	        
	        
	        bitmapSizeField = memeHeightField;
	        if (memeWidthField > bitmapSizeField){
	        	bitmapSizeField = memeWidthField;
	        }
	        
	        
	        // A reset takes priority over a relocation, and each flag is cleared as it is handled
	        // so it acts only once; both need the sizes computed above.
	        if (resetCaptions == true){
	        	resetCaptions = false;
	        	resetTextPositionsToDefault();
	        }
	        else if (relocateContent == true){
	        	relocateContent = false;
	        	relocateCaptions(origBorderSize);
	        	relocateStickers(origBorderSize);
	        }
	        
	        // Crop output includes the borders but stops before stickers and captions are drawn.
	        if (forCrop){
	        	memeBitMap.prepareToDraw();
	        	return memeBitMap;
	        }

	        // draw stickers        
	        drawStickers(canvas, scale);
	        
	        // Stickers are already drawn at this point, so captions land above them.
	        canvasWidthToUse = canvas.getWidth();
	        if (memeData.dontAdjustForBorder){
	        	canvasWidthToUse = canvasWidthToUse - left - right;
	        }
	        
	        calculateReduceTextWidthRel(canvasWidthToUse);
	        
	        // Drawing captions
	        if (captionArray != null){
	        	 // Sorting a copy lets captions draw in drawOrder while captionArray keeps its own
	        	 // order, which is the order selectedCaptionIndex refers to.
	        	 ArrayList<CaptionData> capArr = new ArrayList<CaptionData>(captionArray);
	             Collections.sort(capArr, CaptionData.drawOrderComparator);
	        	
				for (int i = 0; i < capArr.size(); i += 1){
					CaptionData capt = capArr.get(i);
					if (capt != null){
						
						// Scaled exports draw a copy that reuses the layout from the last preview,
						// and they leave out placeholders.
						if (scale > 1){
							if (!capt.isPlaceHolder()){
								drawTextInRectForSave(canvas, CaptionData.makeCopy(capt), scale);
							}
							
						}
						else{
							// The preview draws every caption, placeholders included, with the
							// selected one highlighted; an unscaled export skips placeholders and
							// highlights nothing.
							capt.calculateLeftAndRight(canvasWidthToUse);
							
							if (!forExport){
								drawTextInRect(canvas, capt, isCaptionSelected(capt));
							}
							else{
								if (!capt.isPlaceHolder()){
									drawTextInRect(canvas, capt, false);
								}
							}
						}
					}
				}
			}
	        
	        memeBitMap.prepareToDraw();
	        return memeBitMap;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Compares with equals against the entry at selectedCaptionIndex; an index of -1 or one past
	 * the end of the list gives false.
	 */
	private boolean isCaptionSelected(CaptionData capt) {
		boolean returnFalue = false;
		if (selectedCaptionIndex > -1){
			if ((captionArray != null)){
				if (captionArray.size() > selectedCaptionIndex ){
					
					if (captionArray.get(selectedCaptionIndex).equals(capt)){
						return true;
					}
				}
			}
		}
		return returnFalue;
	}

	/**
	 * Gives the caption one more than the highest drawOrder in the list, counting that highest
	 * value as at least 1: orders 0, 3 and 2 give 4, and all zeros give 2. The caption's own order
	 * is included, so selecting it again raises it further.
	 */
	private void sendCaptionToFront(CaptionData capt) {
		int minOrder = 1;
		if (captionArray != null){
			for (int i = 0; i < captionArray.size(); i+=1){
				CaptionData listItem = captionArray.get(i);
				if (listItem.drawOrder > minOrder){
					minOrder = listItem.drawOrder;
				}
			}
		}
		capt.drawOrder = minOrder + 1; 
	}
	
	/**
	 * Example: 800 px gives 800/1024 + 1 = 1, so 6 px; 2100 px gives 2 + 1 = 3, so 18 px.
	 */
	private void calculateReduceTextWidthRel(int canvasWidth2) {
		int relation = (canvasWidth2 / 1024) + 1;
		if (relation < 1){
			relation = 1;
		}
		reduceTextWidthRel = relation * reduceTextWidthAbs;	
	}

	/**
	 * Moves each caption by the change in the top and left borders so it stays over the same
	 * picture point: a left border growing from 20 to 50 shifts startX by 30.
	 */
	private void relocateCaptions( BorderSize origBorders) {
		int top = (borderSize.top - origBorders.top);
		int left = (borderSize.left - origBorders.left);
		for (int i = 0; i < captionArray.size(); i += 1){
			CaptionData capt = captionArray.get(i);
			capt.startX += left;
			capt.startY += top ;
		}
		
	}
	
	/**
	 * Same shift as relocateCaptions, applied to each sticker's centre.
	 */
	private void relocateStickers( BorderSize origBorders) {

		int top = (borderSize.top - origBorders.top);
		int left = (borderSize.left - origBorders.left);
	
		for (int i = 0; i < stickerArray.size(); i += 1){
			StickerData sd = stickerArray.get(i);
			float x = sd.stickerPosition.getX();
			float y = sd.stickerPosition.getY();
			float nx = x + left;
			float ny = y + top;
			sd.stickerPosition.set(nx, ny);

		}
		
	}

	/**
	 * Sorts the live stickerArray by StickerData.drawOrderComparator and draws from the end of the
	 * list back to the start. Each sticker is placed by a matrix that centres it on the origin,
	 * rotates, scales and moves it to stickerPosition; with a scale above 1, both the sticker
	 * scale and the position are multiplied by it.
	 */
	private void drawStickers(Canvas canvas, int scale){
        Collections.sort(stickerArray, StickerData.drawOrderComparator);
        for (int t = stickerArray.size()-1; t >= 0; t--) {
        	StickerData sd = stickerArray.get(t);
        	if (sd != null  && sd.getBitmapToDraw()!= null){
        		Matrix scratch = new Matrix();
        		scratch.reset();
        		if (scale > 1){
        			float scaleF = scale;
        			scratch.postTranslate(-sd.stickerWidth/2f, -sd.stickerHeight/2f);
            		scratch.postRotate( Vector2D.getDegreesFromRadians(sd.rotation));
            		scratch.postScale(sd.stickerScaleX * scaleF, sd.stickerScaleY * scaleF);	
            		scratch.postTranslate( sd.stickerPosition.getX() * scaleF, sd.stickerPosition.getY() * scaleF);
        		}
        		else{
            		scratch.postTranslate(-sd.stickerWidth/2f, -sd.stickerHeight/2f);
            		scratch.postRotate( Vector2D.getDegreesFromRadians(sd.rotation));
            		scratch.postScale(sd.stickerScaleX, sd.stickerScaleY);	
            		scratch.postTranslate( sd.stickerPosition.getX(), sd.stickerPosition.getY() );
        		}

        		// A sticker marked for deletion gets a translucent red layer the size of its whole
        		// bitmap, drawn with the same matrix, so the tint covers its full rectangle,
        		// including transparent areas.
        		if (sd.drawRedForDelete){
        			canvas.drawBitmap( sd.getBitmapToDraw(), scratch, paint);
            		Bitmap singleColorBitmap = Bitmap.createBitmap(sd.getBitmapToDraw().getWidth(), sd.getBitmapToDraw().getHeight(), sd.getBitmapToDraw().getConfig());
            		Canvas singleColorCanvas = new Canvas(singleColorBitmap);
            		singleColorCanvas.drawColor(transparentRedColor);
            		canvas.drawBitmap(singleColorBitmap, scratch, paint);
        		}
        		else if (selectedStickerId == sd.id){
        			paint.setAlpha(sd.getAplhaValue());
        			canvas.drawBitmap( sd.getBitmapToDraw(), scratch, paint);
        			paint.setAlpha(255);
            		Bitmap singleColorBitmap = Bitmap.createBitmap(sd.getBitmapToDraw().getWidth(), sd.getBitmapToDraw().getHeight(), sd.getBitmapToDraw().getConfig());
            		Canvas singleColorCanvas = new Canvas(singleColorBitmap);
            		singleColorCanvas.drawColor(transparentBlackColor);
            		canvas.drawBitmap(singleColorBitmap, scratch, paint);
        		}
        		else{
        			paint.setAlpha(sd.getAplhaValue());
        			canvas.drawBitmap( sd.getBitmapToDraw(), scratch, paint);
        			paint.setAlpha(255);
        		}
        	}
        }
	}
	
	/**
	 * Debug helper that marks the four corners with green circles, in bitmap coordinates.
	 */
	@SuppressWarnings("unused")
	private void drawStickerEdges(Canvas canvas, StickerData sd){
		Vector2D[] coord = Vector2D.getRectangleEdges(sd.stickerPosition, sd.stickerWidth * sd.stickerScaleX, sd.stickerHeight * sd.stickerScaleY, 1f, sd.rotation);
		for (int i = 0; i < 4; i++){
			canvas.drawCircle(coord[i].getX(), coord[i].getY(), 10f, greenPaint);
		}
	}
	
	/**
	 * Export with stickers and captions, possibly enlarged; the crop variant below stops after the
	 * borders.
	 */
	public Bitmap getBitmapForExport(){
		return getBitmap(true, false);
	}
	
	public Bitmap getBitmapForCrop(){
		return getBitmap(true, true);
	}

	/**
	 * Fits the composed bitmap into the view minus canvasMarginRel on every side, horizontally
	 * centred and top-aligned, and sets razmerje plus the offsets used for touch mapping.
	 */
	private Rect calcluateMemeRectangle(Bitmap memeBitmap2) {
		razmerje = 1f;
		int bitmapWidth = memeBitmap2.getWidth();
		int bitmapHeight = memeBitmap2.getHeight();
		
		
		int needThisLeft = canvasMarginRel;
        int needThisTop = canvasMarginRel;
        int needThisRight = 0;
        int needThisBottom = 0;
        int availableWidth = this.getWidth()-(canvasMarginRel*2);
        int availableHeight = this.getHeight() - (canvasMarginRel*2);
		
		// A bitmap that fits is enlarged to fill the space, with razmerje set to the larger of the
		// width and height ratios: with 1000x1600 available and a 500x400 bitmap, the ratios 0.5
		// and 0.25 give 0.5 and a 1000x800 rectangle.
		if ((bitmapWidth <= availableWidth) && (bitmapHeight <= availableHeight)){
			razmerje = bitmapWidth;
			razmerje = razmerje / availableWidth;
			float scratch = bitmapHeight;
			scratch = scratch / availableHeight;
			if (scratch > razmerje){
				razmerje = scratch;
			}
			// When DpiHelper.getScreenSize reported 3 or more, enlargement stops at 2x.
			if (screenSize >= 3){
				if (razmerje < 0.5f){
					razmerje = 0.5f;
				}
			}
			
			int finalWidth = (int) (bitmapWidth / razmerje);
			int leftTemp = ((availableWidth - finalWidth) / 2) + needThisLeft;
			int topTemp = needThisTop;
			int finalHeight = (int) (bitmapHeight / razmerje);
			int rightTemp = leftTemp + finalWidth;
			int bottomTemp = topTemp + finalHeight ;
			needThisLeft = leftTemp;
			needThisTop = topTemp;
			needThisRight = rightTemp;
			needThisBottom = bottomTemp;
		}
		else if (bitmapHeight  > availableHeight){
			razmerje = bitmapHeight;
			razmerje = razmerje / availableHeight;
			int finalWidth = (int) ((double) bitmapWidth / razmerje);
			int leftTemp = ((availableWidth - finalWidth)/2) + needThisLeft;
			int topTemp = needThisTop;
			int finalHeight = availableHeight;
			int rightTemp = leftTemp + finalWidth;
			
			int bottomTemp = topTemp + finalHeight;
			if (finalWidth > availableWidth){
				// too wide: fit to the available width instead
				razmerje = bitmapWidth;
				razmerje = razmerje / availableWidth;
				finalHeight = (int) ((double) bitmapHeight / razmerje);
				leftTemp = needThisLeft;
				rightTemp = leftTemp + availableWidth;
				
				topTemp = needThisTop;
				bottomTemp = topTemp + finalHeight;
			}
			
			
			needThisLeft = leftTemp;
			needThisTop = topTemp;
			needThisRight = rightTemp;
			needThisBottom = bottomTemp;
		}
		else{
			// Only too wide: fit the width and scale the height to match.
			razmerje = bitmapWidth;
			razmerje = razmerje / availableWidth;
			int finalWidth = availableWidth;
			int leftTemp = needThisLeft;
			int topTemp = needThisTop;
			int finalHeight = (int) ((double) bitmapHeight / razmerje);
			int rightTemp = leftTemp + finalWidth;
			int bottomTemp = topTemp + finalHeight;
			needThisLeft = leftTemp;
			needThisTop = topTemp;
			needThisRight = rightTemp;
			needThisBottom = bottomTemp;
		}
		
		
        // The view margin converted to bitmap pixels: a 20 px left margin with razmerje 1.5 gives
        // a horizontalOffset of 30.
        horizontalOffset = Math.round(needThisLeft*razmerje);
        verticalOffset = Math.round(needThisTop*razmerje);
		Rect memeRect = new Rect(needThisLeft, needThisTop, needThisRight, needThisBottom);
		return memeRect;
	}

	/**
	 * Draws a caption into a scaled export by reusing calculatedCaptionFormat from the last
	 * preview rather than wrapping the text again. Font size, left, right and startY are
	 * multiplied by the scale; because font size and width grow together, the preview's line
	 * breaks still fit.
	 */
	private void drawTextInRectForSave(Canvas canvas, CaptionData capt, int scale) {
	
		float scaleF = scale;
		// reuse the format calculated for the preview, scaled up
		CaptionFormat format = capt.calculatedCaptionFormat;
		// These writes change the caption passed in, which getBitmap supplies as a
		// CaptionData.makeCopy result.
		format.fontSize *= scaleF;
		capt.left *= scaleF;
		capt.startY *= scaleF;
		capt.right *= scaleF;
		
		String text = capt.text;
		if(capt.userUperCase){
        	text.toUpperCase();
        }
		int fontType = capt.fontType;
		int outlineStyle = capt.outlineSize;
	
		if(outlineStyle>=5){// style 5 and above draw no text outline
            outlineStyle = 0;
        }
		
		int color = capt.colorIn;
		int colorOut = capt.colorOut;
		float leftXPos = capt.left;
		float topYPos = capt.startY;
		float rightXPos =  capt.right;
		
   		// Typeface and size are set before setAlignment, which measures text with this paint.
   		paint.setTypeface(fontsArray[fontType]);
        paint.setTextSize(format.fontSize);
        
        // Bottom-to-top captions treat startY as the baseline of the last row and grow upward:
        // font 40, three rows and startY 500 give baselines 420, 460 and 500 and an outer
        // rectangle from 380 to 500.
        if (capt.bottomToTop){
     	   int numRows = format.rows.size();
     	   
     	   CaptionData.CaptionOuterRect captRect = capt.captionOuterRect;
     	   // The outer rectangle must be set before rotating, because the canvas turns about its
     	   // centre.
     	   captRect.setData(leftXPos, topYPos-(format.fontSize*numRows), rightXPos, topYPos);
     	   
     	   rotateCanvasForCaption(canvas, capt);
     	   
     	   //bottom to top
     	   float[] linesXStartArr = new float[numRows];
     	   float[] linesYStartArr = new float[numRows];
     	   for (int i = 0; i < numRows; i++){
     		  int rowsFromBottom = (format.rows.size()) - 1 - i;
     		 linesYStartArr[i] = topYPos - (format.fontSize *rowsFromBottom);
     		 linesXStartArr[i] = setAlignment(capt, format.rows.get(i), format.fontSize);
     	   }
     	   //draw rounded rect
     	   drawRoundRectForText(canvas, capt, format.fontSize);
     	   
     	   for (int i = 0; i < numRows; i++){
     		  drawText(canvas, format.rows.get(i), linesXStartArr[i], linesYStartArr[i], outlineStyle, color, colorOut, false);
     	   }
     	   
     	   drawRectOverlayForText(canvas, capt, false);
           capt.height = format.fontSize * numRows;
           restoreCanvasForCaption(canvas, capt);
        }
        else{
     	   int numRows = format.rows.size();
     	   CaptionData.CaptionOuterRect captRect = capt.captionOuterRect;
     	  // Top-down captions start at startY and grow downward: font 40, three rows and startY
     	  // 500 give baselines 540, 580 and 620 and a rectangle from 500 to 620.
     	  captRect.setData(leftXPos, topYPos, rightXPos, topYPos + (format.fontSize * numRows));
     	   
     	   
     	   rotateCanvasForCaption(canvas, capt);
     	   
     	   float[] linesXStartArr = new float[numRows];
    	   float[] linesYStartArr = new float[numRows];
     	   
     	   for (int i = 0; i < numRows; i++){
    		 linesYStartArr[i] = topYPos + (format.fontSize *(i+1)); //+1 because you don't START at the top, but at BOTTOM
    		 linesXStartArr[i] = setAlignment(capt, format.rows.get(i), format.fontSize);
    	   }
    	   
    	   //draw rounded rect
    	   drawRoundRectForText(canvas, capt, format.fontSize);
    	   
  		  for (int i = 0; i < numRows; i++){
  			drawText(canvas, format.rows.get(i), linesXStartArr[i], linesYStartArr[i], outlineStyle, color, colorOut, false);
  		   }
  		  
  		  drawRectOverlayForText(canvas, capt, false);
        
    	   capt.height = format.fontSize * numRows;
    	   restoreCanvasForCaption(canvas, capt);
        }
        
        
	}
	
	
	/**
	 * Lays out and draws a caption for the preview or an unscaled export, and stores its format
	 * and outer rectangle for touch tests, the selection UI and scaled exports. The drawing order
	 * is background box, then outline and text per row, then the selection overlay, and finally
	 * the canvas rotation is undone.
	 */
	private void drawTextInRect(Canvas canvas, CaptionData capt, boolean isSelected) {
		String text = capt.text;
		if(capt.userUperCase){
        	text = text.toUpperCase();
        }
		int fontType = capt.fontType;
		int fontSize = capt.fontSize;
		int maxLines = capt.maxLines;
		int outlineStyle = capt.outlineSize;
	
		if(outlineStyle>=5){// style 5 and above draw no text outline
            outlineStyle = 0;
        }
		
		int color = capt.colorIn;
		int colorOut = capt.colorOut;
		float leftXPos = capt.left;
		float topYPos = capt.startY;
		float rightXPos = capt.right;
		
		// The wrap width is the caption span minus reduceTextWidthRel: left 100, right 700 and a 6
		// px reduction leave 594.
		int xPos = (int) (rightXPos - leftXPos);
        
        int fontMargin = 0;
        float minFontSize = 0;
        xPos -= reduceTextWidthRel;
        
    	float widthRelation = 0;
    	
        // The base font size is a tenth of the width, either of the picture alone or with borders
        // depending on dontAdjustForBorder; 800 px gives 80.
        if (memeData.dontAdjustForBorder){
        	widthRelation = bitmapWidth / 10.0f;
        }
        else{
        	widthRelation = memeWidthField / 10.0f;
        }
        
   		minFontSize = fontMargin+widthRelation;
   		
   		paint.setTypeface(fontsArray[fontType]);
        CaptionFormat format = null;
        // fontSize values 0 to 8 pick offsets from -12 to 12, which CaptionFormat applies to the
        // base size before formatToFit limits the rows to maxLines.
        if (fontSize == 0) format = new CaptionFormat(text,minFontSize, -12, xPos, paint);
        else if (fontSize == 1) format = new CaptionFormat(text,minFontSize, -10, xPos, paint);
        else if (fontSize == 2) format = new CaptionFormat(text,minFontSize, -8, xPos, paint);
        else if (fontSize == 3) format = new CaptionFormat(text,minFontSize, -4, xPos, paint);
        else if (fontSize == 4) format = new CaptionFormat(text,minFontSize, 0, xPos, paint);
        else if (fontSize == 5) format = new CaptionFormat(text,minFontSize, 4, xPos, paint);
        else if (fontSize == 6) format = new CaptionFormat(text,minFontSize, 8, xPos, paint);
        else if (fontSize == 7) format = new CaptionFormat(text, minFontSize, 10, xPos, paint);
        else if (fontSize == 8) format = new CaptionFormat(text, minFontSize, 12, xPos, paint);
        format.formatToFit(maxLines);
        paint.setTextSize(format.fontSize);
        
    	// Kept for drawTextInRectForSave, which reuses this layout at export scale.
    	capt.calculatedCaptionFormat = format;
    	
        if (capt.bottomToTop){
     	   int numRows = format.rows.size();
     	   
     	   CaptionData.CaptionOuterRect captRect = capt.captionOuterRect;
     	   captRect.setData(leftXPos, topYPos-(format.fontSize*numRows), rightXPos, topYPos);
     	   
     	   rotateCanvasForCaption(canvas, capt);
     	   
     	   //bottom to top
     	   float[] linesXStartArr = new float[numRows];
     	   float[] linesYStartArr = new float[numRows];
     	   for (int i = 0; i < numRows; i++){
     		  int rowsFromBottom = (format.rows.size()) - 1 - i;
     		 linesYStartArr[i] = topYPos - (format.fontSize *rowsFromBottom);
     		 linesXStartArr[i] = setAlignment(capt, format.rows.get(i), format.fontSize);
     	   }
     	   //draw rounded rect
     	   drawRoundRectForText(canvas, capt, format.fontSize);
     	   
     	   for (int i = 0; i < numRows; i++){
     		  drawText(canvas, format.rows.get(i), linesXStartArr[i], linesYStartArr[i], outlineStyle, color, colorOut, isSelected );
     	   }
     	   drawRectOverlayForText(canvas, capt, isSelected);
           capt.height = format.fontSize * numRows;
           restoreCanvasForCaption(canvas, capt);
        }
        else{
     	   int numRows = format.rows.size();
     	   CaptionData.CaptionOuterRect captRect = capt.captionOuterRect;
     	  captRect.setData(leftXPos, topYPos, rightXPos, topYPos + (format.fontSize * numRows));
     	   
     	   
     	   rotateCanvasForCaption(canvas, capt);
     	   
     	   float[] linesXStartArr = new float[numRows];
    	   float[] linesYStartArr = new float[numRows];
     	   
     	   for (int i = 0; i < numRows; i++){
    		 linesYStartArr[i] = topYPos + (format.fontSize *(i+1)); //+1 because you don't START at the top, but at BOTTOM
    		 linesXStartArr[i] = setAlignment(capt, format.rows.get(i), format.fontSize);
    	   }
    	   
    	   //draw rounded rect
    	   drawRoundRectForText(canvas, capt, format.fontSize);
    	   
  		  for (int i = 0; i < numRows; i++){
  			drawText(canvas, format.rows.get(i), linesXStartArr[i], linesYStartArr[i], outlineStyle, color, colorOut, isSelected );
  		   }
  		  
  		  drawRectOverlayForText(canvas, capt, isSelected);
        
    	   capt.height = format.fontSize * numRows;
    	   restoreCanvasForCaption(canvas, capt);
        }
        
      
        
        // Centring happens once: the measured height moves startY by half, up for top-down
        // captions and down for bottom-to-top ones, so the caption's middle lands where startY
        // was. A 120 px top-down caption at 400 moves to 340; the flag is then cleared and another
        // pass is requested.
        if ((capt.isYCentered)){
        	float halfHeight = capt.height / 2;
        	capt.isYCentered = false;
        	if (capt.bottomToTop){
		        capt.startY += halfHeight;
        	}
        	else{
        		capt.startY -= halfHeight;
        	}
        	
        	doRedraw = true;
        }
        
	}
	
	/**
	 * Rotation is stored in radians, and the canvas turns about the outer rectangle's centre. The
	 * canvas is only saved for a nonzero rotation, which is why restoreCanvasForCaption checks the
	 * same condition.
	 */
	private void rotateCanvasForCaption(Canvas canvas, CaptionData capt) {
		if (capt.rotation != 0){
			canvas.save();
			Vector2D center = capt.captionOuterRect.getCenter();
			canvas.rotate( Vector2D.getDegreesFromRadians(capt.rotation), center.getX(), center.getY());
		}
		
	}

	private void restoreCanvasForCaption(Canvas canvas, CaptionData capt) {
		if (capt.rotation != 0){
			canvas.restore();
		}
		
	}

	/**
	 * Outline style 5 draws a filled rounded box in the outline colour behind the text, instead of
	 * an outline. With font 40, the radius is 8, the margin is 4, and the bottom reaches 14 below
	 * the rectangle.
	 */
	private void drawRoundRectForText(Canvas canvas, CaptionData capt,
			float fontSize) {
		float fontSizeRel = fontSize;
		if (capt.outlineSize == 5){
			float radiusRel = fontSizeRel * 0.2f;
			float marginRel = fontSizeRel * 0.1f;
			CaptionData.CaptionOuterRect captRect = capt.captionOuterRect;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(capt.colorOut);
			canvas.drawRoundRect(new RectF(captRect.leftR - marginRel, captRect.topR - marginRel, captRect.rightR + marginRel, captRect.bottomR + marginRel *3.5f),
					 radiusRel, radiusRel, paint);
			paint.setAlpha(255);
		}
	}
	
	/**
	 * Selected captions get a translucent black layer over their outer rectangle.
	 */
	private void drawRectOverlayForText(Canvas canvas, CaptionData capt,
			boolean isSelected) {
	
			CaptionData.CaptionOuterRect captRect = capt.captionOuterRect;
			if (isSelected){
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(transparentBlackColor);
				canvas.drawRect(captRect.leftR, captRect.topR, captRect.rightR, captRect.bottomR, paint);
				paint.setAlpha(255);
			}
		
	}
	
	/**
	 * Draws alternating segments of lineBreakRel length, with the last one clipped to endY: with a
	 * length of 10 from 0 to 45, it draws 0 to 10, 20 to 30 and 40 to 45.
	 */
	private void drawBrokenLineVert(Canvas canvas, float x, float startY, float endY){
		float currentY = startY;
		int i = 0;
		while (currentY < endY){
			float currentYEnd = currentY + (lineBreakRel);
			if (currentYEnd > endY){
				currentYEnd = endY;
			}
			if (i%2 == 0){
				canvas.drawLine(x, currentY, x, currentYEnd, linePaint);
			}
			currentY = currentYEnd;
			i++;
		}
		
	}
	
	/**
	 * Horizontal counterpart of drawBrokenLineVert.
	 */
	private void drawBrokenLineHori(Canvas canvas, float startX, float endX, float y){
		float currentX = startX;
		int i = 0;
		while (currentX < endX){
			float currentXEnd = currentX + (lineBreakRel);
			if (currentXEnd > endX){
				currentXEnd = endX;
			}
			if (i%2 == 0){
				canvas.drawLine(currentX, y, currentXEnd, y, linePaint);
			}
			
			currentX = currentXEnd;
			i++;
		}
		
	}
	

	/**
	 * Alignment 0 is left, 1 is centre and 2 is right; any other value returns x 0. The fontSize
	 * parameter only decides the edge margins.
	 */
	int setAlignment(CaptionData capt, String text, float fontSize){
		int xPos = 0;
		if (capt.alignment == 0){
			xPos = getAlignLeft(capt, text, fontSize);
		}
		else if (capt.alignment == 1){
			xPos = getAlignCenter(capt, text, fontSize);
		}
		else if (capt.alignment == 2){
			xPos = getAlignRight(capt, text, fontSize);
		}
		
		return xPos;
	}
	
    /**
     * Centres the measured row between left and right: a 200 px row between 100 and 700 starts at
     * 100 + (600 - 200) / 2 = 300.
     */
    int getAlignCenter(CaptionData capt, String text, float fontWidth) {
        int x = 0;
        
        float textWidth = (int) paint.measureText(text);
        
        //objects width
        float objWidth = (capt.right - capt.left);
        // Free space is half
        float freeSpace = (objWidth - textWidth) / 2;
        
        //calculate left X
        x = (int) (capt.left + freeSpace);
        
        
        return x;
    }

    /**
     * Starts at left plus a one or two pixel margin, so a thin outline stays inside the span.
     */
    int getAlignLeft(CaptionData capt,String text, float fontWidth){
        int x = 0;
        //Add a margiin for the outline
        int margin = 0;
        if(fontWidth<15)margin = 1;
        else
        margin = 2;
        x = (int) (capt.left + margin);
        return x;

    }

    /**
     * Right edge minus row width minus margin: between 100 and 700, a 200 px row at font 40 starts
     * at 100 + 400 - 2 = 498.
     */
    int getAlignRight(CaptionData capt, String text, float fontWidth){
        int x=0;
        //Margin to remove the effect of the dist on the edge due to outline
        int margin = 0;
        if(fontWidth<15)margin = 1;
        else
        margin = 2;
        
        float textWidth = (int) paint.measureText(text);
        
        float objWidth = (capt.right - capt.left);
        float freeSpace = (objWidth - textWidth);
        
        //calculate left X
        x = (int) (capt.left + freeSpace - margin);
   
        return x;
    }

    /**
     * Fakes an outline by stamping the text in colorOut at eight offsets per loop, growing the
     * offset by one pixel each loop, then draws the text itself in color on top. Focused text
     * skips the outline and is drawn at alpha 157.
     */
    private void drawText(Canvas canvas, String text, float startX, float startY, int outlineStyle, int color, int colorOut, boolean isFocused ) {
    	float outlineRadius = 1;
    	if (paint.getTextSize() < 15){
    		outlineRadius = 1f;
    	}
    	else{
    		outlineRadius = 2f;
    	}
    	paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(colorOut);
        
        // Outline loops grow with resolution in whole multiples of 500: style 2 on a 1200 px
        // bitmap gives 2 x 2 = 4 loops, reaching offsets of 2 to 5 px.
        int loops = (outlineStyle);
        int sizer = bitmapSizeField;
        if (sizer > 500){
        	loops *= (sizer/500); //depending on the resolution increase the outline distance
        }
        
        
        boolean doDraw = true;
        if (isFocused){
        	doDraw = false;
        }
        else if (loops == 0){
        	doDraw = false;
        }
        
        if (doDraw){
	        // Each loop draws the eight neighbours at the current offset, first the four diagonals
	        // and then the four straight directions.
	        for (int i = 0; i < loops; i++) {            
	            canvas.drawText(text, startX - outlineRadius, startY - outlineRadius, paint); //top left
	            canvas.drawText(text, startX - outlineRadius, startY + outlineRadius, paint); //bottom left
	            canvas.drawText(text, startX + outlineRadius, startY - outlineRadius, paint); //top right
	            canvas.drawText(text, startX + outlineRadius, startY + outlineRadius, paint); //bottom right
	            
	            canvas.drawText(text, startX, startY - outlineRadius, paint); //top 
	            canvas.drawText(text, startX, startY + outlineRadius, paint); //bottom
	            canvas.drawText(text, startX - outlineRadius, startY, paint); //left
	            canvas.drawText(text, startX + outlineRadius, startY, paint); //right
	            
	            outlineRadius +=1;
	        }
        }
        
        //Set the regular text color
        paint.setColor(color);
        
        // Only focused text is dimmed, and the alpha returns to 255 right after drawing.
        if (isFocused == true){
        	paint.setAlpha(157);
        }

        
        canvas.drawText(text, startX, startY, paint);
        paint.setAlpha(255);
    }

    /**
     * Touches are first converted to bitmap scale. Down picks a caption, or a sticker when no
     * caption is hit; move drags, rotates or resizes the selection; up deletes through the delete
     * handle, confirms the selection and may record an undo state. The event is always consumed.
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	startTouch = System.currentTimeMillis();
    	mLastX = event.getX(0)*razmerje;
		mLastY = event.getY(0)*razmerje;
		rawLastX = event.getX(0);
		rawLastY = event.getY(0);
		
		switch (event.getAction()) {
			// Captions are tested first; stickers are only looked at when no caption ends up
			// selected.
			case MotionEvent.ACTION_DOWN:
				checkIfInTextOneOfRect(0); // check and Select text in touch
				if (selectedCaptionIndex < 0){
					checkIfInOneOfSticker02(0); //check and select if Sticker in touch
				}
				break;
				
			// Lifting on the delete corner removes the selection, and the caption's manipulation
			// centre is set to null for the next gesture.
			case MotionEvent.ACTION_UP:
				if (selectedStickerId > -1){ // There is a sticker selected:
					
					if (checkIfInHandle(getStickerById(selectedStickerId), 1)){
						removeSticker(selectedStickerId);
					}
				}
				
				if (selectedCaptionIndex > -1){ // There is a caption selected:
					CaptionData scratch = getCaptionData(selectedCaptionIndex);
					scratch.captionOuterRect.setCenterForManipulation(null);
					if (checkIfInHandle(scratch, 1)){
						removeCaption(selectedCaptionIndex);
						captionPanelListener.captionSelected(selectedCaptionIndex, false);
						invalidate();
					}
				}
				
				// Selection is confirmed on lift: captions only when no sticker is selected, and
				// stickers only when no caption is.
				if (selectedStickerId < 0){
					checkIfInTextOneOfRect(1);
				}
				
				if (selectedCaptionIndex < 0){
					checkIfInOneOfSticker02(1);
				}
				
				// Ends the gesture; saveNewState(false) records history only when something
				// actually changed.
				touchAction = 0;
				saveNewState(false);
				break;
			// touchAction is fixed on the first move that qualifies. A start on the rotate corner
			// switches to rotate/resize, unless both locks are set, in which case only the lock
			// toasts appear. A start on the delete corner sets TOUCH_ACTION_DELTE, which blocks
			// moving, and anything else becomes a move.
			case MotionEvent.ACTION_MOVE:
				if (selectedStickerId < 0){
					if (selectedCaptionIndex > -1){
						CaptionData capt = getCaptionData(selectedCaptionIndex);
						
						if (touchAction == TOUCH_ACTION_MOVE){
							moveTextRect();
						}
						else if (touchAction == TOUCH_ACTION_ROTATE_RESIZE){
							rotateResizeTextRect(capt);
						}
						else{
							// Special Lock instructions
							if ((capt.lockRotation == true) && (capt.lockWidth == true )){
					            
								// With both locks on, touching the rotate corner only shows the
								// toasts, and the gesture then becomes an ordinary move.
								if (checkIfInHandle( capt, 0)){
									showLockedToast(1);
									showLockedToast(2);
								}
					            
							}
							else{
								if (checkIfInHandle( capt, 0)){
									touchAction = TOUCH_ACTION_ROTATE_RESIZE;
									
									rotateResizeTextRect(capt);
								}
							}
			            		
			            	if (checkIfInHandle( capt, 1)){
			            		touchAction = TOUCH_ACTION_DELTE;
							}
		            		
			            	// Delete and rotate/resize are both at or above
			            	// TOUCH_ACTION_ROTATE_RESIZE, so only an undecided gesture turns into
			            	// a move here.
			            	if (touchAction < TOUCH_ACTION_ROTATE_RESIZE){
			            		touchAction = TOUCH_ACTION_MOVE;
			            		moveTextRect();
			            	}
	
						}
					}	
				}
				else if (selectedStickerId > -1){ // There is a sticker selected:
					// Sticker gestures follow the same decision rules as captions, with lockSize
					// in place of lockWidth.
					StickerData sd = getStickerById(selectedStickerId);
					if (touchAction == TOUCH_ACTION_MOVE){
						moveSticker();
					}
					else if (touchAction == TOUCH_ACTION_ROTATE_RESIZE){
						rotateResizeSticker(sd);
					}
					else{
						// Special Lock instructions
						if ((sd.lockRotation == true) && (sd.lockSize == true )){
				            
							if (checkIfInHandle( sd, 0)){
								showLockedToast(1);
								showLockedToast(2);
							}
				            
						}
						else{
							if (checkIfInHandle( sd, 0)){
								touchAction = TOUCH_ACTION_ROTATE_RESIZE;
								
								rotateResizeSticker(sd);
							}
						}
		            		
		            	if (checkIfInHandle( sd, 1)){
		            		touchAction = TOUCH_ACTION_DELTE;
						}
	            		
		            	if (touchAction < TOUCH_ACTION_ROTATE_RESIZE){						
	            			touchAction = TOUCH_ACTION_MOVE;
							moveSticker();
		            	}

					}
				}
				
				break;
		}
		
		// Stored after handling, so the next move measures rotation and scale against this point.
		lastTouch = new Vector2D(mLastX, mLastY);
		endTouch = System.currentTimeMillis();
		lastTouchTime = endTouch - startTouch;
		return true;
	}
	
	
	/**
	 * Rotates and scales a sticker about its centre using the previous and current touch, both
	 * shifted into bitmap coordinates.
	 */
	private void rotateResizeSticker(StickerData sd){
		Vector2D mPos= new Vector2D(mLastX - horizontalOffset, mLastY - verticalOffset);
		Vector2D mLastT = new Vector2D(lastTouch.getX() - horizontalOffset, lastTouch.getY() - verticalOffset);
        Vector2D center = sd.stickerPosition;
        Vector2D vA = Vector2D.subtract(mPos, center);
        Vector2D vB = Vector2D.subtract(mLastT, center);
        
        boolean rotSnap = sd.snapRotation;

        if(!sd.lockRotation){
        	
        	// rotationRaw follows the finger without snapping, so a snapped sticker leaves the
        	// snap as soon as the raw angle moves out of the snap range; rotation is the value
        	// that gets drawn.
        	float provisionalRotation = sd.rotationRaw - Vector2D.getSignedAngleBetween(vA, vB);
            SnapableAngle snapAngle = isSnapableAngle(provisionalRotation);
            if (snapAngle.isSnapable == true && rotSnap){
            	sd.rotation = snapAngle.angleToSnap;
            	sd.rotationRaw = provisionalRotation;
            }
            else{
            	 sd.rotation = provisionalRotation;
            	 sd.rotationRaw = provisionalRotation;
            }
                   
           hasStateChanged = true;
        }
        else{
        	showLockedToast(1);
        }

		// Scale changes by the ratio of the finger's distances from the centre: moving from 100 to
		// 110 px away multiplies both scales by 1.1. A previous distance of zero is skipped, to
		// avoid dividing by it.
		if( !sd.lockSize){
        	float a = vA.getLength();
        	float b = vB.getLength();
        	if(b != 0){
            	sd.stickerScaleX *= (a / b); sd.stickerScaleY *= (a / b);
                hasStateChanged = true;
        	}
            
        }
        else{
        	showLockedToast(2);
        }
		invalidate();
	}
	
	
	
	/**
	 * Rounds to whole degrees, wraps into 0 to 359, and snaps within 3 degrees of a right angle:
	 * 88.6 rounds to 89 and snaps to 90, -2 wraps to 358 and snaps to 0, and 94 does not snap.
	 */
	private SnapableAngle isSnapableAngle(float provisionalRotation) {
		SnapableAngle result = new SnapableAngle();
		int provRotDeg = Math.round(Vector2D.getDegreesFromRadians(provisionalRotation)); //rounded provisional rotation
		// Java's remainder keeps the sign, so negative angles need 360 added.
		provRotDeg = provRotDeg % 360;
		if(provRotDeg < 0){
            provRotDeg +=360;
        }
        if(provRotDeg<=stickerSnapRangeDeg){
        	result.isSnapable = true;
        	result.angleToSnap = Vector2D.getRadiansFromDegrees(0);
        }
        else if(provRotDeg>=(90-stickerSnapRangeDeg) && provRotDeg<=(90+stickerSnapRangeDeg)){
        	result.isSnapable = true;
        	result.angleToSnap = Vector2D.getRadiansFromDegrees(90);
        }
        else if(provRotDeg>=(180-stickerSnapRangeDeg) && provRotDeg<=(180+stickerSnapRangeDeg)){
        	result.isSnapable = true;
        	result.angleToSnap = Vector2D.getRadiansFromDegrees(180);
        }
        else if(provRotDeg>=(270-stickerSnapRangeDeg) && provRotDeg<=(270+stickerSnapRangeDeg)){
        	result.isSnapable = true;
        	result.angleToSnap = Vector2D.getRadiansFromDegrees(270);
        }
        else if(provRotDeg>=(360-stickerSnapRangeDeg) && provRotDeg<=(360+stickerSnapRangeDeg)){
        	result.isSnapable = true;
        	result.angleToSnap = Vector2D.getRadiansFromDegrees(0);
        }
        return result;
	}

	
	/**
	 * The sticker centre becomes its start position plus the finger's travel since the handle
	 * anchor: anchor 300, finger 340 and start 200 give 240. Each axis can be locked separately.
	 */
	private void moveSticker(){
		StickerData sd = getStickerById(selectedStickerId);
		try{
			float dX = mLastX - sd.handleX;
			float dY = mLastY - sd.handleY;
			float x = sd.stickerPosition.getX();
			float y = sd.stickerPosition.getY();
			if (!sd.lockX){
				x = handleStartX + dX;
				// With centerSnap on, an x within CaptionPanelHelper.centerSnapDistance of half of
				// memeWidthField snaps to it.
				if (sd.centerSnap && Math.abs(x - memeWidthField / 2f) <= CaptionPanelHelper.centerSnapDistance){
					x = memeWidthField / 2f;
				}
			}
			if (!sd.lockY){
				y = handleStartY + dY; 
			}
			sd.stickerPosition.set(x, y);
			
			if ((sd.lockX == true) && (sd.lockY == true )){
	            showLockedToast(0);
			}
			
			hasStateChanged = true;
			invalidate();

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// handleType 0: rotate/resize handle, otherwise: delete handle
	private boolean checkIfInHandle(CaptionData capt, int handleType){
		// Hit test in view pixels: the touch must lie within half the touch size of the matching
		// corner, which is 2 or 0. At 2 px per dp, that distance is 35 px.
		boolean isInHandle = false;
		float fuzifyFactor = 0.5f;
		float maxDiameter = minTouchHeightRel * fuzifyFactor;
		float handleX = 0f;
		float handleY = 0f;
		CaptionData.CaptionOuterRect captRect = capt.captionOuterRect;
		Vector2D center = captRect.getCenter();
		float rectWidth = captRect.getWidth();
		float rectHeight = captRect.getHeight();
		
		// Uses the real outer rectangle, not the padded one from checkIfInTextRect01.
		Vector2D[] coord = Vector2D.getRectangleEdges(center, rectWidth, rectHeight, 1f, capt.rotation);
		if (handleType == 0){ //rotate icon
			Vector2D touchPoint = getViewCoordinate(coord[2]);
			handleX = touchPoint.getX();
			handleY = touchPoint.getY();
		}
		else{ //delete icon
			Vector2D touchPoint = getViewCoordinate(coord[0]);
			handleX = touchPoint.getX();
			handleY = touchPoint.getY();
		}

		float dist = distanceBetween(rawLastX, rawLastY, handleX, handleY );
		if (dist <= maxDiameter){
			isInHandle = true;
		}
		
		return isInHandle;
	}
	
	
	// handleType 0: rotate/resize handle, otherwise: delete handle
private boolean checkIfInHandle(StickerData sd, int handleType){
		
		// Same test as for captions, with corners taken from the sticker's scaled size.
		boolean isInHandle = false;
		float fuzifyFactor = 0.5f;
		float maxDiameter = minTouchHeightRel * fuzifyFactor;
		Vector2D[] coord = Vector2D.getRectangleEdges(sd.stickerPosition, sd.stickerWidth * sd.stickerScaleX, sd.stickerHeight * sd.stickerScaleY, 1f, sd.rotation);
		float handleX = 0f;
		float handleY = 0f;
		if (handleType == 0){ //rotate/resize icon
			Vector2D touchPoint = getViewCoordinate(coord[2]);
			handleX = touchPoint.getX();
			handleY = touchPoint.getY();
		}
		else{ //delete icon
			Vector2D touchPoint = getViewCoordinate(coord[0]);
			handleX = touchPoint.getX();
			handleY = touchPoint.getY();
		}
		
		float dist = distanceBetween(rawLastX, rawLastY, handleX, handleY );
		if (dist <= maxDiameter){
			isInHandle = true;
		}
		
		return isInHandle;
	}

private float distanceBetween(float x1, float y1, float x2, float y2) {
		
		float xDif = x2 - x1;
		float yDif = y2 - y1;
    	float distance = (float) Math.sqrt( (xDif  * xDif) + (yDif * yDif) ); 
    	return distance;
	}

	/**
	 * Two-pointer path through touchManager. One finger moves the selected sticker by the
	 * pointer's travel; two fingers scale it by the change in their distance and turn it by the
	 * change in the angle between them. Snapping and locks are not applied here, and any
	 * exception, such as having no selected sticker, is caught and printed.
	 */
	public void onTouchStickers(TouchManager.StickerMotionEvent event) {
		StickerData sd = getStickerById(selectedStickerId);
		try {
			touchManager.update(event);
			if (touchManager.getPressCount() == 1){
				Vector2D mD = touchManager.moveDelta(0);
				sd.stickerPosition.add(mD);
			}
			else if (touchManager.getPressCount() == 2){
				Vector2D vA = touchManager.getVector(0, 1);
	            Vector2D vB = touchManager.getPreviousVector(0, 1);
	            float lA = vA.getLength();
	            float lB = vB.getLength();
	            if(lB != 0){
	            	sd.stickerScaleX *= (lA / lB); sd.stickerScaleY *= (lA / lB);
	            }
	            // Rotation is changed directly here, without touching rotationRaw.
	            sd.rotation -= Vector2D.getSignedAngleBetween(vA, vB);
			}			
			invalidate();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
    
    /**
     * Rotates a caption about its manipulation centre and sets its width from the finger's
     * distance to that centre.
     */
    private void rotateResizeTextRect(CaptionData capt){
    	Vector2D mPos= new Vector2D(mLastX - horizontalOffset, mLastY - verticalOffset);
		Vector2D mLastT = new Vector2D(lastTouch.getX() - horizontalOffset, lastTouch.getY() - verticalOffset);
       
            // The centre comes from getCenterForManipulation; finger up sets it to null through
            // setCenterForManipulation.
            Vector2D center = capt.captionOuterRect.getCenterForManipulation();
            Vector2D vectorA = Vector2D.subtract(mPos, center);
            Vector2D vectorB = Vector2D.subtract(mLastT, center);
            
              
            if (!capt.lockRotation){
            	float provisionalDeg = capt.rotationRaw - Vector2D.getSignedAngleBetween(vectorA, vectorB);
                 SnapableAngle snapAngle = isSnapableAngle(provisionalDeg);
            
                 // Snapping applies only when rotationSnapp is set; rotationRaw always keeps the
                 // unsnapped angle so the snap can be left.
                 if ( (snapAngle.isSnapable == true) ){
                	 if (capt.rotationSnapp){
                		 capt.rotation = snapAngle.angleToSnap;
                		 
                	 }
                	 else{
                		 capt.rotation = provisionalDeg;
                	 }
                	capt.rotationRaw = provisionalDeg;
                     
                 }
                 else{
                	 capt.rotation = provisionalDeg;
                	 capt.rotationRaw = provisionalDeg;
                 }
                 
                 hasStateChanged = true;
                 hasCaptionRotatedResized = true;
            }
            else{
            	showLockedToast(1);
            }
          
            
            if (!capt.lockWidth){
            	float pen = vectorA.getLength();
                // Width is a percentage of canvasWidthToUse equal to twice the centre distance,
                // clamped to 15..150: 300 px on an 800 px canvas gives 75.
                int width = Math.round(pen * 2f / canvasWidthToUse * 100f);
                if (width > 150){
                	width = 150;
                }

                if(width<15){
                	width = 15;
                }
                capt.width = width;
                hasStateChanged = true;
                hasCaptionRotatedResized = true;
            }
            else{
            	showLockedToast(2);
            }
		
		invalidate();
    }
    
    /**
     * Shows a centred toast for lock type 0 (movement), 1 (rotation) or 2 (resizing). A background
     * thread clears the flag after five seconds, so repeated attempts during a drag do not stack
     * toasts.
     */
    private void showLockedToast(int typeOfLock){
        
        // Returns at once when the same toast type was shown within the last five seconds.
        if (!hasLockStickerBeenDisplayed[typeOfLock]){
            hasLockStickerBeenDisplayed[typeOfLock] = true;
            
            String lockString = "";
            if (typeOfLock == 0){
                lockString = getContext().getString(R.string.movementLocked);
            }
            else if (typeOfLock == 1){
            	lockString = getContext().getString(R.string.rotationLocked);
            }
            else if (typeOfLock == 2){
            	lockString = getContext().getString(R.string.resizingLocked);
            }
            final Toast lockToast = Toast.makeText(getContext(), lockString, Toast.LENGTH_SHORT);
            lockToast.setGravity(Gravity.CENTER, 0, 0);
            lockToast.show();
            
            //Thread delayed reset
            final int lockTypef = typeOfLock;
            Thread th = new Thread(new Runnable() {
                public void run() {
                try {
                Thread.sleep(5000);
                hasLockStickerBeenDisplayed[lockTypef] = false;
                } catch(Exception e){
                    e.printStackTrace();
                }
                }
            });
            th.start();
        }
    }
    
	/**
	 * Sticker hit test and selection. With action 0 (finger down), it only refreshes the drag
	 * anchor or drops a selection whose body and handles were missed. With action 1 (finger up),
	 * it selects, keeping an existing selection over a newly hit sticker.
	 */
	private void checkIfInOneOfSticker02(int action) {
		
		// The touch, moved from the view margin into composed-bitmap pixels.
		float correctLastX = mLastX - horizontalOffset;
		float correctLastY = mLastY - verticalOffset;
		Vector2D tPoint = new Vector2D(correctLastX, correctLastY);
		
		long foundId = -1;
		
		
		// Stickers are scanned in list order and the first body hit wins; a rotate-corner hit is
		// remembered, but scanning continues, so a later body hit overrides it.
		for (int i = 0; i < stickerArray.size(); i+=1){
			StickerData sd = stickerArray.get(i);

        	if (sd != null  && sd.getBitmapToDraw()!= null){
        		Vector2D coord[] = Vector2D.getRectangleEdges(sd.stickerPosition, sd.stickerWidth * sd.stickerScaleX, sd.stickerHeight * sd.stickerScaleY, 1f, sd.rotation);
        		//coords start with top left and are in clock wise order
        		int trianglePoint1 = 0;
        		int trianglePoint2 = 1;
        		int trianglePoint3 = 2;
        		
        		int trianglePoint4 = 0;
        		int trianglePoint5 = 2;
        		int trianglePoint6 = 3;
        		
				// The rectangle is split along the corner 0 to 2 diagonal into two triangles, and
				// the other diagonal, from corner 1 to 3, is also accepted within
				// minTouchHeightRelBitmap.
				if (isPointOnLine (coord[trianglePoint2], coord[trianglePoint6], tPoint)){
					foundId = sd.id;
					break;
				}
        		else if (isInsideTriangle02(coord[trianglePoint1], coord[trianglePoint2], coord[trianglePoint3], tPoint)){
        			foundId = sd.id;
        			break;
        		}
        		else if (isInsideTriangle02(coord[trianglePoint4], coord[trianglePoint5], coord[trianglePoint6], tPoint)){
        			foundId = sd.id;
        			break;
        		}
        		else if (checkIfInHandle(sd, 0)){
        			// do not break, the other stickers are checked as well
        			foundId = sd.id;
        		}

        	}			
		}
		
		// On lift, an existing selection is re-selected, which re-anchors it and sends it to the
		// front, before a newly found sticker is considered.
		if (action == 1){ //ACTION_UP
			if (selectedStickerId > -1){ //was in Sticker
				setSelectedStickerId(selectedStickerId); //give it focus
				captionPanelListener.stickerSelected(selectedStickerId);
				invalidate();
			}
			else if (foundId > -1){ //was in Sticker
				setSelectedStickerId(foundId); //give it focus
				captionPanelListener.stickerSelected(foundId);
				invalidate();
			}

		}
		else{
			if (selectedStickerId > -1){
				if (selectedStickerId == foundId){
					StickerData sd = getStickerById(selectedStickerId);
					sd.handleX = mLastX;
					sd.handleY = mLastY;
				}
				else{
					// A touch outside the selected sticker keeps it selected only when it lands on
					// one of its handles.
					StickerData sd = getStickerById(selectedStickerId);
					boolean inDeleteHandle = checkIfInHandle(sd, 1);
					boolean inRotateHandle = checkIfInHandle(sd, 0);
					if (!(inDeleteHandle || inRotateHandle)){
						selectedStickerId = -1;
						captionPanelListener.stickerSelected(selectedStickerId);
						invalidate();
					}
				}
			}
		}
	}
    
    
    /**
     * True when the point lies within the box spanned by the two ends and its vertical distance
     * from the line through them is at most minTouchHeightRelBitmap. Example: with ends (0,0) and
     * (100,50) and the point (40,30), the line gives y 20 there, so the distance is 10.
     */
    private boolean isPointOnLine (Vector2D p1, Vector2D p2, Vector2D testPoint){
    	boolean xFits = isFloatBeetween(p1.getX(), p2.getX(), testPoint.getX());
    	boolean yFits = isFloatBeetween(p1.getY(), p2.getY(), testPoint.getY() );
    	
    	if ((xFits) && (yFits)){
    		float m = (p1.getY()- p2.getY())/(p1.getX()- p2.getX());
    		float b = p1.getY() - (p1.getX() * m);
    		
    		float yRight = (m * testPoint.getX()) + b;
    		if (  Math.abs(testPoint.getY() - yRight) <= minTouchHeightRelBitmap  ){
    			return true; //point on line
    		}
    	}
    	
    	
    	return false;
    }
    
    /**
     * Checks that the point's projection falls within the edge from p1 to p2 and within the edge
     * from p1 to p3.
     */
    private boolean isInsideTriangle01(Vector2D p1, Vector2D p2, Vector2D p3, Vector2D testPoint){
    	float testPointX = testPoint.getX();
    	float testPointY = testPoint.getY();
    	float p1X = p1.getX();
    	float p1Y = p1.getY();
    	float p2X = p2.getX();
    	float p2Y = p2.getY();
    	float p3X = p3.getX();
    	float p3Y = p3.getY();
    	
    	float edge12X = p2X - p1X;
    	float edge12Y = p2Y - p1Y;
    	float edge13X = p3X - p1X;
    	float edge13Y = p3Y - p1Y;
    	float fromP1X = testPointX - p1X;
    	float fromP1Y = testPointY - p1Y;
    	
    	if (fromP1X * edge12X + fromP1Y * edge12Y < 0) return false;
    	if ((testPointX - p2X) * edge12X + (testPointY - p2Y) * edge12Y > 0) return false;
    	if (fromP1X * edge13X + fromP1Y * edge13Y < 0) return false;
    	return !((testPointX - p3X) * edge13X + (testPointY - p3Y) * edge13Y > 0);
    }
    
    /**
     * Cross product of p1 - p3 and p2 - p3; its sign tells which side of the line through p2 and
     * p3 that p1 lies on.
     */
    private float sign (Vector2D p1, Vector2D p2, Vector2D p3)
    {
        return (p1.getX() - p3.getX()) * (p2.getY() - p3.getY()) - (p2.getX() - p3.getX()) * (p1.getY() - p3.getY());
    }

    /**
     * The point is inside when it is on the same side of all three edges, so either winding works;
     * a zero on an edge counts with the non-negative side.
     */
    private boolean isInsideTriangle02 (Vector2D v1, Vector2D v2, Vector2D v3, Vector2D pt)
    {
        boolean b1, b2, b3;

        b1 = sign(pt, v1, v2) < 0.0f;
        b2 = sign(pt, v2, v3) < 0.0f;
        b3 = sign(pt, v3, v1) < 0.0f;

        return ((b1 == b2) && (b2 == b3));
    }
	
	/**
	 * Caption counterpart of checkIfInOneOfSticker02: the first caption in list order whose padded
	 * body or rotate corner is hit becomes the candidate. Action 1 selects on lift; action 0
	 * refreshes the drag anchor or deselects a caption whose body and handles were missed. Errors
	 * are caught and printed.
	 */
	private void checkIfInTextOneOfRect(int action) {
		int rect = -1;
		try{
			for (int i = 0; i < captionArray.size(); i+=1){
				
				CaptionData capt = captionArray.get(i);
				if (capt != null){
					boolean checkRecs = checkIfInTextRect01(i);
					boolean checkRotle = checkIfInHandle(capt, 0);
					if (checkRecs || checkRotle){
						rect = i;
						break;
					}
				}
			}
			
			if (action == 1){ //ACTION_UP
				if (selectedCaptionIndex > -1){ //was in text
					setSelectedCaptionIndex(selectedCaptionIndex);
					invalidate();
				}
				else if (rect > -1){ //was in text
					setSelectedCaptionIndex(rect); //give it focus
					invalidate();
				}
			}
			else{
				if (selectedCaptionIndex > -1){
					if (selectedCaptionIndex == rect){
						
						CaptionData capt = captionArray.get(selectedCaptionIndex);
						capt.handleX = mLastX;
						capt.handleY = mLastY;
					}
					else{
						CaptionData capt = captionArray.get(selectedCaptionIndex);
						boolean inDeleteHandle = checkIfInHandle(capt, 1);
						boolean inRotateHandle = checkIfInHandle(capt, 0);
						if ( !(inDeleteHandle || inRotateHandle) ){
							selectedCaptionIndex = -1;
							captionPanelListener.captionSelected(selectedCaptionIndex, false);
							invalidate();
						}
					}
				}
			}
		}
		 catch (Exception e) {
		e.printStackTrace();
		}

	}

	/**
	 * Same two-triangle and diagonal test as for stickers, applied to the caption's outer
	 * rectangle.
	 */
	private boolean checkIfInTextRect01(int j) {
		boolean inTextRect01 = false;
		float correctLastX = mLastX - horizontalOffset;
		float correctLastY = mLastY - verticalOffset;
		Vector2D tPoint = new Vector2D(correctLastX, correctLastY);
		try{
			CaptionData capt = captionArray.get(j);
			if (capt != null){
				Vector2D center = capt.captionOuterRect.getCenter();
				float rectWidth = capt.captionOuterRect.getWidth();
				float rectHeight = capt.captionOuterRect.getHeight();
				// Thin captions get a taller hit box around the same centre: a caption 20 px high
				// is tested as minTouchHeightRelBitmap high, for example 105.
				if (rectHeight < minTouchHeightRelBitmap){
					rectHeight = minTouchHeightRelBitmap;
				}
				//coords start with top left and are in clock wise order
				Vector2D coord[] = Vector2D.getRectangleEdges(center, rectWidth, rectHeight, 1f, capt.rotation);
				
				int trianglePoint1 = 0;
        		int trianglePoint2 = 1;
        		int trianglePoint3 = 2;
        		
        		int trianglePoint4 = 0;
        		int trianglePoint5 = 2;
        		int trianglePoint6 = 3;
        		
				if (isPointOnLine ( coord[trianglePoint2], coord[trianglePoint6], tPoint)){
	        			inTextRect01 = true;
				}
	        	else if( isInsideTriangle02(coord[trianglePoint1], coord[trianglePoint2], coord[trianglePoint3], tPoint)){
	        			inTextRect01 = true;
	        	}
	        	else if ( isInsideTriangle02(coord[trianglePoint4], coord[trianglePoint5], coord[trianglePoint6], tPoint)){
	        			inTextRect01 = true;
	        	}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return inTextRect01;
	}

	/**
	 * Inclusive range check that accepts the bounds in either order.
	 */
	private boolean isFloatBeetween(float bound1, float bound2, float point) {
		if (bound1 > bound2){
			if (bound1 >= point){
				if (point >= bound2){
					return true;
				}
			}
		}
		else{
			if (point >= bound1){
				if (bound2 >= point){
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Moves the selected caption by the finger's travel since its handle anchor, on each unlocked
	 * axis.
	 */
	private void moveTextRect() {
		hasCaptionBeenMoved = true;
		try{
			
			CaptionData capt = captionArray.get(selectedCaptionIndex);
			// A bottom-to-top caption is first switched with drawFromTop, and the drag's start y
			// is read again from startY so the travel applies to the updated anchor.
			if (capt.bottomToTop == true){
				capt.drawFromTop();
				handleStartY = capt.startY;
			}
			float dX = mLastX - capt.handleX;
			float dY = mLastY - capt.handleY;
			if (!capt.lockX){
				capt.startX = handleStartX + dX;
				// With centerSnap on, a caption this close to the picture's centre line snaps to it.
				if (capt.centerSnap && Math.abs(capt.startX - memeWidthField / 2f) <= CaptionPanelHelper.centerSnapDistance){
					capt.startX = memeWidthField / 2f;
				}
			}
			if (!capt.lockY){
				capt.startY = handleStartY + dY; 
			}
			if ((capt.lockX == true) && (capt.lockY == true )){
	            showLockedToast(0);
			}
			hasStateChanged = true;
			hasCaptionMoved = true;
			invalidate();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Swaps the source picture and recycles the previous one; the synchronized lock keeps
	 * getBitmap from composing with a bitmap while it is being recycled.
	 */
	public synchronized void setBitmap(Bitmap bitmap, boolean isCustomMeme, boolean isTemplate) {
		Bitmap origField = this.memeBitmap;
		
		this.customMeme = isCustomMeme;
		this.isTemplate = isTemplate;
		this.memeBitmap = bitmap;
		
		if (origField != null){
			try{
				origField.recycle();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * Size of the unrotated source picture, or null when none is set.
	 */
	public synchronized Vector2D getBitmapDimensions(){
		if (memeBitmap != null){
			Vector2D dimension = new Vector2D(memeBitmap.getWidth(), memeBitmap.getHeight());
			return dimension;
		}
		else{
			return null;
		}
	}
	
	/**
	 * Adds a caption at a default slot and returns its list index. The slot is
	 * customCaptionPosition or the first free originalIndex; a matching default caption supplies
	 * position, width, font size and rotation, and otherwise the position is computed from the
	 * picture height. Non-placeholders become selected and are anchored at their start.
	 */
	public int addCaption(CaptionData captionData, boolean isPlaceholder, Integer customCaptionPosition){
		int captionIndex = captionArray.size();
		int captionPosition;
		if (customCaptionPosition != null){
			captionPosition = customCaptionPosition;
		}
		else{
			captionPosition = getCaptionPosition();
		}
		
    	boolean defCaptFound = false;
		if (defaultCaptions != null){
			if (captionPosition < defaultCaptions.size()){
				CaptionData defaultCapt = defaultCaptions.get(captionPosition);
				if (defaultCapt != null){
					defCaptFound = true;
					captionData.startX = defaultCapt.startX;
					captionData.startY = defaultCapt.startY;
					captionData.width = defaultCapt.width;
					captionData.fontSize = defaultCapt.fontSize;
					captionData.rotation = defaultCapt.rotation;
					// Default captions are stored relative to the picture alone, so the borders
					// are added when content is not adjusted for them.
					if (memeData.dontAdjustForBorder){
						captionData.startX = defaultCapt.startX + borderSize.left;
						captionData.startY = defaultCapt.startY + borderSize.top;
					}
				}
			}
		}
		if (defCaptFound == false){
            //Meme Height
            int innerMemeHeight = memeHeightField;
            if (memeData.dontAdjustForBorder){
            	innerMemeHeight = bitmapHeight;
            }
            
            // Paddings scale with height / 400 but never go below their minimum: height 800 gives
            // top 8 and bottom 28, while height 200 would give 2 and 7, which are raised to 4 and
            // 14.
            float memeheightRealtive = innerMemeHeight / 400f;
            
            
            float minTop = paddingTop * memeheightRealtive;
            if (minTop < paddingTop){
            	minTop = paddingTop;
            }
            
            
            float minBottom = paddingBottom * memeheightRealtive;
            if (minBottom < paddingBottom){
            	minBottom = paddingBottom;
            }
            
            
            float scratch = 0;
          
            // Java matches cases regardless of their order, so default covers slot 2 and anything
            // above 4. For height 800: slot 0 sits at 8, slot 1 at 772 growing upward, slot 2 at
            // 400, slot 3 at 208, and slot 4 at 572 growing upward. Slots 2 to 4 are centred on
            // their y during the first draw.
            switch (captionPosition) {
            case 0:   scratch = minTop ;
                	captionData.bottomToTop = false;
                	captionData.isYCentered = false;
                break;
            case 1:   scratch = innerMemeHeight - minBottom ;
                	captionData.bottomToTop = true;
                	captionData.isYCentered = false;
	                break;
            default:   scratch = innerMemeHeight / 2 ;
            		captionData.bottomToTop = false;
            		captionData.isYCentered = true;
            		break;
            case 3:  scratch = innerMemeHeight / 4 + minTop;
            		captionData.bottomToTop = false;
            		captionData.isYCentered = true;
            	break;
            case 4:  scratch =  innerMemeHeight - (innerMemeHeight / 4) - minBottom;
            		captionData.bottomToTop = true;
            		captionData.isYCentered = true;
                break;
            } 
            // New captions start at half the width.
            captionData.startX = memeWidthField / 2f;
            captionData.startY = scratch;
            if (memeData.dontAdjustForBorder){
            	captionData.startY += borderSize.top;
            	captionData.startX = bitmapWidth / 2f;
            	captionData.startX += borderSize.left;
            }
		}
		

		// The slot doubles as the initial draw order.
		captionData.originalIndex = captionPosition;
		captionData.drawOrder = captionPosition;
		captionArray.add(captionData);
		// No selection listener is called here, and a placeholder leaves nothing selected.
		if (isPlaceholder){
			selectedCaptionIndex = -1;
		}
		else{
			selectedCaptionIndex = captionIndex;
			handleStartX = captionData.startX;
			handleStartY = captionData.startY;
			captionData.handleX = captionData.startX;
			captionData.handleY = captionData.startY;
		}
		

		return captionIndex;
	}
	
	/**
	 * Returns the lowest slot from 0 to 19 not used as any caption's originalIndex: with 0, 1 and
	 * 3 taken, it returns 2. With all twenty taken, it returns 0.
	 */
	public int getCaptionPosition(){
		int captionPos = 0;
		boolean posUsed = false;
		for (int j = 0; j < 20; j++){
			int i = 0;
			posUsed = false;
			while((posUsed == false) && (i < captionArray.size())){
				CaptionData capt = captionArray.get(i);
				if (capt.originalIndex == j){
					posUsed = true;
				}
				
				i += 1;
			}
			
			if (posUsed == false){
				captionPos = j;
				return captionPos;
			}
		}
		return captionPos;
	}
	
	/**
	 * Removes by list index, clears the selection and records a history state.
	 */
	public void removeCaption(int indexToDelete){
		captionArray.remove(indexToDelete);
		selectedCaptionIndex = -1;
		saveNewState(true);
	}
	
	/**
	 * Replaces the list without recording history or notifying the listener.
	 */
	public void clearCaptions(){
		this.captionArray = new ArrayList<CaptionData>();
		selectedCaptionIndex = -1;
	}

	/**
	 * Keeps the given list itself. A rotated multi-panel meme gets all captions reset on the next
	 * draw; otherwise, when content ignores borders, captions are shifted by the current borders
	 * right away.
	 */
	public void setCaptions(ArrayList<CaptionData> captions) {
		this.captionArray = captions;
		
		selectedCaptionIndex = -1;
		boolean rotatedMeme = memeData.isMultiPanelMeme && rotateAngle != 0;
		if (rotatedMeme){
			resetCaptions = true;
		}
		else if (memeData.dontAdjustForBorder){
			relocateExampleCaptionsForBorders();
		}
	}
	
	private void relocateExampleCaptionsForBorders() {
		for (int i = 0; i < captionArray.size(); i++){
			CaptionData capt = captionArray.get(i);
			capt.startX += borderSize.left;
			capt.startY += borderSize.top;
		}
	}

	public void setDefaultCaptions(ArrayList<CaptionData> defaultCaptions) {
		this.defaultCaptions = defaultCaptions;
	}
	
	/**
	 * Moves each caption to the default for its originalIndex, or for its list index when
	 * originalIndex is negative. A slot already given out is replaced by the lowest free one, so
	 * indexes 0, 0, 1 become 0, 1, 2. Position, direction, centring and rotation are reset, while
	 * width and font size stay.
	 */
	public void resetTextPositionsToDefault(){
		selectedCaptionIndex = -1;
		userResetPositions = new ArrayList<Integer>();
		for (int i = 0; i < captionArray.size(); i++){
			CaptionData capt = captionArray.get(i);
			int originalPosition;
			if (capt.originalIndex >= 0){
				originalPosition = capt.originalIndex;
			}
			else {
				originalPosition = i;
			}
			
			if (userResetPositions.contains(originalPosition)){
				originalPosition = getNextFreeResetPosition();
			}
			userResetPositions.add(originalPosition);
			CaptionData def = getDefaultCaptionForPosition(originalPosition);
			
			capt.startX = def.startX;
			capt.isYCentered = def.isYCentered;
			capt.startY = def.startY;
			capt.bottomToTop = def.bottomToTop;
			capt.rotation = def.rotation;
			capt.rotationRaw = def.rotation;
		}
	}

	/**
	 * Lowest slot below 30 not yet used in this reset, or 30 when all of them are used.
	 */
	private int getNextFreeResetPosition() {
		int sizeofUserResetPositions = 30;
		for (int i = 0; i < sizeofUserResetPositions; i++){
			if (!userResetPositions.contains(i)){
				return i;
			}
		}
		
		return sizeofUserResetPositions;
	}

	/**
	 * Returns the stored default for the slot as it is, or builds one from the picture height when
	 * none exists or a multi-panel meme is rotated; the built placement matches addCaption's.
	 */
	private CaptionData getDefaultCaptionForPosition(int position) {
		CaptionData capt = null;
    	boolean defCaptFound = false;
		if (defaultCaptions != null){
			if (position < defaultCaptions.size()){
				CaptionData defaultCapt = defaultCaptions.get(position);
				if (defaultCapt != null){
					defCaptFound = true;
					// The list entry itself is returned; the only caller in this class reads from
					// it without changing it.
					capt = defaultCapt;
				}
			}
		}
		
		boolean rotatedMeme = memeData.isMultiPanelMeme && rotateAngle != 0;
		if ((defCaptFound == false)||(rotatedMeme)){
			capt = new CaptionData();
			
            //Meme Height
            int innerMemeHeight = memeHeightField;
            if (memeData.dontAdjustForBorder){
            	innerMemeHeight = bitmapHeight;
            }
            
            float memeheightRealtive = innerMemeHeight / 400f;
            
            
            float minTop = paddingTop * memeheightRealtive;
            if (minTop < paddingTop){
            	minTop = paddingTop;
            }
            
            
            float minBottom = paddingBottom * memeheightRealtive;
            if (minBottom < paddingBottom){
            	minBottom = paddingBottom;
            }

            float scratch = 0;
          
            switch (position) {
            case 0:   scratch = minTop ;
                	capt.bottomToTop = false;
                	capt.isYCentered = false;
                break;
            case 1:   scratch = innerMemeHeight - minBottom ;
                	capt.bottomToTop = true;
                	capt.isYCentered = false;
	                break;
            default:   scratch = innerMemeHeight / 2 ;
            		capt.bottomToTop = false;
            		capt.isYCentered = true;
            		break;
            case 3:  scratch = innerMemeHeight / 4 + minTop;
            		capt.bottomToTop = false;
            		capt.isYCentered = true;
            	break;
            case 4:  scratch =  innerMemeHeight - (innerMemeHeight / 4) - minBottom;
            		capt.bottomToTop = true;
            		capt.isYCentered = true;
                break;
            } 
            capt.startX = memeWidthField / 2f;
            capt.startY = scratch;
            
            if (memeData.dontAdjustForBorder){
            	capt.startY += borderSize.top;
            	capt.startX = bitmapWidth / 2f;
            	capt.startX += borderSize.left;
            }
		}
		
		return capt;
	}

	/**
	 * Returns null for an index out of range, after printing the exception.
	 */
	public CaptionData getCaptionData(int index){
		CaptionData result = null;
		try {
			result = captionArray.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * The live list, not a copy; undo replaces it with the list stored in history.
	 */
	public ArrayList<CaptionData> getCaptionArray(){
		return captionArray;
	}	
	
	public int getSelectedCaptionIndex(){
		return selectedCaptionIndex;
	}
	
	/**
	 * Selecting re-anchors the drag at the latest touch, raises the caption's draw order and tells
	 * the listener, which must be set beforehand. Deselecting instead removes the first caption
	 * whose text is empty.
	 */
	public void setSelectedCaptionIndex(int index){
		this.selectedCaptionIndex = index;
		if (selectedCaptionIndex > -1){
			CaptionData capt = captionArray.get(selectedCaptionIndex);
			capt.handleX = mLastX;
			capt.handleY = mLastY;
			handleStartX = capt.startX;
			handleStartY = capt.startY;
			sendCaptionToFront(capt);
			captionPanelListener.captionSelected(selectedCaptionIndex, capt.isPlaceHolder());
		}
		else{
			chekdAndRemoveEmptyCaption();
		}
	}
	
	private void chekdAndRemoveEmptyCaption(){
		int removeCaptionIndex = -1;
		for (int i = 0; i < captionArray.size(); i++){
			CaptionData scratch = captionArray.get(i);
			
			// Text that reduces to nothing or to one space after TextHelper.removeDoubleSpaces
			// counts as empty; only the first such caption is removed per call.
			String test = TextHelper.removeDoubleSpaces(scratch.text);
			boolean isEmpty = test.equals("") || test.equals(" ");
			if (isEmpty){
				removeCaptionIndex = i;
				break;
			}
		}
		
		if (removeCaptionIndex >= 0){
			this.removeCaption(removeCaptionIndex);
		}
	}

	/**
	 * Must be set before any touch handling, selection or history save, because those call the
	 * listener without a null check.
	 */
	public void setCaptionPanelListener(CaptionPanelListener captionPanelListener){
		this.captionPanelListener = captionPanelListener;
	}

	/**
	 * Turns the source picture a further 90 degrees, wrapping 270 back to 0. With autoBorder, it
	 * predicts a top border from the turned size and resets the other borders; either way, content
	 * is reset or relocated on the next draw.
	 */
	public void rotateImage(boolean autoBorder) {
		rotateAngle += 90;
		if (rotateAngle >= 360){
			rotateAngle = rotateAngle % 360;
		}
		
		if (autoBorder){
			Vector2D size = this.getBitmapDimensions();
			// At 90 or 270 degrees, width and height swap for the border prediction.
			if (rotateAngle % 180 != 0){
				Vector2D sizeNew = new Vector2D(size.getY(), size.getX());
				size = sizeNew;
			}
			
			float topBorderPercent = MemeData.predictModernMemeTopBorderPercent(3, size.getX(), size.getY());
			int suggestedTopBorder = MemeData.getClosestBorderIndex(topBorderPercent);
			// Bottom, left and right are each set to border index 2, which
			// MemeData.getBorderPercent turns into a percentage.
			memeData.borderBottom = 2;
			memeData.borderLeft = 2;
			memeData.borderRight = 2;
			memeData.borderTop = suggestedTopBorder;
		}
		
		bordersHaveChanged(false);
		invalidate();
	}


	/**
	 * Content that ignores borders is shifted by the border change on the next draw; otherwise
	 * captions go back to their defaults. A history state is queued for after that draw,
	 * optionally starting a fresh history.
	 */
	public void bordersHaveChanged(boolean clearSaveState) {
		if (memeData.dontAdjustForBorder){
			relocateContent = true;
		}
		else{
			resetCaptions = true;
		}
		
		
		saveStateAfterRedraw = true;
		this.clearSaveState = clearSaveState;
	}



	public void setDrawDoneListenerCaptions(
			DrawDoneListenerCaptions drawDoneListenerCaptions) {
		this.drawDoneListenerCaptions = drawDoneListenerCaptions;
	}
	
	public void setDrawDoneListenerSticker(
			DrawDoneListenerSticker sticker) {
		this.drawDoneListenerStickers = sticker;
	}


	/**
	 * Places the sticker centred. The initial scale is min(halfWidth / width, halfHeight /
	 * height). Example: on 800x600, a 200x100 sticker gets min(2, 3) = 2.
	 */
	public long addSticker(Bitmap bitmap){
		// Ids come from the current time in milliseconds.
		StickerData sd = new StickerData();
		sd.setStickerBitmap(bitmap);
		long id = System.currentTimeMillis();
		sd.id = id;
		sd.stickerHeight = sd.getBitmapToDraw().getHeight();
		sd.stickerWidth = sd.getBitmapToDraw().getWidth();
		sd.stickerRatio = sd.stickerWidth / sd.stickerHeight;
		// With dontAdjustForBorder, the picture's own size is used for both the centre and the
		// fit.
		float sWidthField = memeWidthField;
		float sHeightField = memeHeightField;
		if (memeData.dontAdjustForBorder){
			sWidthField = bitmapWidth;
			sHeightField = bitmapHeight;
		}
		
		float y = sHeightField / 2;
		float x = sWidthField/ 2;
		
		
		sd.setScale(1);
		float widthRatio = x / sd.stickerWidth;
		float heightRatio = y / sd.stickerHeight;

		
		sd.setScale(widthRatio);
		
		if (heightRatio < sd.stickerScaleX){
			sd.setScale(heightRatio);
		}
		
		sd.stickerPosition.set(x, y);
		stickerArray.add(sd);
		setSelectedStickerId(sd.id);
		// The new sticker is selected and the state is recorded right away.
		saveNewState(true);
		return sd.id;
	}
	
	/**
	 * Returns the live list, in draw order; undo replaces it with another instance.
	 */
	public ArrayList<StickerData> getStickerArray(){
		return stickerArray;
	}

	/**
	 * Linear search by id; returns null when the id is absent.
	 */
	public StickerData getStickerById(long id){
		for (int i = 0; i < stickerArray.size(); i++){
			StickerData scratch = stickerArray.get(i);
			if (scratch.id == id){
				return scratch;
			}
		}
		return null;
	}


    /**
     * Clears the selection, records a state and notifies the listener even when no sticker had the
     * id.
     */
    public void removeSticker(long id) {
        int scratch = -1;

        for (int i = 0; i < stickerArray.size(); i++){
            StickerData scrat = stickerArray.get(i);
            if (scrat.id == id){
                scratch = i;
                break;
            }
        }

        if (scratch > -1){
            stickerArray.remove(scratch);
        }
        
        selectedStickerId = -1;
        saveNewState(true);
        captionPanelListener.stickerSelected(selectedStickerId);
        invalidate();
    }


	public boolean getHasCaptionBeenMoved() {
		return hasCaptionBeenMoved;
	}

	public void setCaptionBeenMoved(boolean hasCaptionBeenMoved) {
		this.hasCaptionBeenMoved = hasCaptionBeenMoved;
	}

	public void setRenderHq(boolean renderHq) {
		this.renderHq = renderHq;
		
	}
	
	public void setExportScale(int exportScale) {
		this.exportScale = exportScale;
		
	}

	public void setPreviewScale(int previewScale) {
		this.previewScale = previewScale;
		
	}

	/**
	 * Both values are used only when a user image is exported at a larger scale.
	 */
	public void setCustomMemeFilePath(String customMemeFilePath, int exifRotation) {
		this.customMemeFilePath = customMemeFilePath;
		this.exifRotation = exifRotation;
	}
	
	/**
	 * Inverse of the touch mapping: add the offsets, then divide by razmerje. With an offset of 30
	 * and razmerje 1.5, bitmap x 120 lands at view x 100.
	 */
	private Vector2D getViewCoordinate(Vector2D bitmapCoord){
		float x0 = bitmapCoord.getX();
		float y0 = bitmapCoord.getY();
		float x = x0 + horizontalOffset;
		float y = y0 + verticalOffset;
		float xV = x / razmerje;
		float yV = y / razmerje;
		
		Vector2D viewPoint = new Vector2D(xV, yV);
		return viewPoint;
	}

	public long getSelectedStickerId() {
		return selectedStickerId;
	}

	/**
	 * Selecting anchors the drag at the latest touch and records the start position, then
	 * sendToFront reorders stickerArray. The id must exist in the list, otherwise getStickerById
	 * returns null.
	 */
	public void setSelectedStickerId(long selectedStickerId) {
		this.selectedStickerId = selectedStickerId;
		if (this.selectedStickerId > -1){
			StickerData sd = getStickerById(selectedStickerId);
			sd.handleX = mLastX;
			sd.handleY = mLastY;
			handleStartX = sd.stickerPosition.getX();
			handleStartY = sd.stickerPosition.getY();
			
			sd.sendToFront(stickerArray);
		}
	}

	/**
	 * Toggles the mirror flag and redraws; no history state is recorded.
	 */
	public void flipSticker(long id) {
		StickerData sticker = getStickerById(id);
		if (sticker != null){
			sticker.isFLiped = !sticker.isFLiped;
	        invalidate();
		}
        
    }

	/**
	 * Called at the end of onDraw; it records the queued state once.
	 */
	public void checkSaveStateAfterRedraw() {
		if (saveStateAfterRedraw){
			saveStateAfterRedraw = false;
			saveNewState(true);
		}
	}

	/**
	 * Records captions, stickers, rotation and memeData when something changed or isDrawn forces
	 * it. It then reports the state count, sends analytics for moves and rotations, and passes the
	 * selected caption to the listener.
	 */
	public void saveNewState(boolean isDrawn) {
		if (hasStateChanged || isDrawn){
			hasStateChanged = false;
			// A pending clear first lets one save go through to the old history and queues another
			// save after the next draw; that second save starts a fresh history and resets the
			// counter to 1.
			if ((clearSaveState) && (clearCounter > 0)){
					clearCounter -= 1;
					saveStateAfterRedraw = true;
			}
			else if (clearSaveState){
				clearSaveState = false;
				clearCounter = 1;
				clearSaveState = false;
				captionPanelHistory = new CaptionPanelHistory();
			}
			
			captionPanelHistory.addState(captionArray, stickerArray, rotateAngle, memeData);
			
			int count = captionPanelHistory.getStateCount();
			captionPanelListener.undoHistoryChanged(count);
			checkIfCaptionChangeForAnaltics();
			updateDefaultCaptionData();
		}
		
	}

	/**
	 * Each event is sent once per saved change, and its flag is then cleared.
	 */
	private void checkIfCaptionChangeForAnaltics() {
		if (hasCaptionMoved){
			hasCaptionMoved = false;
			AnalitycsHelper.trackEvent(context, "GeneratorScreen", "Caption Moved", null, null);
		}
	
		if (hasCaptionRotatedResized){
			hasCaptionRotatedResized = false;
			AnalitycsHelper.trackEvent(context, "GeneratorScreen", "Caption Rotated/Resized", null, null);
		}
		
	}

	/**
	 * Steps back one state. Both lists, memeData and the rotation are replaced by the stored ones,
	 * the shared MemeData is updated too, the selection is dropped, and the view redraws. Nothing
	 * happens when the history returns null.
	 */
	public void undo() {
		
		CaptionPanelState scratch = captionPanelHistory.getPreviousState();
		if (scratch != null){
			
			selectedCaptionIndex = -1;
			selectedStickerId = -1;
			
			captionPanelListener.captionSelected(selectedCaptionIndex, false);
			captionPanelListener.stickerSelected(selectedStickerId);
			
			captionArray = scratch.captionArray;
			stickerArray = scratch.stickerArray;
			memeData = scratch.memeData;
			MemeData.setMemeData(memeData);
			rotateAngle = scratch.rotation;
			int count = captionPanelHistory.getStateCount();
			captionPanelListener.undoHistoryChanged(count);
			invalidate();
		}

		
	}
	
	/**
	 * Only a valid selected index is passed on.
	 */
	private void updateDefaultCaptionData(){
		
		if ((selectedCaptionIndex > -1)&&(selectedCaptionIndex < captionArray.size())){
			CaptionData capt = captionArray.get(selectedCaptionIndex);
			captionPanelListener.updateDefaultCaptionData(capt);
		}
	
	}
	
	/**
	 * Callbacks from the panel to its host: selection changes, the history size after each save or
	 * undo, and the selected caption after each save.
	 */
	public interface CaptionPanelListener{
		public void captionSelected(int captionIndex, boolean isPlaceHolder);
		public void stickerSelected(long stickerId);
		public void undoHistoryChanged(int stateCount);
		public void updateDefaultCaptionData(CaptionData capt);
	}
	
	
	/**
	 * Called with 0 after each frame that needs no further pass.
	 */
	public interface DrawDoneListenerCaptions{
		public void drawDone(int dummy);
	}
	
	public interface DrawDoneListenerSticker{
		public void drawDone(int dummy);
	}
	
	/**
	 * Border widths in pixels of the composed bitmap.
	 */
	public static class BorderSize{
		public int left = 0;
		public int right = 0;
		public int top = 0;
		public int bottom = 0;
	}

}
