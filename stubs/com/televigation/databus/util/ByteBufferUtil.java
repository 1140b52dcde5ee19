/*
 * Stand-in for the Databus message bus's ByteBufferUtil, outside code not available here: turns
 * objects into buffers and back by Java serialization.
 */
package com.televigation.databus.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

public final class ByteBufferUtil {

    private ByteBufferUtil() {
    }

    public static ByteBuffer toBuffer(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return ByteBuffer.wrap(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalArgumentException("Can not serialize " + object, e);
        }
    }

    /**
     * @return the object held in the remaining bytes of the buffer, or null for a null buffer
     */
    public static Object toObject(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (IOException e) {
            throw new IllegalArgumentException("Can not deserialize the buffer", e);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Can not deserialize the buffer", e);
        }
    }
}
