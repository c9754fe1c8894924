package com.obletix.collage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.adsclassic.InHouseAds;
import com.obletix.collage.data.CollageData;
import com.obletix.collage.data.CollageGenData;
import com.obletix.collage.data.CollageHelper;
import com.obletix.collage.data.CollageLayout;
import com.obletix.collage.data.CollageStorage;
import com.obletix.graphics.ImageHelper;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Collage maker: picks one of CollageStorage's layouts (locked ones ask for Pro or an ad), fills
 * each image cell with its own picture (a tapped cell, or the first empty one on "next", takes one
 * from the gallery; EXTRA_URI fills the first cell), and opens the result in GeneratorActivity as
 * a custom image, with the layout kept in CollageGenData under EXTRA_COLLAGE_ID.
 */
public class CollageActivity extends AppCompatActivity implements CollagePreviewAdapter.LayoutSelectedListener {

	public static final String EXTRA_URI = "EXTRA_URI";
	public static final String EXTRA_COLLAGE_ID = "EXTRA_COLLAGE_ID";
	private static final int PICK_IMAGE_REQUEST_CODE = 714;
	private static final int COLLAGE_SIZE = 1080;

	private Activity activity;
	private ImageView imagePreview;
	private CollagePreviewAdapter adapter;
	private final ArrayList<CollageGenerator> generators = new ArrayList<>();
	/** The picture of each image cell, by the cell's index in the layout's image array. */
	private final SparseArray<CollageData> cells = new SparseArray<>();
	private int pickingCell = 0;
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_collage);

		for (CollageLayout layout : CollageStorage.getCollagePresets()) {
			generators.add(new CollageGenerator(layout, false, Typeface.DEFAULT, 300, 300, layout.getBorderPercent(), getString(R.string.collageText), this));
		}
		imagePreview = (ImageView) findViewById(R.id.imageCollagePreview);
		RecyclerView recycler = (RecyclerView) findViewById(R.id.recyclerCollageLayouts);
		recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		adapter = new CollagePreviewAdapter(this, generators, this);
		recycler.setAdapter(adapter);
		adapter.setSelectedIndex(0);
		Uri imageUri = getIntent().getParcelableExtra(EXTRA_URI);
		if (imageUri != null) {
			setPicture(0, imageUri);
		}
		imagePreview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int cell = cellAt(event.getX(), event.getY());
					if (cell >= 0) {
						pickPicture(cell);
					}
				}
				return true;
			}
		});
		if (CollageHelper.areLayoutsLocked(this)) {
			// loads the ad that "watch ad" in the lock dialog shows
			FullScreenAdSwitcher.getAdHelper(activity).initAd();
		}

		Button buttonNext = (Button) findViewById(R.id.buttonCollageNext);
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cellCount = CollageStorage.getCollagePresets().get(selectedIndex).getImageArray(1, 1).size();
				for (int i = 0; i < cellCount; i++) {
					if (cells.get(i) == null) {
						pickPicture(i);
						return;
					}
				}
				openInGenerator();
			}
		});
	}

	private void pickPicture(int cell) {
		pickingCell = cell;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
	}

	/** The image cell of the shown layout under a point of the preview view, or -1. */
	private int cellAt(float x, float y) {
		Drawable preview = imagePreview.getDrawable();
		Matrix toImage = new Matrix();
		if (preview == null || !imagePreview.getImageMatrix().invert(toImage)) {
			return -1;
		}
		float[] point = {x - imagePreview.getPaddingLeft(), y - imagePreview.getPaddingTop()};
		toImage.mapPoints(point);
		ArrayList<RectF> rects = CollageStorage.getCollagePresets().get(selectedIndex).getImageArray(preview.getIntrinsicWidth(), preview.getIntrinsicHeight());
		for (int i = 0; i < rects.size(); i++) {
			if (rects.get(i).contains(point[0], point[1])) {
				return i;
			}
		}
		return -1;
	}

	/** Puts the picture in the cell; one that can't be read leaves the cell as it was. */
	private void setPicture(int cell, Uri uri) {
		Bitmap picture = ImageHelper.getSmallerBitmap(this, uri, COLLAGE_SIZE);
		if (picture == null) {
			Toast.makeText(this, R.string.somethingWrong, Toast.LENGTH_LONG).show();
			return;
		}
		CollageData data = new CollageData();
		data.bitmap = picture;
		cells.put(cell, data);
		showPreview();
	}

	private void showPreview() {
		Bitmap preview = generators.get(selectedIndex).getPreviewImage();
		drawPictures(CollageStorage.getCollagePresets().get(selectedIndex), preview);
		imagePreview.setImageBitmap(preview);
	}

	@Override
	public void indexSelected(int index) {
		CollageGenerator generator = generators.get(index);
		if (generator.isLockedPro() && CollageHelper.areLayoutsLocked(this)) {
			adapter.setSelectedIndex(selectedIndex);
			CollageLockedDialog.makeBrNewsLockDialog(this, new CollageLockedDialog.CollageLockedListener() {
				@Override
				public void getProClicked() {
					InHouseAds.launchPaidStoreOrProScreen(activity, "collage");
				}

				@Override
				public void watchAdClicked() {
					FullScreenAdSwitcher adSwitcher = FullScreenAdSwitcher.getAdHelper(activity);
					adSwitcher.setRewardType(FullScreenAdSwitcher.RewardType.collage);
					adSwitcher.showAd();
				}

				@Override
				public void dismissed() {
					adapter.notifyDataSetChanged();
				}
			});
			return;
		}
		selectedIndex = index;
		showPreview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reward of the lock dialog's ad arrives while the ad is shown: drop the lock labels
		// and tell the user.
		FullScreenAdSwitcher adSwitcher = FullScreenAdSwitcher.getAdHelper(activity);
		if (adSwitcher.getHasAdBeenWatched() && adSwitcher.getRewardType() == FullScreenAdSwitcher.RewardType.collage) {
			adSwitcher.setHasAdBeenWatched(false);
			adapter.notifyDataSetChanged();
			CollageUnlockedDialog.makeUnlockedDialog(activity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			setPicture(pickingCell, data.getData());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cells.size() > 0) {
			CollageHelper.recycleBitmapsWithDelay(cells, 1000, cells.keyAt(cells.size() - 1) + 1);
		}
	}

	private void openInGenerator() {
		CollageLayout layout = CollageStorage.getCollagePresets().get(selectedIndex);
		File file = renderCollage(layout);
		if (file == null) {
			Toast.makeText(this, R.string.somethingWrong, Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(this, GeneratorActivity.class);
		intent.putExtra(GeneratorActivity.EXTRA_CUSTOM, true);
		intent.putExtra(GeneratorActivity.EXTRA_PATH, file.getAbsolutePath());
		intent.putExtra(GeneratorActivity.EXTRA_SCALE, 1);
		intent.putExtra(EXTRA_COLLAGE_ID, CollageGenData.putData(new CollageGenData(layout, false)));
		startActivity(intent);
	}

	/**
	 * Draws the cells' pictures on a white canvas; the text cells and borders stay white for the
	 * captions. Returns null when the file can't be written.
	 */
	private File renderCollage(CollageLayout layout) {
		int width = COLLAGE_SIZE;
		int height = Math.round(COLLAGE_SIZE / layout.getViewScale());
		Bitmap collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		collage.eraseColor(Color.WHITE);
		drawPictures(layout, collage);
		File file = new File(getCacheDir(), "collage_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			collage.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * Draws each filled cell's picture into its image cell (less the layout's border, as
	 * CollageGenerator draws it), clipped to the cell: at scale 1 it covers the cell, centred,
	 * then it is rotated by angle and moved by position (a fraction of the cell's size).
	 */
	private void drawPictures(CollageLayout layout, Bitmap target) {
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		float border = layout.getBorderPercent() * 0.0625f * target.getWidth() / 100;
		ArrayList<RectF> rects = layout.getImageArray(target.getWidth(), target.getHeight());
		for (int i = 0; i < rects.size(); i++) {
			CollageData data = cells.get(i);
			if (data == null) {
				continue;
			}
			RectF cell = rects.get(i);
			cell.inset(border, border);
			Bitmap picture = data.bitmap;
			float scale = Math.max(cell.width() / picture.getWidth(), cell.height() / picture.getHeight()) * data.scale;
			Matrix matrix = new Matrix();
			matrix.postTranslate(-picture.getWidth() / 2f, -picture.getHeight() / 2f);
			matrix.postScale(scale, scale);
			matrix.postRotate(data.angle);
			matrix.postTranslate(cell.centerX() + data.position.getX() * cell.width(), cell.centerY() + data.position.getY() * cell.height());
			canvas.save();
			canvas.clipRect(cell);
			canvas.drawBitmap(picture, matrix, paint);
			canvas.restore();
		}
	}
}
