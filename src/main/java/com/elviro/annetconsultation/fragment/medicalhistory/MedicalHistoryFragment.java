/*
 * Shows the stored hospital's focus patient above a four-column grid of record cards, and opens
 * the matching screen when a card is tapped. The presenter reports, per card, whether data exists,
 * and the card is dimmed or restored to match. The hospital is read from the file store on first
 * view creation and again whenever an event bundle carries a patient. EventBus registration and
 * presenter attachment happen in onCreate and are undone in onDestroy, so events and loader
 * callbacks reach this fragment only in between.
 */
package com.elviro.annetconsultation.fragment.medicalhistory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.activity.anesthesiaweb.AnesthesiaWebActivity;
import com.elviro.annetconsultation.activity.baseinfo.BaseInfoActivity;
import com.elviro.annetconsultation.activity.customrecordphoto.CustomRecordPhotoActivity;
import com.elviro.annetconsultation.activity.nurse.NurseActivity;
import com.elviro.annetconsultation.activity.previoustreatmentlist.PreviousTreatmentListActivity;
import com.elviro.annetconsultation.adapter.MedicalCardAdapter;
import com.elviro.annetconsultation.bean.MedicalMainBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.event.ObjectEnvelope;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页“病历”Tab中的关注患者：接收患者列表/既往就诊/搜索选中的患者，显示其电子病历、影像、检验、医嘱、护理文书、
 * 基本信息、既往就诊、护理、麻醉记录入口；各页签是否有数据由MedicalHistoryPresenter加载后标出
 */
public class MedicalHistoryFragment extends Fragment implements MedicalHistoryView, MedicalCardAdapter.CardClickListener {
    /**
     * Kept across onCreateView calls, so the views, cards and first load are set up only once per
     * fragment instance.
     */
    private View rootView;
    private TextView patientText;
    private MedicalCardAdapter cardAdapter;
    /**
     * The same list is handed to the adapter, so setCardLoaded changes alpha on these objects in
     * place and then only asks the adapter to redraw.
     */
    private List<MedicalMainBean> cards = new ArrayList<>();
    private NewHospitalBean hospital;
    private MedicalHistoryPresenter presenter = new MedicalHistoryPresenterImpl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.medicalhistory_fragment, container, false);
            patientText = (TextView) rootView.findViewById(R.id.medicalhistory_tv_patient);
            RecyclerView cardsView = (RecyclerView) rootView.findViewById(R.id.medicalhistory_rv_cards);
            cardsView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            int color = ThemeResources.getMainTabTextColor();
            // Keys "1001" to "1006" are numeric strings that onCardClick parses into medicalType;
            // every non-numeric key must have its own branch there, or Integer.parseInt throws.
            cards.add(new MedicalMainBean(getString(R.string.medical_emr), ThemeResources.getEmrIcon(), 255, color, "1001"));
            cards.add(new MedicalMainBean(getString(R.string.medical_pacs), ThemeResources.getImageIcon(), 255, color, "1002"));
            cards.add(new MedicalMainBean(getString(R.string.medical_examine), ThemeResources.getFlaskIcon(), 255, color, "1003"));
            cards.add(new MedicalMainBean(getString(R.string.medical_advice), ThemeResources.getMedicineIcon(), 255, color, "1004"));
            cards.add(new MedicalMainBean(getString(R.string.medtab_nursing_docs), ThemeResources.getNursingIcon(), 255, color, "1006"));
            cards.add(new MedicalMainBean(getString(R.string.medtab_base_info), ThemeResources.getPersonalInfoIcon(), 255, color, "baseInfo"));
            cards.add(new MedicalMainBean(getString(R.string.medtab_previous_visits), ThemeResources.getConsultationRecordIcon(), 255, color, "previous"));
            cards.add(new MedicalMainBean(getString(R.string.nurse_str), ThemeResources.getNursingIcon(), 255, color, "nurse"));
            cards.add(new MedicalMainBean(getString(R.string.anesthesia_title), ThemeResources.getAnaesthesiaIcon(), 255, color, "anesthesia"));
            cardAdapter = new MedicalCardAdapter();
            cardAdapter.setCards(cards);
            cardAdapter.setOnCardClickListener(this);
            cardsView.setAdapter(cardAdapter);
            hospital = DbManager.getInstance().getFileStore().getHospital();
            showPatient();
            // Loading starts only when a focus patient with a patient number exists; otherwise the
            // cards keep full alpha.
            if (getPatient() != null) {
                presenter.reloadData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Loading is cancelled before detaching, so pending loads stop before the presenter loses
        // its view.
        presenter.cancelLoading();
        presenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 患者列表、既往就诊、搜索选中患者后（PATIENT/isAssociated），该患者已是医院的关注患者：记下并重新加载；
     * 自定义病历列表选中的病历（medicalRecordBean/recordMode）打开病历详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectEnvelope event) {
        // Envelopes carrying anything other than a Bundle are ignored.
        if (!(event.getValue() instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) event.getValue();
        // recordMode is checked first, so a bundle with both recordMode and PATIENT only opens the
        // record detail.
        if (bundle.getBoolean("recordMode")) {
            Intent intent = new Intent(getContext(), CustomRecordPhotoActivity.class);
            intent.putExtra("medicalRecordBean", bundle.getSerializable("medicalRecordBean"));
            startActivity(intent);
        } else if (bundle.getSerializable("PATIENT") != null) {
            // The patient is saved to prefs, but the shown patient still comes from the re-read
            // hospital's focus patient, not from the bundle itself.
            BeanJsonParser.saveObjectToPrefs("patientBean", bundle.getSerializable("PATIENT"));
            hospital = DbManager.getInstance().getFileStore().getHospital();
            showPatient();
            // The running load is cancelled before reloading, so results for the previous patient
            // cannot mark cards for the new one.
            presenter.cancelLoading();
            presenter.reloadData();
        }
    }

    private void showPatient() {
        PatientBean patient = getPatient();
        // With a patient, shows the name, the bed number with its suffix, and the age, joined by
        // single spaces; with none, shows the no-patient text.
        UiHelper.setTextViewText(patientText, patient != null
                ? patient.getPatientName() + " " + StringUtils.appendBedSuffix(patient.getBedNo()) + " " + patient.getAge()
                : StringUtils.getStringResource(R.string.medtab_no_patient));
    }

    @Override
    public void onCardClick(String key) {
        PatientBean patient = getPatient();
        // Every card needs a patient; without one, the tap only shows a toast.
        if (patient == null) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.medtab_no_patient));
            return;
        }
        Intent intent;
        if ("baseInfo".equals(key)) {
            intent = new Intent(getContext(), BaseInfoActivity.class);
        } else if ("previous".equals(key)) {
            intent = new Intent(getContext(), PreviousTreatmentListActivity.class);
            intent.putExtra("patientIndex", patient.getPatientIndex());
            intent.putExtra("hospitalInfo", hospital);
        } else if ("nurse".equals(key)) {
            intent = new Intent(getContext(), NurseActivity.class);
            // hospital is non-null here because getPatient returns null whenever hospital is null.
            intent.putExtra("orgCode", hospital.getOrgCode());
            intent.putExtra("patientSno", patient.getPatientSno());
            intent.putExtra("bqId", patient.getBqId());
            intent.putExtra("patientBean", patient);
        } else if ("anesthesia".equals(key)) {
            intent = new Intent(getContext(), AnesthesiaWebActivity.class);
        } else {
            // Covers the numeric keys; for example, key "1003" opens the medical screen with
            // medicalType 1003.
            intent = new Intent(getContext(), ConsultationMedicalMainActivity.class);
            intent.putExtra("medicalType", Integer.parseInt(key));
            intent.putExtra("hospital", hospital);
        }
        startActivity(intent);
    }

    //加载线程回调：有数据的入口正常显示，没有的变淡
    private void setCardLoaded(String key, boolean loaded) {
        // Loaded cards get alpha 255 and empty ones 100; every card whose key matches is updated.
        for (MedicalMainBean card : cards) {
            if (key.equals(card.getKey())) {
                card.setImageAlpha(loaded ? 255 : 100);
            }
        }
        // The redraw is posted to rootView so it runs on the main thread, since these callbacks
        // arrive from the loading thread.
        rootView.post(() -> cardAdapter.refreshCard(key));
    }

    @Override
    public void setEmrLoaded(boolean loaded) {
        setCardLoaded("1001", loaded);
    }

    @Override
    public void setPrescriptionLoaded(boolean loaded) {
        setCardLoaded("1004", loaded);
    }

    @Override
    public void setLabLoaded(boolean loaded) {
        setCardLoaded("1003", loaded);
    }

    @Override
    public void setImagingLoaded(boolean loaded) {
        setCardLoaded("1002", loaded);
    }

    @Override
    public void setPatientInfoLoaded(boolean loaded) {
        setCardLoaded("baseInfo", loaded);
    }

    @Override
    public void onCacheCleared() {
        //基本信息已重新获取
        rootView.post(this::showPatient);
    }

    @Override
    public PatientBean getPatient() {
        // A focus patient counts only if its patient number is non-empty; otherwise the fragment
        // behaves as if no patient is selected.
        return hospital != null && !StringUtils.isEmpty(hospital.getFocusPatient().getPatientSno()) ? hospital.getFocusPatient() : null;
    }

    @Override
    public NewHospitalBean getHospital() {
        return hospital;
    }

    /**
     * Writes the whole hospital, including its focus patient, back to the file store.
     */
    @Override
    public void onFirstCourseReady() {
        //首程记录存入关注患者，发起会诊时读取
        DbManager.getInstance().getFileStore().saveHospital(hospital);
    }
}
