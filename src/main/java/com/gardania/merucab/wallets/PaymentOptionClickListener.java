/*
 * Click handler for a payment option's overflow icon: it builds a themed PopupMenu anchored to
 * that icon, offers Mark as default and sometimes Pay Dues, then passes the selection to
 * WalletMenuItemClickListener together with this object's builder, icon and position.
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

class PaymentOptionClickListener implements View.OnClickListener {

    final PaymentOptionsBuilder builder;
    final ImageView option;
    final int position;

    PaymentOptionClickListener(final PaymentOptionsBuilder builder, final ImageView option, final int position) {
        this.builder = builder;
        this.option = option;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        // ContextThemeWrapper applies PopUpTheme to the popup only, leaving the activity's own
        // theme as it is.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this.builder.paymentScreen, R.style.PopUpTheme);
        PopupMenu popup = new PopupMenu(wrapper, this.option, Gravity.RIGHT);
        Menu menu = popup.getMenu();
        option.setImageResource(R.drawable.moreoptions);
        menu.add("Mark as default").setEnabled(true);

        // The icon's tag holds the URL that Pay Dues later opens, so the item appears only for
        // provider 10 with a non-null, non-empty tag.
        if (builder.toAdd.get(position).providerId == 10 && option.getTag() != null && !TextUtils.isEmpty(option.getTag().toString())) {
            menu.add("Pay Dues");
        }

        popup.show();
        popup.setOnMenuItemClickListener(new WalletMenuItemClickListener(this));
    }
}
