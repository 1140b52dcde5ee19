package com.fenvovel.kernel.i18n.format;

import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class allows for the formatting of Fenvovel message format strings. A Fenvovel format string
 * is a subset of the standard Java message format strings, as noted below. The main difference in
 * the way that this class operates, in respect to the standard Java formatter, is that this 
 * one allows for maps to be used to indicate values, instead of being just an array of Objects.
 * 
 * The list of supported format strings are given by any parameter that provides a value of the
 * following format: {<parameter_name>[, <param_type>[, <param_style>]]}. However, unlike the
 * regular Java version, period (.) is considered to be valid character in the name and style
 * of parameter specifiers. 
 * 
 * Eg: {foobar.dist, distance, metric}, {patient.dose.insulin, number, percent} are all valid 
 * format strings.
 */
public class TNMessageFormatter
{
    // the name part of the parameter pattern
    private static final String PATTERN_NAME_PART = "[\\w\\.]+";

    // the index position in the matched input that contains the PATTERN_NAME_PART
    private static final int PATTERN_NAME_INDEX = 1;

    // the type part of the parameter pattern
    private static final String PATTERN_TYPE_PART = "[\\w]+";

    // the index position in the matched input that contains the PATTERN_TYPE_PART
    private static final int PATTERN_TYPE_INDEX = 3;

    // the style part of the parameter pattern
    private static final String PATTERN_STYLE_PART = "[\\w\\-\\s\\:\\.#]+";

    // the index position in the matched input that contains the PATTERN_STYLE_PART
    private static final int PATTERN_STYLE_INDEX = 5;

    // The final pattern that can be used to match and distribute the five parts:
    // $1 - pattern name (user defined name for parameter).
    // $2 - full length ',<type>' portion of the parameter
    // $3 - type (if given) in the parameter portion of the param string
    // $4 - full length ',<style>' portion of the parameter
    // $5 - style (if given) in the parameter portion of the param string
    private static final Pattern TN_PARAMETER_PATTERN = Pattern
            .compile("\\{\\s*(" + PATTERN_NAME_PART + ")(,\\s*(" + PATTERN_TYPE_PART + "))?(,\\s*(" + PATTERN_STYLE_PART + "))?\\s*\\}");

    // the list of parameters that have been extracted from the input string
    private final List<Param> parameters;

    // the indexed message string, to be used by the underying Java formatter
    private String indexedMessageString;

    // the index-to-parameter map that holds the index:parameter pair for each parameter
    private Map<Integer, Param> index2ParamMap;

    // the index-to-formatter map for parameters that have a custom format
    private Map<Integer, Format> index2FormatMap;

    // the locale for which to generate this message
    private Locale locale;

    /**
     * Allows for the construction of a message formatter based on the given string and locale.
     * 
     * @param messageString the string message to format.
     * @param messageLocale the locale for which to get the message formatted.
     */
    public TNMessageFormatter(String messageString, Locale messageLocale)
    {
        // Parameters are kept in the order they appear in the message. A parameter's position in
        // this list becomes its argument index for MessageFormat.
        parameters = getParameters(messageString);
        indexedMessageString = messageString;
        locale = messageLocale;
        int paramIndex = 0;

        // With no parameters, both maps stay null and indexedMessageString stays the raw message.
        // formatMessage checks the list size before it touches either map.
        if (parameters.size() > 0)
        {
            // we have some formatting parameters, so create the final message format
            index2ParamMap = new HashMap<Integer, Param>(parameters.size());
            index2FormatMap = new HashMap<Integer, Format>(parameters.size());
            Iterator<Param> iter = parameters.iterator();
            while (iter.hasNext())
            {
                // Each parameter gets the next index, in order of appearance. For "Go {trip.dist,
                // distance, metric} in {eta, time}", 0 maps to trip.dist and 1 to eta.
                Param param = iter.next();

                // let's get those formatters
                Format formatByType = FormatFactory.getFormatByType(locale, param.type, param.style);
                // When the type has no custom format, nothing is stored. The bare "{n}" is then
                // formatted by MessageFormat according to the runtime type of the value.
                if (formatByType != null)
                {
                    index2FormatMap.put(paramIndex, formatByType);
                }

                // This index must match both the "{n}" written into the message next and the slot
                // in the argument array built by formatMessage.
                index2ParamMap.put(paramIndex, param);
                paramIndex++;
            }

            // Each placeholder is rewritten to its bare index in one pass over the original
            // message, "Go {0} in {1}" above, so an index written earlier is never matched again.
            Matcher matcher = TN_PARAMETER_PATTERN.matcher(messageString);
            StringBuffer indexed = new StringBuffer();
            for (int index = 0; matcher.find(); index++)
            {
                matcher.appendReplacement(indexed, "{" + index + "}");
            }
            matcher.appendTail(indexed);
            indexedMessageString = indexed.toString();
        }
    }

    /**
     * Format the message string given the format map and the current locale
     * 
     * @param paramValueMap the map of substitute strings to use for format string replacement.
     * @return the String with properly formatted parameter strings.
     */
    public String formatMessage(Map<String, Object> paramValueMap)
    {
        // A message without parameters is returned unchanged and never passes through
        // MessageFormat, so apostrophes and braces in it are not interpreted.
        if (parameters != null && parameters.size() > 0)
        {
            // let's pass this through the Java formmater
            MessageFormat formatter = new MessageFormat(indexedMessageString);
            // Argument indices without a custom format take their default number and date
            // formatting from this locale when format() runs.
            formatter.setLocale(locale);

            // One slot per parameter; slot i feeds placeholder "{i}".
            Object[] finalParams = new Object[parameters.size()];
            // now let's go through the list of parameters and make the assignment
            for(int i=0; i<parameters.size();i++)
            {
                Param param = index2ParamMap.get(i);

                Format formatByType = index2FormatMap.get(i);
                if (formatByType != null)
                {
                    // Formats are attached per argument index, not per name, so each occurrence of
                    // a repeated name keeps its own type and style.
                    formatter.setFormatByArgumentIndex(i, formatByType);
                }
                // A name missing from the map puts null in the slot. A repeated name receives the
                // same value at every index.
                finalParams[i] = paramValueMap.get(param.name);
            }

            // MessageFormat applies its quoting rules here: a single apostrophe in the indexed
            // message starts a quoted section.
            return formatter.format(finalParams);
        }

        // no parameters in string, return as is
        return indexedMessageString;
    }

    /**
     * This will get the formatted Fenvovel message string given the message format string (with
     * Fenvovel specific format strings), a map of parameter arguments to their values, and the
     * locale in which to format the message.
     * 
     * @param messageString the template message with formatting strings
     * @param paramValueMap the map of parameter to their values to be applied to the template
     * @param locale the locale in which to render the message
     * @return fully instantiated and formatted message
     */
    public static String getFormattedMessage(String messageString, Map<String, Object> paramValueMap, Locale locale)
    {
        // The template is parsed again on every call. Keep an instance and call formatMessage to
        // reuse the parsed form.
        TNMessageFormatter formatter = new TNMessageFormatter(messageString, locale);
        return formatter.formatMessage(paramValueMap);
    }

    /**
     * Extracts all the parameters from the given message. The list is empty if no parameters exist.
     * 
     * @param text the string from which to extract the parameters.
     * @return the list of parameters based on the given message.
     */
    private static List<Param> getParameters(String text)
    {
        // Never returns null. The list is empty when nothing matches, and identical placeholders
        // appear once per occurrence.
        List<Param> matches = new ArrayList<Param>();

        // convert the text to a matcher and use that instead.
        Matcher m = TN_PARAMETER_PATTERN.matcher(text);

        // attempt a find on the matcher, until there is no more
        while (m.find())
        {
            // construct the parameter for the available matches.
            Param param = new Param(m.group(PATTERN_NAME_INDEX), m.group(PATTERN_TYPE_INDEX), m.group(PATTERN_STYLE_INDEX));

            // add the param to the list of existing parameters.
            matches.add(param);
        }
        return matches;
    }

    /**
     * This structure is used to store parameter information found on the given format string.
     */
    private static class Param
    {
        /**
         * Name as captured, possibly with periods; it is the key looked up in the value map.
         */
        String name;

        /**
         * Null when the placeholder has no type part.
         */
        String type;

        /**
         * Null when the placeholder has no style part.
         */
        String style;

        public Param(String name, String type, String format)
        {
            this.name = name;
            this.type = type;
            this.style = format;
        }

        @Override
        public String toString()
        {
            return "<name=" + name + ",type=" + type + ",style=" + style + ">";
        }

        /**
         * Get a string representing the format string as valid a Java format string.
         * 
         * @param index the index within the ParamList that the parameters should be accessed from.
         * @return the index-based format string.
         */
        public String getDefaultFormatString(int index)
        {
            // Builds the standard equivalent. For example, index 2 with type "number" and style
            // "percent" gives "{2,number,percent}". A style without a type is not written.
            StringBuilder sb = new StringBuilder();
            sb.append("{").append(index);
            if (type != null)
            {
                sb.append(",");
                if (style != null)
                {
                    sb.append(type).append(",").append(style);
                }
                else
                {
                    sb.append(type);
                }
            }
            sb.append("}");
            return sb.toString();
        }
    }
}
