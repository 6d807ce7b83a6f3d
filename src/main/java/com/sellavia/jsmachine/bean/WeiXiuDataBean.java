/*
 * Model, description, remark and time strings, plus two separate picture lists, pic and w_pic,
 * both created empty.
 */
package com.sellavia.jsmachine.bean;

import java.util.ArrayList;

public class WeiXiuDataBean {
    public String w_model="";//型号
    public String w_reason="";//销售描述
    public String list_id="";//序列id
    public String w_remark="";//客户备注
    public String w_date="";//客户提交时间
    public ArrayList<String> pic = new ArrayList<>();
    public ArrayList<String> w_pic = new ArrayList<>();
}
