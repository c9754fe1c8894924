/*
 * Controls an extendable floating action button made of a clickable container, an icon and a text
 * label. The label is visible (extended) while the scrolling content is near its top and hidden
 * (shrunk) once the content has scrolled past a threshold. The constructor finds the three views,
 * takes the starting state from the label's current visibility, converts the threshold from dp to
 * px and hooks whichever of the RecyclerView and list listener are given. setScrollListener adds
 * the same behaviour for a ScrollView. isExtended caches the state, so shink and extend change
 * visibility only when the state actually flips.
 */
package com.obletix.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.help.CompositeListViewScrollListener;
import com.obletix.help.DpiHelper;
import com.obletix.memegen6source.R;

public class ZdExtFabHelper {

    /**
     * Mirrors the label's visibility, so repeated scroll callbacks on the same side of the
     * threshold change nothing.
     */
    private boolean isExtended = false;
    private LinearLayout zdFabLinear;
    private TextView zdFabTextView;
    private ImageView zdFabIcon;
    /**
     * This default is always overwritten in the constructor by the converted dp value.
     */
    private int scrollOffestToShrinkPx = 150;
    private static final String TAG = "ZdExtFabHelper";
    private Context context;
    private ScrollView scrollListenerView;
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    private View.OnAttachStateChangeListener scrollAttachListener;

    public ZdExtFabHelper(View viewWithExtFab,
                          RecyclerView scrollRecyclerView,
                          CompositeListViewScrollListener listVIiewListener,
                          int textResId,
                          Integer iconResId,
                          int scrollOffsetToShrinkDp) {

        zdFabTextView = (TextView) viewWithExtFab.findViewById(R.id.zdFabTextView);
        zdFabLinear = (LinearLayout) viewWithExtFab.findViewById(R.id.zdFabLinear);
        zdFabIcon = (ImageView) viewWithExtFab.findViewById(R.id.zdFabIcon);

        // The starting state comes from the layout, so a label that begins hidden starts out
        // shrunk.
        if (zdFabTextView.getVisibility() == View.VISIBLE) {
            isExtended = true;
        } else {
            isExtended = false;
        }

        context = zdFabLinear.getContext();
        // Converting from dp keeps the threshold the same physical distance on screens with
        // different densities.
        scrollOffestToShrinkPx = DpiHelper.dpToPx(zdFabLinear.getContext(), scrollOffsetToShrinkDp);
        Log.i(TAG, "scrollOffestToShrinkPx " + scrollOffestToShrinkPx);
        if (scrollRecyclerView != null) {
            scrollRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // This is the total distance scrolled from the top rather than dy, so only the
                    // position matters, not the direction. With a 300 px threshold, 320 shrinks
                    // the button and 280 extends it.
                    int pixel = recyclerView.computeVerticalScrollOffset();

                    if (pixel > scrollOffestToShrinkPx) {
                        shink();
                    } else {
                        extend();
                    }
                }
            });
        }

        if (listVIiewListener != null) {
            listVIiewListener.registerListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Lists switch on the item index instead of pixels: the button shrinks once
                    // the first visible item is index 1 or later, and the pixel threshold is not
                    // used here.
                    if (firstVisibleItem >= 1) {
                        shink();
                    } else {
                        extend();
                    }
                }
            });
        }

        setText(textResId);
        if (iconResId != null) {
            setIcon(iconResId);
        }


        // After 50 ms the text is resolved to a String and set again, and the icon too, replacing
        // whatever was shown in between.
        zdFabLinear.postDelayed(new Runnable() {
            @Override
            public void run() {
                String zdText = context.getString(textResId);
                setText(zdText);
                if (iconResId != null) {
                    setIcon(iconResId);
                }
            }
        },50);

    }

    /**
     * Same pixel threshold for a ScrollView. The listener is added to the view tree observer while
     * the scroll view is attached and removed when it detaches or another scroll view is set.
     */
    public void setScrollListener(ScrollView scrollView) {
        // Detaches from the previous ScrollView, removing both its scroll listener and its attach
        // listener, so only the newest view drives the button. isAlive is checked because calling
        // remove on a dead observer throws IllegalStateException.
        if (scrollListenerView != null) {
            ViewTreeObserver oldObserver = scrollListenerView.getViewTreeObserver();
            if (oldObserver.isAlive()) {
                oldObserver.removeOnScrollChangedListener(scrollChangedListener);
            }
            scrollListenerView.removeOnAttachStateChangeListener(scrollAttachListener);
        }
        scrollListenerView = scrollView;
        final ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // getScrollY is the pixel distance scrolled from the top, compared against the
                // same threshold as the RecyclerView.
                int scrollY = scrollView.getScrollY(); // For ScrollView
                if (scrollY > scrollOffestToShrinkPx) {
                    shink();
                } else {
                    extend();
                }
            }
        };
        scrollChangedListener = listener;
        // A view can get a different ViewTreeObserver after it re-attaches, so the listener is
        // added on every attach and removed on every detach.
        scrollAttachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ViewTreeObserver observer = v.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnScrollChangedListener(listener);
                }
            }
        };
        scrollView.addOnAttachStateChangeListener(scrollAttachListener);
        // The attach callback only fires for future attaches, so a view that is already attached
        // is registered right away.
        if (scrollView.isAttachedToWindow()) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
        }
    }

    public void shink() {
        if (isExtended) {
            isExtended = false;
            zdFabTextView.setVisibility(View.GONE);
        }
    }

    public void extend() {
        if (!isExtended) {
            isExtended = true;
            zdFabTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setText(int resId) {
        zdFabTextView.setText(resId);
    }
    public void setText(String stringVal) {
        zdFabTextView.setText(stringVal);
    }

    public void setIcon(int iconId) {
        zdFabIcon.setImageResource(iconId);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        zdFabLinear.setOnClickListener(onClickListener);
    }
}
