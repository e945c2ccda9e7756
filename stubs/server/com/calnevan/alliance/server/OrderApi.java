/*
 * Part of the server replacement (stubs/): the addresses of orders and payments. An
 * order is made from the member's ticked cart lines of one supplier and mall type; it is paid with
 * EP against an SMS code (WeChat only gets prepay data: nothing is paid), shipped by the back
 * office (server-only), received and rated; a good's comments page shows what members said.
 */
package com.calnevan.alliance.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class OrderApi {
    /** Every order, newest first, keyed as the app reads them (plus MemberCode and UseToken). */
    static final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
    /** Each comment saved through the comment screen, newest first: ComId, Oper, DateTime, Comment. */
    static final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();
    private static final AtomicInteger serial = new AtomicInteger();

    static void install(MallServer s) {
        s.on("OrderCenter.svc/AddOrder", c -> {
            Store.Member m = c.member();
            String type = mallType(c.str("OrderClassCode"));
            Map<String, Object> address = CartApi.address(m, c.str("addid"));
            if (address == null) {
                throw Reply.fail("获取选择的收货地址失败");
            }
            List<JsonObject> lines = CartApi.ticked(m, c.str("Saler"), type);
            if (lines.isEmpty()) {
                throw Reply.fail("没有选中的商品");
            }
            double goods = 0;
            int count = 0;
            List<Object> det = new ArrayList<>();
            for (JsonObject line : lines) {
                JsonObject g = s.store.good(line.get("ComID").getAsInt());
                int n = line.get("Count").getAsInt();
                double price = price(g, line);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("ComID", g.get("ID").getAsString());
                d.put("ProductName", g.get("Title").getAsString());
                d.put("Price", price);
                d.put("Quantity", n);
                d.put("ComPic", CatalogueApi.item(s, g).get("ImageUrl").getAsString());
                det.add(d);
                goods += price * n;
                count += n;
            }
            double use = c.integer("UseToken", 0);
            String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + String.format("%06d", serial.incrementAndGet());
            if (use > 0) {
                s.store.change(m, "www".equals(type) ? "Token" : "jm".equals(type) ? "GoodsTicket" : "Ev",
                        -use, "订单抵扣 " + no);
            }
            double bonus = "www".equals(type) && use > 0 ? CartApi.useTokenBonus(goods, use) : 0;
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("Name", address.get("Consignee"));
            info.put("Mobile", address.get("Mobile"));
            info.put("Address", address.get("Address"));
            List<Object> infos = new ArrayList<>();
            infos.add(info);
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("OrderNo", no);
            o.put("MemberCode", m.MemberCode);
            o.put("Saler", c.str("Saler"));
            o.put("OrderClassCode", type);
            o.put("OrderStatusCode", "WaitPay");
            o.put("C003_ServiceScore", "0");
            o.put("Count", count);
            o.put("Sum", round(goods - use + bonus));
            o.put("Carrige", CartApi.carriage(s, lines));
            o.put("UseToken", use);
            o.put("orderDet", det);
            o.put("info", infos);
            o.put("deliver", new ArrayList<Object>());
            CartApi.remove(m, lines);
            orders.add(0, o);
            return no;
        });
        s.on("OrderCenter.svc/OrderOrderList", c -> {
            Store.Member m = c.member();
            String status = c.str("OrderStatusCode");
            String type = mallType(c.str("OrderClassCode"));
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> o : orders) {
                if (m.MemberCode.equals(o.get("MemberCode"))
                        && (status.isEmpty() || status.equals(o.get("OrderStatusCode")))
                        && (type.isEmpty() || type.equals(o.get("OrderClassCode")))) {
                    // A row's Sum is the amount due; the details keep the goods' Sum and Carrige apart.
                    Map<String, Object> row = new LinkedHashMap<>(o);
                    row.put("Sum", due(o));
                    found.add(row);
                }
            }
            return c.page(found, 10);
        });
        s.on("OrderCenter.svc/OrderDetailList", c -> {
            List<Object> one = new ArrayList<>();
            one.add(order(c.member(), c.str("OrderNo")));
            return one;
        });
        s.on("OrderCenter.svc/OrderCancel", c -> {
            Store.Member m = c.member();
            Map<String, Object> o = order(m, c.str("OrderNo"));
            state(o, "WaitPay", "该订单不能取消");
            double use = (Double) o.get("UseToken");
            if (use > 0) {
                String type = (String) o.get("OrderClassCode");
                s.store.change(m, "www".equals(type) ? "Token" : "jm".equals(type) ? "GoodsTicket" : "Ev",
                        use, "取消订单 " + o.get("OrderNo"));
            }
            o.put("OrderStatusCode", "Cancel");
            return "取消成功";
        });
        s.on("PayCenter.svc/IsAllowEpPay", c -> {
            Store.Member m = c.member();
            return m.balance("Ep") >= due(order(m, c.str("OrderNo"))) ? "1" : "0";
        });
        s.on("MemberCenter.svc/SendMoblieCodeForMember", c -> {
            Store.Member m = c.member();
            if (m.Mobile == null) {
                throw Reply.fail("未绑定手机号码");
            }
            s.store.sendSms(m.Mobile);
            return "发送成功";
        });
        s.on("OrderCenter.svc/EpPay", c -> {
            Store.Member m = c.member();
            Map<String, Object> o = order(m, c.str("OrderNo"));
            state(o, "WaitPay", "该订单已支付");
            if (m.Mobile == null || !s.store.smsMatches(m.Mobile, c.str("Validation"))) {
                throw Reply.fail("验证码错误");
            }
            s.store.change(m, "Ep", -due(o), "订单支付 " + o.get("OrderNo"));
            o.put("OrderStatusCode", "Paid");
            return "支付成功";
        });
        s.on("OrderCenter.svc/wxPay", c -> {
            Map<String, Object> o = order(c.member(), c.str("OrderNo"));
            state(o, "WaitPay", "该订单已支付");
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("prepayid", "wx" + o.get("OrderNo"));
            byte[] digest = MessageDigest.getInstance("MD5").digest((pay.get("noncestr") + "&"
                    + pay.get("prepayid") + "&" + pay.get("timestamp")).getBytes(StandardCharsets.UTF_8));
            pay.put("sign", String.format("%032X", new BigInteger(1, digest)));
            return pay;
        });
        s.on("OrderCenter.svc/OrderConfirm", c -> {
            Map<String, Object> o = order(c.member(), c.str("OrderNo"));
            state(o, "Send", "该订单还未发货");
            o.put("OrderStatusCode", "Success");
            return "确认收货成功";
        });
        s.on("OrderCenter.svc/GetOrderDeliverInfo", c -> order(c.member(), c.str("OrderNo")).get("deliver"));
        s.on("ComCenter.svc/CreateServiceScore", c -> {
            // The app sends no token here: Oper is the member.
            Store.Member m = s.store.members.get(c.str("Oper"));
            Map<String, Object> o = order(m, c.str("OrderCode"));
            state(o, "Success", "该订单还未收货");
            if (!"0".equals(o.get("C003_ServiceScore"))) {
                throw Reply.fail("该订单已评价");
            }
            o.put("C003_ServiceScore", "1");
            o.put("Comment", c.str("Comment"));
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("ComId", c.str("ComId"));
            comment.put("Oper", m.MemberCode);
            comment.put("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comment.put("Comment", c.str("Comment"));
            comments.add(0, comment);
            return "评价成功";
        });
        s.raw("/AppServiceScore.aspx", ex -> {
            // The comments page of ?comid=N, newest first.
            String comId = new Call(s, ex.getRequestURI().getRawQuery(), "").str("comid");
            StringBuilder page = new StringBuilder();
            for (Map<String, Object> each : comments) {
                if (comId.equals(each.get("ComId"))) {
                    page.append("<p>").append(each.get("Oper")).append(' ').append(each.get("DateTime"))
                            .append("<br>").append(MallServer.escape(each.get("Comment"))).append("</p>");
                }
            }
            MallServer.html(ex, page.length() > 0 ? page.toString() : "<p>暂无评价</p>");
        });
        s.raw("/backoffice/ship", ex -> {
            // Server-only: ?OrderNo=..&company=..&no=.. ships a paid order.
            Call q = new Call(s, ex.getRequestURI().getRawQuery(), "");
            String answer = "已发货";
            Map<String, Object> o = null;
            for (Map<String, Object> each : orders) {
                o = q.get("OrderNo").equals(each.get("OrderNo")) ? each : o;
            }
            if (o == null || !"Paid".equals(o.get("OrderStatusCode"))) {
                answer = "该订单不能发货";
            } else {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("CompanyName", q.get("company"));
                d.put("TransportNo", q.get("no"));
                d.put("Remarks", "已发货");
                ((List<Object>) o.get("deliver")).add(d);
                o.put("OrderStatusCode", "Send");
            }
            MallServer.send(ex, "已发货".equals(answer) ? 200 : 409, "text/plain; charset=utf-8",
                    answer.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** "zg" is the app's other name for www. */
    private static String mallType(String type) {
        return "zg".equals(type) ? "www" : type;
    }

    /** The member's order by number, or status "0". */
    private static Map<String, Object> order(Store.Member m, String no) {
        for (Map<String, Object> o : orders) {
            if (m != null && m.MemberCode.equals(o.get("MemberCode")) && o.get("OrderNo").equals(no)) {
                return o;
            }
        }
        throw Reply.fail("订单不存在");
    }

    private static void state(Map<String, Object> o, String status, String refusal) {
        if (!status.equals(o.get("OrderStatusCode"))) {
            throw Reply.fail(refusal);
        }
    }

    /** What the member pays: goods after coupons, plus freight. */
    private static double due(Map<String, Object> o) {
        return round((Double) o.get("Sum") + (Double) o.get("Carrige"));
    }

    /** The price of the line's option, else the good's price. */
    private static double price(JsonObject g, JsonObject line) {
        for (JsonElement e : g.getAsJsonArray("Options")) {
            JsonObject option = e.getAsJsonObject();
            if (option.get("Option1").getAsString().equals(line.has("Option1") ? line.get("Option1").getAsString() : "")
                    && option.get("Option2").getAsString().equals(line.has("Option2") ? line.get("Option2").getAsString() : "")) {
                return option.get("Price").getAsDouble();
            }
        }
        return g.get("Price").getAsDouble();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
