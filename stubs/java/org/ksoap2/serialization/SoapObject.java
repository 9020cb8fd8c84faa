// Stand-in for ksoap2's SoapObject (org.ksoap2.serialization): a named element with ordered
// properties (a property is a nested SoapObject or its text).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Parallel name and value lists, read by index only; ksoap2's SoapObject also finds properties by
 * name.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int n = 0; n < values.size(); n++) {
            sb.append(names.get(n)).append('=').append(values.get(n)).append("; ");
        }
        return sb.append('}').toString();
    }
}
