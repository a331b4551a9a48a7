/*
 * Checks that a press at 230, 360 paints the qwera.png splash while this MIDlet is still current,
 * and that afterwards it is no longer current.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitShowsTheSplashThenEnds() throws Exception {
        qpiano q = QpianoTest.start();
        // The press runs on its own thread so the screen can be checked while it is still being
        // handled.
        Thread touch = new Thread() {
            public void run() {
                QpianoTest.press(230, 360);
            }
        };
        touch.start();
        Thread.sleep(700);
        assertEquals("qwera.png", QpianoTest.shown(10, 10));
        assertSame(q, MIDletBridge.getCurrentMIDlet());
        touch.join(2500);
        assertFalse(touch.isAlive());
        assertNotSame(q, MIDletBridge.getCurrentMIDlet());
    }
}
