/*
 * Gathers unrelated static helpers around one instance feature: UTF-8 validation, decoding and
 * encoding, each with two paths chosen by the mode passed to the constructor. Static parts build a
 * lazily filled list of collage layout presets, assemble a camera-plus-gallery chooser for
 * CropImageActivity, size adaptive banners from the screen's dp size, and map status codes,
 * priorities and config values to names or types. The only shared mutable state is the static
 * presets list, which getPresets creates and fills once under the class lock; initPresets must run
 * only after presets is non-null. The other methods work only on their arguments and on the
 * context or activity they are given.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.google.android.material.appbar.AppBarLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.obletix.MemeGenerator.R;
import com.obletix.memegen6source.FileSharer;
import com.obletix.savedmemes.ui.SavedMemeViewActivity;
import com.obletix.tenor.TenorSearchResultsActivity;

import dramerex.AdLogger;
import dramerex.ConfigReader;
import dramerex.PrerequisiteConfig;
import dramerex.PrerequisiteType;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public final class MediaUtils  {
    /**
     * Null until the first getPresets call, which creates it and fills it through initPresets;
     * later calls return that same list, so all callers share one instance.
     */
    public static ArrayList presets;
    public static final int[] COUNT_OPTIONS = {2, 3, 4, 5, 6};
    public static final Object LOCK = new Object();
    public static final int[] STATE_LIST_ANIMATOR_ATTRS = {android.R.attr.stateListAnimator};
    public static TenorSearchResultsActivity tenorSearchActivity;
    public static final LockFactory LOCK_FACTORY = new LockFactory(1);

    // 0 selects the plain array implementation, anything else the unsafe/charset based one.
    public final int mode;

    /**
     * The mode picks the implementation in isValidUtf8, decodeUtf8Bytes and encodeUtf8, and stays
     * fixed for the object's life.
     */
    public MediaUtils(int mode) {
        this.mode = mode;
    }

    /**
     * Classifies a multi-byte sequence cut off by the end of the input, for the UnsafeMemory path
     * of isValidUtf8. remaining is how many bytes follow the lead (0, 1 or 2), and address points
     * at the first of them; any other count is a caller error and raises AssertionError.
     */
    public static int partialUtf8Check(long address, byte[] bytes, int firstByte, int remaining) {
        switch (remaining) {
            case 0:
                MediaUtils processor = Utf8Checks.PROCESSOR;
                // With no following bytes, a lead above 0xF4 (-12 as a signed byte), which no
                // UTF-8 sequence may start with, gives -1, and any other lead is returned itself;
                // both are nonzero, so isValidUtf8 reports the input invalid.
                if (firstByte > -12) {
                    return -1;
                }
                return firstByte;
            case 1:
                // The one or two trailing bytes are read through UnsafeMemory at address and
                // address + 1 and handed to Utf8Checks together with the lead.
                return Utf8Checks.incompleteStateWithOneByte(firstByte, UnsafeMemory.getByte(address, bytes));
            case 2:
                return Utf8Checks.incompleteStateWithTwoBytes(firstByte, UnsafeMemory.getByte(address, bytes),
                        UnsafeMemory.getByte(address + 1L, bytes));
            default:
                throw new AssertionError();
        }
    }

    /**
     * Returns true only when bytes[index, limit) is complete, well-formed UTF-8: every path sets
     * state to 0 for valid input and to a nonzero value otherwise, and a sequence cut off at limit
     * counts as invalid. The signed-byte thresholds follow the UTF-8 lead ranges: below -32 (0xE0)
     * starts two bytes, below -16 (0xF0) three, and the rest four; continuation bytes are those <=
     * -65 (0xBF). Mode 0 indexes the array directly; other modes first bounds-check, then scan
     * with UnsafeMemory.
     */
    public boolean isValidUtf8(int index, int limit, byte[] bytes) {
        int state;
        outer:
        switch (mode) {
            case 0:
                // Skip the leading ASCII run.
                for (; index < limit && bytes[index] >= 0; index++) {}
                if (index < limit) {
                    while (index < limit) {
                        int next = index + 1;
                        byte lead = bytes[index];
                        // Non-negative bytes are ASCII and only advance by one through index =
                        // next below.
                        if (lead < 0) {
                            // Here lead is 0x80–0xDF. A stray continuation byte (0x80–0xBF) or an
                            // overlong lead 0xC0/0xC1 fails the lead >= -62 (0xC2) test and drops
                            // to state -1.
                            if (lead < -32) {
                                // A two-byte lead as the last byte of the range leaves state =
                                // lead, a nonzero value, so the result is false.
                                if (next >= limit) {
                                    state = lead;
                                    break outer;
                                }
                                if (lead >= -62) {
                                    // index moves past the pair before the continuation check, so
                                    // continue resumes after it; if the check fails, the
                                    // fall-through to state -1 ends the loop anyway.
                                    index += 2;
                                    if (bytes[next] <= -65) {
                                        continue;
                                    }
                                }
                            } else if (lead < -16) {
                                // With fewer than two bytes after a three-byte lead,
                                // Utf8Checks.incompleteStateInRange classifies the truncated tail
                                // from next to limit.
                                if (next >= limit - 1) {
                                    state = Utf8Checks.incompleteStateInRange(next, limit, bytes);
                                    break outer;
                                }
                                int third = index + 2;
                                byte second = bytes[next];
                                // The second byte must be a continuation byte; after 0xE0 (-32) it
                                // must also be at least 0xA0 (-96) to rule out overlong forms, and
                                // after 0xED (-19) below 0xA0 to rule out the UTF-16 surrogate
                                // range.
                                if (second <= -65 && (lead != -32 || second >= -96) && (lead != -19 || second < -96)) {
                                    index += 3;
                                    if (bytes[third] <= -65) {
                                        continue;
                                    }
                                }
                            } else {
                                // A four-byte lead needs three more bytes; next >= limit - 2 means
                                // at most two remain.
                                if (next >= limit - 2) {
                                    state = Utf8Checks.incompleteStateInRange(next, limit, bytes);
                                    break outer;
                                }
                                int third = index + 2;
                                int second = bytes[next];
                                if (second <= -65) {
                                    // Adding 112 maps second 0x90 (-112) to 0, so the sum is
                                    // negative for 0x80–0x8F. lead << 28 keeps only the lead's low
                                    // nibble, in bits 28–31. The total shifted right by 30 is 0
                                    // only for leads 0xF0–0xF4 with allowed seconds: for 0xF0
                                    // (nibble 0) the sum must be >= 0, so second >= 0x90; for 0xF4
                                    // it is 0x40000000 plus second + 112, so second must be below
                                    // 0x90; leads 0xF5 and up start at 0x50000000 and fail. E.g.
                                    // 0xF0 with 0x8F gives -1 >> 30 = -1, rejected.
                                    second += 112;
                                    if (second + (lead << 28) >> 30 == 0) {
                                        int fourth = index + 3;
                                        if (bytes[third] <= -65) {
                                            index += 4;
                                            if (bytes[fourth] <= -65) {
                                                continue;
                                            }
                                        }
                                    }
                                }
                            }
                            // Every failed check in the three branches above falls through to this
                            // point.
                            state = -1;
                            break outer;
                        }
                        index = next;
                    }
                }
                // Reached both when the ASCII skip already hit limit and when the sequence loop
                // consumed everything without a failed check.
                state = 0;
                break;
            default:
                {
                    // The OR of the three values is negative when any of them is, so one
                    // comparison catches a negative index, a negative limit or a limit past the
                    // array; e.g. limit 20 on a 16-byte array makes bytes.length - limit = -4.
                    if ((index | limit | bytes.length - limit) < 0) {
                        throw new ArrayIndexOutOfBoundsException(String.format("Array length=%d, index=%d, limit=%d",
                                Integer.valueOf(bytes.length), Integer.valueOf(index), Integer.valueOf(limit)));
                    }
                    // offset and the later address values are array positions: the word reads add
                    // UnsafeMemory.BYTE_ARRAY_BASE_OFFSET explicitly, while single bytes go
                    // through UnsafeMemory.getByte with the bare position.
                    long offset = index;
                    int length = (int) (limit - offset);
                    int position;
                    // The word-at-a-time scan is only used for 16 or more bytes; shorter ranges go
                    // straight to the sequence loop with position 0.
                    if (length >= 16) {
                        // Bytes up to the next multiple of eight are checked one at a time so the
                        // 8-byte reads that follow start at an 8-aligned index; e.g. offset 13
                        // gives 8 - 5 = 3 single checks (13, 14, 15) and words from 16, while an
                        // already aligned offset still gets eight single checks.
                        int unaligned = 8 - ((int) offset & 7);
                        long address = offset;
                        position = 0;
                        scan:
                        while (true) {
                            if (position >= unaligned) {
                                // Check eight bytes at a time for any non-ASCII byte.
                                while (true) {
                                    int nextPosition = position + 8;
                                    if (nextPosition > length) {
                                        break;
                                    }
                                    long wordAddress = UnsafeMemory.BYTE_ARRAY_BASE_OFFSET + address;
                                    // The mask keeps the top bit of each of the eight bytes, so a
                                    // nonzero result means at least one of them is negative
                                    // (non-ASCII); the loop then stops and the byte loop below
                                    // finds which one.
                                    if ((UnsafeMemory.accessor.getLong(wordAddress, bytes) & 0x8080808080808080L) != 0L) {
                                        break;
                                    }
                                    address += 8L;
                                    position = nextPosition;
                                }
                                // position counts the bytes confirmed ASCII; breaking out of scan
                                // leaves position and address on the first non-ASCII byte.
                                while (position < length) {
                                    long nextAddress = address + 1L;
                                    if (UnsafeMemory.getByte(address, bytes) < 0) {
                                        break scan;
                                    }
                                    position++;
                                    address = nextAddress;
                                }
                                // Every byte in the range was ASCII, so the sequence loop below
                                // sees remaining 0 at once.
                                position = length;
                                break;
                            }
                            // Alignment phase: one byte per pass until position reaches unaligned;
                            // a negative byte ends the scan with position on it.
                            long nextAddress = address + 1L;
                            if (UnsafeMemory.getByte(address, bytes) < 0) {
                                break;
                            }
                            position++;
                            address = nextAddress;
                        }
                    } else {
                        position = 0;
                    }
                    // remaining counts the unchecked bytes starting at address; each branch below
                    // subtracts the whole sequence length before its continuation checks.
                    int remaining = length - position;
                    long address = offset + position;
                    while (true) {
                        byte lead = 0;
                        // Skips ASCII bytes. After a negative byte, address already points past
                        // the lead while remaining still counts it, hence afterLead = remaining -
                        // 1 below.
                        while (remaining > 0) {
                            long nextAddress = address + 1L;
                            lead = UnsafeMemory.getByte(address, bytes);
                            if (lead < 0) {
                                address = nextAddress;
                                break;
                            }
                            remaining--;
                            address = nextAddress;
                        }
                        // remaining 0 here means every byte was consumed without a failed check.
                        if (remaining == 0) {
                            state = 0;
                            break outer;
                        }
                        int afterLead = remaining - 1;
                        // Same lead ranges and checks as the mode 0 path, read through
                        // UnsafeMemory instead of indexing.
                        if (lead < -32) {
                            if (afterLead == 0) {
                                state = lead;
                                break outer;
                            }
                            // On a failed continuation check the value of remaining no longer
                            // matters, because the break below ends the loop with state -1.
                            remaining -= 2;
                            if (lead >= -62) {
                                long nextAddress = address + 1L;
                                if (UnsafeMemory.getByte(address, bytes) <= -65) {
                                    address = nextAddress;
                                    continue;
                                }
                            }
                        } else if (lead < -16) {
                            if (afterLead < 2) {
                                // Passing afterLead (0 or 1 here) lets partialUtf8Check read
                                // exactly the bytes that are left.
                                state = partialUtf8Check(address, bytes, lead, afterLead);
                                break outer;
                            }
                            remaining -= 3;
                            long nextAddress = address + 1L;
                            byte second = UnsafeMemory.getByte(address, bytes);
                            if (second <= -65 && (lead != -32 || second >= -96) && (lead != -19 || second < -96)) {
                                address += 2L;
                                if (UnsafeMemory.getByte(nextAddress, bytes) <= -65) {
                                    continue;
                                }
                            }
                        } else {
                            if (afterLead < 3) {
                                state = partialUtf8Check(address, bytes, lead, afterLead);
                                break outer;
                            }
                            remaining -= 4;
                            long nextAddress = address + 1L;
                            int second = UnsafeMemory.getByte(address, bytes);
                            if (second <= -65) {
                                second += 112;
                                // Same nibble test as in mode 0: only leads 0xF0–0xF4 with a
                                // second byte in their allowed range give 0.
                                if (second + (lead << 28) >> 30 == 0) {
                                    long thirdAddress = 2L + address;
                                    if (UnsafeMemory.getByte(nextAddress, bytes) <= -65) {
                                        address += 3L;
                                        if (UnsafeMemory.getByte(thirdAddress, bytes) <= -65) {
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                        // Any failed check in the three branches reaches this break and yields
                        // state -1.
                        break;
                    }
                    state = -1;
                    break;
                }
        }
        return state == 0;
    }

    /**
     * Reads the parcelable stored under "CROP_IMAGE_EXTRA_RESULT"; a null intent gives null
     * without touching any extras.
     */
    public static CropResult getCropResult(Intent intent) {
        CropResult result;
        if (intent != null) {
            result = (CropResult) intent.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Synchronized on the class, so concurrent first calls create and fill the list exactly once
     * before any caller sees it.
     */
    public static synchronized ArrayList getPresets() {
        if (presets == null) {
            presets = new ArrayList();
            initPresets();
        }
        return presets;
    }

    /**
     * Appends 47 layouts in a fixed order, so a layout's position in the list is the same on every
     * run. It adds to presets without creating it, so presets must already be non-null, and each
     * call appends another full set; getPresets satisfies both by calling it once right after
     * creating the list. specialCells, horizontalSpecial, verticalSpecial and templateMode are set
     * after construction and before each add.
     */
    public static void initPresets() {
        CollageLayout layout = new CollageLayout(1.0F, 2, 1, 0.0F, false, 0, false);
        layout.specialCells = new int[]{1};
        layout.horizontalSpecial = true;
        presets.add(layout);
        layout = new CollageLayout(1.0F, 2, 1, 0.0F, false, 0, false);
        layout.specialCells = new int[]{0};
        layout.horizontalSpecial = true;
        presets.add(layout);
        presets.add(new CollageLayout(0.8F, 1, 1, 30.0F, false, 25, false));
        presets.add(new CollageLayout(1.0F, 1, 1, 30.0F, false, 25, false));
        presets.add(new CollageLayout(1.0F, 2, 1, 30.0F, false, 25, false));
        // Four cells whose first pair of values splits 0–1 at 0.5 and whose second pair splits it
        // at 0.3, so the cells cover both ranges without overlap.
        ArrayList cells = new ArrayList();
        cells.add(new CellRect(0.0F, 0.5F, 0.0F, 0.3F));
        cells.add(new CellRect(0.5F, 1.0F, 0.0F, 0.3F));
        cells.add(new CellRect(0.0F, 0.5F, 0.3F, 1.0F));
        cells.add(new CellRect(0.5F, 1.0F, 0.3F, 1.0F));
        CollageLayout preset = new CollageLayout(1.0F, cells, false, 25, true);
        preset.specialCells = new int[]{0, 1};
        presets.add(preset);
        preset = new CollageLayout(1.0F, 2, 2, 0.0F, true, 0, true);
        preset.specialCells = new int[]{2, 3};
        preset.verticalSpecial = true;
        presets.add(preset);
        layout = new CollageLayout(1.0F, 2, 2, 0.0F, true, 0, false);
        layout.specialCells = new int[]{0, 1};
        layout.verticalSpecial = true;
        presets.add(layout);
        presets.add(new CollageLayout(1.2F, 2, 1, 40.0F, false, 25, true));
        // Same four-cell pattern with the second pair split at 0.4 instead of 0.3.
        ArrayList otherCells = new ArrayList();
        otherCells.add(new CellRect(0.0F, 0.5F, 0.0F, 0.4F));
        otherCells.add(new CellRect(0.5F, 1.0F, 0.0F, 0.4F));
        otherCells.add(new CellRect(0.0F, 0.5F, 0.4F, 1.0F));
        otherCells.add(new CellRect(0.5F, 1.0F, 0.4F, 1.0F));
        preset = new CollageLayout(1.2F, otherCells, false, 25, true);
        preset.specialCells = new int[]{0, 1};
        presets.add(preset);
        presets.add(new CollageLayout(0.7F, 1, 2, 23.0F, false, 25, false));
        presets.add(new CollageLayout(0.5F, 1, 2, 0.0F, true, 0, true));
        presets.add(new CollageLayout(1.0F, 2, 1, 0.0F, true, 0, false));
        presets.add(new CollageLayout(2.0F, 2, 1, 0.0F, true, 0, true));
        presets.add(new CollageLayout(1.0F, 1, 2, 0.0F, true, 0, false));
        presets.add(new CollageLayout(1.25F, 3, 1, 35.0F, false, 25, true));
        presets.add(new CollageLayout(0.8F, 1, 3, 30.0F, false, 25, false));
        // These four layouts take a single int (6, 7, 8, 9) instead of a grid or cell list; each
        // also sets templateMode and marks cell 0 special.
        preset = new CollageLayout(0.77F, 6, false, 25, true);
        preset.specialCells = new int[]{0};
        preset.templateMode = true;
        presets.add(preset);
        preset = new CollageLayout(0.77F, 7, false, 25, true);
        preset.specialCells = new int[]{0};
        preset.templateMode = true;
        presets.add(preset);
        preset = new CollageLayout(0.77F, 8, false, 25, true);
        preset.specialCells = new int[]{0};
        preset.templateMode = true;
        presets.add(preset);
        preset = new CollageLayout(0.77F, 9, false, 25, false);
        preset.specialCells = new int[]{0};
        preset.templateMode = true;
        presets.add(preset);
        presets.add(new CollageLayout(0.6666667F, 1, 3, 0.0F, true, 0, false));
        presets.add(new CollageLayout(1.0F, 1, 3, 0.0F, false, 25, true));
        presets.add(new CollageLayout(1.0F, 5, true, 0, true));
        presets.add(new CollageLayout(1.0F, 2, true, 0, true));
        presets.add(new CollageLayout(1.0F, 3, true, 0, true));
        presets.add(new CollageLayout(1.0F, 4, true, 0, false));
        preset = new CollageLayout(1.0F, 2, 3, 0.0F, true, 0, true);
        preset.specialCells = new int[]{3, 4, 5};
        presets.add(preset);
        preset = new CollageLayout(1.0F, 2, 3, 0.0F, true, 0, true);
        preset.specialCells = new int[]{0, 1, 2};
        presets.add(preset);
        preset = new CollageLayout(0.6666667F, 2, 3, 0.0F, true, 0, true);
        preset.specialCells = new int[]{3, 4, 5};
        preset.verticalSpecial = true;
        presets.add(preset);
        layout = new CollageLayout(0.6666667F, 2, 3, 0.0F, true, 0, false);
        layout.specialCells = new int[]{0, 1, 2};
        layout.verticalSpecial = true;
        presets.add(layout);
        presets.add(new CollageLayout(0.77F, 2, 2, 23.0F, false, 25, true));
        presets.add(new CollageLayout(1.0F, 2, 2, 0.0F, true, 0, false));
        // Cell 0 takes 0–0.5 of the first range and all of the second; cells 1–3 take 0.5–1 and
        // split the second range into thirds. columnCells below mirrors it with the thirds in
        // 0–0.5.
        ArrayList rowCells = new ArrayList();
        rowCells.add(new CellRect(0.0F, 0.5F, 0.0F, 1.0F));
        rowCells.add(new CellRect(0.5F, 1.0F, 0.0F, 0.33333334F));
        rowCells.add(new CellRect(0.5F, 1.0F, 0.33333334F, 0.6666667F));
        rowCells.add(new CellRect(0.5F, 1.0F, 0.6666667F, 1.0F));
        CollageLayout customLayout = new CollageLayout(1.0F, rowCells, true, 0, false);
        presets.add(customLayout);
        ArrayList columnCells = new ArrayList();
        columnCells.add(new CellRect(0.0F, 0.5F, 0.0F, 0.33333334F));
        columnCells.add(new CellRect(0.0F, 0.5F, 0.33333334F, 0.6666667F));
        columnCells.add(new CellRect(0.0F, 0.5F, 0.6666667F, 1.0F));
        columnCells.add(new CellRect(0.5F, 1.0F, 0.0F, 1.0F));
        customLayout = new CollageLayout(1.0F, columnCells, true, 0, false);
        presets.add(customLayout);
        // Five cells: three thirds in 0–0.5 of the first range and two halves in 0.5–1; the
        // following list swaps the halves and the thirds.
        rowCells = new ArrayList();
        rowCells.add(new CellRect(0.0F, 0.5F, 0.0F, 0.33333334F));
        rowCells.add(new CellRect(0.0F, 0.5F, 0.33333334F, 0.6666667F));
        rowCells.add(new CellRect(0.0F, 0.5F, 0.6666667F, 1.0F));
        rowCells.add(new CellRect(0.5F, 1.0F, 0.0F, 0.5F));
        rowCells.add(new CellRect(0.5F, 1.0F, 0.5F, 1.0F));
        customLayout = new CollageLayout(1.0F, rowCells, true, 0, false);
        presets.add(customLayout);
        columnCells = new ArrayList();
        columnCells.add(new CellRect(0.0F, 0.5F, 0.0F, 0.5F));
        columnCells.add(new CellRect(0.0F, 0.5F, 0.5F, 1.0F));
        columnCells.add(new CellRect(0.5F, 1.0F, 0.0F, 0.33333334F));
        columnCells.add(new CellRect(0.5F, 1.0F, 0.33333334F, 0.6666667F));
        columnCells.add(new CellRect(0.5F, 1.0F, 0.6666667F, 1.0F));
        customLayout = new CollageLayout(1.0F, columnCells, true, 0, false);
        presets.add(customLayout);
        presets.add(new CollageLayout(1.0F, 2, 3, 0.0F, true, 0, true));
        presets.add(new CollageLayout(1.0F, 3, 2, 0.0F, true, 0, true));
        presets.add(new CollageLayout(0.6666667F, 2, 3, 0.0F, true, 0, false));
        // Seven cells on a grid of thirds in both ranges, where cell 0 and the last cell each span
        // two thirds of the first range; the next list puts the double-width cells at the opposite
        // ends.
        ArrayList gridCells = new ArrayList();
        gridCells.add(new CellRect(0.0F, 0.6666667F, 0.0F, 0.33333334F));
        gridCells.add(new CellRect(0.6666667F, 1.0F, 0.0F, 0.33333334F));
        gridCells.add(new CellRect(0.0F, 0.33333334F, 0.33333334F, 0.6666667F));
        gridCells.add(new CellRect(0.33333334F, 0.6666667F, 0.33333334F, 0.6666667F));
        gridCells.add(new CellRect(0.6666667F, 1.0F, 0.33333334F, 0.6666667F));
        gridCells.add(new CellRect(0.0F, 0.33333334F, 0.6666667F, 1.0F));
        gridCells.add(new CellRect(0.33333334F, 1.0F, 0.6666667F, 1.0F));
        customLayout = new CollageLayout(1.0F, gridCells, true, 0, true);
        presets.add(customLayout);
        columnCells = new ArrayList();
        columnCells.add(new CellRect(0.0F, 0.33333334F, 0.0F, 0.33333334F));
        columnCells.add(new CellRect(0.33333334F, 1.0F, 0.0F, 0.33333334F));
        columnCells.add(new CellRect(0.0F, 0.33333334F, 0.33333334F, 0.6666667F));
        columnCells.add(new CellRect(0.33333334F, 0.6666667F, 0.33333334F, 0.6666667F));
        columnCells.add(new CellRect(0.6666667F, 1.0F, 0.33333334F, 0.6666667F));
        columnCells.add(new CellRect(0.0F, 0.6666667F, 0.6666667F, 1.0F));
        columnCells.add(new CellRect(0.6666667F, 1.0F, 0.6666667F, 1.0F));
        customLayout = new CollageLayout(1.0F, columnCells, true, 0, true);
        presets.add(customLayout);
        // One cell covers the first half of the second range across all of the first, then two
        // rows of three cells fill 0.5–0.75 and 0.75–1; the next list puts the rows of three first
        // and the full-width cell last.
        otherCells = new ArrayList();
        otherCells.add(new CellRect(0.0F, 1.0F, 0.0F, 0.5F));
        otherCells.add(new CellRect(0.0F, 0.33333334F, 0.5F, 0.75F));
        otherCells.add(new CellRect(0.33333334F, 0.6666667F, 0.5F, 0.75F));
        otherCells.add(new CellRect(0.6666667F, 1.0F, 0.5F, 0.75F));
        otherCells.add(new CellRect(0.0F, 0.33333334F, 0.75F, 1.0F));
        otherCells.add(new CellRect(0.33333334F, 0.6666667F, 0.75F, 1.0F));
        otherCells.add(new CellRect(0.6666667F, 1.0F, 0.75F, 1.0F));
        customLayout = new CollageLayout(1.0F, otherCells, true, 0, true);
        presets.add(customLayout);
        otherCells = new ArrayList();
        otherCells.add(new CellRect(0.0F, 0.33333334F, 0.0F, 0.25F));
        otherCells.add(new CellRect(0.33333334F, 0.6666667F, 0.0F, 0.25F));
        otherCells.add(new CellRect(0.6666667F, 1.0F, 0.0F, 0.25F));
        otherCells.add(new CellRect(0.0F, 0.33333334F, 0.25F, 0.5F));
        otherCells.add(new CellRect(0.33333334F, 0.6666667F, 0.25F, 0.5F));
        otherCells.add(new CellRect(0.6666667F, 1.0F, 0.25F, 0.5F));
        otherCells.add(new CellRect(0.0F, 1.0F, 0.5F, 1.0F));
        customLayout = new CollageLayout(1.0F, otherCells, true, 0, false);
        presets.add(customLayout);
        presets.add(new CollageLayout(1.0F, 2, 4, 0.0F, true, 0, true));
        presets.add(new CollageLayout(1.0F, 4, 2, 0.0F, true, 0, true));
        presets.add(new CollageLayout(1.0F, 3, 3, 0.0F, true, 0, true));
    }

    /**
     * Returns false while SettingsLock.shouldShowAds says no; otherwise true once more than
     * 86,400,000 ms (24 hours) have passed since the stored "brNewsUnlockTime". A missing key
     * reads as 0, so it counts as expired. E.g. a stored 1,000 with a current time of 86,401,001
     * gives 86,400,001, just over the limit.
     */
    public static boolean isNewsUnlockExpired(Context context) {
        if (!SettingsLock.shouldShowAds(context)) {
            return false;
        } else {
            long unlockTime = PreferenceManager.getDefaultSharedPreferences(context).getLong("brNewsUnlockTime", 0L);
            return System.currentTimeMillis() - unlockTime > 86400000L;
        }
    }

    /**
     * The completer and future are linked both ways before the completer is handed to
     * attacher.attach, so the attacher can complete the future through it during or after that
     * call.
     */
    public static CompleterFuture runWithCallback(CompleterAttacher attacher) {
        FutureCompleter completer = new FutureCompleter();
        completer.result = new SettableResult();
        CompleterFuture future = new CompleterFuture(completer);
        completer.future = future;
        // The tag defaults to the attacher's class and is replaced only by a non-null value that
        // attach returns.
        completer.tag = attacher.getClass();

        try {
            Object tag = attacher.attach(completer);
            if (tag != null) {
                completer.tag = tag;
            }
        } catch (Exception e) {
            // An exception from attach is not rethrown; it becomes the failure of future.delegate,
            // and the future is still returned to the caller.
            future.delegate.setFailure(e);
        }

        return future;
    }

    /**
     * Maps a status code to its constant name; 1, 9, 11, 12 and every code outside -1..22 share
     * the default branch and produce "unknown status code: " followed by the number.
     */
    public static String getStatusCodeString(int statusCode) {
        String name;
        switch(statusCode) {
            case -1:
                name = "SUCCESS_CACHE";
                break;
            case 0:
                name = "SUCCESS";
                break;
            case 1:
            case 9:
            case 11:
            case 12:
            default:
                // The capacity is the digit count plus 21, the length of "unknown status code: ";
                // e.g. 99 gives 2 + 21 = 23, exactly the length of "unknown status code: 99".
                StringBuilder builder = new StringBuilder(String.valueOf(statusCode).length() + 21);
                name = StringUtils.appendWithPrefix(statusCode, "unknown status code: ", builder);
                break;
            case 2:
                name = "SERVICE_VERSION_UPDATE_REQUIRED";
                break;
            case 3:
                name = "SERVICE_DISABLED";
                break;
            case 4:
                name = "SIGN_IN_REQUIRED";
                break;
            case 5:
                name = "INVALID_ACCOUNT";
                break;
            case 6:
                name = "RESOLUTION_REQUIRED";
                break;
            case 7:
                name = "NETWORK_ERROR";
                break;
            case 8:
                name = "INTERNAL_ERROR";
                break;
            case 10:
                name = "DEVELOPER_ERROR";
                break;
            case 13:
                name = "ERROR";
                break;
            case 14:
                name = "INTERRUPTED";
                break;
            case 15:
                name = "TIMEOUT";
                break;
            case 16:
                name = "CANCELED";
                break;
            case 17:
                name = "API_NOT_CONNECTED";
                break;
            case 18:
                name = "DEAD_CLIENT";
                break;
            case 19:
                name = "REMOTE_EXCEPTION";
                break;
            case 20:
                name = "CONNECTION_SUSPENDED_DURING_CALL";
                break;
            case 21:
                name = "RECONNECTION_TIMED_OUT_DURING_UPDATE";
                break;
            case 22:
                name = "RECONNECTION_TIMED_OUT";
        }

        return name;
    }

    /**
     * One Bundle per event, in list order, holding "event_type" and "event_timestamp"; an empty
     * list yields an empty list, and an element that is not a TimedEvent fails the cast with
     * ClassCastException.
     */
    public static final ArrayList toEventBundles(ArrayList events) {
        ArrayList bundles = new ArrayList();
        Iterator iterator = events.iterator();

        while(iterator.hasNext()) {
            TimedEvent event = (TimedEvent)iterator.next();
            Bundle bundle = new Bundle();
            bundle.putInt("event_type", event.type);
            bundle.putLong("event_timestamp", event.timestamp);
            bundles.add(bundle);
        }

        return bundles;
    }

    /**
     * Only 100, 102, 104 and 105 are valid, the same codes priorityToString names; for any other
     * value false is passed to ArgumentChecks.checkArgumentFormatted with the priority formatted
     * into the message.
     */
    public static void checkPriority(int priority) {
        boolean valid = true;
        switch(priority) {
            case 100:
            case 102:
            case 104:
            case 105:
                valid = true;
                break;
            case 101:
            case 103:
            default:
                valid = false;
        }

        ArgumentChecks.checkArgumentFormatted(valid, "priority %d must be a Priority.PRIORITY_* constant", priority);
    }

    /**
     * Any code other than these four throws IllegalArgumentException, matching the set
     * checkPriority accepts.
     */
    public static String priorityToString(int priority) {
        switch (priority) {
            case 100:
                return "HIGH_ACCURACY";
            case 102:
                return "BALANCED_POWER_ACCURACY";
            case 104:
                return "LOW_POWER";
            case 105:
                return "PASSIVE";
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns one explicit Intent per activity that resolves the image intent, each pinned by
     * component and package so it opens that app directly.
     */
    public static ArrayList queryGalleryIntents(PackageManager packageManager, String action) {
        int index = 0;
        ArrayList intents = new ArrayList();
        Intent baseIntent;
        // The action is compared by reference; startImagePicker passes the same string literal,
        // which Java interns, so its GET_CONTENT call gets an intent without data and its PICK
        // call one aimed at MediaStore's external images URI.
        if (action == "android.intent.action.GET_CONTENT") {
            baseIntent = new Intent(action);
        } else {
            baseIntent = new Intent(action, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        // The MIME type reaches every per-app copy, since each is built from baseIntent.
        baseIntent.setType("image/*");
        Iterator iterator = packageManager.queryIntentActivities(baseIntent, 0).iterator();

        while(iterator.hasNext()) {
            ResolveInfo info = (ResolveInfo)iterator.next();
            Intent intent = new Intent(baseIntent);
            ActivityInfo activityInfo = info.activityInfo;
            intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
            intent.setPackage(info.activityInfo.packageName);
            intents.add(intent);
        }

        // Removes at most the first entry whose component class is DocumentsActivity and stops
        // right there, so the cached size is never used after the list has shrunk.
        int size = intents.size();

        while(index < size) {
            Intent intent = (Intent)intents.get(index);
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                intents.remove(intent);
                break;
            }

            ++index;
        }

        return intents;
    }

    /**
     * Returns true only when the manifest requests android.permission.CAMERA (matched
     * case-insensitively) and the activity does not hold it; a manifest without it, an empty or
     * null permission list, or a missing package gives false.
     */
    public static boolean isCameraPermissionMissing(CropImageActivity activity) {
        String packageName = activity.getPackageName();
        declared: {
            try {
                // Without PackageManager.GET_PERMISSIONS requestedPermissions is not filled in.
                String[] requestedPermissions = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requestedPermissions != null && requestedPermissions.length > 0) {
                    for (String permission : requestedPermissions) {
                        if (permission.equalsIgnoreCase("android.permission.CAMERA")) {
                            // Leaving the labeled block skips the false returns below and goes to
                            // the grant check after it.
                            break declared;
                        }
                    }
                    return false;
                }
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        // The manifest declares the camera permission; report whether it is still not granted.
        return activity.checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Converts a screen dimension from pixels to dp: the width when orientation is nonzero and
     * differs from the current configuration's, otherwise the height, so orientation 0 always
     * gives the height. E.g. heightPixels 2200 at density 2.75 gives 800 before
     * DeviceUtils.roundToInt.
     */
    public static int availableWidthDp(Context context, int orientation) {
        Resources resources = context.getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (orientation != resources.getConfiguration().orientation && orientation != 0) {
            return DeviceUtils.roundToInt(metrics.widthPixels / metrics.density);
        }

        return DeviceUtils.roundToInt(metrics.heightPixels / metrics.density);
    }

    /**
     * The height scales with width in steps: above 655 dp it keeps 728:90, 633–655 gives 81,
     * 527–632 keeps 468:60, 433–526 gives 68, and up to 432 keeps 320:50. It is then capped at
     * maxHeight (15% of availableWidthDp, at most 90) and finally raised to at least 50, which
     * wins even over a lower cap. E.g. width 360: 360 / 320 * 50 = 56.25, rounded by
     * DeviceUtils.roundToInt; with 800 dp available the cap is min(90, 120) = 90, so about 56
     * stays.
     */
    public static BannerSize getAnchoredBannerSize(Context context, int width, int orientation) {
        int maxHeight = Math.min(90, DeviceUtils.roundDoubleToInt(availableWidthDp(context, orientation) * 0.15));
        int height = Math.max(Math.min(width > 655 ? DeviceUtils.roundToInt(width / 728.0F * 90)
                : width > 632 ? 81 : width > 526 ? DeviceUtils.roundToInt(width / 468.0F * 60)
                : width > 432 ? 68 : DeviceUtils.roundToInt(width / 320.0F * 50), maxHeight), 50);
        return new BannerSize(width, height, 52, null);
    }

    /**
     * The height is width * 100 / 320 but at least 100, capped by maxHeight (20% of
     * availableWidthDp, at most 150), then floored at 50. E.g. width 400 gives 125; with 800 dp
     * available the cap is min(150, 160) = 150, so 125 stays, while with 400 dp available the cap
     * is 80 and so is the result.
     */
    public static BannerSize getTallBannerSize(Context context, int width, int orientation) {
        int maxHeight = Math.min(150, DeviceUtils.roundDoubleToInt(availableWidthDp(context, orientation) * 0.2));
        int height = Math.max(Math.min(Math.max(100, DeviceUtils.roundToInt(width / 320.0F * 100)), maxHeight), 50);
        return new BannerSize(width, height, 28, null);
    }

    /**
     * Keeps the caller's maxHeight as the height. Values 1–49 are allowed but logged through
     * AdLogger.warn; 0 or a negative value also logs the warning and then throws
     * IllegalArgumentException.
     */
    public static BannerSize getInlineBannerSize(int width, int maxHeight) {
        if (maxHeight < 50) {
            LogSink sink = AdLogger.INSTANCE;
            AdLogger.warn("The maximum height set for the inline adaptive ad size was " + maxHeight
                    + " dp, which is below the minimum recommended value of 50 dp.", null);
        }
        if (maxHeight < 1) {
            String message = StringUtils.withPrefix(maxHeight, "Invalid maxHeight for inline adaptive banner: ");
            throw new IllegalArgumentException(message.toString());
        }
        return new BannerSize(width, maxHeight, 44, null);
    }

    /**
     * Both prerequisite ints map 0 to UNDEFINED, 1 to CLICK, 2 to NOTIFICATION_CLICK and any other
     * value to UNDEFINED; the reads are given defaults 0 and false. Any exception while reading is
     * recorded in ErrorCollector.forException(e).messages, as its message or as the class name
     * when the message is null, and the method returns null, which callers must handle.
     */
    public static PrerequisiteConfig parsePrerequisiteConfig(ConfigValues values) {
        ConfigReader reader = ConfigReader.INSTANCE;
        try {
            TypeLookup lookup = PrerequisiteType.LOOKUP;
            int impressionValue = ConfigReader.readInt(values, "impression_prerequisite", 0);
            PrerequisiteType impression = impressionValue != 0
                    ? impressionValue != 1 ? impressionValue != 2 ? PrerequisiteType.UNDEFINED : PrerequisiteType.NOTIFICATION_CLICK
                    : PrerequisiteType.CLICK : PrerequisiteType.UNDEFINED;
            int clickValue = ConfigReader.readInt(values, "click_prerequisite", 0);
            PrerequisiteType click = clickValue != 0
                    ? clickValue != 1 ? clickValue != 2 ? PrerequisiteType.UNDEFINED : PrerequisiteType.NOTIFICATION_CLICK
                    : PrerequisiteType.CLICK : PrerequisiteType.UNDEFINED;
            boolean notificationFlowEnabled = ConfigReader.readBoolean(values, "notification_flow_enabled", false);
            return new PrerequisiteConfig(impression, click, notificationFlowEnabled);
        } catch (Exception e) {
            ArrayList messages = ErrorCollector.forException(e).messages;
            String message = e.getMessage();
            messages.add(message == null ? e.getClass().getName() : message);
            return null;
        }
    }

    /**
     * Returns the decoder cast to JsonValueDecoder; any other decoder type raises
     * IllegalStateException naming its class through KotlinClassLookup.classOf, and a null decoder
     * fails at decoder.getClass() with NullPointerException.
     */
    public static final JsonValueDecoder asJsonDecoder(ValueDecoder decoder) {
        JsonValueDecoder jsonDecoder;
        if (decoder instanceof JsonValueDecoder) {
            jsonDecoder = (JsonValueDecoder) decoder;
        } else {
            jsonDecoder = null;
        }
        if (jsonDecoder == null) {
            throw new IllegalStateException("This serializer can be used only with Json format.Expected Decoder to be JsonDecoder, got "
                    + KotlinClassLookup.classOf(decoder.getClass()));
        }
        return jsonDecoder;
    }

    /**
     * Mirrors asJsonDecoder for encoders, with the same outcomes for a wrong type or null.
     */
    public static final JsonValueEncoder asJsonEncoder(ValueEncoder encoder) {
        JsonValueEncoder jsonEncoder;
        if (encoder instanceof JsonValueEncoder) {
            jsonEncoder = (JsonValueEncoder) encoder;
        } else {
            jsonEncoder = null;
        }
        if (jsonEncoder == null) {
            throw new IllegalStateException("This serializer can be used only with Json format.Expected Encoder to be JsonEncoder, got "
                    + KotlinClassLookup.classOf(encoder.getClass()));
        }
        return jsonEncoder;
    }

    /**
     * Combines, multiplying by 31 at each step, the descriptor's name hash, Arrays.hashCode of
     * typeParams, a hash over every element's name and one over every element's kind; a null name
     * or kind counts as 0. Elements are visited by index count - remaining, so 3 elements give
     * indices 0, 1, 2 in order, and reordering elements changes the result.
     */
    public static final int hashDescriptor(TypeDescriptor descriptor, TypeDescriptor[] typeParams) {
        int result = descriptor.getName().hashCode() * 31 + Arrays.hashCode(typeParams);
        int namesRemaining = descriptor.getElementCount();
        int namesHash = 1;
        while (namesRemaining > 0) {
            int count = descriptor.getElementCount();
            TypeDescriptor element = descriptor.getElement(count - namesRemaining);
            namesRemaining--;
            String name = element.getName();
            namesHash = namesHash * 31 + (name != null ? name.hashCode() : 0);
        }
        int kindsRemaining = descriptor.getElementCount();
        int kindsHash = 1;
        while (kindsRemaining > 0) {
            int count = descriptor.getElementCount();
            DescriptorKind kind = descriptor.getElement(count - kindsRemaining).getKind();
            kindsRemaining--;
            kindsHash = kindsHash * 31 + (kind != null ? kind.hashCode() : 0);
        }
        return (result * 31 + namesHash) * 31 + kindsHash;
    }

    /**
     * Looked up by reflection, so this runs whether or not the platform has
     * android.text.EmojiConsistency. A missing class or method, a failed invocation, a null
     * result, or any element that is not an int[] all yield an empty set; catching Throwable also
     * covers linkage errors.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", null)
                    .invoke(null, null);
            if (result == null) {
                return Collections.EMPTY_SET;
            }
            Set set = (Set) result;
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                if (!(iterator.next() instanceof int[])) {
                    return Collections.EMPTY_SET;
                }
            }
            return set;
        } catch (Throwable e) {
            return Collections.EMPTY_SET;
        }
    }

    /**
     * Decodes size bytes starting at index with absolute ByteBuffer.get, so the buffer's position
     * is left as it was. The char array has size slots, enough because each 1-, 2- or 3-byte
     * sequence yields one char and each 4-byte sequence two. A sequence cut off by the end of the
     * range throws MalformedDataException; the bit work for each sequence, including any
     * continuation checks, is done in ParcelWriter.
     */
    public static String decodeUtf8(ByteBuffer buffer, int index, int size) throws MalformedDataException {
        // The OR of the values is negative when any one is, which also covers index + size passing
        // the limit; e.g. limit 10, index 8 and size 4 give 10 - 8 - 4 = -2.
        if ((index | size | buffer.limit() - index - size) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer limit=%d, index=%d, limit=%d",
                    Integer.valueOf(buffer.limit()), Integer.valueOf(index), Integer.valueOf(size)));
        }
        int end = index + size;
        char[] chars = new char[size];
        int count = 0;
        // Copy the leading ASCII run directly.
        while (index < end) {
            byte current = buffer.get(index);
            if (current < 0) {
                break;
            }
            index++;
            chars[count] = (char) current;
            count++;
        }
        // After the first non-ASCII byte, following ASCII bytes are copied in an inner loop so a
        // mostly-ASCII tail skips the per-sequence dispatch.
        while (index < end) {
            int next = index + 1;
            byte current = buffer.get(index);
            if (current >= 0) {
                int out = count + 1;
                chars[count] = (char) current;
                while (next < end) {
                    byte following = buffer.get(next);
                    if (following < 0) {
                        break;
                    }
                    next++;
                    chars[out] = (char) following;
                    out++;
                }
                count = out;
                index = next;
                continue;
            }
            // A lead below -32 starts a two-byte sequence; next >= end means its second byte lies
            // outside the range.
            if (current < -32) {
                if (next >= end) {
                    throw MalformedDataException.invalidUtf8();
                }
                index += 2;
                ParcelWriter.decodeTwoBytes(current, buffer.get(next), chars, count);
                count++;
                continue;
            }
            if (current < -16) {
                if (next >= end - 1) {
                    throw MalformedDataException.invalidUtf8();
                }
                int thirdIndex = index + 2;
                byte second = buffer.get(next);
                index += 3;
                ParcelWriter.decodeThreeBytes(current, second, buffer.get(thirdIndex), chars, count);
                count++;
                continue;
            }
            if (next >= end - 2) {
                throw MalformedDataException.invalidUtf8();
            }
            byte second = buffer.get(next);
            int fourthIndex = index + 3;
            byte third = buffer.get(index + 2);
            index += 4;
            ParcelWriter.decodeFourBytes(current, second, third, buffer.get(fourthIndex), chars, count);
            // A four-byte sequence decodes to a surrogate pair, so two chars are written.
            count += 2;
        }
        // count, not size, is the real length, since multi-byte sequences produce fewer chars than
        // bytes.
        return new String(chars, 0, count);
    }

    /**
     * True only for a non-null URI with scheme "content" and authority "media"; null gives false.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        boolean isMedia;
        if (uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority())) {
            isMedia = true;
        } else {
            isMedia = false;
        }

        return isMedia;
    }

    /**
     * Picker mode starts the viewer for a result with request code FileSharer.CODE_PICKER, so the
     * chosen item comes back to the activity. Otherwise the viewer opens without a result.
     */
    public static void openSavedMemeViewer(Activity activity, int startIndex, boolean isPicker) {
        Intent intent = new Intent(activity, SavedMemeViewActivity.class);
        // The start index travels as "EXTRA_START_INDEX"; "isPicker" is put only in picker mode,
        // so otherwise the extra is absent.
        intent.putExtra("EXTRA_START_INDEX", startIndex);
        if(isPicker) {
            intent.putExtra("isPicker", true);
            activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
            return;
        }

        activity.startActivity(intent);

    }

    /**
     * The StateListAnimator tries its states in the order added and the first match wins: enabled,
     * liftable and not lifted (the minus sign means the state must be absent) animates elevation
     * to 0; any other enabled state animates to the given elevation; the empty state set matches
     * what is left, such as disabled, and sets 0 at once. Swapping the first two would let the
     * enabled-only state match first, so the 0 case would never apply. The first two run for the
     * app_bar_elevation_anim_duration resource in milliseconds.
     */
    public static void setAppBarElevation(AppBarLayout layout, float elevation) {
        int duration = layout.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        StateListAnimator animator = new StateListAnimator();
        int[] liftableState = { android.R.attr.state_enabled, R.attr.state_liftable, -R.attr.state_lifted };
        ObjectAnimator elevationAnimator = ObjectAnimator.ofFloat(layout, "elevation", new float[]{0.0F});
        elevationAnimator.setDuration((long)duration);
        animator.addState(liftableState, elevationAnimator);
        float[] liftedValues = new float[]{elevation};
        elevationAnimator = ObjectAnimator.ofFloat(layout, "elevation", liftedValues);
        elevationAnimator.setDuration((long)duration);
        animator.addState(new int[]{android.R.attr.state_enabled}, elevationAnimator);
        float[] defaultValues = new float[]{0.0F};
        elevationAnimator = ObjectAnimator.ofFloat(layout, "elevation", defaultValues);
        elevationAnimator.setDuration(0L);
        animator.addState(new int[0], elevationAnimator);
        layout.setStateListAnimator(animator);
    }

    /**
     * Starts a chooser for a result with request code 200. Camera capture intents come first, but
     * only when isCameraPermissionMissing returns false, that is when the manifest does not
     * request CAMERA or the permission is granted. Gallery intents follow, taken from GET_CONTENT
     * or, when none resolve, from PICK.
     */
    public static void startImagePicker(CropImageActivity activity) {
        String title = activity.getString(R.string.pick_image_intent_chooser_title);
        ArrayList intents = new ArrayList();
        PackageManager packageManager = activity.getPackageManager();
        if (!isCameraPermissionMissing(activity)) {
            ArrayList cameraIntents = new ArrayList();
            File externalCacheDir = activity.getExternalCacheDir();
            Uri outputUri;
            if (externalCacheDir != null) {
                // Each capture is asked to write to the same pickImageResult.jpeg in the external
                // cache dir, so a new capture overwrites the last; without that dir no output
                // extra is added.
                outputUri = Uri.fromFile(new File(externalCacheDir.getPath(), "pickImageResult.jpeg"));
            } else {
                outputUri = null;
            }

            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            Iterator iterator = packageManager.queryIntentActivities(captureIntent, 0).iterator();

            while(iterator.hasNext()) {
                ResolveInfo info = (ResolveInfo)iterator.next();
                Intent intent = new Intent(captureIntent);
                ActivityInfo activityInfo = info.activityInfo;
                intent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                intent.setPackage(info.activityInfo.packageName);
                if (outputUri != null) {
                    // "output" is the key MediaStore.EXTRA_OUTPUT uses for where the camera app
                    // should save the image.
                    intent.putExtra("output", outputUri);
                }

                cameraIntents.add(intent);
            }

            intents.addAll(cameraIntents);
        }

        ArrayList galleryIntents = queryGalleryIntents(packageManager, "android.intent.action.GET_CONTENT");
        intents.addAll(galleryIntents.size() == 0 ? queryGalleryIntents(packageManager, "android.intent.action.PICK") : galleryIntents);
        Intent target;
        if (intents.isEmpty()) {
            target = new Intent();
        } else {
            // The last collected intent becomes the chooser's main target and is removed so it is
            // not listed twice; the rest go in EXTRA_INITIAL_INTENTS. With no intents at all the
            // chooser wraps an empty Intent.
            target = (Intent)intents.get(intents.size() - 1);
            intents.remove(intents.size() - 1);
        }

        Intent chooser = Intent.createChooser(target, title);
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS",
                (Parcelable[]) intents.toArray(new Parcelable[intents.size()]));
        activity.startActivityForResult(chooser, 200);
    }

    /**
     * Decodes bytes[index, index + size) to a String. Mode 0 hand-decodes with the same sequence
     * rules and MalformedDataException cases as decodeUtf8; other modes decode with
     * TextEncodings.DEFAULT_CHARSET.
     */
    public final String decodeUtf8Bytes(int index, int size, byte[] bytes) throws MalformedDataException {
        switch (this.mode) {
            case 0:
                {
                    // The OR test is negative when index, size or the space left after them is
                    // negative; e.g. a 10-byte array with index 8 and size 4 gives 10 - 8 - 4 =
                    // -2.
                    if ((index | size | bytes.length - index - size) < 0) {
                        throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d",
                                Integer.valueOf(bytes.length), Integer.valueOf(index), Integer.valueOf(size)));
                    }
                    int end = index + size;
                    char[] chars = new char[size];
                    int count = 0;
                    // Copy the leading ASCII run directly.
                    while (index < end) {
                        byte current = bytes[index];
                        if (current < 0) {
                            break;
                        }
                        index++;
                        chars[count] = (char) current;
                        count++;
                    }
                    while (index < end) {
                        int next = index + 1;
                        byte current = bytes[index];
                        if (current >= 0) {
                            int out = count + 1;
                            chars[count] = (char) current;
                            while (next < end) {
                                byte following = bytes[next];
                                if (following < 0) {
                                    break;
                                }
                                next++;
                                chars[out] = (char) following;
                                out++;
                            }
                            count = out;
                            index = next;
                            continue;
                        }
                        if (current < -32) {
                            if (next >= end) {
                                throw MalformedDataException.invalidUtf8();
                            }
                            index += 2;
                            ParcelWriter.decodeTwoBytes(current, bytes[next], chars, count);
                            count++;
                            continue;
                        }
                        if (current < -16) {
                            if (next >= end - 1) {
                                throw MalformedDataException.invalidUtf8();
                            }
                            int thirdIndex = index + 2;
                            byte second = bytes[next];
                            index += 3;
                            ParcelWriter.decodeThreeBytes(current, second, bytes[thirdIndex], chars, count);
                            count++;
                            continue;
                        }
                        if (next >= end - 2) {
                            throw MalformedDataException.invalidUtf8();
                        }
                        byte second = bytes[next];
                        int fourthIndex = index + 3;
                        byte third = bytes[index + 2];
                        index += 4;
                        ParcelWriter.decodeFourBytes(current, second, third, bytes[fourthIndex], chars, count);
                        count += 2;
                    }
                    return new String(chars, 0, count);
                }
            default:
                {
                    // Re-encoding runs only when U+FFFD appears in the result; a round trip that
                    // differs from bytes[index, index + size) means the charset substituted it,
                    // and that is reported as malformed.
                    Charset charset = TextEncodings.DEFAULT_CHARSET;
                    String decoded = new String(bytes, index, size, charset);
                    // A replacement character is only accepted when it was really present in the input.
                    if (decoded.contains("\ufffd") && !Arrays.equals(decoded.getBytes(charset), Arrays.copyOfRange(bytes, index, size + index))) {
                        throw MalformedDataException.invalidUtf8();
                    }
                    return decoded;
                }
        }
    }

    /**
     * Writes text as UTF-8 into bytes starting at offset, using at most length bytes, and returns
     * the index just past the last byte written: offset plus bytes written, not a count. Unpaired
     * surrogates throw UnpairedSurrogateException; running out of room throws
     * ArrayIndexOutOfBoundsException naming the char and position. Mode 0 indexes bytes directly;
     * other modes write through UnsafeMemory.putByte after an up-front size check.
     */
    public final int encodeUtf8(String text, byte[] bytes, int offset, int length) {
        switch (this.mode) {
            case 0:
                {
                    int textLength = text.length();
                    int limit = length + offset;
                    int charIndex;
                    // The ASCII fast path stops at the first char >= 0x80 or when the range is
                    // full; charIndex then tells the general loop where to resume.
                    for (charIndex = 0; charIndex < textLength; charIndex++) {
                        int position = charIndex + offset;
                        if (position >= limit) {
                            break;
                        }
                        char current = text.charAt(charIndex);
                        if (current >= '\u0080') {
                            break;
                        }
                        bytes[position] = (byte) current;
                    }
                    int position;
                    // All chars were ASCII and fit, one byte each; e.g. "abc" at offset 10 returns
                    // 13.
                    if (charIndex == textLength) {
                        position = offset + textLength;
                    } else {
                        position = offset + charIndex;
                        for (; charIndex < textLength; charIndex++) {
                            char current = text.charAt(charIndex);
                            if (current < '\u0080' && position < limit) {
                                bytes[position] = (byte) current;
                                position++;
                            } else if (current < '\u0800' && position <= limit - 2) {
                                int secondPosition = position + 1;
                                // After the byte cast, current >>> 6 | 0x3c0 is 0xC0 plus the top
                                // five bits; e.g. 'é' (U+00E9) gives 0x3C3, stored as 0xC3, then
                                // 0xE9 & 0x3F | 0x80 = 0xA9, so the bytes are C3 A9.
                                bytes[position] = (byte) (current >>> 6 | 0x3c0);
                                position += 2;
                                bytes[secondPosition] = (byte) (current & 0x3f | 0x80);
                            } else {
                                // Entered for any surrogate char or when fewer than three bytes
                                // remain; a valid pair needs four bytes, so it is encoded only if
                                // position <= limit - 4.
                                if (current >= '\ud800' && '\udfff' >= current || position > limit - 3) {
                                    if (position <= limit - 4) {
                                        int nextIndex = charIndex + 1;
                                        if (nextIndex != text.length()) {
                                            char low = text.charAt(nextIndex);
                                            if (Character.isSurrogatePair(current, low)) {
                                                int codePoint = Character.toCodePoint(current, low);
                                                // E.g. U+1F600 (D83D DE00) gives F0 9F 98 80.
                                                bytes[position] = (byte) (codePoint >>> 18 | 0xf0);
                                                bytes[position + 1] = (byte) (codePoint >>> 12 & 0x3f | 0x80);
                                                int fourthPosition = position + 3;
                                                bytes[position + 2] = (byte) (codePoint >>> 6 & 0x3f | 0x80);
                                                position += 4;
                                                bytes[fourthPosition] = (byte) (codePoint & 0x3f | 0x80);
                                                // Skips the low surrogate; the for loop's increment
                                                // then moves past it.
                                                charIndex = nextIndex;
                                                continue;
                                            }
                                            charIndex = nextIndex;
                                        }
                                        // A high surrogate without a matching low one, or a lone
                                        // low surrogate, ends here.
                                        throw new UnpairedSurrogateException(--charIndex, textLength);
                                    }
                                    // With fewer than four bytes left, a surrogate without a
                                    // partner is still reported as unpaired; anything else, a
                                    // valid pair included, fails for lack of room.
                                    if ('\ud800' <= current && current <= '\udfff') {
                                        int nextIndex = charIndex + 1;
                                        if (nextIndex == text.length() || !Character.isSurrogatePair(current, text.charAt(nextIndex))) {
                                            throw new UnpairedSurrogateException(charIndex, textLength);
                                        }
                                    }
                                    throw new ArrayIndexOutOfBoundsException("Failed writing " + current + " at index "
                                            + position);
                                }
                                // After the byte cast, 0x1e0 leaves 0xE0 plus the top four bits;
                                // e.g. '€' (U+20AC) gives E2 82 AC.
                                bytes[position] = (byte) (current >>> 12 | 0x1e0);
                                int thirdPosition = position + 2;
                                bytes[position + 1] = (byte) (current >>> 6 & 0x3f | 0x80);
                                position += 3;
                                bytes[thirdPosition] = (byte) (current & 0x3f | 0x80);
                            }
                        }
                    }
                    return position;
                }
            default:
                {
                    // address holds an array index starting at offset, not a memory address; the
                    // result is that index cast back to int.
                    long address = offset;
                    long limit = length + address;
                    int textLength = text.length();
                    // Text with more chars than length, or offset + length past the array, throws
                    // before any byte is written, naming the last char of text. Non-ASCII chars
                    // take more bytes than chars, so passing this check does not rule out the
                    // out-of-room exception inside the loop.
                    if (textLength > length || bytes.length - length < offset) {
                        throw new ArrayIndexOutOfBoundsException("Failed writing " + text.charAt(--textLength) + " at index "
                                + (offset + length));
                    }
                    int charIndex = 0;
                    while (charIndex < textLength) {
                        char current = text.charAt(charIndex);
                        if (current >= '\u0080') {
                            break;
                        }
                        UnsafeMemory.putByte(bytes, address, (byte) current);
                        charIndex++;
                        address = 1L + address;
                    }
                    int result;
                    if (charIndex == textLength) {
                        result = (int) address;
                    } else {
                        while (charIndex < textLength) {
                            char current = text.charAt(charIndex);
                            long nextAddress;
                            write: {
                                // Same branch order and byte layouts as mode 0, but each case sets
                                // nextAddress, and the labeled block exits to the shared advance
                                // below.
                                if (current < '\u0080' && address < limit) {
                                    UnsafeMemory.putByte(bytes, address, (byte) current);
                                    nextAddress = address + 1L;
                                } else if (current < '\u0800' && address <= limit - 2L) {
                                    UnsafeMemory.putByte(bytes, address, (byte) (current >>> 6 | 0x3c0));
                                    UnsafeMemory.putByte(bytes, address + 1L, (byte) (current & 0x3f | 0x80));
                                    nextAddress = address + 2L;
                                } else {
                                    if (current >= '\ud800' && '\udfff' >= current || address > limit - 3L) {
                                        if (address <= limit - 4L) {
                                            int nextIndex = charIndex + 1;
                                            if (nextIndex != textLength) {
                                                char low = text.charAt(nextIndex);
                                                if (Character.isSurrogatePair(current, low)) {
                                                    int codePoint = Character.toCodePoint(current, low);
                                                    UnsafeMemory.putByte(bytes, address, (byte) (codePoint >>> 18 | 0xf0));
                                                    UnsafeMemory.putByte(bytes, address + 1L, (byte) (codePoint >>> 12 & 0x3f | 0x80));
                                                    UnsafeMemory.putByte(bytes, address + 2L, (byte) (codePoint >>> 6 & 0x3f | 0x80));
                                                    UnsafeMemory.putByte(bytes, address + 3L, (byte) (codePoint & 0x3f | 0x80));
                                                    nextAddress = address + 4L;
                                                    charIndex = nextIndex;
                                                    break write;
                                                }
                                                charIndex = nextIndex;
                                            }
                                            throw new UnpairedSurrogateException(--charIndex, textLength);
                                        }
                                        if ('\ud800' <= current && current <= '\udfff') {
                                            int nextIndex = charIndex + 1;
                                            if (nextIndex == textLength || !Character.isSurrogatePair(current, text.charAt(nextIndex))) {
                                                throw new UnpairedSurrogateException(charIndex, textLength);
                                            }
                                        }
                                        throw new ArrayIndexOutOfBoundsException("Failed writing " + current
                                                + " at index " + address);
                                    }
                                    UnsafeMemory.putByte(bytes, address, (byte) (current >>> 12 | 0x1e0));
                                    UnsafeMemory.putByte(bytes, address + 1L, (byte) (current >>> 6 & 0x3f | 0x80));
                                    nextAddress = address + 3L;
                                    UnsafeMemory.putByte(bytes, address + 2L, (byte) (current & 0x3f | 0x80));
                                }
                            }
                            // This one-char step, together with the step already made inside the
                            // pair branch, moves past both halves of a surrogate pair.
                            charIndex++;
                            address = nextAddress;
                        }
                        result = (int) address;
                    }
                    return result;
                }
        }
    }
}
