/*
 * Loads the meme catalogue from an XML asset once per process and keeps it in static caches. From
 * that one parse it derives an alphabetical list, a list of the most recent entries in file order
 * and, on request, a popularity-ordered list, a favourites list and a random pick. Each Meme
 * instance holds its image name, display and search text and caption templates. Each instance can
 * also check for its full image in assets or internal storage, or download it on a background
 * thread that reports back through a Handler. getMemeSeznam must have run before getNewMemeSeznam
 * returns anything; the other list getters call it themselves.
 */
package com.obletix.memegenerator2source;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obletix.help.DbVmesnik;
import com.obletix.help.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Meme implements Comparable<Meme> {

	public static final String LOG_TAG = "Meme";

	/**
	 * Asset paths of the catalogue XML and of the popularity file, which holds one meme id per
	 * line.
	 */
	private static final String lokacijaMemes = "xml/memeDataMulti.xml";
	private static final String lokacijaPopularMemesInt = "xml/popularint.csv";
	
	/**
	 * Folder name for full-size images, used both inside the assets and under the app's internal
	 * files directory.
	 */
	public static final String String_memes_assets = "memes/";
	/**
	 * Remote base address; downloadImage appends the image name to it.
	 */
	public static final String String_memes_bluehost_url = "https://memes.example/memedata/memes/";
	public static final String String_slash = "/";
	
	/**
	 * Bundle key under which downloadImage reports its boolean result to the handler.
	 */
	public static final String String_handler_msg = "mememsg";
	
	/**
	 * Element and attribute names recognized in the catalogue XML; String_id is read as an
	 * attribute of the Meme element, and the layout keys as attributes of multiText.
	 */
	private static final String String_Meme = "Meme";
	private static final String String_id = "id";
	private static final String String_imeZaPrikaz = "imeZaPrikaz";
	private static final String String_searchTags = "searchTags";
	private static final String String_imeSlike = "imeSlike";
	private static final String String_captionList = "captionList";
	private static final String String_caption = "caption";
	private static final String String_textUp = "textUp";
	private static final String String_textDown = "textDown";
	private static final String String_multiText = "multiText";
	private static final String String_text = "text";
	private static final String String_x = "x";
	private static final String String_y = "y";
	private static final String String_width = "w";
	private static final String String_fontSize = "fontSize";
	private static final String String_outline = "outline";
	private static final String String_colorIn = "colorIn";
	private static final String String_colorOut = "colorOut";
	private static final String String_thirdRow = "thirdRow";
	private static final String String_upperCase = "upperCase";
	
    private static final String String_fontType = "fontType";
	
	/**
	 * Only the exact value "t" turns thirdRow or upperCase on; any other value leaves them false.
	 */
	private static final Object TRUE_VALUE = "t";
	
	/**
	 * Static caches shared by all callers, filled on first use and reused for the rest of the
	 * process.
	 */
	private static ArrayList<Meme> memeList;
	private static ArrayList<Meme> memeListNew;
	private static ArrayList<Meme> memePopularList;
	private static ArrayList<Meme> lessPopularList;
	private static ArrayList<Integer> notPopularFavoriteIdList;
	/**
	 * Loop bound for the recent list, which ends up one short of this count, and the exact number
	 * of memes getMemeRandom returns.
	 */
	private static int newMemesCount = 41;
	private static int randomMemesCount = 41;
	
	/**
	 * Image file name from the XML; it keys the asset path, the internal file, the remote URL and
	 * the sort order.
	 */
	private String imeSlike;
	private String imeThumbail;
	/**
	 * Display and search names stay null until set during parsing or derived lazily by their
	 * getters.
	 */
	private String imeZaPrikaz = null;
	private String imeZaSearch = null;
	private ArrayList<MemeCaption> captionList;
	
	/**
	 * Position in the alphabetically sorted list, assigned after sorting; the constructor value is
	 * overwritten.
	 */
	public int originalIndex = -1;
	/**
	 * The id attribute from the XML, matched against stored favourites and the popularity file;
	 * stays -1 when the id is missing or not a number.
	 */
	public int favouriteIndex = -1;
	private boolean favourite = false;

	/**
	 * Set while a download runs; both image checks report false meanwhile, so a half-written file
	 * is not treated as present.
	 */
	private boolean isDownloadInProgress = false;
	
	private Handler mHandler = null;
	
	public Meme(String imeSlike, ArrayList<MemeCaption> captionList,
			String imeThumbail, int index) {
		
		this.imeSlike = imeSlike;
		this.captionList = captionList;
		this.imeThumbail = imeThumbail;
		this.originalIndex = index;
	}

	/**
	 * Parses only on the first call; later calls return the cached sorted list without rereading
	 * the XML or the favourites.
	 */
	public static ArrayList<Meme> getMemeSeznam(Context context) {
		
		if (memeList == null) {
			ArrayList<Meme> memeListTemp = new ArrayList<Meme>();
			
			// Favourites are read once here so each meme can be flagged as it is built.
			ArrayList<Integer> favouriteList = getFavouritesData(context);
			
			//reading XML
			InputStream stream = null;
        	try { 
        	    Meme tempMeme = null;
        		MemeCaption tempCaption = null;
        		Log.i("MemeRead","start");

        		stream = context.getResources().getAssets().open(lokacijaMemes);

				// Per-meme values collected from child elements; they become a Meme when the
				// closing Meme tag arrives.
				String favIndexString = null;
				String imeSlike = null;
				String textUp = null;
				String textDown = null;
				String imeZaPrikaz = null;
				String imeZaSearch = null;
				// Pending layout for the next text element: a multiText element overrides parts of
				// it, and each text element uses it and then resets it.
				int x = 0;
				int y = 0;
				int w = 100;
				int fontSize = 3;
				int outline = 2;
				int colorIn = Color.WHITE;
				int colorOut = Color.BLACK;
				int fontType = 1;
				boolean thirdRow = false;
				boolean upperCase = false;

				MemeCaptionText tempCaptionText = null;
				ArrayList<MemeCaption> captionList = new ArrayList<MemeCaption>();

				InputStreamReader inputStreamReader = new InputStreamReader(stream );

				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(inputStreamReader);
				parser.require(XmlPullParser.START_DOCUMENT, null, null);

				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT){
				 String pName = parser.getName();
				 switch (eventType){
				 case XmlPullParser.START_TAG:
				   // The Meme start tag only records the id string; it is parsed at the matching
				   // end tag.
				   if (pName.equals(String_Meme)) {
					   favIndexString = parser.getAttributeValue(null,String_id );
				   } else if (pName.equals(String_imeSlike)) {
					   imeSlike = parser.nextText();
				   } else if (pName.equals(String_imeZaPrikaz)) {
					   imeZaPrikaz = parser.nextText();
				   } else if (pName.equals(String_searchTags)) {
					   imeZaSearch = parser.nextText();
				   } else if (pName.equals(String_textUp)) {
					   textUp = parser.nextText();
				   } else if (pName.equals(String_textDown)) {
					   textDown = parser.nextText();
					   tempCaption= new MemeCaption(textUp,textDown);
				   } else if (pName.equals(String_caption)) {
					   tempCaption= new MemeCaption();
				   } else if (pName.equals(String_multiText)) {
					   
					   String xS = parser.getAttributeValue(null,String_x);
					   if (xS != null) {
						   x = Integer.parseInt(xS);
					   }
					   String yS = parser.getAttributeValue(null,String_y);
					   if (yS != null) {
						   y = Integer.parseInt(yS);
					   }
					   String wS = parser.getAttributeValue(null,String_width);
					   if (wS != null) {
						   w = Integer.parseInt(wS);
					   }
					   String fontSizeS = parser.getAttributeValue(null,String_fontSize);
					   if (fontSizeS != null) {
						   fontSize = Integer.parseInt(fontSizeS);
					   }
					   String outiLineS = parser.getAttributeValue(null,String_outline);
					   if (outiLineS != null) {
						   outline = Integer.parseInt(outiLineS);
					   }
					   String colorInS = parser.getAttributeValue(null,String_colorIn);
					   if (colorInS != null) {
						   colorIn = Color.parseColor(colorInS);
					   }
					   String colorOutS = parser.getAttributeValue(null,String_colorOut);
					   if (colorOutS != null) {
						   colorOut = Color.parseColor(colorOutS);
					   }
					   
					   
					   String thirdRowString = parser.getAttributeValue(null,String_thirdRow);
					   if (thirdRowString != null) {
						   if (thirdRowString.equals(TRUE_VALUE))
							   thirdRow = true;
					   }
					   
					   String uperCaseString = parser.getAttributeValue(null,String_upperCase);
					   if (uperCaseString != null) {
						   if (uperCaseString.equals(TRUE_VALUE))
							   upperCase = true;
					   }
					   
					   String fontTypeS = parser.getAttributeValue(null,String_fontType);
					   if (fontTypeS != null) {
						   fontType = Integer.parseInt(fontTypeS);
					   }
				   } else if (pName.equals(String_text)) {

					   // Each text element becomes one positioned item of the current caption, so
					   // a caption or textDown element must already have created tempCaption.
					   String text = parser.nextText();
					   tempCaptionText = new MemeCaptionText(x,y,w,outline,colorIn,colorOut,fontSize,fontType, thirdRow,upperCase,text);
					   tempCaption.addCaption(tempCaptionText);
					   
					   //default values
					   x = 0;
					   y = 0;
					   w = 100;
					   outline = 2;
					   colorIn = Color.WHITE;
					   colorOut = Color.BLACK;
					   fontSize = 3;
					   fontType = 1;
					   thirdRow = false;
					   upperCase = false;
					   
				   }
				   
				   break;
				 case XmlPullParser.END_TAG:
					 if (pName.equals(String_Meme)) {
						 // Thumbnail name is cut at the first dot of the image name, e.g.
						 // "cat_face.jpg" gives "smallmemes/cat_face_s.jpg".
						 String imeThumbail = "smallmemes/" + imeSlike;
						 int koncnica = imeThumbail.indexOf(".");
						 imeThumbail = imeThumbail.substring(0, koncnica);
						 imeThumbail = imeThumbail + "_s.jpg";
						 tempMeme = new Meme(imeSlike,captionList,imeThumbail,0);

						 // Cleared after use, so the next meme falls back to the name derived from
						 // its own image.
						 if (imeZaPrikaz != null) {
							 tempMeme.imeZaPrikaz = imeZaPrikaz;
							 imeZaPrikaz = null;
						 }

						 if (imeZaSearch != null) {
							 // Search text is the display name, a space, then the tags, e.g. "cat
							 // face kitty".
							 tempMeme.setImeZaSearch(tempMeme.getImeZaPrikaz() + " " + imeZaSearch);
							 imeZaSearch = null;
						 }
						 
						 // A missing or non-numeric id is logged and leaves favouriteIndex at -1,
						 // so the meme is not flagged as a favourite here.
						 try {
							 int favIndex = Integer.parseInt(favIndexString);
							 tempMeme.favouriteIndex = favIndex;
							 if (favouriteList.contains(favIndex))
								 tempMeme.favourite = true;
						 } catch (NumberFormatException nfe) {
							 Log.e("MemeGen",nfe.toString());
						 }
						 
						 memeListTemp.add(tempMeme);
						 // A fresh list so the next meme does not share this meme's captions.
						 captionList = new ArrayList<MemeCaption>();
					 } else if (pName.equals(String_caption)) {
						 // Captions are added on their closing tag, after all their text items are
						 // attached.
						 captionList.add(tempCaption);
						 
						 
					 }
					 
					 break;
				 }

				  eventType = parser.next();
				 }
        	}

        	catch (Exception e){
        		Log.e("MemeRead","_error_reading_xml_file");
        		e.printStackTrace();
        	}
        	finally {
        		if (stream != null) {
        			try {
        				stream.close();
        			} catch (IOException e) {
        				e.printStackTrace();
        			}
        		}
        	}
        	
        	
        	// A copy in file order is kept before sorting so the recent list can be taken from the
        	// end of the file.
        	ArrayList<Meme> unsortedMemes = (ArrayList<Meme>) memeListTemp.clone();
			Collections.sort(memeListTemp);
        	
        	int dolzina = memeListTemp.size();
        	for (int i=0; i<dolzina; i++) {
        		Meme memeItem = memeListTemp.get(i);
        		memeItem.originalIndex = i;
        	}

        	memeListNew = new ArrayList<Meme>();
        	
        	// Walks backwards from the last meme in file order; with 100 memes, i runs from 99
        	// down to 60, giving 40 memes, newest first. With fewer memes it stops at index 0.
        	for (int i=dolzina-1; i>dolzina-newMemesCount && i>=0; i--) {
        		Meme memeItem = unsortedMemes.get(i);
        		memeListNew.add(memeItem);
        	}
        	
        	
        	// Assigned last, so isMemeListEmpty stays true until the list is complete.
        	memeList = memeListTemp;
        	
		}
		
		
		
		return memeList;
	}
	
	
	/**
	 * On an exception the stack trace is printed and the list held at that point is returned,
	 * empty if the fetch did not finish.
	 */
	public static ArrayList<Integer> getFavouritesData(Context context) {
    	ArrayList<Integer> favouriteList = new ArrayList<Integer>(); 
    	try {
    		DbVmesnik vmesnikpodatki = new DbVmesnik();
            vmesnikpodatki.open(context);

            favouriteList = vmesnikpodatki.getFavourites(context);
            vmesnikpodatki.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return favouriteList;
    }
	
	
	/**
	 * Built once: memes named in the popularity file come first in file order, then the rest in
	 * alphabetical order.
	 */
	public static ArrayList<Meme> getMemeSeznamPopular(Application application) {
		
		if (memePopularList == null) {

			memePopularList = new ArrayList<Meme>();
			ArrayList<Meme> normalList = getMemeSeznam(application.getApplicationContext());
			
			ArrayList<String> popularMemeList = getPopuplarList(application);
			// FIRST add the popular Memes in order
			
			ArrayList<Meme> copyList = (ArrayList<Meme>) normalList.clone();
			
			// Each found meme is moved out of the copy, so an unparseable line, an unknown id or a
			// repeated id is skipped.
			for (int i=0; i<popularMemeList.size(); i++) {
				try {
					int memeID = Integer.parseInt(popularMemeList.get(i));
					int memeIndex = findMemeWithID(memeID, copyList);		
					if (memeIndex >= 0) {
						memePopularList.add(copyList.get(memeIndex));
						copyList.remove(memeIndex);
					}
					
					
				} catch (Exception e) {
				}
			}
			
			// Whatever the popularity file did not name is appended, still alphabetically sorted.
			lessPopularList = copyList;
			if (lessPopularList != null) {
				memePopularList.addAll(lessPopularList);
			}
			
		}
		
		return memePopularList;
	}
	
	
	/**
	 * Returns the cache built by getMemeSeznam, which is null if that method has not run yet in
	 * this process.
	 */
	public static ArrayList<Meme> getNewMemeSeznam(Application application) {
		return memeListNew;
	}
	
	/**
	 * Rebuilt on each call from the favourite flags, so setFavourite changes appear in
	 * alphabetical order on the next call.
	 */
	public static ArrayList<Meme> getMemeSeznamFavourite(Application application) {

		ArrayList<Meme> memeFavouriteList = new ArrayList<Meme>();
		
		ArrayList<Meme> normalList = getMemeSeznam(application.getApplicationContext());
		for (int i=0; i<normalList.size(); i++) {
			Meme tempMeme = normalList.get(i);
			if (tempMeme.isFavourite()) {
				memeFavouriteList.add(tempMeme);
			}
		}
		return memeFavouriteList;
	}
	
	
	/**
	 * Shuffles a list of positions and takes the first randomMemesCount, so the 41 memes returned
	 * are distinct.
	 */
	public static ArrayList<Meme> getMemeRandom(Application application) {

		ArrayList<Meme> memeRandomList = new ArrayList<Meme>();
		
		ArrayList<Meme> normalList = getMemeSeznam(application.getApplicationContext());

		int memeCount = normalList.size();
		
		ArrayList<Integer> seznamStevil = new ArrayList<Integer>();
		for (int i=0; i<memeCount; i++) {
			seznamStevil.add(i);
		}
		
		Collections.shuffle(seznamStevil);
		
		int zaporedniMeme = 0;
		for (int i=0; i<randomMemesCount; i++) {
			zaporedniMeme = seznamStevil.get(i);
			Meme tempMeme = normalList.get(zaporedniMeme);
			memeRandomList.add(tempMeme);
		
		}
		return memeRandomList;
	}
	
	
	/**
	 * Linear search; returns the index of the first meme with that image name, or -1.
	 */
	private static int findMemeWithName(String memeName, ArrayList<Meme> listToSearch) {
		
		int returnLocation = -1;
		for (int i=0; i<listToSearch.size(); i++) {
			Meme tempMeme = listToSearch.get(i);
			if (tempMeme.imeSlike.equals(memeName)) {
				returnLocation = i;
				break;
			}
		}
		
		return returnLocation;
	}
	
	
	/**
	 * Linear search on favouriteIndex; returns the first match, or -1.
	 */
	private static int findMemeWithID(int memeID, ArrayList<Meme> listToSearch) {
		
		int returnLocation = -1;
		for (int i=0; i<listToSearch.size(); i++) {
			Meme tempMeme = listToSearch.get(i);
			if (tempMeme.favouriteIndex == memeID) {
				returnLocation = i;
				break;
			}
		}
		
		return returnLocation;
	}
	
	/**
	 * Case-insensitive substring match on the search text that keeps the input order; an empty
	 * filter keeps every meme.
	 */
	public static ArrayList<Meme> getMemeSeznamWithFilter(ArrayList<Meme> originalenSeznam, String searchFilter) {
		ArrayList<Meme> seznamFiltriran = new ArrayList<Meme>();	
		searchFilter = searchFilter.toUpperCase();
		
		for (Meme meme : originalenSeznam) {
			String upperIme = meme.getImeZaSearch().toUpperCase();
			if (upperIme.contains(searchFilter)) {
				seznamFiltriran.add(meme);
			}
		}
		
		return seznamFiltriran;
	}
	
	
	/**
	 * Each line is kept as a string; on any exception the lines read so far are returned.
	 */
	private static ArrayList<String> getPopuplarList(Application application) {
		
		ArrayList<String> popularList = new ArrayList<String>();

		try {
			InputStream stream = application.getApplicationContext().getResources().getAssets().open(lokacijaPopularMemesInt);
	    	BufferedReader br = new BufferedReader(new InputStreamReader(stream), 16384);
	    	String line = null;
	        while ((line = br.readLine()) != null) {
	        	popularList.add(line);
	         }
	        br.close();
		} catch (Exception e) {}
		
        return popularList;
    }
	
	
	public String getImeSlike() {
		return imeSlike;
	}
	
	/**
	 * Derived once and cached, e.g. "cat_face.jpg" becomes "cat face"; names without ".jpg" keep
	 * their extension.
	 */
	public String getImeZaPrikaz() {
		if (imeZaPrikaz == null) {
			imeZaPrikaz = imeSlike.replace("_", " ");
			int koncnica = imeZaPrikaz.indexOf(".jpg");
			if (koncnica != -1) {
				imeZaPrikaz = imeZaPrikaz.substring(0, koncnica);
			}
		}
		return imeZaPrikaz;
	}
	
	/**
	 * Falls back to the display name when the XML gave no search tags.
	 */
	public String getImeZaSearch() {
		if (imeZaSearch == null) {
			imeZaSearch = getImeZaPrikaz();
		}
		return imeZaSearch;
	}
	
	public void setImeSlike(String imeSlike) {
		this.imeSlike = imeSlike;
	}
	
    /**
     * Only checks whether the cache was built; a built but empty list reports false.
     */
    public static boolean isMemeListEmpty() {
    	if (memeList == null)
    		return true;
    	else
    		return false;
    }

	public void setImeZaSearch(String imeZaSearch) {
		this.imeZaSearch = imeZaSearch;
	}

	public Bitmap getThumbail(Context context) {
		Bitmap thum = FileHelper.getBitmap(context, imeThumbail);
		return thum;
	}
	
	public ArrayList<MemeCaption> getCaptionList() {
		return captionList;
	}
	
	public void setCaptionList(ArrayList<MemeCaption> captionList) {
		this.captionList = captionList;
	}
	
	/**
	 * Orders by image name ignoring case; names differing only in case compare equal.
	 */
	@Override
	public int compareTo(Meme another) {
         
   	   int rezultatPrimerjave = this.imeSlike.toUpperCase().compareTo(another.imeSlike.toUpperCase());
           
           return rezultatPrimerjave;
       }

	public boolean isFavourite() {
		return favourite;
	}

	public void setFavourite(boolean favourite) {
		this.favourite = favourite;
	}
	
    public int getFavouriteIndex() {
		return favouriteIndex;
	}

	/**
	 * Returns true only if the image opens from the assets memes folder and no download is
	 * running.
	 */
	public boolean isImageInAssets(Context context) {
    	boolean isInAssets = false;
    	
    	//image is already downloading
    	if (isDownloadInProgress) {
    		isInAssets = false;
    	} else {
    	
	    	InputStream  ims = null;  
	        try {
	        	String assetsPath = Meme.String_memes_assets + imeSlike;
	        	ims = context.getAssets().open(assetsPath);    
	        	ims.close();
	        	isInAssets = true;
	        } catch(IOException ex) {
	        	ex.printStackTrace();
	        	if (ims != null) {
	        		try {
						ims.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	        	}
	        }
    	}
        
        return isInAssets;
    }
    
    /**
     * True only when the file exists under filesDir/memes/ and its header decodes.
     */
    public boolean isImageInInternal(Context context) {
    	boolean isInInternal = false;
    	
    	if (isDownloadInProgress) {
    		//nothing
    	} else {
    	
	    	try {
				
				
				String directoryPath = context.getFilesDir().getAbsolutePath() + Meme.String_slash + Meme.String_memes_assets;
				File checkImageFile = new File(directoryPath, imeSlike);				
				if (checkImageFile.exists()) {
					isInInternal = isImageNotCorupt(context);
				}
	        	
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
        
    	
        return isInInternal;
    }
    
    /**
     * Decodes only the image bounds, without loading pixels; zero or negative dimensions mean the
     * file is not a readable image.
     */
    public boolean isImageNotCorupt(Context context) {
    	
    	boolean isImageOk = true;
    	
    	try {
			
			
			String directoryPath = context.getFilesDir().getAbsolutePath() + Meme.String_slash + Meme.String_memes_assets;
			File checkImageFile = new File(directoryPath, imeSlike);				
			
			String imagePath = checkImageFile.getAbsolutePath();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        
	        BitmapFactory.decodeFile(imagePath, options);
	        if (options.outWidth > 0 && options.outHeight > 0) {
	        	// dimensions could be read, image is valid
	        } else {
	        	isImageOk = false;
	        }
        	
		} catch (Exception e) {
			e.printStackTrace();
			isImageOk = false;
		}
    	
    	
    	return isImageOk;
    }
    
    
    
    public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * A second call while a download runs only replaces the handler, and the result then goes to
	 * the newest one.
	 */
	public void downloadImage(final Context context, final Handler mHandler) {
    	
		this.mHandler = mHandler;
    	
    	if (!isDownloadInProgress) {
    		
    		isDownloadInProgress = true;
    		
    		final String url = String_memes_bluehost_url + imeSlike;
    		final String internalAssetsDir = context.getFilesDir().getAbsolutePath() + Meme.String_slash + Meme.String_memes_assets;
    		final String imeSlike = this.imeSlike;
    		
	    	new Thread(new Runnable() {

				@Override
				public void run() {
					
					boolean sucsess = false;
					// Up to five attempts, each saving the file and then verifying that it
					// decodes.
					for(int i=0; i<5; i++) {
						Log.i(LOG_TAG,"downloadImage attempt: " + i);
						sucsess = FileHelper.saveRemoteFile(url,internalAssetsDir, Meme.this.imeSlike); 
						Log.i(LOG_TAG,"downloadImage sucsess: " + sucsess);
						if (sucsess) {
							sucsess = isImageNotCorupt(context);
						}
						Log.i(LOG_TAG,"downloadImage test isImageNotCorupt: " + sucsess);
						
						if (sucsess) {
							//image downloaded sucsesfully
							break;
						}
					}
					
					// After all attempts fail, any partial file is deleted so the internal check
					// cannot find it later.
					if (!sucsess) {
						try {
							
							
							
							File deleteBrokenFile = new File(internalAssetsDir,Meme.this.imeSlike);				
							
							if (deleteBrokenFile.exists()) {
								deleteBrokenFile.delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Cleared before notifying, so the receiving code can check the image or retry
					// right away.
					isDownloadInProgress = false;
					
					sendFinished(sucsess);
				}//end run
				
				// Posts the result under String_handler_msg; nothing is sent when no handler is
				// set.
				private void sendFinished(boolean result) {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putBoolean(String_handler_msg, result);
					msg.setData(b);
					if (Meme.this.mHandler != null) {
						Meme.this.mHandler.sendMessage(msg);
					}
				}
				
			}).start();
    	}
    }


    
    
}
