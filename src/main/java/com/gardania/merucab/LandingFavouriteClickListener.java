/*
 * Opens the favourites screen for a result when the heart on a favourite row is tapped, starting
 * it from the renderer's activity.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.view.View;

/**
 * The heart icon on a favourite row opens the favourites screen.
 */
class LandingFavouriteClickListener implements View.OnClickListener {
    private final RecentItemsRenderer renderer;

    LandingFavouriteClickListener(RecentItemsRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(renderer.activity,
                FavouritesActivity.class);
        // "SearchLocation" tells the favourites screen which caller it was opened from.
        intent.putExtra("From", "SearchLocation");
        // Request code 3000 marks the result that comes back from the favourites screen.
        renderer.activity.startActivityForResult(intent, 3000);
    }
}
