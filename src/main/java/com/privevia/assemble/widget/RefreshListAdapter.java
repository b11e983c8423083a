/*
 * Base RecyclerView adapter that shows the items list followed by one extra footer row whose
 * appearance follows an integer state. Subclasses supply the item layout and binding. This class
 * adds the footer as view type 1, inflates R.layout.x for it, and toggles its R.id.J, R.id.I and
 * R.id.K children according to state. Subclasses must assign inflater and items before the
 * RecyclerView asks for counts or holders.
 */
package com.privevia.assemble.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.R;
import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.assemble.util.Logger;

import java.util.List;

public abstract class RefreshListAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {
    protected LayoutInflater inflater;
    protected List<T> items;
    /**
     * Footer mode read at bind time: values 1 to 4 select a visibility set, and any other value
     * leaves the footer children as they were.
     */
    public int state;
    private OnRetryListener listener;
    /**
     * Running total of holders created, used only in the log line.
     */
    int createCount;

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        if (holder.getViewType() == 1) {
            View retryView = holder.getView(R.id.J);
            View networferrorView = holder.getView(R.id.I);
            // A new click listener is attached on every bind; when no retry listener is set, the
            // click does nothing.
            networferrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Switching to state 1 first rebinds the footer into that mode before
                        // onRetry runs; if the callback calls setState again, the later value
                        // wins.
                        setState(1); //直接改状态
                        listener.onRetry();
                    }
                }
            });
            View loadingView = holder.getView(R.id.K);
            switch (state) {
                // State 4 hides only R.id.K and leaves the other two children as a previous bind
                // of this recycled holder left them.
                case 4:
                    loadingView.setVisibility(View.GONE);
                    break;
                // In cases 3, 2 and 1, R.id.K is assigned twice and the second assignment is the
                // one that holds; for example, state 2 ends with only R.id.I visible.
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
        // One more than the list size, to make room for the footer; an empty list still gives 1,
        // the footer alone.
        return items.size() + 1;
    }

    public abstract int getItemLayoutId();

    @Override
    public int getItemViewType(int position) {
        // Equivalent to position == items.size(); with 3 items, position 3 is the footer.
        if (position + 1 == items.size() + 1) {
            return 1;
        } else {
            // Regular rows get the default type 0, which never collides with the footer's 1.
            return super.getItemViewType(position);
        }
    }

    public abstract void bindItem(SuperViewHolder holder, int position);

    /**
     * Does nothing by default; subclasses override it to apply partial updates.
     */
    public void bindPayloadItem(SuperViewHolder holder, int position, List<Object> payloads) {
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind through the footer check; a non-empty list goes
        // straight to bindPayloadItem, including on the footer row.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindPayloadItem(holder, position, payloads);
        }
    }


    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        createCount++;
        Logger.log("RefreshListAdapter onCreateViewHolder 创建了 "+createCount+" 次");
        // The footer holder is tagged with type 1 so that onBindViewHolder can tell it apart; all
        // other types use the subclass layout.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.x, parent, false);
            return new SuperViewHolder(view, 1);
        } else {
            View view = inflater.inflate(getItemLayoutId(), parent, false);
            return new SuperViewHolder(view);
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        this.state = state;
        // notifyDataSetChanged rebinds every row, not just the footer.
        notifyDataSetChanged();
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
