/*
 * Binds the views of an AddEditFavourites screen into that object's fields and later clears them.
 * The constructor looks up each widget by id in a source view and assigns it to the matching field
 * of the target. unbind sets all sixteen fields back to null and drops the target, so one binding
 * serves exactly one bind-and-unbind cycle.
 */
package com.gardania.merucab;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddEditFavourites_ViewBinding implements Unbinder {
    /**
     * Holds the bound object until unbind; null afterwards marks the binding as spent.
     */
    private AddEditFavourites target;

    @UiThread
    public AddEditFavourites_ViewBinding(AddEditFavourites target) {
        // Uses the activity window's decor view as the search root, so every id below must be
        // found within that window's view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddEditFavourites_ViewBinding(AddEditFavourites target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view found has another type,
        // so the layout must hold all sixteen widgets with exactly these types.
        target.iconTitle = Utils.findRequiredViewAsType(source, R.id.iconTitle, "field 'iconTitle'", ImageView.class);
        target.iconAddress = Utils.findRequiredViewAsType(source, R.id.iconAddress, "field 'iconAddress'", ImageView.class);
        target.titleClear = Utils.findRequiredViewAsType(source, R.id.titleClear, "field 'titleClear'", ImageView.class);
        target.editTextAddress = Utils.findRequiredViewAsType(source, R.id.editTextAddress, "field 'editTextAddress'", EditText.class);
        target.editTextTitle = Utils.findRequiredViewAsType(source, R.id.editTextTitle, "field 'editTextTitle'", EditText.class);
        target.titleCard = Utils.findRequiredViewAsType(source, R.id.titleCard, "field 'titleCard'", CardView.class);
        target.addressCard = Utils.findRequiredViewAsType(source, R.id.addressCard, "field 'addressCard'", CardView.class);
        target.shadowCard = Utils.findRequiredViewAsType(source, R.id.shadowCard, "field 'shadowCard'", CardView.class);
        target.btnHome = Utils.findRequiredViewAsType(source, R.id.btnHome, "field 'btnHome'", RadioButton.class);
        target.btnOffice = Utils.findRequiredViewAsType(source, R.id.btnOffice, "field 'btnOffice'", RadioButton.class);
        target.btnOther = Utils.findRequiredViewAsType(source, R.id.btnOther, "field 'btnOther'", RadioButton.class);
        target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", Button.class);
        target.currentLocation = Utils.findRequiredViewAsType(source, R.id.currentLocation, "field 'currentLocation'", ImageView.class);
        target.locationList = Utils.findRequiredViewAsType(source, R.id.locationList, "field 'locationList'", LinearLayout.class);
        target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btnLayout, "field 'btnLayout'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddEditFavourites target = this.target;
        // A second call finds target already null and throws, so unbind may run at most once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the target's references to the widgets; any use of them after
        // unbind sees null.
        target.iconTitle = null;
        target.iconAddress = null;
        target.titleClear = null;
        target.editTextAddress = null;
        target.editTextTitle = null;
        target.titleCard = null;
        target.addressCard = null;
        target.shadowCard = null;
        target.btnHome = null;
        target.btnOffice = null;
        target.btnOther = null;
        target.save = null;
        target.cancel = null;
        target.currentLocation = null;
        target.locationList = null;
        target.btnLayout = null;
    }
}
