/*
 * Supplies the chat input bar's plugins: for every conversation type the list holds only one new
 * SMPImagePlugin, built fresh on each call.
 */
package com.ch.smp.ui.im;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 替换 RongIM 默认的输入栏扩展模块，图片按钮使用自定义的 {@link SMPImagePlugin}（多选、单张可编辑）
 */
public class SMPExtensionModule implements IExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<>();
        plugins.add(new SMPImagePlugin());
        return plugins;
    }
}
