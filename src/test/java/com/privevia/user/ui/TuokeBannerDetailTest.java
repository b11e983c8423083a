/*
 * Robolectric test of TuokeBannerDetailActivity opened with two banners and a start position of 1.
 * It checks that the tab count and the pager position match the intent. It then clicks the same
 * view twice: the dialog's positive button starts a tel: intent, and the negative one copies the
 * phone to the clipboard and shows a no-WeChat toast.
 */
package com.privevia.user.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.user.R;
import com.privevia.user.api.domain.TuokeBannerDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TuokeBannerDetailTest {

    private static TuokeBannerDO banner(String title, String phone) {
        TuokeBannerDO b = new TuokeBannerDO();
        b.title = title;
        b.contact_phone = phone;
        b.img_detail = "http://cms.example/banner/" + title + ".png";
        return b;
    }

    @Test
    public void bannerTabsAndConsultByPhoneOrWechat() {
        // Initialised with the test application before the activity is built.
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        ArrayList<TuokeBannerDO> list = new ArrayList<>();
        list.add(banner("拓客", "13000000001"));
        list.add(banner("会员", "13000000002"));
        Intent intent = new Intent().putExtra("detail_list", list).putExtra("position", 1);
        // recreate() rebuilds the activity after setup, so the checks below run against the
        // recreated screen.
        TuokeBannerDetailActivity a = Robolectric.buildActivity(TuokeBannerDetailActivity.class, intent).setup().recreate().get();
        assertEquals(2, ((TabLayout) a.findViewById(R.id.j0)).getTabCount());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.f1)).getCurrentItem());

        a.findViewById(R.id.E0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog button before the started intent
        // is read.
        shadowOf(a.getMainLooper()).idle();
        // The number is the first banner's, even though the pager shows position 1.
        assertEquals("tel:13000000001", shadowOf(a).getNextStartedActivity().getData().toString());

        a.findViewById(R.id.E0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13000000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
