/*
 * Part of the stand-in for the app's backend (which can't be had): relations between users and
 * the contacts built from them, and patients' medical records with their pictures.
 *
 * Connect status as one user sees another: 1 connected, 2 he asked the other, 3 the other asked
 * him (he may agree), 4 he blacklisted the other, 0 none. Asking and agreeing send the other a
 * notice from the system account (IM user data connectStatus, userId); an ask is followed by one
 * with the status as the asked one sees the asker.
 */
package server;

import static server.BackendServer.APP;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ContactApi {

	private final BackendServer s;
	private final Store st;

	ContactApi(BackendServer server) {
		s = server;
		st = server.store;
		s.on("icallserver/app/user/getMyConnections", APP, r -> {
			Store.User me = st.user(r.p("userId"));
			Set<Store.User> others = new LinkedHashSet<Store.User>();
			if (st.relations.containsKey(me.id)) {
				for (String id : st.relations.get(me.id).keySet()) {
					others.add(st.user(id));
				}
			}
			for (Store.Vip v : st.vips.values()) {
				if (v.doctorId.equals(me.id) || v.sickId.equals(me.id)) {
					others.add(st.user(v.doctorId.equals(me.id) ? v.sickId : v.doctorId));
				}
			}
			List<Object> l = new ArrayList<Object>();
			for (Store.User o : others) {
				l.add(st.contactJson(me, o));
			}
			r.json(Json.obj("userBook", l, "list", new ArrayList<Object>()));
		});
		// which numbers of the phone book belong to users, and how I stand with them
		s.on("icallserver/app/user/getConnectStatus", APP, r -> {
			Store.User me = st.user(r.p("userId"));
			List<Object> l = new ArrayList<Object>();
			for (String phone : r.p("jsonPhoneStr").split(",")) {
				Store.User o = st.byPhone(phone.trim());
				if (o != null && o != me && o.profile) {
					l.add(st.contactJson(me, o));
				}
			}
			r.json(Json.obj("list", l, "userBook", new ArrayList<Object>()));
		});
		s.on("icallserver/app/user/updateConnectStatus", APP, this::updateConnectStatus);
		s.on("icallserver/app/user/getOtherUserInfo", APP, r -> {
			Store.User me = st.user(r.p("userId"));
			Store.User other = r.p("otherUserId").isEmpty() ? st.byVoip(r.p("otherVoipId")) : st.byId(r.p("otherUserId"));
			if (other == null) {
				throw new Req.Fail("用户不存在");
			}
			// ifConnect 1: the users connect now (agreeing to a request, or scanning the other's card)
			if ("1".equals(r.p("ifConnect")) && other != me && st.rel(me, other) != 1) {
				st.connect(me, other);
			}
			r.json(st.contactJson(me, other));
		});

		s.on("icallserver/app/case/getSickDocumentList", APP, r -> {
			Store.User u = st.user(r.p("userId"));
			List<Object> l = new ArrayList<Object>();
			for (Store.Case c : st.cases.values()) {
				if (c.userId.equals(u.id)) {
					l.add(st.caseJson(c));
				}
			}
			r.json(Json.obj("caseList", l));
		});
		s.on("icallserver/app/case/saveSickDocument", APP, r -> {
			Store.User u = st.user(r.p("userId"));
			Store.Case c = new Store.Case();
			c.id = st.nextId();
			c.userId = u.id;
			c.created = c.updated = Store.now();
			c.title = r.p("title");
			c.description = r.p("description");
			add(c, r.p("fileList"));
			st.cases.put(c.id, c);
			r.json(st.caseJson(c));
		});
		s.on("icallserver/app/case/updateSickDocument", APP, r -> {
			Store.Case c = medicalCase(r.p("caseId"));
			for (String url : r.p("fileList").split(",")) {
				c.photos.remove(url.trim());
			}
			add(c, r.p("newFileList"));
			if (r.has("title")) {
				c.title = r.p("title");
			}
			if (r.has("description")) {
				c.description = r.p("description");
			}
			c.updated = Store.now();
			java.util.Map<String, Object> reply = st.caseJson(c);
			reply.put("result", 1);
			r.json(reply);
		});
		s.on("icallserver/app/case/delCase", APP, r -> {
			st.cases.remove(medicalCase(r.p("caseId")).id);
			r.json(Json.obj("result", 1));
		});
		s.on("icallserver/app/case/uploadSickDocument", APP,
				r -> r.json(Json.obj("photoURL", s.keep(r, BackendServer.upload(r, "photo")))));
	}

	private Store.Case medicalCase(String id) {
		Store.Case c = st.cases.get(id);
		if (c == null) {
			throw new Req.Fail("病历不存在");
		}
		return c;
	}

	private static void add(Store.Case c, String urls) {
		for (String url : urls.split(",")) {
			if (!url.trim().isEmpty() && !c.photos.contains(url.trim())) {
				c.photos.add(url.trim());
			}
		}
	}

	/** "2" ask to connect (two asks connect), "1" agree, "4" blacklist, "0" remove */
	private void updateConnectStatus(Req r) {
		Store.User me = st.user(r.p("userId")), other = st.user(r.p("otherUserId"));
		if (me == other) {
			throw new Req.Fail("不能关注自己");
		}
		String status = r.p("connectStatus");
		int theirs = st.rel(other, me);
		if ("2".equals(status)) {
			if (theirs == 2) {
				st.connect(me, other);
			} else if (st.rel(me, other) != 1) {
				st.setRel(me, other, 2);
				if (theirs != 1 && theirs != 4) {
					st.setRel(other, me, 3);
				}
				st.notice(other, (me.name.isEmpty() ? me.phone : me.name) + "请求与您建立联系",
						"connectStatus", "2", "userId", me.id);
				// then how he stands with the asker, which his contacts keep (the request's 2 is the asker's side)
				st.notice(other, "", "connectStatus", String.valueOf(st.rel(other, me)), "userId", me.id);
			}
		} else if ("1".equals(status)) {
			st.connect(me, other);
		} else if ("4".equals(status)) {
			st.setRel(me, other, 4);
		} else if ("0".equals(status)) {
			st.setRel(me, other, 0);
			if (theirs == 3) {
				st.setRel(other, me, 0);
			}
		} else {
			throw new Req.Fail("状态不正确");
		}
		r.json(Json.obj("result", 1));
	}
}
