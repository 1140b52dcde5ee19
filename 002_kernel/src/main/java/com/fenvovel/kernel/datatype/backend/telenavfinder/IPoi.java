package com.fenvovel.kernel.datatype.backend.telenavfinder;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;
import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;

import java.util.Vector;

/**
 * public interface IPoi
 * 
 * 
 */
public interface IPoi extends IBaseDataType {

	/**
	 * Distance has a setter, so it holds whatever setDistance last stored. No unit is fixed here.
	 */
	public double getDistance();

	/**
	 * Label and name are separate strings, like the label and name pair on IPoiCategory.
	 */
	public String getCategoryLabel();

	public String getCategoryName();

	/**
	 * The Poi id
	 * 
	 * @return
	 */
	public long getPoiId();

	/**
	 * The latitude of the place
	 * 
	 * @return
	 */
	public double getLat();

	/**
	 * The longitude of the place
	 * 
	 * @return
	 */
	public double getLon();

	/**
	 * The street number component of the postal address
	 * 
	 * @return
	 */
	public String getStreetNo();

	/**
	 * The 1st line of the postal address
	 * 
	 * @return
	 */
	public String getStreet();

	/**
	 * The 2nd line of the postal address
	 * 
	 * @return
	 */
	public String getStreet2();

	/**
	 * The 3rd line of the postal address
	 * 
	 * @return
	 */
	public String getSuite();

	/**
	 * The city name component of the postal address
	 * 
	 * @return
	 */
	public String getCity();

	/**
	 * The province or state name component of the postal address
	 * 
	 * @return
	 */
	public String getProvince();

	/**
	 * The county name component of the postal address
	 * 
	 * @return
	 */
	public String getCounty();

	/**
	 * The country code component of the postal address
	 * 
	 * @return
	 */
	public String getCountry();

	/**
	 * The postal/zip code component of the postal address
	 * 
	 * @return
	 */
	public String getPostalCode();

	/**
	 * The Poi display priority id
	 * 
	 * @return
	 */
	public long getDisplayPriorityId();

	/**
	 * The Poi promotion type id
	 * 
	 * @return
	 */
	public long getPromotionTypeId();

	/**
	 * The Poi category id
	 * 
	 * @return
	 */
	public long getCategoryId();

	/**
	 * The second Poi category id
	 * 
	 * @return
	 */
	public long getCategoryId2();

	/**
	 * The third Poi category id
	 * 
	 * @return
	 */
	public long getCategoryId3();

	/**
	 * The place's brand name
	 * 
	 * @return String
	 */
	public String getBrandName();

	/**
	 * To get the Feature Name
	 * 
	 * @return String
	 */
	public String getFeatureName();

	/**
	 * The place's phone number
	 * 
	 * @return String
	 */
	public String getPhone();

	/**
	 * The place's fax number
	 * 
	 * @return String
	 */
	public String getFax();

	/**
	 * The place's URL
	 * 
	 * @return String
	 */
	public String getUrl();

	/**
	 * The place's yellow page vendor code
	 * 
	 * @return String
	 */
	public String getVendorCode();

	/**
	 * The place's audio Id content
	 * 
	 * @return String
	 */
	public String getAudioId();

	/**
	 * The geocoding source
	 * 
	 * @return String
	 */
	public String getGeoCodingSource();

	/**
	 * The place's market name
	 * 
	 * @return String
	 */
	public String getMarketName();

	/**
	 * The place's city on market name
	 * 
	 * @return String
	 */
	public String getMarketCity();

	/**
	 * The place's market state
	 * 
	 * @return String
	 */
	public String getMarketState();

	/**
	 * All stored place name aliases
	 * 
	 * @return Vector
	 */
	public Vector getAliases();

	/**
	 * The place's gas price
	 * 
	 * @return Vector
	 */
	public Vector getGasPrice();

	/**
	 * indicator for SPI/PPI/CPI
	 * 
	 * @return String
	 */
	public String getLayoutType();

	/**
	 * The average rating for certain poi
	 * 
	 * @return double
	 */
	public double getAverageRating();

	/**
	 * true = user can rate and review
	 * 
	 * @return boolean
	 */
	public boolean isRatingReviewEnabled();

	/**
	 * indicate poi is p/h/w
	 * 
	 * @return boolean
	 */
	public boolean isNavigable();

	/**
	 * An IAddress view beside the flat street, city and postal fields of this type. Nothing here
	 * ties the two together, so read from one source consistently.
	 */
	public IAddress getAddress();

	/**
	 * The Poi id
	 * 
	 * @param poiId
	 *            long
	 */
	public void setPoiId(long poiId);

	/**
	 * The latitude of the place
	 * 
	 * @param lat
	 *            double
	 */
	public void setLat(double lat);

	/**
	 * The longitude of the place
	 * 
	 * @param lon
	 *            double
	 */
	public void setLon(double lon);

	/**
	 * The street number component of the postal address
	 * 
	 * @param streetNo
	 *            String
	 */
	public void setStreetNo(String streetNo);

	/**
	 * The 1st line of the postal address
	 * 
	 * @param street
	 *            String
	 */
	public void setStreet(String street);

	/**
	 * The 2nd line of the postal address
	 * 
	 * @param street2
	 *            String
	 */
	public void setStreet2(String street2);

	/**
	 * The 3rd line of the postal address
	 * 
	 * @param suite
	 *            String
	 */
	public void setSuite(String suite);

	/**
	 * The city name component of the postal address
	 * 
	 * @param city
	 *            String
	 */
	public void setCity(String city);

	/**
	 * The province or state name component of the postal address
	 * 
	 * @param province
	 *            String
	 */
	public void setProvince(String province);

	/**
	 * The county name component of the postal address
	 * 
	 * @param county
	 *            String
	 */
	public void setCounty(String county);

	/**
	 * The country code component of the postal address
	 * 
	 * @param country
	 *            String
	 */
	public void setCountry(String country);

	/**
	 * The postal/zip code component of the postal address
	 * 
	 * @param postalCode
	 *            String
	 */
	public void setPostalCode(String postalCode);

	/**
	 * The Poi display priority id
	 * 
	 * @param displayPriorityId
	 *            long
	 */
	public void setDisplayPriorityId(long displayPriorityId);

	/**
	 * The Poi promotion type id
	 * 
	 * @param promotionTypeId
	 *            long
	 */
	public void setPromotionTypeId(long promotionTypeId);

	/**
	 * The Poi category id stores as long
	 * 
	 * @param categoryId
	 *            long
	 */
	public void setCategoryId(long categoryId);

	/**
	 * The second Poi category id
	 * 
	 * @param categoryId2
	 *            long
	 */
	public void setCategoryId2(long categoryId2);

	/**
	 * To set the third Poi category
	 * 
	 * @param categoryId3
	 *            long
	 */
	public void setCategoryId3(long categoryId3);

	/**
	 * To set the place's brand name
	 * 
	 * @param brandName
	 *            String
	 */
	public void setBrandName(String brandName);

	/**
	 * To set the Feature Name
	 * 
	 * @param featureName
	 *            String
	 */
	public void setFeatureName(String featureName);

	/**
	 * To set the place's phone number
	 * 
	 * @param phone
	 *            String
	 */
	public void setPhone(String phone);

	/**
	 * To set the place's fax number
	 * 
	 * @param fax
	 *            String
	 */
	public void setFax(String fax);

	/**
	 * The place's URL
	 * 
	 * @param url
	 *            String
	 */
	public void setUrl(String url);

	/**
	 * To set the place's yellow page vendor code
	 * 
	 * @param vendorCode
	 *            String
	 */
	public void setVendorCode(String vendorCode);

	/**
	 * To set the place's audio Id content
	 * 
	 * @param audioId
	 *            String
	 */
	public void setAudioId(String audioId);

	/**
	 * To set the geocoding source
	 * 
	 * @param geoCodingSource
	 *            String
	 */
	public void setGeoCodingSource(String geoCodingSource);

	/**
	 * To set the place's market name
	 * 
	 * @param marketName
	 *            String
	 */
	public void setMarketName(String marketName);

	/**
	 * To set the place's city on market name
	 * 
	 * @param marketCity
	 *            String
	 */
	public void setMarketCity(String marketCity);

	/**
	 * To set the place's market state
	 * 
	 * @param marketState
	 *            String
	 */
	public void setMarketState(String marketState);

	/**
	 * To set all stored place name aliases
	 * 
	 * @param aliases
	 *            Vector
	 */
	public void setAliases(Vector aliases);

	/**
	 * To add a place name alias
	 * 
	 * @param alias
	 *            String
	 */
	public void addAlias(String alias);

	/**
	 * @param gasPrice
	 *            Vector
	 */
	public void setGasPrice(Vector gasPrice);

	/**
	 * @param gasPriceInfo
	 *            IGasPriceInfo
	 */
	public void addGasPrice(IGasPriceInfo gasPriceInfo);

	/**
	 * To set the Layout Id (CPI/PPI/SPI)
	 * 
	 * @param layoutId
	 *            String
	 */
	public void setLayoutId(String layoutId);

	/**
	 * Is this place navigable
	 * 
	 * @param navigable
	 *            boolean
	 */
	public void setNavigable(boolean navigable);

	/**
	 * Sets only the label; the category ids have their own setters and are not derived from it.
	 */
	public void setCategoryLabel(String categoryLabel);

	public void setCategoryName(String categoryName);

	/**
	 * No unit is fixed, so use the same one getDistance callers expect.
	 */
	public void setDistance(double distance);

	/**
	 * to indicate whether user can make rating/review for certain poi
	 * 
	 * @param ratingReviewEnabled
	 *            boolean
	 */
	public void setRatingReviewEnabled(boolean ratingReviewEnabled);

	/**
	 * set the average rating
	 * 
	 * @param averageRating
	 *            double
	 */
	public void setAverageRating(double averageRating);

	/**
	 * Redeclared from IBaseDataType. Object already supplies toString, so implementations compile
	 * without overriding it.
	 */
	public String toString();

}
