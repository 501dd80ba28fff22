package com.ch.baidu.voice;

/**
 * 语音识别的状态值，也是 MessageStatusRecogListener 发出的 Message.what
 */
public interface IStatus {
    /** 初始状态，可以开始识别 */
    int STATUS_NONE = 2;
    /** 引擎就绪，可以说话 */
    int STATUS_READY = 3;
    /** 检测到说话 */
    int STATUS_SPEAKING = 4;
    /** 说话结束，正在识别 */
    int STATUS_RECOGNITION = 5;
    /** 一次识别结束（有结果或出错） */
    int STATUS_FINISHED = 6;
    /** 已停止录音 */
    int STATUS_STOPPED = 10;
    /** 已发出开始命令，等待引擎就绪 */
    int STATUS_WAITING_READY = 8001;
}
