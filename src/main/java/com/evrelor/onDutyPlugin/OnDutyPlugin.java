/*
 * Keeps track of which players are on duty, in a set held only in memory, and optionally puts them
 * in a permission group through Vault. onEnable loads config.yml and messages.yml and decides
 * whether the group feature is on, then registers the command handler; reload repeats those same
 * steps. The command handler changes the duty set and calls modifyGroup, which does nothing unless
 * validateGroupConfig found Vault and an existing group.
 */
package com.evrelor.onDutyPlugin;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class OnDutyPlugin extends JavaPlugin {

	private FileConfiguration messagesConfig;
	private File messagesFile;
	/**
	 * Holds UUIDs of players on duty; it is never saved, so it starts empty on each enable.
	 */
	private final Set<UUID> onDutyPlayers = new HashSet<>();
	/**
	 * Set by setupPermissions; only used by modifyGroup, which runs only after a successful hook.
	 */
	private static Permission perms = null;
	private boolean groupFunctionalityEnabled = false;
	private String dutyGroupName = "";

	@Override
	public void onEnable() {
		saveDefaultConfig();
		createMessagesConfig();
		validateGroupConfig();
		getLogger().info("Plugin enabled succesfully");

		OnDutyCommand onDutyCommand = new OnDutyCommand(this);
		Objects.requireNonNull(getCommand("duty"), "Command duty not registered").setExecutor(onDutyCommand);
		Objects.requireNonNull(getCommand("duty")).setTabCompleter(onDutyCommand);

	}

	@Override
	public void onDisable() {
		// Duty state is lost here, so the duty group is taken back too.
		for (Player player : Bukkit.getOnlinePlayers()) {
			if (isPlayerOnDuty(player.getUniqueId())) {
				modifyGroup(player, "remove");
			}
		}
		getLogger().info("Plugin disabled succesfully");
	}

	public void reload() {
		reloadConfig();
		createMessagesConfig();
		validateGroupConfig();
	}

	/**
	 * Every path sets groupFunctionalityEnabled, so a reload can turn the feature off as well as
	 * on.
	 */
	private void validateGroupConfig() {
		// Check for vault
		if (!setupPermissions()) {
			getLogger().warning("Vault not found. Group functionality is disabled.");
			this.groupFunctionalityEnabled = false;
			return;
		}

		// If hooked, now check if the group is valid
		this.dutyGroupName = getConfig().getString("group", "none").trim();

		// "none" matches in any case, but the lookup below needs the exact case of a group name
		// that Vault reports.
		if (dutyGroupName.equalsIgnoreCase("none") || dutyGroupName.isEmpty()) {
			getLogger().info("No duty group specified in config.yml. Group functionality is disabled.");
			this.groupFunctionalityEnabled = false;
		} else {
			// check if the group actually exists on the server
			if (Arrays.asList(perms.getGroups()).contains(dutyGroupName)) {
				this.groupFunctionalityEnabled = true;
				getLogger().info("Successfully hooked into Vault. Group functionality enabled for group '"
						+ dutyGroupName + "'.");
			} else {
				getLogger().severe("The group '" + dutyGroupName + "' specified in config.yml does not exist!");
				getLogger().severe("Group functionality will be DISABLED.");
				this.groupFunctionalityEnabled = false;
			}
		}
	}

	/**
	 * Only "add" and "remove" do anything, in any case; any other action is ignored.
	 */
	public void modifyGroup(Player player, String action) {
		if (!groupFunctionalityEnabled) {
			return;
		}

		if (action.equalsIgnoreCase("add")) {
			perms.playerAddGroup(null, player, dutyGroupName);
		} else if (action.equalsIgnoreCase("remove")) {
			perms.playerRemoveGroup(null, player, dutyGroupName);
		}
	}

	private boolean setupPermissions() {
		// Both the Vault plugin and a registered Permission provider are needed; missing either
		// one turns the group feature off.
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		}
		RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager()
				.getRegistration(Permission.class);
		if (rsp == null) {
			return false;
		}
		perms = rsp.getProvider();
		return perms != null;
	}

	public void createMessagesConfig() {
		// Create file object
		messagesFile = new File(getDataFolder(), "messages.yml");

		// Save default if it doesn't exist
		if (!messagesFile.exists()) {
			// The bundled copy is written only when the file is missing, so a server's edits
			// survive a reload.
			saveResource("messages.yml", false);
		}

		// Load file into configuration
		messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
	}

	public FileConfiguration getMessagesConfig() {
		return this.messagesConfig;
	}

	public boolean isPlayerOnDuty(UUID playerUUID) {
		return this.onDutyPlayers.contains(playerUUID);
	}

	public void setPlayerOnDuty(UUID playerUUID) {
		this.onDutyPlayers.add(playerUUID);
	}

	public void removePlayerFromDuty(UUID playerUUID) {
		this.onDutyPlayers.remove(playerUUID);
	}
}
