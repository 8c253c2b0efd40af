/*
 * Shows a full-screen image centred on white and, 2500 ms after start is called, hands control to
 * Quadeto.selectPowitanie. The constructor loads the image and caches the canvas size once, and
 * paint draws with those cached values. start cancels any earlier timer before scheduling, so
 * repeated calls leave only one pending switch.
 */
package quadeto;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Breakpoint  extends FullCanvas{
    private Quadeto model;
    private Image adv;
    private int h,w;
    Timer timer = new Timer();

    public Breakpoint(Quadeto w) {
      model=w;
      try {
        this.jbInit();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    private void jbInit() throws Exception {
      h=this.getHeight();
      w=this.getWidth();
      adv=Image.createImage("/quadeto/breakpoint.png");
    }

    void start()
    {
      // A cancelled Timer rejects new tasks, so a fresh Timer is created after cancelling the old
      // one.
      if(timer!=null)timer.cancel();
      timer = new Timer();
      TimerTask zadanie = new TimerTask()
            {
                public void run() {
                    if (timer!= null)
                    {
                            WylaczTimer();
                    }
                }
            };
            timer.schedule(zadanie, 2500);
    }

    final void WylaczTimer()
    {
      // The timer is cancelled before switching screens, so its thread does not linger after the
      // one task.
      timer.cancel();
      Quadeto.selectPowitanie();
    }

    protected void paint(Graphics g)
    {
      g.setColor(0xffffff);
      g.fillRect(0, 0, w, h);
      g.drawImage(adv,w/2,h/2,Graphics.HCENTER|Graphics.VCENTER);
    }
}
