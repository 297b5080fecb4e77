/*
 * Handles a tap on one package card. The card's views and its FareDetails are captured as final
 * fields so that ExpandRunnable can reach them later. A tap while the fragment's clickLocked flag
 * is clear sets the lock and collapses every other card. It then writes the chosen package into
 * the host BookPackagesActivity and schedules ExpandRunnable 100 ms later, which expands or
 * collapses this card and releases the lock.
 */
package com.gardania.merucab;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.gardania.merucab.dataobjects.FareDetails;

class PackageClickListener implements View.OnClickListener {
    final TabFragmentPackage tabFragment;
    /**
     * This is the card's position in the rendered list, which is also its child index in the
     * fragment's container, because the offers view is appended only after the last card.
     * collapseOthers skips the child at this index.
     */
    final int index;
    final FareDetails packageDO;
    final LinearLayout layout;
    final CardView packageCard;
    final LinearLayout rootLayout;
    final RelativeLayout headerParent;
    final LinearLayout packageParent;
    final LinearLayout packageNameLayout;
    final TextView txtTime;
    final TextView txtDistance;
    final TextView txtPrickTK;
    final TextView txtPrice;
    final TextView txtPackageName;
    final ImageView ivToggle;

    PackageClickListener(final TabFragmentPackage tabFragment, final int index, final FareDetails packageDO, final LinearLayout layout, final CardView packageCard, final LinearLayout rootLayout, final RelativeLayout headerParent, final LinearLayout packageParent, final LinearLayout packageNameLayout, final TextView txtTime, final TextView txtDistance, final TextView txtPrickTK, final TextView txtPrice, final TextView txtPackageName, final ImageView ivToggle) {
        this.tabFragment = tabFragment;
        this.index = index;
        this.packageDO = packageDO;
        this.layout = layout;
        this.packageCard = packageCard;
        this.rootLayout = rootLayout;
        this.headerParent = headerParent;
        this.packageParent = packageParent;
        this.packageNameLayout = packageNameLayout;
        this.txtTime = txtTime;
        this.txtDistance = txtDistance;
        this.txtPrickTK = txtPrickTK;
        this.txtPrice = txtPrice;
        this.txtPackageName = txtPackageName;
        this.ivToggle = ivToggle;
    }

    @Override
    public void onClick(View view) {
        // Taps that arrive while the lock is held are dropped, not queued. This keeps a second tap
        // from starting another collapse and expand before the first has been scheduled.
        if (!tabFragment.clickLocked) {
            ((BookPackagesActivity) tabFragment.getActivity()).btnNext1.setBackground(ContextCompat.getDrawable
                    (tabFragment.getActivity(), R.drawable
                            .round_bkg_button));
            tabFragment.clickLocked = true;
            // Passing false collapses every card except this one. This card's own state is left
            // for ExpandRunnable to inspect.
            tabFragment.collapseOthers(index, false);
            ((BookPackagesActivity) tabFragment.getActivity()).selectedPackage = packageDO;
            ((BookPackagesActivity) tabFragment.getActivity()).bookingInfo.packageId = packageDO.packageId;
            ((BookPackagesActivity) tabFragment.getActivity()).bookingInfo.tariffCode = packageDO.tariffCode;
            ((BookPackagesActivity) tabFragment.getActivity()).bookingInfo.packageCategory = packageDO
                    .packageCategory;
            ((BookPackagesActivity) tabFragment.getActivity()).bookingInfo.packageSubType = packageDO
                    .packageSubType;
            // A Handler built with no arguments uses the calling thread's looper, which is the
            // main thread inside onClick. The runnable therefore touches views on the UI thread
            // once the 100 ms delay has passed.
            Handler handler = new Handler();
            handler.postDelayed(new ExpandRunnable(this), 100);
        }
    }
}
