/*
 * Callbacks through which the presenter writes the chosen usage and days into the form.
 */
package com.elviro.annetconsultation.activity.createconsulationadvice;

import com.elviro.annetconsultation.mvp.MvpView;

interface CreateConsulationAdviceView extends MvpView {
    void setUsageDescription(String usageDescription);

    void setDays(String daysString);
}
