/*
 * Plays level 1 through the game canvas with key presses and checks how the board, the timer,
 * saving and high scores respond. One game is built for the whole class, and every test begins
 * with newLevel, which returns to the main menu as Ana and starts a dealt level. The helpers reach
 * private fields through HostedGame to place tiles, points and time. pick moves the cursor and
 * presses 5, and leaveTiles rewrites the board from the * menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 19-22: a level played through the game canvas with the keys. */
public class PlayTest {
	/**
	 * Shared by every test, so saved progress from one test changes the menus the next test sees.
	 */
	private static HostedGame game;

	@BeforeClass
	public static void boot() {
		game = new HostedGame();
	}

	/** New game from the main menu (through the Continue menu once progress is saved): level 1, dealt alike each time. */
	private static Board newLevel() throws Exception {
		game.toMainMenu("Ana");
		// Seeding the screen's random with 1 before choosing gives the same deal on each run.
		HostedGame.setField(game.screen, "random", new Random(1));
		game.choose("mainMenu", 1);
		// State 5 is only seen once a saved game exists, and Continue item 1 then starts a new
		// game.
		if (game.state() == 5) {
			game.choose("continueMenu", 1);
		}
		game.waitForState(6);
		assertEquals(1, intField(game.screen, "level"));
		game.waitForState(7);
		return (Board) HostedGame.field(game.screen, "board");
	}

	private static int intField(Object anObject, String aName) throws Exception {
		return ((Integer) HostedGame.field(anObject, aName)).intValue();
	}

	/** Moves the cursor onto the tile and presses 5. */
	private static void pick(Board aBoard, int aTile) throws Exception {
		int[] point = HostedGame.point(aBoard, aTile);
		// The cursor is moved by an offset, so the current position is subtracted from the tile's
		// point.
		game.screen.cursor.move(point[0] - game.screen.cursor.getX(), point[1] - game.screen.cursor.getY());
		game.key(53);
	}

	/** Opens the menu with *, leaves free corner tiles of these kinds and the points, and resumes. */
	private static int[] leaveTiles(Board aBoard, int[] someKinds, int aPoints) throws Exception {
		game.key(42);
		game.waitForState(4);
		// Writing into the returned array changes the tiles, and -1 is what a removed tile reads
		// as (see the first test).
		int[] kinds = HostedGame.kinds(aBoard);
		for (int i = 0; i < kinds.length; i++) {
			kinds[i] = -1;
		}
		// Four corners of layer 0, filled in this order, so someKinds may hold at most four kinds.
		int[] tiles = {HostedGame.tile(aBoard, 0, 0, 0), HostedGame.tile(aBoard, 0, 18, 6), HostedGame.tile(aBoard, 0, 0, 6), HostedGame.tile(aBoard, 0, 18, 0)};
		for (int i = 0; i < someKinds.length; i++) {
			kinds[tiles[i]] = someKinds[i];
		}
		// The tile count is set to match the number of kinds kept, so the board's count agrees
		// with its tiles.
		HostedGame.setField(aBoard, "tilesLeft", Integer.valueOf(someKinds.length));
		HostedGame.setField(aBoard, "points", Integer.valueOf(aPoints));
		game.key(53);
		return tiles;
	}

	private static int savedScoreOf(String aPlayer) throws Exception {
		HighScoreTable saved = new HighScoreTable((PlayerNameForm) HostedGame.field(game.screen, "nameForm"), 240, 320, Font.getDefaultFont());
		int index = saved.findPlayerIndex();
		assertTrue(index != -1);
		return ((ScoreEntry) ((Vector) HostedGame.field(saved, "scores")).elementAt(index)).score;
	}

	@Test
	public void newGameShowsLevelOneAndAFreeMatchingPairIsRemovedAndScores() throws Exception {
		Board board = newLevel();
		int first = HostedGame.tile(board, 0, 0, 0);
		int second = HostedGame.tile(board, 0, 18, 6);
		int[] kinds = HostedGame.kinds(board);
		// Giving the second corner the first corner's kind makes a free matching pair.
		kinds[second] = kinds[first];
		pick(board, first);
		pick(board, second);
		assertEquals(-1, kinds[first]);
		assertEquals(-1, kinds[second]);
		assertTrue(board.getPoints() >= 90);
	}

	@Test
	public void hashPausesTheTimerAndStarMenuResumesTheLevel() throws Exception {
		newLevel();
		Board board = (Board) HostedGame.field(game.screen, "board");
		// Key 35 is #; timeLeft must stay fixed for 500 ms and drop within 300 ms after the second
		// press.
		game.key(35);
		int left = intField(board, "timeLeft");
		Thread.sleep(500);
		assertEquals(left, intField(board, "timeLeft"));
		game.key(35);
		Thread.sleep(300);
		assertTrue(intField(board, "timeLeft") < left);

		game.key(42);
		game.waitForState(4);
		// The * menu opens on item 0, so 5 resumes the level.
		assertEquals(0, intField(HostedGame.field(game.screen, "mainMenu"), "selectedIndex"));
		game.key(53);
		game.waitForState(7);
	}

	@Test
	public void clearedLevelIsSavedAndContinueStartsTheNextLevelWithItsScore() throws Exception {
		Board board = newLevel();
		// Removing the only two tiles, both of kind 7, clears the level.
		int[] tiles = leaveTiles(board, new int[] {7, 7}, 3000);
		game.waitForState(7);
		pick(board, tiles[0]);
		pick(board, tiles[1]);
		game.waitForState(9);
		GameSettings saved = new GameSettings();
		assertEquals(2, saved.level);
		assertEquals(1, saved.mode);
		assertTrue(saved.score > 3000);
		assertEquals(saved.score, savedScoreOf("Ana"));

		game.waitForState(6);
		assertEquals(2, intField(game.screen, "level"));
		game.key(42);
		game.waitForState(4);
		game.choose("mainMenu", 1);
		game.waitForState(5);
		game.choose("continueMenu", 2);
		game.waitForState(6);
		assertEquals(2, intField(game.screen, "level"));
		assertEquals(saved.score, intField(game.screen, "score"));
	}

	@Test
	public void noFreePairOrAnEmptyTimerEndsTheLevelAndTheScoreGoesIn() throws Exception {
		Board board = newLevel();
		// Kinds 3 and 4 never match, so removing the 5 pair leaves no free pair and the level
		// fails.
		int[] tiles = leaveTiles(board, new int[] {3, 4, 5, 5}, 4000);
		game.waitForState(7);
		pick(board, tiles[2]);
		pick(board, tiles[3]);
		game.waitForState(8);
		assertTrue(board.isFailed());
		game.waitForState(12);
		assertTrue(savedScoreOf("Ana") >= 4000);
		// The state must stay at 12 until 5 is pressed.
		Thread.sleep(300);
		assertEquals(12, game.state());
		game.key(53);
		game.waitForState(4);

		board = newLevel();
		game.key(42);
		game.waitForState(4);
		// One tick left makes the timer run out on resume, which ends the level by timeout rather
		// than failure and saves exactly 9000.
		HostedGame.setField(board, "timeLeft", Integer.valueOf(1));
		HostedGame.setField(board, "points", Integer.valueOf(9000));
		game.key(53);
		game.waitForState(8);
		assertTrue(board.isTimeout());
		assertFalse(board.isFailed());
		game.waitForState(12);
		assertEquals(9000, savedScoreOf("Ana"));
	}
}
