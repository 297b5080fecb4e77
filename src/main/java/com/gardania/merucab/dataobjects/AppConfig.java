package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * City or airport configuration with flags held as ints.
 */
public class AppConfig extends SerializableModel {
	private int airportId, cityId, isAllow, isOtpEnabled;
	private String airportName, city, path, alertMsg, action;
	/**
	 * Coordinates and geo bounds are not set in the constructor and start at 0.
	 */
	private double longitude, latitude, geoX1, geoY1, geoX2, geoY2;

	/**
	 * Strings start empty rather than null.
	 */
	public AppConfig() {
		airportId = 0;
		airportName = "";
		cityId = 0;
		city = "";
		isAllow = 0;
		alertMsg = "";
		action = "";
		isOtpEnabled = 0;
		path = "";
	}

	/**
	 * @param is_allow
	 *            the is_allow to set
	 */
	public void setIsAllow(int is_allow) {
		this.isAllow = is_allow;
	}

	/**
	 * @param is_otp_enabled
	 *            the is_otp_enabled to set
	 */
	public void setIsOtpEnabled(int is_otp_enabled) {
		this.isOtpEnabled = is_otp_enabled;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return the airportId
	 */
	public int getAirportId() {
		return airportId;
	}

	/**
	 * @return the airportName
	 */
	public String getAirportName() {
		return airportName;
	}

	/**
	 * @return the alertMsg
	 */
	public String getAlertMsg() {
		return alertMsg;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return the cityId
	 */
	public int getCityId() {
		return cityId;
	}

	/**
	 * @return the geoX1
	 */
	public double getGeoX1() {
		return geoX1;
	}

	/**
	 * @return the geoX2
	 */
	public double getGeoX2() {
		return geoX2;
	}

	/**
	 * @return the geoY1
	 */
	public double getGeoY1() {
		return geoY1;
	}

	/**
	 * @return the geoY2
	 */
	public double getGeoY2() {
		return geoY2;
	}

	/**
	 * @return the is_allow
	 */
	public int getIsAllow() {
		return isAllow;
	}

	/**
	 * @return the is_otp_enabled
	 */
	public int getIsOtpEnabled() {
		return isOtpEnabled;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param action
	 *            the action to set
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * @param airport_id
	 *            the airport_id to set
	 */
	public void setAirportId(int airport_id) {
		this.airportId = airport_id;
	}

	/**
	 * @param airport_name
	 *            the airport_name to set
	 */
	public void setAirportName(String airport_name) {
		this.airportName = airport_name;
	}

	/**
	 * @param alert_msg
	 *            the alert_msg to set
	 */
	public void setAlertMsg(String alert_msg) {
		this.alertMsg = alert_msg;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @param city_id
	 *            the city_id to set
	 */
	public void setCityId(int city_id) {
		this.cityId = city_id;
	}

	/**
	 * @param geo_x1
	 *            the geo_x1 to set
	 */
	public void setGeoX1(double geo_x1) {
		this.geoX1 = geo_x1;
	}

	/**
	 * @param geo_x2
	 *            the geo_x2 to set
	 */
	public void setGeoX2(double geo_x2) {
		this.geoX2 = geo_x2;
	}

	/**
	 * @param geo_y1
	 *            the geo_y1 to set
	 */
	public void setGeoY1(double geo_y1) {
		this.geoY1 = geo_y1;
	}

	/**
	 * @param geo_y2
	 *            the geo_y2 to set
	 */
	public void setGeoY2(double geo_y2) {
		this.geoY2 = geo_y2;
	}

}
