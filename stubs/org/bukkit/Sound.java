// Stand-in for Bukkit's API.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_BASS, BLOCK_NOTE_PLING
}
