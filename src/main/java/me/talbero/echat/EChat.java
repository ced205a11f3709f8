/*
 * Routes player chat into separate channels held as in-memory player lists, and lets players
 * switch between them with commands. Commands move the sender out of every list and into at most
 * one target list, so a player normally sits in a single channel, or in none, which means global
 * chat. The chat handler cancels each chat event and resends the text itself, either to every
 * member of the sender's channel or to all online players. A repeating task reminds each channel
 * member of their current channel, and the lists are shared by that task, the chat handler and the
 * command handler.
 */
package me.talbero.echat;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class EChat extends JavaPlugin implements Listener {

	/**
	 * Each list holds the members of one channel, and membership in none of the lists means global
	 * chat.
	 */
	ArrayList<Player> Donors = new ArrayList<Player>();
	ArrayList<Player> Owners = new ArrayList<Player>();
	ArrayList<Player> Helpers = new ArrayList<Player>();
	ArrayList<Player> Moderators = new ArrayList<Player>();
	ArrayList<Player> Admins = new ArrayList<Player>();

	public void onEnable() {
		// Registering the plugin as its own listener is what lets playerChatEvent receive chat
		// events.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// The task starts at once and repeats every 40 ticks, which is about two seconds at the
		// standard 20 ticks per second; a player found in several lists would get one action bar
		// message per list.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				for(Player p : Bukkit.getOnlinePlayers()) {
					if(Donors.contains(p))
						PacketUtils.sendActionBar(p, "&6You are now in chat Donor");
					if(Owners.contains(p))
						PacketUtils.sendActionBar(p, "&6You are now in chat Owner");
					if(Helpers.contains(p))
						PacketUtils.sendActionBar(p, "&6You are now in chat Helper");
					if(Moderators.contains(p))
						PacketUtils.sendActionBar(p, "&6You are now in chat Moderators");
					if(Admins.contains(p))
						PacketUtils.sendActionBar(p, "&6You are now in chat Admins");
				}
			}
		}, 0L, 40L);
	}
	
	/**
	 * The lists live only in memory, so every player's channel choice is lost when the plugin is
	 * disabled.
	 */
	public void onDisable() {
		
	}
	
	/**
	 * Both this handler and onCommand are synchronized on the plugin instance, so a command's
	 * remove and add steps never interleave with these list reads.
	 */
	@EventHandler
	public synchronized void playerChatEvent(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// The checks run in a fixed order, so a player in two lists speaks in the first one that
		// matches; the sender is in that list too and therefore sees their own message.
		if(Donors.contains(p)) {
			e.setCancelled(true);
			for(Player player : Donors) {
				player.sendMessage(ChatColor.AQUA + "Donors: " + ChatColor.GRAY + p.getName() + ChatColor.RED + " >> " + ChatColor.ITALIC + e.getMessage());
			}
		} else if(Owners.contains(p)) {
			e.setCancelled(true);
			for(Player player : Owners) {
				player.sendMessage(ChatColor.DARK_RED + "Owners: " + ChatColor.GRAY + p.getName() + ChatColor.RED + " >> " + ChatColor.ITALIC + e.getMessage());
			}
		} else if(Helpers.contains(p)) {
			e.setCancelled(true);
			for(Player player : Helpers) {
				player.sendMessage(ChatColor.GOLD + "Helpers: " + ChatColor.GRAY + p.getName() + ChatColor.RED + " >> " + ChatColor.ITALIC + e.getMessage());
			}
		} else if(Moderators.contains(p)) {
			e.setCancelled(true);
			for(Player player : Moderators) {
				player.sendMessage(ChatColor.YELLOW + "Moderators: " + ChatColor.GRAY + p.getName() + ChatColor.RED + " >> " + ChatColor.ITALIC + e.getMessage());
			}
		} else if(Admins.contains(p)) {
			e.setCancelled(true);
			for(Player player : Admins) {
				player.sendMessage(ChatColor.RED + "Admins: " + ChatColor.GRAY + p.getName() + ChatColor.RED + " >> " + ChatColor.ITALIC + e.getMessage());
			}
		} else {
			// Global chat is also cancelled and rebuilt, so every online player gets the Global
			// prefix, with the text in white rather than italic.
			e.setCancelled(true);
			for(Player all : Bukkit.getOnlinePlayers()) {
				all.sendMessage(ChatColor.BLUE + "Global: " + ChatColor.GRAY + p.getName() + ChatColor.RED + " >> " + ChatColor.WHITE + e.getMessage());
			}
		}
	}
	
	public synchronized boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Console and other non-player senders get false, which Bukkit treats as a usage failure.
		if(!(sender instanceof Player))
			return false;
		Player player = (Player) sender;
		// For example, running /donorchat twice removes the player and adds them back each time,
		// so Donors holds them once rather than twice.
		if(cmd.getName().equalsIgnoreCase("donorchat")) {
			if(sender.hasPermission("ec.donorchat")) {
				Donors.remove(player);
				Donors.add(player);
				Owners.remove(player);
				Helpers.remove(player);
				Moderators.remove(player);
				Admins.remove(player);
				player.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "EChat" + ChatColor.GRAY + "] " + ChatColor.GREEN + " Enabled Donor Chat");
			} else {
				sender.sendMessage(ChatColor.RED + "You are not permitted to do this!");
			}
			return true;
		}
		// The place of the add among the removes does not matter, because each list is touched
		// only once in this branch.
		if(cmd.getName().equalsIgnoreCase("helperchat")) {
			if(sender.hasPermission("ec.helperchat")) {
				 Helpers.remove(player);
				 Donors.remove(player);
				 Owners.remove(player);
				 Helpers.add(player);
				 Moderators.remove(player);
				 Admins.remove(player);
				 player.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "EChat" + ChatColor.GRAY + "] " + ChatColor.GREEN + " Enabled Helper Chat");
			} else {
			    sender.sendMessage(ChatColor.RED + "You are not permitted to do this!");
			}
			return true;
		}
	    if(cmd.getName().equalsIgnoreCase("modchat")) {
			if(sender.hasPermission("ec.modchat")) {
				 Moderators.remove(player);
				 Donors.remove(player);
				 Owners.remove(player);
				 Helpers.remove(player);
				 Moderators.add(player);
				 Admins.remove(player);
				 player.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "EChat" + ChatColor.GRAY + "] " + ChatColor.GREEN + " Enabled Moderator Chat");
			} else {
				sender.sendMessage(ChatColor.RED + "You are not permitted to do this!");
			}
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("adminchat")) {
			if(sender.hasPermission("ec.adminchat")) {
				Admins.remove(player);
				Donors.remove(player);
				Owners.remove(player);
				Helpers.remove(player);
				Moderators.remove(player);
				Admins.add(player);
				player.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "EChat" + ChatColor.GRAY + "] " + ChatColor.GREEN + " Enabled Admin Chat");
			} else {
				sender.sendMessage(ChatColor.RED + "You are not permitted to do this!");
			}
			return true;
		}
		// Global chat needs no list, so switching to it only clears every channel membership.
		if(cmd.getName().equalsIgnoreCase("globalchat")) {
			if(sender.hasPermission("ec.global")) {
				Donors.remove(player);
				Owners.remove(player);
				Helpers.remove(player);
				Moderators.remove(player);
				Admins.remove(player);
				player.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "EChat" + ChatColor.GRAY + "] " + ChatColor.GREEN + " Enabled Global Chat");
			} else {
				sender.sendMessage(ChatColor.RED + "You are not permitted to do this!");
			}
			return true;
		}
		// Any other command routed to this plugin drops the player back to global chat and returns
		// false.
		Donors.remove(player);
		Owners.remove(player);
		Helpers.remove(player);
		Moderators.remove(player);
		Admins.remove(player);
		return false;
	}
}
