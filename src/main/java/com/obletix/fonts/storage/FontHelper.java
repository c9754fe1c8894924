/*
 * Builds and caches one static list of selectable fonts. It starts with three fixed entries, then
 * the bundled asset and resource fonts in sorted order, then the user's custom fonts from
 * CustomFontStorage. Lookups convert between a position in that list (the "sorted index") and the
 * index kept with each font: the original index for a bundled font, the stored index for a custom
 * one. loadFontData must have run before any method that reads allFonts without a Context.
 * Otherwise allFonts is still null and the call throws. updateCustomFonts rebuilds the list after
 * custom fonts change, and the caption helpers remap saved font positions from an older typeface
 * array onto the current list.
 */
package com.obletix.fonts.storage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obletix.data.CaptionData;
import com.obletix.fonts.data.CustomFont;
import com.obletix.fonts.data.NamedFont;
import com.obletix.memegen6source.R;

import java.util.ArrayList;
import java.util.Collections;

public class FontHelper {

    /**
     * Prefix joined to every asset file name, so a load opens a path such as "fonts/Pacifico.ttf".
     */
    private static final String fontsSubFolder = "fonts/";


	/**
	 * Bundled asset font file names. The numeric suffix is not the list position: the order of the
	 * adds in getSortableTypefaces decides which display name and original index each file gets.
	 */
	private static final String fontPath01 = "Amatic-Bold.ttf";
	private static final String fontPath02 = "Armalite_rifle.ttf";
	private static final String fontPath03 = "Black_jack.ttf";
	private static final String fontPath04 = "Capture_it.ttf";
	private static final String fontPath05 = "EraserRegular.ttf";
	private static final String fontPath06 = "GrandHotel-Regular.otf";
	private static final String fontPath07 = "KaushanScript-Regular.otf";
	private static final String fontPath08 = "Lobster-Regular.ttf";
	private static final String fontPath09 = "LobsterTwo-Bold.otf";
	private static final String fontPath10 = "Pacifico.ttf";
	private static final String fontPath11 = "Quick_end_jerk.ttf";
	private static final String fontPath12 = "Top_Secret.ttf";
	private static final String fontPath13 = "TrashHand.ttf";
	private static final String fontPath14 = "Troika.otf";
	private static final String fontPath15 = "KilligrewThugLife.ttf";
	private static final String fontPath16 = "pricedown_bl.otf";
	private static final String fontPath17 = "Roboto.ttf";
	private static final String fontPath18 = "Terminator.ttf";
	private static final String fontPath19 = "SuperMario256.ttf";
	private static final String fontPath20 = "UCU charles script.ttf";
	private static final String fontPath21 = "Arcon.otf";
	private static final String fontPath22 = "Liberation Sans.ttf";
	private static final String fontPath23 = "Downcome.ttf";
	private static final String fontPath24 = "Aileron-Black.otf";
	private static final String fontPath25 = "Aileron-Bold.otf";
	private static final String fontPath26 = "Aileron-Light.otf";
	private static final String fontPath27 = "Aileron-Regular.otf";
	private static final String fontPath28 = "Collegeb.ttf";
	private static final String fontPath29 = "Freshman.ttf";
	private static final String fontPath30 = "Harry-P.ttf";
	private static final String fontPath31 = "Karate.ttf";
	private static final String fontPath32 = "LiberationMono-Regular.ttf";
	private static final String fontPath33 = "LiberationSerif-Regular.ttf";
	private static final String fontPath34 = "Spider-Man.ttf";
	private static final String fontPath35 = "SprayMe.ttf";
	private static final String fontPath36 = "Westmeath.otf";
	private static final String fontPath37 = "Roboto-Light.ttf";
	private static final String fontPath38 = "Roboto-Thin.ttf";
	private static final String fontPath39 = "OpenSans-Light.ttf";
	private static final String fontPath40 = "HalogenbyPixelSurplus-Regular.otf";
	private static final String fontPath41 = "Starjedi.ttf";
	private static final String fontPath42 = "TheGodfather-v2.ttf";
	private static final String fontPath43 = "CODE Bold.otf";
	private static final String fontPath44 = "Roboto-Italic.ttf";
	private static final String fontPath45 = "Bebas-Neue.otf";
	private static final String fontPath46 = "Daniel.ttf";
	private static final String fontPath47 = "AurachHeavy.ttf";
	private static final String fontPath48 = "CarbonBlock.ttf";
	private static final String fontPath49 = "ComicRelief.ttf";
	private static final String fontPath50 = "DosisBook.ttf";
	private static final String fontPath51 = "Montserrat-Medium.otf";
	private static final String fontPath52 = "Montserrat-Regular.otf";
	private static final String fontPath53 = "Helvetica_now_display_black.otf";
	private static final String fontPath54 = "PixelMiners.otf";
	private static final String fontPath55 = "Cinzel-Regular.ttf";
	private static final String fontPath56 = "Cookie-Regular.ttf";
	private static final String fontPath57 = "Courgette-Regular.ttf";
	private static final String fontPath58 = "IndieFlower-Regular.ttf";
	private static final String fontPath59 = "Lato-Regular.ttf";
	private static final String fontPath60 = "PermanentMarker-Regular.ttf";
	private static final String fontPath61 = "TurretRoad-Bold.ttf";
	private static final String fontPath62 = "TurretRoad-Regular.ttf";
	private static final String fontPath63 = "Underdog-Regular.ttf";
	private static final String fontPath64 = "Waltograph.ttf";
	private static final String fontPath65 = "Arimo.ttf";
	private static final String fontPath66 = "VCR_OSD_MONO.ttf";
	private static final String fontPath67 = "CrimsonText.ttf";

	/**
	 * Lazily filled by getOpenSansTypeFace and reused on every later call.
	 */
	private static Typeface fontOpenSans;
	private static Typeface fontOpenSansBold;

	private static Typeface fontCodeLight;
	private static Typeface fontCodeBold;
	/**
	 * These two assets, together with the platform default, form the three fixed entries that
	 * always lead the list.
	 */
	private static final String fontComicSansPath = "LDFComicSans.ttf";
	private static final String fontAntonPath = "Anton.ttf";


	// the font selection list of fonts
	private static ArrayList<NamedFont> allFonts;
	/**
	 * Cache of the bundled part of the list, built once per process. Rebuilds reuse the same
	 * Typeface objects instead of reloading assets, which keeps equality matches in
	 * getSortedIndexForTypeface working across rebuilds.
	 */
	private static ArrayList<NamedFont> internalFonts;


	/**
	 * Delegates to getOpenSansTypeFace, so both methods hand out the same cached instance.
	 */
	public static Typeface getCodeBoldFontTypeFace(Context context) {
		return getOpenSansTypeFace(context);
	}

	/**
	 * Loads the font only on the first call and ignores the context after that. The method is not
	 * synchronized, so two threads racing on the first call may each load it, and the last write
	 * wins.
	 */
	public static Typeface getOpenSansTypeFace(Context context) {
		if (fontOpenSans == null) {
			fontOpenSans = ResourcesCompat.getFont(context, R.font.opensans_font_family);
		}
		return fontOpenSans;
	}

	/**
	 * The result runs parallel to getFontNamesArray. Element i of each describes the same font, as
	 * long as the list is not rebuilt between the two calls.
	 */
	public static Typeface[] getFontsArray(Context context) {
		loadFontData(context);

		Typeface[] typefaces = new Typeface[allFonts.size()];
		for (int i = 0; i < allFonts.size(); i++) {
			typefaces[i] = allFonts.get(i).getTypeface();
		}
		return typefaces;
	}

	public static String[] getFontNamesArray(Context context) {
		loadFontData(context);

		String[] names = new String[allFonts.size()];
		for (int i = 0; i < allFonts.size(); i++) {
			names[i] = allFonts.get(i).getName();
		}
		return names;
	}

	/**
	 * Returns the same names as getFontNamesArray in the same order, but as a fresh mutable list.
	 */
	public static ArrayList<String> getFontNamesList(Context context) {
		loadFontData(context);

		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < allFonts.size(); i++) {
			names.add(allFonts.get(i).getName());
		}
		return names;
	}


	/**
	 * Needs an earlier loadFontData, because allFonts is cleared without a null check. Bundled
	 * fonts come back from the cache, while custom fonts are read again from storage. Positions
	 * after the bundled block may shift, so sorted indices saved before this call can point at
	 * different fonts afterwards.
	 */
	public static void updateCustomFonts(Context context) {
		allFonts.clear();
		addInternalFontData(context);
		addCustomFontData(context);
	}


	/**
	 * Synchronized, so concurrent first calls build the list once. Only the first call does any
	 * work. Later calls return at once even if custom fonts have changed since, and
	 * updateCustomFonts exists to cover that case.
	 */
	public static synchronized void loadFontData(Context context) {
		if (allFonts == null) {
			allFonts = new ArrayList<>();
			addInternalFontData(context);
			addCustomFontData(context);
		}
	}

	/**
	 * Appends the bundled fonts to allFonts. On the first call it also builds internalFonts: the
	 * three fixed fonts keep positions 0 to 2, and the remaining bundled fonts follow in sorted
	 * order.
	 */
	private static void addInternalFontData(Context context) {

		if (internalFonts == null) {

			internalFonts = new ArrayList<>();

			// add the 3 fonts that remain fixed at beginning
			String[] stringArray01 = context.getResources().getStringArray(R.array.listFontsString01);
			// Kept outside the sort, so these entries stay at positions 0, 1 and 2 with original
			// indices 0, 1 and 2. listFontsString01 must have at least three entries.
			ArrayList<NamedFont> preArray = new ArrayList<>();
			Typeface typefaceAnton = Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontAntonPath);
			NamedFont namedFontAnton = new NamedFont(stringArray01[0], typefaceAnton, 0, null);
			preArray.add(namedFontAnton);

			Typeface typefaceComic = Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontComicSansPath);
			NamedFont namedFontComic = new NamedFont(stringArray01[1], typefaceComic, 1, null);
			preArray.add(namedFontComic);

			// The platform default typeface, so no asset is loaded for the third fixed entry.
			Typeface typefaceSanSerif = Typeface.DEFAULT;
			NamedFont namedFontSanSerif = new NamedFont(stringArray01[2], typefaceSanSerif, 2, null);
			preArray.add(namedFontSanSerif);

			// add the sortable fonts
			ArrayList<Typeface> typefaceArray = getSortableTypefaces(context);
			// The loop is driven by the length of the name array. typefaceArray must have at least
			// that many entries, or get(i) throws, and any extra typefaces are ignored.
			ArrayList<NamedFont> sortableArray = new ArrayList<>();
			String[] stringArray02 = context.getResources().getStringArray(R.array.listFontsString02);
			for (int i = 0; i < stringArray02.length; i++) {

				Typeface typefaceSort = typefaceArray.get(i);
				// Name i is paired with typeface i and given original index 3 + i. For example, i
				// = 0 pairs the first name with the Amatic-Bold asset and index 3, and i = 71
				// pairs the last one with CrimsonText and index 74.
				NamedFont sortableFontNamed = new NamedFont(stringArray02[i], typefaceSort, 3 + i, null);
				sortableArray.add(sortableFontNamed);
			}
			// Sorting happens after the indices are assigned, so each font keeps its original
			// index wherever NamedFont's ordering places it.
			Collections.sort(sortableArray);

			internalFonts.addAll(preArray);
			internalFonts.addAll(sortableArray);
		}
		// Runs on every call, including rebuilds, so allFonts always gets the cached bundled block
		// first.
		allFonts.addAll(internalFonts);
	}

	/**
	 * Appends custom fonts after the bundled ones, unsorted and in the order storage returns them.
	 * Each entry uses the font's stored index and keeps a reference to its CustomFont. Entries
	 * built for bundled fonts pass null there instead.
	 */
	private static void addCustomFontData(Context context) {
		ArrayList<CustomFont> customFonts = CustomFontStorage.getCustomFonts(context);
		ArrayList<NamedFont> namedCustomFonts = new ArrayList<>();
		for (CustomFont customFont : customFonts) {
			NamedFont namedCustomFont = new NamedFont(customFont.getName(), customFont.getTypeface(), customFont.getStoredIndex(), customFont);
			namedCustomFonts.add(namedCustomFont);
		}
		allFonts.addAll(namedCustomFonts);
	}


	/**
	 * The order of these adds is the contract with the listFontsString02 resource and with indices
	 * already saved elsewhere. Inserting a font in the middle shifts the original index of every
	 * later font. For example, a new entry before Pacifico would move it from index 12 to 13, so
	 * stored captions would resolve to a different font.
	 */
	private static ArrayList<Typeface> getSortableTypefaces(Context context) {

		ArrayList<Typeface> orderedTypefaceArray = new ArrayList<>();
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath01));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath02));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath03));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath04));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath05));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath06));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath07));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath08));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath09));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath10));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath11));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath12));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath13));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath14));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath15));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath16));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath17));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath18));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath19));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath20));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath21));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath22));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath23));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath24));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath25));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath26));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath27));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath28));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath29));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath30));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath31));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath32));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath33));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath34));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath35));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath36));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath37));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath38));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath39));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath40));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath41));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath42));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath43));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath44));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath45));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath46));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath47));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath48));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath49));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath50));
		// Open Sans entries
		orderedTypefaceArray.add(ResourcesCompat.getFont(context, R.font.opensans_regular));
		// The four Open Sans resource fonts occupy positions 50 to 53, which pushes
		// Montserrat-Medium (fontPath51) to position 54, that is original index 57.
		orderedTypefaceArray.add(ResourcesCompat.getFont(context, R.font.opensans_bold));
		orderedTypefaceArray.add(ResourcesCompat.getFont(context, R.font.opensans_italic));
		orderedTypefaceArray.add(ResourcesCompat.getFont(context, R.font.opensans_extra_bold));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath51));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath52));


		// Helvetica now
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath53));
		// additional fonts
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath54));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath55));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath56));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath57));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath58));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath59));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath60));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath61));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath62));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath63));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath64));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath65));
		// Sits at position 69, which is original index 72, between Arimo and VCR_OSD_MONO, so it
		// must not be moved.
		orderedTypefaceArray.add(ResourcesCompat.getFont(context, R.font.opensans_semi_bold));
		// additional fonts
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath66));
		orderedTypefaceArray.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath67));



		return orderedTypefaceArray;
	}

	/**
	 * Linear search that returns the first position whose index matches. If a custom stored index
	 * equals a bundled original index, the bundled entry wins because it comes first. The method
	 * falls back to 0, the first fixed entry, when nothing matches. A null context skips loading,
	 * so the list must already exist in that case.
	 */
	public static int getSortedFontIndex(Context context, int originalOrStoredIndex) {
		if (context != null) {
			loadFontData(context);
		}

		for (int i = 0; i < allFonts.size(); i++) {
			if (allFonts.get(i).getOriginalOrStoredIndex() == originalOrStoredIndex) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Same lookup as getSortedFontIndex, but it returns the typeface itself and yields null
	 * instead of a default font when nothing matches.
	 */
	public static Typeface getSortedFont(Context context, int originalOrStoredIndex) {

		if (context != null) {
			loadFontData(context);
		}


		for (int i = 0; i < allFonts.size(); i++) {
			NamedFont namedFont = allFonts.get(i);
			if (namedFont.getOriginalOrStoredIndex() == originalOrStoredIndex) {
				return namedFont.getTypeface();
			}
		}
		return null;
	}

	/**
	 * sortableIndex must lie within the current list, or get throws. Under the same input this
	 * returns the same value as getFontIndexToStore.
	 */
	public static int getOriginalFontIndex(int sortableIndex) {
		return allFonts.get(sortableIndex).getOriginalOrStoredIndex();
	}

	/**
	 * Reads the current list without loading it, so the index must come from the list as it is
	 * now.
	 */
	public static NamedFont getNamedFont(int sortableIndex) {
		return allFonts.get(sortableIndex);
	}

	/**
	 * Turns a list position into the value that survives re-sorting and rebuilds, which is what a
	 * saved caption should record.
	 */
	public static int getFontIndexToStore(int sortableIndex) {
		return allFonts.get(sortableIndex).getOriginalOrStoredIndex();
	}

	/**
	 * Each caption's fontType is treated as a position in oldFonts and rewritten to the matching
	 * position in the current list.
	 */
	public static void fixCaptionSortedFontIndexes(Context context, ArrayList<CaptionData> captionDataArray, Typeface[] oldFonts) {

		for (int i=0; i < captionDataArray.size(); i++) {
			CaptionData captionData = captionDataArray.get(i);
			fixCaptionSortedFontIndex(context, captionData, oldFonts);
		}
	}

	/**
	 * fontType must be a valid index into oldFonts. For example, if fontType is 5 and oldFonts[5]
	 * now sits at position 9, fontType becomes 9. If the typeface is no longer listed, fontType
	 * becomes 0.
	 */
	public static void fixCaptionSortedFontIndex(Context context, CaptionData captionData, Typeface[] oldFonts) {
		int sortFontIndex = captionData.fontType;
		Typeface oldTypeface = oldFonts[sortFontIndex];
		int matchingNamedFontIndex = getSortedIndexForTypeface(context, oldTypeface);
		captionData.fontType = matchingNamedFontIndex;
	}

	/**
	 * Returns the first position whose typeface equals the given one, or 0 when none does. The
	 * match relies on the cached bundled typefaces being reused across rebuilds.
	 */
	public static int getSortedIndexForTypeface(Context context, Typeface typefaceToCheck) {
		loadFontData(context);

		for (int i=0; i < allFonts.size(); i++) {
			NamedFont namedFont = allFonts.get(i);
			if (namedFont.getTypeface().equals(typefaceToCheck)) {
				return i;
			}
		}
		return 0;
	}


	/**
	 * Builds a throwaway TextView and reads its default typeface before applying the imported one.
	 * The result depends only on the comparison: true when the imported font is not equal to that
	 * default, which includes a null argument.
	 */
	public static boolean testIfFontIsTypeFace(Activity activity, Typeface importedFont) {
		TextView testTextView = new TextView(activity);
		testTextView.setText(R.string.app_name);
		Typeface originalTypeFace = testTextView.getTypeface();
		testTextView.setTypeface(importedFont);
		return !originalTypeFace.equals(importedFont);
	}



}
