package com.elviro.annetconsultation.util;

import android.util.Xml;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Turns XML strings into beans for EMR, LIS, PACS and patient data.
public class XmlBeanParser {

    //解析病历信息的内容
    public static List<EmrBean> parseEmrs(String xml){
        // The list and parser are created once and passed to both attempts. If the first attempt
        // throws, the same list and parser are reused for the repaired text.
        List<EmrBean> emrBeanList = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            parseEmrBeans(xml, emrBeanList, xmlPullParser);
        } catch (Exception e) {
            // Any exception from the first parse, including a runtime one, triggers one retry on
            // the text returned by XmlRepair.repair. If that retry also fails with an XML or IO
            // error, null is returned instead of a list.
            String ox = XmlRepair.repair(xml);
            try {
                parseEmrBeans(ox, emrBeanList, xmlPullParser);
            } catch (XmlPullParserException e1) {
                // Null here means the input could not be parsed even after repair. An empty list
                // means the parse succeeded but found nothing.
                return null;
            } catch (IOException e1) {
                return null;
            }
        }
        return emrBeanList;
    }
    //病历列表解析

    public static List<EmrListBean> parseEmrListBeans(String xml){
        List<EmrListBean> emrListBeans = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            parseEmrList(xml, emrListBeans, null, xmlPullParser);
        } catch (Exception e) {
            // Same two-step approach as the EMR parser: parse as-is, and on any exception repair
            // the text and parse once more into the same list.
            String ox = XmlRepair.repair(xml);
            try {
                parseEmrList(ox, emrListBeans, null, xmlPullParser);
            } catch (XmlPullParserException e1) {
                return null;
            } catch (IOException e1) {
                return null;
            }
        }
        return emrListBeans;
    }
        public static LinkedHashMap<String,List<LisTimeBean>> parseLisTimeMap(String str) {
            LinkedHashMap<String,List<LisTimeBean>> timeDataMap = null;

            long start = System.currentTimeMillis();
            try {
                String name;
                XmlPullParser parser = Xml.newPullParser();//由android创建XMLPull解析器
                // getBytes() encodes with the platform default charset, while the parser is told
                // the input is UTF-8. The two must agree for non-ASCII text such as lab names to
                // decode correctly.
                InputStream in = new ByteArrayInputStream(str.getBytes());
                parser.setInput(in, "UTF-8");//解析字节输入流数据, 设置输入流并指出流使用的字符编码。


                int eventType = parser.getEventType();
                LisTimeBean dataBean = null;
                String labName = "";
                List<LisTimeBean> lisTimeBeans = null;
                while (eventType != XmlPullParser.END_DOCUMENT){
                    switch (eventType){
                        case XmlPullParser.START_DOCUMENT:
                            // The map is created only on START_DOCUMENT, which the pull parser
                            // reports first. Before that point the map stays null, and the null
                            // checks at the record end guard against it.
                            timeDataMap=new LinkedHashMap<>();
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            // Each LABNAME starts a fresh list, and later TIME entries are tagged
                            // with this lab name until the next LABNAME.
                            if ("LABNAME".equals(name)) {
                                labName = parser.nextText();//获取检验项目
                                lisTimeBeans = new ArrayList<LisTimeBean>();
                            } else if ("TIME".equals(name)) {
                                dataBean = new LisTimeBean();
                                dataBean.setExamineType(labName);
                                dataBean.setReportTime(parser.nextText());
                            } else if ("HIGH".equals(name)) {
                                // A TIME entry completes only at LOW. A TIME with no LOW is never
                                // added, and HIGH or LOW seen before any TIME is ignored.
                                if (dataBean != null) {
                                    dataBean.setExceptionUp(StringUtils.parseIntRounded(parser.nextText()));
                                }

                            } else if ("LOW".equals(name)) {
                                if (dataBean != null) {
                                    dataBean.setExceptionDown(StringUtils.parseIntRounded(parser.nextText()));
                                    if (lisTimeBeans != null) {
                                        // The bean is added to the current list when LOW is read,
                                        // so LOW must come after TIME and HIGH for the bean to
                                        // carry all three values.
                                        lisTimeBeans.add(dataBean);
                                    }
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // At the end of each "record", the lab name's list goes into the map.
                            // A repeated lab name replaces the earlier list, while the
                            // LinkedHashMap keeps the position of its first insertion.
                            if ("record".equals(parser.getName())) {
                                if (timeDataMap != null) {
                                    timeDataMap.put(labName,lisTimeBeans);
                                }
                            }
                            break;
                    }
                    eventType = parser.next();//进入下一个元素并触发相应事件
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            long end = System.currentTimeMillis();
            long result = end - start;
            String costTime = result + "";
            // Logs only the elapsed parse time in milliseconds, for example 1500 to 1620 gives
            // "120".
            Logger.logDebug("解析XML----getLisDataBean耗时：" + costTime);
            return timeDataMap;
        }
    public static List<LisDataBean> parseLisDataBeans(String xml){

        List<LisDataBean> lisDataBeans = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            parseLisData(xml, lisDataBeans, null, xmlPullParser);
        } catch (Exception e) {
            // These timestamps bracket the repair call and are read nowhere else.
            long te = System.currentTimeMillis();
            String ox = XmlRepair.repair(xml);
            long te2 = System.currentTimeMillis();
            try {
                parseLisData(ox, lisDataBeans, null, xmlPullParser);
            } catch (XmlPullParserException e1) {
                return null;
            } catch (IOException e1) {
                return null;
            }
        }
        return lisDataBeans;
    }


    public static String parseFirstText(String response) {
        String result;
        XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
        try {
            // Any exception on the raw response leads to one retry on the repaired text. Unlike
            // the list parsers, this retry catches every exception and returns null.
            result = extractEmrContent(response, parser);
        } catch (Exception e) {
            String ox = XmlRepair.repair(response);
            try {
                result = extractEmrContent(ox, parser);
            } catch (Exception e1) {
                return null;
            }
        }
        return result;
    }


    /**
     * PACS影像报告
     */
    public static List<PACSDetailedBean> parsePacsDetails(String response){
        ArrayList<PACSDetailedBean> ar = new ArrayList<>();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            // Parses into the same ArrayList on both attempts. Null is returned only when the
            // repaired text also fails with an XML or IO error.
            parsePacsReport(response, ar, null, pullParser);
        } catch (Exception e) {
            String ox = XmlRepair.repair(response);
            try {
                parsePacsReport(ox, ar, null, pullParser);
            } catch (XmlPullParserException e1) {
                return null;
            } catch (IOException e1) {
                return null;
            }
        }
         return ar;
    }



    //PACS检查报告简单
    public static List<PacsSummaryBean> parsePacsSummaries(String response){
        List<PacsSummaryBean> pacsList = new ArrayList<>();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            // First attempt on the raw response. Any exception falls back to one repaired retry
            // into the same list.
            parsePacsSummaryList(response, pacsList, null, pullParser);
        } catch (Exception e) {
            String ox = XmlRepair.repair(response);
            try {
                parsePacsSummaryList(ox, pacsList, null, pullParser);
            } catch (XmlPullParserException e1) {
                return null;
            } catch (IOException e1) {
                return null;
            }
        }
        return pacsList;
    }


    /**
     * 得到病人的信息
     *
     * @param xmlStr 待解析的xml
     * @return xml解析结果, 解析出错时为null
     */
    public static List<PatientBean> parsePatientRecords(String xmlStr) {
        List<PatientBean> list = null;
        PatientBean bean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由Android.util.Xml创建一个XmlPullParser实例
            // getBytes() uses the platform default charset, and setInput below declares UTF-8. The
            // two must agree for Chinese names to decode correctly.
            InputStream in = new ByteArrayInputStream(xmlStr.getBytes());//字节输入流
            parser.setInput(in, "UTF-8");//设置输入流, 并指明字符编码

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // A "record" start tag opens a new bean. Field tags seen while no record
                        // is open are ignored by the null checks below.
                        if ("record".equals(name)) {
                            bean = new PatientBean();
                        }
                        // The list exists only once a "root" start tag is seen. A document without
                        // "root" parses without error and returns null, the same value returned on
                        // a parse failure.
                        if ("root".equals(name)) {
                            list = new ArrayList<>();
                        } else if ("NAME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientName(parser.nextText());
                            }
                        } else if ("GENDER".equals(name)) {
                            if (bean != null) {
                                bean.setGender(parser.nextText());
                            }
                        } else if ("AGE".equals(name)) {
                            if (bean != null) {
                                bean.setAge(parser.nextText());
                            }
                        } else if ("BUSINESSTYPE".equals(name)) {
                            if (bean != null) {
                                String businessType = parser.nextText();
                                bean.setTreatType(businessType);
                                // BUSINESSTYPE "2" marks the patient state "0" and keeps treat
                                // type "2".
                                if ("2".equals(businessType)) {
                                    bean.setPatientState("0");
                                } else if ("9".equals(businessType)) {
                                    bean.setPatientState("1");
                                    bean.setTreatType("2");
                                }
                            }
                        } else if ("BUSINESSNO".equals(name)) {
                            if (bean != null) {
                                bean.setPatientSno(parser.nextText());
                            }
                        } else if ("BEDNO".equals(name)) {
                            if (bean != null) {
                                // Strips every "床" character from the bed number, so a value such
                                // as "12床" is stored as "12".
                                bean.setBedNo(parser.nextText().replace("床", ""));
                            }
                        } else if ("DEPTCODE".equals(name)) {
                            if (bean != null) {
                                bean.setDeptNo(parser.nextText());
                            }
                        } else if ("DEPTNAME".equals(name)) {
                            if (bean != null) {
                                bean.setDeptName(parser.nextText());
                            }
                        } else if ("BEGINTIME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientStartTime(parser.nextText());
                            }
                        } else if ("ENDTIME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientEndTime(parser.nextText());
                            }
                        } else if ("PATIENTNO".equals(name)) {
                            if (bean != null) {
                                bean.setPatientNo(parser.nextText());
                            }
                        } else if ("DOCTORCODE".equals(name)) {
                            if (bean != null) {
                                bean.setDoctorCode(parser.nextText());
                            }
                        } else if ("DOCTORNAME".equals(name)) {
                        } else if ("BUSINESNO".equals(name)) {
                            if (bean != null) {
                                bean.setPatientNo(parser.nextText());
                            }
                        } else if ("PATIENTINDEX".equals(name)) {
                            if (bean != null) {
                                bean.setPatientIndex(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A record is added only if "root" was seen earlier. The bean is then
                        // cleared, so stray field tags between records cannot change a bean that
                        // is already in the list.
                        if ("record".equals(parser.getName())) {
                            if (list != null) {
                                list.add(bean);
                            }
                            bean = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Returns null when no "root" tag was present. Otherwise it returns every completed
            // record in document order, which may be an empty list.
            return list;
        } catch (XmlPullParserException e) {
            Logger.logError(e);
            return null;
        } catch (IOException e) {
            Logger.logError(e);
            return null;
        }
    }

    /**
     * 得到病人的信息, 含机构、入院时间和健康卡号
     * @param xmlStr 待解析的xml
     * @return xml解析结果, 解析出错时为null
     */
    public static List<PatientBean> parsePatientRecordsWithCard(String xmlStr) {
        List<PatientBean> list = null;
        PatientBean bean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由Android.util.Xml创建一个XmlPullParser实例
            InputStream in = new ByteArrayInputStream(xmlStr.getBytes());//字节输入流
            parser.setInput(in, "UTF-8");//设置输入流, 并指明字符编码

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Same record handling as parsePatientRecords, plus ORGCODE, INDATE, TIME
                        // and HEALTHCARD.
                        String name = parser.getName();
                        // A "record" start tag begins a new bean. Field tags outside a record
                        // leave the bean null and are skipped.
                        if ("record".equals(name)) {
                            bean = new PatientBean();
                        }
                        if ("root".equals(name)) {
                            list = new ArrayList<>();
                        } else if ("NAME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientName(parser.nextText());
                            }
                        } else if ("GENDER".equals(name)) {
                            if (bean != null) {
                                bean.setGender(parser.nextText());
                            }
                        } else if ("AGE".equals(name)) {
                            if (bean != null) {
                                bean.setAge(parser.nextText());
                            }
                        } else if ("BUSINESSTYPE".equals(name)) {
                            if (bean != null) {
                                String businessType = parser.nextText();
                                bean.setTreatType(businessType);
                                if ("2".equals(businessType)) {
                                    bean.setPatientState("0");
                                } else if ("9".equals(businessType)) {
                                    bean.setPatientState("1");
                                    bean.setTreatType("2");
                                }
                            }
                        } else if ("BUSINESSNO".equals(name)) {
                            if (bean != null) {
                                bean.setPatientSno(parser.nextText());
                            }
                        } else if ("BEDNO".equals(name)) {
                            if (bean != null) {
                                bean.setBedNo(parser.nextText().replace("床", ""));
                            }
                        } else if ("DEPTCODE".equals(name)) {
                            if (bean != null) {
                                bean.setDeptNo(parser.nextText());
                            }
                        } else if ("DEPTNAME".equals(name)) {
                            if (bean != null) {
                                bean.setDeptName(parser.nextText());
                            }
                        } else if ("BEGINTIME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientStartTime(parser.nextText());
                            }
                        } else if ("ENDTIME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientEndTime(parser.nextText());
                            }
                        } else if ("PATIENTNO".equals(name)) {
                            if (bean != null) {
                                bean.setPatientNo(parser.nextText());
                            }
                        } else if ("DOCTORCODE".equals(name)) {
                            if (bean != null) {
                                bean.setDoctorCode(parser.nextText());
                            }
                        } else if ("DOCTORNAME".equals(name)) {
                        } else if ("BUSINESNO".equals(name)) {
                            if (bean != null) {
                                bean.setPatientNo(parser.nextText());
                            }
                        } else if ("PATIENTINDEX".equals(name)) {
                            if (bean != null) {
                                bean.setPatientIndex(parser.nextText());
                            }
                        } else if ("ORGCODE".equals(name)) {
                            if (bean != null) {
                                bean.setHospital(parser.nextText());
                            }
                        } else if ("INDATE".equals(name)) {
                            if (bean != null) {
                                bean.setPatientStartTime(parser.nextText());
                            }
                        } else if ("TIME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientEndTime(parser.nextText());
                            }
                        } else if ("HEALTHCARD".equals(name)) {
                            if (bean != null) {
                                bean.setHealthcard(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A record is kept only after "root" has created the list. Clearing the
                        // bean ends the current record.
                        if ("record".equals(parser.getName())) {
                            if (list != null) {
                                list.add(bean);
                            }
                            bean = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            return list;
        } catch (XmlPullParserException e) {
            Logger.logError(e);
            return null;
        } catch (IOException e) {
            Logger.logError(e);
            return null;
        }
    }

    /**
     * 解析以PATIENTLIST为记录节点的病人列表
     * @param xmlStr 待解析的xml
     * @return xml解析结果, 解析出错时为null
     */
    public static List<PatientBean> parsePatientList(String xmlStr) {
        List<PatientBean> list = null;
        PatientBean bean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由Android.util.Xml创建一个XmlPullParser实例
            InputStream in = new ByteArrayInputStream(xmlStr.getBytes());//字节输入流
            parser.setInput(in, "UTF-8");//设置输入流, 并指明字符编码

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // This check is a separate if rather than part of the else-if chain, so a
                        // "root" tag also runs through the field checks below, where it matches
                        // nothing.
                        if ("root".equals(name)) {
                            list = new ArrayList<>();
                        }
                        // Here "PATIENTLIST" is the record element. A tag named "record" has no
                        // meaning in this method.
                        if ("PATIENTLIST".equals(name)) {
                            bean = new PatientBean();
                        } else if ("NAME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientName(parser.nextText());
                            }
                        } else if ("GENDER".equals(name)) {
                            if (bean != null) {
                                bean.setGender(parser.nextText());
                            }
                        } else if ("AGE".equals(name)) {
                            if (bean != null) {
                                bean.setAge(parser.nextText());
                            }
                        } else if ("BUSINESSTYPE".equals(name)) {
                            if (bean != null) {
                                String businessType = parser.nextText();
                                bean.setTreatType(businessType);
                                if ("2".equals(businessType)) {
                                    bean.setPatientState("0");
                                } else if ("9".equals(businessType)) {
                                    bean.setPatientState("1");
                                    bean.setTreatType("2");
                                }
                            }
                        } else if ("BUSINESSNO".equals(name)) {
                            if (bean != null) {
                                bean.setPatientSno(parser.nextText());
                            }
                        } else if ("BEDNO".equals(name)) {
                            if (bean != null) {
                                bean.setBedNo(parser.nextText().replace("床", ""));
                            }
                        } else if ("DPETCODE".equals(name)) {
                            if (bean != null) {
                                bean.setDeptNo(parser.nextText());
                            }
                        } else if ("DEPTNAME".equals(name)) {
                            if (bean != null) {
                                bean.setDeptName(parser.nextText());
                            }
                        } else if ("BEGINTIME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientStartTime(parser.nextText());
                            }
                        } else if ("ENDTIME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientEndTime(parser.nextText());
                            }
                        } else if ("PATIENTNO".equals(name)) {
                            if (bean != null) {
                                bean.setPatientNo(parser.nextText());
                            }
                        } else if ("DOCTORCODE".equals(name)) {
                            if (bean != null) {
                                bean.setDoctorCode(parser.nextText());
                            }
                        } else if ("DOCTORNAME".equals(name)) {
                        } else if ("PATIENTINDEX".equals(name)) {
                            if (bean != null) {
                                bean.setPatientIndex(parser.nextText());
                            }
                        } else if ("ORGCODE".equals(name)) {
                            if (bean != null) {
                                bean.setHospital(parser.nextText());
                            }
                        } else if ("INDATE".equals(name)) {
                            if (bean != null) {
                                bean.setPatientStartTime(parser.nextText());
                            }
                        } else if ("TIME".equals(name)) {
                            if (bean != null) {
                                bean.setPatientEndTime(parser.nextText());
                            }
                        } else if ("HEALTHCARD".equals(name)) {
                            if (bean != null) {
                                bean.setHealthcard(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A record ends at the PATIENTLIST end tag and is added only if "root" was
                        // seen before it.
                        if ("PATIENTLIST".equals(parser.getName())) {
                            if (list != null) {
                                list.add(bean);
                            }
                            bean = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Null when "root" never appeared, or when an XML or IO error occurred.
            return list;
        } catch (XmlPullParserException e) {
            Logger.logError(e);
            return null;
        } catch (IOException e) {
            Logger.logError(e);
            return null;
        }
    }
        public static PatientInfoBean parsePatientInfo(String xml) {

            // The bean is created up front and handed to fillPatientInfo. Each attempt replaces it
            // with whatever fillPatientInfo returns.
            PatientInfoBean info = new PatientInfoBean();
            XmlPullParser xmlPullParser = Xml.newPullParser();
            try {
                info = fillPatientInfo(xml, info, xmlPullParser);
            } catch (Exception e) {
                // On any exception, the repaired text is parsed once more, starting from the bean
                // the first attempt left behind. An XML or IO error on the retry gives null.
                String ox = XmlRepair.repair(xml);
                try {
                    info = fillPatientInfo(ox, info, xmlPullParser);
                } catch (XmlPullParserException e1) {
                    return null;
                } catch (IOException e1) {
                    return null;
                }
            }
            return info;
        }

}
