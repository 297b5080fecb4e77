/*
 * Opens a themed popup menu anchored to a wallet's options icon. "Mark as default" is always
 * offered. "Pay Dues" is offered only for providerId 10 when the icon's tag is a non-empty string.
 * A picked item goes to WalletMenuItemListener, which reads this listener's builder, index and
 * optionView.
 */
package com.gardania.merucab.wallets;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;

import com.gardania.merucab.R;

class WalletMenuClickListener implements View.OnClickListener {
    final PaymentOptionsBuilder builder;
    final ImageView optionView;
    final int index;

    WalletMenuClickListener(final PaymentOptionsBuilder builder, final ImageView optionView, final int index) {
        this.builder = builder;
        this.optionView = optionView;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // The ContextThemeWrapper applies PopUpTheme to the popup without changing the screen's
        // own theme.
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this.builder.paymentScreen, R.style.PopUpTheme);
        PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, this.optionView, Gravity.RIGHT);
        Menu menu = popupMenu.getMenu();

        // The icon is reset to the moreoptions drawable each time the menu is opened.
        this.optionView.setImageResource(R.drawable.moreoptions);

        menu.add("Mark as default").setEnabled(true);

        // The option view's tag holds the dues redirection URL
        if (this.builder.toAdd.get(this.index).providerId == 10 && this.optionView.getTag() != null && !TextUtils.isEmpty(this.optionView.getTag().toString()))
            menu.add("Pay Dues");

        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new WalletMenuItemListener(this));
    }
}
