/*
 * Tracks one recognition session from engine events and reports it through hooks that subclasses
 * override. onEvent maps each event name to a status and collects the final sentence from the
 * partial results. On finish it calls onAsrFinalResult or onAsrFinishError, never both, and then
 * clears the sentence. The status field is shared with subclasses.
 */
package com.ch.baidu.voice;

import com.baidu.speech.EventListener;
import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收百度识别引擎的事件，记录当前状态（{@link IStatus}）。
 * 引擎依次发出 asr.ready、asr.begin、asr.end、asr.partial（final_result 为最终结果）、asr.finish、asr.exit；
 * asr.finish 时 error 为 0 则以最终结果调用 onAsrFinalResult，否则调用 onAsrFinishError。
 */
public class StatusRecogListener implements EventListener, IStatus {
    protected int status = STATUS_NONE;
    private String finalResult;

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // parse never returns null, so the opt calls below still work when params is missing or is
        // not valid JSON.
        JSONObject json = parse(params);
        switch (name) {
            case SpeechConstant.CALLBACK_EVENT_ASR_READY:
                // Clearing here keeps a sentence from an earlier session from being reported for
                // this one.
                finalResult = null;
                onStatus(STATUS_READY);
                break;
            case SpeechConstant.CALLBACK_EVENT_ASR_BEGIN:
                onStatus(STATUS_SPEAKING);
                break;
            case SpeechConstant.CALLBACK_EVENT_ASR_END:
                onStatus(STATUS_RECOGNITION);
                break;
            case SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL:
                // Only results typed final_result are kept, and if several arrive the last one
                // wins.
                if ("final_result".equals(json.optString("result_type"))) {
                    finalResult = json.optString("best_result");
                }
                break;
            case SpeechConstant.CALLBACK_EVENT_ASR_FINISH:
                // Set directly rather than through onStatus, so subclasses get no status callback
                // for this step.
                status = STATUS_FINISHED;
                int error = json.optInt("error");
                // A missing error key reads as 0, so error 0 with no final sentence still goes to
                // onAsrFinishError with code 0.
                if (error == 0 && finalResult != null) {
                    onAsrFinalResult(finalResult);
                } else {
                    onAsrFinishError(error, json.optInt("sub_error"), json.optString("desc"));
                }
                finalResult = null;
                break;
            case SpeechConstant.CALLBACK_EVENT_ASR_EXIT:
                onStatus(STATUS_NONE);
                break;
            default:
                break;
        }
    }

    /** 状态变化 */
    protected void onStatus(int status) {
        this.status = status;
    }

    /** 识别成功，text 为识别出的整句 */
    protected void onAsrFinalResult(String text) {
    }

    /** 识别失败 */
    protected void onAsrFinishError(int errorCode, int subErrorCode, String desc) {
    }

    public int getStatus() {
        return status;
    }

    private static JSONObject parse(String params) {
        try {
            return params == null ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
