import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds the high-score list in descending score order. The list is stored in the "sm.hsc" record
 * store with one record per entry and drawn centered on the screen.
 */
public final class HighScoreTable {
	/** Vector used to store high score table data. */
	private Vector scores;

	/** Reference to the font used when drawing the scores text. */
	private Font font;

	/** Screen width. */
	private int screenWidth;
	
	/** Screen height. */
	private int screenHeight;

	/** Save a reference to the player name form. */
	private PlayerNameForm nameSource;

	public HighScoreTable(PlayerNameForm aNameSource, int aScreenWidth,	int aScreenHeight, Font aFont) {	
		nameSource = aNameSource;
		
		// Keep a reference to the font to use when drawing the high scores text.
		font = aFont;
		
		// Save screen width and height.
		screenWidth = aScreenWidth;
		screenHeight = aScreenHeight;
		
		// perform initial loading of high scores table from local storage
		scores = new Vector();
		// When nothing could be loaded, six default entries are added, already in descending
		// order, from 40 * 360 = 14400 down to 432.
		boolean success = loadScores();
		if (! success || scores.size() <= 0) {
			scores.removeAllElements();			
			scores.addElement(new ScoreEntry("Hafidz", 40 * 360));
			scores.addElement(new ScoreEntry("James", 30 * 360));
			scores.addElement(new ScoreEntry("Stephanie", 20 * 360));
			scores.addElement(new ScoreEntry("Laura", 10 * 360));
			scores.addElement(new ScoreEntry("Ashley", 6 * 360));
			scores.addElement(new ScoreEntry("Murray", 432));
		}
	}
	
	/**
	 * Each record holds a UTF name followed by an int score. Entries go through insertSorted as
	 * they are read, so the record order in the store does not matter. Returns false if any step
	 * fails; entries read before the failure stay in the vector.
	 */
	private boolean loadScores() {		
		RecordStore recordStore = null;
        RecordEnumeration renum = null;
        boolean ret = true;

        // Open up the record store
        try {
            recordStore = RecordStore.openRecordStore("sm.hsc", true);
        } catch (RecordStoreException rse) {
        	System.out.println(rse);
			rse.printStackTrace();
        	return false;
        }

        try {
        	renum = recordStore.enumerateRecords(null, null, false);
        } catch (RecordStoreException rse) {
        	System.out.println(rse);
			rse.printStackTrace();
        	ret = false;
        }
        
		// Clear vector containing all of the high scores
		scores.removeAllElements();
        try {
			while (renum.hasNextElement()) {
				int id = renum.nextRecordId();
					
				ByteArrayInputStream bin = new ByteArrayInputStream(recordStore.getRecord(id));
				DataInputStream din = new DataInputStream(bin);
					
				try {
					ScoreEntry entry = new ScoreEntry(din.readUTF(), din.readInt());
					insertSorted(entry);					
				} catch (EOFException eofe) {
					//reached end of record data
					System.out.println(eofe);
					eofe.printStackTrace();
					ret = false;
				}
			}
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
        	ret = false;
		} catch (IOException ioe) {
			System.out.println(ioe);
			ioe.printStackTrace();
        	ret = false;			
		}
		
		try {
			recordStore.closeRecordStore();
        } catch (RecordStoreException rse) {
        	System.out.println(rse);
			rse.printStackTrace();
        	ret = false;
        }
		
		return ret;		
	}
	
	/**
	 * Rewrites the store from scratch. Every existing record is deleted, then one record is added
	 * for each entry in the current list order.
	 */
	public final void saveScores() {
		RecordStore recordStore = null;
        RecordEnumeration renum = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
		
		// Open up the record store
		try {
			recordStore = RecordStore.openRecordStore("sm.hsc", true);
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
			return;
		}
		
		//delete all existing scores in db
		try {
   	    	renum = recordStore.enumerateRecords(null, null, false);
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}
		try {
   	    	while (renum.hasNextElement()) {
   	    	    int id = renum.nextRecordId();
   	    	    try {
   	    	    	recordStore.deleteRecord(id);
   	    	    } catch (RecordStoreException rse) {
   	    	    	System.out.println(rse);
   	    			rse.printStackTrace();
   	    	    }
   	    	}			
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}		
		
		for (int i = 0; i < scores.size(); i++) {
			ScoreEntry entry = (ScoreEntry)scores.elementAt(i);
			try {
				dout.writeUTF(entry.name);
				dout.writeInt(entry.score);
				dout.flush();
			} catch (IOException ioe) {
				System.out.println(ioe);
				ioe.printStackTrace();
			}
			// The buffer is reset after each add, so every record holds exactly one name and
			// score.
			byte[] data = bout.toByteArray();
			
			try {
				recordStore.addRecord(data, 0, data.length);
				bout.reset();
			} catch (RecordStoreException rse) {
				System.out.println(rse);
				rse.printStackTrace();
			}
		}
        
		try {
			recordStore.closeRecordStore();
        } catch (RecordStoreException rse) {
        	System.out.println(rse);
			rse.printStackTrace();
        }
	}
	
	/**
	 * Records the current player's score. A player already listed under the same name, ignoring
	 * case, is replaced only by a higher score. A new player gets in only by beating the last
	 * entry, which then drops off, so the list length stays the same.
	 */
	public final void submitScore(int score) {
		ScoreEntry entry = new ScoreEntry(nameSource.getPlayerName(), score);
		
		int index = findPlayerIndex();
		
		if (index != -1) {
			ScoreEntry currentEntry = (ScoreEntry)scores.elementAt(index);
			if (entry.score > currentEntry.score) {
				scores.removeElementAt(index);
				insertSorted(entry);
			}
		} else {
			if (entry.score > ((ScoreEntry)scores.elementAt(scores.size() - 1)).score) {
				insertSorted(entry);
				scores.removeElementAt(scores.size() - 1);
			}
		}
	}
	
	/**
	 * Inserts before the first entry with a strictly lower score, so a tie goes after the existing
	 * equal scores. Example: adding 300 to 500, 300, 100 places it between the old 300 and 100.
	 */
	private void insertSorted(ScoreEntry entry) {
		boolean largest = true;
		
		Enumeration en;
		en = scores.elements();
		while (en.hasMoreElements()) {
			ScoreEntry localEntry = (ScoreEntry)en.nextElement();
			if (localEntry.score < entry.score) {
				largest = false;
	            scores.insertElementAt(entry, scores.indexOf(localEntry));
	            break;
	        }
		}
		// No entry scored lower, so the new entry goes at the end.
		if (largest) scores.addElement(entry);
	}
	
	/** 
	 * Finds the high scores slot whose name matches the player name
	 * (case insensitive). Returns an index within the element range of
	 * the scores vector if the name was a match. Returns -1 if no match
	 * was found. 
	 */
	public final int findPlayerIndex() {
		String playerName = nameSource.getPlayerName().toUpperCase();
		for (int i = 0; i < scores.size(); i++) {
			if (playerName.compareTo(((ScoreEntry)scores.elementAt(i)).name.toUpperCase()) == 0)
		    	return i;
		}
		return -1;
	}
	
	/** Draws the high scores table, highlighting the current player's entry. */
	public final void draw(Graphics g) {
		// Determine top y value to center text on the screen.
		String title = GameTexts.getText(2);
		int screenRows = scores.size() + 2;
		// Centers the block made of the title, one blank row and the entries, where each row is
		// one font height plus 3 pixels. Example: 6 entries, font height 14, screen height 320
		// gives 8 rows, a block of 8*14 + 3*7 = 133, and a top of (320 - 133) / 2 = 93.
		int textBaseline = (screenHeight - ((screenRows * font.getHeight()) + (3 * (screenRows - 1)))) / 2;

		// Set font and draw title text.
		g.setFont(font);
		int titleX = (screenWidth - font.stringWidth(title)) / 2;
		g.setColor(64, 64, 64);
		// Each string is drawn twice: dark grey first, then the front colour one pixel right and
		// down, which gives a drop shadow.
		g.drawString(title, titleX, textBaseline, Graphics.LEFT | Graphics.TOP);
		g.setColor(255, 255, 255);
		g.drawString(title, titleX + 1, textBaseline + 1, Graphics.LEFT | Graphics.TOP);
		// Skips the title row and one blank row before the first entry.
		textBaseline += font.getHeight() + font.getHeight() + 3;

		// Calculate name and high score left and right alignments.
		int nameX = (screenWidth - font.stringWidth("Ralf Tormen   999999")) / 2;
		int scoreRightX = nameX + font.stringWidth("Ralf Tormen   999999");

		// Draw each of the high scores from top to bottom.
		String playerName = nameSource.getPlayerName().toUpperCase();
		for (int i = 0; i < scores.size(); i++) {
			ScoreEntry entry = (ScoreEntry)scores.elementAt(i);
			// The current player's row is drawn in white; all other rows are drawn in light grey.
			if (playerName.compareTo(entry.name.toUpperCase()) == 0) {
				g.setColor(64, 64, 64);
				g.drawString(entry.name, nameX, textBaseline, Graphics.LEFT | Graphics.TOP);
				g.setColor(255, 255, 255);
				g.drawString(entry.name, nameX + 1, textBaseline + 1, Graphics.LEFT | Graphics.TOP);
				String textScore = Integer.toString(entry.score);
				g.setColor(64, 64, 64);
				g.drawString(textScore, scoreRightX - font.stringWidth(textScore), textBaseline, Graphics.LEFT | Graphics.TOP);		
				g.setColor(255, 255, 255);
				g.drawString(textScore, scoreRightX - font.stringWidth(textScore) + 1, textBaseline + 1, Graphics.LEFT | Graphics.TOP);		
			} else {
				g.setColor(64, 64, 64);
				g.drawString(entry.name, nameX, textBaseline, Graphics.LEFT | Graphics.TOP);
				g.setColor(200, 200, 200);
				g.drawString(entry.name, nameX + 1, textBaseline + 1, Graphics.LEFT | Graphics.TOP);		
				String textScore = Integer.toString(entry.score);
				g.setColor(64, 64, 64);
				g.drawString(textScore, scoreRightX - font.stringWidth(textScore), textBaseline, Graphics.LEFT | Graphics.TOP);		
				g.setColor(200, 200, 200);
				g.drawString(textScore, scoreRightX - font.stringWidth(textScore) + 1, textBaseline + 1, Graphics.LEFT | Graphics.TOP);		
			}

			textBaseline += font.getHeight() + 3;
		}
	}	
}
