/*
 * Part of the server replacement (stubs/): the catalogue's goods lists, filtered by class, title
 * and mall type, sorted and paged as the app asks, and the product's detail page.
 */
package com.calnevan.alliance.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class CatalogueApi {
    static void install(MallServer s) {
        s.on("ComCenter.svc/GetvCommodityList", c -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.store.goods()) {
                JsonObject g = e.getAsJsonObject();
                if ((c.str("classid").isEmpty() || c.str("classid").equals(g.get("ClassID").getAsString()))
                        && g.get("Title").getAsString().contains(c.str("title"))
                        && (c.str("mallType").isEmpty() || c.str("mallType").equals(g.get("MallTypeCode").getAsString()))) {
                    found.add(g);
                }
            }
            String field = "1".equals(c.str("orderbyfield")) ? "Price" : "2".equals(c.str("orderbyfield")) ? "RebateToken" : "ID";
            Comparator<JsonObject> order = Comparator.comparingDouble(g -> g.has(field) ? g.get(field).getAsDouble() : 0);
            found.sort("desc".equals(c.str("orderbytype")) ? order.reversed() : order);
            List<Object> page = new ArrayList<>();
            for (JsonObject g : c.page(found, 10)) {
                page.add(item(s, g));
            }
            return page;
        });
        s.raw("/AppDetail.aspx", ex -> {
            // The detail page of ?comid=N: the good's title, price and options.
            JsonObject g = s.store.good(new Call(s, ex.getRequestURI().getRawQuery(), "").integer("comid", 0));
            if (g == null) {
                MallServer.html(ex, "<p>该商品不存在</p>");
                return;
            }
            StringBuilder page = new StringBuilder("<h3>" + g.get("Title").getAsString() + "</h3><p>价格：￥"
                    + String.format("%.2f", g.get("Price").getAsDouble()) + "</p>");
            for (JsonElement e : g.getAsJsonArray("Options")) {
                JsonObject o = e.getAsJsonObject();
                page.append("<p>").append(o.get("Option1").getAsString()).append(' ').append(o.get("Option2").getAsString())
                        .append("：￥").append(String.format("%.2f", o.get("Price").getAsDouble()))
                        .append("，库存").append(o.get("Store").getAsInt()).append("</p>");
            }
            MallServer.html(ex, page.toString());
        });
    }

    /** A good as the app's GoodsCategoryBean reads it, its picture served by this server. */
    static JsonObject item(MallServer s, JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("Options");
        o.addProperty("ImageUrl", s.url() + "/Uploads/Img/Goods/" + g.get("ID").getAsInt() + ".png");
        return o;
    }
}
