/*
 * Runs the searches for the generic search screen. Each method issues one XmlRequests call. It
 * parses the XML response with XmlBeanParser when the success flag is set, or substitutes an empty
 * list, and passes the result to the matching view callback. The view inherited from BasePresenter
 * can detach while a request is in flight, so callbacks check it before use. loadFakeData builds a
 * fixed local list without any request.
 */
package com.elviro.annetconsultation.activity.simplesearch;

import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.util.XmlBeanParser;

import java.util.ArrayList;
import java.util.List;

public class SimpleSearchPresenterImpl extends BasePresenter<SimpleSearchView> implements SimpleSearchPresenter {
    public void searchCodeNames(String s) {
        XmlRequests.getMarkGoals(s, (bl, response) -> {
            // Checked only inside the callback, so the request is sent even when no view is
            // attached.
            if (view == null) {
                return;
            }

            List<CodeName> codeNames;
            if (bl) {
                codeNames = XmlBeanParser.parseCodeNames(response);
            } else {
                codeNames = new ArrayList<>();
            }

            view.showCodeNames(codeNames);
        });
    }

    public void searchSurgicalDiagnoses(String s) {
        // Checked both before sending and again in the callback, since the view may detach while
        // the request runs.
        if (view == null) {
            return;
        }

        XmlRequests.getIcdInfo(s, (bl, response) -> {
            List<SurgicalDiagnosis> diagnoses;
            if (bl) {
                diagnoses = XmlBeanParser.parseSurgicalDiagnoses(response);
            } else {
                diagnoses = new ArrayList<>();
            }

            if (view != null) {
                view.showSurgicalDiagnoses(diagnoses);
            }
        });
    }

    public void searchSurgeryBaseInfos(String keyword) {
        if (view == null) {
            return;
        }

        XmlRequests.getSurgeryToLevel(keyword, (bl, response) -> {
            List<SurgeryBaseInfo> infos;

            if (bl) {
                infos = XmlBeanParser.parseSurgeryInfos(response);
            } else {
                infos = new ArrayList<>();
            }

            if (view != null) {
                view.showSurgeryBaseInfos(infos);
            }
        });
    }

    public void loadFakeData(String s) {
        // 假数据
        List<String> keywords = new ArrayList<>();
        // Always 15 entries, numbered 0 to 14; the typed text s is not used.
        for (int i = 0; i < 15; i++) {
            keywords.add("假描述：" + i);
        }
        // Called synchronously without a null check, so a view must be attached when this runs.
        view.showKeywords(keywords);
    }

    public void searchFrequencyMedications(String keyword) {
        // Requests the department frequency list; the keyword is not part of the request.
        XmlRequests.getDeptFrequency((bl, result) -> {
            List<FrequencyMedication> medications;
            if (bl) {
                medications = XmlBeanParser.parseFrequencyMedications(result);
            } else {
                medications = new ArrayList<>();
            }

            if (view != null) {
                view.showFrequencyMedications(medications);
            }
        });
    }
}
