/*
 * Serializable bean carrying two strings, showType and video_src, exposed only through plain
 * getters and setters; both stay null until set.
 */
package com.weldator.dslyinhepension.model;

import java.io.Serializable;

public class BeanArticleItemFields implements Serializable{

    private  String  showType;
    private  String  video_src;

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getVideo_src() {
        return video_src;
    }

    public void setVideo_src(String video_src) {
        this.video_src = video_src;
    }
}
