/*
 * Stores and reads one certification record per user in usercertification_table, using one
 * database helper shared by every instance of this class. saveCertification inserts or updates by
 * userId, using certificationExists to choose. getCertification maps the first matching row onto a
 * bean and returns an empty bean when none exists.
 */
package com.elviro.annetconsultation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.UserCertificationBean;

// 用户认证信息的操作类
public class UserCertificationDao {

	private SQLiteDatabase database;

	private UserDbHelper helper;

	private static UserDbHelper sharedHelper;

	public UserCertificationDao(Context context) {
		// Class lock, so concurrent constructors create only one helper, built from the
		// application context.
		synchronized (UserCertificationDao.class) {
			if (sharedHelper == null) {
				sharedHelper = new UserDbHelper(context.getApplicationContext());
			}
			helper = sharedHelper;
		}
		database = helper.getWritableDatabase();
	}


	/**
	 * 获取用户认证信息
	 *
	 * @param userId 用户Id
	 * @return 认证信息
	 */
	public UserCertificationBean getCertification(String userId) {

		Cursor cursor = database.rawQuery("select * from usercertification_table where userId = ? ",
				new String[]{userId});

		UserCertificationBean certificationBean = new UserCertificationBean();
		// Only the first row is used; with no match the bean comes back with no fields set, never
		// null.
		if (cursor.moveToFirst()) {
			certificationBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			certificationBean.setIdCardNo(cursor.getString(cursor.getColumnIndex("idCardNo")));
			certificationBean.setIdCardUrl(cursor.getString(cursor.getColumnIndex("idCardUrl")));
			certificationBean.setLicenseUrl(cursor.getString(cursor.getColumnIndex("licenseUrl")));
			certificationBean.setUploadTime(cursor.getString(cursor.getColumnIndex("uploadTime")));
			certificationBean.setState(cursor.getString(cursor.getColumnIndex("state")));
			certificationBean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			certificationBean.setResult(cursor.getString(cursor.getColumnIndex("result")));
			certificationBean.setApprovalTime(cursor.getString(cursor.getColumnIndex("approvalTime")));
		}
		// Close errors are printed and the bean is still returned.
		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return certificationBean;
	}

	/**
	 * 保存用户认证信息
	 *
	 * @param info 认证信息
	 */
	public void saveCertification(UserCertificationBean info) {
		// All nine columns are written, so an update overwrites every stored value with the
		// bean's, including nulls.
		ContentValues contentValues = new ContentValues();
		contentValues.put("userId", info.getUserId());
		contentValues.put("idCardNo", info.getIdCardNo());
		contentValues.put("idCardUrl", info.getIdCardUrl());
		contentValues.put("licenseUrl", info.getLicenseUrl());
		contentValues.put("uploadTime", info.getUploadTime());
		contentValues.put("state", info.getState());
		contentValues.put("remark", info.getRemark());
		contentValues.put("result", info.getResult());
		contentValues.put("approvalTime", info.getApprovalTime());


		// Upsert keyed by userId: update when a row with that id exists, otherwise insert a new
		// one.
		if (certificationExists(info)) {
			database.update("usercertification_table", contentValues, "userId = ? ",
					new String[]{info.getUserId()});
		} else {
			database.insert("usercertification_table", null, contentValues);
		}
	}


	/**
	 * 是否存在当前用户的记录
	 *
	 * @param certificationBean 认证信息
	 * @return 是否存在
	 */
	public boolean certificationExists(UserCertificationBean certificationBean) {
		// The id goes straight to the query with no empty check; moveToNext is true when at least
		// one row matches.
		boolean result = false;
		String userId = certificationBean.getUserId();
		Cursor cursor = database.rawQuery("select * from usercertification_table where userId = ?", new String[]{userId});
		result = cursor.moveToNext();
		cursor.close();

		return result;
	}

}
