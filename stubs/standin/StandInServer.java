// Stand-in for a Minecraft server: it starts the plugin and hands it players' events and commands.
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
	public final List<String> consoleMessages = new ArrayList<>();
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final Set<Player> online = new LinkedHashSet<>();
	private final Map<Method, Listener> handlers = new HashMap<>();
	private final JavaPlugin plugin;
	private final Command command = new Command("hideplayers") {
	};
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			consoleMessages.add(message);
			System.out.println("[console] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public StandInServer(File pluginsFolder) throws Exception {
		Bukkit.setServer(this);
		PluginDescriptionFile description = new PluginDescriptionFile(
				getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return this;
	}

	/**
	 * Hands out the live, mutable set, while Bukkit's server returns an unmodifiable view.
	 */
	public Collection<? extends Player> getOnlinePlayers() {
		return online;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found here; Bukkit also registers non-public handlers the
		// listener class declares.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	public void callEvent(Event event) {
		for (EventPriority priority : EventPriority.values()) {
			// Priorities run LOWEST to MONITOR as in Bukkit, but handlers within one priority
			// follow HashMap order and cancelled events still reach every handler, as nothing here
			// reads ignoreCancelled.
			for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
				Method method = handler.getKey();
				if (method.getAnnotation(EventHandler.class).priority() == priority
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(handler.getValue(), event);
					} catch (ReflectiveOperationException e) {
						// logged, as a real server does
						e.printStackTrace();
					}
				}
			}
		}
	}

	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		// Each task gets its own new thread instead of Bukkit's pooled async workers, and the
		// returned task has no methods.
		new Thread(task).start();
		return new BukkitTask() {
		};
	}

	/** Runs one console line and returns the event that it fired, or null. */
	public Event run(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].equals("hideplayers") || words[1].equals("/hideplayers")) {
			int first = words[0].equals("hideplayers") ? 1 : 2;
			plugin.onCommand(first == 1 ? console : player(words[0]), command, "hideplayers",
					Arrays.copyOfRange(words, first, words.length));
			return null;
		}
		StandInPlayer player = player(words[1]);
		switch (words[0]) {
		case "join":
			online.add(player);
			return call(new PlayerJoinEvent(player));
		case "op":
			player.op = true;
			return null;
		case "grant":
			player.permissions.add(words[2]);
			return null;
		case "hold":
			player.held = Integer.parseInt(words[2]);
			return null;
		case "use":
			return call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
		case "drop":
			return call(new PlayerDropItemEvent(player));
		case "click":
			return call(new InventoryClickEvent(player));
		}
		throw new IllegalArgumentException("unknown line: " + line);
	}

	private StandInPlayer player(String name) {
		return players.computeIfAbsent(name, StandInPlayer::new);
	}

	private Event call(Event event) {
		callEvent(event);
		return event;
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"));
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			try {
				Event event = server.run(in.nextLine());
				if (event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
					System.out.println("(cancelled)");
				}
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
	}
}
