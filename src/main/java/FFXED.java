import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.JTextComponent;

/**
 * The editor's main window: the File menu, one tab per group of sections with a button that opens
 * each section's EditDialog, and the save that every section reads and writes.
 */
public final class FFXED {
	JFrame frame;
	JMenuBar menuBar;
	JTabbedPane tabs;
	JPanel editPanel;
	Dimension screenSize;
	String shortcutPrefix;
	Font monoFont,activeFont,inactiveFont;
	JPopupMenu popupMenu;
	JFileChooser fileChooser;
	FileFilter mcFilter,psuFilter,ps2Filter;
	FfxSave saveData;
	boolean unsaved;
	boolean hexEditorPending;

	// Party
	DependentCombo partySelector,levelCombo;
	NumericField levelField;
	ComboValueField[] statusCombos;
	// Characters
	DependentCombo characterSelector;
	NumericField[] statFields;
	SettingPanel[] abilityFields;
	CheckBoxPanel[] keyItemBoxes,armorChecks;
	int[][] targets;
	ComboValueField modeSelector;
	// Equipment
	DependentCombo dataCombo,magicPanel,skillPanel;
	JComboBox[] typeCombos;
	ComboValueField slotCombo,statePanel;
	int[] settings;
	ActionButton fixButton;
	ReadOnlyTextPanel equipmentLabel;
	CompositePanel equipmentPanel;
	byte[] snapshotBlock,currentBlock;
	String[][] itemNames;
	String[] typeNames;
	// Items
	DependentCombo valueField;
	ComboSetting prefixField;
	NamedData[] items;
	// Entries
	DependentCombo entryField;
	String[] labels;
	int[] labelIndices,limits;
	CheckBoxPanel[] checkBoxes;
	ActionButton actionButton;
	// Flags
	DependentCombo flagList,dependentCombo;
	// Mastery
	CheckBoxPanel[] masteryBoxes;
	// World
	DependentCombo areaSelector;
	CheckBoxPanel[] chestBoxes;
	NumericField progressField,scoreField;
	ComboValueField rankCombo;
	// Travel
	ComboValueField[] airshipFields;
	NumericField counterField;
	// Location
	NumericField mapField,xField,yField;
	byte[] sphereData;
	// Records
	DependentCombo hexEditor;
	// Source
	SourceFilePanel backup;
	SettingPanel[] sourcePanels;

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(() -> new FFXED().frame.setVisible(true));
	}

	FFXED() {
		frame = new JFrame("Save Editor");
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		shortcutPrefix = "<br><small>Shortcut: ";
		monoFont = new Font(Font.MONOSPACED,Font.PLAIN,12);
		activeFont = new Font(Font.DIALOG,Font.BOLD,12);
		inactiveFont = new Font(Font.DIALOG,Font.ITALIC,12);
		popupMenu = new JPopupMenu();
		popupMenu.add("Cut").addActionListener(e -> ((JTextComponent)popupMenu.getInvoker()).cut());
		popupMenu.add("Copy").addActionListener(e -> ((JTextComponent)popupMenu.getInvoker()).copy());
		popupMenu.add("Paste").addActionListener(e -> ((JTextComponent)popupMenu.getInvoker()).paste());
		popupMenu.add("Select All").addActionListener(e -> ((JTextComponent)popupMenu.getInvoker()).selectAll());
		mcFilter = new FileFilter() {
			@Override
			public boolean accept(final File f) {
				return f.isDirectory() || f.length() == 25848;
			}

			@Override
			public String getDescription() {
				return "Save file (25848 bytes)";
			}
		};
		psuFilter = new FileNameExtensionFilter("PSU file (*.psu)","psu");
		ps2Filter = new FileNameExtensionFilter("Memory card image (*.ps2)","ps2");
		fileChooser = new JFileChooser();
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(mcFilter);
		fileChooser.addChoosableFileFilter(psuFilter);
		fileChooser.addChoosableFileFilter(ps2Filter);
		fileChooser.setFileFilter(mcFilter);
		saveData = new FfxSave(frame);
		// Lays out a row of buttons.
		final Function<SettingPanel[],CompositePanel> row = buttons -> {
			for(final SettingPanel b : buttons) {
				((ActionButton)b).setLayoutSpacing();
			}
			return new CompositePanel(this,buttons,new FlowLayout(FlowLayout.LEFT));
		};

		// Party: seven members
		final DataEntry[] members = new DataEntry[7];
		final DataEntry[] levelMembers = new DataEntry[7];
		final NamedData[] statusOptions = new NamedData[32];
		for(int i = 0;i < statusOptions.length;i++) {
			statusOptions[i] = new NamedData("Status "+i,new byte[] {(byte)i});
		}
		statusCombos = new ComboValueField[7];
		for(int i = 0;i < 7;i++) {
			members[i] = new DataEntry(this,"Member "+(i+1),i);
			levelMembers[i] = new DataEntry(this,"Member "+(i+1),i);
			statusCombos[i] = new ComboValueField(this,"Member "+(i+1),140+i,statusOptions);
		}
		final NumericField points = new NumericField(this,"Points");
		partySelector = new DependentCombo(this,"Member",members,new SettingPanel[] {points});
		levelField = new NumericField(this,"Level",150,1);
		levelField.setIndex(-3);
		levelCombo = new DependentCombo(this,"Level of",levelMembers,new SettingPanel[] {levelField});
		final EditDialog partyDialog = new EditDialog(this,"Party",new SettingPanel[] {new FontPairField(this,"Name"),partySelector,points,
			new CompositePanel(this,new SettingPanel[] {levelCombo,levelField},new FlowLayout(FlowLayout.LEFT)),
			new CompositePanel(this,"Status",statusCombos,new GridLayout(0,2)),
			row.apply(new SettingPanel[] {new ActionButton(this,"Level 99",5),new ActionButton(this,"Status",6,(byte)0),
				new ActionButton(this,"Sort party",45)})});

		// Characters: 18 records of 148 bytes at 22032
		final DataEntry[] characters = new DataEntry[18];
		for(int i = 0;i < characters.length;i++) {
			characters[i] = new DataEntry(this,"Character "+(i+1),148*i);
		}
		statFields = new NumericField[11];
		for(int i = 0;i < 4;i++) {
			statFields[i] = new NumericField(this,"Stat "+(i+1),22032+2*i,2);
		}
		for(int i = 4;i < 8;i++) {
			statFields[i] = new NumericField(this,"Stat "+(i+1),22036+i,1);
		}
		statFields[8] = new NumericField(this,"Stat 9",22044,4);
		statFields[8].setFloatMode();
		statFields[9] = new NumericField(this,"Stat 10",22048,1);
		statFields[10] = new NumericField(this,"Stat 11",22049,1);
		abilityFields = new SettingPanel[34];
		for(int i = 0;i < 17;i++) {
			abilityFields[2*i] = new CheckBoxPanel(this,"Ability "+(i+1),22130,i);
			abilityFields[2*i+1] = new NumericField(this,"Count",22133+i,1);
		}
		keyItemBoxes = new CheckBoxPanel[48];
		for(int i = 0;i < keyItemBoxes.length;i++) {
			keyItemBoxes[i] = new CheckBoxPanel(this,"Learned "+(i+1),22124,i);
		}
		targets = new int[][] {{0,15},{16,31},{32,47}};
		armorChecks = new CheckBoxPanel[8];
		for(int i = 0;i < armorChecks.length;i++) {
			armorChecks[i] = new CheckBoxPanel(this,"Armor "+(i+1),22150,i);
		}
		modeSelector = new ComboValueField(this,"Mode",22084,new NamedData[] {new NamedData("Mode 1",new byte[] {0x11}),
			new NamedData("Mode 2",new byte[] {0x10}),new NamedData("Mode 3",new byte[] {0x00})});
		final String[] groups = {"All","Group 1","Group 2","Group 3"};
		final ActionButton[] perCharacter = {new ActionButton(this,"Learn all",22),new ActionButton(this,"Forget all",23),
			new ComboActionButton(this,"Learn",3,groups),new ComboActionButton(this,"Forget",4,groups)};
		final ArrayList<SettingPanel> characterChildren = new ArrayList<SettingPanel>();
		characterChildren.addAll(Arrays.asList(statFields));
		characterChildren.addAll(Arrays.asList(abilityFields));
		characterChildren.addAll(Arrays.asList(armorChecks));
		characterChildren.add(modeSelector);
		for(final ActionButton b : perCharacter) {
			b.setIndex(-3);
			characterChildren.add(b);
		}
		final ScrollablePanel learned = new ScrollablePanel(this,"Learned",keyItemBoxes,8);
		characterChildren.add(learned);
		characterSelector = new DependentCombo(this,"Character",characters,characterChildren.toArray(new SettingPanel[0]));
		final CompositePanel stats = new CompositePanel(this,"Stats",statFields,new GridLayout(0,3));
		stats.setChildAlignment(FlowLayout.RIGHT);
		final EditDialog characterDialog = new EditDialog(this,"Characters",new SettingPanel[] {characterSelector,stats,modeSelector,
			new CompositePanel(this,"Abilities",abilityFields,new GridLayout(0,4)),learned,
			new CompositePanel(this,"Armor",armorChecks,new FlowLayout(FlowLayout.LEFT)),
			row.apply(perCharacter),
			row.apply(new SettingPanel[] {new ActionButton(this,"Check learned",1),new ActionButton(this,"Learned to all",8),
				new ActionButton(this,"Clear learned",10),new ActionButton(this,"Learn all (all)",15),new ActionButton(this,"Forget all (all)",16)}),
			row.apply(new SettingPanel[] {new ComboActionButton(this,"Learn (all)",1,groups),new ComboActionButton(this,"Forget (all)",2,groups),
				new ComboActionButton(this,"Mode (all)",5,new String[] {"Mode 1","Mode 2","Mode 3"})}),
			row.apply(new SettingPanel[] {new ActionButton(this,"Reset abilities",42),new ActionButton(this,"Check abilities",43),
				new ActionButton(this,"Check armor",4),new ActionButton(this,"Armor to all",7),new ActionButton(this,"Clear armor",44)})});

		// Equipment: 100 blocks of 22 bytes at 17628
		itemNames = new String[8][256];
		for(int t = 0;t < itemNames.length;t++) {
			for(int i = 0;i < 256;i++) {
				itemNames[t][i] = "Name "+(t+1)+"."+i;
			}
		}
		typeNames = new String[256];
		final NamedData[] kinds = new NamedData[256];
		for(int t = 0;t < 256;t++) {
			typeNames[t] = "Type "+t;
			kinds[t] = new NamedData(t < 7 ? "Character "+(t+1) : typeNames[t],new byte[] {(byte)t});
		}
		// Types 0 to 6 each list their own names; every larger type shares the list of row 7.
		typeCombos = new JComboBox[256];
		for(int t = 0;t < 8;t++) {
			final NamedData[] names = new NamedData[257];
			names[0] = new NamedData("-",new byte[] {0,0});
			for(int i = 0;i < 256;i++) {
				names[i+1] = new NamedData(itemNames[t][i],new byte[] {(byte)i,1});
			}
			typeCombos[t] = new JComboBox(names);
		}
		Arrays.fill(typeCombos,8,256,typeCombos[7]);
		final NamedData[] renames = new NamedData[257];
		renames[0] = new NamedData("-",new byte[] {0,0});
		for(int i = 0;i < 256;i++) {
			renames[i+1] = new NamedData("Name "+i,new byte[] {(byte)i,1});
		}
		final DataEntry[] blocks = new DataEntry[100];
		final DataEntry[] weapons = new DataEntry[50];
		final DataEntry[] armors = new DataEntry[50];
		for(int i = 0;i < blocks.length;i++) {
			blocks[i] = new DataEntry(this,"Block "+(i+1)+": ",22*i,2);
			if(i < 50) {
				weapons[i] = new DataEntry(this,"Block "+(i+1)+": ",22*i,2);
			} else {
				armors[i-50] = new DataEntry(this,"Block "+(i+1)+": ",22*i,2);
			}
		}
		slotCombo = new ComboValueField(this,"Kind",17632,kinds);
		final ComboValueField typed = new ComboValueField(this,"Name");
		// The typed field lists the names of the kind the block holds.
		slotCombo.getCombo().addItemListener(e -> typed.setCombo(typeCombos[slotCombo.getSelectedIndex()]));
		final ComboSetting rename = new ComboSetting(this,"Rename",17628,renames,0);
		final ComboSetting weaponOrArmor = new ComboSetting(this,"Class",17633,new NamedData[] {
			new NamedData("Weapon",new byte[] {0}),new NamedData("Armor",new byte[] {1})},2);
		settings = new int[] {1,2};
		statePanel = new ComboValueField(this,"State",17635,new NamedData[] {new NamedData("State 0",new byte[] {0}),
			new NamedData("State 1",new byte[] {1}),new NamedData("State 2",new byte[] {2})});
		final NamedData[] slots = new NamedData[9];
		slots[0] = new NamedData("None",new byte[] {(byte)0xFF});
		for(int i = 1;i < slots.length;i++) {
			slots[i] = new NamedData("Slot "+(i-1),new byte[] {(byte)(i-1)});
		}
		final ComboSetting slotSetting = new ComboSetting(this,"Slot",17634,slots,3);
		fixButton = new ActionButton(this,"Repair",41);
		final ActionButton snapshot = new ActionButton(this,"Snapshot",46);
		final ActionButton restore = new ActionButton(this,"Restore snapshot",47);
		snapshotBlock = new byte[22];
		currentBlock = new byte[22];
		equipmentLabel = new ReadOnlyTextPanel(this,"");
		equipmentPanel = new CompositePanel(this,"Block",new SettingPanel[] {slotCombo,typed,rename,weaponOrArmor,statePanel,
			slotSetting,fixButton});
		equipmentPanel.setChildAlignment(FlowLayout.LEFT);
		dataCombo = new DependentCombo(this,"Block",blocks,new SettingPanel[] {slotCombo,typed,rename,weaponOrArmor,statePanel,
			slotSetting,snapshot,restore});
		dataCombo.installRenderer();
		magicPanel = new DependentCombo(this,"Weapons",weapons,new SettingPanel[0]);
		skillPanel = new DependentCombo(this,"Armor",armors,new SettingPanel[0]);
		magicPanel.installRenderer();
		skillPanel.installRenderer();
		final EditDialog equipmentDialog = new EditDialog(this,"Equipment",new SettingPanel[] {dataCombo,equipmentPanel,
			row.apply(new SettingPanel[] {snapshot,restore}),equipmentLabel,magicPanel,skillPanel});

		// Items: 64 slots of 2-byte codes at 16140, quantities at 16268
		items = new NamedData[121];
		for(int i = 0;i < 112;i++) {
			items[i] = new NamedData("Item "+i,new byte[] {(byte)i,0x20});
		}
		for(int i = 112;i < 120;i++) {
			items[i] = new NamedData("Other "+(i-112),new byte[] {(byte)(i-112),(byte)(i-112)});
		}
		items[120] = new NamedData("Empty",new byte[] {(byte)0xFF,0x00});
		final DataEntry[] itemSlots = new DataEntry[64];
		for(int i = 0;i < itemSlots.length;i++) {
			itemSlots[i] = new DataEntry(this,"Slot "+(i+1)+": ",2*i,1);
		}
		prefixField = new ComboSetting(this,"Item",16140,items,1);
		final NumericField quantity = new NumericField(this,"Quantity",16268,1);
		quantity.setIndex(-3);
		valueField = new DependentCombo(this,"Slot",itemSlots,new SettingPanel[] {prefixField,quantity});
		final EditDialog itemDialog = new EditDialog(this,"Items",new SettingPanel[] {valueField,prefixField,quantity,
			row.apply(new SettingPanel[] {new ActionButton(this,"All 99",26),new ActionButton(this,"All 1",27)})});

		// Entries: 800 pairs of a type byte and an extra byte at 8748
		labels = new String[256];
		limits = new int[256];
		final NamedData[] types = new NamedData[256];
		labels[0] = "Empty";
		types[0] = new NamedData(labels[0],new byte[] {(byte)0xFF});
		for(int t = 0;t < 255;t++) {
			labels[t+1] = "Type "+t;
			types[t+1] = new NamedData(labels[t+1],new byte[] {(byte)t});
			limits[t] = t+1;
		}
		labelIndices = limits;
		final DataEntry[] entries = new DataEntry[800];
		for(int i = 0;i < entries.length;i++) {
			entries[i] = new DataEntry(this,"Entry "+(i+1)+": ",2*i,3);
		}
		final ComboSetting entryType = new ComboSetting(this,"Type",8748,types,5);
		checkBoxes = new CheckBoxPanel[8];
		for(int i = 0;i < checkBoxes.length;i++) {
			checkBoxes[i] = new CheckBoxPanel(this,"Extra "+(i+1),8749,i);
		}
		actionButton = new ActionButton(this,"Fill extras",50);
		final ArrayList<SettingPanel> entryChildren = new ArrayList<SettingPanel>(Arrays.asList(checkBoxes));
		entryChildren.add(0,entryType);
		entryField = new DependentCombo(this,"Entry",entries,entryChildren.toArray(new SettingPanel[0]));
		final EditDialog entryDialog = new EditDialog(this,"Entries",new SettingPanel[] {entryField,entryType,
			new CompositePanel(this,"Extras",checkBoxes,new GridLayout(0,4)),row.apply(new SettingPanel[] {actionButton})});

		// Flags: eight flags at 5710, each a value byte after eight id bytes
		final FlagEntry[] flags = new FlagEntry[8];
		final FlagEntry[] unlocks = new FlagEntry[8];
		for(int i = 0;i < 8;i++) {
			flags[i] = new FlagEntry(this,"Flag "+(i+1),new int[] {9*i+8});
			unlocks[i] = new FlagEntry(this,"Unlock "+(i+1),new int[] {i+1},(byte)0);
		}
		final NumericField flagValue = new NumericField(this,"Value",5710,1);
		flagValue.setIndex(1);
		flagList = new DependentCombo(this,"Flag",flags,new SettingPanel[] {flagValue});
		dependentCombo = new DependentCombo(this,"Unlocks",unlocks,new SettingPanel[0]);
		dependentCombo.installRenderer();
		final EditDialog flagDialog = new EditDialog(this,"Flags",new SettingPanel[] {flagList,flagValue,dependentCombo,
			row.apply(new SettingPanel[] {new ActionButton(this,"Clear",21),new ActionButton(this,"Unlock all",24),
				new ActionButton(this,"Lock all",25)})});

		// Mastery: 51 bits at 3200
		masteryBoxes = new CheckBoxPanel[51];
		for(int i = 0;i < masteryBoxes.length;i++) {
			masteryBoxes[i] = new CheckBoxPanel(this,"Mastery "+(i+1),3200,i);
		}
		final EditDialog masteryDialog = new EditDialog(this,"Mastery",new SettingPanel[] {
			new ScrollablePanel(this,"Mastery",masteryBoxes,10),
			row.apply(new SettingPanel[] {new ActionButton(this,"Master",0,(byte)0),new ActionButton(this,"Complete all",28),
				new ActionButton(this,"Reset all",29)})});

		// World: ten areas of 20 bytes at 4000
		final DataEntry[] areas = new DataEntry[10];
		for(int i = 0;i < areas.length;i++) {
			areas[i] = new DataEntry(this,"Area "+(i+1),i);
		}
		chestBoxes = new CheckBoxPanel[60];
		for(int i = 0;i < chestBoxes.length;i++) {
			chestBoxes[i] = new CheckBoxPanel(this,"Chest "+(i+1),4000,i);
		}
		final ScrollablePanel chests = new ScrollablePanel(this,"Chests",chestBoxes,10);
		progressField = new NumericField(this,"Progress",4008,1);
		scoreField = new NumericField(this,"Score",4009,2);
		final NamedData[] ranks = new NamedData[8];
		for(int i = 0;i < ranks.length;i++) {
			ranks[i] = new NamedData("Rank "+i,new byte[] {(byte)i});
		}
		rankCombo = new ComboValueField(this,"Rank",4011,ranks);
		final SettingPanel[] areaChildren = {chests,progressField,scoreField,rankCombo};
		for(final SettingPanel p : areaChildren) {
			p.setIndex(-1);
		}
		areaSelector = new DependentCombo(this,"Area",areas,areaChildren);
		final EditDialog worldDialog = new EditDialog(this,"World",new SettingPanel[] {areaSelector,chests,progressField,scoreField,
			rankCombo,row.apply(new SettingPanel[] {new ActionButton(this,"Check chests",3),new ActionButton(this,"Max progress",48),
				new ActionButton(this,"Open chests",49)})});

		// Travel: eight slots of 14 bytes at 6476, slot 0 shown, and a counter at 6588
		final NamedData[] travelOptions = new NamedData[16];
		for(int i = 0;i < travelOptions.length;i++) {
			travelOptions[i] = new NamedData("Value "+i,new byte[] {(byte)i});
		}
		airshipFields = new ComboValueField[14];
		for(int i = 0;i < airshipFields.length;i++) {
			airshipFields[i] = new ComboValueField(this,"Airship "+(i+1),6476+i,travelOptions);
		}
		counterField = new NumericField(this,"Counter",6588,4);
		final DataEntry[] travelSlots = new DataEntry[8];
		for(int i = 0;i < travelSlots.length;i++) {
			travelSlots[i] = new DataEntry(this,"Slot "+i,14*i);
		}
		final ActionButton copy = new ActionButton(this,"Copy to slot 0",51);
		copy.setIndex(-3);
		final DependentCombo travelSelector = new DependentCombo(this,"Slot",travelSlots,new SettingPanel[] {copy});
		final EditDialog travelDialog = new EditDialog(this,"Travel",new SettingPanel[] {travelSelector,
			row.apply(new SettingPanel[] {copy,new ActionButton(this,"Reset travel",52),new ActionButton(this,"Max travel",54)}),
			new ScrollablePanel(this,"Airship",airshipFields,6),counterField});

		// Location
		mapField = new NumericField(this,"Map",1040,2);
		xField = new NumericField(this,"X",1042,2);
		yField = new NumericField(this,"Y",1044,2);
		sphereData = new byte[16];
		Arrays.fill(sphereData,(byte)0x01);
		final EditDialog locationDialog = new EditDialog(this,"Location",new SettingPanel[] {new CompositePanel(this,new SettingPanel[] {mapField,xField,yField}),
			row.apply(new SettingPanel[] {new ActionButton(this,"Start room",19),new ActionButton(this,"New Game+",55),
				new ActionButton(this,"Reset",56),new ActionButton(this,"Spheres",57)})});

		// Mode
		final ComboSetting mode = new ComboSetting(this,"Mode",new NamedData[] {new NamedData("Mode 1",new byte[] {0}),
			new NamedData("Mode 2",new byte[] {1}),new NamedData("Normal",new byte[] {2})});
		final EditDialog modeDialog = new EditDialog(this,"Mode",new SettingPanel[] {mode,
			row.apply(new SettingPanel[] {new ActionButton(this,"Defaults",9),new ActionButton(this,"Preset",18),
				new ComboActionButton(this,"Load",7,new String[] {"Preset 1","Preset 2","Preset 3"})})});

		// Records: the 881 bytes 11308 to 12188
		final DataEntry[] bits = new DataEntry[8];
		for(int i = 0;i < bits.length;i++) {
			bits[i] = new DataEntry(this,"Bit "+i,i);
		}
		final ActionButton setBit = new ActionButton(this,"Set bit",37);
		final ActionButton clearBit = new ActionButton(this,"Clear bit",38);
		setBit.setIndex(-3);
		clearBit.setIndex(-3);
		hexEditor = new DependentCombo(this,"Bit",bits,new SettingPanel[] {setBit,clearBit});
		final EditDialog recordDialog = new EditDialog(this,"Records",new SettingPanel[] {hexEditor,row.apply(new SettingPanel[] {setBit,clearBit}),
			row.apply(new SettingPanel[] {new ActionButton(this,"Table",11),new ActionButton(this,"Grid",12),new ActionButton(this,"List",13),
				new ActionButton(this,"Tree",14),new ActionButton(this,"Map",17),new ActionButton(this,"Log",32),new ActionButton(this,"Summary",33)}),
			row.apply(new SettingPanel[] {new ActionButton(this,"Fill all",35),new ActionButton(this,"Clear all",36)})});

		// Source: restores from a second save
		backup = new SourceFilePanel(this);
		sourcePanels = new SettingPanel[] {backup,new ActionButton(this,"Restore all",30),new ActionButton(this,"Restore stats",40),
			new ActionButton(this,"Restore progress",58),new ActionButton(this,"Restore abilities",59)};
		for(int i = 1;i < sourcePanels.length;i++) {
			sourcePanels[i].setEnabled(false);
		}
		final EditDialog sourceDialog = new EditDialog(this,"Source",new SettingPanel[] {backup,
			row.apply(Arrays.copyOfRange(sourcePanels,1,sourcePanels.length))});

		// The window: a tab per group, a button per section
		final HashMap<JButton,EditDialog> sections = new HashMap<JButton,EditDialog>();
		final ActionListener show = e -> {
			menuBar.setEnabled(false);
			tabs.setEnabled(false);
			editPanel.setEnabled(false);
			sections.get(e.getSource()).refreshAll();
			sections.get(e.getSource()).setVisible(true);
		};
		final String[] tabNames = {"Party","Items","World"};
		final EditDialog[][] tabDialogs = {{partyDialog,characterDialog},{equipmentDialog,itemDialog,entryDialog},
			{flagDialog,masteryDialog,worldDialog,travelDialog,locationDialog,modeDialog,recordDialog}};
		tabs = new JTabbedPane();
		editPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for(int t = 0;t <= tabDialogs.length;t++) {
			final JPanel buttons = t < tabDialogs.length ? new JPanel() : editPanel;
			for(final EditDialog d : t < tabDialogs.length ? tabDialogs[t] : new EditDialog[] {sourceDialog}) {
				final JButton b = new JButton(d.getTitle()+(d == sourceDialog ? "..." : ""));
				b.addActionListener(show);
				b.setEnabled(false);
				sections.put(b,d);
				buttons.add(b);
			}
			if(t < tabDialogs.length) {
				tabs.addTab(tabNames[t],buttons);
			}
		}
		final JTextField saveName = new JTextField("No save loaded",24);
		saveName.setFont(monoFont);
		saveName.setEditable(false);
		editPanel.add(saveName,0);

		menuBar = new JMenuBar();
		final JMenu fileMenu = new JMenu("File");
		final JMenuItem openItem = fileMenu.add("Open...");
		final JMenuItem saveItem = fileMenu.add("Save");
		final JMenuItem exportItem = fileMenu.add("Export...");
		final JMenuItem exitItem = fileMenu.add("Exit");
		saveItem.setEnabled(false);
		exportItem.setEnabled(false);
		menuBar.add(fileMenu);
		// The hash of the save as last opened or saved, so Exit can tell whether anything changed
		final int[] savedHash = {saveData.hashCode()};
		openItem.addActionListener(e -> {
			if(fileChooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			final File file = fileChooser.getSelectedFile();
			final int format;
			if(file.length() == 25848) {
				format = 1;
			} else if(file.length() == 64512 && file.getName().toLowerCase().endsWith(".psu")) {
				format = 2;
			} else if(file.length() == 8650752 && file.getName().toLowerCase().endsWith(".ps2")) {
				format = 4;
			} else {
				JOptionPane.showMessageDialog(frame,"ERROR: Invalid input file","ERROR",JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(saveData.getMymcFile() == null) {
				saveData.setMymcFile(backup.getMymcFile());
			}
			saveData.setSource(file,format);
			if(saveData.loadFile(file)) {
				return;
			}
			savedHash[0] = saveData.hashCode();
			unsaved = false;
			refreshEditors();
			refreshViews();
			for(final JButton b : sections.keySet()) {
				b.setEnabled(true);
			}
			saveItem.setEnabled(true);
			exportItem.setEnabled(true);
			backup.syncChooser();
			frame.setTitle(saveData.getSaveName());
			saveName.setText(saveData.getSaveName());
			saveName.setCaretPosition(0);
		});
		saveItem.addActionListener(e -> {
			if(saveData.save()) {
				savedHash[0] = saveData.hashCode();
				unsaved = false;
			}
		});
		exportItem.addActionListener(e -> {
			if(fileChooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
				return;
			}
			final File file = fileChooser.getSelectedFile();
			if(saveData.getFormat() == 2 && file.getName().toLowerCase().endsWith(".psu")) {
				if(saveData.exportTo(file,2)) {
					final String slot = JOptionPane.showInputDialog(frame,"Save slot number:",saveData.readSlotNumber());
					if(slot != null) {
						saveData.writeSlotNumber(file,slot);
					}
				}
			} else {
				saveData.exportTo(file,1);
			}
		});
		exitItem.addActionListener(e -> {
			if((unsaved || savedHash[0] != saveData.hashCode()) && JOptionPane.showConfirmDialog(frame,
				"The save has changed. Exit without saving?","Exit",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			System.exit(0);
		});

		frame.setJMenuBar(menuBar);
		frame.getContentPane().add(tabs,BorderLayout.CENTER);
		frame.getContentPane().add(editPanel,BorderLayout.SOUTH);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				exitItem.doClick();
			}
		});
		frame.pack();
		frame.setLocationRelativeTo(null);
		refreshViews();
	}

	/** Refreshes every section's panels from the save. */
	final void refreshEditors() {
		for(final Window w : frame.getOwnedWindows()) {
			if(w instanceof EditDialog) {
				((EditDialog)w).refreshAll();
			}
		}
	}

	/** Reloads the names, fonts and colours of every selector's entries from the save. */
	final void refreshViews() {
		for(final DependentCombo d : new DependentCombo[] {partySelector,levelCombo,characterSelector,dataCombo,magicPanel,skillPanel,
			valueField,entryField,flagList,dependentCombo,areaSelector,hexEditor}) {
			d.refreshItems();
			d.repaint();
		}
	}

	// Party

	/** Writes the level field's stored text as the level of the member the level combo selects. */
	final void applyLevels() {
		saveData.writeInt(150+levelCombo.getSelectedIndex(),Integer.parseInt(levelField.text),1);
		levelField.refresh();
	}

	/** Sorts the seven party bytes 5 to 11 in ascending order. */
	final void applyOrder() {
		final byte[] order = new byte[7];
		saveData.readBytes(5,order);
		Arrays.sort(order);
		saveData.writeBytes(5,order);
	}

	// Characters

	final void showPrimary(final int character) {
		showFiltered(character,new int[] {0,keyItemBoxes.length-1},true);
	}

	final void showSecondary(final int character) {
		showFiltered(character,new int[] {0,keyItemBoxes.length-1},false);
	}

	final void showPrimaryAll() {
		showPrimary(-1);
	}

	final void showSecondaryAll() {
		showSecondary(-1);
	}

	/**
	 * Sets or clears the learned bits range[0] to range[1] of one character, or of all when
	 * character is -1, and refreshes the boxes of those bits.
	 */
	final void showFiltered(final int character,final int[] range,final boolean set) {
		for(int c = 0;c < 18;c++) {
			if(character == -1 || character == c) {
				for(int i = range[0];i <= range[1];i++) {
					saveData.setBit(22124+148*c,i,set);
				}
			}
		}
		for(int i = range[0];i <= range[1];i++) {
			keyItemBoxes[i].refresh();
		}
	}

	/** Sets the learned bits whose boxes are checked in every character. */
	final void applyKeyItems() {
		for(int i = 0;i < keyItemBoxes.length;i++) {
			if(keyItemBoxes[i].isChecked()) {
				for(int c = 0;c < 18;c++) {
					saveData.setBit(22124+148*c,i,true);
				}
				keyItemBoxes[i].refresh();
			}
		}
	}

	/** Sets the 17 ability bits and zeroes the 17 counters of the shown character. */
	final void prepareAbilities() {
		final int record = 148*characterSelector.getSelectedIndex();
		for(int i = 0;i < 17;i++) {
			saveData.setBit(22130+record,i,true);
			saveData.setByte(22133+record+i,(byte)0);
		}
		for(final SettingPanel p : abilityFields) {
			p.refresh();
		}
	}

	final void markEquipment(final boolean on) {
		for(final CheckBoxPanel box : armorChecks) {
			box.setChecked(on);
		}
	}

	/** Copies the shown character's armor boxes into every character. */
	final void applyEquipment() {
		for(int c = 0;c < 18;c++) {
			for(int i = 0;i < armorChecks.length;i++) {
				saveData.setBit(22150+148*c,i,armorChecks[i].isChecked());
			}
		}
		for(final CheckBoxPanel box : armorChecks) {
			box.refresh();
		}
	}

	/** Stores the number of checked armor boxes in the shown character's count byte. */
	final void applyArmorChecks() {
		byte count = 0;
		for(final CheckBoxPanel box : armorChecks) {
			if(box.isChecked()) {
				count++;
			}
		}
		saveData.setByte(22151+148*characterSelector.getSelectedIndex(),count);
	}

	final void setMode(final byte mode) {
		for(int c = 0;c < 18;c++) {
			saveData.setByte(22084+148*c,mode);
		}
		modeSelector.refresh();
	}

	// Equipment

	/** Writes index to byte 0 and kind to byte 4 of block slot, then updates that entry's text. */
	final void updateEntry(final byte slot,final byte index,final byte kind) {
		saveData.setByte(17628+22*slot,index);
		saveData.setByte(17632+22*slot,kind);
		dataCombo.getItems()[slot].updateText();
		dataCombo.repaint();
	}

	/** Sets byte 2 of every block whose byte 3 is 0 and byte 6 is 0xFF. */
	final void repairData() {
		for(int i = 17628;i < 17628+22*100;i += 22) {
			if(saveData.getByte(i+3) == 0 && saveData.getByte(i+6) == (byte)0xFF) {
				saveData.setByte(i+2,(byte)1);
			}
		}
		dataCombo.refreshItems();
		dataCombo.repaint();
	}

	// Items

	final void maximizeAll() {
		for(int i = 0;i < 64;i++) {
			if(saveData.getByte(16140+2*i) != (byte)0xFF || saveData.getByte(16141+2*i) != 0) {
				saveData.setByte(16268+i,(byte)99);
			}
		}
		valueField.updateDependents();
	}

	final void minimizeAll() {
		for(int i = 0;i < 64;i++) {
			if(saveData.getByte(16140+2*i) != (byte)0xFF || saveData.getByte(16141+2*i) != 0) {
				saveData.setByte(16268+i,(byte)1);
			}
		}
		valueField.updateDependents();
	}

	// Entries

	/** Writes 0xFF to the shown entry's extra byte. */
	final void applyExtras() {
		saveData.setByte(8749+((DataEntry)entryField.getSelectedOption()).getOffset(),(byte)0xFF);
		for(final CheckBoxPanel box : checkBoxes) {
			box.refresh();
		}
	}

	// Flags

	/** Zeroes the eight id bytes before the selected flag. */
	final void clearSelection() {
		final int offset = ((FlagEntry)flagList.getSelectedOption()).values[0]+5710;
		for(int i = offset-8;i < offset;i++) {
			saveData.setByte(i,(byte)0);
		}
		dependentCombo.refreshItems();
		dependentCombo.repaint();
	}

	/** Writes every unlock id into the eight id bytes before the selected flag. */
	final void unlockAll() {
		final int offset = ((FlagEntry)flagList.getSelectedOption()).values[0]+5710;
		for(int i = 0;i < 8;i++) {
			saveData.setByte(offset-8+i,(byte)((FlagEntry)dependentCombo.getItems()[i]).values[0]);
		}
		dependentCombo.refreshItems();
		dependentCombo.repaint();
	}

	final void lockAll() {
		clearSelection();
	}

	// Mastery

	final void completeAll() {
		for(int i = 0;i < masteryBoxes.length;i++) {
			saveData.setBit(3200,i,true);
			masteryBoxes[i].refresh();
		}
	}

	final void resetAll() {
		for(int i = 0;i < masteryBoxes.length;i++) {
			saveData.setBit(3200,i,false);
			masteryBoxes[i].refresh();
		}
	}

	// World

	/** Writes the stored values of the progress and score fields. */
	final void applyProgress() {
		saveData.writeInt(progressField.value,Integer.parseInt(progressField.text),1);
		saveData.writeInt(scoreField.value,Integer.parseInt(scoreField.text),2);
		progressField.refresh();
		scoreField.refresh();
	}

	/** Sets the chest bits of the shown area whose boxes are checked. */
	final void applyChests() {
		for(int i = 0;i < chestBoxes.length;i++) {
			if(chestBoxes[i].isChecked()) {
				saveData.setBit(4000+20*areaSelector.getSelectedIndex(),i,true);
				chestBoxes[i].refresh();
			}
		}
	}

	// Travel

	/** Sets airship fields 1 to 10 to their last option. */
	final void applyTravel() {
		for(int i = 1;i <= 10;i++) {
			airshipFields[i].selectIndex(airshipFields[i].getCombo().getItemCount()-1);
			airshipFields[i].apply();
		}
	}

	/** Copies travel slot n's 14 bytes over slot 0. */
	final void copySlot(final int n) {
		final byte[] slot = new byte[14];
		saveData.readBytes(6476+14*n,slot);
		saveData.writeBytes(6476,slot);
		for(final ComboValueField field : airshipFields) {
			field.refresh();
		}
	}

	// Location

	final void showRoom(final int map,final int x,final int y) {
		saveData.writeInt(1040,map,2);
		saveData.writeInt(1042,x,2);
		saveData.writeInt(1044,y,2);
		mapField.refresh();
		xField.refresh();
		yField.refresh();
	}

	// Mode

	/** Adds d to every nonzero byte of 10404 to 10466, step 2. */
	final void applyMode(final byte d) {
		for(int i = 10404;i <= 10466;i += 2) {
			if(saveData.getByte(i) != 0) {
				saveData.setByte(i,(byte)(saveData.getByte(i)+d));
			}
		}
	}

	final void applyDefaults() {
		saveData.setBit(15693,6,false);
		saveData.setBit(15693,7,false);
		refreshEditors();
	}

	/** Writes preset i over the bytes 10404 to 10466, step 2. */
	final void loadPreset(final int i) {
		final byte[][] presets = {{1,2,3,4},{5,6,7,8},{9,10,11,12}};
		for(int k = 0;k < 32;k++) {
			saveData.setByte(10404+2*k,presets[i][k%4]);
		}
	}

	final void applyPreset() {
		loadPreset(0);
	}

	// Records: each show action fills its seventh of the 881 bytes 11308 to 12188 with 0x7F

	final void showTable() {
		for(int i = 11308;i < 11308+881/7;i++) {
			saveData.setByte(i,(byte)0x7F);
		}
	}

	final void showGrid() {
		for(int i = 11308+881/7;i < 11308+2*881/7;i++) {
			saveData.setByte(i,(byte)0x7F);
		}
	}

	final void showList() {
		for(int i = 11308+2*881/7;i < 11308+3*881/7;i++) {
			saveData.setByte(i,(byte)0x7F);
		}
	}

	final void showTree() {
		for(int i = 11308+3*881/7;i < 11308+4*881/7;i++) {
			saveData.setByte(i,(byte)0x7F);
		}
	}

	final void showMap() {
		for(int i = 11308+4*881/7;i < 11308+5*881/7;i++) {
			saveData.setByte(i,(byte)0x7F);
		}
	}

	final void showLog() {
		for(int i = 11308+5*881/7;i < 11308+6*881/7;i++) {
			saveData.setByte(i,(byte)0x7F);
		}
	}

	final void showSummary() {
		for(int i = 11308+6*881/7;i < 12189;i++) {
			saveData.setByte(i,(byte)0x7F);
		}
	}
}
