/*
 * Robolectric tests of the picture editor. One test drives IMGEditActivity through its buttons,
 * from a file given by URI to a JPEG saved at a given path. The other checks how
 * IMGStickerContainer lays out a child.
 */
package com.quadevo.base.views.karelou.imaging;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.base.views.karelou.imaging.core.IMGMode;
import com.quadevo.base.views.karelou.imaging.view.IMGStickerContainer;
import com.zalralix.mylibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The picture editor opens the caller's file and saves the edited picture where the caller asked.
 */
@RunWith(RobolectricTestRunner.class)
public class IMGEditActivityTest {

    @Test
    public void clippingAndDoneSaveTheEditedPicture() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File source = new File(dir, "photo.png");
        // A 40 by 20 landscape picture, so a quarter turn shows up as swapped dimensions in the
        // saved file.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(source);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // This file does not exist yet; the activity is expected to create it at this path.
        File saved = new File(dir, "photo_edit.jpg");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMGEditActivity.class);
        intent.putExtra(IMGEditActivity.EXTRA_IMAGE_URI, Uri.fromFile(source));
        intent.putExtra(IMGEditActivity.EXTRA_IMAGE_SAVE_PATH, saved.getAbsolutePath());
        // setup runs the activity through create, start and resume, so its views and image are
        // ready for clicks.
        IMGEditActivity activity = Robolectric.buildActivity(IMGEditActivity.class, intent).setup().get();

        // clip mode, rotate a quarter turn, done: the picture turns upright
        activity.findViewById(R.id.btn_clip).performClick();
        assertEquals(IMGMode.CLIP, activity.mImgView.getMode());
        activity.findViewById(R.id.ib_clip_rotate).performClick();
        // Confirming the clip applies the rotation and leaves clip mode.
        activity.findViewById(R.id.ib_clip_done).performClick();
        assertEquals(IMGMode.NONE, activity.mImgView.getMode());

        // Saves the edited picture to EXTRA_IMAGE_SAVE_PATH and finishes with RESULT_OK.
        activity.findViewById(R.id.tv_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap result = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // A 40 by 20 picture turned a quarter turn is 20 wide and 40 high.
        assertEquals(20, result.getWidth());
        assertEquals(40, result.getHeight());
    }

    @Test
    public void aStickerIsCentredInItsContainerWhereverThatLies() {
        IMGStickerContainer container = new IMGStickerContainer(RuntimeEnvironment.getApplication());
        View sticker = new View(RuntimeEnvironment.getApplication());
        container.addView(sticker, new ViewGroup.LayoutParams(40, 20));
        container.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The container is laid out from (300, 400) to (500, 500), the same 200 by 100 size it was
        // measured at. The child's position is relative to the container, so the container's own
        // offset must not leak into it.
        container.layout(300, 400, 500, 500);

        // (200 - 40) / 2 = 80 and (100 - 20) / 2 = 40. The sticker is centred within the
        // container's own bounds and keeps the size its layout params asked for.
        assertEquals(80, sticker.getLeft());
        assertEquals(40, sticker.getTop());
        assertEquals(40, sticker.getWidth());
        assertEquals(20, sticker.getHeight());
    }
}
