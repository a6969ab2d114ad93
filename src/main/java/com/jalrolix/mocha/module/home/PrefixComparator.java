/*
 * Orders items so that those whose SearchUtils-derived text begins with a fixed prefix come before
 * those whose text does not. Mode 1 tests the normalized title, mode 2 the title with special
 * characters removed, and mode 3 the description with special characters removed. Two matches or
 * two misses compare as 0, so a stable sort keeps their earlier relative order.
 */
package com.jalrolix.mocha.module.home;

import java.util.Comparator;

public class PrefixComparator<T> implements Comparator<T> {
    private String prefix;
    /**
     * Chooses the text to test: 1, 2 or 3; any other value makes every pair compare equal.
     */
    private int mode;

    PrefixComparator(String prefix, int mode) {
        this.prefix = prefix;
        this.mode = mode;
    }

    // Items whose compared text starts with the prefix sort first; the mode selects that text.
    @Override
    public int compare(T a, T b) {
        boolean d1, d2;
        switch (mode) {
            case 1:
                String aValueTitle = SearchUtils.normalizedTitle(a);
                String bValueTitle = SearchUtils.normalizedTitle(b);
                // The prefix is used as stored, so it must already match the normalized form; for
                // prefix "ab", titles "abc" and "xab" give -1.
                d1 = aValueTitle.startsWith(prefix);
                d2 = bValueTitle.startsWith(prefix);
                if (d1 && !d2) return -1;
                if (d2 && !d1) return +1;

                return 0;
            case 2:
                String aValue = SearchUtils.normalizedTitle(a);
                String bValue = SearchUtils.normalizedTitle(b);
                d1 = SearchUtils.removeSpecialCharacters(
                        aValue)
                        .startsWith(prefix);
                d2 = SearchUtils.removeSpecialCharacters(
                        bValue)
                        .startsWith(prefix);
                if (d1 && !d2) return -1;
                if (d2 && !d1) return +1;
                return 0;

            case 3:
                String aValue2 = SearchUtils.normalizedDescription(a);
                String bValue2 = SearchUtils.normalizedDescription(b);
                d1 = SearchUtils.removeSpecialCharacters(
                        aValue2)
                        .startsWith(prefix);
                d2 = SearchUtils.removeSpecialCharacters(
                        bValue2)
                        .startsWith(prefix);
                if (d1 && !d2) return -1;
                if (d2 && !d1) return +1;
                return 0;
        }
        return 0;
    }
}
