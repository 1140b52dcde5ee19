/*
 * Writes a small element with XmlUtils and parses the text with the JDK DOM parser. It then reads
 * the attributes and child values back through the typed getters of XmlUtils, so writing and
 * reading are checked against each other.
 */
package com.fenvovel.kernel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtilsTest {

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    private static Node child(Element parent, String name) {
        // Returns null when no such element exists, because NodeList.item gives null for an index
        // past the end.
        return parent.getElementsByTagName(name).item(0);
    }

    @Test
    public void writesIndentedXmlThatReadsBackTyped() throws Exception {
        StringWriter writer = new StringWriter();
        // The returned string is the indent for children, one INDENT deeper than the "" passed in,
        // as the assert on rating below checks.
        String indent = XmlUtils.openElementLn("", "poi", writer, new String[] {"id", "open"}, new String[] {"42", "true"});
        // The text holds <, > and &, plus a character outside the Basic Multilingual Plane written
        // as a surrogate pair. It must be escaped on writing and come back unchanged.
        XmlUtils.writeElemIfDefined(indent, writer, "name", "Café <Zoë> & co \uD83D\uDE00");
        XmlUtils.writeElemIfDefined(indent, writer, "rating", Long.valueOf(4));
        // A null value writes no element at all, so missing is absent after parsing.
        XmlUtils.writeElemIfDefined(indent, writer, "missing", (String) null);
        XmlUtils.writeElemIfDefined(indent, writer, "unit", "SECONDS");
        XmlUtils.writeElemIfDefined(indent, writer, "price", "2.5");
        XmlUtils.closeElementLn("", "poi", writer);
        String xml = writer.toString();
        assertTrue(xml, xml.contains("\n" + XmlUtils.INDENT + "<rating>4</rating>"));

        Element poi = parse(xml);
        assertEquals(42L, XmlUtils.getLongAttribute(poi, "id"));
        assertTrue(XmlUtils.getBooleanAttribute(poi, "open"));
        // An attribute that is not present gives the supplied default.
        assertFalse(XmlUtils.getBooleanAttribute(poi, "closed", false));
        assertEquals("Café <Zoë> & co \uD83D\uDE00", XmlUtils.getStringNodeValueOrNull(child(poi, "name")));
        assertEquals(Integer.valueOf(4), XmlUtils.getIntegerNodeValueOrNull(child(poi, "rating")));
        // The price was written as the string 2.5 and is read back as a Float.
        assertEquals(Float.valueOf(2.5f), XmlUtils.getFloatNodeValueOrNull(child(poi, "price")));
        assertEquals(TimeUnit.SECONDS, XmlUtils.getEnumNodeValueOrNull(TimeUnit.class, child(poi, "unit")));
        assertNull(child(poi, "missing"));
        assertNull(XmlUtils.getNodeAttribute(poi, "absent"));
    }
}
