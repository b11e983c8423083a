/*
 * An empty ListBaseAdapter that passes a null context to its parent, reports layout id 0 and binds
 * nothing; the protected constructor leaves it for subclasses to build on.
 */
package com.privevia.tvprojector.ui.views;

import com.privevia.assemble.recyclerview.ListBaseAdapter;
import com.privevia.assemble.recyclerview.SuperViewHolder;

public class RefreshRecyclerViewAdapter extends ListBaseAdapter {

    protected RefreshRecyclerViewAdapter() {
        super(null);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {

    }
}
