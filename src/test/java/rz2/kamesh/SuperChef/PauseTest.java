/*
 * Checks how pausing saves a game and how CONTINUE brings it back, comparing board, score, level
 * and lines cleared before and after. A pause comes either from RIGHT_SOFT or from the MIDlet's
 * own pauseApp. One test restarts the MIDlet between saving and continuing, and board() takes the
 * 6x6 snapshot used for whole-board comparisons.
 */
package rz2.kamesh.SuperChef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest extends EmulatorTest {
    private static int[][] board() {
        int[][] cells = new int[6][6];
        // Index i maps to cell (i / 6, i % 6), so i = 8 reads getCell(1, 2) into cells[1][2].
        for (int i = 0; i < 36; i++) cells[i / 6][i % 6] = canvas.getBoard().getCell(i / 6, i % 6);
        return cells;
    }

    @Test
    public void theRightSoftKeyPausesAndContinueBringsTheSameBoardBack() {
        play();
        canvas.setLevelNo(2);
        canvas.setLinesCleared(1);
        canvas.setScore(70000);
        int[][] board = board();
        press(RIGHT_SOFT);
        awaitState(1);
        assertEquals("CONTINUE", canvas.getButtonLabels()[1]);
        // 70000 is 0x011170, and its three bytes appear low byte first at indices 4 to 6, after
        // the level 2 at index 0.
        assertArrayEquals(new byte[] {2, 0, 1, 0, 0x70, 0x11, 0x01, 30, 0, 0, 0}, canvas.getSaveData());
        assertEquals("the board is hidden again", 0, count(1, 4));
        choose(1);
        play();
        assertArrayEquals(board, board());
        assertEquals(70000, canvas.getScore());
        assertEquals(2, canvas.getLevelNo());
        assertEquals(1, canvas.getLinesCleared());
    }

    @Test
    public void continueAfterASecondStartReplaysTheSavedLevelWithItsScore() {
        play();
        canvas.setLevelNo(3);
        canvas.setLinesCleared(1);
        canvas.setScore(500);
        press(RIGHT_SOFT);
        awaitState(1);
        // The save outlives the restart, so CONTINUE is still offered afterwards.
        restartMidlet();
        assertEquals("CONTINUE", canvas.getButtonLabels()[1]);
        choose(1);
        play();
        assertEquals(3, canvas.getLevelNo());
        assertEquals(500, canvas.getScore());
        // After a restart only level and score carry over: lines cleared return to 0, level 3's
        // full 120 applies, and the board is built anew.
        assertEquals(0, canvas.getLinesCleared());
        assertEquals(120, canvas.getDuration());
        assertEquals("a new board with three dirty dishes", 3, count(44, 44));
    }

    @Test
    public void aGamePausedOnTheFirstLevelContinuesAsANewGame() {
        play();
        canvas.setLevelNo(0);
        canvas.setScore(40);
        int[][] board = board();
        press(RIGHT_SOFT);
        awaitState(1);
        // Level 0 is saved as well, yet continuing it below acts as a new game, with score 0 and a
        // different board.
        assertEquals("the first level is saved as level 0", 0, canvas.getSaveData()[0]);
        choose(1);
        play();
        assertEquals(0, canvas.getLevelNo());
        assertEquals(0, canvas.getScore());
        assertFalse("a new board", Arrays.deepEquals(board, board()));
    }

    @Test
    public void pauseAppStopsTheLoopAndStartAppRunsItAgain() throws Exception {
        play();
        canvas.setLevelNo(1);
        canvas.setScore(10);
        int[][] board = board();
        MIDletAccess app = MIDletBridge.getMIDletAccess();
        // Calling pauseApp directly stops the loop and leaves the game in menu state 1, with the
        // board kept for CONTINUE.
        app.pauseApp();
        assertFalse(canvas.isRunning());
        assertEquals("the game in play is paused", 1, canvas.getState());
        app.startApp();
        // The wait lets the restarted loop come up before isRunning is read.
        sleep(500);
        assertTrue(canvas.isRunning());
        choose(1);
        play();
        assertArrayEquals(board, board());
        assertEquals(10, canvas.getScore());
    }
}
