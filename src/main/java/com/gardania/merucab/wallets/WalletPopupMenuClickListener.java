/*
 * Click handler for a wallet option's overflow icon: it builds a PopupMenu styled with PopUpTheme
 * and anchored to the icon, always offers Mark as default, adds Pay Dues in one case, and hands
 * the selection to WalletMenuItemSelectListener along with this object's builder, icon and
 * position.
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

class WalletPopupMenuClickListener implements View.OnClickListener {

    final PaymentOptionsBuilder builder;
    final ImageView option;
    final int position;

    WalletPopupMenuClickListener(final PaymentOptionsBuilder builder, final ImageView option, final int position) {
        this.builder = builder;
        this.option = option;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(builder.paymentScreen, R.style.PopUpTheme);
        PopupMenu popup = new PopupMenu(wrapper, option, Gravity.RIGHT);
        Menu menu = popup.getMenu();
        // The icon image is reset to moreoptions on every click before the menu opens.
        option.setImageResource(R.drawable.moreoptions);
        menu.add("Mark as default").setEnabled(true);

        // Pay Dues needs provider 10 and a non-empty icon tag, because the selection handler opens
        // that tag as a URL.
        if (builder.toAdd.get(position).providerId == 10 && option.getTag() != null && !TextUtils.isEmpty(option.getTag().toString())) {
            menu.add("Pay Dues");
        }

        popup.show();
        popup.setOnMenuItemClickListener(new WalletMenuItemSelectListener(this));
    }


}
