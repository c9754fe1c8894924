package com.obletix.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletix.categories.data.MemeCategory;
import com.obletix.data.Meme;
import com.obletix.help.ActivityHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.localmemes.MemeListFragment;
import com.obletix.localmemes.MemeTabFragment;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Start-up, waiting and view-finding helpers for the main screen tests. */
public final class MainTestSupport {
    private MainTestSupport() {
    }

    /**
     * A fresh process as far as the app's caches go, with the data consent given (the start-up
     * checks before MainActivity are passed by starting it directly).
     */
    static Application freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHelper.setAppDataLoaded(false);
        Meme.resetLoadedMemes();
        MemeCategory.resetCategories();
        SettingsHelper.setDataConsent(app, 1);
        return app;
    }

    /** Starts MainActivity and waits until its data is loaded and the meme tabs are shown. */
    public static ActivityController<MainActivity> startMain() {
        return startMain(null);
    }

    /** The same, started with this intent (null: the launcher's). */
    static ActivityController<MainActivity> startMain(android.content.Intent intent) {
        freshApp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final MainActivity activity = controller.get();
        waitFor("meme tabs", () -> tabs(activity) != null && tabs(activity).getView() != null);
        settle(300);
        return controller;
    }

    static MemeTabFragment tabs(MainActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        return f instanceof MemeTabFragment ? (MemeTabFragment) f : null;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** The list of a meme list fragment, once its load has finished (the trailing blank row is in). */
    static ListView loadedList(final Fragment fragment) {
        waitFor("list of " + fragment, () -> fragment.getView() != null
                && ((ListView) fragment.getView().findViewById(android.R.id.list)).getAdapter() != null
                && ((ListView) fragment.getView().findViewById(android.R.id.list)).getAdapter().getCount() > 0);
        settle(200);
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    /** The memes (not blank, ad or search rows) a list shows, in order. */
    static List<Meme> memesIn(ListView list) {
        List<Meme> memes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Meme m = (Meme) list.getAdapter().getItem(i);
            if (m.originalIndex >= 0) {
                memes.add(m);
            }
        }
        return memes;
    }

    static int positionOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Meme m = (Meme) list.getAdapter().getItem(i);
            if (m.originalIndex >= 0 && m.getImeZaPrikaz().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The list fragment of one meme tab ("ALL", "FAVORITE", ...) among the tab pager's pages. */
    static MemeListFragment tabList(MainActivity activity, final String tabType) {
        final MemeTabFragment tabs = tabs(activity);
        waitFor("tab " + tabType, () -> findTabList(tabs, tabType) != null);
        return findTabList(tabs, tabType);
    }

    private static MemeListFragment findTabList(MemeTabFragment tabs, String tabType) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof MemeListFragment && tabType.equals(f.getArguments().getString(MemeListFragment.ARG_TYPE))) {
                return (MemeListFragment) f;
            }
        }
        return null;
    }

    static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(rowView(list, position), position, list.getAdapter().getItemId(position));
    }

    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static <T extends View> T findByClass(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = findByClass(g.getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the drawer row with this text, as a tap in the opened drawer does. */
    public static void drawer(MainActivity activity, String text) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            TextView label = row.findViewById(R.id.mgDrawerText);
            if (label != null && text.contentEquals(label.getText())) {
                drawer.performItemClick(row, i, drawer.getAdapter().getItemId(i));
                settle(200);
                return;
            }
        }
        throw new AssertionError("no drawer item " + text);
    }

    /** Runs the main looper until the condition holds (worker threads post back to it). */
    static void waitFor(String what, BooleanSupplier condition) {
        com.obletix.LooperWait.waitFor(what, condition);
    }

    /** Lets posted and delayed work run for about the given time. */
    static void settle(long millis) {
        com.obletix.LooperWait.settle(millis);
    }
}
