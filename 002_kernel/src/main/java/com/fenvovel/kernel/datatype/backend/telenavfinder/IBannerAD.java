package com.fenvovel.kernel.datatype.backend.telenavfinder;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

import java.net.URL;
import java.util.Date;

/**
 * public interface IBannerAD
 *
 */
public interface IBannerAD extends IBaseDataType {

	/**
	 * getAdBuyerName
	 * @return String
	 */
	public String getAdBuyerName();

	/**
	 * setAdBuyerName
	 * @param adBuyerName String
	 */
	public void setAdBuyerName(String adBuyerName);

	/**
	 * getAdId
	 * @return long
	 */
	public long getAdId();

	/**
	 * setAdId
	 * @param adId long
	 */
	public void setAdId(long adId);

	/**
	 * getAdType
	 * @return int
	 */
	public int getAdType();

	/**
	 * setAdType
	 * @param adType int
	 */
	public void setAdType(int adType);

	/**
	 * getEndTime
	 * @return Date
	 */
	public Date getEndTime();

	/**
	 * setEndTime
	 * @param endTime Date
	 */
	public void setEndTime(Date endTime);

	/**
	 * isPoundEnabled
	 *
	 * @return boolean
	 */
	public boolean isPoundEnabled();

	/**
	 * setPoundEnabled
	 * @param isPoundEnabled boolean
	 */
	public void setPoundEnabled(boolean isPoundEnabled);

	/**
	 * isStarEnabled
	 *
	 * @return boolean
	 */
	public boolean isStarEnabled();

	/**
	 * Star and pound are separate flags, so both, either or neither may be on.
	 */
	public void setStarEnabled(boolean isStarEnabled);

	/**
	 *
	 * @return long
	 */
	public long getPoiId();

	/**
	 *
	 * @param poiId long
	 */
	public void setPoiId(long poiId);

	/**
	 *
	 * @return int
	 */
	public int getRadius();

	/**
	 *
	 * @param radius int
	 */
	public void setRadius(int radius);

	/**
	 *
	 * @return Date
	 */
	public Date getStartTime();

	/**
	 * setStartTime
	 * @param startTime Date
	 */
	public void setStartTime(Date startTime);

	/**
	 * getUrl
	 * @return URL
	 */
	public URL getUrl();

	/**
	 * setUrl
	 * @param url URL
	 */
	public void setUrl(URL url);

	/**
	 * These label accessors match IPoiAd. The keyword pair below has no IPoiAd counterpart, and
	 * this type lacks IPoiAd's ranking, custom message and pay-per flags.
	 */
	public String getAdLabel();

	public void setAdLabel(String adLabel);

	public String getKeyWord();

	public void setKeyWord(String keyWord);
}
