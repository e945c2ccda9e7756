/* Part of the server replacement (stubs/): the addresses of issue 5's goods, cart, addresses and favourites. */
package com.calnevan.alliance.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CartApi {
    /** One cart line; Price is the unit price of the chosen option. */
    static class Line {
        String CartID;
        String MemberCode;
        int ComID;
        String Option1;
        String Option2;
        double Price;
        int Count;
        boolean SelectRow;
    }

    /** One delivery address; Address holds "province city county detail" as the app sends it. */
    static class Address {
        String AddressID;
        String MemberCode;
        String Consignee;
        String Mobile;
        String Address;
        boolean IsDefault;
    }

    /** Every member's cart lines and addresses, oldest first. */
    static final List<Line> LINES = new ArrayList<>();
    static final List<Address> ADDRESSES = new ArrayList<>();
    private static int next = 1;
    private static Store store;

    static synchronized String nextId() {
        return String.valueOf(next++);
    }

    /** For AddOrder: the member's ticked lines whose good has that supplier and mall type. */
    static List<JsonObject> ticked(Store.Member m, String saler, String mallType) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (LINES) {
            for (Line l : LINES) {
                JsonObject g = store.good(l.ComID);
                if (l.MemberCode.equals(m.MemberCode) && l.SelectRow && ofType(g, mallType)
                        && g.get("SupplierCode").getAsString().equals(saler)) {
                    found.add(MallServer.tree(l).getAsJsonObject());
                }
            }
        }
        return found;
    }

    /** Takes these lines (as ticked gave them) out of the member's cart. */
    static void remove(Store.Member m, List<JsonObject> lines) {
        for (JsonObject o : lines) {
            synchronized (LINES) {
                LINES.removeIf(l -> l.MemberCode.equals(m.MemberCode) && l.CartID.equals(o.get("CartID").getAsString()));
            }
        }
    }

    /** Freight of these lines ({ComID, Count}): each good's Carriage once, whatever its count. */
    static double carriage(MallServer s, List<JsonObject> lines) {
        java.util.Set<Integer> ids = new java.util.LinkedHashSet<>();
        for (JsonObject o : lines) {
            ids.add(o.get("ComID").getAsInt());
        }
        double sum = 0;
        for (int id : ids) {
            sum += s.store.good(id).get("Carriage").getAsDouble();
        }
        return sum;
    }

    /** GetUseToken's data: the coupons given back, 10% of the goods not paid by coupons, whole units. */
    static double useTokenBonus(Store.Member m, double goods, double useToken) {
        return Math.floor(Math.max(goods - useToken, 0) * 0.1);
    }

    /** The member's address with that id as {Consignee, Mobile, Address}, or null. */
    static Map<String, Object> address(Store.Member m, String addressId) {
        synchronized (ADDRESSES) {
            for (Address a : ADDRESSES) {
                if (a.MemberCode.equals(m.MemberCode) && a.AddressID.equals(addressId)) {
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("Consignee", a.Consignee);
                    o.put("Mobile", a.Mobile);
                    o.put("Address", a.Address);
                    return o;
                }
            }
        }
        return null;
    }

    static boolean ofType(JsonObject good, String mallType) {
        return good.get("MallTypeCode").getAsString().equals("zg".equals(mallType) ? "www" : mallType);
    }

    static void install(MallServer s) {
        store = s.store;
    }
}
