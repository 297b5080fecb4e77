/*
 * Named string labels for registration, booking, cancellation, ETA Plus and drop-edit events, with
 * no methods or state. Each value is the exact text that other code sends or compares. Renaming a
 * constant leaves the label unchanged, but editing its string changes the label itself.
 */
package com.gardania.merucab.config;

public class EventNames {

	// User Authentication (registration&login)

	public static final String REGISTER = "Register";

	// Booking

	public static final String BOOK_CURRENT_ESTIMATE = "Book_crnt_est";

	public static final String BOOK_ADVANCE_ESTIMATE = "Book_adv_est";

	public static final String BOOK_INTERCITY_CAB = "Book_intercity_cab";

	public static final String BOOK_CURRENT_EXTO = "Book_crnt_exto";

	public static final String BOOK_ADVANCE_EXTO = "Book_adv_exto";

	public static final String BOOK_CURRENT_RIDE = "Book_crnt_Ride";

	public static final String BOOK_ADVANCE_RIDE = "Book_adv_Ride";

	public static final String CANCEL_CAB ="Cancel_Cab";

	public static final String ETA_PLUS_SCREEN = "ETA_Plus_Screen";
	public static final String ETA_PLUS_ACCEPT = "ETA_Plus_Accept";
	public static final String ETA_PLUS_CANCEL = "ETA_Plus_Cancel";



	// Exactometer
	public static final String EXACTOMETER_EDIT_DROP_CLICKED ="Exactometer_Edit_Drop_Clicked";
	public static final String EXACTOMETER_EDIT_DROP_SUCCESS ="Exactometer_Edit_Drop_Success";


}
