/*
 * Feeds the same small document to one XmlParser three ways: as a string, as a stream and as a
 * temporary file. A SAX handler collects each stop's name attribute into a list shared across the
 * parses.
 */
package com.fenvovel.kernel.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserTest {

    private static final String XML = "<route><stop name=\"Malmö\"/><stop name=\"Lund\"/></route>";

    /**
     * Filled by the handler; because one parser is reused, the three parses append to the same
     * list.
     */
    private final List<String> stops = new ArrayList<String>();

    private final XmlParser parser = new XmlParser(new DefaultHandler() {
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Matching on localName needs the parser to fill that field in, which SAX does when
            // namespace-aware; otherwise it may be empty.
            if ("stop".equals(localName)) {
                stops.add(attributes.getValue("name"));
            }
        }
    });

    @Test
    public void parsesAStringAStreamAndAFile() throws Exception {
        parser.parse(XML);
        parser.parse(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
        File file = Files.createTempFile("route", ".xml").toFile();
        Files.write(file.toPath(), XML.getBytes(StandardCharsets.UTF_8));
        parser.parse(file);
        // Two names per parse over three parses, in document order; Malmö also checks that
        // non-ASCII text survives each input path.
        assertEquals(List.of("Malmö", "Lund", "Malmö", "Lund", "Malmö", "Lund"), stops);
        // The test expects the SAX driver system property to name the Xerces parser once XmlParser
        // is in use.
        assertEquals("org.apache.xerces.parsers.SAXParser", System.getProperty("org.xml.sax.driver"));
    }
}
