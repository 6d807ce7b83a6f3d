/*
 * Two counts kept as strings, plus a list of help entries that each carry an id, a title and a
 * jump URL.
 */
package com.sellavia.jsmachine.bean;

import java.util.ArrayList;

public class SaleMainBean {
    public String handingNum = "";
    public String handedNum = "";
    public ArrayList<ProblemUrlBean> problem_url = new ArrayList<>();

    public static class ProblemUrlBean {
        /**
         * id : 帮助ID
         * title : 帮助标题
         * url : 跳转URL地址
         */

        public String id = "";
        public String title = "";
        public String url = "";
    }
}
