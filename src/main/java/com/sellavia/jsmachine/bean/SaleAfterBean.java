package com.sellavia.jsmachine.bean;

public class SaleAfterBean {
    public String id="";//id
    public String status="";//状态  1.待处理 2.已接单 3.维修中 4.已完成 5.已取消
    public String f_reason="";//故障原因
    public String a_date="";//提交时间:
    public String a_name="";//客户名称：
    public String a_phone="";//客户电话：
    public String a_remark="";//客户提交的描述
    public String is_pj="";//是否已评价:0.否 1.是
    /**
     * first is a "1"/"0" string flag, so an empty default matches neither.
     */
    public String first="";//是否首单 1.是  0不是
}
