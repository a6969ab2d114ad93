/*
 * Keeps a list of phone numbers in memory and mirrors changes to BlockNumberDao. initStorage must
 * run before add, remove, addAll or loadFromStorage, because they call the DAO without a null
 * check. Lookups match a number directly or through its three- or four-digit prefix form from
 * ContactPrefixHelper, and removal deletes all three forms from both the list and storage.
 */
package app.chat;

import app.database.dao.BlockNumberDao;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.ContactPrefixHelper;

import java.util.ArrayList;

public class NumberList {
    private ArrayList<String> numbers = new ArrayList<String>();
    private ApplicationController controller;
    private BlockNumberDao storage;

    public NumberList(ApplicationController controller) {
        this.controller = controller;
    }

    public void initStorage() {
        storage = BlockNumberDao.getInstance(controller);
    }

    /**
     * Duplicates are not checked, so the same number can be stored twice.
     */
    public void add(String msisdn) {
        if (numbers == null) {
            numbers = new ArrayList<String>();
        }
        numbers.add(msisdn);
        storage.insertNumber(msisdn);
    }

    /**
     * Replaces the in-memory list with what the DAO returns, using an empty list when it returns
     * null; nothing is written back.
     */
    public void loadFromStorage() {
        ArrayList<String> temp = storage.getAllNumbers();
        if (temp == null) {
            setNumbers(new ArrayList<String>());
        } else {
            setNumbers(temp);
        }
    }

    /**
     * A stored number matches when it equals msisdn or when its mapped three- or four-digit form
     * does. The mapping is applied to each stored entry, not to the query, and null mappings are
     * skipped.
     */
    public boolean contains(String msisdn) {
        if (numbers == null || numbers.isEmpty()) {
            return false;
        } else {
            for (String number : numbers) {
                if (number.equals(msisdn)) {
                    return true;
                } else {
                    String threeCharacter = ContactPrefixHelper.getInstance(controller).mapThreeDigitPrefix(number);
                    if (threeCharacter != null && threeCharacter.equals(msisdn)) {
                        return true;
                    } else {
                        String fourCharacter = ContactPrefixHelper.getInstance(controller).mapFourDigitPrefix(number);
                        if (fourCharacter != null && fourCharacter.equals(msisdn)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

    }

    /**
     * True for an empty list too; it is false only after setNumbers(null).
     */
    public boolean hasNumbers() {
        return numbers != null;
    }

    /**
     * Removes msisdn and both its mapped forms. ArrayList.remove drops only the first equal entry,
     * so a number added twice keeps one copy in memory.
     */
    public void remove(String msisdn) {
        String threeCharacter = ContactPrefixHelper.getInstance(controller).mapThreeDigitPrefix(msisdn);
        String fourCharacter = ContactPrefixHelper.getInstance(controller).mapFourDigitPrefix(msisdn);
        if (threeCharacter != null) {
            numbers.remove(threeCharacter);
            storage.deleteNumber(threeCharacter);
        }
        if (fourCharacter != null) {
            numbers.remove(fourCharacter);
            storage.deleteNumber(fourCharacter);
        }
        numbers.remove(msisdn);
        storage.deleteNumber(msisdn);
    }

    /**
     * With isClearAll, both storage and memory are emptied before the new numbers are appended;
     * otherwise they are appended to what is already there.
     */
    public void addAll(ArrayList<String> numbers, boolean isClearAll) {
        if (this.numbers == null) {
            this.numbers = new ArrayList<String>();
        }
        if (isClearAll) {
            storage.deleteAllNumbers();
            if (!this.numbers.isEmpty()) {
                this.numbers.clear();
            }
        }
        this.numbers.addAll(numbers);
        storage.insertNumbers(numbers);
    }

    /**
     * Returns the live list, so changes made through it bypass storage.
     */
    public ArrayList<String> getNumbers() {
        return numbers;
    }

    /**
     * Only swaps the in-memory list; storage is not updated.
     */
    public void setNumbers(ArrayList<String> numbers) {
        this.numbers = numbers;
    }

    /**
     * isBlocked, removeNumber, addNumbers and saveBlockList only forward to contains, remove and
     * addAll.
     */
    public boolean isBlocked(String msisdn) {
        return contains(msisdn);
    }

    public void removeNumber(String msisdn) {
        remove(msisdn);
    }

    public void addNumbers(ArrayList<String> numbers, boolean isClearAll) {
        addAll(numbers, isClearAll);
    }

    public void saveBlockList(ArrayList<String> numbers, boolean isClearAll) {
        addAll(numbers, isClearAll);
    }
}
