/*
 * Runs ContactSelectActivity over a fake contacts provider with three rows. The first test follows
 * the path from start with a listener, through the grouped list and the letter bar, to confirm
 * handing the picked contacts back. The second drives the fast-scroller hint, the slide bar's
 * touch callbacks and the select-all box.
 */
package com.privevia.assemble.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactSelectActivityTest {

    /** The phone's contacts: three phone rows, already in sort-key order. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Row values are filled into whatever columns the activity projects; selection and
            // sortOrder are ignored, so the rows must already be in the order the list expects.
            // Bob's number carries spaces, and the first test expects it back trimmed.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "Alice", "13800000001", "Alice"});
            cursor.addRow(new Object[]{2, "Amy", "13800000002", "Amy"});
            cursor.addRow(new Object[]{3, "Bob", " 13800000003 ", "Bob"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ContactSelectActivity open(ContactSelectActivity.SelectionListener listener) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the fake under the contacts authority and grants both permissions before the
        // activity starts, so it can read the rows straight away.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start receives the listener, and the activity is then built from the intent start
        // produced.
        ContactSelectActivity.start(caller, listener);
        return Robolectric.buildActivity(ContactSelectActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pickedContactsReachTheCallersListener() {
        final List<ContactModel> picked = new ArrayList<>();
        ContactSelectActivity activity = open(new ContactSelectActivity.SelectionListener() {
            @Override
            public void onContactsSelected(List<ContactModel> contacts) {
                picked.addAll(contacts);
            }
        });

        RecyclerView list = activity.findViewById(R.id.q);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Five children: a header and two rows for A (Alice, Amy), then a header and one row for B
        // (Bob).
        assertEquals(5, list.getChildCount());
        assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.y)).getText().toString());
        assertEquals("B", ((TextView) list.getChildAt(3).findViewById(R.id.y)).getText().toString());
        SlideBarIconFontView bar = activity.findViewById(R.id.h0);
        assertEquals("B", bar.getIndexs().get(1).getText());

        // Bob is clicked first, then the list is laid out again and child 1, Alice, is clicked;
        // the confirm text then counts two, and Alice comes first in the result although Bob was
        // clicked first.
        list.getChildAt(4).performClick();
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        // With something selected there are two item decorations; the second test sees one after
        // select-all ends unchecked.
        assertEquals(2, list.getItemDecorationCount());
        TextView confirm = activity.findViewById(R.id.m);
        assertEquals("确认选择(2)", confirm.getText().toString());
        confirm.performClick();
        assertEquals(2, picked.size());
        assertEquals("Alice", picked.get(0).getContactName());
        assertEquals("13800000003", picked.get(1).getNumber());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hintLetterIndexLiftAndEmptySelectionReportAsDeclared() {
        // A null listener is accepted, since this test never confirms.
        ContactSelectActivity activity = open(null);
        final List<String> heard = new ArrayList<>();
        ContactFastScrollerHint hint = activity.findViewById(R.id.n);
        // The hint's letter list is laid out so that its second child, "B", can be clicked; the
        // listener then hears that letter with the section "A".
        hint.setHint("A", null, Arrays.asList("A", "B"), new ContactFastScrollerHint.OnHintClickListener() {
            @Override
            public void onHintClick(String letter, String section) {
                heard.add(letter + " in " + section);
            }
        });
        RecyclerView letters = hint.findViewById(R.id.D);
        letters.measure(0, 0);
        letters.layout(0, 0, 100, 500);
        letters.getChildAt(1).performClick();

        SlideBarIconFontView bar = activity.findViewById(R.id.h0);
        bar.setFlipListener(new SlideBarIconFontView.FlipListener() {
            @Override
            public void onIndexFlipped(int position, String text, Typeface typeface, float y) {
                heard.add("flip " + text);
            }

            @Override
            public void onFlipCancelled() {
                heard.add("cancel");
            }
        });
        // The bar is measured 40 by 1000 so that the touch at y 500 lands on an index, "A" with
        // this data; lifting the finger reports a cancel.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 500, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 0, 0));
        assertEquals("[B in A, flip A, cancel]", heard.toString());

        RecyclerView list = activity.findViewById(R.id.q);
        CheckBox all = activity.findViewById(R.id.k);
        // Toggling select-all on and off twice must leave the list with one decoration, so each
        // uncheck undoes what the check added.
        all.setChecked(true);
        all.setChecked(false);
        all.setChecked(true);
        all.setChecked(false);
        assertEquals(1, list.getItemDecorationCount());
    }
}
