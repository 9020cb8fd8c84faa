/*
 * Builds a record card's member list from a map of mixed contact objects. setMembers(HashMap,
 * String) calls filterMap, which first adds the signed-in user from UserSession. It then converts
 * each OrgFriendBean, UserBaseInfoBean or ExpertBean value into a CustomRecordMemberBean tagged
 * with the session id. The plain setters store the sender id, the session id or a ready member
 * list directly.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomRecordCardBean implements Serializable {
    private String sendUserId = "";
    private String sessionId = "";
    /**
     * Null until one of the setMembers methods runs; getMembers returns this list itself, so
     * callers edit it in place.
     */
    private List<CustomRecordMemberBean> members;

    /**
     * The self entry gets only the user id and name from UserSession; its sessionId and other
     * fields stay "", unlike the entries filterMap builds from the map.
     */
    private void addSelfNetInfo(List<CustomRecordMemberBean> members) {
        CustomRecordMemberBean selfBean = new CustomRecordMemberBean();
        selfBean.setUserId(UserSession.getUserId());
        selfBean.setName(UserSession.getUserName());
        members.add(selfBean);
    }

    //    OrgFriendBean,UserBaseInfoBean,ExpertBean
    private List<CustomRecordMemberBean> filterMap(HashMap<String, Object> map, String sessionId) {
        List<CustomRecordMemberBean> members = new ArrayList<>();
        addSelfNetInfo(members);
        for (Object object : map.entrySet()) {
            // Unchecked cast; entrySet yields Map.Entry objects, so it succeeds for any map passed
            // in.
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) object;
            Object value = entry.getValue();
            if (value instanceof OrgFriendBean) {
                OrgFriendBean bean = (OrgFriendBean) value;
                CustomRecordMemberBean memberBean = new CustomRecordMemberBean();
                memberBean.setSessionId(sessionId);
                memberBean.setUserId(bean.getUserId());
                memberBean.setDepartmentName(bean.getDeptName());
                memberBean.setDepartmentNo(bean.getDeptCode());
                memberBean.setName(bean.getName());
                memberBean.setOrgName(bean.getOrgName());
                memberBean.setOrgCode(bean.getOrgCode());
                memberBean.setGender(bean.getGender());
                memberBean.setRole(bean.getOffice());
                members.add(memberBean);
            } else if (value instanceof UserBaseInfoBean) {
                UserBaseInfoBean bean = (UserBaseInfoBean) value;
                CustomRecordMemberBean memberBean = new CustomRecordMemberBean();
                memberBean.setSessionId(sessionId);
                memberBean.setUserId(bean.getUserId());
                memberBean.setDepartmentName(bean.getDepartmentName());
                memberBean.setName(bean.getName());
                memberBean.setOrgName(bean.getOrgName());
                memberBean.setOrgCode(bean.getOrgCode());
                memberBean.setGender(bean.getGender());
                memberBean.setRole(bean.getRole());
                members.add(memberBean);
            } else if (value instanceof ExpertBean) {
                ExpertBean bean = (ExpertBean) value;
                CustomRecordMemberBean memberBean = new CustomRecordMemberBean();
                memberBean.setSessionId(sessionId);
                memberBean.setUserId(bean.getUserId());
                memberBean.setDepartmentName(bean.getDepartment());
                memberBean.setDepartmentNo(bean.getDepartCode());
                memberBean.setName(bean.getName());
                // For experts the hospital name and code fill the org fields, and the professional
                // title becomes the role.
                memberBean.setOrgName(bean.getHospitalName());
                memberBean.setOrgCode(bean.getHospitalCode());
                memberBean.setGender(bean.getGender());
                memberBean.setRole(bean.getProfessional());
                members.add(memberBean);
            }
        }
        return members;
    }

    public List<CustomRecordMemberBean> getMembers() {
        return members;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setMembers(List<CustomRecordMemberBean> members) {
        this.members = members;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        return "CustomRecordCardBean{" +
                "sendUserId='" + sendUserId + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", members=" + members +
                '}';
    }

    /**
     * On a null or empty result it only logs and returns, keeping whatever list was there before.
     * Otherwise the new list replaces the old one rather than being merged with it. A null map
     * throws NullPointerException inside filterMap.
     */
    public void setMembers(HashMap<String, Object> members, String sessionId) {
        List<CustomRecordMemberBean> customMembers = filterMap(members, sessionId);
        if (customMembers == null || customMembers.size() < 1) {
            Logger.logClassMessage(CustomRecordCardBean.class, "customMembers == null || customMembers.size() < 1");
            return;
        } else {
            this.members = customMembers;
        }
    }
}
