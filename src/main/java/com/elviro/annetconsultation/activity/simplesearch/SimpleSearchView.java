/*
 * Callbacks the search presenter uses to deliver results to the screen. Each typed method receives
 * the parsed list, which is empty when the request failed. It should replace the listed rows and
 * stop the loading indicator.
 */
package com.elviro.annetconsultation.activity.simplesearch;

import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface SimpleSearchView extends MvpView {
    /**
     * Receives plain strings only, with no typed objects behind them.
     */
    void showKeywords(List<String> keywords);

    void showSurgicalDiagnoses(List<SurgicalDiagnosis> diagnoses);

    void showCodeNames(List<CodeName> codeNames);

    void showSurgeryBaseInfos(List<SurgeryBaseInfo> infos);

    void showFrequencyMedications(List<FrequencyMedication> medications);
}
