// Stand-in for Bukkit's API.
package org.bukkit;

public enum Material {
	/**
	 * Only two of Bukkit's materials.
	 */
	AIR, INK_SACK;

	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
