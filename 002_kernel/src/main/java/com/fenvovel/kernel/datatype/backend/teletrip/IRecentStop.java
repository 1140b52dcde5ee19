/*
 * Adds no members to IStop; it marks a recently used address stop.
 */
package com.fenvovel.kernel.datatype.backend.teletrip;

public interface IRecentStop   extends IStop {

}
