/*
 * Receives the list index of an item to remove.
 */
package com.obletix.combiner;

public interface RemoveListener {
	void onRemove(int which);
}
