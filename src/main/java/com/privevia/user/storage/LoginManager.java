/*
 * Keeps the signed-in user and related settings in two preference files through SpUtil. The user
 * is stored as one JSON string, and login and VIP status are worked out by parsing it again on
 * each call rather than from a cached field. A separate file holds the avatar path, so signing out
 * has to clear both.
 */
package com.privevia.user.storage;

import com.alibaba.fastjson.JSON;
import com.privevia.assemble.util.Logger;
import com.privevia.assemble.util.SpUtil;
import com.privevia.user.api.domain.UserDO;

/**
 * 提供退出登录,保存登录信息的方法
 * 管理登录用户的信息
 */
public class LoginManager {

	/**
	 * 获取登录界面显示的页面
	 *
	 * @return
	 */
	public static int getLoginPage() {
		// Defaults to page 1 when setLoginPage has never been called.
		return SpUtil.getInt(SHARED_PREFERENCE_NAME, USER_LOGIN_PAGE_TAG, 1);
	}

	public static void setLoginPage(int page) {
		SpUtil.putInt(SHARED_PREFERENCE_NAME, USER_LOGIN_PAGE_TAG, page);
	}

	/**
	 * 退出登录
	 */
	public static void clearLoginInfo() {
		SpUtil.remove(SHARED_PREFERENCE_NAME, USER_KEY); // 退出的时候  将保存的用户信息清空
		// The avatar path is overwritten with an empty string instead of removed, which
		// getHeadPath treats the same as never set.
		saveHeadPath("");
	}

	public static boolean isLoggedIn() {
		UserDO user = getUser();
		// Logged in means the stored JSON parses to a non-null user; a parse failure in getUser is
		// caught and counts as logged out.
		return user != null ? true : false;
	}

	/**
	 * 保存登录用户
	 *
	 * @param user
	 */
	public static void saveUser(UserDO user) {
		// Serialisation or storage failures are only printed, so the caller cannot tell whether
		// the user was saved.
		try {
			String userStr = JSON.toJSONString(user);
			Logger.log("userJson:" + userStr);
			SpUtil.putString(SHARED_PREFERENCE_NAME, USER_KEY, userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static UserDO getCurrentUser() { return getUser(); }

	public static UserDO getUser() {
		UserDO userDO = null;
		try {
			String userStr = SpUtil.getString(SHARED_PREFERENCE_NAME, USER_KEY, "");
			Logger.log("userJson:" + userStr);
			userDO = JSON.parseObject(userStr, UserDO.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userDO;
	}

	public static boolean isVip() {
		UserDO user = getUser();
		// Returns false both when no user is stored and when the stored user is not VIP.
		if (user != null && user.isVip()) {
			return true;
		}
		return false;
	}

	public static void saveHeadPath(String headPath) {
		SpUtil.putString(HEAD_PATH_SHARED_PREFERENCE_NAME, HEAD_PATH_KEY, headPath);
	}

	public static String getHeadPath() {
		return SpUtil.getString(HEAD_PATH_SHARED_PREFERENCE_NAME, HEAD_PATH_KEY, "");
	}

	// share preference
	private static final String SHARED_PREFERENCE_NAME = "sp_name_user_login_info";
	private static final String USER_KEY = "user_login_info";
	private static final String USER_LOGIN_PAGE_TAG = "login_page";

	private static final String HEAD_PATH_SHARED_PREFERENCE_NAME = "sp_name_user_head_path";
	private static final String HEAD_PATH_KEY = "sp_key_user_head_path";
}
