package uni.zhixuan.wenzhuan.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    @Test
    public void scalesLongSideTo150AndEncodesOneJpeg() {
        int[][] sizes = {{600, 300, 150, 75}, {300, 600, 75, 150}, {64, 64, 150, 150}};
        for (int[] size : sizes) {
            byte[] thumb = InviteFragment.bmpToByteArray(Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888), true);
            Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            assertEquals(size[2], decoded.getWidth());
            assertEquals(size[3], decoded.getHeight());
        }
        // the thumbnail is one quality-100 JPEG, nothing before it
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        Bitmap.createBitmap(150, 75, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, expected);
        assertArrayEquals(expected.toByteArray(),
                InviteFragment.bmpToByteArray(Bitmap.createBitmap(150, 75, Bitmap.Config.ARGB_8888), false));
    }
}
