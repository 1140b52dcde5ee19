package com.fenvovel.kernel.datatype.backend.telenavfinder;

import com.fenvovel.kernel.datatype.backend.IBaseDataType;

/**
 * public interface IPoiCategory
 *
 */
public interface IPoiCategory extends IBaseDataType{


	/**
	 * getCategoryId
	 *
	 * @return long
	 */
    public long getCategoryId();

	/**
	 * getParentCategoryId
	 *
	 * @return long
	 */
    public long getParentCategoryId();

	/**
	 * getHierarchyId
	 * @return long
	 */
	public long getHierarchyId();

	/**
	 * setHierarchyId
	 * @param hierarchyId long
	 */
	public void setHierarchyId(long hierarchyId);

	/**
	 * setCategoryLabel
	 * @param categoryLabel String
	 */
    public void setCategoryLabel(String categoryLabel);

	/**
	 * getCategoryLabel
	 * @return String
	 */
    public String getCategoryLabel();

	/**
	 * getCategoryName
	 * @return String
	 */
    public String getCategoryName();

	/**
	 * setCategoryName
	 * @param categoryName String
	 */
    public void setCategoryName(String categoryName);

	/**
	 * setPath
	 * @param path String
	 */
    public void setPath(String path);

	/**
	 * getPath
	 * @return String
	 */
    public String getPath();

	/**
	 * setHasChildrenInd
	 * @param hasChildrenInd boolean
	 */
    public void setHasChildrenInd(boolean hasChildrenInd);

	/**
	 * getDisSeq
	 * @return int
	 */
    public int getDisSeq();

	/**
	 * setDisSeq
	 * @param disSeq int
	 */
    public void setDisSeq(int disSeq);


	/**
	 * check if the category has children
	 * @return boolean
	 */
    public boolean hasChildren();

    /**
     * set indicator as p/h/w
     * @param navigable boolean
     */
    public void setNavigable(boolean navigable);

    /**
     * get indicator as p/h/w
     * @return boolean
     */
    public boolean isNavigable();

	/**
	 * a string representation of this, which is suitable for debug purpose
	 * @return String
	 */
	public String toString();


}
