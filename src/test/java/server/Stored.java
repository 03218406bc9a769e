package server;

import com.rentarix.icall.TestBackend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What the backend stand-in keeps, in the shapes of its own replies, for tests to check. */
public final class Stored {

    private Stored() {
    }

    static Store store() {
        return TestBackend.start().store;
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
        String product = StoreAccess.product(doctorPhone, name, 100, longTime);
        StoreAccess.vip(sickPhone, product, 0);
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
