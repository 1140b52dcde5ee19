package com.fenvovel.kernel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * <code>Utils</code> is the utility class that has static methods for performing
 * common String, Number, Array, equality, and comparison utility functions.
 */
public final class Utils {

	/**
	 * Private constructor to denote this as a static-only class.
	 */
	private Utils() {
	}

	/**
	 * Shared zero-length result, so null or empty input never forces a new allocation.
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	/**
	 * Convenience function to convert {@link Collection} of {@link String} to an array of Strings
	 * @param list - list of Strings object
	 * @return String[] - array of String, or an empty array if list is null or empty
	 */
	public static String[] asStringArray(Collection<String> list) {
		// Null and empty collections both return EMPTY_STRING_ARRAY, so callers never receive
		// null.
		if((list != null) && (list.size() > 0))
		{
			String[] array = new String[list.size()];
			// The array is presized to the collection, so element order follows the collection's
			// iterator.
			return list.toArray(array);
		}
		return EMPTY_STRING_ARRAY;
	}

	/**
	 * Returns a tokenized string array for the string specified by
	 * {@code target} and delimited by the string specified by
	 * {@code delim}.
	 * 
	 * @param target The string to be tokenized.
	 * @param delim String containing the delimiters to be used for
	 *            tokenization.
	 * @return String[] containing the tokenized strings.
	 */
	public static String[] tokenize(String target, String delim)
	{
		// Uses isNullOrEmpty, so a target that is only whitespace or the text "null" also yields
		// an empty array.
		if(isNullOrEmpty(target) || isNullOrEmpty(delim))
		{
			return EMPTY_STRING_ARRAY;
		}
		// Each character of delim is a separate delimiter, and adjacent delimiters produce no
		// empty tokens: "a,,b" with "," gives ["a", "b"].
		final StringTokenizer st = new StringTokenizer(target, delim);
		// countTokens is taken before any token is consumed, so the array exactly fits the loop
		// below.
		final String[] tokens = new String[st.countTokens()];
		int i = 0;
		while(st.hasMoreTokens())
			tokens[i++] = st.nextToken();

		return tokens;
	}

	
	/**
	 * Returns the specified value wrapped in a CDATA element, eg <code>&lt;![CDATA[value]]&gt;</code>
	 *
	 * @param val String value to wrap in a CDATA element
	 * @return String XML with value wrapped in CDATA element
	 */
	public static String getCDATAString(final String val)
	{
		return "<![CDATA[" + val + "]]>";
	}
	
	/**
	 * This function tests to see if the specifed String value is either
	 * null, blank, or the text "null".
	 *
	 * @param val The String value to be tested.
	 * @return boolean <code>true</code> if the specified String is null, blank
	 * 			after trimming, or equal to "null" ignoring case; otherwise <code>false</code>.
	 */
	public static boolean isNullOrEmpty(String val) {
		// The literal text "null" in any case counts as empty, so " NULL " returns true.
		return (val == null) || (val.trim().length() <= 0) || val.trim().equalsIgnoreCase("null");
	}
	
	/**
	 * Left pad the input string value with the specified character so that the the total length of the
	 * string is of the length specified.
	 *  
	 * @param value String value to be padded
	 * @param length Integer specifying total length required
	 * @param c Padding character
	 * @return String left padded with the the specified 
	 * character such that the total string length <code>length</code> characters.
	 * If no padding is needed or if value is null then the original string is returned.
	 */
	public static String leftpad(String value, int length, char c) {
		// Values already at or beyond length are returned unchanged and never truncated.
		if ((value == null) || (length <= value.length()))
			return value;
		else {
			// Example: leftpad("42", 5, '0') builds three pad chars and returns "00042".
			char[] buf = new char[length - value.length()];
			for (int j = 0; j < length - value.length(); j++)
				buf[j] = c;
			return new String(buf) + value;
		}
	}

	/**
	 * Unparseable text returns defaultVal instead of throwing.
	 */
	public static double parseDouble(String value, double defaultVal) {
		try {
			return Double.parseDouble(value);			
		} catch (NumberFormatException e) {
			return defaultVal;
		}
	}

	public static float parseFloat(String value, float defaultVal) {
		try {
			return Float.parseFloat(value);			
		} catch (NumberFormatException e) {
			return defaultVal;
		}
	}
	
	public static int parseInt(String value, int defaultVal) {
		try {
			// A null value also throws NumberFormatException here, so it yields defaultVal.
			return Integer.parseInt(value);			
		} catch (NumberFormatException e) {
			return defaultVal;
		}
	}

	public static long parseLong(String value, long defaultVal) {
		try {
			return Long.parseLong(value);			
		} catch (NumberFormatException e) {
			return defaultVal;
		}
	}

	public static String urlEncode(String value, String enc){
		try {
			return URLEncoder.encode(value, enc);
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name returns the input unencoded rather than failing.
			return value;
		}
	}

  
  /**
   * Read once at class load; both parts stay 0 when missing or not purely numeric.
   */
  private static final String JVM_VERSION  = System.getProperty("java.vm.version");
  private static int s_JVM_MajorVersion = 0;
  private static int s_JVM_MinorVersion = 0;

  static
  {
    // Example: "11.0.2" gives major 11 and minor 0; a part with trailing text such as "5-x" fails
    // to parse and stays 0.
    java.util.StringTokenizer tok = new java.util.StringTokenizer(JVM_VERSION, ".");
    String majorVersion = tok.hasMoreTokens() ? tok.nextToken() : null;
    String minorVersion = tok.hasMoreTokens() ? tok.nextToken() : null;
    
    if(majorVersion != null)
    {
      try
      {
        s_JVM_MajorVersion = Integer.parseInt(majorVersion);
      }
      catch(NumberFormatException nfe) { /* use default of 0 */ }
    }
    if(minorVersion != null)
    {
      try
      {
        s_JVM_MinorVersion = Integer.parseInt(minorVersion);
      }
      catch(NumberFormatException nfe) { /* use default of 0 */ }
    }
  }
  
  /**
   * Returns the first dot-separated number of the "java.vm.version" property,
   * or 0 if it cannot be parsed.
   * 
   * @return int
   */
  public static int getJvmMajorVersion()
  {
    return s_JVM_MajorVersion;
  }
  
  /**
   * Returns the second dot-separated number of the "java.vm.version" property,
   * or 0 if it cannot be parsed.
   * 
   * @return int
   */
  public static int getJvmMinorVersion()
  {
    return s_JVM_MinorVersion;
  }
  
	public static boolean safeEqualsArrays(Object object1, Object object2)
	{
	  //Get the obvious out of our way.
		if(object1 == object2)
		{
			return true;
		}
		if((object1 == null) || (object2 == null))
		{
			return false;
		}
		
		//Ensure properly typed object.
		if(!object1.getClass().isArray())
    {
      // Non-array input is a caller error and throws, unlike null, which simply compares unequal.
      throw new IllegalArgumentException("First argument is not an array: " + object1);
    }
    if(!object2.getClass().isArray())
    {
      throw new IllegalArgumentException("Second argument is not an array: " + object2);
    }
		
		//Object and primitive arrays are compared differently.
		if((object1 instanceof Object[]) && (object2 instanceof Object[]))
		{
			// Elements compare with their own equals, so nested arrays match only by identity, not
			// by content.
			return Arrays.equals((Object[])object1, (Object[])object2);
		}
		else if((object1 instanceof byte[]) && (object2 instanceof byte[]))
		{
			return Arrays.equals((byte[])object1, (byte[])object2);
		}
		else if((object1 instanceof short[]) && (object2 instanceof short[]))
		{
			return Arrays.equals((short[])object1, (short[])object2);
		}
		else if((object1 instanceof int[]) && (object2 instanceof int[]))
		{
			return Arrays.equals((int[])object1, (int[])object2);
		}
		else if((object1 instanceof long[]) && (object2 instanceof long[]))
		{
			return Arrays.equals((long[])object1, (long[])object2);
		}
		else if((object1 instanceof char[]) && (object2 instanceof char[]))
		{
			return Arrays.equals((char[])object1, (char[])object2);
		}
		else if((object1 instanceof float[]) && (object2 instanceof float[]))
		{
			return Arrays.equals((float[])object1, (float[])object2);
		}
		else if((object1 instanceof double[]) && (object2 instanceof double[]))
		{
			return Arrays.equals((double[])object1, (double[])object2);
		}
		else if((object1 instanceof boolean[]) && (object2 instanceof boolean[]))
		{
			return Arrays.equals((boolean[])object1, (boolean[])object2);
		}
		
		// Arrays of different component types, such as int[] and long[], are never equal.
		return false;
	}
	
	/**
   * Uses the safe rules:
   * <ul>
   * <li>safeEquals(null, null) == true - If both objects are equal or both are null they are equal.</li>
   * <li>safeEquals(obj, null) == false - If one object only is null then not equals.</li>
   * <li>safeEquals(obj1, obj2) == obj1.equals(obj2) - otherwise use the objects.equals method</li>
   * </ul>
   * It is important to note that objects should follow the rules of Object.equals(Object)
	 */
	public static boolean safeEquals(Object object1, Object object2)
	{
	  //Get the obvious out of our way.
		if(object1 == object2)
		{
			return true;
		}
		if((object1 == null) || (object2 == null))
		{
			return false;
		}
		
		//Otherwise defer to the actual objects.
		return object1.equals(object2);
	}
	
	/**
   * Uses the safe rules:
   * <ul>
   * <li>safeHashCode(null) == 0 - null objects will always have an hashcode of zero.</li>
   * <li>safeHashCode(obj) == obj.hashCode() - otherwise use the objects.hashCode method</li>
   * </ul>
	 */
	public static int safeHashCode(Object obj)
	{
		if(obj == null)
		{
			return 0;
		}
		return obj.hashCode();
	}
	
  /**
   * Uses the safe rules:
   * <ul>
   * <li>safeCompareTo(null, null) == 0 - If both objects are equal or both are null they are the same.</li>
   * <li>safeCompareTo(obj, null) == 1 - If one object only is null then it must be larger.</li>
   * <li>safeCompareTo(null, obj) == -1 - If one object only is null then it must be smaller.</li>
   * <li>safeCompareTo(obj1, obj2) == obj1.compareTo(obj2) - otherwise use the objects compareTo method</li>
   * </ul>
   * Passed in objects should follow the rules of {@link Comparable#compareTo(Object)}.
   * @param obj1
   * @param obj2
   * @return Follows the rules of Comparator with null objects.
   */
	public static <E extends Comparable<? super E>> int safeCompareTo(E obj1, E obj2)
	{
	  //Get the obvious out of our way.
	  if(obj1 == obj2)
	  {
	    return 0;
	  }
	  // Null sorts before any non-null value; obj2 is checked first so (x, null) returns 1.
	  if(obj2 == null)
	  {
	    return 1;
	  }
	  if(obj1 == null)
    {
      return -1;
    }
	  return obj1.compareTo(obj2);
	}

	public static int safeCompareTo(String str1, String str2, boolean trim){
   //Get the obvious out of our way.
    if(str1 == str2) return 0;
    // Same null ordering as the generic overload; trim affects only the comparison.
    if(str2 == null) return 1;
    if(str1 == null) return -1;
    
    if(trim) return str1.trim().compareTo(str2.trim());
    else return str1.compareTo(str2);
	}

	public static int safeCompareToIgnoreCase(String str1, String str2){
	    //Get the obvious out of our way.
	    if(str1 == str2) return 0;
	    if(str2 == null) return 1;
	    if(str1 == null) return -1;
	    return str1.compareToIgnoreCase(str2);
	}
	
	public static int safeCompareToIgnoreCase(String str1, String str2, boolean trim){
	    //Get the obvious out of our way.
	    if(str1 == str2) return 0;
	    if(str2 == null) return 1;
	    if(str1 == null) return -1;
	    
	    if(trim) return str1.trim().compareToIgnoreCase(str2.trim());
	    else return str1.compareToIgnoreCase(str2);
	}
	   
	public static String safeToString(Object obj)
  {
    if (obj == null) return "";
    
    String str = obj.toString();
    
    // A toString that returns null is also mapped to "", so the result is never null.
    return str != null ? str : "";
  }

    /**
     * Compares two longs.
     * @param val1 Long first value to compare
     * @param val2 Long second value to compare
     * @return int Returns -1 if the first value is less than the second. Returns 0 if the first value
     * is equal to the second. Returns 1 if the first value is greater than the second.
     */
  public static int compareTo(final long val1, final long val2){
  	return Long.compare(val1, val2);
  }

    /**
     * This function validates if the specified String is not null and not blank.
     * @param str The String value to be tested.
     * @return boolean
     */
  public static boolean isNotEmpty(String str){
  	return (str != null && str.trim().length() > 0);
  }

  public static boolean equals(byte[] a, int startIndex, byte[] a2, int startIndex2, int length) {
    // Two null arrays return false, unlike safeEquals.
    if (a == null || a2 == null)
        return false;

    // A range past either array's end returns false rather than throwing; length 0 within bounds
    // returns true.
    if (startIndex + length <= a.length && startIndex2 + length <= a2.length) {
        for (int i = 0; i < length; i++) {
            if (a[i+startIndex] != a2[i+startIndex2])
                return false;
        }
        return true;
    } else {
        return false;
    }
  }

  /**
   * Returns src.toLowerCase
   * @param src String src string
   * @return src string in lower cases, return null if src is null
   */
	public static String safeToLowerCase(String src)
  {
    if (src==null) return null;
    return src.toLowerCase();
  }

  /**
   * Returns src.toUpperCase
   * @param src String src string
   * @return src string in upper cases, return null if src is null
   */
  public static String safeToUpperCase(String src)
  {
    if (src==null) return null;
    return src.toUpperCase();
  }

  /**
   * Wraps java.util.Arrays.asList, returning null if the array is null.
   * 
   */
  public static <T> List<T> asListOfT(T... a){
    if (a == null) return null;
    // The list is a fixed-size view over the array: writes go through to it and add or remove
    // throw.
    return Arrays.asList(a);
  }
  
  /**
	 * Boxes the given ints into a new list, or returns null if the array is null.
	 */
  public static List<Integer> asList(int... a){
    if (a == null) return null;
    // Unlike asListOfT, this copies into a new list that can be modified freely.
    List<Integer> result = new ArrayList<Integer>(a.length);
    for (int i : a) {
      result.add(i);
    }
    return result;
  }

  /**
	 * Boxes the given longs into a new list, or returns null if the array is null.
	 */
  public static List<Long> asList(long... a){
    if (a == null) return null;
    List<Long> result = new ArrayList<Long>(a.length);
    for (long i : a) {
      result.add(i);
    }
    return result;
  }

  public static Map<String, Object> asNameValueMap(Object... entries)
  {
      Map<String, Object> map = new HashMap<String, Object>();
      // Arguments alternate name, value; an odd count throws before anything is added.
      if (entries.length % 2 != 0) throw new IllegalArgumentException("Names and Values do not match");
      for (int i = 0; i < entries.length; i += 2)
      {           
          if (!(entries[i] instanceof String))
              throw new IllegalArgumentException("Names is not String: " + entries[i]);
          // A repeated name keeps its last value, and the HashMap keeps no argument order.
          map.put((String) entries[i], entries[i + 1]);
      }
      return map;
  }

  /**
   * Returns the hex string presentation of the given bytes. Note it
   * specifically uses upper case hex digits, such that "a123"
   * becomes "A123".
   * 
   * @param bytes
   * @return
   */
  public static String asHexString(byte[] bytes)
  {
    if (bytes == null) {
      throw new IllegalArgumentException("null parameter");
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      byte b = bytes[i]; // Starting from left most to right most.
      // The mask drops sign extension: byte 0xA1 (-95) >> 4 is -6, and & 0x0f gives 10, written as
      // "A"; the low nibble gives "1".
      sb.append(hexDigits[(b >> 4) & 0x0f]);
      sb.append(hexDigits[b & 0xf]);
    }
    return sb.toString();
  }
  /**
   * Static fields are set before any method can run, so its place after asHexString has no effect.
   */
  private static final char[] hexDigits = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };
}
