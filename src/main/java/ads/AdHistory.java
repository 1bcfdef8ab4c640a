package ads;

import java.util.HashMap;
import java.util.Map;

/**
 * When each promotional notification was last shown.
 */
public class AdHistory {
    private static final AdHistory instance = new AdHistory();

    /**
     * Kept only in memory, so the history is empty again after the process restarts.
     */
    private final Map<Integer, Long> shownTimes = new HashMap<>();

    public static AdHistory getInstance() {
        return instance;
    }

    /** The time the ad was last shown, 0 when never. */
    public synchronized long getLastShownTime(int adId) {
        Long time = shownTimes.get(adId);
        // 0 is the epoch, which is never today, so a never-shown ad passes the once-a-day check.
        return time == null ? 0 : time;
    }

    public synchronized void recordShown(int adId, int campaignId) {
        // Keyed by ad id alone; a later show overwrites the earlier time.
        shownTimes.put(adId, System.currentTimeMillis());
    }
}
