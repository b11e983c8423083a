/*
 * Opens PhotoBigShowActivity on two URLs, with StubServer serving as the HTTP proxy. The page at
 * position 0 must download and show its image. The second URL has nothing served at it, so its
 * image view must stay empty. Pressing the close button finishes the activity.
 */
package com.privevia.biz_base.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.privevia.biz_base.R;
import com.privevia.network.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBigShowActivityTest {
    /**
     * The shared prefix of the served image path; the test adds "1.jpg" to it.
     */
    private static final String DATA = "http://appdata.example/AppData/CallerShow/data/xiaojiejie/00000000-0000-0000-0000-00005eed000";

    @Test
    public void downloadsTheShownUrlAndShowsItAndAMissingOneStaysBlank() throws Exception {
        // The server is started and set as the proxy before the activity loads anything, so its
        // requests reach the stub.
        StubServer server = new StubServer(0, StubServer.defaultDataDir()).start();
        server.useAsProxy();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBigShowActivity.class)
                    .putStringArrayListExtra("extra_urls", new ArrayList<String>(Arrays.asList(
                            DATA + "1.jpg", "http://appdata.example/none.jpg")))
                    .putExtra("extra_position", 0);
            final PhotoBigShowActivity activity = Robolectric.buildActivity(PhotoBigShowActivity.class, intent).setup().get();
            // findViewById on the pager returns the first matching image view, which belongs to
            // the page at position 0.
            final ImageView first = (ImageView) activity.findViewById(R.id.view_pager).findViewById(R.id.iv_large_image);
            // Runs the main looper until the download has set a drawable, with the limit that
            // TestServer.await sets.
            TestServer.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return first.getDrawable() != null;
                }
            });
            assertNotNull(first.getDrawable());
            // Child 1 of the pager is the page for the second URL.
            ImageView second = (ImageView) ((android.view.ViewGroup) activity.findViewById(R.id.view_pager)).getChildAt(1).findViewById(R.id.iv_large_image);
            assertNull(second.getDrawable());
            activity.findViewById(R.id.iv_close).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running.
            server.stop();
        }
    }
}
