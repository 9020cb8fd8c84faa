/*
 * Profile of one user, built empty, from explicit values, from a TIMUserProfile, or from a
 * UserCardBean. Gson's @Expose marks the profile fields meant for JSON, while friendType,
 * isSelect, sortName and isNotice are left unmarked. getSortName derives a sort key lazily from
 * name, phone or userId and caches it in sortName, so the first read changes the object. String
 * fields start as "", so a fresh bean returns empty text rather than null.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;
import com.google.gson.annotations.Expose;
import com.tencent.TIMUserProfile;

import java.io.Serializable;

public class UserBaseInfoBean implements Serializable{

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1213790181683165229L;
    @Expose
    private String userId = "";
    @Expose
    private String birthday = "";
    @Expose
    private String gender = "";
    @Expose
    private String nickName = "";
    @Expose
    private String headIconUrl = "";
    @Expose
    private String signature = "";
    @Expose
    private String goodAt = "";
    @Expose
    private String orgCode = "";
    @Expose
    private String orgName = "";
    @Expose
    private String departmentName = "";
    @Expose
    private String phone = "";
    @Expose
    private String email = "";
    @Expose
    private String openId = "";
    @Expose
    private String name = "";
    @Expose
    private String city = "";
    @Expose
    private String role = "";
    @Expose
    private String expert = "";
    /**
     * Starts as "0"; no constructor here sets it, so only setFriendType changes it.
     */
    private String friendType = "0";
    private boolean isSelect = false;
    /**
     * Empty until it is set directly, given to the two-argument constructor, or filled by the
     * first getSortName call.
     */
    private String sortName = "";
    private boolean isNotice = false;

    public UserBaseInfoBean() {
    }

    /**
     * Builds a bean with only an id and a ready sort key; every other field keeps its default, and
     * getSortName returns the given key unchanged unless it is empty.
     */
    public UserBaseInfoBean(String userId, String sortName) {
        this.userId = userId;
        this.sortName = sortName;
    }

    /**
     * Assigns all seventeen profile fields plus isSelect as given, with no null replacement;
     * friendType, sortName and isNotice keep their defaults.
     */
    public UserBaseInfoBean(String userId, String birthday, String gender,
                            String nickName, String headIconUrl, String signature,
                            String goodAt, String orgCode, String orgName,
                            String departmentName, String phone, String email,
                            String openId, String name, String city, String role,
                            String expert, boolean isSelect) {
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
        this.isSelect = isSelect;
    }

    /**
     * Copies the id, face URL and signature from the SDK profile. The nickname fills both name and
     * nickName, so a later getSortName uses it when no sort key was set. All other fields keep "".
     */
    public UserBaseInfoBean(TIMUserProfile timUserProfile) {
        userId = timUserProfile.getIdentifier();
        name = timUserProfile.getNickName();
        nickName = timUserProfile.getNickName();
        headIconUrl = timUserProfile.getFaceUrl();
        signature = timUserProfile.getSelfSignature();
        isSelect = false;
    }

    /**
     * Same mapping for a card: the card's name fills both name and nickName, while signature and
     * the remaining fields stay "".
     */
    public UserBaseInfoBean(UserCardBean userCardBean) {
        userId = userCardBean.getUserId();
        name = userCardBean.getName();
        nickName = userCardBean.getName();
        headIconUrl = userCardBean.getFaceUrl();
        isSelect = false;
    }

    /**
     * Static accessor for the serialization constant; the value is the same for every instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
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

    /**
     * Chooses the sort key in a fixed priority: the stored sortName, else name, else phone, else
     * userId, with emptiness judged by StringUtils.isEmpty. The choice is written back through
     * setSortName, so later reads return it without re-checking, even if name or phone change
     * afterwards. Example: sortName "", name "" and phone "5551" stores and returns "5551". If all
     * four are empty, the result is empty and the chain runs again on the next call.
     */
    public String getSortName() {
        if (StringUtils.isEmpty(sortName)) {
            if (StringUtils.isEmpty(name)) {
                if (StringUtils.isEmpty(phone)) {
                    setSortName(getUserId());
                } else {
                    setSortName(getPhone());
                }
            } else {
                setSortName(getName());
            }
            return sortName;
        } else {
            return sortName;
        }
    }

    public String getUserId() {
        return userId;
    }

    public boolean isNotice() {
        return isNotice;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Replaces null with "", so getBirthday does not return null after this setter.
     */
    public void setBirthday(String birthday) {
        if (birthday == null) {
            this.birthday = "";
        } else {
            this.birthday = birthday;
        }
    }

    public void setCity(String city) {
        if (city == null) {
            this.city = "";
        }
        this.city = city;
    }

    public void setDepartmentName(String departmentName) {
        if (departmentName == null) {
            this.departmentName = "";
        }
        this.departmentName = departmentName;
    }

    public void setEmail(String email) {
        if (email == null) {
            this.email = "";
        }
        this.email = email;
    }

    public void setExpert(String expert) {
        if (expert == null) {
            this.expert = "";
        }
        this.expert = expert;
    }

    public void setFriendType(String friendType) {
        this.friendType = friendType;
    }

    public void setGender(String gender) {
        if (gender == null) {
            this.gender = "";
        }
        this.gender = gender;
    }

    public void setGoodAt(String goodAt) {
        if (goodAt == null) {
            this.goodAt = "";
        }
        this.goodAt = goodAt;
    }

    public void setHeadIconUrl(String headIconUrl) {
        if (headIconUrl == null) {
            this.headIconUrl = "";
        }
        this.headIconUrl = headIconUrl;
    }

    public void setName(String name) {
        if (name == null) {
            this.name = "";
        }
        this.name = name;
    }

    public void setNickName(String nickName) {
        if (nickName == null) {
            this.nickName = "";
        }
        this.nickName = nickName;
    }

    public void setNotice(boolean isNotice) {
        this.isNotice = isNotice;
    }

    public void setOpenId(String openId) {
        if (openId == null) {
            this.openId = "";
        }
        this.openId = openId;
    }

    public void setOrgCode(String orgCode) {
        if (orgCode == null) {
            this.orgCode = "";
        }
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        if (orgName == null) {
            this.orgName = "";
        }
        this.orgName = orgName;
    }

    /**
     * Same null-to-"" rule as setBirthday.
     */
    public void setPhone(String phone) {
        if (phone == null) {
            this.phone = "";
        } else {
            this.phone = phone;
        }
    }

    public void setRole(String role) {
        if (role == null) {
            this.role = "";
        }
        this.role = role;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public void setSignature(String signature) {
        if (signature == null) {
            this.signature = "";
        }
        this.signature = signature;
    }

    /**
     * Sets the key directly; an empty value makes the next getSortName recompute it from name,
     * phone or userId.
     */
    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    /**
     * null becomes "", which keeps userId a non-null string for the last fallback in getSortName.
     */
    public void setUserId(String userId) {
        if (userId == null) {
            this.userId = "";
        } else {
            this.userId = userId;
        }
    }

    /**
     * Reads the sortName field directly instead of calling getSortName, so it can print an empty
     * sort key that has not been derived yet.
     */
    @Override
    public String toString() {
        return "UserBaseInfoBean{" +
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
                ", isSelect=" + isSelect +
                ", sortName='" + sortName + '\'' +
                ", isNotice=" + isNotice +
                '}';
    }
}
