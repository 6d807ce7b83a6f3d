package com.sellavia.jsmachine.bean;

public class JinBiaoBean {
    public String id="";//	竞标ID
    public String head="";//	客户头像
    public String nickname="";//客户昵称
    public String phone="";//用户电话
    public String create_date="";//	提交时间
    public String pro_model="";//	参数ID
    public String num="";//需求数量
    public String deal_date="";//需求日期
    public String remark="";//需求描述
    public String price="";//供应商价格
    public String time="";//发货时间
    /**
     * Status is a string code, so compare it with "0" or "1", not with integers.
     */
    public String status="";//状态  0.未发送  1.已发送
}
