/*
 * Empty MVP screen that adds nothing to its base activity.
 */
package com.elviro.annetconsultation.activity.phonecall;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;

public class PhoneCallActivity extends MVPBaseActivity<PhoneCallView, Object> implements PhoneCallView {
}
