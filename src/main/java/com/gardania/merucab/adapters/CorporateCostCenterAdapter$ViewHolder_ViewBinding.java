/*
 * Connects the dropdown text field of a CorporateCostCenterAdapter.ViewHolder to its view in a
 * cost-center row, and clears it on unbind. A missing view fails the lookup, and a second unbind
 * throws.
 */
package com.gardania.merucab.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class CorporateCostCenterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CorporateCostCenterAdapter.ViewHolder holder;

  @UiThread
  public CorporateCostCenterAdapter$ViewHolder_ViewBinding(CorporateCostCenterAdapter.ViewHolder target,
      View source) {
    // Held so unbind can clear the same holder.
    this.holder = target;

    target.dropdown = Utils.findRequiredViewAsType(source, R.id.dropdown, "field 'dropdown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CorporateCostCenterAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.dropdown = null;
  }
}
