/*
 * Walks a LinkedMap's nodes from header.next until it reaches the header again, which acts as the
 * end marker. It fails fast when the map's modCount changes by any means other than this
 * iterator's own remove.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LinkedNodeIterator implements Iterator {
	public final int mode;
	public final LinkedMap map;
	public LinkedNode nextNode;
	public LinkedNode lastNode;
	public int expectedModCount;

	public LinkedNodeIterator(LinkedMap linkedMap, int mode) {
		this.mode = mode;

		this.map = linkedMap;
		this.nextNode = linkedMap.header.next;
		this.lastNode = null;
		this.expectedModCount = linkedMap.modCount;
	}

	public final Object nextValue() {
		return nextNode();
	}

	public final LinkedNode nextNode() {
		LinkedNode node = nextNode;

		// The end check comes before the modCount check, so an exhausted iterator throws
		// NoSuchElementException even after the map changed.
		if (node == map.header) {
			throw new NoSuchElementException();

		} else if (map.modCount == expectedModCount) {
			nextNode = node.next;
			lastNode = node;
			return node;

		} else {
			throw new ConcurrentModificationException();
		}
	}

	@Override
	public final boolean hasNext() {
		return nextNode != map.header;
	}

	@Override
	public Object next() {
		// Mode 1 yields each node's value; any other mode yields the node itself.
		switch (mode) {
			case 1:
				return nextNode().value;
			default:
				return nextValue();
		}
	}

	@Override
	public final void remove() {
		// remove is allowed once per next call, because lastNode is cleared afterwards;
		// expectedModCount is resynced so this iterator's own removal does not trigger
		// ConcurrentModificationException.
		if (lastNode != null) {
			map.removeNode(lastNode, true);

			lastNode = null;
			expectedModCount = map.modCount;
		} else {
			throw new IllegalStateException();
		}
	}

}
