package com.sellavia.jsmachine.bean;

public class SaleAfterInfoBean {
    public String id="";//工单ID
    public String a_name="";//客户名字
    public String a_phone="";//:	客户电话
    public String c_address="";//客户所在地址
    public String s_address="";//销售所在地址
    public String model="";//型号
    public String f_reason="";//故障原因
    public String a_part="";//故障部位
    public String a_remark="";//故障描述
    /**
     * The five status codes match SaleAfterBean's, and all are held as strings.
     */
    public String status="";//状态  1.待处理 2.已接单 3.维修中 4.已完成 5.已取消
    public String w_phone="";//工程师电话
}
