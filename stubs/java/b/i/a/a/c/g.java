// Stand-in for MPAndroidChart 2.x YAxis under its obfuscated name (c.g): d(boolean) = setDrawZeroLine,
// a(d_2) = addLimitLine, a(YAxisValueFormatter) = setValueFormatter; g.a_2 = AxisDependency.
package b.i.a.a.c;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class g extends b.i.a.a.c.a_2 {
    boolean drawZeroLine;
    final List<d_2> limitLines = new ArrayList<>();
    YAxisValueFormatter valueFormatter;

    public void d(boolean draw) {
        this.drawZeroLine = draw;
    }

    public void a(d_2 limitLine) {
        limitLines.add(limitLine);
    }

    public void a(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public List<d_2> getLimitLines() {
        return limitLines;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value, this);
    }

    // AxisDependency
    public enum a_2 {
        LEFT, RIGHT
    }
}
