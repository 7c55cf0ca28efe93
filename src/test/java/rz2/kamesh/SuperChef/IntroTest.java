/*
 * Checks what the logo and title lead to: previous state 0, the title cursor settled at y 30, and
 * seven menu labels with CONTINUE and HIGHSCORES starred.
 */
package rz2.kamesh.SuperChef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntroTest extends EmulatorTest {
    @Test
    public void logoAndTitleLeadToTheMenuWithNothingKept() {
        assertEquals("the intro ended", 0, canvas.previousState);
        assertEquals("the title eased into place", 30, canvas.getCursor().getY());
        assertArrayEquals(new String[] {"NEW GAME", "*CONTINUE", "*HIGHSCORES", "SETTINGS", "HELP", "CREDITS", "EXIT"},
                canvas.getButtonLabels());
    }
}
