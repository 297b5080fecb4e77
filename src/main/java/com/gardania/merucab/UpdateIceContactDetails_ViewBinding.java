/*
 * Looks up the four views that UpdateIceContactDetails marks with @BindView, assigns them to its
 * fields and clears them again in unbind.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class UpdateIceContactDetails_ViewBinding implements Unbinder {
  private UpdateIceContactDetails target;

  @UiThread
  public UpdateIceContactDetails_ViewBinding(UpdateIceContactDetails target) {
    // The one-argument form searches the activity's window decor view, so the layout must already
    // be attached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateIceContactDetails_ViewBinding(UpdateIceContactDetails target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or has another view type, naming the field
    // in its message.
    target.addMore = Utils.findRequiredViewAsType(source, R.id.addMore, "field 'addMore'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.tvFillContactInfoCancel = Utils.findRequiredViewAsType(source, R.id.tvFillContactInfoCancel, "field 'tvFillContactInfoCancel'", Button.class);
    target.btnFillContactInfoSave = Utils.findRequiredViewAsType(source, R.id.btnFillContactInfoSave, "field 'btnFillContactInfoSave'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    UpdateIceContactDetails target = this.target;
    // A second unbind throws because the target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addMore = null;
    target.container = null;
    target.tvFillContactInfoCancel = null;
    target.btnFillContactInfoSave = null;
  }
}
