/*
 * Connects a FavouritesActivity.ViewHolder to the views of one inflated row. The constructor looks
 * up each view by its id inside the given source view and stores it in the matching holder field,
 * and unbind clears those fields again. ButterKnife.bind(this, v) in the ViewHolder constructor is
 * what reaches this class.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FavouritesActivity$ViewHolder_ViewBinding implements Unbinder {
    private FavouritesActivity.ViewHolder target;

    @UiThread
    public FavouritesActivity$ViewHolder_ViewBinding(FavouritesActivity.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is missing from the row
        // layout or the view has another type, so the row layout must keep all eight ids.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.editText1 = Utils.findRequiredViewAsType(source, R.id.editText1, "field 'editText1'", TextView.class);
        target.option = Utils.findRequiredViewAsType(source, R.id.option, "field 'option'", ImageView.class);
        target.optionArrow = Utils.findRequiredViewAsType(source, R.id.optionArrow, "field 'optionArrow'", ImageView.class);
        target.layout1 = Utils.findRequiredViewAsType(source, R.id.layout1, "field 'layout1'", LinearLayout.class);
        target.cardFavourite = Utils.findRequiredViewAsType(source, R.id.cardFavourite, "field 'cardFavourite'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind call throw instead of passing silently.
        FavouritesActivity.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.icon = null;
        target.title = null;
        target.address = null;
        target.editText1 = null;
        target.option = null;
        target.optionArrow = null;
        target.layout1 = null;
        target.cardFavourite = null;
    }
}
