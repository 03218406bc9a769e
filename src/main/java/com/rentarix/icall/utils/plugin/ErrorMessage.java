/*
 * Maps numeric reason codes to Chinese user-facing messages. One static overload reads the code
 * from a CloopenReason and the other takes a raw int. Both return null for any code they do not
 * list, so callers must handle null. Codes 170000 and 170005 give identical text in both
 * overloads.
 */
package com.rentarix.icall.utils.plugin;

import com.hisun.phone.core.voice.model.CloopenReason;

public class ErrorMessage {
	public static final String ERROR_CODE = "error_code";
	public static String getErrorMessage(CloopenReason cloopenReason) {
		String errorMessage = null;
		// Only 170000 and 170005 are recognised here; for example, reason code 111700 yields null
		// from this overload, though the int overload has text for it.
		switch (cloopenReason.getReasonCode()) {
		case 170000:
		case 170005:
			errorMessage = "无法连接服务器，请稍后再试";
			break;

		default:
			break;
		}
		return errorMessage;
	}

	public static String getErrorMessage(int code) {
		String errorMessage = null;
		// Codes in one case group share a message: 111000 to 111009, except 111003, give the same
		// server-error text, while 111003 and 111010 give the client-verification text.
		switch (code) {
		case 111000:
		case 111001:
		case 111002:
		case 111004:
		case 111005:
		case 111006:
		case 111007:
		case 111008:
		case 111009:
			errorMessage = "服务器异常，请稍后重试";
			break;
		case 111003:
		case 111010:
			errorMessage = "客户端验证失败，请稍后重试";
			break;
		case 111200:
		case 111201:
			errorMessage = "备份个人联系人失败 ， 请稍后重试";
			break;
		case 111300:
			errorMessage = "下载联系人失败";
			break;
		case 111301:
			errorMessage = "下载联系人读文件失败";
			break;
		case 111400:
			errorMessage = "下载企业通讯录，存储执行失败";
			break;
		case 111401:
			errorMessage = "下载企业通讯录，读通讯录文件失败";
			break;
		case 111402:
			errorMessage = "下载企业通讯录，无更新，不需要下载";
			break;
		case 111403:
			errorMessage = "下载企业通讯录，用户不属于任何企业";
			break;
		case 111500:
			errorMessage = "确认加入企业，存储执行失败";
			break;
		case 111501:
			errorMessage = "已确认加入企业";
			break;
		case 111600:
			errorMessage = "设置个人用户信息，存储执行失败";
			break;
		case 111601:
			errorMessage = "设置个人用户信息，写文件失败";
			break;
		case 111700:
		case 111701:
		case 111703:
			errorMessage = "登录密码错误，请重新输入";
			break;
		case 111702:
			errorMessage = "客户端验证，注册失败，创建子账号失败";
			break;

		case 111800:
			errorMessage = "获取短信验证码失败，请稍后重试";
			break;
		case 111801:
			errorMessage = "获取短信验证码，次数超限，每个号码每天只允许三次";
			break;
		case 111802:
			errorMessage = "获取短信验证码，用户状态异常";
			break;

		case 111900:
			errorMessage = "获取企业审核状态失败，请稍后重试";
			break;
		case 170000:
		case 170005:
			errorMessage = "无法连接服务器，请稍后再试";
			break;

		// Any unlisted code, including 0 or a negative value, falls through and leaves the result
		// null.
		default:
			break;
		}
		return errorMessage;
	}
}
