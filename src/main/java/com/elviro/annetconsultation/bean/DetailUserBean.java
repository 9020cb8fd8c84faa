/*
 * Converts any of several user record types into one flat profile with the same string fields. The
 * constructor picks a branch by the runtime type of its argument, copies the matching values
 * across, leaves fields the branch does not read as empty strings, and records which branch ran in
 * userType. For a consultation member it also looks up the avatar in DataManager's local stores
 * instead of reading it from the member. Getters and setters then expose the fields, and the class
 * implements Serializable.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;

public class DetailUserBean implements Serializable {
    private String userId = ""; //用户id
    private String name = "";
    private String gender = "";
    private String faceUrl = "";
    private String phone = "";
    private String orgName = "";
    private String orgCode = "";
    private String deptName = "";
    private String deptCode = "";
    private String profession = "";
    private String introduction = "";
    private String goodAt = "";
    /**
     * Holds the source class name, or "OnlyShowSummary" for both the consultation-center expert
     * and league member branches; stays empty when the argument was null or matched no branch.
     */
    private String userType = "";

    /**
     * Branches are tried in instanceof order and only the first match runs, so an object that is
     * an instance of two listed types is read by the earlier branch. An argument of any other type
     * leaves every field empty and is not logged.
     */
    public DetailUserBean(Object user) {
        // A null argument is logged and leaves all fields, including userType, as empty strings.
        if (user == null) {
            Logger.logClassMessage(DetailUserBean.class, "user == null");
            return;
        }

        if (user instanceof UserBaseInfoBean) {
            setUserType("UserBaseInfoBean");
            UserBaseInfoBean uaib = (UserBaseInfoBean) user;
            setUserId(uaib.getUserId());
            setName(uaib.getName());
            setGender(uaib.getGender());
            setFaceUrl(uaib.getHeadIconUrl());
            setPhone(uaib.getPhone());
            setOrgName(uaib.getOrgName());
            setOrgCode(uaib.getOrgCode());
            setDeptName(uaib.getDepartmentName());
            setDeptCode("");
            // Profession comes from the role unchanged here, while the consultation branches pass
            // the role through StringUtils.getProfessionTitle.
            setProfession(uaib.getRole());
            setIntroduction("");
            setGoodAt(uaib.getGoodAt());
        } else if (user instanceof OrgFriendBean) {
            //好友
            setUserType("OrgFriendBean");
            OrgFriendBean oib = (OrgFriendBean) user;
            setUserId(oib.getUserId());
            setName(oib.getName());
            setGender(oib.getGender());
            setFaceUrl(oib.getHeadIconUrl());
            setPhone(oib.getPhone());
            setOrgName(oib.getOrgName());
            setOrgCode(oib.getOrgCode());
            setDeptName(oib.getDeptName());
            setDeptCode(oib.getDeptCode());
            setProfession(oib.getOffice());
            // The friend's goodAt is stored as introduction, and goodAt itself is never set in
            // this branch, so it keeps its empty default.
            setIntroduction(oib.getGoodAt());
        } else if (user instanceof ExpertBean) {
            //专家
            setUserType("ExpertBean");
            ExpertBean eb = (ExpertBean) user;
            setUserId(eb.getUserId());
            setName(eb.getName());
            setGender(eb.getGender());
            setFaceUrl(eb.getHeadImageUrl());
            setPhone(eb.getPhone());
            // Expert records name the organisation as a hospital, so hospital name and code fill
            // orgName and orgCode.
            setOrgName(eb.getHospitalName());
            setOrgCode(eb.getHospitalCode());
            setDeptName(eb.getDepartment());
            setDeptCode(eb.getDepartCode());
            setProfession(eb.getProfessional());
            setIntroduction("");
            setGoodAt(eb.getGoodAt());
        } else if (user instanceof UserCardBean) {
            //名片
            setUserType("UserCardBean");
            UserCardBean ucb = (UserCardBean) user;
            setUserId(ucb.getUserId());
            setName(ucb.getName());
            setGender(ucb.getGender());
            setFaceUrl(ucb.getFaceUrl());
            // Cards supply no phone, department code, introduction or good-at text here, so those
            // are set to empty strings.
            setPhone("");
            setOrgName(ucb.getOrgName());
            setOrgCode(ucb.getOrgCode());
            setDeptName(ucb.getDepartmentName());
            setDeptCode("");
            setProfession(ucb.getRole());
            setIntroduction("");
            setGoodAt("");
        } else if (user instanceof TIMUserProfileBean) {
            //IM
            setUserType("TIMUserProfileBean");
            TIMUserProfileBean timb = (TIMUserProfileBean) user;
            // The IM profile's identifier serves as the user id, and its departmentNo as the
            // department code.
            setUserId(timb.getIdentifier());
            setName(timb.getName());
            setGender("");
            setFaceUrl(timb.getFaceUrl());
            setPhone("");
            setOrgName(timb.getOrgName());
            setOrgCode(timb.getOrgCode());
            setDeptName(timb.getDepartmentName());
            setDeptCode(timb.getDepartmentNo());
            setProfession(timb.getProfessional());
            setIntroduction("");
            setGoodAt("");
        } else if (user instanceof ConsultationCenterExpertBean) {
            //会诊中心专家
            setUserType("OnlyShowSummary");
            // This branch and the league member branch below share the "OnlyShowSummary" tag, so
            // userType alone cannot tell them apart.
            ConsultationCenterExpertBean cceb = (ConsultationCenterExpertBean) user;
            setUserId(cceb.getUserId());
            setName(cceb.getName());
            setGender(cceb.getGender());
            setFaceUrl(cceb.getFaceUrl());
            setPhone(cceb.getPhone());
            setOrgName(cceb.getOrgName());
            setOrgCode(cceb.getOrgCode());
            setDeptName(cceb.getDepartmentName());
            // deptCode receives the department name, the same value as deptName.
            setDeptCode(cceb.getDepartmentName());
            setProfession(StringUtils.getProfessionTitle(cceb.getRole()));
            // As with friends, goodAt is stored as introduction and goodAt stays empty.
            setIntroduction(cceb.getGoodAt());
        } else if (user instanceof LeagueMemberBean) {
            //医联体成员
            setUserType("OnlyShowSummary");
            LeagueMemberBean lmb = (LeagueMemberBean) user;
            setUserId(lmb.getUserId());
            setName(lmb.getName());
            setGender(lmb.getGender());
            // The face URL comes from the member's logo URL.
            setFaceUrl(lmb.getLogoUrl());
            setPhone("");
            setOrgName(lmb.getOrgName());
            setOrgCode("");
            setDeptName(lmb.getDepartName());
            setDeptCode("");
            // Joins grade and job title with one space; e.g. grade "Senior" and title "Physician"
            // give "Senior Physician", and by Java string concatenation a null part appears as
            // "null".
            setProfession(lmb.getGrade() + " " + lmb.getJobTitle());
            setIntroduction(lmb.getProfile());
            setGoodAt(lmb.getGoodAt());
        } else if (user instanceof ConsultationMember) {
            //会诊成员
            setUserType("ConsultationMember");
            ConsultationMember cm = (ConsultationMember) user;
            // The avatar starts empty and is only filled when a friend record exists for this user
            // id.
            String userHeadIconUrl = "";
            // Without a friend record the avatar stays empty and the user info store is never
            // consulted.
            FriendsBaseInfoBean friendsBaseInfoBean = DataManager.getInstance().getExtraDao().getBaseInfoByUserId(cm.getUserId());
            if (null != friendsBaseInfoBean) {  //有好友关系
                if (!StringUtils.isEmpty(friendsBaseInfoBean.getHeadIconUrl())) {
                    userHeadIconUrl = friendsBaseInfoBean.getHeadIconUrl();
                } else {
                    // A friend record with an empty head icon falls back to the stored user
                    // record; if that lookup returns null the avatar stays empty.
                    UserBaseInfoBean userBaseInfoBean = DataManager.getInstance().getUserInfoDao().getUser(cm.getUserId());
                    if (null != userBaseInfoBean) {
                        userHeadIconUrl = userBaseInfoBean.getHeadIconUrl();
                    }
                }
            }
            setUserId(cm.getUserId());
            setName(cm.getName());
            setGender(cm.getGender());
            setFaceUrl(userHeadIconUrl);
            setPhone(cm.getPhone());
            setOrgName(cm.getOrgName());
            setOrgCode(cm.getOrgCode());
            setDeptName(cm.getDepartmentName());
            setDeptCode(cm.getDepartmentNo());
            setProfession(StringUtils.getProfessionTitle(cm.getRole()));
            setIntroduction("");
            setGoodAt("");
        }
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfession() {
        return profession;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the tag written by the constructor's branch, i.e. one of the class names or
     * "OnlyShowSummary" set there, or empty.
     */
    public String getUserType() {
        return userType;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return "DetailUserBean{" +
                "userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", gender='" + gender + '\'' +
                ", faceUrl='" + faceUrl + '\'' +
                ", phone='" + phone + '\'' +
                ", orgName='" + orgName + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", deptName='" + deptName + '\'' +
                ", deptCode='" + deptCode + '\'' +
                ", profession='" + profession + '\'' +
                ", introduction='" + introduction + '\'' +
                ", goodAt='" + goodAt + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }
}
