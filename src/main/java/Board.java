import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The play field: a stack of tiles, removed in pairs of matching free tiles. */
public final class Board {
	/** Stack shapes: blocks of {layer, column, row, columns, rows}, positions in half tiles. */
	private static final int[][] LAYOUTS = {
		{0, 0, 0, 8, 5, 1, 2, 1, 6, 4, 2, 4, 3, 4, 2},
		{0, 0, 0, 10, 4, 1, 2, 1, 8, 3, 2, 6, 2, 4, 2},
		{0, 0, 0, 6, 6, 1, 0, 2, 6, 4, 2, 2, 3, 4, 2, 3, 4, 4, 2, 2}
	};
	private static final int TILES = 72;
	private static final int KINDS = 28;
	/** Pixels each layer is shifted up and left. */
	private static final int LAYER_SHIFT = 3;
	/** Room kept free above (score line) and below (hint line) the stack. */
	private static final int MARGIN = 24;
	/** The longest time one draw takes off the timer: gaps between draws don't count. */
	private static final int MAX_STEP = 250;

	private GameCanvas viewport;
	private int fieldX;
	private int fieldY;
	private int fieldWidth;
	private int fieldHeight;
	private int tileWidth;
	private int tileHeight;
	private int faceWidth;
	private int faceHeight;
	private int originX;
	private int originY;
	private int layers;
	private int[] tileLayer = new int[TILES];
	private int[] tileColumn = new int[TILES];
	private int[] tileRow = new int[TILES];
	/** Kind of each tile, -1 once removed. */
	private int[] tileKind = new int[TILES];
	private int tilesLeft;
	private int selected;
	private boolean hint;
	private int progressMax;
	private int timeLimit;
	private int timeLeft;
	private long lastDraw;
	private int points;

	public Board(int aLayout, GameCanvas aViewport, int aX, int aY, int aWidth, int aHeight, int aProgressMax, int aTimeLimit, int aPoints) {
		viewport = aViewport;
		fieldX = aX;
		fieldY = aY;
		fieldWidth = aWidth;
		fieldHeight = aHeight;
		tileWidth = viewport.frameImage.getWidth();
		tileHeight = viewport.frameImage.getHeight();
		faceWidth = viewport.tileSetImage.getWidth() / KINDS;
		faceHeight = viewport.tileSetImage.getHeight();
		setup(aLayout, aProgressMax, aTimeLimit, aPoints);
	}

	/** Builds the stack of the layout and deals the tile kinds in random pairs, so that it can be cleared. */
	public final void setup(int aLayout, int aProgressMax, int aTimeLimit, int aPoints) {
		int[] layout = LAYOUTS[aLayout];
		int columns = 0;
		int rows = 0;
		int n = 0;
		for (int block = 0; block < layout.length; block += 5) {
			for (int row = 0; row < layout[block + 4]; row++) {
				for (int column = 0; column < layout[block + 3]; column++) {
					tileLayer[n] = layout[block];
					tileColumn[n] = layout[block + 1] + 2 * column;
					tileRow[n] = layout[block + 2] + 2 * row;
					columns = Math.max(columns, tileColumn[n] + 2);
					rows = Math.max(rows, tileRow[n] + 2);
					n++;
				}
			}
			layers = layout[block] + 1;
		}
		originX = fieldX + (fieldWidth - columns * tileWidth / 2 + layers * LAYER_SHIFT) / 2;
		originY = fieldY + MARGIN + (fieldHeight - 2 * MARGIN - rows * tileHeight / 2 + layers * LAYER_SHIFT) / 2;

		int[] kinds = new int[TILES];
		while (!dealBackwards(kinds)) {
			// stuck with fewer than two free tiles: deal again
		}
		System.arraycopy(kinds, 0, tileKind, 0, TILES);

		tilesLeft = TILES;
		selected = -1;
		hint = false;
		progressMax = aProgressMax;
		timeLimit = aTimeLimit;
		timeLeft = aTimeLimit;
		points = aPoints;
	}

	/**
	 * Deals from the full stack backwards: two tiles free at that moment get one random kind and are
	 * taken off, so taking the pairs in the reverse order clears the stack. False when stuck.
	 */
	private boolean dealBackwards(int[] someKinds) {
		int[] free = new int[TILES];
		for (int i = 0; i < TILES; i++) {
			tileKind[i] = 0;
		}
		for (int left = TILES; left > 0; left -= 2) {
			int count = 0;
			for (int i = 0; i < TILES; i++) {
				if (tileKind[i] >= 0 && isFree(i)) {
					free[count++] = i;
				}
			}
			if (count < 2) {
				return false;
			}
			int first = viewport.randomInt(count);
			int second = viewport.randomInt(count - 1);
			if (second >= first) {
				second++;
			}
			int kind = viewport.randomInt(KINDS);
			someKinds[free[first]] = kind;
			someKinds[free[second]] = kind;
			tileKind[free[first]] = -1;
			tileKind[free[second]] = -1;
		}
		return true;
	}

	/** Starts the timer full. */
	public final void start() {
		timeLeft = timeLimit;
		lastDraw = System.currentTimeMillis();
	}

	private int tileX(int aTile) {
		return originX + tileColumn[aTile] * tileWidth / 2 - tileLayer[aTile] * LAYER_SHIFT;
	}

	private int tileY(int aTile) {
		return originY + tileRow[aTile] * tileHeight / 2 - tileLayer[aTile] * LAYER_SHIFT;
	}

	/** True when a tile of the layer lies a column step (-2 or 2) from the tile and overlaps its rows. */
	private boolean touches(int aTile, int aLayer, int aColumnStep) {
		for (int i = 0; i < TILES; i++) {
			if (tileKind[i] >= 0 && tileLayer[i] == aLayer
					&& Math.abs(tileColumn[i] - tileColumn[aTile] - aColumnStep) < 2
					&& Math.abs(tileRow[i] - tileRow[aTile]) < 2) {
				return true;
			}
		}
		return false;
	}

	/** A tile is free when no tile lies on it and it can slide to the left or to the right. */
	private boolean isFree(int aTile) {
		int layer = tileLayer[aTile];
		return !touches(aTile, layer + 1, 0) && (!touches(aTile, layer, -2) || !touches(aTile, layer, 2));
	}

	/** The topmost tile under the point, or -1. */
	private int tileAt(int aX, int aY) {
		int found = -1;
		for (int i = 0; i < TILES; i++) {
			if (tileKind[i] >= 0 && aX >= tileX(i) && aX < tileX(i) + tileWidth && aY >= tileY(i) && aY < tileY(i) + tileHeight
					&& (found == -1 || tileLayer[i] > tileLayer[found])) {
				found = i;
			}
		}
		return found;
	}

	/** Selects the tile at the point, removing a matching selected pair. */
	public final void selectAt(int aX, int aY) {
		hint = false;
		int tile = tileAt(aX, aY);
		if (tile == -1) {
			return;
		}
		if (!isFree(tile)) {
			hint = true;
			viewport.playSound(viewport.missSound);
		} else if (selected == -1) {
			selected = tile;
			viewport.playSound(viewport.selectSound);
		} else if (selected == tile) {
			selected = -1;
		} else if (tileKind[selected] == tileKind[tile]) {
			tileKind[selected] = -1;
			tileKind[tile] = -1;
			tilesLeft -= 2;
			selected = -1;
			points += timeLeft / 1000;
			timeLeft = timeLimit;
			viewport.playSound(viewport.matchSound);
		} else {
			selected = tile;
			viewport.playSound(viewport.missSound);
		}
	}

	/** Shows over a free tile the hand, over a blocked one the stop sign, else the arrow. */
	public final void updateHover(int aX, int aY) {
		int tile = tileAt(aX, aY);
		if (tile == -1) {
			viewport.cursor.setImage(viewport.arrowCursor);
		} else if (isFree(tile)) {
			viewport.cursor.setImage(viewport.handCursor);
		} else {
			viewport.cursor.setImage(viewport.stopCursor);
		}
	}

	/** Draws the field; the timer runs down while running. */
	public final void draw(Graphics g, boolean running) {
		long now = System.currentTimeMillis();
		if (running && timeLeft > 0) {
			int before = timeLeft;
			timeLeft -= (int) Math.min(now - lastDraw, MAX_STEP);
			if (timeLeft < 0) {
				timeLeft = 0;
			}
			if (before * 5 >= timeLimit && timeLeft * 5 < timeLimit) {
				viewport.playSound(viewport.warningSound);
			}
		}
		lastDraw = now;

		g.drawImage(viewport.backgroundImage, fieldX, fieldY, Graphics.LEFT | Graphics.TOP);
		Image frame = viewport.frameImage;
		for (int layer = 0; layer < layers; layer++) {
			for (int i = 0; i < TILES; i++) {
				if (tileKind[i] >= 0 && tileLayer[i] == layer) {
					int x = tileX(i);
					int y = tileY(i);
					g.drawImage(frame, x, y, Graphics.LEFT | Graphics.TOP);
					viewport.drawClipped(g, x + (tileWidth - faceWidth) / 2, y + (tileHeight - faceHeight) / 2, faceWidth, faceHeight, viewport.tileSetImage, tileKind[i] * faceWidth, 0);
					if (i == selected) {
						g.setColor(255, 0, 0);
						g.drawRect(x, y, tileWidth - 1, tileHeight - 1);
						g.drawRect(x + 1, y + 1, tileWidth - 3, tileHeight - 3);
					}
				}
			}
		}
	}

	public final int getPoints() {
		return points;
	}

	public final int getProgress() {
		return timeLeft * progressMax / timeLimit;
	}

	public final boolean isTimeout() {
		return timeLeft <= 0;
	}

	public final boolean hasHint() {
		return hint;
	}

	public final boolean isComplete() {
		return tilesLeft == 0;
	}

	/** Tiles are left but no two free tiles are of one kind. */
	public final boolean isFailed() {
		if (tilesLeft == 0) {
			return false;
		}
		boolean[] freeKinds = new boolean[KINDS];
		for (int i = 0; i < TILES; i++) {
			if (tileKind[i] >= 0 && isFree(i)) {
				if (freeKinds[tileKind[i]]) {
					return false;
				}
				freeKinds[tileKind[i]] = true;
			}
		}
		return true;
	}
}
