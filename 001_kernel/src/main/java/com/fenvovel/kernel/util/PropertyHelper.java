package com.fenvovel.kernel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Property helper class
 */
public final class PropertyHelper
{
    private PropertyHelper()
    {
    }
    
    // This is the tnconfig path on linux/unix system. The config directory will be placed
    // under this directory if system is linux/unix.
    private static final String TNCONFIG_PATH = "/usr/local/tnconfig";
    // This is the tnconfig path on windows system. The config directory will be placed
    // under this directory if system is windows.
    private static final String WINDOWS_TNCONFIG_PATH = "c:\\tnconfig";
    private static Logger log = Logger.getLogger(PropertyHelper.class);

    /** The configuration directory should be considered init-once, use any times */
    private static File s_configDir;
    
    private static String s_osName = System.getProperty("os.name");
    // Check what kind of system is currently running
    static
    {
        if (s_osName.toLowerCase().indexOf("windows") >= 0)
        {
            s_configDir = new File(WINDOWS_TNCONFIG_PATH);
        }
        else
        {
            s_configDir = new File(TNCONFIG_PATH);
        }
    }

    /**
     * Gets the config directory.
     *
     * @return the config directory
     */
    public static String getConfigDir()
    {
        return s_configDir.getAbsolutePath();
    }

    /**
     * Gets the config file.
     *
     * @param fileName the file name
     *
     * @return the config file
     */
    public static File getConfigFile(String fileName)
    {
        File configFile = new File(s_configDir, fileName);

        return configFile;
    }

    /**
     * Gets the language specific config file.
     *
     * @param fileName the file name
     * @param locale the locale sub directory
     *
     * @return the config file for the locale
     */
    public static File getConfigFile(String fileName, String locale)
    {
        File configFile = new File(new File(s_configDir, locale), fileName);

        return configFile;
    }

    /**
     * Read specific configure file and return a property object
     * 
     * @param fileName
     * @return Properties, or null if the file can't be read
     */
    public static Properties getProperties(String fileName)
    {
        Properties properties = new Properties();
        FileInputStream fi = null;
        try
        {

            File file = getConfigFile(fileName);
            fi = new FileInputStream(file);
            properties.load(fi);
        }
        catch (FileNotFoundException e)
        {
            log.error(e, e);
            return null;
        }
        catch (IOException e)
        {
            log.error(e, e);
            return null;
        }
        finally
        {
            if (null != fi)
            {
                try
                {
                    fi.close();
                }
                catch (IOException e)
                {
                    // Do nothing.
                }
            }
        }

        return properties;
    }

    /**
     * Read specific language configure file and return a property object
     * 
     * @param fileName
     * @param locale
     * @return Properties, empty if the file can't be read
     */
    public static Properties getProperties(String fileName, String locale)
    {
        Properties properties = new Properties();

        FileInputStream fi = null;
        try
        {
            File file = getConfigFile(fileName, locale);
            fi = new FileInputStream(file);
            properties.load(fi);
        }
        catch (FileNotFoundException e)
        {
            log.error(e, e);
        }
        catch (IOException e)
        {
            log.error(e, e);
        }
        finally
        {
            if (null != fi)
            {
                try
                {
                    fi.close();
                }
                catch (IOException e1)
                {
                    // Do nothing.
                }
            }
        }

        return properties;
    }
    
    /**
     * Save the properties to the file fileName inside the folder filePath, with comment information
     * 
     * @param props custom properties
     * @param filePath targe file path
     * @param fileName target file name
     * @param comment comment for target file
     * 
     * @throws IOException if the parent directories of filePath can't be created then throw it
     */
    public static void saveProperties(Properties props, String filePath,
            String fileName, String comment) throws IOException
    {
        String fullPath = getConfigDir() + File.separator + filePath;        
        File configDir = new File(fullPath);
        
        boolean isDirCreated = configDir.mkdirs();
        if (!isDirCreated && !configDir.isDirectory())
        {
            throw new IOException(
                    " Could not create " + configDir.getAbsolutePath());
        }
        
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(new File(configDir, fileName));
            props.store(fos, comment);
        }
        finally
        {
            if (null != fos)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    // Do nothing.
                }
            }
        }
    }
}
