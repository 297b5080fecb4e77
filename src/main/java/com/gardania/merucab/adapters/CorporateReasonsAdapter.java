/*
 * Shows SortOption entries as a radio list, with label as the text and ascending as the checked
 * flag. The adapter never changes the flags itself. The one listener passed in is attached to the
 * radio button, the text and the row, and each of these is tagged with its position under
 * R.id.__simpl_web_view. The listener can then find the index, update the flags and call refresh
 * to redraw.
 */
package com.gardania.merucab.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.SortOption;

import java.util.ArrayList;

/**
 * The Class CorporateReasonsAdapter.
 */
public class CorporateReasonsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A single listener is shared by all rows, so it must tell rows apart through the position tag
	 * on the clicked view.
	 */
	private View.OnClickListener clickListener;

	private ArrayList<SortOption> reasons;

	/**
	 * Instantiates a new corporate reasons adapter.
	 *
	 * @param context
	 *            the context
	 * @param arrCorporateReasonsDOs
	 *            the corporate reasons
	 * @param clickListener
	 *            the listener for clicks on a row
	 */
	public CorporateReasonsAdapter(Context context, ArrayList<SortOption> arrCorporateReasonsDOs, View.OnClickListener clickListener) {
		this.context = context;
		reasons = arrCorporateReasonsDOs;
		this.clickListener = clickListener;
	}

	/**
	 * Refresh.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Null and empty lists both count as zero rows.
		if (reasons!=null && reasons.size() > 0) {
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
		// Returns the position, not the SortOption.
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

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cancel_reasons_cell, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvReason.setText(reasons.get(position).label);

		// Checked rows use a bold font and unchecked rows a regular one. Both branches set every
		// property, so recycled views never keep a stale look.
		if(reasons.get(position).ascending){
			holder.radioButton.setChecked(true);
			holder.tvReason.setTextColor(ContextCompat.getColor(context, R.color.meru_black));
			holder.tvReason.setTypeface(ResourcesCompat.getFont(context, R.font.georama_semiexpanded_bold));
		}else{
			holder.radioButton.setChecked(false);
			holder.tvReason.setTextColor(ContextCompat.getColor(context, R.color.meru_black));
			holder.tvReason.setTypeface(ResourcesCompat.getFont(context, R.font.georama_semiexpanded_regular));
		}
		// Each clickable view is tagged again on every bind, so a view recycled from position 0 to
		// position 7 then reports 7.
		holder.radioButton.setTag(R.id.__simpl_web_view, position);
		holder.radioButton.setOnClickListener(clickListener);
		holder.tvReason.setTag(R.id.__simpl_web_view, position);
		holder.tvReason.setOnClickListener(clickListener);
		convertView.setTag(R.id.__simpl_web_view, position);
		// The row tag uses a separate key, so the holder stored in the plain tag stays in place.
		convertView.setOnClickListener(clickListener);
		return convertView;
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
