/*
 * Turns XML text from hospital services into beans, lists and maps with Android pull parsers, and
 * builds two outputs the other way: push display beans from a parsed push message, and an
 * authorization message string. Almost every parser walks events until END_DOCUMENT, opens a bean
 * on the start tag of a record element, fills it from child elements, and adds it on the record's
 * end tag or on a chosen last child. No state is kept between calls. The EMR, LIS, PACS and
 * patient-info wrappers reuse one parser for a second pass over XmlRepair.repair output. Failure
 * handling differs per method: null, a partial result, or an exception.
 */
package com.elviro.annetconsultation.util;

import android.util.Xml;

import com.elviro.annetconsultation.bean.AdviceAllBean;
import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.ConsultationDetails;
import com.elviro.annetconsultation.bean.ConsultationSummary;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.DeptListBean;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.DoctorAdviceBean;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.HospitalBean;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushPatientBean;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.ThreeSingle;
import com.elviro.annetconsultation.bean.ThreeSingleForm;
import com.elviro.annetconsultation.bean.ThreeSingleFormItem;
import com.elviro.annetconsultation.bean.URecord;
import com.elviro.annetconsultation.bean.UStudy;
import com.elviro.annetconsultation.bean.Uattachment;
import com.elviro.annetconsultation.bean.Usubattachment;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.bean.WechatQROrder;
import com.elviro.annetconsultation.bean.dictionary.Anesthesia;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.bean.dictionary.OperatorBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// Turns XML responses into lists and single beans: consultation, anesthesia, advice, department,
// EMR, LIS, PACS, patient, prescription, push, payment and dictionary data.
public class XmlBeanParser {
	/**
	 三测单信息
	 */
	public static ArrayList<ThreeSingle> parseThreeSingles(String xml) {
		// Builds one ThreeSingle per response element, in document order. Input that
		// StringUtils.isEmpty reports as empty gives an empty list, while a malformed document or
		// a read error gives null, so callers must handle both outcomes.
		ArrayList<ThreeSingle> datas = new ArrayList<>();
		if (StringUtils.isEmpty(xml)) {
			return datas;
		}
		XmlPullParser parser = Xml.newPullParser();
		try {
			// String.getBytes() encodes with the platform default charset, which on Android is
			// UTF-8, so the bytes agree with the encoding named to setInput.
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			ThreeSingle item = null;
			// The trailing next() advances one event per pass. Field branches that call nextText
			// have already moved to the field's end tag, and the END_TAG case ignores that tag
			// because it only acts when a response closes.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// A response start tag opens a fresh bean. Fields are matched by tag name
						// alone, so how deeply they are nested inside the response does not
						// matter.
						if ("response".equals(name)) {
							item = new ThreeSingle();
						} else if ("AFTEROPSDAYS".equals(name)) {
							// Field tags seen outside a response find item null and are passed
							// over instead of throwing.
							if (item != null) {
								// nextText returns the element's text, or an empty string for an
								// empty element, and leaves the parser on that element's end tag.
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
						// The bean is added on its own end tag, after every child has been read.
						// Clearing item means stray field tags between responses cannot touch a
						// stored bean.
						if ("response".equals(parser.getName())) {
							datas.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// A parse error discards everything gathered so far: the partial list is dropped and
			// null is returned.
			Logger.logException(e);
			return null;
		} catch (IOException e) {
			Logger.logException(e);
			return null;
		}
		// Reached only when the document ended cleanly. A document with no response elements gives
		// an empty list.
		return datas;
	}
	
	/**
	 出入量
	 */
	public static ArrayList<ThreeSingleForm> parseThreeSingleForms(String xml) {
		// Same response-per-record walk as parseThreeSingles, filling ThreeSingleForm beans with
		// blood pressures, intake, urine volume, weight, skin test, stool count and two extra
		// fields. Empty input gives an empty list and a parse error gives null.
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
				// name is reset on every event and assigned only for start tags. The END_TAG case
				// reads the name straight from the parser.
				String name = "";
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = parser.getName();
						if ("response".equals(name)) {
							// Opening a record here and closing it below keeps each form tied to
							// one response element.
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
						// Adding at the response end tag means all ten possible fields have had
						// their chance to be read. Any that were absent stay unset in the bean.
						if ("response".equals(parser.getName())) {
							datas.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Errors drop the partial list and return null, matching the other two three-single
			// parsers.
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
		// Each response becomes one ThreeSingleFormItem holding a record date, an item name and an
		// item value. A date with three measured items therefore arrives as three entries with the
		// same RECORDDATE.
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
						// As in the two methods above, response delimits one entry, and field tags
						// outside it are ignored.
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
							// The entry is stored when its response closes, and the cursor is
							// cleared so the next response starts from nothing.
							datas.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parser and I/O failures both return null, and the partial list is discarded.
			Logger.logException(e);
			return null;
		}catch (IOException e) {
			Logger.logException(e);
			return null;
		}
		return datas;
	}
	
	/**
	 * Reads a single anescareinfo element into an AnesthesiaPatientBean with patient, operation,
	 * room, staff and timing fields. Empty input, a setInput failure or any exception during the
	 * walk gives null.
	 */
	public static AnesthesiaPatientBean parseAnesthesiaPatient(String xml) {
		// Start of the timing that is logged at the end. It does not affect the result.
		long allCostTime1 = System.currentTimeMillis();
		// Unlike the list parsers above, empty input gives null rather than an empty object.
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		// Carriage-return/line-feed pairs are removed before parsing so they cannot become part of
		// values read with getText. A value preceded by such a pair is therefore read as the bare
		// value. Lone line feeds remain.
		xml = xml.replace("\r\n", "");
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
		} catch (XmlPullParserException e) {
			// A setInput failure returns null without logging anything.
			return null;
		}
		// Stays null until anescareinfo opens. A field tag before that makes its setter throw, and
		// the catch below turns that into a null result.
		AnesthesiaPatientBean drug = null;
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Each anescareinfo creates a fresh bean and nothing collects the earlier
						// ones, so when there are several such elements only the last is returned.
						if ("anescareinfo".equals(parser.getName())) {
							drug = new AnesthesiaPatientBean();
						} else if ("OPERATIONID".equals(parser.getName())) {
							// next() moves from the field's start tag to its text event. eventType
							// is not updated, so the loop's own next() then steps onto the field's
							// end tag, which the END_TAG case ignores. For an empty element next()
							// already lands on the end tag, and getText there yields null under
							// the pull-parser contract, so the field is stored as null.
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
			// Any exception, whether from the parser or from a missing bean, is printed, and the
			// method returns null, dropping any fields already read.
			e.printStackTrace();
			return null;
		}
		
		// The milliseconds elapsed since entry are logged under a fixed label before returning.
		long allCostTime2 = System.currentTimeMillis();
		long aLlTime = allCostTime2 - allCostTime1;
		Logger.logText("解析parseXML2ASBeansXML数据" + aLlTime);
		// Null when no anescareinfo element appeared, even if the walk finished without error.
		return drug;
	}
	
	/**
	 * Reads each anescarelist element into an AnesthesiaPatientBean with a subset of the
	 * single-patient fields, in document order. Empty input, a setInput failure or any exception
	 * gives null.
	 */
	public static List<AnesthesiaPatientBean> parseAnesthesiaPatientList(String xml) {
		
		long allCostTime1 = System.currentTimeMillis();
		if (StringUtils.isEmpty(xml)) {
			return null;
		}
		// As in parseAnesthesiaPatient, CR/LF pairs are removed first so they do not end up inside
		// text values.
		xml = xml.replace("\r\n", "");
		List<AnesthesiaPatientBean> drugList;
		AnesthesiaPatientBean drug = null;
		// Created before parsing, so null comes back only through the early returns and the catch.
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
						// The bean opens on the record's start tag and is appended on its end tag
						// below. drug is not reset after appending, so a field tag between records
						// would write into the entry just added. A field tag before the first
						// record throws and gives null.
						if ("anescarelist".equals(parser.getName())) {
							drug = new AnesthesiaPatientBean();
						} else if ("OPERATIONID".equals(parser.getName())) {
							// Field values use the next() and getText() pair described in
							// parseAnesthesiaPatient: one step to the text, then the loop's own
							// next() moves to the end tag.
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
						// On an END_TAG event getName() returns the element name, so equals can be
						// called on it directly.
						if (parser.getName().equals("anescarelist")) {
							drugList.add(drug);
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any exception discards the partial list and returns null.
			e.printStackTrace();
			return null;
		}
		long allCostTime2 = System.currentTimeMillis();
		long aLlTime = allCostTime2 - allCostTime1;
		Logger.logText("解析parseXML2ASBeansXML数据" + aLlTime);
		// The elapsed time is logged with the same label as the single-patient parser.
		return drugList;
	}
	
	/**
	 全部医嘱
	 */
	public static List<AdviceAllBean> parseAdviceAllList(String xml) {
		// Builds one AdviceAllBean per response element from order id, class, usage, drug, dosage,
		// date, state and remark fields. There is no empty-input check. A null xml throws
		// NullPointerException from getBytes, which is not one of the caught types, so callers
		// must pass non-null text.
		List<AdviceAllBean> datas = new ArrayList<>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			// Only XmlPullParserException and IOException are caught below, so runtime exceptions
			// from inside the walk reach the caller.
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			AdviceAllBean item = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// The field setters below run without a null check, so every field tag
						// must sit inside a response. A field tag before the first response throws
						// NullPointerException out of the method.
						if ("response".equals(name)) {
							item = new AdviceAllBean();
						} else if ("FEHRID".equals(name)) {
							// nextText leaves the parser on the field's end tag, which the END_TAG
							// case passes over because it is not a response.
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
						// The entry is added once its response closes and the cursor is cleared,
						// so each response yields exactly one bean.
						if ("response".equals(parser.getName())) {
							datas.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parser and read errors give null, dropping any entries already parsed.
			return null;
		} catch (IOException e) {
			return null;
		}
		return datas;
	}
	
	/**
	 * Builds DeptListBean entries from Section elements. The section name comes from its
	 * sectionName attribute, and the department names come from the deptName attributes of the
	 * department elements inside it; element text is never read. Any exception is printed and the
	 * sections closed before it are returned, so the result is never null.
	 */
	public static List<DeptListBean> parseDeptList(String xml){
		List<DeptListBean> deptListBeans = new ArrayList<>();
		List<String> deptList = null;
		DeptListBean deptListBean = null;
		// Everything, including getBytes on the input, runs inside this try, so a null xml is
		// printed and gives an empty list.
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch(eventType){
					case XmlPullParser.START_DOCUMENT:
						// START_DOCUMENT is the first event, so this swaps the list for another
						// empty one before anything is added.
						deptListBeans = new ArrayList<>();
						break;
					case XmlPullParser.START_TAG:
						// Each Section starts a new bean and a new name list. The list is attached
						// only when the section closes.
						if("Section".equals(parser.getName())){
							deptListBean = new DeptListBean();
							// getAttributeValue returns null when the attribute is absent, so a
							// section without sectionName keeps a null name.
							deptListBean.setSectionName(parser.getAttributeValue(null, "sectionName"));
							deptList = new ArrayList<>();
						} else if("department".equals(parser.getName())){
							String deptName = parser.getAttributeValue(null, "deptName");
							// Departments outside any Section (deptList still null) and
							// departments with an empty name are skipped. A name listed twice is
							// kept twice.
							if(deptList != null && !StringUtils.isEmpty(deptName)){
								deptList.add(deptName);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// A section is committed only on its end tag, so a section cut off by a
						// parse error never reaches the result.
						if("Section".equals(parser.getName())){
							if(deptListBean != null){
								// deptList is not cleared after attaching, so department tags
								// between sections would be appended to the list of the section
								// just closed.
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
			// Errors are printed, not rethrown, and the caller sees only the sections already
			// committed.
			e.printStackTrace();
		}
		return deptListBeans;
	}
	
	/**
	 医嘱
	 */
	public static List<DoctorAdviceBean> parseDoctorAdvices(String xml) {
		// Same walk as parseAdviceAllList, filling DoctorAdviceBean with setters named after the
		// raw tags plus CREATOR, and logging how long the walk took. Parser and read errors give
		// null. Field tags must sit inside a response, since they are not null-checked.
		List<DoctorAdviceBean> datas = new ArrayList<>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			// A null xml throws NullPointerException here, which is not one of the two caught
			// exception types.
			parser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			DoctorAdviceBean item = null;
			// Timing starts after setInput, so the logged figure covers only the event loop.
			long allCostTime1 = System.currentTimeMillis();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if ("response".equals(name)) {
							// Each response opens a new DoctorAdviceBean. A field before the first
							// response would throw on the null cursor.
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
							// Appending and clearing at the response end tag keeps one bean per
							// response, in document order.
							datas.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
			// The duration is logged only when the walk completes, because the error paths return
			// before reaching this point.
			long allCostTime2 = System.currentTimeMillis();
			long aLlTime = allCostTime2 - allCostTime1;
			
			Logger.logText("解析XML----parseXML2DoctorAdviceBean耗时：" + aLlTime);
		} catch (XmlPullParserException e) {
			// Errors discard the partial list and return null.
			return null;
		} catch (IOException e) {
			return null;
		}
		return datas;
	}


    //解析病历信息的内容
    public static List<EmrBean> parseEmrs(String xml){
        // Parses the EMR text as given and, if any exception occurs, once more on the text
        // returned by XmlRepair.repair. Only a checked failure of that second pass produces null.
        List<EmrBean> emrBeanList = new ArrayList<>();
        // One parser serves both attempts, because parseEmrBeans calls setInput, which restarts
        // the parser on the new text.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            // parseEmrBeans appends straight into emrBeanList, so a failing first pass can leave
            // entries behind.
            parseEmrBeans(xml, emrBeanList, xmlPullParser);
        } catch (Exception e) {
            // Any exception from the first pass, checked or not, leads here.
            String ox = XmlRepair.repair(xml);
            try {
                // Clearing removes the entries the failed first pass added, so the second pass
                // does not duplicate them.
                emrBeanList.clear();
                parseEmrBeans(ox, emrBeanList, xmlPullParser);
            } catch (XmlPullParserException e1) {
                // Only the checked exceptions of the second pass are caught. A runtime exception
                // there reaches the caller.
                return null;
            } catch (IOException e1) {
                return null;
            }
        }
        // Responses with no CDATYPE are not in this list, because parseEmrBeans leaves them out.
        return emrBeanList;
    }
    //病历列表解析

    public static List<EmrListBean> parseEmrListBeans(String xml){
        // Same parse, repair and reparse scheme as parseEmrs, using parseEmrList, which keeps only
        // records that carry an EMRID.
        List<EmrListBean> emrListBeans = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            // null is the starting cursor. parseEmrList creates a fresh bean at each record start
            // tag.
            parseEmrList(xml, emrListBeans, null, xmlPullParser);
        } catch (Exception e) {
            // A failure of the first pass, of any exception type, triggers the repaired retry.
            String ox = XmlRepair.repair(xml);
            try {
                emrListBeans.clear();
                parseEmrList(ox, emrListBeans, null, xmlPullParser);
            } catch (XmlPullParserException e1) {
                // A checked failure of the retry gives null, and the cleared list is not returned.
                return null;
            } catch (IOException e1) {
                return null;
            }
        }
        return emrListBeans;
    }
        /**
         * Builds a map from each lab name to the LisTimeBean entries that follow it, keyed in the
         * order records first close. The map is created on START_DOCUMENT, so it is null only when
         * the input cannot be opened, for example a null string. Later errors are printed and the
         * partial map is returned.
         */
        public static LinkedHashMap<String,List<LisTimeBean>> parseLisTimeMap(String str) {
            LinkedHashMap<String,List<LisTimeBean>> timeDataMap = null;

            long start = System.currentTimeMillis();
            try {
                String name;
                XmlPullParser parser = Xml.newPullParser();//由android创建XMLPull解析器
                // Built inside the try, so a null str throws here and is caught, leaving the map
                // null.
                InputStream in = new ByteArrayInputStream(str.getBytes());
                parser.setInput(in, "UTF-8");//解析字节输入流数据, 设置输入流并指出流使用的字符编码。


                int eventType = parser.getEventType();
                LisTimeBean dataBean = null;
                String labName = "";
                List<LisTimeBean> lisTimeBeans = null;
                while (eventType != XmlPullParser.END_DOCUMENT){
                    switch (eventType){
                        case XmlPullParser.START_DOCUMENT:
                            // START_DOCUMENT is the first event, so the map exists for every later
                            // branch.
                            timeDataMap=new LinkedHashMap<>();
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            if ("LABNAME".equals(name)) {
                                labName = parser.nextText();//获取检验项目
                                // A LABNAME tag sets the name for every following TIME and starts
                                // a fresh list for it. TIME entries before the first LABNAME get
                                // an empty examine type and are never collected, since no list
                                // exists yet.
                                lisTimeBeans = new ArrayList<LisTimeBean>();
                            } else if ("TIME".equals(name)) {
                                // Each TIME starts a new bean tagged with the current lab name.
                                // The bean joins the list only once its LOW value arrives.
                                dataBean = new LisTimeBean();
                                dataBean.setExamineType(labName);
                                dataBean.setReportTime(parser.nextText());
                            } else if ("HIGH".equals(name)) {
                                if (dataBean != null) {
                                    // HIGH and LOW text is converted with
                                    // StringUtils.parseIntRounded before storing. A HIGH before
                                    // any TIME is skipped.
                                    dataBean.setExceptionUp(StringUtils.parseIntRounded(parser.nextText()));
                                }

                            } else if ("LOW".equals(name)) {
                                // A bean is inserted at its LOW tag, so a TIME without LOW is
                                // dropped and its HIGH is lost.
                                if (dataBean != null) {
                                    dataBean.setExceptionDown(StringUtils.parseIntRounded(parser.nextText()));
                                    if (lisTimeBeans != null) {
                                        lisTimeBeans.add(dataBean);
                                    }
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // On each record end the current lab name is mapped to its list. A
                            // repeated lab name replaces the earlier list but keeps the key's
                            // first position, because LinkedHashMap.put on an existing key does
                            // not reorder it. Records A, B, A therefore give keys A then B, with A
                            // holding the third record's list.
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
                // Errors are printed and the map built so far is returned.
                e.printStackTrace();
            }
            long end = System.currentTimeMillis();
            long result = end - start;
            String costTime = result + "";
            Logger.logDebug("解析XML----getLisDataBean耗时：" + costTime);
            // The duration is logged as a debug message with a fixed label, whatever the outcome.
            return timeDataMap;
        }
    /**
     * Same parse, repair and reparse scheme as parseEmrs, using parseLisData. Responses without an
     * FLABID are left out.
     */
    public static List<LisDataBean> parseLisDataBeans(String xml){

        List<LisDataBean> lisDataBeans = new ArrayList<>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            // null is the starting cursor. parseLisData creates a bean at each response start tag.
            parseLisData(xml, lisDataBeans, null, xmlPullParser);
        } catch (Exception e) {
            long te = System.currentTimeMillis();
            // Two clock readings bracket the repair call. The retry then parses the repaired text
            // on the same parser.
            String ox = XmlRepair.repair(xml);
            long te2 = System.currentTimeMillis();
            try {
                lisDataBeans.clear();
                parseLisData(ox, lisDataBeans, null, xmlPullParser);
            } catch (XmlPullParserException e1) {
                // A checked failure of the retry gives null. A runtime exception there propagates.
                return null;
            } catch (IOException e1) {
                return null;
            }
        }
        return lisDataBeans;
    }


    /**
     * Returns the EMRCONTENT text produced by extractEmrContent, with any KEYWORDS appended. A
     * second attempt on repaired text is made only when extractEmrContent throws.
     */
    public static String parseFirstText(String response) {
        String result;
        XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
        try {
            // extractEmrContent reports setInput and parse failures by returning null rather than
            // throwing. A null here is therefore returned as it is and does not lead to the repair
            // pass.
            result = extractEmrContent(response, parser);
        } catch (Exception e) {
            // Reached only when an exception escapes extractEmrContent itself.
            String ox = XmlRepair.repair(response);
            try {
                result = extractEmrContent(ox, parser);
            } catch (Exception e1) {
                // A failure of the repaired attempt also gives null.
                return null;
            }
        }
        return result;
    }


    /**
     * PACS影像报告
     */
    public static List<PACSDetailedBean> parsePacsDetails(String response){
        // Same parse, repair and reparse scheme as parseEmrs. The list's element type selects the
        // PACSDetailedBean overload of parsePacsReport, which keeps only responses carrying an
        // FEXAMID.
        ArrayList<PACSDetailedBean> ar = new ArrayList<>();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            // With null as the third argument, the first argument decides the overload: an
            // ArrayList<PACSDetailedBean> is applicable only to the detailed version.
            parsePacsReport(response, ar, null, pullParser);
        } catch (Exception e) {
            // Any exception leads to one more attempt on XmlRepair.repair output, after clearing
            // what the first attempt added.
            String ox = XmlRepair.repair(response);
            try {
                ar.clear();
                parsePacsReport(ox, ar, null, pullParser);
            } catch (XmlPullParserException e1) {
                // Checked failures of the second attempt give null.
                return null;
            } catch (IOException e1) {
                return null;
            }
        }
         return ar;
    }



    //PACS检查报告简单
    public static List<PacsSummaryBean> parsePacsSummaries(String response){
        // Same scheme as parsePacsDetails, but the List<PacsSummaryBean> argument selects the
        // summary overload of parsePacsReport, which maps the same F-prefixed tags onto
        // PacsSummaryBean setters.
        List<PacsSummaryBean> pacsList = new ArrayList<>();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            // The summary overload appends only responses that have an examine id, and it throws
            // to this wrapper on failure.
            parsePacsReport(response, pacsList, null, pullParser);
        } catch (Exception e) {
            String ox = XmlRepair.repair(response);
            try {
                pacsList.clear();
                parsePacsReport(ox, pacsList, null, pullParser);
            } catch (XmlPullParserException e1) {
                return null;
            } catch (IOException e1) {
                // Checked failures of the repaired attempt give null.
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
        // list stays null until a root start tag arrives. A document without root therefore
        // returns null even if it holds records, and records closed before root are not kept.
        List<PatientBean> list = null;
        PatientBean bean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();// 由Android.util.Xml创建一个XmlPullParser实例
            // A null xmlStr throws NullPointerException here, which neither catch clause handles.
            InputStream in = new ByteArrayInputStream(xmlStr.getBytes());//字节输入流
            parser.setInput(in, "UTF-8");//设置输入流, 并指明字符编码

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // This test stands apart from the else-if chain below, so a record tag
                        // opens a bean and is then compared against the field names, matching
                        // none.
                        if ("record".equals(name)) {
                            bean = new PatientBean();
                        }
                        // Creating the list here is what allows the records inside root to be
                        // stored.
                        if ("root".equals(name)) {
                            list = new ArrayList<>();
                        } else if ("NAME".equals(name)) {
                            // Field tags outside a record find bean null and are skipped.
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
                                // BUSINESSTYPE sets both treat type and patient state. "2" gives
                                // state "0" with treat type "2". "9" gives state "1" and rewrites
                                // the treat type to "2". Any other code is kept as the treat type
                                // and leaves the state unset.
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
                                // Every "床" character is removed from the bed number, so "12床" is
                                // stored as "12".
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
                            // PATIENTNO and BUSINESNO both write the patient number, and whichever
                            // appears later in the record wins.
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
                        // A record is stored only if root was seen before it. The bean is then
                        // cleared, so fields outside records are ignored.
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
            // Returns null when no root element appeared, otherwise the records in document order.
            return list;
        } catch (XmlPullParserException e) {
            // Parser and read errors are logged and give null, discarding partial results.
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
        // Same walk as parsePatientRecords with four more fields: ORGCODE (stored as hospital),
        // INDATE, TIME and HEALTHCARD. The list is null without a root, and parse errors give
        // null.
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
                        // Records open here and close on their end tag below, as in
                        // parsePatientRecords.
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
                                // Same business-type mapping as parsePatientRecords: "2" gives
                                // state "0", and "9" gives state "1" with treat type "2".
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
                            // INDATE and BEGINTIME both set the start time, and TIME and ENDTIME
                            // both set the end time. In each pair the tag that appears later in
                            // the record wins.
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
            // null when no root element appeared.
            return list;
        } catch (XmlPullParserException e) {
            // Errors are logged and give null.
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
        // Same fields as parsePatientRecordsWithCard, but each record is a PATIENTLIST element,
        // the department code comes from a DPETCODE tag, and there is no BUSINESNO branch. The
        // list is null without a root, and parse errors give null.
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
                        // Here root is tested in its own if, with PATIENTLIST heading the else-if
                        // chain, the reverse of the two methods above. The outcome is the same
                        // because the names differ.
                        if ("root".equals(name)) {
                            list = new ArrayList<>();
                        }
                        // Each PATIENTLIST element opens one patient. Fields outside it find bean
                        // null and are skipped.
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
                        // The patient is stored on its end tag only if root was seen, and then the
                        // cursor is cleared.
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
            // Records in document order, or null when there was no root.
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
         * Parses patient details once and, on any exception, again on XmlRepair.repair output,
         * reusing the parser. Only a checked exception from the second pass gives null.
         */
        public static PatientInfoBean parsePatientInfo(String xml) {

            // The bean is created up front and handed to parsePatientInfo. Each attempt replaces it
            // with whatever parsePatientInfo returns.
            PatientInfoBean info = new PatientInfoBean();
            XmlPullParser xmlPullParser = Xml.newPullParser();
            try {
                // If this call throws, the assignment never happens. The retry below therefore
                // receives the same up-front bean, holding only fields that came before the first
                // response tag.
                info = parsePatientInfo(xml, info, xmlPullParser);
            } catch (Exception e) {
                // An exception of any type from the first pass leads to the repaired retry.
                String ox = XmlRepair.repair(xml);
                try {
                    info = parsePatientInfo(ox, info, xmlPullParser);
                } catch (XmlPullParserException e1) {
                    // Checked failures of the retry give null, and runtime exceptions propagate.
                    return null;
                } catch (IOException e1) {
                    return null;
                }
            }
            return info;
        }

    /**
     * Collects one Prescription per response element, covering patient, doctor, department, drug,
     * dose, price and recipe fields. Parse and read errors give null. A null xmlStr throws
     * NullPointerException from getBytes, which is not one of the caught types.
     */
    public static List<Prescription> parsePrescriptions(String xmlStr) {
        List<Prescription> prescriptions = new ArrayList<Prescription>();
        // A bean exists before the first response, so field tags ahead of it fill a bean that is
        // never added instead of throwing.
        Prescription prescription = new Prescription();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()),
                    "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        // Each response replaces the bean. The END_TAG case adds it without
                        // clearing, so the list holds one distinct object per response.
                        if ("response".equals(name)) {
                            prescription = new Prescription();
                        } else if ("ADDRESS".equals(name)) {// 患者住址
                            prescription.setAddress(xmlPullParser.nextText());
                        } else if ("AGE".equals(name)) { // 患者年龄
                            prescription.setAge(xmlPullParser.nextText());
                        } else if ("AGENT_IDNO".equals(name)) { // 煎法代码
                            prescription.setAgent_idno(xmlPullParser.nextText());
                        } else if ("AGENT_NAME".equals(name)) { // 煎法名
                            prescription.setAgent_name(xmlPullParser.nextText());
                        } else if ("ANAPHYLAXIS".equals(name)) { // 过敏史
                            prescription
                                    .setAnaphylaxis(xmlPullParser.nextText());
                        } else if ("BEGIN_DATE".equals(name)) { // 处方开立时间（费用发生日期）
                            prescription.setBegin_date(xmlPullParser.nextText());
                        } else if ("CLINIC_CODE".equals(name)) { // 门诊号
                            prescription
                                    .setClinic_code(xmlPullParser.nextText());
                        } else if ("DAYS".equals(name)) { // 处方有效天数
                            prescription.setDays(xmlPullParser.nextText());
                        } else if ("DEPT_CODE".equals(name)) { // 科室代码
                            prescription.setDept_code(xmlPullParser.nextText());
                        } else if ("DEPT_NAME".equals(name)) { // 科室名
                            prescription.setDept_name(xmlPullParser.nextText());
                        } else if ("DIAGNOSIS".equals(name)) { // 诊断
                            prescription
                                    .setDiagnosis(xmlPullParser.nextText());
                        } else if ("DOCTOR_CODE".equals(name)) { // 医生工号
                            prescription
                                    .setDoctor_code(xmlPullParser.nextText());
                        } else if ("DOCTOR_NAME".equals(name)) { // 医生姓名
                            prescription
                                    .setDoctor_name(xmlPullParser.nextText());
                        } else if ("DOSE_ONCE".equals(name)) { // 一次剂量
                            prescription.setDose_once(xmlPullParser.nextText());
                        } else if ("DOSE_UNIT".equals(name)) { // 剂量单位
                            prescription.setDose_unit(xmlPullParser.nextText());
                        } else if ("DRUG_QUALITY".equals(name)) { // 药品规格
                            prescription
                                    .setDrug_quality(xmlPullParser.nextText());
                        } else if ("DRUG_SUM".equals(name)) { // 药品数量
                            prescription.setDrug_sum(xmlPullParser.nextText());
                        } else if ("FEXAM_PART".equals(name)) {
                            prescription
                                    .setFexam_part(xmlPullParser.nextText());
                        } else if ("FEXEC_DEPT".equals(name)) { // 执行科室
                            prescription.setFexec_dept(xmlPullParser.nextText());
                        } else if ("FSUB_DEPT".equals(name)) { // 执行科室代码
                            prescription.setFsub_dept(xmlPullParser.nextText());
                        } else if ("GENDER".equals(name)) { // 性别
                            prescription.setGender(xmlPullParser.nextText());
                        } else if ("GROUPID".equals(name)) { // 组号
                            prescription.setGroupid(xmlPullParser.nextText());
                        } else if ("IDNO".equals(name)) { // 收费项目代码
                            prescription.setIdno(xmlPullParser.nextText());
                        } else if ("ITEM_CODE".equals(name)) { // 收费项目内码
                            prescription.setItem_code(xmlPullParser.nextText());
                        } else if ("ITEM_NAME".equals(name)) { // 药品名称
                            prescription.setItem_name(xmlPullParser.nextText());
                        } else if ("LIMIT_FLAG".equals(name)) {
                            prescription
                                    .setLimit_flag(xmlPullParser.nextText());
                        } else if ("NAME".equals(name)) { // 姓名
                            prescription.setName(xmlPullParser.nextText());
                        } else if ("OPERATE_DATE".equals(name)) {
                            prescription
                                    .setOperate_date(xmlPullParser.nextText());
                        } else if ("ORG_CODE".equals(name)) { // 院区编码
                            prescription
                                    .setOrg_code(xmlPullParser.nextText());
                        } else if ("PACK_QTY".equals(name)) { // 包装数量
                            prescription.setPack_qty(xmlPullParser.nextText());
                        } else if ("PAYKIND".equals(name)) { // 支付方式
                            prescription.setPaykind(xmlPullParser.nextText());
                        } else if ("PRICE_UNIT".equals(name)) { // 计价单位
                            prescription.setPrice_unit(xmlPullParser.nextText());
                        } else if ("QTY".equals(name)) { // 发药量
                            prescription.setQty(xmlPullParser.nextText());
                        } else if ("QTY_UNIT".equals(name)) { // 数量单位
                            prescription.setQty_unit(xmlPullParser.nextText());
                        } else if ("RECIPE_AVGE".equals(name)) { // 处方均次费用
                            prescription.setRecipe_avge(xmlPullParser.nextText());
                        } else if ("RECIPE_AVGE_CODE".equals(name)) { // 处方均次代码
                            prescription.setRecipe_avge_code(xmlPullParser
                                    .nextText());
                        } else if ("RECIPE_DEPT".equals(name)) { // 开方科室
                            prescription
                                    .setRecipe_dept(xmlPullParser.nextText());
                        } else if ("RECIPE_NO".equals(name)) { // 处方号
                            prescription.setRecipe_no(xmlPullParser.nextText());
                        } else if ("RECIPE_TYPE".equals(name)) { // 处方类型
                            prescription
                                    .setRecipe_type(xmlPullParser.nextText());
                        } else if ("REMARK".equals(name)) { // 备注
                            prescription.setRemark(xmlPullParser.nextText());
                        } else if ("SKIN_TEST".equals(name)) { // 皮试（0   皮试
                            // 、 1  阴性    2
                            // 、  阳性   3   已做皮试）
                            prescription.setSkin_test(xmlPullParser.nextText());
                        } else if ("TIMES".equals(name)) { // 用药频率
                            prescription.setTimes(xmlPullParser.nextText());
                        } else if ("TREAT_TYPE".equals(name)) { // 就诊类型
                            prescription
                                    .setTreat_type(xmlPullParser.nextText());
                        } else if ("UNIT_PRICE".equals(name)) { // 单价
                            prescription
                                    .setUnit_price(xmlPullParser.nextText());
                        } else if ("URGENT_FLAG".equals(name)) {
                            prescription.setUrgent_flag(xmlPullParser.nextText());
                        } else if ("USE_NAME".equals(name)) { // 用药方法
                            prescription.setUse_name(xmlPullParser.nextText());
                        } else if ("USE_NAME".equals(name)) { // 用药方法
                            prescription.setUse_name(xmlPullParser.nextText());
                        } else if ("recipe_avge_code".equals(name)) { // 处方均次代码
                            prescription.setRecipe_avge_code(xmlPullParser
                                    .nextText());
                        } else if ("recipe_avge".equals(name)) { // 处方均次费用
                            prescription.setRecipe_avge(xmlPullParser.nextText());
                        } else if ("fsub_dept".equals(name)) { // 执行科室
                            prescription.setFexec_dept(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The bean is added when its response closes. Fields after that and before
                        // the next response would still write into it.
                        if ("response".equals(xmlPullParser.getName())) {
                            prescriptions.add(prescription);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // The list is returned from inside the try, so the only null results come from the two
            // catch clauses.
            return prescriptions;
        } catch (XmlPullParserException e) {
            // Parser and read errors give null, discarding what was collected.
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads one ImageParam element of image metadata (patient, study, modality, equipment, window,
     * slice and size fields) into a DicomViewAroundParam. Empty input gives null. Any exception,
     * such as a field tag before ImageParam, is printed, and whatever param holds is returned,
     * whether null or partly filled.
     */
    public static DicomViewAroundParam parseDicomViewParam(String content) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        DicomViewAroundParam param = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
            // This method and the next obtain the parser from XmlPullParserFactory rather than
            // android.util.Xml. Both yield an XmlPullParser that is driven the same way.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(bais, "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // param is created only here, so this element must enclose every field
                        // tag. A later ImageParam would start over with a fresh object.
                        if ("ImageParam".equals(pullParser.getName())) {
                            param = new DicomViewAroundParam();
                        } else if ("PatientName".equals(pullParser.getName())) {
                            // next() moves onto the field's text and getText reads it, then the
                            // loop's own next() moves to the end tag. An empty element yields null
                            // for that field.
                            pullParser.next();
                            param.setPatientName(pullParser.getText());
                        } else if ("PatientSex".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setPatientGender(pullParser.getText());
                        } else if ("PatientBirthDate".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setPatientBirthDate(pullParser.getText());
                        } else if ("PatientAge".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setPatientAge(pullParser.getText());
                        } else if ("StudyID".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setStudyID(pullParser.getText());
                        } else if ("Modality".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setModality(pullParser.getText());
                        } else if ("Manufacturer".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setManufacturer(pullParser.getText());
                        } else if ("ManufacturerModelName".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setManufacturerModelName(pullParser.getText());
                        } else if ("InstitutionName".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setInstitutionName(pullParser.getText());
                        } else if ("StudyDate".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setStudyDate(pullParser.getText());
                        } else if ("StudyTime".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setStudyTime(pullParser.getText());
                        } else if ("ContentTime".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setContentTime(pullParser.getText());
                        } else if ("WindowWidth".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setWindowWidth(pullParser.getText());
                        } else if ("WindowCenter".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setWindowCenter(pullParser.getText());
                        } else if ("PatientPosition".equals(pullParser.getName())) {
                            pullParser.next();
                            String patientPosition = pullParser.getText();
                            // PatientPosition text goes through StringUtils.splitBySemicolon
                            // before storing, so this field is kept in split form rather than as
                            // the raw text.
                            param.setPatientPosition(StringUtils.splitBySemicolon(patientPosition));
                        } else if ("PatientID".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setPatientId(pullParser.getText());
                        } else if ("SeriesDescription".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setSeriesDescription(pullParser.getText());
                        } else if ("BodyPartExamined".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setBodyPartExamined(pullParser.getText());
                        } else if ("ContentDate".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setContentDate(pullParser.getText());
                        } else if ("SliceLocation".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setSliceLocation(pullParser.getText());
                        } else if ("SliceThickness".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setSliceThickness(pullParser.getText());
                        } else if ("Rows".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setRows(pullParser.getText());
                        } else if ("Columns".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setColumns(pullParser.getText());
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            // Closing a ByteArrayInputStream has no effect. The call is skipped when an exception
            // jumps to the catch.
            bais.close();
        } catch (Exception e) {
            // Errors are printed, and the partly filled param, or null, is returned.
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Reads the children of a single root element into one PatientBean. Without a root tag the
     * result is null, and a field tag before root throws inside the try, which also leaves null.
     * Exceptions are printed, not rethrown.
     */
    public static PatientBean parsePatientBean(String content) {
        PatientBean patient = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(bais, "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // The root element itself is the record, so only one patient can be read.
                        // A second root would start a new bean.
                        if ("root".equals(pullParser.getName())) {
                            patient = new PatientBean();
                        } else if ("AGE".equals(pullParser.getName())) {
                            // Values use the next() and getText() pair, so an empty element stores
                            // null.
                            pullParser.next();
                            patient.setAge(pullParser.getText());
                        } else if ("BEDNO".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setBedNo(pullParser.getText());
                        } else if ("DEPTNO".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setDeptNo(pullParser.getText());
                        } else if ("GENDER".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setGender(pullParser.getText());
                        } else if ("NAME".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setPatientName(pullParser.getText());
                        } else if ("PATIENTNO".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setPatientNo(pullParser.getText());
                        } else if ("PATIENTSNO".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setPatientSno(pullParser.getText());
                        } else if ("PATIENTSTARTTIME".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setOnHospitalDays(pullParser.getText());
                        } else if ("DEPTNAME".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setDeptName(pullParser.getText());
                        } else if ("TREATTYPE".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setPatientState(pullParser.getText());
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bean as filled when the walk ended or failed, or null.
        return patient;
    }


	/**
	 * Reads record elements into URecord beans. Each record can hold a UStudy and a Uattachment,
	 * and the attachment can hold Usubattachment entries from its subitem children. The name
	 * attribute of each item element decides which bean receives the following fields, and several
	 * tags are routed by that choice. Any exception is printed and the records closed before it
	 * are returned.
	 */
	public static List<URecord> parseRecords(String dataxml) {
		if (dataxml.contains("/r/n")) {
			dataxml = dataxml.replace("/r/n", "");
		}
		// Result list. It stays empty for empty input and collects records as their end tags
		// arrive.
		List<URecord> records = new ArrayList<URecord>();
		// Pre-made list handed to the first attachment that closes, even if that attachment had no
		// subitems. After that the reference is null until a subitem end creates a new list.
		List<Usubattachment> subattachmentList = new ArrayList<Usubattachment>();
		if (StringUtils.isEmpty(dataxml))
			return records;
		try {
			// Cursors for the element open at each level. null means no element is open at that
			// level.
			URecord record = null;
			UStudy aStudy = null;
			Uattachment attachment = null;
			Usubattachment subattachment = null;
			// The stream is closed after the walk. It holds only the input bytes.
			ByteArrayInputStream bais = new ByteArrayInputStream(dataxml.getBytes());
			// 得到解析pull解析器
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 初始化解析器
			parser.setInput(bais, "UTF-8");
			// 获取解析事件
			int eventType = parser.getEventType();
			// Branches that advance the parser themselves store the new event in eventType. Those
			// that end in continue skip the loop's trailing next(), so the event they reached is
			// examined rather than passed over.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:

					String name = parser.getName();

					// A record start tag opens a new URecord. The study, attachment and subitem
					// cursors are not reset here.
					if ("record".equals(name)) {
						record = new URecord();
					} else if ("id".equals(name)) {
						// next() moves onto the text, which getText reads. The loop's trailing
						// next() then reaches the field's end tag, which no END_TAG branch
						// matches. Field tags before any record throw and end the parse.
						eventType = parser.next();
						record.setId(parser.getText());
					} else if ("name".equals(name)) {
						eventType = parser.next();
						record.setName(parser.getText());
					} else if ("sex".equals(name)) {
						eventType = parser.next();
						record.setSex(parser.getText());
					} else if ("age".equals(name)) {
						eventType = parser.next();
						record.setAge(parser.getText());
					} else if ("orgid".equals(name)) {
						eventType = parser.next();
						record.setOrgid(parser.getText());
					} else if ("orgname".equals(name)) {
						eventType = parser.next();
						record.setOrgname(parser.getText());
					} else if ("departmentid".equals(name)) {
						eventType = parser.next();
						record.setDepartmentid(parser.getText());
					} else if ("departmentname".equals(name)) {
						eventType = parser.next();
						record.setDepartmentname(parser.getText());
					} else if ("starttime".equals(name)) {
						eventType = parser.next();
						record.setStarttime(parser.getText());
					} else if ("endtime".equals(name)) {
						eventType = parser.next();
						record.setEndtime(parser.getText());
					} else if ("recordtype".equals(name)) {
						eventType = parser.next();
						record.setRecordtype(parser.getText());
					} else if ("userid".equals(name)) {
						eventType = parser.next();
						record.setUserid(parser.getText());
					}
					else if ("diagnosis".equals(name)) {
						eventType = parser.next();
						record.setDiagnosis(parser.getText());
					} else if ("selfdepiction".equals(name)) {
						eventType = parser.next();
						record.setSelfdepiction(parser.getText());
					} else if ("item".equals(name)) {

						// The name attribute decides where the item's fields go. study opens a
						// UStudy and drops the attachment cursor, attachment does the reverse, and
						// any other value leaves both as they were. If the attribute is missing,
						// getAttributeValue returns null, the equals call throws, and the outer
						// catch ends the parse.
						String itemname = parser.getAttributeValue(null, "name");

						if (itemname.equals("study")) {
							aStudy = new UStudy();
							attachment = null;
						} else if (itemname.equals("attachment")) {
							attachment = new Uattachment();
							aStudy = null;
						}

					} else if ("recordid".equals(parser.getName())) {
						// recordid goes to the study when one is open; otherwise the attachment
						// branch applies.
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setRecordid(parser.getText());
						} else if (attachment != null) {
							attachment.setItemname(parser.getText());
						}
					} else if ("subitemid".equals(parser.getName())) {
						eventType = parser.next();
						// subitemid goes to the open study, or to the current sub-attachment of an
						// open attachment. Outside both it is dropped.
						if (aStudy != null) {
							aStudy.setSubitemid(parser.getText());
						} else if (attachment != null && subattachment != null) {
							subattachment.setSubitemid(parser.getText());
						}
					} else if ("itemname".equals(parser.getName())) {
						// itemname goes to whichever of study or attachment is open.
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setItemname(parser.getText());
						} else if (attachment != null) {
							attachment.setItemname(parser.getText());
						}
					} else if ("FEXAMID".equals(parser.getName())) {
						eventType = parser.next();
						// The F-prefixed examination fields apply only while a study item is open.
						// Inside an attachment they are read and discarded.
						if (aStudy != null) {
							aStudy.setFEXAMID(parser.getText());
						}

					} else if ("FIN_DATE".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFIN_DATE(parser.getText());
						}

					} else if ("FSUB_DOCTOR_NAME".equals(parser.getName())) {
						eventType = parser.next();

						if (aStudy != null) {
							aStudy.setFSUB_DOCTOR_NAME(parser.getText());
						}

					} else if ("FSUB_DOCTOR_ID".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFSUB_DOCTOR_ID(parser.getText());
						}

					} else if ("FSUB_DEPT_NAME".equals(parser.getName())) {
						eventType = parser.next();

						if (aStudy != null) {
							aStudy.setFSUB_DEPT_NAME(parser.getText());
						}

					} else if ("FSUB_DEPT_ID".equals(parser.getName())) {
						eventType = parser.next();

						if (aStudy != null) {
							aStudy.setFSUB_DEPT_ID(parser.getText());
						}
					} else if ("FEXEC_DOCTOR_NAME".equals(parser.getName())) {
						eventType = parser.next();

						if (aStudy != null) {
							aStudy.setFEXEC_DOCTOR_NAME(parser.getText());
						}
					} else if ("FEXEC_DOCTOR_ID".equals(parser.getName())) {
						eventType = parser.next();

						if (aStudy != null) {
							aStudy.setFEXEC_DOCTOR_ID(parser.getText());
						}

					} else if ("FEXAM_DEPT_CODE".equals(parser.getName())) {
						eventType = parser.next();

						if (aStudy != null) {
							aStudy.setFEXAM_DEPT_CODE(parser.getText());
						}

					} else if ("FEXAM_DEPT".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_DEPT(parser.getText());
						}

					} else if ("FVERIFY_TIME".equals(parser.getName())) {
						eventType = parser.next();

						if (aStudy != null) {
							aStudy.setFVERIFY_TIME(parser.getText());
						}

					} else if ("FVERIFY_DOCTOR_NAME".equals(parser
							.getName())) {
						eventType = parser.next();

						if (aStudy != null) {
							aStudy.setFVERIFY_DOCTOR_NAME(parser.getText());
						}

					} else if ("FVERIFY_DOCTOR_ID".equals(parser.getName())) {
						eventType = parser.next();

						if (aStudy != null) {
							aStudy.setFVERIFY_DOCTOR_ID(parser.getText());
						}

					} else if ("FEXAMDESC".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAMDESC(parser.getText());
						}

					} else if ("FEXAM_TIME".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_TIME(parser.getText());
						}

					} else if ("FEXAM_RESULT_CODE".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_RESULT_CODE(parser.getText());
						}

					} else if ("FIMAGE_DESC".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFIMAGE_DESC(parser.getText());
						}

					} else if ("FEXAM_REPORT_DATE".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_REPORT_DATE(parser.getText());
						}

					} else if ("FEXAM_REPORTO".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_REPORTO(parser.getText());
						}

					} else if ("FEXAM_REPORT_TIME".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_REPORT_TIME(parser.getText());
						}

					} else if ("FEXAM_PART".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_PART(parser.getText());
						}

					} else if ("FEXAM_MODALITY".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_MODALITY(parser.getText());
						}

					} else if ("FEXAM_METHOD".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_METHOD(parser.getText());
						}

					} else if ("FEXAM_KIND".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_KIND(parser.getText());
						}

					} else if ("FEXAM_EMERGENT".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setFEXAM_EMERGENT(parser.getText());
						}

					} else if ("itemdesc".equals(parser.getName())) {
						eventType = parser.next();
						// The attachment-only fields apply only while an attachment item is open.
						if (attachment != null) {
							attachment.setItemdesc(parser.getText());
						}

					} else if ("parentitemtype".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null) {
							attachment.setParentitemtype(parser.getText());
						}

					} else if ("parentitemname".equals(parser.getName())) {
						eventType = parser.next();
						// parentitemname belongs to the attachment until a subitem opens and to
						// the sub-attachment after that, since subattachment is non-null only
						// between a subitem's start and end tags.
						if (attachment != null && subattachment == null) {
							attachment.setParentitemname(parser.getText());
						}
						if (attachment != null && subattachment != null) {
							subattachment.setParentitemname(parser.getText());
						}
					} else if ("parentsubitemid".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null) {
							attachment.setParentsubitemid(parser.getText());
						}

					} else if ("businesstype".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null) {
							attachment.setBusinesstype(parser.getText());
						}

					} else if ("subitem".equals(parser.getName())) {
						// The method steps past the subitem start tag before creating the
						// sub-attachment and then uses continue. The event right after the start
						// tag, often the first child, is therefore handled in the next pass
						// instead of being skipped.
						eventType = parser.next();
						// A subitem outside an attachment creates nothing, and its child fields
						// are dropped.
						if (attachment != null) {
							subattachment = new Usubattachment();
						}
						continue;

					} else if ("relativepath".equals(parser.getName())) {
						eventType = parser.next();
						// Sub-attachment fields need both an open attachment and an open subitem.
						if (attachment != null && subattachment != null) {
							subattachment.setRelativepath(parser.getText());
						}

					} else if ("path".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null && subattachment != null) {
							subattachment.setPath(parser.getText());
						}

					} else if ("netaddress".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null && subattachment != null) {
							subattachment.setNetaddress(parser.getText());
						}

					} else if ("osskey".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null && subattachment != null) {
							subattachment.setOsskey(parser.getText());
						}

					} else if ("osssecret".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null && subattachment != null) {
							subattachment.setOsssecret(parser.getText());
						}

					} else if ("endpoint".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null && subattachment != null) {
							subattachment.setEndpoint(parser.getText());
						}

					} else if ("bucket".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null && subattachment != null) {
							subattachment.setBucket(parser.getText());
						}

					} else if ("foldername".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null && subattachment != null) {
							subattachment.setFoldername(parser.getText());
						}

					} else if ("suffix".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null && subattachment != null) {
							subattachment.setSuffix(parser.getText());
						}

					} else if ("filetype".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null && subattachment != null) {
							subattachment.setFiletype(parser.getText());
						}
					} else if ("remark".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null && subattachment != null) {
							subattachment.setRemark(parser.getText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Advancing and then continuing lets the event after the record's end tag be
					// examined, not skipped. The record is added even if it received no fields.
					if ("record".equals(parser.getName())) {
						eventType = parser.next();
						records.add(record);
						// With the record cleared, a field tag between records throws and ends the
						// parse.
						record = null;
						continue;

					} else if ("item".equals(parser.getName())) {
						// Closing an item hands the open study or attachment to the record. If
						// record is null these calls throw and the outer catch ends the parse.
						eventType = parser.next();
						if (aStudy != null) {
							record.setuStudy(aStudy);
							aStudy = null;
						} else if (attachment != null) {
							// subattachmentList is null when an earlier attachment already took
							// the list and no subitem has closed since. In that case the
							// attachment gets no sub-attachment list.
							if (subattachmentList != null) {
								attachment.setUsubattachments(subattachmentList);
							}
							record.setUattachment(attachment);
							attachment = null;
							// Dropping the reference makes the next attachment start a fresh list
							// rather than append to this one.
							subattachmentList = null;
						}
						continue;

					} else if ("subitem".equals(parser.getName())) {
						eventType = parser.next();
						if (attachment != null) {
							// The list is created lazily on the first subitem end after an
							// attachment has taken the previous one.
							if (subattachmentList == null) {
								subattachmentList = new ArrayList<Usubattachment>();
							}
							// The closed sub-attachment joins the list, and the cursor clears so
							// that parentitemname goes to the attachment again.
							subattachmentList.add(subattachment);
							subattachment = null;
						}
						continue;

					}
					break;
				}
				eventType = parser.next();
			}
			if (bais != null)
				bais.close();
		} catch (Exception e) {
			// Errors are printed, and the records already closed are still returned.
			e.printStackTrace();
		}
		return records;

	}


	/**
	 * Copies appid, timestamp, package, noncestr, out_trade_no, sign, partnerid and prepayid from
	 * the given stream into a WechatPayBean. Exceptions from setInput, parsing or reading go to
	 * the caller, and the bean is returned even if no known tag appears.
	 */
	public static WechatPayBean parseWechatPay(InputStream in) throws XmlPullParserException, IOException {
		// Created first, so a document with none of the expected tags still yields an empty bean
		// rather than null.
		WechatPayBean wechatbean = new WechatPayBean();
		XmlPullParser parser = Xml.newPullParser();
		// The stream is read as UTF-8, and this method does not close it.
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// return_code text is read and discarded, but nextText still moves the parser to
				// that element's end tag.
				if ("return_code".equals(parser.getName())) {
					parser.nextText();
				}
				// These checks are separate ifs, not an else chain. After a matching nextText the
				// parser sits on that element's end tag, which carries the same name. No later
				// check can match in the same pass, so at most one setter runs per start tag.
				if ("appid".equals(parser.getName())) {
					wechatbean.setAppid(parser.nextText());
				}
				if ("timestamp".equals(parser.getName())) {
					wechatbean.setTimestamp(parser.nextText());
				}
				if ("package".equals(parser.getName())) {
					wechatbean.setPackagee(parser.nextText());
				}
				if ("noncestr".equals(parser.getName())) {
					wechatbean.setNoncestr(parser.nextText());
				}
				if ("out_trade_no".equals(parser.getName())) {
					wechatbean.setOut_trade_no(parser.nextText());
				}
				if ("sign".equals(parser.getName())) {
					wechatbean.setSign(parser.nextText());
				}
				if ("partnerid".equals(parser.getName())) {
					wechatbean.setPartnerid(parser.nextText());
				}
				if ("prepayid".equals(parser.getName())) {
					wechatbean.setPrepayid(parser.nextText());
				}
				break;
			}
			eventType = parser.next();
		}
		// Tags that appear more than once overwrite earlier values, so the last occurrence wins.
		return wechatbean;

	}


	/**
	 * Reads return_code, code_url and out_trade_no from the given stream into a WechatQROrder.
	 * Exceptions go to the caller.
	 */
	public static WechatQROrder parseWechatQROrder(InputStream in) throws XmlPullParserException, IOException {
		WechatQROrder order = new WechatQROrder();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("return_code".equals(parser.getName())) {
					String returncode = parser.nextText();
					// return_code is stored only when it equals "SUCCESS". Any other code leaves
					// the field as the constructor left it.
					if ("SUCCESS".equals(returncode)) {
						order.setReturn_code(returncode);
					}
				}
				// Separate ifs work here for the same reason as in parseWechatPay: after nextText
				// the parser's name is that of the element just read.
				if ("code_url".equals(parser.getName())) {
					order.setCode_url(parser.nextText());
				}
				if ("out_trade_no".equals(parser.getName())) {
					order.setOut_trade_no(parser.nextText());
				}
				break;
			}
			eventType = parser.next();
		}
		return order;
	}

	/**
	 * Builds one PatientDepartmentBean per dept element. The code comes from the element's code
	 * attribute; the name, patient count and bed counts come from child elements. The department
	 * whose code equals currentDepartmentCode is flagged. Empty input or a setInput failure gives
	 * an empty list, and later exceptions leave the departments closed before them.
	 */
	public static List<PatientDepartmentBean> parseDepartments(String dataXml, String currentDepartmentCode) {
		List<PatientDepartmentBean> departList = new ArrayList<PatientDepartmentBean>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			if (StringUtils.isEmpty(dataXml)) {
				return departList;
			}
			parser.setInput(new ByteArrayInputStream(dataXml.getBytes()), "UTF-8");
		} catch (XmlPullParserException e1) {
			// A setInput failure returns the still-empty list rather than null.
			return departList;
		}
		PatientDepartmentBean patient = null;
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("dept".equals(name)) {
						patient = new PatientDepartmentBean();
						// The department code is an attribute of dept, not a child element, and
						// getAttributeValue returns null when it is absent.
						patient.setDepCode(parser.getAttributeValue(null, "code"));
					} else if ("DeptName".equals(name)) {
						// Storing the advanced event keeps eventType in step, and the loop's
						// next() then moves onto the field's end tag.
						eventType = parser.next();
						patient.setDepartmentName(parser.getText());
					} else if ("PatientNum".equals(name)) {
						eventType = parser.next();
						// Counts go through StringUtils.parseIntOrZero before they are stored as
						// integers.
						patient.setPatientNum(StringUtils.parseIntOrZero(parser.getText()));
					} else if ("TotalBedNum".equals(name)) {
						eventType = parser.next();
						patient.setTotalBedNum(StringUtils.parseIntOrZero(parser.getText()));
					} else if ("UsedBedNum".equals(name)) {
						eventType = parser.next();
						patient.setUsedBedNum(StringUtils.parseIntOrZero(parser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("dept")) {
						// A department is flagged "1" only when a current code is given and equals
						// its code attribute exactly. With current code "A01", code="A01" is
						// flagged and code="a01" is not.
						if (!StringUtils.isEmpty(currentDepartmentCode) && currentDepartmentCode.equals(patient.getDepCode())) {
							patient.setIsCurrentDepartment("1");
						}
						// Departments are appended in document order whether or not they were
						// flagged.
						departList.add(patient);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any exception, including a field tag before the first dept, is printed, and the list
			// so far is returned.
			e.printStackTrace();
		}
		return departList;
	}


	/**
	 * Collects one PatientOperationOrderBean per operation element, with date, id, name, room,
	 * state, table, time, patient, surgeon and assistant fields. Empty input or a setInput failure
	 * gives an empty list, and later exceptions leave the orders closed before them.
	 */
	public static List<PatientOperationOrderBean> parseOperationOrders(String dataXml, String bundleid) {
		List<PatientOperationOrderBean> patientOperationList = new ArrayList<PatientOperationOrderBean>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			if (StringUtils.isEmpty(dataXml)) {
				return patientOperationList;
			}
			parser.setInput(new ByteArrayInputStream(dataXml.getBytes()), "UTF-8");
		} catch (XmlPullParserException e1) {
			return patientOperationList;
		}
		PatientOperationOrderBean patientOperation = null;
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if ("operation".equals(name)) {
						// Each operation start tag opens a fresh bean. Field tags before the first
						// one throw and stop the walk.
						patientOperation = new PatientOperationOrderBean();
					} else if ("OPERATIONDATE".equals(name)) {
						eventType = parser.next();
						// Values use next() and then getText(), so an empty element stores null.
						patientOperation.setOperationDate(parser.getText());
					} else if ("OPERATIONID".equals(name)) {
						eventType = parser.next();
						patientOperation.setOperationId(parser.getText());
					} else if ("OPERATIONNAME".equals(name)) {
						eventType = parser.next();
						patientOperation.setOperationName(parser.getText());
					} else if ("OPERATIONROOMID".equals(name)) {
						eventType = parser.next();
						patientOperation.setOperationRoomId(parser.getText());
					} else if ("OPERATIONSTATE".equals(name)) {
						eventType = parser.next();
						patientOperation.setOperationState(parser.getText());
					} else if ("OPERATIONTABLEID".equals(name)) {
						eventType = parser.next();
						patientOperation.setOperationTableId(parser.getText());
					} else if ("OPERATIONTIME".equals(name)) {
						eventType = parser.next();
						patientOperation.setOperationTime(parser.getText());
					} else if ("PATIENTAGE".equals(name)) {
						eventType = parser.next();
						patientOperation.setPatientAge(parser.getText());
					} else if ("PATIENTBEDNO".equals(name)) {
						eventType = parser.next();
						patientOperation.setPatientBedNo(parser.getText());
					} else if ("PATIENTDEPTCODE".equals(name)) {
						eventType = parser.next();
						patientOperation.setPatientDeptCode(parser.getText());
					} else if ("PATIENTDEPTNAME".equals(name)) {
						eventType = parser.next();
						patientOperation.setPatientDeptName(parser.getText());
					} else if ("PATIENTGENDER".equals(name)) {
						eventType = parser.next();
						patientOperation.setPatientGender(parser.getText());
					} else if ("PATIENTNAME".equals(name)) {
						eventType = parser.next();
						patientOperation.setPatientName(parser.getText());
					} else if ("PATIENTSNO".equals(name)) {
						eventType = parser.next();
						patientOperation.setPatientSno(parser.getText());
					} else if ("SURGEONNAME".equals(name)) {
						eventType = parser.next();
						patientOperation.setSurgeonName(parser.getText());
					} else if ("ASSISTANT1".equals(name)) {
						eventType = parser.next();
						patientOperation.setAssistant1(parser.getText());
					} else if ("ASSISTANT2".equals(name)) {
						eventType = parser.next();
						patientOperation.setAssistant2(parser.getText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("operation")) {
						// The bean is appended on its end tag and not cleared, so a field tag
						// between operations writes into the entry just added.
						patientOperationList.add(patientOperation);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Errors are printed and the partial list is returned.
			e.printStackTrace();
		}
		return patientOperationList;
	}


	/**
	 * Turns record elements with CODE and NAME children into CodeName entries. Errors are printed
	 * and the list so far is returned.
	 */
	public static List<CodeName> parseCodeNames(String dataXml) {
		List<CodeName> names = new ArrayList<CodeName>();
		// A placeholder exists before the first record, so stray CODE or NAME tags fill it instead
		// of throwing. It is never added unless a record end tag follows.
		CodeName name = new CodeName();
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(dataXml.getBytes()), "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if ("record".equals(tagName)) {
						name = new CodeName();
					} else if ("CODE".equals(tagName)) {
						name.setCode(parser.nextText());
					} else if ("NAME".equals(tagName)) {
						name.setName(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					// Each record end appends the current bean, so a record with no CODE or NAME
					// still yields an empty entry.
					if ("record".equals(tagName)) {
						names.add(name);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// A null dataXml throws inside the try and gives an empty list.
			e.printStackTrace();
		}
		return names;

	}


    /**
     * Fills one ConsultationDetails from the first response element and returns as soon as that
     * response closes, so later responses are ignored. Empty input gives a bean with no fields
     * set. A parse error is logged and the fields read so far are returned. The returned value is
     * never null.
     */
    public static ConsultationDetails parseConsultationDetails(String s) {
        ConsultationDetails consultation = new ConsultationDetails();
        if (StringUtils.isEmpty(s)) {
            return consultation;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(s.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String startTag = parser.getName();
                        // Fields are read wherever they appear, not only inside response, so tags
                        // before the first response also fill the bean.
                        if ("AGE".equals(startTag)) {
                            consultation.setAge(parser.nextText());
                        } else if ("APPLYDATE".equals(startTag)) {
                            consultation.setApplyDate(parser.nextText());
                        } else if ("APPLYDEPT".equals(startTag)) {
                            consultation.setApplyDept(parser.nextText());
                        } else if ("APPLYDOCTOR".equals(startTag)) {
                            consultation.setApplyDoctor(parser.nextText());
                        } else if ("APPLYREASON".equals(startTag)) {
                            consultation.setApplyReason(parser.nextText());
                        } else if ("CONSULTATIONDATE".equals(startTag)) {
                            consultation.setConsultationDate(parser.nextText());
                        } else if ("CONSULTATIONDEPT".equals(startTag)) {
                            consultation.setConsultationDept(parser.nextText());
                        } else if ("CONSULTATIONDOC".equals(startTag)) {
                            consultation.setConsultationDoc(parser.nextText());
                        } else if ("CONSULTATIONOPINION".equals(startTag)) {
                            consultation.setConsultationOpinion(parser.nextText());
                        } else if ("GENDER".equals(startTag)) {
                            consultation.setGender(parser.nextText());
                        } else if ("NAME".equals(startTag)) {
                            consultation.setName(parser.nextText());
                        } else if ("TYPE".equals(startTag)) {
                            consultation.setType(parser.nextText());
                        } else if ("ZYNO".equals(startTag)) {
                            consultation.setZyNo(parser.nextText());
                        }
                        break;
                    // This case has no break, but since it is the last case, control simply leaves
                    // the switch.
                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        // Returning here stops at the first response even if the document holds
                        // more.
                        if ("response".equals(endTag)) {
                            return consultation;
                        }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are logged, and control falls through to return the partly filled bean.
            Logger.logError(e);
        } catch (IOException e) {
            Logger.logError(e);
        }
        return consultation;
    }

    /**
     * Collects one ConsultationSummary per response, with apply date, consultation id and invited
     * department. Empty input gives an empty list and a parse error gives null.
     */
    public static List<ConsultationSummary> parseConsultationSummaries(String str) {
        List<ConsultationSummary> consultations = new ArrayList<>();
        if (StringUtils.isEmpty(str)) {
            return consultations;
        }
        ConsultationSummary consultation = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String startTag = parser.getName();
                        // A response opens a new summary. Field tags outside any response are
                        // skipped by the null checks.
                        if ("response".equals(startTag)) {
                            consultation = new ConsultationSummary();
                        } else if ("APPLYDATE".equals(startTag)) {
                            if (consultation != null) {
                                consultation.setApplyDate(parser.nextText());
                            }
                        } else if ("CONSULTATIONID".equals(startTag)) {
                            if (consultation != null) {
                                consultation.setConsultationId(parser.nextText());
                            }
                        } else if ("INVITEDEPT".equals(startTag)) {
                            if (consultation != null) {
                                consultation.setInviteDept(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        // Each response end appends its summary and clears the cursor.
                        if ("response".equals(endTag)) {
                            consultations.add(consultation);
                            consultation = null;
                        }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are logged, and null is returned in place of the partial list.
            Logger.logError(e);
            return null;
        } catch (IOException e) {
            Logger.logError(e);
            return null;
        }
        return consultations;
    }

    /**
     * Dictionary form of department data: one DepartmentInfo per record, with DEPTCODE and
     * DEPTNAME. Errors are printed and the partial list is returned.
     */
    public static List<DepartmentInfo> parseDepartments(String str) {
        List<DepartmentInfo> departmentInfos = new ArrayList<>();
        // A placeholder exists before the first record, so stray field tags fill it without being
        // added.
        DepartmentInfo departmentInfo = new DepartmentInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            // The loop advances in its update clause. After nextText the parser rests on the
            // field's end tag, and the next call moves past it.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            departmentInfo = new DepartmentInfo();
                        } else if ("DEPTCODE".equals(parser.getName())) {
                            departmentInfo.setDeptCode(parser.nextText());
                        } else if ("DEPTNAME".equals(parser.getName())) {
                            departmentInfo.setDeptName(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // The bean is appended on its end tag and not cleared. Each record
                            // start creates a new one.
                            departmentInfos.add(departmentInfo);
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return departmentInfos;
    }

    /**
     * Returns the text of the first DIAGNAME element found, or an empty string when there is none
     * or the parse fails before one is reached.
     */
    public static String parseDiagnosisName(String str) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Returning from inside the loop stops the walk at the first match.
                        if ("DIAGNAME".equals(parser.getName())) {
                            return parser.nextText();
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string stands for both a missing DIAGNAME and a failed parse.
        return "";
    }

    /**
     * Reads doctor profile fields into one DoctorBean, matching the tag names wherever they occur.
     * Empty input, a setInput failure or any later exception gives null. Otherwise a bean comes
     * back even when no tag matched.
     */
    public static DoctorBean parseDoctor(String str) {
        // CR/LF pairs are removed first so they do not become part of values read with getText.
        str = str.replace("\r\n", "");
        XmlPullParser parser = Xml.newPullParser();
        // Created before parsing, so a completed walk always returns a bean.
        DoctorBean info = new DoctorBean();
        try {
            if (StringUtils.isEmpty(str)) {
                return null;
            }
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
        } catch (XmlPullParserException e) {
            // A setInput failure returns null without logging.
            return null;
        }
        int eventType;
        try {
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("Gender".equals(parser.getName())) {
                            // next() moves onto the text. An empty element leaves the parser on
                            // the end tag, and the field is stored as null.
                            parser.next();
                            info.setGender(parser.getText());
                        } else if ("GoodAt".equals(parser.getName())) {
                            parser.next();
                            info.setGoodAt(parser.getText());
                        } else if ("IdNumber".equals(parser.getName())) {
                            parser.next();
                            info.setIdNumber(parser.getText());
                        } else if ("LicenceNo".equals(parser.getName())) {
                            parser.next();
                            info.setLicenceNo(parser.getText());
                        } else if ("Name".equals(parser.getName())) {
                            parser.next();
                            info.setName(parser.getText());
                        } else if ("Office".equals(parser.getName())) {
                            parser.next();
                            info.setOffice(parser.getText());
                        } else if ("OfficeName".equals(parser.getName())) {
                            parser.next();
                            info.setOfficeName(parser.getText());
                        } else if ("OrgName".equals(parser.getName())) {
                            parser.next();
                            info.setOrgName(parser.getText());
                        } else if ("Role".equals(parser.getName())) {
                            parser.next();
                            info.setRole(parser.getText());
                        }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any failure is printed and gives null, discarding fields already read.
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * Returns the text of the last URL element. When there is none, the input string comes back
     * unchanged. After a failure, str holds the last URL read before it, or the input.
     */
    public static String parseUrl(String str) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Each match overwrites str, so with several URL elements the last one
                        // wins. The missing break only falls into the default case's break.
                        if ("URL".equals(parser.getName())) {
                            str = parser.nextText();
                        }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Collects one DrugState per record from drug dictionary fields, all kept as strings. Errors
     * are printed and the records closed before them are returned.
     */
    public static List<DrugState> parseDrugStates(String str) {
        List<DrugState> drugStates = new ArrayList<>();
        // A placeholder exists before the first record, so field tags ahead of it fill a bean that
        // is never added.
        DrugState info = new DrugState();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            info = new DrugState();
                        } else if ("DRUG_CODE".equals(parser.getName())) {
                            info.setDrugCode(parser.nextText());
                        } else if ("TRADE_NAME".equals(parser.getName())) {
                            info.setDrugName(parser.nextText());
                        } else if ("PACK_QTY".equals(parser.getName())) {
                            info.setPackQTY(parser.nextText());
                        } else if ("SPECS".equals(parser.getName())) {
                            info.setDrugSpecs(parser.nextText());
                        } else if ("FEE_CODE".equals(parser.getName())) {
                            info.setFeeCode(parser.nextText());
                        } else if ("CLASS_CODE".equals(parser.getName())) {
                            info.setClassCode(parser.nextText());
                        } else if ("PACK_UNIT".equals(parser.getName())) {
                            info.setPackUnit(parser.nextText());
                        } else if ("MIN_UNIT".equals(parser.getName())) {
                            info.setMinUnit(parser.nextText());
                        } else if ("DRUG_TYPE".equals(parser.getName())) {
                            info.setDrugType(parser.nextText());
                        } else if ("DRUG_QUALITY".equals(parser.getName())) {
                            info.setDrugQuality(parser.nextText());
                        } else if ("RETAIL_PRICE".equals(parser.getName())) {
                            info.setRetailPrice(parser.nextText());
                        } else if ("REALQTY".equals(parser.getName())) {
                            info.setRealQty(parser.nextText());
                        } else if ("DRUG_DEPT_CODE".equals(parser.getName())) {
                            info.setDrugDepartmentCode(parser.nextText());
                        } else if ("DEPTNAME".equals(parser.getName())) {
                            info.setDrugDepartmentName(parser.nextText());
                        } else if ("DOSE_UNIT".equals(parser.getName())) {
                            info.setDoseUnit(parser.nextText());
                        } else if ("BASE_DOSE".equals(parser.getName())) {
                            info.setBaseDose(parser.nextText());
                        } else if ("DOSE_MODEL_CODE".equals(parser.getName())) {
                            info.setDoseModelCode(parser.nextText());
                        } else if ("USAGE_CODE".equals(parser.getName())) {
                            info.setUsageCode(parser.nextText());
                        } else if ("FREQUENCY_CODE".equals(parser.getName())) {
                            info.setFrequencyCode(parser.nextText());
                        } else if ("ITEM_GRADE".equals(parser.getName())) {
                            info.setItemLevel(parser.nextText());
                        } else if ("SPECIAL_FLAG".equals(parser.getName())) {
                            info.setSpecialFlag(parser.nextText());
                        } else if ("SPECIAL_FLAGA".equals(parser.getName())) {
                            info.setSpecialFlagA(parser.nextText());
                        } else if ("SPECIAL_FLAGB".equals(parser.getName())) {
                            info.setSpecialFlagB(parser.nextText());
                        } else if ("SPECIAL_FLAGC".equals(parser.getName())) {
                            info.setSpecialFlagC(parser.nextText());
                        } else if ("SPLIT_TYPE".equals(parser.getName())) {
                            info.setSplitType(parser.nextText());
                        } else if ("RETAIL_PRICEB".equals(parser.getName())) {
                            info.setRetailPriceB(parser.nextText());
                        } else if ("SELF_FLAG".equals(parser.getName())) {
                            info.setSelf_flag(parser.nextText());
                        } else if ("TEST_FLAG".equals(parser.getName())) {
                            info.setTestFlag(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // Each record end appends the current bean. No break follows, but no
                            // case comes after it.
                            drugStates.add(info);
                        }
                }

            }
        } catch (Exception e) {
            // A null str throws inside the try and gives an empty list.
            e.printStackTrace();
        }
        return drugStates;
    }

    /**
     * Collects one FrequencyMedication per record, with frequency, department, usage, sort and
     * operator fields. It uses the same placeholder bean and partial-result handling as
     * parseDrugStates.
     */
    public static List<FrequencyMedication> parseFrequencyMedications(String str) {
        List<FrequencyMedication> frequencyMedications = new ArrayList<>();
        FrequencyMedication frequencyMedication = new FrequencyMedication();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            frequencyMedication = new FrequencyMedication();
                        } else if ("FREQUENCY_CODE".equals(parser.getName())) {
                            frequencyMedication.setFrequencyCode(parser.nextText());
                        } else if ("FREQUENCY_NAME".equals(parser.getName())) {
                            frequencyMedication.setFrequencyName(parser.nextText());
                        } else if ("DEPT_CODE".equals(parser.getName())) {
                            frequencyMedication.setDepartmentCode(parser.nextText());
                        } else if ("FREQUENCY_TIME".equals(parser.getName())) {
                            frequencyMedication.setFrequencyTime(parser.nextText());
                        } else if ("USAGE_CODE".equals(parser.getName())) {
                            frequencyMedication.setUsageCode(parser.nextText());
                        } else if ("USE_NAME".equals(parser.getName())) {
                            frequencyMedication.setUsageName(parser.nextText());
                        } else if ("SORT_ID".equals(parser.getName())) {
                            frequencyMedication.setSortId(parser.nextText());
                        } else if ("OPER_CODE".equals(parser.getName())) {
                            frequencyMedication.setOperatorCode(parser.nextText());
                        } else if ("OPER_DATE".equals(parser.getName())) {
                            frequencyMedication.setOperateTime(parser.nextText());
                        } else if ("ENGLISH_AB".equals(parser.getName())) {
                            frequencyMedication.setEnglishAB(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // The bean is appended at its record end, and the next record start
                            // replaces it.
                            frequencyMedications.add(frequencyMedication);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frequencyMedications;
    }

    /**
     * Collects one GroupDetails per record. Unlike the other dictionary parsers it converts some
     * values: ONCE_DOSE, QTY and DAYS to Double, SORT_ID to Integer, and DATE_BGN and DATE_END
     * through StringUtils.parseDateTime.
     */
    public static List<GroupDetails> parseGroupDetails(String str) {
        List<GroupDetails> groupDetailss = new ArrayList<>();
        GroupDetails groupDetails = new GroupDetails();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            groupDetails = new GroupDetails();
                        } else if ("GROUPID".equals(parser.getName())) {
                            groupDetails.setGroupid(parser.nextText());
                        } else if ("SEQID".equals(parser.getName())) {
                            groupDetails.setSeqid(parser.nextText());
                        } else if ("ITEM_CODE".equals(parser.getName())) {
                            groupDetails.setItem_code(parser.nextText());
                        } else if ("ITEM_NAME".equals(parser.getName())) {
                            groupDetails.setItem_name(parser.nextText());
                        } else if ("TYPE_CODE".equals(parser.getName())) {
                            groupDetails.setType_code(parser.nextText());
                        } else if ("FREQUENCY_CODE".equals(parser.getName())) {
                            groupDetails.setFrequency_code(parser.nextText());
                        } else if ("USAGE_CODE".equals(parser.getName())) {
                            groupDetails.setUsage_code(parser.nextText());
                        } else if ("ONCE_DOSE".equals(parser.getName())) {
                            // Double.valueOf throws NumberFormatException for empty or non-numeric
                            // text such as "" or "1,5", while "1.5" gives 1.5. The exception
                            // reaches the outer catch and stops the whole walk, so only the
                            // records already closed are returned.
                            groupDetails.setOnce_dose(Double.valueOf(parser.nextText()));
                        } else if ("DOSE_UNIT".equals(parser.getName())) {
                            groupDetails.setDose_unit(parser.nextText());
                        } else if ("QTY".equals(parser.getName())) {
                            groupDetails.setQty(Double.valueOf(parser.nextText()));
                        } else if ("QTY_UNIT".equals(parser.getName())) {
                            groupDetails.setQty_unit(parser.nextText());
                        } else if ("DAYS".equals(parser.getName())) {
                            groupDetails.setDays(Double.valueOf(parser.nextText()));
                        } else if ("COMB_NO".equals(parser.getName())) {
                            groupDetails.setComb_no(parser.nextText());
                        } else if ("MAIN_DRUG".equals(parser.getName())) {
                            groupDetails.setMain_drug(parser.nextText());
                        } else if ("ITEM_NOTE".equals(parser.getName())) {
                            groupDetails.setItem_note(parser.nextText());
                        } else if ("EXE_DEPTCODE".equals(parser.getName())) {
                            groupDetails.setExe_deptcode(parser.nextText());
                        } else if ("DATE_BGN".equals(parser.getName())) {
                            // Date text is converted by StringUtils.parseDateTime before storing.
                            groupDetails.setDate_bgn(StringUtils.parseDateTime(parser.nextText()));
                        } else if ("DATE_END".equals(parser.getName())) {
                            groupDetails.setDate_end(StringUtils.parseDateTime(parser.nextText()));
                        } else if ("REMARK".equals(parser.getName())) {
                            groupDetails.setRemark(parser.nextText());
                        } else if ("REMARK_COMB".equals(parser.getName())) {
                            groupDetails.setRemark_comb(parser.nextText());
                        } else if ("USAGE".equals(parser.getName())) {
                            groupDetails.setUsage(parser.nextText());
                        } else if ("INTERVALDAYS".equals(parser.getName())) {
                            groupDetails.setIntervaldays(parser.nextText());
                        } else if ("CLASS_CODE".equals(parser.getName())) {
                            groupDetails.setClass_code(parser.nextText());
                        } else if ("EXT_CODE".equals(parser.getName())) {
                            groupDetails.setExt_code(parser.nextText());
                        } else if ("MINUNIT_FLAG".equals(parser.getName())) {
                            groupDetails.setMinunit_flag(parser.nextText());
                        } else if ("EXT_CODE1".equals(parser.getName())) {
                            groupDetails.setExt_code1(parser.nextText());
                        } else if ("DISPLAY_DOSEONCE".equals(parser.getName())) {
                            groupDetails.setDisplay_doseonce(parser.nextText());
                        } else if ("DISPLAY_DOSEUNIT".equals(parser.getName())) {
                            groupDetails.setDisplay_doseunit(parser.nextText());
                        } else if ("SORT_ID".equals(parser.getName())) {
                            // Integer.valueOf accepts only whole numbers: "3" gives 3, but "3.0"
                            // throws and ends the walk the same way.
                            groupDetails.setSort_id(Integer.valueOf(parser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            groupDetailss.add(groupDetails);
                        }
                }
            }
        } catch (Exception e) {
            // Errors, including number conversion failures, are printed and the partial list is
            // returned.
            e.printStackTrace();
        }
        return groupDetailss;
    }

    /**
     * Returns the text of the first NUM element, or an empty string when there is none or the
     * parse fails first.
     */
    public static String parseNum(String str) {
        XmlPullParser parser = Xml.newPullParser();
        String result  = "";
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The walk stops at the first match, so later NUM elements are never read.
                        if ("NUM".equals(parser.getName())) {
                            result = parser.nextText();
                            return result;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the text of the first INPUTCODE element, or an empty string when there is none or
     * the parse fails first.
     */
    public static String parseInputCode(String str) {
        XmlPullParser parser = Xml.newPullParser();
        String result  = "";
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("INPUTCODE".equals(parser.getName())) {
                            result = parser.nextText();
                            return result;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Collects one NonDrugInfo per record: item class, code and name, the two lookup codes, fee
     * code, price, unit, flags, execution department, sample and appointment fields. Errors are
     * printed and the records closed before them are returned.
     */
    public static List<NonDrugInfo> parseNonDrugInfos(String str) {
        List<NonDrugInfo> nonDrugInfos = new ArrayList<>();
        // Placeholder before the first record, as in the other dictionary parsers.
        NonDrugInfo drugInfo = new NonDrugInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            drugInfo = new NonDrugInfo();
                        } else if ("ITEM_CLASS".equals(parser.getName())) {
                            drugInfo.setItemCategory(parser.nextText());
                        } else if ("ITEM_CODE".equals(parser.getName())) {
                            drugInfo.setItemCode(parser.nextText());
                        } else if ("ITEM_NAME".equals(parser.getName())) {
                            drugInfo.setItemName(parser.nextText());
                        } else if ("SPELL_CODE".equals(parser.getName())) {
                            drugInfo.setPinYinCode(parser.nextText());
                        } else if ("WB_CODE".equals(parser.getName())) {
                            drugInfo.setWuBiCode(parser.nextText());
                        } else if ("INPUT_CODE".equals(parser.getName())) {
                            drugInfo.setCustomCode(parser.nextText());
                        } else if ("FEE_CODE".equals(parser.getName())) {
                            drugInfo.setFeeCode(parser.nextText());
                        } else if ("UNIT_PRICE".equals(parser.getName())) {
                            drugInfo.setPrice(parser.nextText());
                        } else if ("STOCK_UNIT".equals(parser.getName())) {
                            drugInfo.setUnit(parser.nextText());
                        } else if ("SPECIAL_FLAG".equals(parser.getName())) {
                            drugInfo.setSelfPayFlag(parser.nextText());
                        } else if ("ITEM_GRADE".equals(parser.getName())) {
                            drugInfo.setInsuranceLevel(parser.nextText());
                        } else if ("EXEDEPT_CODE".equals(parser.getName())) {
                            drugInfo.setExecuteCode(parser.nextText());
                        } else if ("CONFIRM_FLAG".equals(parser.getName())) {
                            drugInfo.setConfirmFlag(parser.nextText());
                        } else if ("UNITFLAG".equals(parser.getName())){
                            drugInfo.setIsSet(parser.nextText());
                        } else if ("DEFAULT_SAMPLE".equals(parser.getName())){
                            drugInfo.setDefaultSample(parser.nextText());
                        } else if ("MTTYPECODE".equals(parser.getName())){
                            drugInfo.setAppointmentCode(parser.nextText());
                        } else if ("MTTYPENAME".equals(parser.getName())){
                            drugInfo.setAppointmentName(parser.nextText());
                        } else if ("APPLICABILITYAREA".equals(parser.getName())){
                            drugInfo.setScopeOfUse(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            // Each record end appends the current bean.
                            nonDrugInfos.add(drugInfo);
                        }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nonDrugInfos;
    }



    /**
     * Returns the text of the BINGRENID element, the last one if there are several. When none
     * exists, or parsing fails before it, the whole input XML comes back unchanged, because the
     * result starts as the input.
     */
    public static String parsePatientId(String responseXml) {
        String activityEnterXmlResult = responseXml;
        try {
            XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(new ByteArrayInputStream(activityEnterXmlResult.getBytes()), "UTF-8"); //设置输入流 并指明编码方式
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("BINGRENID".equals(pullParser.getName())) {
                            // Overwrites the result each time, so the last BINGRENID wins.
                            activityEnterXmlResult = pullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityEnterXmlResult;
    }


    /**
     * Builds NurseBean entries from record elements under a root. A bean joins the list when its
     * RECORDID tag is read, not at the record's end. A record lacking RECORDID is therefore
     * dropped, while fields after RECORDID still reach it because the list holds the same object.
     * The list is null until root appears.
     */
    public static List<NurseBean> parseNurses(String vist_info) {
        List<NurseBean> nurseBeans = null;
        NurseBean nurseBean = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(new ByteArrayInputStream(vist_info.getBytes()), "UTF-8"); //设置输入流 并指明编码方式
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        // The list exists only once root opens. Records seen earlier are filled
                        // but never stored.
                        if ("root".equals(pullParser.getName())) {
                            nurseBeans = new ArrayList<NurseBean>();
                        } else if ("record".equals(pullParser.getName())) {
                            nurseBean = new NurseBean();
                        } else if ("EMRNAME".equals(pullParser.getName())) {
                            // Field tags before the first record find nurseBean null and throw.
                            // The catch prints the exception and returns the list built so far.
                            nurseBean.setTitle(pullParser.nextText());
                        } else if ("GROUPID".equals(pullParser.getName())) {
                            nurseBean.setGroupId(pullParser.nextText());
                        } else if ("GROUPNAME".equals(pullParser.getName())) {
                            nurseBean.setGroupName(pullParser.nextText());
                        } else if ("INPATIENTID".equals(pullParser.getName())) {
                            nurseBean.setInpatientID(pullParser.nextText());
                        } else if ("OUT".equals(pullParser.getName())) {
                            nurseBean.setOut(pullParser.nextText());
                        } else if ("RECORDID".equals(pullParser.getName())) {
                            // RECORDID triggers storing, so its position in the record does not
                            // limit which fields the entry ends up with.
                            nurseBean.setRecordID(pullParser.nextText());
                            if (nurseBeans != null) {
                                nurseBeans.add(nurseBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null when no root appeared or the input could not be opened.
        return nurseBeans;
    }


    /**
     * Collects one OperatorBaseInfo per record, with employee code and name, department, nursing
     * station and valid state. Both return statements give the same list: complete on success, or
     * partial after a printed exception.
     */
    public static List<OperatorBaseInfo> parseOperators(String responseXml) {
        List<OperatorBaseInfo> operators = new ArrayList<>();
        OperatorBaseInfo operator = new OperatorBaseInfo();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            operator = new OperatorBaseInfo();
                        } else if ("EMPL_CODE".equals(pullParser.getName())) {
                            operator.setOperatorCode(pullParser.nextText());
                        } else if ("EMPL_NAME".equals(pullParser.getName())) {
                            operator.setOperatorName(pullParser.nextText());
                        } else if ("DEPT_CODE".equals(pullParser.getName())) {
                            operator.setDepartmentCode(pullParser.nextText());
                        } else if ("NURSE_CELL_CODE".equals(pullParser.getName())) {
                            operator.setNursingStationCode(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            operator.setValidState(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            operators.add(operator);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            // Success path. The catch below returns the same list object with whatever it held
            // when the error occurred.
            return operators;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operators;
    }


    /**
     * Reads record elements into PatientBean objects and converts two fields. AGE holds a birth
     * timestamp that is kept as the birthday and turned into an age, and the GENDER letters F and
     * M become the codes "2" and "1". Errors are printed and the partial list is returned.
     */
    public static List<PatientBean> parsePatients(String responseXml) {
        List<PatientBean> patients = new ArrayList<>();
        PatientBean patientBean = new PatientBean();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            patientBean = new PatientBean();
                        } else if ("PHYSICIANID".equals(pullParser.getName())) {
                            patientBean.setDoctorCode(pullParser.nextText());
                        } else if ("PATIENTTYPT".equals(pullParser.getName())) {
                            patientBean.setTreatType(pullParser.nextText());
                        } else if ("AGE".equals(pullParser.getName())) {
                            // The AGE element carries a birth timestamp in yyyy-MM-dd HH:mm:ss
                            // form, which is stored unchanged as the birthday.
                            String birthday = pullParser.nextText();
                            patientBean.setBirthday(birthday);
                            //格式化time
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                            try {
                                // Text that does not match the pattern throws ParseException,
                                // which logs a message and leaves the age unset; the walk
                                // continues.
                                Date d = sdf.parse(birthday);
                                // The age is the difference of the Date.getYear values, so month
                                // and day are ignored. A birth year 30 years before the current
                                // one gives "30" even if the birthday has not yet come this year.
                                patientBean.setAge(String.valueOf(new Date().getYear() - d.getYear()));

                            } catch (ParseException e) {
                                Logger.logText("格式化时间异常");
                            }
                        } else if ("CARDNO".equals(pullParser.getName())) {
                            patientBean.setPatientNo(pullParser.nextText());
                        } else if ("BUSINESSNO".equals(pullParser.getName())) {
                            patientBean.setPatientSno(pullParser.nextText());
                        } else if ("BUSINESSNOTYPE".equals(pullParser.getName())) {
                        } else if ("DEPTCODE".equals(pullParser.getName())) {
                            patientBean.setDeptNo(pullParser.nextText());
                        } else if ("DEPTNAME".equals(pullParser.getName())) {
                            patientBean.setDeptName(pullParser.nextText());
                        } else if ("BEGINTIME".equals(pullParser.getName())) {
                            patientBean.setPatientStartTime(pullParser.nextText());
                        } else if ("ENDTIME".equals(pullParser.getName())) {
                            patientBean.setPatientEndTime(pullParser.nextText());
                        } else if ("GENDER".equals(pullParser.getName())) {
                            String sex =pullParser.nextText();
                            // F maps to "2" and M to "1". Any other value, including an empty one,
                            // is stored as read.
                            if("F".equals(sex)){
                                patientBean.setGender("2");
                            }else if("M".equals(sex)){
                                patientBean.setGender("1");
                            }else{
                                patientBean.setGender(sex);
                            }
                        } else if ("NAME".equals(pullParser.getName())) {
                            patientBean.setPatientName(pullParser.nextText());
                        } else if ("ISFIRST".equals(pullParser.getName())) {
                            patientBean.setIsFirst(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            patients.add(patientBean);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            return patients;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return patients;
    }


    /**
     * Parses an AnnetPush authorization message into a PCAuthorizeBean. Type comes from the root's
     * attribute, and Name and TelNo go to the applicant or salesman fields depending on the block
     * around them. buildAuthorizeXml writes the matching layout. Errors from setInput and the walk
     * propagate, except a failure of the first getEventType call, which is printed and leaves
     * eventType 0 (START_DOCUMENT).
     */
    public static PCAuthorizeBean parsePcAuthorize(String responseXml) throws XmlPullParserException, IOException {
        String eventName;
        PCAuthorizeBean pcAuthorizeBean = null;
        // Selects where Name and TelNo are stored. It is true from the ApplicantInfo start tag,
        // false again from the SalesPerInfo start tag, and false before either.
        Boolean loadSalesManFlag = false;
        // CR/LF pairs are removed first so they do not end up in values read with getText. A null
        // responseXml throws here.
        responseXml = responseXml.replace("\r\n", "");
        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8"); //设置输入流 并指明编码方式
        int eventType = 0;
        try {
            eventType = pullParser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The name is taken once per event. It is null for text events, which no branch
            // matches.
            eventName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("AnnetPush".equals(eventName)) {
                        // pcAuthorizeBean is created only here, so every field tag must come after
                        // the AnnetPush start tag, or its setter throws to the caller.
                        pcAuthorizeBean = new PCAuthorizeBean();
                        pcAuthorizeBean.setType(pullParser.getAttributeValue(null, "Type"));
                    } else if ("RequestID".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setRequestID(pullParser.getText());
                    } else if ("RespondID".equals(eventName)) {

                        pullParser.next();
                        // An empty RespondID element leaves the parser on its end tag, where
                        // getText gives null. That case is stored as an empty string instead.
                        if (!StringUtils.isEmpty(pullParser.getText()))
                            pcAuthorizeBean.setRespondID(pullParser.getText());
                        else
                            pcAuthorizeBean.setRespondID("");

                    } else if ("PushGUID".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setPushGUID(pullParser.getText());
                    } else if ("AnnetKey".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setAnnetKey(pullParser.getText());
                    } else if ("ApplicantInfo".equals(eventName)) {
                        // ApplicantInfo carries no value of its own; it only switches the flag.
                        loadSalesManFlag = true;
                    } else if ("Name".equals(eventName)) {
                        pullParser.next();
                        // Name and TelNo before any ApplicantInfo also count as salesman values,
                        // since the flag starts false. In the layout buildAuthorizeXml writes, the
                        // first Name and TelNo belong to the applicant and the empty second pair
                        // to the salesman.
                        if (loadSalesManFlag) {
                            pcAuthorizeBean.setName(pullParser.getText());
                        } else {
                            pcAuthorizeBean.setSalesmanName(pullParser.getText());
                        }
                    } else if ("TelNo".equals(eventName)) {
                        pullParser.next();
                        if (loadSalesManFlag) {
                            pcAuthorizeBean.setTelNo(pullParser.getText());
                        } else {
                            pcAuthorizeBean.setSalesmanTelNo(pullParser.getText());
                        }
                    } else if ("Reason".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setReason(pullParser.getText());
                    } else if ("Hospital".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setHospital(pullParser.getText());
                    } else if ("Reason".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setReason(pullParser.getText());
                    } else if ("EffectiveDays".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setEffectiveDays(pullParser.getText());
                    } else if ("SalesPerInfo".equals(eventName)) {
                        // From here on, Name and TelNo go to the salesman fields.
                        loadSalesManFlag = false;
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("AnnetPush".equals(eventName)) {
                        // The bean's toString is logged when the root closes. pcAuthorizeBean is
                        // non-null there because the same root's start tag created it.
                        Logger.logText(pcAuthorizeBean.toString());
                    }
                    break;

                default:
                    break;
            }
            eventType = pullParser.next();
        }
        // null only if no AnnetPush start tag was seen.
        return pcAuthorizeBean;
    }


    /**
     * Builds RecordPDFBean entries from records under a root. As in parseNurses, a bean is added
     * when a chosen tag is read, here MODIFYTIME. A record without MODIFYTIME is dropped, and
     * fields after it still reach the stored object. The list is null without root.
     */
    public static List<RecordPDFBean> parseRecordPdfs(String responseXml) {
        List<RecordPDFBean> recordPDFBeans = null;
        RecordPDFBean recordPDFBean = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8"); //设置输入流 并指明编码方式
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("root".equals(pullParser.getName())) {
                            recordPDFBeans = new ArrayList<>();
                        } else if ("record".equals(pullParser.getName())) {
                            recordPDFBean = new RecordPDFBean();
                        } else if ("GROUPID".equals(pullParser.getName())) {
                            // Field tags outside a record are skipped by these null checks rather
                            // than throwing.
                            if (recordPDFBean != null)
                                recordPDFBean.setGroupId(pullParser.nextText());
                        } else if ("GROUPNAME".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setGroupName(pullParser.nextText());
                        } else if ("RECORDID".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setRecordId(pullParser.nextText());
                        } else if ("RECORDTOPIC".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setRecordTitle(pullParser.nextText());
                        } else if ("CREATOR".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setCreator(pullParser.nextText());
                        } else if ("CREATETIME".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setCreatTime(pullParser.nextText());
                        } else if ("MODIFYTIME".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setModifyTime(pullParser.nextText());
                            // MODIFYTIME triggers storing the record.
                            if (recordPDFBeans != null) {
                                recordPDFBeans.add(recordPDFBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null when no root appeared or the input could not be opened. After other errors, the
        // partial list is returned.
        return recordPDFBeans;
    }


    /**
     * Collects one ScheduledShift per record, with date, weekday, item, type, doctor, times,
     * reservation limits and counts, stop details and validity, all as strings. The list is
     * returned complete or, after a printed exception, as far as it got.
     */
    public static List<ScheduledShift> parseScheduledShifts(String responseXml) {
        List<ScheduledShift> scheduledShifts = new ArrayList<>();
        // Placeholder before the first record, so stray field tags fill a bean that is never
        // added.
        ScheduledShift scheduledShift = new ScheduledShift();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            scheduledShift = new ScheduledShift();
                        } else if ("ID".equals(pullParser.getName())) {
                            scheduledShift.setId(pullParser.nextText());
                        } else if ("SEE_DATE".equals(pullParser.getName())) {
                            scheduledShift.setDate(pullParser.nextText());
                        } else if ("WEEK".equals(pullParser.getName())) {
                            scheduledShift.setWeek(pullParser.nextText());
                        } else if ("ITEM_CODE".equals(pullParser.getName())) {
                            scheduledShift.setItemCode(pullParser.nextText());
                        } else if ("ITEM_NAME".equals(pullParser.getName())) {
                            scheduledShift.setItemName(pullParser.nextText());
                        } else if ("TYPE_CODE".equals(pullParser.getName())) {
                            scheduledShift.setTypeCode(pullParser.nextText());
                        } else if ("TYPE_NAME".equals(pullParser.getName())) {
                            scheduledShift.setTypeName(pullParser.nextText());
                        } else if ("DOCT_CODE".equals(pullParser.getName())) {
                            scheduledShift.setDoctorCode(pullParser.nextText());
                        } else if ("DOCT_NAME".equals(pullParser.getName())) {
                            scheduledShift.setDoctorName(pullParser.nextText());
                        } else if ("BEGIN_TIME".equals(pullParser.getName())) {
                            scheduledShift.setBeginTime(pullParser.nextText());
                        } else if ("END_TIME".equals(pullParser.getName())) {
                            scheduledShift.setEndTime(pullParser.nextText());
                        } else if ("BOOK_LMT".equals(pullParser.getName())) {
                            scheduledShift.setReservationLimit(pullParser.nextText());
                        } else if ("HOST_LMT".equals(pullParser.getName())) {
                            scheduledShift.setHospitalLimit(pullParser.nextText());
                        } else if ("PUBLIC_LMT".equals(pullParser.getName())) {
                            scheduledShift.setPublicLimit(pullParser.nextText());
                        } else if ("BOOK_NUM".equals(pullParser.getName())) {
                            scheduledShift.setAlreadyReserved(pullParser.nextText());
                        } else if ("HOST_NUM".equals(pullParser.getName())) {
                            scheduledShift.setHospitalAlreadyReserved(pullParser.nextText());
                        } else if ("PUBLIC_NUM".equals(pullParser.getName())) {
                            scheduledShift.setPublicAlreadyReserved(pullParser.nextText());
                        } else if ("ISSTOP".equals(pullParser.getName())) {
                            scheduledShift.setIsStop(pullParser.nextText());
                        } else if ("STOP_REASON".equals(pullParser.getName())) {
                            scheduledShift.setStopReason(pullParser.nextText());
                        } else if ("STOP_DATE".equals(pullParser.getName())) {
                            scheduledShift.setStopDate(pullParser.nextText());
                        } else if ("STOP_OPER".equals(pullParser.getName())) {
                            scheduledShift.setStopperCode(pullParser.nextText());
                        } else if ("IS_VALID".equals(pullParser.getName())) {
                            scheduledShift.setIsValid(pullParser.nextText());
                        } else if ("TIME_NO".equals(pullParser.getName())) {
                            scheduledShift.setTimeNo(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            // Each record end appends the current bean.
                            scheduledShifts.add(scheduledShift);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            return scheduledShifts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scheduledShifts;
    }


    /**
     * Collects one SurgeryBaseInfo per record, with code, name, input code, the level from MARK,
     * and the valid flag. It uses the same placeholder bean and partial-result handling as the
     * other dictionary parsers.
     */
    public static List<SurgeryBaseInfo> parseSurgeryInfos(String responseXml) {
        List<SurgeryBaseInfo> surgeryBaseInfos = new ArrayList<>();
        SurgeryBaseInfo surgeryBaseInfo = new SurgeryBaseInfo();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            surgeryBaseInfo = new SurgeryBaseInfo();
                        } else if ("CODE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setCode(pullParser.nextText());
                        } else if ("NAME".equals(pullParser.getName())) {
                            surgeryBaseInfo.setName(pullParser.nextText());
                        } else if ("INPUT_CODE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setInputCode(pullParser.nextText());
                        } else if ("MARK".equals(pullParser.getName())) {
                            surgeryBaseInfo.setSurgeryLevel(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setValidFlag(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            surgeryBaseInfos.add(surgeryBaseInfo);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            return surgeryBaseInfos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surgeryBaseInfos;
    }


    /**
     * Collects one SurgicalDiagnosis per record from ICD codes and names, flags, grade, operator
     * and category fields, all as strings. It uses the same placeholder bean and partial-result
     * handling as the other dictionary parsers.
     */
    public static List<SurgicalDiagnosis> parseSurgicalDiagnoses(String responseXml) {
        List<SurgicalDiagnosis> surgicalDiagnoses = new ArrayList<>();
        SurgicalDiagnosis surgicalDiagnosis = new SurgicalDiagnosis();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            surgicalDiagnosis = new SurgicalDiagnosis();
                        } else if ("SEQUENCE_NO".equals(pullParser.getName())) {
                            surgicalDiagnosis.setSequenceNo(pullParser.nextText());
                        } else if ("ICD_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdCode(pullParser.nextText());
                        } else if ("SICD".equals(pullParser.getName())) {
                            surgicalDiagnosis.setsICD(pullParser.nextText());
                        } else if ("STAT_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setStatisticalCode(pullParser.nextText());
                        } else if ("SPELL_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setPinYiCode(pullParser.nextText());
                        } else if ("WB_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setWuBiCode(pullParser.nextText());
                        } else if ("ICD_NAME".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdName(pullParser.nextText());
                        } else if ("ICD_NAMEA".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdName2(pullParser.nextText());
                        } else if ("ICD_NAMEB".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdName3(pullParser.nextText());
                        } else if ("DIE_REASON".equals(pullParser.getName())) {
                            surgicalDiagnosis.setDeathReason(pullParser.nextText());
                        } else if ("DISEASE_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setDiseaseCode(pullParser.nextText());
                        } else if ("STANDARD_DATE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setStandardDate(pullParser.nextText());
                        } else if ("DISEASE_FLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setDiseaseFlag(pullParser.nextText());
                        } else if ("INFECT_FLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setInfectFlag(pullParser.nextText());
                        } else if ("CANCER_FLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setCancerFlag(pullParser.nextText());
                        } else if ("INP_GRADE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setHospitalLevel(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setValidState(pullParser.nextText());
                        } else if ("SORT_ID".equals(pullParser.getName())) {
                            surgicalDiagnosis.setSerialNumber(pullParser.nextText());
                        } else if ("OPRT_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatorCode(pullParser.nextText());
                        } else if ("OPER_NAME".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatorName(pullParser.nextText());
                        } else if ("OPER_DATE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatingTime(pullParser.nextText());
                        } else if ("SICD_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setsICDCode(pullParser.nextText());
                        } else if ("SEXTYPE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setApplicableGender(pullParser.nextText());
                        } else if ("TRADITIONALFLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setTraditionalFlag(pullParser.nextText());
                        } else if ("CATEGORY".equals(pullParser.getName())) {
                            surgicalDiagnosis.setCategory(pullParser.nextText());
                        } else if ("OPERTYPE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatingType(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            surgicalDiagnoses.add(surgicalDiagnosis);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            return surgicalDiagnoses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surgicalDiagnoses;
    }


    /**
     * Builds MedicalFileBean entries from records under a root, adding each when its FILETITLE tag
     * is read, as parseRecordPdfs does with MODIFYTIME. A record without FILETITLE is dropped. The
     * list is null without root, and the elapsed time is logged.
     */
    public static List<MedicalFileBean> parseMedicalFiles(String responseXml) {
        long start = System.currentTimeMillis();//起始时间
        List<MedicalFileBean> medicalFileBeans = null;
        MedicalFileBean medicalFileBean = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8"); //设置输入流 并指明编码方式
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        // Records before root are filled but never stored, since the list does not
                        // yet exist.
                        if ("root".equals(pullParser.getName())) {
                            medicalFileBeans = new ArrayList<>();
                        } else if ("record".equals(pullParser.getName())) {
                            medicalFileBean = new MedicalFileBean();
                        } else if ("FILEDATE".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFileDate(pullParser.nextText());
                        } else if ("FILEHEADLINE".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFileHeadline(pullParser.nextText());
                        } else if ("FILEPATH".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFilePath(pullParser.nextText());
                        } else if ("FILESUFFIX".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFileSuffix(pullParser.nextText());
                        } else if ("FILEPATHTYPE".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFilePathType(pullParser.nextText());
                        } else if ("FILETITLE".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFileTitle(pullParser.nextText());

                            // FILETITLE triggers storage. Later fields of the same record still
                            // update the stored object.
                            if (medicalFileBeans != null) {
                                medicalFileBeans.add(medicalFileBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The elapsed time is logged after both success and failure.
        long end = System.currentTimeMillis();//结束时间
        String time = end - start+"";
        Logger.logText("解析XML----getLisDataBean耗时：" + time);
        return medicalFileBeans;
    }

    /**
     * Reads patient records whose element name depends on patientType. Type 1 reads patient
     * elements, type 2 reads Attention elements and marks each one concerned, and type 4 reads
     * Marked elements and marks each one marked. Other types create no beans, so the result is an
     * empty list when root exists. The list is null without root, and parse errors give null.
     */
    public static List<PatientBean> parsePatients(String xml, int patientType) {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        PatientBean patientBean = null;
        List<PatientBean> patientBeanList = null;
        int eventType;
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(
                    xml.getBytes()), "UTF-8");
            eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String elementName;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        elementName = xmlPullParser.getName();
                        // Only the record element for the requested type opens a bean; the other
                        // two are treated as unknown tags.
                        if (1 == patientType) {//患者类型：普通患者
                            if ("patient".equals(elementName)) {
                                patientBean = new PatientBean();
                            }
                        } else if (2 == patientType) {//患者类型：关注患者
                            if ("Attention".equals(elementName)) {
                                patientBean = new PatientBean();
                            }
                        } else if (4 == patientType) { // marked 处理被标注患者的逻辑
                            if ("Marked".equals(elementName)) {
                                patientBean = new PatientBean();
                            }
                        }
                        // This chain runs after the record check, so the record tag opens its bean
                        // and then matches no field name.
                        if ("root".equals(elementName)) {
                            patientBeanList = new ArrayList<PatientBean>();
                        } else if ("BIRTHDAY".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setBirthday(xmlPullParser.nextText());
                            }
                        } else if ("NAME".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientName(xmlPullParser.nextText());
                            }
                        } else if ("AGE".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setAge(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTNO".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientNo(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTSTARTTIME".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientStartTime(xmlPullParser.nextText());
                            }
                        } else if ("DEPTNAME".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setDeptName(xmlPullParser.nextText());
                            }
                        } else if ("IDNO".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setIdNo(xmlPullParser.nextText());
                            }
                        } else if ("TREATTYPE".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setTreatType(xmlPullParser.nextText());
                            }
                        } else if ("BEDNO".equals(elementName)) {
                            if (patientBean != null) {
                                // Every "床" character is removed from the bed number, as in the
                                // other patient parsers.
                                patientBean.setBedNo(xmlPullParser.nextText().replace("床", ""));
                            }
                        } else if ("DEPTNO".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setDeptNo(xmlPullParser.nextText());
                            }
                        } else if ("GENDER".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setGender(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTSNO".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientSno(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTINSTATE".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientState(xmlPullParser.nextText());
                            }
                        } else if ("OPERATIONPATIENT".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setOperationPatient(xmlPullParser.nextText());
                            }
                        } else if ("CONCERNED".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setConcerned(xmlPullParser.nextText());
                            }
                        } else if ("MARKED".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setMarked(xmlPullParser.nextText());
                            }
                        } else if ("NURSING_GRADE".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setNursingGrade(xmlPullParser.nextText());
                            }
                        } else if ("INPATIENTAREANO".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setBqId(xmlPullParser.nextText());
                            }
                        } else if ("DOCTORCODE".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setDoctorCode(xmlPullParser.nextText());
                            }
                        } else if ("TREATMENTDOCTOR".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setTreatmentDoctor(xmlPullParser.nextText());
                            }
                        } else if ("TUBEBEDDOCTOR".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setBedDoctor(xmlPullParser.nextText());
                            }
                        } else if ("CRITICALPATIENT".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setCriticalPatient(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTINDEX".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientIndex(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTMARK".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientmark(xmlPullParser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        elementName = xmlPullParser.getName();
                        // For the active record element the bean is added, and it is cleared after
                        // this if chain. Any other end tag leaves through the else branches, so
                        // closing a field keeps the bean open.
                        if (1 == patientType) {
                            if ("patient".equals(elementName)) {
                                if (patientBeanList != null) {
                                    patientBeanList.add(patientBean);
                                }
                            } else {
                                break;
                            }
                        } else if (2 == patientType) {
                            if ("Attention".equals(elementName)) {
                                if (patientBean != null) {
                                    // Attention records get concerned = "1" regardless of any
                                    // CONCERNED value read inside them.
                                    patientBean.setConcerned("1");
                                }
                                if (patientBeanList != null) {
                                    patientBeanList.add(patientBean);
                                }
                            } else {
                                break;
                            }
                        } else if (4 == patientType) { // marked 处理被标注患者的逻辑
                            if ("Marked".equals(elementName)) {
                                if (patientBean != null) {
                                    // Marked records get marked = "1" regardless of any MARKED
                                    // value read inside them.
                                    patientBean.setMarked("1");
                                }
                                if (patientBeanList != null) {
                                    patientBeanList.add(patientBean);
                                }
                            } else {
                                break;
                            }
                        }
                        // For types other than 1, 2 and 4 every end tag reaches this line, which
                        // has no effect because no bean was ever created.
                        patientBean = null;
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Parser and read errors are logged and give null.
            Logger.logError(e);
            return null;
        } catch (IOException e) {
            Logger.logError(e);
            return null;
        }
        return patientBeanList;
    }

    /**
     * Parses a push message into an AnnetPushBean. AnnetPush attributes give type, count and
     * index, and Hospital gives the code. Each Patient gets its own critical-value and
     * medical-insurance lists, and each CriticalValues or MedicalInsurance block collects its Node
     * children into a LinkedHashMap. buildPushBeans flattens the result. Exceptions go to the
     * caller.
     */
    public static AnnetPushBean parseAnnetPush(String xml) throws XmlPullParserException, IOException {
        // CR/LF pairs are removed so they do not become part of Node text.
        xml = xml.replace("\r\n", "");
        XmlPullParser xmlPullParser = Xml.newPullParser();
        PushPatientBean patientBean = null;
        List<PushPatientBean> patientBeanList = null;
        CriticalValueBean criticalValueBean = null;
        List<CriticalValueBean> criticalValueBeanList = null;
        AnnetPushBean bean = null;
        HospitalBean hospitalBean = null;
        MedicalInsuranceBean insuranceBean = null;
        List<MedicalInsuranceBean> insuranceBeanList = null;
        // Holds the Node entries of the block currently open. Each CriticalValues or
        // MedicalInsurance start tag replaces it with a new map.
        LinkedHashMap<String, String> hashMap = null;
        int eventType;
        xmlPullParser.setInput(new ByteArrayInputStream(
                xml.getBytes()), "UTF-8");
        eventType = xmlPullParser.getEventType();
        String elementName;
        long startTime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    elementName = xmlPullParser.getName();
                    if ("AnnetPush".equals(elementName)) {
                        bean = new AnnetPushBean();
                        bean.setType(xmlPullParser.getAttributeValue(null, "Type"));
                        bean.setCount(xmlPullParser.getAttributeValue(null, "Count"));
                        bean.setIndex(xmlPullParser.getAttributeValue(null, "Index"));
                        // The HospitalBean exists from the root start tag but is attached to the
                        // push bean only when a Hospital tag appears.
                        hospitalBean = new HospitalBean();
                    } else if ("Hospital".equals(elementName)) {
                        // Hospital must follow AnnetPush, since hospitalBean and bean are created
                        // there.
                        hospitalBean.setHospitalCode(xmlPullParser.getAttributeValue(null, "CODE"));
                        bean.setHospitalBean(hospitalBean);
                        // The patient list is created per Hospital element.
                        patientBeanList = new ArrayList<PushPatientBean>();
                    } else if ("Patient".equals(elementName)) {
                        patientBean = new PushPatientBean();
                        patientBean.setPatientSno(xmlPullParser.getAttributeValue(null, "Sno"));
                        // The patient joins the list at its start tag, and fresh critical-value
                        // and insurance lists are prepared for it. Fields go to this patient until
                        // the Patient end tag clears it.
                        patientBeanList.add(patientBean);
                        criticalValueBeanList = new ArrayList<CriticalValueBean>();
                        insuranceBeanList = new ArrayList<MedicalInsuranceBean>();
                    } else if ("Name".equals(elementName)) {
                        // Name, bed number, checker and check time must sit inside a Patient,
                        // since patientBean is not null-checked.
                        patientBean.setName(xmlPullParser.nextText());
                    } else if ("BedNo".equals(elementName)) {
                        patientBean.setBedNum(xmlPullParser.nextText());
                    } else if ("Checker".equals(elementName)) {
                        patientBean.setChecker(xmlPullParser.nextText());
                    } else if ("CheckTime".equals(elementName)) {
                        patientBean.setCheckerTime(xmlPullParser.nextText());
                    } else if ("CriticalValues".equals(elementName)) {
                        criticalValueBean = new CriticalValueBean();
                        // Entities in these attributes are replaced by hand, one pass each, in the
                        // order lt, gt, amp, apos. For example "&amp;lt;" becomes "&lt;" and is
                        // not decoded further. The Flag attribute is stored as read.
                        criticalValueBean.setType(xmlPullParser.getAttributeValue(null, "Type").
                                replaceAll("&lt;", "<").replaceAll("&gt;", ">").
                                replaceAll("&amp;", "&").replaceAll("&apos;", "'"));
                        criticalValueBean.setFlag(xmlPullParser.getAttributeValue(null, "Flag"));
                        criticalValueBean.setTitle(xmlPullParser.getAttributeValue(null, "Title").
                                replaceAll("&lt;", "<").replaceAll("&gt;", ">").
                                replaceAll("&amp;", "&").replaceAll("&apos;", "'"));
                        criticalValueBean.setTime(xmlPullParser.getAttributeValue(null, "Time").
                                replaceAll("&lt;", "<").replaceAll("&gt;", ">").
                                replaceAll("&amp;", "&").replaceAll("&apos;", "'"));
                        // The block joins the patient's list immediately, and its Node map is
                        // attached when the block closes.
                        criticalValueBeanList.add(criticalValueBean);
                        hashMap = new LinkedHashMap<String, String>();
                    } else if ("MedicalInsurance".equals(elementName)) {
                        insuranceBean = new MedicalInsuranceBean();
                        insuranceBean.setTitle(xmlPullParser.getAttributeValue(null, "Title"));
                        insuranceBean.setTime(xmlPullParser.getAttributeValue(null, "Time"));
                        insuranceBeanList.add(insuranceBean);
                        hashMap = new LinkedHashMap<String, String>();
                    } else if ("Node".equals(elementName)) {
                        // The first attribute is the key, whatever its name. next() moves onto the
                        // text, which becomes the value after the same four replacements. A
                        // repeated key keeps its first position in the LinkedHashMap but takes the
                        // last value.
                        String attribution = xmlPullParser.getAttributeValue(0);
                        xmlPullParser.next();
                        String attributionValue = xmlPullParser.getText().
                                replaceAll("&lt;", "<").replaceAll("&gt;", ">").
                                replaceAll("&amp;", "&").replaceAll("&apos;", "'");
                        hashMap.put(attribution, attributionValue);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    elementName = xmlPullParser.getName();
                    if ("Patient".equals(xmlPullParser.getName())) {
                        // The same list object is set on the hospital at every Patient end, so it
                        // ends up holding all patients of that Hospital.
                        hospitalBean.setBeanList(patientBeanList);
                        patientBean = null;
                    } else if ("CriticalValues".equals(xmlPullParser.getName())) {
                        // All blocks of a patient share that patient's one list, which is set
                        // again at each block end. The Node map is attached to the closing block
                        // and then released.
                        patientBean.setCriticalValues(criticalValueBeanList);
                        criticalValueBean.setHashMap(hashMap);
                        criticalValueBean = null;
                        hashMap = null;
                    } else if ("MedicalInsurance".equals(xmlPullParser.getName())) {
                        // Insurance blocks are attached the same way as critical values.
                        patientBean.setMedicalInsurances(insuranceBeanList);
                        insuranceBean.setHashMap(hashMap);
                        hashMap = null;
                        insuranceBean = null;
                    }
            }
            eventType = xmlPullParser.next();
        }
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        String xmlTime = "" + elapsedTime;
        // null when no AnnetPush start tag was seen.
        return bean;
    }

    /**
     * Collects one PrescriptionGroup per record, filling folder, group, department, doctor and
     * parent fields and stamping each with the prescriptionType argument as its type. Errors leave
     * the groups closed before them.
     */
    public static List<PrescriptionGroup> parsePrescriptionGroups(String xml, String prescriptionType) {
        List<PrescriptionGroup> groups = new ArrayList<PrescriptionGroup>();
        PrescriptionGroup prescriptionGroup = new PrescriptionGroup();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(xmlPullParser.getName())) {
                            prescriptionGroup = new PrescriptionGroup();
                            // The type comes from the caller, not the XML, so all groups from one
                            // call share it.
                            prescriptionGroup.setType(prescriptionType);
                        } else if ("FOLDER_NAME".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setFolder_name(xmlPullParser.nextText());
                        } else if ("FOLDER_ID".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setFolder_id(xmlPullParser.nextText());
                        } else if ("GROUP_TYPE".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setGroup_type(xmlPullParser.nextText());
                        } else if ("DEPT_CODE".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setDept_code(xmlPullParser.nextText());
                        } else if ("DOCT_CODE".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setDoct_code(xmlPullParser.nextText());
                        } else if ("GROUP_KIND".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setGroup_kind(xmlPullParser.nextText());
                        } else if ("PARENT_ID".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setParent_id(xmlPullParser.nextText());
                        } else if ("GROUPID".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setGroupId(xmlPullParser.nextText());
                        } else if ("GROUPNAME".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setGroupName(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(xmlPullParser.getName())) {
                            groups.add(prescriptionGroup);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Returns the text of the first AUTHORITY element, or an empty string when there is none or
     * the parse fails first.
     */
    public static String parseAuthority(String xml) {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("AUTHORITY".equals(xmlPullParser.getName())) {
                            return xmlPullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fills LisDataBean objects from response elements and appends each to the caller's list when
     * it closes with an FLABID value. Exceptions go to the wrapper, which decides whether to
     * retry. Entries already appended stay in the list, which is why the wrapper clears it.
     */
    private static void parseLisData(String xml, List<LisDataBean> lisDataBeans, LisDataBean lisDataBean, XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException {
        String elementName;
        int eventType;
        // setInput restarts the shared parser on this text.
        xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        eventType = xmlPullParser.getEventType();
        long startTime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    elementName = xmlPullParser.getName();
                    // Each response opens a new bean. The lisDataBean parameter is only the
                    // starting cursor, and each call in this class passes null for it.
                    if ("response".equals(elementName)) {
                        lisDataBean = new LisDataBean();
                    } else if ("FMPIID".equals(elementName)) {
                        // Field setters are not null-checked, so a field before the first response
                        // throws NullPointerException. On the first pass the wrapper's catch sends
                        // that to the repair pass; in the repair pass it propagates.
                        lisDataBean.setMpiId(xmlPullParser.nextText());
                    } else if ("FLABID".equals(elementName)) {
                        lisDataBean.setExamineId(xmlPullParser.nextText());
                    } else if ("FEHRID".equals(elementName)) {
                        lisDataBean.setEhrId(xmlPullParser.nextText());
                    } else if ("FDATA_TYPE".equals(elementName)) {
                        lisDataBean.setDataType(xmlPullParser.nextText());
                    } else if ("FLAB_NAME".equals(elementName)) {
                        lisDataBean.setExamineName(xmlPullParser.nextText());
                    } else if ("FREPORTTIME".equals(elementName)) {
                        lisDataBean.setReportTime(xmlPullParser.nextText());
                    } else if ("FPATIENT_NAME".equals(elementName)) {
                        lisDataBean.setPatientName(xmlPullParser.nextText());
                    } else if ("FLAB_ITEM_CH_NAME".equals(elementName)) {
                        lisDataBean.setItemChName(xmlPullParser.nextText());
                    } else if ("FLAB_ITEM_CODE".equals(elementName)) {
                        lisDataBean.setItemCode(xmlPullParser.nextText());
                    } else if ("FLAB_ITEM_EN_NAME".equals(elementName)) {
                        lisDataBean.setItemEnName(xmlPullParser.nextText());
                    } else if ("FLAB_RESULT_CODE".equals(elementName)) {
                        lisDataBean.setResultCode(xmlPullParser.nextText());
                    } else if ("FRESULT_REFERENCE".equals(elementName)) {
                        lisDataBean.setResultReference(xmlPullParser.nextText());
                    } else if ("FRESULT_UNIT".equals(elementName)) {
                        lisDataBean.setResultUnit(xmlPullParser.nextText());
                    } else if ("FRESULT_VALUE".equals(elementName)) {
                        lisDataBean.setResultValue(xmlPullParser.nextText());
                        // The true value starts as a copy of the result value.
                        lisDataBean.setTrueValue(lisDataBean.getResultValue());
                    } else if ("FACT_SNO".equals(elementName)) {
                        lisDataBean.setHospitalSerialId(xmlPullParser.nextText());
                    } else if ("ISEXCEPTION".equals(elementName)) {
                        lisDataBean.setIsException(xmlPullParser.nextText());
                    } else if ("FSNO_HOSPITAL".equals(elementName)) {
                        lisDataBean.setHospitalId(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    elementName = xmlPullParser.getName();
                    // A response without FLABID is not added. It stays the cursor until the next
                    // response start replaces it.
                    if ("response".equals(elementName) && lisDataBean.getExamineId() != null) {
                        lisDataBeans.add(lisDataBean);
                        lisDataBean = null;
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        String xmlTime = "" + elapsedTime;
        // The duration is logged at error level with a fixed label.
        Logger.logError("解析XML----getLisDataBean耗时：" + xmlTime);
    }

    /**
     * Detailed PACS overload. It fills PACSDetailedBean from response elements, including the
     * patient name, id number, phone, gender, age and uid, and appends those with an FEXAMID when
     * they close. Exceptions go to parsePacsDetails.
     */
    private static void parsePacsReport(String xml, List<PACSDetailedBean> pacsDetailedBeans,
                                        PACSDetailedBean pacsDetailedBean, XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException {
        String elementName;
        int eventType;
        xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        eventType = xmlPullParser.getEventType();
        long startTime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    elementName = xmlPullParser.getName();
                    // Each response opens a new bean. Fields before the first one throw because
                    // the starting cursor is null.
                    if ("response".equals(elementName)) {
                        pacsDetailedBean = new PACSDetailedBean();
                    } else if ("FEXAMID".equals(elementName)) {
                        pacsDetailedBean.setFEXAMID(xmlPullParser.nextText());
                    } else if ("FIN_DATE".equals(elementName)) {
                        pacsDetailedBean.setFIN_DATE(xmlPullParser.nextText());
                    } else if ("FSUB_DOCTOR_NAME".equals(elementName)) {
                        pacsDetailedBean.setFSUB_DOCTOR_NAME(xmlPullParser.nextText());
                    } else if ("FSUB_DOCTOR_ID".equals(elementName)) {
                        pacsDetailedBean.setFSUB_DOCTOR_ID(xmlPullParser.nextText());
                    } else if ("FSUB_DEPT_NAME".equals(elementName)) {
                        pacsDetailedBean.setFSUB_DEPT_NAME(xmlPullParser.nextText());
                    } else if ("FSUB_DEPT_ID".equals(elementName)) {
                        pacsDetailedBean.setFSUB_DEPT_ID(xmlPullParser.nextText());
                    } else if ("FEXEC_DOCTOR_NAME".equals(elementName)) {
                        pacsDetailedBean.setFEXEC_DOCTOR_NAME(xmlPullParser.nextText());
                    } else if ("FEXEC_DOCTOR_ID".equals(elementName)) {
                        pacsDetailedBean.setFEXEC_DOCTOR_ID(xmlPullParser.nextText());
                    } else if ("FEXAM_DEPT_CODE".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_DEPT_CODE(xmlPullParser.nextText());
                    } else if ("FEXAM_DEPT".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_DEPT(xmlPullParser.nextText());
                    } else if ("FVERIFY_TIME".equals(elementName)) {
                        pacsDetailedBean.setFVERIFY_TIME(xmlPullParser.nextText());
                    } else if ("FVERIFY_DOCTOR_NAME".equals(elementName)) {
                        pacsDetailedBean.setFVERIFY_DOCTOR_NAME(xmlPullParser.nextText());
                    } else if ("FVERIFY_DOCTOR_ID".equals(elementName)) {
                        pacsDetailedBean.setFVERIFY_DOCTOR_ID(xmlPullParser.nextText());
                    } else if ("FEXAMDESC".equals(elementName)) {
                        pacsDetailedBean.setFEXAMDESC(xmlPullParser.nextText());
                    } else if ("FEXAM_TIME".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_TIME(xmlPullParser.nextText());
                    } else if ("FEXAM_RESULT_CODE".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_RESULT_CODE(xmlPullParser.nextText());
                    } else if ("FIMAGE_DESC".equals(elementName)) {
                        pacsDetailedBean.setFIMAGE_DESC(xmlPullParser.nextText());
                    } else if ("FEXAM_REPORT_DATE".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_REPORT_DATE(xmlPullParser.nextText());
                    } else if ("FEXAM_REPORTOR".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_REPORTOR(xmlPullParser.nextText());
                    } else if ("FEXAM_REPORT_TIME".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_REPORT_TIME(xmlPullParser.nextText());
                    } else if ("FEXAM_PART".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_PART(xmlPullParser.nextText());
                    } else if ("FEXAM_MODALITY".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_MODALITY(xmlPullParser.nextText());
                    } else if ("FEXAM_METHOD".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_METHOD(xmlPullParser.nextText());
                    } else if ("FEXAM_KIND".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_KIND(xmlPullParser.nextText());
                    } else if ("FEXAM_EMERGENT".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_EMERGENT(xmlPullParser.nextText());
                    } else if ("FSTATUS".equals(elementName)) {
                        pacsDetailedBean.setFSTATUS(xmlPullParser.nextText());
                    }else if ("NAME".equals(elementName)) {
                        pacsDetailedBean.setNAME(xmlPullParser.nextText());
                    }else if ("IDNO".equals(elementName)) {
                        pacsDetailedBean.setIDNO(xmlPullParser.nextText());
                    }else if ("PHONENO".equals(elementName)) {
                        pacsDetailedBean.setPHONENO(xmlPullParser.nextText());
                    }else if ("GENDER".equals(elementName)) {
                        pacsDetailedBean.setGENDER(xmlPullParser.nextText());
                    }else if ("AGE".equals(elementName)) {
                        pacsDetailedBean.setAGE(xmlPullParser.nextText());
                    }else if ("PATIENT_UID".equals(elementName)) {
                        pacsDetailedBean.setPATIENT_UID(xmlPullParser.nextText());
                    }

                    break;
                case XmlPullParser.END_TAG:
                    elementName = xmlPullParser.getName();
                    // Responses without FEXAMID are dropped, and the cursor is then replaced at
                    // the next response start.
                    if ("response".equals(elementName) && pacsDetailedBean.getFEXAMID() != null) {
                        pacsDetailedBeans.add(pacsDetailedBean);
                        pacsDetailedBean = null;
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        String xmlTime = "" + elapsedTime;
        Logger.logError("解析XML----getPacsReportBean耗时：" + xmlTime);
    }

    /**
     * Fills EmrListBean from record elements and appends each one that closes with an EMRID. A
     * record without one is dropped and replaced by the next.
     */
    private static void parseEmrList(String xml, List<EmrListBean> emrListBeans,
                                     EmrListBean emrListBean, XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException {
        String elementName;
        int eventType;
        xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        eventType = xmlPullParser.getEventType();
        long startTime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    elementName = xmlPullParser.getName();
                    if ("record".equals(elementName)) {
                        emrListBean = new EmrListBean();
                    } else if ("EMRID".equals(elementName)) {
                        emrListBean.setEMRID(xmlPullParser.nextText());
                    } else if ("CREATETIME".equals(elementName)) {
                        emrListBean.setCREATETIME(xmlPullParser.nextText());
                    } else if ("CREATOR".equals(elementName)) {
                        emrListBean.setCREATOR(xmlPullParser.nextText());
                    } else if ("EMRNAME".equals(elementName)) {
                        emrListBean.setEMRNAME(xmlPullParser.nextText());
                    } else if ("MODIFYTIME".equals(elementName)) {
                        emrListBean.setMODIFYTIME(xmlPullParser.nextText());
                    } else if ("GROUPNAME".equals(elementName)) {
                        emrListBean.setGROUPNAME(xmlPullParser.nextText());
                    } else if ("GROUPID".equals(elementName)) {
                        emrListBean.setGROUPID(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    elementName = xmlPullParser.getName();
                    // Only records with an EMRID are kept, and the cursor is cleared after each
                    // one is added.
                    if ("record".equals(elementName) && emrListBean.getEMRID() != null) {
                        emrListBeans.add(emrListBean);
                        emrListBean = null;
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        String xmlTime = "" + elapsedTime;
        Logger.logError("解析XML----getEMRBean耗时：" + xmlTime);
    }


    /**
     * Reads each "response" element into an EmrBean and adds it to the list when it has a CDATYPE.
     */
    private static void parseEmrBeans(String emr_xml, List<EmrBean> list, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // setInput restarts the shared parser on this text, so the same instance serves the first
        // pass and the repaired retry.
        parser.setInput(new ByteArrayInputStream(emr_xml.getBytes()), "UTF-8");
        int eventType = parser.getEventType();
        EmrBean itemList = null;
        long start = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // default shares the START_DOCUMENT body, so text and other events are ignored.
                default:
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    // Field tags outside a response find itemList null and are skipped, unlike in
                    // parseLisData, where they throw.
                    if ("response".equals(name)) {
                        itemList = new EmrBean();
                    } else if ("CDATYPE".equals(name)) {
                        if (itemList != null) {
                            itemList.setCdatype(parser.nextText());
                        }
                    } else if ("FEMR_CONTENT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFemr_content(parser.nextText());
                        }
                    } else if ("FIN_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFin_date(parser.nextText());
                        }
                    } else if ("FRECORD_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFrecord_date(parser.nextText());
                        }
                    } else if ("F_EPRESENTOR".equals(name)) {
                        if (itemList != null) {
                            itemList.setF_epresentor(parser.nextText());
                        }
                    } else if ("FCHIEF_COMPLAINT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFchief_complaint(parser.nextText());
                        }
                    } else if ("FCURRENT_MEDICAL_HISTORY".equals(name)) {
                        if (itemList != null) {
                            itemList.setFcurrent_medical_history(parser.nextText());
                        }
                    } else if ("FPAST_HISTORY".equals(name)) {
                        if (itemList != null) {
                            itemList.setFpast_history(parser.nextText());
                        }
                    } else if ("FPERSONAL_HISTORY".equals(name)) {
                        if (itemList != null) {
                            itemList.setFpersonal_history(parser.nextText());
                        }
                    } else if ("FOBSTETRICAL_HISTORY".equals(name)) {
                        if (itemList != null) {
                            itemList.setFobstetrical_history(parser.nextText());
                        }
                    } else if ("FMENSTRUAL_HISTORY".equals(name)) {
                        if (itemList != null) {
                            itemList.setFmenstrual_history(parser.nextText());
                        }
                    } else if ("FFAMILY_HISTORY".equals(name)) {
                        if (itemList != null) {
                            itemList.setFfamily_history(parser.nextText());
                        }
                    } else if ("FINITIAL_DIAGNOSIS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFinitial_diagnosis(parser.nextText());
                        }
                    } else if ("FTIMES_HOSPITALIZATION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFtimes_hospitalization(parser.nextText());
                        }
                    } else if ("FBODY_TEMPERATURE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFbody_temperature(parser.nextText());
                        }
                    } else if ("FPULSE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFpulse(parser.nextText());
                        }
                    } else if ("FBREATHING".equals(name)) {
                        if (itemList != null) {
                            itemList.setFbreathing(parser.nextText());
                        }
                    } else if ("FBLOOD_PRESSURE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFblood_pressure(parser.nextText());
                        }
                    } else if ("FGENERAL_INFO".equals(name)) {
                        if (itemList != null) {
                            itemList.setFgeneral_info(parser.nextText());
                        }
                    } else if ("FSKIN".equals(name)) {
                        if (itemList != null) {
                            itemList.setFskin(parser.nextText());
                        }
                    } else if ("FMUCOSAL".equals(name)) {
                        if (itemList != null) {
                            itemList.setFmucosal(parser.nextText());
                        }
                    } else if ("FLYMPH_NODES".equals(name)) {
                        if (itemList != null) {
                            itemList.setFlymph_nodes(parser.nextText());
                        }
                    } else if ("FHEAD".equals(name)) {
                        if (itemList != null) {
                            itemList.setFhead(parser.nextText());
                        }
                    } else if ("FNECK".equals(name)) {
                        if (itemList != null) {
                            itemList.setFneck(parser.nextText());
                        }
                    } else if ("FCHEST".equals(name)) {
                        if (itemList != null) {
                            itemList.setFchest(parser.nextText());
                        }
                    } else if ("FABDOMEN".equals(name)) {
                        if (itemList != null) {
                            itemList.setFabdomen(parser.nextText());
                        }
                    } else if ("FRECTUM_ANUS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFrectum_anus(parser.nextText());
                        }
                    } else if ("FEXTERNAL_GENITALIA".equals(name)) {
                        if (itemList != null) {
                            itemList.setFexternal_genitalia(parser.nextText());
                        }
                    } else if ("FSPINE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFspine(parser.nextText());
                        }
                    } else if ("FARMS_LEGS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFarms_legs(parser.nextText());
                        }
                    } else if ("FNERVOUS_SYSTEM".equals(name)) {
                        if (itemList != null) {
                            itemList.setFnervous_system(parser.nextText());
                        }
                    } else if ("FEMR_CONTENT_BODY".equals(name)) {
                        if (itemList != null) {
                            itemList.setFemr_content_body(parser.nextText());
                        }
                    } else if ("FADMIT_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFadmit_date(parser.nextText());
                        }
                    } else if ("FDISCHARGE_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdischarge_date(parser.nextText());
                        }
                    } else if ("FCHIEF_COMPLIANT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFchief_compliant(parser.nextText());
                        }
                    } else if ("FADMIT_DES".equals(name)) {
                        if (itemList != null) {
                            itemList.setFadmit_des(parser.nextText());
                        }
                    } else if ("FADMIT_DIAGNOSIS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFadmit_diagnosis(parser.nextText());
                        }
                    } else if ("FMEDICAL_PROCESS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFmedical_process(parser.nextText());
                        }
                    } else if ("FDISCHARGE_DES".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdischarge_des(parser.nextText());
                        }
                    } else if ("FDISCHARGE_DIAGNOSIS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdischarge_diagnosis(parser.nextText());
                        }
                    } else if ("FDISCHARGE_ORDER".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdischarge_order(parser.nextText());
                        }
                    } else if ("FDOCTOR_NAME".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdoctor_name(parser.nextText());
                        }
                    } else if ("FDEATH_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdeath_date(parser.nextText());
                        }
                    } else if ("FDEATH_REASON".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdeath_reason(parser.nextText());
                        }
                    } else if ("FDEATH_DIAGNOSIS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdeath_diagnosis(parser.nextText());
                        }
                    } else if ("FMAIN_CAUSE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFmain_cause(parser.nextText());
                        }
                    } else if ("FMEDICAL_FEATURE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFmedical_feature(parser.nextText());
                        }
                    } else if ("FDIAGNOSTIC_BASIS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdiagnostic_basis(parser.nextText());
                        }
                    } else if ("FDIFFERENTIAL_DIAGNOSIS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdifferential_diagnosis(parser.nextText());
                        }
                    } else if ("FMEDICAL_DISCUSS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFmedical_discuss(parser.nextText());
                        }
                    } else if ("FRECORD_CONTENT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFrecord_content(parser.nextText());
                        }
                    } else if ("ROUND_TYPE".equals(name)) {
                        if (itemList != null) {
                            itemList.setRound_type(parser.nextText());
                        }
                    } else if ("ROUND_TYPE_NAME".equals(name)) {
                        if (itemList != null) {
                            itemList.setRound_type_name(parser.nextText());
                        }
                    } else if ("FDISCUSS_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdiscuss_date(parser.nextText());
                        }
                    } else if ("FCOMPERE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFcompere(parser.nextText());
                        }
                    } else if ("FPARTICIPANT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFparticipant(parser.nextText());
                        }
                    } else if ("FPROFESSIONAL_TECHNICIANS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFprofessional_technicians(parser.nextText());
                        }
                    } else if ("FSUGGESTION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFsuggestion(parser.nextText());
                        }
                    } else if ("FSHIFT_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFshift_date(parser.nextText());
                        }
                    } else if ("FNAME".equals(name)) {
                        if (itemList != null) {
                            itemList.setFname(parser.nextText());
                        }
                    } else if ("FSEX".equals(name)) {
                        if (itemList != null) {
                            itemList.setFsex(parser.nextText());
                        }
                    } else if ("FAGE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFage(parser.nextText());
                        }
                    } else if ("FCURRENT_DES".equals(name)) {
                        if (itemList != null) {
                            itemList.setFcurrent_des(parser.nextText());
                        }
                    } else if ("FCURRENT_DIAGNOSIS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFcurrent_diagnosis(parser.nextText());
                        }
                    } else if ("FNOTICE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFnotice(parser.nextText());
                        }
                    } else if ("FMEDICAL_PLAN".equals(name)) {
                        if (itemList != null) {
                            itemList.setFmedical_plan(parser.nextText());
                        }
                    } else if ("FTYPE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFtype(parser.nextText());
                        }
                    } else if ("FTRANSFER_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFtransfer_date(parser.nextText());
                        }
                    } else if ("FSITUATION_CHANGES".equals(name)) {
                        if (itemList != null) {
                            itemList.setFsituation_changes(parser.nextText());
                        }
                    } else if ("FRESCUING_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFrescuing_date(parser.nextText());
                        }
                    } else if ("FRESCUING_METHOD".equals(name)) {
                        if (itemList != null) {
                            itemList.setFrescuing_method(parser.nextText());
                        }
                    } else if ("FCONSULT_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFconsult_date(parser.nextText());
                        }
                    } else if ("FAPPLY_CONSULT_REASON".equals(name)) {
                        if (itemList != null) {
                            itemList.setFapply_consult_reason(parser.nextText());
                        }
                    } else if ("FAPPLY_CONSULT_AIM".equals(name)) {
                        if (itemList != null) {
                            itemList.setFapply_consult_aim(parser.nextText());
                        }
                    } else if ("FAPPLICANT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFapplicant(parser.nextText());
                        }
                    } else if ("FCONSULT_SUGGESTION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFconsult_suggestion(parser.nextText());
                        }
                    } else if ("FCONSULTANT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFconsultant(parser.nextText());
                        }
                    } else if ("FCONSULTANT_DEPT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFconsultant_dept(parser.nextText());
                        }
                    } else if ("FILLNESS_STATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFillness_state(parser.nextText());
                        }
                    } else if ("FDIAGNOSIS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdiagnosis(parser.nextText());
                        }
                    } else if ("FOPERATION_INDICATION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFoperation_indication(parser.nextText());
                        }
                    } else if ("FOPERATION_NAME".equals(name)) {
                        if (itemList != null) {
                            itemList.setFoperation_name(parser.nextText());
                        }
                    } else if ("FOPERATION_METHOD".equals(name)) {
                        if (itemList != null) {
                            itemList.setFoperation_method(parser.nextText());
                        }
                    } else if ("FANESTHESIA_WAY".equals(name)) {
                        if (itemList != null) {
                            itemList.setFanesthesia_way(parser.nextText());
                        }
                    } else if ("FATTENTIONS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFattentions(parser.nextText());
                        }
                    } else if ("FRECORDOR".equals(name)) {
                        if (itemList != null) {
                            itemList.setFrecordor(parser.nextText());
                        }
                    } else if ("FPATIENT_STATUS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFpatient_status(parser.nextText());
                        }
                    } else if ("FDRUG_BEFORE_ANESTHESIA".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdrug_before_anesthesia(parser.nextText());
                        }
                    } else if ("FDIAGNOSIS_BEFORE_OPERATION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdiagnosis_before_operation(parser.nextText());
                        }
                    } else if ("FDIAGNOSIS_OPERATING".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdiagnosis_operating(parser.nextText());
                        }
                    } else if ("FWAY_ANESTHESIA".equals(name)) {
                        if (itemList != null) {
                            itemList.setFway_anesthesia(parser.nextText());
                        }
                    } else if ("FDRUG_IN_ANESTHESIA".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdrug_in_anesthesia(parser.nextText());
                        }
                    } else if ("FOPERATION_TIME".equals(name)) {
                        if (itemList != null) {
                            itemList.setFoperation_time(parser.nextText());
                        }
                    } else if ("FOPERATION_BEGIN_TIME".equals(name)) {
                        if (itemList != null) {
                            itemList.setFoperation_begin_time(parser.nextText());
                        }
                    } else if ("FOPERATION_END_TIME".equals(name)) {
                        if (itemList != null) {
                            itemList.setFoperation_end_time(parser.nextText());
                        }
                    } else if ("FANESTHESIA_DOCTOR".equals(name)) {
                        if (itemList != null) {
                            itemList.setFanesthesia_doctor(parser.nextText());
                        }
                    } else if ("FDEPT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdept(parser.nextText());
                        }
                    } else if ("FROOM".equals(name)) {
                        if (itemList != null) {
                            itemList.setFroom(parser.nextText());
                        }
                    } else if ("FBED_NUMBER".equals(name)) {
                        if (itemList != null) {
                            itemList.setFbed_number(parser.nextText());
                        }
                    } else if ("FIN_SNO".equals(name)) {
                        if (itemList != null) {
                            itemList.setFin_sno(parser.nextText());
                        }
                    } else if ("FOPERATION_DOCTOR".equals(name)) {
                        if (itemList != null) {
                            itemList.setFoperation_doctor(parser.nextText());
                        }
                    } else if ("FASSISTANT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFassistant(parser.nextText());
                        }
                    } else if ("FDRUG_IN_OPERATION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdrug_in_operation(parser.nextText());
                        }
                    } else if ("FOPERATION_PROCESS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFoperation_process(parser.nextText());
                        }
                    } else if ("FNURSE_IN_OPERATION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFnurse_in_operation(parser.nextText());
                        }
                    } else if ("FRECORD_TEXT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFrecord_text(parser.nextText());
                        }
                    } else if ("FTOUR_NURSE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFtour_nurse(parser.nextText());
                        }
                    } else if ("FAPPLIANCE_NURSE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFappliance_nurse(parser.nextText());
                        }
                    } else if ("FWAY_OPERATION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFway_operation(parser.nextText());
                        }
                    } else if ("FMEASURE_AFTER_OPERATION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFmeasure_after_operation(parser.nextText());
                        }
                    } else if ("FITEMS_AFTER_OPERATION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFitems_after_operation(parser.nextText());
                        }
                    } else if ("FRISK_OPERATION".equals(name)) {
                        if (itemList != null) {
                            itemList.setFrisk_operation(parser.nextText());
                        }
                    } else if ("FPATIENT_NAME".equals(name)) {
                        if (itemList != null) {
                            itemList.setFpatient_name(parser.nextText());
                        }
                    } else if ("FDOCTOR".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdoctor(parser.nextText());
                        }
                    } else if ("FITEM_NAME".equals(name)) {
                        if (itemList != null) {
                            itemList.setFitem_name(parser.nextText());
                        }
                    } else if ("FPURPOSE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFpurpose(parser.nextText());
                        }
                    } else if ("FRISK_DESC".equals(name)) {
                        if (itemList != null) {
                            itemList.setFrisk_desc(parser.nextText());
                        }
                    } else if ("FADMIT_DESC".equals(name)) {
                        if (itemList != null) {
                            itemList.setFadmit_desc(parser.nextText());
                        }
                    } else if ("FDISCHARGE_DESC".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdischarge_desc(parser.nextText());
                        }
                    } else if ("FDORCTOR".equals(name)) {
                        if (itemList != null) {
                            itemList.setFdorctor(parser.nextText());
                        }
                    } else if ("FORDER_CONTENT".equals(name)) {
                        if (itemList != null) {
                            itemList.setForder_content(parser.nextText());
                        }
                    } else if ("FEXEC_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFexec_date(parser.nextText());
                        }
                    } else if ("FEXEC_NURSER".equals(name)) {
                        if (itemList != null) {
                            itemList.setFexec_nurser(parser.nextText());
                        }
                    } else if ("FPAGE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFpage(parser.nextText());
                        }
                    } else if ("FORDER_BEGIN_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setForder_begin_date(parser.nextText());
                        }
                    } else if ("FORDER_END_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setForder_end_date(parser.nextText());
                        }
                    } else if ("FEXAM_ITEM".equals(name)) {
                        if (itemList != null) {
                            itemList.setFexam_item(parser.nextText());
                        }
                    } else if ("FEXAM_RESULT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFexam_result(parser.nextText());
                        }
                    } else if ("FEXAM_DATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFexam_date(parser.nextText());
                        }
                    } else if ("FREPORTOR".equals(name)) {
                        if (itemList != null) {
                            itemList.setFreportor(parser.nextText());
                        }
                    } else if ("FTIMES_DEFECATE".equals(name)) {
                        if (itemList != null) {
                            itemList.setFtimes_defecate(parser.nextText());
                        }
                    } else if ("FINOUTPUT_BODY_FLUID".equals(name)) {
                        if (itemList != null) {
                            itemList.setFinoutput_body_fluid(parser.nextText());
                        }
                    } else if ("FWEIGHT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFweight(parser.nextText());
                        }
                    } else if ("FIN_WEEKS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFin_weeks(parser.nextText());
                        }
                    } else if ("FILLNESS_STATUS".equals(name)) {
                        if (itemList != null) {
                            itemList.setFillness_status(parser.nextText());
                        }
                    } else if ("FNURSE_METHOD".equals(name)) {
                        if (itemList != null) {
                            itemList.setFnurse_method(parser.nextText());
                        }
                    } else if ("FNURSE_EFFECT".equals(name)) {
                        if (itemList != null) {
                            itemList.setFnurse_effect(parser.nextText());
                        }
                    } else if ("FNURSER".equals(name)) {
                        if (itemList != null) {
                            itemList.setFnurser(parser.nextText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("response".equals(parser.getName())) {
                        if (itemList != null) {
                            // A response without CDATYPE stays the cursor and is replaced at the
                            // next response start, so it never reaches the list.
                            if (itemList.getCdatype() != null) {
                                list.add(itemList);
                                itemList = null;
                            }
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        // The elapsed time is logged. This line is not reached when an exception occurs.
        String time = (System.currentTimeMillis() - start) + "";
        Logger.logText("解析XML----getEMRBean耗时：" + time);
    }


    //解析病人信息
    private static PatientInfoBean parsePatientInfo(String xml, PatientInfoBean patientInfoBean, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // The parser is restarted on this text; it may be the same instance a previous attempt
        // used.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        // Starts as the bean supplied by the wrapper and is replaced at each response start, so
        // the result is the bean of the last response. Fields before the first response land in
        // the supplied bean.
        PatientInfoBean infoBean = patientInfoBean;
        long start = System.currentTimeMillis();
        // The loop exits only at END_DOCUMENT, and exceptions propagate to the wrapper.
        while (true) {
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName();
                    if ("response".equals(startTag)) {
                        infoBean = new PatientInfoBean();
                    } else if ("NAME".equals(startTag)) {
                        // No null check is needed: infoBean starts as the wrapper's bean, which is
                        // never null, and is only ever replaced by new beans.
                        infoBean.setName(parser.nextText());
                    } else if ("SEX".equals(startTag)) {
                        infoBean.setSex(parser.nextText());
                    } else if ("BIRTHDAY".equals(startTag)) {
                        infoBean.setBirthday(parser.nextText());
                    } else if ("NATION".equals(startTag)) {
                        infoBean.setNation(parser.nextText());
                    } else if ("COUNTRY".equals(startTag)) {
                        infoBean.setCountry(parser.nextText());
                    } else if ("MARRIAGE".equals(startTag)) {
                        infoBean.setMarriage(parser.nextText());
                    } else if ("ID_NO".equals(startTag)) {
                        infoBean.setId_no(parser.nextText());
                    } else if ("YL_NO".equals(startTag)) {
                        infoBean.setYl_no(parser.nextText());
                    } else if ("MZ_NO".equals(startTag)) {
                        infoBean.setMz_no(parser.nextText());
                    } else if ("ZY_NO".equals(startTag)) {
                        infoBean.setZy_no(parser.nextText());
                    } else if ("TJ_NO".equals(startTag)) {
                        infoBean.setTj_no(parser.nextText());
                    } else if ("SELF_NUM".equals(startTag)) {
                        infoBean.setSelf_num(parser.nextText());
                    } else if ("MATE_NUM".equals(startTag)) {
                        infoBean.setMate_num(parser.nextText());
                    } else if ("WORK_NUM".equals(startTag)) {
                        infoBean.setWork_num(parser.nextText());
                    } else if ("HOME_NUM".equals(startTag)) {
                        infoBean.setHome_num(parser.nextText());
                    } else if ("WORK_UNIT".equals(startTag)) {
                        infoBean.setWork_unit(parser.nextText());
                    } else if ("HOME_ADDR".equals(startTag)) {
                        infoBean.setHome_addr(parser.nextText());
                    } else if ("EXAM_COUNT".equals(startTag)) {
                        infoBean.setExam_count(parser.nextText());
                    } else if ("LAB_COUNT".equals(startTag)) {
                        infoBean.setLab_count(parser.nextText());
                    } else if ("INTIMES".equals(startTag)) {
                        infoBean.setIntimes(parser.nextText());
                    } else if ("BALANCE".equals(startTag)) {
                        infoBean.setBalance(parser.nextText());
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        long end = System.currentTimeMillis();
        long difference = end - start;
        String times = "" + difference;
        Logger.logText("解析XML----getPatientInfoBean耗时：" + times);
        // The bean of the last response, or the supplied bean if the document held no response
        // element.
        return infoBean;
    }

    /**
     * Summary PACS overload. It maps response elements onto PacsSummaryBean and appends those with
     * an examine id. Unlike the detailed overload it reads no patient identity fields. Exceptions
     * go to parsePacsSummaries.
     */
    private static void parsePacsReport(String xml, List<PacsSummaryBean> pacsSummaryBeanList, PacsSummaryBean bean, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        // Starts as the given bean, which is null from parsePacsSummaries, so field tags before
        // the first response throw.
        PacsSummaryBean pacsSummaryBean = bean;
        long start = System.currentTimeMillis();
        while (true) {
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName();
                    if ("response".equals(startTag)) {
                        pacsSummaryBean = new PacsSummaryBean();
                    } else if ("FEXAMID".equals(startTag)) {
                        pacsSummaryBean.setExamineId(parser.nextText());
                    } else if ("FIN_DATE".equals(startTag)) {
                        pacsSummaryBean.setInDate(parser.nextText());
                    } else if ("FSUB_DOCTOR_NAME".equals(startTag)) {
                        pacsSummaryBean.setSubDoctorName(parser.nextText());
                    } else if ("FSUB_DOCTOR_ID".equals(startTag)) {
                        pacsSummaryBean.setSubDoctorId(parser.nextText());
                    } else if ("FSUB_DEPT_NAME".equals(startTag)) {
                        pacsSummaryBean.setSubDepartmentName(parser.nextText());
                    } else if ("FSUB_DEPT_ID".equals(startTag)) {
                        pacsSummaryBean.setSubDepartmentId(parser.nextText());
                    } else if ("FEXEC_DOCTOR_NAME".equals(startTag)) {
                        pacsSummaryBean.setExecDoctorName(parser.nextText());
                    } else if ("FEXEC_DOCTOR_ID".equals(startTag)) {
                        pacsSummaryBean.setExecDoctorId(parser.nextText());
                    } else if ("FEXAM_DEPT_CODE".equals(startTag)) {
                        pacsSummaryBean.setExamDepartmentCode(parser.nextText());
                    } else if ("FEXAM_DEPT".equals(startTag)) {
                        pacsSummaryBean.setExamDepartment(parser.nextText());
                    } else if ("FVERIFY_TIME".equals(startTag)) {
                        pacsSummaryBean.setVerifyTime(parser.nextText());
                    } else if ("FVERIFY_DOCTOR_NAME".equals(startTag)) {
                        pacsSummaryBean.setVerifyDoctorName(parser.nextText());
                    } else if ("FVERIFY_DOCTOR_ID".equals(startTag)) {
                        pacsSummaryBean.setVerifyDoctorId(parser.nextText());
                    } else if ("FEXAMDESC".equals(startTag)) {
                        pacsSummaryBean.setExamDesc(parser.nextText());
                    } else if ("FEXAM_TIME".equals(startTag)) {
                        pacsSummaryBean.setExamTime(parser.nextText());
                    } else if ("FEXAM_RESULT_CODE".equals(startTag)) {
                        pacsSummaryBean.setExamResultCode(parser.nextText());
                    } else if ("FIMAGE_DESC".equals(startTag)) {
                        pacsSummaryBean.setImageDesc(parser.nextText());
                    } else if ("FEXAM_REPORT_DATE".equals(startTag)) {
                        pacsSummaryBean.setExamReportDate(parser.nextText());
                    } else if ("FEXAM_REPORTOR".equals(startTag)) {
                        pacsSummaryBean.setExamReportor(parser.nextText());
                    } else if ("FEXAM_REPORT_TIME".equals(startTag)) {
                        pacsSummaryBean.setExamReportTime(parser.nextText());
                    } else if ("FEXAM_PART".equals(startTag)) {
                        pacsSummaryBean.setExamPart(parser.nextText());
                    } else if ("FEXAM_MODALITY".equals(startTag)) {
                        pacsSummaryBean.setExamModality(parser.nextText());
                    } else if ("FEXAM_METHOD".equals(startTag)) {
                        pacsSummaryBean.setExamMethod(parser.nextText());
                    } else if ("FEXAM_KIND".equals(startTag)) {
                        pacsSummaryBean.setExamKind(parser.nextText());
                    } else if ("FEXAM_EMERGENT".equals(startTag)) {
                        pacsSummaryBean.setExamEmergent(parser.nextText());
                    } else if ("FSTATUS".equals(startTag)) {
                        pacsSummaryBean.setStatus(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();
                    if ("response".equals(endTag)) {
                        // Responses without FEXAMID are dropped, and their bean is replaced at the
                        // next response start.
                        if (pacsSummaryBean.getExamineId() != null) {
                            pacsSummaryBeanList.add(pacsSummaryBean);
                            pacsSummaryBean = null;
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        long end = System.currentTimeMillis();
        long difference = end - start;
        String times = "" + difference;
        // The walk's duration is logged with a fixed label once the document ends.
        Logger.logText("解析XML----getPacsSummaryBean耗时：" + times);
    }

    /**
     * 方法说明：解析推送消息数据
     *
     * @param bean 推送实体
     * @return 返回推送实体列表
     */
    public static List<PushBaseBean> buildPushBeans(AnnetPushBean bean, String pushMsgTime) {
        // A null message gives null rather than an empty list.
        if (bean == null) return null;
        // Produces one PushBaseBean per critical-value block and per medical-insurance block of
        // each usable patient. A patient with 2 critical values and 1 insurance entry yields 3
        // beans, all sharing the message's type, count, index and hospital code.
        List<PushBaseBean> pushBeanList = new ArrayList<>();
        String type = bean.getType();
        String count = bean.getCount();
        String index = bean.getIndex();
        HospitalBean hospitalBean = bean.getHospitalBean();
        // Without a hospital the result is an empty list.
        if (hospitalBean != null) {
            String hospitalCode = hospitalBean.getHospitalCode();
            List<PushPatientBean> patientBeanList = hospitalBean.getBeanList();
            if (patientBeanList != null && patientBeanList.size() > 0) {
                for (int a = 0; a < patientBeanList.size(); a++) {
                    PushPatientBean patientBean = patientBeanList.get(a);
                    String patientName = patientBean.getName();
                    String bedNum = patientBean.getBedNum();
                    String patientSno = patientBean.getPatientSno();
                    String checker = patientBean.getChecker();
                    String checkerTime = patientBean.getCheckerTime();
                    // Patients missing a name or bed number contribute nothing.
                    if (!StringUtils.isEmpty(patientName) && !StringUtils.isEmpty(bedNum)) {
                        //临床检验推送数据
                        List<CriticalValueBean> criticalValueList = patientBean.getCriticalValues();
                        if (criticalValueList != null && criticalValueList.size() > 0) {
                            CriticalValueBean criticalValueBean;
                            LinkedHashMap<String, String> valueMap;
                            String title;
                            for (int b = 0; b < criticalValueList.size(); b++) {
                                criticalValueBean = criticalValueList.get(b);
                                title = criticalValueBean.getTitle();
                                String examineTime = criticalValueBean.getTime();
                                valueMap = criticalValueBean.getHashMap();
                                PushBaseBean pushBean = new PushBaseBean();
                                pushBean.setType(type);
                                // virtualType and pushFlag come from the block's own Type and Flag
                                // attributes. Insurance beans set neither.
                                pushBean.setVirtualType(criticalValueBean.getType());
                                pushBean.setPushFlag(criticalValueBean.getFlag());
                                pushBean.setCount(count);
                                pushBean.setIndex(index);
                                pushBean.setHospitalCode(hospitalCode);
                                pushBean.setPatientSno(patientSno);
                                pushBean.setName(patientName);
                                pushBean.setBedNum(bedNum);
                                // pushType "0" marks critical values; the insurance beans below
                                // use "1".
                                pushBean.setPushType("0");
                                pushBean.setIsRead("0");
                                pushBean.setTitle(title);
                                pushBean.setExamineTime(examineTime);
                                pushBean.setPushMsgTime(pushMsgTime);
                                // isRead is set twice, and this later call decides: "1" when the
                                // patient has a checker name, otherwise "0". Insurance beans keep
                                // "0".
                                pushBean.setIsRead(StringUtils.isEmpty(checker) ? "0" : "1");
                                pushBean.setCheckerName(checker);
                                pushBean.setCheckerTime(checkerTime);
                                // The Node map becomes a JSON object string. For example, one node
                                // with key A and value 1 gives {"A":"1"}.
                                pushBean.setDescJson(new JSONObject(valueMap).toString());
                                pushBeanList.add(pushBean);
                            }
                        }
                        //医保监控数据
                        List<MedicalInsuranceBean> medicalInsuranceList = patientBean.getMedicalInsurances();
                        if (medicalInsuranceList != null && medicalInsuranceList.size() > 0) {
                            MedicalInsuranceBean medicalInsuranceBean;
                            LinkedHashMap<String, String> valueMap;
                            String title;
                            for (int b = 0; b < medicalInsuranceList.size(); b++) {
                                medicalInsuranceBean = medicalInsuranceList.get(b);
                                title = medicalInsuranceBean.getTitle();
                                String examineTime = medicalInsuranceBean.getTime();
                                valueMap = medicalInsuranceBean.getHashMap();
                                PushBaseBean pushBean = new PushBaseBean();
                                pushBean.setType(type);
                                pushBean.setCount(count);
                                pushBean.setIndex(index);
                                pushBean.setHospitalCode(hospitalCode);
                                pushBean.setPatientSno(patientSno);
                                pushBean.setName(patientName);
                                pushBean.setBedNum(bedNum);
                                // Insurance beans carry no checker fields.
                                pushBean.setPushType("1");
                                pushBean.setIsRead("0");
                                pushBean.setTitle(title);
                                pushBean.setExamineTime(examineTime);
                                pushBean.setPushMsgTime(pushMsgTime);
                                pushBean.setDescJson(new JSONObject(valueMap).toString());
                                pushBeanList.add(pushBean);
                            }
                        }
                    }
                }
            }
        }
        // Beans appear patient by patient, with critical values before insurance entries.
        return pushBeanList;
    }

    /**
     * 方法说明：构建授权消息Xml
     *
     * @param bean 授权实体
     * @return 返回Xml字符串
     */
    public static String buildAuthorizeXml(PCAuthorizeBean bean) throws UnsupportedEncodingException {
        // Writes the layout that parsePcAuthorize reads: an AnnetPush root with the bean's Type, a
        // fixed Count of 1 and Index of 0, the request ids and key, an ApplicantInfo block with
        // the bean's values, and an empty SalesPerInfo block.
        String return_value = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        // Values are joined by plain string concatenation, so a null getter result appears as the
        // text "null".
        String s01 = "<AnnetPush Type=\"" + bean.getType() + "\" Count=\"1\" Index=\"0\">";
        String s02 = "<RequestID>" + bean.getRequestID() + "</RequestID>";
        String s03 = "<RespondID>" + bean.getRespondID() + "</RespondID>";
        String s04 = "<PushGUID>" + bean.getPushGUID() + "</PushGUID>";
        String s05 = "<AnnetKey>" + bean.getAnnetKey() + "</AnnetKey>";
        String s06 = "<ApplicantInfo>";
        String s07 = "<Name>" + bean.getName() + "</Name>";
        String s08 = "<TelNo>" + bean.getTelNo() + "</TelNo>";
        String s09 = "<Reason>" + bean.getReason() + "</Reason>";
        String s10 = "<Hospital>" + bean.getHospital() + "</Hospital>";
        String s11 = "<EffectiveDays>" + bean.getEffectiveDays() + "</EffectiveDays>";
        String s12 = "</ApplicantInfo>";
        String s13 = "<SalesPerInfo>";
        // The salesman pair is always written empty.
        String s14 = "<Name></Name>";
        String s15 = "<TelNo></TelNo>";
        String s16 = "</SalesPerInfo>";
        String s17 = "</AnnetPush>";
        return_value = return_value + s01 + s02 + s03 + s04 + s05 + s06 + s07 + s08 + s09 + s10 + s11 + s12 + s13 + s14 + s15 + s16 + s17;
        // Removes CR/LF pairs, including any inside the inserted values, then trims leading and
        // trailing whitespace.
        return_value = return_value.replace("\r\n", "").trim();
        return return_value;
    }

    /**
     * 方法说明：解析消息中的病历内容
     *
     * @param xml 推送xml
     * @return 返回字符串
     */
    public static String extractEmrContent(String xml, XmlPullParser parser) {
        // Empty input and a setInput failure both give null.
        if (StringUtils.isEmpty(xml)) return null;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            parser.setInput(inputStream, "UTF-8");
        } catch (XmlPullParserException e) {
            return null;
        }
        try {
            // Both start empty, so a document without EMRCONTENT returns an empty string, or only
            // the keyword suffix.
            String emrContent = "";
            String keywords = "";
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("EMRCONTENT".equals(parser.getName())) {
                            // The text event after the tag is taken as the content. With several
                            // EMRCONTENT elements, the last one wins.
                            parser.next();
                            emrContent = parser.getText();
                        } else if ("KEYWORDS".equals(parser.getName())) {
                            parser.next();
                            keywords = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Keywords are appended after a literal marker with no separator: content "abc" with
            // keywords "x" gives "abcKEYWORDS=x".
            if (!StringUtils.isEmpty(keywords)) emrContent = emrContent + "KEYWORDS=" + keywords;
            return emrContent;
        } catch (Exception e) {
            // Errors during the walk are printed and give null, like a setInput failure.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 方法说明：获取指定检验时间,每个检验项目的结果信息 XML
     *
     * @param xmlString 要解析的XML字符串
     */
    public static List<LisTimeBean> parseLisTimeData(String xmlString, List<LisTimeBean> timeBeans) {
        // Fills the caller's LisTimeBean list in place and returns the same list. Each TIME
        // element is matched to the beans with an equal report time, and the item results that
        // follow are gathered into a new list attached to those beans.
        long start = System.currentTimeMillis();
        try {
            XmlPullParser parser = Xml.newPullParser();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlString.getBytes());
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            LisTimeBean timeBean = null;
            LisDataBean dataBean = null;
            List<LisDataBean> dataBeanList = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Each TIME starts a fresh result list before matching.
                        if ("TIME".equals(parser.getName())) {
                            dataBeanList = new ArrayList<>();
                            String reportTime = parser.nextText();
                            // DateUtils.normalizeDateString normalises the time text to the
                            // yyyy-MM-dd HH:mm:ss pattern before the exact comparison with each
                            // bean's report time.
                            reportTime = DateUtils.normalizeDateString(reportTime, "yyyy-MM-dd HH:mm:ss");
                            // Every bean with an equal time receives the same list object, and
                            // timeBean ends as the last such bean. When none matches, timeBean
                            // keeps the previous match while the new list is attached to nothing,
                            // so the items that follow are collected but not returned.
                            for (LisTimeBean bean : timeBeans) {
                                if (bean.getReportTime().equals(reportTime)) {
                                    bean.setBeans(dataBeanList);
                                    timeBean = bean;
                                }
                            }
                        } else if ("CNNAME".equals(parser.getName())) {
                            // CNNAME opens an item and copies the report time and examine type
                            // from the matched bean.
                            dataBean = new LisDataBean();
                            if (timeBean != null) {
                                dataBean.setReportTime(timeBean.getReportTime());
                                dataBean.setDataType(timeBean.getExamineType());
                            }
                            dataBean.setItemChName(parser.nextText());
                        } else if ("ENNAME".equals(parser.getName())) {
                            if (dataBean != null) {
                                String itemEnName = parser.nextText();
                                dataBean.setItemEnName(itemEnName);
                            }
                        } else if ("VALUE".equals(parser.getName())) {
                            if (dataBean != null) {
                                dataBean.setResultValue(parser.nextText());
                            }
                        } else if ("UNIT".equals(parser.getName())) {
                            if (dataBean != null) {
                                dataBean.setResultUnit(parser.nextText());
                            }
                        } else if ("REF".equals(parser.getName())) {
                            if (dataBean != null) {
                                dataBean.setResultReference(parser.nextText());
                            }
                        } else if ("EXCE".equals(parser.getName())) {
                            // EXCE closes an item. Items are added only here, so an item without
                            // EXCE is dropped.
                            if (dataBean != null) {
                                dataBean.setIsException(parser.nextText());
                            }
                            if (dataBeanList != null) {
                                dataBeanList.add(dataBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // A bean with a null report time makes equals throw. Errors are printed, and the list
            // is returned with whatever was attached before the error.
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        long difference = end - start;
        String times = difference + "";
        Logger.logText("解析XML----getLisDataBean耗时：" + times);
        return timeBeans;
    }

    /**
     * 方法说明：获取指定检验项目在指定时间段，试验结果(真实数据)信息 (eg.仅仅获取某激素在一段时间下的结果数据，供图表使用)
     *
     * @param xmlString 要解析的XML字符串
     */
    public static List<LisDataBean> parseLisValueRange(String xmlString, String itemName) {
        // Collects time-stamped results for one item. The list is created at the MAXVALUE tag, so
        // the result is null when the document has no MAXVALUE, and a second MAXVALUE would
        // discard the entries before it.
        long start = System.currentTimeMillis();
        List<LisDataBean> dataBeanList = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlString.getBytes());
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            LisDataBean dataBean = null;
            String maxValue = "";
            String minValue = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("MAXVALUE".equals(parser.getName())) {
                            dataBeanList = new ArrayList<>();
                            maxValue = parser.nextText();
                        } else if ("MINVALUE".equals(parser.getName())) {
                            minValue = parser.nextText();
                        } else if ("TIME".equals(parser.getName())) {
                            // Each TIME starts a bean carrying the item name and the max and min
                            // read so far. For example, MAXVALUE 10 and MINVALUE 2 followed by
                            // three TIME entries give three beans, each holding 10 and 2.
                            dataBean = new LisDataBean();
                            dataBean.setItemEnName(itemName);
                            dataBean.setMaxValue(maxValue);
                            dataBean.setMinValue(minValue);
                            dataBean.setReportTime(parser.nextText());
                        } else if ("VALUE".equals(parser.getName())) {
                            if (dataBean != null) {
                                dataBean.setResultValue(parser.nextText());
                            }
                        } else if ("TVALUE".equals(parser.getName())) {
                            // TVALUE is the last field of an entry and triggers the add, so an
                            // entry without it is dropped.
                            if (dataBean != null) {
                                dataBean.setTrueValue(parser.nextText());
                            }
                            if (dataBeanList != null) {
                                dataBeanList.add(dataBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        long difference = end - start;
        String times = difference + "";
        Logger.logText("解析XML----getLisDataBean耗时：" + times);
        // null without a MAXVALUE, or when the input could not be opened.
        return dataBeanList;
    }

    /**
     * 方法说明：解析麻醉字典对象
     *
     * @param stringResult 要解析的Xml
     * @return 返回解析后的对象
     */
    public static List<Anesthesia> parseAnesthesiaList(String stringResult) {
        // Collects one Anesthesia per record, with code, name and valid state. It uses the same
        // placeholder bean and partial-result handling as the other dictionary parsers.
        List<Anesthesia> anesthesias = new ArrayList<>();
        Anesthesia anesthesia = new Anesthesia();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(stringResult.getBytes()), "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(xmlPullParser.getName())) {
                            anesthesia = new Anesthesia();
                        } else if ("CODE".equals(xmlPullParser.getName())) {
                            anesthesia.setCode(xmlPullParser.nextText());
                        } else if ("NAME".equals(xmlPullParser.getName())) {
                            anesthesia.setName(xmlPullParser.nextText());
                        } else if ("VALID_STATE".equals(xmlPullParser.getName())) {
                            anesthesia.setValidState(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(xmlPullParser.getName())) {
                            anesthesias.add(anesthesia);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anesthesias;
    }
}
