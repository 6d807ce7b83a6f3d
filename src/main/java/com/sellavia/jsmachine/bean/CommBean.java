package com.sellavia.jsmachine.bean;

/**
 * Every field is a string defaulting to empty, including the score and satisfaction values.
 */
public class CommBean {
    public String is_pj="";//是否已评价
    public String pj_score="";//评价分数
    public String pj_jy="";//评价建议
    public String nickname="";//客户昵称
    public String head="";//客户头像
    public String is_post="";//快递服务满意度
    public String is_manner="";//工程师态度满意度
    public String is_efficient="";//维修效率满意度
    public String is_time="";//维修时间满意度
}
