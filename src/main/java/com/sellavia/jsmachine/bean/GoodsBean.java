package com.sellavia.jsmachine.bean;

public class GoodsBean {
    public String id="";//	商品ID
    public String shop_id="";//店铺ID
    /**
     * The stock count is held as a string, so parse it before any arithmetic.
     */
    public String sum="";//	商品库存
    public String shop_name="";//	商品名称
    public String img="";//	商品图片
}
