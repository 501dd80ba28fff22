/*
 * Supplies message list adapters for the chat UI, and builds adapters for system, flight, OA and
 * file-subscription message screens. create builds a plain MessageListAdapter from the given
 * context. The file adapter carries a click callback that opens a locally stored HTML page in
 * WebPageModule, or shows an AlertActivity when that page is absent.
 */
package com.ch.smp.ui.im.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ch.smp.ui.im.adapter.CustomOAMSGClick;
import com.ch.smp.ui.im.adapter.FlightMsgAdapter;
import com.ch.smp.ui.im.adapter.OAMsgAdapter;
import com.ch.smp.ui.im.adapter.SubscribtionMsgAdapter;
import com.ch.smp.ui.im.adapter.SystemMsgAdapter;
import com.ch.smp.ui.view.WebPageModule;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;

import io.rong.imkit.widget.adapter.MessageListAdapter;

import java.io.File;

/**
 * 特殊消息Adapter 对象工厂
 */

public class SpecialMessageAdapterFactory {

    /**
     * Returns a new base MessageListAdapter bound to the context; the type argument does not
     * change what is built.
     */
    public static MessageListAdapter create(Context context, int type) {
        return new MessageListAdapter(context);
    }

    private static MessageListAdapter createSystemAdapter(Context context) {
        return new SystemMsgAdapter(context);
    }

    private static MessageListAdapter createFlightAdapter(Context context) {
        return new FlightMsgAdapter(context);
    }

    private static MessageListAdapter createOAAdapter(Context context) {
        return new OAMsgAdapter(context);
    }

    private static MessageListAdapter createFileAdapter(Context context) {
        // The anonymous CustomOAMSGClick captures the context, so the adapter's clicks start
        // activities from that same context.
        SubscribtionMsgAdapter subMsgAdapter = new SubscribtionMsgAdapter(context, new CustomOAMSGClick() {
            @Override
            public void readEmail(String data) {
                // The parent of getFilesDir() is the app's private data directory, and the page is
                // resolved relative to it.
                File parentFile = context.getFilesDir().getParentFile();
                File file = new File(parentFile, "widget/COMMON/wgt/flyer/html/file_notice/win_file_notice.html");
                // The existence check chooses the path: a present page opens in WebPageModule
                // through a file URI passed as "startUrl", and an absent page falls back to a
                // confirm-only alert.
                if(file.exists()){
                    Intent intent = new Intent(context, WebPageModule.class);
                    intent.putExtra("startUrl", Uri.fromFile(file).toString());
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, AlertActivity.class);
                    // The alert is started with an empty CONTENT text and the BTN_TYPE_CONFIRM
                    // button type.
                    intent.putExtra("CONTENT", "");
                    intent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_CONFIRM);
                    context.startActivity(intent);
                }
            }
        });
        return subMsgAdapter;
    }

}
