/*
 * Plain holder for a file's name, url, size and time, with public fields.
 */
package com.yc.basis.entity;

public class FileEntity {
    public String name;
    public String url;
    public long size;
    public String time;
}
