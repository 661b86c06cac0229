/*
 * Builds the file path of the per-account user database that BaseDaoFactory opens. It reads the
 * current account through AccountDao on the base database and uses its login_id as a subdirectory.
 * Without an account it uses the application's "uid" preference instead. Either way it creates the
 * directory and returns the path to ckg.db inside it.
 */
package com.quadevo.common.db;

import android.content.Context;

import com.quadevo.base.http.HttpUrls;
import com.quadevo.common.CommonAppLication;
import com.quadevo.common.bean.AccountBean;
import com.quadevo.common.dao.AccountDao;

import java.io.File;

public enum PrivateDataBaseEnums {

	database("");

	private String value;

	private PrivateDataBaseEnums(String value) {
		this.value = value;
	}

	public String getValue(Context context) {

		AccountDao accountDbManager = BaseDaoFactory.getInstance()
				.getDataHelper(AccountDao.class, AccountBean.class);
		if (accountDbManager != null) {
			AccountBean accountBean = accountDbManager.getCurrentAccount();
			if (accountBean != null) {
				File databaseFilePath = new File(context.getFilesDir(),
						HttpUrls.DB_NAME + BaseDaoFactory.DATABASE_PATH
								+ "/" + accountBean.login_id);
				if (!databaseFilePath.exists()) {
					databaseFilePath.mkdirs();
				}
				return databaseFilePath.getAbsolutePath() + "/ckg.db";
			}
		}
		// This fallback casts context to CommonAppLication, so callers must pass that application
		// object.
		File databaseFilePath = new File(context.getFilesDir(),
				HttpUrls.DB_NAME + BaseDaoFactory.DATABASE_PATH + "/"
						+ ((CommonAppLication) context).getPerferceMap().get("uid"));
		if (!databaseFilePath.exists()) {
			databaseFilePath.mkdirs();
		}
		return databaseFilePath.getAbsolutePath() + "/ckg.db";
	}

}
