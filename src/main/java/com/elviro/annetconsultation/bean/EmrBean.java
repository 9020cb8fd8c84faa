/*
 * A mutable holder for one record, made entirely of private String fields that the section
 * comments group by record template. Callers fill an instance in one of three ways: positionally
 * through one of the two long constructors, one field at a time through setters after the
 * no-argument constructor, or by mixing both. Values are read back through matching getters. No
 * method validates, converts, trims or cross-checks anything: each value goes in and comes out as
 * the same reference, and any field never assigned stays null. toString is the only method that
 * reads many fields at once.
 */
package com.elviro.annetconsultation.bean;

/**
 * Extends only Object and overrides neither equals nor hashCode. Two instances holding identical
 * text are therefore unequal under equals, and as keys in a HashMap or HashSet they are told apart
 * by identity, not content. The class declares no interface, so it is not Serializable unless a
 * subclass adds that. Nothing here is synchronized: an instance shared between threads while
 * setters run needs outside coordination.
 */
public class EmrBean {

	
	/**
	 * Nothing in the class reads this value to choose behaviour. Every template field exists on
	 * every instance whatever it holds, so keeping unrelated template fields null is left to
	 * whoever fills the bean.
	 */
	private String cdatype;				//档案类型
	/**
	 * Independent of femr_content_body further down. Writing one never touches the other, and both
	 * appear separately in toString.
	 */
	private String femr_content;		//档案内容		
	/**
	 * Date and time values are kept as plain text with no format enforced. Sorting or comparing
	 * them as Strings is lexical, so "9:30" sorts after "10:00" because '9' is greater than '1'.
	 * Parse them before any ordering.
	 */
	private String fin_date;			//接诊时间
	/**
	 * Held apart from fin_date. No rule links the two, so a record time earlier than fin_date is
	 * stored without complaint.
	 */
	private String frecord_date;		//录入时间
	/**
	 * The name is used as it stands by its getter, its setter, the constructors and toString.
	 * Renaming the field alone leaves those four places out of step.
	 */
	private String f_epresentor;		//录入者工号
	
	
	/*住院病历模版*/
    private String fchief_complaint;			//主诉
    /**
     * This field and the other free-text history fields can hold text of any length. The bean puts
     * no limit on them, so any cap comes only from wherever the text is stored or shown.
     */
    private String fcurrent_medical_history;	//现病史
    private String fpast_history;				//既往史
    private String fpersonal_history;			//个人史
    /**
     * Stored separately from fmenstrual_history on the next line. Filling one does not fill the
     * other.
     */
    private String fobstetrical_history;		//月经及生育史
    private String fmenstrual_history;			//月经
    private String ffamily_history;			//家族史
    private String finitial_diagnosis;		//初步诊断
    /**
     * A count kept as text. Integer.parseInt on it throws NumberFormatException for null, for ""
     * and for text such as "2次", so guard before converting.
     */
    private String ftimes_hospitalization;	//住院次数
    /**
     * Measurements here are free text because a reading such as "120/80" for fblood_pressure, or a
     * value with a unit appended, cannot be one number. Nothing normalises units, so "36.5" and
     * "36.5℃" are both kept verbatim.
     */
    private String fbody_temperature;		//体温
    private String fpulse;					//脉搏
    private String fbreathing;				//呼吸
    private String fblood_pressure;			//血压
    /**
     * The examination fields from here to fnervous_system are each an independent slot. The
     * constructors fill them in this same order, so inserting a field between them means changing
     * both constructor signatures and every positional caller.
     */
    private String fgeneral_info;			//一般情况
    private String fskin;					//皮肤
    private String fmucosal;				//粘膜
    private String flymph_nodes;			//淋巴结
    private String fhead;					//头部
    private String fneck;					//颈部
    private String fchest;					//胸部
    private String fabdomen;				//腹部
    private String frectum_anus;			//肛门直肠
    private String fexternal_genitalia;		//外生殖器
    private String fspine;					//脊柱
    private String farms_legs;				//四肢
    private String fnervous_system;			//神经系统
    
    
    
    /*出院小结*/
    private String femr_content_body;		//档案内容
    private String fadmit_date;				//入院时间
    private String fdischarge_date;			//出院时间
    /**
     * A field separate from fchief_complaint, with a different spelling and its own constructor
     * position, getter and setter. Writing one leaves the other unchanged, and reading the wrong
     * one silently yields null or stale text.
     */
    private String fchief_compliant;		//主诉
    /**
     * Not the same field as fadmit_desc further down. The two spellings are distinct members with
     * independent values.
     */
    private String fadmit_des;				//入院情况
    private String fadmit_diagnosis;		//入院诊断
    private String fmedical_process;		//诊疗过程
    /**
     * Distinct from fdischarge_desc lower in the class. Each is filled by its own constructor
     * argument and setter.
     */
    private String fdischarge_des;			//出院情况
    private String fdischarge_diagnosis;	//出院诊断
    private String fdischarge_order;		//出院医嘱
    /**
     * One of three similarly named fields, along with fdoctor and fdorctor. They share nothing, so
     * a value set through one getter's partner setter is invisible to the other two getters.
     */
    private String fdoctor_name;			//经治大夫
    
    
    /*死亡病历模版*/
    private String fdeath_date;			//死亡时间
    private String fdeath_reason;		//死亡原因
    private String fdeath_diagnosis;	//死亡诊断
    private String fmain_cause;			//主要原因
    private String fmedical_feature;	//诊疗特点
    private String fdiagnostic_basis;	//诊断依据
    private String fdifferential_diagnosis;	//鉴别诊断
    private String fmedical_discuss;	//诊疗讨论
    
    
    /*查房模版*/
    private String frecord_content;	//内容
    
    
    /*疑难病历讨论*/
    private String round_type;			//病历类型名称	疑难病历讨论
    private String round_type_name;		//查房	
    /**
     * Stored verbatim as text. The participant fields below are single strings, so several people
     * are held in one value in whatever joined form the caller chooses.
     */
    private String fdiscuss_date;	//讨论日期
    private String fcompere;		//主持人
    private String fparticipant;	//参与人员
    private String fprofessional_technicians;	//专业技术人员参与人员
    private String fsuggestion;		//讨论意见
    
    /*交班模版*/
    private String fshift_date;	//交班日期
    /**
     * Independent of fpatient_name in the nursing section. Filling one does not fill the other.
     */
    private String fname;		//姓名
    private String fsex;		//性别
    /**
     * Age as text. The same parsing cautions as for ftimes_hospitalization apply, and nothing
     * bounds the value.
     */
    private String fage;		//年龄
    private String fcurrent_des;//发病情况及检查结果
    private String fcurrent_diagnosis;//目前诊断
    private String fnotice;		//注意事项
    private String fmedical_plan;//诊疗计划
    
    
    /*转科模版*/
    private String ftype;	 //转科类型
    private String ftransfer_date;	//转科时间
    private String fsituation_changes;	//病情变化情况
    
    /*抢救模版*/
    private String frescuing_date;	//抢救时间
    private String frescuing_method;//抢救措施

    
    /*会诊模版--申请会诊*/
    private String fconsult_date;		//会诊日期
    private String fapply_consult_reason;//申请会诊理由
    private String fapply_consult_aim;	//申请会诊目的
    private String fapplicant;			//会诊申请人
    
    /*会诊模版--会诊意见*/
    private String fconsult_suggestion;	//会诊建议
    private String fconsultant;			//会诊医生
    private String fconsultant_dept;    //会诊科室
    
    
    
    /*手术记录*/
    private String fillness_state;			//术前诊断
    private String fdiagnosis;				//术后诊断
    private String foperation_indication;	//手术指征
    private String foperation_name;			//手术名称
    /**
     * Separate from fway_operation in the nursing section, just as fanesthesia_way on the next
     * line is separate from fway_anesthesia. Each pair is two unrelated fields.
     */
    private String foperation_method;		//手术方式                 
    private String fanesthesia_way;			//麻醉方法                 
    private String fattentions;				//手术中注意事项           
    private String frecordor;				//记录人                   
    private String fpatient_status;			//病情状态                 
    private String fdrug_before_anesthesia; //麻醉前用药               
    private String fdiagnosis_before_operation;//手术前诊断            
    private String fdiagnosis_operating;	//支持疑似诊断             
    private String fway_anesthesia;			//麻醉方式                 
    private String fdrug_in_anesthesia;		//麻醉中用药               
    /**
     * foperation_time is stored independently of the begin and end times below it. It is never
     * computed from them, and no check keeps the end after the begin.
     */
    private String foperation_time;			//手术时间                 
    private String foperation_begin_time;	//手术开始时间             
    private String foperation_end_time;		//手术结束时间             
    private String fanesthesia_doctor;		//麻醉医生                 
    private String fdept;					//科别                     
    private String froom;					//介入手术室               
    /**
     * Kept as text so that values with leading zeros or letters, such as "03" or "A12", survive
     * unchanged. A numeric type would drop the zero.
     */
    private String fbed_number;				//床号                     
    /**
     * Unrelated to the sno field at the bottom. This one is filled by both full constructors,
     * while sno is filled only by the longer constructor or setSno.
     */
    private String fin_sno;					//住院号                   
    private String foperation_doctor;		//主刀医生                 
    private String fassistant;				//第一助手                 
    private String fdrug_in_operation;		//手术中用药               
    private String foperation_process;		//手术过程                 
    private String fnurse_in_operation;		//责任护士-介入手术室      
    /**
     * Distinct from frecord_content in the rounds section.
     */
    private String frecord_text;				//记录内容                 
    /*手术记录 结束*/   
     
    
    
    /*护理记录*/
    private String ftour_nurse;			//巡回护士
    private String fappliance_nurse;	//器械护士
    private String fway_operation;		//手术方式
    private String fmeasure_after_operation;//术后处理措施
    private String fitems_after_operation;	//术后处理用血及引流物名称
    private String frisk_operation;			//有无手术风险及可能
    /**
     * Independent of fname in the handover section. Both are plain strings with no link between
     * them.
     */
    private String fpatient_name;			//患者姓名
    private String fdoctor;					//手术医生
    /**
     * A separate field from foperation_name, with its own constructor slot.
     */
    private String fitem_name;				//手术名称
    /*护理记录-新模板*/
    private String fpurpose;				//签署目的
    private String frisk_desc;				//风险描述
    
    //病案讨论模版	 新模板
    private String fdischarge_desc;			//出院情况讨论
    private String fdorctor;				//讨论医生
    private String fadmit_desc;				//入院情况
	
	/*领取药品*/
    private String forder_content;	//医嘱内容
	private String fexec_date;		//执行时间
	private String fexec_nurser;	//领取人
	
	
		/**
		 * Page value as text. No range is enforced, so "0", "-1" or "" are all accepted.
		 */
		private String fpage;			//页数
		/**
		 * These fields have no inline notes. They are filled in this order by the constructors and
		 * through their setters like the rest, and no rule makes forder_begin_date precede
		 * forder_end_date.
		 */
		private String forder_begin_date;
		private String forder_end_date;
		private String fexam_item;
		private String fexam_result;
		private String fexam_date;
		private String freportor;
		
		
			/**
			 * The nursing fields from here down are the last arguments of the shorter constructor,
			 * in exactly this order.
			 */
			private String ftimes_defecate;							//大便次数
			private String finoutput_body_fluid;				//出入体液
			/**
			 * fweight and fin_weeks are numeric-looking text. Parse them with care, as for the
			 * other counts.
			 */
			private String fweight;									//体重
			private String fin_weeks;								//孕周
			private String fillness_status;				//病情现状
			private String fnurse_method;						//护理措施
			private String fnurse_effect;				//护理效果
			private String fnurser;							//责任护士
	
	/**
	 * The only field the shorter constructor never assigns, so it is null after that constructor
	 * until setSno runs. The longer constructor takes it as its final argument.
	 */
	private String sno;
	
	
	
	/**
	 * Fills every field except sno from a long positional list of Strings. Because all parameters
	 * share the type String, swapping two arguments still compiles and silently stores values in
	 * the wrong fields. The order matches the field declarations until near the end, where
	 * fadmit_desc comes before fdischarge_desc and fdorctor, unlike their declaration order. Null
	 * or empty arguments are stored as given.
	 */
	public EmrBean(String cdatype, String femr_content,
			String fin_date, String frecord_date, String f_epresentor,
			String fchief_complaint, String fcurrent_medical_history,
			String fpast_history, String fpersonal_history,
			String fobstetrical_history, String fmenstrual_history,
			String ffamily_history, String finitial_diagnosis,
			String ftimes_hospitalization, String fbody_temperature,
			String fpulse, String fbreathing, String fblood_pressure,
			String fgeneral_info, String fskin, String fmucosal,
			String flymph_nodes, String fhead, String fneck, String fchest,
			String fabdomen, String frectum_anus, String fexternal_genitalia,
			String fspine, String farms_legs, String fnervous_system,
			String femr_content_body, String fadmit_date,
			String fdischarge_date, String fchief_compliant,
			String fadmit_des, String fadmit_diagnosis, String fmedical_process,
			String fdischarge_des, String fdischarge_diagnosis,
			String fdischarge_order, String fdoctor_name, String fdeath_date,
			String fdeath_reason, String fdeath_diagnosis, String fmain_cause,
			String fmedical_feature, String fdiagnostic_basis,
			String fdifferential_diagnosis, String fmedical_discuss,
			String frecord_content, String round_type, String round_type_name,
			String fdiscuss_date, String fcompere, String fparticipant,
			String fprofessional_technicians, String fsuggestion,
			String fshift_date, String fname, String fsex, String fage,
			String fcurrent_des, String fcurrent_diagnosis, String fnotice,
			String fmedical_plan, String ftype, String ftransfer_date,
			String fsituation_changes, String frescuing_date,
			String frescuing_method, String fconsult_date,
			String fapply_consult_reason, String fapply_consult_aim,
			String fapplicant, String fconsult_suggestion, String fconsultant,
			String fconsultant_dept, String fillness_state, String fdiagnosis,
			String foperation_indication, String foperation_name,
			String foperation_method, String fanesthesia_way,
			String fattentions, String frecordor, String fpatient_status,
			String fdrug_before_anesthesia,
			String fdiagnosis_before_operation,
			String fdiagnosis_operating, String fway_anesthesia,
			String fdrug_in_anesthesia, String foperation_time,
			String foperation_begin_time, String foperation_end_time,
			String fanesthesia_doctor, String fdept, String froom,
			String fbed_number, String fin_sno, String foperation_doctor,
			String fassistant, String fdrug_in_operation,
			String foperation_process, String fnurse_in_operation,
			String frecord_text, String ftour_nurse, String fappliance_nurse,
			String fway_operation, String fmeasure_after_operation,
			String fitems_after_operation, String frisk_operation,
			String fpatient_name, String fdoctor, String fitem_name,
			String fpurpose, String frisk_desc, String fadmit_desc,
			String fdischarge_desc, String fdorctor, String forder_content, String fexec_date, String fexec_nurser, String fpage,
			String forder_begin_date, String forder_end_date, String fexam_item, String fexam_result, String fexam_date, String freportor,
			String ftimes_defecate, String finoutput_body_fluid, String fweight, String fin_weeks, String fillness_status, 
			String fnurse_method, String fnurse_effect, String fnurser) {
		// Runs Object's constructor, which does nothing more. The field assignments follow it.
		super();
		// The this. qualifier is required because each parameter shadows the field of the same
		// name. Written as cdatype = cdatype, the parameter would be assigned to itself and the
		// field would stay null.
		this.cdatype = cdatype;
		this.femr_content = femr_content;
		this.fin_date = fin_date;
		this.frecord_date = frecord_date;
		this.f_epresentor = f_epresentor;
		this.fchief_complaint = fchief_complaint;
		this.fcurrent_medical_history = fcurrent_medical_history;
		this.fpast_history = fpast_history;
		this.fpersonal_history = fpersonal_history;
		this.fobstetrical_history = fobstetrical_history;
		this.fmenstrual_history = fmenstrual_history;
		this.ffamily_history = ffamily_history;
		this.finitial_diagnosis = finitial_diagnosis;
		this.ftimes_hospitalization = ftimes_hospitalization;
		this.fbody_temperature = fbody_temperature;
		this.fpulse = fpulse;
		this.fbreathing = fbreathing;
		this.fblood_pressure = fblood_pressure;
		this.fgeneral_info = fgeneral_info;
		this.fskin = fskin;
		this.fmucosal = fmucosal;
		this.flymph_nodes = flymph_nodes;
		this.fhead = fhead;
		this.fneck = fneck;
		this.fchest = fchest;
		this.fabdomen = fabdomen;
		this.frectum_anus = frectum_anus;
		this.fexternal_genitalia = fexternal_genitalia;
		this.fspine = fspine;
		this.farms_legs = farms_legs;
		this.fnervous_system = fnervous_system;
		this.femr_content_body = femr_content_body;
		this.fadmit_date = fadmit_date;
		this.fdischarge_date = fdischarge_date;
		this.fchief_compliant = fchief_compliant;
		this.fadmit_des = fadmit_des;
		this.fadmit_diagnosis = fadmit_diagnosis;
		this.fmedical_process = fmedical_process;
		this.fdischarge_des = fdischarge_des;
		this.fdischarge_diagnosis = fdischarge_diagnosis;
		this.fdischarge_order = fdischarge_order;
		this.fdoctor_name = fdoctor_name;
		this.fdeath_date = fdeath_date;
		this.fdeath_reason = fdeath_reason;
		this.fdeath_diagnosis = fdeath_diagnosis;
		this.fmain_cause = fmain_cause;
		this.fmedical_feature = fmedical_feature;
		this.fdiagnostic_basis = fdiagnostic_basis;
		this.fdifferential_diagnosis = fdifferential_diagnosis;
		this.fmedical_discuss = fmedical_discuss;
		this.frecord_content = frecord_content;
		this.round_type = round_type;
		this.round_type_name = round_type_name;
		this.fdiscuss_date = fdiscuss_date;
		this.fcompere = fcompere;
		this.fparticipant = fparticipant;
		this.fprofessional_technicians = fprofessional_technicians;
		this.fsuggestion = fsuggestion;
		this.fshift_date = fshift_date;
		this.fname = fname;
		this.fsex = fsex;
		this.fage = fage;
		this.fcurrent_des = fcurrent_des;
		this.fcurrent_diagnosis = fcurrent_diagnosis;
		this.fnotice = fnotice;
		this.fmedical_plan = fmedical_plan;
		this.ftype = ftype;
		this.ftransfer_date = ftransfer_date;
		this.fsituation_changes = fsituation_changes;
		this.frescuing_date = frescuing_date;
		this.frescuing_method = frescuing_method;
		this.fconsult_date = fconsult_date;
		this.fapply_consult_reason = fapply_consult_reason;
		this.fapply_consult_aim = fapply_consult_aim;
		this.fapplicant = fapplicant;
		this.fconsult_suggestion = fconsult_suggestion;
		this.fconsultant = fconsultant;
		this.fconsultant_dept = fconsultant_dept;
		this.fillness_state = fillness_state;
		this.fdiagnosis = fdiagnosis;
		this.foperation_indication = foperation_indication;
		this.foperation_name = foperation_name;
		this.foperation_method = foperation_method;
		this.fanesthesia_way = fanesthesia_way;
		this.fattentions = fattentions;
		this.frecordor = frecordor;
		this.fpatient_status = fpatient_status;
		this.fdrug_before_anesthesia = fdrug_before_anesthesia;
		this.fdiagnosis_before_operation = fdiagnosis_before_operation;
		this.fdiagnosis_operating = fdiagnosis_operating;
		this.fway_anesthesia = fway_anesthesia;
		this.fdrug_in_anesthesia = fdrug_in_anesthesia;
		this.foperation_time = foperation_time;
		this.foperation_begin_time = foperation_begin_time;
		this.foperation_end_time = foperation_end_time;
		this.fanesthesia_doctor = fanesthesia_doctor;
		this.fdept = fdept;
		this.froom = froom;
		this.fbed_number = fbed_number;
		this.fin_sno = fin_sno;
		this.foperation_doctor = foperation_doctor;
		this.fassistant = fassistant;
		this.fdrug_in_operation = fdrug_in_operation;
		this.foperation_process = foperation_process;
		this.fnurse_in_operation = fnurse_in_operation;
		this.frecord_text = frecord_text;
		this.ftour_nurse = ftour_nurse;
		this.fappliance_nurse = fappliance_nurse;
		this.fway_operation = fway_operation;
		this.fmeasure_after_operation = fmeasure_after_operation;
		this.fitems_after_operation = fitems_after_operation;
		this.frisk_operation = frisk_operation;
		this.fpatient_name = fpatient_name;
		this.fdoctor = fdoctor;
		this.fitem_name = fitem_name;
		this.fpurpose = fpurpose;
		this.frisk_desc = frisk_desc;
		// Assignment follows the parameter order, not the field declaration order. Here
		// fadmit_desc is taken before fdischarge_desc and fdorctor, matching its position in the
		// signature.
		this.fadmit_desc = fadmit_desc;
		this.fdischarge_desc = fdischarge_desc;
		this.fdorctor = fdorctor;
		this.forder_content = forder_content;
		this.fexec_date = fexec_date;
		this.fexec_nurser = fexec_nurser;
		this.fpage = fpage;
		this.forder_begin_date = forder_begin_date;
		this.forder_end_date = forder_end_date;
		this.fexam_item = fexam_item;
		this.fexam_result = fexam_result;
		this.fexam_date = fexam_date;
		this.freportor = freportor;
		this.ftimes_defecate = ftimes_defecate;
		this.finoutput_body_fluid = finoutput_body_fluid;
		this.fweight = fweight;
		this.fin_weeks = fin_weeks;
		this.fillness_status = fillness_status;
		this.fnurse_method = fnurse_method;
		this.fnurse_effect = fnurse_effect;
		// This is the last assignment. sno is left at its default null, which is the only
		// difference from the longer constructor.
		this.fnurser = fnurser;
	}
	
	/**
	 * Getters return the stored reference directly. Strings are immutable, so a caller cannot
	 * alter the bean through the returned value, and the result is null for any field never
	 * assigned.
	 */
	public String getCdatype() {
		return cdatype;
	}
	
	public String getF_epresentor() {
		return f_epresentor;
	}
	
	public String getFabdomen() {
		return fabdomen;
	}
	
	public String getFadmit_date() {
		return fadmit_date;
	}
	
	/**
	 * Reads fadmit_des, not fadmit_desc. The next getter returns the other field.
	 */
	public String getFadmit_des() {
		return fadmit_des;
	}
	
	public String getFadmit_desc() {
		return fadmit_desc;
	}
	
	public String getFadmit_diagnosis() {
		return fadmit_diagnosis;
	}
	
	public String getFage() {
		return fage;
	}
	
	public String getFanesthesia_doctor() {
		return fanesthesia_doctor;
	}
	
	public String getFanesthesia_way() {
		return fanesthesia_way;
	}
	
	public String getFappliance_nurse() {
		return fappliance_nurse;
	}
	
	public String getFapplicant() {
		return fapplicant;
	}
	
	public String getFapply_consult_aim() {
		return fapply_consult_aim;
	}
	
	public String getFapply_consult_reason() {
		return fapply_consult_reason;
	}
	
	public String getFarms_legs() {
		return farms_legs;
	}
	
	public String getFassistant() {
		return fassistant;
	}
	
	public String getFattentions() {
		return fattentions;
	}
	
	public String getFbed_number() {
		return fbed_number;
	}
	
	public String getFblood_pressure() {
		return fblood_pressure;
	}
	
	public String getFbody_temperature() {
		return fbody_temperature;
	}
	
	public String getFbreathing() {
		return fbreathing;
	}
	
	public String getFchest() {
		return fchest;
	}
	
	/**
	 * Returns fchief_complaint. getFchief_compliant just below reads a different field.
	 */
	public String getFchief_complaint() {
		return fchief_complaint;
	}
	
	/**
	 * Reads the separately stored fchief_compliant. It returns null if only the fchief_complaint
	 * slot was filled.
	 */
	public String getFchief_compliant() {
		return fchief_compliant;
	}
	
	public String getFcompere() {
		return fcompere;
	}
	
	public String getFconsult_date() {
		return fconsult_date;
	}
	
	public String getFconsult_suggestion() {
		return fconsult_suggestion;
	}
	
	public String getFconsultant() {
		return fconsultant;
	}
	
	public String getFconsultant_dept() {
		return fconsultant_dept;
	}
	
	public String getFcurrent_des() {
		return fcurrent_des;
	}
	
	public String getFcurrent_diagnosis() {
		return fcurrent_diagnosis;
	}
	
	public String getFcurrent_medical_history() {
		return fcurrent_medical_history;
	}
	
	public String getFdeath_date() {
		return fdeath_date;
	}
	
	public String getFdeath_diagnosis() {
		return fdeath_diagnosis;
	}
	
	public String getFdeath_reason() {
		return fdeath_reason;
	}
	
	public String getFdept() {
		return fdept;
	}
	
	public String getFdiagnosis() {
		return fdiagnosis;
	}
	
	public String getFdiagnosis_before_operation() {
		return fdiagnosis_before_operation;
	}
	
	public String getFdiagnosis_operating() {
		return fdiagnosis_operating;
	}
	
	public String getFdiagnostic_basis() {
		return fdiagnostic_basis;
	}
	
	public String getFdifferential_diagnosis() {
		return fdifferential_diagnosis;
	}
	
	public String getFdischarge_date() {
		return fdischarge_date;
	}
	
	public String getFdischarge_des() {
		return fdischarge_des;
	}
	
	public String getFdischarge_desc() {
		return fdischarge_desc;
	}
	
	public String getFdischarge_diagnosis() {
		return fdischarge_diagnosis;
	}
	
	public String getFdischarge_order() {
		return fdischarge_order;
	}
	
	public String getFdiscuss_date() {
		return fdiscuss_date;
	}
	
	/**
	 * fdoctor, fdoctor_name and fdorctor each have their own getter. Calling the wrong one returns
	 * that field's value, often null, with no error.
	 */
	public String getFdoctor() {
		return fdoctor;
	}
	
	public String getFdoctor_name() {
		return fdoctor_name;
	}
	
	public String getFdorctor() {
		return fdorctor;
	}
	
	public String getFdrug_before_anesthesia() {
		return fdrug_before_anesthesia;
	}
	
	public String getFdrug_in_anesthesia() {
		return fdrug_in_anesthesia;
	}
	
	public String getFdrug_in_operation() {
		return fdrug_in_operation;
	}
	
	public String getFemr_content() {
		return femr_content;
	}
	
	public String getFemr_content_body() {
		return femr_content_body;
	}
	
	public String getFexam_date() {
		return fexam_date;
	}
	
	public String getFexam_item() {
		return fexam_item;
	}
	
	public String getFexam_result() {
		return fexam_result;
	}
	
	public String getFexec_date() {
		return fexec_date;
	}
	
	public String getFexec_nurser() {
		return fexec_nurser;
	}
	
	public String getFexternal_genitalia() {
		return fexternal_genitalia;
	}
	
	public String getFfamily_history() {
		return ffamily_history;
	}
	
	public String getFgeneral_info() {
		return fgeneral_info;
	}
	
	public String getFhead() {
		return fhead;
	}
	
	/**
	 * Returns fillness_state, which is not fillness_status. getFillness_status follows a few
	 * methods later.
	 */
	public String getFillness_state() {
		return fillness_state;
	}
	
	public String getFillness_status() {
		return fillness_status;
	}
	
	public String getFin_date() {
		return fin_date;
	}
	
	/**
	 * Returns fin_sno, which both full constructors set. Contrast getSno, which can be null after
	 * the shorter constructor.
	 */
	public String getFin_sno() {
		return fin_sno;
	}
	
	public String getFin_weeks() {
		return fin_weeks;
	}
	
	public String getFinitial_diagnosis() {
		return finitial_diagnosis;
	}
	
	public String getFinoutput_body_fluid() {
		return finoutput_body_fluid;
	}
	
	public String getFitem_name() {
		return fitem_name;
	}
	
	public String getFitems_after_operation() {
		return fitems_after_operation;
	}
	
	public String getFlymph_nodes() {
		return flymph_nodes;
	}
	
	public String getFmain_cause() {
		return fmain_cause;
	}
	
	public String getFmeasure_after_operation() {
		return fmeasure_after_operation;
	}
	
	public String getFmedical_discuss() {
		return fmedical_discuss;
	}
	
	public String getFmedical_feature() {
		return fmedical_feature;
	}
	
	public String getFmedical_plan() {
		return fmedical_plan;
	}
	
	public String getFmedical_process() {
		return fmedical_process;
	}
	
	public String getFmenstrual_history() {
		return fmenstrual_history;
	}
	
	public String getFmucosal() {
		return fmucosal;
	}
	
	public String getFname() {
		return fname;
	}
	
	public String getFneck() {
		return fneck;
	}
	
	public String getFnervous_system() {
		return fnervous_system;
	}
	
	public String getFnotice() {
		return fnotice;
	}
	
	public String getFnurse_effect() {
		return fnurse_effect;
	}
	
	public String getFnurse_in_operation() {
		return fnurse_in_operation;
	}
	
	public String getFnurse_method() {
		return fnurse_method;
	}
	
	public String getFnurser() {
		return fnurser;
	}
	
	public String getFobstetrical_history() {
		return fobstetrical_history;
	}
	
	public String getFoperation_begin_time() {
		return foperation_begin_time;
	}
	
	public String getFoperation_doctor() {
		return foperation_doctor;
	}
	
	public String getFoperation_end_time() {
		return foperation_end_time;
	}
	
	public String getFoperation_indication() {
		return foperation_indication;
	}
	
	public String getFoperation_method() {
		return foperation_method;
	}
	
	public String getFoperation_name() {
		return foperation_name;
	}
	
	public String getFoperation_process() {
		return foperation_process;
	}
	
	public String getFoperation_time() {
		return foperation_time;
	}
	
	public String getForder_begin_date() {
		return forder_begin_date;
	}
	
	public String getForder_content() {
		return forder_content;
	}
	
	public String getForder_end_date() {
		return forder_end_date;
	}
	
	public String getFpage() {
		return fpage;
	}
	
	public String getFparticipant() {
		return fparticipant;
	}
	
	public String getFpast_history() {
		return fpast_history;
	}
	
	public String getFpatient_name() {
		return fpatient_name;
	}
	
	public String getFpatient_status() {
		return fpatient_status;
	}
	
	public String getFpersonal_history() {
		return fpersonal_history;
	}
	
	public String getFprofessional_technicians() {
		return fprofessional_technicians;
	}
	
	public String getFpulse() {
		return fpulse;
	}
	
	public String getFpurpose() {
		return fpurpose;
	}
	
	public String getFrecord_content() {
		return frecord_content;
	}
	
	public String getFrecord_date() {
		return frecord_date;
	}

	public String getFrecord_text() {
		return frecord_text;
	}

	public String getFrecordor() {
		return frecordor;
	}
	
	public String getFrectum_anus() {
		return frectum_anus;
	}
	
	public String getFreportor() {
		return freportor;
	}
	
	public String getFrescuing_date() {
		return frescuing_date;
	}
	
	public String getFrescuing_method() {
		return frescuing_method;
	}
	
	public String getFrisk_desc() {
		return frisk_desc;
	}
	
	public String getFrisk_operation() {
		return frisk_operation;
	}
	
	public String getFroom() {
		return froom;
	}
	
	public String getFsex() {
		return fsex;
	}
	
	public String getFshift_date() {
		return fshift_date;
	}
	
	public String getFsituation_changes() {
		return fsituation_changes;
	}
	
	public String getFskin() {
		return fskin;
	}
	
	public String getFspine() {
		return fspine;
	}
	
	public String getFsuggestion() {
		return fsuggestion;
	}
	
	public String getFtimes_defecate() {
		return ftimes_defecate;
	}
	
	public String getFtimes_hospitalization() {
		return ftimes_hospitalization;
	}
	
	public String getFtour_nurse() {
		return ftour_nurse;
	}
	
	public String getFtransfer_date() {
		return ftransfer_date;
	}
	
	public String getFtype() {
		return ftype;
	}
	
	public String getFway_anesthesia() {
		return fway_anesthesia;
	}
	
	public String getFway_operation() {
		return fway_operation;
	}
	
	public String getFweight() {
		return fweight;
	}
	
	public String getRound_type() {
		return round_type;
	}
	
	public String getRound_type_name() {
		return round_type_name;
	}
	
	/**
	 * Null after the shorter full constructor or the no-argument constructor, unless setSno has
	 * been called.
	 */
	public String getSno() {
		return sno;
	}
	
	/**
	 * Setters overwrite the field with the given reference, including null or "", and return
	 * nothing. The earlier value is lost and no other field changes.
	 */
	public void setCdatype(String cdatype) {
		this.cdatype = cdatype;
	}
	
	public void setF_epresentor(String f_epresentor) {
		this.f_epresentor = f_epresentor;
	}
	
	public void setFabdomen(String fabdomen) {
		this.fabdomen = fabdomen;
	}
	
	public void setFadmit_date(String fadmit_date) {
		this.fadmit_date = fadmit_date;
	}
	
	public void setFadmit_des(String fadmit_des) {
		this.fadmit_des = fadmit_des;
	}
	
	public void setFadmit_desc(String fadmit_desc) {
		this.fadmit_desc = fadmit_desc;
	}
	
	public void setFadmit_diagnosis(String fadmit_diagnosis) {
		this.fadmit_diagnosis = fadmit_diagnosis;
	}
	
	public void setFage(String fage) {
		this.fage = fage;
	}
	
	public void setFanesthesia_doctor(String fanesthesia_doctor) {
		this.fanesthesia_doctor = fanesthesia_doctor;
	}
	
	public void setFanesthesia_way(String fanesthesia_way) {
		this.fanesthesia_way = fanesthesia_way;
	}
	
	public void setFappliance_nurse(String fappliance_nurse) {
		this.fappliance_nurse = fappliance_nurse;
	}
	
	public void setFapplicant(String fapplicant) {
		this.fapplicant = fapplicant;
	}
	
	public void setFapply_consult_aim(String fapply_consult_aim) {
		this.fapply_consult_aim = fapply_consult_aim;
	}
	
	public void setFapply_consult_reason(String fapply_consult_reason) {
		this.fapply_consult_reason = fapply_consult_reason;
	}
	
	public void setFarms_legs(String farms_legs) {
		this.farms_legs = farms_legs;
	}
	
	public void setFassistant(String fassistant) {
		this.fassistant = fassistant;
	}
	
	public void setFattentions(String fattentions) {
		this.fattentions = fattentions;
	}
	
	public void setFbed_number(String fbed_number) {
		this.fbed_number = fbed_number;
	}
	
	public void setFblood_pressure(String fblood_pressure) {
		this.fblood_pressure = fblood_pressure;
	}
	
	public void setFbody_temperature(String fbody_temperature) {
		this.fbody_temperature = fbody_temperature;
	}
	
	public void setFbreathing(String fbreathing) {
		this.fbreathing = fbreathing;
	}
	
	public void setFchest(String fchest) {
		this.fchest = fchest;
	}
	
	public void setFchief_complaint(String fchief_complaint) {
		this.fchief_complaint = fchief_complaint;
	}
	
	/**
	 * Writes fchief_compliant only. A caller that set fchief_complaint through the setter above
	 * will not see this value from getFchief_complaint.
	 */
	public void setFchief_compliant(String fchief_compliant) {
		this.fchief_compliant = fchief_compliant;
	}
	
	public void setFcompere(String fcompere) {
		this.fcompere = fcompere;
	}
	
	public void setFconsult_date(String fconsult_date) {
		this.fconsult_date = fconsult_date;
	}
	
	public void setFconsult_suggestion(String fconsult_suggestion) {
		this.fconsult_suggestion = fconsult_suggestion;
	}
	
	public void setFconsultant(String fconsultant) {
		this.fconsultant = fconsultant;
	}
	
	public void setFconsultant_dept(String fconsultant_dept) {
		this.fconsultant_dept = fconsultant_dept;
	}
	
	public void setFcurrent_des(String fcurrent_des) {
		this.fcurrent_des = fcurrent_des;
	}
	
	public void setFcurrent_diagnosis(String fcurrent_diagnosis) {
		this.fcurrent_diagnosis = fcurrent_diagnosis;
	}
	
	public void setFcurrent_medical_history(String fcurrent_medical_history) {
		this.fcurrent_medical_history = fcurrent_medical_history;
	}
	
	public void setFdeath_date(String fdeath_date) {
		this.fdeath_date = fdeath_date;
	}
	
	public void setFdeath_diagnosis(String fdeath_diagnosis) {
		this.fdeath_diagnosis = fdeath_diagnosis;
	}
	
	public void setFdeath_reason(String fdeath_reason) {
		this.fdeath_reason = fdeath_reason;
	}
	
	public void setFdept(String fdept) {
		this.fdept = fdept;
	}
	
	/**
	 * Only fdiagnosis changes. fdiagnosis_before_operation and fdiagnosis_operating are separate
	 * fields with their own setters.
	 */
	public void setFdiagnosis(String fdiagnosis) {
		this.fdiagnosis = fdiagnosis;
	}
	
	public void setFdiagnosis_before_operation(String fdiagnosis_before_operation) {
		this.fdiagnosis_before_operation = fdiagnosis_before_operation;
	}
	
	public void setFdiagnosis_operating(String fdiagnosis_operating) {
		this.fdiagnosis_operating = fdiagnosis_operating;
	}
	
	public void setFdiagnostic_basis(String fdiagnostic_basis) {
		this.fdiagnostic_basis = fdiagnostic_basis;
	}
	
	public void setFdifferential_diagnosis(String fdifferential_diagnosis) {
		this.fdifferential_diagnosis = fdifferential_diagnosis;
	}
	
	public void setFdischarge_date(String fdischarge_date) {
		this.fdischarge_date = fdischarge_date;
	}
	
	public void setFdischarge_des(String fdischarge_des) {
		this.fdischarge_des = fdischarge_des;
	}
	
	public void setFdischarge_desc(String fdischarge_desc) {
		this.fdischarge_desc = fdischarge_desc;
	}
	
	public void setFdischarge_diagnosis(String fdischarge_diagnosis) {
		this.fdischarge_diagnosis = fdischarge_diagnosis;
	}
	
	public void setFdischarge_order(String fdischarge_order) {
		this.fdischarge_order = fdischarge_order;
	}
	
	public void setFdiscuss_date(String fdiscuss_date) {
		this.fdiscuss_date = fdiscuss_date;
	}
	
	public void setFdoctor(String fdoctor) {
		this.fdoctor = fdoctor;
	}
	
	public void setFdoctor_name(String fdoctor_name) {
		this.fdoctor_name = fdoctor_name;
	}
	
	public void setFdorctor(String fdorctor) {
		this.fdorctor = fdorctor;
	}
	
	public void setFdrug_before_anesthesia(String fdrug_before_anesthesia) {
		this.fdrug_before_anesthesia = fdrug_before_anesthesia;
	}
	
	public void setFdrug_in_anesthesia(String fdrug_in_anesthesia) {
		this.fdrug_in_anesthesia = fdrug_in_anesthesia;
	}
	
	public void setFdrug_in_operation(String fdrug_in_operation) {
		this.fdrug_in_operation = fdrug_in_operation;
	}
	
	public void setFemr_content(String femr_content) {
		this.femr_content = femr_content;
	}
	
	public void setFemr_content_body(String femr_content_body) {
		this.femr_content_body = femr_content_body;
	}
	
	public void setFexam_date(String fexam_date) {
		this.fexam_date = fexam_date;
	}
	
	public void setFexam_item(String fexam_item) {
		this.fexam_item = fexam_item;
	}
	
	public void setFexam_result(String fexam_result) {
		this.fexam_result = fexam_result;
	}
	
	public void setFexec_date(String fexec_date) {
		this.fexec_date = fexec_date;
	}
	
	public void setFexec_nurser(String fexec_nurser) {
		this.fexec_nurser = fexec_nurser;
	}
	
	public void setFexternal_genitalia(String fexternal_genitalia) {
		this.fexternal_genitalia = fexternal_genitalia;
	}
	
	public void setFfamily_history(String ffamily_history) {
		this.ffamily_history = ffamily_history;
	}
	
	public void setFgeneral_info(String fgeneral_info) {
		this.fgeneral_info = fgeneral_info;
	}
	
	public void setFhead(String fhead) {
		this.fhead = fhead;
	}
	
	public void setFillness_state(String fillness_state) {
		this.fillness_state = fillness_state;
	}
	
	public void setFillness_status(String fillness_status) {
		this.fillness_status = fillness_status;
	}
	
	public void setFin_date(String fin_date) {
		this.fin_date = fin_date;
	}
	
	/**
	 * Changes fin_sno only. sno has its own setter, setSno, at the end.
	 */
	public void setFin_sno(String fin_sno) {
		this.fin_sno = fin_sno;
	}
	
	public void setFin_weeks(String fin_weeks) {
		this.fin_weeks = fin_weeks;
	}
	
	public void setFinitial_diagnosis(String finitial_diagnosis) {
		this.finitial_diagnosis = finitial_diagnosis;
	}
	
	public void setFinoutput_body_fluid(String finoutput_body_fluid) {
		this.finoutput_body_fluid = finoutput_body_fluid;
	}
	
	public void setFitem_name(String fitem_name) {
		this.fitem_name = fitem_name;
	}
	
	public void setFitems_after_operation(String fitems_after_operation) {
		this.fitems_after_operation = fitems_after_operation;
	}
	
	public void setFlymph_nodes(String flymph_nodes) {
		this.flymph_nodes = flymph_nodes;
	}
	
	public void setFmain_cause(String fmain_cause) {
		this.fmain_cause = fmain_cause;
	}
	
	public void setFmeasure_after_operation(String fmeasure_after_operation) {
		this.fmeasure_after_operation = fmeasure_after_operation;
	}
	
	public void setFmedical_discuss(String fmedical_discuss) {
		this.fmedical_discuss = fmedical_discuss;
	}
	
	public void setFmedical_feature(String fmedical_feature) {
		this.fmedical_feature = fmedical_feature;
	}
	
	public void setFmedical_plan(String fmedical_plan) {
		this.fmedical_plan = fmedical_plan;
	}
	
	public void setFmedical_process(String fmedical_process) {
		this.fmedical_process = fmedical_process;
	}
	
	public void setFmenstrual_history(String fmenstrual_history) {
		this.fmenstrual_history = fmenstrual_history;
	}
	
	public void setFmucosal(String fmucosal) {
		this.fmucosal = fmucosal;
	}
	
	public void setFname(String fname) {
		this.fname = fname;
	}
	
	public void setFneck(String fneck) {
		this.fneck = fneck;
	}
	
	public void setFnervous_system(String fnervous_system) {
		this.fnervous_system = fnervous_system;
	}
	
	public void setFnotice(String fnotice) {
		this.fnotice = fnotice;
	}
	
	public void setFnurse_effect(String fnurse_effect) {
		this.fnurse_effect = fnurse_effect;
	}

	public void setFnurse_in_operation(String fnurse_in_operation) {
		this.fnurse_in_operation = fnurse_in_operation;
	}
	
	public void setFnurse_method(String fnurse_method) {
		this.fnurse_method = fnurse_method;
	}
	
	public void setFnurser(String fnurser) {
		this.fnurser = fnurser;
	}
	
	public void setFobstetrical_history(String fobstetrical_history) {
		this.fobstetrical_history = fobstetrical_history;
	}
	
	public void setFoperation_begin_time(String foperation_begin_time) {
		this.foperation_begin_time = foperation_begin_time;
	}
	
	public void setFoperation_doctor(String foperation_doctor) {
		this.foperation_doctor = foperation_doctor;
	}
	
	public void setFoperation_end_time(String foperation_end_time) {
		this.foperation_end_time = foperation_end_time;
	}
	
	public void setFoperation_indication(String foperation_indication) {
		this.foperation_indication = foperation_indication;
	}
	
	public void setFoperation_method(String foperation_method) {
		this.foperation_method = foperation_method;
	}
	
	public void setFoperation_name(String foperation_name) {
		this.foperation_name = foperation_name;
	}
	
	public void setFoperation_process(String foperation_process) {
		this.foperation_process = foperation_process;
	}
	
	public void setFoperation_time(String foperation_time) {
		this.foperation_time = foperation_time;
	}
	
	public void setForder_begin_date(String forder_begin_date) {
		this.forder_begin_date = forder_begin_date;
	}
	
	public void setForder_content(String forder_content) {
		this.forder_content = forder_content;
	}
	
	public void setForder_end_date(String forder_end_date) {
		this.forder_end_date = forder_end_date;
	}
	
	public void setFpage(String fpage) {
		this.fpage = fpage;
	}
	
	public void setFparticipant(String fparticipant) {
		this.fparticipant = fparticipant;
	}
	
	public void setFpast_history(String fpast_history) {
		this.fpast_history = fpast_history;
	}
	
	public void setFpatient_name(String fpatient_name) {
		this.fpatient_name = fpatient_name;
	}
	
	public void setFpatient_status(String fpatient_status) {
		this.fpatient_status = fpatient_status;
	}
	
	public void setFpersonal_history(String fpersonal_history) {
		this.fpersonal_history = fpersonal_history;
	}
	
	public void setFprofessional_technicians(String fprofessional_technicians) {
		this.fprofessional_technicians = fprofessional_technicians;
	}
	
	public void setFpulse(String fpulse) {
		this.fpulse = fpulse;
	}
	
	public void setFpurpose(String fpurpose) {
		this.fpurpose = fpurpose;
	}
	
	public void setFrecord_content(String frecord_content) {
		this.frecord_content = frecord_content;
	}
	
	public void setFrecord_date(String frecord_date) {
		this.frecord_date = frecord_date;
	}
	
	public void setFrecord_text(String frecord_text) {
		this.frecord_text = frecord_text;
	}
	
	public void setFrecordor(String frecordor) {
		this.frecordor = frecordor;
	}
	
	public void setFrectum_anus(String frectum_anus) {
		this.frectum_anus = frectum_anus;
	}
	
	public void setFreportor(String freportor) {
		this.freportor = freportor;
	}
	
	public void setFrescuing_date(String frescuing_date) {
		this.frescuing_date = frescuing_date;
	}
	
	public void setFrescuing_method(String frescuing_method) {
		this.frescuing_method = frescuing_method;
	}
	
	public void setFrisk_desc(String frisk_desc) {
		this.frisk_desc = frisk_desc;
	}
	
	public void setFrisk_operation(String frisk_operation) {
		this.frisk_operation = frisk_operation;
	}
	
	public void setFroom(String froom) {
		this.froom = froom;
	}
	
	public void setFsex(String fsex) {
		this.fsex = fsex;
	}
	
	public void setFshift_date(String fshift_date) {
		this.fshift_date = fshift_date;
	}
	
	public void setFsituation_changes(String fsituation_changes) {
		this.fsituation_changes = fsituation_changes;
	}
	
	public void setFskin(String fskin) {
		this.fskin = fskin;
	}
	
	public void setFspine(String fspine) {
		this.fspine = fspine;
	}
	
	public void setFsuggestion(String fsuggestion) {
		this.fsuggestion = fsuggestion;
	}
	
	public void setFtimes_defecate(String ftimes_defecate) {
		this.ftimes_defecate = ftimes_defecate;
	}
	
	public void setFtimes_hospitalization(String ftimes_hospitalization) {
		this.ftimes_hospitalization = ftimes_hospitalization;
	}
	
	public void setFtour_nurse(String ftour_nurse) {
		this.ftour_nurse = ftour_nurse;
	}
	
	public void setFtransfer_date(String ftransfer_date) {
		this.ftransfer_date = ftransfer_date;
	}
	
	public void setFtype(String ftype) {
		this.ftype = ftype;
	}
	
	public void setFway_anesthesia(String fway_anesthesia) {
		this.fway_anesthesia = fway_anesthesia;
	}
	
	public void setFway_operation(String fway_operation) {
		this.fway_operation = fway_operation;
	}
	
	public void setFweight(String fweight) {
		this.fweight = fweight;
	}
	
	public void setRound_type(String round_type) {
		this.round_type = round_type;
	}
	
	public void setRound_type_name(String round_type_name) {
		this.round_type_name = round_type_name;
	}
	
	/**
	 * Besides the longer constructor, this is the only way sno gets a value. Beans built with the
	 * shorter constructor rely on it.
	 */
	public void setSno(String sno) {
		this.sno = sno;
	}
	
	
	
	/**
	 * Builds a single bracketed line of name=value pairs. Mostly it follows the constructor
	 * parameter order rather than the alphabetical accessor order, and it ends with sno. Every
	 * stored value is copied in verbatim, so the whole record text appears wherever the result is
	 * printed.
	 */
	@Override
	public String toString() {
		// Concatenating a null String field yields the four letters null. For example, a bean with
		// cdatype "A" and nothing else set starts "EmrBean [cdatype=A, femr_content=null,
		// fin_date=null". Long content fields make the result equally long.
		return "EmrBean [cdatype=" + cdatype + ", femr_content=" + femr_content + ", fin_date=" + fin_date
				+ ", frecord_date=" + frecord_date + ", f_epresentor=" + f_epresentor + ", fchief_complaint="
				+ fchief_complaint + ", fcurrent_medical_history=" + fcurrent_medical_history + ", fpast_history="
				+ fpast_history + ", fpersonal_history=" + fpersonal_history + ", fobstetrical_history="
				+ fobstetrical_history + ", fmenstrual_history=" + fmenstrual_history + ", ffamily_history="
				+ ffamily_history + ", finitial_diagnosis=" + finitial_diagnosis + ", ftimes_hospitalization="
				+ ftimes_hospitalization + ", fbody_temperature=" + fbody_temperature + ", fpulse=" + fpulse
				+ ", fbreathing=" + fbreathing + ", fblood_pressure=" + fblood_pressure + ", fgeneral_info="
				+ fgeneral_info + ", fskin=" + fskin + ", fmucosal=" + fmucosal + ", flymph_nodes=" + flymph_nodes
				+ ", fhead=" + fhead + ", fneck=" + fneck + ", fchest=" + fchest + ", fabdomen=" + fabdomen
				+ ", frectum_anus=" + frectum_anus + ", fexternal_genitalia=" + fexternal_genitalia + ", fspine="
				+ fspine + ", farms_legs=" + farms_legs + ", fnervous_system=" + fnervous_system
				+ ", femr_content_body=" + femr_content_body + ", fadmit_date=" + fadmit_date + ", fdischarge_date="
				+ fdischarge_date + ", fchief_compliant=" + fchief_compliant + ", fadmit_des=" + fadmit_des
				+ ", fadmit_diagnosis=" + fadmit_diagnosis + ", fmedical_process=" + fmedical_process
				+ ", fdischarge_des=" + fdischarge_des + ", fdischarge_diagnosis=" + fdischarge_diagnosis
				+ ", fdischarge_order=" + fdischarge_order + ", fdoctor_name=" + fdoctor_name + ", fdeath_date="
				+ fdeath_date + ", fdeath_reason=" + fdeath_reason + ", fdeath_diagnosis=" + fdeath_diagnosis
				+ ", fmain_cause=" + fmain_cause + ", fmedical_feature=" + fmedical_feature + ", fdiagnostic_basis="
				+ fdiagnostic_basis + ", fdifferential_diagnosis=" + fdifferential_diagnosis + ", fmedical_discuss="
				+ fmedical_discuss + ", frecord_content=" + frecord_content + ", round_type=" + round_type
				+ ", round_type_name=" + round_type_name + ", fdiscuss_date=" + fdiscuss_date + ", fcompere=" + fcompere
				+ ", fparticipant=" + fparticipant + ", fprofessional_technicians=" + fprofessional_technicians
				+ ", fsuggestion=" + fsuggestion + ", fshift_date=" + fshift_date + ", fname=" + fname + ", fsex="
				+ fsex + ", fage=" + fage + ", fcurrent_des=" + fcurrent_des + ", fcurrent_diagnosis="
				+ fcurrent_diagnosis + ", fnotice=" + fnotice + ", fmedical_plan=" + fmedical_plan + ", ftype=" + ftype
				+ ", ftransfer_date=" + ftransfer_date + ", fsituation_changes=" + fsituation_changes
				+ ", frescuing_date=" + frescuing_date + ", frescuing_method=" + frescuing_method + ", fconsult_date="
				+ fconsult_date + ", fapply_consult_reason=" + fapply_consult_reason + ", fapply_consult_aim="
				+ fapply_consult_aim + ", fapplicant=" + fapplicant + ", fconsult_suggestion=" + fconsult_suggestion
				+ ", fconsultant=" + fconsultant + ", fconsultant_dept=" + fconsultant_dept + ", fillness_state="
				+ fillness_state + ", fdiagnosis=" + fdiagnosis + ", foperation_indication=" + foperation_indication
				+ ", foperation_name=" + foperation_name + ", foperation_method=" + foperation_method
				+ ", fanesthesia_way=" + fanesthesia_way + ", fattentions=" + fattentions + ", frecordor=" + frecordor
				+ ", fpatient_status=" + fpatient_status + ", fdrug_before_anesthesia=" + fdrug_before_anesthesia
				+ ", fdiagnosis_before_operation=" + fdiagnosis_before_operation + ", fdiagnosis_operating="
				+ fdiagnosis_operating + ", fway_anesthesia=" + fway_anesthesia + ", fdrug_in_anesthesia="
				+ fdrug_in_anesthesia + ", foperation_time=" + foperation_time + ", foperation_begin_time="
				+ foperation_begin_time + ", foperation_end_time=" + foperation_end_time + ", fanesthesia_doctor="
				+ fanesthesia_doctor + ", fdept=" + fdept + ", froom=" + froom + ", fbed_number=" + fbed_number
				+ ", fin_sno=" + fin_sno + ", foperation_doctor=" + foperation_doctor + ", fassistant=" + fassistant
				+ ", fdrug_in_operation=" + fdrug_in_operation + ", foperation_process=" + foperation_process
				+ ", fnurse_in_operation=" + fnurse_in_operation
				+ ", frecord_text=" + frecord_text + ", ftour_nurse=" + ftour_nurse + ", fappliance_nurse="
				+ fappliance_nurse + ", fway_operation=" + fway_operation + ", fmeasure_after_operation="
				+ fmeasure_after_operation + ", fitems_after_operation=" + fitems_after_operation
				+ ", frisk_operation=" + frisk_operation + ", fpatient_name=" + fpatient_name + ", fdoctor=" + fdoctor
				+ ", fitem_name=" + fitem_name + ", fpurpose=" + fpurpose + ", frisk_desc=" + frisk_desc
				+ ", fadmit_desc=" + fadmit_desc + ", fdischarge_desc=" + fdischarge_desc + ", fdorctor=" + fdorctor
				+ ", forder_content=" + forder_content + ", fexec_date=" +fexec_date + ", fexec_nurser=" + fexec_nurser
				+ ", fpage=" + fpage + ", forder_begin_date=" + forder_begin_date + ", forder_end_date="
				+ forder_end_date + ", fexam_item=" + fexam_item + ", fexam_result=" + fexam_result + ", fexam_date="
				+ fexam_date + ", freportor=" + freportor
				+ ", ftimes_defecate=" + ftimes_defecate + ", finoutput_body_fluid=" + finoutput_body_fluid
				+ ", fweight=" + fweight + ", fin_weeks=" + fin_weeks + ", fillness_status="
				+ fillness_status + ", fnurse_method=" + fnurse_method + ", fnurse_effect=" + fnurse_effect + ", fnurser=" + fnurser
				+", sno=" + sno+"]";
	}
	
	
	
	/**
	 * Same parameter list and order as the first full constructor, with sno appended as the final
	 * argument. A caller that passes one argument too few lands on the other overload and leaves
	 * sno null, and the mismatch is only noticed if the positions shift.
	 */
	public EmrBean(String cdatype, String femr_content,
			String fin_date, String frecord_date, String f_epresentor,
			String fchief_complaint, String fcurrent_medical_history,
			String fpast_history, String fpersonal_history,
			String fobstetrical_history, String fmenstrual_history,
			String ffamily_history, String finitial_diagnosis,
			String ftimes_hospitalization, String fbody_temperature,
			String fpulse, String fbreathing, String fblood_pressure,
			String fgeneral_info, String fskin, String fmucosal,
			String flymph_nodes, String fhead, String fneck, String fchest,
			String fabdomen, String frectum_anus, String fexternal_genitalia,
			String fspine, String farms_legs, String fnervous_system,
			String femr_content_body, String fadmit_date,
			String fdischarge_date, String fchief_compliant,
			String fadmit_des, String fadmit_diagnosis, String fmedical_process,
			String fdischarge_des, String fdischarge_diagnosis,
			String fdischarge_order, String fdoctor_name, String fdeath_date,
			String fdeath_reason, String fdeath_diagnosis, String fmain_cause,
			String fmedical_feature, String fdiagnostic_basis,
			String fdifferential_diagnosis, String fmedical_discuss,
			String frecord_content, String round_type, String round_type_name,
			String fdiscuss_date, String fcompere, String fparticipant,
			String fprofessional_technicians, String fsuggestion,
			String fshift_date, String fname, String fsex, String fage,
			String fcurrent_des, String fcurrent_diagnosis, String fnotice,
			String fmedical_plan, String ftype, String ftransfer_date,
			String fsituation_changes, String frescuing_date,
			String frescuing_method, String fconsult_date,
			String fapply_consult_reason, String fapply_consult_aim,
			String fapplicant, String fconsult_suggestion, String fconsultant,
			String fconsultant_dept, String fillness_state, String fdiagnosis,
			String foperation_indication, String foperation_name,
			String foperation_method, String fanesthesia_way,
			String fattentions, String frecordor, String fpatient_status,
			String fdrug_before_anesthesia,
			String fdiagnosis_before_operation,
			String fdiagnosis_operating, String fway_anesthesia,
			String fdrug_in_anesthesia, String foperation_time,
			String foperation_begin_time, String foperation_end_time,
			String fanesthesia_doctor, String fdept, String froom,
			String fbed_number, String fin_sno, String foperation_doctor,
			String fassistant, String fdrug_in_operation,
			String foperation_process, String fnurse_in_operation,
			String frecord_text, String ftour_nurse, String fappliance_nurse,
			String fway_operation, String fmeasure_after_operation,
			String fitems_after_operation, String frisk_operation,
			String fpatient_name, String fdoctor, String fitem_name,
			String fpurpose, String frisk_desc, String fadmit_desc,
			String fdischarge_desc, String fdorctor, String forder_content, String fexec_date, String fexec_nurser, String fpage,
			String forder_begin_date, String forder_end_date, String fexam_item, String fexam_result, String fexam_date, String freportor,
			String ftimes_defecate, String finoutput_body_fluid, String fweight, String fin_weeks, String fillness_status, 
			String fnurse_method, String fnurse_effect, String fnurser, String sno) {
		// Calls Object's constructor before any field is set, exactly as the shorter overload
		// does.
		super();
		// Identical assignments to the shorter constructor. Any field added later must be added to
		// both bodies and both signatures, or the two overloads will fill different sets of
		// fields.
		this.cdatype = cdatype;
		this.femr_content = femr_content;
		this.fin_date = fin_date;
		this.frecord_date = frecord_date;
		this.f_epresentor = f_epresentor;
		this.fchief_complaint = fchief_complaint;
		this.fcurrent_medical_history = fcurrent_medical_history;
		this.fpast_history = fpast_history;
		this.fpersonal_history = fpersonal_history;
		this.fobstetrical_history = fobstetrical_history;
		this.fmenstrual_history = fmenstrual_history;
		this.ffamily_history = ffamily_history;
		this.finitial_diagnosis = finitial_diagnosis;
		this.ftimes_hospitalization = ftimes_hospitalization;
		this.fbody_temperature = fbody_temperature;
		this.fpulse = fpulse;
		this.fbreathing = fbreathing;
		this.fblood_pressure = fblood_pressure;
		this.fgeneral_info = fgeneral_info;
		this.fskin = fskin;
		this.fmucosal = fmucosal;
		this.flymph_nodes = flymph_nodes;
		this.fhead = fhead;
		this.fneck = fneck;
		this.fchest = fchest;
		this.fabdomen = fabdomen;
		this.frectum_anus = frectum_anus;
		this.fexternal_genitalia = fexternal_genitalia;
		this.fspine = fspine;
		this.farms_legs = farms_legs;
		this.fnervous_system = fnervous_system;
		this.femr_content_body = femr_content_body;
		this.fadmit_date = fadmit_date;
		this.fdischarge_date = fdischarge_date;
		this.fchief_compliant = fchief_compliant;
		this.fadmit_des = fadmit_des;
		this.fadmit_diagnosis = fadmit_diagnosis;
		this.fmedical_process = fmedical_process;
		this.fdischarge_des = fdischarge_des;
		this.fdischarge_diagnosis = fdischarge_diagnosis;
		this.fdischarge_order = fdischarge_order;
		this.fdoctor_name = fdoctor_name;
		this.fdeath_date = fdeath_date;
		this.fdeath_reason = fdeath_reason;
		this.fdeath_diagnosis = fdeath_diagnosis;
		this.fmain_cause = fmain_cause;
		this.fmedical_feature = fmedical_feature;
		this.fdiagnostic_basis = fdiagnostic_basis;
		this.fdifferential_diagnosis = fdifferential_diagnosis;
		this.fmedical_discuss = fmedical_discuss;
		this.frecord_content = frecord_content;
		this.round_type = round_type;
		this.round_type_name = round_type_name;
		this.fdiscuss_date = fdiscuss_date;
		this.fcompere = fcompere;
		this.fparticipant = fparticipant;
		this.fprofessional_technicians = fprofessional_technicians;
		this.fsuggestion = fsuggestion;
		this.fshift_date = fshift_date;
		this.fname = fname;
		this.fsex = fsex;
		this.fage = fage;
		this.fcurrent_des = fcurrent_des;
		this.fcurrent_diagnosis = fcurrent_diagnosis;
		this.fnotice = fnotice;
		this.fmedical_plan = fmedical_plan;
		this.ftype = ftype;
		this.ftransfer_date = ftransfer_date;
		this.fsituation_changes = fsituation_changes;
		this.frescuing_date = frescuing_date;
		this.frescuing_method = frescuing_method;
		this.fconsult_date = fconsult_date;
		this.fapply_consult_reason = fapply_consult_reason;
		this.fapply_consult_aim = fapply_consult_aim;
		this.fapplicant = fapplicant;
		this.fconsult_suggestion = fconsult_suggestion;
		this.fconsultant = fconsultant;
		this.fconsultant_dept = fconsultant_dept;
		this.fillness_state = fillness_state;
		this.fdiagnosis = fdiagnosis;
		this.foperation_indication = foperation_indication;
		this.foperation_name = foperation_name;
		this.foperation_method = foperation_method;
		this.fanesthesia_way = fanesthesia_way;
		this.fattentions = fattentions;
		this.frecordor = frecordor;
		this.fpatient_status = fpatient_status;
		this.fdrug_before_anesthesia = fdrug_before_anesthesia;
		this.fdiagnosis_before_operation = fdiagnosis_before_operation;
		this.fdiagnosis_operating = fdiagnosis_operating;
		this.fway_anesthesia = fway_anesthesia;
		this.fdrug_in_anesthesia = fdrug_in_anesthesia;
		this.foperation_time = foperation_time;
		this.foperation_begin_time = foperation_begin_time;
		this.foperation_end_time = foperation_end_time;
		this.fanesthesia_doctor = fanesthesia_doctor;
		this.fdept = fdept;
		this.froom = froom;
		this.fbed_number = fbed_number;
		this.fin_sno = fin_sno;
		this.foperation_doctor = foperation_doctor;
		this.fassistant = fassistant;
		this.fdrug_in_operation = fdrug_in_operation;
		this.foperation_process = foperation_process;
		this.fnurse_in_operation = fnurse_in_operation;
		this.frecord_text = frecord_text;
		this.ftour_nurse = ftour_nurse;
		this.fappliance_nurse = fappliance_nurse;
		this.fway_operation = fway_operation;
		this.fmeasure_after_operation = fmeasure_after_operation;
		this.fitems_after_operation = fitems_after_operation;
		this.frisk_operation = frisk_operation;
		this.fpatient_name = fpatient_name;
		this.fdoctor = fdoctor;
		this.fitem_name = fitem_name;
		this.fpurpose = fpurpose;
		this.frisk_desc = frisk_desc;
		this.fadmit_desc = fadmit_desc;
		this.fdischarge_desc = fdischarge_desc;
		this.fdorctor = fdorctor;
		this.forder_content = forder_content;
		this.fexec_date = fexec_date;
		this.fexec_nurser = fexec_nurser;
		this.fpage = fpage;
		this.forder_begin_date = forder_begin_date;
		this.forder_end_date = forder_end_date;
		this.fexam_item = fexam_item;
		this.fexam_result = fexam_result;
		this.fexam_date = fexam_date;
		this.freportor = freportor;
		this.ftimes_defecate = ftimes_defecate;
		this.finoutput_body_fluid = finoutput_body_fluid;
		this.fweight = fweight;
		this.fin_weeks = fin_weeks;
		this.fillness_status = fillness_status;
		this.fnurse_method = fnurse_method;
		this.fnurse_effect = fnurse_effect;
		this.fnurser = fnurser;
		// The only assignment missing from the shorter overload. It makes sno available right
		// after construction.
		this.sno = sno;
	}

	/**
	 * Leaves every field null. Code that creates an empty instance and then fills it field by
	 * field through the setters depends on this constructor existing.
	 */
	public EmrBean() {
		// Only Object's constructor runs. No field receives a value here, not even an empty
		// string.
		super();
	}
	
}
