/*
 * Lists reserve bookings. Each row shows the start and end dates, a trip-type arrow, the pickup
 * and drop addresses, a zero-padded free ride count, and a nested horizontal list of ride dates.
 * The nested list gets its own ReserveDateAdapter, built from the booking's rides after
 * addMonthHeaders inserts month divider items. Tapping the free rides box or the edit icon asks
 * PickupLocationActivity to load details for that booking, with a half-second lockout on the
 * tapped view. Visibility of the dates, arrow and reschedule views is decided from the formatted
 * date text rather than from the raw booking fields.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.BookingSummary;
import com.gardania.merucab.dataobjects.RideSchedule;
import com.gardania.merucab.utilities.DateUtils;

import java.util.ArrayList;

public class ReserveAdapter extends RecyclerView.Adapter<ReserveAdapter.ReserveViewHolder> {
	private Context context;
	ArrayList<BookingSummary> reserveList;
	RecyclerView.LayoutManager layoutManager;

	public ReserveAdapter(Context context, ArrayList<BookingSummary> reserveList) {
		this.context = context;
		this.reserveList = reserveList;
	}

	public class ReserveViewHolder extends RecyclerView.ViewHolder {

		TextView startDate;
		TextView endDate;
		ImageView arrowImage;
		ImageView editImage;
		LinearLayout rescheduleLayout;
		RecyclerView dateDayTimeRecycler;
		TextView pickupAddress;
		TextView dropAddress;
		TextView freeRideCount;
		TextView freeRideLabel;
		LinearLayout freeRidesLayout;
		LinearLayout recyclerLayout;

		public ReserveViewHolder(@NonNull View itemView) {
			super(itemView);

			startDate = (TextView) itemView.findViewById(R.id.tvStartDate);
			endDate = (TextView) itemView.findViewById(R.id.tvEndDate);
			arrowImage = (ImageView) itemView.findViewById(R.id.ivArrow);
			editImage = (ImageView) itemView.findViewById(R.id.ivEdit);
			rescheduleLayout = (LinearLayout) itemView.findViewById(R.id.llReschedule);
			dateDayTimeRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerViewDateDayTime);
			pickupAddress = (TextView) itemView.findViewById(R.id.tvPickupAddress);
			dropAddress = (TextView) itemView.findViewById(R.id.tvDropAddress);
			freeRideCount = (TextView) itemView.findViewById(R.id.tvFreeRideCount);
			freeRideLabel = (TextView) itemView.findViewById(R.id.tvFreeRideLabel);
			freeRidesLayout = (LinearLayout) itemView.findViewById(R.id.llFreeRides);
			recyclerLayout = (LinearLayout) itemView.findViewById(R.id.llRecyclerView);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull final ReserveViewHolder holder, final int position) {

		final BookingSummary booking = reserveList.get(position);

		// A null or empty ride list hides the whole nested area. Otherwise a fresh adapter and
		// horizontal layout manager are set on each bind, so a recycled row never shows another
		// booking's dates.
		if (booking.rides != null && booking.rides.size() > 0) {
			holder.recyclerLayout.setVisibility(View.VISIBLE);
			layoutManager = new LinearLayoutManager(context);
			ReserveDateAdapter adapter = new ReserveDateAdapter(FacebookSdk.getApplicationContext(), addMonthHeaders(booking.rides));
			holder.dateDayTimeRecycler.setLayoutManager(new LinearLayoutManager(FacebookSdk.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
			holder.dateDayTimeRecycler.setAdapter(adapter);
		} else {
			holder.recyclerLayout.setVisibility(View.GONE);
		}

		// Dates are parsed as dd-MM-yyyy and shown as dd MMM, yyyy with the short month name; an
		// empty or null day clears the text so a recycled row keeps none of its old value.
		if (!TextUtils.isEmpty(booking.getStartDay()))
			holder.startDate.setText(DateUtils.convertDateFormat("dd-MM-yyyy", "dd MMM, yyyy", booking.getStartDay()));
		else
			holder.startDate.setText("");

		if (!TextUtils.isEmpty(booking.getEndDay()))
			holder.endDate.setText(DateUtils.convertDateFormat("dd-MM-yyyy", "dd MMM, yyyy", booking.getEndDay()));
		else
			holder.endDate.setText("");

		if (booking.roundTrip)
			holder.arrowImage.setImageResource(R.drawable.return_img);
		else
			holder.arrowImage.setImageResource(R.drawable.single);

		// This reads the TextViews just set, so a date whose conversion produced empty text counts
		// as missing. If either date shows, both dates and the arrow show and reschedule hides;
		// with neither, reschedule appears only when free rides remain.
		if (!TextUtils.isEmpty(holder.startDate.getText().toString()) || !TextUtils.isEmpty(holder.endDate.getText().toString())) {
			holder.startDate.setVisibility(View.VISIBLE);
			holder.endDate.setVisibility(View.VISIBLE);
			holder.arrowImage.setVisibility(View.VISIBLE);
			holder.rescheduleLayout.setVisibility(View.GONE);
		} else {
			holder.startDate.setVisibility(View.GONE);
			holder.endDate.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.GONE);

			if (booking.freeRideCount > 0)
				holder.rescheduleLayout.setVisibility(View.VISIBLE);
			else
				holder.rescheduleLayout.setVisibility(View.GONE);
		}

		holder.pickupAddress.setText(booking.getPickUpAddress());
		holder.dropAddress.setText(booking.getDropAddress());

		if (booking.freeRideCount > 0) {
			// The singular label is used only for exactly one ride.
			if (booking.freeRideCount == 1)
				holder.freeRideLabel.setText("Ride");
			else
				holder.freeRideLabel.setText("Rides");

			// Counts 1 to 9 get a leading zero, so 7 shows as "07" while 12 stays "12".
			if (booking.freeRideCount > 0 && booking.freeRideCount < 10)
				holder.freeRideCount.setText("0" + booking.freeRideCount);
			else
				holder.freeRideCount.setText("" + booking.freeRideCount);

			holder.freeRidesLayout.setVisibility(View.VISIBLE);

		} else {
			holder.freeRideCount.setText("");
			holder.freeRidesLayout.setVisibility(View.GONE);
		}

		// The listener is attached even when the box is hidden, and it captures this row's
		// booking.
		holder.freeRidesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// making box un-clickable
				holder.freeRidesLayout.setClickable(false);
				// Disabling the view for 500 ms drops rapid repeat taps so the details request is
				// not sent several times in a row. The Handler re-enables the view on the thread
				// that created it.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						holder.freeRidesLayout.setClickable(true);
					}
				}, 500);

				if (context instanceof PickupLocationActivity)
					((PickupLocationActivity) context).requestReserveDetails(booking);
			}
		});

		// This behaves like the free rides box: both entry points request details for the same
		// booking.
		holder.editImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// making box un-clickable
				holder.editImage.setClickable(false);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						holder.editImage.setClickable(true);
					}
				}, 500);

				if (context instanceof PickupLocationActivity)
					((PickupLocationActivity) context).requestReserveDetails(booking);
			}
		});
	}

	// Inserts a month header item wherever the month changes between consecutive rides
	private ArrayList<RideSchedule> addMonthHeaders(ArrayList<RideSchedule> rides) {
		// Rides in months A, A, B, B, C become A, A, header B, B, B, header C, C. The first ride
		// never gets a header. Only the three-letter month is compared, so rides in the same month
		// of different years get no header between them.
		ArrayList<RideSchedule> rideSchedules = new ArrayList<>();
		for (int i = 0; i < rides.size(); i++) {
			if (i == 0 || DateUtils.convertDateFormat("dd-MM-yyyy", "MMM", rides.get(i - 1).getRideDate()).equalsIgnoreCase(DateUtils.convertDateFormat("dd-MM-yyyy", "MMM", rides.get(i).getRideDate()))) {

			} else {
				// Headers are marked with type 1, which ReserveDateAdapter renders as a month
				// label; the ride's date string is stored through setDay.
				RideSchedule rideSchedule1 = new RideSchedule();
				rideSchedule1.setType(1);
				rideSchedule1.setDay(rides.get(i).getRideDate());
				rideSchedules.add(rideSchedule1);
			}
			// Every ride is kept, after its header if one was added, so the output is the input
			// with headers interleaved.
			rideSchedules.add(rides.get(i));
		}

		return rideSchedules;
	}

	@NonNull
	@Override
	public ReserveViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reserve_list, viewGroup, false);
		return new ReserveViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return reserveList.size();
	}
}
