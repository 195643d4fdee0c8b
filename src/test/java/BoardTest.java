/*
 * Checks Board's rules on real Boards built against the booted game's canvas, reading and setting
 * private fields and calling private methods by reflection through HostedGame. Before each test,
 * the four game sounds are replaced by counting proxies, so each test can count plays from zero.
 * Tests write known kinds straight into the board's tileKind array to fix a deal. They click at a
 * point where the chosen tile shows on top, so selectAt resolves the same tile a player would hit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The board's rules: the free rule and its hint, selecting and matching, the timer. */
public class BoardTest {
	private static HostedGame game;
	private HostedGame.CountingSound miss;
	private HostedGame.CountingSound select;
	private HostedGame.CountingSound match;
	private HostedGame.CountingSound warning;

	@BeforeClass
	public static void boot() {
		game = new HostedGame();
	}

	@Before
	public void countSounds() {
		// soundOn is set before the counting players are swapped in. New counters are made for
		// each test, so no count carries over.
		game.screen.settings.soundOn = true;
		miss = new HostedGame.CountingSound();
		select = new HostedGame.CountingSound();
		match = new HostedGame.CountingSound();
		warning = new HostedGame.CountingSound();
		game.screen.missSound = miss.player;
		game.screen.selectSound = select.player;
		game.screen.matchSound = match.player;
		game.screen.warningSound = warning.player;
	}

	/**
	 * Builds a 240 by 320 field at the origin with progressMax 50, a 30000 ms limit and no points.
	 * start fills the timer and sets lastDraw, which the first draw measures from.
	 */
	private static Board board(int aLayout) {
		Board board = new Board(aLayout, game.screen, 0, 0, 240, 320, 50, 30000, 0);
		board.start();
		return board;
	}

	private static void click(Board aBoard, int aTile) throws Exception {
		int[] point = HostedGame.point(aBoard, aTile);
		aBoard.selectAt(point[0], point[1]);
	}

	/**
	 * Returns the image last set on the canvas cursor, read from its private field, so a test can
	 * compare it with assertSame.
	 */
	private static Object cursorOver(Board aBoard, int aX, int aY) throws Exception {
		aBoard.updateHover(aX, aY);
		return HostedGame.field(game.screen.cursor, "image");
	}

	/** Whether the tiles left can all be removed by free matching pairs in some order; dead ends are remembered. */
	private static boolean clearable(Board aBoard, int[] someKinds, int aLeft, HashSet aDeadEnds) throws Exception {
		// The memo key is the whole kinds array. Removed tiles are -1, so the key pins down both
		// which tiles are left and their kinds, whatever order led there.
		String key = Arrays.toString(someKinds);
		if (aLeft == 0 || aDeadEnds.contains(key)) {
			return aLeft == 0;
		}
		// ofKind counts the tiles left of each kind. free lists the tiles left that Board's own
		// isFree accepts.
		int[] free = new int[someKinds.length];
		int[] ofKind = new int[someKinds.length];
		int count = 0;
		for (int i = 0; i < someKinds.length; i++) {
			if (someKinds[i] >= 0) {
				ofKind[someKinds[i]]++;
				// someKinds is the board's own tileKind array, so isFree sees the removals made
				// further up the recursion.
				if (HostedGame.boardCall(aBoard, "isFree", i) == 1) {
					free[count++] = i;
				}
			}
		}
		// the last two of a kind can only go together, and taking them off blocks nothing: such a pair is tried alone
		search:
		for (int pass = 0; pass < 2; pass++) {
			for (int a = 0; a < count; a++) {
				for (int b = a + 1; b < count; b++) {
					int kind = someKinds[free[a]];
					// The condition is true for kinds with exactly two tiles left in pass 0 and
					// for every other kind in pass 1. For example, a kind with four tiles left,
					// three of them free, is tried only in pass 1, as the pairs (a,b), (a,c) and
					// (b,c).
					if (someKinds[free[b]] == kind && (ofKind[kind] == 2) == (pass == 0)) {
						// Marking the pair -1 removes it from the board as isFree sees it.
						// Restoring the kinds afterwards returns the board to the same state
						// before the next pair is tried.
						someKinds[free[a]] = -1;
						someKinds[free[b]] = -1;
						boolean cleared = clearable(aBoard, someKinds, aLeft - 2, aDeadEnds);
						someKinds[free[a]] = kind;
						someKinds[free[b]] = kind;
						if (cleared) {
							return true;
						}
						// A last pair that fails makes the whole state a dead end, so no other
						// pair is tried.
						if (pass == 0) {
							break search;
						}
					}
				}
			}
		}
		// Remembered, so the same state reached by another order of removals is answered at once.
		aDeadEnds.add(key);
		return false;
	}

	@Test
	public void everyLayoutIsDealtSoThatItCanBeCleared() throws Exception {
		for (int layout = 0; layout < 3; layout++) {
			for (int seed = 1; seed <= 3; seed++) {
				// A seeded Random in the canvas makes each deal repeatable: three deals for each
				// of the three layouts, each starting with all 72 tiles left.
				HostedGame.setField(game.screen, "random", new Random(seed));
				Board board = board(layout);
				assertTrue("layout " + layout + ", deal " + seed, clearable(board, HostedGame.kinds(board), 72, new HashSet()));
			}
		}
	}

	@Test
	public void coveredAndBoxedInTilesAreBlockedAndShowTheHint() throws Exception {
		Board board = board(0);
		// In layout 0, the layer-1 block starts at column 2, row 1, so it overlaps the tile at
		// column 2, row 0. Removing the corner tile opens that tile's left side, which leaves the
		// tile on top as the only thing blocking it.
		HostedGame.kinds(board)[HostedGame.tile(board, 0, 0, 0)] = -1;
		int covered = HostedGame.tile(board, 0, 2, 0);
		click(board, covered);
		assertTrue(board.hasHint());
		assertEquals(1, miss.plays);
		int[] point = HostedGame.point(board, covered);
		assertSame(game.screen.stopCursor, cursorOver(board, point[0], point[1]));

		// In layout 2, the bottom tile at column 2, row 0 has neighbours at columns 0 and 4 and
		// nothing above it, since layer 1 starts at row 2. It is therefore blocked only from the
		// sides.
		board = board(2);
		int boxedIn = HostedGame.tile(board, 0, 2, 0);
		click(board, boxedIn);
		assertTrue(board.hasHint());
		// The corner tile has an open left side, so it is free: clicking it clears the hint and
		// plays the select sound once.
		click(board, HostedGame.tile(board, 0, 0, 0));
		assertFalse(board.hasHint());
		assertEquals(1, select.plays);
		point = HostedGame.point(board, HostedGame.tile(board, 0, 0, 0));
		assertSame(game.screen.handCursor, cursorOver(board, point[0], point[1]));
		assertSame(game.screen.arrowCursor, cursorOver(board, 1, 1));
	}

	@Test
	public void matchRemovesThePairScoresTheSecondsLeftAndRefillsTheTimer() throws Exception {
		Board board = board(2);
		// All three are bottom corners of layout 2, each with nothing above and one open side, so
		// all are free. Their kinds are set so that only first and second match.
		int first = HostedGame.tile(board, 0, 0, 0);
		int second = HostedGame.tile(board, 0, 10, 10);
		int other = HostedGame.tile(board, 0, 10, 0);
		int[] kinds = HostedGame.kinds(board);
		kinds[first] = 5;
		kinds[second] = 5;
		kinds[other] = 6;

		click(board, first);
		// Clicking the selected tile again deselects it.
		click(board, first);
		assertEquals(-1, ((Integer) HostedGame.field(board, "selected")).intValue());
		click(board, first);
		// A free tile of a different kind plays the miss sound and takes over the selection.
		click(board, other);
		assertEquals(1, miss.plays);
		assertEquals(other, ((Integer) HostedGame.field(board, "selected")).intValue());
		click(board, first);
		// 12999 ms gives 12999 / 1000 = 12 points, since integer division drops the 999. The timer
		// is then refilled, so progress is 30000 * 50 / 30000 = 50.
		HostedGame.setField(board, "timeLeft", Integer.valueOf(12999));
		click(board, second);
		assertEquals(1, match.plays);
		assertEquals(-1, kinds[first]);
		assertEquals(-1, kinds[second]);
		assertEquals(12, board.getPoints());
		assertEquals(50, board.getProgress());
	}

	@Test
	public void timerRunsOnlyWhileDrawnRunningAndWarnsOnce() throws Exception {
		Board board = board(1);
		Graphics g = Image.createImage(240, 320).getGraphics();
		for (int i = 0; i < 5; i++) {
			Thread.sleep(50);
			// Draws that are not running leave timeLeft alone but still move lastDraw. Only the
			// 1000 ms sleep below counts, and it is capped at MAX_STEP, so at least 29750 is left.
			board.draw(g, false);
		}
		assertEquals(30000, ((Integer) HostedGame.field(board, "timeLeft")).intValue());
		Thread.sleep(1000);
		board.draw(g, true);
		int left = ((Integer) HostedGame.field(board, "timeLeft")).intValue();
		assertTrue(left < 30000 && left >= 29750);

		// Before this draw, 6010 * 5 = 30050 is not below the 30000 limit. About 20 ms later,
		// timeLeft * 5 is below 30000, which crosses the one-fifth line once, so later draws stay
		// silent.
		HostedGame.setField(board, "timeLeft", Integer.valueOf(6010));
		for (int i = 0; i < 5; i++) {
			Thread.sleep(20);
			board.draw(g, true);
		}
		assertEquals(1, warning.plays);
		// The draw takes 1 down to 0 and clamps it there, so progress is 0. The value before was
		// already under a fifth, so no second warning plays.
		HostedGame.setField(board, "timeLeft", Integer.valueOf(1));
		Thread.sleep(20);
		board.draw(g, true);
		assertTrue(board.isTimeout());
		assertEquals(0, board.getProgress());
		assertEquals(1, warning.plays);
	}

	@Test
	public void failedWhenNoFreePairIsLeftAndCompleteWhenEmpty() throws Exception {
		Board board = board(2);
		int[] kinds = HostedGame.kinds(board);
		for (int i = 0; i < kinds.length; i++) {
			// Every tile is removed except two adjacent bottom corners, and tilesLeft is set by
			// hand because isFailed and isComplete read the counter, not the array. Both tiles are
			// free: the first has an open left side, and the second has an open right side.
			kinds[i] = -1;
		}
		int first = HostedGame.tile(board, 0, 0, 0);
		int second = HostedGame.tile(board, 0, 2, 0);
		kinds[first] = 3;
		kinds[second] = 4;
		HostedGame.setField(board, "tilesLeft", Integer.valueOf(2));
		assertTrue(board.isFailed());
		// Once the two kinds match there is a free pair, so the board is not failed. Removing the
		// pair makes it complete, and isFailed returns false for an empty board.
		kinds[second] = 3;
		assertFalse(board.isFailed());
		click(board, first);
		click(board, second);
		assertTrue(board.isComplete());
		assertFalse(board.isFailed());
	}
}
