package com.fenvovel.kernel.datatype.backend.telenavfinder;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

import java.net.URL;
import java.util.Date;

/**
 * public interface IPoiAd
 * 
 * 
 */
public interface IPoiAd extends IBaseDataType {
	/**
	 * get the buyer's name
	 * 
	 * @return String
	 */
	public String getAdBuyerName();

	/**
	 * set buyer's name
	 * 
	 * @param adBuyerName
	 *            String
	 */
	public void setAdBuyerName(String adBuyerName);

	/**
	 * it is AD's ID
	 * 
	 * @return long
	 */
	public long getAdId();

	/**
	 * it is AD's ID
	 * 
	 * @param adId
	 *            long
	 */
	public void setAdId(long adId);

	/**
	 * The Label of advertisement, which is used for finder layout display
	 * 
	 * @return String
	 */
	public String getAdLabel();

	/**
	 * The Label of advertisement, which is used for finder layout display
	 * 
	 * @param adLabel
	 *            String
	 */
	public void setAdLabel(String adLabel);

	/**
	 * The type of this Ad. i.e. TEXT ONLY, ICON ONLY, TEXT WITH ICON
	 * 
	 * @return int
	 */
	public int getAdType();

	/**
	 * The type of this Ad. i.e. TEXT ONLY, ICON ONLY, TEXT WITH ICON
	 * 
	 * @param adType
	 *            int
	 */
	public void setAdType(int adType);

	/**
	 * the custom message of AD
	 * 
	 * @return String
	 */
	public String getCustomMessage();

	/**
	 * the custom message of AD
	 * 
	 * @param customMessage
	 *            String
	 */
	public void setCustomMessage(String customMessage);

	/**
	 * the end time of AD
	 * 
	 * @return Date
	 */
	public Date getEndTime();

	/**
	 * the end time of AD
	 * 
	 * @param endTime
	 *            Date
	 */
	public void setEndTime(Date endTime);

	/**
	 * indicate whether we can use # to call out the phone number of this AD
	 * search result
	 * 
	 * @return boolean
	 */
	public boolean isPoundEnabled();

	/**
	 * set whether we can use # to call out the phone number of this AD search
	 * result
	 */
	public void setPoundEnabled(boolean poundEnabled);

	/**
	 * it will be used when we do the reranking of the search results
	 * 
	 * @return double
	 */
	public double getRanking();

	/**
	 * it will be used when we do the reranking of the search results
	 * 
	 * @param ranking
	 *            double
	 */
	public void setRanking(double ranking);

	/**
	 * indicate whether we can use "*" to call out the phone number of this AD
	 * search result
	 * 
	 * @return boolean
	 */
	public boolean isStarEnabled();

	/**
	 * set whether we can use "*" to call out the phone number of this AD search
	 * result
	 * 
	 * @param starEnabled
	 *            boolean
	 */
	public void setStarEnabled(boolean starEnabled);

	/**
	 * get the start time of AD
	 * 
	 * @return Date
	 */
	public Date getStartTime();

	/**
	 * set the start time of AD
	 * 
	 * @param startTime
	 *            Date
	 */
	public void setStartTime(Date startTime);

	/**
	 * get the fenvovel category id
	 * 
	 * @return int
	 */
	public int getFenvovelCategoryId();

	/**
	 * set the fenvovel category id
	 * 
	 * @param fenvovelCategoryId
	 */
	public void setFenvovelCategoryId(int fenvovelCategoryId);

	/**
	 * it is the URL of AD
	 * 
	 * @return java.net.URL
	 */
	public URL getUrl();

	/**
	 * it is AD's URL
	 * 
	 * @param url
	 *            java.net.URL
	 */
	public void setUrl(URL url);

	/**
	 * get the source of this ad
	 * 
	 * @return String
	 */
	public String getAdSource();

	/**
	 * set the source of this ad
	 * 
	 * @param adSource
	 *            String
	 */
	public void setAdSource(String adSource);

	/**
	 * get if this ad is PayPerCall
	 * 
	 * @return boolean
	 */
	public boolean isPayPerCall();

	/**
	 * set if this ad is PayPerCall
	 * 
	 * @param payPerCall
	 *            boolean
	 */
	public void setPayPerCall(boolean payPerCall);

	/**
	 * get if this ad is PayPerClick
	 * 
	 * @return boolean
	 */
	public boolean isPayPerClick();

	/**
	 * set if this ad is PayPerClick
	 * 
	 * @param payPerClick
	 *            boolean
	 */
	public void setPayPerClick(boolean payPerClick);

	/**
	 * it is the string format of AD id
	 * 
	 * @return String
	 */
	public String getStrAdId();

	/**
	 * set the string format of AD id
	 * 
	 * @param strAdId
	 */
	public void setStrAdId(String strAdId);
}
