/*
 * Shows one cover image per Offer in a RecyclerView row. onCreateViewHolder inflates the row
 * layout, and the holder finds its ImageView once. onBindViewHolder builds a URL from the offer's
 * cover image URL, reads the connection's input stream and decodes it into a bitmap that it sets
 * on that row. Errors are logged through AppLogger rather than thrown. The offer list given to the
 * constructor is kept as is, and its size is the item count.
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

import com.gardania.merucab.BookPackagesActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.TrackingActivity;
import com.gardania.merucab.dataobjects.Offer;
import com.gardania.merucab.utilities.AppLogger;
import bitmap.cache.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class OfferImageAdapter
  extends RecyclerView.Adapter<OfferImageAdapter.CabImageViewHolder>
{
  private static final String TAG = "i";
  Activity activity;
  /**
   * Replaced by the constructor argument, so the caller's list is used directly and must not be
   * null, since getItemCount reads its size.
   */
  ArrayList<Offer> offers = new ArrayList();


  public OfferImageAdapter(TrackingActivity activity, ArrayList<Offer> allOffersUrlList)
  {
    this.activity = activity;
    offers = allOffersUrlList;
  }

  /**
   * Returns without touching the view for a null or empty URL. Otherwise it asks the host
   * activity's app component for the bitmap and sets it only when one is returned, so a null
   * result leaves the view's current image.
   */
  private void loadImage(String imageUrl, ImageView imageView) {
    if (TextUtils.isEmpty(imageUrl)) {
        return;
    }

    Uri uri = Uri.parse(imageUrl);
    imageView.setTag(uri);

    if (uri != null) {
      Bitmap bitmap = null;
      if(activity instanceof PickupLocationActivity) {
          bitmap = ((PickupLocationActivity) activity).getAppComponent().getBitmap(new ImageLoader.ImageRequest(uri, imageView, imageUrl), false);
      } else if(activity instanceof BookPackagesActivity) {
          bitmap = ((BookPackagesActivity) activity).getAppComponent().getBitmap(new ImageLoader.ImageRequest(uri, imageView, imageUrl), false);
      }
      if (bitmap != null) {
        imageView.setImageBitmap(bitmap);
      }
    }
  }

    @Override
    public void onBindViewHolder(@NonNull CabImageViewHolder viewHolder, int position) {
        // A download or decode failure leaves bitmap null, which clears the row's image. A
        // malformed URL skips the set entirely, so a reused row keeps its earlier image.
        try {
            URL url = new URL(offers.get(position).getCoverImageUrl());
            Bitmap bitmap = null;
            try {
                InputStream inputStream = url.openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }
            viewHolder.cabImage.setImageBitmap(bitmap);
            return;
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    @NonNull
    @Override
    public CabImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.safety_hygiene_view, viewGroup, false);
        return new CabImageViewHolder(view);
    }

  @Override
  public int getItemCount() {
    return this.offers.size();
  }


  public class CabImageViewHolder
    extends RecyclerView.ViewHolder
  {
    ImageView cabImage;

    public CabImageViewHolder(@NonNull View itemView)
    {
      super(itemView);
      cabImage = ((ImageView)itemView.findViewById(R.id.ivCabImage));
    }
  }
}
