package com.kx.tts.baidu.control;

/**
 * INIT_SUCCESS and UI_CHANGE_SYNTHES_TEXT_SELECTION both equal 2, so a handler cannot tell them
 * apart by value alone.
 */
public interface MainHandlerConstantKx {
    int PRINT =0;
    /**
     * 初始化引擎
     */
    int INIT_SUCCESS = 2;
    /**
     * 合成时输入框 文本选中, 值为selection
     */
    int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
    /**
     * 播放时输入框 文本选中, 值为selection
     */
    int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;
}
