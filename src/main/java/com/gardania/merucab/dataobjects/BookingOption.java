package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

import java.util.ArrayList;

/**
 * One bookable product with its cabs, fare estimate, offers and booking flags.
 */
public class BookingOption extends SerializableModel {

	private ArrayList<NearbyDriver> cabs;
	private ArrayList<Offer> offers;
	private String product;
	private String productName;
	private String productDesc;
	private int minEta;
	private NearestCab nearestCab;
	private int scheduleEta;
	private boolean schedule;
	private ExactoFare exactoFare;
	private boolean bookNow;
	private boolean bookLater;
	private boolean premium;
	private boolean fareAvailable;
	private boolean selected;
	private int type;

	/**
	 * Lists, fare and nearest cab start as empty objects so getters return non-null until a setter
	 * passes null.
	 */
	public BookingOption() {
		cabs = new ArrayList<NearbyDriver>();
		exactoFare = new ExactoFare();
		selected = false;
		fareAvailable = false;
		nearestCab = new NearestCab();
		// scheduleEta defaults to 60; minEta defaults to 0.
		scheduleEta = 60;
		productDesc = "";
		product = "";
		productName = "";
		type = 0;
		offers = new ArrayList<Offer>();

	}

	/**
	 * Setters keep the reference given; the list passed in is shared, not copied.
	 */
	public void setProduct(String product) {
		this.product = product;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setSchedule(boolean schedule) {
		this.schedule = schedule;
	}

	public void setScheduleEta(int scheduleeta) {
		this.scheduleEta = scheduleeta;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the cabs
	 */
	public ArrayList<NearbyDriver> getCabs() {
		return cabs;
	}

	/**
	 * @return the exactoFare
	 */
	public ExactoFare getExactoFare() {
		return exactoFare;
	}

	/**
	 * @return the min_eta
	 */
	public int getMinEta() {
		return minEta;
	}

	/**
	 * @return the nearestCab
	 */
	public NearestCab getNearestCab() {
		return nearestCab;
	}

	/**
	 * @return the offers
	 */
	public ArrayList<Offer> getOffers() {
		return offers;
	}

	public String getProduct() {
		return product;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductName() {
		return productName;
	}

	/**
	 * @return the scheduleEta
	 */
	public int getScheduleEta() {
		return scheduleEta;
	}

	public int getType() {
		return type;
	}

	/**
	 * @return the book_later
	 */
	public boolean isBookLater() {
		return bookLater;
	}

	/**
	 * @return the book_now
	 */
	public boolean isBookNow() {
		return bookNow;
	}

	/**
	 * @return the fareAvailable
	 */
	public boolean isFareAvailable() {
		return fareAvailable;
	}

	/**
	 * @return the premium
	 */
	public boolean isPremium() {
		return premium;
	}

	/**
	 * @return the schedule
	 */
	public boolean isSchedule() {
		return schedule;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param book_later the book_later to set
	 */
	public void setBookLater(boolean book_later) {
		this.bookLater = book_later;
	}

	/**
	 * @param book_now the book_now to set
	 */
	public void setBookNow(boolean book_now) {
		this.bookNow = book_now;
	}

	/**
	 * @param cabDOArrayList the cabs to set
	 */
	public void setCabs(ArrayList<NearbyDriver> cabDOArrayList) {
		this.cabs = cabDOArrayList;
	}

	/**
	 * @param exactoFareEstimateNewDO the exactoFare to set
	 */
	public void setExactoFare(ExactoFare exactoFareEstimateNewDO) {
		this.exactoFare = exactoFareEstimateNewDO;
	}

	/**
	 * @param fareAvailable the fareAvailable to set
	 */
	public void setFareAvailable(boolean fareAvailable) {
		this.fareAvailable = fareAvailable;
	}

	/**
	 * @param minETA the min_eta to set
	 */
	public void setMinEta(int minETA) {
		this.minEta = minETA;
	}

	/**
	 * @param nearestCab the nearestCab to set
	 */
	public void setNearestCab(NearestCab nearestCab) {
		this.nearestCab = nearestCab;
	}

	/**
	 * @param offersDOArrayList the offers to set
	 */
	public void setOffers(ArrayList<Offer> offersDOArrayList) {
		this.offers = offersDOArrayList;
	}

	/**
	 * @param premium the premium to set
	 */
	public void setPremium(boolean premium) {
		this.premium = premium;
	}

}
