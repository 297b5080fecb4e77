/*
 * Shows one picture per offer in a RecyclerView, inflating the airport row layout for each offer.
 * The host activity and the offer list come from the constructor, and the item count follows that
 * list. Binding downloads and decodes each offer's cover image directly from its URL. The
 * loadImage helper takes another route and asks the host activity's app component for a bitmap
 * keyed by the parsed URI.
 */
package com.gardania.merucab.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bitmap.cache.ImageLoader;

import com.gardania.merucab.BookPackagesActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.Offer;
import com.gardania.merucab.utilities.AppLogger;

import java.net.URL;
import java.util.ArrayList;

public class AirportImageAdapter extends RecyclerView.Adapter<AirportImageAdapter.ImageViewHolder> {
	private final static String logTag = "a";
	ArrayList<Offer> offers = new ArrayList<>();
	Activity activity;

	public class ImageViewHolder extends RecyclerView.ViewHolder{
		ImageView image;
		public ImageViewHolder(@NonNull View itemView) {
			super(itemView);
			image=itemView.findViewById(R.id.ivCabImage);
		}
	}

	public AirportImageAdapter(PickupLocationActivity activity, ArrayList<Offer> allOffersUrlList) {
			this.activity=activity;
			offers=allOffersUrlList;
		}

	/**
	 * Only PickupLocationActivity and BookPackagesActivity hosts are asked for the bitmap, and the
	 * parsed URI is stored as the view's tag before the request. An empty URL, any other host or a
	 * null result leaves the view's current image in place.
	 */
	private void loadImage(String offerImageUrl, ImageView imageView) {
		if(!TextUtils.isEmpty(offerImageUrl)){

				Uri uri = Uri.parse(offerImageUrl);
				imageView.setTag(uri);
				if (uri != null) {
					Bitmap bitmap = null;
					if (activity instanceof PickupLocationActivity) {
						bitmap = ((PickupLocationActivity) activity).getAppComponent().getBitmap(new ImageLoader.ImageRequest(uri, imageView, offerImageUrl),false);
					} else if (activity instanceof BookPackagesActivity) {
						bitmap = ((BookPackagesActivity) activity).getAppComponent().getBitmap(new ImageLoader.ImageRequest(uri, imageView, offerImageUrl),false);
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}

		}
	}

	@Override
	public void onBindViewHolder(@NonNull final ImageViewHolder holder, final int position) {
		try {

			// A malformed URL throws here and reaches the outer catch, which leaves the row's
			// previous image. A failed download or decode leaves image null, and setting null
			// clears the row's image.
			URL url = new URL(offers.get(position).getCoverImageUrl());
			Bitmap image = null;
			try {
				image = BitmapFactory.decodeStream(url.openConnection().getInputStream());
			} catch (Exception e) {
				AppLogger.log(logTag, e.getMessage());
			}

			holder.image.setImageBitmap(image);
		} catch (Exception e) {
			AppLogger.log(logTag, e.getMessage());
		}
	}

	@NonNull
	@Override
	public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.meru_fly_airport_view, parent, false);
			return new ImageViewHolder(itemView);

	}

	@Override
	public int getItemCount() {
		return offers.size();
	}

}
