/*
 * Presents cancel reasons as a single-choice list built from RideOptions items. Each item's
 * vehicleType is the text, adults is the reason id, and shared is its selected flag. Tapping the
 * radio button, the text or the whole row marks that item shared, clears the flag on every other
 * item, records the choice, and calls refresh so that getView redraws all rows from the flags.
 * Callers read the choice through the three getters.
 */
package com.gardania.merucab.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.RideOptions;

import java.util.ArrayList;

/**
 * The Class CancelReasonsAdapter.
 */
public class CancelReasonsAdapter extends BaseAdapter {
	private Context context;

	private ArrayList<RideOptions> reasons;
	/**
	 * Until a row is tapped, the selection getters return an empty string, 0 and -1.
	 */
	private String selectedReason = "";
	private int selectedReasonId = 0;
	private int selectedPosition = -1;

	/**
	 * Reassigned on every getView call, so it refers to the holder bound most recently, not to a
	 * fixed row.
	 */
	ViewHolder currentHolder;

	/**
	 * Instantiates a new cancel reasons adapter.
	 *
	 * @param context
	 *            the context
	 * @param arrCancelReasonsDOs
	 *            the cancel reasons
	 */
	public CancelReasonsAdapter(Context context, ArrayList<RideOptions> arrCancelReasonsDOs) {
		this.context = context;
		reasons = arrCancelReasonsDOs;
	}

	/**
	 * Clears the flag on every item except pos, leaving at most pos selected; with four items and
	 * pos 2, items 0, 1 and 3 become false and item 2 is untouched.
	 */
	private void deselectOthers(int pos) {
		for (int i = 0; i < reasons.size(); i++) {
			if (pos != i) {
				reasons.get(i).shared = false;
			}
		}
	}

	/**
	 * Gets the reasons.
	 *
	 * @return the reasons
	 */
	public ArrayList<RideOptions> getReasons() {
		return reasons;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows.
		if (reasons != null && reasons.size() > 0) {
			return reasons.size();
		} else {
			return 0;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the RideOptions item.
		return position;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cancel_reasons_cell, parent, false);
			currentHolder = new ViewHolder(convertView);
			convertView.setTag(currentHolder);
		} else {
			currentHolder = (ViewHolder) convertView.getTag();
		}

		// The vehicleType field supplies the visible reason text.
		currentHolder.tvReason.setText(reasons.get(position).vehicleType);

		// The checked state and text colour are set on both branches because a recycled view may
		// still show the previous row's state.
		if(reasons.get(position).shared){
			currentHolder.radioButton.setChecked(true);
			currentHolder.tvReason.setTextColor(ContextCompat.getColor(context, R.color.menu_textcolor_green));
		}else{
			currentHolder.radioButton.setChecked(false);
			currentHolder.tvReason.setTextColor(Color.parseColor("#000000"));
		}
		// Listeners are attached on every bind so that each captures the current position; a
		// recycled view would otherwise act on its old position.
		currentHolder.radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((RadioButton) arg0).setChecked(true);
				// adults is recorded as the reason id that getSelectedReasonId returns.
				selectedReason = reasons.get(position).vehicleType;
				selectedReasonId = reasons.get(position).adults;
				selectedPosition = position;
				// The flag is set before deselectOthers and refresh, so the redraw shows exactly
				// this item as selected.
				reasons.get(position).shared = true;
				deselectOthers(position);
				refresh();
			}
		});

		currentHolder.tvReason.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The lasting check state comes from the shared flags when refresh redraws the
				// rows.
				currentHolder.radioButton.setChecked(true);
				selectedReason = reasons.get(position).vehicleType;
				selectedReasonId = reasons.get(position).adults;
				selectedPosition = position;
				reasons.get(position).shared = true;
				deselectOthers(position);
				refresh();
			}
		});

		// The whole row repeats the same selection steps, so a tap anywhere on it picks this
		// reason.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentHolder.radioButton.setChecked(true);
				selectedReason = reasons.get(position).vehicleType;
				selectedReasonId = reasons.get(position).adults;
				selectedPosition = position;
				reasons.get(position).shared = true;
				deselectOthers(position);
				refresh();
			}
		});

		return convertView;
	}

	/**
	 * Gets the selected reason.
	 *
	 * @return the selected reason
	 */
	public String getSelectedReason() {
		return selectedReason;
	}

	/**
	 * Gets the selected reason id.
	 *
	 * @return the selected reason id
	 */
	public int getSelectedReasonId() {
		return selectedReasonId;
	}

	/**
	 * Gets the selected position.
	 *
	 * @return the selected position
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Refresh.
	 */
	public void refresh() {
		// Asks the attached list to call getView again for the visible rows.
		notifyDataSetChanged();
	}

	/**
	 * Listener for reason selection.
	 */
	public interface ReasonSelectionListener {

		/**
		 * On selected.
		 */
		void onSelected();
	}

	/**
	 * The Class ViewHolder.
	 */
	public class ViewHolder {

		/** The radio button. */
		@BindView(R.id.rbButton)
        RadioButton radioButton;

		/** The tv reason. */
		@BindView(R.id.tvReason)
        TextView tvReason;

		/** The row. */
		@BindView(R.id.row)
		LinearLayout row;

		/**
		 * Instantiates a new view holder.
		 *
		 * @param view
		 *            the view
		 */
		public ViewHolder(View view) {
			ButterKnife.bind(this,view);
		}

	}
}
