/*
 * Looks up a resource's latest version string without blocking the caller and hands it to a
 * callback. getVersion schedules an asynchronous task that appends the resource id to the base
 * address, reads the first whitespace-separated token of the response and passes it to the
 * consumer on that background thread; read failures are only logged.
 */
package me.wellevel.hideplayers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads a resource's newest published version; the property hideplayers.update-url replaces the address.
 */
public class UpdateChecker {

	private JavaPlugin plugin;
	private int resourceId;

	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	public void getVersion(Consumer<String> consumer) {
		Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
			String url = System.getProperty("hideplayers.update-url", "https://api.spigotmc.org/legacy/update.php?resource=");
			try (InputStream stream = new URL(url + this.resourceId).openStream(); Scanner scanner = new Scanner(stream)) {
				// An empty response means the consumer is never called.
				if (scanner.hasNext()) {
					consumer.accept(scanner.next());
				}
			} catch (IOException e) {
				this.plugin.getLogger().info("Cannot look for updates: " + e.getMessage());
			}
		});
	}
}
