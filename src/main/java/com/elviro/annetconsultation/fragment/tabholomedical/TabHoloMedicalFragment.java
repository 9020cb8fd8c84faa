/*
 * Builds the medical tab: the stored hospital's name, a four-column grid of nine function cards,
 * and a MedicalHistoryFragment embedded in a child container for the focus patient. The view and
 * child fragment are created only on the first onCreateView and reused after that. The hospital is
 * read again from the file store on each resume and on each card tap, so a hospital changed
 * elsewhere appears without rebuilding the view.
 */
package com.elviro.annetconsultation.fragment.tabholomedical;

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
import com.elviro.annetconsultation.activity.CloudImageActivity;
import com.elviro.annetconsultation.activity.HoloMedicalSummaryActivity;
import com.elviro.annetconsultation.activity.cameramodenew.CameraModeNewActivity;
import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.consultationrecord.ConsultationRecordActivity;
import com.elviro.annetconsultation.activity.diagnosisinfo.DiagnosisInfoActivity;
import com.elviro.annetconsultation.activity.prescription.PrescriptionActivity;
import com.elviro.annetconsultation.activity.patientlistnew.PatientListNewActivity;
import com.elviro.annetconsultation.activity.remoterounds.RemoteRoundsActivity;
import com.elviro.annetconsultation.adapter.MedicalCardAdapter;
import com.elviro.annetconsultation.bean.MedicalMainBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.fragment.medicalhistory.MedicalHistoryFragment;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页“病历”Tab：当前医院、关注患者及其病历入口（MedicalHistoryFragment），以及患者列表、会诊、会诊记录、诊断信息、处方、远程查房、病历摘要、病情照片、云影像等功能卡片
 */
public class TabHoloMedicalFragment extends Fragment implements MedicalCardAdapter.CardClickListener {
    /**
     * Cached so a second onCreateView returns the existing view instead of inflating it again and
     * adding another child fragment.
     */
    private View rootView;
    private TextView hospitalText;
    private MedicalCardAdapter cardAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.tabholomedical_fragment, container, false);
            hospitalText = (TextView) rootView.findViewById(R.id.tabholomedical_tv_hospital);
            RecyclerView cardsView = (RecyclerView) rootView.findViewById(R.id.tabholomedical_rv_cards);
            cardsView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            cardAdapter = new MedicalCardAdapter();
            cardAdapter.setCards(buildCards());
            cardAdapter.setOnCardClickListener(this);
            cardsView.setAdapter(cardAdapter);
            // Added through the child fragment manager, so the patient section follows this
            // fragment's lifecycle; replace leaves only one instance in the container.
            getChildFragmentManager().beginTransaction().replace(R.id.tabholomedical_fl_patient, new MedicalHistoryFragment()).commit();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume; a null hospital shows the no-hospital text.
        NewHospitalBean hospital = DbManager.getInstance().getFileStore().getHospital();
        UiHelper.setTextViewText(hospitalText, hospital != null ? hospital.getOrgName()
                : StringUtils.getStringResource(R.string.tabholomedical_no_hospital));
    }

    /**
     * Each key must equal a string checked in onCardClick; a key with no matching branch makes its
     * card do nothing.
     */
    private List<MedicalMainBean> buildCards() {
        int color = ThemeResources.getMainTabTextColor();
        List<MedicalMainBean> cards = new ArrayList<>();
        cards.add(new MedicalMainBean(getString(R.string.tabholomedical_patients), ThemeResources.getEmrIcon(), 255, color, "patients"));
        cards.add(new MedicalMainBean(getString(R.string.tabholomedical_consultation), ThemeResources.getConsultationIcon(), 255, color, "consultation"));
        cards.add(new MedicalMainBean(getString(R.string.tabholomedical_consultation_record), ThemeResources.getConsultationRecordIcon(), 255, color, "consultationRecord"));
        cards.add(new MedicalMainBean(getString(R.string.tabholomedical_diagnosis), ThemeResources.getPersonalInfoIcon(), 255, color, "diagnosis"));
        cards.add(new MedicalMainBean(getString(R.string.tabholomedical_prescription), ThemeResources.getMedicineIcon(), 255, color, "prescription"));
        cards.add(new MedicalMainBean(getString(R.string.tabholomedical_rounds), ThemeResources.getDoorIcon(), 255, color, "rounds"));
        cards.add(new MedicalMainBean(getString(R.string.tabholomedical_summary), ThemeResources.getSummaryIcon(), 255, color, "summary"));
        cards.add(new MedicalMainBean(getString(R.string.tabholomedical_photos), ThemeResources.getPhotosIcon(), 255, color, "photos"));
        cards.add(new MedicalMainBean(getString(R.string.tabholomedical_cloud_image), ThemeResources.getImageIcon(), 255, color, "cloudImage"));
        return cards;
    }

    @Override
    public void onCardClick(String key) {
        // Read fresh on each tap and passed as-is for the patients and consultation cards, even
        // when it is null.
        NewHospitalBean hospital = DbManager.getInstance().getFileStore().getHospital();
        Intent intent = null;
        if ("patients".equals(key)) {
            intent = new Intent(getContext(), PatientListNewActivity.class);
            intent.putExtra("hospital", hospital);
        } else if ("consultation".equals(key)) {
            intent = new Intent(getContext(), ConsultationListActivity.class);
            intent.putExtra("from", "TabHoloMedicalFragment");
            intent.putExtra("hospital", hospital);
        } else if ("consultationRecord".equals(key)) {
            intent = new Intent(getContext(), ConsultationRecordActivity.class);
        } else if ("diagnosis".equals(key)) {
            intent = new Intent(getContext(), DiagnosisInfoActivity.class);
        } else if ("prescription".equals(key)) {
            intent = new Intent(getContext(), PrescriptionActivity.class);
        } else if ("rounds".equals(key)) {
            intent = new Intent(getContext(), RemoteRoundsActivity.class);
        } else if ("summary".equals(key)) {
            intent = new Intent(getContext(), HoloMedicalSummaryActivity.class);
        } else if ("photos".equals(key)) {
            intent = new Intent(getContext(), CameraModeNewActivity.class);
        } else if ("cloudImage".equals(key)) {
            intent = new Intent(getContext(), CloudImageActivity.class);
        }
        // An unmatched key leaves intent null, so the tap is ignored.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
