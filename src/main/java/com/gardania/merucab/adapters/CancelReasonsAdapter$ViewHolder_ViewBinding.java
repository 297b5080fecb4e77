/*
 * Connects the row, reason text and radio button fields of a CancelReasonsAdapter.ViewHolder to
 * views in a cancel-reason cell, and clears them on unbind. Each lookup is required, so a missing
 * id fails at bind time. A second unbind throws.
 */
package com.gardania.merucab.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class CancelReasonsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CancelReasonsAdapter.ViewHolder holder;

  @UiThread
  public CancelReasonsAdapter$ViewHolder_ViewBinding(CancelReasonsAdapter.ViewHolder target,
      View source) {
    // The target is remembered so that unbind can null out its fields.
    this.holder = target;

    target.row = Utils.findRequiredViewAsType(source, R.id.row, "field 'row'", LinearLayout.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tvReason, "field 'tvReason'", TextView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.rbButton, "field 'radioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder field is set to null before the fields are cleared, which makes any repeated
    // unbind call hit the IllegalStateException.
    CancelReasonsAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.row = null;
    holder.tvReason = null;
    holder.radioButton = null;
  }
}
