// Stand-in for MPAndroidChart 2.x MarkerView under its obfuscated name (c.e_2): the layout shown over a
// selected value; a(Entry, Highlight) = refreshContent, a(float) = getXOffset, b(float) = getYOffset.
package b.i.a.a.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class e_2 extends RelativeLayout {
    public e_2(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public abstract void a(Entry e, b.i.a.a.e.d_2 highlight);

    public abstract int a(float xpos);

    public abstract int b(float ypos);
}
