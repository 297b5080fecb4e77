/*
 * Renders one booking's ride dates as a strip of cells, mixing month header items (type 1) with
 * date items. A date cell shows a day-and-date face, or, when selected, up to four ride times.
 * Today's available ride is drawn green, and unavailable rides are dimmed and cannot be tapped.
 * Selection state lives on the RideSchedule objects themselves: tapping an available cell rewrites
 * the flags across the whole list and rebinds everything, so at most one cell is selected after a
 * tap.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.RideSchedule;
import com.gardania.merucab.utilities.DateUtils;

import java.util.ArrayList;

public class ReserveDateAdapter extends RecyclerView.Adapter<ReserveDateAdapter.DateDayTimeViewHolder> {
	private Context context;
	/**
	 * This is the list built by ReserveAdapter.addMonthHeaders, with header items interleaved;
	 * clicks change its selection flags in place.
	 */
	ArrayList<RideSchedule> dates;

	ReserveDateAdapter(Context context, ArrayList<RideSchedule> dates) {
		this.context = context;
		this.dates = dates;
	}

	public class DateDayTimeViewHolder extends RecyclerView.ViewHolder {

		LinearLayout totalLayout;
		RelativeLayout monthLayout;
		TextView monthText;
		LinearLayout dateLayout;
		TextView dayText;
		TextView dateText;
		TextView dateDayText;
		LinearLayout timeLayout;
		TextView time1Text;
		TextView time2Text;
		TextView time3Text;
		TextView time4Text;

		public DateDayTimeViewHolder(@NonNull View itemView) {
			super(itemView);

			totalLayout = (LinearLayout) itemView.findViewById(R.id.llTotal);
			monthLayout = (RelativeLayout) itemView.findViewById(R.id.rlMonth);
			dateLayout = (LinearLayout) itemView.findViewById(R.id.llDate);
			timeLayout = (LinearLayout) itemView.findViewById(R.id.llTime);
			monthText = (TextView) itemView.findViewById(R.id.tvMonth);
			dayText = (TextView) itemView.findViewById(R.id.tvDay);
			dateText = (TextView) itemView.findViewById(R.id.tvDate);
			dateDayText = (TextView) itemView.findViewById(R.id.tvDateDay);
			time1Text = (TextView) itemView.findViewById(R.id.tvTime1);
			time2Text = (TextView) itemView.findViewById(R.id.tvTime2);
			time3Text = (TextView) itemView.findViewById(R.id.tvTime3);
			time4Text = (TextView) itemView.findViewById(R.id.tvTime4);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull final DateDayTimeViewHolder viewHolder, final int position) {

		final RideSchedule rideSchedule = dates.get(position);

		// Width is set on every bind because a holder can be reused for both header and date
		// items, which need different widths.
		ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) viewHolder.totalLayout.getLayoutParams();

		// Header items reset alpha and drop any click listener that a recycled date cell may have
		// left behind.
		if (rideSchedule.getType() == 1) {
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			viewHolder.totalLayout.setLayoutParams(params);
			viewHolder.totalLayout.setAlpha(1f);
			viewHolder.totalLayout.setOnClickListener(null);
			viewHolder.monthLayout.setVisibility(View.VISIBLE);
			viewHolder.dateLayout.setVisibility(View.GONE);
			viewHolder.timeLayout.setVisibility(View.GONE);
			viewHolder.monthText.setText(DateUtils.convertDateFormat("dd-MM-yyyy", "MMM", rideSchedule.getRideDate()));
		} else {

			// 75 dp is converted to pixels. At density 2.0 this gives 150 px, and fractional
			// results are truncated by the int cast.
			float density = context.getResources().getDisplayMetrics().density;
			int px = (int) (75 * density);
			params.width = px;
			viewHolder.totalLayout.setLayoutParams(params);

			viewHolder.monthLayout.setVisibility(View.GONE);
			viewHolder.dateLayout.setVisibility(View.VISIBLE);
			viewHolder.timeLayout.setVisibility(View.GONE);
			// The first three characters of the day name are kept, e.g. "Wednesday" becomes "Wed";
			// getDay must be non-null and at least three characters long, or substring throws.
			viewHolder.dayText.setText(rideSchedule.getDay().substring(0, 3));
			viewHolder.dateText.setText(DateUtils.convertDateFormat("dd-MM-yyyy", "dd", rideSchedule.getRideDate()));
			// The combined face text is built from the two values just set, e.g. "12 Wed".
			viewHolder.dateDayText.setText(viewHolder.dateText.getText() + " " + viewHolder.dayText.getText());

			ArrayList<String> times = rideSchedule.getRideTimes();
			// Times arrive as 24-hour HH:mm:ss and are shown in 12-hour form, so 14:30:00 becomes
			// 02:30 PM. One to four times fill that many slots and hide the rest.
			if (times != null && times.size() > 0) {
				if (times.size() == 1) {
					viewHolder.time1Text.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", times.get(0)));

					viewHolder.time1Text.setVisibility(View.VISIBLE);
					viewHolder.time2Text.setVisibility(View.GONE);
					viewHolder.time3Text.setVisibility(View.GONE);
					viewHolder.time4Text.setVisibility(View.GONE);
				} else if (times.size() == 2) {
					viewHolder.time1Text.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", times.get(0)));
					viewHolder.time2Text.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", times.get(1)));

					viewHolder.time1Text.setVisibility(View.VISIBLE);
					viewHolder.time2Text.setVisibility(View.VISIBLE);
					viewHolder.time3Text.setVisibility(View.GONE);
					viewHolder.time4Text.setVisibility(View.GONE);
				} else if (times.size() == 3) {
					viewHolder.time1Text.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", times.get(0)));
					viewHolder.time2Text.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", times.get(1)));
					viewHolder.time3Text.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", times.get(2)));

					viewHolder.time1Text.setVisibility(View.VISIBLE);
					viewHolder.time2Text.setVisibility(View.VISIBLE);
					viewHolder.time3Text.setVisibility(View.VISIBLE);
					viewHolder.time4Text.setVisibility(View.GONE);
				} else if (times.size() == 4) {
					viewHolder.time1Text.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", times.get(0)));
					viewHolder.time2Text.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", times.get(1)));
					viewHolder.time3Text.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", times.get(2)));
					viewHolder.time4Text.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", times.get(3)));

					viewHolder.time1Text.setVisibility(View.VISIBLE);
					viewHolder.time2Text.setVisibility(View.VISIBLE);
					viewHolder.time3Text.setVisibility(View.VISIBLE);
					viewHolder.time4Text.setVisibility(View.VISIBLE);
				}
			}

			// Today's available ride is highlighted
			if (rideSchedule.isRideAvailable() && DateUtils.getCurrentDate().equalsIgnoreCase(DateUtils.convertDateFormat("dd-MM-yyyy", "yyyy-MM-dd", rideSchedule.getRideDate()))) {
				// The ride date is reformatted to yyyy-MM-dd before being compared with
				// DateUtils.getCurrentDate(), so both sides use the same layout.
				viewHolder.dayText.setTextColor(ContextCompat.getColor(context, R.color.white_color));
				viewHolder.dateText.setTextColor(ContextCompat.getColor(context, R.color.white_color));
				viewHolder.dateDayText.setTextColor(ContextCompat.getColor(context, R.color.white_color));
				viewHolder.time1Text.setTextColor(ContextCompat.getColor(context, R.color.white_color));
				viewHolder.time2Text.setTextColor(ContextCompat.getColor(context, R.color.white_color));
				viewHolder.time3Text.setTextColor(ContextCompat.getColor(context, R.color.white_color));
				viewHolder.time4Text.setTextColor(ContextCompat.getColor(context, R.color.white_color));
				viewHolder.dateLayout.setBackgroundResource(R.drawable.reserve_round_bkg_green);
				viewHolder.timeLayout.setBackgroundResource(R.drawable.reserve_round_bkg_green);

			} else {
				// Every colour and background is set in both branches, so a recycled holder that
				// was highlighted is reset.
				viewHolder.dayText.setTextColor(ContextCompat.getColor(context, R.color.meru_black));
				viewHolder.dateText.setTextColor(ContextCompat.getColor(context, R.color.meru_black));
				viewHolder.dateDayText.setTextColor(ContextCompat.getColor(context, R.color.meru_black));
				viewHolder.time1Text.setTextColor(ContextCompat.getColor(context, R.color.reserve_radio_button));
				viewHolder.time2Text.setTextColor(ContextCompat.getColor(context, R.color.reserve_radio_button));
				viewHolder.time3Text.setTextColor(ContextCompat.getColor(context, R.color.reserve_radio_button));
				viewHolder.time4Text.setTextColor(ContextCompat.getColor(context, R.color.reserve_radio_button));
				viewHolder.dateLayout.setBackgroundResource(R.drawable.reserve_round_bkg_grey);
				viewHolder.timeLayout.setBackgroundResource(R.drawable.reserve_round_bkg_light);
			}

			// A selected cell swaps the date face for the time list, overriding the visibility set
			// earlier in this branch.
			if (rideSchedule.isSelected()) {
				viewHolder.dateLayout.setVisibility(View.GONE);
				viewHolder.timeLayout.setVisibility(View.VISIBLE);
			} else {
				viewHolder.dateLayout.setVisibility(View.VISIBLE);
				viewHolder.timeLayout.setVisibility(View.GONE);
			}

			// Unavailable dates are dimmed, and the outer and inner layouts lose their listeners.
			if (!rideSchedule.isRideAvailable()) {
				viewHolder.totalLayout.setAlpha(0.5f);
				viewHolder.totalLayout.setOnClickListener(null);
				viewHolder.dateLayout.setOnClickListener(null);
				viewHolder.timeLayout.setOnClickListener(null);
			} else {
				// Full opacity is restored in case the holder was last used for an unavailable
				// date.
				viewHolder.totalLayout.setAlpha(1f);
				viewHolder.totalLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Toggle this item's selection and deselect all others
						for (int i = 0; i < dates.size(); i++) {
							// Tapping the selected cell clears every flag, and tapping another
							// cell selects it and clears the rest. For example, with item 2
							// selected, tapping item 4 leaves only item 4 selected. Header items
							// are visited too and set false.
							if (i == position && !dates.get(i).isSelected())
								dates.get(i).setSelected(true);
							else
								dates.get(i).setSelected(false);
						}

						// A full rebind is needed because the other cells' views were not touched
						// when their flags changed.
						notifyDataSetChanged();
					}
				});
			}
		}
	}

	@NonNull
	@Override
	public DateDayTimeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reserve_date_day_time, viewGroup, false);
		return new DateDayTimeViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return dates.size();
	}
}
