package rz2.kamesh.SuperChef;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts SuperChef220 in MicroEmulator's headless launcher once per test class (Surefire forks a
 * JVM per class), waits for the menu, and presses keys as the device does.
 */
public abstract class EmulatorTest {
    /**
     * Key codes as the emulated device sends them. -6 and -7 are the soft keys that keyPressed
     * tests for.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int SELECT = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    static GameCanvas canvas;

    @BeforeClass
    public static void startMidlet() {
        // The system class loader gives the MIDlet and the test the same GameCanvas class, so the
        // cast in awaitMenu works.
        Headless.main(new String[] {"--usesystemclassloader", "rz2.kamesh.SuperChef.SuperChef220"});
        awaitMenu();
    }

    /** Starts the MIDlet again, as the phone does, on the same record store. */
    static void restartMidlet() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        awaitMenu();
    }

    private static void awaitMenu() {
        await(() -> MIDletBridge.getCurrentMIDlet() instanceof SuperChef220
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas, "the canvas is shown");
        canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        // The intro ends in the menu, state 1.
        awaitState(1);
    }

    /** Presses and releases each key, waits until the canvas has handled it, and leaves the loop a few ticks to read it. */
    static void press(int... keys) {
        for (int key : keys) {
            DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
            display.keyPressed(key);
            // Releasing as well stops the key from staying held in the latched states.
            display.keyReleased(key);
            CountDownLatch handled = new CountDownLatch(1);
            // callSerially runs serialized with the event stream, so the latch counts down after
            // the key has been handled.
            display.getDisplay().callSerially(handled::countDown);
            try {
                handled.await(2, TimeUnit.SECONDS); // an ended MIDlet runs nothing more
            }
            catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            sleep(150);
        }
    }

    /** Presses the key until the condition holds. */
    static void pressUntil(int key, BooleanSupplier condition, String what) {
        // 20 seconds for presses, 40 for plain waits below.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            press(key);
        }
    }

    static void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void awaitState(int state) {
        await(() -> canvas.getState() == state, "state " + state + " (now " + canvas.getState() + ")");
    }

    /** Moves the menu selection down to the row and selects it. */
    static void choose(int row) {
        awaitState(1);
        // DOWN wraps and skips rows marked '*', so a disabled row is never reached and this times
        // out.
        pressUntil(DOWN, () -> canvas.selectedIndex == row, "menu row " + row);
        press(SELECT);
    }

    /** From the menu or a level intro, flies the board in and waits for play, with a long clock. */
    static void play() {
        if (canvas.getState() == 1) choose(0);
        pressUntil(SELECT, () -> canvas.getState() != 9 && canvas.getState() != 3 && canvas.getState() != 4, "the fly-in");
        awaitState(16);
        // Moves the clock 600 seconds ahead so the level cannot end by time during a test.
        canvas.setEndTime((int) (System.currentTimeMillis() / 1000L) + 600);
    }

    /**
     * Fills the board so that no row or column holds one dessert, and no push makes one, with the
     * empty cell at (0, 0).
     */
    static void arrangeBoard() {
        for (int i = 0; i < 36; i++) {
            // Value is 1 + (x + 2y) mod 4. Row y = 0 reads 1,2,3,4,1,2. Column x = 0 reads
            // 1,3,1,3,1,3. No line is a single dessert.
            canvas.getBoard().setCell(i / 6, i % 6, 1 + (i / 6 + 2 * (i % 6)) % 4);
        }
        canvas.getBoard().setCell(0, 0, 0);
    }

    /** The board cells whose value lies in from..to. */
    static int count(int from, int to) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            int cell = canvas.getBoard().getCell(i / 6, i % 6);
            if (cell >= from && cell <= to) n++;
        }
        return n;
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
