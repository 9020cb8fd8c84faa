/*
 * Lazily creates and caches one object for each of several database stores in static fields, each
 * built with the application context, and closes and clears them all together in release.
 * getInstance stores that context on every call, so the getters should be reached through it; a
 * DbManager made directly with the constructor builds its stores with a null context until
 * getInstance has run.
 */
package com.elviro.annetconsultation.database;

import android.content.Context;

import com.elviro.annetconsultation.CCPApplication;

public class DbManager {

	private static Context context;

	private static DbManager instance = null;
	private static GroupDao groupStore;
	private static PcAuthorizeDao contactStore;
	private static DbConnection messageStore;
	private static MessageDao sessionStore;
	private static SystemMsgStore systemMsgStore;
	private static PushMsgStore pushMsgStore;
	private static RecentStore recentStore;
	private static FileStore fileStore;

	/**
	 * The instance is created only once, but the context is reassigned from the application on
	 * every call.
	 */
	public static DbManager getInstance() {
		if (instance == null)
			instance = new DbManager();
		context = CCPApplication.getInstance();
		return instance;
	}

	public DbManager() {

	}

	public void release() {
		// The instance is dropped first, so the next getInstance call creates a new manager.
		instance = null;
		// 释放数据库链接
		if(sessionStore != null){
			// The session store is closed with close2 rather than close.
			sessionStore.close2();
			// Each store is closed and then set to null, so its getter opens a fresh one on the
			// next call instead of returning a closed object.
			sessionStore = null;
		}
		if (pushMsgStore != null){
			pushMsgStore.close();
			pushMsgStore = null;
		}
		if (contactStore != null){
			contactStore.close();
			contactStore = null;
		}
		if (systemMsgStore != null){
			systemMsgStore.close();
			systemMsgStore = null;
		}
		if (recentStore != null){
			recentStore.close();
			recentStore = null;
		}
		if (messageStore != null){
			messageStore.close();
			messageStore = null;
		}
		if (groupStore != null){
			groupStore.close();
			groupStore = null;
		}
		if (fileStore != null){
			fileStore.close();
			fileStore = null;
		}
	}

	/**
	 * 群组数据管理
	 */
	public synchronized GroupDao getGroupStore() {
		// Each getter creates its store on the first call and returns the cached object on later
		// calls until release clears it.
		if (groupStore == null) {
			groupStore = new GroupDao(context);
		}
		return groupStore;
	}

	/**
	 * 获取数据库连接
	 */
	public synchronized DbConnection getMessageStore() {
		if (messageStore == null) {
			messageStore = new DbConnection(context);
		}
		return messageStore;
	}

	/**
	 * 系统消息管理
	 */
	public synchronized SystemMsgStore getSystemMsgStore() {
		if (systemMsgStore == null) {
			systemMsgStore = new SystemMsgStore(context);
		}
		return systemMsgStore;
	}

	public synchronized MessageDao getSessionStore() {
		if (sessionStore == null) {
			sessionStore = new MessageDao(context);
		}
		return sessionStore;
	}

	public synchronized PcAuthorizeDao getContactStore() {
		if (contactStore == null) {
			contactStore = new PcAuthorizeDao(context);
		}
		return contactStore;
	}

	/**
	 * 推送消息
	 */
	public synchronized PushMsgStore getPushMsgStore() {
		if (pushMsgStore == null) {
			pushMsgStore = new PushMsgStore(context);
		}
		return pushMsgStore;
	}

	/**
	 * 最近对话框数据库
	 */
	public synchronized RecentStore getRecentStore() {
		if (recentStore == null) {
			recentStore = new RecentStore(context);
		}
		return recentStore;
	}

	/**
	 * 文件管理
	 */
	public synchronized FileStore getFileStore() {
		if (fileStore == null) {
			fileStore = new FileStore(context);
		}
		return fileStore;
	}

	/**
	 * Opens every store ahead of use except the contact store, which stays lazy until
	 * getContactStore is called.
	 */
	public void initAll(){
		getGroupStore();
		getMessageStore();
		getSessionStore();
		getSystemMsgStore();
		getPushMsgStore();
		getRecentStore();
		getFileStore();
	}
}
