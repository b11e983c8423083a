/*
 * Runs the feedback screen: a two-page pager (page 0 for writing feedback, page 1 for the reply
 * list) with two text tabs kept in step with it, and a dot for unread replies. Tab clicks call
 * `selectTab` and then move the pager, and pager changes reach `selectTab` again through
 * `onPageSelected`. So a click on a tab whose page is not current runs `selectTab` from both
 * paths. Selecting the reply tab reloads the reply list and marks replies read on the server;
 * `checkUnReadNum` sets the dot from the server's unread count when the screen is created.
 */
package com.privevia.user.feedback;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.privevia.assemble.util.StatusBarUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.user.R;
import com.privevia.user.adapter.MyFragmentPagerAdapter;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.feedback.fargs.FeedbackFragment;
import com.privevia.user.feedback.fargs.ReplyListFragment;
import com.privevia.user.storage.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Order is relied on: index 0 is the feedback page and index 1 the reply list, matching the
     * cast in `selectTab` and the position test in `onPageSelected`.
     */
    private List<Fragment> fragments;
    private TextView feedbackTab;
    private TextView replyTab;
    private View unreadDot;
    private ViewPager viewPager;

    /**
     * Static and given the dot view as a parameter, so it needs no activity instance. When logged
     * out it returns before any request and the dot keeps whatever visibility it had.
     */
    public static void checkUnReadNum(View dot) {
        if (!LoginManager.isLoggedIn()) return;

        UserApi api = new UserApi();
        UserDO userDO = LoginManager.getCurrentUser();
        api.fetchUnreadFeedbackCount(userDO.id, new UserApi.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // A count of 3 shows the dot, and 0 hides it; INVISIBLE keeps the dot's layout
                // space, so the tab row does not shift.
                if (count > 0) dot.setVisibility(View.VISIBLE);
                else dot.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showError(msg);
            }
        });
    }

    /**
     * Both tabs are reset to the normal color first and the chosen one recolored last, so after
     * each call exactly one tab is highlighted.
     */
    private void selectTab(TextView tv) {
        feedbackTab.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
        replyTab.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
        if (tv == replyTab) {
            HideKeyboard(replyTab);
            // The cast holds only while the reply list stays at index 1 of the fragments list.
            ReplyListFragment fgReply = (ReplyListFragment) fragments.get(1);
            fgReply.loadReplies();

            //更新红点
            UserApi api = new UserApi();
            UserDO userDO = LoginManager.getCurrentUser();
            // Opening the reply tab marks the replies as read on the server, and the dot is hidden
            // only after that succeeds. Logged out there is nothing to mark.
            if (userDO != null) api.updateFeedbackStatus(userDO.id, new UserApi.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    unreadDot.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showError(msg);
                }
            });
        }
        tv.setTextColor(Color.parseColor("#FF0B69FF"));
    }

    /**
     * Hides the soft keyboard that may be left open from typing on the feedback page; it does
     * nothing when the input method is not active.
     */
    public void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StatusBarUtil.makeTransparent(this);

        View view = findViewById(R.id.iv_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        feedbackTab = findViewById(R.id.tv_feedback);
        feedbackTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(feedbackTab);
                viewPager.setCurrentItem(0);
            }
        });
        replyTab = findViewById(R.id.tv_reply);
        replyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(replyTab);
                viewPager.setCurrentItem(1);
            }
        });

        unreadDot = findViewById(R.id.view_unread_dot);
        viewPager = findViewById(R.id.view_pager);

        // The list is handed to the pager adapter below, so its order fixes which page sits at
        // which position.
        fragments = new ArrayList<>();
        FeedbackFragment fgFeedback = new FeedbackFragment();
        ReplyListFragment fgReply = new ReplyListFragment();
        fragments.add(fgFeedback);
        fragments.add(fgReply);

        FragmentManager fragmentManager = getSupportFragmentManager();
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(fragmentManager, fragments, null);
        viewPager.setAdapter(mAdapter);
        // Registered so that swiping between pages also recolors the tabs and triggers the
        // reply-tab work.
        viewPager.addOnPageChangeListener(this);

        //默认选中
        selectTab(feedbackTab);
        //检查未读回复
        checkUnReadNum(unreadDot);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as the reply page, since the pager holds only two
        // pages.
        if (position == 0) {
            selectTab(feedbackTab);
        } else {
            selectTab(replyTab);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
