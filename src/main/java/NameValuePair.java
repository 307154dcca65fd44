/**
 * One save found on a memory card: its directory name and the title, size and date mymc lists.
 */
final class NameValuePair implements Comparable<NameValuePair> {
	public String name;
	public String value;

	public NameValuePair() {
	}

	@Override
	public final int compareTo(final NameValuePair other) {
		return name.compareTo(other.name);
	}

	@Override
	public final String toString() {
		return name+"  "+value;
	}
}
