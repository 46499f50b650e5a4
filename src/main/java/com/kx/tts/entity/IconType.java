/*
 * Serializable record of a name, an int icon and an id; the two-argument constructor leaves icon
 * at 0.
 */
package com.kx.tts.entity;

import java.io.Serializable;

public class IconType implements Serializable {
    public String name;
    public int icon;
    public String id;

    public IconType(String name, int icon, String id) {
        this.name = name;
        this.icon = icon;
        this.id = id;
    }

    public IconType(String name, String id) {
        this.name = name;
        this.id = id;
    }

}
