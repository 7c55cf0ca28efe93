/*
 * Runs the game one timer tick at a time: each run checks that the canvas is shown and running,
 * switches on the canvas state number to draw and advance exactly one screen, then flushes the
 * graphics so the whole frame appears at once. Screens hand control to each other by calling
 * setState on the canvas, so the screen order is spread across the cases: title, menu, help,
 * credits, level intro, cell fly-in, play, slide, chain clear, lane shift, level won, bonus count,
 * game over, name entry and high scores. Nearly every movement uses one easing step that moves a
 * coordinate toward its target by a fraction of the remaining distance plus one, so it lands
 * exactly and never overshoots. The task cancels itself once the canvas reports it is no longer
 * running.
 */
package rz2.kamesh.SuperChef;

import java.io.IOException;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Timer task that advances and draws one frame of the game on each run, choosing the screen from
 * the canvas state. It keeps per-screen counters (tick, pageIndex, tutorialStep, bonusTarget) that
 * the states below reuse for different purposes.
 */
final class GameLoopTask extends TimerTask {
    /**
     * The canvas owns every drawable, the board, the input state and the state number; this task
     * keeps only the banner sprites, two images and its own counters, and reads and writes
     * everything else through this reference.
     */
    private final GameCanvas canvas;


    /**
     * Loads the logo and the stacked overlay used in the first phases of state 0, reads the saved
     * table into scores, and sets pageIndex to 20 for the logo countdown. An image that fails to
     * load only prints its stack trace, so construction still completes and the field keeps the
     * null assigned above.
     */
    public GameLoopTask(GameCanvas p_canvas) {
        highScoreNames = null;
        scores = new int[5];
        gameOverSprite = null;
        gameOverSpriteAlt = null;
        titleImage = null;
        overlayImage = null;
        System.out.println("Initializing timer");
        canvas = p_canvas;
        // State 0 counts this down by one on each of its first 19 ticks, so it falls from 20 to 1;
        // the handoff to the menu then sets it to 0, so the start value matters only during the
        // logo.
        pageIndex = 20;
        try {
            titleImage = Image.createImage("/lg.png");
            overlayImage = Image.createImage("/b.png");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // loadHighScores fills the five-slot array passed to it; its returned names are not kept
        // here, because state 2 calls it again and stores the names there.
        canvas.loadHighScores(scores);
        // When no slot holds a positive score, the table has nothing to show, so its menu label
        // is disabled.
        if (scores[0] <= 0 && scores[1] <= 0 && scores[2] <= 0 && scores[3] <= 0 && scores[4] <= 0) {
            canvas.getButtonLabels()[2] = "*HIGHSCORES";
        }
    }

    public final void run() {
        if (canvas.isShown()) {
            if (canvas.isRunning()) {

                switch (canvas.getState()) {
                    case 0: { /* Logo and title animation */
                        // tick counts frames since the title screen began and picks the phase:
                        // ticks 1 to 19 show the logo, 20 to 50 show the stacked overlay, tick 51
                        // loads the title image once, and every later tick runs the slide that
                        // ends in the menu.
                        tick++;
                        if (tick < 20) {
                            // The logo is centred horizontally with its top a third of the way
                            // down the screen; the background is not repainted during this phase.
                            canvas.getGraphics().drawImage(titleImage, canvas.getWidth() / 2, canvas.getHeight() / 3, Graphics.HCENTER | Graphics.TOP);
                            // Nothing in this state reads pageIndex; it falls from 20 to 1 over
                            // the 19 logo ticks and is cleared when the menu starts.
                            pageIndex--;
                        }
                        else if (tick >= 20 && tick <= 50) {
                            // Six copies of the overlay are stacked 20 pixels apart, with tops at
                            // y 30, 50, 70, 90, 110 and 130, and redrawn on each of the 31 ticks
                            // of this phase.
                            for (int i = 0; i < 6; i++) {
                                canvas.getGraphics().drawImage(overlayImage, canvas.getWidth() / 2, i * 20 + 30, Graphics.HCENTER | Graphics.TOP);
                            }
                        }
                        else if (tick == 51) {
                            // Clearing the field here frees the overlay and leaves it null, which
                            // the menu tests before lazily loading the lose image into the same
                            // field.
                            overlayImage = null;
                            try {
                                // Replaces the logo with the title image that the rest of state 0
                                // and the menu draw at y 30.
                                titleImage = Image.createImage("/tl.png");
                            }
                            catch (IOException e) {
                                System.out.println("cant create titleImage " + e);
                                e.printStackTrace();
                            }
                            // The cursor sprite is used as a holder for an animated value: its Y
                            // starts at the screen height and is eased toward 30 on the following
                            // ticks, while its X stays 0.
                            canvas.getCursor().setPosition(0, canvas.getHeight());
                        }
                        else {
                            // The easing here divides by 20 rather than 5, so the approach is
                            // slow; for example, from Y 200 the step is (200-30)/20+1 = 9, giving
                            // 191, and the steps shrink to 1 near the target so it stops exactly
                            // on 30.
                            int targetY = canvas.getCursor().getY();
                            if (targetY < 30) {
                                targetY += (30 - targetY) / 20 + 1;
                            }
                            else if (targetY > 30) {
                                targetY -= (targetY - 30) / 20 + 1;
                            }
                            // Repainting the background each tick erases the logo and the stacked
                            // overlays drawn in the earlier phases.
                            canvas.getBackground().paint(canvas.getGraphics());
                            canvas.getCursor().setPosition(0, targetY);
                            // The title is drawn at the fixed y of 30; the eased cursor Y is not
                            // painted here and only decides the tick on which the menu takes over.
                            canvas.getGraphics().drawImage(titleImage, canvas.getWidth() / 2, 30, Graphics.HCENTER | Graphics.TOP);
                            // The handoff fires only on the tick the cursor Y reaches exactly 30,
                            // which the plus-one easing always reaches in a finite number of
                            // ticks.
                            if (targetY == 30) {
                                // Both shared counters are cleared before leaving, since the
                                // states reached from the menu read them from zero.
                                tick = pageIndex = 0;
                                canvas.setButtonLabels(canvas.getButtonLabels());
                                // Setting previousState to 0 keeps the menu out of its dish-slide
                                // branch, which runs only when previousState is 7.
                                canvas.previousState = 0;
                                canvas.setState(1);
                                // Clearing the stored key action means no action left over from
                                // the title is acted on by the first menu tick.
                                canvas.setKeyAction(0);
                            }
                        }
                        break;
                    }

                    case 1: { /* Menu */
                        // The menu forces pageIndex to 0 on every tick, so help and credits, which
                        // both read pageIndex as the current page, always open on their first
                        // page.
                        pageIndex = 0;
                        // States 13 and 15 narrow the clip to a single 25-pixel cell while
                        // drawing; resetting it to the whole screen here lets the background paint
                        // cover everything again.
                        canvas.getGraphics().setClip(0, 0, canvas.getWidth(), canvas.getHeight());
                        canvas.getBackground().paint(canvas.getGraphics());
                        // The title is drawn only when no card is being dragged and the menu was
                        // not entered with previousState 7, because both of those branches draw
                        // the dish in the title area instead.
                        if (canvas.isDraggingCard() == false &&
                                canvas.previousState != 7)
                            canvas.getGraphics().drawImage(titleImage, canvas.getWidth() / 2, 30, Graphics.HCENTER | Graphics.TOP);
                        if (canvas.previousState == 7) {
                            /* Slide the dish to its place under the title */
                            int targetX = canvas.getDish().getX();
                            if (targetX < 23) {
                                targetX += (23 - targetX) / 5 + 1;
                            }
                            else if (targetX > 23) {
                                targetX -= (targetX - 23) / 5 + 1;
                            }
                            int targetY = canvas.getDish().getY();
                            if (targetY < 50) {
                                targetY += (50 - targetY) / 5 + 1;
                            }
                            else if (targetY > 50) {
                                targetY -= (targetY - 50) / 5 + 1;
                            }
                            canvas.getDish().setPosition(targetX, targetY);
                            // The lose image is loaded only once, on the first such tick after
                            // state 0 cleared the field, and reused on later ticks; it is drawn
                            // centred with its top at y 27, before the dish so the dish appears
                            // over it.
                            if (canvas.isTimeUp() || canvas.isNoMoves()) {
                                if (overlayImage == null) {
                                    try {
                                        overlayImage = Image.createImage("/lose.png");
                                    }
                                    catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                canvas.getGraphics().drawImage(overlayImage, canvas.getWidth() / 2, 27, Graphics.HCENTER | Graphics.TOP);
                            }
                            // Frame 1 is used for this slide, while the dragging branch below uses
                            // frame 2.
                            canvas.getDish().setFrame(1);
                            canvas.getDish().paint(canvas.getGraphics());
                        }
                        else if (canvas.isDraggingCard()) {
                            // While a card is dragged, the dish keeps x at 23 and eases its Y
                            // toward the board's top edge given by getBoardY.
                            int targetY = canvas.getDish().getY();
                            int relativeY = canvas.getBoardY();
                            if (targetY < relativeY) {
                                targetY += (relativeY - targetY) / 5 + 1;
                            }
                            else if (targetY > relativeY) {
                                targetY -= (targetY - relativeY) / 5 + 1;
                            }
                            canvas.getDish().setPosition(23, targetY);
                            canvas.getDish().setFrame(2);
                            canvas.getDish().paint(canvas.getGraphics());
                        }
                        // repaintAll is called on every menu tick, whichever of the branches above
                        // drew.
                        canvas.repaintAll();
                        break;
                    }

                    case 2: { /* High score table */
                        // The first tick in this state only loads the names and scores, sets the
                        // text colour and the player frame, then stops without drawing; drawing
                        // starts on the next tick. Every path into state 2 sets highScoreNames to
                        // null first, so each visit reloads the table.
                        if (highScoreNames == null) {
                            highScoreNames = canvas.loadHighScores(scores);
                            // The colour is set once, on the loading tick, and the score rows
                            // drawn on later ticks rely on it.
                            canvas.getGraphics().setColor(GameCanvas.BROWN);
                            canvas.getPlayerSprite().setFrame(1);
                            break;
                        }
                        canvas.getBackground().paint(canvas.getGraphics());
                        // The player sprite eases to (30, 20) with the divide-by-5 step, X and Y
                        // handled separately, so both axes can settle on different ticks.
                        if (canvas.getPlayerSprite().getX() < 30)
                            canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX() + (30 - canvas.getPlayerSprite().getX()) / 5 + 1, canvas.getPlayerSprite().getY());
                        else if (canvas.getPlayerSprite().getX() > 30)
                            canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX() - ((canvas.getPlayerSprite().getX() - 30) / 5 + 1), canvas.getPlayerSprite().getY());
                        if (canvas.getPlayerSprite().getY() < 20)
                            canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX(), canvas.getPlayerSprite().getY() + (20 - canvas.getPlayerSprite().getY()) / 5 + 1);
                        else if (canvas.getPlayerSprite().getY() > 20)
                            canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX(), canvas.getPlayerSprite().getY() - ((canvas.getPlayerSprite().getY() - 20) / 5 + 1));
                        canvas.getPlayerSprite().paint(canvas.getGraphics());
                        // Only slots holding a positive score are drawn, each row 15 pixels below
                        // the last from y 75, with names left-aligned at x 22 and scores
                        // right-aligned at x 150; highScoreNames must have an entry for each of
                        // the five slots.
                        for (int i = 0; i < 5; i++) {
                            if (scores[i] > 0) {
                                canvas.getGraphics().setFont(canvas.getFont());
                                canvas.getGraphics().drawString(highScoreNames[i], 22, 75 + i * 15, Graphics.TOP | Graphics.LEFT);
                                canvas.getGraphics().drawString("" + scores[i], 150, 75 + i * 15, Graphics.TOP | Graphics.RIGHT);
                            }
                        }
                        int targetY = canvas.getDish().getY();

                        // The dish target sits 45 pixels above the bottom of the screen.
                        int relativeY = canvas.getHeight() - 45;
                        if (targetY < relativeY) {
                            targetY += (relativeY - targetY) / 5 + 1;
                        }
                        else if (targetY > relativeY) {
                            targetY -= (targetY - relativeY) / 5 + 1;
                        }
                        canvas.getDish().setPosition(23, targetY);

                        canvas.getDish().paint(canvas.getGraphics());
                        // Leaving requires both that the dish has landed and that the key action
                        // is -5; a press made while the dish is still moving is not acted on here.
                        if (targetY == relativeY && canvas.getKeyAction() == -5) {
                            canvas.selectedIndex = 0;
                            canvas.setInputLocked(false);
                            canvas.setButtonLabels(canvas.getButtonLabels());
                            canvas.previousState = 0;
                            canvas.setState(1);
                            // Clearing the names makes the next visit to this state reload the
                            // table, including any score saved in the meantime.
                            highScoreNames = null;
                            canvas.setKeyAction(0);
                            break;
                        }
                        // The returned key states are not used; the call is made only for its
                        // effect on the canvas, as several other waiting states also do on each
                        // tick.
                        canvas.getKeyStates();
                        break;
                    }

                    // No break at the end: a new game resets level, mode, score and tick, then
                    // continues directly into the level intro with tick 0 so its setup branch runs
                    // on this same tick.
                    case 3: { /* New game; continues into the level intro */
                        // A new game always starts at level 0 with a score of 0 and game mode 3.
                        canvas.setLevelNo(0);
                        canvas.setGameMode(3);
                        canvas.setScore(0);
                        // tick 0 makes the level intro below take its setup branch on this same
                        // run.
                        tick = 0;
                    }
                    case 9: { /* Level intro */
                        // Music player 0 is started only if sound is on and it is not already in
                        // the STARTED state, so the intro does not restart it on every tick.
                        if (canvas.getSoundLevel() > 0 && canvas.getPlayers()[0].getState() != Player.STARTED) {
                            try {
                                canvas.getPlayers()[0].start();
                            }
                            catch (MediaException e) {
                                e.printStackTrace();
                            }
                        }
                        // tick 0 means the intro needs setup; every later tick only draws the
                        // screen and waits for the fire key.
                        if (tick == 0) {
                            canvas.resetLevel();
                            // The duration grows by 30 per level. For example, at level 2 the
                            // duration is (2+1)*30 = 90.
                            canvas.setDuration((canvas.getLevelNo() + 1) * 30);
                            // The bonus is a quarter of the duration, rounded down, times the
                            // multiplier; for example, at level 2 the duration is 90, 90/4 = 22,
                            // and a multiplier of 2 gives 44.
                            canvas.setBonus(canvas.getDuration() / 4 * canvas.getMultiplier());
                            canvas.setLinesCleared(0);
                            // Moving tick to 1 sends every later run of this state into the
                            // drawing branch.
                            tick++;
                            canvas.clearKeys();
                            // The player sprite starts in the screen centre and the dish at the
                            // top centre; the drawing branch then eases them to (30, 20) and (23,
                            // 185).
                            canvas.getPlayerSprite().setPosition(canvas.getWidth() / 2, canvas.getHeight() / 2);
                            canvas.getPlayerSprite().setFrame(0);
                            canvas.getDish().setFrame(0);
                            canvas.getDish().setPosition(canvas.getWidth() / 2, 0);
                            // This is needed when arriving by fall-through from state 3, whose
                            // number is still current; without it the next tick would reset the
                            // game again.
                            canvas.setState(9);
                            canvas.setLevelComplete(false);
                            canvas.setKeyAction(0);
                        }
                        else {
                            // tick keeps counting on every drawing tick, but only its value 0
                            // matters here; state 11 restarts it from 0.
                            tick++;
                            canvas.getBackground().paint(canvas.getGraphics());
                            if (canvas.getPlayerSprite().getX() < 30)
                                canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX() + (30 - canvas.getPlayerSprite().getX()) / 5 + 1, canvas.getPlayerSprite().getY());
                            else if (canvas.getPlayerSprite().getX() > 30)
                                canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX() - ((canvas.getPlayerSprite().getX() - 30) / 5 + 1), canvas.getPlayerSprite().getY());
                            if (canvas.getPlayerSprite().getY() < 20)
                                canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX(), canvas.getPlayerSprite().getY() + (20 - canvas.getPlayerSprite().getY()) / 5 + 1);
                            else if (canvas.getPlayerSprite().getY() > 20)
                                canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX(), canvas.getPlayerSprite().getY() - ((canvas.getPlayerSprite().getY() - 20) / 5 + 1));
                            canvas.getPlayerSprite().paint(canvas.getGraphics());

                            canvas.drawText("LEVEL", 15, 67, false, false);
                            canvas.drawText("NO:", 15, 82, false, false);
                            canvas.drawText("TIME", 15, 105, false, false);
                            canvas.drawText("LIMIT", 15, 120, false, false);
                            canvas.drawText("LINES", 15, 143, false, false);
                            canvas.drawText("TOGO:", 15, 158, false, false);
                            // Levels above 300 shift the three values left to x 90; otherwise they
                            // are drawn at x 105, while the labels stay at x 15.
                            if (canvas.getLevelNo() > 300) {
                                canvas.drawText("" + canvas.getLevelNo(), 90, 68, false, false);
                                canvas.drawText("" + canvas.getDuration(), 90, 113, false, false);
                                // The value is levelNo + 1 - linesCleared. For example, levelNo 5
                                // and linesCleared 2 give 4.
                                canvas.drawText("" + (canvas.getLevelNo() + 1 - canvas.getLinesCleared()), 90, 158, false, false);
                            }
                            else {
                                canvas.drawText("" + canvas.getLevelNo(), 105, 68, false, false);
                                canvas.drawText("" + canvas.getDuration(), 105, 113, false, false);
                                canvas.drawText("" + (canvas.getLevelNo() + 1 - canvas.getLinesCleared()), 105, 158, false, false);
                            }
                            // The dish eases toward y 185 with x fixed at 23, and the fire key is
                            // only honoured once it is there.
                            int targetY = canvas.getDish().getY();

                            if (targetY < 185) {
                                targetY += (185 - targetY) / 5 + 1;
                            }
                            else if (targetY > 185) {
                                targetY -= (targetY - 185) / 5 + 1;
                            }
                            canvas.getDish().setPosition(23, targetY);

                            canvas.getDish().paint(canvas.getGraphics());
                            // FIRE_PRESSED in the key states starts the level: the music stops, the
                            // board fill colour is set, and the cell fly-in state 11 begins with
                            // tick reset.
                            if ((targetY == 185) && (canvas.getKeyStates() & GameCanvas.FIRE_PRESSED) != 0) {
                                try {
                                    canvas.getPlayers()[0].stop();
                                }
                                catch (MediaException e) {
                                    e.printStackTrace();
                                }
                                // State 11 fills its flying cells with whatever colour the
                                // graphics holds, so this sets the board colour before that state
                                // starts; states 13 to 15 rely on the same colour when they erase
                                // cells with fillRect.
                                canvas.getGraphics().setColor(236, 180, 84);
                                canvas.setState(11);
                                // tick restarts at 0 so state 11 can count its fly-in phases from
                                // the beginning.
                                tick = 0;
                                canvas.setKeyAction(0);
                            }
                            else {
                                // While the dish is still moving or no fire press is seen, the key
                                // states are still read each tick and the result discarded.
                                canvas.getKeyStates();
                            }
                        }
                        break;
                    }

                    case 4: { /* Resume a saved game */
                        // The level number is a 16-bit value stored low byte first in entries 0
                        // and 1; for example, entry 0 holding 44 and entry 1 holding 1 give 256 +
                        // 44 = 300. Masking with 0xff keeps each entry to its low 8 bits, so a
                        // negative entry such as -1 adds 255 rather than a sign-extended value.
                        canvas.setLevelNo(canvas.getSaveData()[1] << 8 & 0xff00 | canvas.getSaveData()[0] & 0xff);
                        // A stored level of 0 is treated as having no game to resume, so a fresh
                        // game is started through state 3 instead.
                        if (canvas.getLevelNo() == 0) {
                            canvas.setState(3);
                            break;
                        }
                        // Lines cleared use the same 16-bit low-byte-first layout in entries 2 and
                        // 3.
                        canvas.setLinesCleared(canvas.getSaveData()[3] << 8 & 0xff00 | canvas.getSaveData()[2] & 0xff);
                        // Score and duration are 24-bit values spread over three bytes each: [4..6]
                        // and [7..9], low byte first.
                        canvas.setScore(canvas.getSaveData()[6] << 16 & 0xff0000 | canvas.getSaveData()[5] << 8 & 0xff00 | canvas.getSaveData()[4] & 0xff);
                        canvas.setDuration(canvas.getSaveData()[9] << 16 & 0xff0000 | canvas.getSaveData()[8] << 8 & 0xff00 | canvas.getSaveData()[7] & 0xff);
                        // Bit 0x20 of byte 10 marks a completed level. Having cleared all of its
                        // lines also counts.
                        canvas.setLevelComplete((canvas.getSaveData()[10] & 0x20) == 32 || canvas.getLevelNo() == canvas.getLinesCleared() - 1);
                        // When a reset is needed, tick stays 0 so state 9 runs its setup, which
                        // recomputes the duration and sets lines cleared back to 0; otherwise tick
                        // 1 skips that setup and keeps the values loaded above.
                        tick = 0;
                        if (canvas.isLevelResetNeeded()) {
                            tick = 0;
                        }
                        else {
                            tick = 1;
                            canvas.clearKeys();
                        }
                        // These starting positions match the state 9 setup, except that the dish
                        // starts at x 23 rather than at the screen centre.
                        canvas.getPlayerSprite().setPosition(canvas.getWidth() / 2, canvas.getHeight() / 2);
                        canvas.getPlayerSprite().setFrame(0);
                        canvas.getDish().setFrame(0);
                        canvas.getDish().setPosition(23, 0);
                        canvas.setState(9);
                        // The music is started here whenever sound is on; state 9 then finds the
                        // player already STARTED and does not start it again.
                        if (canvas.getSoundLevel() > 0) {
                            try {
                                canvas.getPlayers()[0].start();
                            }
                            catch (MediaException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }

                    case 5: { /* Name entry for a new high score */
                        canvas.getBackground().paint(canvas.getGraphics());
                        canvas.getGraphics().setFont(canvas.getFont());
                        // Each colour channel is 150 plus nextInt() % 30, and the remainder can be
                        // negative, so channels range from 121 to 179 and the prompt flickers to a
                        // new shade on every tick.
                        canvas.getGraphics().setColor(150 + canvas.getRandom().nextInt() % 30, 150 + canvas.getRandom().nextInt() % 30,
                                150 + canvas.getRandom().nextInt() % 30);
                        // The prompt is centred horizontally with its top at the board's top edge.
                        canvas.getGraphics().drawString("*** ENTER YOUR NAME ***", canvas.getWidth() / 2, canvas.getBoardY(), Graphics.HCENTER | Graphics.TOP);
                        // The dish is drawn only once at least one character position has been
                        // entered.
                        if (canvas.getNameCursor() > 0) {
                            canvas.getDish().paint(canvas.getGraphics());
                        }
                        // The name starts 45 pixels left of the centre; the underline below moves
                        // 15 pixels per cursor position, which lines it up only if drawText
                        // advances 15 pixels per character.
                        canvas.drawText(new String(canvas.getNameChars()), canvas.getWidth() / 2 - 45, 105, true, false);
                        canvas.getGraphics().drawString("__", canvas.getWidth() / 2 - 45 + 15 * canvas.getNameCursor(), 124, Graphics.BOTTOM | Graphics.LEFT);
                        // Name entry ends when the canvas turns the enabled flag off; this state
                        // then saves the score and moves to the high score table with the player
                        // and dish placed for that screen's easing.
                        if (!canvas.isNameEntryEnabled()) {
                            canvas.saveHighScore();
                            canvas.setNameEntryEnabled(false);
                            canvas.getPlayerSprite().setPosition(30, canvas.getHeight() / 2);
                            canvas.getPlayerSprite().setFrame(1);
                            canvas.getDish().setPosition(30, 0);
                            canvas.getDish().setFrame(0);
                            // Clearing the names forces state 2 to reload the table, so the newly
                            // saved entry appears.
                            highScoreNames = null;
                            canvas.setState(2);
                            canvas.setKeyAction(0);
                        }
                        break;
                    }

                    case 6: { /* Credits */
                        // The credits are three pages laid side by side, each one screen wide; the
                        // player sprite's X acts as the scroll position, and page p is centred
                        // when X equals width/2 - p*width. For example, with a width of 176, page
                        // 1 needs X = 88 - 176 = -88.
                        int targetX = canvas.getPlayerSprite().getX();
                        int relativeX = canvas.getWidth() / 2 - pageIndex * canvas.getWidth();
                        if (targetX < relativeX) {
                            targetX += (relativeX - targetX) / 5 + 1;
                        }
                        else if (targetX > relativeX) {
                            targetX -= (targetX - relativeX) / 5 + 1;
                        }
                        canvas.getBackground().paint(canvas.getGraphics());
                        // The player sprite is not painted here; only its X is used as the scroll
                        // position.
                        canvas.getPlayerSprite().setPosition(targetX, 100);
                        // The arrows and the BACK row are drawn only once the scroll has settled
                        // exactly on the target page.
                        if (targetX == relativeX) {
                            canvas.getGraphics().setColor(153, 193, 204);
                            // The left arrow is hidden on page 0 and the right arrow on page 2,
                            // the last credits page, matching the limits of the key handling
                            // below.
                            if (pageIndex != 0) {
                                canvas.getGraphics().fillTriangle(22, 30 + canvas.getWidth() / 2, 30, 30 + canvas.getWidth() / 2 - 7, 30,
                                        30 + canvas.getWidth() / 2 + 7);
                            }
                            if (pageIndex != 2) {
                                canvas.getGraphics().fillTriangle(canvas.getWidth() - 15 - 7, 30 + canvas.getWidth() / 2, canvas.getWidth() - 30,
                                        30 + canvas.getWidth() / 2 - 7, canvas.getWidth() - 30, 30 + canvas.getWidth() / 2 + 7);
                            }
                            canvas.drawText(" BACK", canvas.getWidth() / 2 - 37 - 7, 185, true, false);
                            // The cursor sprite is reused to stamp frames 42 and 40 beside the
                            // BACK text; its frame and position are overwritten, so any later user
                            // must set them again.
                            canvas.getCursor().setFrame(42);
                            canvas.getCursor().setPosition(canvas.getWidth() / 2 - 37 - 7 + 3, 181);
                            canvas.getCursor().paint(canvas.getGraphics());
                            canvas.getCursor().setFrame(40);
                            canvas.getCursor().setPosition(canvas.getWidth() / 2 + 22 - 7, 181);
                            canvas.getCursor().paint(canvas.getGraphics());
                        }
                        canvas.getGraphics().setColor(GameCanvas.BROWN);
                        canvas.getGraphics().setFont(canvas.getFont());
                        // Page 0 text is drawn at the scroll X, page 1 at X + width and page 2 at
                        // X + 2*width, so text for pages away from the one shown lands off screen.
                        canvas.getGraphics().drawString("SCARAB VERSION 1.0.0", targetX, 30, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("\u00a9 2009 ALL RIGHTS RESERVED", targetX, 45, Graphics.HCENTER | Graphics.TOP);
                        // The heading is drawn at a fixed centre, not scrolled, and appears as
                        // soon as the target page is not the first, even while the scroll is still
                        // moving.
                        if (pageIndex > 0) {
                            canvas.getGraphics().drawString("CREDITS", canvas.getWidth() / 2, 30, Graphics.HCENTER | Graphics.TOP);
                        }
                        canvas.getGraphics().setFont(canvas.getHeadingFont());
                        canvas.getGraphics().drawString("PUBLISHED BY", targetX, 75, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("DEVELOPED BY", targetX, 120, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("GAME DESIGN", targetX + canvas.getWidth(), 60, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("PROGRAMMERS", targetX + canvas.getWidth(), 105, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("ARTIST", targetX + canvas.getWidth() * 2, 45, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("PRODUCER", targetX + canvas.getWidth() * 2, 90, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("TESTER", targetX + canvas.getWidth() * 2, 135, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().setFont(canvas.getNumberFont());
                        canvas.getGraphics().drawString("ACME STUDIO", targetX, 90, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("ACME STUDIO", targetX, 135, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("ALEX", targetX + canvas.getWidth(), 75, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("CHRIS", targetX + canvas.getWidth(), 120, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("DANA", targetX + canvas.getWidth(), 135, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("JORDAN LEE", targetX + canvas.getWidth() * 2, 60, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("TAYLOR KIM", targetX + canvas.getWidth() * 2, 105, Graphics.HCENTER | Graphics.TOP);
                        canvas.getGraphics().drawString("MORGAN FOX", targetX + canvas.getWidth() * 2, 150, Graphics.HCENTER | Graphics.TOP);
                        // A -5 action returns to the menu; 1 and -1 step the page within 0 to 2.
                        // The action is cleared on every tick, so one press moves one page.
                        if (canvas.getKeyAction() == -5) {
                            canvas.setState(1);
                            pageIndex = 0;
                        }
                        else if (canvas.getKeyAction() == 1 && pageIndex < 2) {
                            pageIndex += canvas.getKeyAction();
                        }
                        else if (canvas.getKeyAction() == -1 && pageIndex > 0) {
                            pageIndex += canvas.getKeyAction();
                        }
                        canvas.setKeyAction(0);
                        break;
                    }

                    case 7: { /* Help pages */
                        // Help uses the same sliding scheme as the credits over six pages, 0 to 5:
                        // the player sprite's X eases toward width/2 - pageIndex*width, and each
                        // page's content is drawn at that X plus its page number times the width.
                        if (canvas.getPlayerSprite().getX() < canvas.getWidth() / 2 - pageIndex * canvas.getWidth())
                            canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX() + (canvas.getWidth() / 2 - pageIndex * canvas.getWidth() - canvas.getPlayerSprite().getX()) / 5 + 1,
                                    canvas.getPlayerSprite().getY());
                        else if (canvas.getPlayerSprite().getX() > canvas.getWidth() / 2 - pageIndex * canvas.getWidth())
                            canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX() - ((canvas.getPlayerSprite().getX() - (canvas.getWidth() / 2 - pageIndex * canvas.getWidth())) / 5 + 1),
                                    canvas.getPlayerSprite().getY());
                        // Y is pinned at 100 after the X easing, so only X carries the scroll.
                        canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX(), 100);
                        canvas.getBackground().paint(canvas.getGraphics());
                        canvas.getGraphics().setFont(canvas.getFont());
                        // As in the credits, the arrows and BACK row appear only once the scroll
                        // has settled, here 83 pixels higher than in the credits.
                        if (canvas.getPlayerSprite().getX() == canvas.getWidth() / 2 - pageIndex * canvas.getWidth()) {
                            canvas.getGraphics().setColor(153, 193, 204);
                            if (pageIndex != 0) {
                                canvas.getGraphics().fillTriangle(22, 30 + canvas.getWidth() / 2 - 83, 30, 30 + canvas.getWidth() / 2 - 7 - 83, 30, 30 + canvas.getWidth() / 2 + 7 - 83);
                            }
                            // The right arrow is hidden on page 5, the last help page.
                            if (pageIndex != 5) {
                                canvas.getGraphics().fillTriangle(canvas.getWidth() - 15 - 7, 30 + canvas.getWidth() / 2 - 83, canvas.getWidth() - 30, 30 + canvas.getWidth() / 2 - 7 - 83, canvas.getWidth() - 30, 30 + canvas.getWidth() / 2 + 7 - 83);
                            }
                            canvas.drawText(" BACK", canvas.getWidth() / 2 - 37 - 7, 185, true, false);
                            canvas.getCursor().setFrame(42);
                            canvas.getCursor().setPosition(canvas.getWidth() / 2 - 37 - 7 + 3, 181);
                            canvas.getCursor().paint(canvas.getGraphics());
                            canvas.getCursor().setFrame(40);
                            canvas.getCursor().setPosition(canvas.getWidth() / 2 + 22 - 7, 181);
                            canvas.getCursor().paint(canvas.getGraphics());
                        }
                        canvas.getGraphics().setColor(GameCanvas.BROWN);
                        // The page counter shows pageIndex + 1 out of 6 and does not scroll.
                        canvas.getGraphics().drawString(" HELP: " + (pageIndex + 1) + "/6", canvas.getWidth() / 2, 27, Graphics.HCENTER | Graphics.TOP);
                        // Each page's text is drawn only while pageIndex is that page or a
                        // neighbour, so the neighbour sliding in or out is still drawn while the
                        // rest are skipped; the first block is page 0, placed at the scroll X.
                        if (pageIndex == 0 || pageIndex == 1) {
                            canvas.getGraphics().drawString("You are a super chef", canvas.getPlayerSprite().getX(), 45, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("specialising in dessert", canvas.getPlayerSprite().getX(), 60, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("preparations your job", canvas.getPlayerSprite().getX(), 75, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("is to make chains", canvas.getPlayerSprite().getX(), 90, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("of the sweet delicacies", canvas.getPlayerSprite().getX(), 105, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("assigned for each level,", canvas.getPlayerSprite().getX(), 120, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString(" before time runs out", canvas.getPlayerSprite().getX(), 135, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("Chains can be made", canvas.getPlayerSprite().getX(), 150, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("by using the empty cell.", canvas.getPlayerSprite().getX(), 165, Graphics.HCENTER | Graphics.TOP);
                        }
                        // This block is page 1, placed one screen width to the right of page 0.
                        if (pageIndex == 0 || pageIndex == 1 || pageIndex == 2) {
                            canvas.getGraphics().drawString("If all cells of a", canvas.getPlayerSprite().getX() + canvas.getWidth(), 45, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("row or column are of", canvas.getPlayerSprite().getX() + canvas.getWidth(), 60, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("same Dessert, a chain", canvas.getPlayerSprite().getX() + canvas.getWidth(), 75, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("is made and you will", canvas.getPlayerSprite().getX() + canvas.getWidth(), 90, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("be awarded the score", canvas.getPlayerSprite().getX() + canvas.getWidth(), 105, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("depending on the type ", canvas.getPlayerSprite().getX() + canvas.getWidth(), 120, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("of Dessert. The faster", canvas.getPlayerSprite().getX() + canvas.getWidth(), 135, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("you go the more you score", canvas.getPlayerSprite().getX() + canvas.getWidth(), 150, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("as you get a time bonus.", canvas.getPlayerSprite().getX() + canvas.getWidth(), 165, Graphics.HCENTER | Graphics.TOP);
                        }
                        // This block is page 2, placed two screen widths to the right.
                        if (pageIndex == 1 || pageIndex == 2 || pageIndex == 3) {
                            canvas.getGraphics().drawString("after each level. Time", canvas.getPlayerSprite().getX() + canvas.getWidth() * 2, 45, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("bonus will depend on", canvas.getPlayerSprite().getX() + canvas.getWidth() * 2, 60, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("the time left and the", canvas.getPlayerSprite().getX() + canvas.getWidth() * 2, 75, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("difficulty level of your", canvas.getPlayerSprite().getX() + canvas.getWidth() * 2, 90, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("game. You will earn", canvas.getPlayerSprite().getX() + canvas.getWidth() * 2, 105, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("highest time bonus for", canvas.getPlayerSprite().getX() + canvas.getWidth() * 2, 120, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("difficulty set as HARD and", canvas.getPlayerSprite().getX() + canvas.getWidth() * 2, 135, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("lowest for EASY. You should", canvas.getPlayerSprite().getX() + canvas.getWidth() * 2, 150, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("also go for high scoring", canvas.getPlayerSprite().getX() + canvas.getWidth() * 2, 165, Graphics.HCENTER | Graphics.TOP);
                        }
                        // This block is page 3; besides its text it shows a legend of four frames,
                        // 0 to 3, each with its point value.
                        if (pageIndex == 4 || pageIndex == 3 || pageIndex == 2) {
                            canvas.getGraphics().drawString("chains in order to", canvas.getPlayerSprite().getX() + canvas.getWidth() * 3, 45, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("achieve higher scores.", canvas.getPlayerSprite().getX() + canvas.getWidth() * 3, 60, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("Following are the", canvas.getPlayerSprite().getX() + canvas.getWidth() * 3, 75, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("respective points for", canvas.getPlayerSprite().getX() + canvas.getWidth() * 3, 90, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("each type of Dessert", canvas.getPlayerSprite().getX() + canvas.getWidth() * 3, 105, Graphics.HCENTER | Graphics.TOP);

                            // Legend positions are measured from page 3's left edge: scroll X plus
                            // 3*width is that page's centre, and subtracting width/2 gives its
                            // left edge. Frames sit at offsets 30 and 90 and their values are
                            // centred at 75 and 135.
                            canvas.getCursor().setFrame(0);
                            canvas.getCursor().setPosition(30 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 123);
                            canvas.getCursor().paint(canvas.getGraphics());
                            canvas.getGraphics().setFont(canvas.getNumberFont());
                            canvas.getGraphics().drawString("5", 75 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 123, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().setFont(canvas.getFont());
                            canvas.getGraphics().drawString("points", 75 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 138, Graphics.HCENTER | Graphics.TOP);
                            canvas.getCursor().setFrame(1);
                            canvas.getCursor().setPosition(30 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 153);
                            canvas.getCursor().paint(canvas.getGraphics());
                            canvas.getGraphics().setFont(canvas.getNumberFont());
                            canvas.getGraphics().drawString("7", 75 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 153, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().setFont(canvas.getFont());
                            canvas.getGraphics().drawString("points", 75 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 168, Graphics.HCENTER | Graphics.TOP);
                            canvas.getCursor().setFrame(2);
                            canvas.getCursor().setPosition(90 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 123);
                            canvas.getCursor().paint(canvas.getGraphics());
                            canvas.getGraphics().setFont(canvas.getNumberFont());
                            canvas.getGraphics().drawString("10", 135 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 123, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().setFont(canvas.getFont());
                            canvas.getGraphics().drawString("points", 135 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 138, Graphics.HCENTER | Graphics.TOP);
                            canvas.getCursor().setFrame(3);
                            canvas.getCursor().setPosition(90 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 153);
                            canvas.getCursor().paint(canvas.getGraphics());
                            canvas.getGraphics().setFont(canvas.getNumberFont());
                            canvas.getGraphics().drawString("15", 135 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 153, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().setFont(canvas.getFont());
                            canvas.getGraphics().drawString("points", 135 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 3 - canvas.getWidth() / 2, 168, Graphics.HCENTER | Graphics.TOP);
                        }
                        // This block draws at five screen widths from the scroll X, the position
                        // of page 5, and is drawn while pageIndex is 3, 4 or 5.
                        if (pageIndex == 5 || pageIndex == 4 || pageIndex == 3) {
                            canvas.getGraphics().drawString("You cannot move the", canvas.getPlayerSprite().getX() + canvas.getWidth() * 5, 60, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("Dirty Dish. It is", canvas.getPlayerSprite().getX() + canvas.getWidth() * 5, 75, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("an obstacle for you.", canvas.getPlayerSprite().getX() + canvas.getWidth() * 5, 90, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("If you want to pause", canvas.getPlayerSprite().getX() + canvas.getWidth() * 5, 135, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("the game anytime press", canvas.getPlayerSprite().getX() + canvas.getWidth() * 5, 150, Graphics.HCENTER | Graphics.TOP);
                            canvas.getGraphics().drawString("RSK(Right Soft Key)", canvas.getPlayerSprite().getX() + canvas.getWidth() * 5, 165, Graphics.HCENTER | Graphics.TOP);
                            // Frame 43 is drawn centred under the first lines; the same frame
                            // number appears in the tutorial board's bottom row.
                            canvas.getCursor().setFrame(43);
                            canvas.getCursor().setPosition(canvas.getWidth() / 2 - 12 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 5 - canvas.getWidth() / 2, 105);
                            canvas.getCursor().paint(canvas.getGraphics());
                        }
                        // Page 4 is the interactive tutorial: a board of three rows of six cells
                        // drawn from cardFrames and the two rows of nextFrames, scrolled with the
                        // page.
                        if (pageIndex == 6 || pageIndex == 5 || pageIndex == 4) {
                            if (pageIndex == 4) {
                                canvas.getGraphics().setColor(236, 180, 84);
                                // The fill covers the three tutorial rows of six 25-pixel cells,
                                // from the card row at boardY + 25 down to the lower next row at
                                // boardY + 75.
                                canvas.getGraphics().fillRect(canvas.getBoardX(), canvas.getBoardY() + 25, 150, 75);
                                canvas.getGraphics().setColor(GameCanvas.BROWN);
                            }
                            for (int i = 0; i < 6; i++) {
                                // A frame of -1 marks an empty tutorial cell and is skipped,
                                // leaving the fill visible.
                                if (canvas.getCardFrames()[i] != -1) {
                                    canvas.getCursor().setFrame(canvas.getCardFrames()[i]);
                                    canvas.getCursor().setPosition(canvas.getBoardX() + i * 25 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 4 - canvas.getWidth() / 2, canvas.getBoardY() + 25);
                                    canvas.getCursor().paint(canvas.getGraphics());
                                }
                            }
                            for (int i = 0; i < 6; i++) {
                                if (canvas.getNextFrames()[0][i] != -1) {
                                    canvas.getCursor().setFrame(canvas.getNextFrames()[0][i]);
                                    canvas.getCursor().setPosition(canvas.getBoardX() + i * 25 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 4 - canvas.getWidth() / 2, canvas.getBoardY() + 50);
                                    canvas.getCursor().paint(canvas.getGraphics());
                                }

                                if (canvas.getNextFrames()[1][i] != -1) {
                                    canvas.getCursor().setFrame(canvas.getNextFrames()[1][i]);
                                    canvas.getCursor().setPosition(canvas.getBoardX() + i * 25 + canvas.getPlayerSprite().getX() + canvas.getWidth() * 4 - canvas.getWidth() / 2, canvas.getBoardY() + 75);
                                    canvas.getCursor().paint(canvas.getGraphics());
                                }
                            }
                            // The pointer walk runs only once the scroll sits exactly on page 4,
                            // so nothing advances while that page is sliding in or out.
                            if (canvas.getPlayerSprite().getX() == canvas.getWidth() / 2 - 4 * canvas.getWidth()) {
                                /* Tutorial sequence rendering: pointer walks the cells listed below */
                                int[] col = {3, 2, 1, 1, 1, 2, 3, 4, 4, 4, 5, 0, 1, 1, 1, 0, 0, 5, 5, 4, 3, 3, 4, 5, 5};
                                int[] row = {0, 0, 0, 1, 2, 2, 2, 2, 1, 0, 0, 0, 0, 1, 2, 2, 1, 1, 0, 0, 0, 1, 1, 1, 2};
                                int targetX = canvas.getPointer().getX();

                                int relativeX;
                                // Past the last path entry the pointer parks over column 0 of the
                                // bottom row.
                                if (tutorialStep < 25) {
                                    relativeX = canvas.getBoardX() + col[tutorialStep] * 25;
                                }
                                else {
                                    relativeX = canvas.getBoardX();
                                }
                                // The pointer eases to the target with the usual divide-by-5 step;
                                // the step cases below act only on the tick it lands exactly on
                                // the target cell.
                                if (targetX < relativeX) {
                                    targetX += (relativeX - targetX) / 5 + 1;
                                }
                                else if (targetX > relativeX) {
                                    targetX -= (targetX - relativeX) / 5 + 1;
                                }
                                int targetY = canvas.getPointer().getY();

                                int relativeY;
                                if (tutorialStep < 25) {
                                    relativeY = canvas.getBoardY() + row[tutorialStep] * 25 + 25;
                                }
                                else {
                                    relativeY = canvas.getBoardY() + 75;
                                }
                                if (targetY < relativeY) {
                                    targetY += (relativeY - targetY) / 5 + 1;
                                }
                                else if (targetY > relativeY) {
                                    targetY -= (targetY - relativeY) / 5 + 1;
                                }

                                // Frame 41 is set on the pointer sprite before it is painted at
                                // the eased position.
                                canvas.getPointer().setFrame(41);
                                canvas.getPointer().setPosition(targetX, targetY);
                                canvas.getPointer().paint(canvas.getGraphics());
                                // Steps 12 to 24 each have their own case; steps 0 to 11 and 25
                                // onwards share the default branch.
                                switch (tutorialStep) {
                                    case 12:
                                        canvas.getGraphics().drawString("To push the Desserts in", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("empty block press 5", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        // Once the pointer is on target, the card leaves cell 1
                                        // and is drawn shifted right by the offset; the step ends
                                        // once getOffset reaches 25, one whole cell, when cell 2
                                        // receives frame 2 and setSlideStep(0) is called before
                                        // the next slide.
                                        if (targetY == relativeY && targetX == relativeX) {
                                            // The source cell is emptied first so the board loops
                                            // above stop drawing it while the moving copy is drawn
                                            // at its offset position.
                                            canvas.getCardFrames()[1] = -1;
                                            canvas.getCursor().setFrame(2);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 25 + canvas.getOffset(), canvas.getBoardY() + 25);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.advanceAnim(5);
                                            if (canvas.getOffset() >= 25) {
                                                canvas.setSlideStep(0);
                                                tutorialStep++;
                                                canvas.getCardFrames()[2] = 2;
                                            }
                                        }
                                        break;
                                    // Step 13 shows the same text as step 12 but moves no card; it
                                    // only waits for the pointer to reach its next cell.
                                    case 13:
                                        canvas.getGraphics().drawString("To push the Desserts in", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("empty block press 5", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            tutorialStep++;
                                        }
                                        break;
                                    case 14:
                                        canvas.getGraphics().drawString("Go to the final", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("Dessert and press 5", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            // Column 1 of the two lower rows moves up one cell:
                                            // both cells are emptied and drawn rising by the
                                            // offset. On completion the card row's cell 1 gets
                                            // frame 0 from the middle row and the middle row's
                                            // cell 1 gets frame 3 from the bottom row, which stays
                                            // empty.
                                            canvas.getNextFrames()[0][1] = -1;
                                            canvas.getNextFrames()[1][1] = -1;
                                            canvas.getCursor().setFrame(0);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 25, canvas.getBoardY() + 50 - canvas.getOffset());
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.getCursor().setFrame(3);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 25, canvas.getBoardY() + 75 - canvas.getOffset());
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.advanceAnim(5);
                                            if (canvas.getOffset() >= 25) {
                                                canvas.setSlideStep(0);
                                                tutorialStep++;
                                                canvas.getCardFrames()[1] = 0;
                                                canvas.getNextFrames()[0][1] = 3;
                                            }
                                        }
                                        break;
                                    case 15:
                                        canvas.getGraphics().drawString("Go to the final", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("Dessert and press 5", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            // Frame 2 from the bottom row's cell 0 slides right
                                            // into cell 1, filling the gap left by the previous
                                            // step.
                                            canvas.getNextFrames()[1][0] = -1;
                                            canvas.getCursor().setFrame(2);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + canvas.getOffset(), canvas.getBoardY() + 75);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.advanceAnim(5);
                                            if (canvas.getOffset() >= 25) {
                                                canvas.setSlideStep(0);
                                                tutorialStep++;
                                                canvas.getNextFrames()[1][1] = 2;
                                            }
                                        }
                                        break;
                                    case 16:
                                        canvas.getGraphics().drawString("Also move circular", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("to save time", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            // Frame 1 from the middle row's cell 0 slides down
                                            // into the bottom row's cell 0.
                                            canvas.getNextFrames()[0][0] = -1;
                                            canvas.getCursor().setFrame(1);
                                            canvas.getCursor().setPosition(canvas.getBoardX(), canvas.getBoardY() + 50 + canvas.getOffset());
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.advanceAnim(5);
                                            if (canvas.getOffset() >= 25) {
                                                canvas.setSlideStep(0);
                                                tutorialStep++;
                                                canvas.getNextFrames()[1][0] = 1;
                                            }
                                        }
                                        break;
                                    case 17:
                                        canvas.getGraphics().drawString("Also move circular", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("to save time", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            // The middle row shifts left by one: cells 1 to 5,
                                            // holding frames 3, 3, 3, 2, 3, are drawn moving left
                                            // and on completion land in cells 0 to 4, leaving cell
                                            // 5 empty.
                                            canvas.getNextFrames()[0][1] = -1;
                                            canvas.getNextFrames()[0][2] = -1;
                                            canvas.getNextFrames()[0][3] = -1;
                                            canvas.getNextFrames()[0][4] = -1;
                                            canvas.getNextFrames()[0][5] = -1;
                                            canvas.getCursor().setFrame(3);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 25 - canvas.getOffset(), canvas.getBoardY() + 50);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.getCursor().setFrame(3);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 50 - canvas.getOffset(), canvas.getBoardY() + 50);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.getCursor().setFrame(3);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 75 - canvas.getOffset(), canvas.getBoardY() + 50);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.getCursor().setFrame(2);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 100 - canvas.getOffset(), canvas.getBoardY() + 50);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.getCursor().setFrame(3);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 125 - canvas.getOffset(), canvas.getBoardY() + 50);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.advanceAnim(5);
                                            if (canvas.getOffset() >= 25) {
                                                canvas.setSlideStep(0);
                                                tutorialStep++;
                                                canvas.getNextFrames()[0][0] = 3;
                                                canvas.getNextFrames()[0][1] = 3;
                                                canvas.getNextFrames()[0][2] = 3;
                                                canvas.getNextFrames()[0][3] = 2;
                                                canvas.getNextFrames()[0][4] = 3;
                                            }
                                        }
                                        break;
                                    case 18:
                                        canvas.getGraphics().drawString("Push multiple Desserts", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("to save time", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            // The card row's cell 5, frame 3, slides down into the
                                            // empty middle-row cell 5.
                                            canvas.getCardFrames()[5] = -1;
                                            canvas.getCursor().setFrame(3);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 125, canvas.getBoardY() + 25 + canvas.getOffset());
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.advanceAnim(5);
                                            if (canvas.getOffset() >= 25) {
                                                canvas.setSlideStep(0);
                                                tutorialStep++;
                                                canvas.getNextFrames()[0][5] = 3;
                                            }
                                        }
                                        break;
                                    case 19:
                                        canvas.getGraphics().drawString("Push multiple Desserts", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("to save time", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            tutorialStep++;
                                        }
                                        break;
                                    case 20:
                                        canvas.getGraphics().drawString("Push multiple Desserts", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("to save time", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            // Card-row cells 3 and 4, frames 1 and 0, slide right;
                                            // on completion cell 4 holds 1, cell 5 holds 0 and
                                            // cell 3 stays empty.
                                            canvas.getCardFrames()[3] = -1;
                                            canvas.getCardFrames()[4] = -1;
                                            canvas.getCursor().setFrame(1);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 75 + canvas.getOffset(), canvas.getBoardY() + 25);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.getCursor().setFrame(0);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 100 + canvas.getOffset(), canvas.getBoardY() + 25);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.advanceAnim(5);
                                            if (canvas.getOffset() >= 25) {
                                                canvas.setSlideStep(0);
                                                tutorialStep++;
                                                canvas.getCardFrames()[4] = 1;
                                                canvas.getCardFrames()[5] = 0;
                                            }
                                        }
                                        break;
                                    case 21:
                                        canvas.getGraphics().drawString("Go to the final", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("Dessert and press 5", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            // Frame 2 from the middle row's cell 3 slides up into
                                            // the empty card-row cell 3.
                                            canvas.getNextFrames()[0][3] = -1;
                                            canvas.getCursor().setFrame(2);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 75, canvas.getBoardY() + 50 - canvas.getOffset());
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.advanceAnim(5);
                                            if (canvas.getOffset() >= 25) {
                                                canvas.setSlideStep(0);
                                                tutorialStep++;
                                                canvas.getCardFrames()[3] = 2;
                                            }
                                        }
                                        break;
                                    case 22:
                                        canvas.getGraphics().drawString("Go to the final", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("Dessert and press 5", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            tutorialStep++;
                                        }
                                        break;
                                    case 23:
                                        canvas.getGraphics().drawString("Plan, than move", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("time is very crucial", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            // Middle-row cells 4 and 5, both frame 3, shift left
                                            // into cells 3 and 4, so that row holds five frame-3
                                            // cells and an empty cell 5.
                                            canvas.getNextFrames()[0][4] = -1;
                                            canvas.getNextFrames()[0][5] = -1;
                                            canvas.getCursor().setFrame(3);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 100 - canvas.getOffset(), canvas.getBoardY() + 50);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.getCursor().setFrame(3);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 125 - canvas.getOffset(), canvas.getBoardY() + 50);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.advanceAnim(5);
                                            if (canvas.getOffset() >= 25) {
                                                canvas.setSlideStep(0);
                                                tutorialStep++;
                                                canvas.getNextFrames()[0][3] = 3;
                                                canvas.getNextFrames()[0][4] = 3;
                                            }
                                        }
                                        break;
                                    case 24:
                                        canvas.getGraphics().drawString("Plan, than move", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        canvas.getGraphics().drawString("time is very crucial", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        if (targetY == relativeY && targetX == relativeX) {
                                            // Frame 3 from the bottom row's cell 5 slides up into
                                            // the middle row's cell 5, which completes the middle
                                            // row as six frame-3 cells; step 24 then becomes 25.
                                            canvas.getNextFrames()[1][5] = -1;
                                            canvas.getCursor().setFrame(3);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 125, canvas.getBoardY() + 75 - canvas.getOffset());
                                            canvas.getCursor().paint(canvas.getGraphics());
                                            canvas.advanceAnim(5);
                                            if (canvas.getOffset() >= 25) {
                                                canvas.setSlideStep(0);
                                                tutorialStep++;
                                                canvas.getNextFrames()[0][5] = 3;
                                                // Completing the row triggers the vibrator, if
                                                // vibration is enabled, and starts player 1 if sound
                                                // is on.
                                                if (canvas.isVibrationEnabled()) canvas.getVibrator().vibra(1000);
                                                if (canvas.getSoundLevel() > 0) {
                                                    try {
                                                        canvas.getPlayers()[1].start();
                                                    }
                                                    catch (MediaException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                        break;
                                    default:
                                        // The text shown depends on which range the step falls in:
                                        // steps 0 to 2, 3 to 4, 5 to 7, 8 to 9 and 10 to 11 each
                                        // name the key for that part of the pointer walk.
                                        if (tutorialStep < 3)
                                            canvas.getGraphics().drawString("To move left press 4", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        else if (tutorialStep < 5)
                                            canvas.getGraphics().drawString("To move down press 8", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        else if (tutorialStep < 8)
                                            canvas.getGraphics().drawString("To move right press 6", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        else if (tutorialStep < 10)
                                            canvas.getGraphics().drawString("To move up press 2", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                        else if (tutorialStep < 12) {
                                            canvas.getGraphics().drawString("If u cross one edge", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                            canvas.getGraphics().drawString("u will appear on other side", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                        }
                                        else if (tutorialStep > 24 && tutorialStep < 34) {
                                            canvas.getGraphics().drawString("Go for high scoring", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                            canvas.getGraphics().drawString("Desserts to set records", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                            /* Shift the completed row to the frames four further on */
                                            canvas.getNextFrames()[0][0] += 4;
                                            canvas.getNextFrames()[0][1] += 4;
                                            canvas.getNextFrames()[0][2] += 4;
                                            canvas.getNextFrames()[0][3] += 4;
                                            canvas.getNextFrames()[0][4] += 4;
                                            canvas.getNextFrames()[0][5] += 4;
                                            tutorialStep++;
                                        }
                                        else if (tutorialStep >= 34 && tutorialStep < 37) {
                                            canvas.getGraphics().drawString("Be a topper set", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45, Graphics.HCENTER | Graphics.TOP);
                                            canvas.getGraphics().drawString("unbreakable record", canvas.getPlayerSprite().getX() + canvas.getWidth() * 4, 45 + canvas.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
                                            /* Shift the row back to its original frames */
                                            canvas.getNextFrames()[0][0] -= 4;
                                            canvas.getNextFrames()[0][1] -= 4;
                                            canvas.getNextFrames()[0][2] -= 4;
                                            canvas.getNextFrames()[0][3] -= 4;
                                            canvas.getNextFrames()[0][4] -= 4;
                                            canvas.getNextFrames()[0][5] -= 4;
                                            tutorialStep++;
                                        }
                                        else {
                                            pageIndex++;
                                        }
                                        // The arrival check belongs to the pointer-walk steps
                                        // below 12; the range branches above advance by one.
                                        if (tutorialStep < 12 && targetY == relativeY && targetX == relativeX) {
                                            tutorialStep++;
                                        }
                                        break;
                                }
                            }
                        }
                        // A -5 action leaves for the menu and sets every tutorial cell to -1, so
                        // the tutorial board starts from its layout again on the next visit.
                        if (canvas.getKeyAction() == -5) {
                            canvas.setState(1);
                            pageIndex = 0;
                            for (int i = 0; i < 6; i++) {
                                canvas.getCardFrames()[i] = -1;
                                canvas.getNextFrames()[0][i] = -1;
                                canvas.getNextFrames()[1][i] = -1;
                            }
                        }
                        else if (canvas.getKeyAction() == 1 && pageIndex < 5) {
                            pageIndex += canvas.getKeyAction();
                            if (pageIndex == 4) {
                                // The card row's cell 2 starts empty; every scripted slide above
                                // moves desserts through that gap and the empty cells it leaves
                                // behind.
                                tutorialStep = 0;
                                canvas.setSlideStep(0);
                                canvas.getCardFrames()[0] = 0;
                                canvas.getCardFrames()[1] = 2;
                                canvas.getCardFrames()[2] = -1;
                                canvas.getCardFrames()[3] = 1;
                                canvas.getCardFrames()[4] = 0;
                                canvas.getCardFrames()[5] = 3;
                                canvas.getNextFrames()[0][0] = 1;
                                canvas.getNextFrames()[0][1] = 0;
                                canvas.getNextFrames()[0][2] = 3;
                                canvas.getNextFrames()[0][3] = 3;
                                canvas.getNextFrames()[0][4] = 2;
                                canvas.getNextFrames()[0][5] = 3;
                                canvas.getNextFrames()[1][0] = 2;
                                canvas.getNextFrames()[1][1] = 3;
                                canvas.getNextFrames()[1][2] = 0;
                                canvas.getNextFrames()[1][3] = 1;
                                canvas.getNextFrames()[1][4] = 43;
                                canvas.getNextFrames()[1][5] = 3;
                            }
                        }
                        else if (canvas.getKeyAction() == -1 && pageIndex > 0) {
                            pageIndex += canvas.getKeyAction();
                            if (pageIndex == 4) {
                                tutorialStep = 0;
                                canvas.setSlideStep(0);
                                canvas.getCardFrames()[0] = 0;
                                canvas.getCardFrames()[1] = 2;
                                canvas.getCardFrames()[2] = -1;
                                canvas.getCardFrames()[3] = 1;
                                canvas.getCardFrames()[4] = 0;
                                canvas.getCardFrames()[5] = 3;
                                canvas.getNextFrames()[0][0] = 1;
                                canvas.getNextFrames()[0][1] = 0;
                                canvas.getNextFrames()[0][2] = 3;
                                canvas.getNextFrames()[0][3] = 3;
                                canvas.getNextFrames()[0][4] = 2;
                                canvas.getNextFrames()[0][5] = 3;
                                canvas.getNextFrames()[1][0] = 2;
                                canvas.getNextFrames()[1][1] = 3;
                                canvas.getNextFrames()[1][2] = 0;
                                canvas.getNextFrames()[1][3] = 1;
                                canvas.getNextFrames()[1][4] = 43;
                                canvas.getNextFrames()[1][5] = 3;
                            }
                        }
                        // The key action is cleared on every tick, so one press acts once.
                        canvas.setKeyAction(0);
                        break;
                    }

                    case 8: { /* Level complete: score and time bonus */
                        // As in the level intro, music player 0 is started only if sound is on and
                        // it is not already STARTED.
                        if (canvas.getSoundLevel() > 0 && canvas.getPlayers()[0].getState() != Player.STARTED) {
                            try {
                                canvas.getPlayers()[0].start();
                            }
                            catch (MediaException e) {
                                e.printStackTrace();
                            }
                        }
                        canvas.getBackground().paint(canvas.getGraphics());
                        // The player sprite eases to (30, 20), where state 12 left it at x 30 with
                        // frame 2.
                        if (canvas.getPlayerSprite().getX() < 30)
                            canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX() + (30 - canvas.getPlayerSprite().getX()) / 5 + 1, canvas.getPlayerSprite().getY());
                        else if (canvas.getPlayerSprite().getX() > 30)
                            canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX() - ((canvas.getPlayerSprite().getX() - 30) / 5 + 1), canvas.getPlayerSprite().getY());
                        if (canvas.getPlayerSprite().getY() < 20)
                            canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX(), canvas.getPlayerSprite().getY() + (20 - canvas.getPlayerSprite().getY()) / 5 + 1);
                        else if (canvas.getPlayerSprite().getY() > 20)
                            canvas.getPlayerSprite().setPosition(canvas.getPlayerSprite().getX(), canvas.getPlayerSprite().getY() - ((canvas.getPlayerSprite().getY() - 20) / 5 + 1));
                        canvas.getPlayerSprite().paint(canvas.getGraphics());
                        canvas.drawText("SCORE", 15, 67, false, false);
                        canvas.drawText("" + canvas.getScore(), 15, 82, false, false);
                        canvas.drawText("TIME BONUS", 15, 105, false, false);
                        // tick doubles as the displayed time bonus. It counts up from 0 until it
                        // reaches bonusTarget, and TOTAL shows score plus the current count.
                        canvas.drawText("" + tick, 15, 120, false, false);
                        canvas.drawText("TOTAL", 15, 143, false, false);
                        canvas.drawText("" + (canvas.getScore() + tick), 15, 158, false, false);
                        // Once the count reaches bonusTarget, the dish slides to y = 185 and waits
                        // for FIRE_PRESSED. The count can pass bonusTarget when stepping by
                        // pageIndex, so the test uses >=.
                        if (tick >= bonusTarget) {
                            // The dish eases toward (23, 185), and the fire key is honoured only
                            // once it has landed.
                            int targetY = canvas.getDish().getY();

                            int relativeY = 185;
                            if (targetY < relativeY) {
                                targetY += (relativeY - targetY) / 5 + 1;
                            }
                            else if (targetY > relativeY) {
                                targetY -= (targetY - relativeY) / 5 + 1;
                            }
                            canvas.getDish().setPosition(23, targetY);
                            canvas.getDish().paint(canvas.getGraphics());
                            if ((targetY == relativeY) && ((canvas.getKeyStates() & GameCanvas.FIRE_PRESSED) != 0)) {
                                // The player is recentred for the intro and given frame 1, ready
                                // for state 9 to ease it back to (30, 20).
                                canvas.getPlayerSprite().setPosition(canvas.getWidth() / 2, canvas.getHeight() / 2);
                                canvas.getPlayerSprite().setFrame(1);
                                canvas.setState(9);
                                // The final bonus count is handed to the canvas as pending points
                                // before tick is cleared.
                                canvas.setPendingPoints(tick);
                                // tick 0 makes state 9 run its setup on the next tick, and
                                // pageIndex, the bonus step, is cleared.
                                tick = pageIndex = 0;
                                canvas.getKeyStates();
                            }
                            else {
                                canvas.getKeyStates();
                            }
                        }
                        else if (pageIndex > 0) {
                            // For example, a bonusTarget of 120 gives a step of 6, set by state
                            // 12, so the count goes 0, 6, 12 up to 120 in 20 ticks; a target below
                            // 20 gives a step of 0 and the count rises by one per tick instead.
                            tick += pageIndex;
                        }
                        else {
                            tick++;
                        }
                        break;
                    }

                    case 10: { /* Game over screen */
                        // On the game over screen the dish eases to (23, 185) and the two banners
                        // ease to (13, 45) and (13, 105) from the off-screen edges chosen in state
                        // 16.
                        canvas.getBackground().paint(canvas.getGraphics());
                        int dishY = canvas.getDish().getY();

                        if (dishY < 185) {
                            dishY += (185 - dishY) / 5 + 1;
                        }
                        else if (dishY > 185) {
                            dishY -= (dishY - 185) / 5 + 1;
                        }
                        canvas.getDish().setPosition(23, dishY);
                        canvas.getDish().setFrame(0);
                        canvas.getDish().paint(canvas.getGraphics());
                        // The banners are created in state 16 before it switches here.
                        int relativeX = gameOverSprite.getX();

                        if (relativeX < 13) {
                            // For example, a banner entering from x 176 steps by (176-13)/5+1 = 33
                            // to 143 on its first tick.
                            relativeX += (13 - relativeX) / 5 + 1;
                        }
                        else if (relativeX > 13) {
                            relativeX -= (relativeX - 13) / 5 + 1;
                        }
                        int relativeY = gameOverSprite.getY();
                        if (relativeY < 45) relativeY += (45 - relativeY) / 5 + 1;
                        else if (relativeY > 45) relativeY -= (relativeY - 45) / 5 + 1;
                        gameOverSprite.setPosition(relativeX, relativeY);
                        gameOverSprite.paint(canvas.getGraphics());
                        int targetX = gameOverSpriteAlt.getX();

                        if (targetX < 13) {
                            targetX += (13 - targetX) / 5 + 1;
                        }
                        else if (targetX > 13) {
                            targetX -= (targetX - 13) / 5 + 1;
                        }
                        int targetY = gameOverSpriteAlt.getY();

                        if (targetY < 105) {
                            targetY += (105 - targetY) / 5 + 1;
                        }
                        else if (targetY > 105) {
                            targetY -= (targetY - 105) / 5 + 1;
                        }
                        gameOverSpriteAlt.setPosition(targetX, targetY);
                        gameOverSpriteAlt.paint(canvas.getGraphics());
                        // Input is accepted only after the lower banner has landed and
                        // FIRE_PRESSED is set.
                        if ((targetY == 105) && (targetX == 13) && ((canvas.getKeyStates() & GameCanvas.FIRE_PRESSED) != 0)) {
                            // The score is compared only with scores[4], the last slot as last
                            // loaded by this task; beating it opens name entry, otherwise the
                            // table is shown directly.
                            if (canvas.getScore() > scores[4]) {
                                // The name buffer is reset to six spaces with the cursor on the
                                // first position before name entry starts.
                                canvas.setNameCursor(0);
                                canvas.getNameChars()[0] = ' ';
                                canvas.getNameChars()[1] = ' ';
                                canvas.getNameChars()[2] = ' ';
                                canvas.getNameChars()[3] = ' ';
                                canvas.getNameChars()[4] = ' ';
                                canvas.getNameChars()[5] = ' ';
                                canvas.setNameEntryEnabled(true);
                                canvas.setState(5);
                                // The dish is placed at its landed position at once, so name entry
                                // does not replay its approach.
                                canvas.getDish().setPosition(23, 185);
                                canvas.getDish().setFrame(0);
                                canvas.setKeyAction(0);
                                canvas.setInputLocked(false);
                            }
                            else {
                                canvas.getPlayerSprite().setPosition(30, canvas.getHeight() / 2);
                                canvas.getPlayerSprite().setFrame(1);
                                canvas.getDish().setPosition(23, 185);
                                canvas.getDish().setFrame(0);
                                // Clearing the names makes state 2 reload the table on its first
                                // tick.
                                highScoreNames = null;
                                canvas.setState(2);
                                canvas.setKeyAction(0);
                                canvas.setInputLocked(false);
                            }
                        }
                        // The key action is cleared on every tick, including the ones where the
                        // banners have not landed yet.
                        canvas.setKeyAction(0);
                        break;
                    }

                    case 11: { /* Board cells fly into place before play starts */
                        // Phases by tick: 1 to 19 fly the cells into place, 21 to 26 step the
                        // board values down, and 27 starts play; on tick 20 only the background is
                        // painted.
                        tick++;
                        canvas.getBackground().paint(canvas.getGraphics());
                        if (tick < 20) {
                            // getCellPos holds each cell's current on-screen position, eased
                            // toward its grid slot at boardX + i*25, boardY + j*25 and written
                            // back so the next tick continues from there. The loops run from 5
                            // down to 0, so cells nearer the top left are drawn over those below
                            // and to the right.
                            for (int i = 5; i >= 0; i--) {
                                for (int j = 5; j >= 0; j--) {
                                    int targetX = canvas.getCellPos()[i][j][0];

                                    int relativeX = canvas.getBoardX() + i * 25;
                                    if (targetX < relativeX) {
                                        // For example, with boardX 13 a column-2 cell has target
                                        // 63; from x 0 the first step is 63/5+1 = 13.
                                        targetX += (relativeX - targetX) / 5 + 1;
                                    }
                                    else if (targetX > relativeX) {
                                        targetX -= (targetX - relativeX) / 5 + 1;
                                    }
                                    int targetY = canvas.getCellPos()[i][j][1];

                                    int relativeY = canvas.getBoardY() + j * 25;
                                    if (targetY < relativeY) {
                                        targetY += (relativeY - targetY) / 5 + 1;
                                    }
                                    else if (targetY > relativeY) {
                                        targetY -= (targetY - relativeY) / 5 + 1;
                                    }
                                    canvas.getCellPos()[i][j][0] = targetX;
                                    canvas.getCellPos()[i][j][1] = targetY;
                                    // The cell is filled with the colour state 9 set before
                                    // switching here.
                                    canvas.getGraphics().fillRect(targetX, targetY, 25, 25);
                                }
                            }
                        }
                        else if (tick > 20 && tick < 27) {
                            for (int i = 5; i >= 0; i--) {
                                for (int j = 5; j >= 0; j--) {
                                    // Every grid slot is filled again at its final position before
                                    // the board paints its values over it.
                                    canvas.getGraphics().fillRect(canvas.getBoardX() + i * 25, canvas.getBoardY() + j * 25, 25, 25);
                                    // pageIndex is reused here only to hold the cell value being
                                    // tested; nothing reads it as a page count until another state
                                    // sets it.
                                    pageIndex = canvas.getBoard().getCell(i, j);
                                    // Only values from 1 to 28 are lowered, by 4 per tick over six
                                    // ticks; for example, 25 becomes 1. Zero, negatives and values
                                    // above 28 are left alone.
                                    if (pageIndex > 0 && pageIndex <= 28) {
                                        canvas.getBoard().setCell(i, j, canvas.getBoard().getCell(i, j) - 4);
                                    }
                                }
                            }
                            canvas.getBoard().paint(canvas.getGraphics());
                        }
                        else if (tick >= 27) {
                            // The end of the level is stored in whole seconds: the current time in
                            // seconds plus the duration set in state 9 or loaded in state 4.
                            canvas.setEndTime((int) (System.currentTimeMillis() / 1000L) + canvas.getDuration());
                            canvas.setAnimating(true);
                            canvas.getPointer().setFrame(41);
                            canvas.startNextMove();
                        }
                        break;
                    }

                    // When a level is won the board leaves in two phases: ticks 1 to 6 step each
                    // value up by 4, the mirror of the step-down in state 11, and ticks 7 to 42
                    // move one cell off to the right per tick; tick 43 hands over to the bonus
                    // count.
                    case 12: { /* Board cells fly off after the level is won */
                        canvas.getBackground().paint(canvas.getGraphics());
                        for (int i = 5; i >= 0; i--) {
                            for (int j = 5; j >= 0; j--) {
                                // Each cell is filled at its stored position every tick, so a cell
                                // moved off screen is no longer filled in view.
                                canvas.getGraphics().fillRect(canvas.getCellPos()[i][j][0], canvas.getCellPos()[i][j][1], 25, 25);
                            }
                        }
                        tick++;
                        if (tick < 7) {
                            canvas.getBoard().paint(canvas.getGraphics());
                            for (int i = 5; i >= 0; i--) {
                                for (int j = 5; j >= 0; j--) {
                                    // Values of 24 or less are raised by 4 per tick; for example,
                                    // 1 becomes 25 after the six ticks. Higher values are left
                                    // unchanged.
                                    if (canvas.getBoard().getCell(i, j) <= 24) {
                                        canvas.getBoard().setCell(i, j, canvas.getBoard().getCell(i, j) + 4);
                                    }
                                }
                            }
                        }
                        else if (tick >= 7 && tick <= 42) {
                            /* Move one random cell that is still on screen off to the right */
                            int r = canvas.getRandom().nextInt();
                            int index;
                            // The search starts at a random index from 0 to 35 and walks forward
                            // with wrap-around until it finds a cell whose x is not past the
                            // screen width; index/6 and index%6 give the cell, so 20 means cell
                            // [3][2]. The 36 ticks of this phase match the 36 cells, so each tick
                            // moves a different cell off as long as one is still on screen.
                            for (index = Math.abs(r) % 36; canvas.getCellPos()[index / 6][index % 6][0] > canvas.getWidth(); index++, index %= 36) {
                            }
                            // Setting x to width + 5 puts the cell past the edge, so it is drawn
                            // off screen and skipped by later searches.
                            canvas.getCellPos()[index / 6][index % 6][0] = canvas.getWidth() + 5;
                        }
                        else {
                            // tick restarts at 0 because state 8 shows it as the bonus count
                            // rising from zero.
                            tick = 0;
                            canvas.getPlayerSprite().setPosition(30, canvas.getHeight() / 2);
                            canvas.getPlayerSprite().setFrame(2);
                            canvas.getDish().setFrame(0);
                            canvas.getDish().setPosition(23, 0);
                            // The dish starts at the top and state 8 eases it to y 185 once the
                            // count is done.
                            canvas.setState(8);
                            canvas.getBackground().paint(canvas.getGraphics());
                            canvas.setKeyAction(0);
                            // The count step for state 8 makes the bonus count take about 20
                            // ticks. For example, bonusTarget 120 gives a step of 6.
                            pageIndex = bonusTarget / 20;
                            // The key states are read and the key action cleared before the bonus
                            // screen starts, so the count does not begin with a pending action.
                            canvas.getKeyStates();
                            canvas.setKeyAction(0);
                        }
                        break;
                    }

                    case 13: { /* Slide a row or column of desserts */
                        // A row slide runs when fromX and toX differ, a column slide when fromY
                        // and toY differ; each cell between from and to is cleared and redrawn
                        // offset toward the move direction, and its frame comes from cardFrames
                        // indexed by position along that lane. Cells are visited starting from the
                        // far end of the move.
                        if (canvas.getFromX() < canvas.getToX()) for (int i = canvas.getToX() - 1; i >= canvas.getFromX(); i--) {
                            canvas.getCursor().setFrame(canvas.getCardFrames()[i]);
                            canvas.getCursor().setPosition(canvas.getBoardX() + i * 25 + canvas.getOffset(), canvas.getBoardY() + canvas.getFromY() * 25);
                            // The clip is narrowed to the cell's moving rectangle so the erase and
                            // the sprite paint stay inside it; the menu restores the full-screen
                            // clip later.
                            canvas.getGraphics().setClip(canvas.getBoardX() + i * 25 + canvas.getOffset(), canvas.getBoardY() + canvas.getFromY() * 25, 25, 25);
                            canvas.getGraphics().fillRect(canvas.getBoardX() + i * 25 + canvas.getOffset(), canvas.getBoardY() + canvas.getFromY() * 25, 25, 25);
                            canvas.getCursor().paint(canvas.getGraphics());
                        }
                        else if (canvas.getFromX() > canvas.getToX()) for (int i = canvas.getToX() + 1; i <= canvas.getFromX(); i++) {
                            canvas.getCursor().setFrame(canvas.getCardFrames()[i]);
                            canvas.getCursor().setPosition(canvas.getBoardX() + i * 25 - canvas.getOffset(), canvas.getBoardY() + canvas.getFromY() * 25);
                            canvas.getGraphics().setClip(canvas.getBoardX() + i * 25 - canvas.getOffset(), canvas.getBoardY() + canvas.getFromY() * 25, 25, 25);
                            canvas.getGraphics().fillRect(canvas.getBoardX() + i * 25 - canvas.getOffset(), canvas.getBoardY() + canvas.getFromY() * 25, 25, 25);
                            canvas.getCursor().paint(canvas.getGraphics());
                        }
                        else if (canvas.getFromY() < canvas.getToY()) for (int i = canvas.getToY() - 1; i >= canvas.getFromY(); i--) {
                            canvas.getCursor().setFrame(canvas.getCardFrames()[i]);
                            // A column slide keeps x at column fromX and moves the cells down by
                            // the offset.
                            canvas.getCursor().setPosition(canvas.getBoardX() + canvas.getFromX() * 25, canvas.getBoardY() + i * 25 + canvas.getOffset());
                            canvas.getGraphics().setClip(canvas.getBoardX() + canvas.getFromX() * 25, canvas.getBoardY() + i * 25 + canvas.getOffset(), 25, 25);
                            canvas.getGraphics().fillRect(canvas.getBoardX() + canvas.getFromX() * 25, canvas.getBoardY() + i * 25 + canvas.getOffset(), 25, 25);
                            canvas.getCursor().paint(canvas.getGraphics());
                        }
                        else if (canvas.getFromY() > canvas.getToY()) for (int i = canvas.getToY() + 1; i <= canvas.getFromY(); i++) {
                            canvas.getCursor().setFrame(canvas.getCardFrames()[i]);
                            canvas.getCursor().setPosition(canvas.getBoardX() + canvas.getFromX() * 25, canvas.getBoardY() + i * 25 - canvas.getOffset());
                            canvas.getGraphics().setClip(canvas.getBoardX() + canvas.getFromX() * 25, canvas.getBoardY() + i * 25 - canvas.getOffset(), 25, 25);
                            canvas.getGraphics().fillRect(canvas.getBoardX() + canvas.getFromX() * 25, canvas.getBoardY() + i * 25 - canvas.getOffset(), 25, 25);
                            canvas.getCursor().paint(canvas.getGraphics());
                        }
                        // advanceAnim(5) is called once per tick and the slide ends when getOffset
                        // reaches 25, one whole cell.
                        canvas.advanceAnim(5);
                        if (canvas.getOffset() >= 25) {
                            // After the slide is committed, the board is checked for a completed
                            // line: if one is found the chain is cleared in state 14, otherwise
                            // the pointer gets frame 41 and the next move starts.
                            canvas.commitBoard();
                            tick = 0;
                            canvas.setSlideStep(0);
                            if (canvas.isBoardSolved()) {
                                canvas.setState(14);
                                break;
                            }
                            canvas.getPointer().setFrame(41);
                            canvas.startNextMove();
                        }
                        break;
                    }

                    case 14: { /* Clear the solved row or column */
                        // Phase one runs for ten ticks, writing base + 4*tick into every cell of
                        // the lane, from base to base + 36, then sets pageIndex to 4 for phase
                        // two.
                        if (tick < 10) {
                            // The clip and fill cover the whole 6 by 6 board of 25-pixel cells,
                            // 150 pixels square.
                            canvas.getGraphics().setClip(canvas.getBoardX(), canvas.getBoardY(), 150, 150);
                            canvas.getGraphics().fillRect(canvas.getBoardX(), canvas.getBoardY(), 150, 150);
                            // The board is painted before the lane is rewritten, so each tick
                            // shows the values written on the previous tick.
                            canvas.getBoard().paint(canvas.getGraphics());
                            if (canvas.isVertical()) for (int i = 0; i < 6; i++) {
                                // A vertical lane is a column index and is the first getCell
                                // coordinate; a horizontal lane is a row index and the second.
                                canvas.getBoard().setCell(canvas.getLane(), i, canvas.getBaseCell() + (tick << 2));
                            }
                            else for (int i = 0; i < 6; i++) {
                                canvas.getBoard().setCell(i, canvas.getLane(), canvas.getBaseCell() + (tick << 2));
                            }
                            tick++;
                            pageIndex = 4;
                            break;
                        }
                        // Phase two counts pageIndex down from 4 to 1, writing base + 36, 32, 28
                        // and then 24; it does not fill the board first, unlike phase one.
                        if (pageIndex > 0) {
                            // The second phase writes base + 4*pageIndex + 20 into the lane for
                            // pageIndex 4 down to 1. For example, 4 gives base + 36. The whole
                            // 150×150 board is repainted, as in the first phase.
                            canvas.getGraphics().setClip(canvas.getBoardX(), canvas.getBoardY(), 150, 150);
                            canvas.getBoard().paint(canvas.getGraphics());
                            if (canvas.isVertical()) {
                                for (int i = 0; i < 6; i++) {
                                    canvas.getBoard().setCell(canvas.getLane(), i, canvas.getBaseCell() + (pageIndex << 2) + 20);
                                }
                            }
                            else for (int i = 0; i < 6; i++) {
                                canvas.getBoard().setCell(i, canvas.getLane(), canvas.getBaseCell() + (pageIndex << 2) + 20);
                            }
                            pageIndex--;
                            break;
                        }
                        // Once both phases are done, tick and the slide step are cleared before
                        // the scoring and the next move.
                        tick = 0;
                        canvas.setSlideStep(0);
                        // The chain's points are taken from the points per dessert, indexed from 0
                        // because base cells start at 1, and multiplied by 6.
                        canvas.setPendingPoints(canvas.getDessertPoints()[canvas.getBaseCell() - 1] * 6);
                        canvas.scoreChain();
                        // When the level's last line is cleared, the loop-music player 3 is stopped,
                        // player 0 starts if sound is on, and the cells fly off in state 12.
                        if (canvas.getLevelNo() == canvas.getLinesCleared() - 1) {
                            try {
                                canvas.getPlayers()[3].stop();
                            }
                            catch (MediaException e) {
                                e.printStackTrace();
                            }
                            if (canvas.getSoundLevel() > 0) {
                                try {
                                    canvas.getPlayers()[0].start();
                                }
                                catch (MediaException e) {
                                    e.printStackTrace();
                                }
                            }
                            canvas.setState(12);
                            canvas.getGraphics().setClip(0, 0, canvas.getWidth(), canvas.getHeight());
                            // The time bonus target is the remaining seconds times 3, plus half of
                            // that times the multiplier. For example, 20 s left with multiplier 2
                            // gives 60 + 60*2/2 = 120.
                            bonusTarget = (int) (canvas.getEndTime() - System.currentTimeMillis() / 1000L);
                            bonusTarget *= 3;
                            bonusTarget += bonusTarget * canvas.getMultiplier() / 2;
                            canvas.setLevelComplete(true);
                            canvas.setAnimating(true);
                            break;
                        }
                        // New frames for the six cells entering from the edge are random from 0 to
                        // getRandRange() - 1: nextInt() % range falls between -(range - 1) and
                        // range - 1, and Math.abs makes it non-negative.
                        for (int i = 0; i < 6; i++) {
                            canvas.getCardFrames()[i] = Math.abs(canvas.getRandom().nextInt() % canvas.getRandRange());
                        }
                        // The first new frame is always changed by one from what was drawn: 0
                        // becomes 1 and any other value drops by one, so 3 becomes 2.
                        if (canvas.getCardFrames()[0] == 0) {
                            canvas.getCardFrames()[0]++;
                        }
                        else {
                            canvas.getCardFrames()[0]--;
                        }
                        canvas.setState(15);
                        // For a vertical lane the columns between it and the nearer edge shift one
                        // column toward it. Lane 2 falls through to save column 1 into the second
                        // nextFrames row and column 0 into the first; lane 3 falls through to save
                        // column 4 into the second row and column 5 into the first. Saved values
                        // are cell minus one, so an empty cell saves -1, and each saved column is
                        // then set to 0.
                        if (canvas.isVertical()) {
                            switch (canvas.getLane()) {
                                case 2:
                                    for (int i = 0; i < 6; i++) {
                                        canvas.getNextFrames()[1][i] = canvas.getBoard().getCell(1, i) - 1;
                                    }
                                    canvas.getBoard().fillCells(1, 0, 1, 6, 0);
                                case 1:
                                    for (int i = 0; i < 6; i++) {
                                        canvas.getNextFrames()[0][i] = canvas.getBoard().getCell(0, i) - 1;
                                    }
                                    canvas.getBoard().fillCells(0, 0, 1, 6, 0);
                                    break;
                                case 3:
                                    for (int i = 0; i < 6; i++) {
                                        canvas.getNextFrames()[1][i] = canvas.getBoard().getCell(4, i) - 1;
                                    }
                                    canvas.getBoard().fillCells(4, 0, 1, 6, 0);
                                case 4:
                                    for (int i = 0; i < 6; i++) {
                                        canvas.getNextFrames()[0][i] = canvas.getBoard().getCell(5, i) - 1;
                                    }
                                    canvas.getBoard().fillCells(5, 0, 1, 6, 0);
                                    break;
                                // Lanes 0 and 5 sit on an edge, so no column is saved; the new
                                // cards alone fill the cleared lane.
                                default:
                                    break;
                            }
                            // The cleared lane itself is set to 0 for every lane, after the
                            // neighbouring columns are saved.
                            canvas.getBoard().fillCells(canvas.getLane(), 0, 1, 6, 0);
                            break;
                        }
                        // The horizontal case mirrors the vertical one with rows: lane 2 saves
                        // rows 1 and 0, lane 3 saves rows 4 and 5, and each saved row is set to 0.
                        switch (canvas.getLane()) {
                            case 2:
                                for (int i = 0; i < 6; i++) {
                                    canvas.getNextFrames()[1][i] = canvas.getBoard().getCell(i, 1) - 1;
                                }
                                canvas.getBoard().fillCells(0, 1, 6, 1, 0);
                            case 1:
                                for (int i = 0; i < 6; i++) {
                                    canvas.getNextFrames()[0][i] = canvas.getBoard().getCell(i, 0) - 1;
                                }
                                canvas.getBoard().fillCells(0, 0, 6, 1, 0);
                                break;
                            case 3:
                                for (int i = 0; i < 6; i++) {
                                    canvas.getNextFrames()[1][i] = canvas.getBoard().getCell(i, 4) - 1;
                                }
                                canvas.getBoard().fillCells(0, 4, 6, 1, 0);
                            case 4:
                                for (int i = 0; i < 6; i++) {
                                    canvas.getNextFrames()[0][i] = canvas.getBoard().getCell(i, 5) - 1;
                                }
                                canvas.getBoard().fillCells(0, 5, 6, 1, 0);
                                break;
                            default:
                                break;
                        }
                        canvas.getBoard().fillCells(0, canvas.getLane(), 6, 1, 0);
                        break;
                    }

                    case 15: { /* Shift the lanes next to the cleared one and bring in new desserts */
                        // The labelled block lets lanes 3 to 5 skip the trailing loop, which
                        // slides the new cards in from the left or top edge for lanes 0 to 2; lane
                        // 0 uses a plain break so it still reaches that loop.
                        drawLanes: {
                            if (canvas.isVertical()) {
                                switch (canvas.getLane()) {
                                    case 0:
                                        break;
                                    case 2:
                                        for (int i = 0; i < 6; i++) {
                                            // A saved -1 comes from an empty cell and is not
                                            // drawn, so its destination keeps the 0 written by the
                                            // clear.
                                            if (canvas.getNextFrames()[1][i] != -1) {
                                                canvas.getCursor().setFrame(canvas.getNextFrames()[1][i]);
                                                // For lane 2, column 1 is drawn moving right toward
                                                // column 2 and, by fall-through, column 0 toward
                                                // column 1.
                                                canvas.getCursor().setPosition(canvas.getBoardX() + 25 + canvas.getOffset(), canvas.getBoardY() + i * 25);
                                                canvas.getGraphics().setClip(canvas.getBoardX() + 25 + canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                                canvas.getGraphics().fillRect(canvas.getBoardX() + 25 + canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                                canvas.getCursor().paint(canvas.getGraphics());
                                            }
                                        }
                                    case 1:
                                        for (int i = 0; i < 6; i++) {
                                            if (canvas.getNextFrames()[0][i] != -1) {
                                                canvas.getCursor().setFrame(canvas.getNextFrames()[0][i]);
                                                canvas.getCursor().setPosition(canvas.getBoardX() + canvas.getOffset(), canvas.getBoardY() + i * 25);
                                                canvas.getGraphics().setClip(canvas.getBoardX() + canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                                canvas.getGraphics().fillRect(canvas.getBoardX() + canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                                canvas.getCursor().paint(canvas.getGraphics());
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (int i = 0; i < 6; i++) {
                                            if (canvas.getNextFrames()[1][i] != -1) {
                                                canvas.getCursor().setFrame(canvas.getNextFrames()[1][i]);
                                                // For lane 3, column 4 is drawn moving left toward
                                                // column 3 and, by fall-through, column 5 toward
                                                // column 4; the new cards then enter from x 150,
                                                // just past the right edge.
                                                canvas.getCursor().setPosition(canvas.getBoardX() + 100 - canvas.getOffset(), canvas.getBoardY() + i * 25);
                                                canvas.getGraphics().setClip(canvas.getBoardX() + 100 - canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                                canvas.getGraphics().fillRect(canvas.getBoardX() + 100 - canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                                canvas.getCursor().paint(canvas.getGraphics());
                                            }
                                        }
                                    case 4:
                                        for (int i = 0; i < 6; i++) {
                                            if (canvas.getNextFrames()[0][i] != -1) {
                                                canvas.getCursor().setFrame(canvas.getNextFrames()[0][i]);
                                                canvas.getCursor().setPosition(canvas.getBoardX() + 125 - canvas.getOffset(), canvas.getBoardY() + i * 25);
                                                canvas.getGraphics().setClip(canvas.getBoardX() + 125 - canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                                canvas.getGraphics().fillRect(canvas.getBoardX() + 125 - canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                                canvas.getCursor().paint(canvas.getGraphics());
                                            }
                                        }
                                    case 5:
                                        for (int i = 0; i < 6; i++) {
                                            canvas.getCursor().setFrame(canvas.getCardFrames()[i]);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + 150 - canvas.getOffset(), canvas.getBoardY() + i * 25);
                                            canvas.getGraphics().setClip(canvas.getBoardX() + 150 - canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                            canvas.getGraphics().fillRect(canvas.getBoardX() + 150 - canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                        }
                                        break drawLanes;
                                    default:
                                        break drawLanes;
                                }
                                for (int i = 0; i < 6; i++) {
                                    canvas.getCursor().setFrame(canvas.getCardFrames()[i]);
                                    // For lanes 0 to 2 the new cards start one cell left of the
                                    // board at boardX - 25 and slide into column 0.
                                    canvas.getCursor().setPosition(canvas.getBoardX() - 25 + canvas.getOffset(), canvas.getBoardY() + i * 25);
                                    canvas.getGraphics().setClip(canvas.getBoardX() - 25 + canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                    canvas.getGraphics().fillRect(canvas.getBoardX() - 25 + canvas.getOffset(), canvas.getBoardY() + i * 25, 25, 25);
                                    canvas.getCursor().paint(canvas.getGraphics());
                                }
                            }
                            else {
                                switch (canvas.getLane()) {
                                    case 0:
                                        break;
                                    case 2:
                                        for (int i = 0; i < 6; i++) {
                                            if (canvas.getNextFrames()[1][i] != -1) {
                                                canvas.getCursor().setFrame(canvas.getNextFrames()[1][i]);
                                                canvas.getCursor().setPosition(canvas.getBoardX() + i * 25, canvas.getBoardY() + 25 + canvas.getOffset());
                                                canvas.getGraphics().setClip(canvas.getBoardX() + i * 25, canvas.getBoardY() + 25 + canvas.getOffset(), 25, 25);
                                                canvas.getGraphics().fillRect(canvas.getBoardX() + i * 25, canvas.getBoardY() + 25 + canvas.getOffset(), 25, 25);
                                                canvas.getCursor().paint(canvas.getGraphics());
                                            }
                                        }
                                    case 1:
                                        for (int i = 0; i < 6; i++) {
                                            if (canvas.getNextFrames()[0][i] != -1) {
                                                canvas.getCursor().setFrame(canvas.getNextFrames()[0][i]);
                                                canvas.getCursor().setPosition(canvas.getBoardX() + i * 25, canvas.getBoardY() + canvas.getOffset());
                                                canvas.getGraphics().setClip(canvas.getBoardX() + i * 25, canvas.getBoardY() + canvas.getOffset(), 25, 25);
                                                canvas.getGraphics().fillRect(canvas.getBoardX() + i * 25, canvas.getBoardY() + canvas.getOffset(), 25, 25);
                                                canvas.getCursor().paint(canvas.getGraphics());
                                            }
                                        }
                                        break;
                                    case 3:
                                        for (int i = 0; i < 6; i++) {
                                            if (canvas.getNextFrames()[1][i] != -1) {
                                                canvas.getCursor().setFrame(canvas.getNextFrames()[1][i]);
                                                canvas.getCursor().setPosition(canvas.getBoardX() + i * 25, canvas.getBoardY() + 100 - canvas.getOffset());
                                                canvas.getGraphics().setClip(canvas.getBoardX() + i * 25, canvas.getBoardY() + 100 - canvas.getOffset(), 25, 25);
                                                canvas.getGraphics().fillRect(canvas.getBoardX() + i * 25, canvas.getBoardY() + 100 - canvas.getOffset(), 25, 25);
                                                canvas.getCursor().paint(canvas.getGraphics());
                                            }
                                        }
                                    case 4:
                                        for (int i = 0; i < 6; i++) {
                                            if (canvas.getNextFrames()[0][i] != -1) {
                                                canvas.getCursor().setFrame(canvas.getNextFrames()[0][i]);
                                                canvas.getCursor().setPosition(canvas.getBoardX() + i * 25, canvas.getBoardY() + 125 - canvas.getOffset());
                                                canvas.getGraphics().setClip(canvas.getBoardX() + i * 25, canvas.getBoardY() + 125 - canvas.getOffset(), 25, 25);
                                                canvas.getGraphics().fillRect(canvas.getBoardX() + i * 25, canvas.getBoardY() + 125 - canvas.getOffset(), 25, 25);
                                                canvas.getCursor().paint(canvas.getGraphics());
                                            }
                                        }
                                    case 5:
                                        for (int i = 0; i < 6; i++) {
                                            canvas.getCursor().setFrame(canvas.getCardFrames()[i]);
                                            canvas.getCursor().setPosition(canvas.getBoardX() + i * 25, canvas.getBoardY() + 150 - canvas.getOffset());
                                            canvas.getGraphics().setClip(canvas.getBoardX() + i * 25, canvas.getBoardY() + 150 - canvas.getOffset(), 25, 25);
                                            canvas.getGraphics().fillRect(canvas.getBoardX() + i * 25, canvas.getBoardY() + 150 - canvas.getOffset(), 25, 25);
                                            canvas.getCursor().paint(canvas.getGraphics());
                                        }
                                        break drawLanes;
                                    default:
                                        break drawLanes;
                                }
                                for (int i = 0; i < 6; i++) {
                                    canvas.getCursor().setFrame(canvas.getCardFrames()[i]);
                                    // For horizontal lanes 0 to 2 the new cards start one cell
                                    // above the board and slide into row 0.
                                    canvas.getCursor().setPosition(canvas.getBoardX() + i * 25, canvas.getBoardY() - 25 + canvas.getOffset());
                                    canvas.getGraphics().setClip(canvas.getBoardX() + i * 25, canvas.getBoardY() - 25 + canvas.getOffset(), 25, 25);
                                    canvas.getGraphics().fillRect(canvas.getBoardX() + i * 25, canvas.getBoardY() - 25 + canvas.getOffset(), 25, 25);
                                    canvas.getCursor().paint(canvas.getGraphics());
                                }
                            }
                        }
                        // The slide ends when getOffset reaches 25; only then are the moved frames
                        // written into the board.
                        canvas.advanceAnim(5);
                        if (canvas.getOffset() >= 25) {
                            // The placement mirrors the drawing: each saved frame is written one
                            // cell closer to the cleared lane as frame + 1, turning it back into a
                            // cell value, and -1 entries are skipped so those cells keep their 0.
                            placeLanes: {
                                if (canvas.isVertical()) {
                                    switch (canvas.getLane()) {
                                        case 0:
                                            break;
                                        case 2:
                                            for (int i = 0; i < 6; i++) {
                                                if (canvas.getNextFrames()[1][i] != -1) {
                                                    canvas.getBoard().setCell(2, i, canvas.getNextFrames()[1][i] + 1);
                                                }
                                            }
                                        case 1:
                                            for (int i = 0; i < 6; i++) {
                                                if (canvas.getNextFrames()[0][i] != -1) {
                                                    canvas.getBoard().setCell(1, i, canvas.getNextFrames()[0][i] + 1);
                                                }
                                            }
                                            break;
                                        case 3:
                                            for (int i = 0; i < 6; i++) {
                                                if (canvas.getNextFrames()[1][i] != -1) {
                                                    canvas.getBoard().setCell(3, i, canvas.getNextFrames()[1][i] + 1);
                                                }
                                            }
                                        case 4:
                                            for (int i = 0; i < 6; i++) {
                                                if (canvas.getNextFrames()[0][i] != -1) {
                                                    canvas.getBoard().setCell(4, i, canvas.getNextFrames()[0][i] + 1);
                                                }
                                            }
                                        case 5:
                                            for (int i = 0; i < 6; i++) {
                                                canvas.getBoard().setCell(5, i, canvas.getCardFrames()[i] + 1);
                                            }
                                            break placeLanes;
                                        default:
                                            break placeLanes;
                                    }
                                    // For lanes 0 to 2 the new cards fill column 0; lanes 3 to 5
                                    // filled column 5 inside the switch and skipped this loop.
                                    for (int i = 0; i < 6; i++) {
                                        canvas.getBoard().setCell(0, i, canvas.getCardFrames()[i] + 1);
                                    }
                                }
                                else {
                                    switch (canvas.getLane()) {
                                        case 0:
                                            break;
                                        case 2:
                                            for (int i = 0; i < 6; i++) {
                                                if (canvas.getNextFrames()[1][i] != -1) {
                                                    canvas.getBoard().setCell(i, 2, canvas.getNextFrames()[1][i] + 1);
                                                }
                                            }
                                        case 1:
                                            for (int i = 0; i < 6; i++) {
                                                if (canvas.getNextFrames()[0][i] != -1) {
                                                    canvas.getBoard().setCell(i, 1, canvas.getNextFrames()[0][i] + 1);
                                                }
                                            }
                                            break;
                                        case 3:
                                            for (int i = 0; i < 6; i++) {
                                                if (canvas.getNextFrames()[1][i] != -1) {
                                                    canvas.getBoard().setCell(i, 3, canvas.getNextFrames()[1][i] + 1);
                                                }
                                            }
                                        case 4:
                                            for (int i = 0; i < 6; i++) {
                                                if (canvas.getNextFrames()[0][i] != -1) {
                                                    canvas.getBoard().setCell(i, 4, canvas.getNextFrames()[0][i] + 1);
                                                }
                                            }
                                        case 5:
                                            for (int i = 0; i < 6; i++) {
                                                canvas.getBoard().setCell(i, 5, canvas.getCardFrames()[i] + 1);
                                            }
                                            break placeLanes;
                                        default:
                                            break placeLanes;
                                    }
                                    // The horizontal counterpart fills row 0 with the new cards
                                    // for lanes 0 to 2.
                                    for (int i = 0; i < 6; i++) {
                                        canvas.getBoard().setCell(i, 0, canvas.getCardFrames()[i] + 1);
                                    }
                                }
                            }
                            canvas.setSlideStep(0);
                            // The shifted and new cells can complete another line, in which case
                            // the clear starts again in state 14 without returning to the player.
                            if (canvas.isBoardSolved()) {
                                canvas.setState(14);
                                break;
                            }
                            canvas.getPointer().setFrame(41);
                            canvas.startNextMove();
                        }
                        break;
                    }

                    case 16: { /* Playing state */
                        // The clock is drawn, then the remaining seconds: levels above 300 draw it
                        // at x 60, others at x 120, and a negative remainder is shown as 0. The
                        // trailing space overwrites the last digit left when the count drops a
                        // digit.
                        canvas.updateClock();
                        if (canvas.getLevelNo() > 300) {
                            int current = (int) (canvas.getEndTime() - System.currentTimeMillis() / 1000L);
                            if (current < 0) canvas.drawText("0 ", 60, 32, false, false);
                            else canvas.drawText(current + " ", 60, 32, false, false);
                        }
                        else {
                            int current = (int) (canvas.getEndTime() - System.currentTimeMillis() / 1000L);
                            if (current < 0) canvas.drawText("0 ", 120, 32, false, false);
                            else canvas.drawText(current + " ", 120, 32, false, false);
                        }
                        // In the last ten seconds player 3 is started if sound is on and it is not
                        // already STARTED; once the remaining time goes below zero the game ends
                        // instead.
                        if (canvas.getEndTime() - System.currentTimeMillis() / 1000L <= 10L) {
                            if (canvas.getEndTime() - System.currentTimeMillis() / 1000L < 0L) {
                                // Ending the game sets levelNo to 0 and stops player 3 before the
                                // game over screen is set up.
                                canvas.setLevelNo(0);
                                canvas.setAnimating(true);
                                try {
                                    canvas.getPlayers()[3].stop();
                                }
                                catch (MediaException e) {
                                    e.printStackTrace();
                                }
                                // The banners are created once, on the first game over, and reused
                                // for later ones; both are cut from go.png as 150 by 60 frames,
                                // the second showing frame 1.
                                if (gameOverSprite == null) {
                                    try {
                                        gameOverSprite = new Sprite(Image.createImage("/go.png"), 150, 60);
                                        gameOverSpriteAlt = new Sprite(Image.createImage("/go.png"), 150, 60);
                                        gameOverSpriteAlt.setFrame(1);
                                    }
                                    catch (Exception e) {
                                        // If creation fails only a message is printed and the
                                        // banners keep their previous value.
                                        System.out.println("cant create game over Sprite" + e);
                                    }
                                }
                                /* Pick a random edge for the game over banners to fly in from */
                                switch (canvas.getRandom().nextInt() % 5) {
                                    case -4:
                                        gameOverSpriteAlt.setPosition(canvas.getWidth(), canvas.getHeight() / 2);
                                        gameOverSprite.setPosition(0, canvas.getHeight());
                                        break;
                                    case -3:
                                        gameOverSpriteAlt.setPosition(canvas.getWidth(), 0);
                                        gameOverSprite.setPosition(0, canvas.getHeight());
                                        break;
                                    case -2:
                                        gameOverSprite.setPosition(canvas.getWidth() / 2, 0);
                                        gameOverSpriteAlt.setPosition(canvas.getWidth() / 2, canvas.getHeight());
                                        break;
                                    case -1:
                                        gameOverSprite.setPosition(0, 0);
                                        gameOverSpriteAlt.setPosition(canvas.getWidth(), canvas.getHeight());
                                        break;
                                    case 1:
                                        gameOverSpriteAlt.setPosition(0, 0);
                                        gameOverSprite.setPosition(canvas.getWidth(), canvas.getHeight());
                                        break;
                                    case 2:
                                        gameOverSpriteAlt.setPosition(canvas.getWidth() / 2, 0);
                                        gameOverSprite.setPosition(canvas.getWidth() / 2, canvas.getHeight());
                                        break;
                                    case 3:
                                        gameOverSprite.setPosition(canvas.getWidth(), 0);
                                        gameOverSpriteAlt.setPosition(0, canvas.getHeight());
                                        break;
                                    case 4:
                                        gameOverSprite.setPosition(canvas.getWidth(), canvas.getHeight() / 2);
                                        gameOverSpriteAlt.setPosition(0, canvas.getHeight() / 2);
                                        break;
                                    default:
                                        gameOverSpriteAlt.setPosition(canvas.getWidth() / 2, 0);
                                        gameOverSprite.setPosition(canvas.getWidth() / 2, canvas.getHeight());
                                        break;
                                }
                                canvas.getButtonLabels()[1] = "*CONTINUE";
                                canvas.setState(10);
                                canvas.getDish().setFrame(0);
                                // The dish starts 30 pixels above the bottom and state 10 eases it
                                // to y 185.
                                canvas.getDish().setPosition(23, canvas.getHeight() - 30);
                                break;
                            }
                            if ((canvas.getSoundLevel() > 0) && canvas.getPlayers()[3].getState() != Player.STARTED) {
                                try {
                                    canvas.getPlayers()[3].start();
                                }
                                catch (MediaException me) {
                                    me.printStackTrace();
                                }
                            }
                        }
                        break;
                    }

                    default:
                        // Any state number not handled above starts a new game through state 3 on
                        // the next tick.
                        canvas.setState(3);
                        break;
                }
                // Every tick that ran a case ends here, so the frame is shown as a whole.
                canvas.flushGraphics();
            }
            else {
                // Once the canvas is no longer running the timer task stops itself; a hidden but
                // running canvas only skips ticks.
                cancel();
            }
        }
    }


    /**
     * Upper game over banner, eased to (13, 45) in state 10; created on the first game over in
     * state 16 and kept for later games.
     */
    private Sprite gameOverSprite;


    /**
     * Lower banner from the same image with frame 1, eased to (13, 105); only once it has landed
     * does the fire key leave the game over screen.
     */
    private Sprite gameOverSpriteAlt;


    /**
     * Holds the logo until tick 51 of state 0 and the title graphic from then on; the menu also
     * draws it.
     */
    private Image titleImage;


    /**
     * Holds the stacked overlay during the logo phase, is cleared at tick 51, and is later loaded
     * with the lose image by the menu when it is null.
     */
    private Image overlayImage;


    /**
     * Frame counter for the current state, restarted by most handoffs; in state 8 it also holds
     * the time bonus counted so far.
     */
    private int tick;


    /**
     * Shared counter with several uses: logo countdown in state 0, current page in help and
     * credits, bonus step in state 8, phase-two count in state 14, and a scratch cell value in
     * state 11.
     */
    private int pageIndex;


    /**
     * Target for the time bonus count, set when a level is completed.
     */
    private int bonusTarget;


    /**
     * Names returned by loadHighScores; null means state 2 must reload the table on its next tick.
     */
    private String[] highScoreNames;


    /**
     * Five saved scores, filled by loadHighScores in the constructor and when state 2 reloads;
     * state 10 compares the final score with the last slot.
     */
    private int[] scores;


    /**
     * Progress through the help tutorial: 0 to 24 index the pointer path, 25 to 36 step the
     * completed row's frames up and down, and 37 or more ends the tutorial.
     */
    private int tutorialStep;
}
