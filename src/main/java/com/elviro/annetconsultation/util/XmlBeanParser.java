package com.elviro.annetconsultation.util;

import android.util.Xml;

import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.bean.DoctorAdviceBean;
import com.elviro.annetconsultation.bean.ThreeSingle;
import com.elviro.annetconsultation.bean.ThreeSingleForm;
import com.elviro.annetconsultation.bean.ThreeSingleFormItem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Turns XML responses into lists and single beans for consultation, anesthesia, advice and department data.
public class XmlBeanParser {
	/**
	 三测单信息
	 */
	public static ArrayList<ThreeSingle> parseThreeSingles(String xml) {
		// Returns an empty list for null or empty input, but null when the XML is malformed or
		// unreadable, so callers must check for both.
		ArrayList<ThreeSingle> datas = new ArrayList<>();
		if (StringUtils.isEmpty(xml)) {
			return datas;
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			// getBytes() uses the platform default charset while the parser is told UTF-8; on
			// Android the default is UTF-8, so the two agree.
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			ThreeSingle item = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("response".equals(name)) {
							item = new ThreeSingle();
						} else if ("AFTEROPSDAYS".equals(name)) {
							// Field tags outside a <response> element are skipped, since item is
							// null until a <response> start tag is seen.
							if (item != null) {
								// nextText() leaves the parser on the field's END_TAG, and the
								// outer next() then moves past it, so one field never takes in the
								// next one's text.
								String temp = parser.nextText();
								item.setAfterOpsDays(temp);
							}
						} else if ("ATEM".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setaTem(temp);
							}
						} else if ("BREATH".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setBreath(temp);
							}
						} else if ("DAYS".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setDays(temp);
							}
						} else if ("EARTEM".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setEarTem(temp);
							}
						} else if ("HEARTRATE".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setHearTrate(temp);
							}
						} else if ("MTEP".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setmTep(temp);
							}
						} else if ("PULSES".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setPulses(temp);
							}
						} else if ("RECORDDATE".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setRecordDate(temp);
							}
						} else if ("RTEM".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setrTem(temp);
							}
						} else if ("PAINLEVEL".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setPainLevel(temp);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Adds one bean per closing </response>. A nested or repeated <response>
						// start tag replaces the bean that was being filled, and its earlier
						// fields are lost.
						if ("response".equals(parser.getName())) {
							datas.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.logException(e);
			return null;
		} catch (IOException e) {
			Logger.logException(e);
			return null;
		}
		return datas;
	}
	
	/**
	 出入量
	 */
	public static ArrayList<ThreeSingleForm> parseThreeSingleForms(String xml) {
		// Same contract as parseThreeSingles: an empty list for empty input, null on a parse or
		// read failure.
		ArrayList<ThreeSingleForm> datas = new ArrayList<>();
		if (StringUtils.isEmpty(xml)) {
			return datas;
		}
		
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			ThreeSingleForm item = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// name is set only for START_TAG; the END_TAG branch reads the tag name from the
				// parser directly.
				String name = "";
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if ("response".equals(name)) {
							item = new ThreeSingleForm();
						} else if ("AMBLDPRESSURE".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setAmBldPressure(temp);
							}
						} else if ("INPUT".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setInput(temp);
							}
						} else if ("OTHERSA".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setOthersA(temp);
							}
						} else if ("OTHERSB".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setOthersB(temp);
							}
						} else if ("URINEVOLUME".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setUrineVolume(temp);
							}
						} else if ("WEIGHT".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setWeight(temp);
							}
						} else if ("PMBLDPRESSURE".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setPmBldPressure(temp);
							}
						} else if ("SKINTEST".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setSkinTest(temp);
							}
						} else if ("RECORDDATE".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setRecordDate(temp);
							}
						} else if ("STOOLTIMES".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setStoolTimes(temp);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if ("response".equals(parser.getName())) {
							datas.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.logException(e);
			return null;
		} catch (IOException e) {
			Logger.logException(e);
			return null;
		}
		return datas;
	}
	
	/**
	 各项目
	 */
	public static ArrayList<ThreeSingleFormItem> parseThreeSingleFormItems(String xml) {
		// Same contract as parseThreeSingles: an empty list for empty input, null on a parse or
		// read failure.
		ArrayList<ThreeSingleFormItem> datas = new ArrayList<>();
		if (StringUtils.isEmpty(xml)) {
			return datas;
		}
		
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			ThreeSingleFormItem item = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = "";
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if ("response".equals(name)) {
							item = new ThreeSingleFormItem();
						} else if ("RECORDDATE".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setRecordDate(temp);
							}
						} else if ("ITEMNAME".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setItemName(temp);
							}
						} else if ("ITEMVALUE".equals(name)) {
							if (item != null) {
								String temp = parser.nextText();
								item.setItemValue(temp);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if ("response".equals(parser.getName())) {
							datas.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.logException(e);
			return null;
		}catch (IOException e) {
			Logger.logException(e);
			return null;
		}
		return datas;
	}
	
	public static AnesthesiaPatientBean parseAnesthesiaPatient(String xml) {
		// The start time is taken before the empty check, so it also covers the CRLF stripping and
		// parser setup.
		long allCostTime1 = System.currentTimeMillis();
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		// Dropping CRLF pairs keeps line breaks between tags from showing up as text nodes when
		// next() is called right after a start tag; a lone \n is still left in place.
		xml = xml.replace("\r\n", "");
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
		} catch (XmlPullParserException e) {
			// A failure during setup returns null with nothing logged; the empty-input check above
			// also returns null, so callers cannot tell the two apart.
			return null;
		}
		AnesthesiaPatientBean drug = null;
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// A field tag seen before <anescareinfo> leaves drug null and throws
						// NullPointerException; the broad catch below turns that into a null
						// result.
						if ("anescareinfo".equals(parser.getName())) {
							drug = new AnesthesiaPatientBean();
						} else if ("OPERATIONID".equals(parser.getName())) {
							// next() moves to the node after the start tag; for an element such as
							// <OPERATIONID/> that node is the END_TAG, getText() then gives null,
							// and the outer next() still advances normally.
							parser.next();
							drug.setOperationId(parser.getText());
						} else if ("PATIENTNO".equals(parser.getName())) {
							parser.next();
							drug.setPatientNo(parser.getText());
						} else if ("PATIENTNAME".equals(parser.getName())) {
							parser.next();
							drug.setPatientName(parser.getText());
						} else if ("ANESTHESIAMETHOD".equals(parser.getName())) {
							parser.next();
							drug.setAsMethod(parser.getText());
						} else if ("PATIENTGENDER".equals(parser.getName())) {
							parser.next();
							drug.setPatientGender(parser.getText());
						} else if ("PATIENTAGE".equals(parser.getName())) {
							parser.next();
							drug.setPatientAge(parser.getText());
						} else if ("PATIENTDEPTCODE".equals(parser.getName())) {
							parser.next();
							drug.setDeptCode(parser.getText());
						} else if ("PATIENTDEPTNAME".equals(parser.getName())) {
							parser.next();
							drug.setDeptName(parser.getText());
						} else if ("PATIENTBEDNO".equals(parser.getName())) {
							parser.next();
							drug.setBedNo(parser.getText());
						} else if ("OPERATIONNAME".equals(parser.getName())) {
							parser.next();
							drug.setOpName(parser.getText());
						} else if ("SURGEONNAME".equals(parser.getName())) {
							parser.next();
							drug.setOpDoctorName(parser.getText());
						} else if ("ANESTHESIADOCTOR".equals(parser.getName())) {
							parser.next();
							drug.setAsDoctorName(parser.getText());
						} else if ("OPERATIONROOMID".equals(parser.getName())) {
							parser.next();
							drug.setOpRoomNo(parser.getText());
						} else if ("OPERATIONTABLEID".equals(parser.getName())) {
							parser.next();
							drug.setOpTableNo(parser.getText());
						} else if ("OPERATIONSTATE".equals(parser.getName())) {
							parser.next();
							drug.setOpState(parser.getText());
						} else if ("INROOMTIME".equals(parser.getName())) {
							parser.next();
							drug.setInRoomTime(parser.getText());
						} else if ("OUTROOMTIME".equals(parser.getName())) {
							parser.next();
							drug.setOutRoomTime(parser.getText());
						} else if ("ANESTHESIASTARTTIME".equals(parser.getName())) {
							parser.next();
							drug.setAsStartTime(parser.getText());
						} else if ("ANESTHESIAENDTIME".equals(parser.getName())) {
							parser.next();
							drug.setAsEndTime(parser.getText());
						} else if ("OPERATIONSTARTTIME".equals(parser.getName())) {
							parser.next();
							drug.setOpStartTime(parser.getText());
						} else if ("OPERATIONENDTIME".equals(parser.getName())) {
							parser.next();
							drug.setOpEndTime(parser.getText());
						} else if ("INPACUTIME".equals(parser.getName())) {
							parser.next();
							drug.setInPacuTime(parser.getText());
						} else if ("OUTPACUTIME".equals(parser.getName())) {
							parser.next();
							drug.setOutPacuTime(parser.getText());
						} else if ("MONITORRECORDPATH".equals(parser.getName())) {
							parser.next();
							drug.setMonitorRecordPath(parser.getText());
						} else if ("INDATE".equals(parser.getName())) {
							parser.next();
							drug.setInDate(parser.getText());
						} else if ("RETURNWARDTIME".equals(parser.getName())) {
							parser.next();
							drug.setOutOpDeptTime(parser.getText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		long allCostTime2 = System.currentTimeMillis();
		long aLlTime = allCostTime2 - allCostTime1;
		Logger.logText("解析parseXML2ASBeansXML数据" + aLlTime);
		return drug;
	}
	
	/**
	 * Returns null for empty input and on any failure, never an empty list, so callers must check
	 * for null.
	 */
	public static List<AnesthesiaPatientBean> parseAnesthesiaPatientList(String xml) {
		
		long allCostTime1 = System.currentTimeMillis();
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		xml = xml.replace("\r\n", "");
		List<AnesthesiaPatientBean> drugList;
		AnesthesiaPatientBean drug = null;
		drugList = new ArrayList<AnesthesiaPatientBean>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
		} catch (XmlPullParserException e) {
			return null;
		}
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Each <anescarelist> element starts a new bean; unlike the single-patient
						// parser, the bean is added to the list at the matching end tag.
						if ("anescarelist".equals(parser.getName())) {
							drug = new AnesthesiaPatientBean();
						} else if ("OPERATIONID".equals(parser.getName())) {
							parser.next();
							drug.setOperationId(parser.getText());
						} else if ("PATIENTNO".equals(parser.getName())) {
							parser.next();
							drug.setPatientNo(parser.getText());
						} else if ("PATIENTNAME".equals(parser.getName())) {
							parser.next();
							drug.setPatientName(parser.getText());
						} else if ("ANESTHESIAMETHOD".equals(parser.getName())) {
							parser.next();
							drug.setAsMethod(parser.getText());
						} else if ("PATIENTGENDER".equals(parser.getName())) {
							parser.next();
							drug.setPatientGender(parser.getText());
						} else if ("PATIENTAGE".equals(parser.getName())) {
							parser.next();
							drug.setPatientAge(parser.getText());
						} else if ("PATIENTDEPTCODE".equals(parser.getName())) {
							parser.next();
							drug.setDeptCode(parser.getText());
						} else if ("PATIENTDEPTNAME".equals(parser.getName())) {
							parser.next();
							drug.setDeptName(parser.getText());
						} else if ("PATIENTBEDNO".equals(parser.getName())) {
							parser.next();
							drug.setBedNo(parser.getText());
						} else if ("OPERATIONNAME".equals(parser.getName())) {
							parser.next();
							drug.setOpName(parser.getText());
						} else if ("OPERATIONSTARTTIME".equals(parser.getName())) {
							parser.next();
							drug.setOpStartTime(parser.getText());
						} else if ("SURGEONNAME".equals(parser.getName())) {
							parser.next();
							drug.setOpDoctorName(parser.getText());
						} else if ("ANESTHESIADOCTOR".equals(parser.getName())) {
							parser.next();
							drug.setAsDoctorName(parser.getText());
						} else if ("OPERATIONROOMID".equals(parser.getName())) {
							parser.next();
							drug.setOpRoomNo(parser.getText());
						} else if ("OPERATIONTABLEID".equals(parser.getName())) {
							parser.next();
							drug.setOpTableNo(parser.getText());
						} else if ("OPERATIONSTATE".equals(parser.getName())) {
							parser.next();
							drug.setOpState(parser.getText());
						}
						break;
					case XmlPullParser.END_TAG:
						// The reference is not cleared after adding, so a field tag between two
						// records is written into the bean already in the list.
						if (parser.getName().equals("anescarelist")) {
							drugList.add(drug);
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		long allCostTime2 = System.currentTimeMillis();
		long aLlTime = allCostTime2 - allCostTime1;
		Logger.logText("解析parseXML2ASBeansXML数据" + aLlTime);
		return drugList;
	}
	
	/**
	 全部医嘱
	 */
	public static List<AdviceAllBean> parseAdviceAllList(String xml) {
		// There is no empty check: a null xml throws NullPointerException at getBytes before the
		// try's catches apply, and "" causes a parse error that returns null.
		List<AdviceAllBean> datas = new ArrayList<>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			AdviceAllBean item = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("response".equals(name)) {
							item = new AdviceAllBean();
						} else if ("FEHRID".equals(name)) {
							// Any field tag before the first <response> throws
							// NullPointerException, which neither catch block handles, so it
							// propagates to the caller.
							item.setEhrId(parser.nextText());
						} else if ("FORDERID".equals(name)) {
							item.setAdviceId(parser.nextText());
						} else if ("FORDER_CLASS".equals(name)) {
							item.setAdviceType(parser.nextText());
						} else if ("FUSAGE".equals(name)) {
							item.setUsage(parser.nextText());
						} else if ("FDRUG_GROUP".equals(name)) {
							item.setDrugGroup(parser.nextText());
						} else if ("FDRUG_NAME".equals(name)) {
							item.setAdviceName(parser.nextText());
						} else if ("FORDER_START_DATE".equals(name)) {
							item.setStartDate(parser.nextText());
						} else if ("FORDER_END_DATE".equals(name)) {
							item.setEndDate(parser.nextText());
						} else if ("FONCE_DOSE".equals(name)) {
							item.setDosage(parser.nextText());
						} else if ("FDRUG_AVGE".equals(name)) {
							item.setFrequency(parser.nextText());
						} else if ("SNO".equals(name)) {
							// new String(...) makes a copy of the value; if the text is null, this
							// throws NullPointerException.
							item.setSno(new String(parser.nextText()));
						} else if ("FORDER_STAT".equals(name)) {
							item.setState(new String(parser.nextText()));
						} else if ("SCHEDULETIME".equals(name)) {
							item.setScheduleTime(new String(parser.nextText()));
						} else if ("FORDER_STAT1".equals(name)) {
							item.setForderStat(new String(parser.nextText()));
						} else if ("FORDER_TYPE".equals(name)) {
							item.setForderType(new String(parser.nextText()));
						} else if ("REMARK".equals(name)) {
							item.setRemark(new String(parser.nextText()));
						} else if ("ORDER_OPENTIME".equals(name)) {
							item.setOrderOpentime(new String(parser.nextText()));
						}
						break;
					case XmlPullParser.END_TAG:
						if ("response".equals(parser.getName())) {
							datas.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return datas;
	}
	
	/**
	 * Every exception is only printed, so this never returns null; on failure it returns the
	 * sections finished so far. A null xml returns the empty list.
	 */
	public static List<DeptListBean> parseDeptList(String xml){
		List<DeptListBean> deptListBeans = new ArrayList<>();
		List<String> deptList = null;
		DeptListBean deptListBean = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						// This swaps in a fresh list at document start, which throws away nothing
						// because the list is still empty at that point.
						deptListBeans = new ArrayList<>();
						break;
					case XmlPullParser.START_TAG:
						if("Section".equals(parser.getName())){
							deptListBean = new DeptListBean();
							// The section name comes from an attribute, not element text, and is
							// null when that attribute is missing.
							deptListBean.setSectionName(parser.getAttributeValue(null, "sectionName"));
							deptList = new ArrayList<>();
						} else if("department".equals(parser.getName())){
							String deptName = parser.getAttributeValue(null, "deptName");
							// Departments outside a <Section>, or with a missing or empty
							// deptName, are dropped.
							if(deptList != null && !StringUtils.isEmpty(deptName)){
								deptList.add(deptName);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// The list is handed over by reference; the next <Section> makes a new
						// one, so earlier beans are not shared with it.
						if("Section".equals(parser.getName())){
							if(deptListBean != null){
								deptListBean.setDeptList(deptList);
								deptListBeans.add(deptListBean);
							}
						}
						break;
					default:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deptListBeans;
	}
	
	/**
	 医嘱
	 */
	public static List<DoctorAdviceBean> parseDoctorAdvices(String xml) {
		// Unlike the three-measurement parsers, there is no empty check here: a null xml throws
		// NullPointerException at getBytes, which the catch blocks do not handle.
		List<DoctorAdviceBean> datas = new ArrayList<>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			DoctorAdviceBean item = null;
			// The timing covers only the event loop, not the parser setup.
			long allCostTime1 = System.currentTimeMillis();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("response".equals(name)) {
							// Fields are set without a null check, so a field tag outside a
							// <response> throws NullPointerException, which is not caught here.
							item = new DoctorAdviceBean();
						} else if ("FEHRID".equals(name)) {
							item.setFehrid(parser.nextText());
						} else if ("FORDERID".equals(name)) {
							item.setForderid(parser.nextText());
						} else if ("FORDER_CLASS".equals(name)) {
							item.setForder_class(parser.nextText());
						} else if ("FUSAGE".equals(name)) {
							item.setFusage(parser.nextText());
						} else if ("FDRUG_GROUP".equals(name)) {
							item.setFdrug_group(parser.nextText());
						} else if ("FDRUG_NAME".equals(name)) {
							item.setFdrug_name(parser.nextText());
						} else if ("FORDER_START_DATE".equals(name)) {
							item.setForder_start_date(parser.nextText());
						} else if ("FORDER_END_DATE".equals(name)) {
							item.setForder_end_date(parser.nextText());
						} else if ("FONCE_DOSE".equals(name)) {
							item.setFonce_dose(parser.nextText());
						} else if ("FDRUG_AVGE".equals(name)) {
							item.setFdrug_avge(parser.nextText());
						} else if ("SNO".equals(name)) {
							item.setSno(parser.nextText());
						} else if ("CREATOR".equals(name)) {
							item.setCreator(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("response".equals(parser.getName())) {
							datas.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
			long allCostTime2 = System.currentTimeMillis();
			long aLlTime = allCostTime2 - allCostTime1;
			
			Logger.logText("解析XML----parseXML2DoctorAdviceBean耗时：" + aLlTime);
		} catch (XmlPullParserException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return datas;
	}
}
