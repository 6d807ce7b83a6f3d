/*
 * Four overall satisfaction values plus a list of service records. Each record repeats the four
 * ratings under is_-prefixed names, alongside engineer and time fields.
 */
package com.sellavia.jsmachine.bean;

import java.util.ArrayList;

public class UserCommDataBean {
    public String post="";//快递服务满意度
    public String manner="";//工程师态度满意度
    public String efficient="";//维修效率满意度
    public String time="";//维修时间满意度
    /**
     * The list starts empty, so an instance with no records still gives an iterable list unless it
     * is reassigned.
     */
    public ArrayList<SaleAppRecBean> sale_app_rec = new ArrayList<>();

    public static class SaleAppRecBean {
        public String f_reason="";//服务事项
        public String a_name="";//工程师名称
        public String a_phone="";//工程师联系方式
        public String is_post="";//快递服务满意度
        public String is_manner="";//工程师态度满意度
        public String is_efficient="";//维修效率满意度
        public String is_time="";//维修时间满意度
        public String pj_jy="";//服务总得分
        public String head="";//头像
        public String w_date="";//售后时间
    }
}
