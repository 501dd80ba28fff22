/*
 * Builds the app's custom views with the application context, or inside a plain FragmentActivity,
 * and checks what they draw or measure. trackColours draws a SwitchView into a recording Canvas
 * that keeps each paint colour passed to drawRect(RectF, Paint), so a single GRAY entry means one
 * grey track. The avatar and discover tests count child views. The loading test shows an
 * SMPLoadingView dialog and idles the main looper so its fragment transactions run.
 */
package com.ch.smp.ui.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ch.smp.R;
import com.ch.smp.testsupport.StubServerRule;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.contacts.bean.StaffInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own views as a screen uses them: avatars, a discover category, the switch and the loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The colour of each rectangle the switch fills: its track. */
    private static List<Integer> trackColours(SwitchView sw) {
        List<Integer> colours = new ArrayList<>();
        // Only this drawRect overload is overridden, so other overloads and other shapes go
        // unrecorded. The 200 by 100 bitmap only gives the canvas a target.
        sw.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    @Test
    public void avatarsOfAnUnknownPersonShowTheDefault() {
        AvatarImageView avatar = new AvatarImageView(app);
        // A null StaffInfo still yields exactly one child, the default avatar, from each setter.
        // Calling setFaceAvatars after setAvatars does not add a second child.
        avatar.setAvatars(Collections.singletonList((StaffInfo) null));
        assertEquals(1, avatar.getChildCount());
        avatar.setFaceAvatars(Collections.singletonList((StaffInfo) null));
        assertEquals(1, avatar.getChildCount());
    }

    @Test
    public void discoverCategoryShowsACellPerMenu() {
        DiscoverCategoryNameBean category = new DiscoverCategoryNameBean();
        category.setId("c1");
        category.setCategoryName_cn("办公");
        category.setCategoryName_en("Office");
        List<DiscoverMenuNameBean> menus = new ArrayList<>();
        for (String name : Arrays.asList("Mail", "Leave")) {
            DiscoverMenuNameBean menu = new DiscoverMenuNameBean();
            menu.setMenuType("0");
            menu.setMenuName_cn(name);
            menu.setMenuName_en(name);
            menus.add(menu);
        }
        category.setMenuList(menus);
        DiscoverItemVIew item = new DiscoverItemVIew(app);
        item.setItem(category);
        // Setting the same category twice must replace the cells rather than append to them, so
        // two menus give two cells, not four.
        item.setItem(category); // shown again: still one cell per menu
        assertEquals(2, ((ViewGroup) item.findViewById(R.id.fbl_cell_container)).getChildCount());
    }

    @Test
    public void switchMadeInCodeDrawsOff() {
        // A switch built without attributes starts off and fills one rectangle in Color.GRAY.
        assertEquals(Collections.singletonList(Color.GRAY), trackColours(new SwitchView(app)));
    }

    @Test
    public void switchWithOnlyARadiusDrawsTheDefaultColours() {
        // Only the radius attribute is given, so every colour comes from the defaults.
        SwitchView sw = new SwitchView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.dsBarRadius, "15dp").build());
        assertEquals(Collections.singletonList(Color.GRAY), trackColours(sw));
    }

    @Test
    public void switchOfWrappedSizeInAScrollViewIsMeasuredToItsRadius() {
        ScrollView scroll = new ScrollView(app);
        SwitchView sw = new SwitchView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.dsBarRadius, "15dp").build());
        // WRAP_CONTENT inside a ScrollView leaves the height unbounded, so the switch has to size
        // itself from its radius alone.
        scroll.addView(sw, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The radius in pixels is 15 dp times the density, rounded. At density 1.0 that is 15, so
        // the switch measures 30 high and 60 wide.
        int radius = Math.round(15 * app.getResources().getDisplayMetrics().density);
        assertEquals(2 * radius, sw.getMeasuredHeight());
        assertEquals(4 * radius, sw.getMeasuredWidth());
    }

    @Test
    public void loadingThatMayBeDismissedClosesWhenTapped() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Passing true makes the dialog dismissable: it is cancelable on touch outside, and a tap
        // on the loading image removes the fragment.
        SMPLoadingView loading = SMPLoadingView.newInstance(true);
        loading.show(activity.getSupportFragmentManager(), "loading");
        // show() commits a fragment transaction, and idling the main looper runs it so that
        // getDialog() is set.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(loading.getDialog()).isCancelableOnTouchOutside());
        loading.getDialog().findViewById(R.id.iv_loading).performClick();
        // The dismissal also runs through the looper, so the looper is idled again before isAdded
        // is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isAdded());
    }
}
