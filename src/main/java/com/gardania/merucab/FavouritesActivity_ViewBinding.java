/*
 * Fills FavouritesActivity's add button and favourites list from its inflated layout, and clears
 * them on unbind. Binding runs once per activity, and unbind may be called only once.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/** Fills the bound fields from the inflated views; each lookup throws if its id is missing or of the wrong type. */
public class FavouritesActivity_ViewBinding implements Unbinder {
    private FavouritesActivity target;

    @UiThread
    public FavouritesActivity_ViewBinding(FavouritesActivity target) {
        // Uses the window's decor view as the source, so the activity's layout must be attached
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FavouritesActivity_ViewBinding(FavouritesActivity target, View source) {
        this.target = target;

        // The field names are used as given; the description string only appears in the exception
        // thrown for a missing or wrongly typed view.
        target.addFavouries = Utils.findRequiredViewAsType(source, R.id.addFavouries, "field 'addFavouries'", Button.class);
        target.favoritesList = Utils.findRequiredViewAsType(source, R.id.favoritesList, "field 'favoritesList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FavouritesActivity target = this.target;
        // target is null after the first unbind, so a repeated call throws instead of quietly
        // passing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so the object holds no reference to the activity
        // after unbinding.
        this.target = null;

        target.addFavouries = null;
        target.favoritesList = null;
    }
}
