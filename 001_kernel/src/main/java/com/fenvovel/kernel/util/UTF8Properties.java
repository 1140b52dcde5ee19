package com.fenvovel.kernel.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Properties that are read and written as UTF-8 text instead of ISO-8859-1.
 */
public class UTF8Properties extends java.util.Properties {

    private static final long serialVersionUID = 1L;

    public UTF8Properties() {
        super();
    }

    /**
     * @param defaults properties searched when a key is not found here; may be null
     */
    public UTF8Properties(UTF8Properties defaults) {
        super(defaults);
    }

    /**
     * Reads the properties from a UTF-8 stream.
     */
    public synchronized void load(InputStream inStream) throws IOException {
        load(new InputStreamReader(inStream, Constants.CHARSET_UTF8));
    }

    /**
     * Writes the properties to the stream as UTF-8.
     */
    public void store(OutputStream out, String comments) throws IOException {
        Writer writer = new OutputStreamWriter(out, Constants.CHARSET_UTF8);
        store(writer, comments);
        writer.flush();
    }
}
