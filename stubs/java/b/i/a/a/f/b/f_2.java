// Stand-in for MPAndroidChart 2.x ILineDataSet under its obfuscated name (f.b.f_2); i() = getAxisDependency.
package b.i.a.a.f.b;

import b.i.a.a.c.g;

public interface f_2 {
    g.a_2 i();
}
