/*
 * Screen shown when the session is offline, offering two buttons: exit the app or log in again.
 * Either button first wipes the stored login and patient state, then logs out of the
 * instant-messaging session and the VPN before acting on the button. The "user_info" preferences
 * opened in onCreate are where the password and login flag are reset. onKeyUp swallows key
 * releases, so the buttons are the way out of this screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.IMSessionManager;
import com.elviro.annetconsultation.ui.PrefsHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.yblxt.R;

public class OffLineActivity extends BaseActivity implements View.OnClickListener {

    private Button exitButton;
    private Button reloginButton;

    PrefsHelper prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_line);
        exitButton = (Button) findViewById(R.id.exit_bt);
        reloginButton = (Button) findViewById(R.id.relogin_bt);
        exitButton.setOnClickListener(this);
        reloginButton.setOnClickListener(this);

        prefs = PrefsHelper.getInstance();
        prefs.open(this, "user_info");

    }

    /**
     * 清除病人信息
     */
    private void clearPatientBean() {
        // Removes the "patientBean" key from the preferences file of the same name; commit writes
        // synchronously.
        String emrInfoName = "patientBean";
        CCPApplication.getInstance().getSharedPreferences(emrInfoName,
                Context.MODE_PRIVATE).edit().remove("patientBean").commit();
    }

    @Override
    public void onClick(View v) {

        // The clearing runs before the id check, so both buttons wipe the password, login flag,
        // database, stored hospital, patient data and user session.
        prefs.putString("password","");
        prefs.putBoolean("login_state",false);
        DbManager.getInstance().release();
        DbManager.getInstance().getFileStore().clearHospital();
        clearPatientBean();
        UserSession.clearAll();

        // If anything in this block throws, the exception is only logged, and the remaining steps
        // are skipped, such as the VPN logout or the move to the login screen.
        try {
            IMSessionManager imSessionManager = IMSessionManager.getInstance();
            if (imSessionManager != null) {
                imSessionManager.logout2();
            }
            VpnManager.getInstance().logout();
            Intent intent;
            int i = v.getId();
            if (i == R.id.exit_bt) {
                CCPApplication.getInstance().exitApp();
            } else if (i == R.id.relogin_bt) {
                // Every open activity is finished before the login screen starts, so going back
                // cannot return to a screen from the old session.
                ActivityStack.getInstance().finishAllActivities();
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes every key release, including back, so the default handling that
        // would close the screen is not reached.
        return true;
    }
}
