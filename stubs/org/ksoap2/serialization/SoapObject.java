/*
 * Small replacement for the ksoap2 library, which is not served by any package
 * registry. Written for this project from what its callers use: only the
 * members that the app calls are here.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with named child properties, kept in document order: the method
 * element of a request, or an element with child elements in a reply.
 */
public class SoapObject {

    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Adds a child property. The value may be null (written as a nil element).
     * @param name the child element name
     * @param value the value: text, number, boolean, byte[] (with MarshalBase64), SoapObject or null
     * @return this object
     */
    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    /**
     * @return the number of child properties
     */
    public int getPropertyCount() {
        return propertyValues.size();
    }

    /**
     * @param index position of the child, from 0
     * @return a SoapObject, a SoapPrimitive, or null for a nil element
     */
    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    /**
     * @return the name and the children, e.g. {@code Report{Id=3; Name=a.pdf; }}
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < propertyValues.size(); i++) {
            sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
