/*
 * Drives the main menu with simulated key presses, checking how rows are selected, what the
 * settings card changes, and how help and credits pages turn. Page tests read the current page
 * from the player sprite's x through onPage. They wait with await for that position instead of
 * asserting straight after a press.
 */
package rz2.kamesh.SuperChef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuTest extends EmulatorTest {
    /** Where the help or credits pages rest with page p centred. */
    private static boolean onPage(int p) {
        // Each page sits one screen width further left, so on a 240-pixel canvas page 0 puts the
        // sprite at 120 and page 1 at -120.
        return canvas.getPlayerSprite().getX() == canvas.getWidth() / 2 - p * canvas.getWidth();
    }

    @Test
    public void upAndDownSkipTheDisabledRows() {
        awaitState(1);
        canvas.selectedIndex = 0;
        press(DOWN);
        assertEquals("CONTINUE and HIGHSCORES are skipped", 3, canvas.selectedIndex);
        // KEY_NUM2 moves up like UP, going from row 3 back over the two skipped rows to row 0.
        press(Canvas.KEY_NUM2);
        assertEquals(0, canvas.selectedIndex);
        press(UP);
        assertEquals("up wraps to the last row", 6, canvas.selectedIndex);
    }

    @Test
    public void settingsCardChangesEachRow() throws Exception {
        choose(3);
        assertTrue(canvas.isDraggingCard());
        // The music is started here so the check below shows that sound off stops it, not that it
        // never ran.
        canvas.getPlayers()[0].start();
        press(SELECT);
        assertEquals(0, canvas.getSoundLevel());
        assertTrue("sound off stops the music", canvas.getPlayers()[0].getState() != Player.STARTED);
        // Each DOWN then SELECT steps to the next row and changes it: sound, then vibration, then
        // difficulty.
        press(DOWN, SELECT);
        assertFalse(canvas.isVibrationEnabled());
        press(DOWN, SELECT);
        assertEquals("NORMAL becomes HARD", 3, canvas.getMultiplier());
        // KEY_NUM5 selects like SELECT, and one more step past HARD's 3 wraps to EASY's 1.
        press(Canvas.KEY_NUM5);
        assertEquals("HARD wraps to EASY", 1, canvas.getMultiplier());
        // Two UPs return to the sound row, where SELECT lifts the level from 0 to 1, and
        // RIGHT_SOFT closes the card back to menu state 1.
        press(UP, UP, SELECT, RIGHT_SOFT);
        assertEquals(1, canvas.getSoundLevel());
        assertFalse(canvas.isDraggingCard());
        assertEquals(1, canvas.getState());
    }

    @Test
    public void helpPagesTurnAndBackReturnsToTheMenu() {
        choose(4);
        awaitState(7);
        // Two steps forward and one back leave page index 1, shown as help page 2.
        press(RIGHT, Canvas.KEY_NUM6, LEFT);
        await(() -> onPage(1), "help page 2");
        press(SELECT);
        awaitState(1);
        assertEquals("the dish slides back under the title", 7, canvas.previousState);
        await(() -> canvas.getDish().getX() == 23 && canvas.getDish().getY() == 50, "the dish under the title");
    }

    @Test
    public void theTutorialOnHelpPageFiveEndsTwentyFourFramesOn() {
        choose(4);
        awaitState(7);
        // Four steps right reach index 4; with no further keys the tutorial moves on to index 5 by
        // itself.
        press(RIGHT, RIGHT, RIGHT, RIGHT);
        await(() -> onPage(4), "help page 5");
        // The script leaves the demo row on frame 3 before its "Go for high scoring" steps
        await(() -> onPage(5), "the tutorial's end");
        assertArrayEquals(new int[] {27, 27, 27, 27, 27, 27}, canvas.getNextFrames()[0]);
        press(LEFT_SOFT);
        awaitState(1);
        // Leaving with LEFT_SOFT resets all six card frames to -1.
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1}, canvas.getCardFrames());
    }

    @Test
    public void creditsTurnUpToTheLastPageAndBackReturns() {
        choose(5);
        awaitState(6);
        press(RIGHT, RIGHT, RIGHT);
        await(() -> onPage(2), "the last credits page");
        press(RIGHT);
        // The pause gives any slide past the last page time to show before the page is checked.
        sleep(500);
        assertTrue("clamped at the last page", onPage(2));
        press(Canvas.KEY_NUM4);
        await(() -> onPage(1), "credits page 2");
        press(SELECT);
        awaitState(1);
    }
}
