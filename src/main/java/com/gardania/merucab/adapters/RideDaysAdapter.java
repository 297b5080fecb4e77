/*
 * Fills a schedule list from DayDetails items: rows with rowType 1 show only a month name, and all
 * other rows show a day with its forward time and, for return trips, its return time. In
 * postBooking mode with booking details present, onBindViewHolder compares the forward and return
 * booking statuses to decide, per leg, whether its time or a "Valid Till" reschedule limit is
 * shown, which labels are dimmed, which icon the edit area shows and whether it opens the editor.
 * A click on an enabled edit area calls configureTripEditor on ReserveRideActivity, so the context
 * must be that activity. Without booking details every day row stays editable.
 */
package com.gardania.merucab.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.R;
import com.gardania.merucab.ReserveRideActivity;
import com.gardania.merucab.dataobjects.DayDetails;
import com.gardania.merucab.utilities.DateUtils;

import java.util.ArrayList;

public class RideDaysAdapter extends RecyclerView.Adapter<RideDaysAdapter.RideViewHolder> 
{
	
	private Context context;
	/**
	 * Selects the two-column return-trip layout in onBindViewHolder; when false, only the forward
	 * leg is laid out.
	 */
	boolean returnTrip;
	ArrayList<DayDetails> days = new ArrayList<>();
	/**
	 * When true, the editor receives the day's own dayIndex instead of the adapter position, and
	 * booking statuses drive the row's state.
	 */
	boolean postBooking;
	
	public RideDaysAdapter(Context context,boolean isReturnTrip,ArrayList<DayDetails> daysArrayList, boolean isPostBooking) {
		this.context = context;
		this.returnTrip = isReturnTrip;
		this.days = daysArrayList;
		this.postBooking = isPostBooking;
	}

	/**
	 * Views are reused between positions, so every visibility, alpha, text and listener a branch
	 * depends on must be set on each bind, or values from an earlier day carry into this one.
	 */
	@Override
	public void onBindViewHolder(@NonNull RideViewHolder rideViewHolder, int position) 
	{
		final DayDetails day = days.get(position);

		// A header row takes its month from forwardDate and falls back to returnDate when
		// forwardDate is empty. Both are read as yyyy-MM-dd and shown as a short month name, and
		// forwardDate must be non-null here because isEmpty is called on it directly.
		if (day.rowType == 1) {
			if (day.forwardDate.isEmpty()) {
				rideViewHolder.monthText.setText(DateUtils.convertDateFormat("yyyy-MM-dd", "MMM", day.returnDate));
			}else {
				rideViewHolder.monthText.setText(DateUtils.convertDateFormat("yyyy-MM-dd", "MMM", day.forwardDate));
			}
			rideViewHolder.showMonthLayout.setVisibility(View.VISIBLE);
			rideViewHolder.rideLayout.setVisibility(View.GONE);
		} else {
			rideViewHolder.rideLayout.setVisibility(View.VISIBLE);
			rideViewHolder.showMonthLayout.setVisibility(View.GONE);
			// In return-trip mode the date label uses forwardDate, or returnDate when forwardDate
			// is empty; if both are empty the label keeps its previous text.
			if (returnTrip){
				rideViewHolder.returnLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(day.forwardDate)) {
					rideViewHolder.dateText.setText(DateUtils.convertDateFormat("yyyy-MM-dd", "dd EEE", day.forwardDate));
				} else if(!TextUtils.isEmpty(day.returnDate)){
					rideViewHolder.dateText.setText(DateUtils.convertDateFormat("yyyy-MM-dd", "dd EEE", day.returnDate));
				}
				
				
				// A missing time and the literal "-" both show "-"; any other value is read as
				// HH:mm:ss and shown in 12-hour form, so "14:30:00" becomes "02:30 PM".
				if (!TextUtils.isEmpty(day.forwardTime)) {
					if (day.forwardTime.equalsIgnoreCase("-")){
						rideViewHolder.forwardTimeText.setText("-");
					} else {
						rideViewHolder.forwardTimeText.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", day.forwardTime));
					}
				} else {
					rideViewHolder.forwardTimeText.setText("-");
				}
				
				if (!TextUtils.isEmpty(day.returnTime)) {
					if (day.returnTime.equalsIgnoreCase("-")){
						rideViewHolder.returnTimeText.setText("-");
					} else {
						rideViewHolder.returnTimeText.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", day.returnTime));
					}
				} else {
					rideViewHolder.returnTimeText.setText("-");
				}
				// Return-trip rows right-align the forward time and give the expiry line
				// padding20, while one-way rows centre it with padding10.
				rideViewHolder.forwardTimeText.setGravity(Gravity.END);
				rideViewHolder.scheduleExpiryText.setPadding((int) context.getResources().getDimension(R.dimen.padding20), 0, 0, 0);
			} else {
				// One-way rows read forwardDate and forwardTime without empty checks, so
				// forwardTime must be non-null here or the equalsIgnoreCase call throws.
				rideViewHolder.forwardText.setVisibility(View.GONE);
				rideViewHolder.dateText.setText(DateUtils.convertDateFormat("yyyy-MM-dd", "dd EEE", day.forwardDate));
				if (day.forwardTime.equalsIgnoreCase("-")){
					rideViewHolder.forwardTimeText.setText("-");
				} else {
					rideViewHolder.forwardTimeText.setText(DateUtils.convertDateFormat("HH:mm:ss", "hh:mm a", day.forwardTime));
				}
				
				rideViewHolder.forwardTimeText.setGravity(Gravity.CENTER);
				rideViewHolder.scheduleExpiryText.setPadding((int) context.getResources().getDimension(R.dimen.padding10), 0, 0, 0);
			}

			// Copied into a final local so the anonymous listener can capture the bound position.
			final int pos = position;
			final View.OnClickListener editClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The editor always gets true and the day object, plus forwardDate, or
					// returnDate when forwardDate is empty.
					if (!TextUtils.isEmpty(day.forwardDate)) {
						if (postBooking){
							((ReserveRideActivity) context).configureTripEditor(true, day.dayIndex,day.forwardDate,day);
						} else {
							((ReserveRideActivity) context).configureTripEditor(true, pos,day.forwardDate,day);
						}
					} else {
						if (postBooking){
							((ReserveRideActivity) context).configureTripEditor(true, day.dayIndex,day.returnDate,day);
						} else {
							((ReserveRideActivity) context).configureTripEditor(true, pos,day.returnDate,day);
						}
					}
				}
			};

			// Every alpha the status branches may lower is reset to fully opaque first, so a
			// reused holder starts clean; the branches below then dim only the parts they need.
			rideViewHolder.dateText.setAlpha(1);
			rideViewHolder.nonScheduleLayout.setAlpha(1);
			rideViewHolder.forwardText.setAlpha(1);
			rideViewHolder.forwardTimeText.setAlpha(1);
			rideViewHolder.forwardExpiryText.setAlpha(1);
			rideViewHolder.returnText.setAlpha(1);
			rideViewHolder.returnTimeText.setAlpha(1);
			rideViewHolder.returnExpiryText.setAlpha(1);

			rideViewHolder.scheduleLayout.setAlpha(1);
			rideViewHolder.editImage.setAlpha(1);
			
			// Status handling runs only after booking and only with booking details. The branches
			// are tried in this order: both legs at 16, only forward at 16, only return at 16,
			// neither at 16 with both non-zero, and all remaining cases.
			if (postBooking && day.bookingDetails != null){
				// legs with booking status 16 show a "Valid Till" expiry
				if (day.bookingDetails.getForwardBookingStatus() == 16 && day.bookingDetails.getReturnBookingStatus() == 16) {
					// Both legs at 16: the row stays editable, the date is dimmed, and the
					// schedule layout with a single expiry replaces the time columns. The forward
					// limit is used unless it is empty, in which case the return one is used.
					rideViewHolder.editLayout.setOnClickListener(editClickListener);
					rideViewHolder.editImage.setImageResource(R.drawable.reserve_edit);

					rideViewHolder.dateText.setAlpha(0.5f);
					rideViewHolder.nonScheduleLayout.setVisibility(View.GONE);
					rideViewHolder.scheduleLayout.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(day.bookingDetails.getForwardMaxRescheduleTime())){
						rideViewHolder.scheduleExpiryText.setText("Valid Till: " + DateUtils.convertDateFormat("yyyy-MM-dd",  "MMM dd",day.bookingDetails.getForwardMaxRescheduleTime()));
					} else {
						rideViewHolder.scheduleExpiryText.setText("Valid Till: " + DateUtils.convertDateFormat("yyyy-MM-dd",  "MMM dd",day.bookingDetails.getReturnMaxRescheduleTime()));
					}
					
				} else {
					if (day.bookingDetails.getForwardBookingStatus() == 16 && day.bookingDetails.getReturnBookingStatus() != 16) {
						// The edit area is enabled only if the forward leg can be edited or
						// cancelled; otherwise it loses its listener and is dimmed to half.
						if (day.bookingDetails.isForwardEditable() || day.bookingDetails.isForwardCancelable()){
							rideViewHolder.editLayout.setOnClickListener(editClickListener);
							rideViewHolder.editLayout.setAlpha(1);
						}else {
							rideViewHolder.editLayout.setOnClickListener(null);
							rideViewHolder.editLayout.setAlpha(0.5f);
						}
						if (day.bookingDetails.getReturnJobId() == 0) {
							rideViewHolder.dateText.setAlpha(0.5f);
						}
						rideViewHolder.editImage.setImageResource(R.drawable.reserve_edit);
						rideViewHolder.nonScheduleLayout.setVisibility(View.VISIBLE);
						rideViewHolder.forwardText.setAlpha(0.5f);
						// The forward column swaps its time for the Valid Till limit, while the
						// return column keeps its time.
						rideViewHolder.forwardTimeText.setVisibility(View.GONE);
						rideViewHolder.forwardExpiryText.setVisibility(View.VISIBLE);
						rideViewHolder.scheduleExpiryText.setText("Valid Till: " + DateUtils.convertDateFormat("yyyy-MM-dd",  "MMM dd",day.bookingDetails.getForwardMaxRescheduleTime()));
						rideViewHolder.forwardExpiryText.setText("Valid Till: " + DateUtils.convertDateFormat("yyyy-MM-dd",  "MMM dd",day.bookingDetails.getForwardMaxRescheduleTime()));
						if (isActiveStatus(day.bookingDetails.getForwardBookingStatus())){
							rideViewHolder.returnText.setAlpha(0.5f);
							rideViewHolder.returnTimeText.setAlpha(0.3f);
						}
						rideViewHolder.returnTimeText.setVisibility(View.VISIBLE);
						rideViewHolder.returnExpiryText.setVisibility(View.GONE);
						
						// One-way rows then show the schedule layout with the expiry instead of
						// the time columns; return-trip rows hide it.
						if (!returnTrip && day.bookingDetails.getForwardBookingStatus() == 16) {
							rideViewHolder.scheduleLayout.setVisibility(View.VISIBLE);
							rideViewHolder.scheduleExpiryText.setVisibility(View.VISIBLE);
							rideViewHolder.nonScheduleLayout.setVisibility(View.GONE);
						} else {
							rideViewHolder.scheduleLayout.setVisibility(View.GONE);
						}
					} else {
						// Mirror of the forward-only case for a return leg at 16: edit rights come
						// from the return leg's flags, and the return column shows the limit.
						if (day.bookingDetails.getForwardBookingStatus() != 16 && day.bookingDetails.getReturnBookingStatus() == 16) {
							if (day.bookingDetails.isReturnEditable() || day.bookingDetails.isReturnCancelable()){
								rideViewHolder.editLayout.setOnClickListener(editClickListener);
								rideViewHolder.editLayout.setAlpha(1);
							}else {
								rideViewHolder.editLayout.setOnClickListener(null);
								rideViewHolder.editLayout.setAlpha(0.5f);
							}
							if (day.bookingDetails.getForwardJobId() == 0) {
								rideViewHolder.dateText.setAlpha(0.5f);
							}
							rideViewHolder.editImage.setImageResource(R.drawable.reserve_edit);
							rideViewHolder.nonScheduleLayout.setVisibility(View.VISIBLE);
							if (isActiveStatus(day.bookingDetails.getForwardBookingStatus())){
								rideViewHolder.forwardText.setAlpha(0.5f);
								rideViewHolder.forwardTimeText.setAlpha(0.3f);
							}
							rideViewHolder.forwardTimeText.setVisibility(View.VISIBLE);
							rideViewHolder.forwardExpiryText.setVisibility(View.GONE);
							rideViewHolder.returnText.setAlpha(0.5f);
							rideViewHolder.returnTimeText.setVisibility(View.GONE);
							rideViewHolder.returnExpiryText.setVisibility(View.VISIBLE);
							rideViewHolder.returnExpiryText.setText("Valid Till: " + DateUtils.convertDateFormat("yyyy-MM-dd",  "MMM dd",day.bookingDetails.getReturnMaxRescheduleTime()));
							rideViewHolder.scheduleExpiryText.setText("Valid Till: " + DateUtils.convertDateFormat("yyyy-MM-dd",  "MMM dd",day.bookingDetails.getReturnMaxRescheduleTime()));
							
							// One-way rows switch to the schedule layout and hide the return
							// column's own expiry; return-trip rows hide the schedule layout.
							if (!returnTrip && day.bookingDetails.getReturnBookingStatus() == 16) {
								rideViewHolder.scheduleLayout.setVisibility(View.VISIBLE);
								rideViewHolder.scheduleExpiryText.setVisibility(View.VISIBLE);
								rideViewHolder.returnExpiryText.setVisibility(View.GONE);
							} else {
								rideViewHolder.scheduleLayout.setVisibility(View.GONE);
							}
						} else {
							// Neither leg at 16 and both statuses non-zero: the row never opens
							// the editor, and all times are dimmed.
							if (day.bookingDetails.getForwardBookingStatus() != 0 && day.bookingDetails.getReturnBookingStatus() != 0) {
								rideViewHolder.editLayout.setOnClickListener(null);
								
								// A grey tick appears when every leg with a non-zero job id has
								// status 21 or 23. For example, forward job 5 at status 21 with
								// return job 0 passes the second test. Any other mix shows a
								// half-dimmed edit icon.
								if (day.bookingDetails.getForwardJobId() != 0 &&  isActiveStatus(day.bookingDetails.getForwardBookingStatus())&&  day.bookingDetails.getReturnJobId() != 0 && isActiveStatus(day.bookingDetails.getReturnBookingStatus())) {
									rideViewHolder.editImage.setImageResource(R.drawable.tick_grey);
								} else if (day.bookingDetails.getForwardJobId() != 0 &&  isActiveStatus(day.bookingDetails.getForwardBookingStatus())&&  day.bookingDetails.getReturnJobId() == 0) {
									rideViewHolder.editImage.setImageResource(R.drawable.tick_grey);
								} else if (day.bookingDetails.getForwardJobId() == 0 &&  day.bookingDetails.getReturnJobId() != 0 && isActiveStatus(day.bookingDetails.getReturnBookingStatus())) {
									rideViewHolder.editImage.setImageResource(R.drawable.tick_grey);
								} else {
									rideViewHolder.editImage.setImageResource(R.drawable.reserve_edit);
									rideViewHolder.editImage.setAlpha(0.5f);
								}
								rideViewHolder.nonScheduleLayout.setVisibility(View.VISIBLE);
								rideViewHolder.forwardText.setAlpha(0.5f);
								rideViewHolder.forwardTimeText.setAlpha(0.3f);
								rideViewHolder.forwardTimeText.setVisibility(View.VISIBLE);
								rideViewHolder.forwardExpiryText.setVisibility(View.GONE);
								rideViewHolder.returnText.setAlpha(0.5f);
								rideViewHolder.returnTimeText.setAlpha(0.3f);
								rideViewHolder.returnTimeText.setVisibility(View.VISIBLE);
								rideViewHolder.returnExpiryText.setVisibility(View.GONE);
								rideViewHolder.scheduleLayout.setVisibility(View.GONE);
							} else {
								
								// At least one status is 0. Each leg whose job id is non-zero and
								// whose status is 21 or 23 gets a grey tick and dimmed labels, and
								// a leg with job id 0 is dimmed alongside an active one.
								if (day.bookingDetails.getForwardJobId() != 0 &&  isActiveStatus(day.bookingDetails.getForwardBookingStatus())&&  day.bookingDetails.getReturnJobId() != 0 && isActiveStatus(day.bookingDetails.getReturnBookingStatus())) {
									rideViewHolder.editImage.setImageResource(R.drawable.tick_grey);
									rideViewHolder.forwardText.setAlpha(0.5f);
									rideViewHolder.forwardTimeText.setAlpha(0.3f);
									rideViewHolder.returnText.setAlpha(0.5f);
									rideViewHolder.returnTimeText.setAlpha(0.3f);
								} else if (day.bookingDetails.getForwardJobId() != 0 &&  isActiveStatus(day.bookingDetails.getForwardBookingStatus())) {
									rideViewHolder.editImage.setImageResource(R.drawable.tick_grey);
									rideViewHolder.forwardText.setAlpha(0.5f);
									rideViewHolder.forwardTimeText.setAlpha(0.3f);
									if (day.bookingDetails.getReturnJobId() == 0) {
										rideViewHolder.returnText.setAlpha(0.5f);
										rideViewHolder.returnTimeText.setAlpha(0.3f);
									}
								} else if (day.bookingDetails.getReturnJobId() != 0 && isActiveStatus(day.bookingDetails.getReturnBookingStatus())) {
									rideViewHolder.editImage.setImageResource(R.drawable.tick_grey);
									rideViewHolder.returnText.setAlpha(0.5f);
									rideViewHolder.returnTimeText.setAlpha(0.3f);
									if (day.bookingDetails.getForwardJobId() == 0) {
										rideViewHolder.forwardText.setAlpha(0.5f);
										rideViewHolder.forwardTimeText.setAlpha(0.3f);
									}
								} else {
									rideViewHolder.editImage.setImageResource(R.drawable.reserve_edit);
								}
								
								// Any edit or cancel right on either leg makes the row clickable
								// and replaces any tick chosen above with the edit icon.
								if (day.bookingDetails.isForwardEditable() || day.bookingDetails.isReturnEditable() || day.bookingDetails.isForwardCancelable() || day.bookingDetails.isReturnCancelable()){
									rideViewHolder.editLayout.setOnClickListener(editClickListener);
									rideViewHolder.editImage.setImageResource(R.drawable.reserve_edit);
								}else {
									rideViewHolder.editLayout.setOnClickListener(null);
									// With no rights left, a tick stays fully opaque when the
									// active legs cover every leg that has a job. If the other leg
									// has a job but an inactive status, the icon reverts to a
									// half-dimmed edit icon.
									if (day.bookingDetails.getForwardJobId() != 0 &&  isActiveStatus(day.bookingDetails.getForwardBookingStatus())&&  day.bookingDetails.getReturnJobId() != 0 && isActiveStatus(day.bookingDetails.getReturnBookingStatus())) {
										rideViewHolder.editImage.setAlpha(1f);
									} else if (day.bookingDetails.getForwardJobId() != 0 &&  isActiveStatus(day.bookingDetails.getForwardBookingStatus())) {
										if (day.bookingDetails.getReturnJobId() == 0) {
											rideViewHolder.editImage.setAlpha(1f);
										} else if (!isActiveStatus(day.bookingDetails.getReturnBookingStatus())) {
											rideViewHolder.editImage.setImageResource(R.drawable.reserve_edit);
											rideViewHolder.editImage.setAlpha(0.5f);
										}
									} else if (day.bookingDetails.getReturnJobId() != 0 && isActiveStatus(day.bookingDetails.getReturnBookingStatus())) {
										if (day.bookingDetails.getForwardJobId() == 0) {
											rideViewHolder.editImage.setAlpha(1f);
										} else if (!isActiveStatus(day.bookingDetails.getForwardBookingStatus())){
											rideViewHolder.editImage.setImageResource(R.drawable.reserve_edit);
											rideViewHolder.editImage.setAlpha(0.5f);
										}
									} else{
										rideViewHolder.editImage.setAlpha(0.5f);
									}
								}
								rideViewHolder.nonScheduleLayout.setVisibility(View.VISIBLE);
								rideViewHolder.forwardTimeText.setVisibility(View.VISIBLE);
								rideViewHolder.forwardExpiryText.setVisibility(View.GONE);
								rideViewHolder.returnTimeText.setVisibility(View.VISIBLE);
								rideViewHolder.returnExpiryText.setVisibility(View.GONE);
								rideViewHolder.scheduleLayout.setVisibility(View.GONE);
							}
						}
					} 
				}
			} else {
				// Before booking, or without booking details, every day row opens the editor and
				// shows both time columns with no expiry.
				rideViewHolder.editLayout.setOnClickListener(editClickListener);
				rideViewHolder.editImage.setImageResource(R.drawable.reserve_edit);
				rideViewHolder.nonScheduleLayout.setVisibility(View.VISIBLE);
				rideViewHolder.forwardTimeText.setVisibility(View.VISIBLE);
				rideViewHolder.forwardExpiryText.setVisibility(View.GONE);
				rideViewHolder.returnTimeText.setVisibility(View.VISIBLE);
				rideViewHolder.returnExpiryText.setVisibility(View.GONE);
				rideViewHolder.scheduleLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up every child view once per inflated row, so binds only set values.
	 */
	public class RideViewHolder extends RecyclerView.ViewHolder{
		
		TextView dateText,forwardText,returnText,forwardTimeText,returnTimeText,monthText, forwardExpiryText, returnExpiryText, scheduleExpiryText;
		LinearLayout editLayout,returnLayout,forwardLayout,showMonthLayout, rideLayout, nonScheduleLayout, scheduleLayout;
		ImageView editImage;

		public RideViewHolder(@NonNull View itemView) {
			super(itemView);
			nonScheduleLayout = (LinearLayout) itemView.findViewById(R.id.llNonSchedule);
			scheduleLayout = (LinearLayout) itemView.findViewById(R.id.llSchedule);
			dateText = (TextView)itemView.findViewById(R.id.date_textView);
			forwardText = (TextView)itemView.findViewById(R.id.forward_textView);
			returnText = (TextView)itemView.findViewById(R.id.return_textView);
			forwardTimeText = (TextView)itemView.findViewById(R.id.forwardTime_textView);
			returnTimeText = (TextView)itemView.findViewById(R.id.returnTime_textView);
			monthText  = (TextView)itemView.findViewById(R.id.month_textView);
			forwardExpiryText  = (TextView)itemView.findViewById(R.id.tvForwardExpiry);
			returnExpiryText  = (TextView)itemView.findViewById(R.id.tvReturnExpiry);
			scheduleExpiryText  = (TextView)itemView.findViewById(R.id.tvScheduleExpiry);
			returnLayout = (LinearLayout)itemView.findViewById(R.id.llReturn);
			forwardLayout = (LinearLayout)itemView.findViewById(R.id.llFoward);
			editLayout = (LinearLayout)itemView.findViewById(R.id.llEdit);
			showMonthLayout = (LinearLayout)itemView.findViewById(R.id.llShowMonth);
			rideLayout = (LinearLayout)itemView.findViewById(R.id.listRide_linearLayout);
			editImage = (ImageView)itemView.findViewById(R.id.edit_imageView);
		}
	}

	@NonNull
	@Override
	public RideViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		// attachToRoot is false because RecyclerView adds the row to the parent itself.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_of_ride, viewGroup, false);
		return new RideViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return days.size();
	}

	// booking statuses 21 and 23 grey out a leg
	private boolean isActiveStatus(int status){
		// Used both to dim a leg's labels and to pick the grey tick icon.
		return status == 21 || status == 23;
	}
}
