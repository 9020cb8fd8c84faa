/*
 * Province and city picker built from a bundled city.json asset. onCreate binds the two lists,
 * then registerReceivers loads and parses the JSON into province→cities and city→districts maps
 * and fills the adapters. Tapping a province shows its cities in the right-hand list and marks the
 * province as selected. Tapping a city then replaces that same list with the city's districts.
 */
package com.elviro.annetconsultation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.adapter.CityFilterAdapter;
import com.elviro.annetconsultation.adapter.ProvinceAdapter;
import com.elviro.annetconsultation.bean.ProvinceBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterDoctorUnionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Keyed by name; the linked maps keep the JSON order, so provinces appear in file order.
     */
    private LinkedHashMap<String, List<String>> provinceCities = new LinkedHashMap<>();
    private LinkedHashMap<String, List<String>> cityDistricts = new LinkedHashMap<>();
    private ListView                            provinceListView;
    private ProvinceAdapter provinceAdapter;
    private CityFilterAdapter cityAdapter;
    private JSONObject                          cityJson;
    /**
     * Backs the province list; the selected flag on each bean drives the highlight.
     */
    private List<ProvinceBean>                  provinces    = new ArrayList<>();
    /**
     * The one list behind the right-hand adapter, holding a province's cities or, after a city
     * tap, that city's districts.
     */
    private List<String>                        cities       = new ArrayList<>();
    private String[]                            cityNames;
    private ListView                            cityListView;


    /**
     * Must run after initViews, since it sets adapters on the list views found there. Provinces
     * come from provinceCities, so a province without a "c" array is not listed.
     */
    private void registerReceivers() {
        loadCityJson();
        parseCityJson();
        if (provinceCities != null && provinceCities.size() > 0) {
            for (Map.Entry<String, List<String>> item : provinceCities.entrySet()) {
                ProvinceBean oProvince = new ProvinceBean();
                oProvince.setProvinceName(item.getKey());

                provinces.add(oProvince);
            }
            if (provinceAdapter == null)
                provinceAdapter = new ProvinceAdapter(this, provinces, R.layout.item_doctor_union_province);
            if (cityAdapter == null)
                cityAdapter = new CityFilterAdapter(this, cities, R.layout.item_doctor_union_city);

            provinceListView.setAdapter(provinceAdapter);
            cityListView.setAdapter(cityAdapter);
        }
    }

    /**
     * 解析城市json
     */
    private void parseCityJson() {
        // The expected shape is "citylist" → provinces with "p", each with city array "c"; cities
        // have "n" and district array "a"; districts have "s". A parse error stops the pass and
        // keeps whatever was read so far.
        try {
            JSONArray provinceArray = cityJson.getJSONArray("citylist");
            cityNames = new String[provinceArray.length()];
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject provinceObject = provinceArray.getJSONObject(i);
                String provinceName = provinceObject.getString("p");
                cityNames[i] = provinceName;

                JSONArray cityArray;
                try {
                    // A province without "c" still goes into cityNames but gets no provinceCities
                    // entry.
                    cityArray = provinceObject.getJSONArray("c");
                } catch (Exception e) {
                    // 没有下级城市时跳过
                    continue;
                }
                List<String> cityNames = new ArrayList<String>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityObject = cityArray.getJSONObject(j);
                    String cityName = cityObject.getString("n");
                    cityNames.add(cityName);

                    //地区
                    JSONArray districtArray;
                    try {
                        // A city without "a" stays in its province's list but gets no
                        // cityDistricts entry.
                        districtArray = cityObject.getJSONArray("a");
                    } catch (Exception e) {
                        // 没有下级地区时跳过
                        continue;
                    }
                    List<String> districtNames = new ArrayList<>();
                    for (int k = 0; k < districtArray.length(); k++) {
                        JSONObject districtObject = districtArray.getJSONObject(k);
                        String districtName = districtObject.getString("s");

                        districtNames.add(districtName);
                    }
                    cityDistricts.put(cityName, districtNames);
                }
                provinceCities.put(provinceName, cityNames);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The parsed maps hold everything needed afterwards, so the raw JSON is released.
        cityJson = null;
    }


    /**
     * 加载城市json
     */
    private void loadCityJson() {
        // The asset bytes are decoded as GB2312 before being parsed into cityJson.
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("city.json");
            // The buffer is sized by available(); the loop appends each read chunk until end of
            // stream.
            byte[] bytes = new byte[is.available()];
            int len = -1;
            while ((len = is.read(bytes)) != -1) {
                sb.append(new String(bytes, 0, len, "gb2312"));
            }
            is.close();
            cityJson = new JSONObject(sb.toString());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    private void initViews() {
        initHeadViews();

        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.select_area));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));

        backIcon.setOnClickListener(this);

        provinceListView = (ListView) findViewById(R.id.lv_filter_province);
        cityListView = (ListView) findViewById(R.id.lv_filter_city);

        provinceListView.setOnItemClickListener(this);
        cityListView.setOnItemClickListener(this);
    }


    /**
     * Single selection: every other province is cleared before the tapped one is marked.
     */
    private void selectProvince(int position) {
        for (ProvinceBean item : provinces) {
            if (item.isSelect()) item.setSelect(false);
        }

        provinces.get(position).setSelect(true);

        provinceAdapter.updateData(provinces);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.iv_basehead_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_doctor_union);

        initViews();

        registerReceivers();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (R.id.lv_filter_province == parent.getId()) {
            cities.clear();
            // Replaces the right-hand list with the tapped province's cities.
            cities.addAll(provinceCities.get(provinces.get(position).getProvinceName()));
            cityAdapter.notifyDataSetChanged();

            selectProvince(position);
        } else if (R.id.lv_filter_city == parent.getId()) {
            // The name is looked up in cityDistricts. A name with no entry, such as a district
            // already on show, empties the list.
            List<String> items = cityDistricts.get(cities.get(position));
            cities.clear();
            if (items != null && items.size()>0) {
                cities.addAll(items);
            }
            cityAdapter.notifyDataSetChanged();
        }
    }
}
