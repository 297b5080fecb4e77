/*
 * Connects FeedbackAreaActivity's areaList field to the list view with id listview and releases it
 * again on unbind.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FeedbackAreaActivity_ViewBinding implements Unbinder {
  private FeedbackAreaActivity target;

  @UiThread
  public FeedbackAreaActivity_ViewBinding(FeedbackAreaActivity target) {
    // The one-argument form searches the window's decor view, so the activity's layout must
    // already be attached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackAreaActivity_ViewBinding(FeedbackAreaActivity target, View source) {
    this.target = target;

    target.areaList = Utils.findRequiredViewAsType(source, R.id.listview, "field 'areaList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackAreaActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.areaList = null;
  }
}
