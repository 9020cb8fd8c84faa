/*
 * Holds one shared set of DAOs, created lazily, for the app-wide context. Each getter builds its
 * DAO on first use, and reset drops them so the next call builds fresh ones.
 */
package com.elviro.annetconsultation.database;

import android.content.Context;

import com.elviro.annetconsultation.CCPApplication;

// 本地数据的操作管理类
public class DataManager {

	private static DataManager instance;

	private static Context context;

	private FriendsBaseInfoDao extraDao;

	private UserBalanceDao balanceDao;

	private UserBaseInfoDao userInfoDao;

	private UserCertificationDao certificationDao;

	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		// Refreshed on every call, so DAOs built later use the current application instance.
		context = CCPApplication.getInstance();
		return instance;
	}

	/**
	 * Only clears references; the next getter call or init creates a new DAO.
	 */
	public void reset() {
		extraDao = null;
		balanceDao = null;
		userInfoDao = null;
		certificationDao = null;
	}

	/**
	 * Creates every DAO now instead of on first use (after reset, this opens them again).
	 */
	public void init() {
		getExtraDao();
		getBalanceDao();
		getUserInfoDao();
		getCertificationDao();
	}

	/**
	 * Synchronized on this instance, so concurrent first calls create a single DAO.
	 */
	public synchronized FriendsBaseInfoDao getExtraDao() {
		if (extraDao == null) {
			extraDao = new FriendsBaseInfoDao(context);
		}
		return extraDao;
	}

	public synchronized UserBalanceDao getBalanceDao() {
		if (balanceDao == null) {
			balanceDao = new UserBalanceDao(context);
		}
		return balanceDao;
	}


	public synchronized UserBaseInfoDao getUserInfoDao() {
		if (userInfoDao == null) {
			userInfoDao = new UserBaseInfoDao(context);
		}
		return userInfoDao;
	}


	public synchronized UserCertificationDao getCertificationDao() {
		if (certificationDao == null) {
			certificationDao = new UserCertificationDao(context);
		}
		return certificationDao;
	}




}
