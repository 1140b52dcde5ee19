/*
 * Stand-in for the Databus worker host, outside code not available here. It listens on a port of
 * this machine, reads each request (a 4-byte length, then a serialized Commuter), runs doProcess of
 * the worker registered for the Commuter's type and writes back a Commuter with the result, or the
 * exception when there is none.
 *
 * Usage: WorkerHost <port> <type>=<worker class> [<type>=<worker class> ...]
 */
package com.televigation.databus.worker;

import com.televigation.databus.protocol.Commuter;
import com.televigation.databus.util.ByteBufferUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public final class WorkerHost {

    private static final Logger logger = Logger.getLogger(WorkerHost.class);

    private final Map<String, AbstractWorker> workers = new HashMap<String, AbstractWorker>();

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: WorkerHost <port> <type>=<worker class> ...");
            System.exit(1);
        }
        WorkerHost host = new WorkerHost();
        for (int i = 1; i < args.length; i++) {
            String[] registration = args[i].split("=", 2);
            host.workers.put(registration[0],
                             (AbstractWorker) Class.forName(registration[1]).getDeclaredConstructor().newInstance());
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("WorkerHost listening on " + server.getLocalPort() + " for " + host.workers.keySet());
        while (true) {
            final Socket socket = server.accept();
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    host.serve(socket);
                }
            });
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                byte[] request;
                try {
                    request = new byte[in.readInt()];
                } catch (EOFException e) {
                    break;
                }
                in.readFully(request);
                byte[] reply = toBytes(ByteBufferUtil.toBuffer(process(request)));
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            logger.error("Connection failed", e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already gone
            }
        }
    }

    private Serializable process(byte[] request) {
        try {
            Commuter commuter = (Commuter) ByteBufferUtil.toObject(ByteBuffer.wrap(request));
            AbstractWorker worker = workers.get(commuter.getType());
            if (worker == null) {
                return new IllegalArgumentException("No worker registered for " + commuter.getType());
            }
            Commuter reply = new Commuter();
            reply.setType(commuter.getType());
            reply.setVersion(commuter.getVersion());
            reply.setData(worker.doProcess(commuter.getData()));
            return reply;
        } catch (RuntimeException e) {
            logger.error("Worker failed", e);
            return e;
        }
    }

    private static byte[] toBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
