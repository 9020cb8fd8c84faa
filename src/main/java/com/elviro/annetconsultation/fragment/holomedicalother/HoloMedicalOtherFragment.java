/*
 * Hosts the tabs of a consultation's other-examinations page: an optional GaoPaiYi tab and a
 * condition-photo tab. The layout and arguments are read only on the first onCreateView. When a
 * consultation is present, the hospital is fetched by its org code, and setupTabs is posted to the
 * view pager after either success or failure. On failure, the hospital passed in the arguments is
 * used instead. Without a consultation, setupTabs is never called and the pager stays without an
 * adapter.
 */
package com.elviro.annetconsultation.fragment.holomedicalother;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.adapter.FragmentTabAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.fragment.BaseFragment;
import com.elviro.annetconsultation.fragment.conditionphoto.ConditionPhotoFragment;
import com.elviro.annetconsultation.fragment.gaopaiyi.GaoPaiYiFragment;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全息诊疗-其它检查Fragment
 */
public class HoloMedicalOtherFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private View rootView;

    private List<Fragment> fragments;
    private List<String> titles;
    private FragmentTabAdapter pagerAdapter;

    private Consultation consultation;//会诊信息
    private NewHospitalBean hospitalBean;

    /**
     * The lists are created once here and handed to the pager adapter by reference, so setupTabs
     * refills them in place.
     */
    public HoloMedicalOtherFragment() {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The layout is inflated through an inflater themed with Theme.AppCompat, which the
            // design library's TabLayout requires.
            LayoutInflater customInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat)); // 使用 AppCompat 主题加载布局
            rootView = customInflater.inflate(R.layout.fragment_holo_medical_other, container, false);

            // Both arguments are optional; a missing key leaves its field null.
            Bundle bundle = getArguments();
            if (bundle != null) {
                consultation = (Consultation) bundle.getSerializable("consultation");
                hospitalBean = (NewHospitalBean) bundle.getSerializable("hospitalBean");
            }
            initViews(rootView);
            if(consultation != null)
                loadOrgInfo();
        }
        return rootView;
    }

    /**
     * 获取医院信息
     */
    private void loadOrgInfo() {
        HospitalRepository.getInstance().getHospitalByOrgCode(consultation.getOrgCode(), new ResultCallback() {
            @Override
            public void onResult(Object data) {
                hospitalBean = (NewHospitalBean) data;
                // Posting to viewPager runs setupTabs on the main thread, whatever thread the
                // callback arrives on.
                viewPager.post(() -> {
                    setupTabs();
                });
            }

            @Override
            public void onResult(String error) {
                Logger.logText("getOrgInfo ---- " + error);
                viewPager.post(() -> {
                    setupTabs();
                });
            }
        });
    }

    /**
     * 配置Tab
     */
    private void setupTabs() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Cleared first so that a repeated call does not duplicate tabs.
        fragments.clear();
        titles.clear();
        //动态Tab, 目前有个高排仪的Tab，没有高排仪就不显示Tab
        if (hospitalBean != null) {
            NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
            if (organizationConfig != null) {
                String isGaoPaiYi = organizationConfig.getIsGaoPaiYi();
                // Only the exact string "1" enables this tab; null or any other value skips it.
                if ("1".equals(isGaoPaiYi)) {
                    String gaoPaiyiAddress = organizationConfig.getGaoPaiyiAddress();
                    // Example: an address A and patient serial 123 give the URL A/getLisImage/123.
                    gaoPaiyiAddress += "/getLisImage/" + consultation.getPatientSno();
                    fragments.add(GaoPaiYiFragment.newInstance(gaoPaiyiAddress));
                    titles.add("高拍仪");
                }
            }
        }
        if (consultation != null) {
            fragments.add(ConditionPhotoFragment.newInstance(consultation.getOrgCode(), consultation.getPatientSno()));
            titles.add("病情照片");
        }
        // Created once; it keeps referring to the same lists, which were refilled above.
        if (pagerAdapter == null)
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);

        // With at most two tabs, a limit of 2 keeps every page alive while switching.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tl_other_tab);
        viewPager = (ViewPager) view.findViewById(R.id.vp_other);
    }

}
