/*
 * Part of the server replacement (stubs/): the account addresses. Log in, SMS codes,
 * register, reset the password, the profile (nickname, birthday, sex, photo), feedback and the
 * latest app version.
 */
package com.calnevan.alliance.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {
    /** The feedback received by CreateMessageBoard: MemberCode, Content. */
    public static final List<Map<String, String>> messages = new ArrayList<>();

    static void install(MallServer s) {
        s.on("MemberCenter.svc/Login", c -> {
            Store.Member m = s.store.members.get(c.str("MemberCode"));
            if (m == null) {
                throw Reply.fail("会员不存在");
            }
            if (!m.Password.equals(c.str("Password"))) {
                throw Reply.fail("密码错误");
            }
            return s.store.openSession(m);
        });
        // Sends a code for registering and for resetting a password alike.
        s.on("MemberCenter.svc/SendMobileCodeForRegister", c -> {
            if (!c.str("Mobile").matches("1\\d{10}")) {
                throw Reply.fail("手机号码不正确");
            }
            s.store.sendSms(c.str("Mobile"));
            return "验证码已发送";
        });
        // The app reads the outcome from the data text, also when registering fails.
        s.on("MemberCenter.svc/Register", c -> {
            String mobile = c.str("Mobile");
            if (!s.store.smsMatches(mobile, c.str("MobileCode"))) {
                return "您输入的验证码不正确";
            }
            if (s.store.members.containsKey(mobile) || byMobile(s, mobile) != null) {
                return "该会员已经存在";
            }
            Store.Member m = s.store.newMember(mobile, c.str("Password"));
            m.Mobile = mobile;
            m.Recommender = c.get("Recommender");
            return "注册成功，您的会员号是" + mobile;
        });
        s.on("MemberCenter.svc/FindPassWord", c -> {
            Store.Member m = byMobile(s, c.str("Mobile"));
            if (!s.store.smsMatches(c.str("Mobile"), c.str("MobileCode"))) {
                throw Reply.fail("验证码不正确");
            }
            if (m == null) {
                throw Reply.fail("该手机号码未注册");
            }
            m.Password = c.str("Password");
            return "密码修改成功";
        });
        s.on("MemberCenter.svc/UpdateNickName", c -> {
            c.member().NickName = c.str("UpdateValue");
            return "修改成功";
        });
        s.on("MemberCenter.svc/UpdateBirthDay", c -> {
            c.member().BirthDay = c.str("UpdateValue");
            return "修改成功";
        });
        s.on("MemberCenter.svc/UpdateSex", c -> {
            c.member().Sex = c.str("UpdateValue");
            return "修改成功";
        });
        // Stores the picture where the app loads it from: /Uploads/Img/MemberPhoto/<fileName>.
        s.on("MemberCenter.svc/UpdateMemberPhoto", c -> {
            Store.Member m = c.member();
            String path = "/Uploads/Img/MemberPhoto/" + c.str("fileName");
            s.store.uploads.put(path, Base64.getMimeDecoder().decode(c.str("file")));
            m.Photo = s.url() + path;
            return "修改成功";
        });
        s.on("ComCenter.svc/CreateMessageBoard", c -> {
            Store.Member m = c.member();
            if (c.str("Content").trim().isEmpty()) {
                throw Reply.fail("反馈内容不能为空");
            }
            Map<String, String> message = new LinkedHashMap<>();
            message.put("MemberCode", m.MemberCode);
            message.put("Content", c.str("Content"));
            messages.add(message);
            return "提交成功";
        });
        // The latest version published in catalogue.json, its download address on this server.
        s.on("HomePage.svc/GetAppVersion", c -> {
            JsonObject v = s.store.catalogue.getAsJsonObject("version").deepCopy();
            v.addProperty("Url", s.url() + v.get("Url").getAsString());
            return v;
        });
    }

    static Store.Member byMobile(MallServer s, String mobile) {
        for (Store.Member m : s.store.members.values()) {
            if (mobile.equals(m.Mobile)) {
                return m;
            }
        }
        return null;
    }
}
