/*
 * Reads the meme catalogue from an XML asset into Meme objects and caches it in static lists:
 * alphabetical, newest-first and popularity-ordered. getMemeSeznam builds the master list, and
 * every other list getter is derived from it, triggering the load first if needed. Each Meme also
 * checks whether its image is bundled in assets or already stored in internal files, and can fetch
 * it either through FireMemeDownload or from two hosting servers. A failed Firebase attempt falls
 * back to the servers. The isDownloadInProgress flag stays set until the chosen path reports back
 * through MemeDownloadInterface.
 */
package com.obletix.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.obletix.firebase.FireAnalytics;
import com.obletix.firebase.FireHelper;
import com.obletix.firebase.FireMemeDownload;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DbVmesnik;
import com.obletix.help.FileHelper;
import com.obletix.help.HttpHelper;
import com.obletix.help.TextHelper;
import com.obletix.help.ZomboLogFile;
import com.obletix.memegen6source.MemeCensorship;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Meme  implements Comparable<Meme>, SearchHelper.SearchableMeme {
	public static final String LOG_TAG = "MemeClass";
	public static final String String_handler_msg = "mememsg";
	public static final String String_memes_amazon_url = "https://storage.memeapp.example/memedata/memes202101/";
	private static final String String_memes_firebase_url = "https://hosting.memeapp.example/memedata/memes202101/";
	public static final String String_slash = "/";
	public static final String String_memes_old_assets = "memes201902/";
	public static final String String_memes_new_assets = "memesInternal/";
	public static final String String_sticker_assets = "stickers/";
	/**
	 * Position in the sorted master list; the loader constructs every meme with 0 and overwrites
	 * it after sorting.
	 */
	public int originalIndex = -1;
	/**
	 * Numeric id from the XML "id" attribute; it is matched against the favourites database and
	 * the popularity CSV, and stays -1 when the id is missing or not a number.
	 */
	public int favouriteIndex = -1;
	public boolean isModernMeme = false;
	private boolean favourite = false;
	private String imeSlike;
	private String imeThumbail;
	private String imeZaPrikaz = null;
	private String searchTagsString = null;
	private ArrayList<MemeCaption> captionList;
	private boolean isDownloadInProgress = false;
	private static ArrayList<Meme> memeList, memeListNew, memePopularList;
	private static ArrayList<Meme> lessPopularList;
	private static ArrayList<Integer> notPopularFavoriteIdList;
	private static int randomMemesCount =  201;
	/**
	 * Set only by getMemeSeznamPopular; memes not named in the popularity file keep -1.
	 */
	private int popularRank = -1;
	private Handler mHandler = null;
	private static final String String_Meme = "Meme";
	private static final String String_imeSlike = "imeSlike";
	private static final String String_imeZaPrikaz = "imeZaPrikaz";
	private static final String String_captionList = "captionList";
	private static final String String_caption = "caption";
	private static final String String_text = "text";
	private static final String String_staticText = "staticText";
	private static final String String_searchTags = "searchTags";
	private static final String String_textUp = "textUp";
	private static final String String_textDown = "textDown";
	private static final String String_align = "align";
	private static final String String_maxLines = "maxLines";
	private static final String String_x = "x";
	private static final String String_y = "y";
	private static final String String_width = "w";
	private static final String String_upperCase = "upperCase";
	private static final String String_outline = "outline";
	private static final String String_colorIn = "colorIn";
	private static final String String_colorOut = "colorOut";
	private static final String String_fontSize = "fontSize";
	private static final String String_fontType = "fontType";
	private static final String String_rotation = "rotation";
	private static final String String_id = "id";
	private static final String String_isModernMeme = "isModernMeme";
	private static final String String_multiText = "multiText";
	private static final String String_t = "t";
	private String searchName = null;
	private String[] searchTagArray = null;
	private String gAnalitcsAdsCategory = "Meme";
	private static final String lokacijaMemes = "xml/memeDataMulti.xml";
	private static final String lokacijaPopularMemesInt = "xml/popularint.csv";

	/**
	 * The first argument is stored as the image file name and the third as the thumbnail asset
	 * path, matching how the XML loader passes them; the display name is left null and derived
	 * lazily.
	 */
	public Meme(String imeZaPrikaz2, ArrayList<MemeCaption> captionList2,
				String imeSlike2, int originalIndex) {
		imeSlike = imeZaPrikaz2;
		captionList = captionList2;
		imeThumbail = imeSlike2;
		this.originalIndex = originalIndex;
		searchTagArray = null;
	}

    /**
     * Clears the cached lists so the next getMemeSeznam call parses the XML again and the derived
     * lists are rebuilt from the new master list.
     */
    public static synchronized void resetLoadedMemes() {
        memeList = null;
        memePopularList = null;
        memeListNew = null;
    }

    /**
     * Returns the cached list when present; otherwise parses the XML, marks favourites, filters
     * through MemeCensorship, sorts, numbers and caches. Synchronized so concurrent first calls
     * parse only once.
     */
    public static synchronized ArrayList<Meme> getMemeSeznam(Context mContext) {
		Log.i(LOG_TAG, "getMemeSeznam");
		if (memeList != null)
			return memeList;
		
		
		ArrayList<Meme> memeListTemp = new ArrayList<Meme>();
		ArrayList<Integer> favouriteDbList = getFavouritesData(mContext);
		
		
		InputStream is = null;
		InputStreamReader isr = null;
		try {
			Log.i(LOG_TAG, "start XML read");
			is = mContext.getResources().getAssets().open(lokacijaMemes);
			isr = new InputStreamReader(is);
			
		    /*****
		     * Create a new instance of XML Pull Parser using the factory class
		     *****/
			
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		 
		    XmlPullParser xpp = factory.newPullParser();
		 
		    // we will get the XML from a asset file and save it in the InputSteam and then pass
		     // it to the Pull Parser 
		     
		    xpp.setInput(isr);
		    xpp.require(XmlPullParser.START_DOCUMENT, null, null);

		    /*****
		     * Returns the type of the current event (START_TAG, END_TAG, TEXT,
		     * etc..)
		     *****/
		    int eventType = xpp.getEventType();

			// The top text is kept across events because its caption is only built when the
			// matching textDown element arrives.
			String textUp = null;

			MemeCaption caption = null;
			// Top-text settings from a textUp element; they are reset to these defaults after each
			// textDown consumes them.
			int topFontType = 1;
			int topAlign = 1;
			int topMaxLines = 2;

		    String imeZaPrikaz = null;
		    String imeSlike = null;
		    String searchTags = null;
			String id = null;
			ArrayList<MemeCaption> captionList = new ArrayList<MemeCaption>();

			// Settings for the next text element, taken from the preceding multiText element; each
			// text consumes them and resets them to these defaults.
			int x = 0;
			int y = 0;
			int width = 100;
			int outline = 2;
			int colorIn = Color.WHITE;
			int colorOut = Color.BLACK;
			int fontSize = 5;
			int fontType = 1;
			boolean upperCase = false;
			int align = 1;
			int maxLines = 2;
			int rotation = 0;
			boolean staticText = false;
			boolean isModernMeme = false;
		 
		    // Any exception inside this loop, such as a bad number or colour attribute, ends the
		    // whole parse; memes already completed are kept and the rest are skipped.
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		        String name = null;
		        switch (eventType) {
		        case XmlPullParser.START_DOCUMENT:
		            break;
		        case XmlPullParser.START_TAG:
		            name = xpp.getName();
		            if (name.equals(String_Meme)) {
		            	// Read on every Meme start tag, so a meme without an id gets null here
		            	// rather than the previous meme's id.
		            	id = xpp.getAttributeValue(null, String_id);
		    			String atribute = xpp.getAttributeValue(null, String_isModernMeme);
		    			if (atribute != null && atribute.equals(String_t)) {
		    				isModernMeme = true;
		    			}


					} else if (name.equals(String_multiText)) {
						// Only attributes that are present override the defaults; absent ones keep
						// the value left by the last reset.
						String atribute = xpp.getAttributeValue(null, String_x);
						if (atribute != null) x = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_y);
						if (atribute != null) y = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_width);
						if (atribute != null) width = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_fontSize);
						if (atribute != null) fontSize = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_outline);
						if (atribute != null) outline = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_colorIn);
						if (atribute != null) colorIn = Color.parseColor(atribute);

						atribute = xpp.getAttributeValue(null, String_colorOut);
						if (atribute != null) colorOut = Color.parseColor(atribute);

						atribute = xpp.getAttributeValue(null, String_upperCase);
						// Boolean attributes count as true only when equal to "t", and are never
						// set back to false here; the reset after each text does that.
						if (atribute != null && atribute.equals(String_t)) upperCase=true;

						atribute = xpp.getAttributeValue(null, String_fontType);
						if (atribute != null) fontType = Integer.parseInt(atribute);


						atribute = xpp.getAttributeValue(null, String_align);
						if (atribute != null) align = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_maxLines);
						if (atribute != null) maxLines = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_rotation);
						if (atribute != null) rotation = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_staticText);
						if (atribute != null && atribute.equals(String_t)) staticText=true;


					}else if (name.equals(String_text)) {

		            	// Consumes the element text. The font index is looked up with fontType-1
		            	// because the XML numbers fonts from 1. A preceding caption element must
		            	// have created caption, otherwise the call below fails and ends the parse.
		            	String captionStr = xpp.nextText();
						int fontID = FontHelper.getSortedFontIndex(mContext, fontType-1);
						MemeCaptionText captionText = new MemeCaptionText(x, y, width, outline, colorIn, colorOut, fontSize, fontID, upperCase,
								captionStr,align,maxLines,rotation,staticText);
						caption.addCaption(captionText);
						// Restores the defaults so the next text element is unaffected by this
						// one's multiText attributes.
						x = 0;
						y = 0;
						width = 100;
						outline = 2;
						colorIn = Color.WHITE;
						colorOut = Color.BLACK;
						fontSize = 5;
						fontType = 1;
						upperCase = false;
						align = 1;
						maxLines = 2;
						rotation = 0;
						staticText = false;


					}
		            else if(name.equals(String_searchTags)) {
		            	searchTags = xpp.nextText();
		            }
		            else if(name.equals(String_imeSlike)) {
		            	imeSlike = xpp.nextText();
		            }
		            else if(name.equals(String_imeZaPrikaz)) {
		            	imeZaPrikaz = xpp.nextText();
		            }
		            else if(name.equals(String_caption)) {
		            	// Starts a caption that following text elements add to; it is appended to
		            	// the meme's list at the caption end tag.
		            	caption = new MemeCaption();
		            }

					else if(name.equals(String_textUp)) {
						// Only stored here; combined with the bottom text when textDown is read.
						String atribute = xpp.getAttributeValue(null, String_fontType);
						if (atribute != null) topFontType = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_align);
						if (atribute != null) topAlign = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_maxLines);
						if (atribute != null) topMaxLines = Integer.parseInt(atribute);

						String captionStr = xpp.nextText();
						textUp = captionStr;
					}
		            else if(name.equals(String_textDown)) {
						// Bottom settings are local, so every textDown starts from font 1, align 1
						// and two lines unless its own attributes say otherwise.
						int bottomFontType = 1;
						int bottomAlign = 1;
						int bottomMaxLines = 2;

						String atribute = xpp.getAttributeValue(null, String_fontType);
						if (atribute != null) bottomFontType = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_align);
						if (atribute != null) bottomAlign = Integer.parseInt(atribute);

						atribute = xpp.getAttributeValue(null, String_maxLines);
						if (atribute != null) bottomMaxLines = Integer.parseInt(atribute);

						String captionStr = xpp.nextText();
						String textDown = captionStr;

						// top and bottom text together replace the current caption
						MemeCaption textCaption = new MemeCaption(textUp, textDown);
						int topFontID = FontHelper.getSortedFontIndex(mContext, topFontType - 1);
						int bottomFontID = FontHelper.getSortedFontIndex(mContext, bottomFontType - 1);
						textCaption.setFontTypeTop(topFontID);
						textCaption.setFontTypeBottom(bottomFontID);
						textCaption.setAlignTop(topAlign);
						textCaption.setAlignBottom(bottomAlign);
						textCaption.setMaxLinesTop(topMaxLines);
						textCaption.setMaxLinesBottom(bottomMaxLines);
						caption = textCaption;
						// Clears the top settings so the next textUp/textDown pair starts from
						// defaults.
						topFontType = 1;
						topAlign = 1;
						topMaxLines = 2;
		            }
		            break;
		            
		        case XmlPullParser.END_TAG:
		            name = xpp.getName();
		            if (name.equals(String_Meme)){
						// Derives the thumbnail path from the image name up to its first dot; for
						// example "cat_face.jpg" gives "smallmemes/cat_face_s.jpg". A name without
						// a dot makes substring throw and ends the parse.
						String thumbnail_name = "smallmemes/"+ imeSlike;
						thumbnail_name = thumbnail_name.substring(0, thumbnail_name.indexOf("."));
						thumbnail_name += "_s.jpg";



						Meme current_meme = new Meme(imeSlike, captionList, thumbnail_name, 0);

						if (imeZaPrikaz != null) {
							current_meme.setImeZaPrikaz(imeZaPrikaz);
							imeZaPrikaz = null;
						}
						if (searchTags != null) {
							// Search text is the display name followed by the XML tags, so a name
							// of "cat face" and tags "funny pet" give "cat face funny pet".
							current_meme.searchTagsString = current_meme.getImeZaPrikaz()+" "+searchTags;
							searchTags = null;
						}

						try {
							// A null or non-numeric id throws here; the catch keeps the meme with
							// favouriteIndex -1 and not marked favourite.
							current_meme.favouriteIndex = Integer.parseInt(id);
							if (favouriteDbList.contains(Integer.parseInt(id)))
								current_meme.setFavourite(true);
						} catch (NumberFormatException e) {
							Log.e("MemeGen", e.toString());
						}

						if (isModernMeme) {
							current_meme.isModernMeme = isModernMeme;
						}
						// Builds and caches the search tag array during loading.
						current_meme.getSearchTagsLowerCase();
						memeListTemp.add(current_meme);
						// A fresh list is needed because the finished meme keeps a reference to
						// the old one.
						captionList = new ArrayList<MemeCaption>();
						isModernMeme = false;
					}
		            else if (name.equals(String_caption)){
		            	MemeCaption newCaption = caption;
		            	// For a textUp/textDown pair this adds the combined caption, because the
		            	// textDown element replaced caption.
		            	captionList.add(newCaption);
		            }
		        default:
		            break;
		        }
		        eventType = xpp.next();
		    }
		} catch (Exception e) {
			Log.e(LOG_TAG, "_error_reading_xml_file");
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the stream. When the asset failed to open both are
			// null, and the resulting exception is caught below.
			try {
				if (isr != null)
					isr.close();
				else
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The filtered list replaces the parsed one, so every later list is built only from memes
		// that pass MemeCensorship.
		memeListTemp = MemeCensorship.returnSafeMemeList(mContext, memeListTemp);
		
		// Shallow copy taken before sorting to keep the file order for the newest-first list.
		ArrayList<Meme> oldMemeList = (ArrayList<Meme>) memeListTemp.clone();

		// Sorted case-insensitively by display name through compareTo.
		Collections.sort(memeListTemp);

		// originalIndex is assigned only after sorting, so it equals the position in the cached
		// master list.
		for (int i=0; i<memeListTemp.size(); i++) {
			Meme m = memeListTemp.get(i);
			m.originalIndex = i;
		}

		// newest memes are last in the file, so the unsorted list is reversed
		memeListNew = new ArrayList<Meme>();
		// Walks the unsorted copy backwards; file order A, B, C yields C, B, A. Both lists hold
		// the same Meme objects.
		for (int j=memeListTemp.size()-1; j>=0; j--) {
			Meme m = oldMemeList.get(j);
			memeListNew.add(m);
		}
		memeList = memeListTemp;
		return memeList;
	}

	private static void checkDuplicateIds(Context c) {
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for (int i=0; i<memeList.size(); i++) {
			Meme m = memeList.get(i);
			int id = m.getFavouriteIndex();
			idList.contains(id);
			idList.add(id);
		}
	}

	/**
	 * Returns an empty list when the database cannot be opened or read, so the loader then marks
	 * no meme as favourite.
	 */
	public static ArrayList<Integer> getFavouritesData(Context mContext) {
		ArrayList<Integer> favIdList = new ArrayList<Integer>();
		try {
			DbVmesnik dc = new DbVmesnik();
			dc.open(mContext);
			favIdList = dc.getFavourites(mContext);
			dc.close();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return favIdList;
	}

	/**
	 * Popular memes come first in the order of the CSV, and all remaining memes follow in
	 * alphabetical order. Ranks count down from the number of CSV lines plus 100; with three
	 * matching ids they are 103, 102 and 101. Ranks are written onto the shared Meme objects.
	 */
	public static synchronized ArrayList<Meme> getMemeSeznamPopular(Context mContext) {
		Log.i(LOG_TAG, "getMemeSeznam");
		if (memePopularList != null)
			return memePopularList;
		
		memePopularList = new ArrayList<Meme>();
		ArrayList<Meme> masterList = getMemeSeznam(mContext);
		ArrayList<String> popularIdList = getPopuplarList(mContext);

		// Matched memes are removed from this copy, so a repeated id in the CSV is not found a
		// second time and is skipped.
		ArrayList<Meme> tempPopularList = (ArrayList<Meme>) masterList.clone();
		
		int popSize = popularIdList.size();
		int dodeli = popSize+100;
		for (int i=0; i<popularIdList.size(); i++)  {
			try {
				String idStr = popularIdList.get(i);
				int favouriteIndex = Integer.parseInt(idStr);
				int id = findMemeWithID(favouriteIndex, tempPopularList);

				if (id>=0) {
					Meme m = tempPopularList.get(id);
					if (m != null) {
						// The counter drops only when an id matches, so unknown ids leave no gaps
						// in the ranks.
						m.popularRank = dodeli--;
					}
					memePopularList.add(m);
					tempPopularList.remove(id);
				}
			} catch (Exception e) { }
		}

		// The memes never matched keep the master list's alphabetical order.
		lessPopularList = tempPopularList;
		if (lessPopularList != null)
			memePopularList.addAll(lessPopularList);
		
		return memePopularList;
	}

	/**
	 * Builds the newest-first list as a side effect of loading the master list when it is missing.
	 */
	public static ArrayList<Meme> getNewMemeSeznam(Context mContext) {
        if (memeListNew == null) {
            getMemeSeznam(mContext);
        }
		
		return memeListNew;
	}
	
	


	/**
	 * Rebuilt on every call from the favourite flags on the cached memes, in alphabetical order;
	 * it is empty when there are no favourites.
	 */
	public static ArrayList<Meme> getMemeSeznamFavourite(Context mContext) {
		ArrayList<Meme> tempFavouritesList = new ArrayList<Meme>();
		ArrayList<Meme> masterList = getMemeSeznam(mContext);
		
		for (int i=0; i<masterList.size(); i++)  {
			Meme m = masterList.get(i);
			if (m.isFavourite()) 
				tempFavouritesList.add(m);
		}
		
		return tempFavouritesList;
	}

	
	public static ArrayList<Meme> getMemeRandom(Application mContex) {
		ArrayList<Meme> memeListTemp = new ArrayList<Meme>();
		ArrayList<Meme> tempMemeList = Meme.getMemeSeznam(mContex.getApplicationContext());
		// Shuffles a copy so the order of the cached master list is untouched.
		memeListTemp.addAll(tempMemeList);
		Collections.shuffle(memeListTemp);

		return memeListTemp;
	}
	
	private static int findMemeWithName(String memeName, ArrayList<Meme> masterList) {
		for (int i=0; i<masterList.size(); i++) {
			if (masterList.get(i).imeSlike.equals(memeName))
				return i;
		}
		return -1;
	}
	
	/**
	 * Linear search returning the first index with the given id, or -1.
	 */
	private static int findMemeWithID(int favouriteIndex, ArrayList<Meme> masterList) {
		for (int i=0; i<masterList.size(); i++) {
			if (masterList.get(i).favouriteIndex==favouriteIndex)
				return i;
		}
		return -1;
	}
	
	/**
	 * Each line is kept as is, without trimming. A missing or unreadable asset yields the lines
	 * read so far, possibly none.
	 */
	private static ArrayList<String> getPopuplarList(Context context) {
		ArrayList<String> tempPopularIdList = new ArrayList<String>();

		
		try {
			AssetManager assetManager = context.getResources().getAssets();
			InputStream istr = assetManager.open(lokacijaPopularMemesInt);
			BufferedReader reader = new BufferedReader(new InputStreamReader(istr), 16384);		
			String line;
			while ((line = reader.readLine()) != null) {
				tempPopularIdList.add(line);
			}   
			reader.close();
		} catch (Exception e) {
		}
		
		return tempPopularIdList;
		
	}

	
	
	public String getImeSlike() {
		return imeSlike;
	}
	
	/**
	 * Computed once and cached: underscores become spaces and everything from the first ".jpg" on
	 * is dropped, so "grumpy_cat.jpg" becomes "grumpy cat". A ".png" name keeps its extension.
	 */
	public String getImeZaPrikaz() {
		if (imeZaPrikaz == null) {
			imeZaPrikaz = imeSlike.replace("_", " ");
			int index = imeZaPrikaz.indexOf(".jpg");
			if (index != -1)
				imeZaPrikaz = imeZaPrikaz.substring(0, index);
		}
        return imeZaPrikaz;
	}
	
	public void setImeZaPrikaz(String imeZaPrikaz) {
        this.imeZaPrikaz = imeZaPrikaz;
	}

	/**
	 * Memes without searchTags in the XML search on their display name alone.
	 */
	public String getSearchTagsString() {
		if (searchTagsString == null)
			searchTagsString = getImeZaPrikaz();
		return searchTagsString;
	}
	
	public void setImeSlike(String imeSlike) {
		this.imeSlike = imeSlike;
	}
	
	/**
	 * Loads the thumbnail from the "smallmemes/..._s.jpg" path built by the loader.
	 */
	public Bitmap getThumbail(Context context) {
		return FileHelper.getBitmap(context, imeThumbail);
	}

	public ArrayList<MemeCaption> getCaptionList() {
		return captionList;
	}
	
	public void setCaptionList(ArrayList<MemeCaption> captionList) {
		this.captionList = captionList;
	}

	/**
	 * Uppercases both display names so sorting ignores case; "apple" and "Banana" order as APPLE
	 * before BANANA.
	 */
	@Override
	public int compareTo(Meme another) {
		return this.getImeZaPrikaz().toUpperCase().compareTo(another.getImeZaPrikaz().toUpperCase());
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
	
	public int getPopularRank() {
		return popularRank;
	}

	/**
	 * Reports false while a download is running. Otherwise the asset is opened only to test that
	 * it exists and is closed straight away.
	 */
	public boolean isImageInAssets(Context mContext) {
		if (isDownloadInProgress) {
			return false;
		}
		InputStream istr = null;
		try {
			String path = "memesInternal/" + imeSlike;
			istr = mContext.getAssets().open(path);
		} catch (IOException e) {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			return false;
		}

		try {
			istr.close();
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * The file must both exist under files/memesInternal and have a decodable image header.
	 */
	public boolean isImageInInternal(Context mContext) {
		if (isDownloadInProgress) {
			return false;
		}

		try {
			String imgPath = mContext.getFilesDir().getAbsolutePath()+"/"+Meme.String_memes_new_assets;
			File imgFile = new File(imgPath, imeSlike);
			boolean exist = imgFile.exists();
			if (exist) {
				return isImageNotCorupt(mContext);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isImageNotCorupt(Context mContext) {
		try {
			String imgPath = mContext.getFilesDir().getAbsolutePath() + "/" + Meme.String_memes_new_assets;
			File imgFile = new File(imgPath, imeSlike);
			String filePath = imgFile.getAbsolutePath();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the header is decoded, so no pixel memory is allocated; unreadable data leaves
			// width and height at zero or below, and the method returns false.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			if(options.outWidth>0 && options.outHeight>0) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void deleteInternalImage(Context mContext) {
		try {
			String imgPath = mContext.getFilesDir().getAbsolutePath() + "/" + Meme.String_memes_new_assets;
			File imgFile = new File(imgPath, imeSlike);
			if (imgFile.exists()){
				imgFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	
    /**
     * The flag is set before either path starts, so a second call on the same meme returns without
     * starting another download or calling its callback.
     */
    public void downloadImage2(final Activity mContext, final MemeDownloadInterface callbackInterface) {
		ZomboLogFile.appendLog(mContext, "downloadImage2");
        ZomboLogFile.appendLog(mContext, "isDownloadInProgress "+isDownloadInProgress);
        if (isDownloadInProgress)
            return;

        isDownloadInProgress = true;

        boolean useFireStorage = FireHelper.useFireStorageMemeImages(mContext);
        ZomboLogFile.appendLog(mContext, "useFireStorageMemeImages "+useFireStorage);
        if (useFireStorage) {
            this.downloadImageFromFireStorage(mContext, callbackInterface);
        } else {
            this.downloadImageFromServer(mContext, callbackInterface);
        }
    }

    /**
     * Runs on a new thread and invokes callbackInterface from that thread. Up to six attempts are
     * made, alternating between the two hosts, and the first decodable file ends the loop.
     */
    public void downloadImageFromServer(final Activity mContext, final MemeDownloadInterface callbackInterface) {
		ZomboLogFile.appendLog(mContext, "downloadImageFromServer");
		final String internalAssetsDir = mContext.getFilesDir().getAbsolutePath()+"/"+Meme.String_memes_new_assets;

		new Thread(new Runnable() {
			@Override
			public void run() {

				final String firebaseMemeURL = HttpHelper.getServerUrl(String_memes_firebase_url)+imeSlike;
				final String amazonMemeURL = HttpHelper.getServerUrl(String_memes_amazon_url)+imeSlike;
				String addressOfMeme;
				String provider = null;
				// random start so the two hosts alternate, beginning with either one
				int start = ((Math.random() < 0.5) ? (1) : (0));
				int shift = 6;
				boolean sucsess = false;
				for (int i = start; i < start+shift; ++i) {
					Log.i(LOG_TAG,"downloadImage attempt: "+i);
					int type = i%2;
					if (type == 0) {
						addressOfMeme = firebaseMemeURL;
						provider = "firebase";
					} else if (type == 1) {
						addressOfMeme = amazonMemeURL;
						provider  = "amazon";
					} else {
						addressOfMeme = null;
						provider = null;
					}



					sucsess = FileHelper.saveRemoteFile(addressOfMeme, internalAssetsDir, imeSlike, HttpHelper.getUaString());
					Log.i(LOG_TAG,"downloadImage sucsess: "+sucsess+" provide: "+provider);

					ZomboLogFile.appendLog(mContext, "downloadImage server sucsess: "+sucsess);
					if (sucsess) {
						// A saved file counts as success only if it also decodes, so a damaged
						// download triggers another attempt.
						sucsess = isImageNotCorupt(mContext);

						AnalitycsHelper.trackEvent(mContext, gAnalitcsAdsCategory, "download OK", provider, null);
					} else {
						AnalitycsHelper.trackEvent(mContext, gAnalitcsAdsCategory, "download FAIL", provider, null);
					}
					logFireAnalyticsEvent(mContext, type, sucsess);
					Log.i(LOG_TAG,"downloadImage test isImageNotCorupt: "+sucsess);
					if (sucsess) {
						break;
					}
				}
				// After six failures any partial file is removed so isImageInInternal cannot find
				// it.
				if (!sucsess) {
					try {
						File imgFile = new File(internalAssetsDir, imeSlike);
						if (imgFile.exists()) {
							imgFile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				}

				// Cleared before the callback so the callback may start a new download of the same
				// meme.
				isDownloadInProgress = false;
				sendFinished(sucsess);
			}

			private void sendFinished(boolean isSuccess) {
				callbackInterface.downloadFinished(isSuccess);
			}
		}).start();
    }

    /**
     * Logs the host index (0 or 1, as chosen in the attempt loop) and 1 for success or 0 for
     * failure.
     */
    private void logFireAnalyticsEvent(Activity mContext, int option, boolean sucsess) {
        Bundle param = new Bundle();
        param.putInt("server", option);
        param.putInt("type", sucsess ? 1 : 0);
        FireAnalytics.logCustomEventWithParams(FireAnalytics.getInstanceZombo(mContext), "HostingMemeDownload",
                param);
    }

    /**
     * Activity, directory and callback of the pending Firebase download, kept until the listener
     * runs. One set exists per Meme, so a second Firebase download would overwrite the first.
     */
    private Activity activityTemp;
    private String internalAssetsDirTemp ;
    private MemeDownloadInterface downloadInterfaceTemp;

	FireMemeDownload.FireMemeDownloadListener fireMemeDownloadListener = new FireMemeDownload.FireMemeDownloadListener() {
        @Override
        public void donwloadFinished(boolean sucsess) {
            // A result that arrives after the temporary data was cleared is ignored.
            if (downloadInterfaceTemp != null) {
                if (sucsess) {
					// The callback is copied to a local before clearing, and the flag is released
					// before the callback runs.
					MemeDownloadInterface finishedInterface = downloadInterfaceTemp;
					cleanTempFireDownloadData();
					isDownloadInProgress = false;
					finishedInterface.downloadFinished(true);
                } else {
                    // fall back to downloading from the hosting servers; the flag stays set until it ends
					// The stored activity and callback are passed before cleanTempFireDownloadData
					// clears them; this order must not be swapped.
					downloadImageFromServer(activityTemp, downloadInterfaceTemp);
					cleanTempFireDownloadData();
                }
            }
        }
    };

	/**
	 * Stores the activity and callback in the temporary fields before starting the download,
	 * because the listener reads them when FireMemeDownload reports back.
	 */
	public void downloadImageFromFireStorage(final Activity mContext, final MemeDownloadInterface callbackInterface) {
		Log.i(LOG_TAG, "downloadImageFromFireStorage");
		ZomboLogFile.appendLog(mContext, "downloadImageFromFireStorage");
		FireHelper.loginAnonymously(mContext, null);

		downloadInterfaceTemp = callbackInterface;
		final String internalAssetsDir = internalAssetsDirTemp = mContext.getFilesDir().getAbsolutePath()+"/"+Meme.String_memes_new_assets;
		activityTemp = mContext;

		final FireMemeDownload fireMemeDownload = new FireMemeDownload(mContext, imeSlike, internalAssetsDir, fireMemeDownloadListener);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//delay for firebase auth to go through
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				fireMemeDownload.donwloadMemeImage();
			}
		}).start();
	}

	/**
	 * Drops the stored Activity and callback once a Firebase download has been handed off or
	 * finished.
	 */
	private void cleanTempFireDownloadData() {
		downloadInterfaceTemp = null;
		activityTemp = null;
		internalAssetsDirTemp = null;
	}


	@Override
	public synchronized String[] getSearchTagsLowerCase() {
		if (searchTagArray == null) {
			String imeZaPrikaz = getSearchTagsString();
            imeZaPrikaz = imeZaPrikaz.toLowerCase();

            String[] tagsArray =  TextHelper.removeDoubleSpaces(imeZaPrikaz).split(" ");

            ArrayList<String> tempTrim = new ArrayList<String>();
            for (int i=0; i<tagsArray.length; i++) {
                tempTrim.add(SearchHelper.removeNonSearchableChars(tagsArray[i]));
            }

			searchTagArray = tempTrim.toArray(new String[0]);
		}
		return searchTagArray;
	}

	@Override
	public String getNameForSearchLowerCase() {
		if (searchName == null) {
            searchName = getImeZaPrikaz();
            searchName = searchName.toLowerCase();
            searchName = SearchHelper.removeNonSearchableChars(searchName);
        }
		return searchName;
	}

    /**
     * From the server path, success is reported only for a saved file that decodes; the Firebase
     * path reports success as FireMemeDownload gives it.
     */
    public interface MemeDownloadInterface {
        public void downloadFinished(boolean success);
	}
}
