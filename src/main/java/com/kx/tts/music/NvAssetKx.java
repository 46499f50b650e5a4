/*
 * Serializable asset description: version starts at 1, name starts empty, plus int constants
 * naming aspect ratios.
 */
package com.kx.tts.music;

import java.io.Serializable;

public class NvAssetKx implements Serializable {

    /**
     * 主版本
     **/
    public int version = 1;
    /**
     * 子名称
     **/
    public String name = "";


    /**
     * 横
     */
    public static final int AspectRatio_16v9 = 1;

    /**
     * 方
     */
    public static final int AspectRatio_1v1 = 2;

    /**
     * 竖
     */
    public static final int AspectRatio_9v16 = 4;

    public static final int AspectRatio_3v4 = 8;

    /**
     * 长横
     */
    public static final int AspectRatio_4v3 = 16;

    /**
     * 两竖屏
     */
    public static final int AspectRatio_2v3 = 32;


    /**
     * 预览
     */
    public static final int AspectRatio_YS = 100;

}
