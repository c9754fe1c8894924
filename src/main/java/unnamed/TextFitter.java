/*
 * Fits a string, passed through TextLimits.limit(600, …), into a pixel width by trying decreasing
 * Paint text sizes and line counts. create derives the start size, step and iteration budget from
 * a size variant. fit either tries 1 to n lines through tryFit or, for a non-positive count,
 * greedily packs words at one fixed size. tryFit word-wraps via splitLines, shrinks the size until
 * every line measures within maxWidth, and records the winning size and lines in fittedSize, lines
 * and fittedLineCount, which copy carries over to a new instance.
 */
package unnamed;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextFitter {
    /**
     * Size that last produced a fit; the greedy path in fit sets it to startSize minus one step.
     */
    public float fittedSize;
    /**
     * Bound on the loop counter in a final tryFit, so at most iterationLimit - 1 sizes are tried.
     */
    public int iterationLimit;
    public int lineCount;
    public ArrayList lines;
    public int maxWidth;
    public Paint paint;
    public String text;
    /**
     * Last size tried within the first two rounds of a tryFit.
     */
    public float firstSize;
    public int fittedLineCount;
    /**
     * Text-size decrement, one twentieth of the requested font size.
     */
    public float sizeStep;
    public float startSize;

    /**
     * Example: fontSize 40 and sizeVariant 2 give sizeOffset -8, sizeStep 2, startSize 24 and
     * iterationLimit 14; variant 4, or any value outside 0 to 8, leaves startSize at 40 with
     * iterationLimit 22.
     */
    public static TextFitter create(String inputText, float fontSize, int sizeVariant, int maxWidthValue, Paint renderPaint) {
        // The default arm sits between cases, but Java still matches 5 to 8 to their own arms.
        int sizeOffset = switch (sizeVariant) {
            case 0 -> -12;
            case 1 -> -10;
            case 2 -> -8;
            case 3 -> -4;
            default -> 0;
            case 5 -> 4;
            case 6 -> 8;
            case 7 -> 10;
            case 8 -> 12;
        };
        TextFitter fitter = new TextFitter();
        fitter.fittedSize = 0.0f;
        fitter.iterationLimit = 0;
        fitter.lineCount = 1;
        fitter.fittedLineCount = 1;
        fitter.sizeStep = fontSize / 20.0f;
        fitter.text = TextLimits.limit(600, inputText);
        fitter.startSize = (sizeOffset * fitter.sizeStep) + fontSize;
        fitter.firstSize = fitter.startSize;
        fitter.maxWidth = maxWidthValue;
        fitter.paint = renderPaint;
        fitter.iterationLimit = sizeOffset + 22;
        fitter.lines = new ArrayList();
        return fitter;
    }

    /**
     * Returns the text word-wrapped into at most lineCountLimit lines when the widening loop
     * succeeds; a single word comes back whole, and fewer words than lines lowers the limit to the
     * word count, which the recursive call then accepts.
     */
    public final String[] splitLines(int lineCountLimit) {
        String inputText = this.text;
        String[] words = inputText.split(" ");
        int wordCount = words.length;
        if (wordCount <= 1) {
            return new String[]{inputText};
        }
        if (wordCount < lineCountLimit) {
            return splitLines(wordCount);
        }
        String[] result = new String[lineCountLimit];
        int longestWord = 0;
        int i = 0;
        // Finds the longest word in characters, the floor for the first wrap width.
        for (int i2 = words.length; i < i2; i2 = i2) {
            int length = words[i].length();
            if (length > longestWord) {
                longestWord = length;
            }
            i++;
        }
        // Example: 100 characters into 3 lines gives averageLength 33.3, averageLineLength 34 and
        // a widening step of ceil(3.33) = 4, so widths 34, 38, 42 and so on are tried, or the
        // longest word's length if that is larger.
        float averageLength = (float) inputText.length() / lineCountLimit;
        int averageLineLength = (int) Math.ceil(averageLength);
        int targetWrapWidth = Math.max(1, (int) Math.ceil(averageLength / 10.0f));
        int wrapWidth = Math.max(longestWord, averageLineLength);
        int wrappedCount = Integer.MAX_VALUE;
        int attempts = 0;
        // word-wrap the text at spaces, widening the wrap width until it fits in lineCountLimit lines
        while (wrappedCount > lineCountLimit) {
            String newLine = System.lineSeparator();
            int width;
            if (wrapWidth < 1) {
                width = 1;
            } else {
                width = wrapWidth;
            }
            int mode = WrapSupport.mode;
            Character.isWhitespace(" ".charAt(0));
            Pattern pattern = Pattern.compile(" ");
            int inputLength = inputText.length();
            StringBuilder builder = new StringBuilder(inputLength + 32);
            int offset = 0;
            int matchLength = -1;
            // Each step looks at a window of width + 1 characters from offset, so a space sitting
            // right after a full-width line still counts as a break point.
            while (offset < inputLength) {
                Matcher matcher = pattern.matcher(inputText.substring(offset,
                        Math.min((int) Math.min(2147483647L, offset + width + 1L), inputLength)));
                int spaceAt;
                if (matcher.find()) {
                    // A space at the window start is stepped over rather than producing an empty
                    // line.
                    if (matcher.start() == 0) {
                        matchLength = matcher.end();
                        if (matchLength != 0) {
                            offset = matcher.end() + offset;
                            continue;
                        }
                        offset++;
                    }
                    spaceAt = matcher.start() + offset;
                } else {
                    spaceAt = -1;
                }
                // The remainder fits on one line, so it is appended after the loop without a
                // break.
                if (inputLength - offset <= width) {
                    break;
                }
                // Moves spaceAt to the last space in the window, giving the longest line that is
                // not over width.
                while (matcher.find()) {
                    spaceAt = matcher.start() + offset;
                }
                // Example with width 10 and text aaa bbb ccc ddd: the first window aaa bbb ccc
                // breaks at its last space, giving aaa bbb; the rest, ccc ddd, is 7 characters and
                // ends the loop, so two lines result.
                if (spaceAt >= offset) {
                    builder.append(inputText, offset, spaceAt);
                    builder.append(newLine);
                } else {
                    // No space inside the window: the line runs on to the next space after width
                    // characters, or takes the rest of the text if there is none.
                    Matcher restMatcher = pattern.matcher(inputText.substring(offset + width));
                    if (restMatcher.find()) {
                        matchLength = restMatcher.end() - restMatcher.start();
                        spaceAt = restMatcher.start() + offset + width;
                    }
                    if (spaceAt < 0) {
                        if (matchLength == 0 && offset != 0) {
                            offset--;
                        }
                        builder.append(inputText, offset, inputText.length());
                        offset = inputLength;
                        matchLength = -1;
                        continue;
                    }
                    if (matchLength == 0 && offset != 0) {
                        offset--;
                    }
                    builder.append(inputText, offset, spaceAt);
                    builder.append(newLine);
                }
                // Resumes just after the space used as the break, so that space is not copied.
                spaceAt++;
                offset = spaceAt;
            }
            if (matchLength == 0 && offset < inputLength) {
                offset--;
            }
            result = builder.append(inputText, offset, inputText.length()).toString().split("\n");
            wrappedCount = result.length;
            wrapWidth += targetWrapWidth;
            if (++attempts > 50) {
                return result;
            }
        }
        return result;
    }

    /**
     * Returns true when some size fitted every line within maxWidth before the counter reached its
     * limit; on success fittedSize, lines and fittedLineCount are replaced, on failure they keep
     * their earlier values.
     */
    public final boolean tryFit(int lineCount, boolean finalAttempt) {
        Paint paint = this.paint;
        float paintWidth = this.startSize;
        // With fewer words than requested lines, it runs a final attempt at the word count instead
        // and reports false whatever that attempt does.
        int wordCount = this.text.split(" ").length;
        if (wordCount < lineCount) {
            tryFit(wordCount, true);
            return false;
        }
        // A trial attempt uses a limit of 3, so only startSize minus one and minus two steps are
        // tried; a final attempt goes down to iterationLimit - 1 steps, for example 21 sizes when
        // iterationLimit is 22.
        int maxIterations = finalAttempt ? this.iterationLimit : 3;
        String[] splitLines = splitLines(lineCount);
        float[] fArr = new float[splitLines.length];
        int i = 1;
        // Each round shrinks the size first, so startSize itself is never measured.
        while (i < maxIterations) {
            paintWidth -= this.sizeStep;
            if (i < 3) {
                this.firstSize = paintWidth;
            }
            paint.setTextSize(paintWidth);
            boolean failed = false;
            int j = 0;
            while (j < splitLines.length) {
                float measureText = paint.measureText(splitLines[j]);
                fArr[j] = measureText;
                // One line that is too wide fails this size; the counter advances and the next
                // round tries one step smaller.
                if (measureText > this.maxWidth) {
                    i++;
                    failed = true;
                    break;
                }
                j++;
            }
            if (!failed) {
                this.fittedSize = paintWidth;
                ArrayList arrayList = new ArrayList();
                int length = splitLines.length;
                for (int k = 0; k < length; k++) {
                    arrayList.add(splitLines[k]);
                }
                this.lines = arrayList;
                this.fittedLineCount = splitLines.length;
                break;
            }
        }
        return i < maxIterations;
    }

    /**
     * Carries over only fittedSize and the line strings; text, paint, maxWidth and the size fields
     * keep their defaults of null or zero, with lineCount and fittedLineCount at 1.
     */
    public final TextFitter copy() {
        TextFitter textFitter = new TextFitter();
        textFitter.fittedSize = 0.0f;
        textFitter.iterationLimit = 0;
        textFitter.lineCount = 1;
        textFitter.fittedLineCount = 1;
        textFitter.lines = new ArrayList();

        textFitter.fittedSize = this.fittedSize;

        for (int i = 0; i < this.lines.size(); i++) {
            Object obj = this.lines.get(i);
            textFitter.lines.add((String) obj);
        }
        return textFitter;
    }

    /**
     * A positive lineCount tries 1, 2 and more lines with short trial attempts and stops at the
     * first that fits; the count equal to lineCount always gets a full final attempt. For
     * lineCount 3: tryFit(1, false), then tryFit(2, false), then tryFit(3, true) only if both
     * failed.
     */
    public final void fit(int lineCount) {
        this.lineCount = lineCount;
        if (lineCount > 0) {
            int lines = 1;
            while (lines <= lineCount) {
                if (lines == lineCount) {
                    tryFit(lines, true);
                } else if (tryFit(lines, false)) {
                    break;
                }
                lines += 1;
            }
            return;
        }
        // A zero or negative lineCount packs words greedily at the single size startSize minus one
        // step.
        String[] split = this.text.split(" ");
        float startSize = this.startSize;
        float sizeStep = this.sizeStep;

        int start = 0;
        int iterations = 0;
        Paint paint = this.paint;
        int wordCount = split.length;

        paint.setTextSize(startSize - sizeStep);
        this.fittedSize = startSize - sizeStep;

        // greedily take the longest run of words that fits the width, at most 40 lines
        ArrayList arrayList = new ArrayList();
        // Stops after 40 lines or once every word is placed; words beyond 40 lines are dropped,
        // and the result is appended to lines rather than replacing it.
        while (true) {
            if (iterations >= 40 || start == wordCount) {
                this.lines.addAll(arrayList);
                return;
            }
            int end = wordCount;
            while (true) {
                String substring;
                if (split.length == 0 || start >= end) {
                    substring = "";
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int w = start; w < end; w++) {
                        builder.append(split[w]);
                        if (w != end - 1) {
                            builder.append(" ");
                        }
                    }
                    substring = builder.toString();
                }
                // Drops words from the end until the joined run measures within maxWidth; a lone
                // word is kept even when wider than maxWidth, so each line takes at least one
                // word.
                if (end - start != 1 && paint.measureText(substring) > this.maxWidth) {
                    end--;
                } else {
                    arrayList.add(substring);
                    break;
                }
            }
            iterations++;
            start = end;
        }
    }
}
