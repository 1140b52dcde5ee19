/*
 * Holds a session's attributes in insertion order with its id, times and application name, and
 * tracks two name sets: accessed (names set, or read while present) and removed (names removed and
 * not set again). setAttribute, getAttribute and removeAttribute keep a name out of one set when
 * they put it in the other. Package-private accessors expose both sets to code in this package,
 * and setMaxInactiveInterval raises a flag that callers clear through setExpiredTimeReset.
 */
package com.fenvovel.kernel.sessionmanager.impl;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Session {
	private int maxInactiveInterval = 0;
	private Map attributeMap = new LinkedHashMap();
	private String sessionId;
	private long createTime;
	private long lastAccessTime;
	private Set removed = new HashSet();
	private Set accessed = new HashSet();
	private String applicationName;
    private boolean bExpiredTimeReset = false;

	public long getCreationTime() {
		return createTime;
	}

	public void setCreationTime(long time) {
		createTime = time;
	}

	public String getId() {
		return sessionId;
	}

	public void setId(String id) {
		sessionId = id;
	}

	public long getLastAccessedTime() {
		return lastAccessTime;
	}

	public void setLastAccessedTime(long time) {
		lastAccessTime = time;
	}

	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	public void removeAttribute(String attributeName) {
		removed.add(attributeName);
		accessed.remove(attributeName);
		// The name stays in removed until setAttribute is called for it again.
		attributeMap.remove(attributeName);
	}

	public Object getAttribute(String attributeName) {
		if (attributeMap.containsKey(attributeName)) {
			// Reading a missing name leaves accessed unchanged.
			accessed.add(attributeName);
		}

		return attributeMap.get(attributeName);
	}

	public boolean contains(String attributeName) {
		return attributeMap.containsKey(attributeName);
	}

	public Enumeration getAttributeNames() {
		// Backed by the live key iterator, so changing attributes during the enumeration makes the
		// LinkedHashMap iterator fail with ConcurrentModificationException.
		final Iterator iterator = attributeMap.keySet().iterator();

		Enumeration e = new Enumeration() {
			public boolean hasMoreElements() {
				return iterator.hasNext();
			}

			public Object nextElement() {
				return iterator.next();
			}
		};

		return e;
	}

	public void setAttribute(String attributeName, Object value) {
		accessed.add(attributeName);
		removed.remove(attributeName);
		attributeMap.put(attributeName, value);
	}

	public void setMaxInactiveInterval(int interval) {
		maxInactiveInterval = interval;
		// Set on every call, even when the value does not change.
		bExpiredTimeReset = true;
	}

    public boolean isExpiredTimeReset()
    {
		return bExpiredTimeReset;
	}

    public void setExpiredTimeReset ( boolean isReset ) {
		bExpiredTimeReset = isReset;
	}

    Set getRemoved() {
        return removed;
    }

    Set getAccessed() {
        return accessed;
    }

    void setAccessed(Set orgAccessed) {
        // Replaces the set object itself, so later changes through the session affect the caller's
        // set.
        accessed = orgAccessed;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }
}
