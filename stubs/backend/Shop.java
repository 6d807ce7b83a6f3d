/*
 * Stand-in for the app's backend, written for this project: site content (home page, news, exposure
 * board, technology lines, partners, links), the authenticity check and the shop (categories, goods,
 * search, follows, parameters, quotes). Content and goods come from seed.json.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer.Req;

import static backend.BackendServer.*;

class Shop {
    static final String[] NEWS = {"id", "title", "subtitle", "img", "add_time", "url", "position"};
    private final BackendServer s;

    Shop(BackendServer s) {
        this.s = s;
    }

    private JSONObject home() {
        JSONObject links = s.db.getJSONObject("links");
        List<JSONObject> open = newest(s.rows("demands", d -> "0".equals(d.getString("status"))), "id");
        JSONObject data = pick(links, "platform_url", "partner_url", "join_url");
        data.put("banner", list(s.rows("banners", null), "id", "img", "is_video", "video"));
        data.put("hot", list(s.rows("hot", null), "id", "content", "url"));
        data.put("bidding", list(page(open, 10, 1), "id", "pro_model", "num", "create_date"));
        data.put("trade", list(page(news("news", "1"), 5, 1), NEWS));
        data.put("dynamic", list(page(news("news", "2"), 5, 1), NEWS));
        return ok("获取成功", data);
    }

    JSONObject second_appIndex(Req r) {
        return home();
    }

    JSONObject index_appIndex(Req r) {
        return home();
    }

    /** Articles of a table whose position (category / type) matches, newest first. */
    private List<JSONObject> news(String table, String position) {
        return newest(s.rows(table, n -> position.equals(n.getString("position"))), "add_time");
    }

    private static JSONObject paged(List<JSONObject> l, Req r) {
        return ok("获取成功", list(page(l, num(r.s("count"), 15), num(r.s("p"), 1)), NEWS));
    }

    JSONObject second_newsCenter(Req r) {
        return paged(news("news", r.s("type")), r);
    }

    JSONObject second_exposure(Req r) {
        return paged(news("exposures", r.s("type")), r);
    }

    JSONObject trade_showTrade(Req r) {
        return paged(news("news", "1"), r);
    }

    JSONObject trade_showDynamic(Req r) {
        return paged(news("news", "2"), r);
    }

    JSONObject index_online(Req r) {
        return ok("获取成功", list(s.rows("online", null), "id", "type"));
    }

    JSONObject partner_showPartner(Req r) {
        return ok("获取成功", list(s.rows("partners", null), "id", "title", "logo", "name", "url"));
    }

    JSONObject my_agreement(Req r) {
        return ok("获取成功", pick(s.db.getJSONObject("links"), "url=agreement"));
    }

    JSONObject my_explain(Req r) {
        return ok("获取成功", pick(s.db.getJSONObject("links"), "url=explain"));
    }

    JSONObject index_download(Req r) {
        return ok("获取成功", pick(s.db.getJSONObject("links"), "content=contract"));
    }

    // ---- authenticity check

    JSONObject shop_authentic(Req r) {
        return ok("获取成功", list(s.rows("brands", null), "shop_id", "brand"));
    }

    JSONObject shop_queryAuthentic(Req r) {
        JSONObject b = s.row("brands", "shop_id", r.s("shop_id"));
        if (b == null) return fail("品牌不存在");
        for (Object o : b.getJSONArray("products")) {
            JSONObject p = (JSONObject) o;
            if (p.getString("p_number").equalsIgnoreCase(r.s("p_number"))) {
                return ok("该产品为正品", obj("shop_id", b.get("shop_id"), "brand", b.get("brand"), "p_number", p.get("p_number"), "p_model", p.get("p_model")));
            }
        }
        JSONObject e = obj("status", 202, "msg", "未找到该型号");
        e.put("data", obj("shop_id", b.get("shop_id"), "brand", b.get("brand"), "p_number", r.s("p_number"), "p_model", ""));
        return e;
    }

    JSONObject shop_complaint(Req r) {
        if (r.s("band").isEmpty() || r.s("phone").isEmpty()) return fail("请填写产品型号和联系方式");
        s.insert("complaints", r.pick("band", "model", "num", "phone", "c_name", "name")).put("add_time", now());
        return ok("投诉已提交，我们会尽快核实", null);
    }

    // ---- shop

    private JSONObject goods(JSONObject g) {
        String id = g.getString("id");
        return obj("id", id, "shop_id", id, "shop_name", g.get("shop_name"), "img", g.get("img"),
                "sum", "" + s.rows("follows", f -> id.equals(f.getString("goods_id"))).size());
    }

    private JSONArray goodsList(List<JSONObject> l) {
        JSONArray a = new JSONArray();
        for (JSONObject g : l) a.add(goods(g));
        return a;
    }

    JSONObject shop_show(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject c : s.rows("categories", null)) {
            JSONObject o = pick(c, "id", "class_name");
            o.put("list", goodsList(s.rows("goods", g -> c.getString("id").equals(g.getString("class_id")))));
            a.add(o);
        }
        return ok("获取成功", a);
    }

    /** Goods whose name or one of whose models contains the word (ignoring case). */
    private List<JSONObject> matching(String word) {
        String w = word.trim().toLowerCase();
        return s.rows("goods", g -> !w.isEmpty() && (g.getString("shop_name").toLowerCase().contains(w) || models(g).contains(w)));
    }

    private static String models(JSONObject g) {
        StringBuilder b = new StringBuilder();
        for (Object p : g.getJSONArray("params")) b.append(((JSONObject) p).getString("p_model").toLowerCase()).append('\n');
        return b.toString();
    }

    JSONObject shop_searchGoods(Req r) {
        return ok("获取成功", goodsList(matching(r.s("pro_name"))));
    }

    JSONObject need_recommend(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (String m : r.s("pro_model").split("/")) {
            for (JSONObject g : matching(m)) {
                if (!l.contains(g)) l.add(g);
            }
        }
        return ok("获取成功", goodsList(l));
    }

    private String follow(String userId, String goodsId) {
        return s.rows("follows", f -> f.getString("user_id").equals(userId) && f.getString("goods_id").equals(goodsId)).isEmpty() ? "0" : "1";
    }

    JSONObject shop_shopInfo(Req r) {
        JSONObject g = s.row("goods", "id", r.s("id"));
        if (g == null) return fail("商品不存在");
        JSONArray pics = new JSONArray();
        for (Object p : g.getJSONArray("pics")) pics.add(obj("pic", p));
        JSONObject data = pick(g, "image_text_url", "parameter_url");
        data.put("shop_name", pick(g, "id", "shop_name"));
        data.put("good_img", pics);
        data.put("follow", follow(r.s("user_id"), g.getString("id")));
        return ok("获取成功", data);
    }

    JSONObject shop_follow(Req r) {
        if (s.row("users", "id", r.s("user_id")) == null) return fail("请先登录");
        if (s.row("goods", "id", r.s("id")) == null) return fail("商品不存在");
        if ("1".equals(follow(r.s("user_id"), r.s("id")))) return fail("您已收藏该商品");
        s.insert("follows", obj("user_id", r.s("user_id"), "goods_id", r.s("id")));
        return ok("收藏成功", null);
    }

    JSONObject shop_cancelFollow(Req r) {
        List<JSONObject> l = s.rows("follows", f -> f.getString("user_id").equals(r.s("user_id")) && f.getString("goods_id").equals(r.s("id")));
        if (l.isEmpty()) return fail("您还没有收藏该商品");
        s.table("follows").removeAll(l);
        return ok("已取消收藏", null);
    }

    JSONObject my_myFocus(Req r) {
        if (s.row("users", "id", r.s("user_id")) == null) return fail("用户不存在");
        JSONArray a = new JSONArray();
        for (JSONObject f : newest(s.rows("follows", f -> f.getString("user_id").equals(r.s("user_id"))), "id")) {
            JSONObject g = s.row("goods", "id", f.getString("goods_id"));
            if (g != null) a.add(goods(g));
        }
        return ok("获取成功", a);
    }

    JSONObject shop_shopParam(Req r) {
        JSONObject g = s.row("goods", "id", r.s("id"));
        if (g == null) return fail("商品不存在");
        JSONObject shop = pick(g, "id", "shop_name", "brand=brand_id", "img", "pro_speed");
        shop.put("follow", follow(r.s("user_id"), g.getString("id")));
        return ok("获取成功", obj("shop", shop, "param", g.getJSONArray("params"), "install", s.table("installs")));
    }

    JSONObject shop_inquiry(Req r) {
        JSONObject g = s.row("goods", "id", r.s("id"));
        if (g == null) return fail("商品不存在");
        JSONArray a = new JSONArray();
        for (Object q : g.getJSONArray("quotes")) {
            JSONObject o = pick((JSONObject) q, "title", "price", "brand_id");
            o.put("shop_id", g.getString("id"));
            a.add(o);
        }
        return ok("获取成功", a);
    }
}
