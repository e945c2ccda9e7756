/*
 * Part of the server replacement (stubs/): the mall addresses. The daily sign-in
 * (one point a day), the member levels of catalogue.json and the level upgrade paid from EP with
 * the SMS code.
 */
package com.calnevan.alliance.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class MallApi {
    static void install(MallServer s) {
        // The day each member last signed in, by member code.
        Map<String, String> signedIn = new ConcurrentHashMap<>();
        s.on("MemberCenter.svc/MemberSignIn", c -> {
            Store.Member m = c.member();
            String today = LocalDate.now().toString();
            if (today.equals(signedIn.get(m.MemberCode))) {
                return "你已经达到今日签到上线的限制";
            }
            s.store.change(m, "Ev", 1, "每日签到");
            signedIn.put(m.MemberCode, today);
            return "签到成功";
        });
        s.on("MemberCenter.svc/SelectMemberSignIn", c ->
                LocalDate.now().toString().equals(signedIn.get(c.member().MemberCode)) ? "1" : "0");
        s.on("MemberCenter.svc/BindMemberLevelMoney", c -> {
            c.member();
            return s.store.catalogue.getAsJsonArray("levels");
        });
        s.on("MemberCenter.svc/CreatOrder", c -> {
            Store.Member m = c.member();
            JsonObject level = null;
            for (JsonElement e : s.store.catalogue.getAsJsonArray("levels")) {
                if (e.getAsJsonObject().get("MemberLevelCode").getAsString().equals(c.str("MemberLevelCode"))) {
                    level = e.getAsJsonObject();
                }
            }
            if (level == null) {
                throw Reply.fail("请选择入驻级别");
            }
            if (m.Mobile == null || !s.store.smsMatches(m.Mobile, c.str("MobileCode"))) {
                throw Reply.fail("验证码错误");
            }
            String name = level.get("MemberLevelName").getAsString();
            s.store.change(m, "Ep", -level.get("Sum").getAsDouble(), "入驻" + name);
            s.store.change(m, "GoodsTicket", level.get("JoinSendGoodsTicket").getAsDouble(), "入驻赠送购物券");
            m.LevelName = name;
            return "支付成功";
        });
    }
}
