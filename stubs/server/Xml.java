/*
 * Part of the stand-in for the app's backend (which can't be had): the XML replies of the old API
 * (icallpm/...), <?xml ...?><Response><code>success</code>...</Response>.
 */
package server;

public class Xml {

	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>");

	/** A reply starting with <code>; "success" or "fail" plus a <description>. */
	public static Xml code(String code) {
		return new Xml().add("code", code);
	}

	public static Xml fail(String description) {
		return code("fail").add("description", description);
	}

	/** An element with text; pairs of name and value after the first add more. */
	public Xml add(Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			String name = (String) kv[i];
			sb.append('<').append(name).append('>');
			escape(kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
			sb.append("</").append(name).append('>');
		}
		return this;
	}

	public Xml open(String name) {
		sb.append('<').append(name).append('>');
		return this;
	}

	public Xml close(String name) {
		sb.append("</").append(name).append('>');
		return this;
	}

	private void escape(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else {
				sb.append(c);
			}
		}
	}

	@Override
	public String toString() {
		return sb + "</Response>";
	}
}
