import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 8: Keluar in the activation menu destroys the MIDlet. */
public class ActivationQuitTest {
	@Test
	public void keluarDestroysTheMidlet() throws Exception {
		HostedGame game = new HostedGame();
		game.activationMenu().setSelectedIndex(5, true);
		game.command(MenuStrings.getMessage(17));
		for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == game.midlet; i++) {
			Thread.sleep(100);
		}
		assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
