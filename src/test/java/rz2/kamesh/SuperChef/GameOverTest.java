/*
 * Checks the end of a game: the clock is forced past its end so play reaches the game over screen
 * (state 10). A score above the fifth entry leads to name entry (state 5), while one that only
 * ties it goes straight to the table (state 2). The table is also checked after a restart on the
 * same record store. Entries are written straight through saveHighScore to give the table known
 * rows.
 */
package rz2.kamesh.SuperChef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest extends EmulatorTest {
    /** Puts a name and score into the table through the canvas, as name entry does. */
    private static void enterTable(int score, String name) {
        canvas.setScore(score);
        for (int i = 0; i < 6; i++) canvas.getNameChars()[i] = i < name.length() ? name.charAt(i) : ' ';
        canvas.saveHighScore();
    }

    /**
     * Setting the end time one second in the past makes the next clock update mark the time up,
     * lock input and clear the saved game.
     */
    private static void runOutOfTime(int score) {
        play();
        canvas.setScore(score);
        canvas.setEndTime((int) (System.currentTimeMillis() / 1000L) - 1);
        awaitState(10);
    }

    @Test
    public void aScoreAboveTheFifthIsNamedAndTakesItsPlace() {
        // 3000 and 1000 bracket 2000, so the new entry must land between them.
        enterTable(3000, "CHEF");
        enterTable(1000, "COOK");
        runOutOfTime(2000);
        assertTrue(canvas.isTimeUp());
        assertArrayEquals("the saved game is cleared", new byte[11], canvas.getSaveData());
        pressUntil(SELECT, () -> canvas.getState() != 10, "name entry");
        assertEquals(5, canvas.getState());
        // With the cursor still on the first letter, a soft key does not end name entry.
        press(RIGHT_SOFT);
        assertTrue("an empty name cannot end the entry", canvas.isNameEntryEnabled());
        // From a blank slot, UP steps to index 1 of LETTERS ('A') and DOWN wraps to index 26
        // ('Z'), giving "AZ".
        press(UP, SELECT, DOWN, SELECT, RIGHT_SOFT);
        awaitState(2);
        int[] scores = new int[5];
        String[] names = canvas.loadHighScores(scores);
        // Other tests in this class may have filled the table, so the new row is found by its
        // score.
        int i = 0;
        while (scores[i] != 2000) i++;
        assertEquals("AZ", names[i]);
        assertEquals("CHEF", names[i - 1]);
        assertEquals(3000, scores[i - 1]);
        assertEquals(1000, scores[i + 1]);
        assertEquals("HIGHSCORES", canvas.getButtonLabels()[2]);
        pressUntil(SELECT, () -> canvas.getState() == 1, "the menu");
    }

    @Test
    public void aScoreThatOnlyTiesTheFifthGoesStraightToTheTable() {
        int[] scores = new int[5];
        canvas.loadHighScores(scores);
        play();
        arrangeBoard(); // a random board may clear a line and end the level
        // This press reaches play before time runs out; the clock update drops it, so it must not
        // pass the game over screen.
        press(SELECT);
        // saveHighScore moves a row down only for a strictly greater score, so a tie cannot take
        // the fifth place.
        runOutOfTime(scores[4]);
        sleep(2000);
        assertEquals("a press in play does not pass the game over screen", 10, canvas.getState());
        pressUntil(SELECT, () -> canvas.getState() != 10, "the table");
        assertEquals(2, canvas.getState());
        pressUntil(SELECT, () -> canvas.getState() == 1, "the menu");
    }

    @Test
    public void aSecondStartShowsTheKeptTable() {
        enterTable(50, "SOUS");
        int[] before = new int[5];
        // The clone keeps the names as they were before the restart reloads the table from the
        // store.
        String[] names = canvas.loadHighScores(before).clone();
        restartMidlet();
        assertEquals("HIGHSCORES", canvas.getButtonLabels()[2]);
        choose(2);
        awaitState(2);
        int[] after = new int[5];
        assertArrayEquals(names, canvas.loadHighScores(after));
        assertArrayEquals(before, after);
        pressUntil(SELECT, () -> canvas.getState() == 1, "the menu");
    }
}
