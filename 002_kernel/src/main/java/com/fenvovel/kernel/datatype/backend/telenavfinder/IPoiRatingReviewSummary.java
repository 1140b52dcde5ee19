/*
 * Summarizes ratings and reviews for one poi: the average rating as a double, separate counts of
 * ratings and reviews, an average price held as text, a category path, a review type code and a
 * truncated review.
 */
package com.fenvovel.kernel.datatype.backend.telenavfinder;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

public interface IPoiRatingReviewSummary extends IBaseDataType {

	public String getTruncatedReview();
	public void setTruncatedReview(String truncatedReview);
	
	public int getReviewType();
	public void setReviewType(int reviewType);
	
	public String getCategoryPath();
	public void setCategoryPath(String categoryPath);
	
	public String getAveragePrice();
	public void setAveragePrice(String averagePrice);
	
	public double getAverageRating();
	public void setAverageRating(double averageRating);
	
	public int getNumOfReview();
	public void setNumOfReview(int numOfReview);
	
	public long getPoiId();
	public void setPoiId(long poiId);
	
	public int getNumOfRating();
	public void setNumOfRating(int numOfRating);
}
