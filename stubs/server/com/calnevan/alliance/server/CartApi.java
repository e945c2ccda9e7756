/* Part of the server replacement (stubs/): the addresses of goods, cart, addresses and favourites. */
package com.calnevan.alliance.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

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
    static final List<Line> LINES = new CopyOnWriteArrayList<>();
    static final List<Address> ADDRESSES = new CopyOnWriteArrayList<>();
    /** Favourites: MemberCode, ComID and Remarks (the id the app deletes it by). */
    static final List<Map<String, Object>> FAVOURITES = new CopyOnWriteArrayList<>();
    private static int next = 1;
    private static Store store;

    static synchronized String nextId() {
        return String.valueOf(next++);
    }

    /** For AddOrder: the member's ticked lines whose good has that supplier and mall type. */
    static List<JsonObject> ticked(Store.Member m, String saler, String mallType) {
        List<JsonObject> found = new ArrayList<>();
        for (Line l : LINES) {
            JsonObject g = store.good(l.ComID);
            if (l.MemberCode.equals(m.MemberCode) && l.SelectRow && ofType(g, mallType)
                    && g.get("SupplierCode").getAsString().equals(saler)) {
                found.add(MallServer.tree(l).getAsJsonObject());
            }
        }
        return found;
    }

    /** Takes these lines (as ticked gave them) out of the member's cart. */
    static void remove(Store.Member m, List<JsonObject> lines) {
        for (JsonObject o : lines) {
            LINES.removeIf(l -> l.MemberCode.equals(m.MemberCode) && l.CartID.equals(o.get("CartID").getAsString()));
        }
    }

    /** Freight of these lines ({ComID, Count}): each good's Carriage once, whatever its count. */
    static double carriage(MallServer s, List<JsonObject> lines) {
        Set<Integer> ids = new LinkedHashSet<>();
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
    static double useTokenBonus(double goods, double useToken) {
        return Math.floor(Math.max(goods - useToken, 0) * 0.1);
    }

    /** The member's address with that id as {Consignee, Mobile, Address}, or null. */
    static Map<String, Object> address(Store.Member m, String addressId) {
        for (Address a : ADDRESSES) {
            if (a.MemberCode.equals(m.MemberCode) && a.AddressID.equals(addressId)) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("Consignee", a.Consignee);
                o.put("Mobile", a.Mobile);
                o.put("Address", a.Address);
                return o;
            }
        }
        return null;
    }

    static boolean ofType(JsonObject good, String mallType) {
        return good.get("MallTypeCode").getAsString().equals("zg".equals(mallType) ? "www" : mallType);
    }

    static JsonObject good(Call c, String key) {
        JsonObject g = c.server.store.good(c.integer(key, 0));
        if (g == null) {
            throw Reply.fail("该商品不存在!");
        }
        return g;
    }

    /** The member of each element of an array body (MemberCode and Token), or "非法访问". */
    static Store.Member member(MallServer s, JsonObject o) {
        Store.Member m = s.store.members.get(o.get("MemberCode").getAsString());
        if (m == null || m.session == null || !m.session.equals(o.get("Token").getAsString())) {
            throw Reply.fail("非法访问");
        }
        return m;
    }

    static Line line(Store.Member m, String cartId) {
        for (Line l : LINES) {
            if (l.MemberCode.equals(m.MemberCode) && l.CartID.equals(cartId)) {
                return l;
            }
        }
        throw Reply.fail("购物车中没有该商品");
    }

    /** Sets a line's count within its option's stock. */
    static void count(Line l, int count) {
        if (count < 1) {
            throw Reply.fail("数量不能少于1");
        }
        if (count > store(l)) {
            throw Reply.fail("库存不足");
        }
        l.Count = count;
    }

    static JsonObject option(JsonObject g, String option1, String option2) {
        for (JsonElement e : g.getAsJsonArray("Options")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("Option1").getAsString().equals(option1) && o.get("Option2").getAsString().equals(option2)) {
                return o;
            }
        }
        return null;
    }

    static int store(Line l) {
        return option(store.good(l.ComID), l.Option1, l.Option2).get("Store").getAsInt();
    }

    static void install(MallServer s) {
        store = s.store;
        s.on("ComCenter.svc/GetvCommodity", c -> {
            List<Object> one = new ArrayList<>();
            one.add(CatalogueApi.item(s, good(c, "comid")));
            return one;
        });
        s.on("ComCenter.svc/GetComOptionPriceList", c -> good(c, "comid").get("Options"));
        s.on("ComCenter.svc/GetCommodityPicList", c -> {
            JsonObject g = good(c, "comid");
            List<Object> pics = new ArrayList<>();
            for (int i = 1; i <= g.get("Pics").getAsInt(); i++) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("FilePath", s.url() + "/Uploads/Img/Goods/" + g.get("ID").getAsInt() + "_" + i + ".png");
                pics.add(p);
            }
            return pics;
        });
        s.on("ComCenter.svc/GetCarriage", c -> {
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("Carriage", good(c, "ComID").get("Carriage"));
            return o;
        });
        s.on("ComCenter.svc/GetCarriageList", c -> {
            List<JsonObject> lines = new ArrayList<>();
            for (JsonElement e : c.body.getAsJsonArray()) {
                lines.add(e.getAsJsonObject());
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("carriage", carriage(s, lines));
            return o;
        });
        s.on("ShopCenter.svc/GetShopComList", c -> {
            List<Object> found = new ArrayList<>();
            for (JsonElement e : s.store.goods()) {
                if (e.getAsJsonObject().get("SupplierCode").getAsString().equals(c.str("suppliercode"))) {
                    found.add(CatalogueApi.item(s, e.getAsJsonObject()));
                }
            }
            return c.page(found, 10);
        });

        s.on("ComCenter.svc/AddToCart", c -> {
            Store.Member m = c.member();
            JsonObject g = good(c, "Comid");
            JsonArray options = g.getAsJsonArray("Options");
            JsonObject option = options.size() == 1 && c.str("Option1").isEmpty() && c.str("Option2").isEmpty()
                    ? options.get(0).getAsJsonObject() : option(g, c.str("Option1"), c.str("Option2"));
            if (option == null) {
                throw Reply.fail("请选择商品规格");
            }
            Line l = null;
            for (Line x : LINES) {
                if (x.MemberCode.equals(m.MemberCode) && x.ComID == g.get("ID").getAsInt()
                        && x.Option1.equals(option.get("Option1").getAsString())
                        && x.Option2.equals(option.get("Option2").getAsString())) {
                    l = x;
                }
            }
            int count = c.integer("Count", 0);
            if (l == null) {
                l = new Line();
                l.CartID = nextId();
                l.MemberCode = m.MemberCode;
                l.ComID = g.get("ID").getAsInt();
                l.Option1 = option.get("Option1").getAsString();
                l.Option2 = option.get("Option2").getAsString();
                l.Price = option.get("Price").getAsDouble();
                count(l, count);
                LINES.add(l);
            } else {
                count(l, l.Count + count);
            }
            l.SelectRow = true;
            return "添加成功";
        });
        s.on("ComCenter.svc/GetCartList", c -> {
            Store.Member m = c.member();
            Map<String, List<Object>> bySupplier = new LinkedHashMap<>();
            for (Line l : LINES) {
                JsonObject g = s.store.good(l.ComID);
                if (l.MemberCode.equals(m.MemberCode) && ofType(g, c.str("WwwType"))) {
                    JsonObject o = MallServer.tree(l).getAsJsonObject();
                    o.remove("MemberCode");
                    o.remove("ComID");
                    o.addProperty("ID", l.CartID);
                    o.addProperty("Comid", l.ComID);
                    o.add("SupplierCode", g.get("SupplierCode"));
                    o.add("ProductName", g.get("Title"));
                    o.add("ImagesUrl", CatalogueApi.item(s, g).get("ImageUrl"));
                    o.addProperty("Store", store(l));
                    bySupplier.computeIfAbsent(g.get("SupplierCode").getAsString(), k -> new ArrayList<>()).add(o);
                }
            }
            List<Object> groups = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : bySupplier.entrySet()) {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("SupplierCode", e.getKey());
                group.put("CartModelList", e.getValue());
                groups.add(group);
            }
            if (groups.isEmpty()) {
                throw new Reply("1", "没有商品", groups);
            }
            return groups;
        });
        s.on("ComCenter.svc/IsCheckedCart", c -> {
            line(c.member(), c.str("CartID")).SelectRow = !"-1".equals(c.str("SelectRow"));
            return "操作成功";
        });
        s.on("ComCenter.svc/IsCheckedAllCart", c -> {
            Store.Member m = c.member();
            for (Line l : LINES) {
                if (l.MemberCode.equals(m.MemberCode) && ofType(s.store.good(l.ComID), c.str("WwwType"))) {
                    l.SelectRow = !"-1".equals(c.str("SelectRow"));
                }
            }
            return "操作成功";
        });
        s.on("ComCenter.svc/UpdateSingleCart", c -> {
            count(line(c.member(), c.str("CartID")), c.integer("Count", 0));
            return "操作成功";
        });
        s.on("ComCenter.svc/UpdateToCart", c -> {
            for (JsonElement e : c.body.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                count(line(member(s, o), o.get("CartID").getAsString()), o.get("Count").getAsInt());
            }
            return "操作成功";
        });
        s.on("ComCenter.svc/DelToCart", c -> {
            for (JsonElement e : c.body.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                LINES.remove(line(member(s, o), o.get("CartID").getAsString()));
            }
            return "删除成功";
        });
        s.on("OrderCenter.svc/GetUseToken", c -> {
            Store.Member m = c.member();
            double goods = 0;
            for (JsonObject l : ticked(m, c.str("Saler"), "www")) {
                goods += l.get("Price").getAsDouble() * l.get("Count").getAsInt();
            }
            return (int) useTokenBonus(goods, Double.parseDouble(c.str("UseToken")));
        });

        s.on("MemberCenter.svc/AddFavorite", c -> {
            Store.Member m = c.member();
            JsonObject g = good(c, "Comid");
            for (Map<String, Object> f : FAVOURITES) {
                if (f.get("MemberCode").equals(m.MemberCode) && f.get("ComID").equals(g.get("ID").getAsInt())) {
                    throw Reply.fail("该商品已收藏");
                }
            }
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("MemberCode", m.MemberCode);
            f.put("ComID", g.get("ID").getAsInt());
            FAVOURITES.add(f);
            f.put("Remarks", nextId());
            throw new Reply("1", "收藏成功", "");
        });
        s.on("MemberCenter.svc/GetFavoriteList", c -> {
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> f : FAVOURITES) {
                if (f.get("MemberCode").equals(c.str("usercode"))) {
                    JsonObject g = CatalogueApi.item(s, s.store.good((Integer) f.get("ComID")));
                    g.add("ComID", g.get("ID"));
                    g.add("MallType", g.get("MallTypeCode"));
                    g.addProperty("Remarks", (String) f.get("Remarks"));
                    found.add(g);
                }
            }
            if (found.isEmpty()) {
                throw new Reply("1", "您还没有收藏商品", found);
            }
            return found;
        });
        s.on("MemberCenter.svc/DelFavorite", c -> {
            Store.Member m = c.member();
            FAVOURITES.removeIf(f -> f.get("MemberCode").equals(m.MemberCode)
                    && f.get("Remarks").equals(c.str("Remarks")));
            return "删除成功";
        });

        s.on("MemberCenter.svc/GetConsigneeAddress", c -> {
            List<Object> list = addresses(c.member(), false);
            if (list.isEmpty()) {
                throw Reply.fail("您还没有收货地址");
            }
            return list;
        });
        s.on("MemberCenter.svc/GetDefaultAddress", c -> addresses(c.member(), true));
        s.on("MemberCenter.svc/CreateAddress", c -> {
            Store.Member m = c.member();
            Address a = new Address();
            a.AddressID = nextId();
            a.MemberCode = m.MemberCode;
            a.IsDefault = addresses(m, true).isEmpty();
            fill(a, c);
            ADDRESSES.add(a);
            return "添加成功";
        });
        s.on("MemberCenter.svc/UpdateAddress", c -> {
            fill(mine(c), c);
            return "修改成功";
        });
        s.on("MemberCenter.svc/DeleteAddress", c -> {
            Address a = mine(c);
            ADDRESSES.remove(a);
            List<Address> rest = own(a.MemberCode);
            if (a.IsDefault && !rest.isEmpty()) {
                rest.get(0).IsDefault = true;
            }
            return "删除成功";
        });
        s.on("MemberCenter.svc/SetDefaultAddress", c -> {
            Address a = mine(c);
            for (Address x : own(a.MemberCode)) {
                x.IsDefault = x == a;
            }
            return "设置成功";
        });
    }

    static List<Address> own(String memberCode) {
        List<Address> found = new ArrayList<>();
        for (Address a : ADDRESSES) {
            if (a.MemberCode.equals(memberCode)) {
                found.add(a);
            }
        }
        return found;
    }

    /** The member's addresses (or only the default) as the app reads them. */
    static List<Object> addresses(Store.Member m, boolean onlyDefault) {
        List<Object> list = new ArrayList<>();
        for (Address a : own(m.MemberCode)) {
            if (a.IsDefault || !onlyDefault) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("AddressID", a.AddressID);
                o.put("Consignee", a.Consignee);
                o.put("Mobile", a.Mobile);
                o.put("Area", "");
                o.put("Address", a.Address);
                o.put("IsDefault", a.IsDefault ? "True" : "False");
                list.add(o);
            }
        }
        return list;
    }

    static Address mine(Call c) {
        Address a = null;
        for (Address x : own(c.member().MemberCode)) {
            if (x.AddressID.equals(c.str("AddressID"))) {
                a = x;
            }
        }
        if (a == null) {
            throw Reply.fail("地址不存在");
        }
        return a;
    }

    static void fill(Address a, Call c) {
        if (c.str("Consignee").isEmpty() || c.str("Mobile").isEmpty() || c.str("Address").isEmpty()) {
            throw Reply.fail("请输入完整信息");
        }
        a.Consignee = c.str("Consignee");
        a.Mobile = c.str("Mobile");
        a.Address = c.str("Address");
    }
}
