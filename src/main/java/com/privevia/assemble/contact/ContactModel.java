/*
 * A contact row in the picker list, holding its ID, display name, index letter, phone number and
 * an optional caller display name. Identity is the contact ID alone, so equality and hashing
 * ignore the other fields. It can be passed between components either as a Parcel or through Java
 * serialization.
 */
package com.privevia.assemble.contact;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

public class ContactModel implements ListItem, Parcelable, Serializable {
    private int mContactId;       //联系人ID，这里的ID为联系人在数据库中的CONTACTID
    private String mContactName;       //联系人姓名
    private String mFirstLetter;       //联系人姓名首字母
    private String mNumber;
    /**
     * Set only through its setter. It is carried through the Parcel but left out of toString.
     */
    private String mCallerShowName;


    @Override
    public boolean equals(Object o) {
        // Only mContactId is compared, so two rows for the same contact with different numbers or
        // names count as equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactModel that = (ContactModel) o;
        return mContactId == that.mContactId;
    }

    public String getCallerShowName() {
        return mCallerShowName;
    }

    public int getContactId() {
        return mContactId;
    }

    public String getContactName() {
        return mContactName;
    }

    public String getFirstLetter() {
        return mFirstLetter;
    }

    @Override
    public int getType() {
        // The ListItem code for a contact row; LetterHeader returns 1, and the activity uses these
        // codes to tell rows apart.
        return 2;
    }

    public String getNumber() {
        return mNumber;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so a HashSet keeps one entry per
        // contact ID.
        return Objects.hash(mContactId);
    }

    public void setCallerShowName(String mCallerShowName) {
        this.mCallerShowName = mCallerShowName;
    }

    public void setContactId(int mContactId) {
        this.mContactId = mContactId;
    }

    public void setContactName(String mContactName) {
        this.mContactName = mContactName;
    }

    public void setFirstLetter(String mFirstLetter) {
        this.mFirstLetter = mFirstLetter;
    }

    public void setNumber(String mNumber) {
        this.mNumber = mNumber;
    }

    @Override
    public String toString() {
        return "ContactModel{" +
                "mContactId=" + mContactId +
                ", mContactName='" + mContactName + '\'' +
                ", mFirstLetter='" + mFirstLetter + '\'' +
                ", mNumber='" + mNumber + '\'' +
                '}';
    }


    public ContactModel(){

    }

    /**
     * The four-argument form leaves mCallerShowName null.
     */
    public ContactModel(int mContactId, String mContactName, String mFirstLetter, String mNumber) {
        this.mContactId = mContactId;
        this.mContactName = mContactName;
        this.mFirstLetter = mFirstLetter;
        this.mNumber = mNumber;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order (int, then four strings) must match the read order in ContactModel(Parcel);
     * changing one side without the other shifts every later field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mContactId);
        dest.writeString(this.mContactName);
        dest.writeString(this.mFirstLetter);
        dest.writeString(this.mNumber);
        dest.writeString(this.mCallerShowName);

    }

    protected ContactModel(Parcel in) {
        this.mContactId = in.readInt();
        this.mContactName = in.readString();
        this.mFirstLetter = in.readString();
        this.mNumber = in.readString();
        this.mCallerShowName = in.readString();

    }

    /**
     * Parcelable factory that rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        public ContactModel createFromParcel(Parcel source) {
            return new ContactModel(source);
        }

        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
