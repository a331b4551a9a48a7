// Stand-in for Mobile Processing's phone library (processing.phone), written on MIDP 2.0 with only
// the members that qpiano calls.
package processing.phone;

import javax.microedition.lcdui.Display;
import processing.core.PMIDlet;

public class Phone {
    private final PMIDlet midlet;

    public Phone(PMIDlet midlet) {
        this.midlet = midlet;
    }

    public void fullscreen() {
        midlet.canvas.setFullScreenMode(true);
    }

    public void vibrate(int ms) {
        Display.getDisplay(midlet).vibrate(ms);
    }
}
