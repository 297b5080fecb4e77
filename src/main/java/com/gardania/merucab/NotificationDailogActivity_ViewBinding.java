/*
 * Fills twelve view fields of the notification dialog activity: four text views, five buttons, one
 * card and two notification layouts. Each is looked up by id under a root view and cast to its
 * field's type. unbind later clears all of them. Both constructors run on the UI thread, and the
 * one-argument form takes its root from the activity's window.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NotificationDailogActivity_ViewBinding implements Unbinder {
  private NotificationDailogActivity target;

  @UiThread
  public NotificationDailogActivity_ViewBinding(NotificationDailogActivity target) {
    // Uses the window's decor view as the root, so it must run after the activity has set its
    // content view, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationDailogActivity_ViewBinding(NotificationDailogActivity target, View source) {
    this.target = target;

    // Views for the common and the engage notifications are looked up together, so every one of
    // these ids must exist in the same view tree.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnNo = Utils.findRequiredViewAsType(source, R.id.btnNo, "field 'btnNo'", Button.class);
    target.btnYes = Utils.findRequiredViewAsType(source, R.id.btnYes, "field 'btnYes'", Button.class);
    target.mainCard = Utils.findRequiredViewAsType(source, R.id.mainCard, "field 'mainCard'", CardView.class);
    target.header_engage = Utils.findRequiredViewAsType(source, R.id.header_engage, "field 'header_engage'", TextView.class);
    target.message_engage = Utils.findRequiredViewAsType(source, R.id.message_engage, "field 'message_engage'", TextView.class);
    target.engage_no_btn = Utils.findRequiredViewAsType(source, R.id.engage_no_btn, "field 'engage_no_btn'", Button.class);
    target.engage_yes_btn = Utils.findRequiredViewAsType(source, R.id.engage_yes_btn, "field 'engage_yes_btn'", Button.class);
    target.common_notification = Utils.findRequiredViewAsType(source, R.id.common_notification, "field 'common_notification'", LinearLayout.class);
    target.engage_notification = Utils.findRequiredViewAsType(source, R.id.engage_notification, "field 'engage_notification'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationDailogActivity target = this.target;
    // Guards against a second unbind; once target is dropped, each field is set to null so the
    // activity stops keeping these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.message = null;
    target.btnCancel = null;
    target.btnNo = null;
    target.btnYes = null;
    target.mainCard = null;
    target.header_engage = null;
    target.message_engage = null;
    target.engage_no_btn = null;
    target.engage_yes_btn = null;
    target.common_notification = null;
    target.engage_notification = null;
  }
}
