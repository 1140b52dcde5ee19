/*
 * Adds no members to IPoiStop; it marks a POI stop as a favourite.
 */
package com.fenvovel.kernel.datatype.backend.teletrip;

public interface IFavoritePoi  extends IPoiStop{

}
