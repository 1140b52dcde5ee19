/*
 * Turns attribute objects into XStream XML bytes and back, using a DOM driver; the bytes are
 * converted with String.getBytes and new String, so both directions use the platform default
 * charset.
 */
package com.fenvovel.kernel.sessionmanager.impl;

import com.fenvovel.kernel.sessionmanager.Encoder;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.AnyTypePermission;

public class XMLXStreamEncoder extends Encoder {
    private static XStream xstream = new XStream(new DomDriver());

    static {
        // Stored attributes may be of any class, so every type may be read back.
        xstream.addPermission(AnyTypePermission.ANY);
    }

    @Override
    public Object decode(byte[] code) {
        // A null array decodes to null rather than throwing.
        if (code == null)
            return null;
        return xstream.fromXML(new String(code));
    }

    @Override
    public byte[] encode(Object target) {
        return xstream.toXML(target).getBytes();
    }
}
