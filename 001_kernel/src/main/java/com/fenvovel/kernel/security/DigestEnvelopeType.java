package com.fenvovel.kernel.security;

/**
 * <code>DigestEnvelopeType</code> represents the type of created digest envelope.
 * 
 *
 */
public enum DigestEnvelopeType {

	/**
	 * Incoming envelope
	 */
	Incoming,

	/**
	 * Outgoing envelope
	 */
	Outgoing;

}
