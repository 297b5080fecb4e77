/*
 * Handles a tap on a favourites list row. A row whose option arrow is showing has no address; for
 * it, the icon is set by position and an edit listener is put on the option button. A row with an
 * address returns that address to the caller as a SelectedPlace and closes the activity, unless
 * the screen was opened from "Profile".
 */
package com.gardania.merucab;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;

/**
 * Holds the adapter, row holder, row position and favourite captured when getView built the row;
 * FavouriteEditClickListener reads these fields back.
 */
class FavouriteClickListener implements View.OnClickListener {
    final FavouritesActivity.FavouritesAdapter adapter;
    final FavouritesActivity.ViewHolder holder;
    final int position;
    final FavoriteAddress favorite;

    FavouriteClickListener(FavouritesActivity.FavouritesAdapter adapter, FavouritesActivity.ViewHolder holder, int position, FavoriteAddress favorite) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.favorite = favorite;
    }

    @Override
    public void onClick(View v) {
        if(holder.optionArrow.getVisibility() == View.VISIBLE) {
            // Position 0 maps to the home icon, 1 to office, and any later index to the generic
            // location icon.
            if(position == 0) {
                holder.icon.setImageResource(R.drawable.home);
            } else if(position == 1) {
                holder.icon.setImageResource(R.drawable.office);
            } else {
                holder.icon.setImageResource(R.drawable.location_hilighted);
            }
            holder.option.setOnClickListener(new FavouriteEditClickListener(this));
        } else {
            // Selection works only outside the Profile flow; the place goes back under the
            // "place_do" key with RESULT_OK before the activity finishes.
            if(!TextUtils.isEmpty(favorite.getAddress()) && !adapter.activity.getIntent().getExtras().getString("From").equalsIgnoreCase("Profile")) {
                SelectedPlace pickup = new SelectedPlace();
                pickup.address = favorite.getAddress();
                pickup.latitude = favorite.getLatitude();
                pickup.longitude = favorite.getLongitude();
                Intent intent = new Intent();
                intent.putExtra("place_do", pickup);
                adapter.activity.setResult(Activity.RESULT_OK, intent);
                adapter.activity.hideKeyBoard(v);
                adapter.activity.finish();
            }
        }
    }
}
