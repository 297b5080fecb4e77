/*
 * Mutable model of a user account: identity and contact details, saved address ids, an auth token,
 * emergency contacts, display flags, a block of corporate account settings, and one TripDetails
 * booking. Every field is private and reached through getters and setters that store values as
 * given, with no validation; getBooking is the one accessor with extra logic, creating a booking
 * on demand.
 */
package com.gardania.merucab.dataobjects;

import com.gardania.merucab.database.SerializableModel;

public class UserProfile extends SerializableModel {

	/**
	 * Most strings start empty and most numbers at 0, so an unfilled profile returns "" or 0
	 * rather than null from those getters.
	 */
	private String name = "";
	/**
	 * No initializer, so getProfileImage returns null until setProfileImage is called.
	 */
	private String profileImage;
	private String email = "";
	private String mobileNumber = "";
	/**
	 * The id fields default to 0 and stay 0 until their setter runs.
	 */
	private int userId = 0;
	private int homeAddressId = 0;
	private int officeAddressId = 0;
	private String trackingNumber = "";
	private String authToken = "";
	private String createdDate = "";
	private String title = "";
	/**
	 * Starts null, but getBooking never returns null because it creates one on first read.
	 */
	private TripDetails booking;

	/**
	 * Emergency contacts are held both as one string and as two separate name and number pairs;
	 * the setters do not keep these in step, so each must be updated on its own.
	 */
	private String emergencyContacts = "";
	private String contactName1 = "";
	private String contactNumber1 = "";

	private String contactName2 = "";
	private String contactNumber2 = "";
	/**
	 * termsAndConditions and showPromo are ints, not booleans, and start at 0.
	 */
	private int termsAndConditions = 0;
	private int showPromo = 0;
	private String pageType = "";
	private String walletPromoUrl = "";
	/**
	 * Among the flags, showFares and switchUser start true and every other one starts false.
	 */
	private boolean corporateUser = false;
	private boolean showFares = true;
	private int corporateUserId = 0;
	private String corporateUserName = "";
	private String corporateUserEmail = "";
	private int corporateClientId = 0;
	private String corporateClientName = "";
	/**
	 * Corporate numeric fields are plain ints that default to 0.
	 */
	private int corporatePaymentCredit = 0;
	private int corporateUserGroup = 0;
	private boolean corporateCostCenterMandatory = false;
	private boolean corporateShowCostcenter = false;
	private boolean engageUser = false;
	private boolean switchUser = true;
	private String threeText = "";
	private String fiveText = "";
	private String corpRentalPackages = "";
	private boolean corporateShowReasons = false;
	private boolean corporateReasonsMandatory = false;

	public int getTermsAndConditions() {
		return termsAndConditions;
	}

	public void setTermsAndConditions(int tandc) {
		this.termsAndConditions = tandc;
	}

	public String getThreeText() {
		return threeText;
	}

	public void setThreeText(String three) {
		this.threeText = three;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTrackingNumber(String trackingNumber) {
		this.trackingNumber = trackingNumber;
	}

	public String getTrackingNumber() {
		return trackingNumber;
	}

	public void setUserId(int usetId) {
		this.userId = usetId;
	}

	public int getUserId() {
		return userId;
	}

	public void setWalletPromoUrl(String walletPromoUrl) {
		this.walletPromoUrl = walletPromoUrl;
	}

	public String getWalletPromoUrl() {
		return walletPromoUrl;
	}

	public boolean isCorporateCostCenterMandatory() {
		return corporateCostCenterMandatory;
	}

	public boolean isCorporateReasonsMandatory() {
		return corporateReasonsMandatory;
	}

	public boolean isCorporateShowCostcenter() {
		return corporateShowCostcenter;
	}

	public boolean isCorporateShowReasons() {
		return corporateShowReasons;
	}

	public boolean isCorporateUser() {
		return corporateUser;
	}

	public boolean isEngageUser() {
		return engageUser;
	}

	public boolean isShowFares() {
		return showFares;
	}

	public boolean isSwitchUser() {
		return switchUser;
	}

	/**
	 * The token is stored and returned as a plain string and starts empty rather than null.
	 */
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	/**
	 * Passing null is allowed; the next getBooking call then replaces it with a fresh empty
	 * TripDetails.
	 */
	public void setBooking(TripDetails bookingDO) {
		this.booking = bookingDO;
	}

	public void setContactName1(String contactName1) {
		this.contactName1 = contactName1;
	}

	public void setContactName2(String contactName2) {
		this.contactName2 = contactName2;
	}

	public void setContactNumber1(String contactNumber1) {
		this.contactNumber1 = contactNumber1;
	}

	public void setContactNumber2(String contactNumber2) {
		this.contactNumber2 = contactNumber2;
	}

	/**
	 * Setters with underscore parameter names write the matching camelCase fields.
	 */
	public void setCorpRentalPackages(String corp_rental_packages) {
		this.corpRentalPackages = corp_rental_packages;
	}

	public void setCorporateClientId(int corporate_client_id) {
		this.corporateClientId = corporate_client_id;
	}

	public void setCorporateClientName(String corporate_client_name) {
		this.corporateClientName = corporate_client_name;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setCorporateCostCenterMandatory(boolean corporate_cost_center_mandatory) {
		this.corporateCostCenterMandatory = corporate_cost_center_mandatory;
	}
	
	/**
	 * Reading has a side effect: when no booking is held, a new TripDetails is created, stored and
	 * returned, so later calls see that same object.
	 */
	public TripDetails getBooking() {
		if (booking == null) {
			booking = new TripDetails();
		}
		// Returns the held object itself, so edits made through it change this profile's booking.
		return booking;
	}

	public void setCorporatePaymentCredit(int corporate_payment_credit) {
		this.corporatePaymentCredit = corporate_payment_credit;
	}

	public void setCorporateReasonsMandatory(boolean corporate_reasons_mandatory) {
		this.corporateReasonsMandatory = corporate_reasons_mandatory;
	}

	public String getContactName1() {
		return contactName1;
	}

	public void setCorporateShowCostcenter(boolean corporate_show_costcenter) {
		this.corporateShowCostcenter = corporate_show_costcenter;
	}

	public String getContactName2() {
		return contactName2;
	}

	public void setCorporateShowReasons(boolean corporate_show_reasons) {
		this.corporateShowReasons = corporate_show_reasons;
	}

	public String getContactNumber1() {
		return contactNumber1;
	}

	/**
	 * Only stores the flag; the other corporate fields are neither cleared nor set along with it.
	 */
	public void setCorporateUser(boolean corporate_user) {
		this.corporateUser = corporate_user;
	}

	public String getContactNumber2() {
		return contactNumber2;
	}

	public void setCorporateUserEmail(String corporate_user_email) {
		this.corporateUserEmail = corporate_user_email;
	}

	public String getCorpRentalPackages() {
		return corpRentalPackages;
	}

	public void setCorporateUserGroup(int corporate_user_group) {
		this.corporateUserGroup = corporate_user_group;
	}

	public int getCorporateClientId() {
		return corporateClientId;
	}

	public void setCorporateUserId(int corporate_user_id) {
		this.corporateUserId = corporate_user_id;
	}

	public String getCorporateClientName() {
		return corporateClientName;
	}

	public void setCorporateUserName(String corporate_user_name) {
		this.corporateUserName = corporate_user_name;
	}

	public int getCorporatePaymentCredit() {
		return corporatePaymentCredit;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getCorporateUserEmail() {
		return corporateUserEmail;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getCorporateUserGroup() {
		return corporateUserGroup;
	}

	public void setEmergencyContacts(String emergency_contacts) {
		this.emergencyContacts = emergency_contacts;
	}

	public int getCorporateUserId() {
		return corporateUserId;
	}

	public void setEngageUser(boolean engageUser) {
		this.engageUser = engageUser;
	}

	public String getCorporateUserName() {
		return corporateUserName;
	}

	public void setFiveText(String five) {
		this.fiveText = five;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setHomeAddressId(int homeAddressId) {
		this.homeAddressId = homeAddressId;
	}

	public String getEmail() {
		return email;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getEmergencyContacts() {
		return emergencyContacts;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFiveText() {
		return this.fiveText;
	}

	public void setOfficeAddressId(int officeAddressId) {
		this.officeAddressId = officeAddressId;
	}

	public int getHomeAddressId() {
		return homeAddressId;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setProfileImage(String profile_image) {
		this.profileImage = profile_image;
	}

	public String getName() {
		return name;
	}

	public void setShowFares(boolean showFares) {
		this.showFares = showFares;
	}

	public int getOfficeAddressId() {
		return officeAddressId;
	}

	public void setShowPromo(int showPromo) {
		this.showPromo = showPromo;
	}

	public String getPageType() {
		return pageType;
	}

	public void setSwitchUser(boolean switchUser) {
		this.switchUser = switchUser;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public int getShowPromo() {
		return showPromo;
	}

}
