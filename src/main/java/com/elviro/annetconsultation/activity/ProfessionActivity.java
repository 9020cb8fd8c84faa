/*
 * Offers a fixed list of professional titles and returns the tapped one to the caller. The titles
 * come from StringUtils as strings and are wrapped in beans. Certain entries are marked as the end
 * of a group. A tap ends the activity with result code 1001 and the title in the
 * selectedProfession extra.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.ProfessionAdapter;
import com.elviro.annetconsultation.bean.ProfessionBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class ProfessionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lvProfession;
    /**
     * Starts as an empty list, so onItemClick indexes a valid list even when no data was loaded.
     */
    private List<ProfessionBean> professionList = new ArrayList<ProfessionBean>();
    private ProfessionAdapter professionAdapter;

    /**
     * 从本地工具类获取职称数据，初始化列表。
     */
    private void initData() {
        // An empty or null source list leaves the list view without an adapter.
        List<String> professionStringList = StringUtils.getProfessionList();
        if (null == professionStringList || professionStringList.size() < 1) {
            return;
        }
        professionList = toProfessionBeans(professionStringList);
        if (null == professionList || professionList.size() < 1) {
            return;
        }
        // The adapter is created only once, on the first successful load, and gets the same list
        // instance that onItemClick reads.
        if (null == professionAdapter) {
            professionAdapter = new ProfessionAdapter(this, professionList, R.layout.item_select_profession);
            lvProfession.setAdapter(professionAdapter);
        }
    }

    /**
     * 初始化头布局
     */
    private void initView() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.positional));
        titleText.setTextColor(this.getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        lvProfession = (ListView) findViewById(R.id.lv_select_profession);
        lvProfession.setOnItemClickListener(this);
    }

    /**
     * Marks the entries equal to the resource strings profession_4, profession_8, profession_12
     * and profession_16 as group ends. Every other entry keeps the bean's default group flag.
     */
    private List<ProfessionBean> toProfessionBeans(List<String> professionStringList) {
        List<ProfessionBean> professionGroupList = new ArrayList<ProfessionBean>();
        for (String professionString : professionStringList) {
            ProfessionBean professionBean = new ProfessionBean();
            professionBean.setProfession(professionString);
            if (StringUtils.getStringResource(R.string.profession_4).equals(professionString)) {
                professionBean.setGroupEnd(true);
            } else if (StringUtils.getStringResource(R.string.profession_8).equals(professionString)) {
                professionBean.setGroupEnd(true);
            } else if (StringUtils.getStringResource(R.string.profession_12).equals(professionString)) {
                professionBean.setGroupEnd(true);
            } else if (StringUtils.getStringResource(R.string.profession_16).equals(professionString)) {
                professionBean.setGroupEnd(true);
            }
            professionGroupList.add(professionBean);
        }
        return professionGroupList;
    }

    // onclick事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_option);
        // initView must run first, because initData sets the adapter on the list view found there.
        initView();
        initData();
    }

    /**
     * 返回所选职称
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight onto professionList, since the adapter was built from that
        // same list.
        ProfessionBean selectProfessionBean = professionList.get(position);
        if (null == selectProfessionBean) {
            return;
        }
        String selectProfession = selectProfessionBean.getProfession();
        returnProfession(selectProfession);
    }

    private void returnProfession(String strSelectProfession) {
        // An empty title returns nothing, and the activity stays open.
        if (!StringUtils.isEmpty(strSelectProfession)) {
            Intent i = new Intent();
            i.putExtra("selectedProfession", strSelectProfession);
            this.setResult(1001, i);
            this.finish();
        }
    }
}
