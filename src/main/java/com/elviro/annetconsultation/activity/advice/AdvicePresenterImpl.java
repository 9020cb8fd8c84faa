/*
 * Turns AdviceActivity's clicks into screen launches and keeps the advice list returned by the
 * search screen. Search launches with request code 1003. A result of 1004 stores
 * adviceModelBeanList and reports its size back through updateAddCount. confirmAdvice later
 * forwards that same list to ConfirmAdviceActivity under request 1001. Every launch casts
 * view.getContext() to an activity, so the attached view must be AdviceActivity.
 */
package com.elviro.annetconsultation.activity.advice;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.activity.othersadvice.OthersAdviceActivity;
import com.elviro.annetconsultation.activity.searchadvice.SearchAdviceActivity;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ObjectCacheUtils;

import java.io.Serializable;
import java.util.List;

public class AdvicePresenterImpl extends BasePresenter<AdviceView> implements AdvicePresenter {

  /**
   * Stays null until a search result arrives; each later 1004 result replaces it.
   */
  private List<AdviceModelBean> adviceList;

  // 跳转到其他医嘱页面
  public void goOthersAdvice(NewHospitalBean hospitalBean) {
    // Nothing is started while no view is attached.
    if (null != view) {
      Activity activity = (AdviceActivity) view.getContext();
      Intent intent = new Intent(activity, OthersAdviceActivity.class);
      intent.putExtra("hospitalBean", hospitalBean);
      activity.startActivity(intent);
    }
  }

  // 切换长/临期
  public void toggleAdviceType() {
    if (null != view) {
      view.toggleAdviceType();
    }
  }

  public void clearSearchHistory() {
    // Removes the same key that AdviceActivity.onResume loads, so the history does not return on
    // resume.
    ObjectCacheUtils.deleteObject("SearchAdviceHistory");
  }

  // 医嘱确认界面
  public void confirmAdvice(NewHospitalBean hospitalBean) {
    // Without a hospital bean nothing is launched and the call is only logged.
    if (null == hospitalBean) {
      Logger.logClassMessage(AdvicePresenterImpl.class, "hospitalBean == null");
      return;
    }

    if (null != view) {
      AdviceActivity activity = (AdviceActivity) view.getContext();
      Intent intent = new Intent(activity, ConfirmAdviceActivity.class);
      intent.putExtra("adviceModelBeanList", (Serializable) adviceList);
      intent.putExtra("hospitalBean", hospitalBean);
      activity.startActivityForResult(intent, 1001);
    }
  }

  // 搜索医嘱
  public void searchAdvice(boolean isTempAdvice, NewHospitalBean hospitalBean, String searchStr) {
    if (null != view) {
      AdviceActivity activity = (AdviceActivity) view.getContext();
      Intent intent = new Intent(activity, SearchAdviceActivity.class);
      intent.putExtra("hospitalBean", hospitalBean);
      intent.putExtra("isTempAdvice", isTempAdvice);
      intent.putExtra("searchStr", searchStr);
      activity.startActivityForResult(intent, 1003);
    }
  }

  public void onAdviceResult(int requestCode, int resultCode, Intent data) {
    if (null == data) {
      Logger.logClassMessage(AdvicePresenterImpl.class, "data == null");
      return;
    }

    // Only request 1003 answered with 1004 is handled; results from the 1001 confirm launch pass
    // through without effect.
    if (1003 == requestCode) {
      if (1004 == resultCode) {
        adviceList = (List<AdviceModelBean>) data.getSerializableExtra("adviceModelBeanList");
        // A null or empty list still replaces adviceList but leaves the badge showing the previous
        // count.
        if (null != adviceList && adviceList.size() > 0) {
          if (null != view) {
            view.updateAddCount(adviceList.size());
          }
        }
      }
    }
  }
}
