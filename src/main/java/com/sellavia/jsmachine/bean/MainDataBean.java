/*
 * Collects banner images, two NewsBean lists, hot link items, bidding entries and three URL
 * strings in one object. Each list is created empty.
 */
package com.sellavia.jsmachine.bean;

import java.util.ArrayList;

public class MainDataBean {
    public ArrayList<ImageBean> banner = new ArrayList<>();
    /**
     * trade and dynamic use the same NewsBean type, so which list a news item sits in, not its
     * class, separates the two groups.
     */
    public ArrayList<NewsBean> trade = new ArrayList<>();
    public ArrayList<NewsBean> dynamic = new ArrayList<>();
    public ArrayList<HotBean> hot = new ArrayList<>();
    public ArrayList<BiddingBean> bidding = new ArrayList<>();
    public String platform_url = "";
    public String join_url = "";
    public String partner_url = "";

    public static class BiddingBean {
        /**
         * id : id
         * pro_model : 参数id
         * num : bid_id
         * create_date : 日期
         */

        public String id = "";
        public String pro_model = "";
        public String num = "";
        public String create_date = "";
    }

    public static class HotBean {
        /**
         * id : id
         * content : 文本内容
         * url : url地址
         */

        public String id = "";
        public String content = "";
        public String url = "";
    }
}
