package com.velvivel.punish.core.placeholder;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.player.PunishPlayer;

import me.clip.placeholderapi.external.EZPlaceholderHook;

import org.bukkit.entity.Player;

public class PunishPlaceholderHook extends EZPlaceholderHook
{
    /**
     * Creates the hook for this plugin with the "punish" identifier.
     */
    public PunishPlaceholderHook()
    {
        super(Punish.getInstance(), "punish");
    }

    /**
     * a {@link Player} can be null and a placeholder can be anything
     *
     * @param player
     *            Player that is requesting the placeholder
     * @param value
     *            The value that is wanted
     *            <br>%punish_warns% would equal value = "warns"
     * @return Containing the requested value, an empty String when the player
     *         is null, or {@code null} for an invalid identifier
     */
    @Override
    public String onPlaceholderRequest(Player player, String value)
    {

        // value must be non-null. max_warns is checked before the player guard so it resolves for
        // a null player.
        if (value.equals("max_warns"))
            return String.valueOf(Settings.maxWarns);
        // An empty string renders blank; null would leave the placeholder unreplaced.
        if (player == null)
        {
            return "";
        }
        PunishPlayer punishPlayer = Punish.getPunishPlayer(player);
        // Identifiers are matched exactly and case-sensitively.
        if (value.equals("ip"))
        {
            return punishPlayer.getIP();
        }
        if (value.equals("warns"))
        {
            return String.valueOf(punishPlayer.getWarns());
        }
        if (value.equals("muted"))
        {
            return punishPlayer.isMuted() ? "yes" : "no";
        }
        if (value.equals("jailed"))
        {
            return punishPlayer.isJailed() ? "yes" : "no";
        }
        if (value.equals("mute_time_remaining_formatted"))
        {
            return String.valueOf(punishPlayer.getMuteTimeRemaningFormatted());
        }

        // Return null if the identifier was still invalid
        return null;
    }
}
