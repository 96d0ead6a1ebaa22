// The stub backend's sign-in actions (apiuser/CheckMobileNumber, VerifyCode, Register, Login, ForgetPassword).
package stubserver;

import com.cyletro.charpa.HelperClasses.EasyAES;

import org.json.JSONObject;

import java.security.SecureRandom;

import static stubserver.StubServer.reply;

class SignActions {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.register("apiuser/CheckMobileNumber", r -> {
            String mobile;
            try {
                mobile = EasyAES.decryptString(r.p("mobile"));
            } catch (Exception e) {
                mobile = "";
            }
            if (mobile == null || !mobile.matches("09\\d{9}")) return reply("0", "شماره موبایل معتبر نیست", "");
            JSONObject u = s.find("users", "mobile", mobile);
            boolean forget = r.p("isforget").equals("YES");
            if (u != null && !forget) return reply("2", "این شماره قبلا ثبت شده است", u.optString("fullname"));
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            s.codes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": " + code);
            return reply("1", "کد تایید ارسال شد", "");
        });
        s.register("apiuser/VerifyCode", r -> {
            if (!codeOk(s, r)) return reply("0", "کد تایید اشتباه است", "");
            JSONObject u = s.find("users", "mobile", r.p("mobile"));
            return u == null ? reply("1", "", "") : reply("2", "", u.optString("fullname"));
        });
        s.register("apiuser/Register", r -> {
            if (!codeOk(s, r)) return reply("0", "کد تایید اشتباه است", "");
            if (s.find("users", "mobile", r.p("mobile")) != null) return reply("0", "این شماره قبلا ثبت شده است", "");
            JSONObject u = new JSONObject().put("id", s.nextId("users")).put("mobile", r.p("mobile"))
                    .put("fullname", r.p("name")).put("password", r.p("password"))
                    .put("created_at", StubServer.today()).put("avatar", "").put("st_seller", "0");
            s.list("users").put(u);
            s.codes.remove(r.p("mobile"));
            return session(u, "ثبت نام انجام شد");
        });
        s.register("apiuser/Login", r -> {
            JSONObject u = s.find("users", "mobile", r.p("mobile"));
            if (u == null || !u.optString("password").equals(r.p("password")))
                return reply("0", "شماره موبایل یا رمز عبور اشتباه است", "");
            return session(u, "خوش آمدید");
        });
        s.register("apiuser/ForgetPassword", r -> {
            JSONObject u = s.find("users", "mobile", r.p("mobile"));
            if (!codeOk(s, r) || u == null) return reply("0", "کد تایید اشتباه است", "");
            u.put("password", r.p("password"));
            s.codes.remove(r.p("mobile"));
            return session(u, "رمز عبور تغییر کرد");
        });
    }

    private static boolean codeOk(StubServer s, Req r) {
        String code = s.codes.get(r.p("mobile"));
        return code != null && code.equals(r.p("code"));
    }

    /** A new token for the user; the reply carries id and token EasyAES-encrypted. */
    private static JSONObject session(JSONObject u, String message) throws Exception {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        u.put("token", token.toString());
        return reply("1", message, new JSONObject().put("userid", EasyAES.encryptString(u.getString("id")))
                .put("token", EasyAES.encryptString(token.toString())));
    }
}
