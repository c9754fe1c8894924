/*
 * Receives a finished drag that moves the item at from to index to.
 */
package com.obletix.combiner;

public interface DropListener {
	void onDrop(int from, int to);
}
