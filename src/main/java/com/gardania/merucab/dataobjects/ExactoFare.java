/*
 * Fare estimate in public fields, mostly amounts held as strings, with itemised FareItem rows.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.ArrayList;

public class ExactoFare extends SerializableModel {

	public String minFare, maxFare;
	public String baseFare;
	public int timeFare;
	public String distanceFare, discountAmount, totalFare;
	public int vehicleCount;
	public String currencyCode,pickupCharge,dropCharge,nightCharge,waitingCharge,discountLabel,taxAmount,surcharge,convenienceFee, serviceFee, estimateType;
	public boolean isSurge;
	public ArrayList<FareItem> items;

	/**
	 * Only min, max, night, waiting, convenience and service fees default to "0". The other string
	 * amounts stay null until set.
	 */
	public ExactoFare() {
		super();
		minFare = "0";
		maxFare = "0";
		items = new ArrayList<ExactoFare.FareItem>();
		this.nightCharge = "0";
		this.waitingCharge = "0";
		this.convenienceFee = "0";
		this.serviceFee = "0";
		isSurge =false;
	}

	/**
	 * One line of the fare breakdown.
	 */
	public static class FareItem extends SerializableModel implements Comparable<FareItem> , Cloneable{
		public String label;
		public String amount ;
		public String minValue = "0", maxValue = "0";
		public int sequence ;
		public String fareType ;
		public String category ;
		public String tag;
		public String currency ;
		public String unit ;
		public String description;
		public boolean isMandatory= false;

		@Override
		public int compareTo(FareItem another) {
			// Every pair compares equal, so a stable sort such as Collections.sort keeps the
			// existing order.
			return 0;
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			// Shallow Object.clone copy, and the String fields are shared.
			return super.clone();
		}

	}

}
