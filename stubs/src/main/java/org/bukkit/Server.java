/* Stand-in for a Minecraft server running Bukkit, not the real thing: it loads plugins/*.jar through their
 * plugin.yml, reads console lines, plays players, fires their events and ticks the scheduler. */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = message -> System.out.println("[console] " + message);

	public Player[] getOnlinePlayers() { return players.values().toArray(new Player[0]); }

	public BukkitScheduler getScheduler() { return scheduler; }

	public PluginManager getPluginManager() { return pluginManager; }

	/*Console lines: join NAME [ADDRESS], op NAME, quit NAME, NAME /COMMAND ARGS, COMMAND ARGS, stop*/
	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Server server = new Server();
		Bukkit.server = server;
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) server.enable(jar);
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) lines.add(line.trim());
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		//20 ticks a second, console lines handled between them on the same thread
		long next = System.nanoTime();
		for (String line; !"stop".equals(line = lines.poll(next - System.nanoTime(), TimeUnit.NANOSECONDS)); ) {
			if (line == null) {
				server.scheduler.tick();
				next += 50000000L;
			} else if (!line.isEmpty()) {
				try {
					server.dispatch(line.split("\\s+"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		for (JavaPlugin plugin : server.plugins) plugin.onDisable();
	}

	private void enable(File jar) throws Exception {
		Map<String, Object> yml;
		try (JarFile file = new JarFile(jar)) {
			yml = new Yaml().load(file.getInputStream(file.getEntry("plugin.yml")));
		}
		ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		// Only the command names in plugin.yml are registered here; Bukkit also registers each
		// command's aliases.
		if (yml.get("commands") != null) for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) commands.put((String) name, plugin);
		System.out.println("Enabling " + yml.get("name") + " v" + yml.get("version"));
		plugins.add(plugin);
		plugin.onEnable();
	}

	private void dispatch(String[] words) throws Exception {
		if (words[0].equals("join")) {
			Player player = new Player(words[1], new InetSocketAddress(InetAddress.getByName(words.length > 2 ? words[2] : "127.0.0.1"), 0));
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("op")) {
			online(words[1]).setOp(true);
		} else if (words[0].equals("quit")) {
			pluginManager.callEvent(new PlayerQuitEvent(online(words[1])));
			players.remove(words[1]);
		} else if (players.containsKey(words[0]) && words.length > 1 && words[1].startsWith("/")) {
			command(players.get(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
		} else {
			command(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private Player online(String name) {
		if (!players.containsKey(name)) throw new IllegalArgumentException(name + " is not online");
		return players.get(name);
	}

	private void command(CommandSender sender, String label, String[] args) {
		JavaPlugin plugin = commands.get(label.toLowerCase());
		// The boolean from onCommand is ignored here, unlike Bukkit, which sends the command's
		// usage text when it returns false.
		if (plugin == null) sender.sendMessage("Unknown command: " + label);
		else plugin.onCommand(sender, new Command(), label, args);
	}
}
