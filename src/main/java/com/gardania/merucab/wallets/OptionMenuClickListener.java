/*
 * Builds and shows the options popup for one wallet row when its payNext image is tapped, reading
 * all state from the PaymentStatusCallback that attached this listener. Which items appear depends
 * on the wallet's providerId, its isDefault flag and the tag PaymentStatusCallback stored on
 * payNext. The chosen item is handled by OptionMenuItemListener, which reaches that state back
 * through the statusCallback field.
 */
package com.gardania.merucab.wallets;

import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.gardania.merucab.R;

class OptionMenuClickListener implements View.OnClickListener {

    final PaymentStatusCallback statusCallback;

    OptionMenuClickListener(final PaymentStatusCallback statusCallback) {

        this.statusCallback = statusCallback;

    }

    @Override
    public void onClick(View view) {

        ContextThemeWrapper wrapper = new ContextThemeWrapper(statusCallback.screen, R.style.PopUpTheme);
        final PopupMenu popup = new PopupMenu(wrapper, statusCallback.payNext, 5);    //anchor view
        Menu menu = popup.getMenu();

        statusCallback.payNext.setImageResource(R.drawable.moreoptions);

        // Add Money is offered for every provider except 99 and 10.
        if (statusCallback.walletStatus.providerId != 99 && statusCallback.walletStatus.providerId != 10) {
            menu.add("Add Money");
        }

        // A default wallet gets a disabled Mark as default item, and only when providerId is 99 or
        // below; a non-default wallet always gets it enabled.
        if (statusCallback.walletStatus.isDefault) {

            if (statusCallback.walletStatus.providerId <= 99) {
                menu.add("Mark as default").setEnabled(false);
            }

        } else {

            menu.add("Mark as default").setEnabled(true);

        }

        if (statusCallback.walletStatus.providerId == 10) {
            // The tag is null until a balance reply arrives, and PaymentStatusCallback sets it to
            // an empty string unless it carries a usable redirection URL, so Pay Dues appears only
            // for provider 10 with such a URL.
            if (statusCallback.payNext.getTag() != null && !TextUtils.isEmpty(statusCallback.payNext.getTag().toString())) {

                menu.add("Pay Dues");

            }

        }

        popup.show();

        popup.setOnMenuItemClickListener(new OptionMenuItemListener(this));

    }

}
