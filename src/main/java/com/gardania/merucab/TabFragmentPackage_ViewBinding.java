/*
 * Binds the fragment's listView field to the expListView view under a given root, and clears it
 * again on unbind. The lookup throws if that view is missing or is not a LinearLayout. unbind may
 * run only once, because a second call finds target null and throws.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TabFragmentPackage_ViewBinding implements Unbinder {

    private TabFragmentPackage target;

    @UiThread
    public TabFragmentPackage_ViewBinding(TabFragmentPackage target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.expListView, "field 'listView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TabFragmentPackage target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.listView = null;
    }
}
