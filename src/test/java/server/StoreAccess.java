package server;

import com.rentarix.icall.TestBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test code's look into the backend stand-in's store: set-up data and what it stored. */
public final class StoreAccess {

    private StoreAccess() {
    }

    private static Store store() {
        return TestBackend.start().store;
    }

    public static String userId(String phone) {
        synchronized (store()) {
            return store().byPhone(phone).id;
        }
    }

    public static String voip(String phone) {
        synchronized (store()) {
            return store().byPhone(phone).voip;
        }
    }

    /** How the first user stands with the second (0 none, 1 connected, 2 asked, 3 asked by him, 4 blacklisted). */
    public static int relation(String phone, String otherPhone) {
        synchronized (store()) {
            return store().rel(store().byPhone(phone), store().byPhone(otherPhone));
        }
    }

    /** A product of the doctor, on sale; gives its id. */
    public static String product(String doctorPhone, String name, int price, String longTime) {
        synchronized (store()) {
            Store.Product p = new Store.Product();
            p.id = store().nextId();
            p.doctorId = store().byPhone(doctorPhone).id;
            p.name = name;
            p.description = name + "的说明";
            p.price = price;
            p.longTime = longTime;
            p.created = p.updated = Store.now();
            store().products.put(p.id, p);
            return p.id;
        }
    }

    /** The patient's orders that are paid (true) or not. */
    public static int orders(String sickPhone, boolean paid) {
        synchronized (store()) {
            int n = 0;
            for (Store.Order o : store().orders.values()) {
                n += o.sickId.equals(userId(sickPhone)) && (o.paid != 0) == paid ? 1 : 0;
            }
            return n;
        }
    }

    /** Stands in for the payment provider's notice that the patient's orders are paid. */
    public static void payOrders(String sickPhone) {
        synchronized (store()) {
            for (Store.Order o : store().orders.values()) {
                if (o.sickId.equals(userId(sickPhone))) {
                    store().pay(o);
                }
            }
        }
    }

    /** A paid order of the patient for the product, bought the given days ago for the product's period. */
    public static void vip(String sickPhone, String productId, int daysAgo) {
        synchronized (store()) {
            Store.Order o = new Store.Order();
            o.id = store().nextId();
            o.sickId = userId(sickPhone);
            o.productId = productId;
            o.price = store().products.get(productId).price;
            store().orders.put(o.id, o);
            Store.Vip v = store().pay(o);
            v.start -= daysAgo * Store.DAY;
            v.end = v.end == 0 ? (daysAgo > 0 ? v.start : 0) : v.end - daysAgo * Store.DAY;
        }
    }

    /** Stands in for the payment provider's notice of a paid coin purchase: the user's coins grow by that many. */
    public static void payCoins(String phone, int coins) {
        synchronized (store()) {
            store().byPhone(phone).gold += coins;
        }
    }

    /** The helper acts for the doctor. */
    public static void helper(String doctorPhone, String helperPhone) {
        synchronized (store()) {
            Store.Helper h = new Store.Helper();
            h.id = store().nextId();
            h.doctorVoip = voip(doctorPhone);
            h.helperVoip = voip(helperPhone);
            store().helpers.put(h.id, h);
        }
    }

    public static boolean isHelper(String doctorPhone, String helperPhone) {
        synchronized (store()) {
            for (Store.Helper h : store().helpers.values()) {
                if (h.doctorVoip.equals(voip(doctorPhone)) && h.helperVoip.equals(voip(helperPhone))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The texts kept for the user's IM, oldest first. */
    public static String inbox(String phone) {
        synchronized (store()) {
            StringBuilder sb = new StringBuilder();
            for (java.util.Map<String, Object> m : store().inbox.getOrDefault(voip(phone), new java.util.ArrayList<>())) {
                sb.append(m.get("text")).append('\n');
            }
            return sb.toString();
        }
    }

    /** "levels,description" of the patient's comments on services, one a line. */
    public static String comments(String sickPhone) {
        synchronized (store()) {
            StringBuilder sb = new StringBuilder();
            for (Store.Comment c : store().comments) {
                if (c.sickId.equals(userId(sickPhone))) {
                    sb.append(c.serviceLevel).append(c.treatLevel).append(',').append(c.description).append('\n');
                }
            }
            return sb.toString();
        }
    }

    /** "duration,price,gold,grade,description" of the patient's call bills, one a line. */
    public static String bills(String sickPhone) {
        synchronized (store()) {
            StringBuilder sb = new StringBuilder();
            for (Store.Bill b : store().bills) {
                if (b.callPhone.equals(sickPhone)) {
                    sb.append(b.duration + "," + b.price + "," + b.goldCount + "," + b.grade + "," + b.description + "\n");
                }
            }
            return sb.toString();
        }
    }

    /** A call of the patient to the doctor that ended now. */
    public static void bill(String sickPhone, String doctorPhone, String minutes, String price, String gold) {
        synchronized (store()) {
            Store.Bill b = new Store.Bill();
            b.callPhone = sickPhone;
            b.calledPhone = doctorPhone;
            b.endTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            b.startTime = b.endTime;
            b.duration = minutes;
            b.price = price;
            b.goldCount = gold;
            b.created = Store.now();
            store().bills.add(b);
        }
    }

    /** What the user reported: "other's phone: description", one a line. */
    public static String reports(String phone) {
        synchronized (store()) {
            StringBuilder sb = new StringBuilder();
            for (String[] r : store().reports) {
                if (r[0].equals(userId(phone))) {
                    sb.append(store().byId(r[1]).phone).append(": ").append(r[2]).append('\n');
                }
            }
            return sb.toString();
        }
    }

    /** The doctor's department phone, as his verification data gives it. */
    public static void departPhone(String phone, String departPhone) {
        synchronized (store()) {
            store().byPhone(phone).departPhone = departPhone;
        }
    }

    /** Stands in for the patient's request to become the doctor's member (level 1, price yuan). */
    public static void applyVip(String sickPhone, String doctorPhone, int price) {
        vipRequest(sickPhone, doctorPhone, price, true);
    }

    /** Stands in for the doctor's invitation to become his member (SCCallManager.sendVipInvite sends it). */
    public static void inviteVip(String doctorPhone, String sickPhone, int price) {
        vipRequest(sickPhone, doctorPhone, price, false);
    }

    private static void vipRequest(String sickPhone, String doctorPhone, int price, boolean apply) {
        synchronized (store()) {
            Store.Price p = new Store.Price();
            p.id = store().nextId();
            p.doctorVoip = voip(doctorPhone);
            p.level = 1;
            p.price = price;
            p.open = true;
            store().prices.put(p.id, p);
            newRequest("vip", doctorPhone, sickPhone, apply).priceId = p.id;
        }
    }

    /** Stands in for the doctor's invitation to become his assistant (MyAssistantAddFragment sends it). */
    public static void inviteHelper(String doctorPhone, String helperPhone) {
        synchronized (store()) {
            newRequest("helper", doctorPhone, helperPhone, false);
        }
    }

    /** A new request, noticed to the one who must answer it. */
    private static Store.PreHandle newRequest(String kind, String doctorPhone, String otherPhone, boolean apply) {
        Store.PreHandle h = new Store.PreHandle();
        h.id = store().nextId();
        h.kind = kind;
        h.doctorVoip = voip(doctorPhone);
        h.otherVoip = voip(otherPhone);
        h.apply = apply;
        h.updated = Store.now();
        store().preHandles.put(h.id, h);
        store().notice(store().byPhone(apply ? doctorPhone : otherPhone), store().noticeText(h, apply), "noticeType", kind);
        return h;
    }

    /** The state of the last request between the doctor and the other one, or null. */
    public static String request(String doctorPhone, String otherPhone) {
        synchronized (store()) {
            String status = null;
            for (Store.PreHandle h : store().preHandles.values()) {
                if (h.doctorVoip.equals(voip(doctorPhone)) && h.otherVoip.equals(voip(otherPhone))) {
                    status = h.status;
                }
            }
            return status;
        }
    }

    /** The names of the group's members (its owner first, the others in order), or null when there is no such group. */
    public static String groupMembers(String groupId) {
        synchronized (store()) {
            Store.Group g = store().groups.get(groupId);
            if (g == null) {
                return null;
            }
            java.util.TreeSet<String> others = new java.util.TreeSet<String>();
            for (String v : g.members.keySet()) {
                if (!v.equals(g.owner)) {
                    others.add(store().byVoip(v).name);
                }
            }
            return store().byVoip(g.owner).name + (others.isEmpty() ? "" : "," + String.join(",", others));
        }
    }

    public static String groupName(String groupId) {
        synchronized (store()) {
            return store().groups.get(groupId).name;
        }
    }

    /** "title: attachment urls" of the user's medical records, one a line. */
    public static String cases(String phone) {
        synchronized (store()) {
            StringBuilder sb = new StringBuilder();
            for (Store.Case c : store().cases.values()) {
                if (c.userId.equals(userId(phone))) {
                    sb.append(c.title).append(": ").append(String.join(",", c.photos)).append('\n');
                }
            }
            return sb.toString();
        }
    }

    /** The user's profile and doctor's record, as getUserInfo answers them. */
    public static Map<String, Object> user(String phone) {
        Store st = store();
        synchronized (st) {
            Store.User u = st.byPhone(phone);
            Map<String, Object> m = st.userJson(u);
            Map<String, Object> d = st.doctorJson(u);
            if (d != null) {
                m.putAll(d);
            }
            return m;
        }
    }

    /** The doctor's service items. */
    public static List<Map<String, Object>> items(String phone) {
        Store st = store();
        synchronized (st) {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Store.Item i : st.items.values()) {
                if (i.doctorId.equals(st.byPhone(phone).id)) {
                    l.add(Json.obj("id", i.id, "name", i.name, "describe", i.describe));
                }
            }
            return l;
        }
    }

    /** Adds a service item for the doctor, as if he had made it; gives its id. */
    public static String addItem(String phone, String name) {
        Store st = store();
        synchronized (st) {
            Store.Item i = new Store.Item();
            i.id = st.nextId();
            i.doctorId = st.byPhone(phone).id;
            i.name = name;
            i.describe = name;
            st.items.put(i.id, i);
            return i.id;
        }
    }

    /** The doctor's service products, as getServiceList answers them. */
    public static List<Map<String, Object>> products(String phone) {
        Store st = store();
        synchronized (st) {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Store.Product p : st.products.values()) {
                if (p.doctorId.equals(st.byPhone(phone).id)) {
                    l.add(st.productJson(p));
                }
            }
            return l;
        }
    }

    /** The doctor's health-service levels: level, price, open and the names of the items. */
    public static List<Map<String, Object>> prices(String phone) {
        Store st = store();
        synchronized (st) {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Store.Price p : st.prices.values()) {
                if (p.doctorVoip.equals(st.byPhone(phone).voip)) {
                    StringBuilder names = new StringBuilder();
                    for (String id : p.itemIds) {
                        names.append(names.length() > 0 ? "," : "").append(st.items.get(id).name);
                    }
                    l.add(Json.obj("level", p.level, "price", p.price, "open", p.open, "items", names.toString()));
                }
            }
            return l;
        }
    }

    /** The patient has bought a new product of the doctor (the order paid): gives the vip's id. */
    public static String buy(String doctorPhone, String sickPhone, String name, String longTime) {
        String product = product(doctorPhone, name, 100, longTime);
        vip(sickPhone, product, 0);
        Store st = store();
        synchronized (st) {
            for (Store.Vip v : st.vips.values()) {
                if (v.serviceId.equals(product)) {
                    return v.id;
                }
            }
            return null;
        }
    }

    /** Whether the vip still runs. */
    public static boolean active(String vipId) {
        Store st = store();
        synchronized (st) {
            return Store.active(st.vips.get(vipId));
        }
    }

    /** Ends the vip, as its doctor would. */
    public static void stop(String vipId) {
        Store st = store();
        synchronized (st) {
            st.vips.get(vipId).stopped = true;
        }
    }

    /** A call of the patient to the doctor, as saveScCallBill keeps it, with the patient's rating. */
    public static void callBill(String sickPhone, String doctorPhone, String start, String end, String gold,
            String grade, String description) {
        Store st = store();
        synchronized (st) {
            Store.Bill b = new Store.Bill();
            b.callPhone = sickPhone;
            b.calledPhone = doctorPhone;
            b.startTime = start;
            b.endTime = end;
            b.duration = "5";
            b.price = "2";
            b.goldCount = gold;
            b.grade = grade;
            b.description = description;
            b.created = Store.now();
            st.bills.add(b);
        }
    }

    /** The patient's comment on the vip, both levels 1..5. */
    public static void comment(String vipId, int level, String text) {
        Store st = store();
        synchronized (st) {
            Store.Vip v = st.vips.get(vipId);
            Store.Comment c = new Store.Comment();
            c.vipId = v.id;
            c.doctorId = v.doctorId;
            c.sickId = v.sickId;
            c.serviceLevel = c.treatLevel = level;
            c.description = text;
            c.time = Store.now();
            st.comments.add(c);
        }
    }

    /** The patients the doctor keeps in his list: "phone name type", in the order added. */
    public static List<String> sicks(String doctorPhone) {
        Store st = store();
        synchronized (st) {
            List<String> l = new ArrayList<String>();
            for (Store.Sick k : st.sicks) {
                if (k.doctorPhone.equals(doctorPhone)) {
                    l.add(k.sickPhone + " " + k.name + " " + k.type);
                }
            }
            return l;
        }
    }

    /** The doctor has the patient in his list already. */
    public static void addSick(String doctorPhone, String sickPhone, String name) {
        Store st = store();
        synchronized (st) {
            Store.Sick k = new Store.Sick();
            k.doctorPhone = doctorPhone;
            k.sickPhone = sickPhone;
            k.name = name;
            st.sicks.add(k);
        }
    }

    /** The doctor closes the product: it is no longer on sale. */
    public static void close(String productId) {
        Store st = store();
        synchronized (st) {
            st.products.get(productId).status = 0;
        }
    }
}
