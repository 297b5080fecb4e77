package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

/**
 * Nearest cab: device id, position, and road distance and time; defaults are zero and empty.
 */
public class NearestCab extends SerializableModel {
	private int durationInSeconds;
	// distance in meters
	private int distanceInMeters;
	private String cabDeviceId;
	/**
	 * Kept as a separate value from distanceInMeters.
	 */
	private double cabRadialDistance;
	private double cabLatitude;
	private double cabLongitude;
	public NearestCab() {
		durationInSeconds = 0;
		distanceInMeters = 0;
		cabDeviceId = "";
		cabRadialDistance = 0;
		cabLatitude = 0;
		cabLongitude = 0;
	}

	public String getCabDeviceId() {
		return cabDeviceId;
	}

	public double getCabLatitude() {
		return cabLatitude;
	}

	public double getCabLongitude() {
		return cabLongitude;
	}

	public double getCabRadialDistance() {
		return cabRadialDistance;
	}

	/**
	 * @return the distanceInMeters
	 */
	public int getDistanceInMeters() {
		return distanceInMeters;
	}

	/**
	 * @return the durationInSeconds
	 */
	public int getDurationInSeconds() {
		return durationInSeconds;
	}

	/**
	 * @param cabDeviceId
	 *            the cabDeviceId to set
	 */
	public void setCabDeviceId(String cabDeviceId) {
		this.cabDeviceId = cabDeviceId;
	}

	/**
	 * @param cabLatitude
	 *            the cabLatitude to set
	 */
	public void setCabLatitude(double cabLatitude) {
		this.cabLatitude = cabLatitude;
	}

	/**
	 * @param cabLongitude
	 *            the cabLongitude to set
	 */
	public void setCabLongitude(double cabLongitude) {
		this.cabLongitude = cabLongitude;
	}

	/**
	 * @param cabRadialDistance
	 *            the cabRadialDistance to set
	 */
	public void setCabRadialDistance(double cabRadialDistance) {
		this.cabRadialDistance = cabRadialDistance;
	}

	/**
	 * @param distanceInMeters
	 *            the distanceInMeters to set
	 */
	public void setDistanceInMeters(int distanceInMeters) {
		this.distanceInMeters = distanceInMeters;
	}

	/**
	 * @param durationInSeconds
	 *            the durationInSeconds to set
	 */
	public void setDurationInSeconds(int durationInSeconds) {
		this.durationInSeconds = durationInSeconds;
	}

}
