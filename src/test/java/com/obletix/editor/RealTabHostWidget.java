package com.obletix.editor;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost shadow finds the tab widget only when the host's context is an activity;
 * the editor's tab dialogs live in a dialog's themed context, so here it is looked up in the host.
 */
@Implements(TabHost.class)
public class RealTabHostWidget extends ShadowTabHost {
    @RealObject
    private TabHost realHost;

    @Implementation
    @Override
    protected TabWidget getTabWidget() {
        return (TabWidget) realHost.findViewById(android.R.id.tabs);
    }
}
