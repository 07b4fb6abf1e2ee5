/*
 * Keeps each player's groups in a sorted in-memory set keyed by UUID; world arguments are ignored.
 */
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Stand-in for Vault's Permission: groups kept in memory; worlds are ignored. */
public class Permission {

	private final String[] groups;
	private final Map<UUID, Set<String>> playerGroups = new HashMap<>();

	public Permission(String... groups) {
		this.groups = groups;
	}

	public String[] getGroups() {
		return groups;
	}

	public boolean playerAddGroup(String world, Player player, String group) {
		return groupsOf(player).add(group);
	}

	public boolean playerRemoveGroup(String world, Player player, String group) {
		return groupsOf(player).remove(group);
	}

	public String[] getPlayerGroups(String world, Player player) {
		return groupsOf(player).toArray(new String[0]);
	}

	private Set<String> groupsOf(Player player) {
		return playerGroups.computeIfAbsent(player.getUniqueId(), id -> new TreeSet<>());
	}
}
