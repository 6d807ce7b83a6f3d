/*
 * One brand's id and name together with its goods, in a list created empty.
 */
package com.sellavia.jsmachine.bean;

import java.util.ArrayList;

public class GoodsListBean {
    public String id="";//	品牌ID
    public String class_name="";//	品牌名称
    public ArrayList<GoodsBean> list = new ArrayList<>();
}
