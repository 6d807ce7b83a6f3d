package com.sellavia.jsmachine.bean;

public class NeedBean {
    public String id="";//	ID
    public String needs="";//	需求单号
    public String head="";//	提交人头像
    public String create_date="";//		提交时间
    public String pro_model="";//参数
    @Deprecated
    public String pro_speed="";//功率
    public String drive_ratio="";//传动比
    public String num="";//需求数量
    public String deal_date="";//交接时间
    public String remark="";//描述
    public String brand="";//品牌
    /**
     * Status is a string code, so compare it with "1", "2" or "3" as text.
     */
    public String status="";//状态    1待处理 2已处理 3已取消
    /**
     * brand and b_name are separate fields even though both carry the same comment.
     */
    public String b_name="";//品牌
    public String wl_company="";//物流公司
    public String wl_number="";//物流单号
}
