/*
 * Exercises CaptionPanel as the editor does. setUp lays out a view 2*margin larger than a 600x400
 * solid blue bitmap, adds one caption, draws, and saves the first undo state, while a listener
 * records the undo count the panel reports. The touch helpers turn bitmap coordinates into view
 * coordinates by adding margin, send events through dispatchTouchEvent, and redraw after each one.
 * The tests cover export pixels, drag and undo, centre-line snapping, handle rotation and resize,
 * right-angle snapping, touches after clearing, and locked movement.
 */
package com.obletix.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obletix.data.CaptionData;
import com.obletix.data.Vector2D;
import com.obletix.memegen6source.CaptionPanel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The caption panel as the editor uses it: a 600x400 image in a view 20px larger (razmerje 1,
 * view = bitmap + margin), one caption on top, touched with real MotionEvents.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptionPanelTest {
	private static final int BLUE = 0xFF2040A0;

	private CaptionPanel panel;
	private CaptionData caption;
	private float margin;
	private int undoCount;
	private long downTime;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		// margin is 10dp in pixels. At density 1 it is 10, which gives a 620x420 view around the
		// 600x400 bitmap.
		margin = 10 * context.getResources().getDisplayMetrics().density;
		panel = new CaptionPanel(context, null);
		panel.setCaptionPanelListener(new CaptionPanel.CaptionPanelListener() {
			public void captionSelected(int captionIndex, boolean isPlaceHolder) { }
			public void stickerSelected(long stickerId) { }
			public void undoHistoryChanged(int stateCount) { undoCount = stateCount; }
			public void updateDefaultCaptionData(CaptionData capt) { }
		});
		// Rounding keeps the view size whole at any density; at 1.5, for example, margin is 15 and
		// the view is 630x430.
		int w = Math.round(600 + 2 * margin), h = Math.round(400 + 2 * margin);
		panel.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		panel.layout(0, 0, w, h);
		Bitmap image = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		image.eraseColor(BLUE);
		panel.setBitmap(image, false, false);
		drawView();
		caption = new CaptionData();
		caption.text = "HELLO";
		caption.width = 60;
		panel.addCaption(caption, false, 0);
		drawView();
		// This first state holds the caption where it was added. One drag adds a second state
		// (count 2), and undo brings the count back to 1.
		panel.saveNewState(true);
	}

	private void drawView() {
		Bitmap screen = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		// Each call renders the panel into a throwaway bitmap, running its drawing code as a
		// screen frame would.
		panel.draw(new Canvas(screen));
	}

	private void touch(int action, float bitmapX, float bitmapY) {
		if (action == MotionEvent.ACTION_DOWN) {
			// Every event of a gesture carries the down time of its ACTION_DOWN, as MotionEvent
			// expects.
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
				bitmapX + margin, bitmapY + margin, 0);
		panel.dispatchTouchEvent(ev);
		ev.recycle();
		drawView();
	}

	/** A finger gesture in small steps, as a real drag arrives. */
	private void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int i = 1; i <= 20; i++) {
			// Twenty evenly spaced moves: step i lies at i/20 of the way. A drag of 80 px
			// therefore advances 4 px per event, and the last move lands exactly on the target.
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 20f, fromY + (toY - fromY) * i / 20f);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	private static boolean isWhite(int c) {
		// A pixel counts as white when every channel is above 230, which also accepts anti-aliased
		// edges.
		return Color.red(c) > 230 && Color.green(c) > 230 && Color.blue(c) > 230;
	}

	/** Rotates the rotate/resize handle (corner 2) around the caption centre and scales its distance. */
	private void turnHandle(double degrees, double stretch) {
		// The handle is the bottom-right outer corner. Each of the 60 moves rotates the
		// centre-to-corner vector by degrees*i/60 and scales it by a factor stepping linearly from
		// 1 to stretch, using x' = dx cos a - dy sin a and y' = dx sin a + dy cos a.
		Vector2D c = caption.captionOuterRect.getCenter();
		float hx = caption.captionOuterRect.rightR, hy = caption.captionOuterRect.bottomR;
		touch(MotionEvent.ACTION_DOWN, hx, hy);
		float tx = hx, ty = hy;
		for (int i = 1; i <= 60; i++) {
			double a = Math.toRadians(degrees * i / 60);
			double k = 1 + (stretch - 1) * i / 60;
			double dx = (hx - c.getX()) * k, dy = (hy - c.getY()) * k;
			tx = (float) (c.getX() + dx * Math.cos(a) - dy * Math.sin(a));
			ty = (float) (c.getY() + dx * Math.sin(a) + dy * Math.cos(a));
			touch(MotionEvent.ACTION_MOVE, tx, ty);
		}
		touch(MotionEvent.ACTION_UP, tx, ty);
	}

	@Test
	public void exportDrawsCaptionTextOverImage() {
		// The export is bitmap-sized, 600 wide, so caption rectangle bounds compare directly with
		// pixel positions.
		Bitmap out = panel.getBitmapForExport();
		assertEquals(600, out.getWidth());
		CaptionData.CaptionOuterRect r = caption.captionOuterRect;
		int whiteInside = 0, whiteOutside = 0, dark = 0;
		for (int y = 0; y < out.getHeight(); y++) {
			for (int x = 0; x < out.getWidth(); x++) {
				int c = out.getPixel(x, y);
				boolean inside = x >= r.leftR && x <= r.rightR && y >= r.topR && y <= r.bottomR;
				if (isWhite(c)) {
					if (inside) whiteInside++; else whiteOutside++;
				}
				if (inside && Color.red(c) < 40 && Color.green(c) < 40 && Color.blue(c) < 40) dark++;
			}
		}
		// More than 300 near-white pixels inside the caption box and more than 100 near-black ones
		// show that both fill and outline were drawn. No white outside the box shows that nothing
		// spilled.
		assertTrue("white text fill: " + whiteInside, whiteInside > 300);
		assertTrue("black outline: " + dark, dark > 100);
		assertEquals(0, whiteOutside);
		// topR below 100 puts the caption near the top, and pixel (300,350) in the lower part is
		// still the plain image blue.
		assertTrue(r.topR < 100);
		assertEquals(BLUE, out.getPixel(300, 350));
	}

	@Test
	public void dragMovesCaptionAndUndoRestoresIt() {
		float startX = caption.startX, startY = caption.startY;
		Vector2D c = caption.captionOuterRect.getCenter();
		drag(c.getX(), c.getY(), c.getX() + 80, c.getY() + 120);
		// A 1 px tolerance absorbs float rounding over the 20 move steps.
		assertEquals(startX + 80, caption.startX, 1f);
		assertEquals(startY + 120, caption.startY, 1f);
		assertEquals(2, undoCount);

		panel.undo();
		// After undo, the caption is read back from the panel by index rather than through the
		// caption field.
		CaptionData restored = panel.getCaptionData(0);
		assertEquals(startX, restored.startX, 0.01f);
		assertEquals(startY, restored.startY, 0.01f);
		assertEquals(1, undoCount);
	}

	@Test
	public void touchAfterTheCaptionsWereClearedKeepsWorking() {
		Vector2D c = caption.captionOuterRect.getCenter();
		touch(MotionEvent.ACTION_DOWN, c.getX(), c.getY());
		touch(MotionEvent.ACTION_UP, c.getX(), c.getY());
		// A tap on the caption selects index 0. After clearCaptions, a drag over the same spot
		// still completes and leaves no selection, -1.
		assertEquals(0, panel.getSelectedCaptionIndex());
		panel.clearCaptions();
		drag(c.getX(), c.getY(), c.getX() + 40, c.getY() + 40);
		assertEquals(-1, panel.getSelectedCaptionIndex());
	}

	@Test
	public void captionDroppedNearTheCentreLineSnapsToItOnlyWithTheOptionOn() {
		// 300 is the horizontal middle of the 600-wide bitmap. With centerSnap on, a 3 px sideways
		// drop stays at 300; with it off, the same drag ends near 303.
		assertEquals(300f, caption.startX, 0.01f);
		Vector2D c = caption.captionOuterRect.getCenter();
		drag(c.getX(), c.getY(), c.getX() + 3, c.getY() + 50);
		assertEquals(300f, caption.startX, 0.01f);
		caption.centerSnap = false;
		c = caption.captionOuterRect.getCenter();
		drag(c.getX(), c.getY(), c.getX() + 3, c.getY() + 50);
		assertEquals(303f, caption.startX, 0.5f);
	}

	@Test
	public void handleRotatesAndResizesCaption() {
		Vector2D c = caption.captionOuterRect.getCenter();
		float dist = Vector2D.subtract(new Vector2D(caption.captionOuterRect.rightR, caption.captionOuterRect.bottomR), c).getLength();
		turnHandle(30, 1.3);
		assertEquals(30f, Vector2D.getDegreesFromRadians(caption.rotation), 0.5f);
		// The expected width is twice the new centre-to-corner distance as a percentage of the 600
		// px image width. For example, a distance of 100 becomes 130 after stretch 1.3, so width =
		// round(260/600*100) = 43.
		assertEquals(Math.round(dist * 1.3f * 2f / 600f * 100f), caption.width, 1f);
	}

	@Test
	public void rotationSnapsToRightAngleWithinThreeDegrees() {
		turnHandle(88, 1.0);
		// 88 degrees is within 3 of 90, so rotation snaps to exactly 90, while rotationRaw keeps
		// the 88 the finger reached.
		assertEquals(90f, Vector2D.getDegreesFromRadians(caption.rotation), 0.001f);
		assertEquals(88f, Vector2D.getDegreesFromRadians(caption.rotationRaw), 0.5f);
	}

	@Test
	public void lockedCaptionDoesNotMove() {
		caption.lockX = true;
		caption.lockY = true;
		float startX = caption.startX, startY = caption.startY;
		Vector2D c = caption.captionOuterRect.getCenter();
		drag(c.getX(), c.getY(), c.getX() + 80, c.getY() + 120);
		assertEquals(startX, caption.startX, 0.01f);
		assertEquals(startY, caption.startY, 0.01f);
		// A locked drag leaves both start values unchanged and shows this toast instead.
		assertEquals("Movement is locked", ShadowToast.getTextOfLatestToast());
	}
}
