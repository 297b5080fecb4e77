package com.gardania.merucab.dataobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gardania.merucab.database.SerializableModel;

import java.util.Vector;

/**
 * Response with two messages and a list of saved addresses, mapped from MSG1, MSG2 and DATA.
 */
public class MsgDataResponse extends SerializableModel {
	/**
	 * @return the data
	 */
	public Vector<FavoriteAddress> getData() {
		return this.data;
	}

	/**
	 * @return the msg1
	 */
	public String getMsg1() {
		return this.msg1;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Vector<FavoriteAddress> data) {
		this.data = data;
	}

	/**
	 * @param mSG1 the msg1 to set
	 */
	public void setMsg1(String mSG1) {
		this.msg1 = mSG1;
	}

	/**
	 * msg2 is parsed but has no getter or setter here.
	 */
	@Expose
	@SerializedName("MSG2")
	private String msg2;
	@Expose
	@SerializedName("MSG1")
	private String msg1;
	@Expose
	@SerializedName("DATA")
	private Vector<FavoriteAddress> data = new Vector<FavoriteAddress>();

	/**
	 * Inner (non-static) class; creating one outside a parse needs an enclosing MsgDataResponse.
	 */
	public class FavoriteAddress extends SerializableModel {

		@Expose
		@SerializedName("order")
		private String order;
		/**
		 * Boxed Boolean, so it is null when is_favorite is absent, unlike the other fields, which
		 * have defaults.
		 */
		@Expose
		@SerializedName("is_favorite")
		private Boolean isFavorite;
		@Expose
		@SerializedName("favorite_addresses_id")
		private long favoriteAddressesId = 0;
		@Expose
		@SerializedName("address_name")
		private String addressName = "";
		@Expose
		@SerializedName("address")
		private String address = "";
		@Expose
		@SerializedName("latitude")
		private double latitude = 0;
		@Expose
		@SerializedName("longitude")
		private double longitude = 0;
		@Expose
		@SerializedName("area")
		private String area = "";
		@Expose
		@SerializedName("city")
		private String city = "";
		@Expose
		@SerializedName("city_id")
		private String cityId = "";

		/**
		 * @return the address
		 */
		public String getAddress() {
			return this.address;
		}

		/**
		 * @return the addressName
		 */
		public String getAddressName() {
			return this.addressName;
		}

		/**
		 * @return the area
		 */
		public String getArea() {
			return this.area;
		}

		/**
		 * @return the city
		 */
		public String getCity() {
			return this.city;
		}

		/**
		 * @return the cityId
		 */
		public String getCityId() {
			return this.cityId;
		}

		/**
		 * @return the favoriteAddressesId
		 */
		public long getFavoriteAddressesId() {
			return this.favoriteAddressesId;
		}

		/**
		 * @return the isFavorite
		 */
		public Boolean getIsFavorite() {
			return this.isFavorite;
		}

		/**
		 * @return the latitude
		 */
		public double getLatitude() {
			return this.latitude;
		}

		/**
		 * @return the longitude
		 */
		public double getLongitude() {
			return this.longitude;
		}

		/**
		 * @return the order
		 */
		public String getOrder() {
			return this.order;
		}

		/**
		 * @param address
		 *            the address to set
		 */
		public void setAddress(String address) {
			this.address = address;
		}

		/**
		 * @param addressName
		 *            the addressName to set
		 */
		public void setAddressName(String addressName) {
			this.addressName = addressName;
		}

		/**
		 * @param area
		 *            the area to set
		 */
		public void setArea(String area) {
			this.area = area;
		}

		/**
		 * @param city
		 *            the city to set
		 */
		public void setCity(String city) {
			this.city = city;
		}

		/**
		 * @param cityId
		 *            the cityId to set
		 */
		public void setCityId(String cityId) {
			this.cityId = cityId;
		}

		/**
		 * @param isFavorite
		 *            the isFavorite to set
		 */
		public void setIsFavorite(Boolean isFavorite) {
			this.isFavorite = isFavorite;
		}

		/**
		 * @param favoriteAddressesId
		 *            the favoriteAddressesId to set
		 */
		public void setFavoriteAddressesId(long favoriteAddressesId) {
			this.favoriteAddressesId = favoriteAddressesId;
		}

		/**
		 * @param latitude
		 *            the latitude to set
		 */
		public double setLatitude(double latitude) {
			return this.latitude = latitude;
		}

		/**
		 * @param longitude
		 *            the longitude to set
		 */
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		/**
		 * @param order
		 *            the order to set
		 */
		public void setOrder(String order) {
			this.order = order;
		}

	}

}
