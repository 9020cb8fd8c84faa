/*
 * Shows a gesture-lock screen whose view is given the fixed answer 1, 2, 3, 4, 5 and a listener.
 * Each finished gesture shows a toast saying whether it matched. The failure-limit callback shows
 * an error toast and passes 5 back to the view.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;

import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.gesturepassword.GestureLockViewGroup;
import com.elviro.annetconsultation.yblxt.R;

public class GestureLockActivity extends BaseActivity {

	private GestureLockViewGroup lockView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_view);
		lockView = (GestureLockViewGroup) findViewById(R.id.id_gestureLockViewGroup);

		lockView.setAnswer(new int[] { 1, 2, 3, 4, 5 });
		lockView.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockListener() {

			// Individual node selections are ignored.
			@Override
			public void onBlockSelected(int n) {

			}

			@Override
			public void onGestureEvent(boolean matched) {
				// Shows the boolean as plain text, "true" or "false".
				ToastUtils.showShortToast(matched + "");
			}

			@Override
			public void onUnmatchedExceedBoundary() {
				ToastUtils.showShortToast(StringUtils.getStringResource(R.string.error_num_over_5));
				lockView.setUnMatchExceedBoundary(5);
			}
		});

	}

}
