/*
 * Contract the medical-history screen uses to bind to its presenter, force every tab to reload and
 * cancel pending work.
 */
package com.elviro.annetconsultation.fragment.medicalhistory;

interface MedicalHistoryPresenter {

    /**
     * 把view层与逻辑层的实现建立关系
     */
    void attachView(MedicalHistoryView view);

    /**
     * 把view层与逻辑层的实现关系切断
     */
    void detachView();

    /**
     * 强制所有电子病历页签重新获取数据及更新界面
     */
    void reloadData();

    /**
     * 取消所有未完成的工作
     */
    void cancelLoading();
}
