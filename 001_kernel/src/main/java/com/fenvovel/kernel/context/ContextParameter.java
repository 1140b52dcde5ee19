package com.fenvovel.kernel.context;

/**
 * Marker interface for the keys usable with a specific context type.
 *
 */
public interface ContextParameter {

}
