/*
 * Lays out a list of items as a grid of TableRows with a fixed number of equal-width columns.
 * populate hands the listener and the view's context to a TableAdapter. Its setup stores those
 * inputs and, when they are usable, buildRows clears the table and fills it row by row with views
 * from createItemView. Clicks and long clicks on each real cell reach the ItemListener with the
 * item and its index.
 */
package com.privevia.assemble.views.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TableView extends TableLayout {

	private Context context = null;

	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setContext(context);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	public void populate(TableAdapter adapter, int numColumns, List<? extends Object> items, TableAdapter.ItemListener listener) {
		adapter.setListener(listener);
		adapter.setup(numColumns, this, items, this.context);
	}

	public static abstract class TableAdapter {

        private Context context;
        private List<? extends Object> items;
        private TableLayout layout;
        private int columns;
        private ItemListener listener;
        private List<TableRow> rows = new ArrayList<>();
        private List<View> views = new ArrayList<>();

        private void setup(int numColumns, TableLayout layout, List<? extends Object> items, Context context) {
            this.context = context;
            this.items = items;
            this.layout = layout;
            this.columns = numColumns;
            // When items, context or layout is null, or there are fewer than one column, the table
            // is left as it was. The fields are still overwritten first, and the column check also
            // keeps buildRows from dividing by zero.
            if (this.items == null || this.context == null || this.layout == null || this.columns < 1)
                return;
            buildRows(numColumns, layout, items, context);
        }

        private void buildRows(int numColumns, final TableLayout layout, final List<? extends Object> data, final Context context) {
            layout.removeAllViews();
            rows.clear();
            views.clear();
            TableRow currentRow = null;

            int numItems = data.size();
            // Row count is a ceiling division. For example, 7 items over 3 columns gives 7 / 3 = 2
            // with remainder 1, so there are 3 rows and 9 cells, and the last 2 cells are
            // invisible placeholders.
            int rowCount = numItems / numColumns;
            if ((numItems % numColumns) != 0)
                rowCount = rowCount + 1;
            int itemCount = rowCount * numColumns;
            for (int i = 0; i < itemCount; i++) {
                // A width of 0 with weight 1 splits each row evenly among its cells, so the
                // placeholders keep the real cells in the last row as wide as those above.
                TableRow.LayoutParams params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                // A new row starts at every multiple of numColumns; because i starts at 0,
                // currentRow is set before the first addView.
                if ((i % numColumns) == 0) {
                    currentRow = new TableRow(context);
                    layout.addView(currentRow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    rows.add(currentRow);
                }
                View theChosenOne;
                if (i >= numItems) {
                    // Invisible placeholder that fills the last row
                    theChosenOne = new TextView(context);
                    theChosenOne.setVisibility(INVISIBLE);
                } else {
                    final Object item = this.items.get(i);
                    final int position = i;
                    theChosenOne = createItemView(context, item, position);
					views.add(theChosenOne);
                    theChosenOne.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null)
                                listener.onItemClick(item, position, v);
                        }
                    });

                    theChosenOne.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null)
                                listener.onItemLongClick(item, position, v);
                            // Returning true consumes the long click even when no listener is set,
                            // so a normal click does not also fire after it.
                            return true;
                        }
                    });
                }
                currentRow.addView(theChosenOne, params);
            }
        }

        public void setListener(ItemListener listener){
            this.listener = listener;
        }
        /**
         * Called once per real item, in list order, with its index. Each call must return a fresh
         * View, because that view is added to a row.
         */
        public abstract View createItemView(Context context, Object object, int position);

        public interface ItemListener {
            void onItemClick(Object item, int position, View view);

            void onItemLongClick(Object item, int position, View view);
        }
    }
}
