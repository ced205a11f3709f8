/*
 * Drives the plugin through StandInServer by joining players with permissions, typing chat lines
 * or commands and ticking, then checks each player's received messages for global formatting,
 * channel isolation, refusal of an unpermitted channel and the repeating action bar.
 */
package me.talbero.echat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.standin.StandInServer;
import org.bukkit.standin.StandInServer.StandInPlayer;
import org.junit.Test;

public class EChatTest {

	@Test
	public void globalChatReachesEveryPlayer() throws Exception {
		StandInServer server = new StandInServer();
		StandInPlayer bob = server.join("bob");
		server.type(server.join("alice"), "hi");
		// A one-element list prints as "[x]", so bob received only this line, which means the
		// plain <alice> hi broadcast that type() sends for an uncancelled event did not happen.
		assertEquals("[\u00a79Global: \u00a77alice\u00a7c >> \u00a7fhi]", bob.received.toString());
	}

	@Test
	public void channelChatReachesItsMembersOnce() throws Exception {
		StandInServer server = new StandInServer();
		StandInPlayer alice = server.join("alice", "ec.donorchat");
		StandInPlayer bob = server.join("bob", "ec.donorchat", "ec.modchat");
		server.type(alice, "/donorchat");
		server.type(alice, "/donorchat");
		server.type(bob, "/donorchat");
		server.type(bob, "hey");
		assertEquals(1, Collections.frequency(alice.received, "\u00a7bDonors: \u00a77bob\u00a7c >> \u00a7ohey"));
		server.type(bob, "/modchat");
		server.type(alice, "secret");
		assertFalse(bob.received.toString().contains("secret"));
		// Alice chats on another thread while bob toggles donorchat on this one; chat.get()
		// surfaces any failure on that thread as an ExecutionException, failing the test.
		Future<Object> chat = Executors.newSingleThreadExecutor().submit(() -> {
			for(int i = 0; i < 1000; i++)
				server.type(alice, "hi");
			return null;
		});
		for(int i = 0; i < 1000; i++)
			server.type(bob, "/donorchat");
		chat.get();
	}

	@Test
	public void refusalLeavesPlayerInGlobalChat() throws Exception {
		StandInServer server = new StandInServer();
		StandInPlayer alice = server.join("alice");
		server.type(alice, "/adminchat");
		server.type(alice, "hi");
		assertEquals("[\u00a7cYou are not permitted to do this!, \u00a79Global: \u00a77alice\u00a7c >> \u00a7fhi]", alice.received.toString());
	}

	@Test
	public void channelMembersGetActionBarEveryFortyTicks() throws Exception {
		StandInServer server = new StandInServer();
		StandInPlayer alice = server.join("alice", "ec.adminchat");
		server.type(alice, "/adminchat");
		// The 81 calls run ticks 0 to 80, so a task due at tick 0 with period 40 fires at 0, 40
		// and 80, the three counted below.
		for(int i = 0; i < 81; i++)
			server.tick();
		assertEquals(3, Collections.frequency(alice.received, "ACTION_BAR: \u00a76You are now in chat Admins"));
	}
}
