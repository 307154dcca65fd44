/**
 * A combo box option: a name and the bytes it stands for in the save.
 */
class NamedData {
	protected String name;
	private byte[] data;

	public NamedData() {
	}

	public NamedData(final String name,final byte[] data) {
		this.name = name;
		this.data = data;
	}

	public final byte[] getData() {
		return data;
	}

	public final int getFirstByte() {
		return data[0] & 0xFF;
	}

	@Override
	public String toString() {
		return name;
	}
}
