package com.sellavia.jsmachine.bean;

public class TechnologyBean {
    public String id="";//ID
    /**
     * type is a string code, so its empty default matches neither listed value.
     */
    public String type="";//1.皮带  2.链条
}
