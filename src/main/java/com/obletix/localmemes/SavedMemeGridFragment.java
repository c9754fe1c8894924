/*
 * Shows the image files of one folder as a selectable grid. The type argument picks the folder:
 * the saved-memes folder, or the custom-memes folder. On the first start after the view is
 * created, a storage-permission check either loads at once or asks for permission, and
 * processPermisssion starts the load when access is granted. backgroundLoadMemes builds the list
 * on a worker thread with pripraviSeznam, replaces seznamMemes on the UI thread, and
 * backgroundLoadCallBack copies it into seznamMemesAdapter, which is the list the adapter reads.
 * Selection lives on the items of seznamMemes and drives the delete, combine and select-all
 * buttons.
 */
package com.obletix.localmemes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.InHouseAds;
import com.obletix.combiner.CombineEditorActivity;
import com.obletix.data.SavedMeme;
import com.obletix.dialogs.BottomSheetSort;
import com.obletix.dialogs.DialogHelper;
import com.obletix.export.ExportHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.ToastCenter;
import com.obletix.graphics.ViewHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.PermissionsHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.SingleMediaScanner;
import com.obletix.help.SyncHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.StartChecker;
import com.obletix.storage.WorkPaths;
import com.obletix.ui.ZdExtFabHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SavedMemeGridFragment extends Fragment implements View.OnClickListener, PermissionsHelper.PermissionFragmentListener, SortableFragment {
	/**
	 * Bundle keys read back in onCreate; ARG_SEARCH is only written when a search string is given,
	 * so searchString stays null otherwise.
	 */
	public final static String ARG_TYPE = "type";
	public final static String ARG_SEARCH = "search";
	/**
	 * Upper bound on checked items for combining, enforced in goToCombineEditor and reflected in
	 * the button alpha, unless the unlimitedCombine setting is on.
	 */
	public static int MAX_COMBINE_COUNT = 10;
		
	private static final String LOG_TAG = "SavedGridFragment";
	private Activity activity;
	
	
	private RecyclerView memeGrid;
	private SavedMemeGridAdapter rcAdapter;

	private LinearLayout buttonSelectAllL;
	private LinearLayout buttonDeleteL, buttonCombineL;
	private ImageView imageEmpty;

	private LinearLayout emptyLinear;
	private TextView textEmptySubTitle;
	
	private LinearLayout linearBottomButtons, linearLongPress;
	
	
	
	private String searchString;
	
	private int type;
	private boolean isPicker;
	
	private boolean isSaved;	
	private boolean isFreeVersion;
	/**
	 * seznamMemes is the working list, including placeholder items and checked flags;
	 * seznamMemesAdapter is the instance handed to the adapter, so it is always cleared and
	 * refilled rather than replaced.
	 */
	private ArrayList<SavedMeme> seznamMemes, seznamMemesAdapter;
	
	private int screenSize;
	/**
	 * Set when the view is torn down so a load finishing later does not touch the dialog or the
	 * views.
	 */
	private boolean destroyed;
	private String gAnaliticsCategory = "SavedScreen";
	private ProgressDialog progressDialog;
	
	private static int currentApiVersion = Build.VERSION.SDK_INT;
	
	/**
	 * Raised by setGridSpan when the column calculation falls back, and cleared on the first
	 * onStart.
	 */
	private boolean setSpanOnResume = false;
	private boolean isLongPressShown = false;
	private boolean unlimitedCombine = false;
	
	boolean isFirstStart = true;

	
	
	
	public static SavedMemeGridFragment newInstance(int type, String search) {
		SavedMemeGridFragment f = new SavedMemeGridFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        if (search!=null) {
        	args.putString(ARG_SEARCH, search);
        }
        f.setArguments(args);
        f.destroyed = false;
        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");
				
		activity = this.getActivity();
		
		 Intent intent = activity.getIntent();
		 isPicker = intent.getBooleanExtra("isPicker", false);
		 
		 if (getArguments() != null) {
			 // Arguments are optional; without them type stays 0 and the fragment runs in custom
			 // mode.
			 type = getArguments().getInt(ARG_TYPE);		 
			 searchString= getArguments().getString(ARG_SEARCH);
		 }
		 
		 seznamMemes =  new ArrayList<SavedMeme>();
		 seznamMemesAdapter = new ArrayList<SavedMeme>();
		 // Only the last two decimal digits of type matter, for example 104 gives 4 and saved
		 // mode, 105 or 109 give custom mode, and any other remainder keeps the default false.
		 if (type % 100==4) {
			 isSaved = true;
		 }
		 
		 if (type % 100==5) {
			 isSaved = false;
		 }  else if (type % 100==9) {
			 isSaved = false;
		 }
		 
		// Custom mode switches the analytics category; saved mode keeps "SavedScreen".
		if (isSaved) {
			
		} else {
			gAnaliticsCategory = "CustomScreen";
		}

		isFreeVersion = AppVersion.isFreeVersion(activity);
	}
	
	
	
	@Override
	public void onDestroyView() {
		Log.i(LOG_TAG, "onDestroyView");
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
		
		// Raised before the superclass call so posted load results see it and skip the UI work.
		destroyed = true;
		super.onDestroyView();

	}


	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		Log.i(LOG_TAG, "onCreateView");
		
		
		View view = inflater.inflate(R.layout.grid_view_saved, container, false);
        
		activity = this.getActivity(); 
        // Reset on each view creation so onStart runs the permission check and load again for the
        // new view.
        isFirstStart=true;
        destroyed=false;
         
         initView(view);
         
         return view;
		
	}
	

	
	   
	//initialize
	    private void initView(View view) {
	    	
	    	
	    	buttonDeleteL = (LinearLayout) view.findViewById(R.id.buttonDeleteL);
	    	buttonCombineL = (LinearLayout) view.findViewById(R.id.buttonCombineL);
	    	
	    	buttonSelectAllL = (LinearLayout) view.findViewById(R.id.buttonSelectAllL);
	    	
	    	buttonDeleteL.setOnClickListener(this);
	    	buttonCombineL.setOnClickListener(this);
	    	buttonSelectAllL.setOnClickListener(this);
	    	
	    	FontHelper.getCodeBoldFontTypeFace(activity);
	        
	        
	        emptyLinear = (LinearLayout) view.findViewById(R.id.emptyLinear);
	        imageEmpty = (ImageView) view.findViewById(R.id.imageEmpty);
	        View savedDivider01 = view.findViewById(R.id.savedDivider01);
	        View savedDivider02 = view.findViewById(R.id.savedDivider02);
	        
	        textEmptySubTitle = (TextView) view.findViewById(R.id.textEmptySubTitle);
	        
	        // The empty-state image is 140 dp tall in custom mode and 200 dp in saved mode,
	        // converted to pixels below.
	        int heightDp=140;
	        
	        // Saved mode offers combine but not delete; custom mode offers delete but not combine.
	        if (isSaved) {
	        	textEmptySubTitle.setText(getString(R.string.emptySaved));
	        	imageEmpty.setImageResource(R.drawable.empty_saved);
	        	heightDp = 200;	        	
	        	savedDivider02.setVisibility(View.GONE);
		        buttonDeleteL.setVisibility(View.GONE);
	        } else {
	        	textEmptySubTitle.setText(R.string.emptyCustom);
	        	imageEmpty.setImageResource(R.drawable.empty_custom);
	        	savedDivider01.setVisibility(View.GONE);
	        	buttonCombineL.setVisibility(View.GONE);
	        	
	        	savedDivider02.setVisibility(View.VISIBLE);
		        buttonDeleteL.setVisibility(View.VISIBLE);
	        }
	        
	        int heightPx = DpiHelper.dpToPx(activity, heightDp);	        
	        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageEmpty.getLayoutParams();
	        lp.height = heightPx;
	        imageEmpty.setLayoutParams(lp);

	        memeGrid = view.findViewById(R.id.memeStaggeredGrid);
	        
	        new ZdExtFabHelper(view.findViewById(R.id.extFabAddContent), memeGrid, null, R.string.customMeme, null, 100).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addContent();
				}});
	        
	        
	        // The adapter keeps the seznamMemesAdapter instance, which is why later refreshes
	        // refill that same list.
	        rcAdapter = new SavedMemeGridAdapter(seznamMemesAdapter, isSaved, getActivity(), itemLongPressListener);
	        memeGrid.setAdapter(rcAdapter);
	        
	        if (isPicker) {
	        	// In picker mode the combine button is hidden as well, whatever the saved or
	        	// custom mode set.
	        	buttonCombineL.setVisibility(View.GONE);
	        }
	        
	        linearBottomButtons = (LinearLayout) view.findViewById(R.id.linearBottomButtons);
	        linearLongPress = (LinearLayout) view.findViewById(R.id.linearLongPress);

	        // Starts with four columns; setGridSpan can install a layout manager with a computed
	        // count instead.
	        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
	        memeGrid.setLayoutManager(gridLayoutManager);
	    }
	    
	    
	    
	    
	   /**
	    * Clears the checked flag on every item of seznamMemes, placeholders included; runs on each
	    * freshly loaded list.
	    */
	   private void clearAllChecked() {
		   Iterator<SavedMeme> it = seznamMemes.iterator();
		   SavedMeme meme;
			
			while (it.hasNext()) {
				meme = (SavedMeme) it.next();
				meme.isChecked = false;
			}
	   }
	    




	    private void setGridSpan(Configuration config) {
	    	Log.i(LOG_TAG, "setGridSpan");

	    	// The column count comes from the configuration with 90 as input; a result below 1
	    	// falls back to three columns and marks setSpanOnResume.
	    	int numberOfColumns = ViewHelper.calculateNoOfColumnsForGrid2(config, 90);	    	
	    	Log.i(LOG_TAG, "numberOfColumns: " + numberOfColumns);
			if (numberOfColumns<1) {
				numberOfColumns = 3;
				setSpanOnResume = true;
			}
			Log.i(LOG_TAG, "numberOfColumnsF: " + numberOfColumns);
			
			GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns, LinearLayout.VERTICAL, false);
			memeGrid.setLayoutManager(mLayoutManager);
	    }
	    

	    @Override
		public void onStart() {
			super.onStart();
			
			Log.i(LOG_TAG, "onStart");

			// Only the first onStart after onCreateView loads; returning from another screen does
			// not reload.
			if (isFirstStart) {
				isFirstStart=false;				
				setSpanOnResume=false;
				checkStoragePermission01();
			}

	    }
	    
	    @Override
		public void onResume() {
			super.onResume();

	    	// Re-read on each resume so a changed setting immediately updates the combine button
	    	// alpha.
	    	unlimitedCombine = SettingsHelper.getUnlimitedCombine(activity);
	    	checkCombineAvalibility();
	    	
	    	if (!isSaved) {
	    		checkImport();
	    	}
	    	
	    }
	    
	    private void checkImport() {
			// Runs only in the non-free version with the fresh-install flag set; the flag is
			// cleared first, so the import prompt appears at most once per flag.
			if (!AppVersion.isFreeVersion(activity) && SettingsHelper.getFreshInstall(activity)) {
				SettingsHelper.setFreshInstall(activity, false);
				if (SyncHelper.isFreeVersionInstalled(activity)) {
					ExportHelper.showImportDialog(activity, true);
				}
			}
	    }
	    
	    
		private void checkStoragePermission01() {
			
			// With internal custom storage, custom mode needs no permission and loads immediately,
			// while saved mode still asks; otherwise the request happens only when permission is
			// missing.
			if (StartChecker.useInternalCustomMemes) {
				
				if (isSaved) {
					checkStoragePermission02();
				} else {
					backgroundLoadMemes();
				}
				
			} else {
			
				
				if (PermissionsHelper.hasStoregePermission(activity) == false) {
					checkStoragePermission02();
				} else {
					backgroundLoadMemes();
				}
			}
		}
		
		private void checkStoragePermission02() {			
			((MainActivity)activity).setPermissionCaller(this);
			boolean skipIfInformed = false;
			int customCategory = R.string.storagePermissionCustomMemes;
			if (isSaved) {
				customCategory = R.string.storagePermissionSavedMemes;
			}

			PermissionsHelper.requestStoragePermission(activity, getString(customCategory), skipIfInformed);
		}

		
		
		@Override
		public void processPermisssion(int requestCode, String[] permissions, int[] grantResults) {
			final MainActivity activityFinal = ((MainActivity)activity);
			
			// Cleared first so the activity stops forwarding results here; the denial branch
			// registers again.
			activityFinal.setPermissionCaller(null);
			
			switch (requestCode) {
			// Only request code 1 is handled; other codes fall through with no action.
			case 1: {
				// If request is cancelled, the result arrays are empty. 

				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// A worker thread waits 200 ms and then posts the load onto the UI thread, so
					// the load never runs inside this callback.
					new Thread(new Runnable() {
					    public void run() {
					    	try {
					    		Thread.sleep(200);
					    		activity.runOnUiThread(new Runnable() {
					    			public void run() {
					    				backgroundLoadMemes();
					    			}
					    		});
					    	} catch (InterruptedException e) {
					    		e.printStackTrace();
					    	}
					    }
					}).start();


				} else {
					// On denial the fragment stays registered and, after the same 200 ms delay,
					// shows the explanation dialog for the current mode.
					activityFinal.setPermissionCaller(this);
					
					new Thread(new Runnable() {
					    public void run() {
					    	try {
					    		Thread.sleep(200);
					    		activity.runOnUiThread(new Runnable() {
					    			public void run() {
					    				int customCategory = R.string.storagePermissionCustomMemes;
										if (isSaved) {
											customCategory = R.string.storagePermissionSavedMemes;
										}
										PermissionsHelper.showPermissionDialog(activity, getString(customCategory), false);
					    			}
					    		});
					    	} catch (InterruptedException e) {
					    		e.printStackTrace();
					    	}
					    }
					}).start();	    			
	    			
				}
				return;
			}

			}
		}

	    
	    // placeholder items at the end of the grid
	    private void addLastEmptyItem() {

	    	// Appends emptyItemCount items with id -3 and an empty name; select-all skips them (id
	    	// below -1) and checkShowEmptyText subtracts them by comparing the size with
	    	// emptyItemCount.
	    	SavedMeme sme;
	    	
			for (int i=0;i<emptyItemCount;i++) {	    	

		        sme = new SavedMeme();
		        sme.id = -3;
		        sme.name = "";
		        seznamMemes.add(sme);
			}   

	    }
	    

	    
	   
	    private final int emptyItemCount = 4;
	    
	    private void addContent() {
	    	((MainActivity)activity).addContent();
	    }
	    


		@Override
		public void onClick(View v) {
			// Counts checked items first; zero shows a toast, otherwise a confirmation dialog
			// names the count, for example three selected gives part1 + " 3 " + part2. Deletion
			// runs only from the yes button, and the event is tracked either way.
			if (v.equals(buttonDeleteL)) {
				
				int selectedCount = 0;
				for (SavedMeme sme: seznamMemes) {
			    	 if (sme.isChecked) {
			    		 selectedCount++;			    		   	    		
			    	 }
				}
			     
			     if (selectedCount>0) {
					
			    	 AlertDialog alertDialog = DialogHelper.getDarkDialog(activity);
			    	 
			    	 alertDialog.setMessage(getString(R.string.deleteSavedPart1) + " " 
			    			 + selectedCount + " " + getString(R.string.deleteSavedPart2));
						alertDialog.setButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										deleteSelectedMemes();
									}
								});	
						alertDialog.setButton2(getString(R.string.no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});	
						
						alertDialog.show();
			    } else {
			    	ToastCenter.makeText(activity, getString(R.string.noMemeSelect), Toast.LENGTH_SHORT).show();
			    }
			    

			    
				AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "delete", null);
			} else if (v.equals(buttonCombineL)) {
				// The combine event is logged to both analytics services whether or not the editor
				// actually opens.
				goToCombineEditor();
				AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "combine", null);				
				FireAnalytics.logCustomEvent(FireAnalytics.getInstanceZombo(activity), "CombineMemes");
				
			} else if (v.equals(buttonSelectAllL)) {
				selectOrDeselectAll();
			}
		}
		
		
		/**
		 * Toggles the selection: if any real item (id -1 or above) is unchecked, all real items
		 * become checked; if all were checked, all are cleared. Five items with four checked
		 * become five checked, and five checked become none.
		 */
		private void selectOrDeselectAll() {
			
			boolean allSelected = true;
			
			Iterator<SavedMeme> it = seznamMemes.iterator();
			SavedMeme meme;
			
			// placeholder items (id < -1) are ignored
			while (it.hasNext()) {
				meme = (SavedMeme) it.next();
				if (meme.id>=-1) {
					if (meme.isChecked == false) {
						allSelected = false;
						break;
					}
				}
			}
			
			boolean setSelect = false;
			if (!allSelected) {
				setSelect = true;
			}
			
			it = seznamMemes.iterator();
			while (it.hasNext()) {
				meme = (SavedMeme) it.next();
				if (meme.id>=-1) {
					meme.isChecked = setSelect;
				}
			}
			
			
			// The adapter list is refilled from seznamMemes so the checkboxes redraw with the new
			// flags.
			seznamMemesAdapter.clear();
			seznamMemesAdapter.addAll(seznamMemes);
			rcAdapter.notifyDataSetChanged();
			
			checkCombineAvalibility();
		}
		




		/**
		 * Collects file Uris of the checked items in list order. With 11 checked and
		 * unlimitedCombine off, a toast appears and the editor is not opened; 10 or fewer pass.
		 */
		private void goToCombineEditor() {
		     ArrayList<Uri> uriArray = new ArrayList<Uri>();

			for (SavedMeme sme: seznamMemes) {
		    	 if (sme.isChecked) {
		    		 String sdPath = sme.path;
			    	 File file = new File(sdPath);
			    	 Uri uri = Uri.fromFile(file);
			    	 uriArray.add(uri);
		    	 }
			}
			     
			    if (uriArray.size()>MAX_COMBINE_COUNT && !unlimitedCombine) {
    	    		 ToastCenter.makeText(activity, R.string.cantCombineMore, Toast.LENGTH_SHORT).show();
			     } else {
			    	Intent intent = new Intent(activity, CombineEditorActivity.class);
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArray);
				 				
				 	// Picker mode starts the editor for a result under FileSharer.CODE_PICKER and
				 	// passes the flag on, so the result comes back to the hosting activity.
				 	if (isPicker) {
				 		intent.putExtra("isPicker", true);
				 		activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
				 	} else {
				 		activity.startActivity(intent);
				 	}	
			     }			    
		}
		

		private void deleteSelectedMemes() {
		     boolean deleted = false;
		     activity.getContentResolver(); 
		     
		     
			// Items are removed through the iterator, which allows removal during the loop without
			// a ConcurrentModificationException.
			for (Iterator<SavedMeme> it = seznamMemes.iterator();it.hasNext();) {
			     SavedMeme sme = it.next();
		    	 
		    	 if (sme.isChecked) {
		    		 
		    		 deleted = true;
		    		 String sdPath = sme.path;
				    	 
			    	 File file = new File(sdPath);
			    	 file.delete();
			    	 it.remove();
			    	 
			    	 // In saved mode the media scanner helper is told about the removed file as
			    	 // well.
			    	 if (isSaved) {
			    		 SingleMediaScanner.deleteFile(this.activity, file);
			    	 }
		    	 }

			}
		     
		     // The adapter list is refreshed only when something was removed; the empty-state and
		     // combine checks always run.
		     if (deleted) {
		 		seznamMemesAdapter.clear();
		 		seznamMemesAdapter.addAll(seznamMemes);
		    	rcAdapter.notifyDataSetChanged();
		    	
		     }
		     
		     	    
		     checkShowEmptyText();
		     checkCombineAvalibility();
		}
		
		
		/**
		 * Dims the combine button to 0.5 alpha when more than MAX_COMBINE_COUNT items are checked
		 * and the setting is off, for example 11 checked gives 0.5 and 10 gives 1; the button
		 * stays clickable and goToCombineEditor enforces the limit.
		 */
		private void checkCombineAvalibility() {
			
			int checkedCount = 0;
		    for (SavedMeme sme: seznamMemes) {
		        if (sme.isChecked) {
		            checkedCount++;
		        }
		    }

		    if ((checkedCount>MAX_COMBINE_COUNT) && !unlimitedCombine) {
		    	buttonCombineL.setAlpha(0.5f);	
		    } else {
		    	buttonCombineL.setAlpha(1f);	
		    }
		}
		
		
		
		private void backgroundLoadMemes() {
			Log.i(LOG_TAG, "backgroundLoadMemes");

			// Once the view is destroyed the load is skipped entirely, with no dialog and no
			// thread.
			if (!destroyed) {
			
				String message = activity.getString(R.string.loadingSaved);
				progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), message, true);
		    	progressDialog.setCancelable(true);
		    	// Cancelling the progress dialog asks the activity to reset to category 0; the
		    	// worker keeps running and still delivers its result unless the view is destroyed.
		    	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
				    	((MainActivity)activity).resetCategory(0);
					}
		    		
		    	});
		    	
		        // The sort type is read on the UI thread before the worker starts, so
		        // pripraviSeznam sorts with the stored preference for the current mode.
		        loadSortType();
				
				Thread thr = new Thread(new Runnable() {
		     	    public void run() {
			     	    	// Runs on the worker thread. The list reference is replaced on the UI
			     	    	// thread, which then copies it into the adapter list in
			     	    	// backgroundLoadCallBack.
			     	    	final ArrayList<SavedMeme> loaded = pripraviSeznam();
			     			
				     	    // The destroyed flag is checked again after the slow work, because the
				     	    // view may have gone away meanwhile.
				     	    if (!destroyed) {
				    	    	activity.runOnUiThread(new Runnable() {
				    	    	    public void run() {
				    	    	    	seznamMemes = loaded;
				    	    	    	// A null list means pripraviSeznam failed;
				    	    	    	// backgroundLoadCallBack then shows the error toast.
				    	    	    	if (seznamMemes != null) {
				    	    	    		clearAllChecked();
				    	    	    	}
					    	    		backgroundLoadCallBack();
				    	    	    }
				    	    	});
				     	    }
		     	    }
		    	});	
			
				thr.start();
			}

		}
		
		/**
		 * Default sort code used until loadSortType reads the stored value; it is passed to
		 * SavedMeme.sortData and to the sort sheet.
		 */
		int currentSort = 3;
		
	    private void loadSortType() {    	
	    	if (isSaved) {
	    		currentSort = SettingsHelper.getSavedSort(activity);
	    	} else {
	    		currentSort = SettingsHelper.getCustomSort(activity);
	    	}
	    	
	    }
	    
	    private void storeSortType() {
	    	if (isSaved) {
	    		SettingsHelper.setSavedSort(activity, currentSort);
	    	} else {
	    		SettingsHelper.setCustomSort(activity, currentSort);
	    	}
	    }
		
		
		
		
		/**
		 * On success it appends the placeholders, refills and notifies the adapter, updates the
		 * empty state and dismisses the dialog; on a null list it dismisses the dialog and shows a
		 * centered error toast.
		 */
		private void backgroundLoadCallBack() {
			Log.i(LOG_TAG, "backgroundLoadCallBack");
			try {
				if (seznamMemes!=null) {
		    	
					if (!destroyed) {
						addLastEmptyItem();
						
			    	    seznamMemesAdapter.clear();
			    	    seznamMemesAdapter.addAll(seznamMemes);
			    	    rcAdapter.notifyDataSetChanged();
			    	    
			    	    checkShowEmptyText();

						if (progressDialog!=null) {
							progressDialog.dismiss();
						}

					}
		        }
		        else {
		        	if (progressDialog!=null) {
		        		progressDialog.dismiss();
		        	}
		        	
		        	Toast toast = Toast.makeText(activity, getString(R.string.somethingWrong), Toast.LENGTH_SHORT);
		        	toast.setGravity(Gravity.CENTER, 0, 0);
		        	toast.show();
		        }
				
				checkShowEmptyText();
			}
			catch (Exception e) {
				
			}
		}
		

		
		/**
		 * Runs on the worker thread. Saved mode lists the saved-memes folder; custom mode lists
		 * either the internal images directory or the hidden custom folder, creating folders as
		 * needed. Only regular files accepted by SavedMeme.isImageFile become items.
		 */
		private ArrayList<SavedMeme> pripraviSeznam() {
			Log.i(LOG_TAG, "pripraviSeznam");
			ArrayList<SavedMeme> savedMemesSeznamTemp = new ArrayList<SavedMeme>();
			
			
			try {
				File folderFiles;
				String pathFolderName = WorkPaths.getSavedMemes(activity);						

				if (!isSaved) {
				
					if (StartChecker.useInternalCustomMemes) {
						folderFiles = WorkPaths.getInternalCustomMemesImagesDir(activity);
					} else {
						String dirName = WorkPaths.getCustomHiddenMemes(activity);	
						folderFiles = new File(dirName);
						folderFiles.mkdirs();
					}

				} else {				
					folderFiles = new File(pathFolderName);				
					folderFiles.mkdirs();
				}
				
				
				// listFiles returns null when the folder cannot be read, which leaves the list
				// empty rather than failing.
				File[] files = folderFiles.listFiles();
				

            	
				if (files!=null) {
					for(File currentFile : files) {
						
						if (currentFile.isFile()) {
							try {
								String path = currentFile.getAbsolutePath();		
								
								if (SavedMeme.isImageFile(path)){
										SavedMeme sme = new SavedMeme();
										sme.path = path; 
										sme.parseName();
										savedMemesSeznamTemp.add(sme);									
								}		
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					}	   
				}
				
				// Dates are filled before sortData runs, so any sort that reads dateModified sees
				// them.
				setModifiedDates(savedMemesSeznamTemp);

		    	
		    	savedMemesSeznamTemp = SavedMeme.sortData(savedMemesSeznamTemp, currentSort);

		    	// Saved mode passes the previous static list and the new one to
		    	// SavedMeme.setChecked while holding the SavedMeme class lock, and it replaces
		    	// lastSavedMemeList under the same lock.
		    	if (isSaved) {
		    		synchronized (SavedMeme.class) {
		    			SavedMeme.setChecked(SavedMeme.lastSavedMemeList, savedMemesSeznamTemp);
		    		}
			    	
			    	
		    		// Free versions insert in-house ad items into the list when the configured
		    		// grid frequency is above zero.
		    		if (isFreeVersion) {
		    			final int inHouseAdGridFrequencyF = InHouseAds.getInHouseAdGridFrequency(activity);
		    			if (inHouseAdGridFrequencyF>0) {	    				
		        			InHouseAds.addSavedMemeAds(savedMemesSeznamTemp, inHouseAdGridFrequencyF);
		        		}
		    		}		    		


		    		// The static list gets its own copy, so the placeholders that
		    		// backgroundLoadCallBack later appends to the returned list do not reach it.
		    		ArrayList<SavedMeme> newSavedList = new ArrayList<SavedMeme>();
		    		newSavedList.addAll(savedMemesSeznamTemp);
		    		synchronized (SavedMeme.class) {
		    			SavedMeme.lastSavedMemeList = newSavedList;
		    		}
		    		
		    	} else {
		    		SavedMeme.setChecked(SavedMeme.lastCustomMemeList, savedMemesSeznamTemp);
		    		

		    		if (isFreeVersion) {
		    			final int inHouseAdGridFrequencyF = InHouseAds.getInHouseAdGridFrequency(activity);
		    			if (inHouseAdGridFrequencyF>0) {	    				
		        			InHouseAds.addSavedMemeAds(savedMemesSeznamTemp, inHouseAdGridFrequencyF);
		        		}
		    		}		    		

			    	SavedMeme.lastCustomMemeList = new ArrayList<SavedMeme>();
			    	SavedMeme.lastCustomMemeList.addAll(savedMemesSeznamTemp);			    	
		    	}
				
			}
			catch (Exception e) {
			   savedMemesSeznamTemp = null;
			}
			return savedMemesSeznamTemp;
				
		}





		/**
		 * Files that no longer exist keep whatever dateModified the item already had.
		 */
		private void setModifiedDates(ArrayList<SavedMeme> savedMemesSeznamTemp) {


		    for (int i=0;i<savedMemesSeznamTemp.size();i++) {			    	
		    	SavedMeme sme = savedMemesSeznamTemp.get(i);
		    	
		    	File file = new File(sme.path);					    	
		    	if (file.exists()) {
		    		long lastModifiedTime = file.lastModified();
		    		sme.dateModified = lastModifiedTime; 
		    	}
		    }    			    

			
		}
		
		
		/**
		 * With only the four placeholders the size is 4 and the empty view replaces the grid; one
		 * real file makes it 5 and the grid shows again.
		 */
		private void checkShowEmptyText() {
	    	if (seznamMemes!=null) {
		    	if (emptyLinear!=null) {
		    		// only the placeholder items are present
		    		if (seznamMemes.size() <= emptyItemCount) {
			    		emptyLinear.setVisibility(View.VISIBLE);
		    			memeGrid.setVisibility(View.GONE);
		    		} else {
		    			emptyLinear.setVisibility(View.GONE);
		    			memeGrid.setVisibility(View.VISIBLE);
		    		}
		    	}
	    	}

		}


		@Override
		public void showSortOptions() {

			// A chosen option is stored for the current mode and triggers a full reload with a new
			// progress dialog.
			BottomSheetSort.BottomSheetSortListener listener = new BottomSheetSort.BottomSheetSortListener() {
				@Override
				public void optionSelected(int sortType) {
					currentSort = sortType;
					
					storeSortType();
			    	backgroundLoadMemes();
				}
			};

			BottomSheetSort bottomSheetSort = BottomSheetSort.newInstance(listener, currentSort);
			bottomSheetSort.show(((AppCompatActivity)activity).getSupportFragmentManager(), bottomSheetSort.getTag());

			
		}
		
		/**
		 * Long presses do nothing here; each selection change re-evaluates the combine button
		 * alpha.
		 */
		private SavedMemeGridAdapter.ItemLongPressListener itemLongPressListener = new SavedMemeGridAdapter.ItemLongPressListener() {
			@Override
			public void itemLongPressed(int position) {

			}

			@Override
			public void itemSelected(int position, boolean isSelected) {

				checkCombineAvalibility();
			}
		};


		
}
