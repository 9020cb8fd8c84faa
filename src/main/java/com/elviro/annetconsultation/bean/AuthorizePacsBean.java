/*
 * Holds eleven independent yes/no flags named CT, MR, DR, PET, DSA, GS, PA, US, CR, RF and ECG,
 * each false until set. Callers change them one at a time through the setters, all at once through
 * the eleven-argument constructor, selectAllPacsBean or clearPacsBean, and then ask isSelectd
 * whether at least one flag is on.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

public class AuthorizePacsBean implements Serializable {

	/**
	 * Fixed serialVersionUID: if it changes, instances serialized before the change fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4984524714240325527L;
	public AuthorizePacsBean() {
		super();
	}
	/**
	 * Every flag starts false, so a bean from the no-argument constructor reports isSelectd() ==
	 * false until something is set.
	 */
	private boolean isCT=false;
    private boolean isMR=false;
    private boolean isDR=false;
    private boolean isPET=false;
    private boolean isDSA=false;
    private boolean isGS=false;
    private boolean isPA=false;
    private boolean isUS=false;
    private boolean isCR=false;
    private boolean isRF=false;
    private boolean isECG=false;
	/**
	 * Resets all eleven flags to false, after which isSelectd returns false.
	 */
	public void clearPacsBean(){
		isCT=false;
	     isMR=false;
	     isDR=false;
	     isPET=false;
	     isDSA=false;
	     isGS=false;
	     isPA=false;
	     isUS=false;
	     isCR=false;
	     isRF=false;
	     isECG=false;
	}
	/**
	 * The single | evaluates every operand (no short-circuit), and the result is true as soon as
	 * any one flag is on; for example only ECG set gives true, nothing set gives false.
	 */
	public boolean isSelectd(){
		if(isCT | isMR|isDR|isPET|isDSA|isGS|isPA|isUS|isCR|isRF|isECG)
			return true;
		else 
			return false;
	}
	/**
	 * Turns on every flag, the exact inverse of clearPacsBean.
	 */
	public void selectAllPacsBean(){
		isCT=true;
	    isMR=true;
	    isDR=true;
	    isPET=true;
	    isDSA=true;
	    isGS=true;
	    isPA=true;
	    isUS=true;
	    isCR=true;
	    isRF=true;
	    isECG=true;
	}
	/**
	 * All eleven parameters are boolean, so arguments passed in the wrong order compile silently
	 * and set the wrong flags; the order is CT, MR, DR, PET, DSA, GS, PA, US, CR, RF, ECG.
	 */
	public AuthorizePacsBean(boolean isCT, boolean isMR, boolean isDR, boolean isPET, boolean isDSA, boolean isGS,
			boolean isPA, boolean isUS, boolean isCR, boolean isRF,boolean isECG) {
		super();
		this.isCT = isCT;
		this.isMR = isMR;
		this.isDR = isDR;
		this.isPET = isPET;
		this.isDSA = isDSA;
		this.isGS = isGS;
		this.isPA = isPA;
		this.isUS = isUS;
		this.isCR = isCR;
		this.isRF = isRF;
		this.isECG=isECG;
	}
	public boolean isCR() {
		return isCR;
	}
	public boolean isCT() {
		return isCT;
	}
	public boolean isDR() {
		return isDR;
	}
	public boolean isDSA() {
		return isDSA;
	}
	public boolean isECG() {
		return isECG;
	}
	public boolean isGS() {
		return isGS;
	}
	public boolean isMR() {
		return isMR;
	}
	public boolean isPA() {
		return isPA;
	}
	public boolean isPET() {
		return isPET;
	}
	public boolean isRF() {
		return isRF;
	}
	public boolean isUS() {
		return isUS;
	}
	public void setCR(boolean isCR) {
		this.isCR = isCR;
	}
	public void setCT(boolean isCT) {
		this.isCT = isCT;
	}
	public void setDR(boolean isDR) {
		this.isDR = isDR;
	}
	public void setDSA(boolean isDSA) {
		this.isDSA = isDSA;
	}
	public void setECG(boolean isECG) {
		this.isECG = isECG;
	}
	public void setGS(boolean isGS) {
		this.isGS = isGS;
	}
	public void setMR(boolean isMR) {
		this.isMR = isMR;
	}
	public void setPA(boolean isPA) {
		this.isPA = isPA;
	}
	public void setPET(boolean isPET) {
		this.isPET = isPET;
	}
	public void setRF(boolean isRF) {
		this.isRF = isRF;
	}
	public void setUS(boolean isUS) {
		this.isUS = isUS;
	}
	/**
	 * Prints every flag by name, which makes it easy to see in logs which ones are on.
	 */
	@Override
	public String toString() {
		return "AuthorizePacsBean [isCT=" + isCT + ", isMR=" + isMR + ", isDR=" + isDR + ", isPET=" + isPET
				+ ", isDSA=" + isDSA + ", isGS=" + isGS + ", isPA=" + isPA + ", isUS=" + isUS + ", isCR=" + isCR
				+ ", isRF=" + isRF + ", isECG=" + isECG + "]";
	}
}
