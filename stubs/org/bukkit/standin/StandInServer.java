// Stand-in for a Bukkit server, not rebuilt here.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

	private final Map<String, StandInPlayer> players = new ConcurrentHashMap<String, StandInPlayer>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<Runnable, long[]>();
	private final Map<?, ?> commands;
	private final JavaPlugin plugin;
	private long ticks;

	public StandInServer() throws Exception {
		Bukkit.setServer(this);
		Map<String, Object> description;
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for(Method m : listener.getClass().getMethods()) {
			if(m.isAnnotationPresent(EventHandler.class))
				handlers.put(m, listener);
		}
	}

	/**
	 * Returns the current task count, not a unique task ID as Bukkit does.
	 */
	public synchronized int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] {ticks + delay, period});
		return tasks.size();
	}

	public synchronized void tick() {
		for(Map.Entry<Runnable, long[]> task : tasks.entrySet()) {
			if(task.getValue()[0] == ticks) {
				task.getKey().run();
				task.getValue()[0] += task.getValue()[1];
			}
		}
		ticks++;
	}

	public StandInPlayer join(String name, String... permissions) {
		StandInPlayer player = new StandInPlayer(name, Arrays.asList(permissions));
		players.put(name, player);
		return player;
	}

	public void type(Player player, String text) throws Exception {
		if(text.startsWith("/")) {
			String[] words = text.substring(1).split(" ");
			if(!commands.containsKey(words[0])) {
				player.sendMessage("Unknown command.");
				return;
			}
			synchronized(this) {
				// The boolean result is ignored; Bukkit would first check the command's plugin.yml
				// permission and would send its usage text when onCommand returns false.
				plugin.onCommand(player, new Command(words[0]) {}, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		// Handlers run in registration order on the caller's thread, without Bukkit's priorities.
		for(Map.Entry<Method, Listener> handler : handlers.entrySet())
			handler.getKey().invoke(handler.getValue(), event);
		if(!event.isCancelled()) {
			for(Player all : players.values())
				all.sendMessage("<" + player.getName() + "> " + text);
		}
	}

	public static void main(String[] args) throws Exception {
		final StandInServer server = new StandInServer();
		for(String arg : args) {
			String[] parts = arg.split("=", 2);
			server.join(parts[0], parts.length > 1 ? parts[1].split(",") : new String[0]);
		}
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				server.tick();
			}
		}, 0L, 50L);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;) {
			String[] parts = line.split(" ", 2);
			if(parts.length < 2)
				continue;
			StandInPlayer player = server.players.get(parts[0]);
			server.type(player != null ? player : server.join(parts[0]), parts[1]);
		}
		server.plugin.onDisable();
	}

	public static class StandInPlayer implements Player {

		public final List<String> received = new CopyOnWriteArrayList<String>();
		private final String name;
		private final Collection<String> permissions;

		StandInPlayer(String name, Collection<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public void sendMessage(String message) {
			received.add(message);
			System.out.println("[" + name + "] " + message);
		}

		public boolean hasPermission(String permission) {
			return permissions.contains(permission);
		}

		public String getName() {
			return name;
		}

		public Spigot spigot() {
			return new Spigot() {
				public void sendMessage(ChatMessageType position, BaseComponent... components) {
					StandInPlayer.this.sendMessage(position + ": " + BaseComponent.toLegacyText(components));
				}
			};
		}
	}
}
