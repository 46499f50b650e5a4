package com.kx.tts.http;

public class Url {


    /**
     * Base address shared by the endpoints below; the system property tts.api.url points it at
     * another server.
     */
    protected static final String ip2 = System.getProperty("tts.api.url", "https://tts-api.example/api/v1/");


    public static final String peiyinList = ip2+"peiyin-list";
    public static final String peiyinBgList = ip2+"peiyin-bg-list";
}
