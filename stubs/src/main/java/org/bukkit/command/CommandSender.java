/*
 * Stores each message as ampersand-coded text in received and prints it with the sender's name.
 */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/** Stand-in for a command sender: prints and keeps each message; null permissions are all permissions. */
public class CommandSender {

	public final List<String> received = new ArrayList<>();
	private final String name;
	private final Set<String> permissions;

	public CommandSender(String name, Set<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions == null || permissions.contains(permission);
	}

	public void sendMessage(Component message) {
		String text = LegacyComponentSerializer.legacyAmpersand().serialize(message);
		received.add(text);
		System.out.println("[" + name + "] " + text);
	}
}
