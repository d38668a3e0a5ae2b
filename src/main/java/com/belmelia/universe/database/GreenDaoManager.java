/*
 * Opens one greenDAO database file per user, shares one DaoSession for it, and offers a sorted
 * query over SQPost rows. The first getInstance call names the file from the current user's uid.
 * removeInstance drops the cached manager, so the next getInstance opens the file for whoever is
 * signed in then.
 */
package com.belmelia.universe.database;

import com.belmelia.universe.BaseApplication;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.database.entity.SQPost;
import com.belmelia.universe.database.gen.DaoMaster;
import com.belmelia.universe.database.gen.DaoSession;
import com.belmelia.universe.database.gen.SQPostDao;

import java.util.List;

public class GreenDaoManager {
	private static final String TAG = "GreenDaoManager";
	private static GreenDaoManager mInstance;
	private DaoMaster mDaoMaster;
	private DaoSession mDaoSession;

	public GreenDaoManager() {
		// If reading the user throws, uid stays 0 and the file is universe0.db.
		int uid = 0;
		try {
			uid = Global.getG().getSQUser().getUid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
				BaseApplication.getAppContext(), "universe" + uid
						+ ".db");
		mDaoMaster = new DaoMaster(helper.getWritableDatabase());
		mDaoSession = mDaoMaster.newSession();
	}

	public static GreenDaoManager getInstance() {
		if (mInstance == null) {
			mInstance = new GreenDaoManager();
		}
		return mInstance;
	}
	
	public static void removeInstance() {
		mInstance = null;
	}

	public DaoMaster getMaster() {
		return mDaoMaster;
	}

	public DaoSession getSession() {
		return mDaoSession;
	}

	/**
	 * Replaces the shared session, so later getSession calls also return this new one.
	 */
	public DaoSession getNewSession() {
		mDaoSession = mDaoMaster.newSession();
		return mDaoSession;
	}

	
	/**
	 * Rows with a higher Flag come first, then rows within one Flag value by ascending Sequence.
	 * For example, flag 1 with sequence 2 precedes flag 1 with sequence 5, which precedes flag 0
	 * with sequence 1.
	 */
	public List<SQPost> getPostSequenceList(){
		return mDaoSession.getSQPostDao().queryBuilder()
		.orderDesc(SQPostDao.Properties.Flag)
		.orderAsc(SQPostDao.Properties.Sequence).build().list();
	}
}
