// Stand-in server (not a real Minecraft server): boots in a folder, loads the plug-ins on the class path, ticks, runs commands.
package standin.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandinServer implements Server, PluginManager, BukkitScheduler {
	private final File folder;
	private final List<StandinWorld> worlds = new ArrayList<StandinWorld>();
	private final List<StandinPlayer> players = new ArrayList<StandinPlayer>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final List<Handler> handlers = new ArrayList<Handler>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final List<String> consoleLog = new ArrayList<String>();
	private final ConsoleCommandSender console = new Console();
	private long now;
	private int nextTaskId = 1;

	private StandinServer(File folder) {
		this.folder = folder;
	}

	// Runs in the current folder: 20 ticks a second, each console line a command; "stop" or end of input shuts down.
	public static void main(String[] args) throws Exception {
		StandinServer server = boot(new File(System.getProperty("user.dir")));
		final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String l; (l = in.readLine()) != null;) lines.add(l);
				} catch (Exception e) {
					e.printStackTrace();
				}
				lines.add("stop");
			}
		};
		reader.setDaemon(true);
		reader.start();
		long next = System.nanoTime();
		while (true) {
			for (String l; (l = lines.poll()) != null;) {
				l = l.trim();
				if (l.equals("stop")) {
					server.shutdown();
					System.exit(0);
				}
				if (!l.isEmpty()) server.console(l);
			}
			server.tick(1);
			next += 50000000L;
			long wait = next - System.nanoTime();
			if (wait > 0) Thread.sleep(wait / 1000000, (int) (wait % 1000000));
		}
	}

	// Makes plugins/ and the flat main world "world", then loads and enables every plugin.yml on the class path.
	public static StandinServer boot(File folder) {
		StandinServer s = new StandinServer(folder);
		Bukkit.setServer(s);
		new File(folder, "plugins").mkdirs();
		s.createWorld(new WorldCreator("world"));
		s.loadPlugins();
		return s;
	}

	/**
	 * Reads every plugin.yml on the class path instead of jars in plugins/; of two with one name
	 * the first found wins, and when only a cycle remains the first left is enabled anyway, where
	 * a server refuses circular dependencies.
	 */
	private void loadPlugins() {
		Map<String, PluginDescriptionFile> all = new LinkedHashMap<String, PluginDescriptionFile>();
		try {
			Enumeration<URL> urls = StandinServer.class.getClassLoader().getResources("plugin.yml");
			while (urls.hasMoreElements()) {
				InputStream in = urls.nextElement().openStream();
				try {
					PluginDescriptionFile d = new PluginDescriptionFile(in);
					if (!all.containsKey(d.getName())) all.put(d.getName(), d);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<PluginDescriptionFile> todo = new ArrayList<PluginDescriptionFile>(all.values());
		while (!todo.isEmpty()) {
			PluginDescriptionFile next = null;
			for (int pass = 0; pass < 2 && next == null; pass++)
				for (PluginDescriptionFile d : todo) if (!waitsFor(d.getDepend(), todo) && (pass == 1 || !waitsFor(d.getSoftDepend(), todo))) {
					next = d;
					break;
				}
			if (next == null) next = todo.get(0);
			todo.remove(next);
			enable(next);
		}
	}

	private static boolean waitsFor(List<String> names, List<PluginDescriptionFile> todo) {
		for (PluginDescriptionFile d : todo) if (names.contains(d.getName())) return true;
		return false;
	}

	private void enable(PluginDescriptionFile d) {
		for (String dep : d.getDepend()) if (!isPluginEnabled(dep)) {
			log("Could not enable " + d.getName() + ": it depends on " + dep + ", which is missing");
			return;
		}
		try {
			JavaPlugin p = (JavaPlugin) Class.forName(d.getMain(), true, StandinServer.class.getClassLoader()).getDeclaredConstructor().newInstance();
			call(p, "init", new Class<?>[] { Server.class, PluginDescriptionFile.class, File.class }, this, d, new File(folder, "plugins/" + d.getName()));
			plugins.add(p);
			Constructor<PluginCommand> cc = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
			cc.setAccessible(true);
			// Only each command's usage is kept; the aliases, description and permission a server
			// reads from plugin.yml are dropped.
			for (Map.Entry<String, Map<String, Object>> c : d.getCommands().entrySet()) {
				PluginCommand pc = cc.newInstance(c.getKey(), p);
				Object usage = c.getValue().get("usage");
				if (usage != null) pc.setUsage(String.valueOf(usage));
				commands.put(c.getKey().toLowerCase(), pc);
			}
			log("Enabling " + d.getName() + " v" + d.getVersion());
			call(p, "setEnabled", new Class<?>[] { boolean.class }, true);
		} catch (Throwable t) {
			log("Error enabling " + d.getName() + ": " + t);
			t.printStackTrace();
		}
	}

	private static void call(JavaPlugin p, String method, Class<?>[] types, Object... args) throws Throwable {
		Method m = JavaPlugin.class.getDeclaredMethod(method, types);
		m.setAccessible(true);
		try {
			m.invoke(p, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	// Runs n ticks: every due task, then every entity moves by its velocity.
	public void tick(int n) {
		for (int i = 0; i < n; i++) {
			now++;
			for (Task t : new ArrayList<Task>(tasks)) {
				if (t.cancelled || t.next > now) continue;
				try {
					t.task.run();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (t.period < 0) t.cancelled = true;
				else t.next = now + t.period;
			}
			for (int j = tasks.size() - 1; j >= 0; j--) if (tasks.get(j).cancelled) tasks.remove(j);
			for (StandinWorld w : new ArrayList<StandinWorld>(worlds)) w.moveEntities();
		}
	}

	// Disables the plug-ins (last enabled first), saves every world, cancels the tasks and clears Bukkit's server.
	public void shutdown() {
		for (int i = plugins.size() - 1; i >= 0; i--) {
			try {
				call(plugins.get(i), "setEnabled", new Class<?>[] { boolean.class }, false);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		for (StandinWorld w : worlds) w.save();
		tasks.clear();
		handlers.clear();
		if (Bukkit.getServer() == this) Bukkit.setServer(null);
	}

	// An online player named name, at the main world's spawn.
	public StandinPlayer addPlayer(String name) {
		StandinPlayer p = new StandinPlayer(worlds.get(0), name);
		players.add(p);
		return p;
	}

	public boolean console(String line) { return dispatchCommand(console, line); }
	public List<String> getConsoleLog() { return consoleLog; }

	private void log(String message) { console.sendMessage(message); }

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] parts = line.trim().split(" +");
		String label = parts[0].startsWith("/") ? parts[0].substring(1) : parts[0];
		PluginCommand c = getPluginCommand(label);
		if (c == null) {
			sender.sendMessage("Unknown command \"" + label + "\". Type \"/help\" for help.");
			return false;
		}
		// A throwing command is printed and reported to the sender here, while a server's
		// dispatchCommand wraps the error in a CommandException and throws it to the caller.
		try {
			c.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable t) {
			t.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command: " + t);
		}
		return true;
	}

	public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
	public ConsoleCommandSender getConsoleSender() { return console; }
	public String getBukkitVersion() { return "1.7.10-R0.1-SNAPSHOT"; }
	public Player[] getOnlinePlayers() { return players.toArray(new Player[players.size()]); }

	/**
	 * Needs the whole name in any case, while a server's getPlayer also accepts a prefix and picks
	 * the closest online name.
	 */
	public Player getPlayer(String name) {
		for (StandinPlayer p : players) if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	public Player getPlayer(UUID id) {
		for (StandinPlayer p : players) if (p.getUniqueId().equals(id)) return p;
		return null;
	}

	public PluginManager getPluginManager() { return this; }
	public BukkitScheduler getScheduler() { return this; }

	// ---- worlds ----

	public List<World> getWorlds() { return new ArrayList<World>(worlds); }

	public World getWorld(String name) {
		for (StandinWorld w : worlds) if (w.getName().equalsIgnoreCase(name)) return w;
		return null;
	}

	// The loaded world of that name, else the one in <folder>/<name> (its seed and chunks) or a new one.
	public World createWorld(WorldCreator creator) {
		World w = getWorld(creator.name());
		if (w != null) return w;
		StandinWorld nw = new StandinWorld(this, creator, new File(folder, creator.name()));
		worlds.add(nw);
		nw.init();
		return nw;
	}

	/**
	 * Players in the world do not stop the unload here, though they do on a server.
	 */
	public boolean unloadWorld(World world, boolean save) {
		if (!worlds.contains(world) || worlds.indexOf(world) == 0) return false;
		worlds.remove(world);
		if (save) ((StandinWorld) world).save();
		return true;
	}

	public Inventory createInventory(InventoryHolder owner, int size, String title) { return new StandinInventory(owner, size, title); }

	public Inventory createInventory(InventoryHolder owner, InventoryType type) {
		return type == InventoryType.ANVIL ? new StandinInventory.Anvil(owner) : new StandinInventory(owner, type.getDefaultSize(), type.getDefaultTitle());
	}

	// ---- plug-in manager ----

	private static final class Handler {
		final Listener listener;
		final Method method;
		final Class<?> type;
		final int priority;
		final boolean ignoreCancelled;

		Handler(Listener listener, Method method, EventHandler h) {
			this.listener = listener;
			this.method = method;
			this.type = method.getParameterTypes()[0];
			this.priority = h.priority().ordinal();
			this.ignoreCancelled = h.ignoreCancelled();
		}
	}

	public Plugin getPlugin(String name) {
		for (JavaPlugin p : plugins) if (p.getName().equals(name)) return p;
		return null;
	}

	public Plugin[] getPlugins() { return plugins.toArray(new Plugin[plugins.size()]); }

	public boolean isPluginEnabled(String name) {
		Plugin p = getPlugin(name);
		return p != null && p.isEnabled();
	}

	// Public methods with @EventHandler and one Event parameter, kept in priority order.
	public void registerEvents(Listener listener, Plugin plugin) {
		// The plugin argument is ignored, so a disabled plug-in's handlers stay registered, and
		// only public methods are scanned, while a server also registers the listener class's
		// non-public handlers.
		for (Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h == null || m.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
			m.setAccessible(true);
			Handler nh = new Handler(listener, m, h);
			int i = handlers.size();
			while (i > 0 && handlers.get(i - 1).priority > nh.priority) i--;
			handlers.add(i, nh);
		}
	}

	// LOWEST to MONITOR; ignoreCancelled handlers are skipped once the event is cancelled; a failing handler is printed.
	public void callEvent(Event event) {
		for (Handler h : new ArrayList<Handler>(handlers)) {
			if (!h.type.isInstance(event)) continue;
			if (h.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	// ---- scheduler ----

	private final class Task implements BukkitTask {
		final int id = nextTaskId++;
		final Runnable task;
		final long period;
		long next;
		boolean cancelled;

		Task(Runnable task, long delay, long period) {
			this.task = task;
			this.period = period;
			this.next = now + Math.max(1, delay);
			tasks.add(this);
		}

		public int getTaskId() { return id; }
		public void cancel() { cancelled = true; }
	}

	/**
	 * The plugin is not checked or kept, while a server throws for a null or disabled plugin and
	 * cancels a plug-in's tasks when it is disabled.
	 */
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return new Task(task, delay, -1); }
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return new Task(task, delay, Math.max(1, period)); }
	public void cancelTask(int id) { for (Task t : tasks) if (t.id == id) t.cancelled = true; }

	private final class Console implements ConsoleCommandSender {
		public void sendMessage(String message) {
			consoleLog.add(message);
			System.out.println(message);
		}

		public String getName() { return "CONSOLE"; }
		public boolean hasPermission(String name) { return true; }
		public boolean isOp() { return true; }
		/**
		 * Does nothing, while a server's console throws UnsupportedOperationException.
		 */
		public void setOp(boolean value) {}
	}
}
