/*
 * Keeps locally saved login accounts in tb_account and marks the current one with status 1.
 * insertOrReplace adds an account the first time it is seen and afterwards only sets its status to
 * 1. getCurrentAccount reads the first row with status 1, and updateLogin resets every such row to
 * 0. Calling updateLogin before insertOrReplace therefore leaves exactly one current account.
 */
package com.quadevo.common.dao;

import android.database.Cursor;

import com.quadevo.common.bean.AccountBean;
import com.quadevo.common.db.BaseDao;

import java.util.List;

public class AccountDao extends BaseDao<AccountBean> {

	String sql = "create table if not exists "
			+ "tb_account(login_id TEXT, account TEXT, password TEXT,status Integer default 0,"
			+ "login_time Long,is_phone_login Integer default 0);";

	@Override
	public String createTable() {
		return sql;
	}

	/**
	 * An existing row keeps its stored account, password and login_time, and only its status
	 * changes to 1. A new account goes through the inherited insert.
	 */
	public void insertOrReplace(AccountBean account) {
		AccountBean storedAccount = findById(account.login_id);
		if (storedAccount == null) {
			insert(account);
		} else {
			sqLiteDatabase.execSQL(
					"update tb_account set status = 1  where login_id = ? ",
					new String[] { account.login_id });
		}

	}

	/**
	 * Returns the first matching row. Returns null when nothing matches or the query throws, and
	 * the cursor is closed in both cases.
	 */
	public AccountBean findById(String login_id) {

		Cursor returnCursor = null;
		AccountBean returnAccountBean = null;
		try {
			returnCursor = sqLiteDatabase.rawQuery(
					"select * from tb_account where login_id = ?",
					new String[] { login_id });
			List<AccountBean> returnList = getResult(returnCursor,
					new AccountBean());
			if (returnList != null && returnList.size() != 0) {
				returnAccountBean = returnList.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != returnCursor) {
				returnCursor.close();
			}
		}

		return returnAccountBean;
	}

	public AccountBean getCurrentAccount() {

		Cursor returnCursor = null;
		AccountBean returnAccountBean = null;
		try {
			returnCursor = sqLiteDatabase.rawQuery(
					"select * from tb_account where status = 1 ",
					new String[] {});
			List<AccountBean> returnList = getResult(returnCursor,
					new AccountBean());
			if (returnList != null && returnList.size() != 0) {
				returnAccountBean = returnList.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != returnCursor) {
				returnCursor.close();
			}
		}

		return returnAccountBean;
	}

	public void updateLogin() {
		sqLiteDatabase
				.execSQL("update tb_account set status = 0  where status = 1 ", new Object[] {});
	}

	@Override
	public List<AccountBean> query(String nameSelection) {

		return null;
	}

}
