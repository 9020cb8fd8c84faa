// Stand-in for MPAndroidChart 2.x OnChartValueSelectedListener under its obfuscated name (h.d_2):
// a(Entry, dataSetIndex, Highlight) = onValueSelected, a() = onNothingSelected.
package b.i.a.a.h;

import com.github.mikephil.charting.data.Entry;

public interface d_2 {
    void a(Entry e, int dataSetIndex, b.i.a.a.e.d_2 h);

    void a();
}
