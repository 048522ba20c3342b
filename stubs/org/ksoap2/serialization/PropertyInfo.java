/*
 * Stand-in for the SOAP library's property description (the library is not served): the name and type
 * that a KvmSerializable gives for one of its properties.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class STRING_CLASS = String.class;

    public String name;
    public Object type;
}
