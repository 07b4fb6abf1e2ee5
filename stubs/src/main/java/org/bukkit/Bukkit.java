/*
 * Static calls reach whichever Server was constructed last.
 */
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit's static access to the running server. */
public final class Bukkit {

	static Server server;

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

	public static Player getPlayer(String name) {
		return server.players.get(name.toLowerCase());
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	public static void broadcast(Component message) {
		getOnlinePlayers().forEach(player -> player.sendMessage(message));
		server.console.sendMessage(message);
	}
}
