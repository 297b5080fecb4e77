/*
 * Butter Knife binding for the wallet row holder. It fills imgWallet and radioButton from the row
 * view by id and clears them again in unbind.
 */
package com.gardania.merucab.wallets;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class PaymentScreen$WalletAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PaymentScreen.WalletAdapter.ViewHolder viewHolder;

  @UiThread
  public PaymentScreen$WalletAdapter$ViewHolder_ViewBinding(PaymentScreen.WalletAdapter.ViewHolder viewHolder, View view) {
    this.viewHolder = viewHolder;
    // findRequiredViewAsType finds the id and casts the view to the given class. The quoted field
    // name appears in its error when the view is absent or of another type.
    viewHolder.imgWallet = Utils.findRequiredViewAsType(view, R.id.imgWallet, "field 'imgWallet'", ImageView.class);
    viewHolder.radioButton = Utils.findRequiredViewAsType(view, R.id.radioButton, "field 'radioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentScreen.WalletAdapter.ViewHolder holder = viewHolder;
    // unbind may run only once per binding: the first call nulls the stored holder, so any later
    // call throws IllegalStateException.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      viewHolder = null;
      holder.imgWallet = null;
      holder.radioButton = null;
    }
  }
}
