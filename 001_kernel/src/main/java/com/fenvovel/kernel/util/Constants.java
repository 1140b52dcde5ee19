package com.fenvovel.kernel.util;

/**
 * Define some constants
 */
public final class Constants
{
  /** Tell the compiler not to generate a public constructor for this class */
  private Constants()
  { /* do nothing */ }

  // ////////////////// STRING CONSTANTS //////////////////////////////////////

  /** UTF-8 character set */
  public static final String CHARSET_UTF8 = "UTF-8".intern();

  /** UTF-16 character set */
  public static final String CHARSET_UTF16 = "UTF-16".intern();

  /** ISO-8859-1 character set */
  public static final String CHARSET_ISO8859_1 = "ISO-8859-1".intern();

  /** Map constant for units "Kilometer" */
  public static final String UNITS_KM = "km".intern();

  /** Map constant for units "Miles" */
  public static final String UNITS_MILES = "mi".intern();

  /** Map constant for units "Kilometers per hour" */
  public static final String UNITS_KMPH = "kmph".intern();

  /** Map constant for units "Miles per hour" */
  public static final String UNITS_MPH = "mph".intern();

  /** Character constant for "&" */
  public static final String CHAR_AMPERSAND = "&".intern();

  /** Character constant for an Empty string */
  public static final String CHAR_BLANK = "".intern();

  /** Character constant for "^" */
  public static final String CHAR_CARET = "^".intern();

  /** Character constant for ":" */
  public static final String CHAR_COLON = ":".intern();

  /** Character constant for "," */
  public static final String CHAR_COMMA = ",".intern();

  /** Character constant for "-" */
  public static final String CHAR_DASH = "-".intern();

  /** Character constant for "\n" (NewLine) */
  public static final String CHAR_NEWLINE = "\n".intern();

  /** Character constant for "." */
  public static final String CHAR_PERIOD = ".".intern();

  /** Character constant for "|" */
  public static final String CHAR_PIPE = "|".intern();

  /** Character constant for "#" */
  public static final String CHAR_POUND = "#".intern();

  /** Character constant for "=" */
  public static final String CHAR_EQUALS = "=".intern();

  /** Character constant for ";" */
  public static final String CHAR_SEMI_COLON = ";".intern();

  /** Character constant for "/" */
  public static final String CHAR_SLASH = "/".intern();

  /** Character constant for " " */
  public static final String CHAR_SPACE = " ".intern();

  /** Character constant for "*" */
  public static final String CHAR_STAR = "*".intern();

  /** Character constant for "\t" (Tab) */
  public static final String CHAR_TAB = "\t".intern();
   
}
