/*
 * Defines a transaction context whose keys are limited to a fixed set of enum constants, each tied
 * to a property name. A static map built when the enum class is initialized turns a string key
 * back into its constant. getParam uses that map to accept a known key or reject any other key
 * with an IllegalArgumentException.
 */
package com.fenvovel.kernel.context.impl;

import com.fenvovel.kernel.context.AbstractContext;
import com.fenvovel.kernel.context.ContextParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of a server transaction. Its keys are the property names of
 * {@link com.fenvovel.kernel.util.datatypes.TnContext}; any other key is refused.
 */
public class TnContext extends AbstractContext {

    /**
     * The keys of a TnContext. Each is written as its property name, so a marshalled context
     * reads back through init(String).
     */
    public enum Param implements ContextParameter {
        LOGIN_NAME(com.fenvovel.kernel.util.datatypes.TnContext.PROP_LOGIN_NAME),
        CARRIER(com.fenvovel.kernel.util.datatypes.TnContext.PROP_CARRIER),
        DEVICE(com.fenvovel.kernel.util.datatypes.TnContext.PROP_DEVICE),
        VERSION(com.fenvovel.kernel.util.datatypes.TnContext.PROP_VERSION),
        PRODUCT(com.fenvovel.kernel.util.datatypes.TnContext.PROP_PRODUCT),
        MAP_DATASET(com.fenvovel.kernel.util.datatypes.TnContext.PROP_MAP_DATASET),
        TRANSACTION_ID(com.fenvovel.kernel.util.datatypes.TnContext.PROP_TRANSACTION_ID),
        SESSION_ID(com.fenvovel.kernel.util.datatypes.TnContext.PROP_SESSION_ID),
        USER_FAMILY(com.fenvovel.kernel.util.datatypes.TnContext.PROP_USER_FAMILY),
        TRANSACTION_TYPE(com.fenvovel.kernel.util.datatypes.TnContext.PROP_TRANSACTION_TYPE),
        POI_DATASET(com.fenvovel.kernel.util.datatypes.TnContext.PROP_POI_DATASET),
        AD_NEEDSPONSOR(com.fenvovel.kernel.util.datatypes.TnContext.PROP_AD_NEEDSPONSOR),
        AD_ENGINE(com.fenvovel.kernel.util.datatypes.TnContext.PROP_AD_ENGINE),
        REQUESTOR(com.fenvovel.kernel.util.datatypes.TnContext.PROP_REQUESTOR);

        /**
         * Keyed by each constant's property name, not by its enum name(), so lookups must use the
         * property strings.
         */
        private static final Map<String, Param> BY_NAME = new HashMap<String, Param>();

        static {
            for (Param param : values()) {
                // HashMap.put keeps the last value for a key, so if two constants shared a
                // property name, the one declared later would win the lookup.
                BY_NAME.put(param.m_name, param);
            }
        }

        private final String m_name;

        private Param(String name) {
            m_name = name;
        }

        /**
         * Returns the property name, so LOGIN_NAME prints as the value of PROP_LOGIN_NAME rather
         * than "LOGIN_NAME".
         */
        @Override
        public String toString() {
            return m_name;
        }
    }

    public TnContext() {
    }

    @Override
    public ContextParameter getParam(String key) throws IllegalArgumentException {
        // The match is exact and case-sensitive. A null key finds nothing and ends in the
        // exception below, whose message reads "null is not a TnContext key".
        Param param = Param.BY_NAME.get(key);
        if (param == null) {
            throw new IllegalArgumentException(key + " is not a TnContext key");
        }
        return param;
    }
}
