/*
 * Binds the five view fields of CEPNotificationDailogActivity to views in its layout by id, and
 * clears them again in unbind. Each lookup is required and typed, so a missing id or a view of
 * another class fails at bind time and names the field.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

public class CEPNotificationDailogActivity_ViewBinding implements Unbinder
{
  private CEPNotificationDailogActivity target;

  @UiThread
  public CEPNotificationDailogActivity_ViewBinding(CEPNotificationDailogActivity target)
  {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CEPNotificationDailogActivity_ViewBinding(CEPNotificationDailogActivity target, View source)
  {
    this.target = target;

    target.header = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.btnYes = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnYes, "field 'btnYes'", Button.class);
    target.btnNo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btnNo, "field 'btnNo'", Button.class);
    target.mainCard = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.mainCard, "field 'mainCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    CEPNotificationDailogActivity target = this.target;
    // A second unbind throws instead of silently passing; clearing target first makes every later
    // call fail this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.message = null;
    target.btnYes = null;
    target.btnNo = null;
    target.mainCard = null;
  }
}
