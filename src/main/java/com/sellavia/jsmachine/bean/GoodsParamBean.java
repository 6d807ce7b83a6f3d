/*
 * Parameter data for one goods series: the series record, its parameter entries and its install
 * notes. Each is created up front, so callers can read them without null checks until a field is
 * replaced.
 */
package com.sellavia.jsmachine.bean;

import java.util.ArrayList;

public class GoodsParamBean {
    public ShopBean shop = new ShopBean();
    public ArrayList<ParamBean> param = new ArrayList<>();
    public ArrayList<InstallBean> install = new ArrayList<>();

    public static class InstallBean {
        public String id = "";
        public String content = "";
    }

    public static class ParamBean {
        /**
         * p_model : 参数型号
         * p_drive_ratio : 传动比
         * p_power : 功率
         */

        public String p_model = "";
        /**
         * A parameter entry has one model string but several drive-ratio and power strings, held
         * as lists that start empty.
         */
        public ArrayList<String> p_drive_ratio = new ArrayList<>();
        public ArrayList<String> p_power = new ArrayList<>();
    }

    public static class ShopBean {
        /**
         * id : 商品系列id
         * shop_name : 商品系列
         * brand : 品牌id
         * img : 商品图片id
         * pro_speed : 功率
         * follow : 是否关注 1.是  0.否
         */

        public String id = "";
        public String shop_name = "";
        public String brand = "";
        public String img = "";
        public String pro_speed = "";
        public String follow = "";
    }
}
