/*
 * Connects the four view fields of an ApplicationMenuAdapter.ViewHolder to the matching child
 * views of a menu row, and disconnects them again. The constructor looks up each view by id and
 * fails if one is missing. Unbind may run only once per binding.
 */
package com.gardania.merucab.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class ApplicationMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ApplicationMenuAdapter.ViewHolder holder;

  @UiThread
  public ApplicationMenuAdapter$ViewHolder_ViewBinding(ApplicationMenuAdapter.ViewHolder target,
      View source) {
    // The target is kept so that unbind can later null out the same holder's fields.
    this.holder = target;

    target.ivMenuItemIcon = Utils.findRequiredViewAsType(source, R.id.ivMenuItemIcon, "field 'ivMenuItemIcon'", ImageView.class);
    target.tvMenuItemName = Utils.findRequiredViewAsType(source, R.id.tvMenuItemName, "field 'tvMenuItemName'", TextView.class);
    target.tvMenuSubItemName = Utils.findRequiredViewAsType(source, R.id.tvMenuSubItemName, "field 'tvMenuSubItemName'", TextView.class);
    target.txtNew = Utils.findRequiredViewAsType(source, R.id.txtNew, "field 'txtNew'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The holder is read and then the field is set to null, so a second unbind call reaches the
    // null check and throws instead of clearing twice.
    ApplicationMenuAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.ivMenuItemIcon = null;
    holder.tvMenuItemName = null;
    holder.tvMenuSubItemName = null;
    holder.txtNew = null;
  }
}
