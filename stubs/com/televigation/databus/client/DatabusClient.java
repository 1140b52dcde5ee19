/*
 * Stand-in for the Databus message bus's client type, outside code not available here: sends one
 * request buffer to a worker host and returns the reply buffer.
 */
package com.televigation.databus.client;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface DatabusClient {

    ByteBuffer sendRequest(ByteBuffer request) throws IOException;

    void close();
}
