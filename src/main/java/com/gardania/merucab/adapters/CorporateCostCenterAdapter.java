/*
 * Shows cost-center entries, one SearchFilter query string per row, in black text with a semibold
 * font. Row views are reused through a ViewHolder kept in the plain view tag. Each row also gets
 * its position stored under the R.id.__simpl_web_view tag key, so other code can read back which
 * entry a row view shows.
 */
package com.gardania.merucab.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.SearchFilter;

import java.util.ArrayList;

public class CorporateCostCenterAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private Context context;
	private ArrayList<SearchFilter> costCenters;
	public class ViewHolder {
		@BindView(R.id.dropdown)
        TextView dropdown;

		public ViewHolder(View view)
		{
			ButterKnife.bind(this,view);
		}
	}

	public CorporateCostCenterAdapter(Context context, ArrayList<SearchFilter> arrCorporateCostCenterDOs) {
		this.context = context;
		costCenters = arrCorporateCostCenterDOs;
	}

	/**
	 * Asks the attached list to redraw after the caller changes the list.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		if (costCenters != null && costCenters.size() > 0) {
			return costCenters.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the SearchFilter.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.select_cost_center, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The query field of each SearchFilter is the text shown.
		holder.dropdown.setText(costCenters.get(position).query);
		holder.dropdown.setTextColor(ContextCompat.getColor(context, R.color.meru_black));
		// The colour and font are set on every bind, so recycled rows always end up with the same
		// style.
		holder.dropdown.setTypeface(ResourcesCompat.getFont(context, R.font.georama_semiexpanded_semibold));
		// The keyed tag sits alongside the plain tag that holds the holder, so storing the
		// position does not replace it.
		convertView.setTag(R.id.__simpl_web_view, position);
		return convertView;
	}
}
