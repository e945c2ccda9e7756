/*
 * Part of the server replacement (stubs/): the state every area shares, kept in memory. Members,
 * their sessions and balances (each change recorded), the SMS gateway's log, and the catalogue
 * read from catalogue.json.
 */
package com.calnevan.alliance.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class Store {
    public static class Member {
        public String MemberCode;
        public String Password;
        public String Mobile;
        public String Recommender;
        public String NickName = "";
        public String Sex = "";
        public String BirthDay = "";
        public String Photo;
        public String LevelName = "普通会员";
        /** The session token the app sends as Token. */
        public String session;
        /** Balances by name: Ep, Ev, Token (coupons), GoodsTicket. */
        public final Map<String, Double> balances = new LinkedHashMap<>();
        /** Each balance change, by balance name. */
        public final Map<String, List<Map<String, Object>>> history = new ConcurrentHashMap<>();

        Member() {
            for (String b : new String[]{"Ep", "Ev", "Token", "GoodsTicket"}) {
                balances.put(b, 0.0);
            }
        }

        public double balance(String name) {
            return balances.get(name);
        }
    }

    public final Map<String, Member> members = new ConcurrentHashMap<>();
    /** The SMS gateway: each code sent, newest last, by phone number. */
    public final Map<String, List<String>> sms = new ConcurrentHashMap<>();
    public final JsonObject catalogue;
    private final Random random = new Random();

    Store(MallServer server) {
        catalogue = new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        server.raw("/sms", ex -> {
            // Server-only: the codes sent to ?mobile=..., one a line.
            String q = ex.getRequestURI().getQuery();
            List<String> codes = sms.get(q == null ? "" : q.replace("mobile=", ""));
            MallServer.send(ex, 200, "text/plain; charset=utf-8", String.join("\n",
                    codes == null ? new ArrayList<String>() : codes).getBytes(StandardCharsets.UTF_8));
        });
        server.raw("/Uploads/", ex -> {
            // Pictures: an uploaded file if there is one, else a plain coloured square for its name.
            byte[] png = uploads.get(ex.getRequestURI().getPath().replaceAll("/+", "/"));
            MallServer.send(ex, 200, "image/png", png != null ? png : picture(ex.getRequestURI().getPath()));
        });
    }

    /** Uploaded files by path (slashes collapsed), served under /Uploads/. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    public Member newMember(String code, String password) {
        Member m = new Member();
        m.MemberCode = code;
        m.Password = password;
        members.put(code, m);
        return m;
    }

    /** Logs in: a new session token. */
    public String openSession(Member m) {
        m.session = UUID.randomUUID().toString().replace("-", "");
        return m.session;
    }

    /** Sends a 6-digit code to the phone through the gateway and returns it. */
    public String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.computeIfAbsent(mobile, k -> new ArrayList<>()).add(code);
        return code;
    }

    /** True when code is the last one sent to the phone. */
    public boolean smsMatches(String mobile, String code) {
        List<String> codes = sms.get(mobile);
        return codes != null && !codes.isEmpty() && codes.get(codes.size() - 1).equals(code);
    }

    /** Changes a balance by sum and records it; refuses to go below zero. */
    public synchronized void change(Member m, String balance, double sum, String notes) {
        double before = m.balance(balance);
        if (before + sum < -1e-9) {
            throw Reply.fail("余额不足");
        }
        double after = Math.round((before + sum) * 100) / 100.0;
        m.balances.put(balance, after);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("DateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        row.put("Notes", notes);
        row.put("Sum", sum);
        row.put("BeforeSum", before);
        row.put("AfterSum", after);
        m.history.computeIfAbsent(balance, k -> new ArrayList<>()).add(0, row);
    }

    public JsonArray goods() {
        return catalogue.getAsJsonArray("goods");
    }

    public JsonObject good(int id) {
        for (JsonElement g : goods()) {
            if (g.getAsJsonObject().get("ID").getAsInt() == id) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** A plain square PNG whose colour follows the name, so that pictures tell apart. */
    static byte[] picture(String name) {
        try {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
