package com.sellavia.jsmachine.bean;

public class WangDianBean {
    public String id="";//id
    public String status="";//状态  1.待审核  2.已处理  3.已取消
    public String f_reason="";//故障原因
    public String a_date="";//	创建日期
    public String a_name="";//客户名称
    public String a_phone="";//客户电话
    public String a_remark="";//描述
    /**
     * is_pj and first are string flags, so empty defaults match neither "0" nor "1".
     */
    public String is_pj="";//评价结果: 0.未评论  1.已完成
    public String first="";//是否首单 1.是  0不是
}
