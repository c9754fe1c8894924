package unnamed;

import android.view.View;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzfw;

import java.io.File;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One Comparator class for many orders, chosen by kind. Each kind expects a specific element type,
 * and a wrong type throws ClassCastException.
 */
public final class SortComparator implements Comparator {
    public static final SortComparator SCOPE_NAME_ORDER = new SortComparator(27);
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Frame frame = (Frame) obj;
                Frame frame2 = (Frame) obj2;
                // Equal keys compare as 0. Otherwise only position decides, and equal positions
                // give 1.
                if (frame.key.equals(frame2.key)) {
                    return 0;
                }
                return frame.position < frame2.position ? -1 : 1;
            case 1:
                int[] iArr = (int[]) obj;
                int[] iArr2 = (int[]) obj2;
                return iArr[0] - iArr2[0];
            case 2:
                OrderedItem orderedItem = (OrderedItem) obj;
                OrderedItem orderedItem2 = (OrderedItem) obj2;
                return orderedItem.order - orderedItem2.order;
            case 3:
                View view = (View) obj;
                View view2 = (View) obj2;
                WeakHashMap weakHashMap = ViewHelper.viewMap;
                float z = ViewElevationHelper.getZ(view);
                float z2 = ViewElevationHelper.getZ(view2);
                // Higher Z sorts first, so views in front come before views behind.
                if (z > z2) {
                    return -1;
                }
                if (z < z2) {
                    return 1;
                }
                return 0;
            case 4:
                IndexedEntry indexedEntry = (IndexedEntry) obj;
                IndexedEntry indexedEntry2 = (IndexedEntry) obj2;
                return indexedEntry.index - indexedEntry2.index;
            case 5:
                MemeSearchItem memeSearchItem = (MemeSearchItem) obj;
                MemeSearchItem memeSearchItem2 = (MemeSearchItem) obj2;
                long searchTime = memeSearchItem.timestamp;
                long searchTime2 = memeSearchItem2.timestamp;
                // Newest timestamp first, compared directly without subtracting longs.
                if (searchTime < searchTime2) {
                    return 1;
                }
                if (searchTime > searchTime2) {
                    return -1;
                }
                return 0;
            case 6:
                MemeSearchItem memeSearchItem3 = (MemeSearchItem) obj;
                MemeSearchItem memeSearchItem4 = (MemeSearchItem) obj2;
                return memeSearchItem3.getLowerName().compareTo(memeSearchItem4.getLowerName());
            case 7:
                PrefetchTask prefetchTask = (PrefetchTask) obj;
                PrefetchTask prefetchTask2 = (PrefetchTask) obj2;
                // Tasks with a view first, then immediate ones, then by velocity and distance
                if ((prefetchTask.recyclerView == null) != (prefetchTask2.recyclerView == null)) {
                    return prefetchTask.recyclerView == null ? 1 : -1;
                } else if (prefetchTask.immediate != prefetchTask2.immediate) {
                    return prefetchTask.immediate ? -1 : 1;
                } else {
                    // Operands are reversed here, so a higher velocity sorts first. Ties are then
                    // broken by smaller distance.
                    int velocityDiff = prefetchTask2.velocity - prefetchTask.velocity;
                    if (velocityDiff != 0) {
                        return velocityDiff;
                    }
                    return prefetchTask.distance - prefetchTask2.distance;
                }
            case 8:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            case 9:
                MemeItem memeItem = (MemeItem) obj;
                MemeItem memeItem2 = (MemeItem) obj2;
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
                PositionedEntry positionedEntry = (PositionedEntry) obj;
                PositionedEntry positionedEntry2 = (PositionedEntry) obj2;
                return positionedEntry.position - positionedEntry2.position;
            case 11:
                Meme2 meme2 = (Meme2) obj;
                Meme2 meme22 = (Meme2) obj2;
                long date = meme2.date;
                long date2 = meme22.date;
                // Most recent date first.
                if (date < date2) {
                    return 1;
                }
                if (date > date2) {
                    return -1;
                }
                return 0;
            case 12:
                Meme2 meme23 = (Meme2) obj;
                Meme2 meme24 = (Meme2) obj2;
                return meme23.getSearchKey().compareTo(meme24.getSearchKey());
            case 13:
                // Operands are reversed, so a higher layerIndex sorts first.
                return ((MemeLayer) obj2).layerIndex - ((MemeLayer) obj).layerIndex;
            case 14:
                PageEntry pageEntry = (PageEntry) obj;
                PageEntry pageEntry2 = (PageEntry) obj2;
                long pageTime = pageEntry.details.timestamp;
                long pageTime2 = pageEntry2.details.timestamp;
                // Newest page timestamp first.
                if (pageTime < pageTime2) {
                    return 1;
                }
                if (pageTime > pageTime2) {
                    return -1;
                }
                return 0;
            case 15:
                // Topmost view first.
                return ((View) obj).getTop() - ((View) obj2).getTop();
            case 16:
                RankedEntry rankedEntry = (RankedEntry) obj;
                RankedEntry rankedEntry2 = (RankedEntry) obj2;
                return rankedEntry.rank - rankedEntry2.rank;
            case 17:
                return AppPrefs.compareStrings((String) ((Map.Entry) obj).getKey(), (String) ((Map.Entry) obj2).getKey());
            case 18:
                // Most recently modified file first. Only the sign of the long difference is
                // returned, because casting the difference to int could flip it.
                long lastModified = ((File) obj2).lastModified() - ((File) obj).lastModified();
                if (lastModified == 0) {
                    return 0;
                }
                return lastModified < 0 ? -1 : 1;
            case 19:
                return AppPrefs.compareStrings(((dramerex.d9) obj).w(), ((dramerex.d9) obj2).w());
            case 20:
                return AppPrefs.compareStrings(String.valueOf(((Boolean) obj).booleanValue()), String.valueOf(((Boolean) obj2).booleanValue()));
            case 21:
                // Null elements are passed on as null strings rather than being converted with
                // toString.
                return AppPrefs.compareStrings(obj != null ? obj.toString() : null, obj2 != null ? obj2.toString() : null);
            case 22:
                return AppPrefs.compareStrings(obj != null ? obj.toString() : null, obj2 != null ? obj2.toString() : null);
            case 23:
                return AppPrefs.compareStrings(obj != null ? obj.toString() : null, obj2 != null ? obj2.toString() : null);
            case 24:
                return AppPrefs.compareStrings(String.valueOf(((Map.Entry) obj).getKey()), String.valueOf(((Map.Entry) obj2).getKey()));
            case 25:
                return AppPrefs.compareStrings((String) ((Map.Entry) obj).getKey(), (String) ((Map.Entry) obj2).getKey());
            case 26:
                // Operands are reversed, so longer strings sort first.
                return AppPrefs.compareInts(((String) obj2).length(), ((String) obj).length());
            // Shared SCOPE_NAME_ORDER instance. Ascending by the e field, like kind 28.
            case 27:
                Scope scope = (Scope) obj2;
                return ((Scope) obj).e.compareTo(scope.e);
            case 28:
                Scope scope2 = (Scope) obj;
                Scope scope3 = (Scope) obj2;
                return scope2.e.compareTo(scope3.e);
            default:
                zzfw first = (zzfw) obj;
                zzfw second = (zzfw) obj2;
                int baseValue = FeatureOrdering.baseValue;
                return first.zze().compareTo(second.zze());
        }
    }
}
