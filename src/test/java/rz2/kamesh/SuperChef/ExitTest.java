/*
 * Chooses the exit row, which destroys and ends the MIDlet, waits until the emulator's current
 * MIDlet changes, and checks that the canvas loop is no longer running.
 */
package rz2.kamesh.SuperChef;

import static org.junit.Assert.assertFalse;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends EmulatorTest {
    @Test
    public void exitDestroysTheMidlet() {
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        choose(6);
        await(() -> MIDletBridge.getCurrentMIDlet() != game, "the MIDlet to end");
        assertFalse("the loop stopped", canvas.isRunning());
    }
}
