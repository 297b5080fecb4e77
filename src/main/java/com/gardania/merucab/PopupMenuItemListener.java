/*
 * Acts on the Edit or Delete choice from a row's popup menu, matching items by titles that must
 * equal the strings added in getView. Edit opens AddEditFavourites in edit mode with request code
 * 2000. Delete hands the favourite to the activity, which removes it through the web service. Each
 * branch then logs an analytics event chosen by the favourite's name and the screen that opened
 * the list.
 */
package com.gardania.merucab;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final OptionsClickListener optionsListener;

    PopupMenuItemListener(OptionsClickListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Titles are compared exactly, so renaming or translating the menu strings in getView
        // would stop both branches from matching.
        if (item.getTitle().equals("Edit")) {
            Intent intent = new Intent(optionsListener.adapter.activity, AddEditFavourites.class);
            intent.putExtra("edit", true);
            intent.putExtra("From", optionsListener.adapter.activity.fromScreen);
            intent.putExtra("favourite", optionsListener.favorite);
            optionsListener.adapter.activity.startActivityForResult(intent, 2000);
            if(optionsListener.favorite.getAddressName().equalsIgnoreCase("Home")) {
                if(optionsListener.adapter.activity.fromScreen.equalsIgnoreCase("Profile")) {
                    optionsListener.adapter.activity.trackEvent5("Click_Menu_Profile_EditFavourites_MarkHome");
                } else {
                    optionsListener.adapter.activity.trackEvent5("Click_Main_EditFavourites_MarkHome");
                }
            } else if(optionsListener.favorite.getAddressName().equalsIgnoreCase("Office")) {
                if(optionsListener.adapter.activity.fromScreen.equalsIgnoreCase("Profile")) {
                    optionsListener.adapter.activity.trackEvent5("Click_Menu_Profile_EditFavourites_MarkOffice");
                } else {
                    optionsListener.adapter.activity.trackEvent5("Click_Main_EditFavourites_MarkOffice");
                }
            } else {
                // Custom favourites opened for editing are logged only in the Profile flow;
                // outside it nothing is sent.
                if(optionsListener.adapter.activity.fromScreen.equalsIgnoreCase("Profile")) {
                    optionsListener.adapter.activity.trackEvent5("Click_Menu_Profile_EditFavourites_MarkOther");
                }
            }
        } else if (item.getTitle().equals("Delete")) {
            // selectedFavourite must be set before deleteFavourite, which reads it;
            // deleteFavourite skips a favourite with id 0 and sends no request for it.
            optionsListener.adapter.activity.selectedFavourite = optionsListener.favorite;
            optionsListener.adapter.activity.deleteFavourite();
            if(!optionsListener.favorite.getAddressName().equalsIgnoreCase("Home")) {
                if(optionsListener.favorite.getAddressName().equalsIgnoreCase("Office")) {
                    if(optionsListener.adapter.activity.fromScreen.equalsIgnoreCase("Profile")) {
                        optionsListener.adapter.activity.trackEvent5("Click_Menu_Profile_DeleteFavourites_MarkOffice");
                    }
                } else {
                    if(!optionsListener.adapter.activity.fromScreen.equalsIgnoreCase("Profile")) {
                        optionsListener.adapter.activity.trackEvent5("Click_Main_DeleteFavourites_MarkOther");
                    }
                }
            }
        }
        // Returning true marks every menu click as handled, even one that matches neither title.
        return true;
    }
}
