/*
 * Checks SearchUtils' keyword ranking and search history. News results are sorted by match
 * strength, channels are filtered to matches, and the history list caps its size, moves a repeated
 * keyword to the front and rejects blanks. History is reached through static calls, so the history
 * test clears it first.
 */
package com.jalrolix.mocha.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalrolix.mocha.model.tab_video.Channel;
import com.jalrolix.mocha.module.newsdetail.model.NewsItem;
import com.jalrolix.mocha.module.search.model.SearchHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchUtilsTest {

    /**
     * Builds a NewsItem with only its title and sapo set.
     */
    private static NewsItem news(String title, String sapo) {
        NewsItem item = new NewsItem();
        item.setTitle(title);
        item.setSapo(sapo);
        return item;
    }

    private static List<String> titles(List<NewsItem> items) {
        List<String> titles = new ArrayList<>();
        for (NewsItem item : items) titles.add(item.getTitle());
        return titles;
    }

    private static SearchHistory keyword(String key) {
        SearchHistory history = new SearchHistory();
        history.setTarget(key);
        return history;
    }

    @Test
    public void newsResultsRankExactTitleThenTitleStartThenAccentFreeThenSummaryAndKeepTheRest() {
        // Expected order: the exact title "CUP" ignoring case, then a title starting with "cup",
        // then one containing it, then "Cúp quốc gia", which matches once accents are stripped,
        // then a sapo-only match, and the unmatched item last rather than removed.
        List<NewsItem> results = new ArrayList<>(Arrays.asList(
                news("Weather", null),
                news("Rain again", "The cup of tea"),
                news("World Cup final", ""),
                news("Cúp quốc gia", ""),
                news("Cup draw made", ""),
                news("CUP", "")));
        SearchUtils.sortListItemsByKeyword("cup", results, false);
        assertEquals(Arrays.asList("CUP", "Cup draw made", "World Cup final", "Cúp quốc gia", "Rain again", "Weather"),
                titles(results));
    }

    @Test
    public void channelsThatDoNotMatchAreLeftOut() {
        Channel match = new Channel();
        match.setName("Cup highlights");
        Channel other = new Channel();
        other.setName("Cooking");
        List<Channel> channels = new ArrayList<>(Arrays.asList(other, match));
        SearchUtils.sortChannelsByKeyword("cup", channels, false);
        // Unlike the news sort, channels that do not match are removed from the list in place.
        assertEquals(Arrays.asList(match), channels);
    }

    @Test
    public void searchHistoryPutsTheLatestKeywordFirstOnceAndKeepsTenOlderOnes() {
        SearchUtils.clearSearchHistory();
        // A blank keyword is rejected and the call returns false.
        assertFalse(SearchUtils.addSearchHistory(keyword("")));
        // Twelve new keywords leave eleven entries, while re-adding an existing one leaves ten, so
        // the two size checks differ on purpose.
        for (int i = 0; i < 12; i++) {
            SearchUtils.addSearchHistory(keyword("k" + i));
        }
        assertEquals(11, SearchUtils.getSearchHistory().getHistories().size());

        SearchUtils.addSearchHistory(keyword("k5"));
        List<SearchHistory> histories = SearchUtils.getSearchHistory().getHistories();
        assertEquals("k5", histories.get(0).getKeySearch());
        assertEquals(10, histories.size());
        int copies = 0;
        for (SearchHistory history : histories) if ("k5".equals(history.getKeySearch())) copies++;
        assertEquals(1, copies);

        SearchUtils.removeSearchHistory(keyword("k5"));
        // Once k5 is removed, the newest remaining keyword, k11, is first again.
        assertEquals("k11", SearchUtils.getSearchHistory().getHistories().get(0).getKeySearch());
    }
}
