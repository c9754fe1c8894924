/*
 * Static text helpers shared across the app: number and time formatting with a forced '.' decimal
 * separator, timestamp strings in several field orders, filename parsing and cleanup, caption line
 * splitting and fitting, and generation of "(NNN)" numbered names. It also switches the UI
 * language by rewriting the Resources configuration in place. The first locale seen is stored in a
 * static field so resetLocale can restore it, which means checkCustomLocale has to run before
 * resetLocale has any effect. All state lives in static fields that every caller shares.
 */
package com.obletix.help;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;

import com.obletix.memegen6source.R;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.text.WordUtils;

public class TextHelper {
    private static final String TAG = "TextHelper";
    public static final String[] keepNativeFontLanguageCodes  = {"cs", "sk", "ru", "pl"};
    public static final String[] smallerFontLanguageCodes  = {"fr", "it", "ru"};

    public static final String String_space = " ";
    public static final String String_double_space = "  ";
    public static final String String_hash = "#";
    public static final String String_slash = "/";
    public static final String String_jpg = ".jpg";
    public static final String String_jpgL = ".JPG";
    public static final String String_jpegL = ".JPEG";
    public static final String String_pngL = ".PNG";
    public static final String String_png = ".png";
    public static final String String_jpeg = ".jpeg";
    public static final String String_pika = ".";
    public static final String String_3pike = "...";
    public static final String String_newLine = "\n";
    public static final String empty = "";
    public static final String leftParenthesis = "(";
    public static final String rightParenthesis = ")";
    public static final String colon = ",";
    public static final String space = " ";

    /**
     * Holds the configuration locale from the first checkCustomLocale call. It stays null until
     * then, and resetLocale does nothing while it is null.
     */
    public static Locale defaultLocale = null;
    /**
     * Holds the language setting last read by checkCustomLocale. The values 0, 2 and negatives
     * leave the configuration as it is.
     */
    public static int doCustomLocale = 0;

    /**
     * Incremented on every makeTimeStampPlus call and never reset, so two calls within the same
     * second still get different suffixes.
     */
    private static int timeStampPlusCounter = 0;

    /**
     * These characters are removed or searched for by the filename helpers. The list includes ".",
     * so removeReservedFilenameChars also strips extension dots: "a.b.jpg" becomes "abjpg".
     */
    public static final String[] reservedFilenanameChars = { "|", "\\", "?", "*", "<", ">", "\"", ":", ";", "/", "+", "'", "[", "]", "=", ".", ","};

    /**
     * Reads versionName from the package info of the app's own package. It returns null if the
     * lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String return_version = null;
        try {
            String pkgName = context.getPackageName();
            return_version = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return return_version;
    }

    /**
     * Drops a single leading '0' only when the next character is not '.': "05" becomes "5", "0.5"
     * stays unchanged and "005" becomes "05". Strings shorter than two characters come back as
     * they are.
     */
    public static String ostraniPrvoNulo(String stringOriginal) {
        if (stringOriginal.length() >= 2 && stringOriginal.charAt(0) == '0' && stringOriginal.charAt(1) != '.') {
            String changedString = stringOriginal.substring(1);
            return changedString;
        }
        return stringOriginal;
    }

    /**
     * Starts from Double.toString. Only when that text is in scientific notation and the value
     * lies strictly between 1e-6 and 1e9 is it reformatted, with up to six fraction digits. For
     * example, 1.0E-4 becomes "0.0001", 2.5E7 becomes "25000000", 123.0 stays "123.0" and 1.5E10
     * stays "1.5E10".
     */
    public static String getDecimalniFormat(double originalNumber) {
        String originalNumString = originalNumber + "";
        if(originalNumString.contains("E") && originalNumber > 0.000001 && originalNumber < 1000000000) {
            DecimalFormat dm = new DecimalFormat("#.######");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            dm.setDecimalFormatSymbols(symbols);
            originalNumString = dm.format(originalNumber);
        }
        // This is the mirror case for negatives between -1e9 and -1e-6, so -1.0E-4 becomes
        // "-0.0001".
        if(originalNumString.contains("E") && originalNumber < -0.000001 && originalNumber > -1000000000) {
            DecimalFormat dm = new DecimalFormat("#.######");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            dm.setDecimalFormatSymbols(symbols);
            originalNumString = dm.format(originalNumber);
        }
        return originalNumString;
    }

    /**
     * Keeps at most one fraction digit and drops a trailing zero, so 3.0f gives "3" and 2.46f
     * gives "2.5". The separator is always '.'.
     */
    public static String get2DecimaOnePlaceString(float floatValue) {
        DecimalFormat dm = new DecimalFormat("#.#");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        dm.setDecimalFormatSymbols(symbols);
        String valueString = dm.format(floatValue);
        return valueString;
    }

    /**
     * Reads the stored language choice and maps values 1 and 3 to 17 to a Locale through the
     * switch. For example, 13 gives "ru" and 5 gives Spanish for Spain. Any positive value other
     * than 2 reaches updateConfiguration, including values with no matching case, which keep the
     * current locale.
     */
    public static void checkCustomLocale(Context context) {
        doCustomLocale = SettingsHelper.getCustomLanguage(context);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        // The locale is captured before any override and never overwritten afterwards, so
        // resetLocale always restores the locale from before the first switch.
        if(defaultLocale == null) {
            defaultLocale = conf.locale;
        }

        // 2 means the system default language
        if(doCustomLocale > 0 && doCustomLocale != 2) {
            Log.i(TAG, "doCustomLocale->"+doCustomLocale);

            switch (doCustomLocale) {
                case 1:
                    conf.locale = new Locale("en"); break;
                case 2:
                    conf.locale = new Locale("pg"); break;
                case 3:
                    conf.locale = new Locale("de"); break;
                case 4:
                    conf.locale = new Locale("es"); break;
                case 5:
                    conf.locale = new Locale("es", "ES"); break;
                case 6:
                    conf.locale = new Locale("pl"); break;
                case 7:
                    conf.locale = new Locale("in"); break;
                case 8:
                    conf.locale = new Locale("fr"); break;
                case 9:
                    conf.locale = new Locale("pt"); break;
                case 10:
                    conf.locale = new Locale("sk"); break;
                case 11:
                    conf.locale = new Locale("cs"); break;
                case 12:
                    conf.locale = new Locale("nl"); break;
                case 13:
                    conf.locale = new Locale("ru"); break;
                case 14:
                    conf.locale = new Locale("it"); break;
                case 15:
                    conf.locale = new Locale("tr"); break;
                case 16:
                    conf.locale = new Locale("ro"); break;
                case 17:
                    conf.locale = new Locale("hu"); break;
            }

            // Changes the configuration of this context's Resources, so strings loaded after this
            // call use the new locale.
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * listLangInt and listLangString are parallel arrays: the numeric code at index i, stored as
     * text, belongs to the display name at index i. If no code matches, the first display name is
     * returned. Integer.parseInt throws if an entry is not numeric.
     */
    public static String getLanguageName(Context context, int langCode) {
        String [] nazliZaPrikaz = context.getResources().getStringArray(R.array.listLangString);
        String [] kodeZaJezige = context.getResources().getStringArray(R.array.listLangInt);
        String displayName = nazliZaPrikaz[0];
        for (int i = 0; i < kodeZaJezige.length; i++) {
            if (Integer.parseInt(kodeZaJezige[i]) == langCode) {
                displayName = nazliZaPrikaz[i];
                break;
            }
        }
        return displayName;
    }

    /**
     * Uses the same parallel-array lookup as getLanguageName but returns the index. A miss gives
     * 0, which looks the same as a match on the first entry.
     */
    public static int getLanguageIndex(Context context, int langCode) {
        String [] nazliZaPrikaz = context.getResources().getStringArray(R.array.listLangString);
        String [] kodeZaJezige = context.getResources().getStringArray(R.array.listLangInt);
        int langIndex = 0;
        for (int i = 0; i < kodeZaJezige.length; i++) {
            if (Integer.parseInt(kodeZaJezige[i]) == langCode) {
                langIndex = i;
                break;
            }
        }
        return langIndex;
    }

    /**
     * Puts back the locale captured by checkCustomLocale. Before that first call this method only
     * logs.
     */
    public static void resetLocale(Context context) {
        Log.i(TAG, "resetLocale");
        if(defaultLocale != null) {
            Log.i(TAG, "defaultLocale != null");
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = defaultLocale;
            res.updateConfiguration(conf, dm);
        }
    }

    /**
     * Returns only the language part of the locale, so Spanish for Spain gives "es".
     */
    public static String getLanguageCode(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Builds a fixed prefix, a day-first timestamp down to seconds and ".jpg", using the device
     * time zone. Two calls in the same second produce the same name.
     */
    public static String makeTimeStampFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        String stringDate = dateFormat.format(new Date());
        String retval = "zombomeme" + stringDate;
        retval += String_jpg;
        return retval;
    }

    /**
     * Uses day-first order, so the string does not sort chronologically. Resolution is seconds.
     */
    public static String makeTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        String stringDate = dateFormat.format(new Date());
        return stringDate;
    }

    /**
     * The year-first 14-digit form makes plain string order match time order, which day-first
     * forms do not.
     */
    public static String makeSortableTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String stringDate = dateFormat.format(new Date());
        return stringDate;
    }

    /**
     * This is the year-first form plus three millisecond digits, 17 digits in total.
     * getNextNumberedName uses it for empty names.
     */
    public static String makeSortableTimeStampMilis() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String stringDate = dateFormat.format(new Date());
        return stringDate;
    }

    /**
     * Day-first order with milliseconds, 17 digits.
     */
    public static String makeTimeStampMilis() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
        String stringDate = dateFormat.format(new Date());
        return stringDate;
    }

    /**
     * Puts the time of day before the date, so it sorts neither by date nor chronologically.
     */
    public static String getSimpleTimeStamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmssddMMyyyy");
        String stringDate = dateFormat.format(new Date());
        return stringDate;
    }

    /**
     * Appends the shared counter in ASCII digits without grouping. The first call in a process
     * appends "1" and the tenth appends "10", so the total length varies.
     */
    public static String makeTimeStampPlus() {
        timeStampPlusCounter++;
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        String stringDate = dateFormat.format(new Date());
        stringDate += getSimpleIntegerString(timeStampPlusCounter);
        return stringDate;
    }

    /**
     * Returns 32 lowercase hex characters from a random UUID with its hyphens removed.
     */
    public static String getUniqueString() {
        String uniqueString = UUID.randomUUID().toString().replace("-","");
        return uniqueString;
    }

    /**
     * Checks the reserved characters in array order, not string order. It returns the position of
     * the first listed character that occurs, so "a:b|c" gives 3 (the "|" is listed earlier)
     * rather than 1. It returns -1 if none occur.
     */
    public static int findReservedFilenameChars(String searchS) {
        int isAt = -1;
        for(int i=0; i<reservedFilenanameChars.length; i++){
            isAt = searchS.indexOf(reservedFilenanameChars[i]);
            if(isAt > -1) {
                break;
            }
        }
        return isAt;
    }

    /**
     * Removes every occurrence of each reserved character, one replace pass per character.
     */
    public static String removeReservedFilenameChars(String searchS) {
        for(int i=0; i<reservedFilenanameChars.length; i++){
            searchS = searchS.replace(reservedFilenanameChars[i], empty);
        }
        return searchS;
    }

    /**
     * Each pass turns every pair of spaces into one, so a run of n spaces shrinks to about n/2.
     * Ten passes collapse runs of up to 1024 spaces to a single space, and the loop exits early
     * once no double space is left.
     */
    public static String removeDoubleSpaces(String stringToChange) {
        for(int i=0; i<10; i++){
            stringToChange = stringToChange.replace(String_double_space, space);
            if(!stringToChange.contains(String_double_space)) {
                break;
            }
        }

        return stringToChange;
    }

    /**
     * Null is returned as null. Only "\n" is replaced, so "\r\n" leaves the "\r" in place.
     */
    public static String replaceNewLineWithSpace(String text) {
        if(text != null) {
            text = text.replace("\n", String_space);
        }
        return text;
    }

    /**
     * Removes at most one trailing space: "ab  " becomes "ab ".
     */
    public static String removeEndSpace(String string) {
        if(string.endsWith(String_space)) {
            string = string.substring(0,string.length()-1);
        }
        return string;
    }

    /**
     * Returns the text after the last '/'. The extension is cut only when the last dot comes after
     * that slash and is not at index 0. For example, "/x/photo.jpg" gives "photo", "/a/b.c/file"
     * gives "file" and ".hidden" stays ".hidden".
     */
    public static String parseNameFromPath(String path) {
        int poslDot = path.lastIndexOf(String_pika);
        int poslSlash = path.lastIndexOf(String_slash);
        String ime = empty;
        if(poslDot >0 && poslDot > poslSlash) {
            ime = path.substring(poslSlash+1, poslDot);
        }
        else {
            ime = path.substring(poslSlash + 1);
        }
        return ime;
    }

    /**
     * Cuts at the last dot, so "a.tar.gz" gives "a.tar". Names without a dot, and null, are
     * returned unchanged.
     */
    public static String removeExtension(String fileName) {
        if (fileName != null) {
            int posLastDot = fileName.lastIndexOf(String_pika);
            if (posLastDot != -1) {
                fileName = fileName.substring(0, posLastDot);
            }
        }

        Log.i("removeExtension", "name: " + fileName);
        return fileName;
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz" and "name." gives an empty
     * string. It returns null when there is no dot or the name is null.
     */
    public static String getExtension(String fileName) {
        String extension = null;
        if(fileName != null) {
            int posLastDot = fileName.lastIndexOf(String_pika);
            if (posLastDot != -1 && fileName.length() > posLastDot) {
                extension = fileName.substring(posLastDot + 1, fileName.length());
            }
        }
        Log.i("getExtension", "extension: " + extension);
        return extension;
    }

    /**
     * Appends "." and the format only when the name contains no dot at all. So "photo" with "png"
     * becomes "photo.png", while "v1.2 photo" is left alone. A null or empty format changes
     * nothing.
     */
    public static String checkAndFixFilename(String dateteName, String format) {
        if(format != null && !format.equals(TextHelper.empty)) {
            if (dateteName.lastIndexOf(TextHelper.String_pika) == -1) {
                dateteName += TextHelper.String_pika + format;
            }
        }
        return dateteName;
    }

    /**
     * Math.round rounds half up, so 2.5f gives "3" and -2.5f gives "-2".
     */
    public static String getStringWithoutColon(float number) {
        int number_int = Math.round(number);
        return getStringWithoutColon(number_int);
    }

    /**
     * The "####" pattern has no grouping separator, so 12345 is printed as "12345".
     */
    public static String getStringWithoutColon(int number) {
        DecimalFormat df = new DecimalFormat("####");
        String numberAsString = df.format(number);
        return numberAsString;
    }

    /**
     * With no dot, lastIndexOf returns -1 and the start index becomes 0, so the whole name comes
     * back. getExtension returns null in that case.
     */
    public static String getFileExtentsion(String fileName) {
        if(fileName != null) {
            try {
                return fileName.substring(fileName.lastIndexOf(String_pika) + 1, fileName.length());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Hashes the bytes with the named MessageDigest algorithm and prints each byte as two
     * lowercase hex digits joined by colons, so the bytes 0x0A and 0xFF give "0a:ff". An unknown
     * algorithm name throws.
     */
    public static String doFingerprint(byte[] cert, String type) throws Exception {
        byte[] encoded = cert;
        MessageDigest md = MessageDigest.getInstance(type);
        byte[] digest = md.digest(encoded);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digest.length; ++i) {
            if (i != 0) sb.append(":");
            // Masking turns the signed byte into 0 to 255, so -1 prints as "ff" rather than
            // "ffffffff".
            int b = digest[i] & 0xff;
            String hex = Integer.toHexString(b);
            // Pads single-digit values so that every byte takes exactly two characters, for
            // example 0x0A as "0a".
            if (hex.length() == 1) sb.append("0");
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * English digits without grouping, so 12345 prints as "12345" whatever the device locale.
     */
    public static String getSimpleIntegerString(int value) {
        NumberFormat f = NumberFormat.getInstance(Locale.ENGLISH);
        f.setGroupingUsed(false);
        return f.format(value);
    }

    /**
     * Splits on single spaces, uppercases a lowercase first character and appends a space after
     * every piece, including the last, so "ab cd" becomes "Ab Cd ". The empty pieces between
     * double spaces keep those spaces. Any exception returns the original text.
     */
    public static String capitalizeFirstLetters(String text) {
        if(text != null) {
            try {
                final String SPACE = " ";

                StringBuilder result = new StringBuilder();
                String[] words = text.split(SPACE);
                for (int i = 0; i < words.length; i++) {
                    String s = words[i];
                    if (s.length() > 0) {
                        char[] cs = s.toCharArray();
                        if (Character.isLowerCase(cs[0])) cs[0] = Character.toUpperCase(cs[0]);
                        result.append(cs);
                    }
                    result.append(SPACE);
                }
                text = result.toString();
            } catch (Exception e) {
            }
        }
        return text;
    }

    /**
     * Puts one BulletSpan with a 15-pixel gap over the whole current text and sets it back on the
     * view.
     */
    public static void addBullet(TextView textView) {
        CharSequence text = textView.getText();

        SpannableString spannableString = new SpannableString(text);
        BulletSpan bulletSpan = new BulletSpan(15);
        spannableString.setSpan(bulletSpan, 0, text.length(), 0);

        textView.setText(spannableString);
    }

    /**
     * The bold span starts at the joining space, so that space is bold as well. For "Size:" and
     * "10" the span covers " 10".
     */
    public static SpannableString makePartlyBoldText(String stringNorm, String srtingBold) {
        SpannableString ss = new SpannableString(stringNorm + space + srtingBold);
        ss.setSpan(new StyleSpan(Typeface.BOLD), stringNorm.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Zero-pads to four digits: 7 gives "0007" and 1234 gives "1234". Larger values are kept whole
     * and negatives give "0000".
     */
    public static String getMultiDigitNumber(int counter) {
        String numberString = "0000";
        if (counter >= 1000) {
            numberString = "" + counter;
        } else if (counter >= 100) {
            numberString = "0" + counter;
        } else if (counter >= 10) {
            numberString = "00" + counter;
        } else if (counter >= 0) {
            numberString = "000" + counter;
        }

        return numberString;
    }

    /**
     * Converts milliseconds to seconds as a float, so 1500 becomes 1.5 and prints as "1.50s".
     */
    public static String getTimeAsStringForUI(int timeAtInMilis) {
        float timeAtInSec = timeAtInMilis / 1000.0f;
        return getTimeAsStringForUI(timeAtInSec);
    }

    public static String getTimeAsStringForUI(float timeAtInSec) {
        String timeString = "";

        // The pattern allows two fraction digits and the minimum forces two, so 2 seconds prints
        // as "2.00s".
        DecimalFormat dm = new DecimalFormat("#.##");
        dm.setMinimumFractionDigits(2);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        dm.setDecimalFormatSymbols(symbols);
        String s = dm.format(timeAtInSec);

        timeString += s + "s";

        return timeString;
    }

    /**
     * Formats as mm:ss with both parts padded to two digits. Minutes are not wrapped into hours,
     * so 3725 gives "62:05".
     */
    public static String getTimeAsStringForUnlock(int seconds) {
        int minutes = seconds / 60;
        int seconds2 = seconds % 60;

        String secondsS = "" + seconds2;
        while(secondsS.length()<2) {
            secondsS = "0" + secondsS;
        }

        String minutesS = "" + minutes;
        while(minutesS.length()<2) {
            minutesS = "0" + minutesS;
        }

        String timeS = minutesS + ":" + secondsS;
        return timeS;
    }

    /**
     * Word-wraps a caption into at most maxLineCount roughly even lines by trying WordUtils.wrap
     * at growing widths. For example, "one two three four five" (23 chars) with 2 lines starts at
     * width 12 with step 2. Width 12 yields three lines, and width 14 yields "one two three" and
     * "four five".
     */
    public static String[] splitStringToLines02(int maxLineCount, String originalCaption) {
        String[] words = originalCaption.split(" ");
        int wordCount = words.length;

        // A caption with no space comes back as one line unchanged.
        if (wordCount <=1) {
            String [] returnString = {originalCaption};
            return returnString;
        }

        // With fewer words than lines the call is repeated once with the word count as the limit.
        // On that second call this test is false.
        if (wordCount < maxLineCount) {
            return splitStringToLines02(wordCount, originalCaption);
        }

        String[] lines = new String[maxLineCount];
        int counter = 0;
        int longestWord = longestWordLenght(words); // najdi najdaljso besedo v stringu
        float charCountForLine =  ((float) originalCaption.length() / (float) maxLineCount);
        // The starting width is the average characters per line, rounded up.
        int boundary = (int) Math.ceil(charCountForLine);
        // The step is fixed from the starting average for the whole loop and is at least 1.
        int increseIndex = (int) Math.ceil(charCountForLine / 10);
        if (increseIndex < 1) {
            increseIndex = 1;
        }

        int linesCreated = Integer.MAX_VALUE;

        // Starting narrower than the longest word could not lower the line count, because
        // WordUtils.wrap with two arguments keeps a long word whole on its own line.
        if (longestWord > boundary) {
            boundary = longestWord;
        }

        while (linesCreated > maxLineCount ) {
            String wrapped = WordUtils.wrap(originalCaption, boundary);
            // Each try overwrites lines, so the result is always the split from the last wrap
            // attempted.
            lines = wrapped.split("\n");
            linesCreated = lines.length;
            boundary = boundary + increseIndex;
            counter++;

            // If it does not stop loop ends here
            if (counter > 50) {
                break;
            }
        }

        return lines;
    }

    /**
     * Returns the largest length in chars, or 0 for an empty array.
     */
    private static int longestWordLenght(String[] razbitiString) {
        int longestWordLength = 0;
        for (int i=0; i<razbitiString.length; i++) {
            String testWord = razbitiString[i];
            if (testWord.length() > longestWordLength) {
                longestWordLength = testWord.length();
            }
        }

        return longestWordLength;
    }

    /**
     * Fills lines greedily by measured pixel width. For each line it joins all remaining words and
     * drops the last word until the text fits polje1Width. Every line holds at least one word, and
     * the outer loop stops after all words are placed or after 100 lines.
     */
    public static ArrayList<String> formatToFillLines(Paint Paint01, float polje1Width, String originalCaption) {
        ArrayList<String> vrstice1 = new ArrayList<String>();

        String[] razbitiString01 = originalCaption.split(String_space);
        int wordCount = razbitiString01.length;
        ArrayList<String> sestavljenaVrstica = new ArrayList<String>();

        int start = 0;
        int count = 0;
        // The 100-line cap bounds the outer loop, and start equal to wordCount means every word
        // has been placed.
        while(count < 100 && start != wordCount) {

            int end = wordCount;
            boolean isFit = false;
            while (!isFit) {
                String testString = makeStringFromWords(razbitiString01, start, end);
                // A single word is always accepted even if it is wider than the field, which
                // guarantees the inner loop ends once end reaches start + 1.
                isFit = (end-start) == 1 ? true : (Paint01.measureText(testString) <= polje1Width);
                if (isFit) {
                    sestavljenaVrstica.add(testString);
                    start = end;
                } else {
                    end--;
                }
            }

            count++;
        }

        vrstice1.addAll(sestavljenaVrstica);

        return vrstice1;
    }

    /**
     * Joins words from start up to end - 1 with single spaces. It returns an empty string for an
     * empty array or an empty range.
     */
    private static String makeStringFromWords(String[] razbitiString, int start, int end) {
        if (razbitiString.length == 0) {
            return TextHelper.empty;
        }

        if (start >= end) {
            return TextHelper.empty;
        }

        StringBuilder stringBd = new StringBuilder();
        for (int i=start; i< end; i++) {
            stringBd.append(razbitiString[i]);
            if (i != end-1) {
                stringBd.append(TextHelper.space);
            }
        }

        return stringBd.toString();
    }

    /**
     * Shortens text to fit maxWidth by first cutting to a proportional estimate plus two
     * characters and then trimming one character at a time. For example, 100 chars measuring 300
     * against a limit of 150 are cut to 52 chars first. At most 10 single-character trims follow,
     * whatever the width is then.
     */
    public static String cutStringIfToLong(Paint textPaint, float maxWidth, String textToDraw) {
        float textWidth = textPaint.measureText(textToDraw);
        if (textWidth <= maxWidth) {
            return textToDraw;
        }

        int estimatedTextLenghtLimit = Math.round(((float) textToDraw.length()) *  (maxWidth / textWidth));
        estimatedTextLenghtLimit += 2;

        if (estimatedTextLenghtLimit < textToDraw.length()) {
            textToDraw = textToDraw.substring(0, estimatedTextLenghtLimit);
        }

        int counter = 0;
        while (!(textPaint.measureText(textToDraw) <= maxWidth)) {
            int length = textToDraw.length();
            int cutLength = length - 1;
            // Trimming stops at one character, so the result is never empty unless the input was.
            if (cutLength <= 0) {
                break;
            }
            textToDraw = textToDraw.substring(0, cutLength);
            counter++;
            if(counter >= 10) {
                break;
            }
        }

        return textToDraw;
    }


    /**
     * Lowers the text size on the given Paint itself, in steps of one tenth of the starting size,
     * until the text fits or 21 steps have run. It returns the final width, and the caller reads
     * the new size from the Paint. For example, size 40 uses steps of 4: 36, 32 and so on.
     */
    public static float shrinkText(String textToDraw, float maxTextWidth, Paint textPaint) {
        float textSize = textPaint.getTextSize();
        float step = textSize / 10f;
        float textWidth = textPaint.measureText(textToDraw);
        int counter = 0;
        while (textWidth > maxTextWidth) {
            textSize = textSize - step;
            textPaint.setTextSize(textSize);
            textWidth = textPaint.measureText(textToDraw);
            counter++;
            if(counter >20) {
                break;
            }
        }

        return textWidth;
    }

    public static boolean isRtlTextDirections(Context context) {
        boolean rtl = false;
        try {
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // TextUtilsCompat returns 1 for right-to-left layout direction. Any exception leaves
            // the result false.
            int textDirection = TextUtilsCompat.getLayoutDirectionFromLocale(conf.locale);
            rtl = textDirection == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtl;
    }

    /**
     * Gives the next free name in the form base(NNN) with three digits. An empty name yields a
     * millisecond timestamp. A name without a valid three-digit suffix gets "(001)", and if that
     * is taken the call repeats on the suffixed name. For example, "cat" with "cat(001)" and
     * "cat(002)" already present returns "cat(003)".
     */
    public static String getNextNumberedName(String currentName, ArrayList<String> existingNames) {
        if (TextUtils.isEmpty(currentName)) {
            return makeSortableTimeStampMilis();
        }
        // A name under 6 chars cannot hold both a base and a five-char "(NNN)" suffix, and the
        // check keeps the later length - 5 index at 1 or more.
        if (currentName.length() < 6) {
            String newFileName = currentName + "(" + String.format(Locale.US, "%03d", 1) + ")";
            if (existingNames.contains(newFileName)) {
                return getNextNumberedName(newFileName, existingNames);
            } else {
                return newFileName;
            }
        }

        if (!currentName.endsWith(")")) {
            String newFileName = currentName + "(" + String.format(Locale.US, "%03d", 1) + ")";
            if (existingNames.contains(newFileName)) {
                return getNextNumberedName(newFileName, existingNames);
            } else {
                return newFileName;
            }
        }

        // For a "(NNN)" suffix, the "(" must sit exactly five characters from the end.
        int startNumberIndex = currentName.length() - 5;
        String startNumberIndexChar = String.valueOf(currentName.charAt(startNumberIndex));
        if (!"(".equals(startNumberIndexChar)) {
            currentName = currentName + "(" + String.format(Locale.US, "%03d", 1) + ")";
            if (existingNames.contains(currentName)) {
                return getNextNumberedName(currentName, existingNames);
            } else {
                return currentName;
            }
        }

        String startName = currentName.substring(0, startNumberIndex);

        // The three chars between the parentheses must be digits. Otherwise a numbered suffix is
        // appended to the whole name.
        String indexString = currentName.substring(startNumberIndex + 1, currentName.length() - 1);
        int index;
        try {
            index = Integer.parseInt(indexString);
        } catch (NumberFormatException e) {
            currentName = currentName + "(" + String.format(Locale.US, "%03d", 1) + ")";
            if (existingNames.contains(currentName)) {
                return getNextNumberedName(currentName, existingNames);
            } else {
                return currentName;
            }
        }
        // Probing starts one past the current number, so "cat(004)" with nothing taken gives
        // "cat(005)".
        int tempIndex = index + 1;
        String numberingString = String.format(Locale.US, "%03d", tempIndex);
        String newName = startName + "(" + numberingString + ")";

        // Probing stops once tempIndex reaches 999, and that name is returned whether or not it is
        // already in the list.
        while (existingNames.contains(newName) && tempIndex < 999) {
            tempIndex++;
            numberingString = String.format(Locale.US, "%03d", tempIndex);
            newName = startName + "(" + numberingString + ")";
        }

        return newName;
    }

    /**
     * Ignores the context and always returns false.
     */
    public static boolean doKeepNativeFont(Context contex) {
        boolean doForceLTR = false;
        return doForceLTR;
    }
}
