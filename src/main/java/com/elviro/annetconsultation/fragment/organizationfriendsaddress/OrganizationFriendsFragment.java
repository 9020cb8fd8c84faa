/*
 * Shows the current user's organization contacts in a vertical list and opens a detail screen for
 * the tapped entry. The view tree is inflated once and kept in rootView, but loadOrganizations
 * runs on every onCreateView. It asks HospitalRepository for contacts by user id and refills
 * orgList, the same list the adapter was built over. A tap turns the row into a NewHospitalBean
 * and starts OrgFriendListNewActivity with it.
 */
package com.elviro.annetconsultation.fragment.organizationfriendsaddress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.activity.OrgFriendActivity;
import com.elviro.annetconsultation.activity.OrgFriendListNewActivity;
import com.elviro.annetconsultation.adapter.OrgContactAdapter;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgContactBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFriendsFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private OrgContactAdapter adapter;

    /**
     * Backing list shared with the adapter. It is refilled in place with clear and addAll so the
     * adapter keeps seeing the same reference.
     */
    private List<OrgContactBean> orgList = new ArrayList<>();

    private void loadOrganizations() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object data) {
                // Unchecked cast, because the callback hands over its result as Object.
                List<OrgContactBean> list = (List<OrgContactBean>) data;

                // A null or empty result leaves the rows already shown untouched and only shows a
                // refresh-failure toast. A single contact (size 1) is enough to replace the list.
                if (list != null && list.size() >= 1) {
                    orgList.clear();
                    orgList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.refresh_fail));
                }

            }

            @Override
            public void onResult(String error) {
                // The error path only logs, so nothing is shown to the user and the list stays as
                // it was.
                Logger.logClassMessage(OrgFriendActivity.class, "initHospitalDatas ---- failCallBack " + error);
            }
        };
        HospitalRepository.getInstance().requestOrgContacts(UserSession.getUserId(), callback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Views and adapter are built only on the first call, and later calls reuse the cached
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_organization_friends, container, false);
            initViews(rootView);
        }

        // Runs on every view creation, so coming back to this fragment reloads the contacts.
        loadOrganizations();

        return rootView;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_org_select);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OrgContactAdapter(orgList);
        recyclerView.setAdapter(adapter);

        // The listener receives the adapter position, which is used directly as an index into
        // orgList.
        adapter.setItemClickListener(i -> {
            NewHospitalBean bean = toNewHospitalBean(orgList.get(i));

            if (bean != null) {
                Intent intent = new Intent();
                intent.putExtra("hospital", bean);

                // Navigation is skipped when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    intent.setClass(getActivity(), OrgFriendListNewActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Copies only the name, code and logo URL. A null input gives an empty NewHospitalBean rather
     * than null.
     */
    private NewHospitalBean toNewHospitalBean(OrgContactBean bean) {

        NewHospitalBean hospital = new NewHospitalBean();

        if (bean != null) {
            hospital.setOrgName(bean.getOrgName());
            hospital.setOrgCode(bean.getOrgCode());
            hospital.setLogoUrl(bean.getLogoUrl());
        }

        return hospital;
    }

}
