// Stand-in for MPAndroidChart 2.x Highlight under its obfuscated name (e.d_2): which value is selected.
package b.i.a.a.e;

public class d_2 {
    private final int xIndex;
    private final int dataSetIndex;

    public d_2(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() {
        return xIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
