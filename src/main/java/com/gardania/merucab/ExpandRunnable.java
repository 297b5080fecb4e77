/*
 * Runs on the main thread 100 ms after a package card is tapped. It highlights the tapped card,
 * then does one of three things: animates the card's hidden details open, collapses the card when
 * it is already expanded, or only restyles the host's next button. Last, it releases the
 * fragment's click lock.
 */
package com.gardania.merucab;

import android.view.View;

import androidx.core.content.ContextCompat;

class ExpandRunnable implements Runnable {
    final PackageClickListener clickListener;

    ExpandRunnable(final PackageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.layout.setBackground(ContextCompat.getDrawable(clickListener.tabFragment.getActivity(), R
                .drawable.cablist_round_bkg_light));
        clickListener.packageCard.setCardElevation(8);
        if (clickListener.rootLayout.getVisibility() == View.GONE) {
            clickListener.tabFragment.expandCard(clickListener.rootLayout, clickListener.headerParent, clickListener.packageParent,
                    clickListener.packageNameLayout, clickListener.txtTime, clickListener.txtDistance, clickListener.txtPrickTK, clickListener.txtPrice,
                    clickListener.txtPackageName, clickListener.ivToggle);
        } else {
            // Only expandCard's animation end sets tag 2. A visible card carrying tag 2 is
            // therefore expanded and gets collapsed; any other tag leaves the details as they are.
            if (clickListener.ivToggle.getTag().equals(2)) {
                clickListener.tabFragment.updateToggleState(clickListener.rootLayout, clickListener.headerParent, clickListener.packageParent,
                        clickListener.packageNameLayout, clickListener.txtTime, clickListener.txtDistance, clickListener.txtPrickTK, clickListener.txtPrice,
                        clickListener.txtPackageName, clickListener.ivToggle);
            } else {
                ((BookPackagesActivity) clickListener.tabFragment.getActivity()).btnNext1.setBackground(ContextCompat.getDrawable
                        (clickListener.tabFragment.getActivity(), R.drawable
                                .round_bkg_button));
            }
        }
        // The lock is released right after the expand animation starts, not when it ends.
        // expandCard clears it again in onAnimationEnd.
        clickListener.tabFragment.clickLocked = false;
    }
}
