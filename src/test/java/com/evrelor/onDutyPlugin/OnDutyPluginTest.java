/*
 * Runs the plugin end to end on the in-memory Server. Each start builds a new Server, which
 * Bukkit's static calls then reach, and loads the plugin named in plugin.yml. The plugins folder
 * persists between starts, so files written or edited earlier are read by the next start. Commands
 * go in as typed text, and run and take return what each sender recorded.
 */
package com.evrelor.onDutyPlugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plugin into the stand-in server as the start does and types /duty lines. */
class OnDutyPluginTest {

	/**
	 * JUnit makes a new empty folder for each test, so the plugin's files survive restarts within
	 * one test but not across tests.
	 */
	@TempDir
	File plugins;
	private Server server;
	private CommandSender console;

	/**
	 * Passing any Vault group names makes the server report Vault as present; with none, getPlugin
	 * and getRegistration return null.
	 */
	private JavaPlugin start(String... vaultGroups) throws Exception {
		server = new Server(plugins, vaultGroups);
		console = Bukkit.getConsoleSender();
		return server.load(getClass().getClassLoader());
	}

	/**
	 * Plain text replace on the file under plugins/OnDuty; text that is not found leaves the file
	 * as it was.
	 */
	private void edit(String file, String text, String replacement) throws Exception {
		Path path = plugins.toPath().resolve("OnDuty").resolve(file);
		Files.writeString(path, Files.readString(path).replace(text, replacement));
	}

	/** What the sender got since the last look, the default prefix left out. */
	private static String take(CommandSender sender) {
		// The default prefix is cut wherever it appears, so every message reads unprefixed; a
		// changed prefix, as in the reload test, stays in.
		String received = String.join(" | ", sender.received).replace("&b[Duty] ", "");
		sender.received.clear();
		return received;
	}

	private String run(CommandSender sender, String commandLine) {
		// Clears earlier output first so the result holds only this command's messages, such as a
		// success line followed by the broadcast that also reaches the sender.
		take(sender);
		server.dispatch(sender, commandLine);
		return take(sender);
	}

	private static String groups(Permission vault, Player player) {
		return String.join(",", vault.getPlayerGroups(null, player));
	}

	@Test
	void enableWritesTheFilesAndKeepsAnEditedOne() throws Exception {
		start();
		assertTrue(new File(plugins, "OnDuty/config.yml").isFile());
		edit("messages.yml", "You are now on duty.", "Clocked in.");
		start();
		// The edited text shows that the second start kept the existing file; the part after the
		// separator is the broadcast.
		assertTrue(run(server.join("Alex"), "duty on").startsWith("&aClocked in. | "));
	}

	@Test
	void dutyAloneSendsTheUsageLines() throws Exception {
		start();
		assertEquals("&e/duty on|off | &e/duty on|off <player> | &e/duty reload", run(server.join("Alex"), "duty"));
	}

	@Test
	void onAndOffForOneself() throws Exception {
		start();
		Player alex = server.join("Alex");
		Player sam = server.join("Sam");
		assertEquals("&aYou are now on duty. | &6Alex is now on duty.", run(alex, "duty on"));
		assertEquals("&6Alex is now on duty.", take(sam));
		assertEquals("&eYou are already on duty.", run(alex, "duty on"));
		assertEquals("&aYou are now off duty. | &6Alex is now off duty.", run(alex, "duty off"));
		assertEquals("&eYou are already off duty.", run(alex, "duty off"));
		assertEquals("&cOnly players can go on or off duty themselves.", run(console, "duty on"));

		// The plugin reads the changed broadcast setting only on a new start, and Sam must join
		// again because the new server has no players.
		edit("config.yml", "broadcast: true", "broadcast: false");
		start();
		sam = server.join("Sam");
		assertEquals("&aYou are now on duty.", run(server.join("Alex"), "duty on"));
		assertEquals("", take(sam));
	}

	@Test
	void onAndOffForAnotherPlayer() throws Exception {
		start();
		Player alex = server.join("Alex", "duty.other");
		Player sam = server.join("Sam");
		assertEquals("&cYou do not have permission to do that.", run(sam, "duty on Alex"));
		assertEquals("&cGhost is not online.", run(alex, "duty on Ghost"));
		// The lowercase name still finds Sam because players are stored under lowercased names,
		// while replies use the name Sam joined with.
		assertEquals("&aSam is now on duty. | &6Sam is now on duty.", run(alex, "duty on sam"));
		assertEquals("&aAlex put you on duty. | &6Sam is now on duty.", take(sam));
		assertEquals("&eSam is already on duty.", run(alex, "duty on Sam"));
		assertEquals("&aSam is now off duty. | &6Sam is now off duty.", run(console, "duty off Sam"));
		assertEquals("&aCONSOLE took you off duty. | &6Sam is now off duty.", take(sam));
		assertEquals("&eSam is already off duty.", run(console, "duty off Sam"));
	}

	@Test
	void reloadReadsTheFilesAgainAndKeepsDuty() throws Exception {
		start();
		Player alex = server.join("Alex", "duty.reload");
		assertEquals("&cYou do not have permission to do that.", run(server.join("Sam"), "duty reload"));
		run(alex, "duty on");
		edit("config.yml", "&b[Duty] &r", "&d[Staff] ");
		edit("messages.yml", "You are already on duty.", "Still on duty.");
		// Clears the console so the check below sees only the reload notice that the console also
		// gets.
		take(console);
		assertEquals("&d[Staff] &aConfig and messages reloaded.", run(alex, "duty reload"));
		assertEquals("&d[Staff] &aConfig and messages reloaded.", take(console));
		assertEquals("&d[Staff] &eStill on duty.", run(alex, "duty on"));
		assertEquals("&d[Staff] &aConfig and messages reloaded.", run(console, "duty reload"));
	}

	@Test
	void tabCompletion() throws Exception {
		start();
		Player alex = server.join("Alex");
		Player sam = server.join("Sam", "duty.reload", "duty.other");
		// A trailing space splits into an empty last argument, so these complete the first word;
		// reload is offered only with duty.reload.
		assertEquals("[on, off]", server.tabComplete(alex, "duty ").toString());
		assertEquals("[on, off, reload]", server.tabComplete(sam, "duty ").toString());
		// Player names are offered only with duty.other, and the partial s matches Sam regardless
		// of case.
		assertEquals("[]", server.tabComplete(alex, "duty on ").toString());
		assertEquals("[Alex, Sam]", server.tabComplete(sam, "duty on ").toString());
		assertEquals("[Sam]", server.tabComplete(sam, "duty off s").toString());
		assertEquals("[]", server.tabComplete(sam, "duty reload ").toString());
	}

	@Test
	void wrongUsage() throws Exception {
		start();
		Player alex = server.join("Alex", "duty.other");
		assertEquals("&cWrong usage. Type /duty for help.", run(alex, "duty foo"));
		assertEquals("&cWrong usage. Type /duty for help.", run(alex, "duty foo Alex"));
		// With too many arguments the executor returns false, so the command also sends its
		// plugin.yml usage with <command> replaced by duty.
		assertEquals("&cWrong usage. Type /duty for help. | /duty [on|off [player] | reload]",
				run(alex, "duty on Alex now"));
	}

	@Test
	void dutyGroupThroughVault() throws Exception {
		JavaPlugin plugin = start("staff", "builder");
		Permission vault = server.getPermission();
		Player alex = server.join("Alex");
		edit("config.yml", "group: none", "group: staff");
		run(console, "duty reload");
		run(alex, "duty on");
		assertEquals("staff", groups(vault, alex));
		run(alex, "duty off");
		assertEquals("", groups(vault, alex));
		Player sam = server.join("Sam");
		run(sam, "duty on");
		plugin.onDisable();
		assertEquals("", groups(vault, sam));

		// With admin, which is not one of the server's groups, Alex still goes on duty but gains
		// no group.
		edit("config.yml", "group: staff", "group: admin");
		run(console, "duty reload");
		assertTrue(run(alex, "duty on").startsWith("&aYou are now on duty."));
		assertEquals("", groups(vault, alex));

		// Without Vault; the plugin's provider is static, so the earlier one is still in place.
		edit("config.yml", "group: admin", "group: staff");
		start();
		alex = server.join("Alex");
		assertTrue(run(alex, "duty on").startsWith("&aYou are now on duty."));
		assertEquals("", groups(vault, alex));
	}

	@Test
	void missingMessageNamesItsKey() throws Exception {
		start();
		// The leading newline matches the key only at a line start, so a longer key ending in the
		// same text is left alone.
		edit("messages.yml", "\non-duty-success:", "\nremoved:");
		start();
		assertTrue(run(server.join("Alex"), "duty on").startsWith("&cMissing message: on-duty-success | "));
	}
}
