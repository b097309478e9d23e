package com.sz.ndspadf.bean;

/**
 * A song on the phone. duration is in milliseconds. pinyin is the name spelt in upper-case pinyin
 * (other characters kept), used for sorting and its first letter for the list header.
 */
public class Song {
    private int id;
    private String name;
    private String singer;
    private String path;
    private long duration;
    private String pinyin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
