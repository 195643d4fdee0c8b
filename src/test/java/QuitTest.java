import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 18: Quit ends the loop, releases the music and destroys the MIDlet. */
public class QuitTest {
	@Test
	public void quitFromTheMainMenuDestroysTheMidlet() throws Exception {
		HostedGame game = new HostedGame();
		game.toMainMenu("Ana");
		game.choose("mainMenu", 8);
		game.waitForDestroyed();
		// Quit releases the music player, leaving its field null.
		assertNull(HostedGame.field(HostedGame.field(game.screen, "music"), "player"));
	}
}
