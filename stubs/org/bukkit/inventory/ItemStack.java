// Stand-in for Bukkit's API.
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final short durability;
	private ItemMeta meta;

	/**
	 * Drops amount, which Bukkit keeps.
	 */
	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public short getDurability() {
		return durability;
	}

	/**
	 * Returns the same live meta each call; Bukkit returns a copy.
	 */
	public ItemMeta getItemMeta() {
		if (meta == null) {
			meta = new ItemMeta() {
				private String name;
				private List<String> lore;

				public void setDisplayName(String name) {
					this.name = name;
				}

				public String getDisplayName() {
					return name;
				}

				public void setLore(List<String> lore) {
					this.lore = lore;
				}

				public List<String> getLore() {
					return lore;
				}
			};
		}
		return meta;
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta;
		return true;
	}
}
