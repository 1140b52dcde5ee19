/*
 * Prints the service registry as seen by the client-side ServiceManager and by the ServiceServer,
 * then lists the items of service 12 from each side. A test fails when fetching service 12's items
 * raises the caught exception.
 */
package com.fenvovel.kernel.service.test;

import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.ServiceServer;
import com.fenvovel.kernel.service.exception.ServiceNotAvailableException;

import java.util.Iterator;

import junit.framework.TestCase;

/**
 * Tester for the Registry functions in the ServiceManager 
 * and ServiceServer
 */
public class RegistryTester extends TestCase
{

  /** invoked automatically */
  public void testClientServiceRegistry()
  {
    ServiceManager manager = ServiceManager.getManager();
    Iterator iter = manager.getServiceList();
    while (iter.hasNext())
      System.out.println(iter.next());
    
    try
    {
      // The lookup takes an empty string as its second argument. The results are only printed,
      // never asserted.
      iter = manager.getServiceItemNameList(12, "");
      while (iter.hasNext())
      System.out.println(iter.next());
    }
    catch (ServiceNotAvailableException e)
    {
      fail(e.toString());
    }      
  }
  
  /** invoked automatically */
  public void testServerServiceRegistry()
  {
    ServiceServer server = ServiceServer.getServer();
    
    Iterator iter = server.getAllServices();
    while (iter.hasNext())
      System.out.println(iter.next());
      
    try
    {
      // An exception anywhere in this chain, including one caused by an absent service, becomes a
      // test failure in the catch below.
      iter = server.getService(12).getServiceItems().values().iterator();
      while (iter.hasNext())
        System.out.println(iter.next());
    }
    catch (Exception e)
    {
      fail(e.toString());
    }      
  }
}
