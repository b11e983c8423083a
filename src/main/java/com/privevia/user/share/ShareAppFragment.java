/*
 * Shows the logged-in user's referral earnings: the withdrawable balance, the amount already
 * withdrawn, the share code with its discount or fixed amount, the split percentage and a list of
 * referred payments. Once the view exists, it reads the current user, wires the views and fetches
 * a UserShareDO through UserApi behind a loading dialog. bindShareInfo then fills every field and
 * hands the list to the adapter. The withdraw button opens WithdrawDialog only when the fetched
 * balance is positive. The poster button passes the fetched data to SharePosterActivity.
 */
package com.privevia.user.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.assemble.utils.MathUtil;
import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.widget.TipDialog;
import com.privevia.user.R;
import com.privevia.user.storage.LoginManager;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.api.domain.UserShareDO;
import com.privevia.user.api.domain.UserShareListDO;

import java.util.List;

public class ShareAppFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private View serviceView;
    private TextView moneyText;
    private Button posterButton;
    private Button withdrawButton;
    private TextView cashedText;
    private TextView shareCodeText;
    private TextView shareCodeMoneyText;
    private TextView shareCodePercentText;
    private TextView shareCountText;
    private TextView shareNumText;
    private TextView totalText;
    private RecyclerView listView;
    private ListAdapter adapter;

    /**
     * Set in onViewCreated. When no user is logged in, nothing else is initialized, so the buttons
     * and list are never wired.
     */
    private UserDO user;
    private TipDialog loadingDialog;
    /**
     * Null until a fetch succeeds. onClick checks it before a withdrawal and passes it to the
     * poster screen as it stands.
     */
    private UserShareDO shareInfo;
    /**
     * Public and static so that SharePosterActivity dials the same number. It is used as a tel:
     * URI with ACTION_VIEW, which opens the dialer rather than placing the call.
     */
    public static String servicePhone = "13000000000";

    private void initViews() {
        this.serviceView = rootView.findViewById(R.id.J);
        serviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我的客服
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("tel:" + servicePhone));
                startActivity(intent);
            }
        });
        this.moneyText = rootView.findViewById(R.id.F0);

        this.withdrawButton = rootView.findViewById(R.id.j);
        this.withdrawButton.setOnClickListener(this);

        this.posterButton = rootView.findViewById(R.id.l);
        this.posterButton.setOnClickListener(this);

        this.cashedText = rootView.findViewById(R.id.G0);
        this.shareCodeText = rootView.findViewById(R.id.S0);
        this.shareCodeMoneyText = rootView.findViewById(R.id.T0);
        this.shareCodePercentText = rootView.findViewById(R.id.U0);
        this.shareCountText = rootView.findViewById(R.id.V0);
        this.shareNumText = rootView.findViewById(R.id.X0);
        this.totalText = rootView.findViewById(R.id.W0);

        this.listView = rootView.findViewById(R.id.X);
        adapter = new ListAdapter(getContext());
        listView.setAdapter(adapter);

        this.loadingDialog = new TipDialog(getContext());
        this.loadingDialog.setMessage("");
    }

    private void loadShareInfo() {
        // Each callback dismisses the dialog before doing anything else.
        loadingDialog.show();

        String userId = String.valueOf(user.getId());
        String userPhone = String.valueOf(user.getPhone());
        new UserApi().fetchUserShare(userId, userPhone, new UserApi.ResultCallback<UserShareDO>() {
            @Override
            public void onSuccess(UserShareDO usdo) {
                loadingDialog.dismiss();
                // A successful call with no body is treated as a system error, and the views keep
                // their previous values.
                if (usdo == null) {
                    ToastUtil.showError("系统异常");
                } else {
                    bindShareInfo(usdo);
                }
            }

            @Override
            public void onError(int error, String msg) {
                loadingDialog.dismiss();
                ToastUtil.showError(msg);
            }
        });
    }

    private void bindShareInfo(UserShareDO usdo) {
        // Kept for the withdraw and poster buttons, which read it later.
        this.shareInfo = usdo;
        moneyText.setText("￥ " + usdo.getMoney()); // 当前可提现金额
        cashedText.setText("已累计提现 ￥  " + usdo.getMoney_cashed() + " 元"); // 已提现显示
        shareCodeText.setText(usdo.share_code); // 分享码 显示
        // The split is stored as a fraction, so 0.5 times 100 shows as 50.0%.
        shareCodePercentText.setText(usdo.share_code_percent * 100 + "%"); // 分成比例
        // A value below 1 is a price factor shown in tenths: 0.8 is multiplied by 10 through
        // MathUtil and followed by 折. A value of 1 or more is a fixed amount shown after ￥.
        if (usdo.getShare_code_money() < 1) {
            // 分享码折扣
            String money = MathUtil.multiply(usdo.getShare_code_money(), 10.0) + "折";
            shareCodeMoneyText.setText(money);
        } else {
            // 分享码金额
            shareCodeMoneyText.setText("￥" + usdo.getShare_code_money());
        }

        // A null list counts as zero, and the same count fills both the summary and the detail
        // header.
        int shareCount = 0;
        List<UserShareListDO> list = usdo.shareList;
        if (list != null) {
            shareCount = list.size();
        }
        shareCountText.setText(String.valueOf(shareCount)); // 分享数
        shareNumText.setText(String.valueOf(shareCount)); // 分享明细数
        // The total earned is the current balance plus what has already been withdrawn; for
        // example, 12.5 and 30.0 show as 42.5.
        double total = usdo.getMoney_cashed() + usdo.getMoney();
        totalText.setText(String.valueOf(total)); // 总金额

        // 分享明细
        adapter.setDataList(usdo.shareList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.j) {
            // Reads the money field directly. A missing fetch or a zero balance shows a toast
            // instead of the dialog, which is otherwise prefilled with the cash account and name
            // from the fetched data.
            if (shareInfo != null && shareInfo.money > 0) {
                WithdrawDialog dialog = new WithdrawDialog(getContext());
                dialog.setInitialAlipayAccount(shareInfo.cash_alipay_account);
                dialog.setInitialAlipayName(shareInfo.cash_alipay_name);
                dialog.show();
            } else {
                ToastUtil.showError("没有提现金额，请推广后再来吧");
            }
        } else if (v.getId() == R.id.l) {
            // shareInfo is passed even when it is still null; the poster screen then fills only
            // the app name, icon and QR image.
            SharePosterActivity.start(getContext(), shareInfo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.r, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.user = LoginManager.getCurrentUser();
        // With no user, the inflated layout stays on screen but no view is wired and no data is
        // loaded.
        if (user == null) {
            ToastUtil.show("请先登录！");
            return;
        }

        initViews();
        loadShareInfo();
    }

    /**
     * Binds one referred record per row. The data list is replaced by bindShareInfo after each
     * successful fetch.
     */
    public class ListAdapter extends ListBaseAdapter<UserShareListDO> {
        public ListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.t;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            UserShareListDO usldo = getDataList().get(position);

            TextView nameText = holder.getView(R.id.I0);
            // Shows the referred user's phone, and falls back to the numeric user id when the
            // phone is empty.
            if (!TextUtils.isEmpty(usldo.user_phone)) {
                nameText.setText(usldo.user_phone);
            } else {
                nameText.setText(String.valueOf(usldo.user_id));
            }

            ((TextView) holder.getView(R.id.x0)).setText(usldo.create_time);
            ((TextView) holder.getView(R.id.L0)).setText(String.valueOf(usldo.pay_money));
            ((TextView) holder.getView(R.id.C0)).setText(String.valueOf(usldo.gen_share_money));
            TextView cashedText = holder.getView(R.id.o0);
            // Only 0 and 1 are handled. Because rows are recycled, any other value keeps the text
            // and color left by the row's previous item.
            if (usldo.getCashed() == 0) {
                cashedText.setText("未提现");
                cashedText.setTextColor(Color.parseColor("#D2D9D5"));
            } else if (usldo.getCashed() == 1) {
                cashedText.setText("已提现");
                cashedText.setTextColor(Color.parseColor("#00C94F"));
            }
        }
    }
}
