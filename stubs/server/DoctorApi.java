/*
 * Part of the stand-in for the app's backend (which can't be had): doctors' verification data,
 * service items and products, buying a product (orders, paid ones become vips), the vips of
 * doctors and patients, comments and the wallet (icallserver/app/doctor|vip|pay|account|user...).
 */
package server;

import static server.BackendServer.APP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DoctorApi {

	private final Store st;

	DoctorApi(BackendServer s) {
		st = s.store;
		s.on("icallserver/app/doctor/saveOrUpdateDoctor", APP, this::saveOrUpdateDoctor);

		s.on("icallserver/app/doctor/getServiceItemList", APP, r -> {
			Store.User d = st.user(r.p("doctorId"));
			List<Object> l = new ArrayList<Object>();
			for (Store.Item i : st.items.values()) {
				if (i.doctorId.equals(d.id)) {
					l.add(Json.obj("id", i.id, "name", i.name, "describe", i.describe));
				}
			}
			r.json(Json.obj("serviceItemList", l));
		});
		s.on("icallserver/app/doctor/saveServiceItem", APP, r -> {
			Store.User d = st.user(r.p("doctorId"));
			if (r.p("name").isEmpty()) {
				throw new Req.Fail("请填写服务项目名称");
			}
			Store.Item i = new Store.Item();
			i.id = st.nextId();
			i.doctorId = d.id;
			i.name = r.p("name");
			i.describe = r.p("describe");
			st.items.put(i.id, i);
			r.json(Json.obj("result", 1, "id", i.id));
		});
		s.on("icallserver/app/doctor/delServiceItem", APP, r -> {
			if (st.items.remove(r.p("serviceItemId")) == null) {
				throw new Req.Fail("服务项目不存在");
			}
			for (Store.Product p : st.products.values()) {
				p.itemIds.remove(r.p("serviceItemId"));
			}
			r.json(Json.obj("result", 1));
		});

		s.on("icallserver/app/doctor/getServiceList", APP, r -> r.json(products(st.user(r.p("userId")), false)));
		// another doctor's products; type 1: only those on sale
		s.on("icallserver/app/doctor/getDoctorServiceList", APP,
				r -> r.json(products(st.user(r.p("userId")), "1".equals(r.p("type")))));
		s.on("icallserver/app/doctor/saveService", APP, r -> {
			Store.User d = st.user(r.p("doctorId"));
			Store.Product p = new Store.Product();
			p.id = st.nextId();
			p.doctorId = d.id;
			p.created = Store.now();
			fill(p, r);
			st.products.put(p.id, p);
			r.json(Json.obj("result", 1, "serviceId", p.id));
		});
		s.on("icallserver/app/doctor/updateService", APP, r -> {
			fill(product(r.p("serviceId")), r);
			r.json(Json.obj("result", 1));
		});
		s.on("icallserver/app/doctor/delService", APP, r -> {
			st.products.remove(product(r.p("serviceId")).id);
			r.json(Json.obj("result", 1));
		});

		// the vips: flat lists by side, and the other users with their vips
		s.on("icallserver/app/doctor/getMySickList", APP, r -> {
			Store.User me = st.user(r.p("userId"));
			List<String> times = Arrays.asList(r.p("longTime").split(","));
			List<Object> l = new ArrayList<Object>();
			for (Store.Vip v : st.vips.values()) {
				if (v.doctorId.equals(me.id) && (r.p("longTime").isEmpty() || times.contains(v.longTime))) {
					l.add(st.vipJson(v, st.user(v.sickId)));
				}
			}
			r.json(Json.obj("sickList", l));
		});
		s.on("icallserver/app/user/getMyDoctorList", APP, r -> {
			Store.User me = st.user(r.p("userId"));
			List<Object> l = new ArrayList<Object>();
			for (Store.Vip v : st.vips.values()) {
				if (v.sickId.equals(me.id)) {
					l.add(st.vipJson(v, st.user(v.doctorId)));
				}
			}
			r.json(Json.obj("doctorList", l));
		});
		s.on("icallserver/app/doctor/getMySick", APP, r -> r.json(Json.obj("sickList", others(st.user(r.p("userId")), false))));
		s.on("icallserver/app/user/getMyDoctor", APP, r -> r.json(Json.obj("doctorList", others(st.user(r.p("userId")), true))));
		s.on("icallserver/app/user/isHaveVip", APP, r -> {
			Store.User me = st.user(r.p("myUserId")), you = st.user(r.p("youUserId"));
			int has = 0;
			for (Store.Vip v : st.vipsBetween(me, you)) {
				if (Store.active(v)) {
					has = 1;
				}
			}
			r.json(Json.obj("result", has));
		});
		s.on("icallserver/app/user/vipIsOverdue", APP, r -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (String id : r.p("vipIds").split(",")) {
				Store.Vip v = st.vips.get(id);
				if (v != null) {
					m.put(id, Store.active(v) ? "0" : "1");
				}
			}
			r.json(m);
		});
		s.on("icallserver/app/vip/overVip", APP, r -> {
			vip(r.p("vipId")).stopped = true;
			r.json(Json.obj("result", 1));
		});
		s.on("icallserver/app/vip/comment", APP, this::comment);

		s.on("icallserver/app/pay/buyService", APP, this::buyService);
		s.on("icallserver/app/account/getAccountInfo", APP, r -> {
			Store.User u = null;
			for (Store.User x : st.users.values()) {
				if (Store.accountId(x).equals(r.p("accountId"))) {
					u = x;
				}
			}
			if (u == null) {
				throw new Req.Fail("账户不存在");
			}
			int income = 0, consume = 0;
			for (Store.Vip v : st.vips.values()) {
				income += v.doctorId.equals(u.id) ? v.price : 0;
				consume += v.sickId.equals(u.id) ? v.price : 0;
			}
			r.json(Json.obj("accountId", Store.accountId(u), "accountAmt", income, "consumeAmt", consume,
					"bankName", "", "bankCard", ""));
		});
		s.on("icallserver/app/account/getPayList", APP, r -> r.json(Json.obj("payList", bills(r, "sickId", false))));
		s.on("icallserver/app/account/getInComeList", APP, r -> r.json(Json.obj("incomeList", bills(r, "doctorId", true))));
	}

	/**
	 * The doctor's verification data (hospital, department, duty, area, ...). Until the staff
	 * passed it, saving puts it up for checking (auditeStatus 2).
	 */
	private void saveOrUpdateDoctor(Req r) {
		Store.User u = st.byId(r.p("userId"));
		if (u == null) {
			u = st.byAuthId(r.p("doctorAuthId"));
		}
		if (u == null) {
			throw new Req.Fail("用户不存在");
		}
		st.ensureAuth(u);
		u.hospital = r.p("hospital");
		u.department = r.p("department");
		u.departPhone = r.p("departPhone");
		u.skills = r.p("skills");
		u.online = r.i("online", u.online);
		u.state = u.online == 1 ? 0 : u.state;
		u.dutyId = r.p("duty");
		u.cityId = r.p("cityId");
		if (u.audite != 1) {
			u.audite = 2;
		}
		r.json(Json.obj("result", 1, "doctorAuthId", u.authId));
	}

	private Store.Product product(String id) {
		Store.Product p = st.products.get(id);
		if (p == null) {
			throw new Req.Fail("服务不存在");
		}
		return p;
	}

	private Store.Vip vip(String id) {
		Store.Vip v = st.vips.get(id);
		if (v == null) {
			throw new Req.Fail("服务记录不存在");
		}
		return v;
	}

	private Map<String, Object> products(Store.User doctor, boolean onSale) {
		List<Object> l = new ArrayList<Object>();
		for (Store.Product p : st.products.values()) {
			if (p.doctorId.equals(doctor.id) && (!onSale || p.status == 1)) {
				l.add(st.productJson(p));
			}
		}
		return Json.obj("serviceList", l);
	}

	/** the fields of a product that the request gives */
	private void fill(Store.Product p, Req r) {
		if (r.has("name")) {
			p.name = r.p("name");
		}
		if (p.name.isEmpty()) {
			throw new Req.Fail("请填写服务名称");
		}
		p.price = r.i("price", p.price);
		if (p.price < 0) {
			throw new Req.Fail("价格不正确");
		}
		if (r.has("description")) {
			p.description = r.p("description");
		}
		if (r.has("status")) {
			p.status = r.i("status", p.status);
		}
		if (r.has("longTime")) {
			p.longTime = r.p("longTime");
		}
		if (r.has("itemIds")) {
			p.itemIds.clear();
			for (String id : r.p("itemIds").split(",")) {
				if (st.items.containsKey(id.trim())) {
					p.itemIds.add(id.trim());
				}
			}
		}
		p.updated = Store.now();
	}

	/** the users on the other side of my vips (doctors when I am the patient), each once */
	private List<Object> others(Store.User me, boolean doctors) {
		Map<String, Store.User> found = new LinkedHashMap<String, Store.User>();
		for (Store.Vip v : st.vips.values()) {
			if ((doctors ? v.sickId : v.doctorId).equals(me.id)) {
				Store.User o = st.user(doctors ? v.doctorId : v.sickId);
				found.put(o.id, o);
			}
		}
		List<Object> l = new ArrayList<Object>();
		for (Store.User o : found.values()) {
			l.add(st.contactJson(me, o));
		}
		return l;
	}

	private void comment(Req r) {
		Store.Vip v = vip(r.p("vipId"));
		if (!v.sickId.equals(r.p("sickId")) || !v.doctorId.equals(r.p("doctorId"))) {
			throw new Req.Fail("只能评价自己购买的服务");
		}
		Store.Comment c = new Store.Comment();
		c.vipId = v.id;
		c.doctorId = v.doctorId;
		c.sickId = v.sickId;
		c.serviceLevel = Math.max(1, Math.min(5, r.i("serviceLevel", 5)));
		c.treatLevel = Math.max(1, Math.min(5, r.i("treatLevel", 5)));
		c.description = r.p("description");
		c.time = Store.now();
		st.comments.add(c);
		r.json(Json.obj("result", 1));
	}

	/**
	 * An order for the product. The answer is the order the payment provider is given; the order
	 * becomes a vip once the payment provider reports it paid (Store.pay), which nothing here does.
	 */
	private void buyService(Req r) {
		r.status = 403; // a refusal fails over HTTP: the buying screen takes any 200 answer for the order
		Store.User sick = st.user(r.p("sickId"));
		Store.Product p = product(r.p("serviceId"));
		if (p.status != 1) {
			throw new Req.Fail("该服务已停止出售");
		} else if (p.doctorId.equals(sick.id)) {
			throw new Req.Fail("不能购买自己的服务");
		}
		r.status = 200;
		Store.Order o = new Store.Order();
		o.id = st.nextId();
		o.sickId = sick.id;
		o.productId = p.id;
		o.price = p.price;
		o.payType = r.p("payType");
		o.appVersion = r.p("appVersion");
		o.device = r.p("payDivice");
		o.created = Store.now();
		st.orders.put(o.id, o);
		r.json(Json.obj("orderId", o.id, "serviceId", p.id, "serviceName", p.name, "price", p.price,
				"payType", o.payType, "sickId", sick.id, "createTime", o.created));
	}

	/** the vips of the user on one side, started within startTime..endTime (0,0 all), rows start..end */
	private List<Object> bills(Req r, String side, boolean doctor) {
		Store.User u = st.user(r.p(side));
		long from = r.l("startTime", 0), to = r.l("endTime", 0);
		List<Object> l = new ArrayList<Object>();
		for (Store.Vip v : st.vips.values()) {
			if ((doctor ? v.doctorId : v.sickId).equals(u.id) && (from == 0 || v.start >= from)
					&& (to == 0 || v.start <= to)) {
				l.add(st.vipJson(v, st.user(doctor ? v.sickId : v.doctorId)));
			}
		}
		int start = Math.max(0, r.i("start", 0)), end = r.i("end", 0);
		if (end > 0) {
			l = new ArrayList<Object>(l.subList(Math.min(start, l.size()), Math.min(end, l.size())));
		}
		return l;
	}
}
