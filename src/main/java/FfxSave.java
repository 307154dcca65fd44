import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public final class FfxSave
{
	private Window parentWindow;
	private byte[] saveData;
	private File sourceFile;
	private char[] charTable;
	private byte[] signature = {84, 115, 120, (byte)131, 116, 115, 58, 113, (byte)136, 58, 85, 85, 103, 84, 83, 0};
	private int format;
	private long saveOffset;
	private long slotOffset;
	private long backupOffset;
	private long mirrorOffset;
	private int fileLength;
	private String saveName;
	private File mymcFile;

	
	public FfxSave(Window parent)
	{
		parentWindow = parent;
		saveData = new byte[25848];
		
		// Initialize the character set array
		initCharTable();
	}
	
	// Copies the bytes in the inclusive offset range from another save
	public final void copyBytesFrom(FfxSave src, int beginOffset, int endOffset)
	{
		int i=beginOffset;
		while(i <= endOffset)
		{
			saveData[i] = src.saveData[i];
			i++;
		}			
	}

	// Copies a single bit at the same position from another save
	public final void copyBitFrom(FfxSave src, int offset, int bit)
	{
		this.writeBit(offset, bit, src.testBit(offset, bit));
	}
	
	
	// Mutator methods
	public final void setSource(File source, int fileFormat)
	{
		sourceFile = source; 
		format = fileFormat;
	}

	public final void setMymcFile(File mymc)
	{
		mymcFile = mymc;
	}
	
	public final File getMymcFile()
	{
		return mymcFile;
	}
	
	public final void setFormat(int fileFormat) 
	{
		format = fileFormat;
	}
	
	public final int getFormat()
	{
		return format;
	}
	
	@Override
	public final int hashCode()
	{
		return Arrays.hashCode(saveData);
	}
	
	private void initCharTable()
	{
		// Make a character set array
		charTable = new char[234];
		
		// Unknown values map to '?' by default
		for(int i=0; i<charTable.length; i++)
		{
			charTable[i] = '?';
		}
		
		// 10 digits 0-9
		char currentChar = '0';
		for(int i=48; i<=57; i++)
		{
			charTable[i] = currentChar++;
		}
		
		// space
		charTable[58] = ' ';
		// 15 punctuation characters
		charTable[59] = '!';
		charTable[60] = '"';
		charTable[61] = '#';
		charTable[62] = '$';
		charTable[63] = '%';
		charTable[64] = '&';
		charTable[65] = '\'';
		charTable[66] = '(';
		charTable[67] = ')';
		charTable[68] = '*';
		charTable[69] = '+';
		charTable[70] = ',';
		charTable[71] = '-';
		charTable[72] = '.';
		charTable[73] = '/';
		// 6 punctuation characters
		charTable[74] = ':';
		charTable[75] = ';';
		charTable[76] = '<';
		charTable[77] = '=';
		charTable[78] = '>';
		charTable[79] = '?';
		// Consecutive characters starting at 'A' (letters and symbols)
		currentChar = 'A';
		for(int i=80; i<=141; i++)
		{
			charTable[i] = currentChar++;
		}
		// Typographic characters
		charTable[142] = '·';
		charTable[143] = '【';
		charTable[144] = '】';
		charTable[145] = '♪';
		charTable[146] = '♥';
		charTable[148] = '“';
		charTable[149] = '”';
		charTable[150] = '-';
		charTable[152] = '¡';
		charTable[153] = '↑';
		charTable[154] = '↓';
		charTable[155] = '←';
		charTable[156] = '→';
		// Western European characters
		charTable[157] = '¨';
		charTable[158] = '«';	
		charTable[159] = '°';	
		charTable[161] = '»';
		charTable[162] = '¿';	
		charTable[163] = 'À';	
		charTable[164] = 'Á';	
		charTable[165] = 'Â';	
		charTable[166] = 'Ä';	
		charTable[167] = 'Ç';	
		charTable[168] = 'È';	
		charTable[169] = 'É';	
		charTable[170] = 'Ê';	
		charTable[171] = 'Ë';	
		charTable[172] = 'Ì';	
		charTable[173] = 'Í';	
		charTable[174] = 'Î';	
		charTable[175] = 'Ï';	
		charTable[176] = 'Ñ';	
		charTable[177] = 'Ò';	
		charTable[178] = 'Ó';	
		charTable[179] = 'Ô';	
		charTable[180] = 'Ö';	
		charTable[181] = 'Ù';
		charTable[182] = 'Ú';	
		charTable[183] = 'Û';	
		charTable[184] = 'Ü';	
		charTable[185] = 'ß';	
		charTable[186] = 'à';
		charTable[187] = 'á';
		charTable[188] = 'â';
		charTable[189] = 'ä';
		charTable[190] = 'ç';	
		charTable[191] = 'è';	
		charTable[192] = 'é';	
		charTable[193] = 'ê';	
		charTable[194] = 'ë';	
		charTable[195] = 'ì';
		charTable[196] = 'í';
		charTable[197] = 'î';
		charTable[198] = 'ï';
		charTable[199] = 'ñ';	
		charTable[200] = 'ò';	
		charTable[201] = 'ó';	
		charTable[202] = 'ô';	
		charTable[203] = 'ö';	
		charTable[204] = 'ù';
		charTable[205] = 'ú';
		charTable[206] = 'û';
		charTable[207] = 'ü';
		// Further symbols
		charTable[208] = ',';
		charTable[209] = 'ƒ';
		charTable[210] = '„';
		charTable[211] = '…';
		charTable[212] = '‘';
		charTable[213] = '’';
		charTable[214] = '•';
		charTable[215] = '\u2010';
		charTable[216] = '\u02dc';
		charTable[217] = '™';
		charTable[219] = '›';
		charTable[220] = '§';
		charTable[221] = '©';	
		charTable[222] = 'ª';	
		charTable[223] = '®';
		charTable[224] = '±';	
		charTable[225] = '²';	
		charTable[226] = '³';	
		charTable[227] = '¼';	
		charTable[228] = '½';	
		charTable[229] = '¾';	
		charTable[230] = '×';	
		charTable[231] = '÷';	
		charTable[232] = '‹';
		charTable[233] = '\u22ef';
	}
	
	public final String readSlotNumber()
	{
		if(format != 2)
		{
			return "ERROR";
		}
		
		String slotStr = "";
		
		// Read the file data from the disk into memory
		RandomAccessFile saveReader;
		try
		{
			// Open the file
			saveReader = new RandomAccessFile(sourceFile, "r");
			try
			{
				// Read the slot number
				// Jump to slot offset
				saveReader.seek(82);
				// Read the first digit, if non-zero, add to string
				char num;
				if((num = (char)saveReader.readUnsignedByte()) != '0')
				{
					slotStr += Character.toString(num);
				}
				// Read the second digit and add it too
				slotStr += Character.toString((char)saveReader.readUnsignedByte());
			}
			catch(IOException e)
			{
				// Display an error message
				JOptionPane.showMessageDialog(parentWindow, "ERROR: Something was wrong with the file:\n    " + sourceFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
			}
			try
			{
				saveReader.close();
			}
			catch(IOException e)
			{
				// Display an error message
				JOptionPane.showMessageDialog(parentWindow, "ERROR: Input steam could not be closed!", "ERROR", JOptionPane.ERROR_MESSAGE);
			}
		}
		catch(FileNotFoundException e)
		{
			// Display an error message
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Could not find file:\n    " + sourceFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
			return "ERROR";
		}

		// Increment the save slot number so that it is displayed
		// in a more user-friendly way
		try
		{
			return Integer.toString(Integer.parseInt(slotStr) + 1);
		}
		catch(NumberFormatException e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Invalid save slot number", "ERROR", JOptionPane.ERROR_MESSAGE);
			return "ERROR";
		}
	}
	
	public final void writeSlotNumber(File destFile, String slotNumber)
	{
		if(format != 2)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Logic error!", "ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		RandomAccessFile saveWriter;
		try
		{
			// A displayed number of one digit, as readSlotNumber gives for low slots, takes a
			// leading zero; one that is not a number is refused before the file is opened
			slotNumber = String.format("%02d", Integer.parseInt(slotNumber));
			// Open the file
			saveWriter = new RandomAccessFile(destFile, "rw");
			try
			{
				// Seek to the offset and write the two digits
				// of the save slot number
				saveWriter.seek(slotOffset);
				saveWriter.writeByte(slotNumber.charAt(0) + 31);
				saveWriter.skipBytes(1);
				saveWriter.writeByte(slotNumber.charAt(1) + 31);
				
				// Convert the displayed slot number back to the stored,
				// zero-based two-digit form
				String newNumber = Integer.toString(Integer.parseInt(slotNumber) - 1);
				if(newNumber.length() != 2)
				{
					newNumber = "0" + newNumber;
				}
				
				// Write the save slot # to the appropriate places
				saveWriter.seek(82);
				saveWriter.writeByte(newNumber.charAt(0));
				saveWriter.writeByte(newNumber.charAt(1));
				saveWriter.seek(saveOffset - (338 + 92));
				saveWriter.writeByte(newNumber.charAt(0));
				saveWriter.writeByte(newNumber.charAt(1));
				// Write to the backup the same data we wrote before
				saveWriter.seek(backupOffset);
				saveWriter.writeByte(newNumber.charAt(0));
				saveWriter.writeByte(newNumber.charAt(1));
				// Write to the mirrored save slot entries
				saveWriter.seek(mirrorOffset);
				saveWriter.writeByte(newNumber.charAt(0));
				saveWriter.writeByte(newNumber.charAt(1));
				saveWriter.skipBytes(62);
				saveWriter.writeByte(newNumber.charAt(0));
				saveWriter.writeByte(newNumber.charAt(1));
				saveWriter.skipBytes(62);
				saveWriter.writeByte(newNumber.charAt(0));
				saveWriter.writeByte(newNumber.charAt(1));
				// Done
			}
			catch(IOException e)
			{
				// Display an error message
				JOptionPane.showMessageDialog(parentWindow, "ERROR: Something was wrong with the file:\n    " + destFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
			}
			try
			{
				saveWriter.close();
			}
			catch(IOException e)
			{
				// Display an error message
				JOptionPane.showMessageDialog(parentWindow, "ERROR: Output steam could not be closed!", "ERROR", JOptionPane.ERROR_MESSAGE);
			}
		}
		catch(FileNotFoundException e)
		{
			// Display an error message
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Could not find file:\n    " + destFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		catch(NumberFormatException e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Invalid save slot number", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		
		// Re-read the save name
		readSaveName();
	}
	
	public final String getSaveName()
	{
		return saveName;
	}
	
	private void readSaveName()
	{
		// Determine the save name
		if(format != 2)
		{
			// The default save filename
			saveName = sourceFile.getName();
		}
		else
		{
			// Use the name string from the input file
			StringBuilder name = new StringBuilder();
			// Read the file data from the disk into memory
			RandomAccessFile saveReader;
			try
			{
				// Open the file
				saveReader = new RandomAccessFile(sourceFile, "r");
				try
				{
					// Skip to the location of the name
					saveReader.seek(saveOffset - 448);
					// Read the name
					char current;
					while((current = (char)saveReader.readUnsignedByte()) != 0)
					{
						name.append(current);
					}
				}
				catch(IOException e)
				{
					// Display an error message
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Something was wrong with the file:\n    " + sourceFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				try
				{
					saveReader.close();
				}
				catch(IOException e)
				{
					// Display an error message
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Input steam could not be closed!", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
			}
			catch(FileNotFoundException e)
			{
				// Display an error message
				JOptionPane.showMessageDialog(parentWindow, "ERROR: Could not find source file:\n    " + sourceFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
				saveName = "ERROR";
				return;
			}
			saveName = name.toString();
		}
	}
		
	public final boolean loadFile(File inputFile)
	{
		// Verify that the file exists
		if(!inputFile.exists())
		{
			// Display an error message
			JOptionPane.showMessageDialog(parentWindow, "ERROR: File not found:\n    " + inputFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
			return true;
		}
			
		try
		{
			sourceFile = inputFile;
			boolean error = false;
			if(format == 4)
			{
				saveName = selectSaveFromCard(sourceFile);
				if(saveName == null)
				{
					return true;
				}
				else if(!extractFromCard(saveData, saveName, sourceFile))
				{
					return true;
				}
			}
			else if(format == 2)
			{
				fileLength = (int)sourceFile.length();
				byte[] possibleSignature = new byte[2];
				byte[] sizeBytes = new byte[4];
				int currentSize;
				RandomAccessFile saveReader;
				try
				{
					saveReader = new RandomAccessFile(sourceFile, "r");
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem loading file. Could not open file:\n    " + sourceFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					return true;
				}
				
				try
				{
					saveOffset = -1;
					slotOffset = -1;
					backupOffset = -1;
					mirrorOffset = -1;
					boolean readSave,readSlot,readBackup;
					readSave = readSlot = readBackup = true;
					while(saveReader.getFilePointer() < fileLength)
					{
						// Get the possible signature
						saveReader.read(possibleSignature);
						
						// Entries marked 0x27 0x84 are skipped as a whole
						if(possibleSignature[0] == 39 && possibleSignature[1] == (byte)0x84)
						{
							saveReader.skipBytes(510);
							continue;
						}
						
						saveReader.skipBytes(2);
						saveReader.read(sizeBytes);
						currentSize = (sizeBytes[3]<<24) + ((sizeBytes[2]&0xFF)<<16) + ((sizeBytes[1]&0xFF)<<8) + (sizeBytes[0]&0xFF);

						// If the currentSize matches the main save file size
						if(readSave && currentSize == 25848)
						{
							// Then the main save file is in the PS2 format starting after this byte:
							readSave = false;
							saveOffset = (saveReader.getFilePointer() + 504);
						}
						// otherwise, if it matches the slot file
						else if(readSlot && currentSize == 964)
						{
							// Remember the position, note where the mirrored
							// save slot information is and search for the
							// slot number offset
							long currentPos = saveReader.getFilePointer();
							
							// Determine where the mirror's slot number is at
							mirrorOffset = saveReader.getFilePointer() + 770;
							
							// Skip to the area searched for the slot number finder
							saveReader.skipBytes(384 + 312);
							
							// Look for the slot number finder number (0x6D81) so
							// that we can determine the slot number offset
							for(int i=0; i<20; i++)
							{
								// Get the possible slot number finder
								saveReader.read(possibleSignature);
								
								// Is it 0x81 6D ?
								if(possibleSignature[0] == (byte)0x81 && possibleSignature[1] == (byte)0x6D)
								{
									// Then the slot offset is here:
									readSlot = false;
									slotOffset = (saveReader.getFilePointer() + 1);
									break;
								}
							}
							
							// Return to the restore point
							saveReader.seek(currentPos);
						}
						// Otherwise, if it matches the initial save file
						// backup data then use the information there, too
						else if(readBackup && currentSize == 33688)
						{
							// The initial save file backup data is in the PS2 format starting after this byte:
							readBackup = false;
							backupOffset = (saveReader.getFilePointer() + 62);
						}
						
						// Have we read everything we need yet?
						if(!readSlot && !readSave && !readBackup)
						{
							break;
						}
						
						// Calculate number of bytes to skip
						int bytesToSkip = ((currentSize + 1023) & ~(1023));
						
						// Skip data
						saveReader.skipBytes(504 + bytesToSkip);
					}
					
					// Did we find anything?
					if(readSlot || readSave || readBackup)
					{
						// Display an error message
						JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem loading file. Couldn't find valid FFX save in input file.", "ERROR", JOptionPane.ERROR_MESSAGE);
						saveReader.close();
						return true;
					}
					
					// Jump to first line of save data
					saveReader.seek(saveOffset);
					saveReader.read(saveData);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem loading file:\n    " + inputFile.getAbsolutePath() + "\n(1)", "ERROR", JOptionPane.ERROR_MESSAGE);
					error = true;
				}
				saveReader.close();
				
				// Determine the save name
				readSaveName();	
			}
			else if(format == 1)
			{
				FileInputStream saveReader;
				try
				{
					saveReader = new FileInputStream(inputFile);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem loading file. Could not open file:\n    " + inputFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					return true;
				}
				
				try
				{
					saveReader.read(saveData);
				}
				catch(IOException e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem loading file. Could not read from file:\n    " + inputFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					error = true;
				}
				saveReader.close();
				
				// The default save filename
				saveName = sourceFile.getName();
			}
			return error;
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem loading file:\n    " + inputFile.getAbsolutePath() + "\n(2)", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		return true;
	}
	
	public final boolean save()
	{
		try
		{
			if(sourceFile.exists() && !sourceFile.canWrite())
			{
				JOptionPane.showMessageDialog(parentWindow, "ERROR: Cannot write to file:\n    " + sourceFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			boolean success = true;
			
			// Set fixed values in the save data
			saveData[26] = 0;
			saveData[27] = 0;
			saveData[25844] = 0;
			saveData[25845] = 0;
			saveData[16384] = (byte)0xFE;
			// Write the signature bytes
			writeBytes(32, signature);
			
			if(format == 4)
			{
				// Try to write the data to the PS2 memory card directly
				if(insertIntoCard(saveData, saveName, sourceFile))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else if(format == 2)
			{
				if(!sourceFile.exists())
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Could not find source file:\n    " + sourceFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				RandomAccessFile saveWriter;

				try
				{
					saveWriter = new RandomAccessFile(sourceFile, "rw");
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not open file:\n    " + sourceFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				try
				{
					// Jump to first line of save data
					saveWriter.seek(saveOffset);
					saveWriter.write(saveData);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not write to file:\n    " + sourceFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
				saveWriter.close();
			}
			else if(format == 1)
			{
				FileOutputStream saveWriter;
				try
				{
					saveWriter = new FileOutputStream(sourceFile);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not open file:\n    " + sourceFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				try
				{
					saveWriter.write(saveData);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not write to file:\n    " + sourceFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
				saveWriter.close();
			}
			
			// Signal whether the file was saved successfully
			return success;
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file:\n    " + sourceFile.getAbsolutePath() + "\n(1)", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	public final boolean exportTo(File destFile, int destFormat)
	{
		try
		{
			if(destFile.exists() && !destFile.canWrite())
			{
				return false;
			}
			
			boolean success = true;
			
			// Set fixed values in the save data
			saveData[26] = 0;
			saveData[27] = 0;
			saveData[25844] = 0;
			saveData[25845] = 0;
			saveData[16384] = (byte)0xFE;
			// Write the signature bytes
			writeBytes(32, signature);
			
			if(destFormat == 2)
			{
				// Read the source file into a byte array
				byte[] byteArray;
				if(!sourceFile.exists())
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Could not find source file:\n    " + sourceFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				FileInputStream saveReader;
				try
				{
					saveReader = new FileInputStream(sourceFile);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not open file:\n    " + sourceFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				byteArray = new byte[fileLength];
				try
				{
					saveReader.read(byteArray);
				}
				catch(IOException e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not read from file:\n    " + sourceFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
				saveReader.close();
				if(!success)
				{
					return false;
				}
				
				// Write the file into the new location
				FileOutputStream saveWriter;
				try
				{
					saveWriter = new FileOutputStream(destFile);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not open file:\n    " + destFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				try
				{
					saveWriter.write(byteArray);
				}
				catch(IOException e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not write to file:\n    " + destFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
				saveWriter.close();
				if(!success)
				{
					return false;
				}
				
				// Overwrite the main save data
				RandomAccessFile saveDataWriter;

				try
				{
					saveDataWriter = new RandomAccessFile(destFile, "rw");
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not open file:\n    " + destFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				try
				{
					// Jump to first line of save data
					saveDataWriter.seek(saveOffset);
					saveDataWriter.write(saveData);
				}
				catch(IOException e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not write to file:\n    " + destFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
				saveDataWriter.close();
			}
			else if(destFormat == 1)
			{
				FileOutputStream saveWriter;
				try
				{
					saveWriter = new FileOutputStream(destFile);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not open file:\n    " + destFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					return false;
				}
				
				try
				{
					saveWriter.write(saveData);
				}
				catch(IOException e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file. Could not write to file:\n    " + destFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
				saveWriter.close();
			}
			
			// Signal whether the file was saved successfully
			return success;
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving file:\n    " + destFile.getAbsolutePath() + "\n(2)", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}
	
	// Getters and setters
	public final byte getByte(int offset)
	{
		return saveData[offset];
	}
	
	public final int getUnsignedByte(int offset)
	{
		return saveData[offset] & 0xFF;
	}

	public final byte[] readBytesReversed(int beginOffset, int length)
	{
		byte[] destArray = new byte[length];
		for(int i=0; i<length; i++)
		{
			destArray[i] = saveData[beginOffset - i];
		}
		return destArray;
	}

	public final void readBytes(int beginOffset, byte[] destArray)
	{
		for(int i=0; i<destArray.length; i++)
		{
			destArray[i] = saveData[beginOffset + i];
		}
	}
	
	public final int readInt(int beginOffset, int length)
	{
		byte[] intArray = new byte[4];
		for(int i=0; i<length; i++)
		{
			intArray[i] = saveData[beginOffset + i];
		}
		return (intArray[3]<<24) + ((intArray[2]&0xFF)<<16) + ((intArray[1]&0xFF)<<8) + (intArray[0]&0xFF);
	}
	
	public final void setByte(int offset, byte newValue)
	{
		saveData[offset] = newValue;
	}
	
	public final void writeBytesReversed(int destOffset, byte[] srcArray)
	{
		for(int i=0; i<srcArray.length; i++)
		{
			saveData[destOffset - i] = srcArray[i];
		}
	}
	
	public final void writeInt(int destOffset, int srcInt, int length)
	{
		byte[] srcArray = new byte[4];
		srcArray[0] = (byte)srcInt;
		srcArray[1] = (byte)(srcInt >>> 8);
		srcArray[2] = (byte)(srcInt >>> 16);
		srcArray[3] = (byte)(srcInt >> 24);
		for(int i=0; i<length; i++)
		{
			saveData[destOffset + i] = srcArray[i];
		}
	}
	
	public final void writeBytes(int destOffset, byte[] srcArray)
	{
		for(int i=0; i<srcArray.length; i++)
		{
			saveData[destOffset + i] = srcArray[i];
		}
	}
	
	public final String readString(int beginOffset)
	{
		StringBuilder name = new StringBuilder();
		
		int i = beginOffset;
		while(saveData[i] != 0)
		{
			try
			{
				int currentChar = saveData[i] & 0xFF; // Get unsigned byte
				name.append(charTable[currentChar]);
			}
			catch(ArrayIndexOutOfBoundsException e)
			{
				name.append('?');
			}
			i++;
		}
		return name.toString();
	}
	
	public final void writeString(int beginOffset, String str)
	{
		int i = beginOffset;
		int strPos = 0;
		int stringEnd = beginOffset + str.length();
		
		while(i < stringEnd)
		{
			// Determine the corresponding FFX character value
			saveData[i] = (byte)convertCharToFfxChar(str.charAt(strPos++));
			i++;
		}
		
		// Write a NULL character at the end
		saveData[stringEnd] = (byte)0x00;
	}
	
	private int convertCharToFfxChar(char currentChar)
	{
		// Search the character table starting with the digits
		for(int i=48; i<charTable.length; i++)
		{
			if(charTable[i] == currentChar)
			{
				return i;
			}
		}
		// Characters not in the table become '?'
		return 79;
	}
	
	public final boolean getBit(int byteOffset, int bitOffset)
	{
		return testBit(byteOffset + (bitOffset/8), (bitOffset%8));
	}
	
	public final void setBit(int byteOffset, int bitOffset, boolean isOn)
	{
		writeBit(byteOffset + (bitOffset/8), (bitOffset%8), isOn);
	}
	
	public final boolean testBit(int offset, int bitOffset)
	{
		if(((saveData[offset] >>> bitOffset) & 1) == 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public final void writeBit(int offset, int bitOffset, boolean bitValue)
	{
		if(bitValue)
		{
			saveData[offset] |= (1 << bitOffset);
		}
		else
		{
			saveData[offset] &= ~(1 << bitOffset);
		}
	}
	
	private String selectSaveFromCard(File mcFile)
	{
		// Locate the mymc utility
		if(!locateMymc())
		{
			return null;
		}
		
		// Create a process
		String saveName = null;
		Process mymcProcess = null;
		try
		{
			ProcessBuilder pb = new ProcessBuilder(mymcFile.getAbsolutePath(), mcFile.getAbsolutePath(), "dir");
			try
			{
				mymcProcess = pb.start();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(parentWindow, "ERROR: FFXED cannot execute mymc.exe:\n    " + mymcFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			BufferedReader processOutputReader = new BufferedReader(new InputStreamReader(mymcProcess.getInputStream()));
			
			// Parse the mymc output, building a list of valid FFX saves
			int currentOutput = 0;
			String sizeString = null;
			NameValuePair nextFile = null;
			ArrayList<NameValuePair> output = new ArrayList<NameValuePair>();
			try
			{
				String nextLine;
				
				while((nextLine = processOutputReader.readLine())!=null)
				{
					int startPos = 0;
					int endPos = -1;
					if(currentOutput == 0)
					{
						nextFile = new NameValuePair();
						// Gather the name
						while(endPos+1 < nextLine.length())
						{
							endPos++;
							if(nextLine.charAt(endPos) == ' ')
							{
								break;
							}
						}
						nextFile.name = nextLine.substring(0, endPos);
						
						// Now, record the size entry
						startPos = endPos;
						while(startPos+1 < nextLine.length())
						{
							startPos++;
							if(nextLine.charAt(startPos) != ' ')
							{
								break;
							}
						}
						nextFile.value = nextLine.substring(startPos);
					}
					else if(currentOutput == 1)
					{
						// Store the size of the entry
						while(startPos+1 < nextLine.length())
						{
							startPos++;
							if(nextLine.charAt(startPos) != ' ')
							{
								break;
							}
						}
						// Store the size entry part
						endPos = startPos;
						while(endPos+1 < nextLine.length())
						{
							endPos++;
							if(nextLine.charAt(endPos) == ' ')
							{
								break;
							}
						}
						sizeString = nextLine.substring(startPos, endPos);
						
						// Keep reading to the end of the creation timestamp
						startPos = endPos;
						while(startPos+1 < nextLine.length())
						{
							startPos++;
							if(nextLine.charAt(startPos) == 'd')
							{
								break;
							}
						}
						while(startPos+1 < nextLine.length())
						{
							startPos++;
							if(nextLine.charAt(startPos) != ' ')
							{
								break;
							}
						}
						nextFile.value += " " + nextLine.substring(startPos);
					}
					else if(currentOutput == 2)
					{
						if("63KB".equals(sizeString) && nextFile.name.length() == 20 && nextFile.name.charAt(12) == 'F' && nextFile.name.charAt(13) == 'F')
						{
							output.add(nextFile);
						}
					}
					
					currentOutput++;
					currentOutput %= 3; 
				}
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem parsing mymc output", "ERROR", JOptionPane.ERROR_MESSAGE);
			}
			mymcProcess.waitFor();
			processOutputReader.close();
			
			// Check if we found any save files that can be extracted
			if(output.size() > 1)
			{
				NameValuePair[] nameValArray;
				Arrays.sort((nameValArray = output.toArray(new NameValuePair[0])));
			
				NameValuePair result = (NameValuePair)JOptionPane.showInputDialog(parentWindow,
			                          "Choose a save file",
			                          "Memory Card Contents",
			                          JOptionPane.INFORMATION_MESSAGE,
			                          null,
			                          nameValArray,
			                          nameValArray[0]);
				
				if(result != null)
				{
					saveName = result.name;
				}
			}
			else if(output.size() == 1)
			{
				// If there is only one result, then go with it
				saveName = output.get(0).name;
			}
			else
			{
				JOptionPane.showMessageDialog(parentWindow, "ERROR: No FFX save files were found in memory card:\n    " + mcFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
			}
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem accessing mymc", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		return saveName;
	}

	private boolean extractFromCard(byte[] byteArray, String saveName, File mcFile)
	{
		if(tempDirNotWritable())
		{
			return false;
		}

		// Locate the mymc utility
		if(!locateMymc())
		{
			return false;
		}

		// Create a process
		boolean success = true;
		File tempFile = null;
		Random rand = new Random();
			
		try
		{
			// Determine an unused filename
			while((tempFile = new File("FFXED." + saveName + "." + rand.nextInt() + ".tmp")).exists());
			
			try
			{
				// Try to extract the Final Fantasy X save
				new ProcessBuilder(mymcFile.getAbsolutePath(), mcFile.getAbsolutePath(), "extract", "-o", tempFile.getAbsolutePath(), saveName + "/" + saveName).start().waitFor();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(parentWindow, "ERROR: FFXED cannot execute mymc.exe:\n    " + mymcFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
				success = false;
			}
			
			// Check to see if the temp file exists
			if(!tempFile.exists())
			{
				JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem loading data. Mymc failed to extract the save file:\n    " + saveName + "/" + saveName, "ERROR", JOptionPane.ERROR_MESSAGE);
				success = false;
			}
			else if(tempFile.length() != 25848L)
			{
				JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem loading data.\n" + saveName + "/" + saveName + " is not a valid FFX save.", "ERROR", JOptionPane.ERROR_MESSAGE);
				success = false;
			}
			
			FileInputStream inputStream = null;
			if(success)
			{
				try
				{
					inputStream = new FileInputStream(tempFile);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem loading data. Could not open file:\n    " + tempFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
			}
		
			if(success)
			{
				try
				{
					inputStream.read(byteArray);
				}
				catch(IOException e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem loading data. Could not read from file:\n    " + tempFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
				inputStream.close();
			}
			
			try
			{
				// Erase the temp file
				tempFile.delete();
			}
			catch(Exception e)
			{
			}
			if(tempFile.exists())
			{
				JOptionPane.showMessageDialog(parentWindow, "WARNING: Could not remove temporary file:\n    " + tempFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "WARNING", JOptionPane.WARNING_MESSAGE);
			}
		}
		catch(SecurityException e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: FFXED encountered a SecurityException.\nCheck your user and filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
			success = false;
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem while reading save data", "ERROR", JOptionPane.ERROR_MESSAGE);
			success = false;
		}
		return success;
	}
	
	private boolean insertIntoCard(byte[] byteArray, String saveName, File mcFile)
	{
		if(tempDirNotWritable())
		{
			return false;
		}
		
		// Locate the mymc utility
		if(!locateMymc())
		{
			return false;
		}
		
		// Check the output file's existence and write permissions
		boolean fileCantBeModified = true;
		try
		{
			fileCantBeModified = !(mcFile.exists() && mcFile.canWrite());
		}
		catch(Exception e)
		{
			// If a security exception is generated, the file can't be written to
			fileCantBeModified = true;
		}
		if(fileCantBeModified)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving data. Cannot write to:\n    " + mcFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// Create a process
		boolean success = true;
		File tempFile = null;
		File tempFileParent = null;
		Random rand = new Random();
			
		try
		{
			// Get a random unused file name
			while((tempFile = new File("FFXED." + saveName + "." + rand.nextInt() + ".tmp")).exists());
			// Make a directory with that name
			try
			{
				tempFile.mkdir();
			}
			catch(Exception e)
			{
			}
			if(tempFile.exists())
			{
				tempFileParent = tempFile;
			}
			else
			{
				JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving data. Could not make temporary directory:\n    " + tempFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
				success = false;
			}
			
			FileOutputStream outputStream = null;
			if(success)
			{
				// Create the new save file
				tempFile = new File(tempFileParent, saveName);
				try
				{
					outputStream = new FileOutputStream(tempFile);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving data. Could not open file:\n    " + tempFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
			}
			
			if(success)
			{
				try
				{
					outputStream.write(byteArray);
				}
				catch(IOException e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem saving data. Could not read from file:\n    " + tempFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
				outputStream.close();
			}
			
			if(success)
			{
				try
				{
					// Insert the file into the memory card
					new ProcessBuilder(mymcFile.getAbsolutePath(), mcFile.getAbsolutePath(), "add", "-d", saveName, tempFile.getAbsolutePath()).start().waitFor();
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: FFXED cannot execute mymc.exe:\n    " + mymcFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
					success = false;
				}
			}
		}
		catch(SecurityException e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: FFXED encountered a SecurityException.\nCheck your user and filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
			success = false;
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem while saving data", "ERROR", JOptionPane.ERROR_MESSAGE);
			success = false;
		}
		
		
		try
		{
			// Delete the temp file and its parent directory
			if(tempFile != null)
			{
				try
				{
					tempFile.delete();
				}
				catch(Exception e)
				{
				}
			}
			if(tempFile != null && tempFile.exists())
			{
				JOptionPane.showMessageDialog(parentWindow, "WARNING: Could not remove temporary file:\n    " + tempFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "WARNING", JOptionPane.WARNING_MESSAGE);
			}
			else if(tempFileParent != null)
			{
				try
				{
					tempFileParent.delete();
				}
				catch(Exception e)
				{
				}
				if(tempFileParent.exists())
				{
					JOptionPane.showMessageDialog(parentWindow, "WARNING: Could not remove temporary directory:\n    " + tempFileParent.getAbsolutePath() + "\nCheck your filesystem permissions.", "WARNING", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		catch(SecurityException e)
		{
			// Display an error message
			JOptionPane.showMessageDialog(parentWindow, "WARNING: FFXED encountered a SecurityException while cleaning up temporary files.\nCheck your user and filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(parentWindow, "WARNING: Error while cleaning up temporary files", "WARNING", JOptionPane.WARNING_MESSAGE);
		}
		return success;
	}

	private boolean tempDirNotWritable()
	{
		boolean returnValue = false;
		
		// Try to write to the current directory
		try
		{
			Random rand = new Random();
			File tempFile = new File("FFXED." + rand.nextInt() + ".tmp");
			tempFile.mkdir();
			returnValue = !(tempFile.exists());
			tempFile.delete();
		}
		catch(Exception e)
		{
			returnValue = true;
		}
		
		if(returnValue)
		{
			// Display an error message
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Cannot write to directory:\n    " + (new File("")).getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		return returnValue;
	}
	
	private boolean locateMymc()
	{
		try
		{
			if(mymcFile == null || !mymcFile.exists())
			{
				// Ask the user to specify the location of mymc.exe
				JFileChooser fc = new JFileChooser();
				fc.setDialogTitle("Please provide the location of mymc.exe");
				fc.setAcceptAllFileFilterUsed(false);
				fc.addChoosableFileFilter(new MymcFileFilter());
				
				JOptionPane.showMessageDialog(parentWindow, "Please provide the location of mymc.exe", "FFXED", JOptionPane.INFORMATION_MESSAGE);
				int returnVal = fc.showOpenDialog(parentWindow);
				if(returnVal == JFileChooser.APPROVE_OPTION)
				{
					mymcFile = fc.getSelectedFile();
					if(mymcFile == null || !mymcFile.exists())
					{
						throw new Exception();
					}
				}
				else
				{
					throw new Exception();
				}
				
				// Verify that the program behaves like mymc
				String nextLine = null;
				try
				{
					ProcessBuilder pb = new ProcessBuilder(mymcFile.getAbsolutePath(), "-h");
					Process mymcProcess = null;
					try
					{
						mymcProcess = pb.start();
					}
					catch(Exception e)
					{
						JOptionPane.showMessageDialog(parentWindow, "ERROR: FFXED cannot execute mymc.exe:\n    " + mymcFile.getAbsolutePath() + "\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
						mymcFile = null;
						return false;
					}
					BufferedReader processOutputReader = new BufferedReader(new InputStreamReader(mymcProcess.getInputStream()));
					processOutputReader.readLine();
					processOutputReader.readLine();
					nextLine = processOutputReader.readLine();
					while(processOutputReader.readLine() != null);
					mymcProcess.waitFor();
					processOutputReader.close();
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: Problem accessing mymc", "ERROR", JOptionPane.ERROR_MESSAGE);
					mymcFile = null;
					return false;
				}	
				if(!"Manipulate PS2 memory card images.".equals(nextLine))
				{
					JOptionPane.showMessageDialog(parentWindow, "ERROR: This does not appear to be a valid copy of mymc or it is not working correctly:\n    " + mymcFile.getAbsolutePath(), "ERROR", JOptionPane.ERROR_MESSAGE);
					mymcFile = null;
					return false;
				}
			}
			return true;
		}
		catch(SecurityException e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: FFXED encountered a SecurityException.\nCheck your filesystem permissions.", "ERROR", JOptionPane.ERROR_MESSAGE);
			mymcFile = null;
			return false;
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(parentWindow, "ERROR: Could not determine location of mymc", "ERROR", JOptionPane.ERROR_MESSAGE);
			mymcFile = null;
			return false;
		}
	}
}
