/*
 * Connects the category text field of a CategoryAdapeter.ViewHolder to its view in a category row,
 * and clears it again on unbind. The lookup fails if the id is missing, and unbind throws when it
 * runs a second time.
 */
package com.gardania.merucab.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class CategoryAdapeter$ViewHolder_ViewBinding implements Unbinder {
  private CategoryAdapeter.ViewHolder holder;

  @UiThread
  public CategoryAdapeter$ViewHolder_ViewBinding(CategoryAdapeter.ViewHolder target, View source) {
    // Kept so unbind can null the same holder's field.
    this.holder = target;

    target.category_txt = Utils.findRequiredViewAsType(source, R.id.category, "field 'category_txt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryAdapeter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.category_txt = null;
  }
}
