// Stand-in for PlaceholderAPI: it knows %player_name% alone.
package me.clip.placeholderapi;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.OfflinePlayer;

public class PlaceholderAPI {
	public static String setPlaceholders(OfflinePlayer player, String text) {
		return text.replace("%player_name%", player.getName());
	}

	public static List<String> setPlaceholders(OfflinePlayer player, List<String> text) {
		return text.stream().map(line -> setPlaceholders(player, line)).collect(Collectors.toList());
	}
}
