/*
 * Fills the cabNum button of a KerbCabsAdapter.ViewHolder by id from the item view in the
 * constructor, and clears it in unbind so the holder drops its reference to the view.
 */
package com.gardania.merucab.adapters;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class KerbCabsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private KerbCabsAdapter.ViewHolder target;

  @UiThread
  public KerbCabsAdapter$ViewHolder_ViewBinding(KerbCabsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.cabNum = Utils.findRequiredViewAsType(source, R.id.cabNum, "field 'cabNum'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KerbCabsAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cabNum = null;
  }
}
