/*
 * Shows a two-tab color picker dialog that writes the chosen colors back into a shared TextStyle.
 * onCreateView inflates the layout, wires the OK and cancel buttons, and builds a pager with two
 * ColorPageFragment pages that share the same TextStyle and callbacks. If textStyle is still null
 * when the view is created, no pages are built and a FragmentRunnable is posted after 500 ms
 * instead. commitColors reads the picker on page 0 into textStyle.shadowColorIndex and the picker
 * on page 1 into textStyle.color. It then hands the style to colorCallback and starts a background
 * FragmentRunnable. onStart sizes the dialog window relative to the host activity.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.google.android.material.tabs.TabLayout;
import com.obletix.MemeGenerator.R;
import com.obletix.ui.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Objects;

public class ColorPickerDialogFragment extends BaseDialogFragment {
    /**
     * These are ARGB ints: opaque white and opaque black.
     */
    public static final int[] DEFAULT_COLORS = {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};
    public ActivityContext2 hostActivity;
    public TextStyle textStyle;
    public StickerPagerAdapter pagerAdapter;
    public Dialog dialog;
    public NonSwipeableViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * commitColors casts this to ColorSink, so whatever is assigned here must implement ColorSink
     * or committing throws ClassCastException.
     */
    public AnalyticsSource colorCallback;
    /**
     * Handed unchanged to both color pages in onCreateView.
     */
    public ColorChangeCallback colorChangeListener;
    /**
     * Created in onCreateView before the pages are built, so both pages receive the same instance.
     */
    public CallbackAdapter pickerListener;

    /**
     * Needs pagerAdapter to be set, which happens only when onCreateView ran with a non-null
     * textStyle; otherwise requireNonNull throws. A failed page lookup, such as fewer than two
     * pages, is caught and printed and leaves that page null, so its branch is skipped.
     */
    public static void commitColors(ColorPickerDialogFragment fragment) {
        StickerPagerAdapter adapter = fragment.pagerAdapter;
        Objects.requireNonNull(adapter);
        Integer outlineColor = null;
        PagerFragment firstPage;
        try {
            // Index 0 is the page added first in onCreateView.
            firstPage = (PagerFragment) ((ArrayList) adapter.mFragments).get(0);
        } catch (Exception e) {
            e.printStackTrace();
            firstPage = null;
        }
        ColorPageFragment textPage = (ColorPageFragment) firstPage;
        StickerPagerAdapter adapter2 = fragment.pagerAdapter;
        Objects.requireNonNull(adapter2);
        PagerFragment secondPage;
        try {
            secondPage = (PagerFragment) ((ArrayList) adapter2.mFragments).get(1);
        } catch (Exception e) {
            e.printStackTrace();
            secondPage = null;
        }
        ColorPageFragment outlinePage = (ColorPageFragment) secondPage;
        // colors refers to the static DEFAULT_COLORS array itself, not to a copy from
        // copyDefaultColors.
        int[] colors = DEFAULT_COLORS;
        if (textPage != null) {
            ColorPickerView colorPickerView = textPage.colorPickerView;
            Integer textColor;
            if (colorPickerView != null) {
                textColor = colorPickerView.getColor();
            } else {
                textColor = null;
            }
            // When the page's picker view does not exist yet, the stored value is kept, but it is
            // still passed to appendColor below.
            if (textColor != null) {
                fragment.textStyle.shadowColorIndex = textColor;
            }
            FileStorage.appendColor(colors, fragment.textStyle.shadowColorIndex);
        }
        if (outlinePage != null) {
            ColorPickerView colorPickerView = outlinePage.colorPickerView;
            if (colorPickerView != null) {
                outlineColor = colorPickerView.getColor();
            }
            if (outlineColor != null) {
                TextStyle style = fragment.textStyle;
                int previousColor = style.color;
                style.color = outlineColor;
                TextStyle currentStyle = fragment.textStyle;
                // lineSpacing is bumped only when the color really changed and spacing was still
                // 0. For example, going from 0xFF000000 to 0xFFFF0000 with spacing 0 gives 2,
                // while picking the same color again leaves it at 0.
                if (previousColor != currentStyle.color && currentStyle.lineSpacing == 0) {
                    currentStyle.lineSpacing = 2;
                }
            }
            FileStorage.appendColor(colors, fragment.textStyle.color);
        }
        ((ColorSink) fragment.colorCallback).apply(fragment.textStyle);
        // Runs after the style has been handed to the sink, with action 1 as opposed to the
        // action-0 runnable posted in onCreateView.
        new Thread(new FragmentRunnable(fragment, 1)).start();
    }

    /**
     * Returns a fresh four-element array on each call, so each page gets its own colors array
     * rather than the shared static one.
     */
    public static int[] copyDefaultColors() {
        int[] copy = new int[4];
        for (int i = 0; i < 4; i++) {
            copy[i] = DEFAULT_COLORS[i];
        }
        return copy;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.dialog_tabs_v3, viewGroup);
        this.hostActivity = requireHostActivity();
        this.dialog = this.baseDialog;
        // Pages and button listeners are set up only when textStyle was assigned before the view
        // is created.
        if (this.textStyle != null) {
            ((LinearLayout) inflate.findViewById(R.id.linearOk)).setOnClickListener(new ColorClickListener(this, 0));
            ((LinearLayout) inflate.findViewById(R.id.linearCancel)).setOnClickListener(new ColorClickListener(this, 1));
            this.viewPager = (NonSwipeableViewPager) inflate.findViewById(R.id.viewpager);
            this.tabLayout = (TabLayout) inflate.findViewById(R.id.tab);
            this.pickerListener = new CallbackAdapter(this);
            StickerPagerAdapter adapter = new StickerPagerAdapter(getChildManager(), 0, 5);
            // Fresh lists are installed before any page is added. The order of the adds fixes
            // index 0 as the text page and index 1 as the outline page, which commitColors relies
            // on.
            adapter.mFragments = new ArrayList();
            adapter.mFragmentTitles = new ArrayList();
            this.pagerAdapter = adapter;
            TextStyle model = this.textStyle;
            int[] defaultColors = copyDefaultColors();
            ColorChangeCallback listener = this.colorChangeListener;
            CallbackAdapter callbackPicker = this.pickerListener;

            ColorPageFragment textPage = new ColorPageFragment();
            textPage.position = 0;
            textPage.model = model;
            textPage.colors = defaultColors;
            textPage.colorChangeCallback = listener;
            textPage.pickerCallback = callbackPicker;

            StickerPagerAdapter pages = this.pagerAdapter;
            String textTitle = this.hostActivity.getString(R.string.textColor02);
            ((ArrayList) pages.mFragments).add(textPage);
            ((ArrayList) pages.mFragmentTitles).add(textTitle);
            TextStyle outlineModel = this.textStyle;
            int[] defaultColors2 = copyDefaultColors();
            ColorChangeCallback listener2 = this.colorChangeListener;
            CallbackAdapter callbackPicker2 = this.pickerListener;

            ColorPageFragment outlinePage = new ColorPageFragment();
            outlinePage.position = 1;
            outlinePage.model = outlineModel;
            outlinePage.colors = defaultColors2;
            outlinePage.colorChangeCallback = listener2;
            outlinePage.pickerCallback = callbackPicker2;

            StickerPagerAdapter pages2 = this.pagerAdapter;
            String outlineTitle = this.hostActivity.getString(R.string.texOutlinetColor02);
            ((ArrayList) pages2.mFragments).add(outlinePage);
            ((ArrayList) pages2.mFragmentTitles).add(outlineTitle);
            // Set only after both pages are in the lists, so the adapter starts with two pages.
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.b(new PageChangeListener(this, 3));
            // Tab labels follow the order of mFragmentTitles, which matches the page order.
            this.tabLayout.setupWithViewPager(this.viewPager);
        } else {
            inflate.postDelayed(new FragmentRunnable(this, 0), 500L);
        }

        try {
            // Any failure while requesting window feature 1 is caught and printed, so the inflated
            // view is still returned.
            this.baseDialog.getWindow().requestFeature(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inflate;
    }

    @Override
    public final void onStart() {
        // Window sizing happens here rather than in onCreateView, because the window is laid out
        // once the dialog starts.
        this.started = true;
        Window window = this.baseDialog.getWindow();
        int dpToIntPixels = ImageUtils.dpToIntPixels(20, this.hostActivity);
        int dpToIntPixels2 = ImageUtils.dpToIntPixels(580, this.hostActivity);
        // Width is the host's decor width minus 20 dp, and height is a fixed 580 dp. For example,
        // if dpToIntPixels(20) gives 60, a 1080-pixel decor yields a width of 1020.
        int width = this.hostActivity.getWindow().getDecorView().getWidth() - dpToIntPixels;
        window.setLayout(width, dpToIntPixels2);
        window.setGravity(Gravity.CENTER);
    }
}
