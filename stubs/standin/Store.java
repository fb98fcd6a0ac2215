// The stand-in server's data: named tables (JSON) loaded from stubs/data/<name>.json and files
// loaded from stubs/data/files/. Handlers read and change them in memory; the data files stay as
// they are. Lock the store (synchronized (store) {...}) around any read-modify-write.
//
// Tables (a file each; a table that has no file yet is empty):
//   ticker   [{type, title}]                 start-up ticker items, by item_type
//   cities   [{id, name}]                    cities
//   system   {lottery_open, version:{name, minimum, file}}   system info and the version offer
// The other tables are described in the header of the handler class that uses them (*Api.java).
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Store {
	private final Map<String, Object> tables = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();

	/** stubs/data, or the directory that the system property standin.data names. */
	public static File defaultDir() {
		String dir = System.getProperty("standin.data");
		if (dir != null)
			return new File(dir);
		File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
		return new File(base, "stubs/data");
	}

	/** Reads every <name>.json in dir (leading lines that start with "//" are a comment) and dir/files/*. */
	public static Store load(File dir) throws IOException {
		Store s = new Store();
		File[] list = dir.listFiles();
		if (list == null)
			throw new IOException("no data directory " + dir.getAbsolutePath());
		for (File f : list) {
			String n = f.getName();
			if (!n.endsWith(".json"))
				continue;
			StringBuilder text = new StringBuilder();
			boolean head = true;
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (head && line.trim().startsWith("//"))
					continue;
				head = false;
				text.append(line).append('\n');
			}
			try {
				s.tables.put(n.substring(0, n.length() - 5), new JSONTokener(text.toString()).nextValue());
			} catch (JSONException e) {
				throw new IOException(f + ": " + e.getMessage(), e);
			}
		}
		File[] fs = new File(dir, "files").listFiles();
		if (fs != null)
			for (File f : fs)
				if (f.isFile())
					s.files.put(f.getName(), Files.readAllBytes(f.toPath()));
		return s;
	}

	/** The table name as a list; an empty list is made if there is none. */
	public synchronized JSONArray list(String name) {
		Object t = tables.get(name);
		if (t == null)
			tables.put(name, t = new JSONArray());
		return (JSONArray) t;
	}

	/** The table name as an object; an empty object is made if there is none. */
	public synchronized JSONObject object(String name) {
		Object t = tables.get(name);
		if (t == null)
			tables.put(name, t = new JSONObject());
		return (JSONObject) t;
	}

	/** The bytes of a kept file, or null. */
	public synchronized byte[] file(String name) {
		return files.get(name);
	}
}
