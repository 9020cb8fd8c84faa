/*
 * Carries an audio/video room id, its creation time, a consultation id and a same-screen room
 * number and password, with chained setters that each return this. Its validity is not just
 * stored: getAvMsgIsValid recomputes it from the creation time against the current clock each time
 * it is called.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.StringUtils;

public class AvMsgItem {

    /**
     * 创建时间
     */
    private String  avCreateTime  = "";
    /**
     * 音视频RoomId
     */
    private String  avRoomId      = "";
    /**
     * 音视频Id是否有效
     */
    private Boolean avMsgIsValid  = false;
    /**
     * 会诊ID
     */
    private String  consultationId         = "";
    private String sameScreenRoomNo       = "";
    private String sameScreenRoomPassWord = "";

    public AvMsgItem() {

    }

    public String getAvCreateTime() {
        return avCreateTime;
    }

    /**
     * 音视屏房间号是否有效
     */
    public Boolean getAvMsgIsValid() {
        // The creation time is kept as a string and is parsed to a long here, then compared with
        // System.currentTimeMillis, so it is expected in the same millisecond unit.
        Long workLong = StringUtils.parseLongOrZero(avCreateTime);
        Long nowLong = System.currentTimeMillis();
        Long targetLong = DateUtils.nextDayFourAm(workLong);
        // When no cut-off can be derived, the method returns false and leaves the stored
        // avMsgIsValid field untouched.
        if (targetLong == null) {
            return false;
        }
        // Valid while now is at or before the cut-off: if the cut-off is 1000 ms ahead, disLong is
        // -1000 and the result is true; 1 ms past it gives 1 and false.
        Long disLong = Long.valueOf(nowLong - targetLong);
        avMsgIsValid = disLong <= 0;
        return avMsgIsValid;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getSameScreenRoomNo() {
        return sameScreenRoomNo;
    }

    public String getSameScreenRoomPassWord() {
        return sameScreenRoomPassWord;
    }

    public AvMsgItem setAvCreateTime(String avCreateTime) {
        this.avCreateTime = avCreateTime;
        return this;
    }

    /**
     * A value set here is overwritten by the next getAvMsgIsValid call whenever that call gets a
     * cut-off, so it is not a lasting override.
     */
    public AvMsgItem setAvMsgIsValid(Boolean avMsgIsValid) {
        this.avMsgIsValid = avMsgIsValid;
        return this;
    }

    public AvMsgItem setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
        return this;
    }

    public AvMsgItem setConsultationId(String consultationId) {
        this.consultationId = consultationId;
        return this;
    }

    public AvMsgItem setSameScreenRoomNo(String sameScreenRoomNo) {
        this.sameScreenRoomNo = sameScreenRoomNo;
        return this;
    }

    public AvMsgItem setSameScreenRoomPassWord(String sameScreenRoomPassWord) {
        this.sameScreenRoomPassWord = sameScreenRoomPassWord;
        return this;
    }
}
