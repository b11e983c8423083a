/*
 * Adapter base for lists built on SwipeSuperViewHolder, laid out as the items followed by a single
 * footer row. The footer uses view type 1 and layout R.layout.x, and the state field shows or
 * hides its three children; all other rows go to the subclass's bindItem. inflater and items are
 * protected and must be assigned by the subclass before use. setState both stores the state and
 * triggers a full rebind.
 */
package com.privevia.assemble.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.R;

import java.util.List;

public abstract class SwipeRefreshListAdapter<T> extends RecyclerView.Adapter<SwipeSuperViewHolder> {
    protected LayoutInflater inflater;
    protected List<T> items;
    /**
     * Public, so it can be written directly, but only setState refreshes the list afterwards.
     */
    public int state;
    private OnRetryListener listener;

    @Override
    public void onBindViewHolder(SwipeSuperViewHolder holder, int position) {
        if (holder.getViewType() == 1) {
            View retryView = holder.findView(R.id.J);
            View networferrorView = holder.findView(R.id.I);
            // The retry listener is read when the click happens, so a listener registered after
            // binding still receives clicks.
            networferrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Shows the state-1 layout immediately, before onRetry runs.
                        setState(1); //直接改状态
                        listener.onRetry();
                    }
                }
            });
            View loadingView = holder.findView(R.id.K);
            // For states 1 to 3 the final R.id.K value is its second assignment: state 1 shows
            // only R.id.J, state 2 only R.id.I, and state 3 only R.id.K.
            switch (state) {
                case 4:
                    loadingView.setVisibility(View.GONE);
                    break;
                case 3:
                    loadingView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    networferrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    loadingView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                    networferrorView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case 1:
                    loadingView.setVisibility(View.VISIBLE);
                    retryView.setVisibility(View.VISIBLE);
                    networferrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        } else {
            bindItem(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, so items must be set before the count is asked for.
        return items.size() + 1;
    }

    public abstract int getItemLayoutId();

    @Override
    public int getItemViewType(int position) {
        // True only for the last position: with 5 items, position 5 is the footer.
        if (position + 1 == items.size() + 1) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    public abstract void bindItem(SwipeSuperViewHolder holder, int position);

    public void bindPayloadItem(SwipeSuperViewHolder holder, int position, List<Object> payloads) {
    }

    @Override
    public void onBindViewHolder(SwipeSuperViewHolder holder, int position, List<Object> payloads) {
        // Payload binds bypass the footer branch and go directly to bindPayloadItem.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindPayloadItem(holder, position, payloads);
        }
    }


    @Override
    public SwipeSuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the footer layout and a holder tagged 1; other types use getItemLayoutId and
        // a holder whose type stays 0.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.x, parent, false);
            return new SwipeSuperViewHolder(view, 1);
        } else {
            View view = inflater.inflate(getItemLayoutId(), parent, false);
            return new SwipeSuperViewHolder(view);
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        this.state = state;
        // Rebinds every row, so the footer picks up the new state on its next bind.
        notifyDataSetChanged();
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
