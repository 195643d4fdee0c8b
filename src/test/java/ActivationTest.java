/*
 * Drives the activation menu of a game that is not activated through the real booted MIDlet, with
 * one HostedGame shared by the whole class. Each test reaches the menu afresh through
 * activationMenu, which waits for the title state and presses the 5 key. It then checks each
 * entry's screen, soft keys and side effects: the request printed, the code refused and nothing
 * saved, the host asked to open a page, and the alert texts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Jobs 2-7: the activation menu shown from the title of a game that is not activated. */
public class ActivationTest {
	private static HostedGame game;

	@BeforeClass
	public static void boot() {
		game = new HostedGame();
	}

	/**
	 * Selects the entry in the list, then fires the soft key labelled with message 17. The list is
	 * acted on only through that command here.
	 */
	private static void choose(int anEntry) throws Exception {
		game.activationMenu().setSelectedIndex(anEntry, true);
		game.command(MenuStrings.getMessage(17));
	}

	/**
	 * Waits up to five seconds for an Alert to be current and returns its text. If no Alert
	 * appears, the wait fails the test.
	 */
	private static String alertText() throws Exception {
		return ((Alert) game.shown(Alert.class)).getString();
	}

	@Test
	public void titleShowsTheSixEntriesWhenNotActivated() throws Exception {
		MainMenu menu = game.activationMenu();
		assertEquals(6, menu.size());
		for (int i = 0; i < 6; i++) {
			assertEquals(MenuStrings.getMessage(i + 1), menu.getString(i));
		}
	}

	@Test
	public void getCodeSendsTheRequestOnYaAndGoesBackOnTidak() throws Exception {
		choose(0);
		assertEquals(MenuStrings.getMessage(16), ((StringItem) ((Form) game.shown(Form.class)).get(0)).getText());
		game.command(MenuStrings.getMessage(15));
		game.shown(MainMenu.class);

		choose(0);
		game.shown(Form.class);
		// The request is checked only through what is printed. Standard output is swapped for a
		// buffer, and the finally block restores it even when the assertion fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			game.command(MenuStrings.getMessage(14));
			assertEquals(MenuStrings.getMessage(12), alertText());
		} finally {
			System.setOut(out);
		}
		// The printed request must end its fixed prefix with the settings' hintCount, so the text
		// differs from one stored settings record to another.
		assertTrue(printed.toString().indexOf("SMS to sms://4263: CSCD HijaiyahMatch " + game.screen.settings.hintCount) >= 0);
	}

	@Test
	public void emptyOrWrongCodeIsRefusedAndNothingSaved() throws Exception {
		choose(1);
		AnswerForm form = (AnswerForm) game.shown(AnswerForm.class);
		// Submitting with the field still empty must bring up the refusal alert, and OK must lead
		// back to the same form.
		game.command(MenuStrings.getMessage(8));
		assertEquals(MenuStrings.getMessage(10), alertText());
		game.command("OK");
		((TextField) form.get(0)).setString("abc123");
		game.shown(AnswerForm.class);
		game.command(MenuStrings.getMessage(8));
		assertEquals(MenuStrings.getMessage(10), alertText());
		// A new GameSettings reads the store again. Its activationCode still holding "xxx" shows
		// that neither refused code was saved.
		assertEquals("xxx", new GameSettings().activationCode);
		game.command("OK");
		game.shown(AnswerForm.class);
		game.command(MenuStrings.getMessage(9));
		game.shown(MainMenu.class);
	}

	@Test
	public void moreGamesAsksTheHostToOpenTheWapAddress() throws Exception {
		// The listener may be called on a host thread, so the collected text goes into a final
		// buffer. The loop below polls it up to fifty times, 100 ms apart.
		final StringBuffer asked = new StringBuffer();
		Message.addListener(new MessageListener() {
			public void showMessage(int aLevel, String aTitle, String aText, Throwable aThrowable) {
				asked.append(aText);
			}
		});
		choose(2);
		for (int i = 0; i < 50 && asked.length() == 0; i++) {
			Thread.sleep(100);
		}
		// Only the end of the host's message is compared.
		assertTrue(asked.toString().endsWith("http://wap.mobilegames.example"));
	}

	@Test
	public void helpAndAboutShowTheirTexts() throws Exception {
		choose(3);
		assertEquals(MenuStrings.getMessage(13), alertText());
		// This second choose goes through activationMenu again. It therefore needs the title state
		// to come back after the help alert.
		choose(4);
		assertEquals("Hijaiyah Match\nVersion 1.0\nCopyright \u00a9 2008 Example Games", alertText());
	}
}
