package com.elviro.annetconsultation.util;

import android.util.Xml;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.bean.URecord;
import com.elviro.annetconsultation.bean.UStudy;
import com.elviro.annetconsultation.bean.Uattachment;
import com.elviro.annetconsultation.bean.Usubattachment;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.bean.WechatQROrder;
import com.elviro.annetconsultation.bean.dictionary.CodeName;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// Static helpers that parse XML payloads into record, WeChat payment,
// department, operation and code beans.
public class XmlBeanParser {

	/**
	 * Parses a list of record elements into URecord beans, each holding at most one study or one
	 * attachment with its subitems. It returns an empty list for empty input. On any parse error
	 * it prints the stack trace and returns the records completed so far.
	 */
	public static List<URecord> parseRecords(String dataxml) {
		// The literal four-character sequence "/r/n" is stripped before parsing. This is not a
		// CR/LF escape.
		if (dataxml.contains("/r/n")) {
			dataxml = dataxml.replace("/r/n", "");
		}
		List<URecord> records = new ArrayList<URecord>();
		// Subitems are collected here and handed to the attachment when its item closes. The list
		// is then cleared to null and recreated lazily by the next closing subitem, so each
		// attachment receives only its own subitems.
		List<Usubattachment> subattachmentList = new ArrayList<Usubattachment>();
		if (StringUtils.isEmpty(dataxml))
			return records;
		try {
			URecord record = null;
			UStudy aStudy = null;
			Uattachment attachment = null;
			Usubattachment subattachment = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(dataxml.getBytes());
			// 得到解析pull解析器
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 初始化解析器
			parser.setInput(bais, "UTF-8");
			// 获取解析事件
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:

					String name = parser.getName();

					// Leaf tags depend on an enclosing record having been opened first, because
					// their setters write to the current record.
					if ("record".equals(name)) {
						record = new URecord();
					} else if ("id".equals(name)) {
						// Each leaf tag steps one event to reach its text and reads it with
						// getText(). An empty element steps straight to END_TAG, where getText()
						// yields null, so the field is set to null. The loop's own next() then
						// lands on the leaf's END_TAG, which matches no branch and is ignored.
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

						// The item's "name" attribute selects the container. "study" starts a
						// UStudy and "attachment" starts a Uattachment, and starting one clears
						// the other, so at most one is active at a time. Any other value leaves
						// both as they were.
						String itemname = parser.getAttributeValue(null, "name");

						if (itemname.equals("study")) {
							aStudy = new UStudy();
							attachment = null;
						} else if (itemname.equals("attachment")) {
							attachment = new Uattachment();
							aStudy = null;
						}

					} else if ("recordid".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setRecordid(parser.getText());
						} else if (attachment != null) {
							attachment.setItemname(parser.getText());
						}
					} else if ("subitemid".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setSubitemid(parser.getText());
						} else if (attachment != null && subattachment != null) {
							subattachment.setSubitemid(parser.getText());
						}
					} else if ("itemname".equals(parser.getName())) {
						eventType = parser.next();
						if (aStudy != null) {
							aStudy.setItemname(parser.getText());
						} else if (attachment != null) {
							attachment.setItemname(parser.getText());
						}
					} else if ("FEXAMID".equals(parser.getName())) {
						eventType = parser.next();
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
						// parentitemname is written to the subitem when one is open, otherwise to
						// the attachment.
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
						// A subitem bean is created only inside an attachment. A subitem under a
						// study is skipped, and its child tags are ignored.
						eventType = parser.next();
						if (attachment != null) {
							subattachment = new Usubattachment();
						}

					} else if ("relativepath".equals(parser.getName())) {
						eventType = parser.next();
						// Subitem fields are stored only while both an attachment and a subitem
						// are open.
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
					// Closing a record adds it to the result list, even if no study or attachment
					// was attached to it.
					if ("record".equals(parser.getName())) {
						eventType = parser.next();
						records.add(record);
						record = null;

					} else if ("item".equals(parser.getName())) {
						eventType = parser.next();
						// Closing an item attaches the active study or attachment to the current
						// record and clears it, so the next item starts fresh.
						if (aStudy != null) {
							record.setuStudy(aStudy);
							aStudy = null;
						} else if (attachment != null) {
							if (subattachmentList != null) {
								attachment.setUsubattachments(subattachmentList);
							}
							record.setUattachment(attachment);
							attachment = null;
							subattachmentList = null;
						}

					} else if ("subitem".equals(parser.getName())) {
						eventType = parser.next();
						// A closed subitem is appended only while an attachment is open. Clearing
						// it afterwards stops trailing tags from writing into it.
						if (attachment != null) {
							if (subattachmentList == null) {
								subattachmentList = new ArrayList<Usubattachment>();
							}
							subattachmentList.add(subattachment);
							subattachment = null;
						}

					}
					break;
				}
				eventType = parser.next();
			}
			if (bais != null)
				bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return records;

	}


	/**
	 * Reads a WeChat pay response into a WechatPayBean. Unknown tags are ignored, and parse and IO
	 * errors propagate to the caller.
	 */
	public static WechatPayBean parseWechatPay(InputStream in) throws XmlPullParserException, IOException {
		WechatPayBean wechatbean = new WechatPayBean();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// The tests are plain ifs rather than else-ifs. After nextText() the parser sits
				// on the matching END_TAG, whose name is the same, so at most one later test can
				// still match.
				if ("return_code".equals(parser.getName())) {
					// return_code is consumed but not stored on this bean.
					parser.nextText();
				}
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
		return wechatbean;

	}


	/**
	 * Reads a WeChat QR order response. Parse and IO errors propagate to the caller.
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
					// return_code is stored only when it equals "SUCCESS". Any other value leaves
					// the bean's field at its initial value, which callers can use as the failure
					// check.
					String returncode = parser.nextText();
					if ("SUCCESS".equals(returncode)) {
						order.setReturn_code(returncode);
					}
				}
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
	 * Parses dept elements into PatientDepartmentBean objects and flags the one whose code equals
	 * currentDepartmentCode. Empty input or a setInput failure gives an empty list. A later error
	 * keeps the departments completed so far.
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
						// The department code comes from the dept element's "code" attribute, not
						// from a child tag.
						patient.setDepCode(parser.getAttributeValue(null, "code"));
					} else if ("DeptName".equals(name)) {
						eventType = parser.next();
						patient.setDepartmentName(parser.getText());
					} else if ("PatientNum".equals(name)) {
						eventType = parser.next();
						// Counts go through StringUtils.parseIntOrZero, so a non-numeric or empty
						// value does not stop the parse.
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
						// An empty currentDepartmentCode never marks a department. Only exact
						// string equality sets the flag to "1", and several departments can be
						// flagged if their codes repeat.
						if (!StringUtils.isEmpty(currentDepartmentCode) && currentDepartmentCode.equals(patient.getDepCode())) {
							patient.setIsCurrentDepartment("1");
						}
						departList.add(patient);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return departList;
	}


	/**
	 * Parses operation elements into PatientOperationOrderBean objects. Empty input or a setInput
	 * failure gives an empty list, and a later error keeps the operations completed so far. The
	 * bundleid parameter is not read here.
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
						// Child tags write to the operation opened most recently. The same bean
						// stays current after its END_TAG until the next operation tag replaces
						// it.
						patientOperation = new PatientOperationOrderBean();
					} else if ("OPERATIONDATE".equals(name)) {
						eventType = parser.next();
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
						// The bean is added when its operation closes. All fields are kept as raw
						// text, with no conversion of dates or ages.
						patientOperationList.add(patientOperation);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return patientOperationList;
	}


	/**
	 * Parses record elements carrying CODE and NAME into CodeName beans. On error it returns the
	 * beans completed so far.
	 */
	public static List<CodeName> parseCodeNames(String dataXml) {
		List<CodeName> names = new ArrayList<CodeName>();
		// Pre-created so that CODE or NAME tags appearing before any record tag have a bean to
		// write into. Such values are never added unless a record later closes.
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
						// nextText() reads the element's text and leaves the parser on its
						// END_TAG. The loop's next() then moves past that tag.
						name.setCode(parser.nextText());
					} else if ("NAME".equals(tagName)) {
						name.setName(parser.nextText());
					}
					break;

				case XmlPullParser.END_TAG:
					tagName = parser.getName();
					if ("record".equals(tagName)) {
						names.add(name);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return names;

	}
}
