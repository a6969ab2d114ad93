/*
 * Ranks search results for a query. sortSearchResults puts each SearchQuery into one of six
 * buckets by how its full name, and failing that its search info, matches the query, compared
 * lower-cased and again after convertText. Five buckets are cut down by filterCoincideKeys and
 * sorted by listen count, then all six are written back into the caller's list in a fixed order.
 * convertQuery is a separate public cleaner that turns punctuation into single spaces.
 */
package com.jalrolix.mocha.helper;

import android.text.TextUtils;

import app.util.Logger;

import com.jalrolix.mocha.database.model.SearchQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchQueryHelper {
    private static final String logTag = "o0";

    /**
     * Returns the second listen count minus the first, cast to int, so higher counts come first;
     * counts 120 and 45 give -75, putting 120 ahead.
     */
    private static Comparator<SearchQuery> listenNoDescending = new Comparator<SearchQuery>() {
        public int compare(SearchQuery state1, SearchQuery state2) {
            return (int) (state2.getListenNo() - state1.getListenNo());// sap xep giam dan
        }
    };

    /**
     * Null or empty input gives ""; otherwise each punctuation mark, including the pipe, becomes a
     * space, runs of spaces collapse to one, and the ends are trimmed, so "Hello, World!" becomes
     * "Hello World".
     */
    public static String convertQuery(String query) {
        Logger.info(logTag, "convertQuery input: " + query);
        String keyword = "";
        if (!TextUtils.isEmpty(query)) {
            String specialCharacter = "[`||^|{|}|\\\\|\\/|~|!|@|#|$|%|&|*|(|)|\\-|_|=|+|\\[|\\]|;|:|'|\"|,|<|.|>|?]";
            // thay the cac ki tu dac biet bang dau cach
            keyword = query.replaceAll(specialCharacter, " ").replaceAll("\\s{2,}", " ");
            keyword = keyword.trim();
        }

        Logger.debug(logTag, "convertQuery output: " + keyword);
        return keyword;
    }

    /**
     * Runs ParseUtils.normalizeText first, then replaces - + : . _ ; ' $ @ / and | with spaces and
     * collapses repeats; find() only skips the replacement when nothing matches. The result is
     * trimmed either way, and if the pattern step throws, the normalized text is kept.
     */
    private static String convertText(String queryParam) {
        Logger.info(logTag, "convertText input: " + queryParam);
        String keyword = "";
        if (!TextUtils.isEmpty(queryParam)) {
            keyword = ParseUtils.getInstance().normalizeText(queryParam);
            try {
                // thay the cac ki tu dac biet bang dau cach
                String specialCharacter = "[-|+|:|.|_|+|;|'|$|@||/]";
                Pattern pt = Pattern.compile(specialCharacter);
                Matcher match = pt.matcher(keyword);
                if (match.find()) {
                    keyword = match.replaceAll(" ");
                    keyword = keyword.replaceAll("\\s{2,}", " ");
                }
            } catch (Exception e) {
                Logger.error(logTag, "Exception", e);
            }
        }
        Logger.debug(logTag, "convertText output: " + keyword);
        return keyword.trim();
    }

    // loc ket qua tim kiem ra theo bai hat, ca sy
    private static ArrayList<SearchQuery> filterCoincideKeys(ArrayList<SearchQuery> data) {
        if (data == null)
            return new ArrayList<>();
        int size = data.size();
        try {
            Map<String, ArrayList<SearchQuery>> collection = new HashMap<String, ArrayList<SearchQuery>>();
            for (int i = 0; i < size; i++) {
                SearchQuery item = data.get(i);
                if (!collection.containsKey(item.getKeyCoincide())) {
                    ArrayList<SearchQuery> temp = new ArrayList<SearchQuery>();
                    temp.add(item);
                    collection.put(item.getKeyCoincide(), temp);
                } else {
                    collection.get(item.getKeyCoincide()).add(item);
                }
            }
            // The same list object is cleared and refilled, so its order now follows HashMap
            // iteration, not input order; if an exception comes after this, the list holds only
            // the groups added so far.
            data.clear();
            Iterator<String> keys = collection.keySet().iterator();
            while (keys.hasNext()) {
                String username = keys.next();
                ArrayList<SearchQuery> temp = collection.get(username);
                if (temp.size() <= 1) {// chi co 1 phan tu
                    data.addAll(temp);
                } else {
                    boolean isAdd = false;
                    int tempSize = temp.size();
                    for (int i = 0; i < tempSize; i++) {
                        if (temp.get(i).getIsSinger() == 1) {
                            isAdd = true;
                            data.add(temp.get(i));
                        }
                    }
                    if (!isAdd)
                        data.addAll(temp);
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, "Exception", e);
        }
        return data;
    }

    /**
     * A null dataResult gives a new empty list; otherwise the caller's list is cleared, refilled
     * in place and returned. query must be non-null, and each non-null item must have a non-null
     * full name and search info; null items are skipped and so dropped.
     */
    public static ArrayList<SearchQuery> sortSearchResults(String query, ArrayList<SearchQuery> dataResult) {
        ArrayList<SearchQuery> arrStartWith = null;
        ArrayList<SearchQuery> arrStartWithIgnoreVietnamese = null;
        ArrayList<SearchQuery> arrExactlyWithIgnoreVietnamese = null;
        ArrayList<SearchQuery> arrExactlyWith = null;
        ArrayList<SearchQuery> arrContainIgnoreVietnamese = null;
        ArrayList<SearchQuery> arrayContain = null;
        if (dataResult != null) {
            arrStartWith = new ArrayList<>();
            arrStartWithIgnoreVietnamese = new ArrayList<>();
            arrExactlyWithIgnoreVietnamese = new ArrayList<>();
            arrExactlyWith = new ArrayList<>();
            arrContainIgnoreVietnamese = new ArrayList<>();
            arrayContain = new ArrayList<>();

            String lowerQuery = query.toLowerCase(Locale.US);
            String convert = SearchQueryHelper.convertText(lowerQuery);
            int size = dataResult.size();
            for (int i = 0; i < size; i++) {

                SearchQuery searchedContact = dataResult.get(i);
                if (searchedContact == null) {
                    continue;
                }
                String name = searchedContact.getFullName().toLowerCase(Locale.US);
                String nameConvert = SearchQueryHelper.convertText(name);
                // truong hop vua viet hoa, ngung, thuong
                String phone = SearchQueryHelper.convertText(
                        searchedContact.getSearchInfo().toLowerCase(Locale.US));
                // The first test that matches wins, and an item matching none still goes to the
                // last bucket; for query "son", the name "son" is exact and "ha son" lands in the
                // second bucket.
                if (name.equalsIgnoreCase(lowerQuery)) {
                    arrExactlyWith.add(searchedContact);
                } else if (name.contains(lowerQuery)) {
                    arrStartWith.add(searchedContact);
                } else if (nameConvert.equalsIgnoreCase(convert)) {
                    arrExactlyWithIgnoreVietnamese.add(searchedContact);
                } else if (nameConvert.contains(convert)) {
                    arrStartWithIgnoreVietnamese.add(searchedContact);
                } else if (phone.contains(convert)) {
                    arrContainIgnoreVietnamese.add(searchedContact);
                } else {
                    arrayContain.add(searchedContact);
                }
            }
            // The list is cleared only after every item has been placed in a bucket.
            dataResult.clear();

            // loc ra de khong bi trung key
            arrExactlyWith = SearchQueryHelper.filterCoincideKeys(arrExactlyWith);
            arrStartWith = SearchQueryHelper.filterCoincideKeys(arrStartWith);
            arrExactlyWithIgnoreVietnamese = SearchQueryHelper.filterCoincideKeys(arrExactlyWithIgnoreVietnamese);
            arrStartWithIgnoreVietnamese = SearchQueryHelper.filterCoincideKeys(arrStartWithIgnoreVietnamese);
            arrContainIgnoreVietnamese = SearchQueryHelper.filterCoincideKeys(arrContainIgnoreVietnamese);
            // sap xep giam dan
            Collections.sort(arrExactlyWith, listenNoDescending);
            Collections.sort(arrStartWith, listenNoDescending);
            Collections.sort(arrExactlyWithIgnoreVietnamese, listenNoDescending);
            Collections.sort(arrStartWithIgnoreVietnamese, listenNoDescending);
            Collections.sort(arrContainIgnoreVietnamese, listenNoDescending);

            // add vao mang
            dataResult.addAll(arrExactlyWith);
            dataResult.addAll(arrStartWith);
            dataResult.addAll(arrExactlyWithIgnoreVietnamese);
            dataResult.addAll(arrStartWithIgnoreVietnamese);
            dataResult.addAll(arrContainIgnoreVietnamese);
            dataResult.addAll(arrayContain);

        } else {
            dataResult = new ArrayList<>();
        }
        return dataResult;
    }
}
