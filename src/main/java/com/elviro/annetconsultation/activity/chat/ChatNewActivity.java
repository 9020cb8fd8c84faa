/*
 * Empty activity that takes all its behaviour from BaseActivity.
 */
package com.elviro.annetconsultation.activity.chat;

import com.elviro.annetconsultation.activity.BaseActivity;

public class ChatNewActivity extends BaseActivity {
}
