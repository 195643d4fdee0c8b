/*
 * Sends one SMS text message through the Wireless Messaging API when run() is called, and reports
 * the outcome through the midlet's showAlert. A confirmation alert appears only when confirmText
 * is non-empty.
 */
import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {
	private String phone;
	private String messageText;
	private String confirmText;
	private StackMatchMIDlet midlet;
	
	public SmsSender(final String aPhone, final String aMessageText, final String aConfirmText, StackMatchMIDlet aMidlet) {
		phone = aPhone;
		messageText = aMessageText;
		confirmText = aConfirmText;
		midlet = aMidlet;
	}
	
	public final void run() {
		try {
			MessageConnection smsConnection = (MessageConnection) Connector.open("sms://" + phone);
			try {
				TextMessage txtmessage = (TextMessage)smsConnection.newMessage(MessageConnection.TEXT_MESSAGE);
				txtmessage.setPayloadText(messageText);
				smsConnection.send(txtmessage);
				if (confirmText != null && confirmText.length() > 0) {
					midlet.showAlert(MenuStrings.getMessage(0), AlertType.CONFIRMATION, confirmText);
				}				
			} finally {
				smsConnection.close();
			}
		} catch (InterruptedIOException interIOex) {
			// InterruptedIOException is a subclass of IOException, so it must be caught first; it
			// gets the same error alert.
			midlet.showAlert(MenuStrings.getMessage(0), AlertType.ERROR, MenuStrings.getMessage(11));
	    	interIOex.printStackTrace();			
		} catch (IOException ex) {
			midlet.showAlert(MenuStrings.getMessage(0), AlertType.ERROR, MenuStrings.getMessage(11));
	    	ex.printStackTrace();			
		} catch (SecurityException secEx) {
			// A SecurityException is only printed and shows no alert.
			secEx.printStackTrace();
		} catch (Exception ex) {
			midlet.showAlert(MenuStrings.getMessage(0), AlertType.ERROR, MenuStrings.getMessage(11));
	    	ex.printStackTrace();			
		}
	}
}
