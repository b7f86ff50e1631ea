package com.weldator.dslyinhepension.utils.shareuitool;

/**
 * 分享面板上的一个平台
 */
public class SnsPlatform {
}
