/*
 * Part of the server replacement (stubs/): the catalogue's goods lists, filtered by class, title
 * and mall type, sorted and paged as the app asks.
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
    }

    /** A good as the app's GoodsCategoryBean reads it, its picture served by this server. */
    static JsonObject item(MallServer s, JsonObject g) {
        JsonObject o = g.deepCopy();
        o.remove("Options");
        o.addProperty("ImageUrl", s.url() + "/Uploads/Img/Goods/" + g.get("ID").getAsInt() + ".png");
        return o;
    }
}
