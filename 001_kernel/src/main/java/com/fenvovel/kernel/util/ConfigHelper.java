package com.fenvovel.kernel.util;

import com.fenvovel.kernel.config.IConfig;

/**
 * @see IConfig
 */
public final class ConfigHelper
{
  /** private constructor to prevent instance creation */
  private ConfigHelper() {}

  /**
   * Read a string property which is required which means missing property is treated as error
   *
   * @param config input config of IConfig type
   * @param key    property key as a String type
   *
   * @return String property value, trimmed
   *
   * @throws IllegalValueException if the property value stored in IConfig is NULL or empty.
   */
  public static String getNonEmptyProperty(IConfig config, String key)
      throws IllegalValueException
  {
    String strVal = config.getProperty(key);
    if (strVal == null) {
      throw new IllegalValueException(key + " property value is illegal: (null)");
    }
    strVal = strVal.trim();
    if (strVal.length() == 0) {
      throw new IllegalValueException(key + " property value is illegal: (empty string)");
    }
    return strVal;
  }

  /**
   * Read a long property which is required
   *
   * @param config input config of IConfig type
   * @param key    property key as a String type
   *
   * @return long property value
   *
   * @throws IllegalValueException if the property value stored in IConfig can not be parsed to long.
   */
  public static long getLongProperty(IConfig config, String key)
          throws IllegalValueException
  {
	  String strVal = config.getProperty(key);
      try {
          return Long.parseLong(strVal);
      } catch (NumberFormatException e) {
          throw new IllegalValueException(key + " property value is illegal: " + strVal, e);
      }
  }

  /**
   * Read a long property from the input config, and parse it to long.
   *
   * @param config   the input config of IConfig type
   * @param key      property key as a String type
   * @param defValue default value of long type
   *
   * @return a long parameter value
   *
   * @throws IllegalValueException if input param string can't be parsed to long
   */
  public static long getLongProperty(IConfig config, String key, long defValue)
    throws IllegalValueException
  {
    String strVal = config.getProperty(key);

    if (strVal == null) {
      return defValue;
    }

    try {
      return Long.parseLong(strVal);
    }
    catch (NumberFormatException e) {
      throw new IllegalValueException(key + " property value is illegal: " + strVal, e);
    }
  }

  /**
   * Read a boolean property which is required
   *
   * @param config input config of IConfig type
   * @param key    property key as a String type
   *
   * @return boolean property value
   */
  public static boolean getBooleanProperty(IConfig config, String key)
  {
	  String strVal = config.getProperty(key);
      return Boolean.parseBoolean(strVal);
  }

  /**
   * Read a boolean property with defaultValue
   *
   * @param config       input config of IConfig
   * @param key          property key as a string type
   * @param defaultValue default boolean value
   *
   * @return boolean property value
   */
  public static boolean getBooleanProperty(IConfig config, String key, boolean defaultValue)
  {
    String strVal = config.getProperty(key);
    if (strVal == null) {
      return defaultValue;
    }
    return Boolean.parseBoolean(strVal);
  }

  /**
   * Read a int property which is required.
   *
   * @param config input config of IConfig type
   * @param key    property key as a String type
   *
   * @return int property value
   *
   * @throws IllegalValueException if the property value stored in IConfig can not be parsed to int.
   *
   * @see IConfig
   */
  public static int getIntProperty(IConfig config, String key)
  {
	  String strVal = config.getProperty(key);
      try {
          return Integer.parseInt(strVal);
      } catch (NumberFormatException e) {
          throw new IllegalValueException(key + " property value is illegal: " + strVal, e);
      }
  }

  /**
   * Read a int property which is optional.
   *
   * @param config       input config of IConfig type
   * @param key          property key as a String type
   * @param defaultValue default int value
   *
   * @return int property value
   *
   * @throws IllegalValueException if the property value stored in IConfig can not be parsed to int.
   *
   * @see IConfig
   */
  public static int getIntProperty(IConfig config, String key, int defaultValue)
  {
    String strVal = config.getProperty(key);

    if (strVal == null) {
      return defaultValue;
    }

    try {
      return Integer.parseInt(strVal);
    }
    catch (NumberFormatException e) {
      throw new IllegalValueException(key + " property value is illegal: " + strVal, e);
    }
  }
 
  /**
   * Read a double property which is required
   *
   * @param config input config of IConfig type
   * @param key    property key as a String type
   *
   * @return double property value
   *
   * @throws IllegalValueException if the property value stored in IConfig can not be parsed to double.
   *
   * @see IConfig
   */
  public static double getDoubleProperty(IConfig config, String key)
  {
	  String strVal = config.getProperty(key);
      try {
          return Double.parseDouble(strVal);
      } catch (NumberFormatException | NullPointerException e) {
          // a missing key gives null, which parseDouble refuses with NullPointerException
          throw new IllegalValueException(key + " property value is illegal: " + strVal, e);
      }
  }
  
  /**
   * Read a double property which is optional
   *
   * @param config       input config of IConfig type
   * @param key          property key as a String type
   * @param defaultValue default double value
   *
   * @return double property value
   *
   * @throws IllegalValueException if the property value stored in IConfig can not be parsed to double.
   *
   * @see IConfig
   */
  public static double getDoubleProperty(IConfig config, String key, double defaultValue)
  {
    String strVal = config.getProperty(key);

    if (strVal == null) {
      return defaultValue;
    }

    try {
      return Double.parseDouble(strVal);
    }
    catch (NumberFormatException e) {
      throw new IllegalValueException(key + " property value is illegal: " + strVal, e);
    }
  }
  
  /**
   * Read Enum property which is required
   *
   * @param config input config of IConfig type
   * @param enumType type of the enum
   * @param key    property key as a String type
   *
   * @return enum property value
   *
   * @throws IllegalValueException if the property value stored in IConfig is null or can not be found in the enum.
   */
  public static <T extends Enum<T>> T getEnumProperty(IConfig config, Class<T> enumType, String key)
  {
	  String strVal = config.getProperty(key);
      if (strVal == null) {
          throw new IllegalValueException(key + " property value is illegal: (null)");
      }
      try {
          return Enum.valueOf(enumType, strVal);
      } catch (Exception e) {
          throw new IllegalValueException(key + " property value is illegal for the Enum " + enumType.getName() + ": " + strVal, e);
      }
  }

  /**
   * Read Enum property which is optional
   *
   * @param config       input config of IConfig type
   * @param enumType     type of the enum
   * @param key          property key as a String type
   * @param defaultValue default enum value
   *
   * @return enum property value
   *
   * @throws IllegalValueException if the property value stored in IConfig can not be found in the enum
   *
   * @see IConfig
   */
  public static <T extends Enum<T>> T getEnumProperty(IConfig config, Class<T> enumType, String key, T defaultValue)
  {
    String strVal = config.getProperty(key);

    if (strVal == null) {
    	return defaultValue;
    }
    else {
      try {
        return Enum.valueOf(enumType, strVal);
      }
      catch (Exception e) {
        throw new IllegalValueException(key + " property value is illegal for the Enum " + enumType.getName() + ": " + strVal, e);
      }
    }
  }
}
