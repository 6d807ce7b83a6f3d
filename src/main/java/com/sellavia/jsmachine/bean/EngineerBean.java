/*
 * Serializable profile of a staff account with every field held as a string. Every field except
 * userType starts empty.
 */
package com.sellavia.jsmachine.bean;

import java.io.Serializable;

public class EngineerBean implements Serializable {
    public String id="";
    public String code="";
    public String password="";
    public String phone="";
    public String head="";
    public String real_name="";
    public String birthday="";
    public String sex="";//1男  2女
    public String type="";//1工程师  2配货员
    public String address="";
    public String status="";//状态	0.正常 1.冻结 2.禁用
    public String date="";
    public String l_date="";
    public String jg_id="";
    /**
     * This is the only field with a non-empty default. An instance whose userType is never
     * assigned carries "1" rather than an empty string.
     */
    public String userType="1";//1工程师  4配货员   3前台
    public String dot_name="";
    public String fzr_name="";
    public String fzr_phone="";
    public String add_time="";
}
