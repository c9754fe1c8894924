/*
 * Iterator with two modes, neither of which supports remove. Mode 0 maps each element of a
 * sequence's source through the sequence's transformer. Mode 1 walks a view hierarchy depth-first,
 * returning each view before its children, with an explicit stack of suspended child iterators in
 * place of recursion.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class ViewTreeIterator implements Iterator, EntryLike {
    public final int mode;
    public Iterator current;
    /**
     * Holds the MappedSequence in mode 0 and the ArrayList of suspended iterators in mode 1.
     */
    public final Object stack;

    public ViewTreeIterator(MappedSequence sequence) {
        this.mode = 0;
        this.stack = sequence;
        this.current = ((ItemSequence) sequence.source).iterator();
    }

    public ViewTreeIterator(ChildIterator childIterator) {
        this.mode = 1;
        this.stack = new ArrayList();
        this.current = childIterator;
    }

    public final boolean hasNext() {
        boolean hasNext;
        switch (this.mode) {
            case 0:
                return this.current.hasNext();
            default:
                hasNext = this.current.hasNext();
                break;
        }
        return hasNext;
    }

    public final Object next() {
        switch (this.mode) {
            case 0:
                return ((Action) ((MappedSequence) this.stack).transformer).invoke(this.current.next());
            default:
                Object next = this.current.next();
                ArrayList list = (ArrayList) this.stack;
                View view = (View) next;
                ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : null;
                // Only groups get a child iterator; a group without children is treated like a
                // leaf.
                Iterator children = group != null ? new ChildIterator(group, 7) : null;
                // Descend into a group with children, otherwise climb back up to an unfinished level
                if (children != null && children.hasNext()) {
                    // The current iterator is pushed before descending, so its remaining siblings
                    // are visited after this group's subtree.
                    list.add(this.current);
                    this.current = children;
                } else {
                    // Pops as many finished levels as needed; e.g. after the last leaf of a nested
                    // group, both the group's and its parent's exhausted iterators are dropped
                    // until one with items left, or an empty stack, is reached.
                    while (!this.current.hasNext() && !list.isEmpty()) {
                        this.current = (Iterator) CollectionUtils.last(list);
                        MutableCollectionUtils.removeLast(list);
                    }
                }
                return next;
        }
    }

    public final void remove() {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
