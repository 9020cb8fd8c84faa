/*
 * Loads a consultation center's experts over the network and turns them into the grouped structure
 * the expert list shows. loadExperts posts for a label id, drops the signed-in user from a
 * successful result and hands the list to the view, or reports the message on failure.
 * buildExpertGroups sorts experts by name, fills blank departments with "♥", collects distinct
 * department names, groups and orders experts by department while tagging each one's place in its
 * group, then merges departments into groups keyed by the first character of what Pinyin.toPinyin
 * returns for the department's first character. The group keys are appended to the caller's key
 * list, so the map and the list share one order. clearSelection undoes all expert picks when the
 * center itself is chosen.
 */
package com.elviro.annetconsultation.activity.consultationcenterexpertlist;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.bean.ConsultationCenterExpertBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * ConsultationCenterExpertListActivity的Presenter实现类
 */

public class ConsultationCenterExpertPresenterImpl extends BasePresenter<ConsultationCenterExpertView> implements ConsultationCenterExpertPresenter {

    /**
     * 移除群诊中自己
     */
    private void removeCurrentUser(List<ConsultationCenterExpertBean> experts) {
        // 移除会诊人员列表中自己
        Iterator<ConsultationCenterExpertBean> iterator = experts.iterator();
        // Iterator.remove lets entries be dropped while walking the list without a
        // ConcurrentModificationException; every entry whose userId equals the session user id is
        // removed, duplicates included.
        while (iterator.hasNext()) {
            ConsultationCenterExpertBean each = iterator.next();
            if (UserSession.getUserId().equals(each.getUserId())) {
                iterator.remove();
            }
        }
    }

    /**
     * 创建专家分组一级Key列表-科室列表
     */
    private List<String> collectDepartments(List<ConsultationCenterExpertBean> experts) {
        // 将科室名称存储到DepartmentList集合中
        List<String> departmentList = new ArrayList<>();
        // Blank names are skipped and the rest are trimmed before the duplicate check; list order
        // is first appearance, which follows the name-sorted experts.
        for (ConsultationCenterExpertBean each : experts) {
            String departmentName = each.getDepartmentName();
            if (!StringUtils.isEmpty(departmentName)) {
                departmentName = departmentName.trim();
                if (!departmentList.contains(departmentName)) {
                    departmentList.add(departmentName);
                }
            }
        }
        return departmentList;
    }

    /**
     * 专家按名称排序
     */
    private List<ConsultationCenterExpertBean> sortExpertsByName(List<ConsultationCenterExpertBean> rawExperts) {
        //专家姓名排序
        List<String> nameList = new ArrayList<>();
        //取出姓名存入数组
        for (ConsultationCenterExpertBean each : rawExperts) {
            // Names are deduplicated so that the rebuild loop adds each expert once even when
            // several share a name; same-name experts end up together in their original relative
            // order.
            String name = each.getName();
            if (!nameList.contains(name)) {
                nameList.add(name);
            }
        }
        //调用CommonUtils的sortByCollator方法对专家姓名排序
        nameList = StringUtils.sortByCollator(nameList);

        //将排序好的对象添加到一个list集合中
        List<ConsultationCenterExpertBean> sortedExperts = new ArrayList<>();
        // Output order follows the collator-sorted names, and every expert is matched because all
        // names were collected above.
        for (String each : nameList) {
            for (ConsultationCenterExpertBean temp : rawExperts) {
                if (each.equals(temp.getName())) {
                    sortedExperts.add(temp);
                }
            }
        }
        return sortedExperts;
    }

    /**
     * Returns without a request when the label id is empty; results arrive asynchronously through
     * the two callbacks.
     */
    public void loadExperts(String expertLabelId) {
        if (StringUtils.isEmpty(expertLabelId)) {
            Logger.logClassMessage(ConsultationCenterExpertPresenterImpl.class, "getExperts ---- StringUtil.StringisEmpty(expertLabelId)");
            return;
        }
        String url = "https://app.consult.example/v3/org/getExpert/" + expertLabelId;
        NetworkClient.getInstance().postJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress dialog is closed before parsing, on every parsed response,
                // successful or not.
                DialogUtils.dismissProgressDialog();
                // 获取专家信息集合
                Type type = new TypeToken<ResponseMessage<List<ConsultationCenterExpertBean>>>() {
                }.getType();
                @SuppressWarnings("unchecked")
                ResponseMessage<List<ConsultationCenterExpertBean>> responseMessage = BeanJsonParser.parseResponseMessage(response, type);
                // 获取信息成功配置数据
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    List<ConsultationCenterExpertBean> data = responseMessage.getData();
                    removeCurrentUser(data);
                    // view can be null here, so both callbacks check it before use.
                    if (view != null) {
                        view.showExperts(data);
                    }

                } else if (view != null) {
                    view.showError(responseMessage.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The waiting dialog is closed on a network error too.
                DialogUtils.dismissProgressDialog();
                // 根据错误提示进行提示
                Logger.parseNetworkError(ConsultationCenterExpertPresenterImpl.class, error);
                if (view != null) {
                    view.showError(error.getMessage());
                }
            }
        });
    }

    /**
     * 将key向集合添加
     */
    private void fillKeyList(HashMap<String, List<ConsultationCenterExpertBean>> map, List<String> keys) {
        // Nothing is added for a null or empty map, so the caller's key list stays as it was.
        if (map == null || map.size() < 1) {
            Logger.logClassMessage(ConsultationCenterExpertPresenterImpl.class, "updateKey ---- map == null || map.size() < 1");
            return;
        }

        if (keys == null) {
            Logger.logClassMessage(ConsultationCenterExpertPresenterImpl.class, "updateKey ---- key == null");
            keys = new ArrayList<>();
        }
        // 遍历map中的键值对，把键添加到List 中
        for (Map.Entry<String, List<ConsultationCenterExpertBean>> entry : map.entrySet()) {
            // Keys are appended, not replacing existing entries, in the map's iteration order;
            // with the LinkedHashMap from groupByInitial this is the sorted group order.
            keys.add(entry.getKey());
        }
    }

    /**
     * 将专家分别按首字母分组,按首字母分组
     * 创建专家分组映射数据
     */
    public HashMap<String, List<ConsultationCenterExpertBean>> buildExpertGroups(List<ConsultationCenterExpertBean> experts, List<String> keys) {

        //专家集合按姓名进行排序
        List<ConsultationCenterExpertBean> sortedExperts = sortExpertsByName(experts);
        //修改科室名称为空的科室
        replaceEmptyDepartment(sortedExperts);

        // 创建科室列表
        List<String> departmentKeys = collectDepartments(sortedExperts);

        // 按科室分组并排序
        LinkedHashMap<String, List<ConsultationCenterExpertBean>> departmentMap = sortGroupsByKey(groupByDepartment(departmentKeys, sortedExperts), departmentKeys);

        //按首字母分组
        HashMap<String, List<ConsultationCenterExpertBean>> result = groupByInitial(departmentMap);
        //更新key值
        fillKeyList(result, keys);

        // Returns null when there are no experts, because groupByDepartment, sortGroupsByKey and
        // groupByInitial each return null on empty input; keys is then left unchanged.
        return result;
    }

    /**
     * Changes the beans in place; "♥" collects experts without a department and is the group the
     * list's "↑" index entry targets.
     */
    private List<ConsultationCenterExpertBean> replaceEmptyDepartment(List<ConsultationCenterExpertBean> sortedExperts) {
        for (ConsultationCenterExpertBean each : sortedExperts) {
            String departmentName = each.getDepartmentName();
            if (StringUtils.isEmpty(departmentName)) {
                each.setDepartmentName("♥");
            }
        }
        return sortedExperts;
    }

    /**
     * 根据departmentList对专家信息列表进行分组
     */
    private HashMap<String, List<ConsultationCenterExpertBean>> groupByDepartment(List<String> departmentList, List<ConsultationCenterExpertBean> experts) {
        // Returns null on empty input, which makes sortGroupsByKey return null too.
        if (departmentList == null || departmentList.size() < 1 || experts == null || experts.size() < 1) {
            return null;
        }

        LinkedHashMap<String, List<ConsultationCenterExpertBean>> departmentMap = new LinkedHashMap<>();

        // Departments keep departmentList's order, and experts keep their name-sorted order within
        // each department; a department with no trimmed-name match gets an empty list.
        for (String department : departmentList) {
            List<ConsultationCenterExpertBean> eachDepartmentExperts = new ArrayList<>();
            for (ConsultationCenterExpertBean el : experts) {
                if (department.equals(el.getDepartmentName().trim())) {
                    eachDepartmentExperts.add(el);
                }
            }
            departmentMap.put(department, eachDepartmentExperts);
        }

        return departmentMap;
    }

    /**
     * 按首字母分组
     *
     * @return 首字母和专家信息集合的映射
     */
    private HashMap<String, List<ConsultationCenterExpertBean>> groupByInitial(HashMap<String, List<ConsultationCenterExpertBean>> departmentMap) {
        // 如果map不为空::
        if (departmentMap != null && departmentMap.size() >= 1) {
            // LinkedHashMap, so groups keep the department order sortGroupsByKey produced.
            LinkedHashMap<String, List<ConsultationCenterExpertBean>> newPositionMap = new LinkedHashMap<>();

            // 遍历要拆分的列表::
            Iterator iterator = departmentMap.entrySet().iterator();
            List<String> keyArr = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                // 获取键值对中心键::
                String key = mapEntry.getKey().toString();
                keyArr.add(key);
            }
            //将科室名的首字母提取出来
            List<String> letterList = new ArrayList<>();
            for (String key : keyArr) {
                // Departments whose keys yield the same group character merge into one group;
                // letterList keeps the order in which each character is first seen.
                String s1 = "" + Pinyin.toPinyin(key.charAt(0));
                String codeHead = "" + s1.charAt(0);
                //如果不存在则把科室名的首字母放进去
                if (!letterList.contains(codeHead)) {
                    letterList.add(codeHead);
                }
            }

            // Each target rescans all departments and appends whole expert lists in department
            // order: for departments D1, D2 and D3 where D1 and D3 yield x and D2 yields y,
            // letterList is [x, y] and group x holds D1's experts followed by D3's.
            for (String target : letterList) {
                List<ConsultationCenterExpertBean> expertsList = new ArrayList<>();
                for (Map.Entry mapEntry : departmentMap.entrySet()) {

                    String s1 = mapEntry.getKey().toString();
                    String s2 = "" + Pinyin.toPinyin(s1.charAt(0));
                    String codeHead = "" + s2.charAt(0);

                    if (target.equals(codeHead)) {
                        expertsList.addAll((List<ConsultationCenterExpertBean>) mapEntry.getValue());
                    }
                }
                newPositionMap.put(target, expertsList);
            }
            return newPositionMap;
        }
        return null;
    }

    /**
     * 科室分组按拼音排序,并标注每组专家的位置
     */
    private LinkedHashMap<String, List<ConsultationCenterExpertBean>> sortGroupsByKey(HashMap<String, List<ConsultationCenterExpertBean>> department, List<String> keys) {
        // Returns null when either the keys or the department map is empty.
        if (keys == null || keys.size() < 1) {
            return null;
        }
        if (department == null || department.size() < 1) {
            return null;
        }
        LinkedHashMap<String, List<ConsultationCenterExpertBean>> departmentNew = new LinkedHashMap<>();
        //建立拼音和汉字的映射表
        LinkedHashMap<String, String> pinyinMap = StringUtils.buildPinyinIndexMap(keys);
        //提取key值
        List<String> keyList = new ArrayList<>();
        for (Map.Entry<String, String> each : pinyinMap.entrySet()) {
            String key = each.getKey();
            keyList.add(key);
        }
        //根据拼音字母进行排序
        Collections.sort(keyList, Collator.getInstance(Locale.ENGLISH));
        //重新设置映射
        LinkedHashMap<String, String> pinyinMapNew = new LinkedHashMap<>();
        for (int i = 0; i < keyList.size(); i++) {
            // Inverts the map into department name to sort key, inserted in sorted order, so
            // iterating its keys yields department names in sorted order.
            pinyinMapNew.put(pinyinMap.get(keyList.get(i)), keyList.get(i));
        }
        //提取key值
        List<String> pinyinKeys = new ArrayList<>();
        for (Map.Entry<String, String> each : pinyinMapNew.entrySet()) {
            String key = each.getKey();
            pinyinKeys.add(key);
        }
        //按排序后的顺序取出对应科室
        for (int i = 0; i < pinyinKeys.size(); i++) {
            // Each name comes from keys, so it matches a map entry that groupByDepartment created.
            String pinyinKey = pinyinKeys.get(i);
            //提取该科室的专家列表
            List<ConsultationCenterExpertBean> expertList = department.get(pinyinKey);
            //对该列表进行position标注
            for (int j = 0; j < expertList.size(); j++) {
                // Tags each expert's place in its group, changing the beans in place: three
                // experts get "first", nothing and "last"; for a single expert, "first" is then
                // overwritten by "onlyFirst".
                if (j == 0) {
                    expertList.get(j).setPosition("first");
                } else if ((expertList.size()) == (j + 1)) {
                    expertList.get(j).setPosition("last");
                }
                if (1 == expertList.size()) {
                    expertList.get(j).setPosition("onlyFirst");
                }
            }
            //重新组排序后的列表中进行赋值
            departmentNew.put(pinyinKey, expertList);
        }
        return departmentNew;
    }

    /**
     * Unchecks every expert bean in the groups and empties selectMap, including any
     * "isCenterSelect" entry; a null argument makes it do nothing.
     */
    public void clearSelection(HashMap<String, List<ConsultationCenterExpertBean>> expertMap, LinkedHashMap<String, Object> selectMap) {
        if (expertMap == null || selectMap == null) {
            return;
        }
        for (Map.Entry<String, List<ConsultationCenterExpertBean>> each : expertMap.entrySet()) {
            List<ConsultationCenterExpertBean> value = each.getValue();
            for (ConsultationCenterExpertBean el : value) {
                el.setSelect(false);
            }
        }
        selectMap.clear();
    }
}
