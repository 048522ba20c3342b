/*
 * Stand-in for the SOAP library's serializable type (the library is not served): an object that lists its
 * properties by index, with their names and types, for a request body.
 */
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
