/*
 * Part of the stand-in for the app's backend (which can't be had): everything it keeps, in memory,
 * and the reply shapes built from it. Every reply of the stand-in is computed from this data.
 * Callers hold the store's lock (the router handles one request at a time under it).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

	/** the system account that sends notices (IM contact ids ending in 00000000 are the system) */
	public static final String ADMIN_VOIP = "80000300000000";
	static final long MINUTE = 60000L, DAY = 86400000L;
	/** how long an SMS code is good for */
	static final long CODE_LIFE = 10 * MINUTE;

	/** the old API's names of the consult states */
	static final String[] STATES = { "Diagnosis", "StopDiagnosis", "Invisible" };
	/** doctors' duties by id (the app's ResDuty has the same table) */
	static final String[] DUTIES = { "", "主任医师", "副主任医师", "主治医师", "医师" };
	/** the area dictionary: province id, name, then pairs of city id and name */
	static final String[][] AREAS = {
		{ "1", "北京", "101", "东城区", "102", "西城区", "103", "朝阳区", "104", "海淀区" },
		{ "2", "上海", "201", "黄浦区", "202", "徐汇区", "203", "浦东新区" },
		{ "3", "广东", "301", "广州", "302", "深圳", "303", "珠海" },
		{ "4", "江苏", "401", "南京", "402", "苏州", "403", "无锡" },
		{ "5", "浙江", "501", "杭州", "502", "宁波" },
		{ "6", "四川", "601", "成都", "602", "绵阳" },
	};
	/** the coin products on sale: id, name, coins, price in yuan */
	static final String[][] COIN_PRODUCTS = { { "1", "60虫币", "60", "6" }, { "2", "300虫币", "300", "30" },
		{ "3", "980虫币", "980", "98" } };

	public static class User {
		public String id, phone, pwd = "", voip, voipPwd;
		String name = "", photo = "", birthday = "", address = "", idCard = "", idPhoto = "", recommendId = "";
		int sex, idStatus, identity, agreed;
		/** the coins bought (a paid coin purchase adds to them) */
		int gold;
		/** the first profile (saveUserInfo) was saved: only then the user has a userId to show */
		boolean profile;
		long created;
		// doctor's verification data
		String authId = "", hospital = "", department = "", departPhone = "", dutyId = "", skills = "",
				cityId = "", careerCard = "", certifiedCard = "", qrCode = "", docNum = "";
		/** the new API's online: 1 taking consultations, 0 not */
		int online = 1;
		/** the old API's consult state: 0 Diagnosis, 1 StopDiagnosis, 2 Invisible (STATES) */
		int state;
		/** verification: 0 none, 2 being checked, 1 passed, -1 refused */
		public int audite;
	}

	static class Code {
		String code, type;
		long time;
	}

	static class Item {
		String id, doctorId, name, describe;
	}

	static class Product {
		String id, doctorId, name = "", description = "", longTime = "M";
		int price, status = 1;
		long created, updated;
		List<String> itemIds = new ArrayList<String>();
	}

	static class Order {
		String id, sickId, productId, payType, appVersion, device, vipId;
		int price;
		long created, paid;
	}

	/** a bought service: the patient (sick) is served by the doctor from start to end */
	static class Vip {
		String id, doctorId, sickId, serviceId, serviceName, description, longTime;
		int price;
		long start, end;
		boolean stopped;
	}

	static class Comment {
		String vipId, doctorId, sickId, description;
		int serviceLevel, treatLevel;
		long time;
	}

	static class Case {
		String id, userId, title = "", description = "";
		List<String> photos = new ArrayList<String>();
		long created, updated;
	}

	static class Group {
		String id, name, owner, declared = "";
		int type, permission;
		long created;
		/** member voip -> saved to contacts (1) or not (0) */
		Map<String, Integer> members = new LinkedHashMap<String, Integer>();
	}

	static class StoredFile {
		String type;
		byte[] data;
	}

	static class Bill {
		String callPhone, calledPhone, startTime, endTime, duration, price, goldCount, grade = "", description = "";
		long created;
	}

	/** a request waiting for an answer: a doctor invites a patient (vip) or an assistant (helper) */
	static class PreHandle {
		String id, kind, doctorVoip, otherVoip, status = "new", priceId = "";
		/** the other one asked the doctor (else the doctor invited him) */
		boolean apply;
		long updated;
	}

	static class Helper {
		String id, doctorVoip, helperVoip;
	}

	/** a patient a doctor keeps in his list (imported, added by hand or by QR code) */
	static class Sick {
		String doctorPhone, sickPhone, name, type = "", sex = "", depart = "", sickHistory = "", sensHistory = "";
		long created;
	}

	/** a doctor's health-service price for one level of membership */
	static class Price {
		String id, doctorVoip;
		int level, price;
		boolean open;
		List<String> itemIds = new ArrayList<String>();
	}

	private int seq = 10000;
	private long voipSeq = 80002016000000L;
	private final Random random = new Random();

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Code> codes = new LinkedHashMap<String, Code>();
	/** user id -> (other user id -> connect status as the first sees the second) */
	final Map<String, Map<String, Integer>> relations = new LinkedHashMap<String, Map<String, Integer>>();
	final List<String[]> reports = new ArrayList<String[]>();
	final Map<String, Item> items = new LinkedHashMap<String, Item>();
	final Map<String, Product> products = new LinkedHashMap<String, Product>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final Map<String, Vip> vips = new LinkedHashMap<String, Vip>();
	final List<Comment> comments = new ArrayList<Comment>();
	final Map<String, Case> cases = new LinkedHashMap<String, Case>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
	/** voip -> messages kept for it, oldest first */
	final Map<String, List<Map<String, Object>>> inbox = new LinkedHashMap<String, List<Map<String, Object>>>();
	final List<Bill> bills = new ArrayList<Bill>();
	final Map<String, PreHandle> preHandles = new LinkedHashMap<String, PreHandle>();
	final Map<String, Helper> helpers = new LinkedHashMap<String, Helper>();
	final List<Sick> sicks = new ArrayList<Sick>();
	final Map<String, Price> prices = new LinkedHashMap<String, Price>();
	/** the WeChat-style card URLs handed out by the QR code path -> voip */
	final Map<String, String> qrCodes = new LinkedHashMap<String, String>();
	/** replies to chats that came from WeChat, for the WeChat platform */
	final List<Map<String, Object>> wechatOutbox = new ArrayList<Map<String, Object>>();
	/** the app versions the back office released, oldest first: {version, what it brings} */
	final List<String[]> versions = new ArrayList<String[]>();
	/** follow-up forms (template 1) sent: record id -> what the patient wrote */
	final Map<String, String> followUps = new LinkedHashMap<String, String>();
	/** how often a user messaged or called another: "userId>phone>type" -> count */
	final Map<String, Integer> statistics = new LinkedHashMap<String, Integer>();

	String nextId() {
		return String.valueOf(++seq);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	/* ---------------- users ---------------- */

	User newUser(String phone) {
		User u = new User();
		u.id = nextId();
		u.phone = phone;
		u.voip = String.valueOf(++voipSeq);
		newLogin(u);
		u.created = now();
		users.put(u.id, u);
		return u;
	}

	/** the user's newest login: a new voipPwd, the one its IM device fetches with */
	void newLogin(User u) {
		u.voipPwd = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt());
	}

	User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	User byVoip(String voip) {
		for (User u : users.values()) {
			if (u.voip.equals(voip)) {
				return u;
			}
		}
		return null;
	}

	User byAuthId(String authId) {
		for (User u : users.values()) {
			if (!u.authId.isEmpty() && u.authId.equals(authId)) {
				return u;
			}
		}
		return null;
	}

	User byId(String id) {
		return id == null ? null : users.get(id);
	}

	/** the user by id, or a refusal */
	User user(String id) {
		User u = byId(id);
		if (u == null) {
			throw new Req.Fail("用户不存在");
		}
		return u;
	}

	/** the user by id or, failing that, by voip id or phone */
	User anyUser(String key) {
		User u = byId(key);
		if (u == null) {
			u = byVoip(key);
		}
		if (u == null) {
			u = byPhone(key);
		}
		return u;
	}

	boolean isDoctor(User u) {
		return u.identity == 1 && u.audite == 1;
	}

	/** the doctor's verification record is made with the first of his verification data */
	void ensureAuth(User u) {
		if (u.authId.isEmpty()) {
			u.authId = nextId();
		}
	}

	/** the SMS code: made, kept and sent (the console stands in for the text message) */
	String newCode(String phone, String type) {
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.type = type;
		c.time = now();
		codes.put(phone, c);
		System.out.println("[SMS] " + phone + ": 您的验证码是 " + c.code + "，" + (CODE_LIFE / MINUTE) + "分钟内有效。");
		return c.code;
	}

	/** 1 right, 2 expired, 0 wrong */
	int checkCode(String phone, String code) {
		Code c = codes.get(phone);
		if (c == null || !c.code.equals(code)) {
			return 0;
		}
		return now() - c.time > CODE_LIFE ? 2 : 1;
	}

	/* ---------------- relations and notices ---------------- */

	int rel(User a, User b) {
		Map<String, Integer> m = relations.get(a.id);
		Integer s = m == null ? null : m.get(b.id);
		return s == null ? 0 : s;
	}

	void setRel(User a, User b, int status) {
		Map<String, Integer> m = relations.get(a.id);
		if (m == null) {
			m = new LinkedHashMap<String, Integer>();
			relations.put(a.id, m);
		}
		if (status == 0) {
			m.remove(b.id);
		} else {
			m.put(b.id, status);
		}
	}

	/** both see each other as connected (1), and "from" is told that "to" agreed */
	void connect(User to, User from) {
		setRel(to, from, 1);
		setRel(from, to, 1);
		notice(from, to.name + "已同意与您建立联系", "connectStatus", "1", "userId", to.id);
	}

	/** a text from the system account, kept for the user's IM; pairs of user data follow */
	void notice(User to, String text, String... userData) {
		StringBuilder ud = new StringBuilder("UserData={");
		for (int i = 0; i < userData.length; i += 2) {
			ud.append(i > 0 ? ";" : "").append(userData[i]).append("=\"").append(userData[i + 1]).append('"');
		}
		ud.append('}');
		Map<String, Object> msg = Json.obj("msgId", "sys" + nextId(), "sender", ADMIN_VOIP, "receiver", to.voip,
				"type", "text", "dateCreated", String.valueOf(now()), "userData", userData.length > 0 ? ud.toString() : "",
				"text", text);
		deliver(to.voip, msg);
	}

	/** what the notice of a request says to its doctor or to the other one */
	String noticeText(PreHandle h, boolean toDoctor) {
		String name = byVoip(toDoctor ? h.otherVoip : h.doctorVoip).name, role = h.kind.equals("vip") ? "会员" : "助理";
		String text = h.apply ? (toDoctor ? name + "申请成为您的" + role : "您已申请成为" + name + "的" + role)
				: toDoctor ? "您已邀请" + name + "成为您的" + role : name + "邀请您成为TA的" + role;
		return h.status.startsWith("agree") ? text + "，已同意" : h.status.startsWith("refuse") ? text + "，已拒绝" : text;
	}

	void deliver(String voip, Map<String, Object> msg) {
		List<Map<String, Object>> box = inbox.get(voip);
		if (box == null) {
			box = new ArrayList<Map<String, Object>>();
			inbox.put(voip, box);
		}
		box.add(msg);
	}

	/* ---------------- services ---------------- */

	static long days(String longTime) {
		if ("Y".equals(longTime)) return 365;
		if ("Q".equals(longTime)) return 90;
		if ("M".equals(longTime)) return 30;
		if ("W".equals(longTime)) return 7;
		return 0; // "O": one consultation, served until the doctor ends it
	}

	static boolean active(Vip v) {
		return !v.stopped && (v.end == 0 || now() < v.end);
	}

	/** the vips between two users, either way round */
	List<Vip> vipsBetween(User a, User b) {
		List<Vip> l = new ArrayList<Vip>();
		for (Vip v : vips.values()) {
			if ((v.doctorId.equals(a.id) && v.sickId.equals(b.id)) || (v.doctorId.equals(b.id) && v.sickId.equals(a.id))) {
				l.add(v);
			}
		}
		return l;
	}

	/** a paid order becomes a vip: the service runs from now for the product's time */
	Vip pay(Order o) {
		if (o.paid != 0) {
			return vips.get(o.vipId);
		}
		Product p = products.get(o.productId);
		Vip v = new Vip();
		v.id = nextId();
		v.doctorId = p.doctorId;
		v.sickId = o.sickId;
		v.serviceId = p.id;
		v.serviceName = p.name;
		v.description = p.description;
		v.longTime = p.longTime;
		v.price = o.price;
		v.start = now();
		v.end = days(p.longTime) == 0 ? 0 : v.start + days(p.longTime) * DAY;
		vips.put(v.id, v);
		o.paid = v.start;
		o.vipId = v.id;
		User doctor = byId(v.doctorId), sick = byId(v.sickId);
		setRel(doctor, sick, 1);
		setRel(sick, doctor, 1);
		return v;
	}

	/* ---------------- reply shapes ---------------- */

	static String accountId(User u) {
		return "AC" + u.id;
	}

	String latestCase(User u) {
		String id = "";
		for (Case c : cases.values()) {
			if (c.userId.equals(u.id)) {
				id = c.id;
			}
		}
		return id;
	}

	static String[] area(String cityId) {
		for (String[] p : AREAS) {
			for (int i = 2; i < p.length; i += 2) {
				if (p[i].equals(cityId)) {
					return new String[] { p[0], p[1], p[i], p[i + 1] };
				}
			}
		}
		return new String[] { "", "", cityId, "" };
	}

	static String duty(String dutyId) {
		try {
			return DUTIES[Integer.parseInt(dutyId)];
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * the rounded mean of the doctor's comments and graded calls (0 with none) and the share of good
	 * ones, %; a call's grade "1" counts as five stars, "2" four, "3" three
	 */
	int[] rating(User doctor) {
		int n = 0, sum = 0, good = 0;
		for (Comment c : comments) {
			if (c.doctorId.equals(doctor.id)) {
				n++;
				sum += c.serviceLevel + c.treatLevel;
				if (c.serviceLevel + c.treatLevel >= 8) {
					good++;
				}
			}
		}
		for (Bill b : bills) {
			if (b.calledPhone.equals(doctor.phone) && b.grade.matches("[123]")) {
				n++;
				sum += 2 * (6 - Integer.parseInt(b.grade));
				good += b.grade.equals("3") ? 0 : 1;
			}
		}
		return n == 0 ? new int[] { 0, 0 } : new int[] { Math.round(sum / (2f * n)), good * 100 / n };
	}

	/** the lowest price of the doctor's products, "" with none */
	String defaultPrice(User doctor) {
		int min = -1;
		for (Product p : products.values()) {
			if (p.doctorId.equals(doctor.id) && (min < 0 || p.price < min)) {
				min = p.price;
			}
		}
		return min < 0 ? "" : String.valueOf(min);
	}

	Map<String, Object> userJson(User u) {
		return Json.obj("userId", u.profile ? u.id : "", "userName", u.name, "sex", u.sex, "birthday", u.birthday,
				"phone", u.phone, "voipId", u.voip, "photo", u.photo, "accountId", accountId(u), "address", u.address,
				"idCard", u.idCard, "idPhoto", u.idPhoto, "idStatus", u.idStatus, "identity", u.identity,
				"doctorAuthId", u.authId, "agreed", u.agreed, "recommendId", u.recommendId, "caseId", latestCase(u));
	}

	/** the doctor's verification record, null for a user who never gave one */
	Map<String, Object> doctorJson(User u) {
		if (u.authId.isEmpty()) {
			return null;
		}
		String[] a = area(u.cityId);
		int[] r = rating(u);
		return Json.obj("doctorAuthId", u.authId, "card", u.idCard, "pId", a[0], "pName", a[1], "cityId", u.cityId,
				"cityName", a[3], "hospital", u.hospital, "department", u.department, "departPhone", u.departPhone,
				"dutyId", u.dutyId, "duty", duty(u.dutyId), "skills", u.skills, "qrCode", u.qrCode,
				"careerCard", u.careerCard, "certifiedCard", u.certifiedCard, "auditeStatus", u.audite,
				"online", u.online, "percent", String.valueOf(r[1]), "commentLevel", r[0],
				"defaultPrice", defaultPrice(u));
	}

	/** a vip as MemberInfo; "other" is the user on the far side from the one asking */
	Map<String, Object> vipJson(Vip v, User other) {
		User d = user(v.doctorId), s = user(v.sickId);
		return Json.obj("vipId", v.id, "doctorId", d.id, "doctorName", d.name, "doctorPhoto", d.photo,
				"doctorPhone", d.phone, "doctorVoip", d.voip, "sickId", s.id, "sickName", s.name, "sickPhoto", s.photo,
				"sickPhone", s.phone, "sickVoip", s.voip, "serviceId", v.serviceId, "serviceName", v.serviceName,
				"description", v.description, "price", v.price, "longTime", v.longTime, "status", active(v) ? 1 : 0,
				"startTime", v.start / 1000, "endTime", v.end / 1000, "otherIdentity", other.identity); // in seconds
	}

	/** another user as the asker sees him: user, doctor, connect status, their vips */
	Map<String, Object> contactJson(User me, User other) {
		List<Object> vl = new ArrayList<Object>();
		for (Vip v : vipsBetween(me, other)) {
			vl.add(vipJson(v, other));
		}
		return Json.obj("user", userJson(other), "doctor", doctorJson(other), "connectStatus", rel(me, other), "vip", vl);
	}

	Map<String, Object> productJson(Product p) {
		List<Object> il = new ArrayList<Object>();
		for (String id : p.itemIds) {
			Item i = items.get(id);
			if (i != null) {
				il.add(Json.obj("id", i.id, "name", i.name, "describe", i.describe));
			}
		}
		User d = byId(p.doctorId);
		return Json.obj("doctorId", p.doctorId, "doctorName", d == null ? "" : d.name, "serviceId", p.id,
				"serviceName", p.name, "description", p.description, "price", p.price, "refPrice", p.price,
				"status", p.status, "longTime", p.longTime, "createTime", p.created, "updateTime", p.updated,
				"serviceItem", il);
	}

	Map<String, Object> caseJson(Case c) {
		StringBuilder photos = new StringBuilder();
		for (String url : c.photos) {
			photos.append(photos.length() > 0 ? "," : "").append(url);
		}
		return Json.obj("caseId", c.id, "userId", c.userId, "title", c.title, "description", c.description,
				"createTime", String.valueOf(c.created), "updateTime", String.valueOf(c.updated),
				"photos", photos.toString(), "isdelete", "0");
	}
}
