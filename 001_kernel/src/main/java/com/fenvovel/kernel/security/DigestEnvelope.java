package com.fenvovel.kernel.security;

import java.util.Date;

/**
 * <code>DigestEnvelope</code> is generic form representing results of generation of the digest and envelope API methods.
 * There are two types of envelopes: Incoming and Outgoing.
 * <p/>
 * Incoming - has been parsed.
 * Outgoing - has been generated
 *
 */
public class DigestEnvelope {

	/**
	 * Create an instance of DigestEnvelope of the specified type.
	 * @param type Type of the envelope (Incoming or Outgoing)
	 */
	DigestEnvelope(DigestEnvelopeType type) {
		m_type = type;
	}

	/**
	 * Get creation date of the envelope.
	 * @return Date representing envelope's creation time.
	 */
	public Date getCreationTime() {
		return new Date(m_creationTimeInMillis);
	}

	/**
	 * Set creation date for the envelope.
	 * @param creationDate Creation date
	 */
	public void setCreationTime(Date creationDate) {
		m_creationTimeInMillis = creationDate.getTime();
	}

	/**
	 * Get expiration date of the envelope
	 * @return Expiration date of the envelope
	 */
	public Date getExpirationTime() {
		return new Date(m_expirationTimeInMillis);
	}

	/**
	 * Set expiration date for the envelope.
	 * @param expirationDate Expiration date
	 */
	public void setExpirationTime(Date expirationDate) {
		m_expirationTimeInMillis = expirationDate.getTime();
	}

	/**
	 * Get message data for the envelope.
	 * @return Message data
	 */
	public byte[] getMessageData() {
		return (m_messageData != null) ? m_messageData.clone() : null;
	}

	/**
	 * Set message data for the envelope.
	 * @param messageData Message data
	 */
	public void setMessageData(byte[] messageData) {
		m_messageData = (messageData != null) ? messageData.clone() : null;
	}

	/**
	 * Get the type of the envelope.
	 * @return Type of the envelope
	 */
	public DigestEnvelopeType getType() {
		return m_type;
	}

    private long m_creationTimeInMillis;
    private long m_expirationTimeInMillis;
    private byte[] m_messageData;
	private final DigestEnvelopeType m_type;
}
