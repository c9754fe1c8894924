/*
 * Lazily splits a character sequence into strings. Subclasses locate each separator through
 * findSeparatorStart and findSeparatorEnd. Characters the matcher accepts are trimmed from both
 * ends of each piece, and empty pieces are skipped when trimEnds is set. limit caps the number of
 * pieces, with the last piece taking the rest of the input. hasNext computes one piece ahead and
 * caches it in nextItem; next hands it out and resets the state so the following hasNext computes
 * again.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class SplitIterator implements Iterator {
   /**
    * Set to 2 while the next piece still has to be computed, 1 while one is cached, 3 once the
    * input is exhausted, and 4 during a computation.
    */
   public int state = 2;
   public String nextItem;
   public final AppHelper2 matcher;
   public final boolean trimEnds;
   public int limit;
   public int offset = 0;
   public final CharSequence input;

   public SplitIterator(BottomSheetState splitter, CharSequence charSeq) {
      this.matcher = (AppHelper2)splitter.matcher;
      this.trimEnds = splitter.trimEnds;
      this.limit = splitter.limit;
      this.input = charSeq;
   }

   public abstract int findSeparatorStart(int i1);

   public abstract int findSeparatorEnd(int i1);

   @Override
   public final boolean hasNext() {
      int currentState = this.state;
      // State 4 here means an earlier computation threw partway through, so the iterator refuses
      // to continue.
      if(currentState == 4) {
         throw new IllegalStateException();
      }

      int ordinal = EnumSupport.ordinalOf(currentState);
      if(ordinal == 0) {
         return true;
      }
      if(ordinal == 2) {
         return false;
      }

      // Set before computing, so an exception below leaves the iterator in this state.
      this.state = 4;
      int start = this.offset;
      String item;

      while(true) {
         int position = this.offset;
         // -1 means the final piece has already been taken.
         if(position == -1) {
            this.state = 3;
            item = null;
            break;
         }

         int end = this.findSeparatorStart(position);
         CharSequence input = this.input;
         // With no further separator, this piece runs to the end, and offset -1 ends the iteration
         // on the next pass.
         if(end == -1) {
            end = input.length();
            this.offset = -1;
         } else {
            this.offset = this.findSeparatorEnd(end);
         }

         int next = this.offset;
         if(next == start) {
            // an empty separator match: step past it and search again
            next++;
            this.offset = next;
            // If stepping past the empty match runs off the end, the next loop pass finishes the
            // iteration.
            if(next > input.length()) {
               this.offset = -1;
            }
            continue;
         }

         AppHelper2 matcher;
         // Moves start and end inward past characters the matcher accepts; with a matcher
         // accepting spaces and separator ',', the piece " a " becomes "a".
         while(true) {
            matcher = this.matcher;
            if(start >= end || !matcher.handleChar(input.charAt(start))) {
               break;
            }
            ++start;
         }

         while(end > start && matcher.handleChar(input.charAt(end - 1))) {
            --end;
         }

         // An empty piece is skipped, and the search resumes at the new offset.
         if(this.trimEnds && start == end) {
            start = this.offset;
            continue;
         }

         int remaining = this.limit;
         // When limit reaches 1, this piece takes all remaining input, only trailing matched
         // characters are trimmed again, and offset -1 ends iteration. So limit 2 on "a,b,c"
         // yields "a" and then "b,c".
         if(remaining == 1) {
            end = input.length();
            this.offset = -1;

            while(end > start && matcher.handleChar(input.charAt(end - 1))) {
               --end;
            }
         } else {
            this.limit = remaining - 1;
         }

         item = input.subSequence(start, end).toString();
         break;
      }

      // Holds the piece, or null when the input is exhausted, for next to return.
      this.nextItem = item;
      if(this.state == 3) {
         return false;
      } else {
         this.state = 1;
         return true;
      }
   }

   @Override
   public final Object next() {
      if(!this.hasNext()) {
         throw new NoSuchElementException();
      } else {
         // Resetting to 2 makes the following hasNext compute a fresh piece instead of reporting
         // the one just returned.
         this.state = 2;
         String item = this.nextItem;
         this.nextItem = null;
         return item;
      }
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException();
   }
}
