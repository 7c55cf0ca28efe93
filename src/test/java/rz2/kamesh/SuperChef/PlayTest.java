/*
 * Plays boards through the pointer and push keys, checking the new-game fly-in, pointer
 * wrap-around, pushes into the empty cell, refused pushes, row and column clears with their
 * scores, and the time bonus at a level's end. The helpers turn cell reads and pointer pixels into
 * board coordinates. pointTo steers only right and down, relying on the wrap-around that the
 * second test checks. State 16 is the board waiting for input.
 */
package rz2.kamesh.SuperChef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest extends EmulatorTest {
    private static int[] row(int y) {
        int[] cells = new int[6];
        // Cells are read as getCell(x, y), so this is row y from left to right.
        for (int x = 0; x < 6; x++) cells[x] = canvas.getBoard().getCell(x, y);
        return cells;
    }

    private static int pointerColumn() {
        // Cells lie 25 pixels apart from the board's origin, so a pointer 80 pixels right of it is
        // in column 3.
        return (canvas.getPointer().getX() - canvas.getBoardX()) / 25;
    }

    private static int pointerRow() {
        return (canvas.getPointer().getY() - canvas.getBoardY()) / 25;
    }

    private static void pointTo(int x, int y) {
        pressUntil(RIGHT, () -> pointerColumn() == x, "pointer column " + x);
        pressUntil(DOWN, () -> pointerRow() == y, "pointer row " + y);
    }

    @Test
    public void aNewGameFliesAFullBoardIn() {
        // If a game is already in play in state 16, RIGHT_SOFT leaves it for the menu before NEW
        // GAME is chosen.
        if (canvas.getState() == 16) press(RIGHT_SOFT);
        choose(0);
        awaitState(9);
        assertEquals(0, canvas.getLevelNo());
        assertEquals(30, canvas.getDuration());
        // Together with the one empty cell counted below, the 35 hidden desserts fill all 36
        // cells.
        assertEquals("35 hidden desserts", 35, count(25, 28));
        play();
        assertEquals("one empty cell", 1, count(0, 0));
        assertEquals("no dirty dish on level 0", 35, count(1, 4));
    }

    @Test
    public void thePointerWrapsAtTheEdges() {
        play();
        pointTo(5, 5);
        // From (5, 5), RIGHT wraps the column to 0 and KEY_NUM8 wraps the row to 0; KEY_NUM4 and
        // UP then wrap both back to 5.
        press(RIGHT, Canvas.KEY_NUM8);
        assertEquals(0, pointerColumn());
        assertEquals(0, pointerRow());
        press(Canvas.KEY_NUM4, UP);
        assertEquals(5, pointerColumn());
        assertEquals(5, pointerRow());
    }

    @Test
    public void aPushMovesTheLaneAndEmptiesThePointerCell() {
        play();
        arrangeBoard();
        int[] before = row(0);
        // The empty cell is at (0, 0), so pushing at column 3 slides cells 1 to 3 one step left,
        // empties the pushed cell, and leaves cells 4 and 5 in place.
        pointTo(3, 0);
        press(Canvas.KEY_NUM5);
        await(() -> canvas.getState() == 16 && canvas.getBoard().getCell(3, 0) == 0, "the push");
        assertArrayEquals(new int[] {before[1], before[2], before[3], 0, before[4], before[5]}, row(0));
    }

    @Test
    public void refusedPushesLeaveTheBoard() {
        play();
        arrangeBoard();
        // A dirty dish (44) at column 2 lies between the pointer at column 3 and the empty cell at
        // column 0.
        canvas.getBoard().setCell(2, 0, 44);
        int[][] before = {row(0), row(1), row(2)};
        pointTo(3, 0);
        press(SELECT);
        assertEquals("a dirty dish in the way", 16, canvas.getState());
        // (3, 2) shares neither row nor column with the empty cell at (0, 0).
        pointTo(3, 2);
        press(SELECT);
        assertEquals("not in line with the empty cell", 16, canvas.getState());
        pointTo(0, 0);
        press(SELECT);
        assertEquals("on the empty cell", 16, canvas.getState());
        assertArrayEquals(before, new int[][] {row(0), row(1), row(2)});
    }

    @Test
    public void aFullRowOrColumnClearsScoresAndRefills() {
        play();
        canvas.setLevelNo(2);
        canvas.setLinesCleared(0);
        canvas.setScore(0);
        arrangeBoard();
        // These moves shift the empty cell to (5, 2), next to five 3s; pushing the 3 at (5, 3) up
        // completes row 2 and leaves (5, 3) empty.
        canvas.getBoard().setCell(0, 0, 1);
        for (int x = 0; x < 5; x++) canvas.getBoard().setCell(x, 2, 3);
        canvas.getBoard().setCell(5, 2, 0);
        canvas.getBoard().setCell(5, 3, 3);
        int[] row0 = row(0);
        int[] row1 = row(1);
        pointTo(5, 3);
        press(SELECT);
        // A one-element array lets the lambda keep a count across polls; a clip 36 wide would mean
        // only a corner was repainted.
        int[] cornerClips = {0};
        await(() -> {
            if (canvas.getGraphics().getClipWidth() == 36) cornerClips[0]++;
            return canvas.getLinesCleared() == 1 && canvas.getState() == 16;
        }, "the clear");
        assertEquals("the clear repaints the whole board, not its corner", 0, cornerClips[0]);
        // On level 2 each dessert is worth 10, so six make 60; the column clear below scores 15
        // each, 90 more for 150.
        assertEquals("six desserts of 10 points", 60, canvas.getScore());
        assertArrayEquals("the rows above shift down", row1, row(2));
        assertArrayEquals(row0, row(1));
        for (int x = 0; x < 6; x++) assertTrue("a new dessert", row(0)[x] >= 1 && row(0)[x] <= 4);
        assertEquals(0, canvas.getBoard().getCell(5, 3));
        assertEquals(1, count(0, 0));

        // Column 0 gets five 4s below the empty (0, 0), and pushing the 4 at (1, 0) left completes
        // it.
        arrangeBoard();
        for (int y = 1; y < 6; y++) canvas.getBoard().setCell(0, y, 4);
        canvas.getBoard().setCell(1, 0, 4);
        pointTo(1, 0);
        press(SELECT);
        await(() -> canvas.getLinesCleared() == 2 && canvas.getState() == 16, "the column clear");
        assertEquals("six desserts of 15 points more", 150, canvas.getScore());
        for (int y = 0; y < 6; y++) assertTrue("a new dessert", canvas.getBoard().getCell(0, y) >= 1 && canvas.getBoard().getCell(0, y) <= 4);
        assertEquals(0, canvas.getBoard().getCell(1, 0));
    }

    @Test
    public void completingLevelZeroAddsTheTimeBonusAndStartsLevelOne() {
        play();
        canvas.setLevelNo(0);
        canvas.setLinesCleared(0);
        canvas.setScore(0);
        arrangeBoard();
        // Row 0 gets five 2s with its empty cell at (5, 0), and pushing the 2 at (5, 1) up
        // completes it; that one line ends level 0 in state 12.
        canvas.getBoard().setCell(0, 0, 2);
        for (int x = 0; x < 5; x++) canvas.getBoard().setCell(x, 0, 2);
        canvas.getBoard().setCell(5, 0, 0);
        canvas.getBoard().setCell(5, 1, 2);
        pointTo(5, 1);
        press(SELECT);
        awaitState(12);
        long secondsLeft = canvas.getEndTime() - System.currentTimeMillis() / 1000L;
        assertEquals("six desserts of 7 points", 42, canvas.getScore());
        awaitState(8);
        pressUntil(SELECT, () -> canvas.getState() == 9, "the next level");
        await(() -> canvas.getLevelNo() == 1, "level 1");
        // Level 1 runs 60, against 30 for level 0 and 120 for level 3.
        assertEquals(60, canvas.getDuration());
        assertEquals(0, canvas.getLinesCleared());
        // NORMAL: three points a second left, and half as much again times the multiplier 2; the
        // count steps by a twentieth and may pass its limit by one step
        long bonus = canvas.getScore() - 42;
        // With 20 seconds left the bonus must lie between 120 and 6 * 21 * 21 / 20 = 132 in
        // integer arithmetic.
        assertTrue("bonus " + bonus, bonus >= 6 * secondsLeft && bonus <= 6 * (secondsLeft + 1) * 21 / 20);
        assertEquals("one dirty dish on level 1", 1, count(44, 44));
        play();
    }
}
