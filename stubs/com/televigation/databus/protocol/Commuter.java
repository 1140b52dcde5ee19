/*
 * Stand-in for the Databus message bus's Commuter, outside code not available here: the envelope
 * of one request or reply, naming the worker type and version that handle it.
 */
package com.televigation.databus.protocol;

import java.io.Serializable;

public class Commuter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private String version;

    private Serializable data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Serializable getData() {
        return data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }
}
