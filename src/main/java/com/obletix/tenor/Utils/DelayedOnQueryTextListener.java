/*
 * Debounces SearchView text changes: each change cancels the pending callback and schedules a new
 * one 500 ms later, so subclasses get only text left unchanged that long.
 */
package com.obletix.tenor.Utils;

import android.os.Handler;

import androidx.appcompat.widget.SearchView;

public abstract class DelayedOnQueryTextListener implements SearchView.OnQueryTextListener {
    private Handler handler = new Handler();
    private Runnable runnable;
    private final long DELAY = 500;

    public abstract void onDelayerQueryTextChange(String newText);

    @Override
    public boolean onQueryTextChange(final String newText) {
        handler.removeCallbacks(runnable);
        runnable = () -> onDelayerQueryTextChange(newText);
        handler.postDelayed(runnable, DELAY);
        return true;
    }
}
