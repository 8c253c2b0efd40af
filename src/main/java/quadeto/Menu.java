/*
 * Builds the game's main menu as an implicit list of six entries, each with a 10x10 icon cut from
 * one shared sprite sheet, and routes a selection to a static Quadeto method chosen by the entry's
 * position.
 */
package quadeto;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class Menu extends List implements CommandListener {

  private Quadeto model;
  private Image ikonki;               //grafika przycisków paska menu
  private Image nowa_i;
  private Image kont_i;
  private Image instr_i;
  private Image info_i;
  private Image exit_i;
  private Image ust_i;
  
  public Menu() {
    super("Quadeto-Menu",List.IMPLICIT);

    try {
      jbInit();
    }
    catch(Exception e) {
      // If loading or cutting the icons fails, the rest of jbInit is skipped, so entries may be
      // missing and no listener gets registered.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    ikonki=Image.createImage("/quadeto/ikonki.png");
    // One mutable 10x10 buffer is reused as a window onto the sprite sheet for every icon.
    Image i=Image.createImage(10,10);
    Graphics g=i.getGraphics();
    // A negative x offset shifts the sheet left, so -20 shows sheet columns 20 to 29 in the
    // buffer.
    g.drawImage(ikonki,-20,0,Graphics.TOP|Graphics.LEFT);
    // createImage(Image) takes an immutable snapshot, so later draws into the buffer do not change
    // icons already made.
    nowa_i=Image.createImage(i);
    g.drawImage(ikonki,-30,0,Graphics.TOP|Graphics.LEFT);
    kont_i=Image.createImage(i);
    g.drawImage(ikonki,-10,0,Graphics.TOP|Graphics.LEFT);
    instr_i=Image.createImage(i);
    g.drawImage(ikonki,0,0,Graphics.TOP|Graphics.LEFT);
    info_i=Image.createImage(i);
    g.drawImage(ikonki,-40,0,Graphics.TOP|Graphics.LEFT);
    exit_i=Image.createImage(i);
    g.drawImage(ikonki,-70,0,Graphics.TOP|Graphics.LEFT);
    ust_i=Image.createImage(i);
    // The order of appends sets the indices that commandAction tests, so reordering here needs the
    // same change there.
    this.append(" Nowa gra",nowa_i);
    this.append(" Kontynuuj",kont_i);
    this.append(" Ustawienia",ust_i);
    this.append(" Instrukcje",instr_i);
    this.append(" O grze",info_i);
    this.append(" Wyj\u015bcie",exit_i);
    this.setCommandListener(this);    
  }

  public void commandAction(Command command, Displayable displayable) {
    // An implicit list reports a chosen entry as SELECT_COMMAND, and getSelectedIndex gives its
    // position from 0 to 5.
    if (command==List.SELECT_COMMAND) {         
        int co=getSelectedIndex();
        if (co==0) Quadeto.selectNowaGra();       
        if (co==1) Quadeto.selectPlansza();
        if (co==2) Quadeto.selectPoziom();
        if (co==3) Quadeto.selectInstrukcje(); 
        if (co==4) Quadeto.selectInfo();
        if (co==5) Quadeto.quitApp();
    }
  }
  
  /**
   * Stores the Quadeto reference given by the caller.
   */
  public void ustaw(Quadeto w) {
    model=w;
  }    
}
