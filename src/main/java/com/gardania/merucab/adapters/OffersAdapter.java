/*
 * Shows offer banners in a RecyclerView. The rental layout is used when the caller's from label is
 * "Rental" or "Reserve" (ignoring case), and the standard layout otherwise. Each banner's image is
 * requested from the host activity's app component, and a tap opens the offer page in the in-app
 * web view. Both the image lookup and the tap act only for a PickupLocationActivity or
 * BookPackagesActivity host.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import bitmap.cache.ImageLoader;

import com.gardania.merucab.BookPackagesActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.WebViewActivity;
import com.gardania.merucab.dataobjects.Offer;

import java.util.ArrayList;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferViewHolder> {
	private String from = "";
	private Context context;
	private ArrayList<Offer> offers;

	public OffersAdapter(String from, Context context, ArrayList<Offer> offersDOArrayList) {
		this.from = from;
		this.context = context;
		this.offers = offersDOArrayList;
	}

	public class OfferViewHolder extends RecyclerView.ViewHolder {
		ImageView image;

		public OfferViewHolder(View itemView) {
			super(itemView);
			image = itemView.findViewById(R.id.ivOffer);
		}
	}

	/**
	 * An empty URL leaves the view as it is. Otherwise the parsed URI is stored as the view's tag
	 * before the request. A bitmap returned immediately is set, and a null return keeps the view's
	 * current image.
	 */
	private void loadImage(String offerImageUrl, ImageView imageView) {
		if (!TextUtils.isEmpty(offerImageUrl)) {
			Uri uri = Uri.parse(offerImageUrl);
			imageView.setTag(uri);
			if (uri != null) {
				Bitmap bitmap = null;
				if (context instanceof PickupLocationActivity) {
					bitmap = ((PickupLocationActivity) context).getAppComponent().getBitmap(new ImageLoader.ImageRequest(uri, imageView, offerImageUrl),false);
				} else if (context instanceof BookPackagesActivity) {
					bitmap = ((BookPackagesActivity) context).getAppComponent().getBitmap(new ImageLoader.ImageRequest(uri, imageView, offerImageUrl),false);
				}
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	@Override
	public void onBindViewHolder(final OfferViewHolder holder, final int position) {
		loadImage(offers.get(position).getCoverImageUrl(), holder.image);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An offer with no page URL makes the tap do nothing.
				if (context instanceof PickupLocationActivity || context instanceof BookPackagesActivity ) {
					if(!TextUtils.isEmpty(offers.get(position).getOfferPageUrl())) {
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("URL", offers.get(position).getOfferPageUrl());
						intent.putExtra("HEADER", "Offers");
						context.startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// For example, the "Pickup" label that CabListAdapter passes gets offers_list, while
		// "rental" gets offers_list_rental.
		if (from.equalsIgnoreCase("Rental") || from.equalsIgnoreCase("Reserve")) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.offers_list_rental, parent, false);
			return new OfferViewHolder(itemView);
		} else {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.offers_list, parent, false);
			return new OfferViewHolder(itemView);
		}
	}

	@Override
	public int getItemCount() {
		return offers.size();
	}
}
