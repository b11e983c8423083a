/*
 * RecyclerView adapter over a flat list of letter headers (view type 1) and contacts (view type
 * 2), plus a set of selected contacts. Tapping a contact row calls toggleSelected, which updates
 * the set, rebinds every row and passes the whole set to the selection listener.
 * getPositionForLetter and getSectionLetters scan the list in order, so callers can jump to a
 * letter or list the letters inside a section. setItems copies the given list, while
 * getSelectedContacts and the listener receive the live selection set.
 */
package com.privevia.assemble.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.privevia.assemble.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ListItem> items = new ArrayList();
    private OnSelectionChangedListener selectionListener;
    /**
     * Membership in this HashSet depends on ContactModel's equals and hashCode; adding a contact
     * that is already selected leaves the set unchanged.
     */
    private Set<ContactModel> selectedContacts = new HashSet();

    public interface OnSelectionChangedListener {
        void onSelectionChanged(Set<ContactModel> selected);
    }

    public void clearSelection() {
        this.selectedContacts.clear();
        notifyDataSetChanged();
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(this.selectedContacts);
        }
    }

    public Set<ContactModel> getSelectedContacts() {
        return this.selectedContacts;
    }

    /**
     * Returns the index of the first item whose text starts with the given letter, and headers and
     * contacts count alike. Example: for [header "A", contact "Amy"], "A" returns 0. Items with
     * empty text are skipped, and -1 means no match.
     */
    public int getPositionForLetter(String letter) {
        String cmpSection;
        for (int i = 0; i < this.items.size(); i++) {
            ListItem item = this.items.get(i);
            if (item.getType() == 2) {
                cmpSection = ((ContactModel) item).getContactName();
            } else if (item.getType() == 1) {
                cmpSection = ((LetterHeader) item).getLetter();
            } else {
                cmpSection = "";
            }
            if (!TextUtils.isEmpty(cmpSection) && TextUtils.equals(letter, cmpSection.substring(0, 1))) {
                return i;
            }
        }
        return -1;
    }

    // Collects the distinct first letters of the contacts under the given section header.
    public List<String> getSectionLetters(String section) {
        List<String> ret = new ArrayList<>();
        // Adding starts at the header whose letter equals section and stops at the next header.
        // Example: [header "#", "1Al", "2Bo", "1Cy", header "A"] with section "#" gives ["1",
        // "2"]. An unknown section gives an empty list.
        boolean startAdding = false;
        for (ListItem item : this.items) {
            if (item.getType() == 1) {
                if (TextUtils.equals(section, ((LetterHeader) item).getLetter())) {
                    startAdding = true;
                } else if (startAdding) {
                    return ret;
                }
            } else if (item.getType() == 2 && startAdding) {
                String whichLetter = ((ContactModel) item).getContactName().substring(0, 1);
                if (!ret.contains(whichLetter)) {
                    ret.add(whichLetter);
                }
            }
        }
        return ret;
    }

    public void selectAll(boolean all) {
        if (all) {
            for (ListItem item : this.items) {
                // Only ContactModel items are added; the instanceof check skips headers.
                if (item instanceof ContactModel) {
                    this.selectedContacts.add((ContactModel) item);
                }
            }
            notifyDataSetChanged();
            if (this.selectionListener != null) {
                this.selectionListener.onSelectionChanged(this.selectedContacts);
                return;
            }
            return;
        }
        // clearSelection already redraws and notifies the listener.
        clearSelection();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    /**
     * Unlike toggleSelected and selectAll, this redraws the list but does not call the selection
     * listener.
     */
    public void addSelected(ArrayList<ContactModel> models) {
        this.selectedContacts.addAll(models);
        notifyDataSetChanged();
    }

    public void setItems(List<ListItem> items) {
        // A null list leaves the current items in place instead of clearing them.
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void toggleSelected(ContactModel model) {
        if (this.selectedContacts.contains(model)) {
            this.selectedContacts.remove(model);
        } else {
            this.selectedContacts.add(model);
        }
        // The whole list is redrawn, so every visible checkbox matches the set after each toggle.
        notifyDataSetChanged();
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(this.selectedContacts);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder picks the holder from the item's type, so these casts hold as long as
        // type 1 items are LetterHeader and type 2 items are ContactModel.
        if (holder instanceof ContactViewHolder) {
            ((ContactViewHolder) holder).bind((ContactModel) this.items.get(position));
        } else if (holder instanceof LetterViewHolder) {
            ((LetterViewHolder) holder).bind((LetterHeader) this.items.get(position));
        } else {
            throw new RuntimeException("invalid holder type");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // View types are the values returned by ListItem.getType; any other value throws.
        if (viewType == 1) {
            return new LetterViewHolder(LayoutInflater.from(context).inflate(R.layout.assemble_contact_header, parent, false));
        } else if (viewType == 2) {
            return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.assemble_contact_item, parent, false));
        } else {
            throw new RuntimeException("invalid item type");
        }
    }

    class LetterViewHolder extends RecyclerView.ViewHolder {
        private TextView letterView;

        public LetterViewHolder(View itemView) {
            super(itemView);
            this.letterView = (TextView) itemView.findViewById(R.id.y);
        }

        public void bind(LetterHeader letter) {
            this.letterView.setText(letter.getLetter());
        }
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        private ToggleButton checkBox;
        private TextView nameView;
        private TextView numberView;
        private TextView callerView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.o);
            this.callerView = (TextView) itemView.findViewById(R.id.r);
            this.numberView = (TextView) itemView.findViewById(R.id.p);
            this.checkBox = (ToggleButton) itemView.findViewById(R.id.s);
            // The toggle doesn't take clicks itself, so taps reach the row's listener and the
            // adapter alone decides the checked state.
            this.checkBox.setClickable(false);
        }

        public void bind(final ContactModel contact) {
            this.nameView.setText(contact.getContactName());
            this.numberView.setText(contact.getNumber());
            this.callerView.setText(contact.getCallerShowName());
            // Both branches set the state because holders are recycled; otherwise a row would keep
            // the previous contact's check mark.
            if (ContactAdapter.this.getSelectedContacts().contains(contact)) {
                this.checkBox.setChecked(true);
            } else {
                this.checkBox.setChecked(false);
            }
            // Each bind installs a new listener that captures this row's contact, so a recycled
            // view toggles the contact it now shows.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactAdapter.this.toggleSelected(contact);
                }
            });
        }
    }
}
