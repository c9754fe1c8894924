/*
 * Builds a meme image off-screen and shows it scaled inside this view. The source is a bundled
 * asset, a file in app storage or a supplied custom bitmap; a custom bitmap can be rotated, and
 * any source can get a black border. Up to ten outlined captions are then drawn onto it. Caption
 * state lives in textLocations: slots 0 and 1 mirror the top/bottom fields, which initTextData or
 * updateTextData copy in on each render. Touches are mapped back into bitmap pixels through
 * razmerje and extraLeviZamik, so unlocked captions can be dragged in moving mode. A save armed by
 * setSaveFile runs on the next onDraw, writes a JPEG internally or to the first external folder
 * that works, and reports through callBackActivity.call(1) or call(0).
 */
package com.obletix.memegenerator2source;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obletix.help.DpiHelper;
import com.obletix.help.ExternalPathHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.MediaHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.SingleMediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MemePanel extends View {
	
	public static final String String_double_space="  ";
	public static final String String_space=" ";
	
	/**
	 * Asset paths for fontsArray slots 3 to 16 in this order; the impact and comic sans paths fill
	 * slots 0 and 1, and slot 2 is the platform default typeface.
	 */
	public static final String fontPath01="fonts/Amatic-Bold.ttf";
	public static final String fontPath02="fonts/armalite_rifle.ttf";
	public static final String fontPath03="fonts/black_jack.ttf";
	public static final String fontPath04="fonts/Capture_it.ttf";
	public static final String fontPath05="fonts/EraserRegular.ttf";
	public static final String fontPath06="fonts/GrandHotel-Regular.otf";
	public static final String fontPath07="fonts/KaushanScript-Regular.otf";
	public static final String fontPath08="fonts/Lobster_1.3.otf";
	public static final String fontPath09="fonts/LobsterTwo-Bold.otf";
	public static final String fontPath10="fonts/Pacifico.ttf";
	public static final String fontPath11="fonts/quick_end_jerk.ttf";
	public static final String fontPath12="fonts/Top_Secret.ttf";
	public static final String fontPath13="fonts/TrashHand.ttf";
	public static final String fontPath14="fonts/troika.otf";
	public static final String fontImpactPath="fonts/impact2.otf";
	public static final String fontComicSansPath="fonts/LDFComicSans.ttf";
	
	/**
	 * Minimum gaps, in bitmap pixels, between the image edge and the top and bottom captions;
	 * initTextData scales them by image height / 400 but never goes below these values. They are
	 * static and not final, so a change affects every panel.
	 */
	public static float paddingTop=4;
	public static float paddingBottom=14;
	/**
	 * Subfolders that addSubFoldersToPath appends to a storage root; the root itself is chosen by
	 * storeFlie and its fallbacks.
	 */
	public static final String storeSubFolder="/Memes/";
	public static final String cropSubFolder="/Memes/Croped/";
	public static final String shareSubFolder="/Memes/Memes Shared/";
	public static final String shareHindeSubFolder="/Memes/.memeshared/";
	public static final String shareCacheSubFolder="/memessharedcache/";
	
	
	/**
	 * When true, onDraw sends every save to app-internal storage through storeFlieInternal instead
	 * of to external folders.
	 */
	private boolean isFbMsgVersion=false;
	boolean sendErrorMode=false;

	/**
	 * Index 0 to 4 into the five CaptionFormat candidates built in drawTextInRect; 2 selects the
	 * candidate with a zero adjustment, and any value outside 0 to 4 throws when indexed.
	 */
	private int fontSzeTop=2;
	private int fontSzeBottom=2;
	/**
	 * Number of outline rings per 500 pixels of the bitmap's longer side, as used in drawText; 0
	 * turns the outline off.
	 */
	private int outlineSzeTop=2;
	private int outlineSzeBottom=2;
	
	private boolean thridRowTop=false;
	private boolean thridRowBottom=false;
	private boolean upperCaseTop=true;
	private boolean upperCaseBottom=true;
	private boolean lockPosTop=false;
	private boolean lockPosBottom=false;
	/**
	 * Index into fontsArray, so valid values are 0 to 16.
	 */
	private int fontTop=0;
	private int fontBottom=0;
	private int colorInTop=Color.WHITE;
	private int colorInBottom=Color.WHITE;
	private int colorOutTop=Color.BLACK;
	private int colorOutBottom=Color.BLACK;
	private float widthTop=100;
	private float widthBottom=100;
	
	private static final int fontSzeMutiplier8=8;
	private static final int fontSzeMutiplier4=4;
	private boolean checkFontSize=true;
	
	/**
	 * The top and bottom caption texts, kept in step with textLocations[0] and [1]; the
	 * constructor replaces these defaults with string resources.
	 */
	private String textTop = "TOP TETX";
	private String textBottom = "BOTTOM TETX";
	/**
	 * Asset path (always prefixed "memes/" by setBitmapName) or, when bitmapFromInternal is set, a
	 * path under getFilesDir. onDraw renders nothing until this or customBitmap is non-null.
	 */
	private String bitmapName = null;
	private boolean bitmapFromInternal = false;
	/**
	 * Makes getBitmap use customBitmap, with rotation, instead of decoding bitmapName.
	 */
	private boolean customMeme=false;
	private Bitmap customBitmap=null;
	/**
	 * One-shot save request; onDraw clears it before writing, so each save needs a new setSaveFile
	 * call and a redraw.
	 */
	private boolean saveFile = false;
	private GeneratorActivity callBackActivity = null;
	
	private String fileName=null;
	private Paint paint;
	/**
	 * Degrees passed to Matrix.postRotate; getBitmap applies it only on the custom-bitmap path.
	 */
	private int rotateAngle=0;
	/**
	 * The most recent full-size composite; onDraw recycles it and builds a new one on every draw.
	 */
	private Bitmap bitmapPanel = null;
	/**
	 * Cleared by destroy, after which onDraw stops composing.
	 */
	private boolean running= true;
	
	/**
	 * Border percentages per side; getBitmap adds twice the percentage of the matching image
	 * dimension in total. For example, 10 on a 600-pixel-wide image adds 120 pixels, 60 on each
	 * side.
	 */
	private int addBorderVertical=0;
	private int addBorderHorizontal=0;

	/**
	 * Save mode from setSaveFile: 1 share, 2 store, 3 crop. onDraw and addSubFoldersToPath branch
	 * on it.
	 */
	private int shareSaveCropIntSwitch;

	private static final String TAG_drawText = "drawText";
	/**
	 * Last touch point converted to bitmap pixels by onTouchEvent; hit tests and dragging compare
	 * against it.
	 */
	private float mLastX=0;
	private float mLastY=0;

	/**
	 * Left offset, in view pixels, of the rectangle the bitmap is drawn into; getBitmap sets it
	 * from izracunajKvadrat.
	 */
	private float extraLeviZamik=0;
	/**
	 * Bitmap pixels per view pixel for the current fit, set by izracunajKvadrat; for example, 2
	 * means a 2000-pixel bitmap fills 1000 view pixels.
	 */
	private double razmerje=1;

	/**
	 * While set, outlines are skipped, unlocked captions get a dim fill and a backdrop, and
	 * touches can grab captions.
	 */
	private boolean isTextMovingMode=false;
	/**
	 * Set once any caption has been dragged; after that the border setters no longer reset caption
	 * positions.
	 */
	private boolean isTextHasMoved=false;
	
	/**
	 * Up to ten captions: slot 0 top, slot 1 bottom, slots 2 to 9 added by addCaption. Every loop
	 * skips null slots.
	 */
	private MemePanelTextData[] textLocations=new MemePanelTextData[10];
	/**
	 * Snapshot taken by setTextMovingMode and put back by restoreTextMovingMode.
	 */
	private MemePanelTextData[] textLocationsRestore=new MemePanelTextData[10];

	/**
	 * Size of the last composed bitmap, border included; new captions and rotation use these for
	 * placement.
	 */
	private int sirinaSlikeField;
	private int visinaSlikeField;
	/**
	 * Slot being dragged, or -1 when no drag is active; set on touch down and reset on touch up.
	 */
	private int movingTextIndex=-1;
	/**
	 * Caption start position at the moment it was grabbed; moveTextRect adds the finger's travel
	 * to these.
	 */
	private float handleStartX=0;
	private float handleStartY=0;
	
	/**
	 * Static name of the last internal share file, set by storeFlieInternal so other code can read
	 * it after call(1).
	 */
	public static String internalFilename="";
	public static String internalFilenameCrop="ZomboImageCrop.jpg";
	public static String noMediaFileName=".nomedia";
	
	/**
	 * When true, the next render rebuilds slots 0 and 1 at their default top and bottom positions
	 * instead of keeping their current ones.
	 */
	private boolean isFirstRender=true;
	private boolean isFullHdScreen=false;
	private int screenSize=0;
	/**
	 * Size of the move icon in bitmap pixels, computed by drawMoveTextAnchors.
	 */
	private float sirinaMoveIkoneNormalized=0;
	private Bitmap moveIcon;
	
	/**
	 * Decoded source image for the non-custom path; decoded once and reused on every render until
	 * destroy recycles it.
	 */
	private Bitmap bitmapFromStream;
	/**
	 * Static and shared by all instances; each constructor reloads every entry. The caption
	 * fontType values index into it.
	 */
	public static Typeface[] fontsArray = new Typeface[17];
	/**
	 * Longer side of the composed bitmap; drawText derives outline thickness from it.
	 */
	private int bitmapSizeField=0;
	private Boolean isMgTool=false;
	private int addHorizontal=0;
	private int addVertical=0;

	/**
	 * Preference read at construction: when false, shared memes go to the hidden folder, old files
	 * there are deleted first, and the media scanner is not run.
	 */
	private boolean saveSharedMemes=true;
	
	private static final float fonSizeDelilnik=10;
	
	/**
	 * In the layout editor isInEditMode is true, so assets and helpers are skipped and paint stays
	 * null; onDraw then draws nothing because bitmapName and customBitmap are null.
	 */
	public MemePanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		boolean isEditMode = isInEditMode();
		if (!isEditMode) {

			setDrawingCacheEnabled(true);

			paint = new Paint();
	    	
	    	// The slot order matters: fontType values saved in captions refer to these positions.
	    	fontsArray[0] = Typeface.createFromAsset(getResources().getAssets(), fontImpactPath);
	    	fontsArray[1] = Typeface.createFromAsset(getResources().getAssets(), fontComicSansPath);
	    	fontsArray[2] = Typeface.DEFAULT;
	    	fontsArray[3] = Typeface.createFromAsset(getResources().getAssets(), fontPath01);
	    	fontsArray[4] = Typeface.createFromAsset(getResources().getAssets(), fontPath02);
	    	fontsArray[5] = Typeface.createFromAsset(getResources().getAssets(), fontPath03);
	    	fontsArray[6] = Typeface.createFromAsset(getResources().getAssets(), fontPath04);
	    	fontsArray[7] = Typeface.createFromAsset(getResources().getAssets(), fontPath05);
	    	fontsArray[8] = Typeface.createFromAsset(getResources().getAssets(),fontPath06);
	    	fontsArray[9] = Typeface.createFromAsset(getResources().getAssets(),fontPath07);
	    	fontsArray[10] = Typeface.createFromAsset(getResources().getAssets(),fontPath08);
	    	fontsArray[11] = Typeface.createFromAsset(getResources().getAssets(),fontPath09);
	    	fontsArray[12] = Typeface.createFromAsset(getResources().getAssets(),fontPath10);
	    	fontsArray[13] = Typeface.createFromAsset(getResources().getAssets(),fontPath11);
	    	fontsArray[14] = Typeface.createFromAsset(getResources().getAssets(),fontPath12);
	    	fontsArray[15] = Typeface.createFromAsset(getResources().getAssets(),fontPath13);
	    	fontsArray[16] = Typeface.createFromAsset(getResources().getAssets(),fontPath14);
	    	
			isFirstRender=true;
			isFullHdScreen= DpiHelper.isScreenFullHd(context); 
			screenSize= DpiHelper.getScreenSize(context);
			isMgTool= AdDataV2.isMgTool(context);
			
			isFbMsgVersion= AdDataV2.isFbMsgVersion(context);
			textTop= context.getString(R.string.topTextUpper);
			textBottom=context.getString(R.string.bottomTextUpper);
			
			saveSharedMemes = NastavitveHelper.getSaveSharedMemes(context);
		} 
	}

	/**
	 * Makes a single left-to-right pass that turns each pair of spaces into one, so runs of spaces
	 * shrink but do not always collapse. For example, three spaces become two and four become two.
	 * A null argument throws.
	 */
	public String cleanString(String clean){
		String cleanString = clean.replace("  ", " ");
		return cleanString;
	}
	
	
	/**
	 * Places the top caption just below the top edge and the bottom caption with its baseline just
	 * above the bottom edge, both centred horizontally. For example, a 800-pixel-high image gives
	 * factor 2, top padding 8 and bottom padding 28; a 200-pixel image gives 2 and 7, which are
	 * raised to the minimums 4 and 14.
	 */
	private void initTextData(Canvas canvasSlika){
		Log.i("MemePanel", "initTextData");
		
		float bottom=visinaSlikeField;
		float polSirineSlike = sirinaSlikeField/2f;
		float top=0f;
		float faktorPadding=((float)bottom)/400;
		float paddingBottom2 = (float)paddingBottom*faktorPadding;
		float paddingTop2 = (float)paddingTop*faktorPadding;

		if(paddingBottom2<paddingBottom){paddingBottom2=paddingBottom;}
		if(paddingTop2<paddingTop){paddingTop2=paddingTop;}

		MemePanelTextData tempLocation;
		tempLocation = new MemePanelTextData();
		tempLocation.startX=polSirineSlike;
		tempLocation.startY=top+paddingTop2;
		// Top caption: startY is the top of the text block, and rows are stacked downward in
		// drawTextInRect.
		tempLocation.bottomToTop=false;
		tempLocation.text = textTop;
		tempLocation.userUperCase=upperCaseTop;
		tempLocation.lockPosition=lockPosTop;
		tempLocation.fontType=fontTop;
		tempLocation.fontSize=fontSzeTop;
		tempLocation.thirdRow=thridRowTop;
		tempLocation.outlineSize=outlineSzeTop;
		tempLocation.colorIn=colorInTop;
		tempLocation.colorOut=colorOutTop;
		tempLocation.width=widthTop;
		textLocations[0] = tempLocation;
		
		tempLocation = new MemePanelTextData();
		tempLocation.startX=polSirineSlike;
		tempLocation.startY=bottom-paddingBottom2;
		// Bottom caption: startY is the baseline of the last row, and rows are stacked upward from
		// it.
		tempLocation.bottomToTop=true;
		tempLocation.text=textBottom;
		tempLocation.userUperCase=upperCaseBottom;
		tempLocation.lockPosition=lockPosBottom;
		tempLocation.fontType=fontBottom;
		tempLocation.fontSize=fontSzeBottom;
		tempLocation.thirdRow=thridRowBottom;
		tempLocation.outlineSize=outlineSzeBottom;
		tempLocation.colorIn=colorInBottom;
		tempLocation.colorOut=colorOutBottom;
		tempLocation.width=widthBottom;
		textLocations[1] = tempLocation;
		
	}
	
	/**
	 * Copies the mirrored top/bottom fields into the existing slots 0 and 1 without touching
	 * startX or startY, so dragged captions keep their place. Both slots must be non-null;
	 * getBitmap forces initTextData when either is missing.
	 */
	private void updateTextData(){
		MemePanelTextData tempLocation = textLocations[0];
		tempLocation.text=textTop;
		tempLocation.userUperCase=upperCaseTop;
		tempLocation.lockPosition=lockPosTop;
		tempLocation.fontType=fontTop;
		tempLocation.fontSize=fontSzeTop;
		tempLocation.thirdRow=thridRowTop;
		tempLocation.outlineSize=outlineSzeTop;
		tempLocation.colorIn=colorInTop;
		tempLocation.colorOut=colorOutTop;
		tempLocation.width=widthTop;
		
		tempLocation = textLocations[1];
		tempLocation.text=textBottom;
		tempLocation.userUperCase=upperCaseBottom;
		tempLocation.lockPosition=lockPosBottom;
		tempLocation.fontType=fontBottom;
		tempLocation.fontSize=fontSzeBottom;
		tempLocation.thirdRow=thridRowBottom;
		tempLocation.outlineSize=outlineSzeBottom;
		tempLocation.colorIn=colorInBottom;
		tempLocation.colorOut=colorOutBottom;
		tempLocation.width=widthBottom;
		
	}
	
	/**
	 * Rebuilds the whole composite on every invalidate, so any caption or style change only needs
	 * invalidate() to show.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Log.i("MemePanel", "onDraw");
		if(running && (bitmapName!=null || customBitmap!=null)){

	        // The previous composite is recycled before the new one is built, so two full-size
	        // bitmaps are not held at once.
	        if(bitmapPanel!=null){
	        	bitmapPanel.recycle();
	        	bitmapPanel = null;
	        }
				
	        bitmapPanel = getBitmap();
	        
	        // draw back
	        canvas.drawColor(0xFF2C2D2B);
	        // Draws the full-resolution composite scaled into the view; izracunajKvadrat also
	        // updates razmerje, which touch mapping relies on.
	        if(bitmapPanel!=null){
		        // draw image
		        Rect rect = izracunajKvadrat(bitmapPanel);
		        canvas.drawBitmap(bitmapPanel, null, rect, paint);

		        
		        // The save writes the full-resolution bitmapPanel, not the scaled view image. Crop
		        // mode (3) and the FB-message build write internally; everything else goes to
		        // external storage.
		        if(saveFile){
		        	saveFile=false;
		        	
		        	if(shareSaveCropIntSwitch==3){
		        		storeFlieInternal(bitmapPanel);
		        	} else if(isFbMsgVersion){
		        		storeFlieInternal(bitmapPanel);
		        	} 
		        	else {
		        		storeFlie(bitmapPanel);
		        	}
		        }
		        
		        if(isTextMovingMode){
		        }
					        
	        } else {
        		// Reached when getBitmap returned null; call(0) reports the failure, and the catch
        		// also covers a callBackActivity that is not set.
        		try {
    				callBackActivity.call(0);
    			} catch (Exception e) {
    				  e.printStackTrace();
    			}
	        }

		}
    }
	
	/**
	 * Draws a move icon over each caption. Bitmap coordinates are divided by razmerje and shifted
	 * by extraLeviZamik to reach view pixels. The icon is 8% of the canvas width, or 16% when
	 * screenSize is 2 or less; for example, a 1000-pixel canvas gives an 80-pixel icon. For a
	 * bottom-anchored caption the icon sits at the top of its block (startY minus height);
	 * otherwise it sits at startY.
	 */
	private void drawMoveTextAnchors(Canvas canvas){
		if(moveIcon==null){
			if (this.isFullHdScreen==true){
				moveIcon = BitmapFactory.decodeResource(getResources(), R.drawable.move_icon_fullhd);
			}
			else {
				moveIcon = BitmapFactory.decodeResource(getResources(), R.drawable.move_icon);
			}
		} 
		float sirinaCanvas=canvas.getWidth();
		float sirinaMoveIkone=sirinaCanvas*0.08f;
		
		if(screenSize<=2){
			sirinaMoveIkone=sirinaCanvas*0.16f;	
		}
		sirinaMoveIkoneNormalized=(float) (sirinaMoveIkone*razmerje);
		for (int i=0; i<10;i++) {
			MemePanelTextData tempLocation = textLocations[i];
			if(tempLocation!=null){
				if(tempLocation.bottomToTop){
					float sredinaText=(tempLocation.left+tempLocation.right)/2;
					float left=sredinaText/(float)razmerje;
					left=left-(sirinaMoveIkone/2);
					left=left+extraLeviZamik;
					
					float top=tempLocation.startY-tempLocation.height+1;
					top = top/(float)razmerje;
					RectF moveRect = new RectF(left, top,left+sirinaMoveIkone, top+sirinaMoveIkone);
				    canvas.drawBitmap(moveIcon, null, moveRect, paint);
					Log.i("drawMoveTextAnchors", "left: "+left+ " top: "+top);
					
				} else {
					float sredinaText=(tempLocation.left+tempLocation.right)/2;
					float left=sredinaText/(float)razmerje;
					left=left-(sirinaMoveIkone/2);
					left=left+extraLeviZamik;
					
					float top=tempLocation.startY+1;
					top = top/(float)razmerje;
					RectF moveRect = new RectF(left, top,left+sirinaMoveIkone, top+sirinaMoveIkone);
				    canvas.drawBitmap(moveIcon, null, moveRect, paint);
					Log.i("drawMoveTextAnchors", "left: "+left+ " top: "+top);

				}
			}
		}
	
	}


	/**
	 * Looks up the media-store id for lastFile and, when an id above 0 is found, removes its
	 * thumbnails through MediaHelper. Any exception, including a null lastFile, is printed and
	 * ignored so the save still completes.
	 */
	private void deleteThumbail(){
		try {
			
	        File lastFile = getLastFile();
	        String filePath=lastFile.getPath();
	        int imageId=MediaHelper.findThumbailId(callBackActivity, filePath);
	        if(imageId>0){
	        	ContentResolver cr=callBackActivity.getContentResolver();
	        	MediaHelper.removeThumbnails(cr, imageId);
				MediaHelper.removeLocalThumbailFromCache(imageId,callBackActivity );
	        }
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Deletes files in the app files directory through FileHelper, matched by the "ZomboIntShare"
	 * prefix that storeFlieInternal gives share files.
	 */
	private void clearOldInternalSharedMemes(){
		try {
				FileHelper.deleteOldFilesInDirContainName(getContext().getFilesDir(),"ZomboIntShare");
		} catch (Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Errors are printed and ignored, so a failed clean-up never blocks the write that follows.
	 */
	private void clearOldImages(String folderPath){
		try {
			File folderToDeleteContents= new File(folderPath);
			FileHelper.deleteOldFilesInDir(folderToDeleteContents);
		} catch (Exception e ){
			e.printStackTrace();
		}
	}
	
	/**
	 * Last step of the external fallback chain. It tries each root reported by ExternalPathHelper
	 * in order, and the first successful write wins. A failing root is skipped, and if none
	 * succeed the exception propagates to storeFlie, which reports call(0).
	 */
	private void storeToFoundDirs(boolean sendToScaner, Bitmap finalImage) throws Exception{
	// Find all available external sources attached to the system
		boolean fileSaved=false;
		ExternalPathHelper.determineStorageOptions();
	 
		String[] pathList=ExternalPathHelper.paths;
		for (int i=0; i<pathList.length;i++){
			try{
				String temp=pathList[i];
				temp = addSubFoldersToPath(temp);
				// The hidden share folder is emptied before writing when shared memes are not
				// kept.
				if(shareSaveCropIntSwitch==1 && !saveSharedMemes){
					clearOldImages(temp);
				}
				
				File dir = new File (temp);
				dir.mkdirs();
				String fileNameWithJPG=fileName+".jpg"; 
				// lastFile is assigned before the stream opens, so after a failed attempt it names
				// that failed target until the next attempt overwrites it.
				lastFile = new File (dir, fileNameWithJPG); 
				
				FileOutputStream fos = new FileOutputStream(lastFile);
				try {
					finalImage.compress(Bitmap.CompressFormat.JPEG, 90, fos); 
					fos.flush();
				} finally {
					fos.close();
				}
				deleteThumbail();
				
				if(sendToScaner){
			        new SingleMediaScanner(callBackActivity,lastFile);
				}
				fileSaved=true;
				break;
			} catch (Exception e){
				continue;
			}
		}
		if(fileSaved==false){
			throw new Exception("Finding ext storage failed");
		}
	}

	/**
	 * First fallback after storeFlie, using the public Pictures directory. Any failure moves on to
	 * storeToAlternativeDir02, then 03, then storeToFoundDirs; only the last one throws.
	 */
	private void storeToAlternativeDir01(boolean sendToScaner, Bitmap finalImage) throws Exception{
		try{
			String temp=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
			temp = addSubFoldersToPath(temp);
			if(shareSaveCropIntSwitch==1 && !saveSharedMemes){
				clearOldImages(temp);
			}
			File dir = new File (temp);
			dir.mkdirs();
			String fileNameWithJPG=fileName+".jpg"; 
			lastFile = new File (dir, fileNameWithJPG); 
			
			FileOutputStream fos = new FileOutputStream(lastFile);
			finalImage.compress(Bitmap.CompressFormat.JPEG, 90, fos); 
			fos.flush();
			fos.close();
			deleteThumbail();
			
			if(sendToScaner){
		        new SingleMediaScanner(callBackActivity,lastFile);
			}
		} catch (Exception e){
			storeToAlternativeDir02(sendToScaner, finalImage);
		}
	}
	
	private void storeToAlternativeDir02(boolean sendToScaner, Bitmap finalImage) throws Exception{
		try{
			// getExternalFilesDir returns null when shared storage is unavailable; the resulting
			// exception sends control to the next fallback.
			String temp=getContext().getExternalFilesDir(null).getAbsolutePath();
			temp = addSubFoldersToPath(temp);
			if(shareSaveCropIntSwitch==1 && !saveSharedMemes){
				clearOldImages(temp);
			}
			
			File dir = new File (temp);
			dir.mkdirs();
			String fileNameWithJPG=fileName+".jpg"; 
			lastFile = new File (dir, fileNameWithJPG); 
			
			FileOutputStream fos = new FileOutputStream(lastFile);
			finalImage.compress(Bitmap.CompressFormat.JPEG, 90, fos); 
			fos.flush();
			fos.close();
			deleteThumbail();
			
			if(sendToScaner){
		        new SingleMediaScanner(callBackActivity,lastFile);
			}
		} catch (Exception e){
			storeToAlternativeDir03(sendToScaner, finalImage);
		}
	}
	
	private void storeToAlternativeDir03(boolean sendToScaner, Bitmap finalImage) throws Exception{
		try{
				// Tries an "external_sd" folder under the primary external storage root.
				String externalBasePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/external_sd";
				
				String temp=externalBasePath;
				temp = addSubFoldersToPath(temp);
				if(shareSaveCropIntSwitch==1 && !saveSharedMemes){
					clearOldImages(temp);
				}
				
				File dir = new File (temp);
				dir.mkdirs();
				String fileNameWithJPG=fileName+".jpg"; 
				lastFile = new File (dir, fileNameWithJPG); 
				
				FileOutputStream fos = new FileOutputStream(lastFile);
				finalImage.compress(Bitmap.CompressFormat.JPEG, 90, fos); 
				fos.flush();
				fos.close();
				deleteThumbail();
				
				if(sendToScaner){
			        new SingleMediaScanner(callBackActivity,lastFile);
				}
				
				
		} catch (Exception e){
			storeToFoundDirs(sendToScaner, finalImage);
		}
	}

	

		/**
		 * Writes to app-internal storage and then reports call(1), or call(0) on any exception. In
		 * share mode the name is "ZomboIntShare" plus a ddMMyyyyhhmmss stamp, published in
		 * internalFilename after older share files are deleted; the caller's fileName is replaced.
		 * In crop mode the fixed internalFilenameCrop is deleted and rewritten. callBackActivity
		 * is cleared afterwards, so each save needs setSaveFile again.
		 */
		private void storeFlieInternal(Bitmap finalImage) {
		    FileOutputStream fos = null;
		    try {
		        if(shareSaveCropIntSwitch!=3){
			        SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
			        String timeFormat = s.format(new Date());
		        	fileName="ZomboIntShare"+timeFormat;
		        	internalFilename=fileName+".jpg";
		        	
		        	Context context=getContext();
		        	
		    		// clear old shared memes
		    		clearOldInternalSharedMemes();
		    		fos = context.openFileOutput(internalFilename, Context.MODE_WORLD_READABLE);
		        	
		        } else{
		        	Context context=getContext();
		        	String fileNameToStore = internalFilenameCrop;
		        	context.deleteFile(fileNameToStore);
		        	fos = context.openFileOutput(fileNameToStore, Context.MODE_WORLD_READABLE);
		        }
		        
		        finalImage.compress(Bitmap.CompressFormat.JPEG, 90, fos); 

		        fos.flush();
		        fos.close();
		        
		        callBackActivity.call(1);
		        
		    } catch (Exception e ) {
		    	e.printStackTrace();
		    	// The stream may still be open if compress or flush threw, so it is closed here
		    	// before failure is reported.
		    	if(fos!=null){
		    		try {
		    			fos.close();
		    		} catch (Exception e2) {
		    			e2.printStackTrace();
		    		}
		    	}
		    	callBackActivity.call(0);
		    } 
		    callBackActivity = null;
		}
		
		/**
		 * Writes to the primary external storage root. If that fails, it walks the fallback chain
		 * starting at storeToAlternativeDir01. call(1) follows any successful write; if the chain
		 * runs out, the thrown exception leads to call(0). A share with saveSharedMemes off skips
		 * the media scanner and empties the hidden folder first.
		 */
		private void storeFlie(Bitmap finalImage) {
		    try {
		    	boolean sendToScaner=true;
		        String temp = Environment.getExternalStorageDirectory().getAbsolutePath();
		        // Must run before fileName is read below, because it assigns a timestamped name
		        // when fileName is null.
		        temp = addSubFoldersToPath(temp);
		        if(shareSaveCropIntSwitch==1 && !saveSharedMemes){
		        	sendToScaner=false;
		        	clearOldImages(temp);
				}
				
		        try {
		        	File dir = new File (temp);
			        dir.mkdirs();
			        String fileNameWithJPG=fileName+".jpg"; 
			        lastFile = new File (dir, fileNameWithJPG); 
			        
			        FileOutputStream fos = new FileOutputStream(lastFile);
			        try {
			        finalImage.compress(Bitmap.CompressFormat.JPEG, 90, fos); 

			        fos.flush();
			        } finally {
			        fos.close();
			        }
			        deleteThumbail();
					if(sendToScaner){
				        new SingleMediaScanner(callBackActivity,lastFile);
					}
				} catch (Exception e) {
					storeToAlternativeDir01(sendToScaner, finalImage);
				}
		        
		        callBackActivity.call(1);
		    } catch (Exception e ) {
		    	Log.e("MemeGenerator Error", e.toString());
		    	if(sendErrorMode){
		    	}
		    	
		    	callBackActivity.call(0);
		    }
		    callBackActivity=null;
		}

	
		/**
		 * Picks the subfolder from shareSaveCropIntSwitch: 1 is share (visible or hidden depending
		 * on saveSharedMemes), 3 is crop, and anything else is the normal store folder. As a side
		 * effect, a null fileName becomes "ObleTix" plus a 14-digit timestamp.
		 */
		private String addSubFoldersToPath(String temp){
	        // A null fileName becomes a name here, before any caller builds fileName + ".jpg", so
	        // every write in one save uses the same name.
	        if(fileName==null){
		        SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyhhmmss");
		        String timeFormat = s.format(new Date());
	        	fileName="ObleTix"+timeFormat;
	        }
			switch (shareSaveCropIntSwitch) {
	        case 1:	
				if(saveSharedMemes){
					temp=temp+shareSubFolder;
				} else {
					temp=temp+shareHindeSubFolder;
				}
	        	break;
	        case 2:
	        	temp=temp+storeSubFolder;
	            break;
	        case 3:
	        	temp=temp+cropSubFolder;
	            break;
	     
	        default:
	        	temp=temp+storeSubFolder;
	            break;
			}
			return temp;
		}

		/**
		 * Returns the view-space rectangle for a top-aligned fit and sets razmerje. A bitmap
		 * taller than the view is scaled by height and centred; if it is then still too wide, it
		 * is scaled by width at left 0. A bitmap only too wide is scaled by width. A smaller
		 * bitmap is enlarged by the larger ratio, but at most 2x. For example, 2000x1000 in a
		 * 1000x1500 view gives razmerje 2 and rect (0,0,1000,500); 300x200 gives 0.3, floored to
		 * 0.5, so 600x400 at left 200.
		 */
		private Rect izracunajKvadrat(Bitmap bitmapPanel){
			razmerje=1;
			int widthB=bitmapPanel.getWidth();
			int heightB=bitmapPanel.getHeight();
			int widthS=this.getWidth();
			int heightS=this.getHeight();
			
		 	Rect rect;
			if(widthB>widthS || heightB>heightS){
				if(heightB>heightS){
					razmerje = (double)heightB/(double)heightS;
					int width = (int) (widthB/razmerje);
					int leviZamik = (widthS-width)/2;
					
					if(width<=widthS){
						rect = new Rect(leviZamik, 0, width+leviZamik, heightS);
					} else {
						razmerje = (double)widthB/(double)widthS;
						int height = (int) (heightB/razmerje);
						rect = new Rect(0, 0, widthS, height);
					}
				} else {
					razmerje = (double)widthB/(double)widthS;
					int height = (int) (heightB/razmerje);
					rect = new Rect(0, 0, widthS, height);
				}
			} else {
				
				
				double razmerje_X = (double)widthB/(double)widthS;
				double razmerje_Y = (double)heightB/(double)heightS;
				razmerje=razmerje_X;
				if(razmerje_Y>razmerje){
					razmerje=razmerje_Y;
				}
				
				if(razmerje<0.5){
					razmerje=0.5;
				}
				
				int width = (int) (widthB/razmerje);
				int height = (int) (heightB/razmerje);
				int leviZamik = (widthS-width)/2;
				
				rect = new Rect(leviZamik, 0, width+leviZamik, height);
			}
			
			
			return rect;
		}
		
	    /**
	     * Composes the meme bitmap: source image, optional border, then every caption drawn at
	     * full resolution. It returns null only when the non-custom source cannot be opened or
	     * decoded. A null decode result throws at getWidth and is caught here.
	     */
	    private Bitmap getBitmap(){
	    	
	    	Bitmap bitmap;
	    	if(customMeme){
	    		
	    		// A mutable ARGB_8888 working copy is made, so customBitmap itself is never
	    		// recycled here and can be rendered again.
	    		Bitmap bitmapFromStorage=customBitmap.copy(Bitmap.Config.ARGB_8888, true);
		        Matrix matrix = new Matrix();
		        matrix.postRotate(rotateAngle);

		        Bitmap bitmapRotated = Bitmap.createBitmap(bitmapFromStorage, 0, 0, bitmapFromStorage.getWidth(), bitmapFromStorage.getHeight(), matrix, true);
		        bitmapFromStorage.recycle();
		        System.gc();
		        
		        //add border
	        	int bW=bitmapRotated.getWidth();
	        	int bH=bitmapRotated.getHeight();
	        	
	        	addHorizontal=0;
	        	addVertical=0;
	        	
	        	// Border example: bW 500 with addBorderHorizontal 10 gives 500 * 0.2 = 100 extra
	        	// pixels, so the image is 600 wide and drawn at x 50 on black.
	        	if(addBorderHorizontal>0){
	        		float dimezijaFloat=((float)bW)*((float)addBorderHorizontal*2/100f);
	        		addHorizontal=(int)dimezijaFloat;
	        	}
	        	
	        	if(addBorderVertical>0){
	        		float dimezijaFloat=((float)bH)*((float)addBorderVertical*2/100f);
	        		addVertical=(int)dimezijaFloat;
	        	}
	        	
	        	bitmap = Bitmap.createBitmap(addHorizontal+bW,addVertical+bH,Bitmap.Config.ARGB_8888);
		        
		        Canvas canvas = new Canvas(bitmap);
		        canvas.drawColor(Color.BLACK);
		        
		        canvas.drawBitmap(bitmapRotated,(addHorizontal/2),(addVertical/2) ,null);
		        bitmapRotated.recycle();
	    		
	    	} else {
	    		 try {
		    		 // Decoded only on first use; later renders reuse the cached bitmap, so
		    		 // changing bitmapName alone does not reload it.
		    		 if(bitmapFromStream==null){
		    			 if(this.bitmapFromInternal){
		    				 String inernalAssetsDir = getContext().getFilesDir().getAbsolutePath()+"/";
							 bitmapFromStream = BitmapFactory.decodeFile(inernalAssetsDir+bitmapName);
		    			 } else {
			 				InputStream is = getResources().getAssets().open(bitmapName);
			 				bitmapFromStream = BitmapFactory.decodeStream(is);
			 				is.close();
		    			 }
		    			}
		    		 
		        	//add border
		        	int bW=bitmapFromStream.getWidth();
		        	int bH=bitmapFromStream.getHeight();
		        	addHorizontal=0;
		        	addVertical=0;
		        	
		        	if(addBorderHorizontal>0){
		        		float dimezijaFloat=((float)bW)*((float)addBorderHorizontal*2/100f);
		        		addHorizontal=(int)dimezijaFloat;
		        	}
		        	
		        	if(addBorderVertical>0){
		        		float dimezijaFloat=((float)bH)*((float)addBorderVertical*2/100f);
		        		addVertical=(int)dimezijaFloat;
		        	}
		        	
		        	
		        	bitmap = Bitmap.createBitmap(addHorizontal+bW,addVertical+bH,Bitmap.Config.ARGB_8888);
			        
			        Canvas canvas = new Canvas(bitmap);
			        canvas.drawColor(Color.BLACK);
			        
			        canvas.drawBitmap(bitmapFromStream,(addHorizontal/2),(addVertical/2) ,null);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

	    	}
	        
	        // process text
	        int visinaSlike = bitmap.getHeight();
			int sirinaSlike = bitmap.getWidth();
			int visinaPanela = this.getHeight();
			float heightRatio = (float)visinaSlike/(float)visinaPanela;
			float aspectRatio =  (float)visinaSlike/(float)sirinaSlike;
			// The fit is computed here as well so extraLeviZamik matches the rectangle onDraw
			// draws into; it also sets razmerje for touch mapping.
			Rect rect = izracunajKvadrat(bitmap);
		 	extraLeviZamik = rect.left;
			Canvas canvasSlika = new Canvas(bitmap);
			float tenthWidth = (float)sirinaSlike/10;

	
			visinaSlikeField=canvasSlika.getHeight();
			sirinaSlikeField=canvasSlika.getWidth();
			bitmapSizeField=visinaSlikeField;
			if(sirinaSlikeField>bitmapSizeField){
				bitmapSizeField=sirinaSlikeField;
			}
			// If slot 0 or 1 is null, both are rebuilt from the mirrored fields, and this includes
			// after removeCaption(0) or removeCaption(1).
			if(textLocations[0]==null){
				isFirstRender=true;
			}
			if(textLocations[1]==null){
				isFirstRender=true;
			}
			
			if (isFirstRender) {
				isFirstRender = false;
				initTextData(canvasSlika);
			} else {
				updateTextData();
			}
		
			// Each caption's left and right are recomputed against the current bitmap width before
			// drawing. drawTextInRect writes the drawn height back into the caption; hit testing
			// and the anchors use that height.
			for (int i=0; i<10;i++) {
				MemePanelTextData tempLocation = textLocations[i];
				if(tempLocation!=null){
					tempLocation.calculateLeftAndRight((float)canvasSlika.getWidth());
					boolean isLocked=tempLocation.lockPosition;
					drawTextInRect(canvasSlika, tempLocation, isLocked);
				}
			}
	
		    checkFontSize=true;
		    bitmap.prepareToDraw();
	        return bitmap;
	    }

	    /**
	     * Builds five CaptionFormat candidates from the same text and width with adjustments of
	     * -12, -8, 0, 8 and 12 around a base size of one tenth the bitmap width. It lays each one
	     * out with formatToFit and picks the one at index fontSize. That candidate's rows are
	     * drawn centred, and only the first three rows are drawn. The block's height is stored in
	     * textdata.height.
	     */
	    private void drawTextInRect(Canvas canvasSlika, MemePanelTextData textdata, boolean isLocked){
	    	String textToDraw=textdata.text;
	    	if(textdata.userUperCase){
	    		textToDraw=textToDraw.toUpperCase();
	    	}
	    	Typeface tf=fontsArray[textdata.fontType];
	    	
	    	int relFontSize = textdata.fontSize;
	    	boolean isThirdRow = textdata.thirdRow;
	    	int outlineSize = textdata.outlineSize;
	    	int colorIn=textdata.colorIn;
	    	int colorOut=textdata.colorOut;
	    	float left=textdata.left;
	    	float startY=textdata.startY;
	    	float right=textdata.right;
	    	boolean bottomToTop=textdata.bottomToTop;
	    	

	    	float sirina =right-left;
	    	int sirinaInt=(int)sirina;
	    	float tenthWidth = (float)(sirina)/10;
	    	// The base size comes from the whole bitmap width, while the wrap width is the
	    	// caption's own width, sirinaInt.
	    	float startFontSize = (float)(canvasSlika.getWidth())/10;
	    	paint.setTypeface(tf);
	    	

	    	CaptionFormat[] velikosti = new CaptionFormat[5];
	    	//premer 3
	    	velikosti[0] = new CaptionFormat(textToDraw,startFontSize, -fontSzeMutiplier4*3,sirinaInt, paint);
	    	//premer 2
	    	velikosti[1] = new CaptionFormat(textToDraw,startFontSize, -fontSzeMutiplier4*2, sirinaInt, paint);
	    	//premer 1
	    	velikosti[2] = new CaptionFormat(textToDraw,startFontSize, 0, sirinaInt, paint);
	    	//premer +1
	    	velikosti[3] = new CaptionFormat(textToDraw,startFontSize,  fontSzeMutiplier4*2, sirinaInt, paint);
	    	//premer +2
	    	velikosti[4] = new CaptionFormat(textToDraw,startFontSize, fontSzeMutiplier4*3, sirinaInt, paint);
	    	
	    	
			for (int i=0;i<5;i++){
		    	velikosti[i].formatToFit(isThirdRow);
	    	}
	    	
	    	// relFontSize must be 0 to 4; another value throws ArrayIndexOutOfBoundsException.
	    	CaptionFormat izbranaVelikost =velikosti[relFontSize];	
	    	
	    	paint.setTextSize(izbranaVelikost.fontSize);
	    	
	    	float y;
	    	float x;
		  	// Bottom-anchored: the last row's baseline is startY and earlier rows sit one font
		  	// size higher each. For example, fontSize 40 and startY 500 with three rows give
		  	// baselines 420, 460 and 500 and a height of 120.
		  	if(bottomToTop){
		  		if (izbranaVelikost.rows.size()>2){
		    		y = startY-2*(izbranaVelikost.fontSize);
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(0));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(0), x, y,outlineSize,colorIn,colorOut,isLocked);
			    	
		    		y = startY-(izbranaVelikost.fontSize);
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(1));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(1), x, y,outlineSize,colorIn,colorOut,isLocked);
			    	
		    		y = startY;
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(2));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(2), x, y,outlineSize,colorIn,colorOut,isLocked);

			    	drawRectForText(canvasSlika, left, startY-(3f*izbranaVelikost.fontSize), right, startY, isLocked);
			    	
			    	textdata.height=3f*izbranaVelikost.fontSize;
			    	
		    	} else if (izbranaVelikost.rows.size()>1){
		    		y = startY-(izbranaVelikost.fontSize);
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(0));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(0), x, y,outlineSize,colorIn,colorOut,isLocked);
			    	
		    		y = startY;
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(1));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(1), x, y,outlineSize,colorIn,colorOut,isLocked);
				    
				    drawRectForText(canvasSlika, left, startY-(2f*izbranaVelikost.fontSize), right, startY, isLocked);
				    
				    textdata.height=2f*izbranaVelikost.fontSize;
			    	
		    	} else {
		    		y = (startY);
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(0));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(0), x, y,outlineSize,colorIn,colorOut,isLocked);
	
				    drawRectForText(canvasSlika, left, startY-(1f*izbranaVelikost.fontSize), right, startY, isLocked);
					
				    textdata.height=1f*izbranaVelikost.fontSize;
			    	
		    	}
		    	
		  	} else {
		  		
		    	// Top-anchored: the first baseline is one font size below startY. For example,
		    	// startY 100 and fontSize 50 with two rows give baselines 150 and 200, a box from
		    	// 100 to 200 and a height of 100.
		    	if (izbranaVelikost.rows.size()>2){
			    	y = (startY+(izbranaVelikost.fontSize));
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(0));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(0), x, y,outlineSize,colorIn,colorOut,isLocked);
			    	
		    		y = (startY+(2f*izbranaVelikost.fontSize));
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(1));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(1), x, y,outlineSize,colorIn,colorOut,isLocked);
			    	
		    		y = (startY+(3f*izbranaVelikost.fontSize))-0;
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(2));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(2), x, y,outlineSize,colorIn,colorOut,isLocked);
			    	
			    	drawRectForText(canvasSlika, left, startY, right, startY+(3f*izbranaVelikost.fontSize), isLocked);
				    
				    textdata.height=3f*izbranaVelikost.fontSize;

		    	} else if (izbranaVelikost.rows.size()>1){
		    		y = (startY+(izbranaVelikost.fontSize));
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(0));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(0), x, y,outlineSize,colorIn,colorOut,isLocked);
			    	
		    		y = (startY+(2f*izbranaVelikost.fontSize))-0;
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(1));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(1), x, y,outlineSize,colorIn,colorOut,isLocked);
			    	
			    	drawRectForText(canvasSlika, left, startY, right, startY+(2f*izbranaVelikost.fontSize), isLocked);
				    
				    textdata.height=2f*izbranaVelikost.fontSize;
			    	
		    	} else {
		    		y = (startY+(izbranaVelikost.fontSize));
			    	x = getXinMidle2(left,right,izbranaVelikost.rows.get(0));
			    	drawText(canvasSlika, izbranaVelikost.rows.get(0), x, y,outlineSize,colorIn,colorOut,isLocked);
			    	
				    drawRectForText(canvasSlika, left, startY, right, startY+(1f*izbranaVelikost.fontSize)-0, isLocked);
				    
				    textdata.height=1f*izbranaVelikost.fontSize;
				    
		    	}
		    	
		  	}

	    }
	    
		/**
		 * Only in moving mode, and only for unlocked captions: draws a black backdrop at alpha 89
		 * of 255, extended 1 pixel up and 5 down. Alpha is reset because paint is shared with the
		 * text drawing.
		 */
		private void drawRectForText(Canvas canvasSlika, float left, float top, float right, float bottom, boolean isLocked){
			if(isTextMovingMode){
				if(isLocked==false){
			    	paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.BLACK);
					paint.setAlpha(89);
					canvasSlika.drawRect(left, top-1, right, bottom+5, paint);
					paint.setAlpha(255);
				}
			}
		}
		
	    
	    /**
	     * Returns the x that centres s between left and right, truncated to int. For example, left
	     * 100, right 500 and text width 200 give 100 + (400 - 200) / 2 = 200. Text wider than the
	     * box gives an x left of left.
	     */
	    int getXinMidle2(float left,float right,String s){
	    	float dolzinaBesedila=(int)paint.measureText(s);
	    	float dolzina=right-left;
	    	float extra=(float) ((dolzina-dolzinaBesedila)/2f);
	    	float x1=(float)left+extra;
	    	int x = (int)x1;
	    	return x;
	    }
	    
	    /**
	     * Draws the outline by stamping the text in colorOut at eight offsets around (x, y),
	     * widening the offset by 1 per ring, then draws the fill in colorIn on top.
	     */
	    private void drawText(Canvas canvasSlika, String s, float x, float y,int outlineSize, int colorIn, int colorOut, boolean isLocked){
			

	    	Log.i(TAG_drawText, "x: "+x+" y: "+y);
	    	
	    	// The first ring is offset 2 pixels, or 1 when the text size is under 15.
	    	int rob=2;	    	
	    	if(paint.getTextSize()<15){
	    		rob=rob/2;
	    	}


	    	paint.setStyle(Paint.Style.FILL);
	    	paint.setAntiAlias(true);
	    	
	    	paint.setColor(colorOut);
	    	
	    	// Integer division sets the thickness. For example, a 1200-pixel bitmap gives factor
	    	// 2, so outline size 2 means 4 rings at offsets 2 to 5, which is 32 stamps. Any bitmap
	    	// of 999 pixels or less gives factor 1.
	    	int outlineFactor=1;
	    	if(bitmapSizeField>500){
	    		outlineFactor=bitmapSizeField/500;
	    	}
	    	
	    	int outlineCount=outlineSize*outlineFactor; 
	    	
	    	boolean drawOutline=true;
	    	if(isTextMovingMode){
	    		drawOutline=false;
	    	}
	    	if(outlineCount==0){
	    		drawOutline=false;
	    	}
	    	
	    	if(drawOutline){
	    		for (int i=0; i<outlineCount; i++) {
	    			canvasSlika.drawText(s, x-rob, y-rob, paint);
	    	    	canvasSlika.drawText(s, x-rob, rob+y, paint);
	    	    	canvasSlika.drawText(s, rob+x, y-rob, paint);
	    	    	canvasSlika.drawText(s, rob+x, rob+y, paint);
	    	    	canvasSlika.drawText(s, x, y-rob, paint);
	    	    	canvasSlika.drawText(s, x, rob+y, paint);
	    	    	canvasSlika.drawText(s, x-rob, y, paint);
	    	    	canvasSlika.drawText(s, rob+x, y, paint);
	    			rob++;
	    		}
	    	}
	    	
	    	
	    	//Draw inline text color
	    	paint.setColor(colorIn);
	    	// In moving mode an unlocked caption's fill is drawn at alpha 153 so it reads as
	    	// movable; alpha is restored to 255 for the next draw.
	    	if(isTextMovingMode){
				if(isLocked==false){
					paint.setAlpha(153);
				}
			}
	    	canvasSlika.drawText(s, x, y, paint);
	    	paint.setAlpha(255);
	    }

	    
	    /**
	     * Converts each touch to bitmap pixels as (x - extraLeviZamik) * razmerje. For example,
	     * razmerje 2, offset 100 and x 300 give 400. Returning true claims the gesture so that
	     * MOVE and UP events keep arriving after DOWN.
	     */
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	mLastX = event.getX()*(float)(razmerje)-(extraLeviZamik*(float)(razmerje));
	            	mLastY = event.getY()*(float)(razmerje);
	            	// Only in moving mode does a touch down try to grab a caption.
	            	if(isTextMovingMode){
	            		checkIfInTextRect();
	            	}
	                break;
	                
	            case MotionEvent.ACTION_MOVE:
	            	mLastX = event.getX()*(float)(razmerje)-(extraLeviZamik*(float)(razmerje));
	            	mLastY = event.getY()*(float)(razmerje);
	            	if(movingTextIndex>-1){
	            		moveTextRect();
	            	}
	                break;
	                
	            case MotionEvent.ACTION_UP:
	            	mLastX = event.getX()*(float)(razmerje)-(extraLeviZamik*(float)(razmerje));
	            	mLastY = event.getY()*(float)(razmerje);
					// Ends any drag; later MOVE events are ignored until the next grab.
					movingTextIndex=-1;
	            	break;
	                
	        }
	        Log.i("onTouchEvent", "mLastX: "+mLastX+" mLastY: "+mLastY);
	        return true;
	    }
	    
	    /**
	     * Sets the caption's start to where it was grabbed plus the finger's travel since the
	     * grab, keeping it top-anchored. invalidate then triggers a full recompose.
	     */
	    private void moveTextRect(){
	    	MemePanelTextData tempdata = textLocations[movingTextIndex];
	    	tempdata.bottomToTop=false;
	    	float razlikaX=mLastX-tempdata.handleX;
	    	float razlikaY=mLastY-tempdata.handleY;
	    	
	    	tempdata.startX=handleStartX+razlikaX;
	    	tempdata.startY=handleStartY+razlikaY;
	    	isTextHasMoved=true;
	        invalidate();
	    }
	    
	    /**
	     * Grabs the first unlocked caption, in slot order, whose box contains the touch. For a
	     * caption that was bottom-anchored, the grab records the touch point and start position
	     * and converts it to top anchoring.
	     */
	    private void checkIfInTextRect(){
	    	boolean increaseAreaOfGrabWithAnchor=false;
	    	
	    	boolean isInOneRect=false;
	    	for (int i=0; i<10;i++) {
				MemePanelTextData tempLocation = textLocations[i];
				if(tempLocation!=null && tempLocation.lockPosition==false){
			    	boolean isXIn=false;
			    	boolean isYIn=false;
			    	float left=tempLocation.left;
			    	float right=tempLocation.right;
			    	float razlikaX=right-left;
			    	
			    	if(increaseAreaOfGrabWithAnchor){
			    		if(razlikaX<sirinaMoveIkoneNormalized){
				    		float polSirinaMoveIkone=sirinaMoveIkoneNormalized/2;
				    		float centerX=(left+right)/2;
				    		left=centerX-polSirinaMoveIkone;
				    		right=centerX+polSirinaMoveIkone;
			    		}
			    	}
			    	
			    	if(mLastX>=left && mLastX<=right){
			    		isXIn=true;
			    	}
			    	
			    	float top=tempLocation.getTop();
			    	float bottom=tempLocation.getBottom();
			    	float razlikaY=bottom-top;
			    	if(increaseAreaOfGrabWithAnchor){
			    		if(razlikaY<sirinaMoveIkoneNormalized){
			    			bottom=top+sirinaMoveIkoneNormalized;
			    		}
			    	}
			    	if(mLastY>=top && mLastY<=bottom){
			    		isYIn=true;
			    	}
					
			    	if(isXIn && isYIn){
			    		isInOneRect=true;
			    		movingTextIndex=i;
			    		MemePanelTextData tempdata = textLocations[movingTextIndex];
				    	tempdata.handleX=mLastX;
				    	tempdata.handleY=mLastY;     
				    	
				    	// Moves startY from the bottom of the block to its top so the box stays in
				    	// place. For example, startY 780 with height 100 becomes 680.
				    	if(tempdata.bottomToTop){
				    		tempdata.bottomToTop=false;
					    	tempdata.startY=tempdata.startY-tempdata.height;
				    	}
				    	
				    	handleStartX=tempdata.startX;
				    	handleStartY=tempdata.startY;
				    	
					    Log.i("checkIfInTextRect", "is in rect "+i);
					    break;
			    	}
				}
			} 
	    	if(isInOneRect==false){
	    		Log.i("checkIfInTextRect", "NOT in rect");
	    	}
	    }
	    
		public void setTextTop(String textTop) {
			this.textTop = cleanString(textTop);
		}
		public void setTextBottom(String textBottom) {
			this.textBottom = cleanString(textBottom);
		}
		/**
		 * Arms a save that runs on the next onDraw, so the caller must also trigger a redraw. A
		 * null fileNameToSave gets a timestamped "ObleTix" name on the external paths; internal
		 * share saves use their own name.
		 */
		public void setSaveFile(boolean value, String fileNameToSave, GeneratorActivity callback, int shareSaveCrop){
			this.saveFile = value;
			this.fileName=fileNameToSave;
			this.callBackActivity = callback;
			this.shareSaveCropIntSwitch=shareSaveCrop;
		}
		public String getBitmapName() {
			return bitmapName;
		}
		public void setBitmapName(String bitmapName) {
			// The "memes/" prefix is applied even when the image is later read from internal
			// files.
			this.bitmapName = "memes/"+bitmapName;
		}
		
		public boolean isBitmapFromInternal() {
			return bitmapFromInternal;
		}

		public void setBitmapFromInternal(boolean bitmapFromInternal) {
			this.bitmapFromInternal = bitmapFromInternal;
		}

		public File getLastFile() {
			return lastFile;
		}
		/**
		 * The target of the most recent external write; deleteThumbail and the media scanner read
		 * it.
		 */
		private File lastFile;

		public void setCustomMeme(boolean customMeme) {
			this.customMeme = customMeme;
		}

		public Bitmap getCustomBitmap() {
			return customBitmap;
		}

		public void setCustomBitmap(Bitmap customBitmap) {
			this.customBitmap = customBitmap;
		}

		/**
		 * Forces the default layout for slots 0 and 1 on the next render. Captions 2 to 9 are
		 * placed using the last render's height for x and width for y, each plus 3 pixels per slot
		 * above 2.
		 */
		public void setImageRotation(int rotateAngle) {
			isFirstRender=true;
			for (int i=2; i<10;i++) {
				if(textLocations[i]!=null){
					textLocations[i].startX=visinaSlikeField/2f+(i-2)*3;
					textLocations[i].startY=sirinaSlikeField/2f+(i-2)*3;
				}

			}
			this.rotateAngle=rotateAngle;
			
		}

		public void setFontSzeTop(int fontSzeTop) {
			this.fontSzeTop = fontSzeTop;
		}

		public void setFontSzeBottom(int fontSzeBottom) {
			this.fontSzeBottom = fontSzeBottom;
		}

		public int getFontSzeTop() {
			return fontSzeTop;
		}

		public int getFontSzeBottom() {
			return fontSzeBottom;
		}

		public void setCheckFontSize(boolean checkFontSize) {
			this.checkFontSize = checkFontSize;
		}

		public int getOutlineSzeTop() {
			return outlineSzeTop;
		}

		public void setOutlineSzeTop(int outlineSzeTop) {
			this.outlineSzeTop = outlineSzeTop;
		}

		public int getOutlineSzeBottom() {
			return outlineSzeBottom;
		}

		public void setOutlineSzeBottom(int outlineSzeBottom) {
			this.outlineSzeBottom = outlineSzeBottom;
		}
		
		public boolean isThridRowTop() {
			return thridRowTop;
		}

		public void setThridRowTop(boolean thridRowTop) {
			this.thridRowTop = thridRowTop;
		}

		public boolean isThridRowBottom() {
			return thridRowBottom;
		}

		public void setThridRowBottom(boolean thridRowBottom) {
			this.thridRowBottom = thridRowBottom;
		}

		public boolean isUpperCaseTop() {
			return upperCaseTop;
		}

		public void setUpperCaseTop(boolean upperCaseTop) {
			this.upperCaseTop = upperCaseTop;
		}

		public boolean isUpperCaseBottom() {
			return upperCaseBottom;
		}

		public void setUpperCaseBottom(boolean upperCaseBottom) {
			this.upperCaseBottom = upperCaseBottom;
		}

		public int getFontTop() {
			return fontTop;
		}

		public void setFontTop(int fontTop) {
			this.fontTop = fontTop;
		}

		public int getFontBottom() {
			return fontBottom;
		}

		public void setFontBottom(int fontBottom) {
			this.fontBottom = fontBottom;
		}

		public int getColorInTop() {
			return colorInTop;
		}

		public void setColorInTop(int colorInTop) {
			this.colorInTop = colorInTop;
		}

		public int getColorInBottom() {
			return colorInBottom;
		}

		public void setColorInBottom(int colorInBottom) {
			this.colorInBottom = colorInBottom;
		}
		
		public void setLockPositionTop(boolean lockPosition){
			lockPosTop=lockPosition;
		}
		
		public void setLockPositionBottom(boolean lockPosition){
			lockPosBottom=lockPosition;
		}

		public boolean isLockPositionBottom(){
			return lockPosBottom;
		}
		
		public boolean isLockPositionTop(){
			return lockPosTop;
		}
		


		public int getColorOutTop() {
			return colorOutTop;
		}

		public void setColorOutTop(int colorOutTop) {
			this.colorOutTop = colorOutTop;
		}

		public int getColorOutBottom() {
			return colorOutBottom;
		}

		public void setColorOutBottom(int colorOutBottom) {
			this.colorOutBottom = colorOutBottom;
		}

		/**
		 * Stops rendering permanently and recycles the bitmaps this view holds. customBitmap is
		 * kept when isOrientationChange is true.
		 */
		public void destroy(boolean isOrientationChange){
			running = false;
			if(bitmapPanel!=null){
				bitmapPanel.recycle();
				this.bitmapPanel=null;
			}
			if(isOrientationChange==false){
				if(customBitmap!=null){
					customBitmap.recycle();
					this.customBitmap=null;
				}
			}
			if(bitmapFromStream!=null){
				bitmapFromStream.recycle();
				bitmapFromStream=null;
			}
			if(moveIcon!=null){
				moveIcon.recycle();
				moveIcon=null;
			}
		}

		public int getAddBorderVertical() {
			return addBorderVertical;
		}

		/**
		 * The border size always updates. The layout reset is requested only if no caption has
		 * been dragged and the caller asks for it.
		 */
		public void setAddBorderVertical(int addBorderVertical, boolean resetFirstRender) {
			this.addBorderVertical = addBorderVertical;
			if(isTextHasMoved==false){
				if(resetFirstRender==true){
					isFirstRender=true;
				}
			}
		}

		public int getAddBorderHorizontal() {
			return addBorderHorizontal;
		}

		public void setAddBorderHorizontal(int addBorderHorizontal, boolean resetFirstRender) {
			this.addBorderHorizontal = addBorderHorizontal;

			if(isTextHasMoved==false){
				if(resetFirstRender==true){
					isFirstRender=true;
				}
			}
		}

		public float getWidthTop() {
			return widthTop;
		}

		public void setWidthTop(float widthTop) {
			this.widthTop = widthTop;
		}

		public float getWidthBottom() {
			return widthBottom;
		}

		public void setWidthBottom(float widthBottom) {
			this.widthBottom = widthBottom;
		}

		public boolean isTextMovingMode() {
			return isTextMovingMode;
		}

		public boolean isFirstRender() {
			return isFirstRender;
		}

		public void setFirstRender(boolean isFirstRender) {
			this.isFirstRender = isFirstRender;
		}

		public MemePanelTextData[] getTextLocations() {
			return textLocations;
		}

		/**
		 * Adopts the given array as is and copies slots 0 and 1 back into the mirrored fields, so
		 * the next updateTextData does not overwrite them with older values. Other methods loop
		 * over ten slots, so the array needs at least ten entries.
		 */
		public void setTextLocations(MemePanelTextData[] textLocations) {
			Log.i("MemePanel", "setTextLocations");
			this.textLocations = textLocations;
			for (int i=0; i<=1;i++){
				MemePanelTextData tempLocation = textLocations[i];
				if(tempLocation!=null){
					if(i==0){
						 textTop = tempLocation.text;
						 outlineSzeTop = tempLocation.outlineSize;
						 colorInTop= tempLocation.colorIn;
						 colorOutTop=tempLocation.colorOut;
						 widthTop = tempLocation.width;
						 fontSzeTop = tempLocation.fontSize;
						 fontTop = tempLocation.fontType;
						 thridRowTop =tempLocation.thirdRow;
						 upperCaseTop = tempLocation.userUperCase;
						 lockPosTop = tempLocation.lockPosition;
					} else if(i==1) {
						 textBottom = tempLocation.text;
						 outlineSzeBottom = tempLocation.outlineSize;
						 colorInBottom = tempLocation.colorIn;
						 colorOutBottom =tempLocation.colorOut;
						 widthBottom =tempLocation.width;
						 fontSzeBottom =tempLocation.fontSize;
						 fontBottom = tempLocation.fontType;
						 thridRowBottom =tempLocation.thirdRow;
						 upperCaseBottom = tempLocation.userUperCase;
						 lockPosBottom = tempLocation.lockPosition;
					}
				}
			}
		}


		
		/**
		 * The mirror fields are also set, because updateTextData would otherwise put the old text
		 * back into slot 0 or 1 on the next render. Only an existing slot triggers a redraw.
		 */
		public void setTextIndex(int index, String text){
			if(textLocations[index]!=null){
				textLocations[index].text=cleanString(text);
				invalidate();
			}

			if(index==0){
				textTop = cleanString(text);
			}
			if(index==1){
				textBottom = cleanString(text);
			}
		}

		/**
		 * Takes a snapshot of every caption through makeCopy, both when entering and when leaving
		 * moving mode; restoreTextMovingMode uses the latest snapshot.
		 */
		public void setTextMovingMode(boolean isTextMovingMode) {
			
			this.isTextMovingMode=isTextMovingMode;
			
			// keep copies of the captions so they can be restored
			textLocationsRestore=new MemePanelTextData[10];
			
			
			for (int i = 0; i < 10; i++) {
				MemePanelTextData tempLocation = textLocations[i];
				if (tempLocation != null) {     
					MemePanelTextData tempLocationCopy = MemePanelTextData.makeCopy(tempLocation);
					textLocationsRestore[i] = tempLocationCopy;
					
				} else {
					textLocationsRestore[i] = null;
				}
			}
		}
		 
		/**
		 * Leaves moving mode and puts snapshot objects back only into slots that are currently
		 * non-null and have a snapshot. Captions added since stay, and removed ones stay removed.
		 * For slots 0 and 1 the style and text are re-applied from the mirrored fields on the next
		 * render.
		 */
		public void restoreTextMovingMode() {
			isTextMovingMode = false;
			for (int i = 0; i < 10; i++) {
				MemePanelTextData tempLocation = textLocations[i];
				if (tempLocation != null) {
					if (textLocationsRestore[i] != null){
						textLocations[i] = textLocationsRestore[i];
					}
				}
			}
			invalidate();
		}
		
		/**
		 * Creates a default caption only in an empty slot, placed near the centre and offset 3
		 * pixels per slot above 2. For example, slot 5 on a 600x400 bitmap starts at (309, 209).
		 * invalidate lets callers batch several additions before one redraw.
		 */
		public void addCaption(int i, boolean invalidate) {
			if (textLocations[i] == null) {
				MemePanelTextData tempLocation = new MemePanelTextData();
				tempLocation.startX = sirinaSlikeField / 2f+(i - 2) * 3;
				tempLocation.startY = visinaSlikeField / 2f+(i - 2) * 3;
				tempLocation.bottomToTop = false;
				tempLocation.text = this.getContext().getString(R.string.newTextUpper);
				tempLocation.userUperCase = true;
				tempLocation.fontType = 0;
				tempLocation.fontSize = 2;
				tempLocation.thirdRow = false;
				tempLocation.outlineSize = 2;
				tempLocation.colorIn = Color.WHITE;
				tempLocation.colorOut = Color.BLACK;
				tempLocation.width = 100;
				
				textLocations[i] = tempLocation;
				if (invalidate) {
					this.invalidate();
				}
			} 
		}
		
		public void removeCaption(int i) {
			if (textLocations[i] != null) {
				textLocations[i] = null;
				this.invalidate();
			}
		}
		
		/**
		 * Returns null for an empty slot; the text itself is not included.
		 */
		public MemeTextSettings getTextSettings(int i){
			MemeTextSettings tempSettings=null;
			if(textLocations[i]!=null){
				MemePanelTextData tempTextData=textLocations[i];
				tempSettings = new MemeTextSettings();
				tempSettings.outLineSize = tempTextData.outlineSize;
				tempSettings.fontSize = tempTextData.fontSize;
				tempSettings.thridRow = tempTextData.thirdRow;
				tempSettings.uperCase = tempTextData.userUperCase;
				tempSettings.lockPosition = tempTextData.lockPosition;
				tempSettings.fontType = tempTextData.fontType;
				tempSettings.textWidth = tempTextData.width;
				tempSettings.color = tempTextData.colorIn;
				tempSettings.color2 = tempTextData.colorOut;
			}
			return tempSettings;
		}
		

		
		/**
		 * Updates style only; colours and text are left alone. For slots 0 and 1 the mirrored
		 * fields are updated too, so the next render keeps the change. No redraw is triggered.
		 */
		public void setTextSettings(int i, MemeTextSettings tempSettings){
			if(textLocations[i]!=null){
				MemePanelTextData tempTextData=textLocations[i];			
				tempTextData.outlineSize = tempSettings.outLineSize;
				tempTextData.fontSize = tempSettings.fontSize;
				tempTextData.thirdRow = tempSettings.thridRow;
				tempTextData.userUperCase = tempSettings.uperCase;
				tempTextData.lockPosition = tempSettings.lockPosition;
				tempTextData.fontType = tempSettings.fontType;
				tempTextData.width = tempSettings.textWidth;
				if(i==0){
					outlineSzeTop = tempSettings.outLineSize;
					fontSzeTop = tempSettings.fontSize;
					thridRowTop = tempSettings.thridRow;
					upperCaseTop = tempSettings.uperCase;
					lockPosTop = tempSettings.lockPosition;
					fontTop = tempSettings.fontType;
					widthTop = tempSettings.textWidth;
				}
				if(i==1){
					outlineSzeBottom = tempSettings.outLineSize;
					fontSzeBottom = tempSettings.fontSize;
					thridRowBottom = tempSettings.thridRow;
					upperCaseBottom = tempSettings.uperCase;
					lockPosBottom = tempSettings.lockPosition;
					fontBottom = tempSettings.fontType;
					widthBottom = tempSettings.textWidth;
				}
			}
		}

		/**
		 * inOrOutLine 0 sets the fill colour and any other value sets the outline; for slots 0 and
		 * 1 both mirrored colours are refreshed from the slot.
		 */
		public void setTextColor(int i, int color, int inOrOutLine) {
			if(textLocations[i]!=null){
				MemePanelTextData tempTextData=textLocations[i];
				if(inOrOutLine==0){
					tempTextData.colorIn = color;
				} else {
					tempTextData.colorOut=color;
				}
				if(i==0){
					colorInTop = tempTextData.colorIn;
					colorOutTop = tempTextData.colorOut;
				}
				if(i==1){
					colorInBottom = tempTextData.colorIn;
					colorOutBottom = tempTextData.colorOut;
				}
			}	
		}
	
		/**
		 * Creates the slot if needed and overwrites every property. x and y are bitmap pixels and
		 * the caption becomes top-anchored. Slots 0 and 1 also update their mirrored fields. No
		 * redraw is triggered.
		 */
		public void setTextCapton(int index, int x, int y, int w, int outLine, int colorIn,
				int colorOut, int relSize, int fontType, boolean thirdRow, boolean uperCase,
				boolean lockPosition, String text) {
			if(textLocations[index]==null){
				addCaption(index, false);
			}
			if(textLocations[index]!=null){
				textLocations[index].startX = x;
				textLocations[index].startY = y;
				textLocations[index].width = w;
				textLocations[index].outlineSize = outLine;
				textLocations[index].colorIn = colorIn;
				textLocations[index].colorOut = colorOut;
				textLocations[index].fontSize = relSize;
				textLocations[index].fontType = fontType;
				textLocations[index].thirdRow = thirdRow;
				textLocations[index].userUperCase = uperCase;
				textLocations[index].lockPosition = lockPosition;
				textLocations[index].text = cleanString(text);
				textLocations[index].bottomToTop=false;
			}
			if(index==0){
				textTop = cleanString(text);
				outlineSzeTop = outLine;
				colorInTop = colorIn;
				colorOutTop = colorOut;
				widthTop = w;
				fontSzeTop = relSize;
				fontTop = fontType;
				thridRowTop = thirdRow;
				upperCaseTop = uperCase;
				lockPosTop = lockPosition;
			}
			if(index==1){
				textBottom = cleanString(text);
				outlineSzeBottom = outLine;
				colorInBottom = colorIn;
				colorOutBottom = colorOut;
				widthBottom = w;
				fontSzeBottom = relSize;
				fontBottom = fontType;
				thridRowBottom = thirdRow;
				upperCaseBottom = uperCase;
				lockPosBottom = lockPosition;
			}
		}


		/**
		 * Builds a readable summary of each caption. Coordinates and width are truncated to int,
		 * and the size is printed 1-based, so index 2 shows as 3.
		 */
		public String getTextLocationData() {
			StringBuilder stringBuilder=new StringBuilder();
			for (int i=0; i<10;i++) {
				MemePanelTextData tempLocation = textLocations[i];
				if(tempLocation!=null){
					int x=(int) tempLocation.startX;
					int y=(int) tempLocation.startY;
					int w=(int) tempLocation.width;
					
					int fontSize=tempLocation.fontSize+1;
					
					
					boolean thirdRow = tempLocation.thirdRow;
					
					stringBuilder.append("text "+i +"-> x:"+x+" y:"+y+" w:"+w+"\r\n size:"+fontSize+" thirdRow: "+thirdRow+"\r\n");
				}
			}
			return stringBuilder.toString();
		}
		
		
}
