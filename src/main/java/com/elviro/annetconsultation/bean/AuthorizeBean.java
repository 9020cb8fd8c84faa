/*
 * Groups a patient-record grant (AuthorizeEmrBean) and an inspection and examination grant
 * (AuthorizePacsBean) with two select-all flags, one for advice and one for examinations. The
 * boolean constructor builds a fully granted or fully denied set in one step. The no-argument
 * constructor leaves both grant objects null and both flags false.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AuthorizeBean implements Serializable{
	private AuthorizeEmrBean authorizeEmrBean;//病历授权

	private AuthorizePacsBean authorizePacsBean;//检验和检查授权
	/**
	 * 医嘱类全选
	 */
	private Boolean isAdviceAll=false;
	/**
	 * 检查类全选
	 */
	private Boolean isExamineAll=false;
	public AuthorizeEmrBean getAuthorizeEmrBean() {
		return authorizeEmrBean;
	}
	public AuthorizePacsBean getAuthorizePacsBean() {
		return authorizePacsBean;
	}
	/**
	 * The flags are Boolean wrappers, so setIsAdviceAll(null) or setIsExamineAll(null) stores
	 * null, which throws when unboxed.
	 */
	public Boolean getIsAdviceAll() {
		return isAdviceAll;
	}
	public Boolean getIsExamineAll() {
		return isExamineAll;
	}
	public void setAuthorizeEmrBean(AuthorizeEmrBean authorizeEmrBean) {
		this.authorizeEmrBean = authorizeEmrBean;
	}
	public void setAuthorizePacsBean(AuthorizePacsBean authorizePacsBean) {
		this.authorizePacsBean = authorizePacsBean;
	}
	public void setIsAdviceAll(Boolean isAdviceAll) {
		this.isAdviceAll = isAdviceAll;
	}
	public void setIsExamineAll(Boolean isExamineAll) {
		this.isExamineAll = isExamineAll;
	}
	/**
	 * @param authorizeEmrBean
	 * @param authorizePacsBean
	 * @param isAdviceAll
	 * @param isExamineAll
	 */
	public AuthorizeBean(AuthorizeEmrBean authorizeEmrBean,
			AuthorizePacsBean authorizePacsBean, boolean isAdviceAll,
			boolean isExamineAll) {
		super();
		this.authorizeEmrBean = authorizeEmrBean;
		this.authorizePacsBean = authorizePacsBean;
		// The primitive boolean parameters are autoboxed, so this constructor never stores null in
		// either flag.
		this.isAdviceAll = isAdviceAll;
		this.isExamineAll = isExamineAll;
	}
	/**
	 * flag==true:全部设置为true
	 * flag==false:全部设置为false
	 * @param flag
	 */
	public AuthorizeBean(boolean flag) {
		super();
		// Both branches set every child flag the same way: four for AuthorizeEmrBean and eleven
		// for AuthorizePacsBean, matching their constructors. Adding a flag to either class means
		// updating both branches here.
		if (flag) {
			this.authorizeEmrBean = new AuthorizeEmrBean(true,true,true,true);
			this.authorizePacsBean = new AuthorizePacsBean(true,true,true,true,true,true,true,true,true,true, true);
			this.isAdviceAll = true;
			this.isExamineAll = true;
		}else {
			this.authorizeEmrBean = new AuthorizeEmrBean(false,false,false,false);
			this.authorizePacsBean = new AuthorizePacsBean(false,false,false,false,false,false,false,false,false,false, false);
			this.isAdviceAll = false;
			this.isExamineAll = false;
		}
	}

	/**
	 * Leaves both grant objects null, so they must be set before reading through
	 * getAuthorizeEmrBean or getAuthorizePacsBean.
	 */
	public AuthorizeBean() {
		super();
	}

}
