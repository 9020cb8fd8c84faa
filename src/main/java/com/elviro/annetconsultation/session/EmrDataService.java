/*
 * Turns cached XML text into beans and grouped views for electronic medical records, lab (LIS)
 * results, imaging (PACS) reports, doctor's advice and patient info. Many public methods take a
 * source selector: 0 reads ClinicalTextCache, 1 reads ClinicalRecordCache, and the PACS detail
 * view also accepts 3 or 4 for PacsReportCache. XmlBeanParser parses the selected text, and this
 * class then filters, groups, numbers or sorts the result. The lab methods are shaped to feed each
 * other: getExamineNames and groupLisDataByName produce per-name lists, groupByReportTime splits
 * them by time, buildLisTimeMap turns them into a name-keyed map, and filterExceptionLisTimes and
 * sortByExamineName reshape that map. Several methods change the lists, maps or beans they receive
 * instead of copying them.
 */
package com.elviro.annetconsultation.session;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.DoctorAdviceBean;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrFirstCourseBean;
import com.elviro.annetconsultation.bean.EmrInHospitalBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.EmrOtherBean;
import com.elviro.annetconsultation.bean.EmrOtherBeanList;
import com.elviro.annetconsultation.bean.Entrust;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds no per-call state apart from the static instance field. Results depend only on the
 * arguments and on the caches, session values and database that each method reads, so its methods
 * can be called in any order.
 */
public class EmrDataService
{
    private static EmrDataService instance;

    public static EmrDataService getInstance()
    {
        if (instance == null)
        {
            return new EmrDataService();
        }
        return instance;
    }

    /**
     * Parallel to getRecordTypeNames, and both arrays hold 26 entries. The code at index i belongs
     * to the label at index i in that array, so a new code needs its label at the same position. A
     * new array is built on every call.
     */
    private String[] getRecordTypeCodes()
    {
        return new String[] { "3013002", "3013003", "3013004", "3013104", "3013105", "3013106", "3013107", "3013108",
                "3013109", "3013110", "3013111", "3013112", "3013113", "3013114", "3013115", "3013201", "3013301",
                "3013401", "3013501", "3013601", "3013701", "3013702", "3013801", "3013901", "30131001", "30131002" };
    }

    /**
     * getOtherEmrLists picks these labels by the same index as the codes, so reordering one array
     * without the other puts the wrong titles on the groups.
     */
    private String[] getRecordTypeNames()
    {
        return new String[] { "再次或多次入记录", "24小时内入出院记录", "24小时内入院死亡记录", "疑难病例讨论记录", "交（接）班记录",
                "转科记录", "阶段小结", "抢救记录", "会诊记录", "术前小结", "术前讨论记录", "麻醉记录", "手术记录", "手术护理记录", "术后首次病程记录",
                "手术同意书", "特殊检查、特殊治疗同意书", "出院记录", "死亡记录", "死亡病例讨论记录", "临时医嘱单", "长期医嘱单", "辅助检查报告单",
                "体温单", "一般患者护理记录", "危重患者护理记录" };
    }

    /**
     * 获取LIS数据
     */
    public List<LisDataBean> getLisData(int source)
    {
        String xmlLis;
        // Source 0 reads ClinicalTextCache and 1 reads ClinicalRecordCache. Any other value passes
        // an empty string to the parser.
        if (0 == source)
        {
            xmlLis = ClinicalTextCache.getLis();
        }
        else if (1 == source)
        {
            xmlLis = ClinicalRecordCache.getLis();
        }
        else
        {
            xmlLis = "";
        }
        return XmlBeanParser.parseLisDataBeans(xmlLis);
    }

    public List<String> getExamineNames(List<LisDataBean> lisList)
    {
        // Collects distinct examine names in first-seen order. The contains check makes this
        // quadratic in the list size. Example: names A, B, A, C yield [A, B, C].
        List<String> listLis = new ArrayList<String>();
        for (int i = 0; i < lisList.size(); i++)
        {
            if (!listLis.contains(lisList.get(i).getExamineName()))
            {
                listLis.add(lisList.get(i).getExamineName());
            }
        }
        return listLis;
    }

    public LinkedHashMap<String, List<LisTimeBean>> getLisTimeMap(int source)
    {
        String xmlExamines;
        if (0 == source)
        {
            xmlExamines = ClinicalTextCache.getExamineList();
        }
        else if (1 == source)
        {
            xmlExamines = ClinicalRecordCache.getExamineList();
        }
        else
        {
            xmlExamines = "";
        }
        // The parsed map is keyed by examine name, and each value list is numbered in place before
        // the map is returned.
        LinkedHashMap<String, List<LisTimeBean>> stringListLinkedHashMap = XmlBeanParser
                .parseLisTimeMap(xmlExamines);
        for (Map.Entry<String, List<LisTimeBean>> entry : stringListLinkedHashMap.entrySet())
        {
            // assignExamineTimes writes into the beans of the list itself, so the map carries the
            // numbering without any value being reassigned.
            assignExamineTimes(entry.getValue());
        }
        return stringListLinkedHashMap;
    }

    /**
     * 获取检测单名称集合
     */
    public List<String> getExamineNameList(LinkedHashMap<String, List<LisTimeBean>> lisTimeList)
    {
        // Returns null rather than an empty list when the map is null or empty, so callers must
        // check before iterating.
        if (lisTimeList != null && lisTimeList.size() >= 1)
        {
            List<String> resultList = new ArrayList<String>();
            for (Map.Entry<String, List<LisTimeBean>> example : lisTimeList.entrySet())
            {
                // Names come out in the map's insertion order, which is the order the builder put
                // them in.
                resultList.add(example.getKey().toString());
            }
            return resultList;
        }
        return null;
    }

    /**
     * 按类型获取病历，-1表示全部
     */
    public List<EmrBean> getEmrByType(int source, String recordTypeCode)
    {
        String xmlEmr;
        if (0 == source)
        {
            xmlEmr = ClinicalTextCache.getEmr();
        }
        else if (1 == source)
        {
            xmlEmr = ClinicalRecordCache.getEmr();
        }
        else
        {
            xmlEmr = "";
        }

        List<EmrBean> records;
        // A null parse result becomes an empty list, so this method does not return null.
        List<EmrBean> emrEntities = XmlBeanParser.parseEmrs(xmlEmr);
        if (emrEntities == null)
            return new ArrayList<EmrBean>();

        // The sentinel -1 skips filtering and returns the parsed list itself. recordTypeCode must
        // not be null, because equals is called on it.
        if (recordTypeCode.equals("-1"))
        {
            return emrEntities;
        }

        records = new ArrayList<EmrBean>();
        // Any other code keeps only records whose getCdatype equals it exactly, in parse order.
        // Example: types 3013101, 3013001, 3013101 filtered by 3013101 keep the first and third
        // records.
        for (EmrBean emrEntity : emrEntities)
        {
            if (emrEntity.getCdatype().equals(recordTypeCode))
            {
                records.add(emrEntity);
            }
        }
        return records;
    }

    /**
     * 获取病历列表
     */
    public List<EmrListBean> getEmrList(int source, String recordTypeCode)
    {
        List<EmrListBean> records = new ArrayList<EmrListBean>();
        String xmlEmrList;
        if (0 == source)
        {
            xmlEmrList = ClinicalTextCache.getEmrList();
        }
        else if (1 == source)
        {
            xmlEmrList = ClinicalRecordCache.getEmrList();
        }
        else
        {
            xmlEmrList = "";
        }

        // recordTypeCode does not narrow this list. The caller gets every parsed entry, or the
        // empty list created above when parsing yields null.
        List<EmrListBean> emrListBeans = XmlBeanParser.parseEmrListBeans(xmlEmrList);

        if (emrListBeans == null)
        {
            return records;
        }

        if (recordTypeCode.equals("-1"))
        {

        }
        return emrListBeans;
    }

    /**
     * 获取用药列表
     */
    public List<Prescription> getPrescriptions(int source)
    {
        // For sources other than 0 and 1 this empty list is returned without any parsing.
        List<Prescription> pre = new ArrayList<Prescription>();
        String fadviceList;
        if (0 == source)
        {
            fadviceList = ClinicalTextCache.getDoctorAdvice();
            pre = XmlBeanParser.parsePrescriptions(fadviceList);
        }
        else if (1 == source)
        {
            fadviceList = ClinicalRecordCache.getDoctorAdvice();
            pre = XmlBeanParser.parsePrescriptions(fadviceList);
        }
        return pre;
    }

    /**
     * 获取住院信息
     */
    public PatientInfoBean getPatientInfo(int source)
    {
        // For sources other than 0 and 1 this freshly built bean is returned; this method sets
        // none of its fields.
        PatientInfoBean patientInfo = new PatientInfoBean();
        String patientInfoString;

        if (0 == source)
        {
            patientInfoString = ClinicalTextCache.getPatientInfo();
            patientInfo = XmlBeanParser.parsePatientInfo(patientInfoString);
        }
        else if (1 == source)
        {
            patientInfoString = ClinicalRecordCache.getPatientInfo();
            patientInfo = XmlBeanParser.parsePatientInfo(patientInfoString);
        }
        return patientInfo;
    }

    /**
     * 按医嘱类别获取医嘱列表，-1表示全部
     */
    public List<Entrust> getEntrustList(int source, String fOrderClass)
    {
        List<Entrust> rows = new ArrayList<Entrust>();
        // For sources other than 0 and 1 this empty list is used, so the result is an empty list.
        // Only a null parse result makes the method return null.
        List<DoctorAdviceBean> doctorAdviceList = new ArrayList<DoctorAdviceBean>();
        String fadvice;
        if (0 == source)
        {
            fadvice = ClinicalTextCache.getDoctorAdvice();
            doctorAdviceList = XmlBeanParser.parseDoctorAdvices(fadvice);
        }
        else if (1 == source)
        {
            fadvice = ClinicalRecordCache.getDoctorAdvice();
            doctorAdviceList = XmlBeanParser.parseDoctorAdvices(fadvice);
        }

        if (doctorAdviceList == null)
        {
            return null;
        }
        Entrust row;
        String fEhrId, fOrder_Class, fUsage, fDrug_Name, fOrder_Start_Date, fOrder_End_Date, fOnce_Dose, fDrug_Avge;
        for (DoctorAdviceBean doctorAdvice : doctorAdviceList)
        {
            Entrust rowT = new Entrust();
            fEhrId = doctorAdvice.getFehrid();
            fOrder_Class = doctorAdvice.getForder_class();
            fUsage = doctorAdvice.getFusage();
            fDrug_Name = doctorAdvice.getFdrug_name();
            fOrder_Start_Date = doctorAdvice.getForder_start_date();
            fOrder_End_Date = doctorAdvice.getForder_end_date();
            fOnce_Dose = doctorAdvice.getFonce_dose();
            fDrug_Avge = doctorAdvice.getFdrug_avge();
            // The constructor takes drug name, once dose, usage, drug avge, start date, end date,
            // order class and ehr id, in that order. This differs from the order of the getters
            // above, so keep the two in step when editing.
            row = new Entrust(fDrug_Name, fOnce_Dose, fUsage, fDrug_Avge, fOrder_Start_Date, fOrder_End_Date,
                    fOrder_Class, fEhrId);

            // Advices with an empty order class are dropped even when -1 asks for all. Otherwise
            // -1 keeps every advice, and any other value needs an exact class match. Example:
            // classes X, empty, Y with filter -1 give rows for X and Y only.
            if (!StringUtils.isEmpty(doctorAdvice.getForder_class()))
            {
                if (fOrderClass.equals("-1"))
                {
                    if (rowT != null)
                    {
                        rows.add(row);
                    }
                }
                else if (doctorAdvice.getForder_class().equals(fOrderClass))
                {
                    if (rowT != null)
                    {
                        rows.add(row);
                    }
                }
            }
        }
        return rows;
    }

    public Map<String, List<PACSDetailedBean>> getPacsDetailsByModality(int source)
    {
        Map<String, List<PACSDetailedBean>> map = new LinkedHashMap<String, List<PACSDetailedBean>>();
        List<PACSDetailedBean> records = new ArrayList<PACSDetailedBean>();
        String xmlText;
        // Sources 0 and 1 read the clinical caches, and 3 and 4 both read PacsReportCache. Any
        // other value leaves records empty, so an empty map is returned.
        if (source == 0)
        {
            xmlText = ClinicalTextCache.getPacsReport();
            records = XmlBeanParser.parsePacsDetails(xmlText);
        }
        else if (1 == source)
        {
            xmlText = ClinicalRecordCache.getPacsReport();
            records = XmlBeanParser.parsePacsDetails(xmlText);
        }
        else if (3 == source || 4 == source)
        {
            xmlText = PacsReportCache.getPacsReport();
            records = XmlBeanParser.parsePacsDetails(xmlText);
        }

        if (records == null)
        {
            return map;
        }

        // Distinct modalities in first-seen order; they become the key order of the LinkedHashMap
        // result.
        Set<String> modalitys = new LinkedHashSet<>();
        for (PACSDetailedBean record : records)
        {
            String modality = record.getFEXAM_MODALITY();
            if (!modalitys.contains(modality))
            {
                modalitys.add(modality);
            }
        }

        List<PACSDetailedBean> details;
        String d_examId;
        boolean isInList;
        PACSDetailedBean pacsDetail;
        // Each modality rescans all records in parse order, so the work grows with modalities
        // times records.
        for (String key : modalitys)
        {
            details = new ArrayList<>();
            for (final PACSDetailedBean record : records)
            {
                if (record.getFEXAM_MODALITY().equals(key))
                {
                    d_examId = record.getFEXAMID();
                    isInList = false;
                    // Outside theme 1, a record whose exam id already sits in this modality's list
                    // is skipped, so only the first record per exam id is kept. Under theme 1
                    // every record is kept. Example: exam ids 7, 7, 9 in one modality give two
                    // details normally and three under theme 1.
                    if ( ThemeResources.getTheme() !=1)
                    {
                        if (details.size() > 0)
                        {
                            for (PACSDetailedBean originDetail : details)
                            {
                                if (originDetail.getFEXAMID().equals(d_examId))
                                {
                                    isInList = true;
                                }
                            }
                        }
                    }
                    if (!isInList)
                    {
                        // Each kept record is copied field by field into a new bean, so changing a
                        // bean in the map does not touch the parsed record.
                        pacsDetail = new PACSDetailedBean(record.getFEXAMID(), record.getFIN_DATE(),
                                record.getFSUB_DOCTOR_NAME(), record.getFSUB_DOCTOR_ID(), record.getFSUB_DEPT_NAME(),
                                record.getFSUB_DEPT_ID(), record.getFEXEC_DOCTOR_NAME(), record.getFEXEC_DOCTOR_ID(),
                                record.getFEXAM_DEPT_CODE(), record.getFEXAM_DEPT(), record.getFVERIFY_TIME(),
                                record.getFVERIFY_DOCTOR_NAME(), record.getFVERIFY_DOCTOR_ID(), record.getFEXAMDESC(),
                                record.getFEXAM_TIME(), record.getFEXAM_RESULT_CODE(), record.getFEXAM_REPORT_DATE(),
                                record.getFEXAM_REPORTOR(), record.getFEXAM_REPORT_TIME(), record.getFEXAM_PART(),
                                record.getFEXAM_MODALITY(), record.getFEXAM_METHOD(), record.getFEXAM_KIND(),
                                record.getFEXAM_EMERGENT(), record.getFSTATUS(), record.getFIMAGE_DESC(),
                                record.getNAME(), record.getIDNO(), record.getPHONENO(), record.getGENDER(),
                                record.getAGE(), record.getPATIENT_UID());
                        details.add(pacsDetail);
                    }
                }
            }

            if (details.size() <= 0)
            {
                continue;
            }
            map.put(key, details);

        }
        return map;
    }

    public List<PacsSummaryBean> getPacsSummaries(int source)
    {
        // Sources other than 0 and 1 return this empty list. A null parse result is returned as
        // null and is not sorted.
        List<PacsSummaryBean> records = new ArrayList<PacsSummaryBean>();
        String xmlText;
        if (source == 0)
        {
            xmlText = ClinicalTextCache.getPacsReport();
            records = XmlBeanParser.parsePacsSummaries(xmlText);
        }
        else if (1 == source)
        {
            xmlText = ClinicalRecordCache.getPacsReport();
            records = XmlBeanParser.parsePacsSummaries(xmlText);
        }

        if (records != null)
        {
            // The sort result is not reassigned, so the returned order depends on StringUtils
            // sorting the very list it is given.
            StringUtils.sortPacsByReportTimeDesc(records);
        }
        return records;
    }

    /**
     * 按病历类型分组其他病历
     */
    public List<EmrOtherBeanList> getOtherEmrLists(int source)
    {
        List<EmrOtherBeanList> otherLists = new ArrayList<EmrOtherBeanList>();
        String[] typeCodes = getRecordTypeCodes();
        String[] typeNames = getRecordTypeNames();
        // Passes -1 to get every record of the source, then buckets those records by the fixed
        // code table.
        List<EmrBean> emrEntities = getEmrByType(source, "-1");
        if (emrEntities == null)
        {
            return otherLists;
        }
        // Groups follow the order of the code table, not the order of the records, and records
        // keep parse order within a group. Codes with no matching record add no group. Example:
        // records of types 3013201 then 3013002 yield the 3013002 group first.
        for (int index = 0; index < typeCodes.length; index++)
        {
            List<EmrOtherBean> others = new ArrayList<EmrOtherBean>();
            for (EmrBean emrEntity : emrEntities)
            {
                if (emrEntity.getCdatype().equals(typeCodes[index]))
                {
                    // Only the record date and the content are carried into the group entries.
                    others.add(new EmrOtherBean(emrEntity.getFrecord_date(), emrEntity.getFemr_content()));
                }
            }
            if (others.size() > 0)
            {
                // The group title is the label at the same index in getRecordTypeNames.
                otherLists.add(new EmrOtherBeanList(typeNames[index], others));
            }
        }
        return otherLists;
    }

    /**
     * 按检验名称的拼音排序
     */
    public LinkedHashMap<String, List<LisTimeBean>> sortByExamineName(final LinkedHashMap<String, List<LisTimeBean>> lisTimeList)
    {
        // Built fresh, so the input map is only read and never changed.
        LinkedHashMap<String, List<LisTimeBean>> nameLisTimeListMap = new LinkedHashMap<String, List<LisTimeBean>>();

        //向list里面添加String
        List<String> nameList = new ArrayList<String>();

        for (Map.Entry<String, List<LisTimeBean>> example : lisTimeList.entrySet())
        {
            nameList.add(example.getKey().toString());
        }

        //里面存放拼音，外面String型
        LinkedHashMap<String, String> map = StringUtils.buildPinyinIndexMap(nameList);
        //把拼音存到list里面
        List<String> pinYinList = new ArrayList<String>();

        // The map from StringUtils is used with pinyin as key and the original examine name as
        // value, which is why its keys are what gets sorted.
        for (Map.Entry<String, String> example : map.entrySet())
        {
            //把拼音转换成String
            pinYinList.add(example.getKey().toString());
        }

        //按英文规则比较String
        Collator myCollator = Collator.getInstance(Locale.ENGLISH);
        // An English-locale Collator compares the romanized keys, so names end up in alphabetical
        // order of their pinyin rather than in code-point order of the Chinese text.
        Collections.sort(pinYinList, myCollator);

        LinkedHashMap<String, String> mapPinYin = new LinkedHashMap<String, String>();
        //向新的Map里面添加已排序好的值
        for (int i = 0; i < pinYinList.size(); i++)
        {
            // Each sorted pinyin key is mapped back to its examine name. The name becomes the key,
            // so the insertion order now follows the sorted pinyin.
            mapPinYin.put(map.get(pinYinList.get(i)), pinYinList.get(i));
        }
        //存放Map中的键
        List<String> listExaminePinyin = new ArrayList<String>();

        for (Map.Entry<String, String> example : mapPinYin.entrySet())
        {
            listExaminePinyin.add(example.getKey().toString());
        }
        //按照Map中的键赋值
        for (int index = 0; index < listExaminePinyin.size(); index++)
        {
            // Values are looked up from the input map by name, so the result holds the same lists
            // as the input, only reordered. Example: names whose pinyin begins xue and gan come
            // back with the gan name first.
            nameLisTimeListMap.put(listExaminePinyin.get(index), lisTimeList.get(listExaminePinyin.get(index)));
        }

        return nameLisTimeListMap;
    }

    /**
     * 排序后给检验时间数据赋值检查次数
     */
    private List<LisTimeBean> assignExamineTimes(List<LisTimeBean> lisTimeList)
    {
        // Changes the beans of the given list and returns that same list object.
        List<LisTimeBean> sortList = new ArrayList<LisTimeBean>();
        List<LisTimeBean> lisTimeBeanList = StringUtils.sortLisTimesDesc(lisTimeList);
        String examineTimes;
        for (int i = 0; i < lisTimeList.size(); i++)
        {
            // Numbers from the end of the list: the last bean gets 1 and the first gets the list
            // size. Example: three beans get 3, 2, 1 from front to back. An empty list is returned
            // unchanged.
            examineTimes = "" + (i + 1);
            lisTimeList.get(lisTimeList.size() - (i + 1)).setExamineTimes(examineTimes);
        }
        return lisTimeList;
    }

    /**
     * 获取用药信息
     */
    public List<AdviceAllBean> getAdviceList(int source)
    {
        // For sources other than 0 and 1 this empty list is returned.
        List<AdviceAllBean> adviceAllBeans = new ArrayList<AdviceAllBean>();
        String adviceString;
        if (0 == source)
        {
            adviceString = ClinicalTextCache.getDoctorAdvice();
            adviceAllBeans = XmlBeanParser.parseAdviceAllList(adviceString);
        }
        else if (1 == source)
        {
            adviceString = ClinicalRecordCache.getDoctorAdvice();
            adviceAllBeans = XmlBeanParser.parseAdviceAllList(adviceString);
        }
        return adviceAllBeans;
    }

    /**
     * 按检验名称组装检验时间数据
     */

    public LinkedHashMap<String, List<LisTimeBean>> buildLisTimeMap(List<String> fTop_Example_Listt, List<List<List<LisDataBean>>> newlisData)
    {
        // Returns null when either input is null or empty. The empty list that groupByReportTime
        // returns on bad data also leads here.
        if (fTop_Example_Listt == null || fTop_Example_Listt.size() < 1 || newlisData == null || newlisData.size() < 1)
        {
            return null;
        }
        String examName;
        String reportTime;

        LisTimeBean lisTimeBean;
        List<LisDataBean> lisChildren;
        List<LisTimeBean> lisTimeList;

        LinkedHashMap<String, List<LisTimeBean>> nameLisTimeListMap = new LinkedHashMap<String, List<LisTimeBean>>();
        List<LisTimeBean> lisTimeBeansList = new ArrayList<LisTimeBean>();

        // The first pass flattens the name and time levels into one LisTimeBean per time group, in
        // input order.
        for (int index1 = 0; index1 < newlisData.size(); index1++)
        {
            for (int index2 = 0; index2 < newlisData.get(index1).size(); index2++)
            {
                lisTimeBean = new LisTimeBean();
                lisChildren = new ArrayList<LisDataBean>();

                // Name and report time are overwritten by each item, so the bean ends with the
                // last item's values. Groups from groupByReportTime share one name and one time,
                // so any item would give the same values. An empty group leaves both unset.
                for (int index3 = 0; index3 < newlisData.get(index1).get(index2).size(); index3++)
                {
                    //获取名称和报告时间
                    examName = newlisData.get(index1).get(index2).get(index3).getExamineName();
                    reportTime = newlisData.get(index1).get(index2).get(index3).getReportTime();
                    lisTimeBean.setExamineType(examName);
                    lisTimeBean.setReportTime(reportTime);
                    //加载数据到叶子节点
                    lisChildren.add(newlisData.get(index1).get(index2).get(index3));
                }//第三层循环结束
                //把叶子节点保存到实体类中
                lisTimeBean.setBeans(lisChildren);
                lisTimeBeansList.add(lisTimeBean);
            }
        }

        // The second pass gives each requested name the beans whose type equals it, keeping
        // first-pass order. A name with no match still gets an entry holding an empty list.
        for (int index1 = 0; index1 < fTop_Example_Listt.size(); index1++)
        {
            //第一层循环，把检验单名称赋值给Map的键
            //把实体类分离出来做比较使用
            lisTimeList = new ArrayList<LisTimeBean>();

            for (int index2 = 0; index2 < lisTimeBeansList.size(); index2++)
            {
                //判断名称是否相同，相同保存进当前数组中
                if (fTop_Example_Listt.get(index1).equals(lisTimeBeansList.get(index2).getExamineType()))
                {
                    lisTimeList.add(lisTimeBeansList.get(index2));
                }//if结束
            }//第二层循环结束
            examName = fTop_Example_Listt.get(index1);
            // Numbering runs after grouping, so each name's list counts from 1 on its own.
            lisTimeList = assignExamineTimes(lisTimeList);
            nameLisTimeListMap.put(examName, lisTimeList);
        }


        return nameLisTimeListMap;
    }

    /**
     * 按检验名称分离检验值
     */

    public List<List<LisDataBean>> groupLisDataByName(List<String> fTop_Example_Listt, List<LisDataBean> mlisData)
    {

        List<LisDataBean> lisChildren;
        // The result is parallel to the name list: entry i holds every item whose examine name
        // equals name i, in input order, or an empty list when none match. Items with an unlisted
        // name are dropped. Example: names [A, B] with items A1, B1, A2 give [[A1, A2], [B1]].
        List<List<LisDataBean>> newlisData = new ArrayList<List<LisDataBean>>();

        for (int index1 = 0; index1 < fTop_Example_Listt.size(); index1++)
        {
            lisChildren = new ArrayList<LisDataBean>();
            for (int index2 = 0; index2 < mlisData.size(); index2++)
            {
                if (fTop_Example_Listt.get(index1).equals(mlisData.get(index2).getExamineName()))
                {
                    lisChildren.add(mlisData.get(index2));
                }
            }
            newlisData.add(lisChildren);
        }

        return newlisData;
    }

    /**
     * 按检验时间点分离检验值
     */

    public List<List<List<LisDataBean>>> groupByReportTime(List<List<LisDataBean>> newlisData)
    {

        List<LisDataBean> lisTimeList;
        List<List<LisDataBean>> newlisData2;
        List<List<List<LisDataBean>>> newlisData3 = new ArrayList<List<List<LisDataBean>>>();

        // The outer index follows the per-name lists of the input. Each inner list holds that
        // name's distinct report times in first-seen order.
        List<List<String>> TimeList = new ArrayList<List<String>>();

        //获取各检验名称对应的时间点
        for (int index1 = 0; index1 < newlisData.size(); index1++)
        {
            //判断当前时间是否已经存在，不存在加入，否则跳过
            List<String> timeList = new ArrayList<String>();
            for (int index2 = 0; index2 < newlisData.get(index1).size(); index2++)
            {
                if (!timeList.contains(newlisData.get(index1).get(index2).getReportTime()))
                {
                    timeList.add(newlisData.get(index1).get(index2).getReportTime());
                }
            }
            // A null report time in any group shows a toast and returns the result while it is
            // still empty, because nothing is added to it until the second loop. buildLisTimeMap
            // then returns null for that empty input.
            if (timeList.contains(null))
            {
                ToastUtils.showShortToast("数据异常");
                return newlisData3;
            }
            //第一层List 存放所有检验名称
            //第二层List 存放每个检验对应的时间点
            //第三次List 存放每个时间点对应的多比数据
            TimeList.add(timeList);
        }

        // The second pass splits each name's items by report time, so the shape becomes name, then
        // time, then items. Example: one name with items at t1, t2, t1 gives [[item1, item3],
        // [item2]].
        for (int index1 = 0; index1 < TimeList.size(); index1++)
        {
            newlisData2 = new ArrayList<List<LisDataBean>>();
            for (int index2 = 0; index2 < TimeList.get(index1).size(); index2++)
            {
                lisTimeList = new ArrayList<LisDataBean>();
                for (int index3 = 0; index3 < newlisData.get(index1).size(); index3++)
                {
                    // equals is called on the stored time, and the null check above guarantees
                    // that value is not null.
                    if (TimeList.get(index1).get(index2).equals(newlisData.get(index1).get(index3).getReportTime()))
                    {
                        lisTimeList.add(newlisData.get(index1).get(index3));
                    }
                }
                newlisData2.add(lisTimeList);
            }
            newlisData3.add(newlisData2);
        }
        return newlisData3;
    }

    /**
     * 过滤异常值
     */
    public LinkedHashMap<String, List<LisTimeBean>> filterExceptionLisTimes(List<String> fTop_Example_Listt, LinkedHashMap<String, List<LisTimeBean>> nameLisTimeListMap)
    {
        // Returns null for null or empty inputs. Otherwise the given map is changed in place and
        // returned.
        if (fTop_Example_Listt == null || fTop_Example_Listt.size() < 1 || nameLisTimeListMap == null || nameLisTimeListMap.size() < 1)
        {
            return null;
        }
        List<String> deleteName = new ArrayList<String>();
        List<String> haveName = new ArrayList<String>();

        for (int index1 = 0; index1 < fTop_Example_Listt.size(); index1++)
        {
            List<LisTimeBean> upDownList = new ArrayList<LisTimeBean>();
            List<LisTimeBean> timeList = new ArrayList<LisTimeBean>();
            // Every name in the list must be a key of the map, because the list returned by get is
            // iterated directly.
            timeList = nameLisTimeListMap.get(fTop_Example_Listt.get(index1));
            for (int index2 = 0; index2 < timeList.size(); index2++)
            {
                //判断是否都为正常值
                if (timeList.get(index2).getExceptionUp() + timeList.get(index2).getExceptionDown() > 0)
                {

                    // A time bean whose up and down exception counts sum to more than zero is kept
                    // and pruned to its flagged items. Beans whose counts sum to zero are left out
                    // of the name's new list.
                    LisTimeBean listTime = timeList.get(index2);
                    keepExceptionData(listTime);
                    timeList.set(index2, listTime);
                    upDownList.add(timeList.get(index2));
                    // haveName and deleteName track examine types across all names. A type is
                    // marked for removal when a normal bean is seen first, and is taken off that
                    // list once any abnormal bean of the type appears. Example: beans counting 0
                    // then 1 leave only the second bean, while a name whose beans all count 0 is
                    // removed.
                    if (!haveName.contains(timeList.get(index2).getExamineType()))
                    {
                        haveName.add(timeList.get(index2).getExamineType());
                        if (deleteName.contains(timeList.get(index2).getExamineType()))
                        {
                            deleteName.remove(timeList.get(index2).getExamineType());
                        }
                    }
                }
                else
                {
                    if (!haveName.contains(timeList.get(index2).getExamineType())
                            && !deleteName.contains(timeList.get(index2).getExamineType()))
                    {
                        deleteName.add(timeList.get(index2).getExamineType());
                    }
                }
            }
            // Each name's list is replaced by its abnormal beans before any removals run.
            nameLisTimeListMap.put(fTop_Example_Listt.get(index1), upDownList);
        }
        // Removal goes by examine type, which equals the map key when buildLisTimeMap grouped the
        // beans by name.
        for (int index3 = 0; index3 < deleteName.size(); index3++)
        {
            //Map里面移除值
            nameLisTimeListMap.remove(deleteName.get(index3));
        }
        return nameLisTimeListMap;
    }

    /**
     * 移除正常值，只保留异常标记为1或2的检验值
     */

    private LisTimeBean keepExceptionData(LisTimeBean lisTimeBean)
    {
        String isException;
        // The bean is changed in place, and the returned reference is that same object.
        LisTimeBean lisTimeBean1 = lisTimeBean;
        List<LisDataBean> lisList = new ArrayList<LisDataBean>();
        List<LisDataBean> lisDatas = lisTimeBean.getBeans();

        for (int index1 = 0; index1 < lisDatas.size(); index1++)
        {
            isException = lisDatas.get(index1).getIsException();
            // Items flagged 1 or 2 are kept in their original order. Any other flag, including
            // null, drops the item.
            if ("1".equals(isException))
            {
                lisList.add(lisDatas.get(index1));
            }
            else if ("2".equals(isException))
            {
                lisList.add(lisDatas.get(index1));
            }
        }
        lisTimeBean1.setBeans(lisList);
        return lisTimeBean1;
    }

    /**
     * 获取首次病程记录中的初步诊断，其内容为空时改取入院记录中的初步诊断
     */

    public EmrFirstCourseBean getPreliminaryDiagnosis()
    {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        List<EmrBean> emrEntities = new ArrayList<EmrBean>();
        List<EmrFirstCourseBean> beanList = new ArrayList<EmrFirstCourseBean>();
        // Starts with empty title and content, so callers and the fallback see empty strings
        // rather than null when nothing is found.
        EmrFirstCourseBean hisFirstCourseBean = new EmrFirstCourseBean();
        hisFirstCourseBean.setTitle("");
        hisFirstCourseBean.setContent("");

        String enterHospitalRecordCode = "3013001";
        String firstRecordCode = "3013101";
        String patientSno = FocusPatientSession.getPatientSno2();
        // Reads only source 0 and record type 3013101, and getDiagnosisFields uses only the first
        // such record.
        emrEntities = getInstance().getEmrByType(0, firstRecordCode);
        if (emrEntities != null && emrEntities.size() > 0)
        {
            map = getDiagnosisFields(emrEntities);
            beanList = toFirstCourseBeans(map);
            // Titles are matched by substring, and a later match would replace an earlier one.
            // getDiagnosisFields adds the diagnosis label only for non-empty text, so a bean found
            // here always has content and the fallback then does not run.
            for (int i = 0; i < beanList.size(); i++)
            {
                if (beanList.get(i).getTitle().contains("初步诊断"))
                {
                    hisFirstCourseBean = beanList.get(i);
                }
            }
        }

        //初步诊断可能存在于入院记录下
        if (StringUtils.isEmpty(hisFirstCourseBean.getContent()))
        {
            if (!StringUtils.isEmpty(hisFirstCourseBean.getContent()))
                return hisFirstCourseBean;
            // The fallback reads the first source-0 record of type 3013001 through
            // getHistoryFields, whose map holds the diagnosis only when that field is non-empty.
            EmrInHospitalBean bean = new EmrInHospitalBean();
            bean.setTitle("");
            bean.setContent("");
            emrEntities = getInstance().getEmrByType(0, enterHospitalRecordCode);
            if (emrEntities != null && emrEntities.size() > 0)
            {
                map = getHistoryFields(emrEntities);
                List<EmrInHospitalBean> enterBeanList = toInHospitalBeanList(map);
                for (int i = 0; i < enterBeanList.size(); i++)
                {
                    if (enterBeanList.get(i).getTitle().contains("初步诊断"))
                        bean = enterBeanList.get(i);
                }
            }
            // Copies the fallback title and content into the result. These are the empty strings
            // set just above when no admission diagnosis was found.
            hisFirstCourseBean.setTitle(bean.getTitle());
            hisFirstCourseBean.setContent(bean.getContent());
        }
        return hisFirstCourseBean;
    }

    //获取首次病程记录的诊断字段值
    public LinkedHashMap<String, String> getDiagnosisFields(List<EmrBean> emrEntities)
    {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Reads only the first record, so the list must be non-empty; getPreliminaryDiagnosis
        // checks the size first. Each label is added only for non-null, non-empty text, and
        // insertion order sets the display order.
        EmrBean rowObj = emrEntities.get(0);
        String field1 = rowObj.getFmedical_feature();
        if (field1 != null && field1.length() > 0)
            map.put("病历特点", field1);
        String field2 = rowObj.getFinitial_diagnosis();
        if (field2 != null && field2.length() > 0)
            map.put("初步诊断", field2);
        String field3 = rowObj.getFdiagnostic_basis();
        if (field3 != null && field3.length() > 0)
            map.put("诊断依据", field3);
        String field4 = rowObj.getFdifferential_diagnosis();
        if (field4 != null && field4.length() > 0)
            map.put("鉴别诊断", field4);

        String field6 = rowObj.getFmedical_process();
        if (field6 != null && field6.length() > 0)
            map.put("诊疗计划", field6);
        return map;
    }

    //获取入院记录的字段值
    public LinkedHashMap<String, String> getHistoryFields(List<EmrBean> emrEntities)
    {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Also reads only the first record and skips empty fields. Because the map is ordered, the
        // history fields come before the diagnosis.
        EmrBean rowObj = emrEntities.get(0);
        String field1 = rowObj.getFchief_complaint();
        if (field1 != null && field1.length() > 0)
            map.put("主诉", field1);
        String field2 = rowObj.getFcurrent_medical_history();
        if (field2 != null && field2.length() > 0)
            map.put("现病史", field2);
        String field3 = rowObj.getFpast_history();
        if (field3 != null && field3.length() > 0)
            map.put("既往史", field3);
        String field4 = rowObj.getFpersonal_history();
        if (field4 != null && field4.length() > 0)
            map.put("个人史", field4);
        String field5 = rowObj.getFfamily_history();
        if (field5 != null && field5.length() > 0)
            map.put("家族史", field5);
        String field6 = rowObj.getFobstetrical_history();
        if (field6 != null && field6.length() > 0)
            map.put("婚育史", field6);

        // The menstrual history entry is added only when the session gender value equals 2.
        if ("2".equals(FocusPatientSession.getGender()))
        {
            String field7 = rowObj.getFmenstrual_history();
            if (field7 != null && field7.length() > 0)
                map.put("月经史", field7);
        }

        // The diagnosis goes in last, so it follows all history entries when the map is converted
        // to beans.
        String field8 = rowObj.getFinitial_diagnosis();
        if (field8 != null && field8.length() > 0)
            map.put("初步诊断", field8);
        return map;
    }

    //转换成InHospitalBean
    public List<EmrInHospitalBean> toInHospitalBeans(LinkedHashMap<String, String> map)
    {
        // Each map entry becomes one bean, with the key as title and the value as content, in map
        // iteration order. A null map gives an empty list.
        List<EmrInHospitalBean> list = new ArrayList<EmrInHospitalBean>();
        if (map == null)
            return list;
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        EmrInHospitalBean InHospitalBean;
        Map.Entry<String, String> entry;
        while (iterator.hasNext())
        {
            InHospitalBean = new EmrInHospitalBean();
            entry = iterator.next();
            InHospitalBean.setTitle(entry.getKey());
            InHospitalBean.setContent(entry.getValue());
            list.add(InHospitalBean);
        }
        return list;
    }

    //转换成首程病历-病程记录
    public List<EmrFirstCourseBean> toFirstCourseBeans(LinkedHashMap<String, String> map)
    {
        // Same conversion as toInHospitalBeans, but it builds first-course beans.
        // getPreliminaryDiagnosis relies on the label surviving as the title.
        List<EmrFirstCourseBean> list = new ArrayList<EmrFirstCourseBean>();
        if (map == null)
            return list;
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        EmrFirstCourseBean firstCourseBean;
        Map.Entry<String, String> entry;
        while (iterator.hasNext())
        {
            firstCourseBean = new EmrFirstCourseBean();
            entry = iterator.next();
            firstCourseBean.setTitle(entry.getKey());
            firstCourseBean.setContent(entry.getValue());
            list.add(firstCourseBean);
        }
        return list;
    }

    //转换成InHospitalBean
    private List<EmrInHospitalBean> toInHospitalBeanList(Map<String, String> map)
    {
        // Private form of the same conversion that accepts any Map. With the LinkedHashMap from
        // getHistoryFields, the field order is kept.
        List<EmrInHospitalBean> list = new ArrayList<EmrInHospitalBean>();
        if (map == null)
            return list;
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        EmrInHospitalBean inHospitalBean;
        Map.Entry<String, String> entry;
        while (iterator.hasNext())
        {
            inHospitalBean = new EmrInHospitalBean();
            entry = iterator.next();
            inHospitalBean.setTitle(entry.getKey());
            inHospitalBean.setContent(entry.getValue());
            list.add(inHospitalBean);
        }
        return list;
    }

    /**
     * 按日期分组有效的用药信息
     */
    public Map<String, List<AdviceAllBean>> getValidAdviceGroups(String targetSno, List<AdviceAllBean> advice)
    {
        // Returns an empty HashMap when no advice passes the filter. Otherwise it returns the
        // LinkedHashMap from groupAdvicesByDate, keyed by title date in first-seen order.
        Map<String, List<AdviceAllBean>> tmpWeixinAdviceGroups = new HashMap<String, List<AdviceAllBean>>();
        List<AdviceAllBean> targetAdviceList2 = new ArrayList<AdviceAllBean>();
        List<AdviceAllBean> validAdviceList = filterValidAdvices(advice);
        if (validAdviceList.size() > 0)
        {
            tmpWeixinAdviceGroups = groupAdvicesByDate(validAdviceList);
        }
        return tmpWeixinAdviceGroups;
    }

    /**
     * 保留状态为有效的用药信息
     * 指定机构：保留状态为“执行、审核”的用药信息
     *
     * @param advices
     */
    private List<AdviceAllBean> filterValidAdvices(List<AdviceAllBean> advices)
    {
        // Returns an empty list for null or empty input, and the input list is not changed.
        List<AdviceAllBean> validAdviceList = new ArrayList<AdviceAllBean>();
        if (null != advices && advices.size() > 0)
        {
            for (int i = 0; i < advices.size(); i++)
            {
                // The hospital record is looked up from DbManager again for each advice in the
                // loop.
                DbManager dbManager = DbManager.getInstance();
                NewHospitalBean userData = dbManager.getFileStore().getHospital();
                // When a stored hospital exists and its org code equals this fixed code, only the
                // states 审核 and 执行 pass. A missing hospital record falls through to the general
                // rules below.
                if (userData != null && userData.getOrgCode().equals("12440000455350680K"))
                {
                    //指定机构：状态为“执行、审核”的用药信息
                    if ("审核".equals(advices.get(i).getState())
                            || "执行".equals(advices.get(i).getState()))
                    {
                        validAdviceList.add(advices.get(i));
                    }
                }
                else
                {
                    // The general rules keep an advice whose state is 有效, 执行中 or 0, or whose
                    // long-advice flag is 1. The checks are alternatives, so an advice meeting
                    // several is still added only once.
                    if ("有效".equals(advices.get(i).getState()))
                    {
                        validAdviceList.add(advices.get(i));
                    }
                    else if ("执行中".equals(advices.get(i).getState()))
                    {
                        validAdviceList.add(advices.get(i));
                    }
                    else if ("1".equals(advices.get(i).getIsValidLongAdvice()))
                    {
                        validAdviceList.add(advices.get(i));
                    }
                    else if ("0".equals(advices.get(i).getState()))
                    {
                        validAdviceList.add(advices.get(i));
                    }
                }
            }
        }
        return validAdviceList;
    }

    /**
     * 按日期对用药信息进行分组
     *
     * @param validAdviceList 经过有效性过滤的用药信息
     * @return 按标题日期分组的用药信息
     */
    public Map<String, List<AdviceAllBean>> groupAdvicesByDate(List<AdviceAllBean> validAdviceList)
    {
        // The LinkedHashMap keeps groups in the order their title date first appears, and each
        // group keeps input order. Example: dates D1, D2, D1 give D1 holding the first and third
        // advice, then D2.
        Map<String, List<AdviceAllBean>> tmpWeixinAdviceGroups = new LinkedHashMap<String, List<AdviceAllBean>>();
        List<AdviceAllBean> tmpWeixinAdvices;
        for (AdviceAllBean currentAdvice : validAdviceList)
        {
            // Null entries are skipped instead of being grouped.
            if (currentAdvice == null)
            {
                continue;
            }
            if (tmpWeixinAdviceGroups.containsKey(currentAdvice.getTitleDate()))
            {
                tmpWeixinAdvices = tmpWeixinAdviceGroups.get(currentAdvice.getTitleDate());
                if (tmpWeixinAdvices != null)
                {
                    tmpWeixinAdvices.add(currentAdvice);
                }
            }
            else
            {
                tmpWeixinAdvices = new ArrayList<AdviceAllBean>();
                tmpWeixinAdvices.add(currentAdvice);
                tmpWeixinAdviceGroups.put(currentAdvice.getTitleDate(), tmpWeixinAdvices);
            }
        }
        return tmpWeixinAdviceGroups;
    }

    /**
     * 按日期分组用药信息，只保留日期包含指定文本的分组
     */
    public Map<String, List<AdviceAllBean>> getAdviceGroupsContaining(String targetSno, List<AdviceAllBean> advice)
    {
        // Groups all the given advices without the validity filter, then keeps only groups whose
        // title date contains targetSno as a substring. Example: with targetSno 05, every title
        // date containing 05 is kept. The result is a HashMap, so group order is not preserved.
        Map<String, List<AdviceAllBean>> targetAdviceTitleGroups = new HashMap<String, List<AdviceAllBean>>();
        // advice must not be null, and an empty list gives an empty map.
        if (advice.size() > 0)
        {
            Map<String, List<AdviceAllBean>> tmpWeixinAdviceGroups = groupAdvicesByDate(advice);
            if (tmpWeixinAdviceGroups.size() > 0)
            {
                for (Map.Entry<String, List<AdviceAllBean>> currentGroet : tmpWeixinAdviceGroups.entrySet())
                {
                    String titleDate = currentGroet.getKey().toString();
                    if (titleDate.contains(targetSno))
                    {
                        targetAdviceTitleGroups.put(currentGroet.getKey().toString(), currentGroet.getValue());
                    }
                }
            }
        }
        return targetAdviceTitleGroups;
    }

}
