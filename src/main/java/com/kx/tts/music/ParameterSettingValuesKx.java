package com.kx.tts.music;

/**
 * Process-wide compile settings: output height, bitrate (Mbps, 0 = engine default) and the
 * default frame size used for the free aspect ratio.
 */
public class ParameterSettingValuesKx {

    /**
     * Created when the class loads, so instance() never returns null. The fields are not
     * synchronized.
     */
    private static final ParameterSettingValuesKx instance = new ParameterSettingValuesKx();

    /**
     * compileVideoRes and compileBitrate are 0 until set.
     */
    private int compileVideoRes;
    private double compileBitrate;
    /**
     * The default frame is 1280 x 720, a 16:9 ratio. No setter changes it.
     */
    private int defaultWidth = 1280;
    private int defaultHeight = 720;

    public static ParameterSettingValuesKx instance() {
        return instance;
    }

    public int getCompileVideoRes() {
        return compileVideoRes;
    }

    public void setCompileVideoRes(int compileVideoRes) {
        this.compileVideoRes = compileVideoRes;
    }

    public double getCompileBitrate() {
        return compileBitrate;
    }

    public void setCompileBitrate(double compileBitrate) {
        this.compileBitrate = compileBitrate;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }
}
