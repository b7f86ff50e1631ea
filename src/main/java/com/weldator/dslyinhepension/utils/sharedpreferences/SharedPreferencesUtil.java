/*
 * Copies ConfigEntity to and from one private preferences file, field by field, under fixed keys.
 * LoadConfig builds a new entity and uses an empty string for any missing key. SaveConfig writes
 * every field and commits the change. Booleans are stored as the strings "1" and "0", so both
 * methods must agree on the file name, the keys and this encoding. Some keys differ from their
 * field names: regTime, regIp, lv and roleType.
 */
package com.weldator.dslyinhepension.utils.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Description(描述)： ----用户配置文件管理----
 */

public class SharedPreferencesUtil {
	/**
	 * Returns a new entity on each call, so an object returned earlier does not reflect values
	 * saved after it.
	 */
	public static ConfigEntity LoadConfig(Context context) {
		ConfigEntity config = new ConfigEntity();
		// The file name and mode must match those in SaveConfig, or saved values would not be
		// found here.
		SharedPreferences read = context.getSharedPreferences(
				"ShopSharedPreferences_backalley", Context.MODE_PRIVATE);
		config.userId = read.getString("userId", "");
		config.userName = read.getString("userName", "");
		config.password = read.getString("password", "");
		config.mobile = read.getString("mobile", "");
		config.email = read.getString("email", "");
		config.userImage = read.getString("userImage", "");
		config.niCheng = read.getString("niCheng", "");
		config.sex = read.getString("sex", "");
		config.amount = read.getString("amount", "");
		config.point = read.getString("point", "");
		config.exp = read.getString("exp", "");
		config.reg_time = read.getString("regTime", "");
		config.reg_ip = read.getString("regIp", "");
		String IsSaveNameAndPwValue = read.getString("IsSaveNameAndPw", "");
		// A missing key gives "", and that is false just as "0" is. For example, a stored "1"
		// gives true, while "true" or "yes" gives false.
		config.IsSaveNameAndPw = IsSaveNameAndPwValue.equals("1");

		config.userBuMenId = read.getString("userBuMenId", "");
		config.userBuMenName = read.getString("userBuMenName", "");
		config.userType = read.getString("userType", "");
		config.userCode = read.getString("userCode", "");

		config.token = read.getString("token", "");
		// Read from the key "lv", not "userLv", to match SaveConfig.
		config.userLv = read.getString("lv", "");

		config.RoleType = read.getString("roleType", "");
		config.CommuntityID = read.getString("CommuntityID", "");
		String IsShowArriveDateValue = read.getString("IsShowArriveDate", "");
		config.IsShowArriveDate = IsShowArriveDateValue.equals("1");

		String IsEditValue = read.getString("IsEdit", "");
		config.IsEdit = IsEditValue.equals("1");

		config.appBuildVersion = read.getString("appBuildVersion", "");
		String  RequestPermissions= read.getString("IsShowPermissionAgreement", "");
		config.IsShowPermissionAgreement = RequestPermissions.equals("1");
		config.PermissionsErrorTime=read.getString("PermissionsErrorTime","");

		return config;

	}

	/**
	 * Every key is overwritten from config, so a field left at its empty default replaces any
	 * value stored before.
	 */
	public static void SaveConfig(Context context, ConfigEntity config) {
		SharedPreferences read = context.getSharedPreferences(
				"ShopSharedPreferences_backalley", Context.MODE_PRIVATE);
		SharedPreferences.Editor myeditor = read.edit();
		myeditor.putString("userId", config.userId);
		myeditor.putString("userName", config.userName);
		myeditor.putString("password", config.password);
		myeditor.putString("mobile", config.mobile);
		myeditor.putString("email", config.email);
		myeditor.putString("userImage", config.userImage);
		myeditor.putString("niCheng", config.niCheng);
		myeditor.putString("sex", config.sex);
		myeditor.putString("amount", config.amount);
		myeditor.putString("point", config.point);
		myeditor.putString("exp", config.exp);
		myeditor.putString("regTime", config.reg_time);
		myeditor.putString("regIp", config.reg_ip);
		// Writes "1" or "0" to match the equals("1") check in LoadConfig, so a boolean survives a
		// save and load unchanged.
		myeditor.putString("IsSaveNameAndPw", config.IsSaveNameAndPw ? "1" : "0");

		myeditor.putString("userBuMenId", config.userBuMenId);
		myeditor.putString("userBuMenName", config.userBuMenName);
		myeditor.putString("userType", config.userType);
		myeditor.putString("userCode", config.userCode);

		myeditor.putString("token", config.token);

		myeditor.putString("lv", config.userLv);

		myeditor.putString("roleType", config.RoleType);
		myeditor.putString("CommuntityID", config.CommuntityID);

		myeditor.putString("IsShowArriveDate",
				config.IsShowArriveDate ? "1" : "0");
		myeditor.putString("IsEdit", config.IsEdit ? "1" : "0");

		myeditor.putString("appBuildVersion", config.appBuildVersion);

		myeditor.putString("IsShowPermissionAgreement", config.IsShowPermissionAgreement ? "1" : "0");
		myeditor.putString("PermissionsErrorTime",config.PermissionsErrorTime);

		// commit writes synchronously and blocks the calling thread until the write finishes; its
		// boolean result is not checked.
		myeditor.commit();
	}

}
