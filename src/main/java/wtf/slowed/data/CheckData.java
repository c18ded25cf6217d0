/*
 * Holds the moderator who started a check and the check type string; CheckManager stores one per
 * target player.
 */
package wtf.slowed.data;

import org.bukkit.entity.Player;

public class CheckData {
    private final Player moderator;
    private final String type;

    public CheckData(Player moderator, String type) {
        this.moderator = moderator;
        this.type = type;
    }

    public Player getModerator() {
        return moderator;
    }

    public String getType() {
        return type;
    }
}
