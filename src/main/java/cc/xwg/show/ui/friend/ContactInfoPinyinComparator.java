/*
 * Orders ContactInfo objects the same way as the child comparator. Contacts whose pinyin starts
 * with a Latin letter are ordered by full pinyin, and all others are placed after them. Each
 * comparison rewrites both contacts' pinyin to the full value or to "#". ContactsListHandler uses
 * it to sort allContacts, so pinyin set there is replaced by "#" for non-letter names.
 */
package cc.xwg.show.ui.friend;

import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.util.StringUtils;

import java.util.Comparator;
import java.util.Locale;

/**
 * 拼音比较器,a-z排序
 */
public class ContactInfoPinyinComparator implements
        Comparator {
    /**
     * Holds lowercase letters only, and is matched against the first pinyin character after
     * lowercasing with Locale.ENGLISH.
     */
    String ALPHABET = "abcdefghijklmnopqrstuvwxyz";

    @Override
    public int compare(Object object1, Object object2) {
        // The unchecked casts mean only ContactInfo elements may be sorted with this comparator.
        ContactInfo contact1 = (ContactInfo) object1;
        ContactInfo contact2 = (ContactInfo) object2;

        return compareContacts(contact1, contact2);
    }

    public int compareContacts(ContactInfo contact1, ContactInfo contact2) {
        String c1, c2;
        String py1, py2;
        // Returned unchanged when only the second contact is symbolic, or when anything inside the
        // try block throws, such as substring(0, 1) on empty pinyin.
        int cmpLetter = -1;
        try {
            c1 = contact1.getName();
            c2 = contact2.getName();
            py1 = StringUtils.toPinyin(c1);
            py2 = StringUtils.toPinyin(c2);

            String l1 = py1.substring(0, 1)
                    .toLowerCase(Locale.ENGLISH);

            String l2 = py2.substring(0, 1)
                    .toLowerCase(Locale.ENGLISH);

            boolean firstIsSymbol = ALPHABET
                    .contains(l1) ? false : true;

            boolean secondIsSymbol = ALPHABET
                    .contains(l2) ? false : true;

            // This is a side effect of comparing: the contact keeps this pinyin after the sort
            // finishes.
            if (firstIsSymbol) {
                contact1.setPinyin("#");
            } else {
                contact1.setPinyin(py1);
            }

            if (secondIsSymbol) {
                contact2.setPinyin("#");
            } else {
                contact2.setPinyin(py2);
            }

            // # > abc
            if (!secondIsSymbol) {
                // Symbolic first and lettered second gives 1; for example, "#" against "li" puts
                // the symbolic contact later.
                if (firstIsSymbol) {
                    cmpLetter = 1;
                } else {
                    cmpLetter = py1.compareTo(py2);
                }
            } else if (firstIsSymbol) {
                // Two symbolic contacts are compared by their real pinyin, so they are still
                // ordered among themselves.
                cmpLetter = py1.compareTo(py2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cmpLetter;
    }
}
