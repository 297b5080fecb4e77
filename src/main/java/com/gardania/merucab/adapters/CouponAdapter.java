/*
 * Lists coupon offers, each showing a promo code, an optional title and description, an apply
 * action and an optional terms link. Tapping apply writes the promo code into the host activity's
 * coupon field and clicks the host's apply button, so the activity's own coupon flow does the
 * work. A tap on the terms link hands the offer's terms to the host's terms dialog. Hosts are
 * checked in the order schedule, airport, then general confirm-booking activity, and the first
 * match handles the tap. With any other context, both taps do nothing.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.ConfirmAirportBookingActivity;
import com.gardania.merucab.ConfirmBookingActivity;
import com.gardania.merucab.ConfirmScheduleBookingActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.Offer;
import com.gardania.merucab.utilities.AppLogger;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
	private final static String logTag = "b";
	private Context context;
	private ArrayList<Offer> offers;

	/**
	 * The list is held as given, so the caller's later changes appear once the adapter is
	 * notified.
	 */
	public CouponAdapter(Context context, ArrayList<Offer> offersDOArrayList) {
		this.context = context;
		this.offers = offersDOArrayList;
	}

	public class CouponViewHolder extends RecyclerView.ViewHolder {
		TextView couponCode, offerTitle, offerDescription, applyButton, termsView;

		public CouponViewHolder(View itemView) {
			super(itemView);
			couponCode = itemView.findViewById(R.id.tvCouponCode);
			offerTitle = itemView.findViewById(R.id.tvOfferTitle);
			offerDescription = itemView.findViewById(R.id.tvOfferDescription);
			termsView =itemView.findViewById(R.id.tvTnC);
			applyButton = itemView.findViewById(R.id.btnApply);
		}
	}

	/**
	 * Recycled holders are made visible again here, so a row hidden by an empty title or
	 * description shows text again on later rows that have it.
	 */
	@Override
	public void onBindViewHolder(final CouponViewHolder holder, final int position) {
		holder.couponCode.setText(offers.get(position).getPromoCode());
		if (!TextUtils.isEmpty(offers.get(position).getOfferTitle())) {
			holder.offerTitle.setText(offers.get(position).getOfferTitle());
			holder.offerTitle.setVisibility(View.VISIBLE);
		} else {
			holder.offerTitle.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(offers.get(position).getOfferDescription())) {
			holder.offerDescription.setText(offers.get(position).getOfferDescription());
			holder.offerDescription.setVisibility(View.VISIBLE);
		} else {
			holder.offerDescription.setVisibility(View.GONE);
		}

		// The listener reads the list at tap time, using the bound position, so it applies the
		// code of whichever offer then sits at that index.
		holder.applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (context instanceof ConfirmScheduleBookingActivity) {
					((ConfirmScheduleBookingActivity) context).couponEditText.setText(offers.get(position).getPromoCode());
					((ConfirmScheduleBookingActivity) context).applyCouponButton.performClick();
				} else if (context instanceof ConfirmAirportBookingActivity) {
					((ConfirmAirportBookingActivity) context).couponEditText.setText(offers.get(position).getPromoCode());
					((ConfirmAirportBookingActivity) context).applyCouponButton.performClick();
				}else if(context instanceof ConfirmBookingActivity) {
					((ConfirmBookingActivity) context).couponEditText.setText(offers.get(position).getPromoCode());
					((ConfirmBookingActivity) context).applyCouponButton.performClick();
				}
			}
		});
		// An empty terms string hides the link. Otherwise the link text is the package terms
		// string, underlined from 0 to its full length. If building that text fails, the error is
		// logged and the link is still made visible.
		if(!TextUtils.isEmpty(offers.get(position).getTerms())){
			try {
				SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.package_terms_conditions));
				spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
				AppLogger.log("spannableString@@@@@@@@","length:"+spannableString.length());
				holder.termsView.setText(spannableString);
			}catch (Exception e){
				AppLogger.log(logTag,e.getMessage());
			}
			holder.termsView.setVisibility(View.VISIBLE);
			// The listener is set only on rows with terms. A holder hidden for lacking terms keeps
			// its old listener until it is rebound with terms.
			holder.termsView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(context instanceof ConfirmScheduleBookingActivity){
						((ConfirmScheduleBookingActivity)context).showTermsDialog(offers.get(position).getTerms());
					}
					else if(context instanceof ConfirmAirportBookingActivity){
						((ConfirmAirportBookingActivity)context).showTermsDialog(offers.get(position).getTerms());
					}else if(context instanceof ConfirmBookingActivity){
						((ConfirmBookingActivity)context).showTermsDialog(offers.get(position).getTerms());
					}
				}
			});
		}else {
			holder.termsView.setVisibility(View.GONE);
		}
	}

	@Override
	public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.coupon_list, parent, false);
		return new CouponViewHolder(itemView);
	}

	@Override
	public int getItemCount() {
		return offers.size();
	}
}
