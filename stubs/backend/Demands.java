/*
 * Stand-in for the app's backend, written for this project: demands (需求) and their bids, the award,
 * contract, payment voucher, shipment, receipt and evaluation steps; and shop orders (shop/applyBuy
 * and the my/ order paths). Demand status: 0 open, 1 awarded, 2 contract in, 3 contract confirmed,
 * 6 paid, 4 shipped, 5 received, 7 evaluated. Order status: 0 submitted, 1 confirmed, 2 contract in,
 * 3 awaiting shipment, 4 shipped, 5 done (0->1, 2->3 and 3->4 are back-office steps: seed data only).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;

import backend.BackendServer.Req;

import static backend.BackendServer.*;

class Demands {
    private final BackendServer s;

    Demands(BackendServer s) {
        this.s = s;
    }

    private JSONObject user(String id) {
        return s.row("users", "id", id);
    }

    /** The awarded bid of a demand, or null. */
    private JSONObject won(JSONObject d) {
        return s.row("bids", "id", d.getString("b_id"));
    }

    /** A demand row as NeedBean / JinBiaoBean: publisher's head, nickname, phone; bid's price and time. */
    private JSONObject item(JSONObject d, JSONObject bid) {
        JSONObject o = pick(d, "id", "needs", "create_date", "pro_model", "num", "deal_date", "remark", "status", "wl_company", "wl_number");
        JSONObject pub = user(d.getString("user_id"));
        o.putAll(pick(pub, "head", "nickname", "phone"));
        o.putAll(pick(bid, "price", "time"));
        JSONObject w = won(d);
        o.put("b_name", w == null ? "" : pick(user(w.getString("user_id")), "nickname").getString("nickname"));
        return o;
    }

    private static String[] parts(String joined) {
        String[] a = joined.split(" / ", -1);
        for (int i = 0; i < a.length; i++) a[i] = a[i].trim();
        return a;
    }

    JSONObject need_releaseNeed(Req r) {
        if (user(r.s("user_id")) == null) return fail("请先登录");
        if (r.s("pro_model").isEmpty() || r.s("num").isEmpty()) return fail("型号和数量不能为空");
        if (r.s("deal_date").isEmpty()) return fail("交货期不能为空");
        int n = parts(r.s("pro_model")).length;
        if (parts(r.s("num")).length != n || parts(r.s("remark")).length != n) return fail("型号、数量和备注的个数不一致");
        JSONObject d = s.insert("demands", r.pick("user_id", "pro_model", "num", "remark", "deal_date"));
        d.putAll(obj("needs", "XQ" + today("yyyyMMdd") + String.format("%03d", num(d.getString("id"), 0)), "create_date", now(),
                "status", "0", "b_id", "", "contract_img", "", "pay_voucher", "", "wl_list", ""));
        return ok("发布成功", null);
    }

    JSONObject second_moreNeed(Req r) {
        List<JSONObject> open = newest(s.rows("demands", d -> "0".equals(d.getString("status"))), "id");
        return ok("获取成功", list(page(open, 15, num(r.s("page"), 1)), "id", "pro_model", "num", "create_date"));
    }

    /** NeedInfoBean: the demand, its model rows and the awarded bid. */
    private JSONObject detail(Req r) {
        JSONObject d = s.row("demands", "id", r.s("id"));
        if (d == null) return fail("需求不存在");
        JSONObject o = pick(d, "need_id=id", "create_date", "deal_date", "pro_model", "num", "remark", "status", "pay_voucher", "wl_list");
        JSONObject pub = user(d.getString("user_id"));
        o.putAll(pick(pub, "n_head=head", "n_nickname=nickname"));
        JSONObject w = won(d);
        o.putAll(pick(w, "price", "time"));
        o.putAll(pick(w == null ? null : user(w.getString("user_id")), "nickname", "phone"));
        String[] m = parts(d.getString("pro_model")), n = parts(d.getString("num")), k = parts(d.getString("remark"));
        JSONArray need = new JSONArray();
        for (int i = 0; i < m.length; i++) need.add(obj("pro_model", m[i], "num", i < n.length ? n[i] : "", "remark", i < k.length ? k[i] : "", "price", ""));
        o.put("need", need);
        return ok("获取成功", o);
    }

    JSONObject second_bidDetials(Req r) {
        return detail(r);
    }

    JSONObject second_biddingDetails(Req r) {
        return detail(r);
    }

    JSONObject second_bid(Req r) {
        JSONObject d = s.row("demands", "id", r.s("need_id"));
        if (user(r.s("user_id")) == null) return fail("请先登录或者登录的不是企业账号");
        if (d == null) return fail("需求不存在");
        if (!"0".equals(d.getString("status"))) return fail("该需求已停止竞标");
        if (d.getString("user_id").equals(r.s("user_id"))) return fail("不能竞标自己发布的需求");
        if (!s.rows("bids", b -> b.getString("need_id").equals(d.getString("id")) && b.getString("user_id").equals(r.s("user_id"))).isEmpty()) {
            return fail("您已竞标过该需求");
        }
        String[] prices = parts(r.s("price"));
        if (prices.length != parts(d.getString("pro_model")).length) return fail("报价个数与型号个数不一致");
        for (int i = 0; i < prices.length; i++) {
            try {
                if (new BigDecimal(prices[i]).signum() < 0) return fail("第" + (i + 1) + "个型号报价有误");
            } catch (NumberFormatException e) {
                return fail("第" + (i + 1) + "个型号报价有误");
            }
        }
        if (r.s("time").isEmpty()) return fail("请选择预发货日期");
        s.insert("bids", r.pick("need_id", "user_id", "price", "time")).put("add_time", now());
        return ok("竞标成功", null);
    }

    JSONObject second_biddingNeed(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject b : newest(s.rows("bids", b -> b.getString("user_id").equals(r.s("user_id"))), "id")) {
            JSONObject d = s.row("demands", "id", b.getString("need_id"));
            if (d != null && "0".equals(d.getString("status"))) a.add(item(d, b));
        }
        return ok("获取成功", a);
    }

    JSONObject need_myNeed(Req r) {
        String[] st = r.s("type").equals("2") ? new String[]{"0", "1", "2"} : r.s("type").equals("3") ? new String[]{"3", "6"}
                : r.s("type").equals("4") ? new String[]{"4", "5", "7"} : null;
        JSONArray a = new JSONArray();
        for (JSONObject d : newest(s.rows("demands", d -> d.getString("user_id").equals(r.s("user_id"))), "id")) {
            if (st == null || in(d.getString("status"), st)) a.add(item(d, won(d)));
        }
        return ok("获取成功", a);
    }

    JSONObject second_bidding(Req r) {
        String[] st = r.s("type").equals("1") ? new String[]{"1", "2"} : r.s("type").equals("2") ? new String[]{"3", "6"}
                : r.s("type").equals("3") ? new String[]{"4", "5", "7"} : null;
        JSONArray a = new JSONArray();
        for (JSONObject d : newest(s.rows("demands", null), "id")) {
            JSONObject w = won(d);
            if (w != null && w.getString("user_id").equals(r.s("user_id")) && (st == null || in(d.getString("status"), st))) a.add(item(d, w));
        }
        return ok("获取成功", a);
    }

    /** A bidder's average rating (0-5) from the evaluations of demands it won; "0" when none. */
    private String score(String userId) {
        double sum = 0;
        int n = 0;
        for (JSONObject d : s.rows("demands", d -> "7".equals(d.getString("status")))) {
            if (won(d).getString("user_id").equals(userId)) {
                sum += (d.getDoubleValue("pscore") + d.getDoubleValue("cscore") + d.getDoubleValue("wscore")) / 3;
                n++;
            }
        }
        return n == 0 ? "0" : String.format("%.1f", sum / n);
    }

    JSONObject second_bidderIndex(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject b : s.rows("bids", b -> b.getString("need_id").equals(r.s("id")))) {
            JSONObject o = pick(b, "b_id=id", "bidder_id=user_id", "b_price=price", "b_delivery_time=time");
            o.putAll(pick(user(b.getString("user_id")), "nickname", "head", "phone"));
            o.put("score", score(b.getString("user_id")));
            a.add(o);
        }
        return ok("获取成功", obj("data", a));
    }

    /** The demand of r's id at the given status, else the error message (String). */
    private Object at(Req r, String status, String owner) {
        JSONObject d = s.row("demands", "id", r.s("id"));
        if (d == null) return "需求不存在";
        if (owner != null && !d.getString("user_id").equals(owner)) return "只有发布者可以操作";
        return status.equals(d.getString("status")) ? d : "当前状态不能进行此操作";
    }

    /** Moves the demand from one status to the next, storing the upload under key (if given). */
    private JSONObject step(Req r, String from, String to, String owner, String key, String file, String msg) {
        Object d = at(r, from, owner);
        if (d instanceof String) return fail((String) d);
        if (key != null && r.file(file).isEmpty()) return fail("请选择图片");
        if (key != null) ((JSONObject) d).put(key, r.file(file));
        ((JSONObject) d).put("status", to);
        return ok(msg, null);
    }

    JSONObject second_tendering(Req r) {
        Object d = at(r, "0", r.s("bidder_id"));
        if (d instanceof String) return fail((String) d);
        JSONObject b = s.row("bids", "id", r.s("b_id"));
        if (b == null || !b.getString("need_id").equals(r.s("id"))) return fail("竞标不存在");
        ((JSONObject) d).put("b_id", b.getString("id"));
        ((JSONObject) d).put("status", "1");
        return ok("招标成功", null);
    }

    JSONObject need_upContract(Req r) {
        return step(r, "1", "2", r.s("user_id"), "contract_img", "contract_img", "合同上传成功");
    }

    JSONObject second_valid(Req r) {
        return step(r, "2", "3", null, null, null, "合同已确认");
    }

    JSONObject second_upVoucher(Req r) {
        return step(r, "3", "6", r.s("user_id"), "pay_voucher", "voucher", "付款凭证上传成功");
    }

    JSONObject second_upShip(Req r) {
        Object d = at(r, "6", null);
        if (d instanceof JSONObject && !won((JSONObject) d).getString("user_id").equals(r.s("user_id"))) return fail("只有中标者可以发货");
        return step(r, "6", "4", null, "wl_list", "wl_list", "发货凭证上传成功");
    }

    JSONObject need_ureceipt(Req r) {
        return step(r, "4", "5", null, null, null, "已确认收货");
    }

    JSONObject second_evaluate(Req r) {
        Object d = at(r, "5", null);
        if (d instanceof String) return fail((String) d);
        ((JSONObject) d).putAll(r.pick("pscore", "cscore", "wscore", "evaluate"));
        ((JSONObject) d).putAll(obj("image", r.files("image"), "pj_time", now(), "status", "7"));
        return ok("评价成功", null);
    }

    JSONObject second_lookEvaluate(Req r) {
        Object d = at(r, "7", null);
        if (d instanceof String) return fail("暂无评价");
        JSONObject o = pick((JSONObject) d, "pj_time", "pscore", "cscore", "wscore", "evaluate", "image");
        o.putAll(pick(user(((JSONObject) d).getString("user_id")), "head", "nickname"));
        return ok("获取成功", o);
    }

    private JSONObject see(Req r, String key) {
        JSONObject d = s.row("demands", "id", r.s("id"));
        return d == null ? fail("需求不存在") : ok("获取成功", pick(d, key));
    }

    JSONObject need_see(Req r) {
        return see(r, "contract_img");
    }

    JSONObject second_seeVoucher(Req r) {
        return see(r, "pay_voucher");
    }

    JSONObject second_seeWl(Req r) {
        return see(r, "wl_list");
    }

    // ---- shop orders

    static final String[] ORDER = {"code", "title", "img", "shop_name", "pro_model", "drive_ratio", "power", "pro_speed", "install",
            "num", "price", "total", "t_data", "remark", "status", "wl_company", "wl_number", "wl_list"};

    JSONObject shop_applyBuy(Req r) {
        JSONObject g = s.row("goods", "id", r.s("shop_id"));
        if (user(r.s("user_id")) == null) return fail("请先登录");
        if (g == null) return fail("商品不存在");
        if (num(r.s("num"), 0) <= 0) return fail("数量有误");
        if (r.s("pro_model").isEmpty() || r.s("power").isEmpty()) return fail("请选择型号和功率");
        BigDecimal total;
        try {
            total = new BigDecimal(r.s("price")).multiply(new BigDecimal(num(r.s("num"), 0)));
        } catch (NumberFormatException e) {
            return fail("价格有误");
        }
        JSONObject brand = s.row("brands", "shop_id", r.s("brand_id").isEmpty() ? g.getString("brand_id") : r.s("brand_id"));
        JSONObject o = s.insert("orders", r.pick("user_id", "pro_model", "drive_ratio", "power", "install_id", "num", "price", "t_data", "remark"));
        o.putAll(obj("code", "DD" + today("yyyyMMdd") + String.format("%04d", num(o.getString("id"), 0)), "goods_id", g.get("id"),
                "title", brand == null ? "" : brand.get("brand"), "shop_name", g.get("shop_name"), "img", g.get("img"),
                "install", pick(s.row("installs", "id", r.s("install_id")), "content").get("content"),
                "total", total.stripTrailingZeros().toPlainString(), "status", "0", "pic", "", "add_time", now()));
        return ok("申购成功，请等待平台确认", null);
    }

    JSONObject my_myOrder(Req r) {
        String[] st = r.s("type").equals("2") ? new String[]{"0", "1", "2"} : r.s("type").equals("3") ? new String[]{"3"}
                : r.s("type").equals("4") ? new String[]{"4", "5"} : null;
        return ok("获取成功", list(newest(s.rows("orders", o -> o.getString("user_id").equals(r.s("user_id"))
                && (st == null || in(o.getString("status"), st))), "add_time"), ORDER));
    }

    JSONObject my_orderDetail(Req r) {
        JSONObject o = s.row("orders", "code", r.s("code"));
        return o == null ? fail("订单不存在") : ok("获取成功", pick(o, ORDER));
    }

    JSONObject my_upContract(Req r) {
        JSONObject o = s.row("orders", "code", r.s("id"));
        if (o == null || !o.getString("user_id").equals(r.s("user_id"))) return fail("订单不存在");
        if (!"1".equals(o.getString("status"))) return fail("当前状态不能上传合同");
        if (r.file("pic").isEmpty()) return fail("请选择合同图片");
        o.put("pic", r.file("pic"));
        o.put("status", "2");
        return ok("合同上传成功", null);
    }

    JSONObject my_see(Req r) {
        JSONObject o = s.row("orders", "code", r.s("code"));
        return o == null ? fail("订单不存在") : ok("获取成功", pick(o, "pic"));
    }

    JSONObject my_ureceipt(Req r) {
        JSONObject o = s.row("orders", "code", r.s("code"));
        if (o == null) return fail("订单不存在");
        if (!"4".equals(o.getString("status"))) return fail("当前状态不能确认收货");
        o.put("status", "5");
        return ok("已确认收货", null);
    }
}
