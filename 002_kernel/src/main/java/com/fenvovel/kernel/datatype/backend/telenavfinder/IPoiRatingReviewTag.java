/*
 * Pairs a review id with its integer rating and a truncated review text.
 */
package com.fenvovel.kernel.datatype.backend.telenavfinder;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

public interface IPoiRatingReviewTag extends IBaseDataType {

	public int getRating();
	public void setRating(int rating);
	
	public long getReviewId();
	public void setReviewId(long reviewId);
	
	public String getTruncatedReview();
	public void setTruncatedReview(String truncatedReview);
}
