/*
 * Callbacks the advice presenter uses to update the badge count and the type toggle.
 */
package com.elviro.annetconsultation.activity.advice;

import com.elviro.annetconsultation.mvp.MvpView;

interface AdviceView extends MvpView {
  void updateAddCount(int count);

  void toggleAdviceType();
}
