package com.quadevo.common.bean;

import java.io.Serializable;

/**
 * serialVersionUID is fixed, so stored instances stay readable after fields change. Keep it
 * unchanged.
 */
public class RegisterBean implements Serializable {
	private static final long serialVersionUID = -4523710109705826008L;

	public String id; // 用户id

	public String name; // 姓名

	public String email; // 邮箱

	public String phone; // 电话

	public String password; // 密码

	public int gender; // 性别

	public String promoCode; // 推荐码

	public String goodat; // 擅长

	public String profession; // 职业

	public int provinceId; // 所在省份id

	public int cityId; // 所在城市id

	public String stateCode; // 国家编码

	public int firstLoginFlag; // 是否首次登录：1是0否

	/**
	 * isCertify and accreditFlag are strings, while the other flags are ints. Compare each in its
	 * own type.
	 */
	public String isCertify; // 是否实名认证:1未认证，2审核中，3已认证，4未通过。

	public int securityLevel; // "用户权限等级：1-10"

	public int companyCertifyFlag; // "企业认证状态：0未认证1已认证"

	public String created; // 创建时间

	public int status; // "用户状态：0不可用1可用"

	public String activeTime; // "用户激活时间"

	public String os; // "终端类型：0未知1安卓2ios3PC"

	public String interests; // 个人标签

	public String service; // 个人服务

	public int virtualNumberFlag; // 虚拟号码标志：1是0否

	public String accreditFlag; // 是否授权：1未授权2未通过3已授权

	public int publicPhone; // 是否公开手机号码：1是0否

	public int publicEmail; // 是否公开邮箱：1是0否

	public int isBindEmail;
	public int isBindPhone;

	public String token;

}
