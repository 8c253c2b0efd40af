/*
 * Shows a full-screen splash of a white background with a PNG centred on it, and turns two key
 * codes into navigation through the static methods of Quadeto. Key code -6 opens the main menu and
 * key code -7 starts a one-player game with the current settings.
 */
package quadeto;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Powitanie extends FullCanvas {
    private Image obrazek;
    private int h;
    private int w;
    private Quadeto model;

    public Powitanie(Quadeto warc) {
        try {
            jbInit(warc);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit(Quadeto warc) throws Exception {
        model = warc;
        // The size is read once at construction, so paint draws with these cached dimensions.
        h = getHeight();
        w = getWidth();
        // If loading the image throws, the constructor's catch only prints the error, and obrazek
        // stays null.
        obrazek = Image.createImage("/quadeto/quadeto.png");
    }

    protected void keyPressed(int keyCode) {
        switch (keyCode) {
            case -6:
                model.selectGlowna();
                break;
            case -7:
                model.nowaGra1Pl();
                break;
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        // The VCENTER | HCENTER anchor puts the image's centre, not its corner, at the middle of
        // the screen.
        g.drawImage(obrazek, w / 2, h / 2, Graphics.VCENTER | Graphics.HCENTER);
    }
}
