/*
 * Holds one review of a point of interest: the poi id, an integer rating, the reviewer's id and
 * name, the review text, type and source codes, an update time and a user id.
 */
package com.fenvovel.kernel.datatype.backend.telenavfinder;

import java.util.Date;

/**
 * Unlike the summary and tag types, it does not extend IBaseDataType, so it is not Serializable
 * through that interface.
 */
public interface IPoiRatingReviewDetail {

	public long getPoiId();
    public void setPoiId(long poiId);

    public int getRating();
    public void setRating(int rating);
    
    public long getReviewerId();
    public void setReviewerId(long reviewerId);
    
    public String getReviewerName();
    public void setReviewerName(String reviewerName);
        
    public String getReviewTxt();
    public void setReviewTxt(String reviewTxt);
        
    public int getReviewType();
    public void setReviewType(int reviewType);
    
    public Date getUpdateTime();
    public void setUpdateTime(Date updateTime);
    
    public long getUserId();
    public void setUserId(long userId);
    
    public int getReviewSource();
    public void setReviewSource(int reviewSource);
}
