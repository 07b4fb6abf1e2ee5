/*
 * Keeps the plugin.yml usage and forwards runs and completions to whatever executor and completer
 * were set.
 */
package org.bukkit.command;

import java.util.List;

import net.kyori.adventure.text.Component;

/** Stand-in for a command declared in plugin.yml: its usage, executor and tab completer. */
public class Command {

	private final String usage;
	private CommandExecutor executor;
	private TabCompleter completer;

	public Command(String usage) {
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void setTabCompleter(TabCompleter completer) {
		this.completer = completer;
	}

	public void execute(CommandSender sender, String label, String[] args) {
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(Component.text(usage.replace("<command>", label)));
		}
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		return completer.onTabComplete(sender, this, alias, args);
	}
}
