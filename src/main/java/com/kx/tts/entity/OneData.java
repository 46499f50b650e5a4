/*
 * Serializable item with title, desc, audio and bgUrl, filled by peiyinList.
 */
package com.kx.tts.entity;

import java.io.Serializable;

public class OneData implements Serializable {

    public String title;
    public String desc;
    public String audio;
    public String bgUrl;
}
