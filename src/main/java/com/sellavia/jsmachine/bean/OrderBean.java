package com.sellavia.jsmachine.bean;

public class OrderBean {
    public String code="";
    public String pro_model="";//产品参数id
    public String pro_speed="";//产品功率id
    public String drive_ratio="";//产品传动比id   p_number
    public String num="";//数量
    public String t_data="";
    public String remark="";
    public String price="";
    public String total="";
    public String title="";
    public String shop_name="";
    public String img="";
    /**
     * The comment lists two code sets. The value is a string, so compare it as text against the
     * set actually in use.
     */
    public String status="";//1正常提交未付款   2用户取消订单   3不属于正常提交  4销单完成   ///====//订单状态  1未支付  2已支付/待处理   3.已处理   4.已取消 5.无效   6.订单过期   7.待提货
    public String power="";//型号
    public String install="";//安装指导
    public String wl_company="";
    public String wl_number="";
    public String wl_list="";//物流信息
}
