/*
 * Trip receipt: driver, vehicle, date and time, addresses, a total fare string and TripItem rows.
 * The constructor sets the strings to "", the rating to 0 and totalFare to "0", and it creates an
 * empty items list.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.ArrayList;

public class TripSummary {
	public String driverName, driverMobile;
	public int rating;
	public String vehicleModel, vehicleNumber, vehicleColor;
	public String tripDate ,pickupAddress, dropAddress;
	public String tripTime;
	public String totalFare ;
	public ArrayList<TripItem> items;

	/**
	 * A non-static inner class, so an instance needs an enclosing TripSummary, as in summary.new
	 * TripItem().
	 */
	public class TripItem extends SerializableModel implements Comparable<TripItem> , Cloneable{
		public String label ;
		public String value ;
		public int seatCount=0 ;
		public int   luggageCount =0;
		public String iconUrl ="";
		public String displayText = "";
		public String subtitle="";
		public Double unitPrice=0.0 ;
		public String unitLabel="";
		public String unitCode="";
		public Double totalPrice=0.0 ;
		public int quantity=0;
		public String taxLabel = "0" ;
		public String taxCode = "";
		public boolean isIncluded =false;
		public boolean isOptional = true ;
		public int sortOrder=0;
		public boolean isVisible=false;
		public boolean isEditable=false;

		@Override
		public int compareTo(TripItem another) {
			// All items compare equal, so stable sorting leaves them in insertion order.
			return 0;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			// Shallow copy: the String and boxed Double fields are shared, and both are immutable.
			return super.clone();
		}

	}

	public TripSummary() {
		super();
		driverName = "";
		driverMobile = "";
		rating = 0;
		vehicleModel  = "";
		vehicleNumber  = "" ;
		vehicleColor  = "";
		tripDate  = "";
		tripTime  = "";
		pickupAddress  = "";
		dropAddress  = "";
		items = new ArrayList<TripSummary.TripItem>();
		totalFare = "0";
	}

}
