/*
 * Part of the stand-in for the app's backend (which can't be had): a tiny JSON writer and reader.
 * Objects are LinkedHashMap<String, Object>, arrays List<Object>; numbers read back as Double.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns maps, lists, numbers, booleans and strings into JSON text, and reads such text back. The
 * write method recurses through nested maps and lists. The parse method runs one instance over the
 * text, with the cursor i shared by value, string and the helpers, and it fails on anything left
 * after the first value.
 */
public class Json {

	/** An object of the key-value pairs; a null value leaves its key out. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				m.put((String) kv[i], kv[i + 1]);
			}
		}
		return m;
	}

	public static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object v : (List<Object>) o) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, v);
			}
			sb.append(']');
		} else if (o instanceof Double || o instanceof Float) {
			double d = ((Number) o).doubleValue();
			// A whole double is written without a fraction, so 3.0 gives 3 and 2.5 gives 2.5.
			sb.append(d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d));
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			quote(sb, o.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/** Reads a JSON text; throws IllegalArgumentException when it is not JSON. */
	public static Object parse(String s) {
		Json p = new Json(s);
		p.space();
		Object v = p.value();
		p.space();
		if (p.i != s.length()) {
			throw new IllegalArgumentException("trailing text at " + p.i);
		}
		return v;
	}

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	private void space() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private char next() {
		if (i >= s.length()) {
			throw new IllegalArgumentException("unexpected end");
		}
		return s.charAt(i++);
	}

	private void expect(char c) {
		space();
		if (next() != c) {
			throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
		}
	}

	private Object value() {
		space();
		char c = s.charAt(i);
		if (c == '{') {
			i++;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			space();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			do {
				space();
				String k = string();
				expect(':');
				m.put(k, value());
				space();
			} while (next() == ',');
			if (s.charAt(i - 1) != '}') {
				throw new IllegalArgumentException("expected } at " + (i - 1));
			}
			return m;
		} else if (c == '[') {
			i++;
			List<Object> l = new ArrayList<Object>();
			space();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			do {
				l.add(value());
				space();
			} while (next() == ',');
			if (s.charAt(i - 1) != ']') {
				throw new IllegalArgumentException("expected ] at " + (i - 1));
			}
			return l;
		} else if (c == '"') {
			return string();
		} else if (s.startsWith("true", i)) {
			i += 4;
			return Boolean.TRUE;
		} else if (s.startsWith("false", i)) {
			i += 5;
			return Boolean.FALSE;
		} else if (s.startsWith("null", i)) {
			i += 4;
			return null;
		}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		try {
			return Double.valueOf(s.substring(start, i));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("bad value at " + start);
		}
	}

	private String string() {
		if (next() != '"') {
			throw new IllegalArgumentException("expected string at " + (i - 1));
		}
		StringBuilder sb = new StringBuilder();
		for (char c = next(); c != '"'; c = next()) {
			if (c == '\\') {
				c = next();
				switch (c) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
