/*
 * Checks under Robolectric that the app's compiled resources load and hold the expected values.
 * All tests share one application Context and its Resources, read R's nested classes by reflection
 * to walk every string, drawable, raw file and id, and compare what loads against fixed
 * expectations. One test matches R's constants against the symbol list in target/R.txt; the others
 * check particular values, selector states, the view types in each layout and the manifest's
 * theme, label and icon. No test depends on another's state or order.
 */
package com.dorlavik.cgamex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.*;
import android.view.LayoutInflater;
import android.view.View;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void aaptIdsAgreeWithR() throws Exception {
        Set<String> symbols = new HashSet<>();
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : type.getFields()) {
                // Builds each line in R.txt's own form; %08x zero-pads to eight hex digits, so a
                // value of 0x1f is written 0x0000001f.
                symbols.add(String.format("int %s %s 0x%08x", type.getSimpleName(), f.getName(), f.getInt(null)));
            }
        }
        // Set equality fails on an extra symbol on either side, while line order and duplicate
        // lines are ignored.
        assertEquals(symbols, new HashSet<>(Files.readAllLines(Paths.get("target/R.txt"))));
    }

    @Test
    public void texts() throws Exception {
        for (Field f : R.string.class.getFields()) {
            // The field name is the failure message, so an empty string is named in the report.
            assertTrue(f.getName(), res.getString(f.getInt(null)).length() > 0);
        }
        assertEquals("OK", res.getString(R.string.cgx_dialog_ensure));
        assertEquals("Log in", res.getString(R.string.cgx_login));
    }

    @Test
    public void coloursAndDimensions() {
        assertEquals(0xFFFFFFFF, res.getColor(R.color.cgx_common_white, null));
        // The unsigned shift keeps only the alpha byte, so any colour with zero alpha passes
        // whatever its RGB.
        assertEquals(0, res.getColor(R.color.cgx_common_transparent, null) >>> 24);
        int[] sizes = {R.dimen.cgx_common_larger, R.dimen.cgx_common_large, R.dimen.cgx_common_medium, R.dimen.cgx_common_small, R.dimen.cgx_common_little};
        // Each size must be strictly greater than the next: i=1 compares larger with large, and
        // two equal sizes fail.
        for (int i = 1; i < sizes.length; i++) {
            assertTrue(res.getDimension(sizes[i - 1]) > res.getDimension(sizes[i]));
        }
    }

    @Test
    public void drawables() throws Exception {
        for (Field f : R.drawable.class.getFields()) {
            // The drawable is discarded; the loop only proves that every one inflates without
            // throwing.
            res.getDrawable(f.getInt(null), null);
        }
        Drawable selector = res.getDrawable(R.drawable.cgx_selector_btn_blue, null);
        selector.setState(new int[] {android.R.attr.state_pressed});
        // The Robolectric shadow reports which resource the selector's current child was created
        // from.
        assertEquals(R.drawable.cgx_btn_blue_pressed, shadowOf(selector.getCurrent()).getCreatedFromResId());
        // An empty state set no longer matches the pressed item, so the normal image is chosen.
        selector.setState(new int[0]);
        assertEquals(R.drawable.cgx_btn_blue_normal, shadowOf(selector.getCurrent()).getCreatedFromResId());
        LayerDrawable progress = (LayerDrawable) res.getDrawable(R.drawable.pb_layer_list, null);
        assertTrue(progress.findDrawableByLayerId(android.R.id.background) instanceof ColorDrawable);
        assertTrue(progress.findDrawableByLayerId(android.R.id.progress) instanceof ClipDrawable);
    }

    @Test
    public void layoutsHoldTheirViews() throws Exception {
        String[] layouts = { // the ids of each R.layout, from activity_game_web on
            "wv_content:WebView pb_loading:ProgressBar",
            "cgx_tv_pay_money:TextView cgx_tv_pay_intro:TextView cgx_btn_pay:Button",
            "cgx_common_diaog_title_bar:LinearLayout cgx_common_dialog_title_text:TextView cgx_common_dialog_close_img:ImageView cgx_common_dialog_content:FrameLayout",
            "cgx_common_dialog_bottom_bar:LinearLayout cgx_common_dialog_btn_cancel:Button cgx_common_dialog_btn_divider:View cgx_common_dialog_btn_ok:Button cgx_dialog_btn_diver:View",
            "cgx_tv_dialog_message:TextView",
            "cgx_layout_common:LinearLayout cgx_custom_tipslayout:LinearLayout cgx_common_list:ListView",
            "cgx_common_title_bar:LinearLayout cgx_common_layout:LinearLayout cgx_layer_back_image:ImageView cgx_layer_title_text:TextView cgx_layer_right_image:ImageView",
            "cgx_et_username:EditText cgx_et_password:EditText cgx_tv_use_test_account:TextView cgx_tv_goto_register:TextView",
            "cgx_tv_money:TextView",
            "cgx_et_username:EditText cgx_et_password:EditText cgx_tv_goto_login:TextView",
            "cgx_float_view_menu:LinearLayout cgx_float_view_title:TextView",
            "cgx_layout_sc_down:LinearLayout cgx_float_view_text:TextView cgx_layout_sc_up:LinearLayout cgx_float_view_button3:Button",
        };
        for (int i = 0; i < layouts.length; i++) {
            // Layout ids are taken as consecutive from activity_game_web, so entry i must match id
            // activity_game_web + i, and adding a layout in between shifts every entry after it.
            View root = LayoutInflater.from(context).inflate(R.layout.activity_game_web + i, null);
            for (String entry : layouts[i].split(" ")) {
                String[] view = entry.split(":");
                // getField throws NoSuchFieldException when the name is not in R.id, failing the
                // test before the type check.
                View found = root.findViewById(R.id.class.getField(view[0]).getInt(null));
                // A missing view becomes null, so the failure message shows the entry and an
                // expected type against null.
                assertEquals(entry, view[1], found == null ? null : found.getClass().getSimpleName());
            }
        }
    }

    @Test
    public void rawFiles() throws Exception {
        for (Field f : R.raw.class.getFields()) {
            // Trimming makes a whitespace-only raw file fail as if it were empty.
            assertTrue(f.getName(), new String(res.openRawResource(f.getInt(null)).readAllBytes()).trim().length() > 0);
        }
    }

    @Test
    public void stylesAndThemes() {
        View divider = LayoutInflater.from(context).inflate(R.layout.cgx_common_dialog_bottom_bar, null).findViewById(R.id.cgx_dialog_btn_diver);
        // The raw LayoutParams height, before any measuring, must be exactly 1.
        assertEquals(1, divider.getLayoutParams().height);
        assertEquals(res.getColor(R.color.cgx_common_divider, null), ((ColorDrawable) divider.getBackground()).getColor());
        Resources.Theme dialog = res.newTheme();
        dialog.applyStyle(R.style.CgxSdkDialog, true);
        // The default false makes the check fail when the style does not set windowNoTitle.
        assertTrue(dialog.obtainStyledAttributes(new int[] {android.R.attr.windowNoTitle}).getBoolean(0, false));
    }

    @Test
    public void application() {
        // Checks that the manifest's application theme, label and icon refer to these resources.
        assertEquals(R.style.AppTheme, context.getApplicationInfo().theme);
        assertEquals(res.getString(R.string.app_name), context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        assertEquals(R.drawable.app_icon, context.getApplicationInfo().icon);
    }
}
