package org.bukkit.entity;

import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;

/** Stand-in for an online player, holding just the permissions it joined with. */
public class Player extends CommandSender {

	/**
	 * A new id on every join, while Bukkit keeps one per account.
	 */
	private final UUID uniqueId = UUID.randomUUID();

	public Player(String name, Set<String> permissions) {
		super(name, permissions);
	}

	public UUID getUniqueId() {
		return uniqueId;
	}
}
