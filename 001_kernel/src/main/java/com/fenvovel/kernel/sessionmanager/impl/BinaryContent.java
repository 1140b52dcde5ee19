/*
 * A plain holder for one stored session attribute: the session id and attribute name that identify
 * it and the encoded bytes of its value. None of its setters checks its input.
 */
package com.fenvovel.kernel.sessionmanager.impl;

/**
 * One stored session attribute: the encoded value of an attribute of a session.
 */
public class BinaryContent {
	private String sessionId;
	private String attributeName;
	private byte[] content;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	/**
	 * Prints only the length of the content, or "null" when none is set, so the bytes themselves
	 * stay out of the text.
	 */
	public String toString() {
		return "[sessionId=" + sessionId + ", attributeName=" + attributeName + ", content="
				+ (content == null ? "null" : content.length + " bytes") + "]";
	}
}
