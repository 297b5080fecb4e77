/*
 * Holds the table and column names of tblPackages as constants and builds the SQL that creates
 * that table, so other code can name these columns by constant instead of literal text.
 */
package com.gardania.merucab.booking;

public class PackageTable
{
	public static final String	tableName				= "tblPackages";
	public static final String	packageId				= "package_id";
	public static final String	cityId					= "city_id";
	public static final String	baseKm					= "base_km";
	public static final String	baseRideTime			= "base_ride_time";
	public static final String	additionKmFare			= "addition_km_fare";
	public static final String	additionalHourFare		= "additional_hour_fare";
	public static final String	serviceTax				= "service_tax";
	public static final String	parkingServiceTax		= "parking_service_tax";
	public static final String	city					= "city";
	public static final String	state					= "state";
	public static final String	status					= "status";
	public static final String	isCorporate				= "is_corporate";
	public static final String	packageName				= "package_name";
	public static final String	brand					= "brand";
	public static final String	baseFare				= "base_fare";

	/**
	 * Returns a CREATE TABLE statement with no key or constraints. Its column order differs from
	 * the field order above (package_name comes before status), which matters to any reader that
	 * fetches columns by position; base_km is INTEGER while the ride time, fares and taxes are
	 * REAL.
	 */
	public static String createTableSql()
	{
		return "CREATE TABLE " + tableName + "(" + packageId + " INTEGER, " + cityId + " INTEGER, " + baseKm
				+ " INTEGER, " + baseRideTime + " REAL, " + additionKmFare + " REAL, " + additionalHourFare + " REAL, "
				+ serviceTax + " REAL," + parkingServiceTax + " REAL," + city + " VARCHAR," + state + " VARCHAR,"
				+ packageName + " VARCHAR," + status + " INTEGER, " + isCorporate + " INTEGER, " + brand + " INTEGER, " + baseFare
				+ " REAL)";
	}
}
