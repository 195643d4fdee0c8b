package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the SMS centre behind the premium-rate number 4263, a billing
 * service that is not rebuilt. MicroEmulator opens "sms://" addresses through
 * this class; it comes ahead of microemu-jsr-120's empty one on the class path.
 * A sent message is printed on standard output; no code ever comes back (unpaid).
 */
public final class Connection implements MessageConnection, ClosedConnection {
	private String address;

	public javax.microedition.io.Connection open(String aName) throws IOException {
		Connection connection = new Connection();
		connection.address = aName;
		return connection;
	}

	public Message newMessage(String aType) {
		return newMessage(aType, address);
	}

	public Message newMessage(String aType, String aAddress) {
		SmsMessage message = new SmsMessage();
		message.setAddress(aAddress);
		return message;
	}

	public int numberOfSegments(Message aMessage) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("The SMS centre sends nothing back");
	}

	public void send(Message aMessage) throws IOException {
		System.out.println("SMS to " + aMessage.getAddress() + ": " + ((TextMessage) aMessage).getPayloadText());
	}

	public void setMessageListener(MessageListener aListener) {
	}

	public void close() {
	}

	/** A text message. */
	private static final class SmsMessage implements TextMessage {
		private String address;
		private String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String aAddress) {
			address = aAddress;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String aText) {
			text = aText;
		}
	}
}
