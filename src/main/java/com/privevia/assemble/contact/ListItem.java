/*
 * The common row type for the contact list; getType tells header rows from contact rows.
 */
package com.privevia.assemble.contact;

public interface ListItem {
    /**
     *
     * @return 1表示字母(LetterHeader), 2表示联系人(ContactModel)
     */
    int getType();
}
