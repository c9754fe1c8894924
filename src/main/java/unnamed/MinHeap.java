/*
 * Array-backed binary min-heap of HeapNode entries ordered by their compareTo. Each node records
 * its slot in node.index and its heap through setHeap. The count lives in a volatile field
 * accessed through SIZE_UPDATER. add appends and sifts up, removeAt fills the vacated slot with
 * the last node and sifts it, and swap keeps each node's index equal to its slot.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class MinHeap {
    // Accessed through SIZE_UPDATER, which looks this field up by name
    private volatile int _size$volatile;
    public HeapNode[] heap;

    public MinHeap() {
    }

    public final void add(HeapNode node) {
        // The cast requires the concrete heap to also implement HeapOwner.
        node.setHeap((HeapOwner) this);
        HeapNode[] nodes = heap;
        // The array is created on first add with 4 slots and doubles each time the count reaches
        // its length: 4, then 8, then 16.
        if (nodes == null) {
            nodes = new HeapNode[4];
            heap = nodes;
        } else if (SIZE_UPDATER.get((Object) this) >= nodes.length) {
            Object[] expanded = Arrays.copyOf(nodes, SIZE_UPDATER.get((Object) this) * 2);
            nodes = (HeapNode[]) expanded;
            heap = nodes;
        }
        int index = SIZE_UPDATER.get((Object) this);
        SIZE_UPDATER.set(this, index + 1);
        nodes[index] = node;
        node.index = index;
        siftUp(index);
    }

    /**
     * Decrements the count first, so the count then names the last node's slot. Unless index is
     * that slot, the two nodes swap, which leaves the removed node at the end for removeCurrent.
     * For example, with 5 nodes, removing index 1 swaps slots 1 and 4, sifts the moved node, then
     * clears slot 4.
     */
    public final HeapNode removeAt(int index) {
        HeapNode[] nodes = heap;
        SIZE_UPDATER.set(this, SIZE_UPDATER.get((Object) this) - 1);

        if (index < SIZE_UPDATER.get((Object) this)) {
            swap(index, SIZE_UPDATER.get((Object) this));
            int parent = (index - 1) / 2;

            // A moved node smaller than its parent can only need to move up, so the downward pass
            // is skipped.
            if (index > 0) {
                Comparable<HeapNode> comparable1 = (Comparable<HeapNode>) nodes[index];
                HeapNode parentNode = nodes[parent];
                if (comparable1.compareTo(parentNode) < 0) {
                    swap(index, parent);
                    siftUp(parent);
                    return removeCurrent();
                }
            }

            while (true) {
                // right holds 2*index+1 and left, after += 2, holds 2*index+2. The loop ends when
                // slot 2*index+1 is past the count. Otherwise it swaps with the smaller child
                // until the node is no larger than that child.
                int left = 2 * index;
                int right = left + 1;
                int child = right;
                if (right >= SIZE_UPDATER.get((Object) this)) {
                    break;
                }

                HeapNode[] target = heap;
                left += 2;

                if (left < SIZE_UPDATER.get((Object) this)) {
                    Comparable<HeapNode> comparable2 = (Comparable<HeapNode>) target[left];
                    HeapNode rightNode = target[right];
                    if (comparable2.compareTo(rightNode) < 0) {
                        child = left;
                    }
                }

                Comparable<HeapNode> comparable3 = (Comparable<HeapNode>) target[index];
                HeapNode childNode = target[child];
                if (comparable3.compareTo(childNode) <= 0) {
                    break;
                }

                swap(index, child);
                index = child;
            }
        }

        return removeCurrent();
    }

    /**
     * Detaches the node just past the new count, resets its index to -1 and nulls its slot.
     */
    private HeapNode removeCurrent() {
        HeapNode[] nodes = heap;

        HeapNode removed = nodes[SIZE_UPDATER.get((Object) this)];

        removed.setHeap(null);
        removed.index = -1;
        nodes[SIZE_UPDATER.get((Object) this)] = null;

        return removed;
    }

    public final void siftUp(int index) {
        while (index > 0) {
            int parent;
            HeapNode[] nodes = heap;
            parent = (index - 1) / 2;

            Comparable<HeapNode> comparable = (Comparable<HeapNode>) nodes[parent];
            HeapNode node = nodes[index];
            if (comparable.compareTo(node) <= 0) {
                return;
            }

            swap(index, parent);
            index = parent;
        }
    }

    public final void swap(int first, int second) {
        HeapNode[] nodes = heap;
        HeapNode firstNode = (HeapNode) nodes[second];
        HeapNode secondNode = (HeapNode) nodes[first];

        nodes[first] = firstNode;
        nodes[second] = secondNode;
        firstNode.index = first;
        secondNode.index = second;
    }

    /**
     * newUpdater looks the field up by name when the class initializes, and it throws if that
     * field is not a volatile int.
     */
    public static final AtomicIntegerFieldUpdater SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(MinHeap.class, "_size$volatile");
}
