/*
 * Reads phone-number rows from the contacts provider, sorted by the localized sort key, and
 * flattens them into one list. A LetterHeader is inserted whenever the first letter changes from
 * the previous row. Only the first row for each run of the same contact ID is kept as a
 * ContactModel. firstLetterOf decides each row's letter.
 */
package com.privevia.assemble.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.privevia.assemble.util.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载手机通讯录
 */
public class ContactLoader  {

  public static List<ListItem> loadContacts(Context context) {
    //联系人列表字段
    List<ListItem> result = new ArrayList<>();
    Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    String[] projection = {
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};
    // The localized sort keeps names with the same letter next to each other; the header logic
    // below only compares a row with the one just before it.
    String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc";
    Cursor cursor = context.getContentResolver().query(uri, projection, null, null, sortOrder);
    if (cursor != null && cursor.getCount() > 0) {
      //将游标移动到数据表的第一条记录, 准备读取数据
      cursor.moveToFirst();
      // −1 works as the "no previous contact" value. Only consecutive rows sharing a contact ID
      // are merged, so the first phone number wins.
      int oldContactId=-1;
      String oldFirstLetter = "";
      for (int i = 0; i < cursor.getCount(); i++) {
        cursor.moveToPosition(i);
        int contactId = cursor.getInt(0);
        String name = cursor.getString(1);
        String number = cursor.getString(2);
        number = number.trim();
        // String.valueOf of a char always has length 1, so the isEmpty test below never rejects
        // it.
        String firstLetter = String.valueOf(ContactLoader.firstLetterOf(name, '#'));
        ContactModel contactModel = new ContactModel(contactId,name,firstLetter,number);
        // The header check runs before the ID check, so a header is still added even when the
        // row's contact is skipped as a repeat.
        if (!TextUtils.isEmpty(firstLetter) && !TextUtils.equals(oldFirstLetter,firstLetter)) {
            LetterHeader header = new LetterHeader();
            header.setLetter(firstLetter);
            result.add(header);
            oldFirstLetter = firstLetter;
        }
        if(contactId!=oldContactId){
          result.add(contactModel);
          oldContactId = contactId;
        }
      }
    }
    if (cursor != null) {
      cursor.close();
    }
    return result;
  }

  /**
   * Skips leading characters that are neither letters nor digits; if none remain, '#' is used. A
   * digit returns defaultValue. Anything else, including that '#', goes through
   * PinyinUtil.getFirstLetter, and a space result becomes '#'. For example, "(123)" skips '(' and
   * reaches '1', so it returns defaultValue.
   */
  public static char firstLetterOf(String name, char defaultValue) {
    if (TextUtils.isEmpty(name)) {
      return defaultValue;
    }

    char firstLetter = name.charAt(0);
    int idx=0;
    while (idx < name.length() && ! Character.isLetterOrDigit(firstLetter)){
        idx++;
        if(idx>=name.length()){
          firstLetter = '#';
        }else{
          firstLetter = name.charAt(idx);
        }
    }
    if (!Character.isDigit(firstLetter)) {
      //不是数字
      firstLetter = PinyinUtil.getFirstLetter(firstLetter);
      if (firstLetter == ' ') {
        firstLetter = '#';
      }
      return firstLetter;
    }
    // 数字开头时使用默认值
    return defaultValue;

  }

}
