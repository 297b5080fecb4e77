/*
 * Binds the two views CardRegWebView needs into its fields: the WebView under R.id.webview and the
 * ProgressBar under R.id.progress. It fails if either view is missing or of another type. unbind
 * nulls both fields, and a second unbind throws.
 */
package com.gardania.merucab.wallets.card;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class CardRegWebView_ViewBinding implements Unbinder {
  private CardRegWebView target;

  @UiThread
  public CardRegWebView_ViewBinding(CardRegWebView target) {
    // Searches the activity's decor view, so the layout must already be attached to the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardRegWebView_ViewBinding(CardRegWebView target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardRegWebView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progress = null;
  }
}
