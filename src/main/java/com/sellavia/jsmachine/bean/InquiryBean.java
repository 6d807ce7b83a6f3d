package com.sellavia.jsmachine.bean;

public class InquiryBean {
    public String title="";//	产品型号
    /**
     * Price is stored as a string. Nothing in this class parses it.
     */
    public String price="";//历史价格
    public String shop_id="";//	商品ID
    public String brand_id="";//品牌ID
}
