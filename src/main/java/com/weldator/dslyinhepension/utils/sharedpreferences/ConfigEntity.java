/*
 * Plain holder for a user's profile and app settings, kept in public mutable fields. Each string
 * starts empty and each boolean starts false, so a new instance stands for a cleared
 * configuration. SharedPreferencesUtil reads and writes every field.
 */
package com.weldator.dslyinhepension.utils.sharedpreferences;

/**
 * Description(描述)： APP用户配置文件
 */

public class ConfigEntity {

	public String userId = "";
	public String userName = "";
	public String password = "";
	public String mobile = "";
	public String email = "";
	public String userImage = "";
	public String niCheng = ""; // 昵称
	public String sex = "";
	public String amount = "";
	public String point = "";
	public String exp = "";
	public String reg_time = "";
	public String reg_ip = "";
	/**
	 * Saved as "1" or "0" and read back as true only for "1".
	 */
	public boolean IsSaveNameAndPw;

	public String userBuMenId = ""; // 所在部门的Id
	public String userBuMenName = ""; // 所在部门的名称
	public String userType = ""; // 用户类型
	public String userCode = "";
	public String userLv = ""; // 职位
	public String RoleType = "";// 资产异常权限类型

	public String CommuntityID = "";// 社区Id
	public boolean IsShowArriveDate;

	public boolean IsEdit;

	public String token = "";// 设备token
	public String appBuildVersion = "";// 安装的版本号
	public boolean IsShowPermissionAgreement;// 是否成功显示运行时权限协议
	/**
	 * Held as a raw string; any counting or parsing is left to callers.
	 */
	public String PermissionsErrorTime = "";// 拒绝运行时权限提示的次数
}
