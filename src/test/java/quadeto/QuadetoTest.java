/*
 * Drives the whole midlet through a headless MicroEmulator: start launches it once, and each test
 * reaches screens through Quadeto's static switches or the menu, then presses keys and soft-key
 * commands as a user would. All tests share that one midlet and its saved record, so they run in
 * name order; later ones rely on the level and side that earlier ones put back, and j12 quits the
 * midlet. Board state is read through Plansza.dane(): index 1 is the side to move (1 white, 2
 * black), 2 the frame's square, 8 and 9 the black and white piece counts, and twelve white then
 * twelve black piece slots follow from ILOSC_DANYCH.
 */
package quadeto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * The jobs as a user meets them, in one MicroEmulator started once for the JVM; quit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuadetoTest {
    /**
     * The running Quadeto instance, used by every test and helper.
     */
    private static Quadeto midlet;

    @BeforeClass
    public static void start() {
        // Loading the midlet with the system class loader puts it on the same classes as this
        // test, so the cast below and the static calls on Quadeto reach the running game.
        Headless.main(new String[] {"--appclassloader", "system", "quadeto.Quadeto"});
        midlet = (Quadeto) MIDletBridge.getCurrentMIDlet();
        assertNotNull(midlet);
    }

    private static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** setCurrent lands a moment later, so this waits for the expected screen. */
    private static Displayable waitFor(Class screen) {
        // Polls every 20 ms for up to 5 seconds; when time runs out the assert names both the
        // wanted and the shown screen.
        long end = System.currentTimeMillis() + 5000;
        while (!screen.isInstance(current()) && System.currentTimeMillis() < end)
            Quadeto.zaczekaj(20);
        assertTrue("expected " + screen.getName() + ", shown " + current(), screen.isInstance(current()));
        return current();
    }

    /** Presses the soft key that carries the command with this label on the current screen. */
    private static void press(String label) {
        DisplayAccess da = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        // Only commands of the screen now shown are searched, the label must match exactly, and
        // the first match is fired.
        Vector commands = da.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                da.commandAction(c, da.getCurrent());
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + da.getCurrent());
    }

    private static void choose(int index) {
        Quadeto.selectGlowna();
        Menu menu = (Menu) waitFor(Menu.class);
        // Firing List.SELECT_COMMAND after setting the selection acts like the select key on that
        // row.
        menu.setSelectedIndex(index, true);
        menu.commandAction(List.SELECT_COMMAND, menu);
    }

    private static Displayable menuItem(int index, Class screen) {
        choose(index);
        return waitFor(screen);
    }

    /**
     * Choice 0 gives a one-player game (dane()[11] is 2) and choice 1 a two-player one (1), as j04
     * checks.
     */
    private static Plansza newGame(int choice) {
        NowaGra nowaGra = (NowaGra) menuItem(0, NowaGra.class);
        nowaGra.setSelectedIndex(choice, true);
        press("OK");
        return (Plansza) waitFor(Plansza.class);
    }

    /** A two-player board with these pieces, set through the game's own loader. */
    private static Plansza position(boolean whiteToMove, int[] white, int[] black) {
        // Starts from a real two-player game so the other fields of dane() hold the values of a
        // live game; only the turn, the counts and the piece slots are overwritten.
        Quadeto.nowaGra2Pl();
        Plansza plansza = (Plansza) waitFor(Plansza.class);
        byte[] d = plansza.dane();
        d[1] = (byte) (whiteToMove ? 1 : 2);
        d[8] = (byte) black.length;
        d[9] = (byte) white.length;
        // Unused slots get -1, so no piece of the opening is left behind when a list is shorter
        // than twelve.
        for (int i = 0; i < 12; i++) {
            d[Plansza.ILOSC_DANYCH + i] = (byte) (i < white.length ? white[i] : -1);
            d[Plansza.ILOSC_DANYCH + 12 + i] = (byte) (i < black.length ? black[i] : -1);
        }
        plansza.wczytajDane(d);
        return plansza;
    }

    /** Moves the frame with keys 2, 4, 6 and 8 onto the square and presses 5. */
    private static void click(Plansza plansza, int square) {
        // Re-reads the frame after each key and closes the row gap first: 8 raises the row and 6
        // the column, so 0 to 17 takes 8, 8, 6. An 8-by-8 board never needs more than 14 keys, so
        // 16 catches a frame that does not move.
        for (int at = plansza.dane()[2], keys = 0; at != square; at = plansza.dane()[2], keys++) {
            assertTrue("the frame moves", keys < 16);
            if (at / 8 != square / 8)
                plansza.keyPressed(at / 8 < square / 8 ? '8' : '2');
            else
                plansza.keyPressed(at % 8 < square % 8 ? '6' : '4');
        }
        plansza.keyPressed('5');
    }

    private static void move(Plansza plansza, int from, int to) {
        // The first 5 picks the piece and the second the landing square.
        click(plansza, from);
        click(plansza, to);
    }

    @Test
    public void j01StartShowsSplashThenWelcome() {
        waitFor(Breakpoint.class);
        // The splash must still be up 1.5 s after it appeared, and only then must the welcome
        // screen follow within waitFor's limit.
        Quadeto.zaczekaj(1500);
        assertTrue(current() instanceof Breakpoint);
        waitFor(Powitanie.class);
    }

    @Test
    public void j02WelcomeSoftKeys() {
        Quadeto.selectPowitanie();
        ((Powitanie) waitFor(Powitanie.class)).keyPressed(-6);
        waitFor(Menu.class);
        Quadeto.selectPowitanie();
        ((Powitanie) waitFor(Powitanie.class)).keyPressed(-7);
        assertEquals(2, ((Plansza) waitFor(Plansza.class)).dane()[11]);
    }

    @Test
    public void j03MenuItemsOpenTheirScreens() {
        Quadeto.selectGlowna();
        // Six items: the five opened here and quit at index 5, which j12 uses.
        assertEquals(6, ((Menu) waitFor(Menu.class)).size());
        menuItem(0, NowaGra.class);
        menuItem(1, Plansza.class);
        menuItem(2, Poziom.class);
        menuItem(3, Instrukcje.class);
        menuItem(4, Info.class);
    }

    @Test
    public void j04NewGameChoices() {
        assertEquals(2, newGame(0).dane()[11]);
        assertEquals(1, newGame(1).dane()[11]);
        menuItem(0, NowaGra.class);
        press("Powrót");
        waitFor(Menu.class);
    }

    @Test
    public void j05aMovesAndRefusals() {
        Quadeto.nowaGra2Pl();
        Plansza plansza = (Plansza) waitFor(Plansza.class);
        // White men move to higher squares and black to lower, so 17-24 is a white step and 24-17
        // later a step back.
        move(plansza, 17, 24);
        assertEquals("black to move", 2, plansza.dane()[1]);
        move(plansza, 44, 37);
        move(plansza, 24, 17);
        // A refused move keeps the side to move and leaves code 2 in dane()[7]; the next key, here
        // 2, clears it.
        assertEquals("a man steps back: Zły ruch", 2, plansza.dane()[7]);
        plansza.keyPressed('2');
        assertEquals(0, plansza.dane()[7]);
        move(plansza, 21, 28);
        move(plansza, 42, 35);
        move(plansza, 23, 30);
        // Captures are compulsory: 23-30 is refused with code 4 because the man on 28 can jump 35
        // to the empty 42.
        assertEquals("28 can take 35: Są bicia", 4, plansza.dane()[7]);
        plansza.keyPressed('2');
        move(plansza, 28, 42);
        // One black piece taken brings black's count from twelve to eleven, with black to move.
        byte[] d = plansza.dane();
        assertEquals(2, d[1]);
        assertEquals(11, d[8]);
    }

    @Test
    public void j05bCaptureChainsEndOnPromotion() {
        Plansza plansza = position(true, new int[] {10}, new int[] {19, 37, 62});
        // 10-28 jumps 19, and from 28 the man can still jump 37 to 46, so white keeps the move and
        // dane()[3] holds the square the chain continues from.
        move(plansza, 10, 28);
        assertEquals("the chain goes on", 28, plansza.dane()[3]);
        assertEquals(1, plansza.dane()[1]);
        // One click on the landing square carries the chain on; black is left with 62 alone.
        click(plansza, 46);
        assertEquals(2, plansza.dane()[1]);
        assertEquals(1, plansza.dane()[8]);

        plansza = position(true, new int[] {42}, new int[] {51, 53});
        // Jumping 51 lands on row 7 and crowns the man, which ends the move with 53 still beside
        // it.
        move(plansza, 42, 60);
        assertEquals("promotion on row 7 ends the move", 2, plansza.dane()[1]);
        move(plansza, 53, 44);
        // 60-51 goes back towards lower squares, which a man may not do, so acceptance shows the
        // piece became a king.
        move(plansza, 60, 51);
        assertEquals("the new king steps back", 2, plansza.dane()[1]);

        plansza = position(false, new int[] {10, 12}, new int[] {21});
        // Jumping 12 from 21 lands on 3 in row 0, and the promotion ends black's move the same
        // way.
        move(plansza, 21, 3);
        assertEquals("promotion on row 0 ends the move", 1, plansza.dane()[1]);
        move(plansza, 10, 17);
        move(plansza, 3, 12);
        assertEquals("the new king steps back", 1, plansza.dane()[1]);
    }

    @Test
    public void j05cGameEndsWithNoPieceOrNoMove() {
        Plansza plansza = position(true, new int[] {42}, new int[] {51});
        // Taking black's last piece ends the game: dane()[5] becomes 1 and black's count 0.
        move(plansza, 42, 60);
        byte[] d = plansza.dane();
        assertEquals("Koniec gry", 1, d[5]);
        assertEquals("Wygrały białe", 0, d[8]);

        plansza = position(true, new int[] {40, 42}, new int[] {56});
        // After 40-49 the man on 56 in column 0 has no step, 49 being taken, and no jump, 42 being
        // taken, so the game ends with black's count read as 0 and white's as 2.
        move(plansza, 40, 49);
        d = plansza.dane();
        assertEquals("black is blocked", 1, d[5]);
        assertEquals(0, d[8]);
        assertEquals(2, d[9]);
    }

    /** How many of the twelve pieces from this slot on stand elsewhere after than before. */
    private static int moved(byte[] before, byte[] after, int firstSlot) {
        // firstSlot 0 covers white's slots and 12 black's; a piece that changed square counts
        // once.
        int n = 0;
        for (int i = Plansza.ILOSC_DANYCH + firstSlot; i < Plansza.ILOSC_DANYCH + firstSlot + 12; i++)
            if (before[i] != after[i])
                n++;
        return n;
    }

    @Test
    public void j06OnePlayerGameTheComputerAnswers() {
        Quadeto.nowaGra1Pl();
        Plansza plansza = (Plansza) waitFor(Plansza.class);
        // 5 is pressed before the snapshot, so whatever it does stays out of the count.
        plansza.keyPressed('5');
        byte[] before = plansza.dane();
        move(plansza, 17, 24);
        byte[] after = plansza.dane();
        // The computer plays black here and answers at once, so white is to move again with one
        // black slot changed.
        assertEquals("white to move again", 1, after[1]);
        assertEquals("one black move", 1, moved(before, after, 12));

        // Side 1 makes the computer white in the next one-player game, so the 5 press brings its
        // opening move.
        Quadeto.powrotZPoziomu(2, 1);
        Quadeto.nowaGra1Pl();
        plansza = (Plansza) waitFor(Plansza.class);
        before = plansza.dane();
        plansza.keyPressed('5');
        after = plansza.dane();
        // The settings return to level 2 and side 0 before the asserts, so a failure here still
        // leaves later tests with the computer on black.
        Quadeto.powrotZPoziomu(2, 0);
        assertEquals("black to move", 2, after[1]);
        assertEquals("one white move", 1, moved(before, after, 0));
    }

    @Test
    public void j07SettingsReachTheNextOnePlayerGame() {
        Poziom poziom = (Poziom) menuItem(2, Poziom.class);
        // Level 3 and side choice 1 must reach the next one-player game as dane()[13] and
        // dane()[12].
        poziom.gauge1.setValue(3);
        poziom.choiceGroup1.setSelectedIndex(1, true);
        press("OK");
        waitFor(Menu.class);
        byte[] d = newGame(0).dane();
        assertEquals(3, d[13]);
        assertEquals("the computer, white, moves first", 1, d[12]);
        assertEquals(3, ((Poziom) menuItem(2, Poziom.class)).gauge1.getValue());
        // Put back through the form fetched first to level 2 and side 0, the values j06 also
        // restores.
        poziom.gauge1.setValue(2);
        poziom.choiceGroup1.setSelectedIndex(0, true);
        press("OK");
        waitFor(Menu.class);
    }

    @Test
    public void j08InstructionsReturnToMenu() {
        menuItem(3, Instrukcje.class);
        press("Powrót");
        waitFor(Menu.class);
    }

    @Test
    public void j09AboutReturnsToMenu() {
        menuItem(4, Info.class);
        press("Powrót");
        waitFor(Menu.class);
    }

    @Test
    public void j10ContinueShowsTheSameGame() {
        Plansza plansza = newGame(1);
        // Frame from 0 to 17, select, down-left to 24, move.
        plansza.keyPressed('9');
        plansza.keyPressed('8');
        plansza.keyPressed('5');
        plansza.keyPressed('7');
        plansza.keyPressed('5');
        byte[] d = plansza.dane();
        assertEquals("black to move", 2, d[1]);
        // The left soft key leaves the board; Continue, menu item 1, must then show dane()
        // unchanged.
        plansza.keyPressed(-6);
        waitFor(Menu.class);
        assertArrayEquals(d, ((Plansza) menuItem(1, Plansza.class)).dane());
    }

    /** Saves the game and loads the record into a fresh board, as startApp does through Save. */
    private static Plansza restored() {
        // makeSave writes the current game to the record store, and a new Plansza filled from it
        // shows what a restart would load.
        Quadeto.makeSave();
        Save save = new Save();
        save.open();
        Plansza plansza = new Plansza(midlet);
        plansza.wczytajDane(save.wczytajDane());
        return plansza;
    }

    @Test
    public void j11aRestoreKeepsKingsAndTheComputersSide() {
        // Crowns a white king on 60 before saving, so the restored board must keep the king.
        move(position(true, new int[] {42}, new int[] {51, 53, 62}), 42, 60);
        Plansza plansza = restored();
        move(plansza, 53, 44);
        move(plansza, 60, 51);
        assertEquals("the king steps back", 2, plansza.dane()[1]);

        // The computer moves white first, then the setting returns to black before the save is
        // read, so only the record can make the restored computer answer as white.
        Quadeto.powrotZPoziomu(2, 1);
        Quadeto.nowaGra1Pl();
        ((Plansza) waitFor(Plansza.class)).keyPressed('5');
        Quadeto.powrotZPoziomu(2, 0);
        plansza = restored();
        byte[] before = plansza.dane();
        move(plansza, 40, 33);
        byte[] after = plansza.dane();
        assertEquals("black to move again", 2, after[1]);
        assertEquals("the computer moved white", 1, moved(before, after, 0));
    }

    @Test
    public void j11bStartLoadsOnlyAValidRecord() throws Exception {
        Quadeto.nowaGra1Pl();
        Plansza plansza = (Plansza) waitFor(Plansza.class);
        // The snapshot is taken before 5, and startApp must bring the board back to it.
        byte[] saved = plansza.dane();
        plansza.keyPressed('5');
        midlet.startApp();
        assertArrayEquals("the saved game comes back", saved, plansza.dane());

        // Replaces every record with two that must be rejected, one a byte shorter than
        // BUFFER_SIZE and one of full length whose first byte is not MAGIC, so startApp opens the
        // welcome screen on a fresh two-player opening.
        RecordStore store = RecordStore.openRecordStore("QuadetoRecord", false);
        RecordEnumeration e = store.enumerateRecords(null, null, false);
        while (e.hasNextElement())
            store.deleteRecord(e.nextRecordId());
        store.addRecord(saved, 0, Quadeto.BUFFER_SIZE - 1);
        saved[0] = Quadeto.MAGIC + 1;
        store.addRecord(saved, 0, Quadeto.BUFFER_SIZE);
        midlet.startApp();
        waitFor(Powitanie.class);
        byte[] d = plansza.dane();
        assertEquals("two players", 1, d[11]);
        assertEquals("white to move", 1, d[1]);
        int start = Plansza.ILOSC_DANYCH;
        // The piece slots, from ILOSC_DANYCH up to byte 40, must equal those of a new Plansza.
        assertArrayEquals("the opening", Arrays.copyOfRange(new Plansza(midlet).dane(), start, 40), Arrays.copyOfRange(d, start, 40));
    }

    @Test
    public void j12QuitSavesAndEnds() throws Exception {
        byte[] d = ((Plansza) menuItem(1, Plansza.class)).dane();
        // Quit, item 5, must write the shown game to the record and end the midlet, which is why
        // this test runs last.
        choose(5);
        Save save = new Save();
        save.open();
        assertArrayEquals(d, save.wczytajDane());
        assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
