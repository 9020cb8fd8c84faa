/*
 * Hosts the patient list screen, whose work is driven by the presenter calls made
 * between onCreate and onDestroy. On entry it records the current hospital from the file store and
 * the patient saved in preferences. On exit, finish compares against that record to decide whether
 * to put the hospital back. Boolean values delivered on the main thread to onVPNCallBack start the
 * helper's VPN-connected step. A request-code 200 result is passed back to the caller.
 */
package com.elviro.annetconsultation.activity.patientlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ObjectEnvelope;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.yblxt.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientListActivity extends MVPBaseActivity<PatientListView, PatientListPresenter2> implements PatientListView {

    /**
     * Patient read from preferences in onCreate; may be null, and is only used by finish to build
     * the bundle it sends.
     */
    private PatientBean patient;
    /**
     * Hospital that was current in onCreate; when it is null, finish skips the restore check
     * entirely.
     */
    private NewHospitalBean hospital;

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void finish() {
        if (hospital != null) {
            NewHospitalBean currentHospital = DbManager.getInstance().getFileStore().getHospital();
            // 医院已切换且没有当前患者时，恢复进入时的医院
            if (!hospital.equals(currentHospital) && BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class) == null) {
                DbManager.getInstance().getFileStore().saveHospital(hospital);
                // The bundle carries the patient captured on entry under PATIENT, with
                // isAssociated set to true, wrapped in an ObjectEnvelope; nothing is sent if no
                // patient was saved at entry.
                if (patient != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PATIENT", patient);
                    bundle.putBoolean("isAssociated", true);
                    EventBus.getDefault().post(new ObjectEnvelope(bundle));
                }
            }
        }
        // super.finish runs last in every case, after any restore, including when finish is
        // reached from onActivityResult.
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the VPN manager before the null-data check, so results without data
        // still get to it.
        VpnManager.getInstance().handleActivityResult(requestCode, resultCode);

        if (data == null) {
            return;
        }
        switch (requestCode) {
            // The selectPatient and hospital extras are copied into a new intent and returned with
            // result code 200; the finish call that follows also applies the hospital-restore
            // check.
            case 200:
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("selectPatient", data.getSerializableExtra("selectPatient"));
                intent.putExtra("hospital", data.getSerializableExtra("hospital"));
                setResult(200, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logText("进入患者列表界面");
        setContentView(R.layout.activity_patients);

        // Both values are read before the helper starts, so they hold the state on entry rather
        // than any change made on the list screen.
        hospital = DbManager.getInstance().getFileStore().getHospital();
        patient = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        presenter.bindViews();
        presenter.loadPatientData();
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The EventBus call on this instance comes before the presenter closes its popups, the reverse
        // of onCreate, where the presenter binds and loads before registerEventBus.
        EventBus.getDefault().unregister(this);
        presenter.dismissAllPopups();
    }

    /**
     * Runs on the main thread and handles only Boolean tray values: true calls
     * the presenter's reconnectHospital, false is only logged, and any other type is logged as a
     * bad callback argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(ObjectTray tray) {
        Object value = tray.getValue();
        if (value instanceof Boolean) {
            boolean isConnected = (Boolean) value;
            Logger.logText("VPN连接：" + (isConnected ? "成功！" : "失败！"));
            if (isConnected) {
                presenter.reconnectHospital();
            }
        } else {
            Logger.logText("VPN回调参数类型错误！");
        }
    }
}
