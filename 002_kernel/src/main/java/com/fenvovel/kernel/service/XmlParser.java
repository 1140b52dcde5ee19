/*
 * Package-private wrapper that creates one kernel xml parser bound to the given SAX ContentHandler
 * and forwards string or stream input to it.
 */
package com.fenvovel.kernel.service;

import java.io.InputStream;

import org.xml.sax.ContentHandler;

/**
 * Convenience wrapper for the kernel XML parser.
 *
 */
class XmlParser {

    com.fenvovel.kernel.xml.XmlParser _internalParser;

    public XmlParser(ContentHandler handler) {
        _internalParser = new com.fenvovel.kernel.xml.XmlParser(handler);
    }

    /**
     * Both parse overloads delegate directly, so any exception propagates unchanged.
     */
    public void parse(String xml) throws Exception {
        _internalParser.parse(xml);
    }

    public void parse(InputStream stream) throws Exception {
        _internalParser.parse(stream);
    }
}
