/*
 * Generated ButterKnife binder that finds the WebView by R.id.webview under the given root and
 * stores it in GCMCEPWebActivity.webView. The one-argument constructor uses the window's decor
 * view as that root. unbind clears the field and throws if called a second time.
 */
package com.gardania.merucab;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GCMCEPWebActivity_ViewBinding implements Unbinder {
    private GCMCEPWebActivity target;

    @UiThread
    public GCMCEPWebActivity_ViewBinding(GCMCEPWebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        GCMCEPWebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }

    @UiThread
    public GCMCEPWebActivity_ViewBinding(GCMCEPWebActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    }
}
