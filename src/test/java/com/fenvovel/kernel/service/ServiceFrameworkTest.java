/*
 * Runs the service client against a worker host started as a separate java process on this test's
 * classpath. It reads the port the host prints and passes it on through the databus.port system
 * property. The tests list services, create TextRequest objects, send them and check the returned
 * text and status codes. The last test points the port at a closed socket and restores it
 * afterwards.
 */
package com.fenvovel.kernel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvovel.kernel.service.exception.ServiceNotAvailableException;

import example.TextRequest;
import example.TextResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client in this JVM, the worker host with DatabusWorker and the server registry in a JVM of
 * its own, as deployed.
 */
public class ServiceFrameworkTest {

    /**
     * One host process serves all tests; it is started before them and destroyed after.
     */
    private static Process workerHost;

    @BeforeClass
    public static void startWorkerHost() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Port argument 0 is passed and the real port is read from the host's output; stderr is
        // merged so one reader sees both streams.
        workerHost = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "com.televigation.databus.worker.WorkerHost", "0",
                "XNavService=com.fenvovel.kernel.service.protocol.DatabusWorker").redirectErrorStream(true).start();
        final BufferedReader output = new BufferedReader(new InputStreamReader(workerHost.getInputStream()));
        String line = output.readLine();
        // Lines are skipped until the announcement; if the host exits first, line is null and the
        // split below throws, failing setup.
        while (line != null && !line.startsWith("WorkerHost listening on ")) {
            line = output.readLine();
        }
        // The fourth space-separated word of the announcement is the port, e.g. "WorkerHost
        // listening on 5123" gives 5123.
        System.setProperty("databus.port", line.split(" ")[3]);
        // The remaining output is read on a daemon thread so the host does not block on a full
        // pipe and the reader does not keep the JVM alive.
        Thread drain = new Thread() {
            public void run() {
                try {
                    while (output.readLine() != null) {
                        // keep the worker host's output flowing
                    }
                } catch (Exception e) {
                    // the worker host has stopped
                }
            }
        };
        drain.setDaemon(true);
        drain.start();
    }

    @AfterClass
    public static void stopWorkerHost() {
        workerHost.destroy();
    }

    /**
     * Drains an iterator into a list so its size and contents can be asserted.
     */
    private static List<Object> list(Iterator<?> iterator) {
        List<Object> items = new ArrayList<Object>();
        while (iterator.hasNext()) {
            items.add(iterator.next());
        }
        return items;
    }

    /**
     * Uses the three-argument createServiceRequest with 2 as the last argument, unlike the
     * two-argument call in the first test; the text is set before returning.
     */
    private static TextRequest request(int service, int item, String text) throws Exception {
        TextRequest request = (TextRequest) ServiceManager.getManager().createServiceRequest(service, item, 2);
        request.setText(text);
        return request;
    }

    @Test
    public void clientListsServicesAndSendsRequestsThroughTheDatabus() throws Exception {
        ServiceManager manager = ServiceManager.getManager();
        // The registry holds two services, and service 100 at version 1.0 offers item code 3 and
        // an item named reverse.
        assertEquals(2, list(manager.getServiceList()).size());
        assertTrue(list(manager.getServiceItemCodeList(100, "1.0")).contains(3));
        assertTrue(list(manager.getServiceItemNameList(100, "1.0")).contains("reverse"));

        TextRequest upper = (TextRequest) manager.createServiceRequest(100, 1);
        // The two-argument form yields request source 1.
        assertEquals(1, upper.getRequestSource());
        upper.setText("hello");
        TextResponse response = (TextResponse) manager.sendRequest(upper);
        // 10000 is the success status here; item 1 of service 100 upper-cases the text and item 2
        // reverses it.
        assertEquals(10000, response.getStatusCode());
        assertEquals("HELLO", response.getText());
        assertEquals("olleh", ((TextResponse) request(100, 2, "hello").send()).getText());

        try {
            manager.createServiceRequest(300, 1);
            fail();
        } catch (ServiceNotAvailableException e) {
            assertEquals("300 is not available", e.getMessage());
        }
    }

    @Test
    public void workerAnswersWithStatusCodesForWhatTheServerCannotDo() throws Exception {
        // These failures come back from send as status codes, not exceptions: 10002 for service
        // 200, 10003 for item 3 of service 100, and 10004 for a null text.
        assertEquals(10002, request(200, 1, "sunny").send().getStatusCode());
        assertEquals(10003, request(100, 3, "hello").send().getStatusCode());
        assertEquals(10004, request(100, 1, null).send().getStatusCode());
    }

    @Test
    public void aDatabusThatCannotBeReachedGivesAFailedStatus() throws Exception {
        String port = System.getProperty("databus.port");
        // Binding port 0 and then closing the socket yields a port number with nothing listening
        // on it.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("databus.port", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            // An unreachable databus gives the same 10004 as a null text; the finally restores the
            // port so later tests reach the host again.
            assertEquals(10004, request(100, 1, "hello").send().getStatusCode());
        } finally {
            System.setProperty("databus.port", port);
        }
    }
}
