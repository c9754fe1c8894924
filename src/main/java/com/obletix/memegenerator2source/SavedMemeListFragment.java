/*
 * Lists meme images found in the device MediaStore, either saved memes or custom images depending
 * on the "type" argument, with thumbnails, check boxes, delete, combine, search filtering and
 * jump-to-top/bottom buttons. Loading runs on NaloziSavedThread, which queries the MediaStore,
 * sorts the rows by file modification date, stores a copy in the static
 * SavedMeme.lastSavedMemeList, pre-caches up to 20 thumbnails and then posts a message to
 * messageHandler. The handler copies the result into seznamMemes and refreshes the adapter on the
 * UI thread. Search mode filters the cached list by name instead of querying again. onCreateView
 * must run before onActivityCreated, because it creates the font and the adapter that initView and
 * the loaders use.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletix.help.DataTransferHelper;
import com.obletix.help.GoogleAnalitycsHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.MediaHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.TextHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class SavedMemeListFragment extends ListFragment implements View.OnClickListener, GraficniHelper.CallBackQualitiyListener, DialogInterface.OnCancelListener{
	
	/**
	 * The API level is read once at class load. It gates fast scroll (11), the quality dialog and
	 * thumbnail pre-caching (14), and the auto-hiding fast-scroll thumb (KitKat).
	 */
	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	
	private Activity activity = null;
    /**
     * This is the same list object the adapter holds, so it is changed in place with
     * clear/addAll/remove and followed by notifyDataSetChanged. Replacing the object would leave
     * the adapter showing the old list.
     */
    private ArrayList<SavedMeme> seznamMemes;
    private int type = 0;
    private int currentLayout = 0;
    
    private boolean isRunning = true;
    
    private ProgressDialog progressDialog = null;
    private NaloziSavedThread naloziSavedThread;
    
    /**
     * These values are written into Message.arg1 by the loader thread and compared by
     * messageHandler.
     */
    public static int MSG_DODATNO_USPEH = 1;
    public static int MSG_DODATNO_NE_USPEH = 2;
    
    private Typeface fontForList;
    /**
     * SQL LIKE patterns matched against the MediaStore _data path column, where % matches any run
     * of characters. "%/Memes/%" also matches the Custom and Croped subfolders, so the saved-meme
     * query excludes those two explicitly.
     */
    private String memesFolder = "%/Memes/%"; 
    private String memesShareFolderNotToSearch = "%/Memes Shared/%";
    private String memeCustomFolder = "%/Memes/Custom/%";
    private String memeCropFolder = "%/Memes/Croped/%";
    
    /**
     * Public and static so other screens can request a reload. onStart checks it and clears it.
     */
    public static boolean doReloadSavedMemes = false;
    /**
     * Static, so it is shared by every instance of this fragment. The instance that most recently
     * ran onCreateView with a known type decides which query the loader runs.
     */
    private static boolean doSavedMemes = true;
    private boolean isPicker;
    private Button buttonDeleteSaved;
    private Button buttonCombineSaved;
    
    private SavedMemeAdapter savedMemeAdapter;
    private Button buttonToTop;
    private Button buttonToBottom;
    private ListView lwMemes;
    private RelativeLayout layoutLogo;
    private WebView webView = null;
    private Timer leadBoltTimer = null;
    private boolean isSearchMode = false;
    private boolean isReturnFromSearchMode = false;
    private String searchString;
    private EditText editSearch;
    private ImageButton buttonSearch;
    private ImageButton buttonFloatSearch;
    private RelativeLayout layoutSearch;
    private Intent customIntent;
    private Uri customUri;
    
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i("SavedMemeListFragment", "onCreateView");
    	activity = getActivity();
    	View rootView = inflater.inflate(R.layout.list_view_saved, container, false);
    	
    	// Type codes: 4 is saved, 5 is custom, 104/105 is search within saved/custom, and 204/205
    	// is return from search. A missing argument gives 1, which matches no branch and leaves
    	// doSavedMemes at its previous static value.
    	type = getArguments().getInt("type", 1);
        if(type == 4) 
        {
        	doSavedMemes = true;
        } 
        else if(type == 5) 
        {
        	doSavedMemes = false;
        }   
        else if(type == 104)
        {
        	isSearchMode = true;
        	doSavedMemes = true;
        }
        else if(type == 204)
        {
        	isReturnFromSearchMode = true;
        	doSavedMemes = true;
        }
        else if(type == 105)
        {
        	isSearchMode = true;
        	doSavedMemes = false;
        }
        else if(type == 205)
        {
        	isReturnFromSearchMode = true;
        	doSavedMemes = false;
        }
    	
    	
        // A missing search becomes the empty string. Every name contains "", so an empty filter
        // matches all items.
        this.searchString = getArguments().getString("search");
        if(searchString == null)
        {
        	searchString = "";
        }
        
        this.seznamMemes = new ArrayList<SavedMeme>();
        // The font must exist before initView and the adapter's getView use it.
        fontForList = Typeface.createFromAsset(activity.getAssets(), "fonts/CODE Bold.otf");
        
        setAdapter();
     
        return rootView;
    }
    
   

    
	@Override
	public void onDestroyView() 
	{
		Log.i("SavedMemeListFragment", "onDestroyView");
		if(progressDialog != null) {
			progressDialog.dismiss();
		}

		if(naloziSavedThread != null) {
			// Detaching the handler stops a thread that is still running from posting results
			// after the view is gone. sendMessageToHandler checks for null before sending.
			naloziSavedThread.handler = null;
		}

		super.onDestroyView();
	}
	
	/**
	 * The first onStart follows the initial load started in onActivityCreated, so any pending
	 * reload request is dropped. Later onStart calls, such as returning from another activity,
	 * reload only if doReloadSavedMemes was set meanwhile.
	 */
	private boolean firstOnStartEvent = true;@Override
	public void onStart() 
	{
		Log.i("SavedMemeListFragment", "onStart");
		if(firstOnStartEvent)
		{
			firstOnStartEvent = false;
			doReloadSavedMemes = false;
			
		}
		else if(doReloadSavedMemes)
		{
        	doReloadSavedMemes = false;
        	
        	Log.i("SavedMemeListFragment", "reloading memes");
        	// The visible list is emptied before the background load, so rows already removed
        	// elsewhere disappear right away.
        	seznamMemes.clear();
        	savedMemeAdapter.notifyDataSetChanged();
        	backgroundLoadMemes();
        }
		super.onStart();
	}
	@Override
	public void onStop() 
	{
		Log.i("SavedMemeListFragment", "onStop");
		super.onStop();
	}
	
	
    
    
	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
		Log.i("SavedMemeListFragment", "onActivityCreated");
    	// The picker flag comes from the host activity's intent. When it is set, opened items
    	// start for result with request code 811 and the combine button is hidden.
    	this.isPicker = getActivity().getIntent().getBooleanExtra("isPicker", false);
		
		
		initView();
		
		// For this setting, 0 disables fast scroll, 1 enables it with the scrollbar on the left,
		// and any other positive value enables it at the default position.
		int quickSrcollSetting = NastavitveHelper.getQuickScrollSetting(getActivity());
		if(currentapiVersion >= 11)
		{
			if(quickSrcollSetting > 0)
			{
				getListView().setFastScrollEnabled(true);
				if(quickSrcollSetting == 1)
				{
					getListView().setVerticalScrollbarPosition(ListView.SCROLLBAR_POSITION_LEFT);
				}
			}
			
		}
		
		
		// The listener has two jobs. On KitKat and later with fast scroll on, it keeps the
		// fast-scroll thumb visible while scrolling and hides it 2000 ms after scrolling goes
		// idle. It also shows the jump buttons only on long lists.
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			    private static final int DELAY = 2000;

			    private AbsListView view;
			    private Handler handler = new Handler();

			    // Runs on the UI thread through the Handler. It drops the stored view reference
			    // after hiding the thumb so the view is not retained.
			    private Runnable runnable = new Runnable() {
			        @Override
			        public void run() {
			        	try
			        	{
			        		view.setFastScrollAlwaysVisible(false);            
				            view = null;  
			        	}
			        	catch (Exception e) 
			        	{
			        		e.printStackTrace();
			        	}
			        	
			        }
			    };

			    @Override
			    public void onScrollStateChanged(final AbsListView view, int scrollState) {
			            if(currentapiVersion >= Build.VERSION_CODES.KITKAT)
			            {
			            	if(quickSrcollSetting > 0)
			            	{
			            		try {
			            			switch (scrollState) {
								        case SCROLL_STATE_IDLE:
								              this.view = view;                 
								              // Posting on idle and removing the callback on any
								              // other state means scrolling again within 2 s
								              // cancels the pending hide.
								              handler.postDelayed(runnable, DELAY); 
								              break;
								        default:
								              view.setFastScrollAlwaysVisible(true);     
								              handler.removeCallbacks(runnable);                
								              break;
				            		}
								} catch (Exception e) {
									e.printStackTrace();
								}
			            	}
			            	
	            	
			            }
			    }

			    @Override
			    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			       // The jump buttons appear only for more than 40 rows. Example: with 100 items,
			       // first visible 35 and 10 visible, the top button shows because 35 > 30, and
			       // doKonca = 100 - 35 - 10 = 55 > 30 shows the bottom button too.
			       if(totalItemCount > 40)
			       {
			    	   if (firstVisibleItem > 30) {
				    	      
				    	   	buttonToTop.setVisibility(View.VISIBLE);
				        } else {                
				               
				               buttonToTop.setVisibility(View.INVISIBLE);
				        }
				       
				       
				      
				       int doKonca = totalItemCount - firstVisibleItem - visibleItemCount;
				       
				       if (doKonca > 30)
				       {
				    	   buttonToBottom.setVisibility(View.VISIBLE);
				    	   
				       } 
				       else 
				       {
				    	  
				    	   buttonToBottom.setVisibility(View.INVISIBLE);
				       }
				    	   
			       }
			       else
			       {
			    	   buttonToTop.setVisibility(View.INVISIBLE);
			    	   buttonToBottom.setVisibility(View.INVISIBLE);
			       }
			       
			    }
		});
		
		
        // Search filters the cached list, and returning from search reuses the cached list
        // unfiltered. Both fall back to a full MediaStore load when no cache exists yet; otherwise
        // a full load runs.
        if(isSearchMode)
        {
        	loadSeachMemes();
        }
        else if(isReturnFromSearchMode)
        {
        	if(SavedMeme.lastSavedMemeList == null)
        	{
        		backgroundLoadMemes();
        	}
        	else
        	{
	        	// addAll copies references, so the rows here are the same SavedMeme objects held
	        	// in the static cache, including their isChecked state.
	        	seznamMemes.addAll(SavedMeme.lastSavedMemeList);
	        	savedMemeAdapter.notifyDataSetChanged();
        	}
        	
        }
        else
        {
        	backgroundLoadMemes();
        }
        super.onActivityCreated(savedInstanceState);
    }
	
	private void backgroundLoadMemes()
	{
    		String showMsg = getString(R.string.loadingCustom);
	        if(doSavedMemes)
	        {
	        	showMsg = getString(R.string.loadingSaved);
	        }
    		// The progress dialog is indeterminate. Because it is cancelable, the user can close
    		// it, but the loader thread keeps running and its result still fills the list.
    		progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), showMsg, true);
    	progressDialog.setCancelable(true);
    	
		// messageHandler was created on the UI thread, so the thread's messages are handled there.
		naloziSavedThread = new NaloziSavedThread(messageHandler, activity);
		naloziSavedThread.start();
	}
	
	/**
	 * Matching is a case-insensitive substring test on the name: the filter "cat" becomes "CAT",
	 * which is found in "GRUMPY CAT". Matches are then sorted by SavedMeme's natural order rather
	 * than the cache's date order. If there is no cache, a full load runs and its unfiltered
	 * result replaces the list without the search-all row.
	 */
	private void loadSeachMemes()
	{
		if(SavedMeme.lastSavedMemeList == null)
    	{
    		backgroundLoadMemes();
    	}
    	else
    	{
			ArrayList<SavedMeme> seznamFiltriran = new ArrayList<SavedMeme>();
			String upperFilter = searchString.toUpperCase();
			for(SavedMeme savedMeme : SavedMeme.lastSavedMemeList)
			{
				String upperIme = savedMeme.name.toUpperCase();
				if(upperIme.contains(upperFilter))
	    		{
					seznamFiltriran.add(savedMeme);
	    		}
			}
			
			@SuppressWarnings("unchecked")
			ArrayList<SavedMeme> sortedMemes = (ArrayList<SavedMeme>)seznamFiltriran.clone();
			Collections.sort(sortedMemes);
			seznamMemes.addAll(sortedMemes);
			if(isSearchMode)
			{
				addSearchAllItem();
			}
			savedMemeAdapter.notifyDataSetChanged();
			
    	}
	}
	/**
	 * The row with id -2 is a marker, not an image. getView draws it with a search icon and no
	 * check box, and onListItemClick hands the search text to MainActivity.searchAll.
	 */
	private void addSearchAllItem()
	{
		SavedMeme searchAllItem = new SavedMeme();
		searchAllItem.id = -2;
		searchAllItem.name = getString(R.string.searchAllMemes);
		seznamMemes.add(searchAllItem);
	}
	
	/**
	 * Previews are stored under the app cache directory as <imageID>.jpg.
	 */
	private static final String previewTempFolder = "/savedpreview";
	/**
	 * Every selected path in the combine intent's "paths" extra is followed by this separator, so
	 * two paths give "a.jpg;b.jpg;".
	 */
	private static final String parseChar = ";";
	
	/**
	 * Writes the preview as JPEG at quality 90, and the finally block closes the stream even if
	 * compress throws. Any error is printed and swallowed, so a failed write only means the
	 * preview is rebuilt on the next request.
	 */
	private void addToPreviewCache(int imageID, Bitmap previewToStore) {
		try 
		{
			File cacheDir = activity.getCacheDir();
			File imageCacheDir = new File(cacheDir.getAbsolutePath() + previewTempFolder);
			if(!imageCacheDir.exists())
			{
				imageCacheDir.mkdir();
			}
			
			File newPreview = new File(imageCacheDir, imageID + ".jpg");
			FileOutputStream fos = new FileOutputStream(newPreview);
			try
			{
	            previewToStore.compress(Bitmap.CompressFormat.JPEG, 90, fos);
	            fos.flush();
			}
			finally
			{
	            fos.close();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the file is missing, cannot be decoded, or an exception occurs.
	 * getThumbail treats null as a cache miss.
	 */
	private Bitmap getThumbailFromCache(int imageID)
	{
		try 
		{
			File cacheDir = activity.getCacheDir();
			File thumbailFile = new File(cacheDir.getAbsolutePath() + previewTempFolder + "/" + imageID + ".jpg");
			if(thumbailFile.exists())
			{
				Bitmap bitmap = BitmapFactory.decodeFile(thumbailFile.getAbsolutePath());
				if(bitmap != null)
				{
					return bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Tries the preview cache first, then the MediaStore MINI_KIND thumbnail. The thumbnail is
	 * scaled so its longer side is at most 128, keeping the aspect ratio, and then cached. It is
	 * called from both the UI thread and the loader thread. It returns null if the MediaStore has
	 * no thumbnail, and each call returns a newly decoded bitmap that the caller owns.
	 */
	private Bitmap getThumbail(int imageId)
	{
		Bitmap thumbail = getThumbailFromCache(imageId);
		if(thumbail == null)
		{
			Bitmap thumbail_mini = MediaStore.Images.Thumbnails.getThumbnail(activity.getApplicationContext()
			                .getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
		
			if(thumbail_mini != null)
			{
				int widht = thumbail_mini.getWidth();
				int height = thumbail_mini.getHeight();
				int newW = 0;
				int newH = 0;
				boolean doScaling = false;
				// Square and portrait images take the height branch. For 300x600, newH is 128 and
				// newW = 300*128/600 = 64. For 200x200, the result is 128x128. Images with both
				// sides at most 128 are kept unscaled.
				if(widht > height)
				{
					if(widht > 128)
					{
						newW = 128;
						// Proportional scaling. Example: 512x384 gives newH 384*128/512 = 96,
						// so the preview is 128x96.
						int razmerje = widht / newW;
						newH = height * newW / widht;
						doScaling = true;
					}
				}
				else
				{
					if(height > 128)
					{
						newH = 128;
						int razmerje = height / newH;
						newW = widht * newH / height;
						doScaling = true;
					}
				}
				
				if(doScaling)
				{
					thumbail = Bitmap.createScaledBitmap(thumbail_mini, newW, newH, false);
					// The source is recycled only when a scaled copy replaced it. Otherwise the
					// mini bitmap itself is returned and must stay usable.
					thumbail_mini.recycle();
				}
				else
				{
					thumbail = thumbail_mini;
				}
				
				if(thumbail != null)
				{
					addToPreviewCache(imageId, thumbail);
				}
			}
		}
		
		return thumbail;
	}
	
	
    
    /**
     * Needs getView() and fontForList from onCreateView, and reads doSavedMemes and isPicker,
     * which must already be set.
     */
    private void initView()
    {
    	View rootView = getView();
    	
    	boolean keepNativeFont;
        
        this.buttonToTop = (Button)rootView.findViewById(R.id.buttonToTop);
        this.buttonToBottom = (Button)rootView.findViewById(R.id.buttonToBottom);
        buttonToTop.setOnClickListener(this);
        buttonToBottom.setOnClickListener(this);
        
        buttonDeleteSaved = (Button)rootView.findViewById(R.id.buttonDeleteSaved);
        buttonCombineSaved = (Button)rootView.findViewById(R.id.buttonCombineSaved);
		// When the native font is kept, the button labels are uppercased instead of being given
		// the list font.
		keepNativeFont = TextHelper.doKeepNativeFont(activity);
		if(keepNativeFont)
		{
			String tempS = buttonDeleteSaved.getText().toString();
			tempS = tempS.toUpperCase();
			buttonDeleteSaved.setText(tempS);
			
			tempS = buttonCombineSaved.getText().toString().toUpperCase();
			buttonCombineSaved.setText(tempS);
			
		}
		else
		{
			buttonDeleteSaved.setTypeface(fontForList);
			buttonCombineSaved.setTypeface(fontForList);
		}
		
		
		buttonDeleteSaved.setOnClickListener(this);
		buttonCombineSaved.setOnClickListener(this);
		
		// The combine button shows only for saved memes outside picker mode.
		if(!doSavedMemes)
		{
			buttonCombineSaved.setVisibility(View.GONE);
		}
		
		if(isPicker)
		{
			buttonCombineSaved.setVisibility(View.GONE);
		}
		
		
    	
    }
    

    private void setAdapter() 
    {
        // The adapter wraps seznamMemes by reference. It is built once per view, before any load
        // fills the list.
        savedMemeAdapter = new SavedMemeAdapter(activity, R.layout.meme_item, seznamMemes);
        setListAdapter(savedMemeAdapter);
     
    }
    
    

    @Override
    public void onListItemClick(ListView l, View v, int zaporedni, long id) 
    {
    	
        SavedMeme izbranMeme = seznamMemes.get(zaporedni);
        int imageId = izbranMeme.id;
        // A row with id -2 is the search-all marker. The host must be MainActivity here, or the
        // cast fails.
        if(imageId == -2)
        {
        	MainActivity main = (MainActivity)activity;
        	main.searchAll(searchString);
        	
        }
        else
        {
        	
        	if(doSavedMemes)
        	{
        		// Saved memes open in MemeViewActivity by MediaStore id. In picker mode, the
        		// activity, not the fragment, starts it for result with code 811, so the result
        		// arrives in the activity.
        		Intent intent = new Intent(activity, MemeViewActivity.class);
                intent.putExtra("imageId", imageId);
                if(isPicker)
                {
                	intent.putExtra("isPicker", true);
                	activity.startActivityForResult(intent, 811);
                }
                else
                {
                	activity.startActivity(intent);	
                }
                
        		
        	}
        	else
        	{
        		// The _data path is parsed as a Uri and kept in a field, because the quality
        		// dialog answers later through callBackQualitiy. With more than one quality option
        		// on API 14 or later, the user picks one; otherwise the first is used. An empty
        		// array throws and ends in the error toast.
        		customUri = Uri.parse(izbranMeme.path);
        		Uri fileUri = customUri;
        		String filePath = fileUri.getPath();
        		try {
					
        			int qualityArray[] = IntentHelper.getQualityOptions(customUri, activity);
        			if(qualityArray.length > 1 && currentapiVersion >= 14)
        			{
        				GraficniHelper.qualityDialog(activity, 0, qualityArray, this, this);
        			}
        			else
        			{
        				goToCustomGenerator(qualityArray[0], customUri);
        			}
				} catch (Exception e) {
					Toast.makeText(activity, getString(R.string.errorOpenCustom), Toast.LENGTH_SHORT).show();
				}        		
        	}  
        	
        }
        
        super.onListItemClick(l, v, zaporedni, id);
    }

    /**
     * Decodes the image at the given scale and passes the bitmap through DataTransferHelper, not
     * as an intent extra. It then opens GeneratorActivity with "custom" set. If decoding fails or
     * returns null, an alert is shown instead.
     */
    private void goToCustomGenerator(int scale, Uri customUri)
    {
    	Bitmap customSlika = null;
        try {
			customSlika = IntentHelper.getBitmapFromUri(customUri, scale, activity);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
        
        if(customSlika == null)
        {
        	GraficniHelper.alertOk(getString(R.string.somethingWrong), activity);
        }
        else
        {
        	DataTransferHelper.setBitmapTransfer(customSlika);
        	Intent genaratorIntent = new Intent(activity, GeneratorActivity.class);
            genaratorIntent.putExtra("custom", true);
            if(isPicker)
            {
            	genaratorIntent.putExtra("isPicker", true);
            	activity.startActivityForResult(genaratorIntent, 811);
            }
            else
            {
            	activity.startActivity(genaratorIntent);	
            }
            
        }

    }

    
     
    
    /**
     * This Handler is bound to the UI thread's looper. Any exception while handling is swallowed
     * silently; for example, getString throws if the fragment is no longer attached.
     */
    private Handler messageHandler = new Handler () {

    	@Override
        public void handleMessage(Message msg) {
    		try {
	    			if (msg.arg1 == MSG_DODATNO_USPEH) {
	    				
	    				// The list is read from the field of the latest thread started. A null
	    				// list leaves the current rows unchanged, but the dialog is still
	    				// dismissed.
	    				ArrayList<SavedMeme> seznamMemesFromThread = naloziSavedThread.getSavedMemesSeznam(); 
	    				
	    						
	    				if(seznamMemesFromThread != null)
	    				{
	    					seznamMemes.clear();
	    					seznamMemes.addAll(seznamMemesFromThread);
		    				
		        			savedMemeAdapter.notifyDataSetChanged();	
	    				}
	    				
	    				
	    				if(progressDialog != null) progressDialog.dismiss();

					}
	    			
	    			if (msg.arg1 == MSG_DODATNO_NE_USPEH) {
	    				if(progressDialog != null) progressDialog.dismiss();
	    				Toast.makeText(activity, getString(R.string.somethingWrong), Toast.LENGTH_SHORT).show();
	        		}

    		} catch (Exception e) {
    		}

    	}
    };
    
    
    /**
     * An inner class, so it uses the fragment's doSavedMemes, folder patterns and getThumbail. It
     * reports through handler, which onDestroyView may set to null.
     */
    public class NaloziSavedThread extends Thread {

		
		
		/**
		 * Stays 0 while running or on failure, and becomes 1 just before the success message is
		 * sent.
		 */
		private int status = 0;
		private boolean waitFlag;
		private ArrayList<SavedMeme> savedMemesSeznam = null;
		
		public Handler handler;
		private Activity activitySaved;

		public NaloziSavedThread(Handler handlerKlicatelja, Activity theActivity) {

			this.handler = handlerKlicatelja;
			activitySaved = theActivity;
		}
		
		public int getStatus() {
			return status;
		}

		/**
		 * The order is: build the list, pre-cache thumbnails on API 14 and later, then post
		 * success. The progress dialog therefore stays up until both steps finish. Any exception
		 * posts failure.
		 */
		public void run() {
			
			try {

				status = 0;
				waitFlag = false;
				
				boolean uspeh = pripraviSeznam();
				
				if(uspeh)
				{
					if(currentapiVersion >= 14)
					{
						makeThumbails();	
					}

		    		status = 1;
		    		sendMessageToHandler(MSG_DODATNO_USPEH);
				}
				else
				{
					sendMessageToHandler(MSG_DODATNO_NE_USPEH);
				}

			} catch (Exception e) {
				sendMessageToHandler(MSG_DODATNO_NE_USPEH);
				e.printStackTrace();
			}

			
		}
		
		/**
		 * Writes previews only for the first 20 rows, so the first screen reads them from the
		 * cache instead of from the MediaStore. Each bitmap is recycled at once because only the
		 * cache file is wanted. Any exception silently ends pre-caching.
		 */
		private void makeThumbails()
		{
			Log.i("makeThumbails","START");
			try 
			{
				final int cacheMaxSize = 20;
				int dolzina = savedMemesSeznam.size();
				if(dolzina > cacheMaxSize)
				{
					dolzina = cacheMaxSize;
				}
				for(int index=0;index<dolzina;index++)
				{
					SavedMeme memeItem = savedMemesSeznam.get(index);
					Bitmap thb = getThumbail(memeItem.id);
					if(thb != null) thb.recycle();
				}
			} 
			catch (Exception e) 
			{
				
			}
			
		}
		
		/**
		 * Queries images on external storage, newest _ID first. Saved mode keeps /Memes/ paths
		 * outside the Shared, Custom and Croped folders; custom mode keeps only the Custom folder.
		 * A failing row shows a toast on the UI thread and the loop continues. Any other
		 * exception, such as a null cursor failing at getCount, returns false and leaves the cache
		 * untouched.
		 */
		private boolean pripraviSeznam()
		{
			boolean returnValue = true;
			ArrayList<SavedMeme> savedMemesSeznamTemp = new ArrayList<SavedMeme>();
			
			Cursor imagecursor = null;
			
			try 
			{
				String[] columns = {  MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
				
				
				if(doSavedMemes)
				{
					imagecursor = activitySaved.managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									columns,
							"( _data like ? ) " +
							"and (_data not like ? ) " +
							"and (_data not like ? ) " +
							"and (_data not like ? ) " , 
							new String[]{memesFolder,memesShareFolderNotToSearch,memeCustomFolder, memeCropFolder}, 
							MediaStore.Images.Media._ID + " DESC");
				}
				else
				{
					
					imagecursor = activitySaved.managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									columns,
							"( _data like ? ) ",
							new String[]{memeCustomFolder}, 
							MediaStore.Images.Media._ID + " DESC");
				}
	
				
				int count = imagecursor.getCount();
				
				
				// Example: with 350 matches, the 200 highest _IDs are kept. They are then
				// re-sorted by file date, so the cut is made by id, not by date.
				if(count > 200)
				{
					count = 200;
				}
				
				for(int i=0;i<count;i++)
				{
					try 
					{
						if(imagecursor != null)
						{
							if(imagecursor.moveToPosition(i))
							{
								SavedMeme smTemp = new SavedMeme();
								int image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
								int id = imagecursor.getInt(image_column_index);
								smTemp.id = id;
								
								int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
								smTemp.path = imagecursor.getString(dataColumnIndex);
								
								smTemp.parseName();
								savedMemesSeznamTemp.add(smTemp);
							}
							
							
						}
					} 
					catch (Exception ex_temp) 
					{
						final String errorText = ex_temp.toString();
						activitySaved.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activitySaved, errorText, Toast.LENGTH_LONG).show();
							}
						});
						ex_temp.printStackTrace();
					}
	
				}	
				// Dates come from the file system, not the MediaStore, and the comparator orders
				// the list by them.
				setModifiedDates(savedMemesSeznamTemp);
				
				Collections.sort(savedMemesSeznamTemp, SavedMeme.SavedMemeDateModifiedComparator);
				
				printSavedSeznam(savedMemesSeznamTemp);
				
			}
			catch (Exception exMain) 
			{
				returnValue = false;
			}
			if(returnValue)
			{
				savedMemesSeznam = savedMemesSeznamTemp;
				// The new cache list holds the same SavedMeme objects as savedMemesSeznam.
				// Deleting or checking an item is therefore seen through both lists.
				SavedMeme.lastSavedMemeList = new ArrayList<SavedMeme>();
				SavedMeme.lastSavedMemeList.addAll(savedMemesSeznamTemp);
			}
			
			return returnValue;
		}
		
		private void printSavedSeznam(ArrayList<SavedMeme> savedMemesSeznamTemp)
		{
			for(int i=0;i<savedMemesSeznamTemp.size();i++)
			{
				SavedMeme meme = savedMemesSeznamTemp.get(i);
			}
		}
		
		/**
		 * Files that no longer exist on disk keep their default dateModified.
		 */
		private void setModifiedDates(ArrayList<SavedMeme> savedMemesSeznamTemp)
		{
			for(int i=0;i<savedMemesSeznamTemp.size();i++)
			{
				SavedMeme smTemp = savedMemesSeznamTemp.get(i);
				File fileTemp = new File(smTemp.path);
				if(fileTemp.exists())
				{
					long modified = fileTemp.lastModified();
					smTemp.dateModified = modified;
				}
			}
		}
		

		/**
		 * Synchronized on the thread object. The null check skips posting once onDestroyView has
		 * cleared the handler.
		 */
		private synchronized void sendMessageToHandler(int MESSAGE) {
			if (handler != null) {
				sendMessageNow(MESSAGE);
			}
		}

		private void sendMessageNow(int MESSAGE) {
			// Get a message object from the pool
			Message oMessage = handler.obtainMessage();

			oMessage.arg1 = MESSAGE;
			handler.sendMessage(oMessage);
		}
		
		public ArrayList<SavedMeme> getSavedMemesSeznam() {
			return savedMemesSeznam;
		}
	}
    
	

    /**
     * Rows come from memeItems, which is the same list as seznamMemes. Views are reused through
     * convertView, and each bind decodes a thumbnail (from the cache or the MediaStore) on the UI
     * thread.
     */
    private class SavedMemeAdapter extends ArrayAdapter<SavedMeme>{

        ArrayList<SavedMeme> memeItems;

        public SavedMemeAdapter(Context context, int textViewResourceId, ArrayList<SavedMeme> items) {
                super(context, textViewResourceId, items);
                this.memeItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) 
                {
                    LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.meme_item_saved, null);
                }
                
                final SavedMeme memeItem = memeItems.get(position);
                
                
                TextView textIme = (TextView)v.findViewById(R.id.text_ime);
                ImageView iconMeme = (ImageView)v.findViewById(R.id.icon_meme);
                ImageView favButton = (ImageView)v.findViewById(R.id.favButton);
                // The check icon is set from the model on every bind, so a reused view does not
                // keep the previous row's state.
                if (memeItem.isChecked) 
    			{
    				favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_on));
    					
    			}
    			else
    			{
    				favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_off));
    			}
        		textIme.setTypeface(fontForList);
        		textIme.setText(memeItem.name);
                
                
                if(memeItem.id == -2)
                {
                	iconMeme.setImageResource(R.drawable.search_big_128);
                	textIme.setTextColor(activity.getResources().getColor(R.color.memeItemTextYellow));
                	favButton.setVisibility(View.GONE);
                }
                else
                {
                	Bitmap thb;
                	thb = getThumbail(memeItem.id);
                	iconMeme.setImageBitmap(thb);
                	textIme.setTextColor(activity.getResources().getColor(R.color.memeItemText));
                	favButton.setVisibility(View.VISIBLE);
                	
                }
                
                // A new listener is set on each bind, so a reused view toggles the item at its
                // current position, looked up in seznamMemes.
                final int ipos = position;   
                
                favButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						switchChecked(v);
					}

					private void switchChecked(View v) {
						ImageView tempView = (ImageView)v;
						SavedMeme tempSm = seznamMemes.get(ipos);
    					if (tempSm.isChecked)
    					{
    						tempView.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_off));
    						tempSm.isChecked = false;
    							
    					}
    					else
    					{
    						tempView.setImageDrawable(activity.getResources().getDrawable(R.drawable.check_on));
    						tempSm.isChecked = true;
    					}
						
					}
					
				});
                
                
                
                return v;
        }
        
       
        
   }

    /**
     * For each checked row, this deletes the MediaStore entry by id and removes the row through
     * the iterator, which avoids ConcurrentModificationException. It also clears the system and
     * local thumbnails and drops the item from the static cache, so later searches no longer show
     * it. The adapter refreshes only if something was deleted.
     */
    private void deleteSelectedMemes()
    {
    	SavedMeme tempSaved;
    	boolean doRefresh = false;
    	
    	ContentResolver cr = activity.getContentResolver();
    	Iterator<SavedMeme> i = seznamMemes.iterator();
    	while(i.hasNext())
    	{
    		tempSaved = i.next();
    		if(tempSaved.isChecked)
    		{
    			doRefresh = true;
    			int imageId = tempSaved.id;
    			cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
    	        		MediaStore.Images.Media._ID + " = ? ", 
    	        		new String[]{ imageId + "" }  );
    			i.remove();

	        	MediaHelper.removeThumbnails(activity.getContentResolver(), imageId);
	        	MediaHelper.removeLocalThumbailFromCache(imageId, activity);
	        	
	        	deleteFromSavedList(imageId);
	        	
    		}
    			    					
    	}
    	
    	if(doRefresh) savedMemeAdapter.notifyDataSetChanged();
    }
    
    /**
     * Removes only the first cache entry with this id, then stops.
     */
    private void deleteFromSavedList(int imageId)
    {
    	SavedMeme tempSaved;
    	
    	if(SavedMeme.lastSavedMemeList != null)
		{
    		Iterator<SavedMeme> j = SavedMeme.lastSavedMemeList.iterator();
    		while(j.hasNext())
        	{
    			tempSaved = j.next();
    			if(imageId == tempSaved.id)
    			{
    				j.remove();
    				break;
    			}
        	}
		}
    	
    }

	@Override
	public void onClick(View v) 
	{
		SavedMeme tempSaved;
		int count;
		
		// One listener serves four buttons, and the clicked view is matched against each field.
		if(v.equals(buttonToTop))
		{
			getListView().setSelectionFromTop(0, 0);
		}
		else if(v.equals(buttonToBottom))
		{
			// For an empty list this index is -1.
			int zadnji = seznamMemes.size() - 1;
			getListView().setSelectionFromTop(zadnji, 0);
		}
		else if(v.equals(buttonDeleteSaved))
		{
			count = 0;
			for(SavedMeme memeItem : seznamMemes)
			{
				if(memeItem.isChecked)
				{
					count++;
				}
			}
			
			// The analytics event is sent with the checked count, even when it is 0, before the
			// count is tested.
			long countLong = (long)count;
			
			if(doSavedMemes)
			{
				GoogleAnalitycsHelper.trackEvent(activity, "SavedMemes", "button", "delete", countLong);	
			}
			else
			{
				GoogleAnalitycsHelper.trackEvent(activity, "CustomMemes", "button", "delete", countLong);
			}
			
			
			if(count > 0)
			{
				
				AlertDialog dialog = new AlertDialog.Builder(activity).create();	
				
				String messageDisplay = getString(R.string.deleteSavedPart1) + " " + count + " "  + getString(R.string.deleteSavedPart2);
				dialog.setMessage(messageDisplay);
				
		        // Only the positive button deletes. The negative button just closes the dialog.
		        dialog.setButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	        deleteSelectedMemes();     
		                       }
		                });    
		        dialog.setButton2(getString(R.string.no),new DialogInterface.OnClickListener() {
		                 public void onClick(DialogInterface dialog, int which) {
		                       }
		                 });
		        dialog.show();
		        	
			}
			else
			{
				Toast.makeText(activity, getString(R.string.noMemeSelect), Toast.LENGTH_SHORT).show();
			}
		}
		else if(v.equals(buttonCombineSaved))
		{
			
			count = 0;
			for(SavedMeme memeItem : seznamMemes)
			{
				if(memeItem.isChecked)
				{
					count++;
				}
			}
			
			long countLong = (long)count;
			GoogleAnalitycsHelper.trackEvent(activity, "SavedMemes", "button", "combine", countLong);
			if(count > 0)
			{
				sendToImageCombiner();
			}
			else
			{
				Toast.makeText(activity, getString(R.string.noMemeSelect), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds an implicit intent with a custom action and the joined paths. queryIntentActivities
	 * checks that some activity can handle it before startActivity, which would otherwise throw
	 * ActivityNotFoundException. If none can, IntentHelper.openCombinerOnStore is called instead.
	 */
	private void sendToImageCombiner() 
	{
		Intent intent;
		
		intent = new Intent();
        intent.setAction("com.obletix.docombine");
        StringBuilder sb = new StringBuilder();
        for(SavedMeme tempSaved : seznamMemes)
        {
        	if(tempSaved.isChecked)
        	{
        		sb.append(tempSaved.path);
        		sb.append(parseChar);
        	}
        }
        
        String dataString = sb.toString();
        intent.putExtra("paths", dataString);
        
        boolean isIntentSafe = false;
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        isIntentSafe = activities.size() > 0;
        if(isIntentSafe)
        {
        	activity.startActivity(intent);
        }
        else
        {
        	IntentHelper.openCombinerOnStore(activity);
        }
	}



	/**
	 * Cancelling the quality dialog does nothing, so no generator opens.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}



	/**
	 * Called with the scale the user chose in the quality dialog. onListItemClick passes 0 as the
	 * second value, so 0 is the case that opens the generator with the customUri stored earlier.
	 */
	@Override
	public void callBackQualitiy(int scale, int galleryOrCamera) {
		
		if(galleryOrCamera == 0)
		{
			goToCustomGenerator(scale, customUri);
		}
		
	}
	
	
    
}
