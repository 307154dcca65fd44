/*
 * Holds a labelled entry tied to an offset into the save data and rebuilds its displayed name from
 * that data on request. The constructors store the game, label text and offset, and updateText
 * picks by type which bytes to read past that offset and appends a looked-up item, type name or
 * label to the text. Type 2 also sets the colour and font, and type 0 leaves the name unchanged.
 */
import java.awt.Color;
import java.awt.Font;

class DataEntry extends NamedData {
	private int offset;
	protected int type;
	public Font font;
	public Color color;
	String text;
	private FFXED game;

	public DataEntry(final FFXED game) {
		super();
		this.game = game;
	}

	public DataEntry(final FFXED game,final String text,final int offset) {
		super();
		this.game = game;
		this.text = text;
		this.name = text;
		this.offset = offset;
	}

	public DataEntry(final FFXED game,final String text,final int offset,final int type) {
		super();
		this.game = game;
		this.name = text;
		this.text = text;
		this.offset = offset;
		this.type = type;
	}

	public final int getOffset() {
		return offset;
	}

	/**
	 * For type 1, a second byte of 0x20 makes the first byte a direct item index, and 0xFF 0x00
	 * maps to the last item. Otherwise items from 112 up to the last one are searched for a
	 * matching data pair, and with no match the name keeps its old value.
	 */
	public void updateText() {
		if(type == 1) {
			int index = offset+16140;
			final byte msb = game.saveData.getByte(index++);
			final byte lsb = game.saveData.getByte(index);
			if(lsb == (byte)0x20) {
				name = text+game.items[msb];
			} else if(msb == (byte)0xFF && lsb == (byte)0x00) {
				name = text+game.items[game.items.length-1];
			} else {
				for(int i = 112;i<game.items.length-1;i++) {
					if(game.items[i].getData()[0] == lsb && game.items[i].getData()[1] == msb) {
						name = text+game.items[i];
						break;
					}
				}
			}
		} else if(type == 2) {
			int typeOffset = offset+17632;
			int charNum;
			// Values 0 to 6 index the per-character names with the byte four back, or show a dash
			// when the byte three back is zero. Larger values give a type name plus Weapon or
			// Armor, chosen by the next byte.
			if((charNum = game.saveData.getUnsignedByte(typeOffset)) <= 6) {
				//character
				if(game.saveData.getUnsignedByte(typeOffset-3) == 0) {
					name = text+"-";
				} else {
					name = text+game.itemNames[charNum][game.saveData.getUnsignedByte(typeOffset-4)];
				}
			} else {
				//equipment
				name = text+game.typeNames[charNum]+(game.saveData.getByte(typeOffset+1) == 0 ? " Weapon" : " Armor");
			}
			// A zero byte two before typeOffset greys the entry, and a byte of -1 (0xFF) two after it
			// selects the inactive font.
			if(game.saveData.getByte(typeOffset-2) == 0) {
				color = Color.GRAY;
			} else {
				color = Color.BLACK;
			}

			if(game.saveData.getByte(typeOffset+2) == -1) {
				font = game.inactiveFont;
			} else {
				font = game.activeFont;
			}
		} else if(type == 3) {
			// The label is found indirectly, with the save byte indexing labelIndices.
			name = text+game.labels[game.labelIndices[game.saveData.getUnsignedByte(offset+8748)]];
		}
	}
}
