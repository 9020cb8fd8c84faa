/*
 * An on-screen digit pad built from plain Buttons. bind attaches it to one EditText and lays out a
 * freshly shuffled key set. Each key press edits that field at its cursor. hide detaches the
 * field, so keys do nothing until the next bind.
 */
package com.elviro.annetconsultation.view.keyboard;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 安全键盘：数字键每次打开随机排列，按键输入到绑定的输入框
 */
public class SecureKeyboard {

    private Activity activity;
    private LinearLayout keysLayout;
    private EditText editText;

    /**
     * popupView has to be a ViewGroup; the key rows are added into it.
     */
    public SecureKeyboard(Activity activity, View popupView) {
        this.activity = activity;
        keysLayout = new LinearLayout(activity);
        keysLayout.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) popupView).addView(keysLayout);
    }

    /**
     * 绑定输入框并重新打乱数字键
     */
    public void bind(EditText editText) {
        this.editText = editText;
        List<String> digits = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            digits.add(String.valueOf(i));
        }
        Collections.shuffle(digits);
        // After the shuffle, indices 0 to 8 hold nine digits. Inserting a blank at 9 pushes the
        // tenth digit to 10, and the delete key lands at 11, filling a 4 by 3 grid.
        digits.add(9, "");
        digits.add("删除");
        keysLayout.removeAllViews();
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = new LinearLayout(activity);
            for (int col = 0; col < 3; col++) {
                final String key = digits.get(row * 3 + col);
                Button button = new Button(activity);
                button.setText(key);
                // The blank key is shown but disabled, so it never inserts an empty string.
                button.setEnabled(!key.isEmpty());
                button.setOnClickListener(v -> onKey(key));
                rowLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            keysLayout.addView(rowLayout);
        }
        keysLayout.setVisibility(View.VISIBLE);
    }

    private void onKey(String key) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        // Only the selection start is used: a selected range is not replaced, and delete removes
        // the single character before the start.
        int start = editText.getSelectionStart();
        if ("删除".equals(key)) {
            if (start > 0) {
                editable.delete(start - 1, start);
            }
        } else {
            // A selection start of -1 (no cursor) is clamped, so the digit goes at the beginning.
            editable.insert(Math.max(start, 0), key);
        }
    }

    public void hide() {
        keysLayout.setVisibility(View.GONE);
        // Clearing the field makes onKey ignore presses until the next bind.
        editText = null;
    }
}
