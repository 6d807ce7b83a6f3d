package com.sellavia.jsmachine.bean;

/**
 * All fields are strings defaulting to empty, including the creation date.
 */
public class EngineerListBean {
    public String id="";//	工程师ID
    public String code="";//工号
    public String position="";//职位
    public String phone="";//工程师电话
    public String head="";//工程师头像
    public String real_name="";//	真实姓名
    public String address="";//	工程师所在地址
    public String date="";//创建日期
}
