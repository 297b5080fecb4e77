/*
 * Click handler bound to one saved place by its index. It hands the FavoriteAddress at that index
 * in the loader's favorites list to selectSavedLocation. When a brand is chosen, it also logs a
 * brand-prefixed Home or Office event.
 */
package com.gardania.merucab;

import android.text.TextUtils;
import android.view.View;

import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;

/**
 * Handles a tap on a saved place by selecting it and, for Home or Office, logging an event.
 */
class SearchSavedPlaceClickListener implements View.OnClickListener {
    final int index;
    final FavouritesLoader loader;

    SearchSavedPlaceClickListener(final FavouritesLoader loader, final int index) {
        this.loader = loader;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // index must still be within loader.favorites when the row is tapped; no bound check is
        // made here.
        loader.activity.selectSavedLocation((FavoriteAddress) loader.favorites.get(index));
        if (!TextUtils.isEmpty(loader.activity.selectedBrand)) {
            // Names are matched ignoring case; other names are selected but log no event.
            if (((FavoriteAddress) loader.favorites.get(index)).getAddressName().equalsIgnoreCase("Home")) {
                // A name such as HOME also matches; the event name is the brand with its spaces
                // removed, followed by _BookNow_Home.
                loader.activity.trackSearchEvent(loader.activity.selectedBrand.replace(" ", "") + "_BookNow_Home");
            } else if (((FavoriteAddress) loader.favorites.get(index)).getAddressName().equalsIgnoreCase("Office")) {
                loader.activity.trackSearchEvent(loader.activity.selectedBrand.replace(" ", "") + "_BookNow_Office");
            }
        }
    }
}
