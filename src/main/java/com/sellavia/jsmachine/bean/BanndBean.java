/*
 * Serializable holder for brand, model and parameter strings that all default to empty.
 */
package com.sellavia.jsmachine.bean;

import java.io.Serializable;

public class BanndBean implements Serializable {
    public String shop_id="";//	父级店铺ID
    public String brand="";//:	品牌
    public String p_number="";//型号
    public String p_model="";//:	参数ID
}
