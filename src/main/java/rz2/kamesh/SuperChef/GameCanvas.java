package rz2.kamesh.SuperChef;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The canvas between the MIDlet and the frame loop. It holds the board, the sprites, the sounds,
 * the settings, the level numbers and the saved data in RMS, turns key presses into menu choices,
 * moves and key actions, and runs a GameLoopTask every 50 ms while it is shown.
 */
public class GameCanvas extends javax.microedition.lcdui.game.GameCanvas {
    /**
     * Both stores keep a single record with ID 1; see readRecord and writeRecord.
     */
    private static final String SAVE_STORE = "SuperChefSave";
    private static final String SCORE_STORE = "SuperChefScores";
    /**
     * Index 0 is a space, so a name slot cycles through space and A to Z. From a space, UP gives A
     * and DOWN wraps to Z.
     */
    private static final String LETTERS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    static final int BROWN = 5576968;
    private static final int HIGHLIGHT = 0xD04010;
    private static final int GREY = 0xA0A0A0;
    /**
     * Board cells with this value block a push and are never hidden. Desserts are 1 to 4 and the
     * empty cell is 0.
     */
    private static final int DIRTY_DISH = 44;
    /**
     * Added to a dessert to hide it: desserts 1 to 4 become 25 to 28. isBoardSolved does not count
     * those.
     */
    private static final int HIDDEN = 24;

    /**
     * The state before the last setState, read by the menu (7 after help).
     */
    public int previousState;

    /**
     * The selected menu row.
     */
    public int selectedIndex;

    private final SuperChef220 midlet;
    private final Random random = new Random();
    private final Timer timer = new Timer();
    private GameLoopTask task;
    private boolean running;
    private boolean staleHide;
    private Graphics graphics;
    private int state;

    private Sprite background;
    private Sprite cursor;
    private Sprite pointer;
    private Sprite playerSprite;
    private Sprite dish;
    private TiledLayer board;
    private final Player[] players = new Player[4];
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private final Font numberFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private final Font headingFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    private String[] labels = {"NEW GAME", "CONTINUE", "HIGHSCORES", "SETTINGS", "HELP", "CREDITS", "EXIT"};
    private boolean settingsOpen;
    private int settingsIndex;
    private int soundLevel = 1;
    private boolean vibrationEnabled = true;
    private int multiplier = 2;

    private boolean inputLocked;
    private int keyAction;
    /** Key state bits of the digit keys, which the device does not map to game actions. */
    private int digitKeyStates;

    private int pointerX;
    private int pointerY;
    private int fromX;
    private int fromY;
    private int toX;
    private int toY;
    /**
     * One Sprite frame per cell of the lane being slid, set in push. The value is the tile value
     * minus one, because TiledLayer tiles count from 1 with 0 empty while Sprite frames count from
     * 0. The empty cell gives -1.
     */
    private final int[] cardFrames = {-1, -1, -1, -1, -1, -1};
    private final int[][] nextFrames = {{-1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1}};
    /**
     * Screen start position of each cell for the fly-in, indexed [x][y][0 for x, 1 for y].
     */
    private final int[][][] cellPos = new int[6][6][2];
    private final int[] dessertPoints = {5, 7, 10, 15};
    private int slideOffset;
    private int lane;
    private boolean vertical;
    private int baseCell;

    private int levelNo;
    private int linesCleared;
    private int duration;
    private int score;
    private int pendingPoints;
    private int bonus;
    private int gameMode;
    private int endTime;
    private boolean levelComplete;
    private boolean timeUp;
    private boolean animating;
    /** True while the board in memory is the paused game's, in hidden form. */
    private boolean boardHeld;

    private boolean nameEntryEnabled;
    private int nameCursor;
    private final char[] nameChars = new char[6];
    private final int[] highScores = new int[5];
    private final String[] highScoreNames = {"", "", "", "", ""};
    /**
     * All zeros means no saved game: init then disables CONTINUE. The layout is the one written in
     * pause.
     */
    private byte[] saveData = new byte[11];

    public GameCanvas(SuperChef220 midlet) {
        // false keeps keyPressed called, which drives the menu, play and name entry.
        super(false);
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /**
     * Loads the images, the four sounds (0 music, 1 chain, 2 push, 3 warning) and the RMS data,
     * then starts the intro.
     */
    public void init() {
        try {
            background = new Sprite(Image.createImage("/bg.png"));
            Image sheet = Image.createImage("/tiles.png");
            cursor = new Sprite(sheet, 25, 25);
            pointer = new Sprite(sheet, 25, 25);
            board = new TiledLayer(6, 6, sheet, 25, 25);
            board.setPosition(getBoardX(), getBoardY());
            playerSprite = new Sprite(Image.createImage("/banner.png"), 116, 40);
            dish = new Sprite(Image.createImage("/dish.png"), 130, 30);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        String[] sounds = {"/music.mid", "/chain.mid", "/push.mid", "/warning.mid"};
        for (int i = 0; i < 4; i++) {
            try {
                players[i] = Manager.createPlayer(getClass().getResourceAsStream(sounds[i]), "audio/midi");
                players[i].prefetch();
                // A loop count of -1 repeats until stopped, so music and warning play on until
                // stopPlayers.
                if (i == 0 || i == 3) players[i].setLoopCount(-1);
            }
            catch (Exception e) {
                System.out.println("cant create player " + sounds[i] + " " + e);
            }
        }
        byte[] data = readRecord(SAVE_STORE);
        if (data != null) saveData = data;
        // A leading '*' disables the row: menuKey skips it and repaintAll greys it. Any non-zero
        // saved byte enables it.
        labels[1] = "*CONTINUE";
        for (int i = 0; i < saveData.length; i++) {
            if (saveData[i] != 0) labels[1] = "CONTINUE";
        }
        data = readRecord(SCORE_STORE);
        if (data != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // The layout is five (writeUTF name, writeInt score) pairs, best first, as
                // saveHighScore writes them.
                for (int i = 0; i < 5; i++) {
                    highScoreNames[i] = in.readUTF();
                    highScores[i] = in.readInt();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        setState(0);
    }

    public void showNotify() {
        // MicroEmulator answers setCurrent of the canvas that is already current (startApp after
        // pauseApp) with showNotify and then a queued hideNotify for that same canvas: skip that one.
        staleHide = Display.getDisplay(midlet).getCurrent() == this;
        // Only one loop task may run: a task from before the last hide is cancelled before the new
        // one starts.
        if (!running) {
            if (task != null) task.cancel();
            running = true;
            task = new GameLoopTask(this);
            // The first tick runs at once, then one every 50 ms.
            timer.schedule(task, 0, 50);
        }
    }

    /**
     * Stops the sounds and pauses a game in play; the loop cancels itself once running is clear.
     */
    public void hideNotify() {
        if (staleHide) {
            staleHide = false;
            return;
        }
        stopPlayers();
        if (state == 16) pause();
        running = false;
    }

    /**
     * One Graphics for the whole loop, so a colour or clip set on one call holds on the next.
     */
    public Graphics getGraphics() {
        // super.getGraphics returns a new Graphics on each call, so without the cached one a
        // colour or clip would be lost between calls.
        if (graphics == null) graphics = super.getGraphics();
        return graphics;
    }

    /**
     * The device's key states, with the digit keys' game actions added.
     */
    public int getKeyStates() {
        int states = super.getKeyStates() | digitKeyStates;
        // Cleared after each read, so a digit press counts once, like the device's latched bits.
        digitKeyStates = 0;
        return states;
    }

    protected void keyPressed(int keyCode) {
        // The soft keys get no game action. They act as back or confirm in menuKey and nameKey,
        // and -7 pauses play.
        boolean soft = keyCode == -6 || keyCode == -7;
        int action = 0;
        switch (keyCode) {
            case KEY_NUM2: action = UP; break;
            case KEY_NUM8: action = DOWN; break;
            case KEY_NUM4: action = LEFT; break;
            case KEY_NUM6: action = RIGHT; break;
            case KEY_NUM5: action = FIRE; break;
            default: if (!soft) action = getGameAction(keyCode);
        }
        // The bit is 1 << action, the GameCanvas key state layout. For example, KEY_NUM2 maps to
        // UP, setting UP_PRESSED. It is set before the lock check, so the loop still sees digit
        // presses while input is locked.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) digitKeyStates |= 1 << action;
        if (inputLocked) return;
        if (state == 1) menuKey(action, soft);
        else if (state == 16) playKey(keyCode, action);
        else if (state == 5) nameKey(action, soft);
        else keyAction = action == FIRE || soft ? -5 : action == LEFT ? -1 : action == RIGHT ? 1 : 0;
    }

    private void menuKey(int action, boolean soft) {
        if (settingsOpen) {
            if (soft) settingsOpen = false;
            else if (action == UP) settingsIndex = (settingsIndex + 2) % 3;
            else if (action == DOWN) settingsIndex = (settingsIndex + 1) % 3;
            else if (action == FIRE && settingsIndex == 0) {
                soundLevel = 1 - soundLevel;
                if (soundLevel == 0) stopPlayers();
            }
            else if (action == FIRE && settingsIndex == 1) vibrationEnabled = !vibrationEnabled;
            else if (action == FIRE) multiplier = multiplier % 3 + 1;
            return;
        }
        if (action == UP || action == DOWN) {
            do {
                // Adding length - 1 steps up without going negative. The do-while never ends if
                // every row starts with '*'.
                selectedIndex = (selectedIndex + (action == UP ? labels.length - 1 : 1)) % labels.length;
            } while (labels[selectedIndex].charAt(0) == '*');
        }
        else if (action == FIRE) {
            switch (selectedIndex) {
                case 0: setState(3); break;
                case 1: setState(4); break;
                case 2: setState(2); break;
                case 3: settingsOpen = true; settingsIndex = 0; break;
                case 4: setState(7); break;
                case 5: setState(6); break;
                default:
                    // notifyDestroyed does not call destroyApp, so the MIDlet's own cleanup is
                    // called first.
                    midlet.destroyApp(true);
                    midlet.notifyDestroyed();
            }
        }
    }

    private void playKey(int keyCode, int action) {
        if (keyCode == -7) pause();
        else if (action == FIRE) push();
        else if (action == LEFT) pointerX = (pointerX + 5) % 6;
        else if (action == RIGHT) pointerX = (pointerX + 1) % 6;
        else if (action == UP) pointerY = (pointerY + 5) % 6;
        else if (action == DOWN) pointerY = (pointerY + 1) % 6;
    }

    private void nameKey(int action, boolean soft) {
        if (!nameEntryEnabled) return;
        if (soft) {
            // A soft key ends the entry only after at least one letter is confirmed, so the name
            // cannot be empty.
            if (nameCursor > 0) nameEntryEnabled = false;
            return;
        }
        int letter = LETTERS.indexOf(nameChars[nameCursor]);
        if (action == UP) nameChars[nameCursor] = LETTERS.charAt((letter + 1) % LETTERS.length());
        else if (action == DOWN) nameChars[nameCursor] = LETTERS.charAt((letter + LETTERS.length() - 1) % LETTERS.length());
        else if (action == FIRE && ++nameCursor == nameChars.length) nameEntryEnabled = false;
    }

    /**
     * Pushes the lane between the pointer and the empty cell one cell toward the empty cell, when
     * they share a row or column and no dirty dish stands in the way; state 13 animates it.
     */
    private void push() {
        int empty = emptyCell();
        // The cell index is x * 6 + y. For example, 8 is column 1, row 2.
        int emptyX = empty / 6;
        int emptyY = empty % 6;
        // The push goes on only when the pointer shares exactly one coordinate with the empty
        // cell. The same cell or a cell on no shared line does nothing.
        if ((pointerX == emptyX) == (pointerY == emptyY)) return;
        int dx = sign(emptyX - pointerX);
        int dy = sign(emptyY - pointerY);
        // Checks the pointer cell and every cell up to, but not including, the empty cell.
        for (int x = pointerX, y = pointerY; x != emptyX || y != emptyY; x += dx, y += dy) {
            if (board.getCell(x, y) == DIRTY_DISH) return;
        }
        fromX = pointerX;
        fromY = pointerY;
        toX = emptyX;
        toY = emptyY;
        for (int i = 0; i < 6; i++) {
            // Captures the whole row or column through the empty cell, along the push direction,
            // before the slide animates.
            cardFrames[i] = laneCell(dy != 0, dy != 0 ? emptyX : emptyY, i) - 1;
        }
        slideOffset = 0;
        play(2);
        setState(13);
    }

    /**
     * Saves the game, puts the board back in hidden form for a later fly-in and shows the menu.
     */
    private void pause() {
        stopPlayers();
        saveData = new byte[] {(byte) levelNo, (byte) (levelNo >> 8), (byte) linesCleared, (byte) (linesCleared >> 8),
                (byte) score, (byte) (score >> 8), (byte) (score >> 16), (byte) duration, (byte) (duration >> 8),
                (byte) (duration >> 16), (byte) (levelComplete ? 0x20 : 0)};
        writeRecord(SAVE_STORE, saveData);
        // The board is hidden again so CONTINUE flies it in. boardHeld makes isLevelResetNeeded
        // false, so this board is kept.
        hideBoard();
        boardHeld = true;
        labels[1] = "CONTINUE";
        setState(1);
    }

    /**
     * Starts the next level when the last one was completed, adds the pending points to the score
     * and builds a new board in hidden form: one empty cell, levelNo dirty dishes (at most 6) and
     * random desserts.
     */
    public void resetLevel() {
        if (levelComplete) levelNo++;
        score += pendingPoints;
        pendingPoints = 0;
        // Exactly one empty cell, with value 0.
        int empty = random.nextInt(36);
        for (int i = 0; i < 36; i++) {
            board.setCell(i / 6, i % 6, i == empty ? 0 : 1 + random.nextInt(getRandRange()));
        }
        // Draws until enough distinct cells, other than the empty one, hold a dish. With 35
        // candidates and at most 6 dishes, the loop ends. A dish replaces the dessert there.
        for (int dishes = Math.min(levelNo, 6); dishes > 0; ) {
            int i = random.nextInt(36);
            if (i != empty && board.getCell(i / 6, i % 6) != DIRTY_DISH) {
                board.setCell(i / 6, i % 6, DIRTY_DISH);
                dishes--;
            }
        }
        // Run after the dishes are placed, so only desserts take the hidden form.
        hideBoard();
        boardHeld = false;
        timeUp = false;
    }

    /**
     * Turns the desserts into their hidden form and gives every cell a random start position for
     * the fly-in.
     */
    private void hideBoard() {
        for (int i = 0; i < 36; i++) {
            int cell = board.getCell(i / 6, i % 6);
            if (cell >= 1 && cell <= 4) board.setCell(i / 6, i % 6, cell + HIDDEN);
            // Keeps a 25-pixel tile on screen: x lies in 0 to width - 26. nextInt needs a positive
            // bound, so the screen must be wider and taller than 25.
            cellPos[i / 6][i % 6][0] = random.nextInt(getWidth() - 25);
            cellPos[i / 6][i % 6][1] = random.nextInt(getHeight() - 25);
        }
    }

    /**
     * Writes the slid lane back one cell toward the old empty cell and empties the pointer cell.
     */
    public void commitBoard() {
        int dx = sign(toX - fromX);
        int dy = sign(toY - fromY);
        // Copies from the old empty end back toward the pointer, so no cell is overwritten before
        // it is read. For example, from (0,2) to (3,2): (3,2) takes (2,2), (2,2) takes (1,2),
        // (1,2) takes (0,2), then (0,2) is emptied.
        for (int x = toX, y = toY; x != fromX || y != fromY; x -= dx, y -= dy) {
            board.setCell(x, y, board.getCell(x - dx, y - dy));
        }
        board.setCell(fromX, fromY, 0);
    }

    /**
     * True when a row or column holds six of one dessert; lane, vertical and baseCell then name it.
     */
    public boolean isBoardSolved() {
        // i 0 to 5 are rows and 6 to 11 are columns.
        for (int i = 0; i < 12; i++) {
            int cell = laneCell(i >= 6, i % 6, 0);
            int same = 1;
            while (same < 6 && laneCell(i >= 6, i % 6, same) == cell) same++;
            // Only visible desserts count: six hidden desserts or six dishes in a line do not
            // solve the board.
            if (same == 6 && cell >= 1 && cell <= 4) {
                vertical = i >= 6;
                lane = i % 6;
                baseCell = cell;
                return true;
            }
        }
        return false;
    }

    /**
     * True when every board neighbour of the empty cell is a dirty dish.
     */
    public boolean isNoMoves() {
        int empty = emptyCell();
        // A board with no empty cell reads as having moves.
        if (empty < 0) return false;
        for (int d = 0; d < 4; d++) {
            // d is 0 left, 1 right, 2 up, 3 down. Neighbours off the board are skipped, so a
            // corner empty cell is stuck when its two neighbours are dishes.
            int x = empty / 6 + (d == 0 ? -1 : d == 1 ? 1 : 0);
            int y = empty % 6 + (d == 2 ? -1 : d == 3 ? 1 : 0);
            if (x >= 0 && x < 6 && y >= 0 && y < 6 && board.getCell(x, y) != DIRTY_DISH) return false;
        }
        return true;
    }

    /**
     * Adds the pending points to the score, counts a cleared line, and vibrates and plays the chain
     * sound when those are on.
     */
    public void scoreChain() {
        score += pendingPoints;
        pendingPoints = 0;
        linesCleared++;
        if (vibrationEnabled) midlet.vibra(500);
        play(1);
    }

    /**
     * Repaints the play screen (background, score, board and pointer) and, once the clock has run
     * out, marks the time up, locks input and clears the saved game.
     */
    public void updateClock() {
        Graphics g = getGraphics();
        // The shared Graphics may keep a clip from earlier drawing, so the full screen is reset
        // first.
        g.setClip(0, 0, getWidth(), getHeight());
        background.paint(g);
        drawText("" + score, 15, 32, false, false);
        g.fillRect(getBoardX(), getBoardY(), 150, 150);
        board.paint(g);
        pointer.setPosition(getBoardX() + pointerX * 25, getBoardY() + pointerY * 25);
        pointer.paint(g);
        // Keys in play are handled by keyPressed; reading the states drops them, so the game over
        // screen waits for a new press.
        getKeyStates();
        // endTime is in seconds, on the same scale as currentTimeMillis / 1000.
        if (!timeUp && endTime - System.currentTimeMillis() / 1000L < 0L) {
            timeUp = true;
            // From here no key moves a piece.
            inputLocked = true;
            // Eleven zero bytes mark no saved game for the next init.
            saveData = new byte[11];
            writeRecord(SAVE_STORE, saveData);
        }
    }

    /**
     * Draws text one character every 15 pixels, in brown or the highlight colour, leaving the
     * colour as it was.
     */
    public void drawText(String text, int x, int y, boolean highlight, boolean centred) {
        Graphics g = getGraphics();
        int colour = g.getColor();
        g.setFont(numberFont);
        g.setColor(highlight ? HIGHLIGHT : BROWN);
        // Shifts left by half the width at 15 pixels a character. For example, "1234" starts 30
        // pixels left of x.
        if (centred) x -= text.length() * 15 / 2;
        for (int i = 0; i < text.length(); i++) {
            g.drawChar(text.charAt(i), x + i * 15, y, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(colour);
    }

    /**
     * Draws the menu rows, or the settings rows while the card is open: the selected one
     * highlighted, disabled ones greyed.
     */
    public void repaintAll() {
        Graphics g = getGraphics();
        int colour = g.getColor();
        String[] rows = labels;
        int selected = selectedIndex;
        if (settingsOpen) {
            rows = new String[] {"SOUND " + (soundLevel > 0 ? "ON" : "OFF"), "VIBRATION " + (vibrationEnabled ? "ON" : "OFF"),
                    "LEVEL " + new String[] {"EASY", "NORMAL", "HARD"}[multiplier - 1]};
            selected = settingsIndex;
        }
        g.setFont(headingFont);
        for (int i = 0; i < rows.length; i++) {
            boolean disabled = rows[i].charAt(0) == '*';
            g.setColor(disabled ? GREY : i == selected ? HIGHLIGHT : BROWN);
            // Row i is drawn at y = 60 + 17 * i.
            g.drawString(disabled ? rows[i].substring(1) : rows[i], getWidth() / 2, 60 + i * 17, Graphics.HCENTER | Graphics.TOP);
        }
        g.setColor(colour);
    }

    /**
     * Copies the five best scores, best first, into scores and returns their names.
     */
    public String[] loadHighScores(int[] scores) {
        // scores must hold at least five entries. The returned names are the table itself, not a
        // copy, so later saves change them.
        System.arraycopy(highScores, 0, scores, 0, 5);
        return highScoreNames;
    }

    /**
     * Puts the entered name and the score into the table in order and stores the table.
     */
    public void saveHighScore() {
        int i = 4;
        // Insertion from the last slot: lower scores shift down and the fifth falls off. Only a
        // strictly greater score moves up, so a tie goes below the older entry. A score not above
        // the fourth stays in slot 4.
        for (; i > 0 && score > highScores[i - 1]; i--) {
            highScores[i] = highScores[i - 1];
            highScoreNames[i] = highScoreNames[i - 1];
        }
        highScores[i] = score;
        // trim drops the spaces of unused slots, so "AZ" followed by four spaces is stored as
        // "AZ".
        highScoreNames[i] = new String(nameChars).trim();
        labels[2] = "HIGHSCORES";
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (i = 0; i < 5; i++) {
                out.writeUTF(highScoreNames[i]);
                out.writeInt(highScores[i]);
            }
            writeRecord(SCORE_STORE, bytes.toByteArray());
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // A new store's first addRecord gets ID 1, so ID 1 is the only record used. Any
            // failure reads as no data.
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void writeRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            // Overwrites ID 1 rather than adding, so the store never holds more than one record.
            if (store.getNumRecords() > 0) store.setRecord(1, data, 0, data.length);
            else store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void play(int sound) {
        if (soundLevel > 0) {
            try {
                players[sound].start();
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopPlayers() {
        for (int i = 0; i < players.length; i++) {
            try {
                players[i].stop();
            }
            catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    private int emptyCell() {
        for (int i = 0; i < 36; i++) {
            if (board.getCell(i / 6, i % 6) == 0) return i;
        }
        // Returns -1 when no cell is empty.
        return -1;
    }

    /**
     * Cell i of a row (vertical false) or column (vertical true).
     */
    private int laneCell(boolean vertical, int lane, int i) {
        return vertical ? board.getCell(lane, i) : board.getCell(i, lane);
    }

    private static int sign(int value) {
        return value > 0 ? 1 : value < 0 ? -1 : 0;
    }

    public void setState(int s) {
        previousState = state;
        state = s;
    }

    public int getState() { return state; }

    public boolean isRunning() { return running; }

    public void startNextMove() { setState(16); }

    public SuperChef220 getVibrator() { return midlet; }

    public Sprite getBackground() { return background; }

    public Sprite getCursor() { return cursor; }

    public Sprite getPointer() { return pointer; }

    public Sprite getPlayerSprite() { return playerSprite; }

    public Sprite getDish() { return dish; }

    public TiledLayer getBoard() { return board; }

    /**
     * Centres the 150-pixel board (6 tiles of 25).
     */
    public int getBoardX() { return (getWidth() - 150) / 2; }

    public int getBoardY() { return 50; }

    public Player[] getPlayers() { return players; }

    public Random getRandom() { return random; }

    public Font getFont() { return font; }

    public Font getNumberFont() { return numberFont; }

    public Font getHeadingFont() { return headingFont; }

    public String[] getButtonLabels() { return labels; }

    public void setButtonLabels(String[] buttonLabels) { labels = buttonLabels; }

    public boolean isDraggingCard() { return settingsOpen; }

    public int getSoundLevel() { return soundLevel; }

    public boolean isVibrationEnabled() { return vibrationEnabled; }

    public int getMultiplier() { return multiplier; }

    public void setInputLocked(boolean locked) { inputLocked = locked; }

    public int getKeyAction() { return keyAction; }

    public void setKeyAction(int action) { keyAction = action; }

    public void clearKeys() {
        keyAction = 0;
        // Discards latched key states, so a press made earlier does not act in the next state.
        getKeyStates();
    }

    public int[] getCardFrames() { return cardFrames; }

    public int[][] getNextFrames() { return nextFrames; }

    public int[][][] getCellPos() { return cellPos; }

    public int[] getDessertPoints() { return dessertPoints; }

    /**
     * Desserts are 1 to this value. The hidden range 25 to 28 and isBoardSolved assume 4.
     */
    public int getRandRange() { return 4; }

    public int getFromX() { return fromX; }

    public int getFromY() { return fromY; }

    public int getToX() { return toX; }

    public int getToY() { return toY; }

    public int getOffset() { return slideOffset; }

    public void advanceAnim(int d) { slideOffset += d; }

    public void setSlideStep(int v) { slideOffset = v; }

    public int getLane() { return lane; }

    public boolean isVertical() { return vertical; }

    public int getBaseCell() { return baseCell; }

    public void setLevelNo(int level) { levelNo = level; }

    public int getLevelNo() { return levelNo; }

    public void setLinesCleared(int lines) { linesCleared = lines; }

    public int getLinesCleared() { return linesCleared; }

    /** Sets the level's time limit in seconds. */
    public void setDuration(int seconds) { duration = seconds; }

    public int getDuration() { return duration; }

    /** Holds points that scoreChain or resetLevel add to the score. */
    public void setPendingPoints(int points) { pendingPoints = points; }

    public void setScore(int s) { score = s; }

    public int getScore() { return score; }

    public void setBonus(int b) { bonus = b; }

    public void setGameMode(int mode) { gameMode = mode; }

    public void setEndTime(int seconds) { endTime = seconds; }

    public int getEndTime() { return endTime; }

    public void setLevelComplete(boolean complete) { levelComplete = complete; }

    public boolean isTimeUp() { return timeUp; }

    public void setAnimating(boolean a) { animating = a; }

    public boolean isLevelResetNeeded() { return !boardHeld; }

    public byte[] getSaveData() { return saveData; }

    public boolean isNameEntryEnabled() { return nameEntryEnabled; }

    public void setNameEntryEnabled(boolean enabled) { nameEntryEnabled = enabled; }

    public int getNameCursor() { return nameCursor; }

    public void setNameCursor(int c) { nameCursor = c; }

    public char[] getNameChars() { return nameChars; }
}
