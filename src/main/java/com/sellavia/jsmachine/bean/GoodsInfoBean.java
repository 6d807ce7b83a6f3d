/*
 * Goods detail with a nested id-and-name record, two URLs, a follow flag and picture entries.
 */
package com.sellavia.jsmachine.bean;

import java.util.ArrayList;

public class GoodsInfoBean {
    public ShopNameBean shop_name = new ShopNameBean();
    public String image_text_url = "";
    public String parameter_url = "";
    public String follow = "";
    public ArrayList<GoodImgBean> good_img = new ArrayList<>();

    public static class GoodImgBean {
        /**
         * Has no initializer, so it stays null until assigned, unlike every other field here.
         */
        public String pic;
    }

    public static class ShopNameBean {
        public String id = "";
        public String shop_name = "";
        @Deprecated
        public String pro_speed = "";
    }
}
