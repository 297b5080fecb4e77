/*
 * Connects the row, reason text and radio button fields of a CorporateReasonsAdapter.ViewHolder to
 * views in a reason cell, and clears them on unbind. Each lookup is required, and a repeated
 * unbind throws.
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

public class CorporateReasonsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CorporateReasonsAdapter.ViewHolder holder;

  @UiThread
  public CorporateReasonsAdapter$ViewHolder_ViewBinding(CorporateReasonsAdapter.ViewHolder target,
      View source) {
    // Kept so that unbind can null the same holder's fields.
    this.holder = target;

    target.row = Utils.findRequiredViewAsType(source, R.id.row, "field 'row'", LinearLayout.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tvReason, "field 'tvReason'", TextView.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.rbButton, "field 'radioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the holder field first makes a second unbind fail at the null check.
    CorporateReasonsAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.row = null;
    holder.tvReason = null;
    holder.radioButton = null;
  }
}
