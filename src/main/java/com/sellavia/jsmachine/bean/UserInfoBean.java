/*
 * Flat user profile with id, head, nickname, phone and email strings.
 */
package com.sellavia.jsmachine.bean;

public class UserInfoBean {
    public String id = "";
    public String head = "";
    public String nickname = "";
    public String phone = "";
    public String email = "";
}
