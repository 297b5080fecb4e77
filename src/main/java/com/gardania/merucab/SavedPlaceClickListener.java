/*
 * Handles a tap on a saved place: the FavoriteAddress at position goes to the activity first,
 * then, when a brand is selected, a booking event is logged by address name.
 */
package com.gardania.merucab;

import android.text.TextUtils;
import android.view.View;

import com.gardania.merucab.dataobjects.MsgDataResponse;

/**
 * Click on a saved place; position indexes populator.data.
 */
class SavedPlaceClickListener implements View.OnClickListener {
    final FavoriteListPopulator populator;
    final int position;

    SavedPlaceClickListener(FavoriteListPopulator populator, int position) {
        this.populator = populator;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        populator.activity.onFavouriteSelected((MsgDataResponse.FavoriteAddress) populator.data.get(position));
        if (!TextUtils.isEmpty(populator.activity.selectedBrand)) {
            // Names match ignoring case, so with brand "A B" a name "home" logs "AB_BookNow_Home";
            // names other than Home or Office log nothing.
            if (((MsgDataResponse.FavoriteAddress) populator.data.get(position)).getAddressName().equalsIgnoreCase("Home")) {
                populator.activity.trackEvent8(populator.activity.selectedBrand.replace(" ", "") + "_BookNow_Home");
            } else if (((MsgDataResponse.FavoriteAddress) populator.data.get(position)).getAddressName().equalsIgnoreCase("Office")) {
                populator.activity.trackEvent8(populator.activity.selectedBrand.replace(" ", "") + "_BookNow_Office");

            }
        }
    }
}
