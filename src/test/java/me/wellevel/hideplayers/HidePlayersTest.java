/*
 * Checks the plugin end to end: each test drives a fresh StandInServer, built in a new temporary
 * folder so the plugin is enabled before the test body runs, with text lines such as join, hold,
 * use or commands. It then asserts on the returned events and on the items, hidden players and
 * messages each StandInPlayer records. Small helpers turn a line into its player or its cancel
 * flag, and apply a config edit followed by the reload command.
 */
package me.wellevel.hideplayers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.StandInPlayer;
import standin.StandInServer;

class HidePlayersTest {
	@TempDir
	File folder;
	StandInServer server;

	@BeforeEach
	void start() throws Exception {
		server = new StandInServer(folder);
	}

	StandInPlayer join(String name) {
		return (StandInPlayer) ((PlayerJoinEvent) server.run("join " + name)).getPlayer();
	}

	void edit(String file, String key, Object value) throws Exception {
		// Only top-level keys round-trip, since set stores a dotted path as one flat key; the
		// reload command afterwards makes the plugin reread the file.
		File f = new File(folder, "HidePlayers/" + file);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(f);
		config.set(key, value);
		config.save(f);
		server.run("hideplayers reload");
	}

	String last(StandInPlayer player) {
		return player.messages.get(player.messages.size() - 1);
	}

	boolean cancelled(String line) {
		// Only for lines that fire a cancellable event, such as use, drop and click; join's event
		// would fail the cast and other lines return null.
		return ((Cancellable) server.run(line)).isCancelled();
	}

	@Test
	void enablingWritesDefaultsAndKeepsEditedMessages() throws Exception {
		assertTrue(new File(folder, "HidePlayers/config.yml").exists());
		File file = new File(folder, "HidePlayers/messages.yml");
		for (String key : "Error-Message ItemEnable-Message ItemDisable-Message Cooldown-Message".split(" ")) {
			assertTrue(YamlConfiguration.loadConfiguration(file).isSet(key), key);
		}
		edit("messages.yml", "ItemDisable-Message", "&cEdited");
		// A second server on the same folder enables the plugin again; the edited text surviving
		// shows existing files are not overwritten.
		start();
		assertEquals("&cEdited", YamlConfiguration.loadConfiguration(file).getString("ItemDisable-Message"));
	}

	@Test
	void joinPutsTheHideItemIntoSlot() {
		ItemStack item = join("Steve").items[4];
		assertEquals(Material.INK_SACK, item.getType());
		assertEquals(10, item.getDurability());
		assertEquals("§aHide players", item.getItemMeta().getDisplayName());
		// The joining player's name appears in the lore, so the text is filled in per player.
		assertEquals(Arrays.asList("§7Right-click to hide them, Steve"), item.getItemMeta().getLore());
	}

	@Test
	void usingTheItemHidesAndShowsOthers() throws Exception {
		StandInPlayer steve = join("Steve");
		StandInPlayer alex = join("Alex");
		StandInPlayer bob = join("Bob");
		// With this permission the immediate second use below is accepted, while
		// aSecondUseAtOnceIsRefused shows the same sequence refused without it.
		server.run("grant Steve hideplayers.bypass");
		server.run("hold Steve 4");
		server.run("use Steve");
		assertEquals(new HashSet<>(Arrays.asList(alex, bob)), steve.hidden);
		assertEquals(8, steve.items[4].getDurability());
		assertEquals("§a[HidePlayers] §cPlayer visibility disabled.", last(steve));
		server.run("use Steve");
		assertTrue(steve.hidden.isEmpty());
		assertEquals("§a[HidePlayers] §cPlayer visibility enabled.", last(steve));

		// With HideStaff true, a player granted hideplayers.admin is left visible, so only Bob is
		// hidden on the next use.
		edit("config.yml", "HideStaff", true);
		server.run("grant Alex hideplayers.admin");
		server.run("use Steve");
		assertEquals(new HashSet<>(Arrays.asList(bob)), steve.hidden);

		// Slot 0 is empty, so the main hand holds air and the use must send nothing.
		server.run("hold Steve 0");
		int count = steve.messages.size();
		server.run("use Steve");
		assertEquals(count, steve.messages.size());
	}

	@Test
	void aSecondUseAtOnceIsRefused() {
		StandInPlayer steve = join("Steve");
		join("Alex");
		server.run("hold Steve 4");
		server.run("use Steve");
		server.run("use Steve");
		assertTrue(last(steve).matches("§a\\[HidePlayers\\] §bYou need to wait 3 seconds before using again!"));
		assertEquals(1, steve.hidden.size());
	}

	@Test
	void theItemSlotIsLocked() throws Exception {
		join("Steve");
		server.run("hold Steve 4");
		// While slot 4 is held, dropping and inventory clicks are cancelled; with slot 0 held they
		// pass.
		assertTrue(cancelled("drop Steve"));
		assertTrue(cancelled("click Steve"));
		server.run("hold Steve 0");
		assertFalse(cancelled("drop Steve"));
		assertFalse(cancelled("click Steve"));
		edit("config.yml", "Drop", true);
		server.run("hold Steve 4");
		assertFalse(cancelled("drop Steve"));
	}

	@Test
	void commandChecksPermissions() throws Exception {
		edit("messages.yml", "Error-Message", "&cNo, %player_name%");
		StandInPlayer steve = join("Steve");
		server.run("Steve /hideplayers");
		assertEquals("§cNo, Steve", last(steve));
		server.run("grant Steve hideplayers.admin");
		server.run("Steve /hideplayers");
		assertTrue(steve.messages.contains("        /hideplayers permissions"));
		// Even with hideplayers.admin, each of these player commands yields just the error
		// message.
		for (String words : Arrays.asList("reload", "permissions", "what", "reload now")) {
			steve.messages.clear();
			server.run("Steve /hideplayers " + words);
			assertEquals(Arrays.asList("§cNo, Steve"), steve.messages, words);
		}
		edit("messages.yml", "Error-Message", "&cStill no, %player_name%");
		server.run("Steve /hideplayers what");
		assertEquals("§cStill no, Steve", last(steve));
		server.run("hideplayers what");
		// The console is not a player, so its copy keeps %player_name% unreplaced.
		assertTrue(server.consoleMessages.contains("§cStill no, %player_name%"));
	}

	@Test
	void opsAreToldOfANewerVersion() throws Exception {
		// Port 0 lets the OS pick a free port; the handler answers 9.9, a body of the declared 3
		// bytes.
		HttpServer spigot = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		spigot.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 3);
			exchange.getResponseBody().write("9.9".getBytes());
			exchange.close();
		});
		spigot.start();
		System.setProperty("hideplayers.update-url", "http://127.0.0.1:" + spigot.getAddress().getPort() + "/?resource=");
		server.run("op Steve");
		StandInPlayer steve = join("Steve");
		// The check runs on its own thread, so this waits up to 100 × 50 ms = 5 s for both lines.
		for (int i = 0; i < 100 && steve.messages.size() < 2; i++) {
			Thread.sleep(50);
		}
		spigot.stop(0);
		assertEquals(Arrays.asList("§b[HidePlayers] Found a new plugin Version, you can download it from here:",
				"§bhttps://www.spigotmc.org/resources/hideplayers.99883"), steve.messages);
	}
}
