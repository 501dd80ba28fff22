/*
 * Holds a conversation type, target id, title and gType, and converts them into a
 * ConversationBean. setTitle stores the title URL-encoded as UTF-8 and getTitle decodes it, so
 * callers see plain text while the field keeps the encoded form.
 */
package com.ch.smp.ui.bean;

import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imlib.model.Conversation;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class QRDataBean {
    //会话类型: 3 为群组, 2 为讨论组
    private int cType;
    //目标 Id, 根据不同的 ConversationType，可能是用户 Id、讨论组 Id、群组 Id、聊天室 Id。
    private String targetId;
    //本地名称
    private String title;

    private int gType;

    public int getcType() {
        return cType;
    }

    public void setcType(int cType) {
        this.cType = cType;
    }

    public int getgType() {
        return gType;
    }

    public void setgType(int gType) {
        this.gType = gType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTitle() {
        try {
            // Decodes the stored form: setTitle("a b") stores "a+b", and this returns "a b". If
            // decoding throws, the stored form is returned unchanged.
            return URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return title;
    }

    public void setTitle(String title) {
        try {
            this.title = URLEncoder.encode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
           this.title = title;
        }
    }

    /**
     * The title passes through getTitle, so the ConversationBean gets the decoded text.
     */
    public ConversationBean convert(){
        ConversationBean bean=new ConversationBean();
        bean.setTitle(getTitle());
        bean.setTargetId(getTargetId());
        if (!Checker.isEmpty(gType)){
            bean.setGtype(gType);
        }
        // Only 3 maps to a group and 2 to a discussion. Any other cType, including the default 0,
        // throws IllegalArgumentException.
        if (cType==3){
            bean.setcType(Conversation.ConversationType.GROUP);
        }else if (cType==2){
            bean.setcType(Conversation.ConversationType.DISCUSSION);
        }else{
            throw new IllegalArgumentException("生成的二维码 非法");
        }
        return bean;
    }
}
