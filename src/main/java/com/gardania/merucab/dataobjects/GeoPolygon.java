/*
 * Model of a named polygon tied to a city id, holding its bounding limits, a status, a path string
 * and an action string behind getters and setters.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class GeoPolygon extends SerializableModel {

	private int polygonId = 0;
	private int cityId = 0;
	private String polygonName = "";
	/**
	 * The four limits are plain doubles that start at 0.0; the setters store values as given, with
	 * no ordering check between each min and max.
	 */
	private double maxLang;
	private double minLang;
	private double maxLat;
	private double minLat;
	private int status = 0;
	/**
	 * path and action start as empty strings, and their setters store whatever string they
	 * receive, null included.
	 */
	private String path = "";
	private String action = "";

	public String getAction() {
		return action;
	}

	public int getCityId() {
		return cityId;
	}

	public double getMaxLang() {
		return maxLang;
	}

	public double getMaxLat() {
		return maxLat;
	}

	public double getMinLang() {
		return minLang;
	}

	public double getMinLat() {
		return minLat;
	}

	public String getPath() {
		return path;
	}

	public int getPolygonId() {
		return polygonId;
	}

	public String getPolygonName() {
		return polygonName;
	}

	public int getStatus() {
		return status;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setMaxLang(double maxLang) {
		this.maxLang = maxLang;
	}

	public void setMaxLat(double maxLat) {
		this.maxLat = maxLat;
	}

	public void setMinLang(double minLang) {
		this.minLang = minLang;
	}

	public void setMinLat(double minLat) {
		this.minLat = minLat;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPolygonId(int polygonId) {
		this.polygonId = polygonId;
	}

	public void setPolygonName(String polygonName) {
		this.polygonName = polygonName;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
