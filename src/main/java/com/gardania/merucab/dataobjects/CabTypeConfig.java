package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.HashMap;
import java.util.Vector;

/**
 * Per-cab-type maps keyed by Integer to lists of strings, plus ride-share settings.
 */
public class CabTypeConfig extends SerializableModel {

	private HashMap<Integer, Vector<String>> meruMap;

	private HashMap<Integer, Vector<String>> meruEveMap;

	private HashMap<Integer, Vector<String>> sedanMap;
	private HashMap<Integer, Vector<String>> hatchbackMap;
	private HashMap<Integer, Vector<String>> suvMap;
	/**
	 * The is* fields are ints used as flags, starting at 0.
	 */
	private int isRideShareAvailable;
	/**
	 * Ride-share hours are stored as strings and start empty.
	 */
	private String rideShareStartHour;
	private String rideShareEndHour;
	private int isDropMatched;
	private int isStopLossReached;

	/**
	 * All maps start empty, so getters return non-null until a setter passes null.
	 */
	public CabTypeConfig() {
		meruMap = new HashMap<Integer, Vector<String>>();
		meruEveMap = new HashMap<Integer, Vector<String>>();
		sedanMap = new HashMap<Integer, Vector<String>>();
		hatchbackMap = new HashMap<Integer, Vector<String>>();
		suvMap = new HashMap<Integer, Vector<String>>();
		isRideShareAvailable = 0;
		rideShareEndHour = "";
		rideShareStartHour = "";
		isDropMatched = 0;
		isStopLossReached = 0;

	}

	/**
	 * @return the hashMapHatchback
	 */
	public HashMap<Integer, Vector<String>> getHatchbackMap() {
		return this.hatchbackMap;
	}

	/**
	 * @return the hashMapMeru
	 */
	public HashMap<Integer, Vector<String>> getMeruMap() {
		return this.meruMap;
	}

	/**
	 * @return the hashMapMeru_eve
	 */
	public HashMap<Integer, Vector<String>> getMeruEveMap() {
		return this.meruEveMap;
	}

	/**
	 * @return the hashMapSedan
	 */
	public HashMap<Integer, Vector<String>> getSedanMap() {
		return this.sedanMap;
	}

	/**
	 * @return the hashMapSuv
	 */
	public HashMap<Integer, Vector<String>> getSuvMap() {
		return this.suvMap;
	}

	/**
	 * @param hashMapHatchback
	 *            the hashMapHatchback to set
	 */
	public void setHatchbackMap(HashMap<Integer, Vector<String>> hashMapHatchback) {
		this.hatchbackMap = hashMapHatchback;
	}

	/**
	 * @param hashMapMeru
	 *            the hashMapMeru to set
	 */
	public void setMeruMap(HashMap<Integer, Vector<String>> hashMapMeru) {
		this.meruMap = hashMapMeru;
	}

	/**
	 * @param hashMapMeru_eve
	 *            the hashMapMeru_eve to set
	 */
	public void setMeruEveMap(HashMap<Integer, Vector<String>> hashMapMeru_eve) {
		this.meruEveMap = hashMapMeru_eve;
	}

	/**
	 * @param hashMapSedan
	 *            the hashMapSedan to set
	 */
	public void setSedanMap(HashMap<Integer, Vector<String>> hashMapSedan) {
		this.sedanMap = hashMapSedan;
	}

	/**
	 * @param hashMapSuv
	 *            the hashMapSuv to set
	 */
	public void setSuvMap(HashMap<Integer, Vector<String>> hashMapSuv) {
		this.suvMap = hashMapSuv;
	}

	/**
	 * @return the isDropMatched
	 */
	public int getIsDropMatched() {
		return isDropMatched;
	}

	/**
	 * @return the isRideShareAvailable
	 */
	public int getIsRideShareAvailable() {
		return isRideShareAvailable;
	}

	/**
	 * @return the isStopLossReached
	 */
	public int getIsStopLossReached() {
		return isStopLossReached;
	}

	/**
	 * @return the rideShareEndHour
	 */
	public String getRideShareEndHour() {
		return rideShareEndHour;
	}

	/**
	 * @return the rideShareStartHour
	 */
	public String getRideShareStartHour() {
		return rideShareStartHour;
	}

	/**
	 * @param isDropMatched
	 *            the isDropMatched to set
	 */
	public void setIsDropMatched(int isDropMatched) {
		this.isDropMatched = isDropMatched;
	}

	/**
	 * @param isRideShareAvailable
	 *            the isRideShareAvailable to set
	 */
	public void setIsRideShareAvailable(int isRideShareAvailable) {
		this.isRideShareAvailable = isRideShareAvailable;
	}

	/**
	 * @param isStopLossReached
	 *            the isStopLossReached to set
	 */
	public void setIsStopLossReached(int isStopLossReached) {
		this.isStopLossReached = isStopLossReached;
	}

	/**
	 * @param rideShareEndHour
	 *            the rideShareEndHour to set
	 */
	public void setRideShareEndHour(String rideShareEndHour) {
		this.rideShareEndHour = rideShareEndHour;
	}

	/**
	 * @param rideShareStartHour
	 *            the rideShareStartHour to set
	 */
	public void setRideShareStartHour(String rideShareStartHour) {
		this.rideShareStartHour = rideShareStartHour;
	}

}
