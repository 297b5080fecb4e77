/*
 * Connects an EntryPointAdapter.ViewHolder to its row views: the constructor finds the radio
 * button and the label by id in the source view and stores them in the holder, and unbind nulls
 * those fields so the holder no longer refers to the views.
 */
package com.gardania.merucab.adapters;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class EntryPointAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EntryPointAdapter.ViewHolder target;

  @UiThread
  public EntryPointAdapter$ViewHolder_ViewBinding(EntryPointAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.pickupPoint = Utils.findRequiredViewAsType(source, R.id.pickupPoint, "field 'pickupPoint'", RadioButton.class);
    target.txtPickupPoint = Utils.findRequiredViewAsType(source, R.id.txtPickupPoint, "field 'txtPickupPoint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntryPointAdapter.ViewHolder target = this.target;
    // Because target is cleared before the fields, a second unbind finds null here and throws, so
    // each binding can be cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickupPoint = null;
    target.txtPickupPoint = null;
  }
}
