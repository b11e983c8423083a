/*
 * Checks the hooks that ListBaseAdapter subclasses fill in, using an adapter built with a null
 * context. Attaching the adapter to a laid-out RecyclerView must bind each row through
 * onBindItemHolder in position order. The test also checks that the footer override is reached and
 * that the adapter's context ends up being the hosting activity.
 */
package com.privevia.assemble.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListBaseAdapterTest {

    /** An adapter made without a context (as super(null) does). */
    static class Adapter extends ListBaseAdapter<String> {
        /**
         * Records each bind and each footer call in order, so one string comparison checks both
         * the sequence and the values.
         */
        final List<String> calls = new ArrayList<>();

        Adapter() {
            super(null);
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            ((TextView) holder.getView(android.R.id.text1)).setText(getDataList().get(position));
            calls.add(getDataList().get(position));
        }

        @Override
        public void setFooterEnabled(boolean enabled) {
            calls.add("footer " + enabled);
        }
    }

    @Test
    public void hooksAreServed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Adapter adapter = new Adapter();
        adapter.setDataList(Arrays.asList("甲", "乙"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Measuring and laying out makes the RecyclerView create and bind both rows before the
        // footer call is recorded.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        adapter.setFooterEnabled(false);

        // Binds come first, in position order, and the footer call comes last.
        assertEquals("[甲, 乙, footer false]", adapter.calls.toString());
        assertEquals("乙", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // The adapter was built with null, so its context can only have been filled in once it was
        // attached to the list.
        assertSame(activity, adapter.context);
    }
}
