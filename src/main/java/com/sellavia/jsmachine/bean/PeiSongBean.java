package com.sellavia.jsmachine.bean;

public class PeiSongBean {
    public String engineer_id="";//工程师ID
    public String head="";//工程师头像
    public String real_name="";//	工程师昵称
    /**
     * Status is a string code, compared as text rather than as a number.
     */
    public String status="";//工程师状态  1.空闲中  2.配送中  3.休息中
}
