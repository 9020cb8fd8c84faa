// Stand-in for Android-PickerView's OptionsPickerView under its obfuscated name (b.e.a.a_2):
// a(list) = setPicker, b(bool) = setCyclic, a(String) = setTitle, a(a_3) = set listener, h() = show.
// Hands on to com.bigkoo.pickerview.OptionsPickerView.
package b.e.a;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

public class a_2<T> extends OptionsPickerView<T> {
    public a_2(Context context) {
        super(context);
    }

    public void a(List<T> items) {
        setPicker(items);
    }

    public void b(boolean cyclic) {
        setCyclic(cyclic);
    }

    public void a(String title) {
        setTitle(title);
    }

    public void a(a_3 listener) {
        setOnoptionsSelectListener(listener);
    }

    public void h() {
        show();
    }

    // OnOptionsSelectListener under its obfuscated name: a = onOptionsSelect.
    public interface a_3 extends OnOptionsSelectListener {
        void a(int options1, int option2, int options3);

        @Override
        default void onOptionsSelect(int options1, int option2, int options3) {
            a(options1, option2, options3);
        }
    }
}
