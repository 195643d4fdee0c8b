/**
 * Holds four int edges (left, top, right and a private bottom); height() returns bottom minus top,
 * so top 4 and bottom 10 give 6.
 */
public final class Countdown {
	public int left;
	public int top;
	public int right;
	private int bottom;
	
	public Countdown() {
		bottom = 0;
		right = 0;
		left = 0;
		top = 0;
	}
	
	public Countdown(int aLeft, int aTop, int aRight, int aBottom) {
		left = aLeft;
		top = aTop;
		right = aRight;
		bottom = aBottom;
	}
	
	public final int height() {
		return bottom - top;
	}
}
