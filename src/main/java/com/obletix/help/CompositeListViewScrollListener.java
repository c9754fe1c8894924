/*
 * Fans one list view's scroll callbacks out to a list of listeners that can grow and shrink at run
 * time.
 */
package com.obletix.help;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list view takes one scroll listener; this one passes each scroll event on to every listener
 * registered with it.
 */
public class CompositeListViewScrollListener implements AbsListView.OnScrollListener {
	/**
	 * Callbacks go out in registration order. A listener registered twice is called twice, and
	 * unregister removes only its first entry.
	 */
	private final List<AbsListView.OnScrollListener> registeredListeners = new ArrayList<>();

	public void registerListener(AbsListView.OnScrollListener listener) {
		registeredListeners.add(listener);
	}

	public void unregisterListener(AbsListView.OnScrollListener listener) {
		registeredListeners.remove(listener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Registering or unregistering from inside a callback would make this for-each loop throw
		// ConcurrentModificationException.
		for (AbsListView.OnScrollListener listener : registeredListeners) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (AbsListView.OnScrollListener listener : registeredListeners) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
