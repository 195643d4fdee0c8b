/** One line of the high scores table: a player's name and score. */
public final class ScoreEntry {
	public String name;
	public int score;

	public ScoreEntry(String aName, int aScore) {
		name = aName;
		score = aScore;
	}
}
