/*
 * Describes one stored attachment: where it lives (bucket, endpoint, folder name, path, relative
 * path, network address), its file type and suffix, the parent item name, the sub-item id, a
 * remark, and the osskey and osssecret values. It is a plain holder with one getter and one setter
 * per field and no constructor of its own. The implicit no-arg constructor therefore leaves all
 * thirteen fields null, unlike the neighbouring beans, which default to empty strings.
 */
package com.elviro.annetconsultation.bean;

/**
 * No toString is defined, so printing an instance shows only the class name and hash code, not any
 * field value.
 */
public class Usubattachment
{

	private String bucket;
	private String endpoint;
	private String filetype;
	private String foldername;
	private String netaddress;
	private String osskey;
	private String osssecret;
	private String parentitemname;
	private String path;
	private String relativepath;
	private String remark;
	private String subitemid;
	private String suffix;

	public String getBucket() {
		return bucket;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public String getFiletype() {
		return filetype;
	}

	public String getFoldername() {
		return foldername;
	}

	public String getNetaddress() {
		return netaddress;
	}

	public String getOsskey() {
		return osskey;
	}

	public String getOsssecret() {
		return osssecret;
	}

	public String getParentitemname() {
		return parentitemname;
	}

	public String getPath() {
		return path;
	}

	public String getRelativepath() {
		return relativepath;
	}

	public String getRemark() {
		return remark;
	}

	public String getSubitemid() {
		return subitemid;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public void setNetaddress(String netaddress) {
		this.netaddress = netaddress;
	}

	public void setOsskey(String osskey) {
		this.osskey = osskey;
	}

	public void setOsssecret(String osssecret) {
		this.osssecret = osssecret;
	}

	public void setParentitemname(String parentitemname) {
		this.parentitemname = parentitemname;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRelativepath(String relativepath) {
		this.relativepath = relativepath;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSubitemid(String subitemid) {
		this.subitemid = subitemid;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

}
