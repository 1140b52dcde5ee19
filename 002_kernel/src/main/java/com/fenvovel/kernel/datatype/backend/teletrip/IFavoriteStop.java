/*
 * Adds no members to IStop; it marks an address stop as a favourite.
 */
package com.fenvovel.kernel.datatype.backend.teletrip;

public interface IFavoriteStop extends IStop {
	
}
