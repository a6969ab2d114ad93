/*
 * Search helpers that rank chat threads and contacts against a typed key and reorder media result
 * lists by a query. search picks a phone-number path for digit keys and a word-matching path for
 * text keys; each path filters the data source, puts every survivor in the first match tier it
 * meets, and concatenates the tiers in a fixed order, each sorted by a comparator the caller
 * passes in. Six sort...ByKeyword methods reorder lists of channels, films, music search models,
 * news items, articles and videos in place, tiering items by how their title and a second text
 * field match the query. Search history is one CacheManager entry shared by the add, remove, clear
 * and get methods, trimmed to ten entries before each add or remove. Phone-number normalization,
 * tokenizers, comparator factories and poster and banner width helpers complete the set.
 */
package com.jalrolix.mocha.module.home;

import android.text.TextUtils;
import android.view.View;

import app.api.util.CacheManager;
import app.home.model.film.Film;
import app.util.ListUtils;
import app.util.Logger;

import com.google.i18n.phonenumbers.Phonenumber;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.ThreadModel;
import com.jalrolix.mocha.helper.PhoneNumberHelper;
import com.jalrolix.mocha.helper.TextHelper;
import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.model.tab_video.Video;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.search.model.ContactProvisional;
import com.jalrolix.mocha.module.search.model.ContactSearchResult;
import com.jalrolix.mocha.module.search.model.SearchHistory;
import com.jalrolix.mocha.module.search.model.SearchHistoryResult;
import com.jalrolix.mocha.module.keeng.model.SearchModel;
import com.jalrolix.mocha.module.tiin.model.TiinArticle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUtils {
    private static final String TAG = "SearchUtils";
    /**
     * Ten density-independent pixels converted to pixels once, when the class loads;
     * getPosterWidth and getBannerWidth subtract multiples of it from the screen's short side.
     */
    private static final int margin = ListUtils.dpToPx(10);
    /**
     * Orders SearchModel items by listenNo, highest first, using the sign of o2 minus o1: with o1
     * at 100 and o2 at 250 the difference is 150, so 1 is returned and o2 goes first. It is
     * private and applied only in sortSearchModelsByKeyword when singers are prioritized.
     */
    private static Comparator<SearchModel> listenNoComparator = new Comparator<SearchModel>() {
        @Override
        public int compare(SearchModel o1, SearchModel o2) {
            long count = o2.listenNo - o1.listenNo;
            if (count > 0) {
                return 1;
            } else if (count < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Tạm khoá View trong 600ms
     */
    public static void disableViewBriefly(View view) {
        // A null view is ignored. Each call posts its own re-enable on the view, so calling again
        // inside the window does not extend it: the earliest pending post turns the view back on.
        if (view != null) {
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.setEnabled(true);
                    }
                }
            }, 600);
        }
    }

    /**
     * @param keySearch        - nội dung cần tìm kiếm
     * @param dataSource       - danh sách dữ liệu cần tìm
     *                         Kết quả tìm kiếm dựa theo key Tìm kiếm
     *                         - kiểu digits : phoneNumber có trong ds, hoặc group co trong ds
     *                         - kiểu text   : tên trùng khớp group hoặc contact
     * @return ContactSearchResult
     */
    public static ContactSearchResult search(ApplicationController application, String keySearch, CopyOnWriteArrayList dataSource, Comparator nameComparator,
                                             Comparator reverseNameComparator, Comparator timeComparator, Comparator reverseNameOrderComparator) {
        // The elapsed time from here to the return is stored in the result as its search time, on
        // every branch.
        long timeStart = System.currentTimeMillis();
        String key = "";
        if (keySearch == null) {
            key = "";
        } else {
            // Trimming and lower-casing here mean both search paths get a key without outer
            // blanks, and the empty check below also catches a key made only of spaces.
            key = keySearch.trim().toLowerCase(Locale.US);
        }

        Logger.d(TAG, "search keySearch: " + key);

        // With no key every item comes back unfiltered in source order; the list is copied into a
        // new ArrayList, so later changes to the source list do not reach the result, though the
        // items themselves are shared.
        if (TextUtils.isEmpty(key)) { /// nội dung tìm kiếm rỗng
            ContactSearchResult contactSearchResult = new ContactSearchResult();
            ArrayList<Object> datas = new ArrayList<>(dataSource);
            contactSearchResult.setResult(datas);
            contactSearchResult.setKeySearch(key);
            contactSearchResult.setOldKeySearch(key);
            contactSearchResult.setTimeSearch(System.currentTimeMillis() - timeStart);
            return contactSearchResult;
        } else if (key.startsWith("+")) {/// nội dung tìm có dạng "+"
            // A leading plus goes to the digit path only when everything after it is digits:
            // "+84912" is searched as a number with the plus kept, while "+" alone or "+abc" is
            // searched as text.
            String keySearchDigits = key.substring(1);
            if (!TextUtils.isEmpty(keySearchDigits) && TextUtils.isDigitsOnly(keySearchDigits)) {///ket qua tim kiem --> key search digits
                // The callee's nameComparator parameter receives this method's timeComparator, and
                // its timeComparator parameter receives reverseNameOrderComparator; the plain
                // digit branch below passes them the same way.
                return searchContactsByDigits(application, key, dataSource, timeComparator, reverseNameOrderComparator, timeStart);
            } else {///ket qua tim kiem --> key search text
                return searchContactsByText(key, dataSource, nameComparator, reverseNameComparator, timeComparator, reverseNameOrderComparator, timeStart);
            }
        } else if (TextUtils.isDigitsOnly(key)) {/// nội dung tìm có dạng số --> key search type digits
            return searchContactsByDigits(application, key, dataSource, timeComparator, reverseNameOrderComparator, timeStart);
        } else {/// nội dung tìm có dạng chữ --> key search type text
            return searchContactsByText(key, dataSource, nameComparator, reverseNameComparator, timeComparator, reverseNameOrderComparator, timeStart);
        }
    }

    /**
     * Ranks threads and contacts against a numeric key in two passes. A filter pass collects
     * enabled threads and contacts that could match; a ranking pass puts each candidate in the
     * first of six tiers it satisfies, and the tiers are concatenated from exact name match down
     * to group-member number match. When the data source is empty the result is empty and both
     * recorded keys equal the key as received.
     */
    private static ContactSearchResult searchContactsByDigits(ApplicationController application, String oldKeySearch, CopyOnWriteArrayList dataSource, Comparator nameComparator,
                                                              Comparator timeComparator, long timeStart) {
        // Stays empty when ListUtils reports the data source empty.
        ArrayList<Object> result = new ArrayList<>();
        // Starts as the received key and is replaced only when there is data to search.
        String keySearch = oldKeySearch;

        /// danh sach tim kiem 'dataSource' khong rong
        if (ListUtils.isNotEmpty(dataSource)) {
            // normalizePhoneNumber rewrites a leading "00" to "+" when the resulting number is
            // valid, so "0084912345678" becomes "+84912345678".
            keySearch = normalizePhoneNumber(oldKeySearch);
            String nationalNumberInNetwork = PhoneNumberHelper.getInstance().normalizeNumber(application, keySearch);
            // The helper's form replaces the key only when it is non-empty; otherwise the key from
            // the previous step is kept. Every comparison below uses this final key, while the
            // result also records the key as received.
            if (ListUtils.isNotEmpty(nationalNumberInNetwork)) {
                keySearch = nationalNumberInNetwork;
            }
            Logger.d(TAG, "searchContactsWithKeySearchIsDigits oldKeySearch: " + oldKeySearch + ", keySearch: " + keySearch);

            String threadName, threadNameFull, dbPhoneNumber, nameOfFriend, number;
            Contact contact;
            ThreadModel threadModel;
            Iterator iterator;
            // Tier four: thread display name or contact phone number starts with the key.
            ArrayList<Object> listIsNameAnChannelGroupEnable = new ArrayList<>();
            // Tier one: thread name or contact name equals the key.
            ArrayList<Object> listGroupPublicChatEqualName = new ArrayList<>();
            // Tier two: thread display name or contact phone number equals the key.
            ArrayList<Object> listClientAliasEqualName = new ArrayList<>();
            // Tier three: thread name or contact name starts with the key.
            ArrayList<Object> listContactIsNameStartWith = new ArrayList<>();
            // Tier six: a type 1 thread with a member number containing the key.
            ArrayList<Object> listContactIsNumberStartWith = new ArrayList<>();
            // Tier five: display name or phone number contains the key, or, for a plus key, the
            // rewritten or msisdn number contains it.
            ArrayList<Object> listContactIsNameContain = new ArrayList<>();
            // Display names recorded from matched type 0 threads; a contact whose phone number
            // equals one of them is skipped in the contact pass, so only the thread is listed.
            Map<String, Integer> multiKind = new HashMap<>();
            // Candidates from the filter pass, threads here and contacts below; both lists are
            // cleared once ranked.
            ArrayList<ThreadModel> listChacherNameEnable = new ArrayList<>();
            ArrayList<Contact> listContactIsNameEnable = new ArrayList<>();

            Object object;
            iterator = dataSource.iterator();
            while (iterator.hasNext()) {
                object = iterator.next();
                if (object instanceof ThreadModel) {
                    threadModel = (ThreadModel) object;
                    // Disabled threads are never candidates. A type 1 thread passes whatever its
                    // names, so its member numbers can still be checked in the ranking pass.
                    if (threadModel.isEnabled()) {
                        threadName = threadModel.getThreadName();
                        threadName = threadName == null ? "" : threadName.trim();
                        nameOfFriend = threadModel.getDisplayName();
                        nameOfFriend = nameOfFriend == null ? "" : nameOfFriend;
                        if (threadName.contains(keySearch) || nameOfFriend.contains(keySearch) || threadModel.getThreadType() == 1) {
                            listChacherNameEnable.add(threadModel);
                        }
                    }
                } else if (object instanceof Contact) {
                    contact = (Contact) object;
                    threadName = contact.getName();
                    threadName = threadName == null ? "" : threadName.trim();
                    dbPhoneNumber = contact.getPhoneNumber();
                    dbPhoneNumber = dbPhoneNumber == null ? "" : dbPhoneNumber;
                    // A contact needs a non-empty phone number for this test. Its trimmed name is
                    // written back into the Contact, so the search changes the shared object.
                    if (ListUtils.isNotEmpty(dbPhoneNumber) && (threadName.contains(keySearch) || dbPhoneNumber.contains(keySearch))) {
                        contact.setName(threadName);
                        listContactIsNameEnable.add(contact);
                    } else if (keySearch.startsWith("+")) {
                        if (keySearch.length() > 3) {
                            if (dbPhoneNumber.startsWith("0")) {
                                number = "+84" + dbPhoneNumber.substring(1);
                            } else {
                                number = contact.getMsisdn();
                            }
                            if (ListUtils.isNotEmpty(number) && number.contains(keySearch)) {
                                contact.setName(threadName);
                                listContactIsNameEnable.add(contact);
                            }
                        }
                    }
                }
            }

            // Each thread goes into the first tier it satisfies, checked in this order: name
            // equal, display name equal, name prefix, display name prefix, display name contains,
            // then a member number containing the key. The display-name tests apply only to type 0
            // threads that are not strangers, and a type 1 thread admitted only by its type with
            // no matching member is dropped here.
            iterator = listChacherNameEnable.iterator();
            while (iterator.hasNext()) {
                threadModel = (ThreadModel) iterator.next();
                nameOfFriend = threadModel.getThreadName();
                nameOfFriend = nameOfFriend == null ? "" : nameOfFriend.trim();
                int threadType = threadModel.getThreadType();
                threadNameFull = threadModel.getDisplayName();
                threadNameFull = threadNameFull == null ? "" : threadNameFull;
                if (nameOfFriend.equals(keySearch)) {
                    listGroupPublicChatEqualName.add(threadModel);/// name of thread equal to 'keySearch'
                    // A type 0 thread matched by its name records its display name only when that
                    // name is non-empty; the display-name tiers below record it unconditionally.
                    if (threadType == 0) {
                        if (ListUtils.isNotEmpty(threadNameFull)) {
                            multiKind.put(threadNameFull, 1);
                        }
                    }
                } else if (threadType == 0 && !threadModel.isStranger() && threadNameFull.equals(keySearch)) {
                    listClientAliasEqualName.add(threadModel);/// display name of thread equal to 'keySearch'
                    multiKind.put(threadNameFull, 1);
                } else if (nameOfFriend.startsWith(keySearch)) {
                    listContactIsNameStartWith.add(threadModel);
                    if (threadType == 0) {
                        if (ListUtils.isNotEmpty(threadNameFull)) {
                            multiKind.put(threadNameFull, 1);
                        }
                    }
                } else if (threadType == 0 && !threadModel.isStranger() && threadNameFull.startsWith(keySearch)) {
                    listIsNameAnChannelGroupEnable.add(threadModel);
                    multiKind.put(threadNameFull, 1);
                } else if (threadType == 0 && !threadModel.isStranger() && threadNameFull.contains(keySearch)) {
                    listContactIsNameContain.add(threadModel);
                    multiKind.put(threadNameFull, 1);
                } else if (threadType == 1) {
                    // Members are read as Strings; the first member number containing the key adds
                    // the thread once and ends the scan.
                    Iterator memberIterator = threadModel.getMembers().iterator();
                    while (memberIterator.hasNext()) {
                        number = (String) memberIterator.next();
                        if (ListUtils.isNotEmpty(number)) {
                            if (number.contains(keySearch)) {
                                listContactIsNumberStartWith.add(threadModel);
                                break;
                            }
                        }
                    }
                }
            }
            listChacherNameEnable.clear();

            // Contacts are ranked with the same tier order, with phone number in place of display
            // name: name equal, phone equal, name prefix, phone prefix, phone contains, then the
            // +84 rewrite or msisdn containing a plus key.
            iterator = listContactIsNameEnable.iterator();
            while (iterator.hasNext()) {
                contact = (Contact) iterator.next();
                dbPhoneNumber = contact.getPhoneNumber();
                dbPhoneNumber = dbPhoneNumber == null ? "" : dbPhoneNumber;
                // Skips contacts whose phone number equals a display name recorded from a thread
                // ranked above.
                if (multiKind.containsKey(dbPhoneNumber)) {/// đã tồn tại trong 'multiKind'
                    continue;
                }
                nameOfFriend = contact.getName();
                nameOfFriend = nameOfFriend == null ? "" : nameOfFriend.trim();
                if (nameOfFriend.equals(keySearch)) {
                    listGroupPublicChatEqualName.add(contact);/// name of contact equal to 'keySearch'
                } else if (dbPhoneNumber.equals(keySearch)) {
                    listClientAliasEqualName.add(contact);/// phoneNumb of contact equal to 'keySearch'
                } else if (nameOfFriend.startsWith(keySearch)) {
                    listContactIsNameStartWith.add(contact);/// name of contact startWith 'keySearch'
                } else if (dbPhoneNumber.startsWith(keySearch)) {
                    listIsNameAnChannelGroupEnable.add(contact);/// phoneNumb of contact startWith 'keySearch'
                } else if (dbPhoneNumber.contains(keySearch)) {
                    listContactIsNameContain.add(contact);/// phoneNumb of contact contain 'keySearch'
                } else if (keySearch.startsWith("+")) {
                    if (keySearch.length() > 3) {
                        if (dbPhoneNumber.startsWith("0")) {
                            number = "+84" + dbPhoneNumber.substring(1);
                        } else {
                            number = contact.getMsisdn();
                        }
                        if (ListUtils.isNotEmpty(number) && number.contains(keySearch)) {
                            listContactIsNameContain.add(contact);
                        }
                    }
                }
            }
            listContactIsNameEnable.clear();

            //sort danh sách dữ liệu search đã lọc
            if (ListUtils.isNotEmpty(listGroupPublicChatEqualName)) {
                // Tiers are appended in a fixed order, so a sort only orders items inside its
                // tier. The first and last tiers use the nameComparator parameter and the middle
                // four the timeComparator parameter; a null comparator leaves the tier in
                // collection order, and an exception from a comparator is printed while the tier
                // is still appended.
                if (nameComparator != null) {
                    try {
                        Collections.sort(listGroupPublicChatEqualName, nameComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.addAll(listGroupPublicChatEqualName);
                listGroupPublicChatEqualName.clear();
            }

            if (ListUtils.isNotEmpty(listClientAliasEqualName)) {
                if (timeComparator != null) {
                    try {
                        Collections.sort(listClientAliasEqualName, timeComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.addAll(listClientAliasEqualName);
                listClientAliasEqualName.clear();
            }

            /// list name startWith 'keySearch'
            if (ListUtils.isNotEmpty(listContactIsNameStartWith)) {
                if (timeComparator != null) {
                    try {
                        Collections.sort(listContactIsNameStartWith, timeComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.addAll(listContactIsNameStartWith);
                listContactIsNameStartWith.clear();
            }

            /// list number startWith 'keySearch'
            if (ListUtils.isNotEmpty(listIsNameAnChannelGroupEnable)) {
                if (timeComparator != null) {
                    try {
                        Collections.sort(listIsNameAnChannelGroupEnable, timeComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.addAll(listIsNameAnChannelGroupEnable);
                listIsNameAnChannelGroupEnable.clear();
            }

            /// list number contains 'keySearch'
            if (ListUtils.isNotEmpty(listContactIsNameContain)) {
                if (timeComparator != null) {
                    try {
                        Collections.sort(listContactIsNameContain, timeComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.addAll(listContactIsNameContain);
                listContactIsNameContain.clear();
            }

            /// list thread có member number contains 'keySearch'
            if (ListUtils.isNotEmpty(listContactIsNumberStartWith)) {
                if (nameComparator != null) {
                    try {
                        Collections.sort(listContactIsNumberStartWith, nameComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.addAll(listContactIsNumberStartWith);
                listContactIsNumberStartWith.clear();
            }

            multiKind.clear();
        }

        // tạo ContactSearchResult
        ContactSearchResult contactSearchResult = new ContactSearchResult();
        // keySearch is the normalized key the tiers were matched against and oldKeySearch the key
        // as received, so they differ after a "00" rewrite or helper normalization.
        contactSearchResult.setResult(result);
        contactSearchResult.setKeySearch(keySearch);
        contactSearchResult.setOldKeySearch(oldKeySearch);
        contactSearchResult.setTimeSearch(System.currentTimeMillis() - timeStart);
        return contactSearchResult;
    }

    /**
     * Ranks threads and contacts against a text key. The key is accent-stripped, lower-cased and
     * split into word tokens; a filter pass keeps items whose accent-stripped name contains the
     * whole key or every token in any order, and a ranking pass puts each survivor into an exact,
     * accent-insensitive exact or prefix tier, where prefix also covers token-by-token and
     * camel-case matches. Thread and contact prefix matches go to separate tiers, contacts after
     * threads.
     */
    private static ContactSearchResult searchContactsByText(String oldKeySearch, CopyOnWriteArrayList dataSource, Comparator nameComparator,
                                                            Comparator reverseNameComparator, Comparator timeComparator, Comparator reverseNameOrderComparator, long timeStart) {
        // Stays empty when ListUtils reports the data source empty.
        ArrayList<Object> result = new ArrayList<>();

        // danh sách tìm
        if (ListUtils.isNotEmpty(dataSource)) {
            Logger.d(TAG, "searchContactsWithText: " + oldKeySearch);
            String nameOfGroup;
            Contact contact;
            ThreadModel threadModel;

            // danh sách kiểu tìm kiếm
            ArrayList<Object> listContactExactKeySearchIgnoreCase = new ArrayList<>();
            // Together with the list above, the exact tiers: raw name equal to the key ignoring
            // case, then accent-stripped name equal to the normalized key; both take threads and
            // contacts.
            ArrayList<Object> listContactAroundKeySearchIgnoreCase = new ArrayList<>();
            // Prefix-style matches of threads only, whether direct, by token or by camel-case
            // piece.
            ArrayList<Object> listContactExactTokenPrefixKeySearchIgnoreCase = new ArrayList<>();
            // Prefix-style matches of contacts only, appended after all thread prefix matches.
            ArrayList<Object> listContactExactCamelTokenPrefixIgnoreCase = new ArrayList<>();

            //normalize text removeAccent and lowercase --> adc HJK --> adc hjk
            String normalizedKeySearch = TextHelper.removeAccent(oldKeySearch).toLowerCase(Locale.US).trim();
            // Splits on every character that is not an ASCII letter or digit, so "an  le" gives
            // ["an", "", "le"]. Empty tokens do no harm: contains("") is true in the filter, and
            // the ranking loops skip them.
            List<String> listKeySearch = new ArrayList<>(Arrays.asList(normalizedKeySearch.split("[^\\dA-Za-z]")));
            Logger.d(TAG, "listKeySearch: " + listKeySearch);

            // sort list keySearch token
            if (listKeySearch.size() > 1 && nameComparator != null) {
                Collections.sort(listKeySearch, nameComparator);
                Logger.d(TAG, "listKeySearch: " + listKeySearch);
            }

            // Threads that pass the filter; cleared once ranked.
            ArrayList<Object> listNameAnclientPhoneNumbGroupPublicChatEnable = new ArrayList<>();
            // Contacts that pass the filter; cleared once ranked.
            ArrayList<Object> listContactNameEnable = new ArrayList<>();
            // Display names of ranked type 0 threads, used to skip contacts with the same phone
            // number.
            Map<String, Integer> multiKind = new HashMap<>();
            Object object;

            Iterator iterator = dataSource.iterator();
            while (iterator.hasNext()) {
                object = iterator.next();
                if (object instanceof ThreadModel) {
                    threadModel = (ThreadModel) object;
                    if (threadModel.isEnabled()) {
                        // Thread names are accent-stripped and lower-cased before the test, so
                        // accents and case in either side do not block a match.
                        nameOfGroup = TextHelper.removeAccent(threadModel.getThreadName()).toLowerCase(Locale.US).trim();
                        // adc hjk
                        // hjk adc
                        if (!nameOfGroup.contains(normalizedKeySearch)) {
                            // The whole key was not found, so every token must appear somewhere in
                            // the name, in any order: "hjk adc" still finds a thread named "Adc
                            // Hjk".
                            boolean isFind = true;
                            for (String keySearch : listKeySearch) {
                                if (keySearch != null) {
                                    if (!nameOfGroup.contains(keySearch)) {
                                        isFind = false;
                                        break;
                                    }
                                }
                            }
                            if (isFind) {
                                listNameAnclientPhoneNumbGroupPublicChatEnable.add(threadModel);
                            }
                        } else {
                            listNameAnclientPhoneNumbGroupPublicChatEnable.add(threadModel);
                        }
                    }
                } else if (object instanceof Contact) {
                    contact = (Contact) object;
                    // Contacts need a non-empty phone number and are filtered by name with the
                    // same whole-key-or-every-token rule.
                    if (ListUtils.isNotEmpty(contact.getPhoneNumber())) {
                        nameOfGroup = TextHelper.removeAccent(contact.getName()).toLowerCase(Locale.US).trim();
                        // adc hjk
                        // hjk adc
                        if (!nameOfGroup.contains(normalizedKeySearch)) {
                            boolean isFind = true;
                            for (String keySearch : listKeySearch) {
                                if (keySearch != null) {
                                    if (!nameOfGroup.contains(keySearch)) {
                                        isFind = false;
                                        break;
                                    }
                                }
                            }
                            if (isFind) {
                                listContactNameEnable.add(contact);
                            }
                        } else {
                            listContactNameEnable.add(contact);
                        }
                    }
                }
            }

            String key, contactName, clientName, oldContactName, numexactKeySearch, accent_numexactKeySearch, dbPhoneNumber;
            ArrayList<String> listNameToken;
            boolean keySearchFound;
            iterator = listNameAnclientPhoneNumbGroupPublicChatEnable.iterator();
            while (iterator.hasNext()) {
                threadModel = (ThreadModel) iterator.next();
                // clientName is the trimmed name with accents, oldContactName that name
                // lower-cased, and contactName its accent-stripped, lower-cased form; a thread
                // whose name is empty after trimming is not ranked.
                clientName = threadModel.getThreadName().trim();
                oldContactName = clientName.toLowerCase(Locale.US);
                if (ListUtils.isNotEmpty(oldContactName)) {
                    // Only type 0 threads contribute a display name to multiKind; for other types
                    // it stays empty and nothing is recorded.
                    numexactKeySearch = threadModel.getThreadType() == 0 ? ListUtils.isNotEmpty(threadModel.getDisplayName())
                            ? threadModel.getDisplayName() : "" : "";
                    accent_numexactKeySearch = TextHelper.removeAccent(clientName);
                    contactName = accent_numexactKeySearch.toLowerCase(Locale.US);
                    // Tiers in order: name equal to the key as received ignoring case,
                    // accent-stripped name equal to the normalized key, then name or
                    // accent-stripped name starting with the key, then token matching below. Every
                    // ranked type 0 thread with a display name records it for the contact pass.
                    if (oldContactName.equalsIgnoreCase(oldKeySearch)) {
                        listContactExactKeySearchIgnoreCase.add(threadModel);
                        if (ListUtils.isNotEmpty(numexactKeySearch))
                            multiKind.put(numexactKeySearch, 1);
                    } else if (contactName.equalsIgnoreCase(normalizedKeySearch)) {
                        listContactAroundKeySearchIgnoreCase.add(threadModel);
                        if (ListUtils.isNotEmpty(numexactKeySearch))
                            multiKind.put(numexactKeySearch, 1);
                    } else if (oldContactName.startsWith(oldKeySearch)) {
                        listContactExactTokenPrefixKeySearchIgnoreCase.add(threadModel);
                        if (ListUtils.isNotEmpty(numexactKeySearch))
                            multiKind.put(numexactKeySearch, 1);
                    } else if (contactName.startsWith(normalizedKeySearch)) {
                        listContactExactTokenPrefixKeySearchIgnoreCase.add(threadModel);
                        if (ListUtils.isNotEmpty(numexactKeySearch))
                            multiKind.put(numexactKeySearch, 1);
                    } else {
                        // so sanh phan tu 'abc' voi 'A B C' hay 'aBc' voi 'A B C'
                        // mỗi token của keySearch phải là tiền tố của một token trong tên
                        listNameToken = tokenize(accent_numexactKeySearch);
                        // Whole-word tokens of the accent-stripped thread name, lower-cased by
                        // tokenize.
                        int size = listNameToken.size();
                        keySearchFound = false;
                        // The size check skips a single-token name equal to the whole name, which
                        // the prefix tests above already covered. Name tokens are sorted
                        // descending, and each key token takes and removes the first remaining
                        // name token it prefixes, so one name token cannot serve two key tokens:
                        // key "a a" fails against "Anh Tu" but succeeds against "Anh An".
                        if (size > 1 || (size == 1 && !contactName.equalsIgnoreCase(listNameToken.get(0)))) {
                            if (reverseNameComparator != null && size > 1) {
                                Collections.sort(listNameToken, reverseNameComparator);
                            }
                            for (String keySearch : listKeySearch) {
                                if (ListUtils.isNotEmpty(keySearch)) {
                                    keySearchFound = false;
                                    Iterator nameAnclientPhoneNumbGroupPublicChatIterator = listNameToken.iterator();
                                    while (nameAnclientPhoneNumbGroupPublicChatIterator.hasNext()) {
                                        key = (String) nameAnclientPhoneNumbGroupPublicChatIterator.next();
                                        if (ListUtils.isNotEmpty(key)) {
                                            if (key.startsWith(keySearch)) {
                                                nameAnclientPhoneNumbGroupPublicChatIterator.remove();
                                                keySearchFound = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!keySearchFound)
                                        break;
                                }
                            }
                            // True here only if the last non-empty key token matched, which the
                            // early break makes the same as every one matching; a key with no
                            // letters or digits leaves it false.
                            if (keySearchFound) {
                                listContactExactTokenPrefixKeySearchIgnoreCase.add(threadModel);
                                if (ListUtils.isNotEmpty(numexactKeySearch))
                                    multiKind.put(numexactKeySearch, 1);
                            }
                        }
                        // If whole-word tokens fail, the same greedy match is retried on the
                        // pieces from splitCamelCase, so a name written without spaces can still
                        // match a key token by one of its capitalized parts.
                        if (!keySearchFound) {
                            listNameToken = splitCamelCase(accent_numexactKeySearch);
                            size = listNameToken.size();
                            if (size > 1 || (size == 1 && !contactName.equalsIgnoreCase(listNameToken.get(0)))) {
                                // sort list keySearch token
                                if (reverseNameComparator != null && size > 1) {
                                    Collections.sort(listNameToken, reverseNameComparator);
                                }
                                for (String keySearch : listKeySearch) {
                                    if (ListUtils.isNotEmpty(keySearch)) {
                                        keySearchFound = false;
                                        Iterator nameAnclientPhoneNumbGroupPublicChatIterator = listNameToken.iterator();
                                        while (nameAnclientPhoneNumbGroupPublicChatIterator.hasNext()) {
                                            key = (String) nameAnclientPhoneNumbGroupPublicChatIterator.next();
                                            if (ListUtils.isNotEmpty(key)) {
                                                if (key.startsWith(keySearch)) {
                                                    nameAnclientPhoneNumbGroupPublicChatIterator.remove();
                                                    keySearchFound = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (!keySearchFound)
                                            break;
                                    }
                                }
                                // A camel-case match lands in the same thread prefix tier and
                                // records the display name the same way.
                                if (keySearchFound) {
                                    listContactExactTokenPrefixKeySearchIgnoreCase.add(threadModel);
                                    if (ListUtils.isNotEmpty(numexactKeySearch))
                                        multiKind.put(numexactKeySearch, 1);
                                }
                            }
                        }
                    }
                }
            }
            listNameAnclientPhoneNumbGroupPublicChatEnable.clear();

            // Contacts are ranked with the same tests, but every prefix-style match, direct or
            // token-based, goes into the contact-only prefix tier, and nothing is recorded in
            // multiKind.
            iterator = listContactNameEnable.iterator();
            while (iterator.hasNext()) {
                contact = (Contact) iterator.next();
                dbPhoneNumber = contact.getPhoneNumber();
                // Skips contacts whose phone number equals a display name recorded from a thread
                // ranked above, so only that thread is listed.
                if (multiKind.containsKey(dbPhoneNumber)) {
                    continue;
                }
                // clientName, oldContactName and contactName play the same roles as for threads.
                clientName = contact.getName().trim();
                oldContactName = clientName.toLowerCase(Locale.US);
                accent_numexactKeySearch = TextHelper.removeAccent(clientName);
                contactName = accent_numexactKeySearch.toLowerCase(Locale.US);
                if (oldContactName.equalsIgnoreCase(oldKeySearch)) {

                    listContactExactKeySearchIgnoreCase.add(contact);
                } else if (contactName.equalsIgnoreCase(normalizedKeySearch)) {

                    listContactAroundKeySearchIgnoreCase.add(contact);
                } else if (oldContactName.startsWith(oldKeySearch)) {

                    listContactExactCamelTokenPrefixIgnoreCase.add(contact);
                } else if (contactName.startsWith(normalizedKeySearch)) {
                    listContactExactCamelTokenPrefixIgnoreCase.add(contact);
                } else {
                    // Token and camel-case matching repeat the thread logic on the contact's
                    // accent-stripped name.
                    listNameToken = tokenize(accent_numexactKeySearch);
                    int size = listNameToken.size();
                    keySearchFound = false;
                    if (size > 1 || (size == 1 && !contactName.equalsIgnoreCase(listNameToken.get(0)))) {
                        if (reverseNameComparator != null && size > 1) {
                            Collections.sort(listNameToken, reverseNameComparator);
                        }
                        for (String keySearch : listKeySearch) {
                            if (ListUtils.isNotEmpty(keySearch)) {
                                keySearchFound = false;
                                Iterator nameAnclientPhoneNumbGroupPublicChatIterator = listNameToken.iterator();
                                while (nameAnclientPhoneNumbGroupPublicChatIterator.hasNext()) {
                                    key = (String) nameAnclientPhoneNumbGroupPublicChatIterator.next();
                                    // No emptiness check is needed on the name token here, because
                                    // an empty token never starts with a non-empty key token.
                                    if (key.startsWith(keySearch)) {
                                        nameAnclientPhoneNumbGroupPublicChatIterator.remove();
                                        keySearchFound = true;
                                        break;
                                    }
                                }
                                if (!keySearchFound)
                                    break;
                            }
                        }

                        if (keySearchFound) {
                            listContactExactCamelTokenPrefixIgnoreCase.add(contact);
                        }
                    }

                    if (!keySearchFound) {
                        listNameToken = splitCamelCase(accent_numexactKeySearch);
                        size = listNameToken.size();
                        if (size > 1 || (size == 1 && !contactName.equalsIgnoreCase(listNameToken.get(0)))) {
                            // sort list keySearch token
                            if (reverseNameComparator != null && size > 1) {
                                Collections.sort(listNameToken, reverseNameComparator);
                            }
                            for (String keySearch : listKeySearch) {
                                if (ListUtils.isNotEmpty(keySearch)) {
                                    keySearchFound = false;
                                    Iterator nameAnclientPhoneNumbGroupPublicChatIterator = listNameToken.iterator();
                                    while (nameAnclientPhoneNumbGroupPublicChatIterator.hasNext()) {
                                        key = (String) nameAnclientPhoneNumbGroupPublicChatIterator.next();
                                        if (key.startsWith(keySearch)) {
                                            nameAnclientPhoneNumbGroupPublicChatIterator.remove();
                                            keySearchFound = true;
                                            break;
                                        }
                                    }
                                    if (!keySearchFound)
                                        break;
                                }
                            }
                            if (keySearchFound) {
                                listContactExactCamelTokenPrefixIgnoreCase.add(contact);
                            }
                        }
                    }
                }
            }

            listContactNameEnable.clear();
            multiKind.clear();

            //sort danh sách dữ liệu search đã lọc
            if (ListUtils.isNotEmpty(listContactExactKeySearchIgnoreCase)) {
                // Four tiers are appended: exact, accent-insensitive exact, thread prefix matches,
                // then contact prefix matches. The first three are sorted with timeComparator and
                // the last with reverseNameOrderComparator; comparator exceptions are printed and
                // the tier is still appended.
                if (timeComparator != null) {
                    try {
                        Collections.sort(listContactExactKeySearchIgnoreCase, timeComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.addAll(listContactExactKeySearchIgnoreCase);
                listContactExactKeySearchIgnoreCase.clear();
            }
            if (ListUtils.isNotEmpty(listContactAroundKeySearchIgnoreCase)) {
                if (timeComparator != null) {
                    try {
                        Collections.sort(listContactAroundKeySearchIgnoreCase, timeComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.addAll(listContactAroundKeySearchIgnoreCase);
                listContactAroundKeySearchIgnoreCase.clear();
            }

            // Thread prefix matches come before every contact prefix match, whichever way each one
            // matched.
            if (ListUtils.isNotEmpty(listContactExactTokenPrefixKeySearchIgnoreCase)) {
                if (timeComparator != null) {
                    try {
                        Collections.sort(listContactExactTokenPrefixKeySearchIgnoreCase, timeComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.addAll(listContactExactTokenPrefixKeySearchIgnoreCase);
                listContactExactTokenPrefixKeySearchIgnoreCase.clear();
            }

            if (ListUtils.isNotEmpty(listContactExactCamelTokenPrefixIgnoreCase)) {
                if (reverseNameOrderComparator != null) {
                    try {
                        Collections.sort(listContactExactCamelTokenPrefixIgnoreCase, reverseNameOrderComparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                result.addAll(listContactExactCamelTokenPrefixIgnoreCase);
                listContactExactCamelTokenPrefixIgnoreCase.clear();
            }
        }

        ContactSearchResult contactSearchResult = new ContactSearchResult();
        contactSearchResult.setResult(result);
        // Both key fields hold the key as received, since the text path never rewrites it.
        contactSearchResult.setKeySearch(oldKeySearch);
        contactSearchResult.setOldKeySearch(oldKeySearch);
        contactSearchResult.setTimeSearch(System.currentTimeMillis() - timeStart);
        return contactSearchResult;
    }

    /**
     * Normalizes through TextHelper without accents, replaces every character in the class with a
     * space, then trims. Inside the brackets, "|" is a class member, not an alternative. Null or
     * empty input returns "". If the pattern step throws, the normalized text is returned trimmed.
     */
    public static String removeSpecialCharacters(String text) {
        String result = "";
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        result = TextHelper.removeAccent(TextHelper.normalizeText(text));
        try {
            Pattern special = Pattern.compile("[+|-|&|||!|(|)|{|}|[|]|^|~|*|?|:|\\|/]");
            Matcher m = special.matcher(result);
            // find() only gates replaceAll; each matched character becomes one space and only
            // spaces at the ends are trimmed, so inner runs of spaces remain.
            if (m.find()) {
                result = m.replaceAll(" ");
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return result.trim();
    }

    /**
     * Removes the single cache entry that addSearchHistory, removeSearchHistory and
     * getSearchHistory all read and write.
     */
    public static void clearSearchHistory() {
        CacheManager.getInstance().remove("PREF_HISTORY_SEARCH_ALL_NEW");
    }

    /**
     * Moves a search to the front of the stored history, removing older entries with the same key
     * text and type. Returns false for a null entry, an empty key, or when any cache step throws.
     */
    public static boolean addSearchHistory(SearchHistory searchHistory) {
        if (searchHistory == null) return false;
        String keySearch = searchHistory.getKeySearch();
        int type = searchHistory.getType();
        if (!ListUtils.isNotEmpty(keySearch)) {
            return false;
        }
        try {
            // A missing entry or a missing list starts an empty history rather than failing.
            SearchHistoryResult entry = CacheManager.getInstance().get("PREF_HISTORY_SEARCH_ALL_NEW", SearchHistoryResult.class);
            if (entry == null) {
                entry = new SearchHistoryResult();
            }
            if (entry.getHistories() == null) {
                entry.setHistories(new ArrayList<>());
            }
            int size = entry.getHistories().size();
            // Walking from the end keeps removals from shifting entries not yet visited. Entries
            // at index 10 and above are dropped before the new one is added, so the list holds at
            // most 11 afterwards: 12 stored with no duplicate become 10, then 11 with the new
            // entry at index 0.
            for (int i = size - 1; i >= 0; i--) {
                if (i >= 10) {
                    entry.getHistories().remove(i);
                    continue;
                }
                // A match needs the same key text, compared case-sensitively, and the same type,
                // so one text searched under two types keeps two entries.
                String keySearchCache = entry.getHistories().get(i).getKeySearch();
                int typeCache = entry.getHistories().get(i).getType();
                if (keySearch.equals(keySearchCache) && type == typeCache) {
                    entry.getHistories().remove(i);
                }
            }
            entry.getHistories().add(0, searchHistory);
            // The whole entry is written back, so the trimming above is saved along with the new
            // search.
            CacheManager.getInstance().put("PREF_HISTORY_SEARCH_ALL_NEW", entry);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Deletes entries with the given key text and type, applying the same trim at index 10. It
     * writes the history back and returns true even when nothing matched, and saves an empty entry
     * when none was cached.
     */
    public static boolean removeSearchHistory(SearchHistory searchHistory) {
        if (searchHistory == null) return false;
        String keySearch = searchHistory.getKeySearch();
        int type = searchHistory.getType();
        if (!ListUtils.isNotEmpty(keySearch)) {
            return false;
        }
        try {
            SearchHistoryResult entry = CacheManager.getInstance().get("PREF_HISTORY_SEARCH_ALL_NEW", SearchHistoryResult.class);
            if (entry == null) {
                entry = new SearchHistoryResult();
            }
            if (entry.getHistories() == null) {
                entry.setHistories(new ArrayList<>());
            }
            int size = entry.getHistories().size();
            for (int i = size - 1; i >= 0; i--) {
                if (i >= 10) {
                    entry.getHistories().remove(i);
                    continue;
                }
                String keySearchCache = entry.getHistories().get(i).getKeySearch();
                int typeCache = entry.getHistories().get(i).getType();
                if (keySearch.equals(keySearchCache) && type == typeCache) {
                    entry.getHistories().remove(i);
                }
            }

            CacheManager.getInstance().put("PREF_HISTORY_SEARCH_ALL_NEW", entry);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Within each group of items sharing keyCoincide, keeps only the singers (isSinger equal to 1)
     * when the group has any, otherwise the whole group; one-item groups pass through. A null list
     * yields a new empty list; otherwise the same list is cleared, refilled and returned.
     */
    private static List<SearchModel> prioritizeSingers(List<SearchModel> listSearchModels) {
        if (listSearchModels == null) {
            return new ArrayList<>();
        }
        int size = listSearchModels.size();
        if (size > 0) {
            try {
                Map<String, List<SearchModel>> keyCoincideMap = new HashMap<>();
                SearchModel searchModel;
                for (int i = 0; i < size; i++) {
                    searchModel = listSearchModels.get(i);
                    if (!keyCoincideMap.containsKey(searchModel.getKeyCoincide())) {
                        List<SearchModel> listItems = new ArrayList<>();
                        listItems.add(searchModel);
                        keyCoincideMap.put(searchModel.getKeyCoincide(), listItems);
                    } else {
                        keyCoincideMap.get(searchModel.getKeyCoincide()).add(searchModel);
                    }
                }
                // From here on the caller's list is emptied and refilled group by group, in
                // HashMap iteration order rather than input order; the only caller re-sorts by
                // listenNo right after.
                listSearchModels.clear();
                List<SearchModel> listKeySearchs;
                boolean check;
                int sizeListKey;
                for (String key : keyCoincideMap.keySet()) {
                    listKeySearchs = keyCoincideMap.get(key);
                    if (listKeySearchs.size() <= 1) {
                        listSearchModels.addAll(listKeySearchs);
                        continue;
                    }
                    sizeListKey = listKeySearchs.size();
                    check = false;
                    // Every singer in the group is kept, so a group with two singers keeps both.
                    for (int i = 0; i < sizeListKey; i++) {
                        if (listKeySearchs.get(i).isSinger == 1) {
                            listSearchModels.add(listKeySearchs.get(i));
                            check = true;
                        }
                    }

                    // A group with no singer keeps all its items.
                    if (!check) {
                        listSearchModels.addAll(listKeySearchs);
                    }
                }
                keyCoincideMap.clear();
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
        return listSearchModels;
    }

    /**
     * Reorders the channel list in place into four tiers by name: equal to the query ignoring
     * case, containing it, equal after removeSpecialCharacters, containing after
     * removeSpecialCharacters. Null channels and channels matching no tier are removed.
     */
    public static void sortChannelsByKeyword(String query, List<Channel> allItems, boolean addHuman) {
        if (allItems == null || allItems.isEmpty()) {
            return;
        }
        String name, accent_name;
        List<Channel> listCaseSensitiveEquals = new ArrayList<>();
        List<Channel> listCaseSensitiveContains = new ArrayList<>();
        List<Channel> listAccentInsensitiveEquals = new ArrayList<>();
        List<Channel> listAccentInsensitiveContains = new ArrayList<>();
        query = query.toLowerCase(Locale.US);
        // The query is lower-cased with Locale.US before its accent-free form is built, matching
        // how names are prepared. If nothing is left after removeSpecialCharacters, the empty form
        // is contained in every name, so every channel not in an earlier tier lands in the last
        // one.
        String accent_query = removeSpecialCharacters(query);
        for (Channel item : allItems) {
            if (item != null) {
                name = item.getName().toLowerCase(Locale.US);
                accent_name = removeSpecialCharacters(name);
                // First match wins, so a channel named exactly like the query never also appears
                // in a contains tier.
                if (name.equalsIgnoreCase(query)) {
                    listCaseSensitiveEquals.add(item);
                } else if (name.contains(query)) {
                    listCaseSensitiveContains.add(item);
                } else if (accent_name.equalsIgnoreCase(accent_query)) {
                    listAccentInsensitiveEquals.add(item);
                } else if (accent_name.contains(accent_query)) {
                    listAccentInsensitiveContains.add(item);
                }
            }
        }
        // The list is emptied before refilling, so unmatched and null channels are gone once this
        // returns.
        allItems.clear();
        // The equal tiers keep input order; the contains tiers are re-sorted with PrefixComparator
        // only when they hold two or more items. Clearing the temporary lists afterwards leaves
        // allItems intact, because addAll copied the references into it.
        List<Channel> finalList = new ArrayList<>(listCaseSensitiveEquals);
        if (listCaseSensitiveContains.size() > 1) {
            Collections.sort(listCaseSensitiveContains, new PrefixComparator(query, 1));
        }
        finalList.addAll(listCaseSensitiveContains);
        finalList.addAll(listAccentInsensitiveEquals);
        if (listAccentInsensitiveContains.size() > 1) {
            Collections.sort(listAccentInsensitiveContains, new PrefixComparator(accent_query, 2));
        }
        finalList.addAll(listAccentInsensitiveContains);
        allItems.addAll(finalList);
        listCaseSensitiveEquals.clear();
        listCaseSensitiveContains.clear();
        listAccentInsensitiveEquals.clear();
        listAccentInsensitiveContains.clear();
        finalList.clear();
    }

    /**
     * Same tiering as for channels, with an extra tier for films whose accent-free search info
     * contains the query and a final tier keeping every other qualifying film in input order. Null
     * films and films that do not qualify by score are removed.
     */
    public static void sortMediaItemsByKeyword(String query, List<Film> allItems, boolean addHuman) {
        if (allItems == null || allItems.isEmpty()) {
            return;
        }
        String searchInfo, accent_searchInfo;
        String name, accent_name;
        List<Film> listCaseSensitiveEquals = new ArrayList<>();
        List<Film> listCaseSensitiveContains = new ArrayList<>();
        List<Film> listAccentInsensitiveEquals = new ArrayList<>();
        List<Film> listAccentInsensitiveContains = new ArrayList<>();
        List<Film> listContentInsensitiveContains = new ArrayList<>();
        List<Film> content = new ArrayList<>();
        query = query.toLowerCase(Locale.US);
        String accent_query = removeSpecialCharacters(query);
        // Read once before the loop; when true every non-null film is ranked whatever its score.
        boolean isSearchWithScore = ApplicationController.getInstance().getAccountBusinessSafe().isShowAllResults();
        for (Film item : allItems) {
            if (item != null) {
                double topHitScore = item.getScore();
                // A film scored 0.4 is dropped unless that setting is true; one scored 1.0 always
                // stays.
                if (topHitScore >= 1 || isSearchWithScore) {
                    name = item.getName().toLowerCase(Locale.US);
                    accent_name = removeSpecialCharacters(name);
                    searchInfo = item.getSearchInfo().toLowerCase(Locale.US);
                    accent_searchInfo = removeSpecialCharacters(searchInfo);
                    // Name tests come first, then search info: a film whose name misses the query
                    // but whose accent-free search info contains the accent-free query goes to the
                    // search-info tier.
                    if (name.equalsIgnoreCase(query)) {
                        listCaseSensitiveEquals.add(item);
                    } else if (name.contains(query)) {
                        listCaseSensitiveContains.add(item);
                    } else if (accent_name.equalsIgnoreCase(accent_query)) {
                        listAccentInsensitiveEquals.add(item);
                    } else if (accent_name.contains(accent_query)) {
                        listAccentInsensitiveContains.add(item);
                    } else if (accent_searchInfo.contains(accent_query)) {
                        listContentInsensitiveContains.add(item);
                    } else {
                        content.add(item);
                    }
                }
            }
        }
        allItems.clear();
        List<Film> finalList = new ArrayList<>(listCaseSensitiveEquals);
        if (listCaseSensitiveContains.size() > 1) {
            Collections.sort(listCaseSensitiveContains, new PrefixComparator(query, 1));
        }
        finalList.addAll(listCaseSensitiveContains);
        finalList.addAll(listAccentInsensitiveEquals);
        if (listAccentInsensitiveContains.size() > 1) {
            Collections.sort(listAccentInsensitiveContains, new PrefixComparator(accent_query, 2));
        }
        finalList.addAll(listAccentInsensitiveContains);
        if (listContentInsensitiveContains.size() > 1) {
            Collections.sort(listContentInsensitiveContains, new PrefixComparator(accent_query, 3));
        }
        finalList.addAll(listContentInsensitiveContains);
        // Films that qualified but matched nothing are kept after all tiers, in input order and
        // unsorted.
        finalList.addAll(content);
        allItems.addAll(finalList);
        listCaseSensitiveEquals.clear();
        listCaseSensitiveContains.clear();
        listAccentInsensitiveEquals.clear();
        listAccentInsensitiveContains.clear();
        listContentInsensitiveContains.clear();
        content.clear();
        finalList.clear();
    }

    /**
     * Five tiers plus leftovers as for films, matched on full name and search info. With
     * hasSingers, each tier except the leftovers is first thinned by prioritizeSingers and ordered
     * by listenNo, highest first.
     */
    public static void sortSearchModelsByKeyword(String query, ArrayList<SearchModel> allItems, boolean addHuman, boolean hasSingers) {
        if (allItems == null || allItems.isEmpty()) {
            return;
        }
        String name, accent_name, searchInfo, accent_searchInfo;
        List<SearchModel> listCaseSensitiveEquals = new ArrayList<>();
        List<SearchModel> listCaseSensitiveContains = new ArrayList<>();
        List<SearchModel> listAccentInsensitiveEquals = new ArrayList<>();
        List<SearchModel> listAccentInsensitiveContains = new ArrayList<>();
        List<SearchModel> listContentInsensitiveContains = new ArrayList<>();
        List<SearchModel> finalList;
        List<SearchModel> content = new ArrayList<>();
        query = query.toLowerCase(Locale.US);
        String accent_query = removeSpecialCharacters(query);
        double topHitScore;

        for (SearchModel item : allItems) {
            if (item != null) {
                topHitScore = item.getScore();
                // Unlike films, no setting keeps items scored below 1; they are always removed.
                if (topHitScore >= 1) {
                    name = item.getFullName().toLowerCase(Locale.US);
                    accent_name = removeSpecialCharacters(name);
                    searchInfo = item.getSearchInfo().toLowerCase(Locale.US);
                    accent_searchInfo = removeSpecialCharacters(searchInfo);
                    if (name.equalsIgnoreCase(query)) {
                        listCaseSensitiveEquals.add(item);
                    } else if (name.contains(query)) {
                        listCaseSensitiveContains.add(item);
                    } else if (accent_name.equalsIgnoreCase(accent_query)) {
                        listAccentInsensitiveEquals.add(item);
                    } else if (accent_name.contains(accent_query)) {
                        listAccentInsensitiveContains.add(item);
                    } else if (accent_searchInfo.contains(accent_query)) {
                        listContentInsensitiveContains.add(item);
                    } else {
                        content.add(item);
                    }
                }
            }
        }
        allItems.clear();
        // Collections.sort is stable, so when PrefixComparator later re-sorts a contains tier,
        // items it treats as equal keep this listenNo order, and the two equal tiers keep it
        // outright.
        if (hasSingers) {
            listCaseSensitiveEquals = prioritizeSingers(listCaseSensitiveEquals);
            Collections.sort(listCaseSensitiveEquals, listenNoComparator);
            listCaseSensitiveContains = prioritizeSingers(listCaseSensitiveContains);
            Collections.sort(listCaseSensitiveContains, listenNoComparator);
            listAccentInsensitiveEquals = prioritizeSingers(listAccentInsensitiveEquals);
            Collections.sort(listAccentInsensitiveEquals, listenNoComparator);
            listAccentInsensitiveContains = prioritizeSingers(listAccentInsensitiveContains);
            Collections.sort(listAccentInsensitiveContains, listenNoComparator);
            listContentInsensitiveContains = prioritizeSingers(listContentInsensitiveContains);
            Collections.sort(listContentInsensitiveContains, listenNoComparator);
        }
        finalList = new ArrayList<>(listCaseSensitiveEquals);
        if (listCaseSensitiveContains.size() > 1) {
            Collections.sort(listCaseSensitiveContains, new PrefixComparator(query, 1));
        }
        finalList.addAll(listCaseSensitiveContains);
        finalList.addAll(listAccentInsensitiveEquals);
        if (listAccentInsensitiveContains.size() > 1) {
            Collections.sort(listAccentInsensitiveContains, new PrefixComparator(accent_query, 2));
        }
        finalList.addAll(listAccentInsensitiveContains);
        if (listContentInsensitiveContains.size() > 1) {
            Collections.sort(listContentInsensitiveContains, new PrefixComparator(accent_query, 3));
        }
        finalList.addAll(listContentInsensitiveContains);
        finalList.addAll(content);
        allItems.addAll(finalList);
        listCaseSensitiveEquals.clear();
        listCaseSensitiveContains.clear();
        listAccentInsensitiveEquals.clear();
        listAccentInsensitiveContains.clear();
        listContentInsensitiveContains.clear();
        content.clear();
        finalList.clear();
    }

    /**
     * Same five tiers plus leftovers as sortMediaItemsByKeyword, on title and description, with no
     * score filter: every non-null news item stays, unmatched ones at the end in input order.
     */
    public static void sortListItemsByKeyword(String query, List<NewsItem> allItems, boolean addHuman) {
        if (allItems == null || allItems.isEmpty()) {
            return;
        }
        String name, accent_name, searchInfo, accent_searchInfo;
        List<NewsItem> listCaseSensitiveEquals = new ArrayList<>();
        List<NewsItem> listCaseSensitiveContains = new ArrayList<>();
        List<NewsItem> listAccentInsensitiveEquals = new ArrayList<>();
        List<NewsItem> listAccentInsensitiveContains = new ArrayList<>();
        List<NewsItem> listContentInsensitiveContains = new ArrayList<>();
        List<NewsItem> content = new ArrayList<>();
        query = query.toLowerCase(Locale.US);
        String accent_query = removeSpecialCharacters(query);
        NewsItem item;
        for (int i = 0, size = allItems.size(); i < size; i++) {
            item = allItems.get(i);
            if (item != null) {
                name = item.getTitle().toLowerCase(Locale.US);
                accent_name = removeSpecialCharacters(name);
                searchInfo = item.getDescription().toLowerCase(Locale.US);
                accent_searchInfo = removeSpecialCharacters(searchInfo);
                if (name.equalsIgnoreCase(query)) {
                    listCaseSensitiveEquals.add(item);
                } else if (name.contains(query)) {
                    listCaseSensitiveContains.add(item);
                } else if (accent_name.equalsIgnoreCase(accent_query)) {
                    listAccentInsensitiveEquals.add(item);
                } else if (accent_name.contains(accent_query)) {
                    listAccentInsensitiveContains.add(item);
                } else if (accent_searchInfo.contains(accent_query)) {
                    listContentInsensitiveContains.add(item);
                } else {
                    content.add(item);
                }
            }
        }
        allItems.clear();
        List<NewsItem> finalList = new ArrayList<>(listCaseSensitiveEquals);
        if (listCaseSensitiveContains.size() > 1) {
            Collections.sort(listCaseSensitiveContains, new PrefixComparator(query, 1));
        }
        finalList.addAll(listCaseSensitiveContains);
        finalList.addAll(listAccentInsensitiveEquals);
        if (listAccentInsensitiveContains.size() > 1) {
            Collections.sort(listAccentInsensitiveContains, new PrefixComparator(accent_query, 2));
        }
        finalList.addAll(listAccentInsensitiveContains);
        if (listContentInsensitiveContains.size() > 1) {
            Collections.sort(listContentInsensitiveContains, new PrefixComparator(accent_query, 3));
        }
        finalList.addAll(listContentInsensitiveContains);
        finalList.addAll(content);
        allItems.addAll(finalList);
        listCaseSensitiveEquals.clear();
        listCaseSensitiveContains.clear();
        listAccentInsensitiveEquals.clear();
        listAccentInsensitiveContains.clear();
        listContentInsensitiveContains.clear();
        content.clear();
        finalList.clear();
    }

    /**
     * Same tiering as for news items, with the article's title and getShapo text as the two
     * fields; null articles are removed and all others kept.
     */
    public static void sortGroupItemsByKeyword(String query, List<TiinArticle> allItems, boolean addHuman) {
        if (allItems == null || allItems.isEmpty()) {
            return;
        }
        String name, accent_name, searchInfo, accent_searchInfo;
        List<TiinArticle> listCaseSensitiveEquals = new ArrayList<>();
        List<TiinArticle> listCaseSensitiveContains = new ArrayList<>();
        List<TiinArticle> listAccentInsensitiveEquals = new ArrayList<>();
        List<TiinArticle> listAccentInsensitiveContains = new ArrayList<>();
        List<TiinArticle> listContentInsensitiveContains = new ArrayList<>();
        List<TiinArticle> content = new ArrayList<>();
        query = query.toLowerCase(Locale.US);
        String accent_query = removeSpecialCharacters(query);
        TiinArticle item;
        for (int i = 0, size = allItems.size(); i < size; i++) {
            item = allItems.get(i);
            if (item != null) {
                name = item.getTitle().toLowerCase(Locale.US);
                accent_name = removeSpecialCharacters(name);
                searchInfo = item.getShapo().toLowerCase(Locale.US);
                accent_searchInfo = removeSpecialCharacters(searchInfo);
                if (name.equalsIgnoreCase(query)) {
                    listCaseSensitiveEquals.add(item);
                } else if (name.contains(query)) {
                    listCaseSensitiveContains.add(item);
                } else if (accent_name.equalsIgnoreCase(accent_query)) {
                    listAccentInsensitiveEquals.add(item);
                } else if (accent_name.contains(accent_query)) {
                    listAccentInsensitiveContains.add(item);
                } else if (accent_searchInfo.contains(accent_query)) {
                    listContentInsensitiveContains.add(item);
                } else {
                    content.add(item);
                }
            }
        }
        allItems.clear();
        List<TiinArticle> finalList = new ArrayList<>(listCaseSensitiveEquals);
        if (listCaseSensitiveContains.size() > 1) {
            Collections.sort(listCaseSensitiveContains, new PrefixComparator(query, 1));
        }
        finalList.addAll(listCaseSensitiveContains);
        finalList.addAll(listAccentInsensitiveEquals);
        if (listAccentInsensitiveContains.size() > 1) {
            Collections.sort(listAccentInsensitiveContains, new PrefixComparator(accent_query, 2));
        }
        finalList.addAll(listAccentInsensitiveContains);
        if (listContentInsensitiveContains.size() > 1) {
            Collections.sort(listContentInsensitiveContains, new PrefixComparator(accent_query, 3));
        }
        finalList.addAll(listContentInsensitiveContains);
        finalList.addAll(content);
        allItems.addAll(finalList);
        listCaseSensitiveEquals.clear();
        listCaseSensitiveContains.clear();
        listAccentInsensitiveEquals.clear();
        listAccentInsensitiveContains.clear();
        listContentInsensitiveContains.clear();
        content.clear();
        finalList.clear();
    }

    /**
     * Same tiering for videos on title and description; null videos are removed and all others
     * kept, unmatched ones last in input order.
     */
    public static void sortVideosByKeyword(String query, List<Video> allItems, boolean addHuman) {
        if (allItems == null || allItems.isEmpty()) {
            return;
        }
        String name, accent_name, searchInfo, accent_searchInfo;
        List<Video> listCaseSensitiveEquals = new ArrayList<>();
        List<Video> listCaseSensitiveContains = new ArrayList<>();
        List<Video> listAccentInsensitiveEquals = new ArrayList<>();
        List<Video> listAccentInsensitiveContains = new ArrayList<>();
        List<Video> listContentInsensitiveContains = new ArrayList<>();
        List<Video> content = new ArrayList<>();
        query = query.toLowerCase(Locale.US);
        String accent_query = removeSpecialCharacters(query);
        for (Video item : allItems) {
            if (item != null) {
                name = item.getTitle().toLowerCase(Locale.US);
                accent_name = removeSpecialCharacters(name);
                searchInfo = item.getDescription().toLowerCase(Locale.US);
                accent_searchInfo = removeSpecialCharacters(searchInfo);
                if (name.equalsIgnoreCase(query)) {
                    listCaseSensitiveEquals.add(item);
                } else if (name.contains(query)) {
                    listCaseSensitiveContains.add(item);
                } else if (accent_name.equalsIgnoreCase(accent_query)) {
                    listAccentInsensitiveEquals.add(item);
                } else if (accent_name.contains(accent_query)) {
                    listAccentInsensitiveContains.add(item);
                } else if (accent_searchInfo.contains(accent_query)) {
                    listContentInsensitiveContains.add(item);
                } else {
                    content.add(item);
                }
            }
        }
        allItems.clear();
        List<Video> finalList = new ArrayList<>(listCaseSensitiveEquals);
        if (listCaseSensitiveContains.size() > 1) {
            Collections.sort(listCaseSensitiveContains, new PrefixComparator(query, 1));
        }
        finalList.addAll(listCaseSensitiveContains);
        finalList.addAll(listAccentInsensitiveEquals);
        if (listAccentInsensitiveContains.size() > 1) {
            Collections.sort(listAccentInsensitiveContains, new PrefixComparator(accent_query, 2));
        }
        finalList.addAll(listAccentInsensitiveContains);
        if (listContentInsensitiveContains.size() > 1) {
            Collections.sort(listContentInsensitiveContains, new PrefixComparator(accent_query, 3));
        }
        finalList.addAll(listContentInsensitiveContains);
        finalList.addAll(content);
        allItems.addAll(finalList);
        listCaseSensitiveEquals.clear();
        listCaseSensitiveContains.clear();
        listAccentInsensitiveEquals.clear();
        listAccentInsensitiveContains.clear();
        listContentInsensitiveContains.clear();
        content.clear();
        finalList.clear();
    }

    /**
     * Compares ThreadModel by thread name, Contact by name and ContactProvisional by description,
     * trimmed and lower-cased, in ascending order; any other object or a null name counts as ""
     * and so sorts first.
     */
    public static Comparator nameComparator() {
        return (o1, o2) -> {
            String item1 = "";
            String item2 = "";
            if (o1 instanceof ThreadModel) {
                item1 = ((ThreadModel) o1).getThreadName();
            } else if (o1 instanceof Contact) {
                item1 = ((Contact) o1).getName();
            } else if (o1 instanceof ContactProvisional) {
                item1 = ((ContactProvisional) o1).getDescription();
            }

            if (o2 instanceof ThreadModel) {
                item2 = ((ThreadModel) o2).getThreadName();
            } else if (o2 instanceof Contact) {
                item2 = ((Contact) o2).getName();
            } else if (o2 instanceof ContactProvisional) {
                item2 = ((ContactProvisional) o2).getDescription();
            }

            item1 = item1 == null ? "" : item1.trim().toLowerCase(Locale.US);
            item2 = item2 == null ? "" : item2.trim().toLowerCase(Locale.US);

            return item1.compareToIgnoreCase(item2);
        };
    }

    /**
     * Descending, case-insensitive order for Strings: ["an", "anh", "tu"] sorts to ["tu", "anh",
     * "an"], so a longer token sharing a prefix comes before the shorter one. Comparing elements
     * that are not Strings throws ClassCastException.
     */
    public static Comparator reverseNameComparator() {
        return (Comparator<String>) (o1, o2) -> o2.compareToIgnoreCase(o1);
    }

    /**
     * Orders by last activity time, newest first: with o1 at 500 and o2 at 900, 900 compared to
     * 500 is positive, so o2 goes first. ThreadModel items and ContactProvisional wrapping a
     * ThreadModel use the thread's time; everything else, plain Contacts included, counts as 0 and
     * sorts after any thread with a positive time. Any exception makes the pair compare equal.
     */
    public static Comparator timeComparator() {
        return (o1, o2) -> {
            Long item1 = 0L;
            Long item2 = 0L;
            try {
                if (o1 instanceof ThreadModel) {
                    item1 = ((ThreadModel) o1).getLastActivityTime();
                } else if (o1 instanceof ContactProvisional) {
                    Object object = ((ContactProvisional) o1).getContact();
                    if (object instanceof ThreadModel) {
                        item1 = ((ThreadModel) object).getLastActivityTime();
                    }
                }

                if (o2 instanceof ThreadModel) {
                    item2 = ((ThreadModel) o2).getLastActivityTime();
                } else if (o2 instanceof ContactProvisional) {
                    Object object = ((ContactProvisional) o2).getContact();
                    if (object instanceof ThreadModel) {
                        item2 = ((ThreadModel) object).getLastActivityTime();
                    }
                }
                return item2.compareTo(item1);
            } catch (Exception ex) {
            }
            return 0;
        };
    }

    public static Comparator getComparatorNumber() {
        // Ascending by phone number. Objects other than contacts, and contacts without a number,
        // compare as "".
        return (o1, o2) -> {
            String item1 = o1 instanceof Contact ? ((Contact) o1).getPhoneNumber() : "";
            String item2 = o2 instanceof Contact ? ((Contact) o2).getPhoneNumber() : "";
            item1 = item1 == null ? "" : item1;
            item2 = item2 == null ? "" : item2;
            return item1.compareTo(item2);
        };
    }

    /**
     * Same ordering as reverseNameComparator: descending, case-insensitive, String elements only.
     */
    public static Comparator reverseNameOrderComparator() {
        return (Comparator<String>) (o1, o2) -> o2.compareToIgnoreCase(o1);
    }

    /**
     * Picks each result type's secondary text field, trimmed and lower-cased; unknown types and
     * null fields give "". Lower-casing here uses the default locale, unlike the Locale.US calls
     * elsewhere in this class.
     */
    public static String normalizedDescription(Object object) {
        String description = "";
        if (object instanceof Video) {
            description = ((Video) object).getDescription();
        } else if (object instanceof NewsItem) {
            description = ((NewsItem) object).getDescription();
        } else if (object instanceof Film) {
            description = ((Film) object).getSearchInfo();
        } else if (object instanceof SearchModel) {
            description = ((SearchModel) object).getSearchInfo();
        } else if (object instanceof Channel) {
            description = ((Channel) object).getDescription();
        } else if (object instanceof TiinArticle) {
            description = ((TiinArticle) object).getShapo();
        }
        description = description == null ? "" : description.trim().toLowerCase();
        return description;
    }

    /**
     * Picks each type's title-like field, thread and contact names included, with the same
     * trimming, default-locale lower-casing and "" fallback as normalizedDescription.
     */
    public static String normalizedTitle(Object object) {
        String name = "";
        if (object instanceof Video) {
            name = ((Video) object).getTitle();
        } else if (object instanceof NewsItem) {
            name = ((NewsItem) object).getTitle();
        } else if (object instanceof Film) {
            name = ((Film) object).getName();
        } else if (object instanceof SearchModel) {
            name = ((SearchModel) object).getFullName();
        } else if (object instanceof Channel) {
            name = ((Channel) object).getName();
        } else if (object instanceof ThreadModel) {
            name = ((ThreadModel) object).getThreadName();
        } else if (object instanceof Contact) {
            name = ((Contact) object).getName();
        } else if (object instanceof TiinArticle) {
            name = ((TiinArticle) object).getTitle();
        }
        name = name == null ? "" : name.trim().toLowerCase();
        return name;
    }

    // 4.8 item per PAGE
    public static int getPosterWidth() {
        // Subtracts five margins from the screen's short side and fits 4.8 posters in the rest,
        // truncating: with a short side of 1080 px and a 30 px margin, (1080 - 150) / 4.8 =
        // 193.75, so 193.
        return (int) ((double) (ApplicationController.getInstance().getScreenShortSide() - margin * 5) / 4.8);
    }

    // 2.2 item per PAGE
    public static int getBannerWidth() {
        // Two margins and 2.2 banners: with the same figures, (1080 - 60) / 2.2 = 463.6, so 463.
        return (int) ((double) (ApplicationController.getInstance().getScreenShortSide() - margin * 2) / 2.2);
    }

    /**
     * Returns whatever the cache holds under the shared history key; the add and remove methods
     * treat a null entry or null list as empty history.
     */
    public static SearchHistoryResult getSearchHistory() {
        return CacheManager.getInstance().get("PREF_HISTORY_SEARCH_ALL_NEW", SearchHistoryResult.class);
    }

    /**
     * Chuẩn hoá SDT bắt đầu bằng "00" thành dạng "+" nếu số hợp lệ
     * @param alias: số điện thoại input
     * @return String
     */
    public static String normalizePhoneNumber(String alias) {
        // A null or empty alias gives ""; otherwise the trimmed alias is returned unchanged unless
        // it starts with "00" and the "+" form is a valid number for the account's region code.
        String dbPhoneNumber;
        if (ListUtils.isNotEmpty(alias)) {
            dbPhoneNumber = alias.trim();
            if (dbPhoneNumber.startsWith("00")) {
                // replaceFirst takes a regex, but "00" has no special characters and its first
                // match is the leading pair checked above.
                String internationalNumber = dbPhoneNumber.replaceFirst("00", "+");
                Phonenumber.PhoneNumber mPhoneNumberProtocol;
                ApplicationController application = ApplicationController.getInstance();
                mPhoneNumberProtocol = PhoneNumberHelper.getInstance().parsePhoneNumber(application.getPhoneNumberUtil(),
                        internationalNumber, application.getAccountBusinessSafe().getRegionCode());
                // A number that fails to parse or validate keeps its "00" form.
                if (mPhoneNumberProtocol != null && PhoneNumberHelper.getInstance().isValidNumber(application.getPhoneNumberUtil(), mPhoneNumberProtocol)) {
                    dbPhoneNumber = internationalNumber.trim();
                }
            }
        } else {
            dbPhoneNumber = "";
        }
        return dbPhoneNumber;
    }

    /**
     * Inserts a space before each capital that follows a lowercase letter or precedes one, turns
     * every character that is not an ASCII letter or digit into a space, collapses runs, trims and
     * lower-cases, then splits on single spaces: "NguyenVanA" becomes ["nguyen", "van", "a"].
     * Empty input, or input with no letters or digits, gives one empty token.
     */
    public synchronized static ArrayList<String> splitCamelCase(String text) {
        text = text.replaceAll("((?<=[a-z])[A-Z]|[A-Z](?=[a-z]))", " $1")
                .replaceAll("[^\\dA-Za-z]", " ")
                .replaceAll("\\s{2,}", " ")
                .trim().toLowerCase(Locale.US);
        String[] textSplit = text.split(" ");

        return new ArrayList<>(Arrays.asList(textSplit));
    }

    /**
     * Collapses runs of whitespace, trims and lower-cases, then splits on every character that is
     * not an ASCII letter or digit: "Anh-Tu  Le" gives ["anh", "tu", "le"], while "a, b" gives
     * ["a", "", "b"]. Accented letters count as separators, so callers pass accent-stripped text.
     */
    public synchronized static ArrayList<String> tokenize(String text) {
        text = text.replaceAll("\\s{2,}", " ").trim().toLowerCase(Locale.US);
        String[] list = text.split("[^\\dA-Za-z]");

        return new ArrayList<>(Arrays.asList(list));
    }

}
