/*
 * Turns the three bean types a member selector can return into ConsultationMember objects. Each
 * conversion copies trimmed identity, organisation, department, role, gender and name fields and
 * sets the opinion text and opinion time to empty strings.
 */
package com.elviro.annetconsultation.activity.consultationmembers;

import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.util.StringUtils;

public class ConsultationMemberConverter {
    /**
     * Returns null for a null bean or for a user id that is empty after trimming. Every other
     * field it reads is trimmed as well, so each getter used must return non-null. The department
     * number is not carried over and is set to empty.
     */
    public static ConsultationMember fromUserBaseInfo(UserBaseInfoBean user) {
        if (user == null || StringUtils.isEmpty(user.getUserId().trim())) return null;
        ConsultationMember member = new ConsultationMember();
        member.setUserId(user.getUserId().trim());
        member.setDepartmentName(user.getDepartmentName().trim());
        member.setOrgName(user.getOrgName().trim());
        member.setDepartmentNo("");
        member.setOrgCode(user.getOrgCode().trim());
        member.setRole(user.getRole().trim());
        member.setGender(user.getGender().trim());
        member.setName(user.getName().trim());
        member.setConsultationOpinion("");
        member.setOpinionTime("");
        return member;
    }

    /**
     * Uses the same null and empty-id rule. Hospital name and code fill the org fields, the
     * professional value becomes the role, and only this conversion copies a phone number.
     */
    public static ConsultationMember fromExpertBean(ExpertBean bean) {
        if (bean == null || StringUtils.isEmpty(bean.getUserId().trim())) return null;
        ConsultationMember member = new ConsultationMember();
        member.setUserId(bean.getUserId().trim());
        member.setDepartmentName(bean.getDepartment().trim());
        member.setOrgName(bean.getHospitalName().trim());
        member.setDepartmentNo(bean.getDepartCode().trim());
        member.setOrgCode(bean.getHospitalCode().trim());
        member.setRole(bean.getProfessional().trim());
        member.setGender(bean.getGender().trim());
        member.setName(bean.getName().trim());
        member.setConsultationOpinion("");
        member.setPhone(bean.getPhone().trim());
        member.setOpinionTime("");
        return member;
    }

    /**
     * Uses the same null and empty-id rule. The office value becomes the role, and the department
     * code fills the department number.
     */
    public static ConsultationMember fromOrgFriendBean(OrgFriendBean bean) {
        if(bean==null|| StringUtils.isEmpty(bean.getUserId().trim())){
            return null;
        }
        ConsultationMember member = new ConsultationMember();
        member.setUserId(bean.getUserId().trim());
        member.setDepartmentName(bean.getDeptName().trim());
        member.setOrgName(bean.getOrgName().trim());
        member.setDepartmentNo(bean.getDeptCode().trim());
        member.setOrgCode(bean.getOrgCode().trim());
        member.setRole(bean.getOffice().trim());
        member.setGender(bean.getGender().trim());
        member.setName(bean.getName().trim());
        member.setConsultationOpinion("");
        member.setOpinionTime("");
        return member;
    }
}
