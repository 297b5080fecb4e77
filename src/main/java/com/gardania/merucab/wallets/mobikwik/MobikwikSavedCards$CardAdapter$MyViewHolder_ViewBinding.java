/*
 * Binds the eight views of one saved-card row to the fields of
 * MobikwikSavedCards.CardAdapter.MyViewHolder, and clears them again on unbind. The constructor
 * looks up each view in the inflated row by its resource id. unbind drops its holder reference
 * first and then nulls every field, so a second unbind call throws.
 */
package com.gardania.merucab.wallets.mobikwik;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class MobikwikSavedCards$CardAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind runs; null afterwards marks the bindings as already cleared.
   */
  private MobikwikSavedCards.CardAdapter.MyViewHolder target;

  @UiThread
  public MobikwikSavedCards$CardAdapter$MyViewHolder_ViewBinding(
      MobikwikSavedCards.CardAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row lacks the id or the view has a different type, so the card_row
    // layout and these fields must change together.
    target.container_inner = Utils.findRequiredViewAsType(source, R.id.container_inner, "field 'container_inner'", LinearLayout.class);
    target.container_outer = Utils.findRequiredViewAsType(source, R.id.container_outer, "field 'container_outer'", RelativeLayout.class);
    target.cardtype = Utils.findRequiredViewAsType(source, R.id.cardtype, "field 'cardtype'", ImageView.class);
    target.selectCard = Utils.findRequiredViewAsType(source, R.id.selectCard, "field 'selectCard'", CheckBox.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageButton.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.cardnumber = Utils.findRequiredViewAsType(source, R.id.cardnumber, "field 'cardnumber'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobikwikSavedCards.CardAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container_inner = null;
    target.container_outer = null;
    target.cardtype = null;
    target.selectCard = null;
    target.delete = null;
    target.cancel = null;
    target.cardnumber = null;
    target.confirm = null;
  }
}
