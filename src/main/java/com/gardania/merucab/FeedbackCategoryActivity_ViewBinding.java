/*
 * Connects FeedbackCategoryActivity's categoryList field to the list view with id listview, looked
 * up in a given view or in the window, and clears the field on unbind.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FeedbackCategoryActivity_ViewBinding implements Unbinder {
  private FeedbackCategoryActivity target;

  @UiThread
  public FeedbackCategoryActivity_ViewBinding(FeedbackCategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackCategoryActivity_ViewBinding(FeedbackCategoryActivity target, View source) {
    this.target = target;

    // The lookup throws if no ListView with that id is found, rather than leaving the field null.
    target.categoryList = Utils.findRequiredViewAsType(source, R.id.listview, "field 'categoryList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackCategoryActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind hit the exception above.
    this.target = null;

    target.categoryList = null;
  }
}
