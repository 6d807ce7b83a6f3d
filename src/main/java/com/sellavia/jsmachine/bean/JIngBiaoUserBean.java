package com.sellavia.jsmachine.bean;

public class JIngBiaoUserBean {
    public String b_id="";//竞标ID
    public String bidder_id="";//竞标人ID
    public String nickname="";//竞标人昵称
    /**
     * Score and price are strings, defaulting to empty rather than zero.
     */
    public String score="";//竞标人得分
    public String b_price="";//竞标人价格
    public String head="";//竞标人头像
    public String b_delivery_time="";//发货时间：
    public String phone="";
}
