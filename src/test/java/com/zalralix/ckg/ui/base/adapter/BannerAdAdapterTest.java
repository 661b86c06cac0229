/*
 * Writes a real 40×20 PNG into the app's files directory, passes its file URI to BannerAdAdapter
 * as the only ad, instantiates page 0 into a new ViewPager and checks that the page's image view
 * ends up holding that bitmap. The bitmap is recognised by its width of 40.
 */
package com.zalralix.ckg.ui.base.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quadevo.common.bean.home.AdsBean;
import com.zalralix.ckg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * The ad pager shows each banner's picture on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdAdapterTest {

    @Test
    public void aBannerPageShowsTheBannersPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "banner.png");
        FileOutputStream out = new FileOutputStream(file);
        // The width of 40 is what marks the loaded picture: a placeholder, or a drawable that is
        // not a bitmap, will not match it.
        Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AdsBean ad = new AdsBean();
        ad.image = Uri.fromFile(file).toString();

        View page = (View) new BannerAdAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList(ad)))
                .instantiateItem(new ViewPager(RuntimeEnvironment.getApplication()), 0);
        ImageView image = page.findViewById(R.id.image);
        // The picture may arrive after instantiateItem returns, so the loop polls up to 100
        // rounds. Each round sleeps 50 ms and then drains the main looper, about 5 s at most, and
        // the loop stops as soon as a bitmap 40 pixels wide is shown.
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // If the rounds run out, this line fails on the cast or on the width instead of waiting
        // longer.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
