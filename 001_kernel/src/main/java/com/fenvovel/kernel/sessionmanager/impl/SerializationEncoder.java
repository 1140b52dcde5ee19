/*
 * Turns an attribute value into bytes by Java serialization and turns those bytes back into an
 * object, so decode reverses encode. Both methods wrap a failure in IllegalArgumentException and
 * keep the original exception as its cause.
 */
package com.fenvovel.kernel.sessionmanager.impl;

import com.fenvovel.kernel.sessionmanager.Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Encodes attribute values by Java serialization; the value must be Serializable.
 */
public class SerializationEncoder extends Encoder {

    @Override
    public byte[] encode(Object target) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(target);
            // Closing flushes the object stream's buffer into the byte array; reading the array
            // before this could miss the tail of the data.
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException("Can not serialize " + target, e);
        }
    }

    @Override
    public Object decode(byte[] code) {
        // A missing stored value decodes to null and never reaches the stream constructor.
        if (code == null)
            return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(code));
            return in.readObject();
        } catch (IOException e) {
            throw new IllegalArgumentException("Can not deserialize the stored value", e);
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded here fails in the same way as unreadable bytes.
            throw new IllegalArgumentException("Can not deserialize the stored value", e);
        }
    }
}
