import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 18: Quit ends the loop, releases the music and destroys the MIDlet. */
public class QuitTest {
	@Test
	public void quitFromTheMainMenuDestroysTheMidlet() throws Exception {
		HostedGame game = new HostedGame();
		game.toMainMenu("Ana");
		game.choose("mainMenu", 8);
		for (int i = 0; i < 50 && MIDletBridge.getCurrentMIDlet() == game.midlet; i++) {
			Thread.sleep(100);
		}
		assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
		assertNull(HostedGame.field(HostedGame.field(game.screen, "music"), "player"));
	}
}
