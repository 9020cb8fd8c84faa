package com.elviro.annetconsultation.util;
import com.elviro.annetconsultation.bean.EmrBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses EMR XML into EmrBean objects. Each "response" element becomes one bean, and each
 * recognised child tag fills one string field.
 */
public class XmlBeanParser {

    /**
     * Reads each "response" element into an EmrBean and adds it to the list when it has a CDATYPE.
     */
    private static void parseEmrBeans(String emr_xml, List<EmrBean> list, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // The string is turned into bytes and handed to the parser with "UTF-8" as the declared
        // input encoding. The same parser instance is reused from its start state for every call.
        parser.setInput(new ByteArrayInputStream(emr_xml.getBytes()), "UTF-8");
        // This is normally START_DOCUMENT, so the first pass through the loop does nothing but
        // advance.
        int eventType = parser.getEventType();
        // This is the bean being filled for the current "response" element. It stays null until
        // the first "response" start tag arrives, so field tags that appear before any "response"
        // are ignored rather than throwing.
        EmrBean itemList = null;
        // The start time is taken only to log how long the parse took. It has no effect on the
        // result.
        long start = System.currentTimeMillis();
        // The loop moves one event at a time until the end of the document. An empty document or
        // one with no "response" element adds nothing to the list.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                // Text, comments and any other event types share the START_DOCUMENT branch and are
                // skipped. Field text is read through nextText, not through TEXT events.
                default:
                case XmlPullParser.START_DOCUMENT:
                    break;
                // Each recognised tag reads its text with nextText. That call leaves the parser on
                // the matching end tag, so the next() at the bottom of the loop moves past the
                // whole field element. If a field element contains child elements, nextText throws
                // XmlPullParserException and the whole parse stops. If a field element is empty,
                // nextText returns "", not null.
                case XmlPullParser.START_TAG:
                    // Tag names are compared exactly and are case-sensitive. A tag with a
                    // namespace prefix or different casing falls through every branch and is
                    // ignored.
                    String name = parser.getName();
                    // A new "response" start always replaces the current bean. If an earlier
                    // response was still open or had no CDATYPE, its bean is dropped without being
                    // added.
                    if ("response".equals(name)) {
                        // Each "response" gets its own bean. Beans already added to the list are
                        // never touched again.
                        itemList = new EmrBean();
                    } else if ("CDATYPE".equals(name)) {
                        if (itemList != null) {
                            // If the same tag appears twice inside one response, the later value
                            // overwrites the earlier one. This holds for every field below as
                            // well.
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
                    // Unrecognised start tags reach this point without their content being
                    // consumed. Their text and children are then seen as ordinary events. A child
                    // whose name matches a field tag is still applied to the current bean.
                    break;
                // Only the closing "response" tag matters. The end tags of field elements are
                // already consumed by nextText, and all other end tags are ignored.
                case XmlPullParser.END_TAG:
                    if ("response".equals(parser.getName())) {
                        if (itemList != null) {
                            // A response without a CDATYPE tag is not added. The bean stays
                            // current until the next "response" start tag replaces it, and any
                            // field tags between the two are still written to it.
                            if (itemList.getCdatype() != null) {
                                // The list receives the bean itself, not a copy. The reference is
                                // cleared right after, so that later field tags outside a response
                                // cannot change a bean already in the list.
                                list.add(itemList);
                                // Once this is null, field tags that follow are ignored until the
                                // next "response" start tag.
                                itemList = null;
                            }
                        }
                    }
                    break;
            }
            // The parser moves forward here for every branch, including after nextText, which has
            // already stopped on the field's end tag. Advancing a second time inside a branch
            // would skip an event.
            eventType = parser.next();
        }
        // Elapsed time in milliseconds. For example, a start of 1000 and an end of 1045 give "45".
        String time = (System.currentTimeMillis() - start) + "";
        // This line only logs the duration of one call. Nothing in it affects the parsed list.
        Logger.logText("解析XML----getEMRBean耗时：" + time);
    }
}
