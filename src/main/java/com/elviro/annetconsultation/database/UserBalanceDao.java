/*
 * Reads and clears the balance record in userbalance_table, using one database helper shared by
 * every instance of this class.
 */
package com.elviro.annetconsultation.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elviro.annetconsultation.bean.UserBalanceBean;

// 用户资金账户操作类
public class UserBalanceDao {

	private SQLiteDatabase database;

	private UserDbHelper helper;

	private static UserDbHelper sharedHelper;

	public UserBalanceDao(Context context) {
		// Class lock, so concurrent constructors create only one helper, built from the
		// application context.
		synchronized (UserBalanceDao.class) {
			if (sharedHelper == null) {
				sharedHelper = new UserDbHelper(context.getApplicationContext());
			}
			helper = sharedHelper;
		}
		database = helper.getWritableDatabase();
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		// An empty where clause deletes every row.
		database.delete("userbalance_table", "", null);
	}

	public UserBalanceBean getBalance() {
		Cursor cursor = database.rawQuery("select * from userbalance_table", null);

		UserBalanceBean balance = new UserBalanceBean();
		// Only the first row is read; an empty table yields a bean with no fields set, never null.
		if (cursor.moveToFirst()) {
			balance.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
			balance.setEffectiveBalance(cursor.getString(cursor.getColumnIndex("effectiveBalance")));
			balance.setTotalBalance(cursor.getString(cursor.getColumnIndex("totalBalance")));
		}

		try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return balance;
	}

}
