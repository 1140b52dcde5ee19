/*
 * Empty interface; ServiceManager passes null when no policy is given.
 */
package com.fenvovel.kernel.service;

public interface ServicePolicy {
	
}
