/*
 * Reads plugin.yml to register commands and to build, init and enable the main class, then splits
 * typed lines into a command and its arguments; main drives this from standard input.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Paper server, its plugin and services manager, and the start. */
public class Server {

	final Map<String, Player> players = new LinkedHashMap<>();
	final CommandSender console = new CommandSender("CONSOLE", null);
	private final Map<String, Command> commands = new HashMap<>();
	private final File pluginsFolder;
	private final Permission permission;
	private final boolean vault;

	public Server(File pluginsFolder, String... vaultGroups) {
		this.pluginsFolder = pluginsFolder;
		this.permission = new Permission(vaultGroups);
		this.vault = vaultGroups.length > 0;
		Bukkit.server = this;
	}

	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		((Map<String, Map<String, Object>>) description.get("commands"))
				.forEach((name, command) -> commands.put(name, new Command((String) command.get("usage"))));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor()
				.newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public Player join(String name, String... permissions) {
		Player player = new Player(name, Set.of(permissions));
		players.put(name.toLowerCase(), player);
		return player;
	}

	public void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		commands.get(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public List<String> tabComplete(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ", -1);
		return commands.get(words[0]).tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	public Permission getPermission() {
		return permission;
	}

	/**
	 * Plugin and services lookups both land on this server, unlike Paper's separate managers.
	 */
	public Server getPluginManager() {
		return this;
	}

	public Server getServicesManager() {
		return this;
	}

	/**
	 * Hands back the Permission object, not a Plugin, and knows only the name Vault.
	 */
	public Object getPlugin(String name) {
		return vault && name.equals("Vault") ? permission : null;
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return vault ? new RegisteredServiceProvider<>(service.cast(permission)) : null;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), Arrays.copyOfRange(args, 1, args.length));
		JavaPlugin plugin = server.load(
				new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null;) {
			String[] words = line.split(" ");
			if (words[0].equals("join")) {
				server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
			} else if (words[0].equals("groups")) {
				System.out.println(Arrays.toString(server.permission.getPlayerGroups(null, Bukkit.getPlayer(words[1]))));
			} else {
				CommandSender sender = words[0].equalsIgnoreCase("console") ? server.console : Bukkit.getPlayer(words[0]);
				String commandLine = line.substring(line.indexOf('/') + 1);
				if (words[1].equals("tab")) {
					System.out.println(server.tabComplete(sender, commandLine));
				} else {
					server.dispatch(sender, commandLine);
				}
			}
		}
		plugin.onDisable();
	}
}
