/*
 * Stand-in for the app's backend, written for this project: accounts of the three roles (user,
 * wangdian outlet, engineer), SMS codes, registration, logins, profiles and passwords.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import backend.BackendServer.Req;

import static backend.BackendServer.*;

class Accounts {
    static final String[] ENGINEER = {"id", "code", "phone", "head", "real_name", "birthday", "sex", "type", "address", "status", "date", "jg_id", "d_id"};
    private final BackendServer s;

    Accounts(BackendServer s) {
        this.s = s;
    }

    JSONObject login_sms_send(Req r) {
        if (!r.s("phone").matches("1\\d{10}")) return fail("手机号码格式不正确");
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.sms.put(r.s("phone"), new String[]{code, "" + System.currentTimeMillis()});
        System.out.println("SMS code for " + r.s("phone") + ": " + code);
        return ok("验证码已发送", null);
    }

    /** Checks the SMS code (10 minutes) and the two passwords; the error message or null. */
    private String check(Req r) {
        String[] c = s.sms.get(r.s("phone"));
        if (c == null || !c[0].equals(r.s("code")) || System.currentTimeMillis() - Long.parseLong(c[1]) > 600000) return "验证码错误";
        if (r.s("password").isEmpty()) return "密码不能为空";
        return r.s("password").equals(r.s("passagain")) ? null : "两次密码不相同";
    }

    /** Registration checks for a role; the error message or null. */
    private String checkNew(Req r, String table) {
        String err = check(r);
        return err != null ? err : s.row(table, "phone", r.s("phone")) != null ? "该手机号已注册" : null;
    }

    JSONObject login_register(Req r) {
        String err = checkNew(r, "users");
        if (err == null && r.s("company_name").isEmpty()) err = "公司全称不能为空";
        if (err != null) return fail(err);
        JSONObject u = s.insert("users", obj("phone", r.s("phone"), "password", r.s("password"), "company_name", r.s("company_name"),
                "licence", r.file("licence"), "nickname", r.s("company_name"), "username", r.s("phone"), "head", HEAD, "email", "", "add_time", now()));
        u.put("jg_id", "jsju" + u.getString("id"));
        return ok("注册成功", pick(u, "id", "phone", "jg_id"));
    }

    JSONObject login_dotReg(Req r) {
        String err = checkNew(r, "dots");
        if (err == null && (r.s("dot_name").isEmpty() || r.s("fzr_name").isEmpty() || r.s("address").isEmpty())) err = "请填写网点名称、负责人和地址";
        if (err != null) return fail(err);
        JSONObject d = s.insert("dots", obj("phone", r.s("phone"), "password", r.s("password"), "dot_name", r.s("dot_name"), "fzr_name", r.s("fzr_name"),
                "fzr_phone", r.s("phone"), "address", r.s("address"), "licence", r.file("licence"), "head", HEAD, "add_time", now()));
        d.put("jg_id", "jsjuwd" + d.getString("id"));
        return ok("注册成功", pick(d, "id", "phone", "jg_id"));
    }

    JSONObject login_engineerReg(Req r) {
        String err = checkNew(r, "engineers");
        if (err != null) return fail(err);
        JSONObject e = newEngineer(s, r.s("phone"), r.s("password"), r.s("phone"), "", "", r.s("address"), "");
        e.put("ID_face", r.file("ID_face"));
        e.put("ID_con", r.file("ID_con"));
        return ok("注册成功", pick(e, "id", "phone", "jg_id"));
    }

    /** Also used by second/addEngineer (AfterSales). */
    static JSONObject newEngineer(BackendServer s, String phone, String password, String realName, String code, String type, String address, String dotId) {
        JSONObject e = s.insert("engineers", obj("phone", phone, "password", password, "real_name", realName, "code", code, "type", type,
                "address", address, "d_id", dotId, "head", HEAD, "sex", "1", "birthday", "", "status", "0", "date", now()));
        e.put("jg_id", "jsjugc" + e.getString("id"));
        return e;
    }

    private static String login(JSONObject account, Req r) {
        return account == null ? "该手机号未注册" : account.getString("password").equals(r.s("password")) ? null : "密码错误";
    }

    JSONObject login_userLogin(Req r) {
        JSONObject u = s.row("users", "phone", r.s("phone"));
        String err = login(u, r);
        return err != null ? fail(err) : ok("登录成功", pick(u, "user_id=id", "phone", "jg_id", "nickname", "head", "username"));
    }

    JSONObject login_engineerLogin(Req r) {
        JSONObject e = s.row("engineers", "phone", r.s("phone"));
        String err = login(e, r);
        if (err == null && !"0".equals(e.getString("status"))) err = "1".equals(e.getString("status")) ? "账号已被冻结" : "账号已被禁用";
        return err != null ? fail(err) : ok("登录成功", pick(e, ENGINEER));
    }

    JSONObject login_dotLogin(Req r) {
        JSONObject d = s.row("dots", "phone", r.s("phone"));
        String err = login(d, r);
        return err != null ? fail(err) : ok("登录成功", pick(d, "id", "phone", "head", "dot_name", "fzr_name", "fzr_phone", "address", "add_time", "jg_id"));
    }

    JSONObject login_change_password(Req r) {
        String err = check(r);
        if (err != null) return fail(err);
        boolean found = false;
        for (String table : new String[]{"users", "engineers", "dots"}) {
            JSONObject a = s.row(table, "phone", r.s("phone"));
            if (a != null) a.put("password", r.s("password"));
            found |= a != null;
        }
        return found ? ok("密码修改成功", null) : fail("该手机号未注册");
    }

    JSONObject my_modifyPass(Req r) {
        return modify(s.row("users", "id", r.s("user_id")), r, r.s("pass"));
    }

    JSONObject engineer_modifyPass(Req r) {
        return modify(s.row("engineers", "id", r.s("user_id")), r, r.s("passagain"));
    }

    private static JSONObject modify(JSONObject a, Req r, String again) {
        if (a == null) return fail("账号不存在");
        if (!a.getString("password").equals(r.s("password"))) return fail("原密码错误");
        if (r.s("pass").isEmpty()) return fail("新密码不能为空");
        if (!r.s("pass").equals(again)) return fail("两次密码不相同");
        a.put("password", r.s("pass"));
        return ok("密码修改成功", null);
    }

    JSONObject my_myInfo(Req r) {
        JSONObject u = s.row("users", "id", r.s("user_id"));
        return u == null ? fail("用户不存在") : ok("获取成功", pick(u, "id", "head", "nickname", "phone", "email"));
    }

    JSONObject my_saveInfo(Req r) {
        JSONObject u = s.row("users", "id", r.s("user_id"));
        if (u == null) return fail("用户不存在");
        if (r.s("nickname").isEmpty()) return fail("昵称不能为空");
        u.put("nickname", r.s("nickname"));
        u.put("email", r.s("email"));
        if (!r.file("head").isEmpty()) u.put("head", r.file("head"));
        return ok("保存成功", null);
    }

    JSONObject engineer_editInfo(Req r) {
        JSONObject e = s.row("engineers", "id", r.s("engineer_id"));
        if (e == null) return fail("工程师不存在");
        if (r.file("head").isEmpty()) return fail("请选择头像");
        e.put("head", r.file("head"));
        return ok("头像修改成功", null);
    }
}
