/*
 * Shows the Edit/Delete popup built in getView when a row's option button is tapped. It attaches
 * the menu handler only if the tapped view's tag parses to 1, the mark getView puts on rows that
 * have an address.
 */
package com.gardania.merucab;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.gardania.merucab.dataobjects.MsgDataResponse.FavoriteAddress;

class OptionsClickListener implements View.OnClickListener {
    final FavouritesActivity.FavouritesAdapter adapter;
    final PopupMenu popup;
    final FavoriteAddress favorite;

    OptionsClickListener(FavouritesActivity.FavouritesAdapter adapter, PopupMenu popup, FavoriteAddress favorite) {
        this.adapter = adapter;
        this.popup = popup;
        this.favorite = favorite;
    }
    @Override
    public void onClick(View view) {
        if (Integer.parseInt(view.getTag().toString()) == 1)
        {
            popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        }
        popup.show();
    }
}
