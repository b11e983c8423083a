/*
 * A screen for picking several phone contacts from an alphabetical list with a letter index bar.
 * onCreate builds the views, then asks for the contacts permission; only after it is granted does
 * it load the rows, fill the adapter and build the index bar from the header rows. Dragging on the
 * index bar scrolls the list and pops up a hint panel, and any touch outside that panel hides it
 * again. Each change in the selection updates the confirm button. Confirming sorts the chosen
 * contacts by letter section, passes them to the static SelectionListener, and closes the screen.
 */
package com.privevia.assemble.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.R;
import com.privevia.assemble.base.BaseActivity;
import com.privevia.assemble.permission2.PermissionDialog;
import com.privevia.assemble.util.DensityUtil;
import com.privevia.assemble.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactSelectActivity extends BaseActivity implements ContactAdapter.OnSelectionChangedListener {

    private RecyclerView recyclerView;
    private ContactAdapter adapter;
    private CheckBox selectAllBox;

    private ContactFastScrollerHint fastScroller;
    private SlideBarIconFontView slideBar;
    private TextView confirmButton;
    private ContactBottomSpaceDivider bottomSpaceDivider;
    private ArrayList<ContactModel> pendingContacts = new ArrayList<>();

    /**
     * Static, so it lives apart from any single activity instance. It is read only when confirm is
     * clicked and set to null in onDestroy.
     */
    private static SelectionListener selectionListener;

    /**
     * Only type-1 rows (LetterHeader) become index entries, in list order. Each gets a 14dp size
     * in pixels and no typeface, so the bar draws it in the default bold face.
     */
    private void loadIndexes(List<ListItem> contacts) {
        List<SlideBarIconFontView.IndexItem> indexItems = new ArrayList<>();
        for (ListItem item : contacts) {
            if (item.getType() == 1) {
                LetterHeader letter = (LetterHeader) item;
                SlideBarIconFontView.IndexItem indexItem = new SlideBarIconFontView.IndexItem();
                indexItem.setText(letter.getLetter());
                indexItem.setTextSize(DensityUtil.dp2px(14.0F));
                indexItems.add(indexItem);
            }
        }
        slideBar.setIndexs(indexItems);
    }


    /**
     * The query runs on the calling thread. This is reached only from the permission dialog's
     * onGranted callback, after initViews has created the adapter and the slide bar.
     */
    private void loadContacts() {
        List<ListItem> list = ContactLoader.loadContacts(this);
        adapter.setItems(list);
        adapter.addSelected(pendingContacts);
        loadIndexes(list);
    }


    private void hideFastScroller() {
        if (null != fastScroller) {
            fastScroller.setVisibility(View.GONE);
        }
    }


    private void checkPermission() {
        requestContactPermission();
    }


    private void initViews() {
        findViewById(R.id.E).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        selectAllBox = findViewById(R.id.k);
        // Forwards the checkbox state to the adapter, selecting or clearing every contact.
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.selectAll(isChecked);
            }
        });

        recyclerView = findViewById(R.id.q);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactAdapter();
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        ContactDivider divider = new ContactDivider(this);
        recyclerView.addItemDecoration(divider);
        // Created here but kept on the RecyclerView only while the selection is non-empty, in
        // onSelectionChanged.
        bottomSpaceDivider = new ContactBottomSpaceDivider();


        fastScroller = findViewById(R.id.n);
        slideBar = findViewById(R.id.h0);
        // The hint panel starts hidden and appears only while the index bar reports a flip.
        fastScroller.setVisibility(View.GONE);
        slideBar.setFlipListener(new SlideBarIconFontView.FlipListener() {
            @Override
            public void onIndexFlipped(int position, final String hint, Typeface typeface, float y) {

                int pos = adapter.getPositionForLetter(hint);
                if (pos != -1) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //将选中的Item滑动到顶端
                    layoutManager.scrollToPositionWithOffset(pos, 0);
                }
                // Brought to the front so it draws above the list. It is filled with the letters
                // the adapter groups under the touched hint.
                fastScroller.setVisibility(View.VISIBLE);
                fastScroller.bringToFront();
                List<String> letters = adapter.getSectionLetters(hint);

                fastScroller.setHint(hint, null, letters, new ContactFastScrollerHint.OnHintClickListener() {
                    @Override
                    public void onHintClick(String letter, String section) {
                        // A -1 position means the letter has no header row, so the list is left
                        // where it is.
                        int pos = adapter.getPositionForLetter(letter);
                        if (pos != -1) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            //将选中的Item滑动到顶端
                            layoutManager.scrollToPositionWithOffset(pos, 0);
                        }
                    }
                });
            }

            @Override
            public void onFlipCancelled() {

            }
        });


        confirmButton = findViewById(R.id.m);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copied from the adapter's selected set into a list so it can be sorted.
                ArrayList<ContactModel> contacts = new ArrayList<>(adapter.getSelectedContacts());
                // Orders contacts by the adapter position of their first letter's header. For
                // example, if header "A" is at 0 and "B" at 5, an A contact sorts first. Contacts
                // sharing a letter compare equal and keep their relative order, because
                // Collections.sort is stable.
                Collections.sort(contacts, new Comparator<ContactModel>() {
                    @Override
                    public int compare(ContactModel o1, ContactModel o2) {
                        int l1 = adapter.getPositionForLetter(o1.getFirstLetter());
                        int l2 = adapter.getPositionForLetter(o2.getFirstLetter());
                        return l1 - l2;
                    }
                });
                // With no listener the selection is simply dropped, but the screen still closes.
                if(selectionListener!=null){
                    selectionListener.onContactsSelected(contacts);
                }

                finish();
            }
        });

    }


    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges included. For
     * example, a view at (100,200) sized 50x80 accepts x from 100 to 150 and y from 200 to 280.
     */
    private boolean isTouchInside(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location); // 获取view的屏幕位置
        int left = location[0];
        int top = location[1];
        int right = left + view.getWidth();
        int bottom = top + view.getHeight();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Cancelling the dialog closes the screen; granting loads the contacts. Nothing is loaded
     * before the grant.
     */
    private void requestContactPermission() {
        PermissionDialog permissionDialog = new PermissionDialog(this);
        permissionDialog.setPermissions(Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS);
        permissionDialog.setMessage("请授权读写通讯录权限, 用于选择通讯录的数据");
        permissionDialog.setListener(new PermissionDialog.PermissionDialogListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onGranted() {
                loadContacts();
            }
        });
        permissionDialog.show();
    }


    /**
     * 隐藏fastScroller时，此处捕获点击事件，用于收起显示
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN. The event is always passed on to super, so a tap inside the
        // hint panel still reaches its children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isTouchInside(fastScroller, (int) ev.getRawX(), (int) ev.getRawY())) {
                hideFastScroller();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSelectionChanged(Set<ContactModel> selectedContacts) {
        // A null or empty set hides the confirm button. Otherwise the button shows the count, for
        // example 3 selected gives "确认选择(3)".
        if (null != selectedContacts && selectedContacts.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(String.format(Locale.CHINA, "确认选择(%d)", selectedContacts.size()));
            recyclerView.removeItemDecoration(bottomSpaceDivider);
            recyclerView.addItemDecoration(bottomSpaceDivider);
        } else {
            confirmButton.setVisibility(View.GONE);
            recyclerView.removeItemDecoration(bottomSpaceDivider);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assemble_contact_select);
        StatusBarUtil.setStatusBar(this);
        initViews();
        checkPermission();
    }

    @Override
    protected void onDestroy() {
        // Clears the static listener so it is not kept after this screen is gone.
        super.onDestroy();
        selectionListener = null;
    }


    /**
     * Opens the screen; confirm hands the chosen contacts to the listener.
     */
    public static void start(Context context, SelectionListener listener) {
        selectionListener = listener;
        context.startActivity(new Intent(context, ContactSelectActivity.class));
    }

    /**
     * Receives the chosen contacts already sorted by their letter section's position in the list.
     */
    public interface SelectionListener {
        void onContactsSelected(List<ContactModel> contacts);
    }


}
