/*
 * Handles a tap on a wallet row's option icon by building a PopupMenu. Its entries depend on the
 * wallet at position in builder.toAdd: its providerId, its isDefault flag and the tag on the icon.
 * CashMenuItemListener then handles the chosen item, reading the builder, position and icon back
 * from this object.
 */
package com.gardania.merucab.wallets;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.gardania.merucab.R;

/**
 * Builds the overflow menu for a wallet at a given position in builder.toAdd.
 */
class CashMenuClickListener implements View.OnClickListener {

    /**
     * These fields have package access so CashMenuItemListener can reach the screen, the wallet
     * and the icon tag through this listener.
     */
    final ImageView option;
    final PaymentOptionsBuilder builder;
    final int position;

    CashMenuClickListener(final PaymentOptionsBuilder builder, final ImageView option, final int position) {

        this.builder = builder;
        this.option = option;
        this.position = position;

    }

    @Override
    public void onClick(View view) {

        // The themed wrapper gives the popup PopUpTheme instead of the screen's own theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(builder.paymentScreen, R.style.PopUpTheme);
        // Gravity 5 is Gravity.RIGHT, aligning the popup to the right edge of the anchor.
        final PopupMenu popup = new PopupMenu(wrapper, option, 5);    //anchor view
        Menu menu = popup.getMenu();

        // The icon is reset to the options drawable every time the menu opens.
        option.setImageResource(R.drawable.moreoptions);

        // Wallet ids 99 and 10 get no Add Money entry.
        if (builder.toAdd.get(position).providerId != 99 && builder.toAdd.get(position).providerId != 10) {
            // Example: id 10 that is not default gets Mark as default, plus Pay Dues when the tag
            // is set, but never Add Money. Id 1 that is default gets Add Money and a disabled Mark
            // as default.
            menu.add("Add Money");
        }

        if (builder.toAdd.get(position).isDefault) {

            // For a default wallet the item appears disabled, and only for ids up to 99; higher
            // ids show no entry.
            if (builder.toAdd.get(position).providerId <= 99) {
                menu.add("Mark as default").setEnabled(false);
            }

        } else {
            // Wallets that are not default always get an enabled entry, whatever their id.
            menu.add("Mark as default").setEnabled(true);
        }

        // Pay Dues needs both wallet id 10 and a non empty tag on the option view.
        if (builder.toAdd.get(position).providerId == 10) {
            if (option.getTag() != null && !TextUtils.isEmpty(option.getTag().toString())) {

                menu.add("Pay Dues");

            }

        }


        popup.show();

        // The listener is attached after show, which still works because clicks happen later.
        popup.setOnMenuItemClickListener(new CashMenuItemListener(this));


    }

}
