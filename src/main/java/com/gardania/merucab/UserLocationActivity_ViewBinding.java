/*
 * Finds the call button and cancel text view that UserLocationActivity marks with @BindView,
 * assigns them to its fields and clears them in unbind.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UserLocationActivity_ViewBinding implements Unbinder {
  private UserLocationActivity target;

  @UiThread
  public UserLocationActivity_ViewBinding(UserLocationActivity target) {
    // With one argument, the views are searched for in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLocationActivity_ViewBinding(UserLocationActivity target, View source) {
    this.target = target;

    // The btnCall field is bound to the view with id btnRefresh; findRequiredViewAsType throws if
    // that view is missing.
    target.btnCall = Utils.findRequiredViewAsType(source, R.id.btnRefresh, "field 'btnCall'", Button.class);
    target.tvCancelLocation = Utils.findRequiredViewAsType(source, R.id.tvCancelLocation, "field 'tvCancelLocation'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    UserLocationActivity target = this.target;
    // Throws on a second unbind, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCall = null;
    target.tvCancelLocation = null;
  }
}
