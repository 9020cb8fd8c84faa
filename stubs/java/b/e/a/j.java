// Stand-in for Android-PickerView's TimePickerView under its obfuscated name (b.e.a.j):
// a(int,int) = setRange, a(Date) = setTime, b(bool) = setCyclic, a(bool) = setCancelable,
// a(String) = setTitle, b(int) = setTextSize, a(a_2) = setOnTimeSelectListener, g() = isShowing,
// h() = show, a() = dismiss. Hands on to com.bigkoo.pickerview.TimePickerView.
package b.e.a;

import android.content.Context;

import com.bigkoo.pickerview.TimePickerView;

import java.util.Date;

public class j extends TimePickerView {
    public j(Context context, TimePickerView.Type type) {
        super(context, type);
    }

    public void a(int startYear, int endYear) {
        setRange(startYear, endYear);
    }

    public void a(Date date) {
        setTime(date);
    }

    public void b(boolean cyclic) {
        setCyclic(cyclic);
    }

    public void a(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void a(String title) {
        setTitle(title);
    }

    public void b(int textSize) {
        setTextSize(textSize);
    }

    public void a(a_2 listener) {
        setOnTimeSelectListener(listener);
    }

    public boolean g() {
        return isShowing();
    }

    public void h() {
        show();
    }

    public void a() {
        dismiss();
    }

    // TimePickerView.Type under its obfuscated name.
    public static final class b_2 {
        public static final TimePickerView.Type ALL = TimePickerView.Type.ALL;
        public static final TimePickerView.Type YEAR_MONTH_DAY = TimePickerView.Type.YEAR_MONTH_DAY;
        public static final TimePickerView.Type HOURS_MINS = TimePickerView.Type.HOURS_MINS;
        public static final TimePickerView.Type MONTH_DAY_HOUR_MIN = TimePickerView.Type.MONTH_DAY_HOUR_MIN;
        public static final TimePickerView.Type YEAR_MONTH = TimePickerView.Type.YEAR_MONTH;
    }

    // OnTimeSelectListener under its obfuscated name: a = onTimeSelect.
    public interface a_2 extends OnTimeSelectListener {
        void a(Date date);

        @Override
        default void onTimeSelect(Date date) {
            a(date);
        }
    }
}
