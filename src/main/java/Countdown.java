public final class Countdown {
	public int count;
	public int used;
	public int limit;
	private int total;
	
	public Countdown() {
		total = 0;
		limit = 0;
		count = 0;
		used = 0;
	}
	
	public Countdown(int aCount, int aCurrent, int aLimit, int aTotal) {
		count = aCount;
		used = aCurrent;
		limit = aLimit;
		total = aTotal;
	}
	
	public final int remaining() {
		return total - used;
	}
}
