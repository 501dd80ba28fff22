/*
 * Publishes a dynamic launcher shortcut, on API 25 and above, for the cached "my apply" menu entry
 * whose menu id equals a fixed value. The shortcut opens WebPageModule with ACTION_VIEW, carrying
 * the entry's local page as a file URI in startUrl and an empty appParam. It uses the entry's
 * English name as its label and the home_page_add drawable as its icon.
 */
package com.ch.smp.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.ch.smp.R;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.discover.datamanager.DiscoverCacheData;
import com.ch.smp.ui.view.WebPageModule;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShortcutsManager {


    public static void setupShortcuts() {
        // ShortcutManager exists only from API 25, so older devices do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = (ShortcutManager) ContextManager.getApplicationContext()
                    .getSystemService(Context.SHORTCUT_SERVICE);
            if (Checker.isEmpty(shortcutManager)) {
                return;
            }
            List<ShortcutInfo> shortcutInfos = new ArrayList<>();
            if (!Checker.isEmpty(shortcutManager)) {

                // One Intent is shared by every matching entry, so each match overwrites the
                // extras set by the previous one.
                Intent shortcutIntent = new Intent(ContextManager.getApplicationContext(), WebPageModule.class);
                shortcutIntent.setAction(Intent.ACTION_VIEW);
                List<DiscoverMenuNameBean> menuNameBeen = DiscoverCacheData.getInstance().getMyApplyData();
                // With no cached entries the method returns before publishing, leaving any
                // existing dynamic shortcuts in place.
                if (Checker.isEmpty(menuNameBeen)) {
                    return;
                }
                for (DiscoverMenuNameBean discoverMenuNameBean : menuNameBeen) {

                    boolean flag = discoverMenuNameBean.getMenuId().equals("4bf4de6df0744352a806922b2e4cbd01");

                    if (flag) {
                        String path = DiscoverItemClickHelper.getRealPath(discoverMenuNameBean.getUrl());
                        shortcutIntent.putExtra("startUrl", Uri.fromFile(new File(path)).toString());
                        shortcutIntent.putExtra("appParam", "");
                        ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(ContextManager.getApplicationContext(), discoverMenuNameBean.getMenuId())
                                    .setIntent(shortcutIntent)
                                    .setShortLabel(discoverMenuNameBean.getMenuName_en())
                                    .setIcon(Icon.createWithResource(ContextManager.getApplicationContext(), R.drawable.home_page_add))
                                    .build();

                        shortcutInfos.add(shortcutInfo);
                        // setDynamicShortcuts replaces the whole dynamic set with the list built
                        // so far, using the menu id as the shortcut id.
                        shortcutManager.setDynamicShortcuts(shortcutInfos);
                    }
                    }
                }
            }
        }
}
