/*
 * Shows a dialog with seven design thumbnails, each with a badge whose visibility comes from
 * BrNewsHelper's lock checks, and reports the tapped design's zero-based index to a
 * BrNewsDialogListener. The static factory is the only way in: it builds an instance and shows it
 * at once. Tapping a thumbnail calls designSelected and then dismisses the dialog; the close row
 * only dismisses it, with no callback.
 */
package com.obletix.breakingnews.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obletix.breakingnews.data.BrNewsHelper;
import com.obletix.memegen6source.R;

public class BrNewsDesignDialog {

	private Activity activity;
	private BrNewsDialogListener dialogListener;
	/**
	 * Filled in show, in the same order as the badge array, so an index means the same design in
	 * both.
	 */
	ImageView[] designImageArray;
	
	private BrNewsDesignDialog(Activity activity, BrNewsDialogListener dialogListener) {
		this.activity = activity;
		this.dialogListener = dialogListener;
	}
	
	public static void makeBreakingNewsDesignDialog(Activity activity, BrNewsDialogListener dialogListener) {
		new BrNewsDesignDialog(activity, dialogListener)
		.show();
	}
	
	
	private void show() {
		
		final AlertDialog dialog = new AlertDialog.Builder(activity)
        .create();

		//Setup view using layout
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_br_news_design, null);
		
		dialog.setTitle(null);
		dialog.setView(view);
		
		
		OnClickListener listenerClose = new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		};
		
		ImageView designImage1 = (ImageView)view.findViewById(R.id.brDesign01);
		ImageView designImage2 = (ImageView)view.findViewById(R.id.brDesign02);
		ImageView designImage3 = (ImageView)view.findViewById(R.id.brDesign03);
		ImageView designImage4 = (ImageView)view.findViewById(R.id.brDesign04);
		ImageView designImage5 = (ImageView)view.findViewById(R.id.brDesign05);
		ImageView designImage6 = (ImageView)view.findViewById(R.id.brDesign06);
		ImageView designImage7 = (ImageView)view.findViewById(R.id.brDesign07);
		
		// Badge i belongs to thumbnail brDesign0(i+1), and i is also the index passed to
		// isDesignLocked.
		ImageView[] imageViewLocks = new ImageView[7];
		imageViewLocks[0] = (ImageView)view.findViewById(R.id.proLabel01);
		imageViewLocks[1] = (ImageView)view.findViewById(R.id.proLabel02);
		imageViewLocks[2] = (ImageView)view.findViewById(R.id.proLabel03);
		imageViewLocks[3] = (ImageView)view.findViewById(R.id.proLabel04);
		imageViewLocks[4] = (ImageView)view.findViewById(R.id.proLabel05);
		imageViewLocks[5] = (ImageView)view.findViewById(R.id.proLabel06);
		imageViewLocks[6] = (ImageView)view.findViewById(R.id.proLabel07);
		
		// Read once before the loop; when this is false, every badge is hidden and no per-design
		// check is made.
		boolean areDesignsLocked = BrNewsHelper.areDesignsLocked(activity);
		
		for (int i=0;i<imageViewLocks.length;i++) {
			ImageView imageLocked = imageViewLocks[i];
			if (areDesignsLocked) {
				if (BrNewsHelper.isDesignLocked(activity, i)) {
					imageLocked.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps the badge's space, so thumbnails sit in the
					// same place whether or not they are locked.
					imageLocked.setVisibility(View.INVISIBLE);
				}
			} else {
				imageLocked.setVisibility(View.INVISIBLE);
			}
		}
		
		designImageArray = new ImageView[] {designImage1,designImage2,designImage3, designImage4, designImage5, designImage6, designImage7};
		
		for (int i=0;i<designImageArray.length;i++) {
			// The anonymous listener can only capture an effectively final local, so each pass
			// takes its own copy; for example, the third thumbnail always reports 2.
			final int finalI = i;
			designImageArray[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is reported whatever the badge shows, and the callback runs before
					// the dialog closes.
					dialogListener.designSelected(finalI);
					dialog.dismiss();

				}
			});
		}
		
		LinearLayout linearClose = (LinearLayout)view.findViewById(R.id.linearClose);
		linearClose.setOnClickListener(listenerClose);
		
		
		
		dialog.show();
		
	}
	
	
	public interface BrNewsDialogListener {
		void designSelected(int designType);
	}
}
