// Stand-in for Bukkit's API.
package org.bukkit.inventory;

public interface PlayerInventory {
	void setItem(int index, ItemStack item);

	int getHeldItemSlot();

	ItemStack getItemInMainHand();

	void setItemInMainHand(ItemStack item);
}
