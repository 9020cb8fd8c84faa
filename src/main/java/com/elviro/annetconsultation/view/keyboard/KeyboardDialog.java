/*
 * Wraps a bottom-anchored, full-width Dialog that hosts a SecureKeyboard and binds it to an
 * EditText. The constructor inflates the popup layout, wires its two close buttons to this
 * listener, configures the window and creates the keyboard. show then focuses the given field,
 * shows the dialog and binds the keyboard to it. Either close button hides the keyboard and
 * dismisses the dialog, and the dismiss listener removes focus from the last bound field.
 */
package com.elviro.annetconsultation.view.keyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘弹出的对话框
 */

public class KeyboardDialog implements View.OnClickListener {
	protected Activity activity;
	private SecureKeyboard keyboardView;
	protected Dialog dialog;
	protected View popupView;
	private List<String> inputList;

	private EditText editText;

	public KeyboardDialog(Activity activity) {
		// Any failure during setup is printed and swallowed, so setup may stop partway; show
		// proceeds only when dialog is non-null.
		try {
			this.activity = activity;
			if (inputList == null) {
				inputList = new ArrayList<String>();
			}

			if (dialog == null) {
				popupView = LayoutInflater.from(activity).inflate(R.layout.keyboard_key_board_popu, null);
				dialog = new Dialog(activity, R.style.keyboard_popupAnimation);
				popupView.findViewById(R.id.keyboard_finish).setOnClickListener(this);
				popupView.findViewById(R.id.keyboard_back_hide).setOnClickListener(this);
				TextView tv_key_board_name = (TextView) popupView.findViewById(R.id.tv_key_board_name);
				// The title text includes the application name from CCPApplication.
				tv_key_board_name.setText("【" + CCPApplication.getAppName() + "】专用安全加密键盘");
			}
			dialog.setContentView(popupView);
			dialog.setCanceledOnTouchOutside(true);

			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.keyboard_popupAnimation);
			// Keeps the system soft keyboard hidden while this dialog is up.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			window.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

			// The focus is cleared on every dismissal, including back-press and outside taps, not
			// only when a button is pressed.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (editText != null) {
						if (editText.isFocused()) {
							editText.clearFocus();
						}
					}
				}
			});

			initKeyboard();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initKeyboard() {
		try {
			if (this.keyboardView == null) {
				// The keyboard is built on the inflated popup view, so popupView must already be
				// set when this runs.
				keyboardView = new SecureKeyboard(activity, popupView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int i = v.getId();
			// Both buttons do the same thing: hide the keyboard first, then dismiss the dialog.
			if (i == R.id.keyboard_finish) {
				keyboardView.hide();
				dismiss();

			} else if (i == R.id.keyboard_back_hide) {
				keyboardView.hide();
				dismiss();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示键盘对话框
	 */
	public void show(EditText e) {
		editText = e;
		// Focus is requested before the dialog opens, and the keyboard is bound to the field only
		// after show.
		e.setFocusable(true);
		e.setFocusableInTouchMode(true);
		e.requestFocus();
		if (dialog != null) {
			dialog.show();
			keyboardView.bind(e);
		}
	}

	public void dismiss() {
		// Does nothing when the dialog was never created or is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
