/*
 * Keeps originals that start with token, ignoring case.
 */
package org.bukkit.util;

import java.util.Collection;

/** Stand-in for Bukkit's StringUtil. */
public final class StringUtil {

	public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals,
			T collection) {
		for (String original : originals) {
			if (original.regionMatches(true, 0, token, 0, token.length())) {
				collection.add(original);
			}
		}
		return collection;
	}
}
