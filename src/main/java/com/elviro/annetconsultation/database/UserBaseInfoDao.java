/*
 * Stores user profiles in userbaseinfo_table keyed by userId, using one helper shared by every
 * instance of this class. saveUser inserts or updates depending on whether a row with that id
 * exists, and saveUsers wraps many of those in one transaction. Reads build UserBaseInfoBean
 * objects column by column. getUser returns an empty bean rather than null when nothing matches,
 * and getAllUsers leaves out the signed-in user.
 */
package com.elviro.annetconsultation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserBaseInfoDao {

	private SQLiteDatabase database;

	private UserDbHelper helper;

	private static UserDbHelper sharedHelper;

	public UserBaseInfoDao(Context context) {
		// Class lock, so concurrent constructors create only one helper, built from the
		// application context.
		synchronized (UserBaseInfoDao.class) {
			if (sharedHelper == null) {
				sharedHelper = new UserDbHelper(context.getApplicationContext());
			}
			helper = sharedHelper;
		}
		database = helper.getWritableDatabase();
	}

	/**
	 * 删除指定用户
	 * 		删除后再查询该用户数据是否存在
	 *
	 * @param phone 用户账号
	 * @return 删除后用户数据是否仍存在
	 */
	public boolean deleteUser(String phone) {
		if (StringUtils.isEmpty(phone)) {
			return false;
		}

		// The check after the delete means true reports a row still present; deleting a stored id
		// gives false once its row is gone.
		database.delete("userbaseinfo_table", "userId = ? ", new String[]{phone});
		return existsUser(phone);
	}

	/**
	 * 保存当前用户
	 *
	 * @param info 用户数据
	 */
	public void saveUser(UserBaseInfoBean info) {
		// Every column is written, so an update replaces stored values with whatever the bean
		// holds, including nulls.
		ContentValues contentValues = new ContentValues();
		contentValues.put("userId", info.getUserId());
		contentValues.put("birthday", info.getBirthday());
		contentValues.put("gender", info.getGender());
		contentValues.put("nickName", info.getNickName());
		contentValues.put("headIconUrl", info.getHeadIconUrl());
		contentValues.put("signature", info.getSignature());
		contentValues.put("goodAt", info.getGoodAt());
		contentValues.put("orgCode", info.getOrgCode());
		contentValues.put("orgName", info.getOrgName());
		contentValues.put("departmentName", info.getDepartmentName());
		contentValues.put("phone", info.getPhone());
		contentValues.put("email", info.getEmail());
		contentValues.put("openId", info.getOpenId());
		contentValues.put("name", info.getName());
		contentValues.put("city", info.getCity());
		contentValues.put("role", info.getRole());
		contentValues.put("expert", info.getExpert());

		// Upsert on userId; a bean with an empty id is never found, so it takes the insert path.
		if (userExists(info)) {
			database.update("userbaseinfo_table", contentValues, "userId = ? ",
					new String[]{info.getUserId()});
		} else {
			database.insert("userbaseinfo_table", null, contentValues);
		}
	}

	/**
	 * 指定用户是否存在
	 *
	 * @param userId 用户Id
	 * @return 是否存在
	 */
	public boolean existsUser(String userId) {
		if (StringUtils.isEmpty(userId)) {
			return false;
		}

		boolean result = false;
		Cursor cursor = database.rawQuery("select * from userbaseinfo_table where userId = ?",
				new String[]{userId});
		// moveToNext is true when at least one row matches.
		result = cursor.moveToNext();
		cursor.close();

		return result;
	}

	/**
	 * Whether the user is stored with an organization other than the signed-in user's.
	 */
	public boolean isThirdOrganization(String userId) {
		UserBaseInfoBean user = getUser(userId);
		// getUser never returns null, so the org code alone decides the result. It is true only
		// when the stored code is non-empty and differs from the session's: stored A with session
		// B gives true, A with A gives false.
		return user != null && !StringUtils.isEmpty(user.getOrgCode()) && !user.getOrgCode().equals(UserSession.getOrgCode());
	}

	/**
	 * 保存用户列表
	 *
	 * @param accounts 用户列表
	 */
	public void saveUsers(List<UserBaseInfoBean> accounts) {

		try {
			// One transaction for the whole list. If any save throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back every row of this call; the error is logged,
			// not rethrown.
			database.beginTransaction();
			for (UserBaseInfoBean extra : accounts) {
				saveUser(extra);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logClassMessage(UserBaseInfoDao.class, e.getMessage());
		} finally {
			database.endTransaction();
		}
	}


	public boolean userExists(UserBaseInfoBean info) {
		String userId = info.getUserId();
		if (StringUtils.isEmpty(userId)) {
			return false;
		}

		boolean result = false;
		Cursor cursor = database.rawQuery("select * from userbaseinfo_table where userId = ?", new String[]{userId});
		result = cursor.moveToNext();
		cursor.close();

		return result;
	}

	/**
	 * 清空用户数据
	 */
	public void clearUsers() {
		try {
			// An empty where clause deletes every row; failures are logged.
			database.delete("userbaseinfo_table", "", null);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}


	/**
	 * 获取指定用户数据
	 *
	 * @param userId 用户Id
	 * @return 用户数据
	 */
	public UserBaseInfoBean getUser(String userId) {
		UserBaseInfoBean info = new UserBaseInfoBean();
		try {
			// An empty id returns the blank bean without querying.
			if (StringUtils.isEmpty(userId)) {
				return info;
			}

			Cursor cursor = database.rawQuery("select * from userbaseinfo_table where userId = ? ",
					new String[]{userId});
			// Only the first matching row is read; no match leaves the bean blank. Any exception
			// is printed and the bean, as filled so far, is returned.
			if (cursor.moveToFirst()) {
				info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				info.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
				info.setGender(cursor.getString(cursor.getColumnIndex("gender")));
				info.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
				info.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("headIconUrl")));
				info.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
				info.setGoodAt(cursor.getString(cursor.getColumnIndex("goodAt")));
				info.setOrgCode(cursor.getString(cursor.getColumnIndex("orgCode")));
				info.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
				info.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
				info.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				info.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				info.setCity(cursor.getString(cursor.getColumnIndex("city")));
				info.setRole(cursor.getString(cursor.getColumnIndex("role")));
				info.setExpert(cursor.getString(cursor.getColumnIndex("expert")));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}


	/**
	 * 获取除当前登录用户外的所有用户
	 *
	 * @return 用户列表
	 */
	public List<UserBaseInfoBean> getAllUsers() {
		List<UserBaseInfoBean> list = new ArrayList<UserBaseInfoBean>();
		Cursor cursor = database.rawQuery("select * from userbaseinfo_table", null);
		UserBaseInfoBean info = null;
		// Rows come in query order; the signed-in user's row is skipped before its other fields
		// are read.
		while (cursor.moveToNext()) {
			info = new UserBaseInfoBean();
			if (cursor.getString(cursor.getColumnIndex("userId")).equals(UserSession.getUserId())) {
				continue;
			}
			info.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			info.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
			info.setGender(cursor.getString(cursor.getColumnIndex("gender")));
			info.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
			info.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("headIconUrl")));
			info.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
			info.setGoodAt(cursor.getString(cursor.getColumnIndex("goodAt")));
			info.setOrgCode(cursor.getString(cursor.getColumnIndex("orgCode")));
			info.setOrgName(cursor.getString(cursor.getColumnIndex("orgName")));
			info.setDepartmentName(cursor.getString(cursor.getColumnIndex("departmentName")));
			info.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
			info.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			info.setCity(cursor.getString(cursor.getColumnIndex("city")));
			info.setRole(cursor.getString(cursor.getColumnIndex("role")));
			info.setExpert(cursor.getString(cursor.getColumnIndex("expert")));

			list.add(info);
		}

		cursor.close();
		return list;
	}
}
