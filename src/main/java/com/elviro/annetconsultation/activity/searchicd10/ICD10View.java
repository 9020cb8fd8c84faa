/*
 * Callbacks through which the presenter sends hot words, history words, search hits and error
 * messages to the ICD-10 search screen. Each callback is given data to show or a message to
 * display.
 */
package com.elviro.annetconsultation.activity.searchicd10;

import com.elviro.annetconsultation.bean.ICDBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface ICD10View extends MvpView
{
    //展示热门搜索词
    void showHotWords(List<String> words);

    //展示搜索结果
    void showSearchResults(List<ICDBean> icdBeans);

    //搜索出错
    void showSearchError(String errorMsg);

    //没有历史记录
    void showNoHistory();

    //更新搜索历史词
    void showHistoryWords(List<String> words);

    //搜索热词失败
    void showHotWordsError(String errorMsg);

}
