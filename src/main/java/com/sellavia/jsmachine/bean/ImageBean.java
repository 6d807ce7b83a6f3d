/*
 * Serializable media entry. The one-argument constructor fills only imgurl, leaving the other
 * strings empty and type at zero.
 */
package com.sellavia.jsmachine.bean;

import java.io.Serializable;

public class ImageBean implements Serializable {
    public String imgurl="";
    public String id="";
    public String img="";
    public String video="";
    public String is_video="";
    public int type;


    public ImageBean() {
    }

    public ImageBean(String imgurl) {
        this.imgurl = imgurl;
    }
}
