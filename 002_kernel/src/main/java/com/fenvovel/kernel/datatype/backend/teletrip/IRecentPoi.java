/*
 * Adds no members to IPoiStop; it marks a recently used POI stop.
 */
package com.fenvovel.kernel.datatype.backend.teletrip;

public interface IRecentPoi extends IPoiStop {
	
}
