/*
 * Starts FavouritesActivity for a result, tagged with From set to SearchLocation, using the
 * loader's activity both to launch it and to receive the reply.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.view.View;

/**
 * Opens the favourites screen from the heart icon on a saved row.
 */
class SearchFavouritesClickListener implements View.OnClickListener {
    /**
     * Supplies the activity that launches FavouritesActivity and later gets its result.
     */
    final FavouritesLoader loader;

    SearchFavouritesClickListener(final FavouritesLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        Intent mapIntent = new Intent(loader.activity, FavouritesActivity.class);
        mapIntent.putExtra("From", "SearchLocation");
        // Request code 3000 identifies this result when it comes back to the activity.
        loader.activity.startActivityForResult(mapIntent, 3000);
    }
}
