// A stand-in for the Bukkit API: an objective, its display and its scores keyed by entry name.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
    private String displayName = "";
    private DisplaySlot displaySlot;
    private final Map<String, Score> scores = new LinkedHashMap<String, Score>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    /**
     * Bukkit frees the slot on any other objective; here several objectives may share one slot.
     */
    public void setDisplaySlot(DisplaySlot slot) {
        displaySlot = slot;
    }

    public Score getScore(OfflinePlayer player) {
        Score score = scores.get(player.getName());
        if (score == null) {
            score = new Score();
            scores.put(player.getName(), score);
        }
        return score;
    }

    public Map<String, Score> getScores() {
        return new LinkedHashMap<String, Score>(scores);
    }
}
