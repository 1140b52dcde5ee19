package com.fenvovel.kernel.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The interface XML is non trivial when parsing.  This class provides safe methods for pulling individual elements
 * out of nodes with simple validation and basic type conversion.
 */
public final class XmlUtils {
    private static final Logger LOGGER = Logger.getLogger(XmlUtils.class);
	/**
	 * Private constructor to denote this as a static-only class.
	 */
	private XmlUtils() {
	}
	
	/**
	 * Returns the attribute value specified by the parameter from the given Node 
	 * 
	 * @param node
	 * @param name
	 * @return
	 */
	public static String getNodeAttribute(Node node, String name) {
		// node must be non-null; attribute values are trimmed, and a missing attribute returns
		// null.
		NamedNodeMap atts = node.getAttributes();
		
		if (atts != null) {
			Node attribute = atts.getNamedItem(name);
			
			if (attribute != null) {
				return attribute.getNodeValue().trim();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the String representation of the text node value of the specified node 
	 * or null if the text node is null.
	 * 
	 * @param node
	 * @return String
	 */
	public static String getStringNodeValueOrNull(Node node) {
		// Only the first child is read, so text split by a comment or CDATA section returns only
		// the part before it.
		Node textNode = node.getFirstChild();
		String value = null;
		
		if (textNode != null) {
			// A whitespace-only text child gives "", not null.
			value = textNode.getNodeValue().trim();
		}
		
		return value;
	}

	/**
	 * Gets the set of elements with the specified name from the specified parent node and
	 *  returns the Collection of Strings of their text values
	 * @param node Parent node to get the child elements from
	 * @param elementName Name of the elements to extract values
	 * @return Collection of Strings of the text value of each of the extracted elements
	 */
	public static Collection<String> getStringCollectionNodeValueOrNull(final Node node, final String elementName)
	{
		// Only direct children are scanned; deeper descendants with the same name are ignored.
		final NodeList enumNodes = node.getChildNodes();
		final Collection<String> collection = new ArrayList<String>(enumNodes.getLength());
		for(int i=0; i < enumNodes.getLength(); i++)
		{
			final Node theNode = enumNodes.item(i);
			if(theNode.getNodeType() != Node.ELEMENT_NODE || !theNode.getNodeName().equals(elementName))
			{
				continue;
			}
			// An element without children adds null, so the result can hold nulls, in document
			// order.
			collection.add(getStringNodeValueOrNull(theNode));
		}
		return collection;
	}
	
	/**
	 * Returns a string representation of the specified XML Node and all
	 * of the Node's children.
	 * 
	 * @param node The root node to be converted to an XML string.
	 * @return String The XML string, null if node is null
	 */
	public static String getNodeAsXml(Node node){
		if(node == null) return null;
		try {
			// A new transformer per call, since a Transformer must not be used by two threads at
			// once.
			Transformer xmlTransformer = TransformerFactory.newInstance().newTransformer();
			ByteArrayOutputStream oStream = new ByteArrayOutputStream();
			DOMSource domSource = new DOMSource(node);
			// The node is written without an <?xml ...?> line, so the result can be embedded in a
			// larger document.
			xmlTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			xmlTransformer.transform(domSource, new StreamResult(oStream));
			// The transformer writes UTF-8, so the bytes are decoded as UTF-8, and a newline is
			// always appended.
			return oStream.toString(StandardCharsets.UTF_8) + "\n";
		} catch (TransformerConfigurationException e) {
			LOGGER.error(e);
		} catch (TransformerFactoryConfigurationError e) {
			LOGGER.error(e);
		} catch (TransformerException e) {
			LOGGER.error(e);
		}
		// Transformer failures are logged and reported as null, the same result as a null node.
		return null;
	}
	
	/**
	 * Returns the Date node value or null if the value is null
	 * 
	 * @param node
	 * @return Date
	 */
	public static Date getDateNodeValueOrNull(Node node) {
		Node textNode = node.getFirstChild();
		Date value = null;
		
		if (textNode != null) {
			// The text must be milliseconds since the epoch, the form writeElemIfDefined(Date)
			// writes; other text throws NumberFormatException.
			value = new Date(Long.parseLong(textNode.getNodeValue().trim()));
		}
		
		return value;
	}
	
	/**
	 * Retrieves the Long node value or null if the value is null
	 * 
	 * @param node
	 * @return Long
	 */
	public static Long getLongNodeValueOrNull(Node node) {
		Node textNode = node.getFirstChild();
		Long value = null;
		
		if (textNode != null) {
			value = Long.parseLong(textNode.getNodeValue().trim());
		}
		
		return value;
	}
	

	public static Collection<Long>  getLongCollectionNodeValue(final Node node, final String elementName)
	{
		final NodeList enumNodes = node.getChildNodes();
		final Collection<Long> collection = new ArrayList<Long>(enumNodes.getLength());
		for(int i=0; i < enumNodes.getLength(); i++)
		{
			final Node theNode = enumNodes.item(i);
			if(theNode.getNodeType() != Node.ELEMENT_NODE || !theNode.getNodeName().equals(elementName))
			{
				continue;
			}
			// One malformed element aborts the whole collection with NumberFormatException.
			collection.add(getLongNodeValueOrNull(theNode));
		}
		return collection;
	}
	
	/**
	 * Returns the Integer node value or null if the value string is null
	 * 
	 * @param node
	 * @return Integer
	 */
	public static Integer getIntegerNodeValueOrNull(Node node) {
		Node textNode = node.getFirstChild();
		Integer value = null;
		
		if (textNode != null) {
		    value = Integer.parseInt(textNode.getNodeValue().trim());
		}
		
		return value;
	}
	

	public static Collection<Integer>  getIntegerCollectionNodeValue(final Node node, final String elementName)
	{
		final NodeList enumNodes = node.getChildNodes();
		final Collection<Integer> collection = new ArrayList<Integer>(enumNodes.getLength());
		for(int i=0; i < enumNodes.getLength(); i++)
		{
			final Node theNode = enumNodes.item(i);
			if(theNode.getNodeType() != Node.ELEMENT_NODE || !theNode.getNodeName().equals(elementName))
			{
				continue;
			}
			collection.add(getIntegerNodeValueOrNull(theNode));
		}
		return collection;
	}
	
	/**
	 * Returns the Float node value or null if the value string is null
	 * 
	 * @param node
	 * @return Float
	 */
	public static Float getFloatNodeValueOrNull(Node node) {
		final Node textNode = node.getFirstChild();
		Float value = null;
		
		if (textNode != null) {
				// Float.parseFloat also accepts forms such as "1e3" and "NaN".
				value = Float.parseFloat(textNode.getNodeValue().trim());
		}
		
		return value;
	}
	

	public static Collection<Float>  getFloatCollectionNodeValue(final Node node, final String elementName)
	{
		final NodeList enumNodes = node.getChildNodes();
		final Collection<Float> collection = new ArrayList<Float>(enumNodes.getLength());
		for(int i=0; i < enumNodes.getLength(); i++)
		{
			final Node theNode = enumNodes.item(i);
			if(theNode.getNodeType() != Node.ELEMENT_NODE || !theNode.getNodeName().equals(elementName))
			{
				continue;
			}
			collection.add(getFloatNodeValueOrNull(theNode));
		}
		return collection;
	}
	
	/**
	 * Returns the Boolean node value or null if the value string is null
	 * 
	 * @param node
	 * @return Boolean
	 */
	public static Boolean getBooleanNodeValueOrNull(Node node) {
		Node textNode = node.getFirstChild();
		Boolean value = null;
		
		if (textNode != null) {
			// Anything other than "true" in any case, including "1" or "yes", gives FALSE rather
			// than null.
			value = Boolean.parseBoolean(textNode.getNodeValue().trim());
		}
		
		return value;
	}
	
	/**
	 * Returns the constant of the given Enum type matching 'name', using the external
	 * name for {@link IExternalizableEnum} types; null if name is null.
	 * 
	 * @param enumType
	 * @param name
	 * @return T extends Enum 
	 */
	public static <T extends Enum<T>> T getEnumByName(Class<T> enumType, String name)
	{
    // A null name returns null before any lookup, so absent text or attributes map to null.
    if(name == null) return null;
     
    // Externalizable enums match only the exact, case-sensitive external name; the Java constant
    // name works only if it is the same string.
    if(IExternalizableEnum.class.isAssignableFrom(enumType))
    {
      for(T t : EnumSet.allOf(enumType))
      {
        if(name.equals(((IExternalizableEnum)t).getExternalName()))
        {
          return t;
        }
      }
      // No match throws instead of returning null.
      throw new IllegalArgumentException("Unknown enum string for " + enumType.getName() + ": " + name);
    }
    else
    {
      try
      {
        // Plain enums need the exact constant name, case included.
        return Enum.valueOf(enumType, name);
      }
      catch(IllegalArgumentException iae)
      {
        throw new IllegalArgumentException("Unexpected value " + name + " for the Enum " + enumType.getName(), iae);
      }
    }
	 
	}
	
	/**
	 * Returns the Enum named by the attrName attribute value, via XmlUtils.getEnumByName(enumType, name)
	 * 
	 * @param enumType
	 * @param node
	 * @param attrName
	 * @return
	 */
	public static <T extends Enum<T>> T getEnumAttribute(Class<T> enumType, Node node, String attrName)
	{
		String name = getNodeAttribute(node, attrName);
		return XmlUtils.getEnumByName(enumType, name);
	}
	
	/**
	 * Returns the Enum named by the node text, via XmlUtils.getEnumByName(enumType, name)
	 * 
	 * @param enumType
	 * @param node
	 * @return
	 */
	public static <T extends Enum<T>> T getEnumNodeValueOrNull(Class<T> enumType, Node node)
	{
		String name = getStringNodeValueOrNull(node);
		return XmlUtils.getEnumByName(enumType, name);
	} 
	
	/**
	 * Parse elements whose names match elementName from node and XmlUtils.getEnumNodeValueOrNull(enumType, enumNode)
	 * 
	 * @param enumType
	 * @param node
	 * @param elementName
	 * @return
	 */
	public static <T extends Enum<T>> EnumSet<T> getEnumSetNodeValue(Class<T> enumType, Node node, String elementName)
	{
    // Repeated values collapse to one entry, and iteration follows declaration order, not document
    // order.
    EnumSet<T> set = EnumSet.noneOf(enumType);
     
    NodeList enumNodes = node.getChildNodes();
    for(int j = 0; j < enumNodes.getLength(); j++)
    {
      Node enumNode = enumNodes.item(j);
      //the enum values must be surrounded by an exact node label as given by elementName
      if((enumNode.getNodeType() == Node.ELEMENT_NODE) && (enumNode.getNodeName().equals(elementName)))
      {
        T theEnum = XmlUtils.getEnumNodeValueOrNull(enumType, enumNode);
        // an empty element names no value
        if (theEnum != null) set.add(theEnum);
      }
    }
    return set;
	}
	
	public interface IExternalizableEnum{
	    /**
	     * Returns the external name of the Enum value.  This ensures that the XML can use external names
	     * that are not limited by Java naming and define exactly what XML parsers can receive.
	     */
	    String getExternalName();
	}
		
	/**
	 * Retrieve the long attribute from the given Node
	 * 
	 * @param node
	 * @param name
	 * @return
	 */
	public static long getLongAttribute(Node node, String name) {
		// A missing attribute yields 0, so callers cannot tell it from an explicit "0"; malformed
		// text throws.
		String value = getNodeAttribute(node, name);
		
		if (value != null) {
			return Long.parseLong(value);
		}
		
		return 0;
	} 

	/**
	 * Retrieve the integer attribute from the given Node
	 * 
	 * @param node
	 * @param name
	 * @return
	 */
	public static int getIntegerAttribute(Node node, String name) {
		// A missing attribute yields 0, so callers cannot tell it from an explicit "0"; malformed
		// text throws.
		String value = getNodeAttribute(node, name);
		
		if (value != null) {
			return Integer.parseInt(value);
		}
		
		return 0;
	}
	

	/**
	 * Retrieves the boolean attribute from the specified Node, or returns false if 
	 * the attribute isn't found.
	 * 
	 * @param node
	 * @param name
	 * @return boolean
	 */
	public static boolean getBooleanAttribute(Node node, String name) {
		return getBooleanAttribute(node, name, false);
	} 
	
	/**
	 * Retrieves the boolean attribute from the specified Node, or returns the default 
	 * boolean if the attribute isn't found.
	 * 
	 * @param node
	 * @param name
	 * @param defaultValue
	 * @return boolean
	 */
	public static boolean getBooleanAttribute(Node node, String name, boolean defaultValue) {
		String value = getNodeAttribute(node, name);
		
		if (value != null) {
			// A present attribute that is not "true" returns false, even when defaultValue is
			// true.
			return value.equalsIgnoreCase("true");
		}
		
		return defaultValue;
	}
	
	/**
	 * Replaces tabs with spaces.
	 * Trims the source.
	 */
	protected static String getNormalizedText(final String source){
	    // Example: "\ta\tb " becomes " a b " and then "a b".
	    String result = source.replace('\t', ' ');
	    result = result.trim();
	    return result;
	}

	
	    /**
	     * Write the value of object as an value of XML attribute with the given name,
	     * only if <code>attValue</code> is not {@code null} and {@code attValue.toString()} is not empty.
	     * 
	     * @param indent  Non-null string of spaces for indenting.
	     * @param attValue Object whose string value is to be written as an attribute, with 
	     *                the name of {@code attName}.  If null or empty, returns without writing
	     *                anything.
	     * @param attName Non-empty string representing the attribute label
	     */
		public static void writeAttrIfDefined(String indent, final Writer writer, String attName, Object attValue) throws IOException
	    {
	        // The value goes out as given, without getWritableString, so callers pass text that is
	        // already valid inside double quotes.
	        if (attValue == null) return;
	        
	        String value = attValue.toString();
	        
	        if (value.length() == 0) return;
	        
	        println(writer);
	        print(writer,
	            "\n" + indent + attName + "=\"" + value + "\"");
	    }
	    
	    /**
	     * Inserts the XML normative header line as the first line of writer,
	     * followed by a new line.
	     * @param writer A non-null writer to write the header to.
	     * @return The default indent return of the {@link #INDENT} constant space.
	     */
		public static String openXmlFile(final Writer writer) throws IOException
	    {
	        // The declaration names UTF-8, so the writer must encode in UTF-8 for the file to
	        // match it.
	        println(writer, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	        // One INDENT is the starting indent for the root element's children.
	        return INDENT;
	    }
	    
	    /**
         * Writes the {@code nodeName} string surrounded by &lt; and &gt; to {@code writer}.
         * This does not write the new line character.
         * @param indent String of spaces for indented.
         * @param nodeName String contents of the node.
         * @return The indent string incremented by {@link #INDENT}.
         */
		public static String openElement(String indent, String nodeName, final Writer writer) throws IOException
	    {
	        return openElement(indent, nodeName, writer, null, null);
	    }
	    
	    /**
	     * Writes the opening tag with all given attribute name/value pairs to {@code writer}.
	     * Attributes are written only if both arrays are non-empty and of equal length.
	     * This does not write the new line character.
	     * @param indent String of spaces for indented.
	     * @param nodeName String contents of the node.
	     * @param attrNames List of attribute labels
	     * @param attrVals List of attribute values who are paired with <code>attrNames</code>
	     * @return The indent string incremented by {@link #INDENT}.
	     */
		public static String openElement(String indent, String nodeName, final Writer writer, String[] attrNames, String[] attrVals) throws IOException
	    {
	        print(writer, indent + '<');
	        print(writer, nodeName);
	        // Attributes are skipped entirely when either array is null or empty or the lengths
	        // differ; names and values are written unescaped.
	        if (attrNames != null && attrVals != null
	                && attrNames.length > 0 && attrVals.length > 0
	                && attrNames.length == attrVals.length) {
	            for (int i = 0; i < attrNames.length; i++) {
	                print(writer, " ");
	                print(writer, attrNames[i]);
	                print(writer, "=\"");
	                print(writer, attrVals[i]);
	                print(writer, "\"");
	            }
	        }
	        print(writer, ">");
	       	// Pass the returned indent to child elements and keep the original indent for the
	       	// matching closing tag.
	       	return indent + INDENT;
	    }
	    
	    public static String openElementLn(String indent, String nodeName, final Writer writer) throws IOException
	    {
	        return openElementLn(indent, nodeName, writer, null, null);
	    }
	    
	    public static String openElementLn(String indent, String nodeName, final Writer writer, String[] attrNames, String[] attrVals) throws IOException
	    {
	        final String newIndent = openElement(indent, nodeName, writer, attrNames, attrVals);
	        println(writer);
	        return newIndent;
	    }

	    public static void closeElement(String nodeName, final Writer writer) throws IOException
	    {
	        print(writer, "</");
	        print(writer, nodeName);
	        // No indent is written here, so the closing tag follows the content on the same line;
	        // closeElementLn adds the indent.
	        println(writer, ">");
	    }
	    
	    public static void closeElementLn(final String indent, final String nodeName, final Writer writer) throws IOException
	    {
	        print(writer, indent);
	        closeElement(nodeName, writer);
	    }

	    public static void writeElemIfDefined(String indent,
	            final Writer writer, String elemName, Object elemValue) throws IOException {
	        if (elemValue == null) return;
	        
	        String value = elemValue.toString();
	        
	        if (value == null || value.length() == 0) return;
	        
	        // Content goes through getWritableString, so markup characters are escaped and the
	        // element stays on one line.
	        openElement(indent, elemName, writer);
	        print(writer, getWritableString(value));
	        closeElement(elemName, writer);
	    }

		public static void writeElem(String indent, final Writer writer, String elemName,
				Object elemValue) throws IOException {
            // Unlike writeElemIfDefined, the element is always written, as an empty pair when the
            // value is null or empty.
            openElement(indent, elemName, writer);
	        if (elemValue != null) {
	        	final String value = elemValue.toString();
	        	if (value != null && value.length() > 0) {
	        		print(writer, getWritableString(value));
	        	}
	        }
	        closeElement(elemName, writer);
		}

	    public static void writeElemAsXmlIfDefined(String indent,
	    		final Writer writer, String elemName, Object elemValue) throws IOException {
	        if (elemValue == null) return;
	        
	        String value = elemValue.toString();
	        
	        if (value == null || value.length() == 0) return;
	        
	        openElementLn(indent, elemName, writer);
	        // The value is written unescaped, for content that is already XML, on its own lines
	        // between the tags.
	        print(writer, value);
	        closeElementLn(indent, elemName, writer);
	    }
	    
	    /**
	     * Special case of {@link #writeElemIfDefined(String, Writer, String, Object)} that checks to see
	     * if the elemValue is IExternalizableEnum and writes the external name if it is.
	     * @param indent
	     * @param elemName
	     * @param elemValue
	     */
	    public static void writeElemIfDefined(String indent,
	    		final Writer writer, String elemName, Enum<?> elemValue) throws IOException {
	        // Overloads are chosen at compile time: an enum held in an Object variable goes to the
	        // Object version and writes toString, not the external name.
	        if (elemValue == null) return;
	        if (elemValue instanceof IExternalizableEnum) {
	            writeElemIfDefined(indent, writer, elemName, ((IExternalizableEnum) elemValue).getExternalName());
	        } else {
	            writeElemIfDefined(indent, writer, elemName, elemValue.name());
	        }
	    }
		
		public static void writeElemIfDefined(String indent, 
				final Writer writer, String elemName, Date elemValue) throws IOException {
	        if (elemValue == null) return;
	        // Written as epoch milliseconds, the form getDateNodeValueOrNull reads back.
	        writeElemIfDefined(indent, writer, elemName, Long.valueOf(elemValue.getTime()));
		}

	    /**
	     * Four spaces per nesting level; each openElement adds one.
	     */
	    public static final String INDENT = "    ";
	    

		public static String getWritableString(final String source) {
			if(source == null) return "";
	        char[] sourceChars = source.toCharArray();
	        int sourceLength = sourceChars.length;
	        StringBuilder buf = new StringBuilder(sourceLength);
	        for (int i=0; i<sourceLength; ++i) {
	            char c = sourceChars[i];
	            // Each source char is replaced once and never rescanned, so a source "&lt;"
	            // becomes "&amp;lt;".
	            switch (c) {
	                //
	                //<    &lt;
	                //>    &gt;
	                //&    &amp;
	                //'    &#39;
	                //"    &quot;
	                case '&':
	                    buf.append("&amp;");
	                    break;
	                case '<':
	                    buf.append("&lt;");
	                    break;
	                case '>':
	                    buf.append("&gt;");
	                    break;
	                case '\'':
	                    buf.append("&#39;");
	                    break;
	                case '"':
	                    buf.append("&quot;");
	                    break;
	                // Line breaks and tabs pass through unchanged.
	                case '\n': case '\r': case '\t':
	                    buf.append(c);
	                    break;
	                default:
	                    // Non-ASCII characters are written as numeric character references
	                    if (c > 127) {
	                        // Example: 'é' is char 233 and becomes "&#233;". A surrogate pair is
	                        // one character, written as one reference to its code point.
	                        int intValue = Character.codePointAt(sourceChars, i);
	                        i += Character.charCount(intValue) - 1;
	                        buf.append("&#");
	                        buf.append(intValue);
	                        buf.append(';');
	                    } else if (c >= 32) {
	                        buf.append(c);
	                    } // other control characters are dropped
	                    break;
	            } // end of switch (c)
	        } // end of for (int i=0; i<sourceLength; ++i)
	        
	        return buf.toString();
	    } // end of getWritableString(String)
		
		/** Writes out a newline. */
		private static void println(final Writer writer)  throws IOException {
			// Always "\n", whatever the platform line separator.
			writer.write("\n");			
		}
		
		/** Writes out a String. */
		private static void print(final Writer writer, String str) throws IOException {
			
			writer.write(str);			
		}

		/**
		 * Convenience method to write out a String followed by a newline.  
		 * @param str to print
		 */
		private static void println(final Writer writer, String str) throws IOException{
			print(writer, str);
			println(writer);
		}
}
