// Stand-in for Bukkit's API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
	void updateInventory();

	Location getLocation();

	void playSound(Location location, Sound sound, float volume, float pitch);

	void hidePlayer(Plugin plugin, Player player);

	void showPlayer(Plugin plugin, Player player);
}
