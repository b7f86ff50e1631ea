/*
 * Image upload response holding the server's message text and stored filename, both kept as plain
 * strings.
 */
package com.weldator.dslyinhepension.secondview.goodsorderview.model;

/**
 * 图片上传结果：msg 为“上传成功”时 filename 为服务器上的文件路径
 */
public class BeanUpdateImageResult {
    private String msg;
    private String filename;

    public String getMsg() {
        return msg;
    }

    public String getFilename() {
        return filename;
    }
}
