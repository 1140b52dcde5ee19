package com.fenvovel.kernel.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * BaseContentHandler is abstract base class of ContentHandler.
 * supply all the basic routine used in XML SAX parser, such as assemble
 * XML Tag value into the string buffer and etc.
 */
public abstract class BaseContentHandler extends DefaultHandler {
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        data.append(ch, start, length);
    }

    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(String, String, String)
     */
    public final void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            handleEndElement(uri, localName, qName);
        } finally {
            reset();
        }
    }

    /**
     * Inheritant should overried this method to implement element end.
     * @param uri
     * @param localName
     * @param qName
     * @throws SAXException
     */
    protected void handleEndElement(String uri, String localName, String qName)
            throws SAXException {
    }
    
    /*
     * (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(String, String, String,
     *      Attributes)
     */
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // text before a child element belongs to its parent, not to the child's value
        reset();
        handleStartElement(uri, localName, qName, attributes);
    }

    /**
     * Inheritant should overried this method to implement element start.
     * @param uri
     * @param localName
     * @param qName
     * @param attributes
     * @throws SAXException
     */
    protected void handleStartElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
    }

    /**
     * @param name
     * @param attributes
     * @param defaultValue
     */
    protected String getAttributeValue(String name, Attributes attributes,
            String defaultValue) {
        if(attributes.getValue(name) != null) {
            return attributes.getValue(name);
        } else {
            return defaultValue;
        }
    }
    
    /**
     * return current accumulated String data, which represents current parsed 
     * Tag value.
     * @return
     */
    protected String getCurrentValue() {
        return data.toString();
    }

    /**
     * reset current data, normally this method should be call at the end of 
     * each Tag parsing.
     * 
     */
    protected void reset() {
        data.setLength(0);
    }

    // ==========================================
    //
    // Attribute
    //
    // ==========================================
    /**
     * Stringbuffer to hold data element accumulated in SAX
     */
    protected StringBuffer data = new StringBuffer();
}
