/*
 * One evaluation holding the reviewer, the time, three separate score strings, a description and a
 * list of image strings.
 */
package com.sellavia.jsmachine.bean;

import java.util.ArrayList;

public class PinJiaInfoBean {
    public String head="";//头像
    public String nickname="";//昵称
    public String pj_time="";//评价时间
    public String pscore="";//配送分数
    public String cscore="";//服务评分
    public String wscore="";//效率评分
    public String evaluate="";//评价的描述
    public ArrayList<String> image = new ArrayList<>();
}
