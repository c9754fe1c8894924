/*
 * One Comparator class whose kind, fixed at construction, selects one of 30 orderings (cases 0 to
 * 28 plus the default) for unrelated element types: frames, int arrays, views by elevation or top
 * edge, meme items, prefetch tasks, files by modification time, map keys, strings, scopes and
 * feature objects. Each case casts both arguments to its own type, so a comparator must only be
 * used on elements of that type or compare throws ClassCastException. SCOPE_NAME_ORDER is the
 * shared instance for kind 27.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzfw;

import java.io.File;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

public final class SortComparator implements Comparator {
    public static final SortComparator SCOPE_NAME_ORDER = new SortComparator(27);
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                Frame frame = (Frame) first;
                Frame frame2 = (Frame) second;
                // Equal keys compare as 0 whatever the positions; otherwise the lower position
                // comes first.
                if (frame.key.equals(frame2.key)) {
                    return 0;
                }
                return frame.position < frame2.position ? -1 : 1;
            case 1:
                int[] iArr = (int[]) first;
                int[] iArr2 = (int[]) second;
                // Ascending by the first array element.
                return iArr[0] - iArr2[0];
            case 2:
                OrderedItem orderedItem = (OrderedItem) first;
                OrderedItem orderedItem2 = (OrderedItem) second;
                // Ascending by order; kinds 4, 10 and 16 likewise sort ascending by index,
                // position and rank.
                return orderedItem.order - orderedItem2.order;
            case 3:
                View view = (View) first;
                View view2 = (View) second;
                WeakHashMap weakHashMap = ViewHelper.viewMap;
                // Higher Z first, so the view raised highest sorts to the front.
                float z = ViewElevationHelper.getZ(view);
                float z2 = ViewElevationHelper.getZ(view2);
                if (z > z2) {
                    return -1;
                }
                if (z < z2) {
                    return 1;
                }
                return 0;
            case 4:
                IndexedEntry indexedEntry = (IndexedEntry) first;
                IndexedEntry indexedEntry2 = (IndexedEntry) second;
                return indexedEntry.index - indexedEntry2.index;
            case 5:
                MemeSearchItem memeSearchItem = (MemeSearchItem) first;
                MemeSearchItem memeSearchItem2 = (MemeSearchItem) second;
                long searchTime = memeSearchItem.timestamp;
                long searchTime2 = memeSearchItem2.timestamp;
                // Newest timestamp first.
                if (searchTime < searchTime2) {
                    return 1;
                }
                if (searchTime > searchTime2) {
                    return -1;
                }
                return 0;
            case 6:
                MemeSearchItem memeSearchItem3 = (MemeSearchItem) first;
                MemeSearchItem memeSearchItem4 = (MemeSearchItem) second;
                // Ascending by the text from getLowerName.
                return memeSearchItem3.getLowerName().compareTo(memeSearchItem4.getLowerName());
            case 7:
                PrefetchTask prefetchTask = (PrefetchTask) first;
                PrefetchTask prefetchTask2 = (PrefetchTask) second;
                // Tasks with a view first, then immediate ones, then by velocity and distance
                if ((prefetchTask.recyclerView == null) != (prefetchTask2.recyclerView == null)) {
                    return prefetchTask.recyclerView == null ? 1 : -1;
                } else if (prefetchTask.immediate != prefetchTask2.immediate) {
                    return prefetchTask.immediate ? -1 : 1;
                } else {
                    // Higher velocity first, then shorter distance; e.g. velocities 5 and 3 give 3
                    // - 5 = -2, so the task with 5 sorts first.
                    int velocityDiff = prefetchTask2.velocity - prefetchTask.velocity;
                    if (velocityDiff != 0) {
                        return velocityDiff;
                    }
                    return prefetchTask.distance - prefetchTask2.distance;
                }
            case 8:
                // Natural order of the elements themselves.
                return ((Comparable) first).compareTo((Comparable) second);
            case 9:
                MemeItem memeItem = (MemeItem) first;
                MemeItem memeItem2 = (MemeItem) second;
                int score = memeItem.score;
                int score2 = memeItem2.score;
                // Highest score first.
                if (score < score2) {
                    return 1;
                }
                if (score > score2) {
                    return -1;
                }
                return 0;
            case 10:
                PositionedEntry positionedEntry = (PositionedEntry) first;
                PositionedEntry positionedEntry2 = (PositionedEntry) second;
                return positionedEntry.position - positionedEntry2.position;
            case 11:
                Meme2 meme2 = (Meme2) first;
                Meme2 meme22 = (Meme2) second;
                // Newest date first.
                long date = meme2.date;
                long date2 = meme22.date;
                if (date < date2) {
                    return 1;
                }
                if (date > date2) {
                    return -1;
                }
                return 0;
            case 12:
                Meme2 meme23 = (Meme2) first;
                Meme2 meme24 = (Meme2) second;
                return meme23.getSearchKey().compareTo(meme24.getSearchKey());
            case 13:
                // Arguments are swapped, so the higher layerIndex comes first.
                return ((MemeLayer) second).layerIndex - ((MemeLayer) first).layerIndex;
            case 14:
                PageEntry pageEntry = (PageEntry) first;
                PageEntry pageEntry2 = (PageEntry) second;
                // Newest details timestamp first.
                long pageTime = pageEntry.details.timestamp;
                long pageTime2 = pageEntry2.details.timestamp;
                if (pageTime < pageTime2) {
                    return 1;
                }
                if (pageTime > pageTime2) {
                    return -1;
                }
                return 0;
            case 15:
                // Ascending by top edge, so views higher on screen come first.
                return ((View) first).getTop() - ((View) second).getTop();
            case 16:
                RankedEntry rankedEntry = (RankedEntry) first;
                RankedEntry rankedEntry2 = (RankedEntry) second;
                return rankedEntry.rank - rankedEntry2.rank;
            case 17:
                // Kinds 17 and 25 compare map entries by their String keys through
                // AppPrefs.compareStrings.
                return AppPrefs.compareStrings((String) ((Map.Entry) first).getKey(), (String) ((Map.Entry) second).getKey());
            case 18:
                // Newest modified file first; the long difference is reduced to its sign rather
                // than cast to int, so large gaps cannot wrap.
                long lastModified = ((File) second).lastModified() - ((File) first).lastModified();
                if (lastModified == 0) {
                    return 0;
                }
                return lastModified < 0 ? -1 : 1;
            case 19:
                return AppPrefs.compareStrings(((dramerex.d9) first).w(), ((dramerex.d9) second).w());
            case 20:
                // Booleans are compared through their text forms "true" and "false".
                return AppPrefs.compareStrings(String.valueOf(((Boolean) first).booleanValue()), String.valueOf(((Boolean) second).booleanValue()));
            case 21:
                // Kinds 21 to 23 compare text forms, passing null through to compareStrings for
                // null elements.
                return AppPrefs.compareStrings(first != null ? first.toString() : null, second != null ? second.toString() : null);
            case 22:
                return AppPrefs.compareStrings(first != null ? first.toString() : null, second != null ? second.toString() : null);
            case 23:
                return AppPrefs.compareStrings(first != null ? first.toString() : null, second != null ? second.toString() : null);
            case 24:
                // String.valueOf turns a null key into "null", so entries with null keys still
                // compare.
                return AppPrefs.compareStrings(String.valueOf(((Map.Entry) first).getKey()), String.valueOf(((Map.Entry) second).getKey()));
            case 25:
                return AppPrefs.compareStrings((String) ((Map.Entry) first).getKey(), (String) ((Map.Entry) second).getKey());
            case 26:
                // Arguments are swapped, so longer strings come first.
                return AppPrefs.compareInts(((String) second).length(), ((String) first).length());
            case 27:
                Scope scope = (Scope) second;
                // Kinds 27 and 28 give the same ordering, ascending by the Scope e field.
                return ((Scope) first).e.compareTo(scope.e);
            case 28:
                Scope scope2 = (Scope) first;
                Scope scope3 = (Scope) second;
                return scope2.e.compareTo(scope3.e);
            default:
                zzfw firstFeature = (zzfw) first;
                zzfw secondFeature = (zzfw) second;
                int baseValue = FeatureOrdering.baseValue;
                // Any kind above 28 compares features by the result of zze().
                return firstFeature.zze().compareTo(secondFeature.zze());
        }
    }
}
