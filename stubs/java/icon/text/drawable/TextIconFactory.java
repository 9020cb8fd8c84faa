// Stand-in for the text-icon drawable library under the name icon.text.drawable.TextIconFactory:
// createIcon = TextDrawable's buildRound; hands on to b.b.a.a_2.
package icon.text.drawable;

import android.graphics.drawable.Drawable;

public class TextIconFactory {
    private static final TextIconFactory INSTANCE = new TextIconFactory();

    public static TextIconFactory getInstance() {
        return INSTANCE;
    }

    public Drawable createIcon(String text, int color) {
        return b.b.a.a_2.a().a(text, color);
    }
}
