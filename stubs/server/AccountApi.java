/*
 * Part of the stand-in for the app's backend (which can't be had): accounts and profiles.
 * Register / log in / new password (icallserver/imp/..., the account server of ContactsHandler:
 * {statusCode:"000000"} or an error code), SMS codes, the user's profile, photo uploads and the
 * QR card.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

class AccountApi {

	private final BackendServer s;
	private final Store st;

	AccountApi(BackendServer server) {
		s = server;
		st = server.store;
		s.on("icallserver/imp/ClientAuth", BackendServer.IMP, this::clientAuth);
		s.on("icallserver/imp/GetAuthSMS", BackendServer.IMP, r -> {
			st.newCode(mobile(r), r.p("type"));
			r.json(ok());
		});
		s.on("icallserver/imp/UpdatePwd", BackendServer.IMP, this::updatePwd);
		s.on("icallserver/imp/GetVoipAccount", BackendServer.IMP, r -> {
			Store.User u = registered(mobile(r));
			r.json(ok("mdn", u.phone, "voipAccount", u.voip, "voipPwd", u.voipPwd));
		});

		s.on("icallserver/app/validate/saveCode", BackendServer.APP, r -> {
			st.newCode(phone(r), r.p("type"));
			r.json(Json.obj("result", 1));
		});
		s.on("icallserver/app/validate/checkCode", BackendServer.APP,
				r -> r.json(Json.obj("result", st.checkCode(phone(r), r.p("code")))));
		s.on("icallserver/app/user/isRegister", BackendServer.APP,
				r -> r.json(Json.obj("result", st.byPhone(phone(r)) != null ? 1 : 0)));

		s.on("icallserver/app/user/getUserInfo", BackendServer.APP, r -> {
			Store.User u = registered(phone(r));
			r.json(Json.obj("user", st.userJson(u), "doctor", st.doctorJson(u)));
		});
		s.on("icallserver/app/doctor/getDoctorInfo", BackendServer.APP, r -> {
			Store.User u = st.byAuthId(r.p("userid"));
			if (u == null) {
				throw new Req.Fail("没有该医生的认证信息");
			}
			r.json(Json.obj("user", st.userJson(u), "doctor", st.doctorJson(u)));
		});
		s.on("icallserver/app/user/saveUserInfo", BackendServer.APP, this::saveUserInfo);
		s.on("icallserver/app/user/updateUserInfo", BackendServer.APP, this::updateUserInfo);
		s.on("icallserver/app/user/commitRecommend", BackendServer.APP, this::commitRecommend);
		s.on("icallserver/app/user/reportUser", BackendServer.APP, r -> {
			Store.User u = st.user(r.p("userId")), other = st.user(r.p("otherUserId"));
			if (r.p("description").isEmpty()) {
				throw new Req.Fail("请填写举报内容");
			}
			st.reports.add(new String[] { u.id, other.id, r.p("description"), String.valueOf(Store.now()) });
			r.json(Json.obj("result", 1));
		});

		// the service terms and privacy policy the app shows (registration, about): a fixed page
		s.on("icallserver/app/serviceProtocol", BackendServer.APP, r -> r.reply("text/html;charset=UTF-8",
				("<html><head><meta charset=\"utf-8\"><title>服务协议</title></head><body><h3>服务协议</h3>"
						+ "<p>用户注册后可使用咨询、通讯录、聊天和服务包等功能，须提供真实的手机号码并妥善保管密码。</p>"
						+ "<h3>隐私政策</h3><p>您的手机号码、个人资料和病历仅用于提供本服务，未经您同意不会提供给第三方。</p>"
						+ "</body></html>").getBytes(StandardCharsets.UTF_8)));

		s.on("icallserver/app/user/saveUserPhoto", BackendServer.APP, r -> uploadTo(r, "photo"));
		s.on("icallserver/app/user/saveUserIdPhoto", BackendServer.APP, r -> uploadTo(r, "idPhoto"));
		s.on("icallserver/app/doctor/saveAuthPhoto", BackendServer.APP,
				r -> uploadTo(r, r.files.containsKey("certifiedCard") ? "certifiedCard" : "careerCard"));

		// the card of a user: a WeChat-style URL that the scan turns back into the voip id
		s.on("icallserver/message/icall/qrcode/", BackendServer.OLD_JSON, this::qrCode);
		s.on("icallpm/message/icall/qrcode/", BackendServer.OLD_JSON, this::qrCode);
		s.on("icallserver/message/icall/queryUser", BackendServer.OLD_JSON, this::queryUser);
		s.on("icallpm/message/icall/queryUser", BackendServer.OLD_JSON, this::queryUser);
	}

	/** the success answer of the account server, with the pairs given */
	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = Json.obj("statusCode", "000000", "statusMsg", "");
		m.putAll(Json.obj(kv));
		return m;
	}

	private static String mobile(Req r) {
		String m = r.p("mobile");
		if (m.isEmpty()) {
			throw new Req.Fail("111802", "手机号码为空");
		}
		return m;
	}

	private static String phone(Req r) {
		String m = r.p("phone");
		if (m.isEmpty()) {
			throw new Req.Fail("手机号码为空");
		}
		return m;
	}

	private Store.User registered(String phone) {
		Store.User u = st.byPhone(phone);
		if (u == null) {
			throw new Req.Fail("111701", "该手机号未注册");
		}
		return u;
	}

	/** the SMS code must be right and in time; it is then used up */
	private void useCode(String phone, String code) {
		int c = st.checkCode(phone, code);
		if (c == 0) {
			throw new Req.Fail("111704", "验证码错误");
		} else if (c == 2) {
			throw new Req.Fail("111705", "验证码已过期，请重新获取");
		}
		st.codes.remove(phone);
	}

	/**
	 * Registers (type 0: SMS code, password) or logs in (type 1: SMS code or password). The answer
	 * names the account: userid (the mobile), voipAccount and voipPwd of its IM account; the voipPwd
	 * is new at each login, so the IM device of an older login learns it was logged in elsewhere.
	 */
	private void clientAuth(Req r) {
		String mobile = mobile(r);
		String code = r.params.get("smsCode"), pwd = r.params.get("pwd");
		Store.User u = st.byPhone(mobile);
		if (r.i("type", 1) == 0) {
			if (u != null) {
				throw new Req.Fail("111706", "该手机号已注册");
			}
			useCode(mobile, code);
			u = st.newUser(mobile);
			u.pwd = pwd == null ? "" : pwd;
		} else {
			u = registered(mobile);
			if (code != null) {
				useCode(mobile, code);
			} else if (pwd == null || u.pwd.isEmpty() || !u.pwd.equals(pwd)) {
				throw new Req.Fail("111700", "登录密码错误");
			}
			st.newLogin(u);
		}
		r.json(ok("userid", u.phone, "voipAccount", u.voip, "voipPwd", u.voipPwd));
	}

	private void updatePwd(Req r) {
		Store.User u = registered(mobile(r));
		String pwd = r.p("pwd");
		if (pwd.length() < 6) {
			throw new Req.Fail("111707", "密码至少6位");
		}
		if (r.has("oldPwd")) {
			// a change while logged in: the current password is the proof
			if (u.pwd.isEmpty() || !u.pwd.equals(r.p("oldPwd"))) {
				throw new Req.Fail("111700", "原密码错误");
			}
		} else {
			useCode(u.phone, r.p("smsCode"));
		}
		u.pwd = pwd;
		r.json(ok());
	}

	/** the first profile: name, sex and maybe a photo; from now on the user has a userId */
	private void saveUserInfo(Req r) {
		Store.User u = st.byPhone(phone(r));
		if (u == null) {
			throw new Req.Fail("该手机号未注册");
		}
		if (r.p("userName").isEmpty()) {
			throw new Req.Fail("请填写姓名");
		}
		u.name = r.p("userName");
		u.sex = r.i("sex", u.sex);
		if (!r.p("photo").isEmpty()) {
			u.photo = r.p("photo");
		}
		u.profile = true;
		r.json(Json.obj("result", 1));
	}

	private void updateUserInfo(Req r) {
		Store.User u = st.user(r.p("userId"));
		if (r.has("userName")) {
			if (r.p("userName").isEmpty()) {
				throw new Req.Fail("姓名不能为空");
			}
			u.name = r.p("userName");
		}
		if (r.has("sex")) {
			u.sex = r.i("sex", u.sex);
		}
		if (r.has("address")) {
			u.address = r.p("address");
		}
		r.json(Json.obj("result", 1));
	}

	/** the referrer (by phone) is set once and must be another registered user */
	private void commitRecommend(Req r) {
		Store.User u = st.user(r.p("userId"));
		Store.User referrer = st.byPhone(phone(r));
		if (referrer == null) {
			throw new Req.Fail("该手机号未注册");
		} else if (referrer == u) {
			throw new Req.Fail("推荐人不能是自己");
		} else if (!u.recommendId.isEmpty()) {
			throw new Req.Fail("已经填写推荐人");
		}
		u.recommendId = referrer.phone;
		r.json(Json.obj("result", 1));
	}

	/**
	 * A photo of the user: head photo, ID card, or a doctor's certificate. Its URL is kept on the
	 * user (when the upload names one; the first profile's photo comes before the userId) and
	 * answered under the field's name.
	 */
	private void uploadTo(Req r, String field) {
		String url = s.keep(r, BackendServer.upload(r, field));
		Store.User u = st.byId(r.p("userId"));
		if (u != null) {
			if ("photo".equals(field)) {
				u.photo = url;
			} else if ("idPhoto".equals(field)) {
				u.idPhoto = url;
			} else {
				st.ensureAuth(u);
				if ("careerCard".equals(field)) {
					u.careerCard = url;
				} else {
					u.certifiedCard = url;
				}
				if (u.audite == -1) {
					u.audite = 2;
				}
			}
		}
		r.json(Json.obj(field, url));
	}

	private void qrCode(Req r) {
		String key = r.path.substring(r.path.lastIndexOf('/') + 1);
		Store.User u = st.anyUser(key);
		if (u == null) {
			throw new Req.Fail("用户不存在");
		}
		if (u.qrCode.isEmpty()) {
			u.qrCode = "http://weixin.qq.com/q/" + UUID.randomUUID().toString().replace("-", "");
			st.qrCodes.put(u.qrCode, u.voip);
		}
		r.json(Json.obj("url", u.qrCode));
	}

	private void queryUser(Req r) {
		String url = new String(r.body, StandardCharsets.UTF_8).trim();
		String voip = st.qrCodes.get(url);
		if (voip == null) {
			throw new Req.Fail("二维码无效");
		}
		r.json(Json.obj("voipId", voip));
	}
}
