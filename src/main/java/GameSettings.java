/*
 * Keeps game settings (a mode byte, level, score, sound and music flags, a hint count and a code
 * string) in one record of a MIDP record store. The constructor sets defaults and calls load. When
 * load reports failure, the constructor appends a record holding the current field values and
 * remembers the id it expected that record to get. load copies the fields from every record it
 * enumerates, so the last one read wins, and keeps that record's id. save writes the fields in the
 * same order and overwrites the record with that id.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class GameSettings {
	public byte mode = 0;	
	public int level = 1;
	public int score = 0;
	public boolean soundOn = false;
	public boolean musicOn = false;
	public int hintCount = 0;
	public String activationCode = "xxx";
	/**
	 * Id of the record that save overwrites; load sets it to the last record read, or the
	 * constructor sets it to the store's next id before adding.
	 */
	private int recordId;
	private String storeName;
	
	public GameSettings() {
		mode = 0;
		level = 1;
		score = 0;
		soundOn = false;
		// Music starts on here even though the field initializer says false; this assignment runs
		// later and wins.
		musicOn = true;
		hintCount = 0;
		activationCode = "xxx";
		
		storeName = "cshijma.cfg";			
		// load assigns fields one at a time, so after a failed load some fields may already hold
		// values from a short record.
		boolean success = load();
		if (!success) {
			RecordStore recordStore = null;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			int nextId = 0;
			
			try {
				recordStore = RecordStore.openRecordStore(storeName, true);
			} catch (RecordStoreException rse) {
				System.out.println(rse);
				rse.printStackTrace();
				return;
			}
						
			try {
				/* set record id to recstore next record id */
				try {
					// Read before addRecord so it equals the id the new record receives; if this
					// throws, recordId stays 0.
					nextId = recordStore.getNextRecordID();
				} catch (RecordStoreException rse) {
					System.out.println(rse);
					rse.printStackTrace();
				}
				recordId = nextId;
						
				// Record layout is byte, int, int, boolean, boolean, int, then a length-prefixed
				// modified UTF-8 string; with the default code this is 1+4+4+1+1+4+2+3 = 20 bytes.
				dout.writeByte(mode);
				dout.writeInt(level);
				dout.writeInt(score);
				dout.writeBoolean(soundOn);
				dout.writeBoolean(musicOn);
				dout.writeInt(hintCount);
				dout.writeUTF(activationCode);
				dout.flush();
			} catch (IOException ioe) {
				System.out.println(ioe);
				ioe.printStackTrace();
			}
			
			byte[] data = bout.toByteArray();			
			try {
				recordStore.addRecord(data, 0, data.length);
				bout.reset();
			} catch (RecordStoreException rse) {
				System.out.println(rse);
				rse.printStackTrace();
			}
					
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException rse) {
				System.out.println(rse);
				rse.printStackTrace();
			}			
		}			
	}
	
	/**
	 * Returns true only if the store has at least one record and every enumeration, read and close
	 * succeeds; a record cut short raises EOFException and makes the result false.
	 */
	private boolean load() { 
		RecordStore recordStore = null;
        RecordEnumeration renum = null;
        boolean ret = true;

        /* open up the record store */
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException rse) {
        	System.out.println(rse);
			rse.printStackTrace();
        	return false;
        }

        int numRecords = 0;
        try {
        	numRecords = recordStore.getNumRecords();
        } catch (RecordStoreException rse) {
        	System.out.println(rse);
			rse.printStackTrace();
        }
        
        if (numRecords > 0) {	        
	        try {
	        	// No filter, comparator or tracking is given, so the order is unspecified; each
	        	// record overwrites the fields in turn.
	        	renum = recordStore.enumerateRecords(null, null, false);
	        } catch (RecordStoreException rse) {
	        	System.out.println(rse);
				rse.printStackTrace();
	        	ret = false;
	        }
	        
	        try {
				while (renum.hasNextElement()) {
					int id = renum.nextRecordId();
						
					ByteArrayInputStream bin = new ByteArrayInputStream(recordStore.getRecord(id));
					DataInputStream din = new DataInputStream(bin);
						
					try {
						// Set before reading, so the id points at this record even if its data
						// turns out short.
						recordId = id;
						mode = din.readByte();
						level = din.readInt();
						score = din.readInt();
						soundOn = din.readBoolean();
						musicOn = din.readBoolean();
						hintCount = din.readInt();
						activationCode = din.readUTF();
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
        } else {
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
	
	public final void save() {
		// setRecord replaces the record with this id; if no such record exists it throws a
		// RecordStoreException, which is only printed.
		int rid = recordId;
		RecordStore recordStore = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		
		try {
			recordStore = RecordStore.openRecordStore(storeName, true);
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
			return;
		}
		
		try {
			dout.writeByte(mode);
			dout.writeInt(level);
			dout.writeInt(score);
			dout.writeBoolean(soundOn);
			dout.writeBoolean(musicOn);
			dout.writeInt(hintCount);
			dout.writeUTF(activationCode);
			dout.flush();
		} catch (IOException ioe) {
			System.out.println(ioe);
			ioe.printStackTrace();
		}
		byte[] data = bout.toByteArray();						
		try {
			recordStore.setRecord(rid, data, 0, data.length);
			bout.reset();
		} catch (RecordStoreException rse) {
			System.out.println(rse);
			rse.printStackTrace();
		}
        
		try {
			recordStore.closeRecordStore();
        } catch (RecordStoreException rse) {
        	System.out.println(rse);
			rse.printStackTrace();
        }
	}
}
