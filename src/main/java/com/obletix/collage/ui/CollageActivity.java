package com.obletix.collage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.FullScreenAdSwitcher;
import com.obletix.adsclassic.InHouseAds;
import com.obletix.collage.data.CollageGenData;
import com.obletix.collage.data.CollageHelper;
import com.obletix.collage.data.CollageLayout;
import com.obletix.collage.data.CollageStorage;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Collage maker: picks one of CollageStorage's layouts (locked ones ask for Pro or an ad), fills
 * its image cells with the picture given as EXTRA_URI (or one picked from the gallery), and opens
 * the result in GeneratorActivity as a custom image, with the layout kept in CollageGenData under
 * EXTRA_COLLAGE_ID.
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
	private Uri imageUri;
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_collage);
		imageUri = getIntent().getParcelableExtra(EXTRA_URI);

		for (CollageLayout layout : CollageStorage.getCollagePresets()) {
			generators.add(new CollageGenerator(layout, false, Typeface.DEFAULT, 300, 300, layout.getBorderPercent(), getString(R.string.collageText), this));
		}
		imagePreview = (ImageView) findViewById(R.id.imageCollagePreview);
		RecyclerView recycler = (RecyclerView) findViewById(R.id.recyclerCollageLayouts);
		recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		adapter = new CollagePreviewAdapter(this, generators, this);
		recycler.setAdapter(adapter);
		adapter.setSelectedIndex(0);
		if (CollageHelper.areLayoutsLocked(this)) {
			// loads the ad that "watch ad" in the lock dialog shows
			FullScreenAdSwitcher.getAdHelper(activity).initAd();
		}

		Button buttonNext = (Button) findViewById(R.id.buttonCollageNext);
		buttonNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageUri == null) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
				} else {
					openInGenerator();
				}
			}
		});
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
		imagePreview.setImageBitmap(generator.getPreviewImage());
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
			imageUri = data.getData();
			openInGenerator();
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
	 * Draws the picture centre-cropped into each image cell of the layout (less the layout's border)
	 * on a white canvas; the text cells and borders stay white for the captions. Returns null when the picture can't be read.
	 */
	private File renderCollage(CollageLayout layout) {
		Bitmap picture;
		try (InputStream in = getContentResolver().openInputStream(imageUri)) {
			picture = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (picture == null) {
			return null;
		}
		int width = COLLAGE_SIZE;
		int height = Math.round(COLLAGE_SIZE / layout.getViewScale());
		Bitmap collage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(collage);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// the same border as CollageGenerator draws in the preview
		float border = layout.getBorderPercent() * 0.0625f * width / 100;
		for (RectF cell : layout.getImageArray(width, height)) {
			cell.inset(border, border);
			float scale = Math.max(cell.width() / picture.getWidth(), cell.height() / picture.getHeight());
			float srcW = cell.width() / scale, srcH = cell.height() / scale;
			int left = Math.round((picture.getWidth() - srcW) / 2), top = Math.round((picture.getHeight() - srcH) / 2);
			Rect src = new Rect(left, top, Math.round(left + srcW), Math.round(top + srcH));
			canvas.drawBitmap(picture, src, cell, paint);
		}
		File file = new File(getCacheDir(), "collage_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			collage.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}
}
