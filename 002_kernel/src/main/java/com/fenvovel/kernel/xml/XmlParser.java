package com.fenvovel.kernel.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * General XML Parser, one could use this class to easily construct 
 * a XmlParser sample code:<br>
 * <code>XmlParser parser = new XmlParser(handler);<br>
 *      parser.parse("<test></test>");<br></code>
 */
public class XmlParser {

    /**
     * Constructor. A parser will be instantiated.
     * @param handler
     */
    public XmlParser(ContentHandler handler) {
        super();
        initDriver();
        if (handler != null) {
            contentHandler = handler;
        } else {
            throw new IllegalArgumentException("Invalid SAX handler supplied");
        }
    }

    /**
     * initialize parser driver property
     */
    protected void initDriver() {
        if (System.getProperty(SAX_DRIVER_PROPERTY) == null) {
            System.setProperty(SAX_DRIVER_PROPERTY,
                    DEFAULT_SAX_DRIVER);
        }
    }

    /**
     * Keeps the reader from resolving external entities
     * @param parser
     * @throws SAXException 
     */
    private void disableExternalEntities(XMLReader parser) throws SAXException {
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    /**
     * Parser String given to the Parser
     * @param xml
     * @throws IOException 
     * @throws SAXException 
     */
    public void parse(String xml) throws SAXException, IOException {
        XMLReader parser = XMLReaderFactory.createXMLReader();
        disableExternalEntities(parser);
        parser.setContentHandler(contentHandler);
        InputSource source = new InputSource(new StringReader(xml));
        parser.parse(source);
    }

    /**
     * Parser a inputstream given to the Parser
     * @param is
     * @throws IOException 
     * @throws SAXException 
     */
    public void parse(InputStream is) throws SAXException, IOException {
        XMLReader parser = XMLReaderFactory.createXMLReader();
        disableExternalEntities(parser);
        parser.setContentHandler(contentHandler);
        InputSource source = new InputSource(is);
        parser.parse(source);
    }

    /**
     * Parser a file given to the Parser
     * @param file
     * @throws IOException 
     * @throws SAXException 
     */
    public void parse(File file) throws SAXException, IOException {
        FileInputStream fis = new FileInputStream(file);
        parse(fis);
    }

    /**
     * Parser a url given to the Parser
     * @param url
     * @throws IOException 
     * @throws SAXException 
     */
    public void parse(URL url) throws SAXException, IOException {
        parse(url.openStream());
    }

    /**
     * Constant of targe driver in xml parsing
     */
    static final String SAX_DRIVER_PROPERTY = "org.xml.sax.driver";
    
    /**
     * Default sax driver
     */
    static final String DEFAULT_SAX_DRIVER = "org.apache.xerces.parsers.SAXParser";
    
    // ==========================================
    //
    // Private attributes
    //
    // ==========================================
    /**
     * SAX content handler
     */
    private ContentHandler contentHandler = null;
}
