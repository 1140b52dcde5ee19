/*
 * Stand-in for the monitoring client's CliTransaction, which is outside code not available here.
 * It records one monitored call and, on complete(), logs the record through log4j.
 */
package com.fenvovel.cli.client;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class CliTransaction {

    private static final Logger logger = Logger.getLogger(CliTransaction.class);

    private final String type;

    private final long startMillis = System.currentTimeMillis();

    private final Map<String, String> data = new LinkedHashMap<String, String>();

    private String functionName;

    private String applicationId;

    private Throwable status;

    /**
     * @param type kind of the call: "SQL", "MODULE" or "URL"
     */
    public CliTransaction(String type) {
        this.type = type;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void addData(String key, String value) {
        data.put(key, value);
    }

    /**
     * Marks the call as failed with the given cause.
     */
    public void setStatus(Throwable status) {
        this.status = status;
    }

    /**
     * Ends the call and logs its record.
     */
    public void complete() {
        long elapsed = System.currentTimeMillis() - startMillis;
        logger.info("type=" + type + " function=" + functionName + " application=" + applicationId
                + " data=" + data + " status=" + (status == null ? "OK" : "FAILED: " + status)
                + " elapsedMillis=" + elapsed);
    }
}
