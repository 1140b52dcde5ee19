/*
 * Stand-in for the Databus message bus's pooled client, outside code not available here. It sends
 * each request over TCP to the worker host (stubs' WorkerHost) at the system properties
 * databus.host (default localhost) and databus.port (default 7070): a 4-byte length, then the
 * bytes; the reply comes back the same way.
 */
package com.televigation.databus.client.pool;

import com.televigation.databus.client.DatabusClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;

public class DatabusPooledClient implements DatabusClient {

    private Socket socket;

    public DatabusPooledClient() {
    }

    public ByteBuffer sendRequest(ByteBuffer request) throws IOException {
        if (socket == null) {
            socket = new Socket(System.getProperty("databus.host", "localhost"),
                                Integer.getInteger("databus.port", 7070));
        }
        byte[] bytes = new byte[request.remaining()];
        request.get(bytes);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();

        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] reply = new byte[in.readInt()];
        in.readFully(reply);
        return ByteBuffer.wrap(reply);
    }

    public void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // nothing more to release
            }
            socket = null;
        }
    }
}
