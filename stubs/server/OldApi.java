/*
 * Part of the stand-in for the app's backend (which can't be had): the old API under icallpm/api,
 * icallpm/vipApi and icallpm/helperApi. Mostly XML (<code>success</code>, or fail with a
 * <description>); a few answers are JSON ({code:"success", exception, ...}). It works on the same
 * stored users, services and medical records as the new API, plus call bills, the patients doctors
 * keep in their lists, health-service prices, invitations and assistants, coin products and balances;
 * and two pages of icallpm: the version list and the follow-up form.
 */
package server;

import static server.BackendServer.OLD_JSON;
import static server.BackendServer.XML;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Registers handlers for the old API paths on the server, and reads and changes the store that the
 * other API classes share. Handlers that name a user resolve the phone or voip id through
 * phoneUser or voipUser, which end the request with a Req.Fail when it is unknown. Each handler
 * then answers with XML, JSON or an HTML page. Invitations take two calls: invite stores a
 * PreHandle with status new and sends a notice, and answer sets its status once and tells the
 * asker. An agreed helper invitation also stores the link between the doctor and the assistant.
 */
class OldApi {

	private static final String API = "icallpm/api/", VIP = "icallpm/vipApi/", HELPER = "icallpm/helperApi/";

	private final BackendServer s;
	private final Store st;

	OldApi(BackendServer server) {
		s = server;
		st = server.store;

		s.on(API + "queryUser", XML, r -> r.xml(userXml(Xml.code("success"), phoneUser(r.p("phone")))));
		// a scanned card's code: a voip id or, on a patient's card, the user id
		s.on(VIP + "queryUserByVoip", XML, r -> {
			Store.User u = st.anyUser(r.p("voipId"));
			if (u == null) {
				throw new Req.Fail("用户不存在");
			}
			r.xml(userXml(Xml.code("success"), u));
		});
		s.on(VIP + "queryUserByVoip1_7", XML, r -> r.xml(userXml(Xml.code("success"), voipUser(r.p("voipId")))));
		s.on(API + "saveDoctor", XML, this::saveDoctor);
		s.on(API + "updateDoctor", XML, this::saveDoctor);
		s.on(API + "updateDoctorOnLine", XML, r -> {
			Store.User u = phoneUser(r.p("phone"));
			// The online value is clamped to 0..2, so 5 becomes 2 and -1 becomes 0; only state 0
			// sets online to 1.
			u.state = Math.max(0, Math.min(2, r.i("online", u.state)));
			u.online = u.state == 0 ? 1 : 0;
			r.xml(Xml.code("success"));
		});
		s.on(API + "queryDoctorList", XML, this::queryDoctorList);
		s.on(API + "queryAreaList", XML, r -> {
			Xml out = Xml.code("success").open("list");
			for (String[] p : Store.AREAS) {
				out.open("provice").add("id", p[0], "name", p[1]);
				for (int i = 2; i < p.length; i += 2) {
					out.open("city").add("sid", p[i], "sname", p[i + 1]).close("city");
				}
				out.close("provice");
			}
			r.xml(out.close("list"));
		});
		s.on(API + "getUserShowPhone", OLD_JSON, r -> {
			Store.User u = voipUser(r.p("voipId"));
			r.json(Json.obj("code", "success", "exception", "", "userPhone", u.phone, "companyPhone", "",
					"departPhone", u.departPhone));
		});
		s.on(API + "toWeiPage", XML, this::weiPage);
		// the versions the back office released, newest first
		s.on("icallpm/manage/client/queryAndroidVersionList", XML, r -> {
			StringBuilder b = new StringBuilder();
			for (int k = st.versions.size() - 1; k >= 0; k--) {
				b.append("<h4>").append(esc(st.versions.get(k)[0])).append("</h4><p>").append(esc(st.versions.get(k)[1]))
						.append("</p>");
			}
			page(r, "版本列表", b.length() == 0 ? "<p>暂无版本记录</p>" : b.toString());
		});
		// the follow-up form of a record with what was written in it; sending it keeps the text and tells the app
		s.on("icallpm/followUp/template1", XML, r -> {
			String id = esc(r.p("id"));
			if (r.has("content")) {
				st.followUps.put(r.p("id"), r.p("content"));
			}
			String text = st.followUps.containsKey(r.p("id")) ? st.followUps.get(r.p("id")) : "";
			page(r, "随访记录", "<form method=\"post\" action=\"template1?id=" + id + "\"><textarea name=\"content\">"
					+ esc(text) + "</textarea><button type=\"submit\">提交</button></form>" + (r.has("content")
							? "<script>NotifyDoctor.notifyFinishRecord(\"" + id + "\");</script>" : ""));
		});

		s.on(API + "saveScCallBill", XML, this::saveCallBill);
		s.on(API + "updateScCallBill", XML, r -> {
			Store.Bill b = null;
			for (Store.Bill bill : st.bills) {
				// When several bills match the phone and start time, the last one in the list is
				// the one changed.
				if (bill.callPhone.equals(r.p("sick_phone")) && bill.startTime.equals(r.p("start_time"))) {
					b = bill;
				}
			}
			if (b == null) {
				throw new Req.Fail("没有该通话记录");
			}
			b.grade = r.p("grade");
			b.description = r.p("description");
			r.xml(Xml.code("success"));
		});
		s.on(API + "queryScCallBillList", XML, this::queryCallBills);
		s.on(API + "queryPayHistoryList", XML, r -> {
			Store.User u = phoneUser(r.p("phone"));
			Xml out = Xml.code("success");
			for (Store.Order o : st.orders.values()) {
				if (o.sickId.equals(u.id)) {
					out.open("payHistory").add("idNum", o.id, "phone", u.phone, "costMoney", o.price,
							"createTime", o.created, "finishTime", o.paid == 0 ? "" : o.paid,
							"result", o.paid == 0 ? "wait" : "success", "bank", o.payType).close("payHistory");
				}
			}
			r.xml(out);
		});
		s.on(API + "queryProductList", XML, r -> {
			Xml out = Xml.code("success");
			for (String[] p : Store.COIN_PRODUCTS) {
				out.open("product").add("id", p[0], "name", p[1], "goldNum", p[2], "moneyNum", p[3]).close("product");
			}
			r.xml(out);
		});
		s.on(API + "queryUserBalance", XML, r -> r.xml(Xml.code("success").add("goldCount", phoneUser(r.p("phone")).gold)));
		s.on(API + "saveMesHistory", XML, r -> {
			// One counter is kept per user id, phone and type joined with >, and the first save
			// sets it to 1.
			String key = st.user(r.p("userId")).id + ">" + r.p("phone") + ">" + r.p("type");
			Integer n = st.statistics.get(key);
			st.statistics.put(key, n == null ? 1 : n + 1);
			r.xml(Xml.code("success"));
		});

		// the patients a doctor keeps in his list
		s.on(VIP + "checkIsMySicks", XML, this::checkIsMySicks);
		s.on(VIP + "importSick", XML, this::importSick);
		s.on(VIP + "qRCode2SaveSick", XML, r -> {
			String fail = addSick(r.p("doctorPhone"), r.p("sickPhone"), r.p("sickName"), r.p("type"));
			r.xml(fail == null ? Xml.code("success") : Xml.fail(fail));
		});
		s.on(VIP + "saveSick", XML, r -> {
			String fail = addSick(r.p("doctorPhone"), r.p("sickPhone"), r.p("name"), r.p("type"));
			if (fail != null) {
				throw new Req.Fail(fail);
			}
			// addSick appends on success, so the last entry is the patient just added.
			Store.Sick k = st.sicks.get(st.sicks.size() - 1);
			k.sex = r.p("sex");
			k.depart = r.p("depart");
			k.sickHistory = r.p("sickHistory");
			k.sensHistory = r.p("sensHistory");
			r.xml(Xml.code("success"));
		});

		// medical records, the same records as the new API's cases
		s.on(VIP + "querySickDocumentList", XML, r -> {
			Store.User u = phoneUser(r.p("sickPhone"));
			Xml out = Xml.code("success");
			for (Store.Case c : st.cases.values()) {
				if (c.userId.equals(u.id)) {
					out.open("document").add("id", c.id, "name", c.title, "sickPhone", u.phone, "doctorPhone", "",
							"content", c.description, "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.created)),
							"updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.updated))).open("detailList");
					for (int i = 0; i < c.photos.size(); i++) {
						out.open("detail").add("detailId", c.id + "_" + i, "mediaUrl", c.photos.get(i),
								"mediaImgUrl", c.photos.get(i)).close("detail");
					}
					out.close("detailList").close("document");
				}
			}
			r.xml(out);
		});
		s.on(VIP + "deleteSickDocument", XML, r -> {
			if (st.cases.remove(r.p("documentId")) == null) {
				throw new Req.Fail("病历不存在");
			}
			r.xml(Xml.code("success"));
		});
		s.on(VIP + "saveSickDocument", XML, r -> {
			Store.User u = phoneUser(r.p("sickPhone"));
			Store.Case c = new Store.Case();
			c.id = st.nextId();
			c.userId = u.id;
			c.title = r.p("name");
			c.description = r.p("content");
			c.created = c.updated = Store.now();
			for (String url : r.p("mediaUrls").split(",")) {
				if (!url.trim().isEmpty()) {
					c.photos.add(url.trim());
				}
			}
			st.cases.put(c.id, c);
			r.xml(Xml.code("success").add("documentId", c.id));
		});
		s.on(VIP + "uploadSickDocumentFile", OLD_JSON, r -> {
			Req.Upload u = r.files.isEmpty() ? null : r.files.values().iterator().next();
			if (u == null) {
				throw new Req.Fail("没有收到文件");
			}
			r.json(Json.obj("code", "success", "mediaUrl", s.keep(r, u)));
		});

		s.on(VIP + "queryFirstLvRecommenders1_5", OLD_JSON, r -> r.json(recommenders(phoneUser(r.p("phone")), 1)));
		s.on(VIP + "querySecondLvRecommenders1_5", OLD_JSON, r -> r.json(recommenders(phoneUser(r.p("phone")), 2)));

		// a doctor's health-service prices, one per membership level
		s.on(VIP + "queryHealthServiceList1_7", XML, r -> {
			Xml out = Xml.code("success").open("vipList");
			for (Store.Price p : prices(voipUser(r.p("doctorVoip")))) {
				out.open("vip").add("level", p.level, "vipPriceId", p.id, "isOpen", p.open ? "yes" : "no",
						"serviceGroupName", itemNames(p), "vipPrice", p.price).close("vip");
			}
			r.xml(out.close("vipList"));
		});
		s.on(VIP + "queryHealthService1_7", XML, r -> {
			Store.Price p = price(r.p("vipPriceId"));
			Store.User d = voipUser(p.doctorVoip);
			Xml out = Xml.code("success").add("vipPrice", p.price, "vipPriceId", p.id).open("allServiceContentList");
			for (Store.Item i : st.items.values()) {
				if (i.doctorId.equals(d.id)) {
					out.open("serviceContent").add("serviceId", i.id, "serviceName", i.name, "content", i.describe,
							"isChecked", p.itemIds.contains(i.id) ? "yes" : "no").close("serviceContent");
				}
			}
			r.xml(out.close("allServiceContentList"));
		});
		s.on(VIP + "updateHealthService1_7", XML, r -> {
			Store.Price p = price(r.p("vipPriceId"));
			int price = r.i("price", -1);
			if (price < 0) {
				throw new Req.Fail("价格不正确");
			}
			p.price = price;
			p.itemIds.clear();
			for (String id : r.p("serviceIds").split(",")) {
				if (st.items.containsKey(id.trim())) {
					p.itemIds.add(id.trim());
				}
			}
			r.xml(Xml.code("success"));
		});
		s.on(VIP + "openOrCloseVip1_7", XML, r -> {
			price(r.p("vipPriceId")).open = "yes".equals(r.p("isOpen"));
			r.xml(Xml.code("success"));
		});

		// invitations: a doctor invites a patient (vip) or an assistant (helper); the other answers
		s.on(VIP + "inviteVip1_6", OLD_JSON, r -> {
			Store.User doctor = voipUser(r.p("doctorVoip"));
			Store.PreHandle h = invite("vip", doctor, voipUser(r.p("sickVoip")));
			// the invitation offers the doctor's open level, with its price and services
			Store.Price open = openPrice(doctor);
			h.priceId = open == null ? "" : open.id;
			r.json(Json.obj("code", "success", "exception", "", "preHandleOrderId", h.id, "updateTime", String.valueOf(h.updated)));
		});
		s.on(VIP + "agreeOrRefuseVipApply1_6", OLD_JSON, r -> {
			Store.PreHandle h = answer("vip", r.p("preHandleOrderId"), r.p("behavior"));
			r.json(Json.obj("code", "success", "exception", "", "updateTime", String.valueOf(h.updated),
					"preHandleOrderId", h.id));
		});
		s.on(VIP + "getSystemNotifications1_6", OLD_JSON, this::notices);
		s.on(HELPER + "inviteHelper1_6", OLD_JSON, r -> {
			Store.User helper = phoneUser(r.p("helperPhone"));
			Store.PreHandle h = invite("helper", voipUser(r.p("doctorVoip")), helper);
			r.json(Json.obj("code", "success", "exception", "", "preHandleId", h.id, "updateTime", String.valueOf(h.updated)));
		});
		s.on(HELPER + "agreeOrRefuseHelper1_6", OLD_JSON, r -> {
			Store.PreHandle h = answer("helper", r.p("preHandleId"), r.p("behavior"));
			if (h.status.equals("agree")) {
				Store.Helper rel = new Store.Helper();
				rel.id = st.nextId();
				rel.doctorVoip = h.doctorVoip;
				rel.helperVoip = h.otherVoip;
				st.helpers.put(rel.id, rel);
			}
			r.json(Json.obj("code", "success", "exception", "", "updateTime", String.valueOf(h.updated)));
		});
		s.on(HELPER + "queryMyDoctorHelperList1_6", OLD_JSON, r -> {
			Store.User d = voipUser(r.p("doctorVoip"));
			List<Object> l = new ArrayList<Object>();
			for (Store.Helper h : st.helpers.values()) {
				if (h.doctorVoip.equals(d.voip)) {
					Store.User u = voipUser(h.helperVoip);
					l.add(Json.obj("assDocRelationId", h.id, "helperVoip", u.voip, "helperName", u.name,
							"phone", u.phone, "webPhotoPath", u.photo));
				}
			}
			r.json(Json.obj("code", "success", "exception", "", "helper", l));
		});
		s.on(HELPER + "queryMyHelperList1_6", OLD_JSON, r -> {
			Store.User me = voipUser(r.p("helperVoip"));
			List<Object> l = new ArrayList<Object>();
			for (Store.Helper h : st.helpers.values()) {
				if (h.helperVoip.equals(me.voip)) {
					Store.User d = voipUser(h.doctorVoip);
					String[] area = Store.area(d.cityId);
					l.add(Json.obj("identity", "doctor", "voipid", d.voip, "phone", d.phone, "name", d.name,
							"sex", String.valueOf(d.sex), "photo", d.photo, "online", Store.STATES[d.state],
							"duty", Store.duty(d.dutyId), "hospital_name", d.hospital, "depart", d.department,
							"speciality", d.skills, "cityID", d.cityId, "area", area[3], "isHelper", "1",
							"assDocRelationId", h.id));
				}
			}
			r.json(Json.obj("code", "success", "exception", "", "doctor", l));
		});
		s.on(HELPER + "deleteMyHelper1_6", OLD_JSON, r -> {
			if (st.helpers.remove(r.p("assDocRelationId")) == null) {
				throw new Req.Fail("该助理关系不存在");
			}
			r.json(Json.obj("code", "success", "exception", ""));
		});
	}

	private Store.User phoneUser(String phone) {
		Store.User u = st.byPhone(phone);
		if (u == null) {
			throw new Req.Fail("该手机号未注册");
		}
		return u;
	}

	private Store.User voipUser(String voip) {
		Store.User u = st.byVoip(voip);
		if (u == null) {
			throw new Req.Fail("用户不存在");
		}
		return u;
	}

	/** the user's fields in the flat form of the old API (identity "doctor" or "sick") */
	private Xml userXml(Xml x, Store.User u) {
		int[] rating = st.rating(u);
		Store.Price open = openPrice(u);
		return x.add("identity", st.isDoctor(u) ? "doctor" : "sick", "voipId", u.voip, "phone", u.phone,
				"name", u.name, "sex", u.sex, "birthday", u.birthday, "photo", u.photo, "online", Store.STATES[u.state],
				"duty", Store.duty(u.dutyId), "dutyId", u.dutyId, "hosName", u.hospital, "depart", u.department,
				"speciality", u.skills, "cityid", u.cityId, "area", Store.area(u.cityId)[3], "idCard", u.idCard,
				"docNum", u.docNum, "goldCount", goldCount(u), "price", st.defaultPrice(u), "grade", rating[0],
				"level", open == null ? "" : open.level, "status", st.isDoctor(u) ? "in" : "out",
				"agreed", st.isDoctor(u) ? "Authentication" : "", "updateTime", u.created);
	}

	/** the coins the doctor's calls earned */
	private int goldCount(Store.User u) {
		int sum = 0;
		for (Store.Bill b : st.bills) {
			// A bill counts only when its gold_count is all digits, so an empty or signed value
			// adds nothing.
			sum += b.calledPhone.equals(u.phone) && b.goldCount.matches("\\d+") ? Integer.parseInt(b.goldCount) : 0;
		}
		return sum;
	}

	/** the doctor's open membership level with the best (lowest) number, null with none */
	private Store.Price openPrice(Store.User doctor) {
		Store.Price best = null;
		for (Store.Price p : st.prices.values()) {
			// The lowest level among the open prices wins, so open levels 3 and 2 give level 2.
			if (p.doctorVoip.equals(doctor.voip) && p.open && (best == null || p.level < best.level)) {
				best = p;
			}
		}
		return best;
	}

	/** the old flow's verification request: name, hospital, department, duty, ID card, licence */
	private void saveDoctor(Req r) {
		Store.User u = phoneUser(r.p("phone"));
		if (r.p("name").isEmpty() || r.p("hosName").isEmpty()) {
			throw new Req.Fail("请填写姓名和医院");
		}
		st.ensureAuth(u);
		u.name = r.p("name");
		u.hospital = r.p("hosName");
		u.department = r.p("depart");
		u.dutyId = r.p("duty");
		u.idCard = r.p("idCard");
		u.docNum = r.p("docNum");
		// A user whose audite is already 1 keeps it; any other value becomes 2.
		if (u.audite != 1) {
			u.audite = 2;
		}
		r.xml(Xml.code("success"));
	}

	/** verified doctors whose name, hospital, department or skills hold the text; page from 0 */
	private void queryDoctorList(Req r) {
		String text = r.p("name");
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User u : st.users.values()) {
			if (st.isDoctor(u) && (text.isEmpty() || (u.name + u.hospital + u.department + u.skills).contains(text))
					&& (r.p("hosid").isEmpty() || r.p("hosid").equals(u.hospital))
					&& (r.p("departId").isEmpty() || r.p("departId").equals(u.department))) {
				found.add(u);
			}
		}
		// Returns size entries starting at page*size: pageSize 10 and page 2 give entries 20 to
		// 29. A pageSize below 1 becomes 1, and a negative page becomes 0.
		int size = Math.max(1, r.i("pageSize", 20)), from = Math.max(0, r.i("page", 0)) * size;
		Xml out = Xml.code("success");
		for (int i = from; i < found.size() && i < from + size; i++) {
			userXml(out.open("user"), found.get(i)).close("user");
		}
		r.xml(out);
	}

	private void weiPage(Req r) {
		Store.User u = phoneUser(r.p("phone"));
		page(r, esc(u.name), "<p>" + esc(u.hospital) + " " + esc(u.department) + " " + esc(Store.duty(u.dutyId))
				+ "</p><p>" + esc(u.skills) + "</p>");
	}

	private static void page(Req r, String title, String body) {
		r.reply("text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** a call of the patient (call_phone) to the doctor (called_phone) */
	private void saveCallBill(Req r) {
		phoneUser(r.p("call_phone"));
		phoneUser(r.p("called_phone"));
		Store.Bill b = new Store.Bill();
		b.callPhone = r.p("call_phone");
		b.calledPhone = r.p("called_phone");
		b.startTime = r.p("start_time");
		b.endTime = r.p("end_time");
		b.duration = r.p("duration");
		b.price = r.p("price");
		b.goldCount = r.p("gold_count");
		b.created = Store.now();
		st.bills.add(b);
		r.xml(Xml.code("success"));
	}

	/** the calls to the doctor ("phone") or of the patient ("sickPhone") */
	private void queryCallBills(Req r) {
		boolean doctor = r.has("phone");
		String phone = doctor ? r.p("phone") : r.p("sickPhone");
		phoneUser(phone);
		Xml out = Xml.code("success");
		for (Store.Bill b : st.bills) {
			if ((doctor ? b.calledPhone : b.callPhone).equals(phone)) {
				Store.User d = st.byPhone(b.calledPhone), k = st.byPhone(b.callPhone);
				out.open("callbill").add("doctorPhoto", d.photo, "doctorName", d.name, "sickName", k.name,
						"startTime", b.startTime, "endTime", b.endTime, "duration", b.duration, "price", b.price,
						"goldCount", b.goldCount, "createTime",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(b.created)), "doctorDuty",
						Store.duty(d.dutyId), "doctorDepart", d.department, "grade", b.grade, "description",
						b.description).close("callbill");
			}
		}
		r.xml(out);
	}

	/** null when the patient was added to the doctor's list, else why not */
	private String addSick(String doctorPhone, String sickPhone, String name, String type) {
		Store.User d = st.byPhone(doctorPhone);
		if (d == null) {
			return "医生不存在";
		} else if (!sickPhone.matches("1\\d{10}")) {
			return "手机号码不正确";
		} else if (sickPhone.equals(doctorPhone)) {
			return "不能添加自己";
		}
		for (Store.Sick k : st.sicks) {
			if (k.doctorPhone.equals(doctorPhone) && k.sickPhone.equals(sickPhone)) {
				return "不可重复添加患者";
			}
		}
		Store.Sick k = new Store.Sick();
		k.doctorPhone = doctorPhone;
		k.sickPhone = sickPhone;
		k.name = name;
		k.type = type;
		k.created = Store.now();
		st.sicks.add(k);
		return null;
	}

	private boolean isMySick(String doctorPhone, String sickPhone) {
		for (Store.Sick k : st.sicks) {
			if (k.doctorPhone.equals(doctorPhone) && k.sickPhone.equals(sickPhone)) {
				return true;
			}
		}
		// Besides the doctor's own list, a VIP between the two users whose doctor is the asker
		// also makes the phone his patient.
		Store.User d = st.byPhone(doctorPhone), k = st.byPhone(sickPhone);
		if (d != null && k != null) {
			for (Store.Vip v : st.vipsBetween(d, k)) {
				if (v.doctorId.equals(d.id)) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Req r, String key) {
		try {
			// The json parameter must parse to an object. A parse error or a non-object ends in
			// the format Fail, while a missing or non-list key gives an empty list.
			Object o = ((Map<String, Object>) Json.parse(r.p("json"))).get(key);
			return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
		} catch (RuntimeException e) {
			throw new Req.Fail("参数格式不正确");
		}
	}

	private static String str(Object entry, String key) {
		Object v = entry instanceof Map ? ((Map<?, ?>) entry).get(key) : null;
		return v == null ? "" : v.toString().trim();
	}

	/**
	 * For each phone: "icall" (a user) and "doctor" (a verified doctor), or "out" (no user), plus
	 * "mysick" when the doctor asking (doctorPhone or phone) has him in his list.
	 */
	private void checkIsMySicks(Req r) {
		String doctorPhone = r.has("doctorPhone") ? r.p("doctorPhone") : r.p("phone");
		List<Object> l = new ArrayList<Object>();
		for (Object e : list(r, "phoneArray")) {
			String phone = str(e, "phone");
			Store.User u = st.byPhone(phone);
			String type = u == null ? "out" : st.isDoctor(u) ? "icall,doctor" : "icall";
			if (!doctorPhone.isEmpty() && isMySick(doctorPhone, phone)) {
				type += ",mysick";
			}
			l.add(Json.obj("phone", phone, "type", type));
		}
		r.xml(Xml.code("success").add("jsonResult", Json.write(Json.obj("phoneArray", l))));
	}

	private void importSick(Req r) {
		List<Object> failed = new ArrayList<Object>();
		for (Object e : list(r, "userForImp")) {
			if (addSick(str(e, "doctorPhone"), str(e, "sickPhone"), str(e, "sickName"), str(e, "type")) != null) {
				failed.add(Json.obj("type", str(e, "type"), "doctorPhone", str(e, "doctorPhone"),
						"sickPhone", str(e, "sickPhone"), "sickName", str(e, "sickName")));
			}
		}
		r.xml(Xml.code("success").add("jsonFailResults", Json.write(Json.obj("impFailResults", failed))));
	}

	/** people who gave me (level 1) or them (level 2) as referrer, and what they paid for services */
	private Map<String, Object> recommenders(Store.User me, int level) {
		// Both levels are always counted, with second gathering the users referred by each
		// first-level user; level only picks which list is detailed and summed.
		List<Store.User> first = referred(me.phone), second = new ArrayList<Store.User>();
		for (Store.User u : first) {
			second.addAll(referred(u.phone));
		}
		List<Object> l = new ArrayList<Object>();
		int total = 0;
		for (Store.User u : level == 1 ? first : second) {
			int paid = 0;
			for (Store.Vip v : st.vips.values()) {
				paid += v.sickId.equals(u.id) ? v.price : 0;
			}
			total += paid;
			l.add(Json.obj("firstLvlName", u.name, "firstLvlPhone", u.phone, "firstMoney", String.valueOf(paid)));
		}
		return Json.obj("code", "success", "firstLvlCounts", first.size(), "secondLvlCounts", second.size(),
				"totalMoney", String.valueOf(total), "firstLvlList", l);
	}

	private List<Store.User> referred(String phone) {
		List<Store.User> l = new ArrayList<Store.User>();
		for (Store.User u : st.users.values()) {
			if (u.recommendId.equals(phone)) {
				l.add(u);
			}
		}
		return l;
	}

	/** the doctor's four levels, made with his first look at them */
	private List<Store.Price> prices(Store.User doctor) {
		List<Store.Price> l = new ArrayList<Store.Price>();
		for (Store.Price p : st.prices.values()) {
			if (p.doctorVoip.equals(doctor.voip)) {
				l.add(p);
			}
		}
		// Levels are added from one past the count up to 4, so a doctor with no prices gets levels
		// 1 to 4 and one with four gets none.
		for (int level = l.size() + 1; level <= 4; level++) {
			Store.Price p = new Store.Price();
			p.id = st.nextId();
			p.doctorVoip = doctor.voip;
			p.level = level;
			st.prices.put(p.id, p);
			l.add(p);
		}
		return l;
	}

	private Store.Price price(String id) {
		Store.Price p = st.prices.get(id);
		if (p == null) {
			throw new Req.Fail("该服务不存在");
		}
		return p;
	}

	private String itemNames(Store.Price p) {
		StringBuilder sb = new StringBuilder();
		for (String id : p.itemIds) {
			Store.Item i = st.items.get(id);
			if (i != null) {
				sb.append(sb.length() > 0 ? "、" : "").append(i.name);
			}
		}
		return sb.toString();
	}

	private Store.PreHandle invite(String kind, Store.User doctor, Store.User other) {
		if (doctor == other) {
			throw new Req.Fail("不能邀请自己");
		}
		// A second new invitation of the same kind between the same two users is refused until the
		// first is answered.
		for (Store.PreHandle h : st.preHandles.values()) {
			if (h.kind.equals(kind) && h.doctorVoip.equals(doctor.voip) && h.otherVoip.equals(other.voip)
					&& h.status.equals("new")) {
				throw new Req.Fail("已经邀请过了，请等待对方处理");
			}
		}
		Store.PreHandle h = new Store.PreHandle();
		h.id = st.nextId();
		h.kind = kind;
		h.doctorVoip = doctor.voip;
		h.otherVoip = other.voip;
		h.updated = Store.now();
		st.preHandles.put(h.id, h);
		st.notice(other, st.noticeText(h, false), "noticeType", kind);
		return h;
	}

	/** the user's VIP and assistant requests changed after updateTime, as he sees them */
	private void notices(Req r) {
		Store.User me = voipUser(r.p("voipId"));
		List<Object> vips = new ArrayList<Object>(), helpers = new ArrayList<Object>();
		for (Store.PreHandle h : st.preHandles.values()) {
			boolean doctor = h.doctorVoip.equals(me.voip);
			// Only requests where the user is the doctor or the other side, and that changed after
			// updateTime, are listed; the default of 0 lets all of them through. The answer's
			// updateTime is the value to send on the next call.
			if ((!doctor && !h.otherVoip.equals(me.voip)) || h.updated <= r.l("updateTime", 0)) {
				continue;
			}
			Store.User other = voipUser(doctor ? h.otherVoip : h.doctorVoip), d = voipUser(h.doctorVoip);
			String role = !doctor ? "doctor" : h.kind.equals("vip") ? "sick" : "helper";
			String type = h.apply ? "apply" : "invite", time = String.valueOf(h.updated);
			if (h.kind.equals("vip")) {
				Store.Price p = st.prices.get(h.priceId);
				vips.add(Json.obj("contanctId", other.voip, "contanctName", other.name, "contanctIndetify", role,
						"preHandleOrderId", h.id, "processStatus", h.status, "relationShip", type,
						"vipMsgContent", st.noticeText(h, doctor), "vipPriceId", h.priceId, "month", "1",
						"level", p == null ? "" : String.valueOf(p.level), "costMoney", p == null ? "" : String.valueOf(p.price),
						"serviceContent", p == null ? "" : itemNames(p).replace("、", ","), "duty", Store.duty(d.dutyId),
						"webPhotoPath", other.photo, "updateTime", time));
			} else {
				Store.User helper = voipUser(h.otherVoip);
				helpers.add(Json.obj("contanctId", other.voip, "contanctName", other.name, "contanctIndetify", role,
						"preHandleId", h.id, "processStatus", h.status, "inviteType", type, "message", st.noticeText(h, doctor),
						"sendMsgDate", time, "doctorVoip", d.voip, "doctorName", d.name, "helperVoip", helper.voip,
						"helperName", helper.name, "webPhotoPath", other.photo));
			}
		}
		r.json(Json.obj("code", "success", "exception", "", "updateTime", String.valueOf(Store.now()),
				"vipNotices", vips, "helpersNotices", helpers));
	}

	/** behavior: agree(d) or refuse(d); an answered invitation can't be answered again */
	private Store.PreHandle answer(String kind, String id, String behavior) {
		Store.PreHandle h = st.preHandles.get(id);
		if (h == null || !h.kind.equals(kind)) {
			throw new Req.Fail("该请求不存在");
		} else if (!h.status.equals("new")) {
			throw new Req.Fail("该请求已处理");
		} else if (!behavior.startsWith("agree") && !behavior.startsWith("refuse")) {
			throw new Req.Fail("操作不正确");
		}
		h.status = behavior;
		h.updated = Store.now();
		// the one who asked learns the answer
		st.notice(voipUser(h.apply ? h.otherVoip : h.doctorVoip), st.noticeText(h, !h.apply), "noticeType", kind);
		return h;
	}
}
