/*
 * Stand-in for the app's backend, written for this project: after-sales applications (user side),
 * their handling by wangdian outlets and engineers (assignment, accept, repair records, finish),
 * evaluations and the engineer summary; an outlet's engineers; job types and the talent pool.
 * Application status: 0 unassigned (shown to every outlet), 1 assigned, 2 accepted, 3 repaired,
 * 4 evaluated.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import backend.BackendServer.Req;

import static backend.BackendServer.*;

class AfterSales {
    static final String[] ITEM = {"id", "status", "f_reason", "a_date", "a_name", "a_phone", "a_remark", "is_pj", "first"};
    static final String[] FLAGS = {"is_post", "is_manner", "is_efficient", "is_time"};
    private final BackendServer s;

    AfterSales(BackendServer s) {
        this.s = s;
    }

    JSONObject application_apply(Req r) {
        if (s.row("users", "id", r.s("user_id")) == null) return fail("请先登录");
        for (String k : new String[]{"a_name", "a_phone", "c_address", "s_address", "model", "f_reason"}) {
            if (r.s(k).isEmpty()) return fail("请填写完整的申请信息");
        }
        boolean first = s.rows("applies", a -> a.getString("user_id").equals(r.s("user_id"))).isEmpty();
        JSONObject a = s.insert("applies", r.pick("user_id", "a_name", "a_phone", "a_company", "c_address", "s_address", "model", "f_reason", "a_part", "a_remark"));
        a.putAll(obj("a_date", today("yyyy-MM-dd HH:mm"), "add_time", now(), "status", "0", "first", first ? "1" : "0", "is_pj", "0",
                "dot_id", "", "engineer_id", "", "hidden", "0"));
        return ok("申请提交成功", null);
    }

    private List<JSONObject> mine(Req r, String... st) {
        return newest(s.rows("applies", a -> a.getString("user_id").equals(r.s("user_id")) && (st.length == 0 || in(a.getString("status"), st))), "id");
    }

    JSONObject my_indexApply(Req r) {
        return ok("获取成功", obj("handingNum", "" + mine(r, "0", "1", "2").size(), "handedNum", "" + mine(r, "3", "4", "5").size(),
                "problem_url", list(s.rows("faq", null), "id", "title", "url")));
    }

    JSONObject my_allApply(Req r) {
        return ok("获取成功", list(mine(r), ITEM));
    }

    JSONObject my_handingApply(Req r) {
        return ok("获取成功", list(mine(r, "0", "1", "2"), ITEM));
    }

    JSONObject my_handledApply(Req r) {
        return ok("获取成功", list(mine(r, "3", "4", "5"), ITEM));
    }

    JSONObject my_delApply(Req r) {
        JSONObject a = s.row("applies", "id", r.s("id"));
        if (a == null || !a.getString("user_id").equals(r.s("user_id"))) return fail("申请不存在");
        s.table("applies").remove(a);
        s.table("records").removeAll(s.rows("records", w -> w.getString("apply_id").equals(a.getString("id"))));
        return ok("删除成功", null);
    }

    private JSONObject detail(Req r) {
        JSONObject a = s.row("applies", "id", r.s("id"));
        if (a == null) return fail("申请不存在");
        JSONObject o = pick(a, "id", "a_name", "a_phone", "a_company", "c_address", "s_address", "model", "f_reason", "a_part", "a_remark", "status");
        o.put("w_phone", pick(s.row("engineers", "id", a.getString("engineer_id")), "phone").get("phone"));
        return ok("获取成功", o);
    }

    JSONObject my_detailApply(Req r) {
        return detail(r);
    }

    JSONObject engineer_detailAllot(Req r) {
        return detail(r);
    }

    JSONObject my_evaluate(Req r) {
        JSONObject a = s.row("applies", "id", r.s("id"));
        if (a == null) return fail("申请不存在");
        if (!"3".equals(a.getString("status")) || !"0".equals(a.getString("is_pj"))) return fail("当前状态不能评价");
        a.putAll(r.pick("pj_jy", "is_post", "is_manner", "is_efficient", "is_time"));
        a.putAll(obj("is_pj", "1", "pj_time", now(), "status", "4"));
        return ok("评价成功", null);
    }

    /** CommBean of an evaluated application, with the customer's head and nickname. */
    private JSONObject comm(Req r) {
        JSONObject a = s.row("applies", "id", r.s("id"));
        if (a == null || !"1".equals(a.getString("is_pj"))) return fail("暂无评价");
        JSONObject o = pick(a, "is_pj", "pj_jy", "is_post", "is_manner", "is_efficient", "is_time");
        o.putAll(pick(s.row("users", "id", a.getString("user_id")), "head", "nickname"));
        return ok("获取成功", o);
    }

    JSONObject my_clickEvaluate(Req r) {
        return comm(r);
    }

    JSONObject engineer_lookEvaluate(Req r) {
        return comm(r);
    }

    // ---- engineers

    JSONObject engineer_allot(Req r) {
        String[] st = r.s("type").equals("2") ? new String[]{"2", "3"} : r.s("type").equals("3") ? new String[]{"4"} : new String[]{"1"};
        return ok("获取成功", list(newest(s.rows("applies", a -> a.getString("engineer_id").equals(r.s("engineer_id"))
                && !"1".equals(a.getString("hidden")) && in(a.getString("status"), st)), "id"), ITEM));
    }

    JSONObject engineer_dealAllot(Req r) {
        JSONObject a = s.row("applies", "id", r.s("id"));
        if (a == null || !"1".equals(a.getString("status"))) return fail("该分配单不能接单");
        a.put("status", "2");
        return ok("接单成功", null);
    }

    JSONObject engineer_delAllot(Req r) {
        JSONObject a = s.row("applies", "id", r.s("id"));
        if (a == null || !a.getString("engineer_id").equals(r.s("engineer_id"))) return fail("分配单不存在");
        if (!in(a.getString("status"), "3", "4")) return fail("维修未完成，不能删除");
        a.put("hidden", "1");
        return ok("删除成功", null);
    }

    private JSONObject record(JSONObject w) {
        JSONObject o = pick(w, "list_id=id", "w_model", "w_reason", "w_remark", "w_date", "pic");
        o.put("w_pic", w.get("pic"));
        return o;
    }

    JSONObject engineer_lookRecord(Req r) {
        JSONObject a = s.row("applies", "id", r.s("id"));
        if (a == null) return fail("申请不存在");
        JSONArray l = new JSONArray();
        for (JSONObject w : s.rows("records", w -> w.getString("apply_id").equals(r.s("id")))) l.add(record(w));
        return ok("获取成功", obj("status", a.getString("status"), "list_res", l));
    }

    JSONObject engineer_lookAllot(Req r) {
        JSONObject w = s.row("records", "id", r.s("list_id"));
        return w == null || !w.getString("apply_id").equals(r.s("id")) ? fail("记录不存在") : ok("获取成功", record(w));
    }

    JSONObject engineer_submitlAllot(Req r) {
        JSONObject a = s.row("applies", "id", r.s("id"));
        if (a == null || !"2".equals(a.getString("status"))) return fail("当前状态不能添加记录");
        if (r.s("w_model").isEmpty() || r.s("w_reason").isEmpty() || r.s("w_remark").isEmpty()) return fail("请填写机械型号、故障原因和维修备注");
        s.insert("records", r.pick("w_model", "w_reason", "w_remark")).putAll(obj("apply_id", a.get("id"), "w_date", now(), "pic", r.files("pic")));
        if ("1".equals(r.s("is_finish"))) a.put("status", "3");
        return ok("1".equals(r.s("is_finish")) ? "提交成功，维修已完成" : "提交成功", null);
    }

    JSONObject engineer_totalPj(Req r) {
        List<JSONObject> done = newest(s.rows("applies", a -> a.getString("engineer_id").equals(r.s("id")) && "1".equals(a.getString("is_pj"))), "pj_time");
        JSONObject o = new JSONObject();
        for (String f : FLAGS) {
            int n = 0;
            for (JSONObject a : done) n += "1".equals(a.getString(f)) ? 1 : 0;
            o.put(f.substring(3), (done.isEmpty() ? 0 : Math.round(n * 100f / done.size())) + "%");
        }
        JSONArray rec = new JSONArray();
        for (JSONObject a : done) {
            JSONObject x = pick(a, "a_name", "a_phone", "f_reason", "pj_jy", "w_date=pj_time", "is_post", "is_manner", "is_efficient", "is_time");
            x.put("head", pick(s.row("users", "id", a.getString("user_id")), "head").get("head"));
            rec.add(x);
        }
        o.put("sale_app_rec", rec);
        return ok("获取成功", o);
    }

    // ---- wangdian outlets

    JSONObject engineer_dotallot(Req r) {
        String dot = r.s("dot_id");
        if (s.row("dots", "id", dot) == null) return fail("网点不存在");
        List<JSONObject> l = newest(s.rows("applies", a -> r.s("type").equals("2") ? dot.equals(a.getString("dot_id")) && in(a.getString("status"), "2", "3")
                : r.s("type").equals("3") ? dot.equals(a.getString("dot_id")) && "4".equals(a.getString("status"))
                : "0".equals(a.getString("status")) || dot.equals(a.getString("dot_id")) && "1".equals(a.getString("status"))), "id");
        return ok("获取成功", list(l, ITEM));
    }

    JSONObject engineer_assignment(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject e : s.rows("engineers", e -> e.getString("d_id").equals(r.s("dot_id")) && "0".equals(e.getString("status")))) {
            boolean busy = !s.rows("applies", a -> e.getString("id").equals(a.getString("engineer_id")) && in(a.getString("status"), "1", "2", "3")).isEmpty();
            JSONObject o = pick(e, "engineer_id=id", "head", "real_name");
            o.put("status", busy ? "维修中" : "空闲中");
            l.add(o);
        }
        return ok("获取成功", l);
    }

    JSONObject engineer_allotEngineer(Req r) {
        JSONObject a = s.row("applies", "id", r.s("id"));
        JSONObject e = s.row("engineers", "id", r.s("engineer_id"));
        if (a == null) return fail("申请不存在");
        if (!"0".equals(a.getString("status"))) return fail("该申请已分配");
        if (e == null || !"0".equals(e.getString("status"))) return fail("工程师不可用");
        a.putAll(obj("engineer_id", e.get("id"), "dot_id", e.get("d_id"), "status", "1"));
        return ok("分配成功", null);
    }

    JSONObject second_engineerList(Req r) {
        JSONArray l = new JSONArray();
        for (JSONObject e : s.rows("engineers", e -> e.getString("d_id").equals(r.s("d_id")))) {
            JSONObject o = pick(e, "id", "code", "phone", "head", "real_name", "address", "date");
            o.put("position", pick(s.row("jobs", "id", e.getString("type")), "position").get("position"));
            l.add(o);
        }
        return ok("获取成功", l);
    }

    JSONObject second_addIndex(Req r) {
        return ok("获取成功", list(s.rows("jobs", null), "id", "position"));
    }

    JSONObject second_addEngineer(Req r) {
        if (s.row("dots", "id", r.s("d_id")) == null) return fail("网点不存在");
        if (r.s("real_name").isEmpty() || r.s("code").isEmpty() || r.s("phone").isEmpty() || r.s("address").isEmpty()) return fail("请填写完整的工程师信息");
        if (s.row("jobs", "id", r.s("type")) == null) return fail("请选择工作类型");
        if (s.row("engineers", "phone", r.s("phone")) != null) return fail("该手机号已注册");
        Accounts.newEngineer(s, r.s("phone"), r.s("phone"), r.s("real_name"), r.s("code"), r.s("type"), r.s("address"), r.s("d_id"));
        return ok("添加成功，初始密码为手机号", null);
    }

    JSONObject second_leave(Req r) {
        JSONObject e = s.row("engineers", "id", r.s("e_id"));
        if (e == null || !e.getString("d_id").equals(r.s("d_id"))) return fail("工程师不存在");
        e.put("d_id", "");
        return ok("删除成功", null);
    }

    // ---- talent pool

    JSONObject engineer_personnel(Req r) {
        return ok("获取成功", list(s.rows("jobs", null), "id", "position"));
    }

    JSONObject engineer_apply(Req r) {
        if (r.s("real_name").isEmpty() || r.s("phone").isEmpty()) return fail("请填写姓名和手机号码");
        if (s.row("jobs", "id", r.s("type")) == null) return fail("请选择职位");
        s.insert("talents", r.pick("real_name", "birthday", "sex", "phone", "type", "address")).putAll(obj("head", r.file("head"), "add_time", now()));
        return ok("申请提交成功", null);
    }
}
