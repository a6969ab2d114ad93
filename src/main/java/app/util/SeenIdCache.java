/*
 * Keeps a persisted, capped list of recently seen ids under one cache key and uses it to move seen
 * items out of a list. recordSeenId updates the list and writes it back on every call;
 * filterSeenItems only reads it.
 */
package app.util;

import app.api.util.CacheManager;
import app.home.model.IdFilterSource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SeenIdCache {
    private CacheManager cacheManager;
    private List<String> seenIds;
    private String cacheKey;

    public SeenIdCache(String cacheKey) {
        cacheManager = CacheManager.getInstance();
        this.cacheKey = cacheKey;
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Null when nothing is cached yet; recordSeenId creates the list on first use.
        seenIds = (List<String>) cacheManager.getObject(cacheKey, type);
        new Gson();
        // These key checks have no effect.
        if (!"cache_ids_video_seen".equals(cacheKey)) {
            "cache_ids_tiin_seen".equals(cacheKey);
        }
    }

    public void recordSeenId(String id) {
        if (seenIds == null) {
            seenIds = new ArrayList<>();
        }
        if(seenIds.contains(id)) {
            // A repeated id is removed here and re-added at the end, so the list runs from oldest
            // to most recent.
            seenIds.remove(id);
        } else {
            // Keep at most 20 ids, dropping the oldest first.
            if(seenIds.size() >= 20) {
                seenIds.remove(0);
            }

        }
        seenIds.add(id);
        cacheManager.putObject(cacheKey, seenIds);
    }

    public <O extends IdFilterSource> ArrayList<O> filterSeenItems(ArrayList<O> itemList) {
        // Only lists of six or more items are filtered.
        if (seenIds != null && itemList != null && !itemList.isEmpty() && itemList.size() > 5) {
            ArrayList<O> seenList = new ArrayList<>();
            for (int i = itemList.size() - 1; i >= 0; i--) {
                if (seenIds.contains(itemList.get(i).getIdFilter())) {
                    seenList.add(itemList.remove(i));
                }
            }

            if (itemList.size() < 5) {
                int n = seenList.size() - 1;
                // Refills to five items from the end of seenList, which holds the earliest seen
                // items. For example, 7 items with 4 seen leaves 3, and then the first two seen
                // items return in their original order.
                while(itemList.size() != 5) {
                    itemList.add(seenList.get(n));
                    n--;
                }
            }
        }
        return itemList;
    }
}
