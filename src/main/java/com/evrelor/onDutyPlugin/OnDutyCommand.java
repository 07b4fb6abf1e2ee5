/*
 * Handles the /duty command and its tab completion: switching the sender or a named online player
 * on or off duty, and reloading the configuration. Each on/off change goes through the plugin in
 * the same order: a check against the in-memory duty set, the set update, the group change, then
 * messages. Replies are built by sendFormattedMessage, which takes text from messages.yml and the
 * prefix from the main config.
 */
package com.evrelor.onDutyPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

public class OnDutyCommand implements CommandExecutor, TabCompleter {

	private final OnDutyPlugin plugin;

	public OnDutyCommand(OnDutyPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias,
			@NotNull String[] args) {
		// Filled by copyPartialMatches, so only options that start with what was already typed are
		// returned.
		List<String> completions = new ArrayList<>();

		if (args.length == 1) {
			List<String> subCommands = new ArrayList<>(List.of("on", "off"));
			// "reload" is offered only to senders who may run it; onCommand checks the same
			// permission again.
			if (sender.hasPermission("duty.reload")) {
				subCommands.add("reload");
			}
			StringUtil.copyPartialMatches(args[0], subCommands, completions);
		} else if (args.length == 2 && (args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off"))) {
			// Player names are suggested only for the two-argument form, and only to senders
			// allowed to target others.
			if (sender.hasPermission("duty.other")) {
				List<String> playerNames = Bukkit.getOnlinePlayers().stream().map(Player::getName)
						.collect(Collectors.toList());
				StringUtil.copyPartialMatches(args[1], playerNames, completions);
			}
		}
		return completions;
	}

	@Override
	public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
			@NotNull String[] args) {

		if (args.length == 0) {
			// Usage lines are sent one per message without the prefix, unlike replies built by
			// sendFormattedMessage.
			List<String> helpLines = plugin.getMessagesConfig().getStringList("cmd-usage");
			for (String line : helpLines) {
				Component formattedLine = LegacyComponentSerializer.legacyAmpersand().deserialize(line);
				sender.sendMessage(formattedLine);
			}
			return true;
		}

		// Read before any reload below, and read again on each command, so a changed setting
		// applies from the next command.
		boolean shouldBroadcast = plugin.getConfig().getBoolean("broadcast", true);

		// Reload command
		if (args[0].equalsIgnoreCase("reload")) {
			if (!sender.hasPermission("duty.reload")) {
				sendFormattedMessage(sender, "no-permission");
				return true;
			}

			plugin.reload();
			sendFormattedMessage(sender, "reload-success");
			// A player's reload is also reported on the console; a console reload is not, so the
			// console never gets it twice.
			if (sender instanceof Player)
				sendFormattedMessage(Bukkit.getConsoleSender(), "reload-success");
			return true;

		}

		// Usage: /duty <on/off>
		if (args.length == 1) {

			// The one-argument form acts on the sender, so the console and other non-player
			// senders are refused.
			if (!(sender instanceof Player self)) {
				sendFormattedMessage(sender, "must-be-player");
				return true;
			}

			if (args[0].equalsIgnoreCase("on")) {
				if (plugin.isPlayerOnDuty(self.getUniqueId())) {
					sendFormattedMessage(self, "already-on-duty");

				} else {
					// The duty set is updated before the group, so modifyGroup sees the new state
					// even when group functionality is off and it does nothing.
					plugin.setPlayerOnDuty(self.getUniqueId());
					plugin.modifyGroup(self, "add");
					sendFormattedMessage(self, "on-duty-success");
					if (shouldBroadcast) {
						sendFormattedMessage(null, "broadcast-on-duty", "%player%", self.getName());
					}
				}

			} else if (args[0].equalsIgnoreCase("off")) {
				if (!plugin.isPlayerOnDuty(self.getUniqueId())) {
					sendFormattedMessage(self, "already-off-duty");

				} else {
					plugin.removePlayerFromDuty(self.getUniqueId());
					plugin.modifyGroup(self, "remove");
					sendFormattedMessage(self, "off-duty-success");
					if (shouldBroadcast) {
						sendFormattedMessage(null, "broadcast-off-duty", "%player%", self.getName());
					}
				}

			} else {
				sendFormattedMessage(sender, "wrong-usage");
			}

			// Usage /duty <on/off> <player name>
		} else if (args.length == 2) {
			// Permission is checked before the name lookup, so a sender without it learns nothing
			// about who is online.
			if (!sender.hasPermission("duty.other")) {
				sendFormattedMessage(sender, "no-permission");
				return true;
			}

			// The first argument is checked only after the target is found, so "/duty foo Steve"
			// reports wrong-usage only when Steve is online.
			Player target = Bukkit.getPlayer(args[1]);
			if (target == null) {
				sendFormattedMessage(sender, "player-not-online", "%player%", args[1]);
				return true;
			}

			if (args[0].equalsIgnoreCase("on")) {
				if (plugin.isPlayerOnDuty(target.getUniqueId())) {
					sendFormattedMessage(sender, "other-already-on-duty", "%player%", target.getName());
				} else {
					plugin.setPlayerOnDuty(target.getUniqueId());
					plugin.modifyGroup(target, "add");
					sendFormattedMessage(sender, "other-on-duty-success", "%player%", target.getName());
					// The target is told who changed their duty; the sender's name fills %player%
					// here, not the target's.
					sendFormattedMessage(target, "notify-on-duty", "%player%", sender.getName());
					if (shouldBroadcast) {
						sendFormattedMessage(null, "broadcast-on-duty", "%player%", target.getName());
					}
				}

			} else if (args[0].equalsIgnoreCase("off")) {
				if (!plugin.isPlayerOnDuty(target.getUniqueId())) {
					sendFormattedMessage(sender, "other-already-off-duty", "%player%", target.getName());
				} else {
					plugin.removePlayerFromDuty(target.getUniqueId());
					plugin.modifyGroup(target, "remove");
					sendFormattedMessage(sender, "other-off-duty-success", "%player%", target.getName());
					sendFormattedMessage(target, "notify-off-duty", "%player%", sender.getName());
					if (shouldBroadcast) {
						sendFormattedMessage(null, "broadcast-off-duty", "%player%", target.getName());
					}
				}

			} else {
				sendFormattedMessage(sender, "wrong-usage");
			}

		} else {
			sendFormattedMessage(sender, "wrong-usage");
			// Returning false also makes Bukkit send the command's usage text, on top of the
			// wrong-usage message.
			return false;
		}
		return true;
	}

	/**
	 * Replacements come as key, value pairs; a trailing key with no value is skipped. With
	 * ("%player%", "Steve"), "%player% is on duty" becomes "Steve is on duty". A null recipient
	 * sends the message as a server broadcast.
	 */
	private void sendFormattedMessage(CommandSender recipient, String messageKey, String... replacements) {

		// A missing key yields a visible placeholder instead of a null message.
		String messageStr = plugin.getMessagesConfig().getString(messageKey, "&cMissing message: " + messageKey);

		if (replacements.length > 0) {
			for (int i = 0; i < replacements.length; i += 2) {
				if (i + 1 < replacements.length) {
					messageStr = messageStr.replace(replacements[i], replacements[i + 1]);
				}
			}
		}

		// The prefix comes from config.yml, not messages.yml, and is parsed separately so its
		// colour codes apply only to itself.
		String prefixStr = plugin.getConfig().getString("prefix", "&b[Duty] &r");
		Component prefixComponent = LegacyComponentSerializer.legacyAmpersand().deserialize(prefixStr);

		Component messageComponent = LegacyComponentSerializer.legacyAmpersand().deserialize(messageStr);

		Component finalMessage = prefixComponent.append(messageComponent);

		if (recipient == null) {
			Bukkit.broadcast(finalMessage);
		} else {
			recipient.sendMessage(finalMessage);
		}
	}

}
