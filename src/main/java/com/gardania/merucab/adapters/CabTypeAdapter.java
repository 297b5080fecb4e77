/*
 * Shows each VehicleType as a card with a picture chosen from its categoryId and a capitalized
 * label, and lets the user pick one cab type. The chosen type is held in selectedBrandId. Each
 * bind styles a card as selected or not by comparing its categoryId with selectedBrandId, and
 * binding the selected item also passes it to ReserveRideActivity through
 * setReservePreBrandDetails. A click stores the tapped item's id, reports the item to the
 * activity, and calls notifyDataSetChanged so every card is restyled. When postBooking is true,
 * clicks change nothing and only show a toast.
 */
package com.gardania.merucab.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.R;
import com.gardania.merucab.ReserveRideActivity;
import com.gardania.merucab.dataobjects.VehicleType;

import java.util.ArrayList;

public class CabTypeAdapter extends RecyclerView.Adapter<CabTypeAdapter.CabTypeViewHolder> {
	/**
	 * Backing list, held by reference; the shown code reads it but never changes it.
	 */
	ArrayList<VehicleType> cabList;
	int spareIndex;
	/**
	 * categoryId of the highlighted card; two items that share an id would both be drawn as
	 * selected.
	 */
	int selectedBrandId;
	private Context context;
	/**
	 * When true the selection is locked and taps only show a toast.
	 */
	boolean postBooking;

	public CabTypeAdapter(Context ctx,
	                      ArrayList<VehicleType> cabList, int selectedBrandId, boolean postBooking) {
		this.context = ctx;
		this.cabList = cabList;
		this.selectedBrandId = selectedBrandId;
		this.postBooking = postBooking;
	}

	@NonNull
	@Override
	public CabTypeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_layout, viewGroup, false);
		return new CabTypeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final CabTypeViewHolder holder, @SuppressLint("RecyclerView") final int position) {

		holder.brandName.setText(cabList.get(position).imageUrl);
		holder.brandName.setAllCaps(true);

		// The categoryId picks the drawable, and the same value is matched against selectedBrandId
		// below.
		int brandIndex = cabList.get(position).categoryId;
		bindCabImage(holder, brandIndex, position);

		// Both branches run so that a recycled holder last bound as selected gets its style reset.
		if (selectedBrandId == cabList.get(position).categoryId)
			updateSelection(holder, position, true, true);
		else
			updateSelection(holder, position, false, true);


		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!postBooking) {
					// Only a ReserveRideActivity context updates selectedBrandId and hears of the
					// change; with another context the tapped card is still restyled here.
					if (context instanceof ReserveRideActivity) {
						selectedBrandId = cabList.get(position).categoryId;
						((ReserveRideActivity) context).setReservePreBrandDetails(cabList.get(position));
					}

					updateSelection(holder, position, true, true);
					// Rebinding every row is what clears the highlight on the previously selected
					// card, because updateSelection only styles this holder.
					notifyDataSetChanged();
				} else
					((ReserveRideActivity) context).messageHelper.showCustomToast("Sorry! You cannot change your cab type after payment");

			}
		});
	}

	/**
	 * Two category ids map to each picture, and any id not listed falls back to the comfort image.
	 */
	private void bindCabImage(CabTypeViewHolder holder, int brandIndex, int position) {
		switch (brandIndex) {
			case 31:
			case 10:
				holder.cabImage.setImageResource(R.drawable.cab_lite);
				break;
			case 32:
			case 11:
				holder.cabImage.setImageResource(R.drawable.cab_comfort);
				break;
			case 33:
			case 12:
				holder.cabImage.setImageResource(R.drawable.cab_6plus);
				break;
			case 41:
			case 16:
				holder.cabImage.setImageResource(R.drawable.cab_6plus_pre);
				break;
			case 39:
			case 14:
				holder.cabImage.setImageResource(R.drawable.cab_evpremium);
				break;
			case 40:
			case 15:
				holder.cabImage.setImageResource(R.drawable.cab_evgo);
				break;
			default:
				holder.cabImage.setImageResource(R.drawable.cab_comfort);
				break;
		}

		// The selected item is reported here, so the activity receives the preselected brand as
		// soon as that row is bound, not only after a click.
		if (context instanceof ReserveRideActivity && selectedBrandId == cabList.get(position).categoryId)
			((ReserveRideActivity) context).setReservePreBrandDetails(cabList.get(position));
	}

	private void updateSelection(CabTypeViewHolder holder, int index, boolean select, boolean isClick) {
		if (select) {
			// Selected cards get the highlighted background and bold font, and others get the grey
			// background and regular font.
			holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.reserve_cablist_round_bkg));
			holder.brandName.setTypeface(ResourcesCompat.getFont(context, R.font.georama_semiexpanded_bold));
		} else {
			holder.container.setBackground(ContextCompat.getDrawable(context, R.drawable.cablist_round_bkg_grey));
			holder.brandName.setTypeface(ResourcesCompat.getFont(context, R.font.georama_semiexpanded_regular));
		}
	}

	@Override
	public int getItemCount() {
		return cabList.size();
	}

	public class CabTypeViewHolder extends RecyclerView.ViewHolder {

		ImageView cabImage;
		TextView brandName;
		CardView rowCard;
		LinearLayout container;

		public CabTypeViewHolder(@NonNull View itemView) {
			super(itemView);
			cabImage = (ImageView) itemView.findViewById(R.id.ivCabImage);
			brandName = (TextView) itemView.findViewById(R.id.tvBrandName);

			rowCard = (CardView) itemView.findViewById(R.id.rowCardView);
			container = (LinearLayout) itemView.findViewById(R.id.llTotal);
		}
	}

}
