/*
 * Opens FavouritesActivity from the populator's activity for a result under request code 3000,
 * marking the caller with a "From" extra of "SearchLocation".
 */
package com.gardania.merucab;

import android.content.Intent;
import android.view.View;

class FavouritesClickListener implements View.OnClickListener {
    final FavoriteListPopulator populator;

    FavouritesClickListener(FavoriteListPopulator populator) {
        this.populator = populator;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(populator.activity, FavouritesActivity.class);
        intent.putExtra("From", "SearchLocation");
        populator.activity.startActivityForResult(intent, 3000);
    }
}
