/*
 * Looks up the bank name text view by id for a NetBankingAdapter.MyViewHolder and stores it in the
 * holder; unbind nulls both that field and the stored target.
 */
package com.gardania.merucab.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class NetBankingAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private NetBankingAdapter.MyViewHolder target;

  @UiThread
  public NetBankingAdapter$MyViewHolder_ViewBinding(NetBankingAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.bankname = Utils.findRequiredViewAsType(source, R.id.bankname, "field 'bankname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NetBankingAdapter.MyViewHolder target = this.target;
    // Clearing target before the field makes a second unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bankname = null;
  }
}
