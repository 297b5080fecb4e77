/*
 * Connects FeedbackSubAreaActivity's SubareaList field to the list view with id listview and
 * clears it again on unbind, after which the binding cannot be used again.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FeedbackSubAreaActivity_ViewBinding implements Unbinder {
  private FeedbackSubAreaActivity target;

  @UiThread
  public FeedbackSubAreaActivity_ViewBinding(FeedbackSubAreaActivity target) {
    // Uses the window's decor view, so it must run after the activity's layout is attached, as
    // setupViews does after addView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackSubAreaActivity_ViewBinding(FeedbackSubAreaActivity target, View source) {
    this.target = target;

    target.SubareaList = Utils.findRequiredViewAsType(source, R.id.listview, "field 'SubareaList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackSubAreaActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.SubareaList = null;
  }
}
