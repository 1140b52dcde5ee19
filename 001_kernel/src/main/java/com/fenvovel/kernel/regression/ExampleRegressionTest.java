/*
 * Sample JUnit tests that call the inherited bound checks and plain JUnit assertions with fixed
 * values.
 */
package com.fenvovel.kernel.regression;

public class ExampleRegressionTest extends BaseRegressionTestCase
{
	public void testGoodAddition()
	{
		assertEquals(4, 4);
	}
	
	
	public void testBadAddition()
	{
		assertEquals(5, 4);
	}
	
	
	public void testWithinBounds()
	{
		assertWithinBounds("myVariable", 2.0, 1.0, 3.0);
	}

	
	public void testOutOfBounds()
	{
		// 5.0 is below the lower bound 6.0, so the lower check reports "myVariable has value 5.0,
		// less than 6.0" before the upper bound is checked.
		assertWithinBounds("myVariable", 5.0, 6.0, 9.0);
	}
	
	
	/* Tests that you should delete or change */

	public void testGoodCondition()
	{
		assertTrue(true);
		assertFalse(false);
	}
	
	
	public void testBadCondition()
	{
		assertTrue(false);
	}
	
	
	public void testNotNull()
	{
		assertNotNull(new Object());
	}
	
}
