/*
 * One partner entry holding id, title, logo, name and URL as strings.
 */
package com.sellavia.jsmachine.bean;

public class PartnerBean {
    public String id="";
    public String title="";//合作伙伴标题
    public String logo="";
    public String name="";
    public String url="";
}
