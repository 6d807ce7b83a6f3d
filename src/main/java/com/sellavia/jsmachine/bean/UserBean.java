/*
 * Serializable basic user data. getUserId is the only accessor and returns user_id exactly as
 * stored.
 */
package com.sellavia.jsmachine.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
    //用户基本信息

    public String username = "";
    public String head = "";
    public String user_id = "";
    public String nickname = "";
    public String phone = "";
    public String jg_id = "";

    public String getUserId() {
        return user_id;
    }
}
