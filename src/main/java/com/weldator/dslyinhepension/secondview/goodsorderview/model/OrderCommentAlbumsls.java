/*
 * Holds one image attached to a comment as three strings: a thumbnail path, an original path and
 * the id of the comment it belongs to. The getters and setters only store and return them.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

import java.io.Serializable;

/**
 * 评论图片实体类
 */
public class OrderCommentAlbumsls implements Serializable{
    private String ThumbPath;
    private String OriginalPath;
    /**
     * CommentID is set on its own, and nothing ties it to the OrderCommentResultInfo whose list
     * holds this image.
     */
    private String CommentID;

    public String getCommentID() {
        return CommentID;
    }

    public void setCommentID(String commentID) {
        CommentID = commentID;
    }

    public String getThumbPath() {
        return ThumbPath;
    }

    public void setThumbPath(String thumbPath) {
        ThumbPath = thumbPath;
    }

    public String getOriginalPath() {
        return OriginalPath;
    }

    public void setOriginalPath(String originalPath) {
        OriginalPath = originalPath;
    }
}
