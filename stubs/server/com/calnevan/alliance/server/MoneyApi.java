/*
 * Part of the server replacement (stubs/): the money addresses. A member's profile and
 * balances, the paged history of each balance, WeChat prepay data for an EP recharge (nothing is
 * paid here) and the discount cards: issued cards, the SMS code for one, its activation.
 */
package com.calnevan.alliance.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MoneyApi {
    /** Recharges asked for, by prepay id: MemberCode, Money; none is paid here. */
    public static final Map<String, Map<String, Object>> recharges = new ConcurrentHashMap<>();
    /** The issued discount cards by number: CardNo, and once activated MemberCode and EndDate. */
    public static final Map<String, Map<String, String>> cards = new ConcurrentHashMap<>();

    static {
        for (int i = 1; i <= 50; i++) {
            Map<String, String> card = new LinkedHashMap<>();
            card.put("CardNo", String.format("8800%04d", i));
            cards.put(card.get("CardNo"), card);
        }
    }

    static void install(MallServer s) {
        s.on("MemberCenter.svc/GetBaseInfo", c -> {
            Store.Member m = c.member();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("NickName", m.NickName);
            info.put("LevelName", m.LevelName);
            info.put("Photo", m.Photo);
            info.put("BirthDay", m.BirthDay);
            info.put("Sex", m.Sex);
            for (String b : m.balances.keySet()) {
                info.put(b, String.format("%.2f", m.balance(b)));
            }
            return info;
        });
        history(s, "GetEpDetail", "Ep");
        history(s, "GetEvDetail", "Ev");
        history(s, "GetTokenDetail", "Token");
        history(s, "GetGoodTokenDetail", "GoodsTicket");
        s.on("OrderCenter.svc/wxRecharge", c -> {
            Store.Member m = c.member();
            double money;
            try {
                money = Double.parseDouble(c.str("Money"));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (!(money > 0)) {
                throw Reply.fail("充值金额有误");
            }
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The prepay id here is a random id made on this server, whereas in WeChat Pay a
            // prepay id is issued by WeChat's unified order call. The sign below is an MD5 of only
            // noncestr, prepayid and timestamp joined by "&". WeChat Pay's MD5 signature instead
            // covers all the sorted key=value pairs plus the merchant key.
            pay.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            pay.put("sign", md5(pay.get("noncestr") + "&" + pay.get("prepayid") + "&" + pay.get("timestamp")));
            Map<String, Object> recharge = new LinkedHashMap<>();
            recharge.put("MemberCode", m.MemberCode);
            recharge.put("Money", money);
            recharges.put((String) pay.get("prepayid"), recharge);
            return pay;
        });
        s.on("MemberCenter.svc/SelectCard", c -> {
            Store.Member m = c.member();
            List<Object> mine = new ArrayList<>();
            for (Map<String, String> card : cards.values()) {
                if (m.MemberCode.equals(card.get("MemberCode"))) {
                    mine.add(card);
                }
            }
            if (mine.isEmpty()) {
                throw Reply.fail("未激活普惠卡");
            }
            return mine;
        });
        s.on("MemberCenter.svc/SendMoblieCodeForCardActivate", c -> {
            Store.Member m = c.member();
            freeCard(c.str("CardNo"));
            s.store.sendSms(m.Mobile);
            return "验证码已发出";
        });
        s.on("MemberCenter.svc/CreateCard", c -> {
            Store.Member m = c.member();
            Map<String, String> card = freeCard(c.str("CardNo"));
            if (!s.store.smsMatches(m.Mobile, c.str("ActiveCode"))) {
                throw Reply.fail("验证码错误");
            }
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 1);
            card.put("MemberCode", m.MemberCode);
            card.put("EndDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()));
            return "激活成功";
        });
    }

    /** One balance's changes, newest first, page by page (PageIndex from 1). */
    private static void history(MallServer s, String address, String balance) {
        s.on("MemberCenter.svc/" + address, c -> {
            Store.Member m = c.member();
            synchronized (s.store) {
                return new ArrayList<>(c.page(m.history.getOrDefault(balance, new ArrayList<>()), 15));
            }
        });
    }

    /** An issued card that no member has activated yet. */
    private static Map<String, String> freeCard(String cardNo) {
        Map<String, String> card = cards.get(cardNo);
        if (card == null) {
            throw Reply.fail("卡号不存在");
        }
        if (card.containsKey("MemberCode")) {
            throw Reply.fail("该卡已激活");
        }
        return card;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
