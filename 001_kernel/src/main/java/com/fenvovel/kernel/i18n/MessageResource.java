package com.fenvovel.kernel.i18n;

import com.fenvovel.kernel.i18n.format.TNMessageFormatter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MessageResource extends Resource {
    
    private final String rawMessage;
    private final Locale locale;
    private final TNMessageFormatter messageFormatter;

    protected MessageResource(String rawMessage, Locale locale) {
        resourceType = Resource.ResourceType.MESSAGE_RESOURCE_TYPE;
        this.rawMessage = rawMessage;
        this.locale = locale;
        // The formatter is built once from the raw text and reused for every getMessage call.
        messageFormatter = new TNMessageFormatter(rawMessage, locale);

    }

    protected String getRawMessage() {
        return rawMessage;
    }

    /***
     * Provide values for the message parameter.
     * 
     * @param paramValues
     * @return
     */
    public String getMessage(Object[] paramValues) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Positional values are keyed by their index as text, e.g. {"a", "b"} becomes {"0"="a",
        // "1"="b"}.
        for (int i = 0; i < paramValues.length; i++) {
        	paramMap.put(Integer.toString(i), paramValues[i]);
        }
        return getMessage(paramMap);
    }

    /**
     * Provide values for the message parameters. The map can contain positional
     * values also.
     * 
     * @param paramMap
     * @return
     */
    public String getMessage(Map<String, Object> paramMap) {
        return messageFormatter.formatMessage(paramMap);
    }

    /**
     * Returns the String with no params. Call getMessage(Map<String,Object>) if
     * the message contains/requires parameters.
     * 
     * @return
     */
    public String getMessage() {
        // Returns the raw text unformatted; any placeholders stay as written.
        return getRawMessage();
    }

    public Locale getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        return getRawMessage();
    }

}
