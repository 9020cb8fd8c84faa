/*
 * Shows a title and a message, passed as intent extras, in a window that closes when touched
 * outside. Callers launch it through start, which stores both strings under the keys that
 * initViews reads back.
 */
package com.elviro.annetconsultation.activity.textdialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

public class TextDialogActivity extends MVPBaseActivity<TextDialogView,Object> implements TextDialogView {

  private static String EXTRA_TITLE = "title";
  private static String EXTRA_MESSAGE = "message";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_text_dialog);
    initViews();
  }

  private void initViews() {
    TextView titleView =(TextView) findViewById(R.id.tv_dialog_title);
    TextView messageView =(TextView) findViewById(R.id.tv_dialog_message);
    Intent intent = getIntent();
    // A missing extra gives null, which the TextView shows as empty text.
    if (intent != null) {
      titleView.setText(intent.getStringExtra(EXTRA_TITLE));
      messageView.setText(intent.getStringExtra(EXTRA_MESSAGE));
    }
    setFinishOnTouchOutside(true);
  }

  public static void start(Context context,String title, String message){
    // Starting from the application context lets any context be passed, but a non-activity context
    // requires FLAG_ACTIVITY_NEW_TASK, which is set next.
    Context appCtx = context.getApplicationContext();
    Intent starter = new Intent(appCtx, TextDialogActivity.class);
    starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    starter.putExtra(EXTRA_TITLE, title);
    starter.putExtra(EXTRA_MESSAGE, message);
    appCtx.startActivity(starter);
  }
}
