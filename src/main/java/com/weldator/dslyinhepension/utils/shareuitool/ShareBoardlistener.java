/*
 * Single-method callback receiving a SnsPlatform value and a platform string.
 */
package com.weldator.dslyinhepension.utils.shareuitool;

public interface ShareBoardlistener{
     void onclick(SnsPlatform snsPlatform, String platform);
}
