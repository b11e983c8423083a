/*
 * A section header row holding one index letter; getType returns 1 so it is told apart from
 * contacts.
 */
package com.privevia.assemble.contact;

public class LetterHeader implements ListItem {
    private String letter;

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    @Override
    public int getType() {
        return 1;
    }
}
