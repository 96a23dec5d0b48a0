package com.bravimex.theunderground;

import com.bravimex.theunderground.module.miningmachine.MiningMachineModule;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.event.Event;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterAll;

import standin.server.StandinServer;

/**
 * Boots the stand-in server with the plug-in in a folder of its own under the test run folder.
 */
public abstract class ServerTestBase {

	protected static StandinServer server;

	/**
	 * A server starts in a new JVM, so the plug-in's static state is set back as it would be.
	 */
	protected static StandinServer start(String folder, boolean fresh, String pluginConfig) throws IOException {
		File f = new File(folder);
		if (fresh) com.bravimex.theunderground.worldgenerator.blockpopulators.WorldUtils.delete(f);
		if (pluginConfig != null) {
			File cfg = new File(f, "plugins/TheUnderground/pluginConfig.yml");
			cfg.getParentFile().mkdirs();
			Files.write(cfg.toPath(), pluginConfig.getBytes(StandardCharsets.UTF_8));
		}
		MiningMachineModule.miningMachines.clear();
		TheUnderground.sqlEnabled = true;
		TheUnderground.worldGuard = true;
		server = StandinServer.boot(f);
		return server;
	}

	protected static void stop() {
		if (server != null) server.shutdown();
		server = null;
	}

	@AfterAll
	static void stopServer() {
		stop();
	}

	protected static <E extends Event> E fire(E e) {
		Bukkit.getPluginManager().callEvent(e);
		return e;
	}

	/** The last line the console printed. */
	protected static String last() {
		return server.getConsoleLog().get(server.getConsoleLog().size() - 1);
	}

	/** The MariaDB that .ci/run starts, as the README names it. */
	protected static final String MYSQL_CONFIG = "MySQLHostname: localhost\nMySQLPort: 3306\nMySQLDatabase: theunderground_test\nMySQLUsername: theunderground\nMySQLPassword: theunderground\n";
}
