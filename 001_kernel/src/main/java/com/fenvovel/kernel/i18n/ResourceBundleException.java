package com.fenvovel.kernel.i18n;

import java.util.Locale;

/**
 * Exception class for the Resource Management system.
 * 
 *
 */

public class ResourceBundleException extends Exception {
	/**
	 * Default serial version UID
	 */
	private static final long serialVersionUID = 1L;
    /**
     * Stay null unless a constructor taking a bundle name and locale is used. lookupBundle passes
     * its registry key, e.g. "msgs_en_US", as the bundle name.
     */
    private String m_bundleName = null;
    private Locale m_locale = null;

    public ResourceBundleException(String msg) {
        super(msg);
    }
    
    public ResourceBundleException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ResourceBundleException(String msg, String bundleName, Locale locale) {
        super(msg);
        m_bundleName = bundleName;
        m_locale = locale;
    }

    public ResourceBundleException(String msg, String bundleName, Locale locale, Throwable cause) {
        super(msg, cause);
        m_bundleName = bundleName;
        m_locale = locale;
    }

    /**
     * @return the bundle name associated with the exception
     */
    public String getBundleName() {
        return m_bundleName;
    }
    
    /**
     * @return the locale associated with the exception
     */
    public Locale getLocale() {
        return m_locale;
    }
    
}
