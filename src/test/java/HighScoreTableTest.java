/*
 * Builds a HighScoreTable for a named player on the booted game and reads its private scores
 * vector to check where submitScore places a score. Each expected text spells the whole table of
 * six lines.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** The high score rules the game rests on: order, one line a player, the last line dropped. */
public class HighScoreTableTest {
	private static HostedGame game;

	@BeforeClass
	public static void boot() throws Exception {
		game = new HostedGame();
	}

	private HighScoreTable table(String aPlayer) throws Exception {
		// toMainMenu puts the player name on the name form that the table is built with.
		game.toMainMenu(aPlayer);
		return new HighScoreTable((PlayerNameForm) HostedGame.field(game.screen, "nameForm"), 240, 320, Font.getDefaultFont());
	}

	private static String lines(HighScoreTable aTable) throws Exception {
		Vector scores = (Vector) HostedGame.field(aTable, "scores");
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < scores.size(); i++) {
			ScoreEntry entry = (ScoreEntry) scores.elementAt(i);
			text.append(entry.name).append(' ').append(entry.score).append(i + 1 < scores.size() ? ", " : "");
		}
		return text.toString();
	}

	@Test
	public void scoreGoesInOrderAndTheLastLineIsDropped() throws Exception {
		HighScoreTable table = table("Zed");
		// 100 is below the lowest line, so the table is left unchanged.
		table.submitScore(100);
		assertEquals("Hafidz 14400, James 10800, Stephanie 7200, Laura 3600, Ashley 2160, Murray 432", lines(table));
		table.submitScore(5000);
		// 5000 goes in by order, and the lowest line falls off so that six lines remain.
		assertEquals("Hafidz 14400, James 10800, Stephanie 7200, Zed 5000, Laura 3600, Ashley 2160", lines(table));
	}

	@Test
	public void playerKeepsOneLineWithTheBestScore() throws Exception {
		HighScoreTable table = table("james");
		// "james" matches the existing line that differs only in letter case. A lower score leaves
		// that line alone, and a higher one replaces it at the top with the name as typed, keeping
		// one line for the player.
		table.submitScore(9000);
		assertEquals("Hafidz 14400, James 10800, Stephanie 7200, Laura 3600, Ashley 2160, Murray 432", lines(table));
		table.submitScore(20000);
		assertEquals("james 20000, Hafidz 14400, Stephanie 7200, Laura 3600, Ashley 2160, Murray 432", lines(table));
	}
}
