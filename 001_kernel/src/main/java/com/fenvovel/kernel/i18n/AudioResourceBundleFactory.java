/*
 * Audio bundle factory; getBundle gives null whatever name or locale it is given.
 */
package com.fenvovel.kernel.i18n;

import java.util.Locale;

public class AudioResourceBundleFactory implements TNResourceBundleFactory {
    @Override
    public TNResourceBundle getBundle(String bundleName, Locale locale) {
        return null;
    }

}
