package com.obletix.memegen6source;

import android.graphics.Paint;

import java.util.ArrayList;

import org.apache.commons.text.WordUtils;

/**
 * Holds one caption's layout result: the rows to draw and the font size chosen. After formatToFit
 * runs, the caller reads the public fields.
 */
public class CaptionFormat {

	public ArrayList<String> rows;
    public String originalCaption;
    public float fontSize = 0;
	public float startFontSize;
    /**
     * Moved down during the first two shrink steps of each formatToLines pass.
     * hasFontSizeBeenShrunk compares the final size against it.
     */
    public float startFontSizeToCheck;
    /**
     * Shrink step in pixels, one twentieth of the base size. For example, a base of 40 gives a
     * step of 2.
     */
    public float korak;
    public int lastMaxLines = 1;
    public int linesDrawn = 1;
    private int fontSizeMultiplier;

    private final static int iterationsNormal = 3;
    private int iterationsForce = 0;

	private int captionWidth;
	private Paint paint;

	public static final String String_newLine = "\n";
    public static final String String_space = " ";

    private CaptionFormat(){
        rows = new ArrayList<String>();
    }

	/**
	 * Worked example: a base size of 40 with multiplier 3 gives korak 2 and startFontSize 40 + 3×2
	 * = 46.
	 */
	public CaptionFormat(String originalCaption, float originaltFontSize, int fontSizeMultiplier, int captionWidth, Paint paint){
        // The step must be computed first because startFontSize is built from it.
        this.korak = originaltFontSize / 20;

        this.fontSizeMultiplier = fontSizeMultiplier;

    	this.originalCaption = originalCaption;

    	this.startFontSize = originaltFontSize + (fontSizeMultiplier * korak);
        startFontSizeToCheck = startFontSize;

    	this.captionWidth = captionWidth;

        this.paint = paint;

        // A forced pass gets 17 + multiplier + 3 tries instead of 3. With a multiplier of 3 that
        // is 23.
        iterationsForce = 17 + fontSizeMultiplier + iterationsNormal;

        rows = new ArrayList<String>();
    }

    /**
     * Tries 1, 2, ... up to maxLines lines and stops at the first count whose lines fit. Only the
     * final count gets the long forced shrink. If even that fails, rows and fontSize keep their
     * earlier values.
     */
    public void formatToFit(int maxLines) {

        this.lastMaxLines = maxLines;

        // A maxLines of zero or less switches to fill mode, which has no line limit.
        if (maxLines > 0) {
            //format within wrap lines limit
            for (int numberOfLines = 1; numberOfLines <= maxLines; numberOfLines++) {

                boolean isForcing = (numberOfLines == maxLines);

                if(isForcing) {
                    //last attempt force
                    formatToLines(numberOfLines,  true);
                } else {
                    if(formatToLines(numberOfLines,  false)) {
                        //fit found
                        break;
                    }
                }
            }
        }
        else {
            //fill as many lines as possible
            formatToFillLines();

        }
    }

    /**
     * Packs words greedily at one step below the start size. Each row begins with every remaining
     * word and drops words from the end until the row fits. The font size does not shrink here.
     */
    private void formatToFillLines(){

        String[] words = originalCaption.split(String_space);

        float korak = this.korak;

        float fontSizeToTry = startFontSize - korak;

        paint.setTextSize(fontSizeToTry);
        fontSize = fontSizeToTry;

        int wordIndexA = 0;
        int wordIndexB = words.length;

        String rowString = "";

        int rowCount = 0;

        ArrayList<String> rowsArray = new ArrayList<String>();

        while(wordIndexA != words.length) {

            wordIndexB = words.length;

            do  {
                rowString = makeStringFromWords(words, wordIndexA, wordIndexB);

                boolean doesFit = false;
                // A single word counts as fitting even when it is wider than the caption, so each
                // pass always advances.
                if(wordIndexB - wordIndexA == 1) {
                        doesFit = true;
                } else {
                    doesFit = doesFitIntoRowWidth(paint, rowString);

                }

                if(doesFit) {
                    rowsArray.add(rowString);
                    wordIndexA = wordIndexB;
                } else {
                    --wordIndexB;
                }
            } while(wordIndexA != wordIndexB);

            rowCount++;

            // Stops after 100 rows as a hard ceiling.
            if(rowCount > 99) {
                break;
            }
        }

        // Rows are appended to any already held rather than replacing them.
        rows.addAll(rowsArray);

    }

    /**
     * Joins words in the half-open range [wordIndexA, wordIndexB) with single spaces. An empty
     * word array, an empty range or a reversed range gives "".
     */
    private String makeStringFromWords(String[] words, int wordIndexA, int wordIndexB){
        String stringFromWords = "";

        int numberOfWords = words.length;
        if(numberOfWords==0) {
            return stringFromWords;
        }

        if(wordIndexA==wordIndexB) {
            return stringFromWords;
        }
        if(wordIndexA>wordIndexB) {
            return stringFromWords;
        }

        StringBuilder sb = new StringBuilder();

        for(int i=wordIndexA; i<wordIndexB; i++){
            sb.append(words[i]);

            if(i != wordIndexB - 1) {
                sb.append(" ");
            }
        }

        stringFromWords = sb.toString();

        return stringFromWords;
    }

    /**
     * Breaks the caption into maxLines lines once, then shrinks the font one step per try until
     * every line is no wider than captionWidth. On success it stores the size, rows and line count
     * and returns true.
     */
    private boolean formatToLines(int maxLines, boolean isForced) {

        float currentFontSize = startFontSize;

        // Splitting on a single space means consecutive spaces produce empty words, and those
        // empty words are counted.
        int totalWords = originalCaption.split(String_space).length;

        // With fewer words than requested lines, the call retries as a forced pass with one line
        // per word. That inner result is not passed back, so this path returns false even if it
        // set rows.
        if(totalWords < maxLines) {
            formatToLines(totalWords,  true);
        }
        else {

            int iterationsLimit = iterationsNormal;

            if(isForced){
                iterationsLimit = iterationsForce;
            }

            // The line breaks are fixed here; only the font size changes inside the loop below.
            String[] lines = splitStringToLines02(maxLines);
            float[] rowCaptionWidths = new float[lines.length];

            int iterationCount = 1;
            // The loop runs iterationsLimit − 1 times, and the first try is already one step below
            // the start size. A normal pass from 46 in steps of 2 tries 44 and 42.
            while (iterationCount < iterationsLimit) {
                //shrink
                currentFontSize = currentFontSize - korak;

                // Only the first two steps, iterations 1 and 2, move startFontSizeToCheck.
                if(iterationCount < iterationsNormal) {
                    startFontSizeToCheck = currentFontSize;
                }

                paint.setTextSize(currentFontSize);

                boolean doesFit = true;
                //check if all line fit width
                for(int i = 0; i < lines.length; i++) {
                    rowCaptionWidths[i] = paint.measureText(lines[i]);
                    // One line that is too wide rejects this whole size.
                    if(rowCaptionWidths[i] > captionWidth) {
                        doesFit = false;
                        break;
                    }
                }

                if(doesFit){
                    //save
                    fontSize = currentFontSize;
                    rows = copyLinesToRows(lines);
                    linesDrawn = lines.length;
                    return true;
                }

                iterationCount++;
            }

        }

        return false;
    }

    private boolean doesFitIntoRowWidth(Paint paint, String caption){
        float captionWidth = paint.measureText(caption);
        return (captionWidth > this.captionWidth) ? false : true;
    }

    private ArrayList<String> copyLinesToRows(String[] lines) {
        ArrayList<String> newRows = new ArrayList<String>();
        for(int i = 0; i < lines.length; i++) {
            newRows.add(lines[i]);
        }
        return newRows;
    }

    /**
     * Wraps by character count using WordUtils.wrap. The width starts at ceil(length / maxLines),
     * is raised to at least the longest word, and grows by ceil(average / 10) until the text takes
     * at most maxLines lines. For example, a 45-character caption into 3 lines starts at width 15
     * and grows in steps of 2.
     */
    private String[] splitStringToLines02(int maxLines){

        String[] words = originalCaption.split(String_space);
        int numberOfWords = words.length;
        if(numberOfWords <= 1) {
            String[] str = { originalCaption };
            return str;
        }

        if(numberOfWords < maxLines) {
            return splitStringToLines02(numberOfWords);

        } else {
            String[] rowsResult = new String[maxLines];

            int longestWord = longestWordLenght(words);
            float optimalAverage = (float)originalCaption.length() / (float)maxLines;
            int printWidth = (int) Math.ceil(optimalAverage);

            int korak = (int) Math.ceil(optimalAverage / 10);
            if(korak < 1) {
                korak = 1;
            }

            int lastRowsCount = Integer.MAX_VALUE;
            int iterations = 0;

            // Once the width is at least as long as the longest word, every word fits on a wrap
            // line by itself.
            if(printWidth <= longestWord) {
                printWidth = longestWord;
            }

            while(lastRowsCount > maxLines) {
                String wrapped =  WordUtils.wrap(originalCaption, printWidth);
                rowsResult = wrapped.split(CaptionFormat.String_newLine);

                lastRowsCount = rowsResult.length;

                printWidth += korak;

                iterations++;
                // After 51 wraps the loop stops and returns the last result, even if it still has
                // more than maxLines lines.
                if(iterations > 50) {
                    break;
                }

            }

            return rowsResult;
        }

    }

    private int longestWordLenght(String[] words) {
        int longestWordLenght = 0;
        for(int i =0; i < words.length ; i++) {
            String s = words[i];
            if(s.length() > longestWordLenght) {
                longestWordLenght = s.length();
            }
        }
        return longestWordLenght;
    }

	/**
	 * Splits the words as evenly as possible, giving the earlier rows the extra words. For
	 * example, 7 words into 3 rows: the first row ends after ceil(7/3) = 3 words, the second after
	 * 3 + 2 = 5, and the last row takes words 5 to 7, giving rows of 3, 2 and 2 words.
	 */
	private String[] splitStringToLines(int maxLines){

		String[] words = originalCaption.split(String_space);
		int numberOfWords = words.length;
		if(numberOfWords <= 1) {
			String[] str = { originalCaption };
			return str;
		}
		
		if(numberOfWords < maxLines) {
			return splitStringToLines(numberOfWords);
		
		} else {
			String[] rows = new String[maxLines];
			int[] rowEndArray = new int[rows.length-1];
			for(int i = 0; i < rowEndArray.length; i++) {
				int rowsRemaining = rows.length - i;
				int wordsRemaining = 0;
				int lastRowEndNumber = 0;
				if(i > 0) {
					lastRowEndNumber = rowEndArray[i-1];
				}
				wordsRemaining = words.length - lastRowEndNumber;
			
				rowEndArray[i] = lastRowEndNumber + (wordsRemaining/rowsRemaining);
			
				if(wordsRemaining % rowsRemaining != 0) {
					rowEndArray[i]++;
				}
			}
			
			for(int i = 0; i < rows.length; i++) {
				
				int wordA = 0;
				int wordB = 0;
				
				if(i == 0) {
					wordA = 0;
				}
				else {
					wordA = rowEndArray[i-1];
				}
				
				if(i == rows.length - 1) {
					wordB = words.length;
				}
				else {
					wordB = rowEndArray[i];
				}
				
				rows[i] = "";
				
				for(int q = wordA; q < wordB; q++) {
					rows[i] = rows[i] + words[q] + String_space;
				}
				
				rows[i] = rows[i].trim();
			}
			
			return rows;
		}
		
	}

    /**
     * The copy carries only rows and fontSize. It has no caption, paint or width, so it holds a
     * finished result.
     */
    public CaptionFormat makeCopy() {
        CaptionFormat captionFormat = new CaptionFormat();

        captionFormat.fontSize = this.fontSize;
        for(int i = 0; i < rows.size(); i++) {
            String rowString  = rows.get(i);
            captionFormat.rows.add(rowString);
        }
        return captionFormat;
    }

    public boolean hasFontSizeBeenShrunk() {
        // True when the chosen size differs from the size after the normal shrink steps. This is
        // an exact float comparison.
        return (this.fontSize != this.startFontSizeToCheck);
    }

}
