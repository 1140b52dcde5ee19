/*
 * Adds bound checks over doubles to JUnit test cases, and sets a SAX driver system property before
 * each test. The checks build on each other. assertWithinMargin turns a target and margin into a
 * range, and assertWithinBounds checks both ends of that range. Each end check fails with a
 * message naming the parameter, its value and the limit it crossed.
 */
package com.fenvovel.kernel.regression;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

public abstract class BaseRegressionTestCase extends TestCase
{
    final static protected String DEFAULT_SAX_DRIVER = "org.apache.xerces.parsers.SAXParser".intern();
    final static protected String SAX_DRIVER_PROPERTY = "org.xml.sax.driver".intern();
    
	protected static Logger log = Logger.getLogger(BaseRegressionTestCase.class);

	
	public static void assertNotMoreThan(String parameter, double actualValue, double targetValue)
	{
		assertFalse(parameter + " has value " + actualValue + ", more than " + targetValue, actualValue > targetValue);
	}
	
	
	public static void assertNotLessThan(String parameter, double actualValue, double targetValue)
	{
		assertFalse(parameter + " has value " + actualValue + ", less than " + targetValue, actualValue < targetValue);
	}
	
	
	/**
	 * Both bounds are inclusive, because only strict comparisons fail. For example,
	 * assertWithinMargin("x", 10.6, 10.0, 0.5) checks against [9.5, 10.5] and fails with "x has
	 * value 10.6, more than 10.5".
	 */
	public static void assertWithinBounds(String parameter, double actualValue, double minTargetValue, double maxTargetValue)
	{
		assertNotLessThan(parameter, actualValue, minTargetValue);
		assertNotMoreThan(parameter, actualValue, maxTargetValue);
	}
	
	
	public static void assertWithinMargin(String parameter, double actualValue, double targetValue, double margin)
	{
		assertWithinBounds(parameter, actualValue, targetValue - margin, targetValue + margin);
	}
	
		
    @Override
    protected void setUp() throws Exception
    {
        super.setUp();
        // The default is set only when no driver is configured, so a value given at launch still
        // applies. The property is system-wide and stays set after the test.
        if (System.getProperty(SAX_DRIVER_PROPERTY) == null)
        {
            System.setProperty(SAX_DRIVER_PROPERTY, DEFAULT_SAX_DRIVER);
        }
    }


    @Override
    protected void tearDown() throws Exception
    {
        super.tearDown();
    }
	
}
