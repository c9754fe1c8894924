/*
 * Loads the app's selectable typefaces once and exposes them as parallel arrays or lists of
 * typefaces and display names. loadFontData builds a shared static list: three fixed entries (two
 * asset fonts and the system default), then the remaining fonts sorted by display name, each
 * tagged with its position before sorting. Every public getter except getOriginalFontIndex
 * triggers that load first. getSortedFontIndex and getOriginalFontIndex convert between the
 * pre-sort index and the position in the displayed order. A separately cached Open Sans family
 * typeface is served by its own getters.
 */
package com.obletix.help;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.obletix.data.NamedFont;
import com.obletix.memegen6source.R;

import java.util.ArrayList;
import java.util.Collections;

public class FontHelper {

	/**
	 * Prefix joined to each file name below to form the asset path given to
	 * Typeface.createFromAsset, e.g. "fonts/" + "Impact.ttf".
	 */
	private static final String fontsSubFolder = "fonts/";

    /**
     * Asset files for the first two fixed entries, which keep original indices 0 and 1 and are
     * never sorted.
     */
    private static final String fontImpactPath = "Impact.ttf";
	private static final String fontComicSansPath = "LDFComicSans.ttf";

    /**
     * Asset files for the sortable fonts, loaded in numeric order by getSortableTypefaces. Each
     * typeface is paired by position with the name at the same position in listFontsString02, so
     * reordering these entries or that array changes which name labels which font.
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

	
	/**
	 * Cache for the Open Sans family typeface, filled on the first getOpenSansTypeFace call and
	 * reused afterwards.
	 */
	private static Typeface fontOpenSans = null;
	private static Typeface fontOpenSansBold = null;

    private static Typeface fontCodeBold = null;
    private static Typeface fontCodeLight = null;

    // fixed fonts first, then the sorted ones
    private static ArrayList<NamedFont> allFonts = null;

    public static Typeface getCodeBoldFontTypeFace(Context context) {
    	// Delegates to the Open Sans getter, so both methods return the same cached Typeface
    	// instance.
    	return getOpenSansTypeFace(context);
    }

    public static Typeface getOpenSansTypeFace(Context context) {
    	// Lazy cache without synchronization: concurrent first calls may each load the font, and
    	// the last assignment wins.
    	if (fontOpenSans == null) {
            fontOpenSans = ResourcesCompat.getFont(context, R.font.opensans_font_family);
    	}
    	return fontOpenSans;
    }

    /**
     * Returns the typefaces in display order (fixed fonts, then sorted ones), so index i matches
     * index i of getFontNamesArray and getFontNamesList.
     */
    public static Typeface[] getFontsArray(Context context) {
        loadFontData(context);

        Typeface[] allTypefaces = new Typeface[allFonts.size()];
        for (int i=0; i<allFonts.size(); i++) {
            allTypefaces[i] = allFonts.get(i).typeface;
        }

        return allTypefaces;
    }

    /**
     * Returns display names in the same order as getFontsArray. A fresh array is built on each
     * call, so callers may modify it without touching the shared list.
     */
    public static String[] getFontNamesArray(Context context) {
        loadFontData(context);

        String[] allFontNames = new String[allFonts.size()];
        for (int i=0; i<allFonts.size(); i++) {
            allFontNames[i] = allFonts.get(i).name;
        }

        return allFontNames;
    }

    /**
     * Same names as getFontNamesArray, returned as a new ArrayList.
     */
    public static ArrayList<String> getFontNamesList(Context context) {
        loadFontData(context);

        int size = allFonts.size();

        ArrayList<String> allFontNames = new ArrayList();
        for (int i=0; i<allFonts.size(); i++) {
            allFontNames.add(allFonts.get(i).name);
        }

        return allFontNames;
    }

    /**
     * Builds allFonts once. The method is synchronized so two threads cannot both build it, and
     * later calls return at once because allFonts is non-null. allFonts is assigned only after
     * every font has loaded. If any load throws (Typeface.createFromAsset throws when an asset is
     * missing), the list stays null and the next call starts again from scratch.
     */
    public synchronized static void loadFontData (Context context){
        if (allFonts == null) {
            // listFontsString01 must hold at least three names. Entries 0, 1 and 2 label the
            // Impact, Comic Sans and system default fonts; any further entries are ignored.
            String[] listFontNames01 = context.getResources().getStringArray(R.array.listFontsString01);
            ArrayList<NamedFont> fixedFonts = new ArrayList<NamedFont>();
            Typeface fontImpact = Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontImpactPath);
            fixedFonts.add(new NamedFont(listFontNames01[0], fontImpact, 0));
            Typeface fontComicSans = Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontComicSansPath);
            fixedFonts.add(new NamedFont(listFontNames01[1], fontComicSans, 1));
            Typeface fontDefault = Typeface.DEFAULT;
            fixedFonts.add(new NamedFont(listFontNames01[2], fontDefault, 2));


            // Returns 57 typefaces: 50 asset fonts, four Open Sans resources, then three more
            // asset fonts.
            ArrayList<Typeface> sortableTypefaces = getSortableTypefaces(context);

            ArrayList<NamedFont> sortedFonts = new ArrayList<NamedFont>();
            String[] listFontNames02 = context.getResources().getStringArray(R.array.listFontsString02);
            // The loop length comes from the name array, not the typeface list, and name i takes
            // typeface i. A names array longer than 57 makes get(i) throw
            // IndexOutOfBoundsException, and a shorter one leaves the trailing typefaces unused.
            // Original indices start at 3 so they continue after the fixed fonts: the first name
            // gets 3 and the 57th gets 59.
            for (int i=0; i<listFontNames02.length; i++) {
                Typeface t = sortableTypefaces.get(i);
                sortedFonts.add(new NamedFont(listFontNames02[i], t, i+3));
            }

            // Sorts by NamedFont.compareTo, i.e. case-sensitive String order of the names.
            // Collections.sort is stable, so names that compare equal keep their array order.
            Collections.sort(sortedFonts);

            allFonts = new ArrayList<NamedFont>();
            // Fixed fonts go first so they stay at positions 0 to 2 whatever the sort does; the
            // sorted fonts occupy positions 3 onward.
            allFonts.addAll(fixedFonts);
            allFonts.addAll(sortedFonts);
        }

    }

    /**
     * Creates every typeface anew on each call. It is called only from loadFontData, so the
     * creation happens once per successful load.
     */
    private static ArrayList<Typeface> getSortableTypefaces (Context context) {
        ArrayList<Typeface> typefaces = new ArrayList<Typeface>();
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath01));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath02));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath03));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath04));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath05));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath06));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath07));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath08));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath09));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath10));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath11));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath12));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath13));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath14));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath15));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath16));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath17));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath18));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath19));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath20));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath21));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath22));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath23));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath24));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath25));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath26));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath27));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath28));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath29));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath30));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath31));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath32));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath33));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath34));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath35));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath36));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath37));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath38));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath39));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath40));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath41));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath42));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath43));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath44));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath45));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath46));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath47));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath48));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath49));
        typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath50));
        // These four come from font resources through ResourcesCompat rather than from assets.
        // They sit at list positions 50 to 53, which become original indices 53 to 56.
        typefaces.add(ResourcesCompat.getFont(context, R.font.opensans_regular));
		typefaces.add(ResourcesCompat.getFont(context, R.font.opensans_bold));
		typefaces.add(ResourcesCompat.getFont(context, R.font.opensans_italic));
		typefaces.add(ResourcesCompat.getFont(context, R.font.opensans_extra_bold));
		// The last three asset fonts follow the resource fonts at list positions 54 to 56, which
		// become original indices 57 to 59.
		typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath51));
		typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath52));
		typefaces.add(Typeface.createFromAsset(context.getResources().getAssets(), fontsSubFolder + fontPath53));

        return typefaces;
    }

    /**
     * Maps a pre-sort original index to its position in the display order by linear search.
     * Original index 0 (the Impact entry) always maps to position 0. Original index 3 (the first
     * name in listFontsString02) maps to 3 plus its rank among the sorted names. An index with no
     * match, such as -1 or 60, falls back to position 0, the first fixed font.
     */
    public static int getSortedFontIndex (Context context, int originalIndex) {
        loadFontData(context);
        for (int i=0; i<allFonts.size(); i++) {
            if (allFonts.get(i).originalIndex == originalIndex) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Reverse of getSortedFontIndex. It does not call loadFontData, so another getter must have
     * loaded the list first; otherwise allFonts is null. A sortedIndex outside 0 to size-1 throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public static int getOriginalFontIndex (int sortedIndex) {
        return allFonts.get(sortedIndex).originalIndex;
    }




}
