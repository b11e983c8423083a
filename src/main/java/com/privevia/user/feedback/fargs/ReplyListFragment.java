/*
 * Second page of the feedback screen: the user's past feedback with any replies, fetched from the
 * server. `loadReplies` runs when the view is created and again each time the activity selects the
 * reply tab. Each call shows a progress dialog, hands the fetched list to the adapter and shows or
 * hides the empty image from the resulting row count.
 */
package com.privevia.user.feedback.fargs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.util.ToastUtil;
import com.privevia.assemble.widget.TipDialog;
import com.privevia.user.R;
import com.privevia.user.adapter.RecyclerAdapter;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.FeedbackDo;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.storage.LoginManager;

import java.util.List;

public class ReplyListFragment extends Fragment {

    private RecyclerView recyclerView;
    private ImageView emptyView;
    private RecyclerAdapter<FeedbackDo> adapter;

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.iv_empty);

        // Every row uses the same item layout and a `FeedbackDoViewHolder`, so `getItemLayout`
        // ignores position and item.
        adapter = new RecyclerAdapter<FeedbackDo>() {

            @Override
            protected RecyclerAdapter.ViewHolder<FeedbackDo> createViewHolder(View view, int viewType) {
                return new FeedbackDoViewHolder(view);
            }

            @Override
            protected int getItemLayout(int position, FeedbackDo feedbackDo) {
                return R.layout.item_feedback;
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * The callbacks use `adapter` and `emptyView`, so `initViews` must have run before a reply
     * comes back. When logged out, only a toast is shown.
     */
    public void loadReplies() {
        if (LoginManager.isLoggedIn()) {
            // The dialog is built from the fragment's context and dismissed in both callbacks.
            final TipDialog tipDialog = new TipDialog(getContext());
            tipDialog.setMessage("");
            tipDialog.show();

            UserApi api = new UserApi();
            UserDO userDO = LoginManager.getCurrentUser();
            api.fetchAllFeedback(userDO.id, new UserApi.ResultCallback<List<FeedbackDo>>() {
                @Override
                public void onSuccess(List<FeedbackDo> data) {
                    tipDialog.dismiss();
                    // The row count is read after the data is set. A list of two shows the rows
                    // and hides the image, while an empty list leaves the count at 0 and shows the
                    // image.
                    adapter.setData(data);
                    if (adapter.getItemCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    tipDialog.dismiss();
                    ToastUtil.showError(msg);
                    // On failure the empty image shows only if no earlier load left rows in the list.
                    emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            ToastUtil.show("请先登录！");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reply_list, container, false);
        initViews(root);
        // Loads as soon as the view exists, before the activity's tab selection asks for it again.
        loadReplies();
        return root;
    }
}
