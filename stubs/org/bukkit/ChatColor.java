// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only ten of Bukkit's colour constants.
	 */
	AQUA('b'), BLUE('9'), DARK_RED('4'), GOLD('6'), GRAY('7'), GREEN('a'), ITALIC('o'), RED('c'), WHITE('f'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
