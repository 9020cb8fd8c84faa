/*
 * Holds a user's profile as shown in a friend list, as a serializable value object whose identity
 * is its userId alone. equals and hashCode both use only userId, so two beans for the same user
 * match in sets, maps and list lookups however their other fields differ. All eighteen fields
 * start as empty strings. The full constructor and the setters store what they are given, except
 * setHeadIconUrl, which ignores empty input so a known avatar is kept.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;

public class FriendsBaseInfoBean implements Serializable {
    /**
     * Fixed version number for Java serialization; changing it makes data serialized earlier
     * unreadable by this class.
     */
    private static final long serialVersionUID = 7773390038290172151L;
    private String userId = ""; // 用户ID
    private String birthday = ""; // 生日
    private String gender = ""; // 性别
    private String nickName = ""; // 昵称
    private String headIconUrl = ""; // 头像url地址
    private String signature = ""; // 个性签名
    private String goodAt = ""; // 擅长
    private String orgCode = ""; // 医院ID
    private String orgName = ""; // 所属医院
    private String departmentName = ""; // 所属科室
    private String phone = ""; // 电话
    private String email = ""; // 邮箱
    private String openId = ""; // open id
    private String name = ""; // 真实姓名
    private String city = ""; // 城市
    private String role = ""; // 用户类型
    private String expert = ""; // 专家
    private String friendType = ""; // 好友标签分类

    /**
     * Leaves every field at its empty-string default, for code that fills the bean through
     * setters.
     */
    public FriendsBaseInfoBean() {

    }

    /**
     * Assigns all eighteen fields in declaration order with no checks. A null argument is stored
     * as null, and headIconUrl is assigned directly rather than through the setter's empty check.
     */
    public FriendsBaseInfoBean(String userId, String birthday, String gender, String nickName, String headIconUrl,
                               String signature, String goodAt, String orgCode, String orgName, String departmentName,
                               String phone, String email, String openId, String name, String city, String role,
                               String expert, String friendType) {
        this.userId = userId;
        this.birthday = birthday;
        this.gender = gender;
        this.nickName = nickName;
        this.headIconUrl = headIconUrl;
        this.signature = signature;
        this.goodAt = goodAt;
        this.orgCode = orgCode;
        this.orgName = orgName;
        this.departmentName = departmentName;
        this.phone = phone;
        this.email = email;
        this.openId = openId;
        this.name = name;
        this.city = city;
        this.role = role;
        this.expert = expert;
        this.friendType = friendType;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal when their userId strings are equal, read through getUserId on the
        // other bean and compared with String.equals. For example, two beans that both have userId
        // u1 but different nickName values are equal.
        if (o instanceof FriendsBaseInfoBean) {
            return ((FriendsBaseInfoBean) o).getUserId().equals(getUserId());
        } else {
            // For any other type, Object's identity check decides, and it returns false because o
            // cannot be this instance.
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals by hashing only userId; a null userId hashes to 0 instead
        // of throwing.
        return userId == null ? 0 : userId.hashCode();
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEmail() {
        return email;
    }

    public String getExpert() {
        return expert;
    }

    public String getFriendType() {
        return friendType;
    }

    public String getGender() {
        return gender;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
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

    public String getRole() {
        return role;
    }

    public String getSignature() {
        return signature;
    }

    public String getUserId() {
        return userId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public void setHeadIconUrl(String headIconUrl) {
        // Keeps the current URL when StringUtils.isEmpty reports the argument empty. For example,
        // setting a URL and then calling with "" leaves the first URL in place.
        if (!StringUtils.isEmpty(headIconUrl))
            this.headIconUrl = headIconUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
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

    public void setRole(String role) {
        this.role = role;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Changing userId changes both equals and hashCode, so a bean already stored in a HashSet, or
     * used as a HashMap key, is no longer found once its id changes.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints all eighteen fields in declaration order, each value in single quotes.
        return "FriendsBaseInfoBean{" +
                "userId='" + userId + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender='" + gender + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headIconUrl='" + headIconUrl + '\'' +
                ", signature='" + signature + '\'' +
                ", goodAt='" + goodAt + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", openId='" + openId + '\'' +
                ", name='" + name + '\'' +
                ", city='" + city + '\'' +
                ", role='" + role + '\'' +
                ", expert='" + expert + '\'' +
                ", friendType='" + friendType + '\'' +
                '}';
    }
}
