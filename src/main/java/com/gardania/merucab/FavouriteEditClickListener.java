/*
 * Opens AddEditFavourites for a favourite row in add mode and then logs an analytics event. When
 * the screen was reached from "PickupLocation", it first copies the pickup address and coordinates
 * from the activity's intent extras. The result comes back to FavouritesActivity.onActivityResult
 * under request code 2000, which reloads the list.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.view.View;

class FavouriteEditClickListener implements View.OnClickListener {
    final FavouriteClickListener listener;

    FavouriteEditClickListener(FavouriteClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        if(listener.adapter.activity.fromScreen.equalsIgnoreCase("PickupLocation")) {
            // The setters change the favourite object that getView took from
            // AppConstants.promotionList, so the listed row holds the pickup values too, not only
            // the launched screen.
            listener.favorite.setAddress(listener.adapter.activity.getIntent().getExtras().getString("PickUp"));
            listener.favorite.setLatitude(listener.adapter.activity.getIntent().getExtras().getDouble("Lat"));
            listener.favorite.setLongitude(listener.adapter.activity.getIntent().getExtras().getDouble("Lang"));
        }
        Intent intent = new Intent(listener.adapter.activity, AddEditFavourites.class);
        intent.putExtra("edit", false);
        intent.putExtra("From", listener.adapter.activity.fromScreen);
        intent.putExtra("favourite", listener.favorite);
        listener.adapter.activity.startActivityForResult(intent, 2000);
        // Any name other than Home, including custom names, is logged as an Office event.
        if(listener.favorite.getAddressName().equalsIgnoreCase("Home")) {
            if(listener.adapter.activity.fromScreen.equalsIgnoreCase("Profile")) {
                listener.adapter.activity.trackEvent5("Click_Menu_Profile_EditFavourites_MarkHome");
            } else {
                listener.adapter.activity.trackEvent5("Click_Main_EditFavourites_MarkHome");
            }
        }else {
            if(listener.adapter.activity.fromScreen.equalsIgnoreCase("Profile")) {
                listener.adapter.activity.trackEvent5("Click_Menu_Profile_EditFavourites_MarkOffice");
            } else {
                listener.adapter.activity.trackEvent5("Click_Main_EditFavourites_MarkOffice");
            }
        }
    }
}
