/*
 * Binds PaymentScreen's layout views to its fields and clears them again through ButterKnife's
 * Unbinder contract. The one-argument constructor searches the window's decor view, so it only
 * works once the activity's content view is set; the two-argument one searches any given root
 * view. unbind() can succeed only once: it nulls every bound field so the screen stops holding its
 * views, and a second call throws.
 */
package com.gardania.merucab.wallets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class PaymentScreen_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind() knows which screen to clear; it becomes null once unbinding has
   * happened.
   */
  private PaymentScreen target;

  @UiThread
  public PaymentScreen_ViewBinding(PaymentScreen target) {
    // Using the decor view as the root lets lookups reach every view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentScreen_ViewBinding(PaymentScreen target, View source) {
    this.target = target;

    // Every lookup is required: if the id is missing from the layout or the view has another
    // class, Utils throws, and the quoted third argument names the field in that error.
    target.defaultOption = Utils.findRequiredViewAsType(source, R.id.defaultOption, "field 'defaultOption'", LinearLayout.class);
    target.linkedOption = Utils.findRequiredViewAsType(source, R.id.linkedOption, "field 'linkedOption'", LinearLayout.class);
    target.cardOption = Utils.findRequiredViewAsType(source, R.id.cardOption, "field 'cardOption'", LinearLayout.class);
    target.walletOption = Utils.findRequiredViewAsType(source, R.id.walletOption, "field 'walletOption'", LinearLayout.class);
    target.payLaterOption = Utils.findRequiredViewAsType(source, R.id.payLaterOption, "field 'payLaterOption'", LinearLayout.class);
    target.cashOption = Utils.findRequiredViewAsType(source, R.id.cashOption, "field 'cashOption'", LinearLayout.class);
    target.addWalletOption = Utils.findRequiredViewAsType(source, R.id.addWalletOption, "field 'addWalletOption'", LinearLayout.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.llParent, "field 'llParent'", LinearLayout.class);
    target.llCardDesc = Utils.findRequiredViewAsType(source, R.id.llCardDesc, "field 'llCardDesc'", LinearLayout.class);
    target.llCardView = Utils.findRequiredViewAsType(source, R.id.llCardView, "field 'llCardView'", LinearLayout.class);
    target.txtAddWalletOption = Utils.findRequiredViewAsType(source, R.id.txtAddWalletOption, "field 'txtAddWalletOption'", TextView.class);
    target.txtWalletSaveOption = Utils.findRequiredViewAsType(source, R.id.txtWalletSaveOption, "field 'txtWalletSaveOption'", TextView.class);
    target.txtCash = Utils.findRequiredViewAsType(source, R.id.txtCash, "field 'txtCash'", TextView.class);
    target.txtDefault = Utils.findRequiredViewAsType(source, R.id.txtDefault, "field 'txtDefault'", TextView.class);
    target.tv_otherpayments = Utils.findRequiredViewAsType(source, R.id.tv_otherpayments, "field 'tv_otherpayments'", TextView.class);
    target.txtLinked = Utils.findRequiredViewAsType(source, R.id.txtLinked, "field 'txtLinked'", TextView.class);
    target.txtCard = Utils.findRequiredViewAsType(source, R.id.txtCard, "field 'txtCard'", TextView.class);
    target.txtWallet = Utils.findRequiredViewAsType(source, R.id.txtWallet, "field 'txtWallet'", TextView.class);
    target.tvCardDesc = Utils.findRequiredViewAsType(source, R.id.tvCardDesc, "field 'tvCardDesc'", TextView.class);
    target.txtPayLater = Utils.findRequiredViewAsType(source, R.id.txtPayLater, "field 'txtPayLater'", TextView.class);
    // ivCardInfo is the only ImageView bound; all other fields are LinearLayout or TextView.
    target.ivCardInfo = Utils.findRequiredViewAsType(source, R.id.ivCardInfo, "field 'ivCardInfo'", ImageView.class);
    // Field and id names differ in case here, ll_qrcodeoption against R.id.ll_qrcodeOption, so
    // renaming either side must keep this pairing.
    target.ll_qrcodeoption = Utils.findRequiredViewAsType(source, R.id.ll_qrcodeOption, "field 'll_qrcodeoption'", LinearLayout.class);
    target.ll_upiOption = Utils.findRequiredViewAsType(source, R.id.ll_upiOption, "field 'll_upiOption'", LinearLayout.class);
    target.txtupi = Utils.findRequiredViewAsType(source, R.id.txtupi, "field 'txtupi'", TextView.class);
    target.txtqrcodescan = Utils.findRequiredViewAsType(source, R.id.txtqrcodescan, "field 'txtqrcodescan'", TextView.class);
    target.txtrwallet = Utils.findRequiredViewAsType(source, R.id.txtrwallet, "field 'txtrwallet'", TextView.class);
    target.ll_rwalletOption = Utils.findRequiredViewAsType(source, R.id.ll_rwalletOption, "field 'll_rwalletOption'", LinearLayout.class);
    target.txtrcard = Utils.findRequiredViewAsType(source, R.id.txtrcard, "field 'txtrcard'", TextView.class);
    target.ll_rcardOption = Utils.findRequiredViewAsType(source, R.id.ll_rcardOption, "field 'll_rcardOption'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the target into a local and nulling the field before clearing views makes the
    // binding one-shot; a repeated call finds null and throws IllegalStateException.
    PaymentScreen target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the same 29 fields bound in the constructor; a field added there must also be
    // nulled here.
    target.defaultOption = null;
    target.linkedOption = null;
    target.cardOption = null;
    target.walletOption = null;
    target.payLaterOption = null;
    target.cashOption = null;
    target.addWalletOption = null;
    target.llParent = null;
    target.llCardDesc = null;
    target.llCardView = null;
    target.txtAddWalletOption = null;
    target.txtWalletSaveOption = null;
    target.txtCash = null;
    target.txtDefault = null;
    target.tv_otherpayments = null;
    target.txtLinked = null;
    target.txtCard = null;
    target.txtWallet = null;
    target.tvCardDesc = null;
    target.txtPayLater = null;
    target.ivCardInfo = null;
    target.ll_qrcodeoption = null;
    target.ll_upiOption = null;
    target.txtupi = null;
    target.txtqrcodescan = null;
    target.txtrwallet = null;
    target.ll_rwalletOption = null;
    target.txtrcard = null;
    target.ll_rcardOption = null;
  }
}
