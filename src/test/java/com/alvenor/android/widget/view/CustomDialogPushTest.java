/*
 * Checks how CustomDialogPush lays out a PushVO in three forms: text only, image only, and text
 * with an image, each with its own view ids. The image comes from VolleyInstance's LRU cache:
 * setUp empties it and stores a 300x200 bitmap under IMAGE, so only dialogs naming IMAGE find a
 * picture. The tests also check the ok and cancel listeners, that back finishes the host, and that
 * showing a dialog releases a held CPU wake lock.
 */
package com.alvenor.android.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvenor.android.R;
import com.alvenor.android.connection.VolleyInstance;
import com.alvenor.android.vo.parserpush.PushVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogPushTest {
    private static final String IMAGE = "http://images.test/push/1.jpg";

    private Activity host;
    /**
     * Records the label of each button listener in click order.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        VolleyInstance.getLruCache().evictAll();
        VolleyInstance.getLruCache().put(IMAGE, Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
    }

    private CustomDialogPush show(String title, String body, String image) {
        CustomDialogPush dialog = new CustomDialogPush(host, new PushVO(title, body, image), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("ok");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add("cancel");
            }
        }, 0);
        dialog.show();
        return dialog;
    }

    private static String text(CustomDialogPush dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void assertScaledToDialogWidth(ImageView view) {
        int width = host.getResources().getDimensionPixelOffset(R.dimen.push_dialog_width);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The width must equal push_dialog_width and the height must keep the 300:200 ratio with
        // integer division. For example, a width of 600 gives 600 * 200 / 300 = 400.
        assertEquals(width, shown.getWidth());
        assertEquals(width * 200 / 300, shown.getHeight());
    }

    @Test
    public void eachPushGetsItsLayoutWithTheCachedImageScaled() {
        CustomDialogPush text = show("Hello", "News", null);
        // Masking with both lock flags ignores any other window flags; both flags must be set.
        int lockFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        assertEquals(lockFlags, text.getWindow().getAttributes().flags & lockFlags);
        assertEquals("Hello", text(text, R.id.title_txt));
        assertEquals("News", text(text, R.id.tv_dialog_content));
        text.findViewById(R.id.btn_dialog_ok).performClick();
        text.findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals(2, clicks.size());
        assertEquals("ok", clicks.get(0));
        assertEquals("cancel", clicks.get(1));

        CustomDialogPush image = show("Hello", "", IMAGE);
        // An empty body with an image gives the image-only layout, which has no content text view
        // and shows the picture in full_image_view.
        assertNull(image.findViewById(R.id.tv_dialog_content));
        assertScaledToDialogWidth((ImageView) image.findViewById(R.id.full_image_view));

        CustomDialogPush mix = show("Hello", "News", IMAGE);
        // With both text and image, the title goes to tv_dialog_title instead of title_txt, and
        // the picture goes to mix_img_view.
        assertEquals("Hello", text(mix, R.id.tv_dialog_title));
        assertEquals("News", text(mix, R.id.tv_dialog_content));
        assertScaledToDialogWidth((ImageView) mix.findViewById(R.id.mix_img_view));
    }

    @Test
    public void anImageNotInTheCacheLeavesTheViewUnsetAndAnEmptyImageCountsAsNone() {
        CustomDialogPush missing = show("Hello", "", "http://images.test/push/2.jpg");
        // A URL missing from the cache leaves full_image_view without a drawable.
        assertNull(((ImageView) missing.findViewById(R.id.full_image_view)).getDrawable());

        CustomDialogPush empty = show("Hello", "News", "");
        // An empty image string gives the text layout, the same as null, so title_txt is present.
        assertNotNull(empty.findViewById(R.id.title_txt));
    }

    @Test
    public void backFinishesTheHost() {
        // Pressing back on the dialog finishes the host activity.
        show("Hello", "News", null).onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void showingReleasesTheCpuWakeLock() throws Exception {
        PowerManager.WakeLock lock = ((PowerManager) host.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "push:cpu");
        lock.acquire();
        // Stores the held lock in PushWakeLock's private static cpuWakeLock field by reflection,
        // using a null target because the field is static. Showing a dialog must then release it.
        Field held = PushWakeLock.class.getDeclaredField("cpuWakeLock");
        held.setAccessible(true);
        held.set(null, lock);

        show("Hello", "News", null);
        assertFalse(lock.isHeld());
    }
}
