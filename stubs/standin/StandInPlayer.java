// Stand-in for a player and the client that shows it what the server sends.
package standin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public class StandInPlayer implements Player, PlayerInventory {
	public final ItemStack[] items = new ItemStack[36];
	public final Set<Player> hidden = new HashSet<>();
	public final List<String> messages = new CopyOnWriteArrayList<>();
	final Set<String> permissions = new HashSet<>();
	boolean op;
	int held;
	private final String name;
	private final UUID id = UUID.randomUUID();

	StandInPlayer(String name) {
		this.name = name;
	}

	private void show(String text) {
		System.out.println("[" + name + "] " + text);
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public boolean isOp() {
		return op;
	}

	public void sendMessage(String message) {
		messages.add(message);
		show(message);
	}

	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public PlayerInventory getInventory() {
		return this;
	}

	public void updateInventory() {
		// Only prints the hotbar slots 0 to 8, where Bukkit resends the inventory to the client.
		for (int slot = 0; slot < 9; slot++) {
			ItemStack item = items[slot];
			if (item != null) {
				show("slot " + slot + ": " + item.getType() + ":" + item.getDurability() + " "
						+ item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
			}
		}
	}

	public Location getLocation() {
		return new Location();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		show("hears " + sound);
	}

	/**
	 * Ignores the plugin argument, whereas Bukkit keeps hides per plugin, so one plugin's
	 * showPlayer leaves another's hide in place there.
	 */
	public void hidePlayer(Plugin plugin, Player player) {
		if (player != this && hidden.add(player)) {
			show("no longer sees " + player.getName());
		}
	}

	public void showPlayer(Plugin plugin, Player player) {
		if (hidden.remove(player)) {
			show("sees " + player.getName() + " again");
		}
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item;
	}

	public int getHeldItemSlot() {
		return held;
	}

	public ItemStack getItemInMainHand() {
		return items[held] == null ? new ItemStack(Material.AIR, 0, (short) 0) : items[held];
	}

	public void setItemInMainHand(ItemStack item) {
		items[held] = item;
	}
}
