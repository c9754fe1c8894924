/*
 * Search and sort entry for one EditableMeme. It lazily builds and caches a lowercased display
 * name with quotes and commas stripped, plus normalized tokens taken from that name. Items compare
 * by that name, and a null meme yields an empty name and a single empty token.
 */
package unnamed;

import com.obletix.editablememes.data.EditableMeme;

import java.util.ArrayList;

public final class MemeSearchItem implements Comparable, ListItem {
   public static final SortComparator CASE_SORT_KEY = new SortComparator(5);
   public static ArrayList allMemes;
   public static final SortComparator SEARCH_SORT_KEY = new SortComparator(6);
   public boolean dirty;
   public String lowerName;
   public final EditableMeme meme;
   public final int position;
   public String[] tokens;
   public final long timestamp;


   public MemeSearchItem(EditableMeme meme, int position, long timestamp) {
      this.lowerName = null;
      this.tokens = null;
      this.dirty = false;
      this.meme = meme;
      this.position = position;
      this.timestamp = timestamp;
   }

   @Override
   public final String[] getTokens() {
      // Tokens are built once from the cached name; splitting on single spaces gives empty tokens
      // wherever two spaces meet.
      if (this.tokens == null) {
         if (this.meme != null) {
            this.tokens = TextNormalizer.normalize(CommonHelpers.stripQuotesAndCommas(this.getLowerName())).split(" ");
         } else {
            this.tokens = new String[]{""};
         }
      }

      return this.tokens;
   }

   @Override
   public final String getLowerName() {
      // Setting "" first means a null meme still caches a value and is never recomputed.
      if (this.lowerName == null) {
         this.lowerName = "";
         EditableMeme editableMeme = this.meme;
         if (editableMeme != null) {
            this.lowerName = editableMeme.getDisplayName().toLowerCase();
            this.lowerName = CommonHelpers.stripQuotesAndCommas(this.lowerName);
         }
      }

      return this.lowerName;
   }

   @Override
   public final int compareTo(Object other) {
      // Throws ClassCastException when other is not a MemeSearchItem.
      return this.getLowerName().compareTo(((MemeSearchItem)other).getLowerName());
   }
}
