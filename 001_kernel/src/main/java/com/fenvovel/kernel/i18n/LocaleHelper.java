package com.fenvovel.kernel.i18n;

import java.util.Arrays;
import java.util.Locale;

public final class LocaleHelper {
    private LocaleHelper() {
    }

    /**
     * You can construct a Local object using one, two or three parameters.
     * Eg: new Locale("en"), new Locale("en", "US"), new Locale("de","DE",
     * WIN");
     * 
     * @param localeParams
     *            should have "1", "2" or "3" parameters
     * @return
     */
    public static Locale getLocale(String[] localeParams) {
        Locale bundleLocale = null;
        // e.g. "en_US" arrives as ["en", "US"]; a third part becomes the variant.
        if (localeParams.length == 1) {
            bundleLocale = new Locale(localeParams[0]);
        } else if (localeParams.length == 2) {
            bundleLocale = new Locale(localeParams[0], localeParams[1]);
        } else if (localeParams.length == 3) {
            bundleLocale = new Locale(localeParams[0], localeParams[1], localeParams[2]);
        } else {
            // Zero or more than three parts fail here rather than hand callers a null Locale.
            throw new IllegalArgumentException("Locale is incorrectly specified: "
                    + Arrays.toString(localeParams));
        }
        return bundleLocale;
    }

    /**
     * Get the Locale Object
     * 
     * @param locale
     *            string contains locale params separated by "_" char
     * @return
     */
    public static Locale getLocale(String locale) {
        // String.split drops trailing empty parts, so "en_" yields ["en"] and a language-only
        // Locale.
        String localeSplit[] = locale.split("_");
        return getLocale(localeSplit);
    }

}
