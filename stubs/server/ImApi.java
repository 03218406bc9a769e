/*
 * Part of the stand-in for the app's backend (which can't be had): chat groups (the account
 * server's icallserver/imp/Group|Member/... and the app API's user/...Group...) and the messages
 * of the IM stand-in (com.hisun.phone.core.voice.Device documents the im/... protocol): a message
 * is kept for its receiver, for a group ("g...") a copy for each member but the sender, and
 * handed out once by im/fetch. A user put into a group gets a group notice: a text from the system
 * account whose user data holds groupNotice (its type), groupId and who.
 */
package server;

import static server.BackendServer.APP;
import static server.BackendServer.IMP;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ImApi {

	private final BackendServer s;
	private final Store st;

	ImApi(BackendServer server) {
		s = server;
		st = server.store;
		s.on("icallserver/imp/Group/CreateGroup", IMP, r -> {
			Store.User owner = voip(r.p("owner"));
			Store.Group g = new Store.Group();
			g.id = "g" + st.nextId();
			g.name = r.p("name").isEmpty() ? "群聊" : r.p("name");
			g.owner = owner.voip;
			g.declared = r.p("declared");
			g.type = r.i("type", 0);
			g.permission = r.i("permission", 0);
			g.created = Store.now();
			g.members.put(owner.voip, 0);
			st.groups.put(g.id, g);
			r.json(ok("groupId", g.id));
		});
		s.on("icallserver/imp/Group/ModifyGroup", IMP, r -> {
			Store.Group g = group(r.p("groupId"));
			if (!r.p("name").isEmpty()) {
				g.name = r.p("name");
			}
			g.declared = r.has("declared") ? r.p("declared") : g.declared;
			g.type = r.i("type", g.type);
			g.permission = r.i("permission", g.permission);
			r.json(ok());
		});
		s.on("icallserver/imp/Group/QueryGroupDetail", IMP, r -> {
			Store.Group g = group(r.p("groupId"));
			r.json(ok("groupId", g.id, "name", g.name, "owner", g.owner, "declared", g.declared, "type", g.type,
					"permission", g.permission, "count", g.members.size(), "createdDate", g.created));
		});
		s.on("icallserver/imp/Group/LogoutGroup", IMP, r -> {
			Store.Group g = group(r.p("groupId"));
			if (g.members.remove(r.p("voipAccount")) == null) {
				throw new Req.Fail("112004", "不是该群成员");
			}
			if (g.members.isEmpty()) {
				st.groups.remove(g.id);
			} else if (g.owner.equals(r.p("voipAccount"))) {
				g.owner = g.members.keySet().iterator().next();
			}
			r.json(ok());
		});
		// the owner removes members (IM accounts, comma separated); each removed one is told
		s.on("icallserver/imp/Group/DeleteGroupMember", IMP, r -> {
			Store.Group g = group(r.p("groupId"));
			for (String m : r.p("members").split(",")) {
				if (g.members.remove(m.trim()) != null) {
					st.notice(st.byVoip(m.trim()), "您已被移出群聊“" + g.name + "”", "groupNotice", "407", "groupId",
							g.id, "who", g.owner);
				}
			}
			r.json(ok());
		});
		s.on("icallserver/imp/Group/DeleteGroup", IMP, r -> {
			Store.Group g = group(r.p("groupId"));
			if (!g.owner.equals(r.p("voipAccount"))) {
				throw new Req.Fail("112005", "只有群主可以解散该群");
			}
			st.groups.remove(g.id);
			r.json(ok());
		});
		// the owner lets the asker in (confirm 0) or not
		s.on("icallserver/imp/Member/AskJoin", IMP, r -> {
			Store.Group g = group(r.p("groupId"));
			if ("0".equals(r.p("confirm"))) {
				g.members.put(voip(r.p("asker")).voip, 0);
			}
			r.json(ok());
		});
		// the invited user joins (confirm 0) or not
		s.on("icallserver/imp/Member/InviteGroup", IMP, r -> {
			Store.Group g = group(r.p("groupId"));
			if ("0".equals(r.p("confirm"))) {
				g.members.put(voip(r.p("voipAccount")).voip, 0);
			}
			r.json(ok());
		});

		s.on("icallserver/app/user/saveGroupMember", APP, r -> {
			Store.Group g = appGroup(r.p("groupId"));
			int added = 0;
			for (String id : r.p("userIds").split(",")) {
				Store.User u = st.byId(id.trim());
				if (u != null && !g.members.containsKey(u.voip)) {
					g.members.put(u.voip, 0);
					added++;
					// a group notice (an info one, type 404) that he is in
					st.notice(u, "您已加入群聊“" + g.name + "”", "groupNotice", "404", "groupId", g.id, "who", g.owner);
				}
			}
			if (added == 0) {
				throw new Req.Fail("没有可以加入该群的成员");
			}
			r.json(Json.obj("result", 1));
		});
		s.on("icallserver/app/user/getGroupView", APP, r -> {
			Store.Group g = appGroup(r.p("groupId"));
			List<Object> users = new ArrayList<Object>();
			for (String v : g.members.keySet()) {
				users.add(st.userJson(st.byVoip(v)));
			}
			r.json(Json.obj("user", users, "groupName", g.name, "groupCreator", g.owner));
		});
		// the groups the user saved to his contacts
		s.on("icallserver/app/user/getGroupList", APP, r -> {
			Store.User me = st.user(r.p("userId"));
			List<Object> l = new ArrayList<Object>();
			for (Store.Group g : st.groups.values()) {
				Integer saved = g.members.get(me.voip);
				if (saved != null && saved == 1) {
					List<Object> members = new ArrayList<Object>();
					for (String v : g.members.keySet()) {
						Store.User u = st.byVoip(v);
						members.add(Json.obj("userId", u.id, "userName", u.name, "voipId", u.voip, "photo", u.photo));
					}
					l.add(Json.obj("groupId", g.id, "groupName", g.name, "groupCreator", g.owner,
							"createTime", String.valueOf(g.created), "isSave", 1, "groupUser", members));
				}
			}
			r.json(Json.obj("groupList", l));
		});
		s.on("icallserver/app/user/saveGroup", APP, r -> {
			Store.Group g = appGroup(r.p("groupId"));
			Store.User me = st.user(r.p("userId"));
			if (!g.members.containsKey(me.voip)) {
				throw new Req.Fail("不是该群成员");
			}
			g.members.put(me.voip, "1".equals(r.p("isSave")) ? 1 : 0);
			r.json(Json.obj("result", 1));
		});

		s.on("im/upload", APP, r -> {
			voip(r.p("account"));
			String name = r.p("fileName");
			int dot = name.lastIndexOf('.');
			r.json(Json.obj("fileUrl", s.keep(r, dot >= 0 ? name.substring(dot).toLowerCase() : "", r.body)));
		});
		s.on("im/send", APP, this::send);
		// a call of the IM stand-in: an existing account (voip or phone number) answers it
		s.on("im/call", APP, r -> {
			voip(r.p("account"));
			String called = r.p("called");
			r.json(Json.obj("result", st.byVoip(called) != null || st.byPhone(called) != null ? "1" : "0"));
		});
		s.on("im/fetch", APP, r -> {
			if (!voip(r.p("account")).voipPwd.equals(r.p("pwd"))) {
				throw new Req.Fail("175004", "该账号已在其他设备登录");
			}
			List<Map<String, Object>> box = st.inbox.remove(r.p("account"));
			r.json(Json.obj("messages", box == null ? new ArrayList<Object>() : box));
		});

		// a reply to a chat that came from WeChat (its map id): kept for the WeChat platform
		s.on("icallserver/message/icall/receive", APP, r -> {
			voip(r.p("toId"));
			if (r.p("mapId").isEmpty()) {
				throw new Req.Fail("mapId为空");
			}
			st.wechatOutbox.add(Json.obj("toId", r.p("toId"), "from", r.p("from"), "content", r.p("content"),
					"msgId", r.p("msgId"), "mapId", r.p("mapId")));
			r.json(Json.obj("result", 1));
		});
	}

	private static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = Json.obj("statusCode", "000000", "statusMsg", "");
		m.putAll(Json.obj(kv));
		return m;
	}

	private Store.User voip(String voip) {
		Store.User u = st.byVoip(voip);
		if (u == null) {
			throw new Req.Fail("112001", "没有该账号: " + voip);
		}
		return u;
	}

	private Store.Group group(String id) {
		Store.Group g = st.groups.get(id);
		if (g == null) {
			throw new Req.Fail("112002", "群组不存在");
		}
		return g;
	}

	private Store.Group appGroup(String id) {
		Store.Group g = st.groups.get(id);
		if (g == null) {
			throw new Req.Fail("群组不存在");
		}
		return g;
	}

	/**
	 * Keeps the message for its receiver: refused for an unknown receiver, a group the sender is
	 * not in, or a receiver who blacklisted the sender.
	 */
	private void send(Req r) {
		Store.User from = voip(r.p("sender"));
		String to = r.p("receiver");
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "msgId", "sender", "receiver", "type", "dateCreated", "userData", "text",
				"fileUrl", "fileSize", "ext", "chunked" }) {
			msg.put(k, r.p(k));
		}
		if (to.startsWith("g")) {
			Store.Group g = appGroup(to);
			if (!g.members.containsKey(from.voip)) {
				throw new Req.Fail("您不是该群成员");
			}
			for (String v : g.members.keySet()) {
				if (!v.equals(from.voip)) {
					st.deliver(v, new LinkedHashMap<String, Object>(msg));
				}
			}
		} else {
			Store.User u = st.byVoip(to);
			if (u == null) {
				throw new Req.Fail("没有该账号: " + to);
			} else if (st.rel(u, from) == 4) {
				throw new Req.Fail("对方拒绝接收您的消息");
			}
			st.deliver(u.voip, msg);
		}
		r.json(Json.obj("result", "1"));
	}
}
