package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 登录医生所在的一个科室（DoctorData 的科室列表项）
 */
public class DeptBean implements Serializable {
}
