/*
 * Name and url pair that peiyinBgList builds from each response item.
 */
package com.kx.tts.entity;

public class MusicEntity {

    public String name;
    public String url;
}
