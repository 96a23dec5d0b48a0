// Stand-in for the Bukkit API (not the real project): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
	private final String name, main, version;
	private final List<String> depend, softDepend;
	private final Map<String, Map<String, Object>> commands = new LinkedHashMap<String, Map<String, Object>>();

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream stream) {
		Map<String, Object> map = (Map<String, Object>) new Yaml().load(stream);
		// A missing name, main or version becomes the text "null" here, while Bukkit's
		// PluginDescriptionFile throws InvalidDescriptionException.
		name = String.valueOf(map.get("name"));
		main = String.valueOf(map.get("main"));
		version = String.valueOf(map.get("version"));
		depend = list(map.get("depend"));
		softDepend = list(map.get("softdepend"));
		Object cmds = map.get("commands");
		if (cmds instanceof Map) for (Map.Entry<String, Object> e : ((Map<String, Object>) cmds).entrySet())
			commands.put(e.getKey(), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : new LinkedHashMap<String, Object>());
	}

	private static List<String> list(Object o) {
		List<String> l = new ArrayList<String>();
		if (o instanceof List) for (Object x : (List<?>) o) l.add(String.valueOf(x));
		else if (o != null) l.add(String.valueOf(o));
		return l;
	}

	public String getName() { return name; }
	public String getMain() { return main; }
	public String getVersion() { return version; }
	public List<String> getDepend() { return depend; }
	public List<String> getSoftDepend() { return softDepend; }
	public Map<String, Map<String, Object>> getCommands() { return commands; }
}
