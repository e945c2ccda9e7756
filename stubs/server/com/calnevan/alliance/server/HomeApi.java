/*
 * Part of the server replacement (stubs/): the home page addresses. The home page's top
 * banners, left and right ads, the class ads (Remarks is the class id) and the notices, from
 * catalogue.json; pictures and links are served by this server.
 */
package com.calnevan.alliance.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class HomeApi {
    static void install(MallServer s) {
        banners(s, "HomePage.svc/GetIndexBannerList", "top");
        banners(s, "HomePage.svc/GetIndexLeftAdList", "left");
        banners(s, "HomePage.svc/GetIndexRightAdList", "right");
        banners(s, "HomePage.svc/GetClassAdList", "class");
        s.on("HomePage.svc/GetNoticeList", c -> {
            List<JsonElement> notices = new ArrayList<>();
            s.store.catalogue.getAsJsonArray("notices").forEach(notices::add);
            return c.page(notices, 10);
        });
    }

    /** The banners of one place, as the app's Banner reads them. */
    private static void banners(MallServer s, String address, String place) {
        s.on(address, c -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.store.catalogue.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (place.equals(b.get("Place").getAsString())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("FilePath", s.url() + b.get("FilePath").getAsString());
                    o.addProperty("Url", s.url() + b.get("Url").getAsString());
                    o.add("Remarks", b.get("Remarks"));
                    found.add(o);
                }
            }
            return found;
        });
    }
}
