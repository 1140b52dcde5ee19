/*
 * Turns a bean graph into newline-separated text and rebuilds it from that text. encode writes the
 * class name as the first line, then either the plain value or one "prefix.Field=value" line per
 * property, found through getter/setter pairs; nested beans extend the dotted prefix starting at
 * "root", and each list element gets an index plus a ".class=" line. decode splits the text back
 * into lines, creates the named class, and decodeContent consumes lines from the head of one
 * shared list, recursing through parseComplexType for nested paths and parseBasicType for leaves.
 * Getter/setter pairs per class are found once by cacheObject and kept in a static concurrent map
 * shared by all instances and threads.
 */
package com.fenvovel.kernel.sessionmanager.impl;

import com.fenvovel.kernel.sessionmanager.Encoder;
import com.fenvovel.kernel.sessionmanager.SessionlessException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * A encoder to restore session object from bytes
 * Simple to use: encoder.encode(yourObject) or
 *                encoder.decode(byte[] yourBytes)
 */
public class BeanEncoder extends Encoder {
    private static final Logger logger = Logger.getLogger(BeanEncoder.class);
    /**
     * Types written as a single "name=value" line and read back by convert2BasicType; Date is
     * written as its millisecond time. Both primitive TYPE and wrapper classes are listed because
     * a getter may return either.
     */
    private final static Set basicType = new HashSet();
    /**
     * Maps a Class to a Map from attribute name (getter name without "get"/"is") to a two-element
     * array {getter, setter}. Classes with no such pairs are never stored, so they are rescanned
     * on every lookup.
     */
    private static final Map reflectCache = new ConcurrentHashMap();
    static {
        //setup basic type
        basicType.add(Boolean.TYPE);
        basicType.add(Boolean.class);
        basicType.add(Integer.TYPE);
        basicType.add(Integer.class);
        basicType.add(Long.TYPE);
        basicType.add(Long.class);
        basicType.add(Float.TYPE);
        basicType.add(Float.class);
        basicType.add(Double.TYPE);
        basicType.add(Double.class);
        basicType.add(String.class);
        basicType.add(Date.class);
    }
    
    /**
     * Convert an object/bytes back to an object
     * 
     * @param   code: an object/bytes, null gives null
     * @return  an object
     */
    @Override
    public Object decode(byte[] code) {
        if(code == null) {
            return null;
        }
        // Uses the platform default charset, as getBytes in encode does, so both sides need the
        // same charset. For example "com.x.Foo\nroot.Name=a" splits into the class name and one
        // field line.
        String[] strings = new String(code).split("\n");
        Object object = null;
        try {
            // If the class cannot be loaded or instantiated, the whole decode returns null.
            Class klass = Class.forName(strings[0]);
            //check basic type first: the wrappers of numbers and booleans have no default constructor
            if(basicType.contains(klass) && strings.length == 2) {
                // Example: "java.lang.Integer\n42" gives Integer 42; with any other line count a
                // basic type falls to newInstance, which fails for the number wrappers.
                return convert2BasicType(strings[1], klass);
            }
            object = klass.newInstance();
        } catch (Exception e) {
            log("Decode failed "+ Arrays.toString(code));
            return null;
        }
        // LinkedList because decoding repeatedly removes from the head.
        List content = new LinkedList();
        for(int i = 1; i < strings.length; i++) {
            String string = strings[i];
            content.add(string);
        }
        // "root" matches the prefix encode uses for the top object.
        decodeContent(object, content, "root");
        return object;    
    }

    /**
     * Consumes lines from the front of content while they start with prefix plus "."; the first
     * line outside this object ends the loop so the caller can go on with sibling fields. This
     * depends on encode writing each object's lines together. Example with prefix "root":
     * "root.Name=a" is a leaf for Name, while "root.Address.City=x" yields field Address and goes
     * to parseComplexType.
     */
    private void decodeContent(Object object, List content, String prefix) {
        if(object == null || content == null || content.isEmpty()) {
            return ;
        }
        while(content.size() > 0) {
            String field = (String) content.get(0);
            //return if the object information is done
            if(!field.startsWith(prefix + ".")) {
                return;
            }
            field = field.substring(prefix.length() + 1);
            //check  the value of this field
            int index = field.indexOf('=');
            // No '=' or an empty name: the line is dropped and decoding goes on.
            if(index <=0) {
                log("Corrupt field information "+ field);
                content.remove(0);
                continue;
            }
            String fieldName = field.substring(0, index);
            String value = field.substring(index+1);
            // Only the part before '=' is checked for a dot, so leaf values may contain dots.
            if(fieldName.indexOf('.')< 0) {
                // this is the field happened to be the value field in basic type field
                parseBasicType(object, fieldName, value);
                content.remove(0);
                continue;
            }
            fieldName = fieldName.substring(0, fieldName.indexOf('.'));
            // parseComplexType removes the lines it handles from this same list, which is how this
            // loop advances.
            parseComplexType(object, prefix, fieldName, content);
        }
    }
    
    /**
     * Reads the property's current value through its getter; if that is null it creates one
     * (ArrayList for List interfaces, otherwise the no-arg constructor) and stores it with the
     * setter. If neither works, all lines under the nested prefix are skipped. A collection is
     * filled element by element, in index order; other values are decoded as beans under the
     * nested prefix.
     */
    private void parseComplexType(Object object, String prefix,
            String fieldName, List content) {
        String newPrefix = prefix + "." + fieldName;
        Object complexObj = null;
        Object[] args = null;
        Class complexType = null;
        Method setMethod = null;
        //try to get complexObj
        try {
            if(!reflectCache.containsKey(object.getClass())) {
                cacheObject(object);
            }
            // An unknown field or a class without pairs makes this lookup throw; the catch leaves
            // complexType null and the lines are skipped below.
            Method[] methods = (Method[])((Map)reflectCache.get(object.getClass())).get(fieldName);
            Method getMethod = methods[0];
            setMethod = methods[1];
            complexType = getMethod.getReturnType();
            complexObj = getMethod.invoke(object, args);
        } catch (Exception e) {
            log("Fail to parse the field "+ newPrefix);
        } 
 
        //try to create complexObj
        if(complexObj == null && complexType != null) {
            try {
                // Other interfaces or abstract types fail in newInstance and are skipped.
                if(complexType.isInterface() && List.class.isAssignableFrom(complexType)) {
                    complexObj = new ArrayList();
                } else {
                    complexObj = complexType.newInstance();
                }
                setMethod.invoke(object, complexObj);
            } catch (Exception e) {
                log("Fail to parse create " + newPrefix);
                complexObj = null;
            }
        } 
        //try to parse complexObj failed, just skip
        if(complexObj == null) {
            while(content.size() > 0) {
                if(((String) content.get(0)).startsWith(newPrefix + ".")) {
                    content.remove(0);
                } else {
                    return;
                }
            }
            return;
        }
        //get list object
        if(complexObj instanceof Collection) {
            Collection listObj = (Collection)complexObj;
            int i = 0;
            while(content.size() > 0) {
                // Elements are expected at indices 0, 1, 2… as encodeField writes them; the first
                // line not under the next index ends the list. Example:
                // "root.Items.0.class=com.x.Item" starts element 0, and its "root.Items.0.Name=a"
                // lines are read by decodeContent.
                if(((String) content.get(0)).startsWith(newPrefix + "." + i)) {
                    String field = (String) content.remove(0);
                    int index = field.indexOf('=');
                    Object listElement = null;
                    //check the object type
                    if(index <= 0) {
                        log("Corrupt field information "+ field);
                    } else {
                        // The element's class name is the text after '=' on its ".class" line.
                        String className = field.substring(index + 1);
                        try {
                            listElement = Class.forName(className).newInstance();
                        } catch (Exception e) {
                            log("Fail to create list object " + className);
                            listElement = null;
                        }
                    }

                    String elementPrefix = newPrefix + "." + i;
                    // An element that cannot be created has its lines dropped, but i still
                    // advances so later elements keep their indices.
                    if(listElement == null) {
                        while(content.size() > 0) {
                            if(((String) content.get(0)).startsWith(elementPrefix + ".")) {
                                content.remove(0);
                            } else {
                                break;
                            }
                        }
                        // skip the element
                        i++;
                        continue;
                    }
                    // Elements are appended, so entries already in a collection returned by the
                    // getter stay in place.
                    listObj.add(listElement);
                    decodeContent(listElement, content, elementPrefix);
                    i++;
                } else {
                    break;
                }
            }
        } else {
            decodeContent(complexObj, content, newPrefix);
        }
    }
    
    /**
     * Sets one leaf property. The literal "null" calls the setter with null; non-basic property
     * types are ignored. Every failure is logged at warn level and decoding continues with the
     * next line.
     */
    private void parseBasicType(Object object, String name, String value) {
        try {
            //get list of methods
            if(!reflectCache.containsKey(object.getClass())) {
                cacheObject(object);
            }
            Map fieldMap = (Map) reflectCache.get(object.getClass());
            if(fieldMap == null) {
                log(object.getClass().getName() + " is not bean formed.");
                return;
            }
            Method[] methods = (Method[])fieldMap.get(name) ;
            if(methods == null) {
                log(name + " does not exist in " + object.getClass().getName());
                // Thrown only to reach the catch below, which logs it with a stack trace.
                throw new IllegalArgumentException(name + " does not exist in "+ object.getClass().getName() );
            }
            Method getMethod = methods[0];
            Method setMethod = methods[1];

            Class returnType = getMethod.getReturnType();
            if(value.equals("null")) {
                setMethod.invoke(object, new Object[]{null});
                return;
            }
            if(!basicType.contains(returnType)) {
                log(name + " is not basic type");
                return;
            }
            // convert2BasicType returns null when parsing fails, so the setter then receives null.
            Object realValue = convert2BasicType(value, returnType);
            setMethod.invoke(object, realValue);
        } catch (Exception e) {
            logger.warn("Fail to restore the field "+ name, e);
        }
    }

    /**
     * Encode an object to bytes
     * 
     * @param object: the original object, null gives null
     * @return a byte array
     */
    @Override
    public byte[] encode(Object object) {
        if(object == null) {
            return null;
        }
        // Example: Integer 42 becomes "java.lang.Integer\n42"; a Date becomes its millisecond
        // count.
        StringBuffer sb = new StringBuffer(object.getClass().getName()).append("\n");
        if(basicType.contains(object.getClass())) {
            if(Date.class.equals(object.getClass())) {
                sb.append(((Date)object).getTime());
            } else {
                sb.append(object);
            }
        } else {
            // Holds the objects on the current path (HashSet compares them with equals/hashCode),
            // so a reference back to an ancestor is cut.
            HashSet stack = new HashSet();
            stack.add(object);
            sb.append(encodeContent(object, "root", stack));
        }
        return sb.toString().getBytes();
    }
    
    /**
     * Writes one line per basic property and recurses for the others, in HashMap iteration order;
     * decoding needs only each object's lines to be together, not a field order. Throws
     * SessionlessException for a class with no getter/setter pairs.
     */
    private StringBuffer encodeContent(Object object, String prefix, HashSet stack) {
        StringBuffer sb = new StringBuffer();
        if(object == null) {
            return sb;
        }
        //get list of methods
        if(!reflectCache.containsKey(object.getClass())) {
            cacheObject(object);
        }
        Map fieldMap = (Map) reflectCache.get(object.getClass());
        if(fieldMap == null) {
            throw new SessionlessException("This is object does not have set/get method "+ object.getClass());
        }
        Iterator iter = fieldMap.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String fieldName = (String) entry.getKey();
            Method[] methods = (Method[]) entry.getValue();
            encodeField(object, methods[0], prefix, fieldName, sb,stack);
        }
        return sb;
    }
    
    /**
     * Null values are written as "=null". Basic types are tested by the getter's declared return
     * type, not the runtime class. A List writes for each element a "subPrefix.i.class=Name" line
     * followed by the element's own lines under subPrefix.i; other values recurse under
     * prefix.fieldName.
     */
    private void encodeField(Object object, Method method, String prefix, String fieldName,
            StringBuffer sb, HashSet stack) {
        Object value = null;
        Object[]args = null;
        try {
            value = method.invoke(object, args);
        } catch (Exception e) {
            throw new SessionlessException("Fail to get value: " + prefix +"." + fieldName, e);
        }
        if(value == null) {
            sb.append(prefix).append(".").append(fieldName)
                .append("=").append("null").append("\n");
            return ;
        }
        Class type = method.getReturnType();
        if(basicType.contains(type)) {
            if(Date.class.equals(type)) {
                sb.append(prefix).append(".").append(fieldName)
                    .append("=").append(((Date)value).getTime()).append("\n");
            } else {
                sb.append(prefix).append(".").append(fieldName)
                    .append("=").append(value).append("\n");
            }
        } else if(value instanceof List) {
            List c = (List) value;
            int count = 0;
            //remove potential loop
            String subPrefix = prefix + "." + fieldName + ".";
            Iterator iter = c.iterator();
            while(iter.hasNext()) {
                Object obj = iter.next();
                // The class line is written even when the element closes a loop, so decoding
                // creates an empty instance for it.
                sb.append(subPrefix).append(count).append('.').append("class").append("=")
                .append(obj.getClass().getName()).append("\n");
                if(!stack.contains(obj)) {
                    stack.add(obj);
                    sb.append(encodeContent(obj, subPrefix + count, stack));
                    stack.remove(obj);
                } else {
                    log("Loop reference found" + subPrefix + count);
                }
                count++;
            }
        } else {
            String subPrefix = prefix + "." + fieldName;
            //remove potential loop
            if(!stack.contains(value)) {
                stack.add(value);
                sb.append(encodeContent(value, subPrefix, stack));
                stack.remove(value);
            } else {
                // A reference back to an ancestor is written as null, so after decoding it comes
                // back as null.
                sb.append(prefix).append(".").append(fieldName)
                    .append("=").append("null").append("\n");
                log("Loop reference found "+ subPrefix);
            }
        }
    }
    
    /**
     * Accepts only zero-argument getX/isX methods that have a public setX taking exactly the
     * getter's return type. The attribute keeps the capitals after the prefix: getName gives
     * "Name". getClass is dropped because there is no setClass. Lookup exceptions just mean the
     * method is not a property.
     */
    private void cacheField(Class klass, Method method, Map fieldMap) {
        if(method.getParameterTypes().length > 0) {
            return;
        }
        String name = method.getName();
        String attribute = null;
        if(name.startsWith("get") ) {
            attribute = name.substring(3);
        } else if (name.startsWith("is")){
            attribute = name.substring(2);
        } else {
            return;
        }
        try {
            Method setMethod = klass.getMethod("set" + attribute,
                    new Class[] { method.getReturnType() });
            Method[] methods = new Method[] { method, setMethod };
            fieldMap.put(attribute, methods);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }
    }
    /**
     * Cache the field reflect informaiton for objects. The fields of a class are collected first
     * and published at once, so other threads see all of them or none.
     * 
     * @param obj the object whose class is cached
     */
    private void cacheObject(Object obj) {
            // Two threads may scan the same class at once; the later put replaces the map with one
            // built from the same methods.
            Map fieldMap = new HashMap();
            Method[] methods = obj.getClass().getMethods();
            for(int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                cacheField(obj.getClass(), method, fieldMap);
            }
            // An empty map is not cached, so callers see null for such a class.
            if(!fieldMap.isEmpty()) {
                reflectCache.put(obj.getClass(), fieldMap);
            }
    }
    /**
     * Types outside the list return null. Parse failures are logged and return null, e.g. "abc"
     * for Integer. Boolean.valueOf never throws: any text other than "true" (ignoring case) gives
     * false.
     */
    private Object convert2BasicType(String value, Class returnType) {
        Object realValue = null;
        try {
            if(returnType.equals(Integer.TYPE) || returnType.equals(Integer.class)) {
                realValue = Integer.valueOf(value);
            } else if(returnType.equals(Boolean.TYPE) || returnType.equals(Boolean.class)) {
                realValue = Boolean.valueOf(value);
            } else if(returnType.equals(Long.TYPE) || returnType.equals(Long.class)) {
                realValue = Long.valueOf(value);
            } else if(returnType.equals(Float.TYPE) || returnType.equals(Float.class)) {
                realValue = Float.valueOf(value);
            } else if(returnType.equals(Double.TYPE) || returnType.equals(Double.class)) {
                realValue = Double.valueOf(value);
            }  else if(returnType.equals(String.class)) {
                realValue = value;
            } else if(returnType.equals(Date.class)) {
                realValue = new Date(Long.parseLong(value));
            }
        } catch(RuntimeException e) {
            log("Failed to convert basic type " + returnType.getName() +" " + realValue);
        }
        return realValue;
    }
    /**
     * Written only at debug level, so decode and parse failures sent here are silent otherwise.
     */
    private void log(String string) {
        if(logger.isDebugEnabled()) {
            logger.debug("log(String) - " + string);
        }
    }
}
