/*
 * Builds a new MessageResourceBundle on each call; any ResourceBundleException from that
 * constructor passes straight to the caller.
 */
package com.fenvovel.kernel.i18n;

import java.util.Locale;

public class MessageResourceBundleFactory implements TNResourceBundleFactory {

    @Override
    public TNResourceBundle getBundle(String bundleName, Locale locale) throws ResourceBundleException {
        return new MessageResourceBundle(bundleName, locale);
    }

}
