/*
 * Checks that each Encoder turns an object into bytes and back: a bean with a nested child and a
 * list of children, a String and an Integer. The later tests feed BeanEncoder hand-written text.
 * That text has a class name line, then root-prefixed property paths, with list elements given by
 * index and a .class entry for their type.
 */
package com.fenvovel.kernel.sessionmanager.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvovel.kernel.sessionmanager.Encoder;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EncoderTest {

    /**
     * Serializable so SerializationEncoder can write it; the getter and setter pair is the Label
     * property seen in BeanEncoder text.
     */
    public static class Child implements Serializable {
        private String label;
        public String getLabel() { return label; }
        public void setLabel(String label) { this.label = label; }
    }

    public static class Bean implements Serializable {
        private String name;
        private int count;
        private Child child;
        /**
         * Starts as an empty list so bean() can add to it and a decode with no readable element
         * still yields an empty list.
         */
        private List<Child> children = new ArrayList<Child>();
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public Child getChild() { return child; }
        public void setChild(Child child) { this.child = child; }
        public List<Child> getChildren() { return children; }
        public void setChildren(List<Child> children) { this.children = children; }
    }

    /**
     * Builds the sample: name "route", count 7, child labelled "home" and one listed child
     * labelled "work".
     */
    private static Bean bean() {
        Bean bean = new Bean();
        bean.setName("route");
        bean.setCount(7);
        bean.setChild(new Child());
        bean.getChild().setLabel("home");
        Child listed = new Child();
        listed.setLabel("work");
        bean.getChildren().add(listed);
        return bean;
    }

    private static void assertRoundTrips(Encoder encoder) {
        // Encoding and decoding use the same encoder; the result is cast back to Bean and checked
        // field by field.
        Bean decoded = (Bean) encoder.decode(encoder.encode(bean()));
        assertEquals("route", decoded.getName());
        assertEquals(7, decoded.getCount());
        assertEquals("home", decoded.getChild().getLabel());
        assertEquals("work", decoded.getChildren().get(0).getLabel());
        assertEquals("text", encoder.decode(encoder.encode("text")));
        assertEquals(Integer.valueOf(42), encoder.decode(encoder.encode(Integer.valueOf(42))));
    }

    @Test
    public void eachEncoderRoundTripsABeanAStringAndAnInteger() {
        assertRoundTrips(new SerializationEncoder());
        assertRoundTrips(new BeanEncoder());
        assertRoundTrips(new XMLXStreamEncoder());
    }

    @Test
    public void beanEncoderDecodesEveryBasicWrapper() {
        BeanEncoder encoder = new BeanEncoder();
        // Long, Boolean, Float and Double each come back as an equal value of the same wrapper
        // type.
        assertEquals(Long.valueOf(5L), encoder.decode(encoder.encode(Long.valueOf(5L))));
        assertEquals(Boolean.TRUE, encoder.decode(encoder.encode(Boolean.TRUE)));
        assertEquals(Float.valueOf(1.5f), encoder.decode(encoder.encode(Float.valueOf(1.5f))));
        assertEquals(Double.valueOf(2.5), encoder.decode(encoder.encode(Double.valueOf(2.5))));
    }

    @Test(timeout = 5000)
    public void beanEncoderSkipsAFieldItCannotRead() {
        // The text names a two-level property Bean lacks and a list element whose class cannot be
        // loaded; the timeout fails the test if decoding hangs on them.
        String text = Bean.class.getName() + "\nroot.missing.inner=1\nroot.missing.other=2\nroot.Name=kept\n"
                + "root.Children.0.class=no.such.Element\nroot.Children.0.Label=lost\n";
        Bean decoded = (Bean) new BeanEncoder().decode(text.getBytes(StandardCharsets.UTF_8));
        assertEquals("kept", decoded.getName());
        // The unloadable element is dropped and the list stays empty, while Name is still read.
        assertTrue(decoded.getChildren().isEmpty());
    }

    @Test(timeout = 5000)
    public void beanEncoderTellsAFieldFromASiblingThatStartsWithItsName() {
        // "Child" is a prefix of "Children", so the root.Children.0 lines must not be taken as
        // properties of Child.
        String text = Bean.class.getName() + "\nroot.Child.Label=home\nroot.Children.0.class=" + Child.class.getName()
                + "\nroot.Children.0.Label=work\n";
        Bean decoded = (Bean) new BeanEncoder().decode(text.getBytes(StandardCharsets.UTF_8));
        assertEquals("home", decoded.getChild().getLabel());
        assertEquals("work", decoded.getChildren().get(0).getLabel());
    }
}
