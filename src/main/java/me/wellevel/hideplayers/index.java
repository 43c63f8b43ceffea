/*
 * Gives each joining player a configurable toggle item in a fixed hotbar slot. Right-clicking it
 * swaps it between a hide-state item and a show-state item while hiding or showing online players
 * for that player. Item looks, slot, sounds, cooldown and flags come from the plugin config; chat
 * texts come from messages.yml, which onEnable and the reload command create with defaults when
 * absent and then load into the messages field. Both toggle directions share one cooldown map, so
 * a use in either direction starts the wait for both.
 */
package me.wellevel.hideplayers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point and event listener. Item settings come from getConfig(), while chat texts
 * come from the separate messages.yml held in the messages field.
 */
public class index extends JavaPlugin implements Listener {

	/**
	 * Maps a player's UUID to the System.currentTimeMillis() of their last accepted toggle;
	 * entries are overwritten on each accepted use and never removed here, and players with
	 * hideplayers.bypass never get one.
	 */
	private HashMap<UUID, Long> cooldown = new HashMap<>();
	/**
	 * Null until onEnable loads it and replaced on reload, so ErrorMessage and the interact
	 * handler rely on onEnable having run first.
	 */
	FileConfiguration messages;

	/**
	 * Writes the default only when the key is absent, so texts already edited in messages.yml are
	 * kept; it loads and saves the file on every call through a local configuration, so the
	 * messages field must be reloaded afterwards to see new keys.
	 */
	private void setMessage(String name, String message) {
		File f = new File(getDataFolder() + File.separator + "messages.yml");
		FileConfiguration messages = YamlConfiguration.loadConfiguration(f);
		if (!messages.isSet(name)) {
			messages.set(name, message);
			try {
				messages.save(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turns each & into the section colour sign, then fills PlaceholderAPI placeholders only when
	 * the sender is an OfflinePlayer such as a player, since the console has no player context.
	 */
	private void ErrorMessage(CommandSender sender) {
		String errormessage = messages.getString("Error-Message").replaceAll("&", "§");
		if (sender instanceof OfflinePlayer) {
			errormessage = PlaceholderAPI.setPlaceholders((OfflinePlayer)sender, errormessage);
		}
		sender.sendMessage(errormessage);
	}

	/**
	 * Order matters: messages.yml is created empty, setMessage then adds the four defaults one
	 * save at a time, and messages is loaded last so it sees them; an existing file gets no
	 * defaults, so keys missing from it stay missing.
	 */
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		saveDefaultConfig();
		File f = new File(getDataFolder() + File.separator + "messages.yml");
		if (!f.exists()) {
			try {
				f.createNewFile();
				setMessage("Error-Message", "&a[HidePlayers] &bYou don't have permission to use this command.");
				setMessage("ItemEnable-Message", "&a[HidePlayers] &cPlayer visibility enabled.");
				setMessage("ItemDisable-Message", "&a[HidePlayers] &cPlayer visibility disabled.");
				setMessage("Cooldown-Message",
						"&a[HidePlayers] &bYou need to wait {remaining} seconds before using again!");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		messages = YamlConfiguration.loadConfiguration(f);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		// The material name is upper-cased before lookup, so the config may write it in any case,
		// e.g. "stone" finds STONE; the data value is narrowed to a byte for the legacy
		// constructor.
		ItemStack join = new ItemStack(
				Material.getMaterial(getConfig().getString("Hide-Players-Item.Material").toUpperCase()), 1,
				(byte) getConfig().getInt("Hide-Players-Item.Data-Value"));
		ItemMeta joinim = join.getItemMeta();
		List<String> joinlore = getConfig().getStringList("Hide-Players-Item.Lore");
		// Colours each lore line in place before placeholders are filled per player, so every
		// player gets their own copy of the text.
		for (int i = 0; i < joinlore.size(); i++) {
			joinlore.set(i, joinlore.get(i).replace("&", "§"));
		}
		List<String> withPlaceholders = PlaceholderAPI.setPlaceholders(event.getPlayer(), joinlore);
		joinim.setLore(withPlaceholders);
		String itemname = getConfig().getString("Hide-Players-Item.Name").replaceAll("&", "§");
		itemname = PlaceholderAPI.setPlaceholders(event.getPlayer(), itemname);
		joinim.setDisplayName(itemname);
		join.setItemMeta(joinim);
		// Overwrites whatever is in the configured Slot on every join; onDrop and onClick guard
		// the same slot number.
		event.getPlayer().getInventory().setItem(getConfig().getInt("Slot"), join);
		event.getPlayer().updateInventory();
		
		// Only ops and admins trigger the lookup; the callback tests the running version against
		// the fetched string by exact equality, so any difference prints the notice.
		if (event.getPlayer().isOp() || event.getPlayer().hasPermission("hideplayers.admin")) {
			new UpdateChecker(this, 99883).getVersion(version -> {
				if (!this.getDescription().getVersion().equals(version)) {
					event.getPlayer().sendMessage("§b[HidePlayers] Found a new plugin Version, you can download it from here:"); 
					event.getPlayer().sendMessage("§bhttps://www.spigotmc.org/resources/hideplayers.99883");
				}
			});
		}
		
		
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onDrop(PlayerDropItemEvent event) {
		// Acts only while the selected hotbar slot is the item slot; Drop true sets cancelled to
		// false and lets the item fall, Drop false cancels.
		if (event.getPlayer().getInventory().getHeldItemSlot() == getConfig().getInt("Slot"))
			event.setCancelled(!getConfig().getBoolean("Drop"));
	}

	@EventHandler
	public void onClick(InventoryClickEvent event) {
		// Cancels every inventory click while the clicker's selected hotbar slot is the item slot,
		// whichever slot was actually clicked.
		if (event.getWhoClicked().getInventory().getHeldItemSlot() == getConfig().getInt("Slot")) {
			event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayInteract(PlayerInteractEvent event) {
		// Only right-clicks toggle; left-clicks and physical actions pass through untouched.
		if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			// The hide item is recognised by material and durability alone, not by name or lore;
			// it is tested before the show item, so if both sections share type and data this
			// branch is taken.
			if (event.getPlayer().getInventory().getItemInMainHand()
					.getType() == Material
							.getMaterial(getConfig().getString("Hide-Players-Item.Material").toUpperCase())
					&& event.getPlayer().getInventory().getItemInMainHand()
							.getDurability() == getConfig().getInt("Hide-Players-Item.Data-Value")) {

				// Bypass holders skip both the cooldown check and the recording of a new use time.
				if (!event.getPlayer().hasPermission("hideplayers.bypass")) {
					if (this.cooldown.containsKey(event.getPlayer().getUniqueId())) {
						// seconds left until the item may be used again
						long secondsLeft = (this.cooldown.get(event.getPlayer().getUniqueId())
								+ getConfig().getInt("Cooldown-Time") * 1000L - System.currentTimeMillis() + 999L) / 1000L;
						// Example with Cooldown-Time 5: last use at 100.9 s and now 101.2 s leaves
						// 4.7 s, shown as 5. At now 105.9 s it gives 0, so the use is allowed.
						// Values of 0 or less never block.
						if (secondsLeft > 0L) {
							String cooldownmsg = messages.getString("Cooldown-Message")
									.replace("{remaining}", String.valueOf(secondsLeft)).replaceAll("&", "§")
									.replaceAll("%n", "\n");
							cooldownmsg = PlaceholderAPI.setPlaceholders(event.getPlayer(), cooldownmsg);
							event.getPlayer().sendMessage(cooldownmsg);
							return;
						}
					}
					// Recorded only when the use goes ahead, so a blocked attempt does not extend
					// the wait.
					this.cooldown.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
				}
				
				// The configured name must match a Sound constant exactly, or valueOf throws
				// IllegalArgumentException and the rest of the toggle does not run; volume is 2
				// and pitch 1.
				event.getPlayer().playSound(event.getPlayer().getLocation(),
						Sound.valueOf(getConfig().getString("Show-Players-Item.Sound")), 2, 1);
				// When HideStaff reads as the string "true", holders of hideplayers.admin are
				// skipped and stay visible; otherwise every online player is hidden from the
				// clicker.
				for (Player pl : Bukkit.getOnlinePlayers()) {
					if(getConfig().getString("HideStaff").equals("true")) {
						if(pl.hasPermission("hideplayers.admin")) {
							continue;
						}
						else {
							event.getPlayer().hidePlayer(this, pl);
						}
					}
					else {
						event.getPlayer().hidePlayer(this, pl);
					}
				}

				// The show item replaces the stack in the main hand rather than the configured
				// slot, and is built the same way as the join item.
				ItemStack disable = new ItemStack(
						Material.getMaterial(getConfig().getString("Show-Players-Item.Material").toUpperCase()), 1,
						(byte) getConfig().getInt("Show-Players-Item.Data-Value"));
				ItemMeta im = disable.getItemMeta();
				List<String> joinlore = getConfig().getStringList("Show-Players-Item.Lore");
				for (int i = 0; i < joinlore.size(); i++) {
					joinlore.set(i, joinlore.get(i).replace("&", "§"));
				}
				List<String> withPlaceholders = PlaceholderAPI.setPlaceholders(event.getPlayer(), joinlore);
				im.setLore(withPlaceholders);
				String itemname = getConfig().getString("Show-Players-Item.Name").replaceAll("&", "§");
				itemname = PlaceholderAPI.setPlaceholders(event.getPlayer(), itemname);
				im.setDisplayName(itemname);
				disable.setItemMeta(im);
				event.getPlayer().getInventory().setItemInMainHand(disable);
				event.getPlayer().updateInventory();
				// Both the ShowHideMesage flag and HideStaff are read as strings, so a YAML
				// boolean true also matches; %n in the message becomes a line break.
				if (getConfig().getString("ShowHideMesage").equals("true")) {
					String sendmessage = messages.getString("ItemDisable-Message").replaceAll("&", "§").replaceAll("%n",
							"\n");
					sendmessage = PlaceholderAPI.setPlaceholders(event.getPlayer(), sendmessage);
					event.getPlayer().sendMessage(sendmessage);
				}
				// Returning here stops the show-item branch below from matching the stack just
				// placed in the hand and toggling straight back.
				return;
			}
			// Reverse path: shows players again, puts the hide item back in the hand and sends
			// ItemEnable-Message, using the same cooldown rules.
			if (event.getPlayer().getInventory().getItemInMainHand()
					.getType() == Material
							.getMaterial(getConfig().getString("Show-Players-Item.Material").toUpperCase())
					&& event.getPlayer().getInventory().getItemInMainHand()
							.getDurability() == getConfig().getInt("Show-Players-Item.Data-Value")) {

				if (!event.getPlayer().hasPermission("hideplayers.bypass")) {
					if (this.cooldown.containsKey(event.getPlayer().getUniqueId())) {
						// seconds left until the item may be used again
						long secondsLeft = (this.cooldown.get(event.getPlayer().getUniqueId())
								+ getConfig().getInt("Cooldown-Time") * 1000L - System.currentTimeMillis() + 999L) / 1000L;
						// Same rounding-up rule as the hide branch: any wait left that is above
						// zero blocks.
						if (secondsLeft > 0L) {
							String cooldownmsg = messages.getString("Cooldown-Message")
									.replace("{remaining}", String.valueOf(secondsLeft)).replaceAll("&", "§")
									.replaceAll("%n", "\n");
							cooldownmsg = PlaceholderAPI.setPlaceholders(event.getPlayer(), cooldownmsg);
							event.getPlayer().sendMessage(cooldownmsg);
							return;
						}
					}
					this.cooldown.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
				}
				
				event.getPlayer().playSound(event.getPlayer().getLocation(),
						Sound.valueOf(getConfig().getString("Hide-Players-Item.Sound")), 2, 1);
				// With HideStaff on, admins are skipped here as well, matching the hide branch,
				// which never hid them.
				for (Player pl : Bukkit.getOnlinePlayers()) {
					if(getConfig().getString("HideStaff").equals("true")) {
						if(pl.hasPermission("hideplayers.admin")) {
							continue;
						}
						else {
							event.getPlayer().showPlayer(this, pl);
						}
					}
					else {
						event.getPlayer().showPlayer(this, pl);
					}
				}

				ItemStack enable = new ItemStack(
						Material.getMaterial(getConfig().getString("Hide-Players-Item.Material").toUpperCase()), 1,
						(byte) getConfig().getInt("Hide-Players-Item.Data-Value"));
				ItemMeta im = enable.getItemMeta();
				List<String> joinlore = getConfig().getStringList("Hide-Players-Item.Lore");
				for (int i = 0; i < joinlore.size(); i++) {
					joinlore.set(i, joinlore.get(i).replace("&", "§"));
				}
				List<String> withPlaceholders = PlaceholderAPI.setPlaceholders(event.getPlayer(), joinlore);
				im.setLore(withPlaceholders);
				String itemname = getConfig().getString("Hide-Players-Item.Name").replaceAll("&", "§");
				itemname = PlaceholderAPI.setPlaceholders(event.getPlayer(), itemname);
				im.setDisplayName(itemname);
				enable.setItemMeta(im);
				event.getPlayer().getInventory().setItemInMainHand(enable);
				event.getPlayer().updateInventory();
				if (getConfig().getString("ShowHideMesage").equals("true")) {
					String sendmessage = messages.getString("ItemEnable-Message").replaceAll("&", "§").replaceAll("%n",
							"\n");
					sendmessage = PlaceholderAPI.setPlaceholders(event.getPlayer(), sendmessage);
					event.getPlayer().sendMessage(sendmessage);
				}
				return;
			}
		}
	}

	/**
	 * Every path first requires hideplayers.admin, and reload and permissions also need
	 * hideplayers.reload; it always returns true, so Bukkit never prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender.hasPermission("hideplayers.admin")) {
			if (cmd.getName().equalsIgnoreCase("hideplayers")) {
				// No arguments prints the help banner without further permission checks.
				if (args.length < 1) {
					sender.sendMessage("================================");
					sender.sendMessage("             §6§lHidePlayers");
					sender.sendMessage("                Commands");
					sender.sendMessage("        /hideplayers reload");
					sender.sendMessage("        /hideplayers permissions");
					sender.sendMessage("      §eDeveloped by ExampleDev");
					sender.sendMessage("================================");
				} else if (args.length == 1) {
					if (args[0].equalsIgnoreCase("reload")) {
						if (sender.hasPermission("hideplayers.reload")) {
							reloadConfig();
							// Repeats onEnable's create-if-missing step and then reloads messages,
							// so edits to messages.yml apply without a restart.
							File f = new File(getDataFolder() + File.separator + "messages.yml");
							if (!f.exists()) {
								try {
									f.createNewFile();
									setMessage("Error-Message",
											"&a[HidePlayers] &bYou don't have permission to use this command.");
									setMessage("ItemEnable-Message", "&a[HidePlayers] &cPlayer visibility enabled.");
									setMessage("ItemDisable-Message", "&a[HidePlayers] &cPlayer visibility disabled.");
									setMessage("Cooldown-Message",
											"&a[HidePlayers] &bYou need to wait {remaining} seconds before using again!");
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							messages = YamlConfiguration.loadConfiguration(f);
							sender.sendMessage("§a§l[HidePlayers] §fPlugin reloaded.");
						} else {
							ErrorMessage(sender);
						}
					} else if (args[0].equalsIgnoreCase("permissions")) {
						if (sender.hasPermission("hideplayers.reload")) {
							sender.sendMessage("————— §6§lHidePlayers Permissions §r————");
							sender.sendMessage("             §fhideplayers.reload");
							sender.sendMessage("             §fhideplayers.admin");
							sender.sendMessage("             §fhideplayers.bypass");
							sender.sendMessage("—————————————————————————————————————");
						} else {
							ErrorMessage(sender);
						}
					} else {
						// An unknown subcommand and more than one argument both answer with the
						// permission error text.
						ErrorMessage(sender);
					}
				} else {
					ErrorMessage(sender);
				}
			}
		} else {
			ErrorMessage(sender);
		}
		return true;
	}
}
