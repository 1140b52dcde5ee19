/*
 * Adds no members to the raw IFolderNode; it marks favourite categories.
 */
package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.IFolderNode;

@SuppressWarnings("rawtypes")
public interface IFavoriteCategory extends IFolderNode{
	
}
