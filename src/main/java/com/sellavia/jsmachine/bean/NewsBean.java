/*
 * One article entry with id, titles, image, add time, URL and a position code.
 */
package com.sellavia.jsmachine.bean;

public class NewsBean {
    public String id="";
    public String title="";//文章标题
    public String subtitle="";//文章副标题
    public String img="";
    public String add_time="";
    public String url="";
    public String position="";//1.行业新闻  2.动态
}
