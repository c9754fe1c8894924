/*
 * Callbacks for a list item drag: start, each move, then stop.
 */
package com.obletix.combiner;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
	void onStartDrag(View itemView);
	void onDrag(int x, int y, ListView listView);
	void onStopDrag(View itemView);
}
