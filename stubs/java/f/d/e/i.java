// Stand-in for ksoap2's SoapObject under its obfuscated name (f.d.e = org.ksoap2.serialization):
// a named element with ordered properties (a property is a nested i or its text).
package f.d.e;

import java.util.ArrayList;
import java.util.List;

public class i {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public i(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** addProperty */
    public i b(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** getProperty */
    public Object a(int index) {
        return values.get(index);
    }

    /** getPropertyCount */
    public int a() {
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
