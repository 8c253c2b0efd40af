/*
 * MIDlet that owns one static instance of every screen and switches between them through static
 * select methods, so any screen can navigate without holding a reference. The constructor builds
 * the screens, then startApp opens the save store, shows the breakpoint screen and restores the
 * board from the saved record. If no record is found, it starts a two-player game instead.
 * Difficulty and player side live in static fields, filled by the settings screen and read when a
 * one-player game starts. Every new game and quitting write the board back to the store.
 */
package quadeto;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Quadeto
    extends MIDlet {
    public static final boolean BIALE = true;
    public static final boolean CZARNE = false;
    /**
     * This is the length of the board record; Save only accepts stored records of exactly this
     * many bytes whose first byte equals MAGIC.
     */
    public static final int BUFFER_SIZE = 40;
    public static final byte MAGIC = 3;
    private static Quadeto instance;
    private static Instrukcje instrukcje;
    private static Plansza plansza;
    /**
     * These screens are built in the constructor, once the MIDlet exists to find their images;
     * ustaw links them back to this MIDlet.
     */
    private static Menu menu;
    private static NowaGra nowaGra;
    private static Poziom poziom;
    private static Save save;
    private static Powitanie powitanie;
    private static Breakpoint breakpoint;
    private static Info info;

    /**
     * Holds the difficulty, which powrotZPoziomu overwrites and reset1Pl consumes; 2 applies until
     * the settings screen is confirmed.
     */
    private static byte poziomValue = 2;
    private static int strGracza = 0; // białe

    public Quadeto() {
        // This must be set first, because every static select method looks up the Display through
        // instance.
        instance = this;
        menu = new Menu();
        nowaGra = new NowaGra();
        poziom = new Poziom();
        breakpoint = new Breakpoint(this);
        plansza = new Plansza(this);
        instrukcje = new Instrukcje(this);
        info = new Info(this);
        menu.ustaw(this);
        nowaGra.ustaw(this);
        poziom.ustaw(this);
        save = new Save();
        powitanie = new Powitanie(this);
    }

    public void startApp() {
        // The store has to be open before wczytajDane below, which returns null while the store is
        // null.
        save.open();
        selectBreakpoint();
        try {
            // Exceptions from DeviceControl are swallowed, so devices lacking it still start.
            DeviceControl.setLights(0, 100);
        }
        catch (Exception exc) {
        }
        try {
            DeviceControl.startVibra(10, 50);
        }
        catch (Exception e) {}
        breakpoint.start();

        // A non-null result is Save's own buffer, which holds a 40-byte record starting with
        // MAGIC.
        byte[] sejw = save.wczytajDane();
        if (sejw != null)
            plansza.wczytajDane(sejw);
        else
            plansza.reset2Pl();

    }

    public void pauseApp() {
    }

    public static void zaczekaj(long ile) {
        try {
            Thread.sleep(ile);
        }
        catch (Exception exc) {
        }
    }

    public static void selectBreakpoint() {
        Display.getDisplay(instance).setCurrent(breakpoint);
    }

    public static void selectPowitanie() {
        Display.getDisplay(instance).setCurrent(powitanie);
    }

    public static void selectGlowna() {
        Display.getDisplay(instance).setCurrent(menu);
    }

    public static void selectNowaGra() {
        Display.getDisplay(instance).setCurrent(nowaGra);
    }

    public static void selectPlansza() {
        Display.getDisplay(instance).setCurrent(plansza);
    }

    public static void makeSave() {
        save.zapiszDane(plansza.dane());
    }

    public static void nowaGra2Pl() {
        plansza.reset2Pl();
        // Saving right away makes the fresh board replace the previous record in the store.
        makeSave();
        Display.getDisplay(instance).setCurrent(plansza);
    }

    public static void nowaGra1Pl() {
        plansza.reset1Pl(poziomValue, strGracza);
        makeSave();
        Display.getDisplay(instance).setCurrent(plansza);
    }

    public static void selectInstrukcje() {
        Display.getDisplay(instance).setCurrent(instrukcje);
    }

    public static void selectInfo() {
        Display.getDisplay(instance).setCurrent(info);
    }

    public static void selectPoziom() {
        // This seeds the gauge with the stored difficulty, so leaving the form unchanged keeps the
        // old value.
        poziom.ustaw(poziomValue);
        Display.getDisplay(instance).setCurrent(poziom);
    }

    public static void powrotZPoziomu(int poz, int gracz) {
        // The gauge tops out at 3, so the cast to byte loses nothing.
        poziomValue = (byte) poz;
        strGracza = gracz;
        Display.getDisplay(instance).setCurrent(menu);
    }

    public void destroyApp(boolean unconditional) {
        if (save != null)
            save.close();
    }

    public static void quitApp() {
        // Saving must come before destroyApp, because destroyApp closes the store that makeSave
        // writes to.
        makeSave();
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
