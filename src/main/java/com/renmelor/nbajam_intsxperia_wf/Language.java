package com.renmelor.nbajam_intsxperia_wf;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Loads the dialog strings from assets multilang/<lang>.txt, one per line, in ASCII or in UTF-16LE
 * with a byte order mark.
 */
public class Language 
{
	private String curLanguage;
		
	private static int fileType;
	
	public static final int DRM_TITLE 	= 0x0;
	public static final int DRM_MSG 	= 0x1;
	public static final int BTN_OK 		= 0x2;
	private static final int NB_STRINGS = 3;
	
	public static final int ASCII 	= 1;
	public static final int UNICODE = 2;
     
	public final int BUFFER_SIZE = 8096;	
	
	public static final char END_OF_LINE = '\n';
	
	//Languages Files
	public static final String[] strings = new String[NB_STRINGS];
	
	public Language()
	{
		
	}
	
	public boolean loadStrings(String lang) 
	{
		if (lang == null)
			return false;

		boolean status = false;
		// Languages folder
		String languagefile = CarrierDRM.RESOURCES_PATH + lang + ".txt";
		
		try 
		{
			// Open lang res
			InputStream is = CarrierDRM.getInstance().getAssets().open(languagefile);
			if(is == null)
				return false;
			Vector<String> stringsVector = new Vector<String>();
			// To read languages entries
			DataInputStream dis = new DataInputStream(is);
			// Opens the asset a second time just to read its first two bytes.
			fileType = determineFileType(languagefile);
			if (fileType == UNICODE)
				dis.skipBytes(2);
			boolean reading = true;
			// Reading ends at the first exception, normally end of file; a last line without a
			// newline is dropped.
			while (reading) 
			{
				try 
				{
					String string = readTo(dis, END_OF_LINE, true);
					stringsVector.addElement(string);
				} 
				catch (Exception e) 
				{
					reading = false;
				}
			}
			dis.close();
			// Fewer than NB_STRINGS lines throws and the load fails, but earlier entries may
			// already be overwritten.
			for (int i = 0; i < strings.length; i++)
			{
				strings[i] = stringsVector.elementAt(i);
			}				
		} 
		catch (FileNotFoundException e) 
		{
			return status;
		} 
		catch (Exception e) 
		{
			return status;
		}
		curLanguage = lang;
		status = true;
		return status;
	}
	
	public static String readTo(DataInput dis, char delimiter, boolean formatting)throws IOException 
	{
		StringBuffer str = new StringBuffer();
		char c = readChar(dis);
		// read String array
		while (c != delimiter) 
		{
			str.append(c);
			c = readChar(dis);
		}

		String toReturn = str.toString();

		if (toReturn != null) 
		{
			// Trimming also removes a trailing carriage return from CRLF files.
			toReturn = toReturn.trim(); // Eliminate unreadable char at string
										// end.
		}

		return toReturn;
	}
	
	public static char readChar(DataInput dis) throws IOException 
	{
		char c = 0;
		if (fileType == UNICODE) 
		{ // UNICODE FIleType
			// readUnsignedShort is big-endian; swapping the bytes decodes little-endian, e.g.
			// bytes 41 00 read as 0x4100 become 'A'.
			int value = dis.readUnsignedShort();
			// swap octets
			c = (char) (((value & 0xFF) << 8) | (value >> 8));
		} 
		else 
			c = (char) dis.readUnsignedByte();// ASCII

		return c;
	}
			
	public static int determineFileType(String filename) 
	{
		DataInputStream dis = null;
		int result = ASCII;
		
		try 
		{
			dis = new DataInputStream(CarrierDRM.getInstance().getAssets().open(filename));
			// Bytes FF FE read big-endian give 0xFFFE, the little-endian mark; anything else,
			// including a read error, means ASCII.
			result = dis.readUnsignedShort() == 0xFFFE ? UNICODE : ASCII;
		} 
		catch (IOException e) 
		{
			
		}
		finally
		{
			try
			{
				// dis is null if the open failed; the resulting exception is swallowed.
				dis.close();
			} 
			catch (Exception e) 
			{ 	

			}
			
		}
		return result;
	}
	

	/**
	 * Get the corresponding string of the index string given in param
	 * 
	 * @param index
	 * @return the corresponding string.
	 */
	public static String getString(int index) {

		return getString(index, null);
	}

	/**
	 * Get the corresponding string of the index string given in param. %%
	 * character is replaced with string given in parameters.
	 * 
	 * @param index
	 *            the string index.
	 * @param pars
	 *            list of all parameters to replace in string
	 * @return the corresponding string.
	 */
	public static String getString(int index, String[] pars) 
	{
		// index must be 0 to NB_STRINGS-1; entries are null until a load succeeds.
		String str = strings[index];
		int i = 0;
		try 
		{
			if (pars != null && pars.length > 0)
			while (str.indexOf("%%") != -1 && i < pars.length) 
			{
				int i1 = str.indexOf("%%");
				// Each "%%" takes the next parameter in order; markers left over once parameters
				// run out stay in place.
				str = str.substring(0, i1) + pars[i++] + str.substring(i1 + 2);
			}
			
		} 
		catch (Exception e) 
		{
			
		}
		return str;
	}
	
	/**
	 * Gets the current language of labels.
	 * @return the current language of labels.
	 */
	public String getCurrentLanguage()
	{
		return curLanguage;	
	}
}
