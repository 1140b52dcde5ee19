/*
 * Represents a service version as a high and a low short plus a prefix. The static helpers compare
 * prefixes, exact versions, high versions only, or order.
 */
package com.fenvovel.kernel.service;

public class ServiceVersion {

	/**
	 * The prefix is compared only by isSamePrefix; toString and the version checks ignore it.
	 */
	private String prefix = "USA";

	private char defaultDelimiter = '.';

	private short highVersion = 0;

	private short lowVersion = 0;

	public ServiceVersion(short hv, short lv) {
		highVersion = hv;
		lowVersion = lv;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * For example, high 2 and low 5 give "2.5".
	 */
	public String toString() {
		return new StringBuffer().append(highVersion).append(defaultDelimiter).append(
				lowVersion).toString();
	}
            
	static boolean isSamePrefix(ServiceVersion v1, ServiceVersion v2) {
		return v1.getPrefix().equals(v2.getPrefix());
	}

	static boolean areSameVersions(ServiceVersion v1, ServiceVersion v2) {
		return v1.highVersion == v2.highVersion
				&& v1.lowVersion == v2.lowVersion;
	}

	static boolean areSameHighVersions(ServiceVersion v1, ServiceVersion v2) {
		return v1.highVersion == v2.highVersion;
	}

	/**
	 * Compares the high parts first and the low parts only on a tie. For example, 2.1 against 1.9
	 * is true, and 2.1 against 2.3 is false.
	 */
	static boolean isHigherOrSame(ServiceVersion higherV, ServiceVersion lowerV) {
		if (higherV.highVersion > lowerV.highVersion) {
			return true;
		} else {
			if (higherV.highVersion == lowerV.highVersion) {
				return higherV.lowVersion >= lowerV.lowVersion;
			}
		}
		return false;
	}

}
