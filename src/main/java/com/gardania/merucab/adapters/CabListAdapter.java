/*
 * Lists bookable cab options and offer footers in one RecyclerView, and each item's type picks the
 * row kind: 0 is a cab row, 1 a horizontal strip of offers, 2 a see-all offers link. Cab rows
 * track one selected option. Right after construction, the first cab row bound with no selection
 * is picked automatically. A tap selects a row and rebinds the whole list, and the choice is
 * reported to a PickupLocationActivity host. setProducts swaps in new data together with the last
 * selection, the fare flag and a schedule mode, and it leaves auto-selection off so the caller's
 * choice is kept.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.WebViewActivity;
import com.gardania.merucab.dataobjects.BookingOption;
import com.gardania.merucab.utilities.dotLoader.DotLoader;

import java.util.ArrayList;

public class CabListAdapter extends RecyclerView.Adapter<CabListAdapter.CabListViewHolder> {

	/**
	 * The option shown as selected. On bind, an option with the same product code (compared
	 * case-insensitively) copies this one's selected flag, so the highlight survives a list
	 * swapped in by setProducts.
	 */
	private BookingOption selectedProduct;
	/**
	 * Set by the constructor and cleared by both selectRow and setProducts, so at most the first
	 * cab row bound after construction is picked automatically.
	 */
	boolean autoSelect = false;
	boolean showFares = false;
	/**
	 * While true, each cab row's selected flag is cleared as it binds. selectRow turns it off.
	 */
	boolean clearSelection = false;
	private Spanned rupeeSymbol = Html.fromHtml("&#x20B9");
	private String pickupTime="";
	/**
	 * A value of 1 together with a non-empty pickupTime hides the ETA on every cab row. It is set
	 * from the from argument of setProducts.
	 */
	int scheduleMode=0;

	Context context;

	ArrayList<BookingOption> products;
	View selectedView;


	public CabListAdapter(Context context, ArrayList<BookingOption> productDOArrayList, boolean showFares, boolean clearSelection) {
		this.context = context;
		this.products = productDOArrayList;
		this.showFares = showFares;
		this.clearSelection = clearSelection;
		autoSelect = true;
	}

	public class CabListViewHolder extends RecyclerView.ViewHolder {

		public CabListViewHolder(@NonNull View itemView) {
			super(itemView);
		}
	}

	public class CabViewHolder extends CabListViewHolder {
		CardView card;
		LinearLayout totalContainer;
		ImageView premiumBackground;
		ImageView cabImage;
		TextView brandName, brandDesc, fare, eta;
		DotLoader etaLoader;

		public CabViewHolder(View itemView) {
			super(itemView);
			card = itemView.findViewById(R.id.row);
			totalContainer = itemView.findViewById(R.id.llTotal);
			premiumBackground = itemView.findViewById(R.id.ivPremiumBkg);
			cabImage = itemView.findViewById(R.id.ivCabImage);
			brandName = itemView.findViewById(R.id.tvBrandName);
			brandDesc = itemView.findViewById(R.id.tvBrandDesc);
			etaLoader = itemView.findViewById(R.id.tvETA2Loader);
			fare = itemView.findViewById(R.id.tvFare);
			eta = itemView.findViewById(R.id.tvETA2);
		}
	}

	public class FooterViewHolder extends CabListViewHolder {
		LinearLayout container;
		RecyclerView offersList;
		TextView seeAll;

		public FooterViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.llOffersBottom);
			seeAll = itemView.findViewById(R.id.tvOffersSeeAll);
			offersList = itemView.findViewById(R.id.recyclerViewOffers);
		}
	}

	/**
	 * A selected row gets the cablist_round_bkg background and elevation 15; others get the grey
	 * background and elevation 2. The cab image is matched on the product code, ignoring case. An
	 * unmatched code such as "Mini" falls back to the Sedan image. The premium background and the
	 * text colours are reset on every call.
	 */
	private void applyRowStyle(CabViewHolder holder, BookingOption productDO, boolean selected) {
		String brandName = productDO.getProduct();
		if (selected) {
			holder.totalContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.cablist_round_bkg));
			holder.card.setCardElevation(15);
		} else {
			holder.totalContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.cablist_round_bkg_grey));
			holder.card.setCardElevation(2);
		}

		if (brandName.equalsIgnoreCase("Hatchback")) {
			holder.cabImage.setImageResource(R.drawable.cab_lite);
		} else if (brandName.equalsIgnoreCase("Sedan")) {
			holder.cabImage.setImageResource(R.drawable.cab_comfort);
		} else if (brandName.equalsIgnoreCase("SUV")) {
			holder.cabImage.setImageResource(R.drawable.cab_6plus);
		} else if (brandName.equalsIgnoreCase("SixPlusPre")) {
			holder.cabImage.setImageResource(R.drawable.cab_6plus_pre);
		}else if (brandName.equalsIgnoreCase("SedanEV")) {
			holder.cabImage.setImageResource(R.drawable.cab_evpremium);
		}else if (brandName.equalsIgnoreCase("SedanEVgo")) {
			holder.cabImage.setImageResource(R.drawable.cab_evgo);
		}
		else {
			holder.cabImage.setImageResource(R.drawable.cab_comfort);
		}
		holder.premiumBackground.setVisibility(View.INVISIBLE);

		holder.brandName.setTextColor(ContextCompat.getColor(context, R.color.meru_black));
		holder.brandDesc.setTextColor(ContextCompat.getColor(context, R.color.meru_black_text));
		holder.fare.setTextColor(ContextCompat.getColor(context, R.color.meru_black_text));
		holder.eta.setTextColor(ContextCompat.getColor(context, R.color.meru_black_text));
	}

	/**
	 * The option is read from the view's tag, so the tag must be set before this runs. Only this
	 * holder is restyled. With refreshList true, every row is rebound so the previously selected
	 * row loses its highlight.
	 */
	private void selectRow(CabViewHolder holder, View view, boolean refreshList) {
		BookingOption productDO = (BookingOption) view.getTag();
		if (selectedProduct != null) {
			selectedProduct.setSelected(false);
		}
		productDO.setSelected(true);
		selectedProduct = productDO;
		clearSelection = false;
		autoSelect = false;

		applyRowStyle(holder, productDO, true);
		selectedView = view;
		if (context instanceof PickupLocationActivity) {
			((PickupLocationActivity) context).selectProduct(productDO);
		}
		if (refreshList) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onBindViewHolder(final CabListViewHolder viewHolder, final int position) {
		if (getItemViewType(position) == 0) {
			final CabViewHolder holder = (CabViewHolder) viewHolder;

			BookingOption productDO = products.get(position);
			if (selectedProduct != null && selectedProduct.getProduct().equalsIgnoreCase(productDO.getProduct())) {
				productDO.setSelected(selectedProduct.isSelected());
			}
			if (clearSelection) {
				productDO.setSelected(false);
			}
			holder.brandName.setText(productDO.getProductName().toUpperCase());
			holder.brandDesc.setText(productDO.getProductDesc());
			// When fares are shown, the ETA loader's final visibility is decided by the fare check
			// below: it is hidden once a fare string exists, and it stays as a placeholder
			// otherwise.
			if (showFares) {
				if (productDO.getMinEta() > 0) {
					holder.eta.setText(productDO.getMinEta() + " Mins");
					holder.eta.setVisibility(View.VISIBLE);
				} else {
					holder.eta.setVisibility(View.GONE);
					holder.etaLoader.setVisibility(View.VISIBLE);
				}
				// Only the first cab's value is shown, and the literal text "null" counts as
				// empty.
				String fareString = productDO.getCabs().get(0).vehicleType;

				if (!TextUtils.isEmpty(fareString) && !fareString.equalsIgnoreCase("null")) {
					holder.etaLoader.setVisibility(View.GONE);
					holder.fare.setVisibility(View.VISIBLE);
					holder.fare.setText(rupeeSymbol + " " + productDO.getCabs().get(0).vehicleType);
				} else {
					holder.etaLoader.setVisibility(View.VISIBLE);
					holder.fare.setVisibility(View.GONE);
				}
			} else {
				if (productDO.getMinEta() > 0) {
					holder.eta.setVisibility(View.VISIBLE);
					holder.eta.setText(productDO.getMinEta() + " Mins");
					holder.etaLoader.setVisibility(View.GONE);
				} else {
					holder.eta.setVisibility(View.GONE);
					holder.etaLoader.setVisibility(View.VISIBLE);
				}
				holder.fare.setVisibility(View.GONE);
			}
			// Scheduled bookings with a pickup time hide the ETA
			if(scheduleMode== 1 && !pickupTime.equals("")){
						// INVISIBLE keeps the ETA's space in the row, unlike the GONE used in the
						// branches above.
						holder.eta.setVisibility(View.INVISIBLE);
					}
					else if (productDO.getMinEta() > 0) {
						holder.eta.setVisibility(View.VISIBLE);
					}
			applyRowStyle(holder, productDO, false);

			// The tag carries the option to selectRow, both for the auto-selection just below and
			// for later taps.
			holder.card.setTag(productDO);
			// For example, with a fresh adapter over [Sedan, SUV], the first bind of Sedan selects
			// it without a refresh and reports it to the host.
			if (selectedProduct == null && autoSelect) {
				selectRow(holder, holder.card, false);
			}
			if (productDO.isSelected()) {
				selectedProduct = productDO;
				applyRowStyle(holder, productDO, true);
			} else {
				applyRowStyle(holder, productDO, false);
			}
			// The current selection is reported again on every cab-row bind, so the host hears it
			// each time rows are rebound or scroll into view.
			if (context instanceof PickupLocationActivity) {
				if (selectedProduct != null && selectedProduct.isSelected()) {
					selectedProduct.setSelected(true);
					((PickupLocationActivity) context).selectProduct(selectedProduct);
				}
			}

			// The listener captures this holder: a tap restyles it, then rebinds all rows.
			holder.card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectRow(holder, view, true);
				}
			});
		} else if (getItemViewType(position) == 1) {
			FooterViewHolder holder = (FooterViewHolder) viewHolder;
			holder.container.setVisibility(View.GONE);
			holder.offersList.setVisibility(View.VISIBLE);

			// The offers come from the BookingOption at this position, and they are shown in a
			// horizontal strip. The vertical manager set first is replaced two lines later.
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			holder.offersList.setLayoutManager(layoutManager);
			OffersAdapter offersAdapter = new OffersAdapter("Pickup",context, products.get(position).getOffers());
			LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
			holder.offersList.setLayoutManager(horizontalLayoutManager);
			holder.offersList.setAdapter(offersAdapter);
		} else if (getItemViewType(position) == 2) {
			FooterViewHolder holder = (FooterViewHolder) viewHolder;
			holder.offersList.setVisibility(View.GONE);
			holder.container.setVisibility(View.VISIBLE);
			// Opens the in-app web view and passes this item's product description as the URL
			// extra.
			holder.seeAll.setOnClickListener (new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("URL",products.get(position).getProductDesc());
					intent.putExtra("HEADER","Offers");
					context.startActivity(intent);
				}
			});
		}
	}

	@Override
	public CabListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every type other than 0 gets the offers layout, which holds both the offer strip and the
		// see-all link. onBindViewHolder shows one of them and hides the other.
		if (viewType == 0) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.cablist_row, parent, false);
			return new CabViewHolder(itemView);
		} else {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.bottomsheet_offers, parent, false);
			return new FooterViewHolder(itemView);
		}
	}

	@Override
	public int getItemCount() {
		if (products != null) {
			return products.size();
		} else {
			return 0;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Each BookingOption carries its own row kind. A type outside 0 to 2 still gets the offers
		// layout, but onBindViewHolder leaves it unbound.
		return products.get(position).getType();
	}

	/**
	 * Unlike the constructor, this leaves autoSelect off, so no row is picked on its own.
	 * lastSelectedProduct becomes the selection that matching new rows inherit, and from becomes
	 * the schedule mode.
	 */
	public void setProducts(ArrayList<BookingOption> productDOArrayList, boolean showFares, BookingOption lastSelectedProduct, boolean clearSelection,String schedulepickuptime,int from) {
		this.products = productDOArrayList;
		this.showFares = showFares;
		this.selectedProduct = lastSelectedProduct;
		this.clearSelection = clearSelection;
		autoSelect = false;
		this.pickupTime=schedulepickuptime;
		this.scheduleMode=from;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
