/*
 * Binds the views of AirportOrKerbPickupActivity's layout to the activity's fields, and clears
 * them again under the ButterKnife Unbinder contract. The one-argument constructor searches the
 * activity's window decor view, and the two-argument one searches any root view it is given. Each
 * constructor fills the same nine fields. unbind() may run once, after binding, and nulls those
 * nine fields so the activity no longer holds its views.
 */
package com.gardania.merucab.menu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gardania.merucab.R;

public class AirportOrKerbPickupActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled on the first unbind(). A null here is how a second
     * unbind() is detected.
     */
    private AirportOrKerbPickupActivity target;

    @UiThread
    public AirportOrKerbPickupActivity_ViewBinding(AirportOrKerbPickupActivity airportOrKerbPickupActivity) {
        // The decor view is the window's top-level view, so every id in the content layout can be
        // found from it. The activity must already have set its content view.
        this(airportOrKerbPickupActivity, airportOrKerbPickupActivity.getWindow().getDecorView());
    }

    @UiThread
    public AirportOrKerbPickupActivity_ViewBinding(AirportOrKerbPickupActivity airportOrKerbPickupActivity, View view) {
        this.target = airportOrKerbPickupActivity;
        // Each lookup throws if the id is missing from view or the found view is not of the given
        // class. The quoted string names the field in that error.
        airportOrKerbPickupActivity.llSelectCity = Utils.findRequiredViewAsType(view, R.id.llSelectCity, "field 'llSelectCity'", RelativeLayout.class);
        airportOrKerbPickupActivity.tvCity = Utils.findRequiredViewAsType(view, R.id.tvCity, "field 'tvCity'", TextView.class);
        airportOrKerbPickupActivity.etCabNumber = Utils.findRequiredViewAsType(view, R.id.etCabNumber, "field 'etCabNumber'", EditText.class);
        airportOrKerbPickupActivity.btnPaythroughWallet = Utils.findRequiredViewAsType(view, R.id.btnPaythroughWallet, "field 'btnPaythroughWallet'", Button.class);
        // The field name and the layout id differ here: cabsList is filled from
        // horizontalListView_kerbtrip.
        airportOrKerbPickupActivity.cabsList = Utils.findRequiredViewAsType(view, R.id.horizontalListView_kerbtrip, "field 'cabsList'", RecyclerView.class);
        airportOrKerbPickupActivity.ivSearch = Utils.findRequiredViewAsType(view, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
        airportOrKerbPickupActivity.tvSelectCab = Utils.findRequiredViewAsType(view, R.id.tvSelectCab, "field 'tvSelectCab'", TextView.class);
        airportOrKerbPickupActivity.txt_kerb = Utils.findRequiredViewAsType(view, R.id.txt_kerb, "field 'txt_kerb'", TextView.class);
        airportOrKerbPickupActivity.kerbCard = Utils.findRequiredViewAsType(view, R.id.kerbCard, "field 'kerbCard'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AirportOrKerbPickupActivity airportOrKerbPickupActivity = this.target;
        if (airportOrKerbPickupActivity != null) {
            // Clearing target first makes any later call fall through to the exception below.
            this.target = null;
            airportOrKerbPickupActivity.llSelectCity = null;
            airportOrKerbPickupActivity.tvCity = null;
            airportOrKerbPickupActivity.etCabNumber = null;
            airportOrKerbPickupActivity.btnPaythroughWallet = null;
            airportOrKerbPickupActivity.cabsList = null;
            airportOrKerbPickupActivity.ivSearch = null;
            airportOrKerbPickupActivity.tvSelectCab = null;
            airportOrKerbPickupActivity.txt_kerb = null;
            airportOrKerbPickupActivity.kerbCard = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
