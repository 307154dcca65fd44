//used for new entries that are flags
final class FlagEntry extends DataEntry {
	int[] values;
	private FFXED game;

	public FlagEntry(final FFXED game, final String text, final int[] values) {
		super(game);
		this.game = game;
		this.name = text;
		this.values = values;
	}

	/**
	 * The byte argument only selects this constructor, which sets type 4. The other constructor
	 * leaves type at 0, so updateText does nothing for it.
	 */
	public FlagEntry(final FFXED game,final String text,final int[] values,final byte dummy) {
		super(game);
		this.game = game;
		this.name = text;
		this.values = values;
		this.type = 4;
	}

	@Override
	public final void updateText() {
		if(type == 4) {
			// The eight bytes before the selected flag's first value plus 5710 are scanned. A byte
			// equal to this entry's first value gives the active font.
			final int offset = ((FlagEntry)game.flagList.getSelectedOption()).values[0]+5710;
			for(int i = offset-8;i < offset;i++) {
				if(game.saveData.getByte(i) == values[0]) {
					font = game.activeFont;
					return;
				}
			}
			font = game.inactiveFont;
		}
	}
}
