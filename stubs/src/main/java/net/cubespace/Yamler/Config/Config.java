// Stand-in for Yamler (not the real project): a subclass's fields saved to and loaded from a YAML file.
package net.cubespace.Yamler.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Writes the instance fields of a subclass and its superclasses, but not Config's own, to a YAML
 * map keyed by field name, with superclass fields first. It reads them back by each field's
 * declared type, building nested Config, List and Map values, and stores enums by name. Unlike
 * Yamler, this class has no init(File) or settable file field, so the file is known only once
 * save(File) or load(File) has run.
 */
public class Config {
	private transient File file;

	public void save() throws InvalidConfigurationException {
		if (file == null) throw new InvalidConfigurationException("No file to save to", null);
		save(file);
	}

	public void save(File file) throws InvalidConfigurationException {
		this.file = file;
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
			Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			try {
				new Yaml(options).dump(toYaml(this), w);
			} finally {
				w.close();
			}
		} catch (Exception e) {
			throw new InvalidConfigurationException("Could not save " + file, e);
		}
	}

	public void load(File file) throws InvalidConfigurationException {
		this.file = file;
		try {
			Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
			try {
				Object data = new Yaml().load(r);
				fill(this, data == null ? new LinkedHashMap<Object, Object>() : (Map<?, ?>) data);
			} finally {
				r.close();
			}
		} catch (Exception e) {
			throw new InvalidConfigurationException("Could not load " + file, e);
		}
	}

	public void init() throws InvalidConfigurationException {
		// An existing file is only loaded here. Yamler saves it again after loading, which writes
		// back keys the file lacked; this does not.
		if (file != null && file.exists()) load(file);
		else save();
	}

	private static List<Field> fields(Object o) {
		List<Field> out = new ArrayList<Field>();
		for (Class<?> c = o.getClass(); c != null && c != Config.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
				f.setAccessible(true);
				own.add(f);
			}
			out.addAll(0, own);
		}
		return out;
	}

	private static Object toYaml(Object v) throws IllegalAccessException {
		if (v instanceof Config) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Field f : fields(v)) m.put(f.getName(), toYaml(f.get(v)));
			return m;
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object e : (List<?>) v) l.add(toYaml(e));
			return l;
		}
		if (v instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(toYaml(e.getKey())), toYaml(e.getValue()));
			return m;
		}
		if (v instanceof Enum) return ((Enum<?>) v).name();
		return v;
	}

	private static void fill(Object o, Map<?, ?> data) throws Exception {
		for (Field f : fields(o)) {
			if (!data.containsKey(f.getName())) continue;
			Object v = data.get(f.getName());
			if (v == null && f.getType().isPrimitive()) continue;
			f.set(o, fromYaml(v, f.getGenericType()));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fromYaml(Object v, Type t) throws Exception {
		if (v == null) return null;
		Class<?> c = t instanceof Class ? (Class<?>) t : t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : Object.class;
		List<Type> args = t instanceof ParameterizedType ? Arrays.asList(((ParameterizedType) t).getActualTypeArguments()) : Arrays.<Type>asList(Object.class, Object.class);
		if (Config.class.isAssignableFrom(c)) {
			Constructor<?> k = c.getDeclaredConstructor();
			k.setAccessible(true);
			Object o = k.newInstance();
			fill(o, (Map<?, ?>) v);
			return o;
		}
		if (List.class.isAssignableFrom(c)) {
			List<Object> l = new ArrayList<Object>();
			for (Object e : (List<?>) v) l.add(fromYaml(e, args.get(0)));
			return l;
		}
		if (Map.class.isAssignableFrom(c)) {
			Map<Object, Object> m = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(fromYaml(e.getKey(), args.get(0)), fromYaml(e.getValue(), args.get(1)));
			return m;
		}
		if (c.isEnum()) return Enum.valueOf((Class<Enum>) c, String.valueOf(v));
		if (c == String.class) return String.valueOf(v);
		if (v instanceof Number) {
			Number n = (Number) v;
			if (c == int.class || c == Integer.class) return n.intValue();
			if (c == long.class || c == Long.class) return n.longValue();
			if (c == double.class || c == Double.class) return n.doubleValue();
			if (c == float.class || c == Float.class) return n.floatValue();
			if (c == short.class || c == Short.class) return n.shortValue();
			if (c == byte.class || c == Byte.class) return n.byteValue();
		}
		return v;
	}
}
