/*
 * Drives qpiano in the MicroEmulator headless runner on a 240 by 400 screen. One MIDlet is started
 * per class and shared through static fields, so state kept inside qpiano carries over between
 * tests. start() launches it and logs the splash frames. Before each test, fresh() swaps in a new
 * zvuk2 and a Phone that records vibrations instead of buzzing. Touches set pointerX and pointerY
 * and call the handlers directly on the test thread, bypassing the canvas and its event queue.
 * shown() names the resource image under a screen point by matching pixel colours.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import processing.phone.Phone;

public class QpianoTest {
    /**
     * Set by start() and used by every helper, including those that ExitTest calls.
     */
    static qpiano q;
    /**
     * File names seen at 10, 10 at each change of zaciatok during start().
     */
    static List<String> splash = new ArrayList<String>();
    static long logoShown, pianoShown;
    /**
     * Instance fields, so each test method gets empty lists, since JUnit 4 makes a new instance
     * per test.
     */
    List<String> loaded = new ArrayList<String>();
    List<Integer> vibrations = new ArrayList<Integer>();

    /** Starts the MIDlet in the headless emulator and waits for the keyboard, noting each frame. */
    static qpiano start() throws Exception {
        // The system class loader makes qpiano the same class the test sees, which the cast on the
        // next line needs.
        Headless.main(new String[] {"--resizableDevice", "240", "400", "--appclassloader", "system", "qpiano"});
        q = (qpiano) MIDletBridge.getCurrentMIDlet();
        // zaciatok counts up after each frame is drawn
        for (int seen = 1, i = 0; i < 2000 && seen < 6; i++) {
            if (q.zaciatok != seen) {
                seen = q.zaciatok;
                splash.add(shown(10, 10));
                if (seen == 5) {
                    logoShown = System.currentTimeMillis();
                }
            }
            Thread.sleep(5);
        }
        // Taken once zaciatok reaches 6, so pianoShown minus logoShown is the length of the frame
        // shown at step 5.
        pianoShown = System.currentTimeMillis();
        return q;
    }

    @BeforeClass
    public static void startMidlet() throws Exception {
        start();
    }

    @Before
    public void fresh() {
        // Tests rely on a new zvuk2 starting at volume 60, octave 3, menu closed and dragging on.
        q.zvuky = q.new zvuk2();
        // The anonymous subclass belongs to this test instance, so vibrate adds to this test's own
        // list.
        q.p = new Phone(q) {
            public void vibrate(int ms) {
                vibrations.add(ms);
            }
        };
    }

    /** The file whose fill stands at x, y of the screen as the emulator paints it. */
    static String shown(int x, int y) {
        // Paints the current displayable as the emulator would. The first file whose top-left
        // pixel has the same colour wins, so list order breaks ties. With no match, the colour
        // comes back as hex.
        Image screen = Image.createImage(240, 400);
        MIDletBridge.getMIDletAccess(q).getDisplayAccess().paint(screen.getGraphics());
        int c = pixel(screen, x, y);
        String[] files = {"qwera.png", "logo.png", "piano2.jpg", "octave0.png", "menubg0.jpg",
            "dragging.png", "dragging_.png"};
        for (int i = 0; i < files.length; i++) {
            if (pixel(load(files[i]), 0, 0) == c) {
                return files[i];
            }
        }
        return Integer.toHexString(c);
    }

    static Image load(String file) {
        try {
            return Image.createImage("/" + file);
        } catch (java.io.IOException e) {
            // A missing resource fails the test and names the file.
            throw new AssertionError(file);
        }
    }

    static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte, so screen colours compare equal to colours read from resource
        // images.
        return rgb[0] & 0xffffff;
    }

    /**
     * Sets the position without firing any event, for tests that then call a handler themselves.
     */
    static void at(int x, int y) {
        q.pointerX = x;
        q.pointerY = y;
    }

    static void press(int x, int y) {
        at(x, y);
        q.pointerPressed();
    }

    /**
     * Only logs each file name that zvuk2 asks to load; a subclass made here replaces the one from
     * fresh().
     */
    void recordNotes() {
        q.zvuky = q.new zvuk2() {
            public void nahrajZvuk(String subor) {
                loaded.add(subor);
            }
        };
    }

    Player player() {
        // The player of the sound most recently started through zvuky.
        return q.zvuky.zvuk.getPlayer();
    }

    @Test
    public void startShowsSplashLogoThenKeyboardFullScreen() throws Exception {
        assertEquals(400, Display.getDisplay(q).getCurrent().getHeight());
        assertEquals("[qwera.png, qwera.png, logo.png, logo.png, piano2.jpg]", splash.toString());
        assertTrue("one frame a second", pianoShown - logoShown > 900);
        assertEquals("octave0.png", shown(160, 110));
        // back at 12 fps, the next frame comes well before a second
        q.zaciatok = 5;
        Thread.sleep(400);
        assertEquals(6, q.zaciatok);
    }

    @Test
    public void keyPlaysItsNoteAndANewNoteCutsTheOld() {
        // Keys are read at x 50 for whole tones and x 120 for sharps.
        press(50, 20);
        Player first = player();
        assertEquals(Player.STARTED, first.getState());
        press(50, 60);
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(Player.STARTED, player().getState());
    }

    @Test
    public void keyMapUsesOctaveAndUpperKeysOctavePlusOne() {
        recordNotes();
        // Rows run from y 20 to 360 across two octaves: at octave 3, 50, 20 gives c3 and 50, 270
        // gives c4, so the upper keys use octave plus one.
        int[][] touches = {{50, 20}, {120, 40}, {50, 70}, {120, 80}, {50, 100}, {50, 140}, {120, 150},
            {50, 180}, {120, 190}, {50, 220}, {120, 230}, {50, 250}, {50, 270}, {120, 300}, {50, 320},
            {120, 340}, {50, 360}};
        for (int[] t : touches) {
            press(t[0], t[1]);
        }
        assertEquals("[c3, csh3, d3, dsh3, e3, f3, fsh3, g3, gsh3, a3, ash3, b3, c4, csh4, d4, dsh4, e4]",
            loaded.toString());
    }

    @Test
    public void noNoteOnTheSeamBetweenBlackKeysOrInTheMenu() {
        recordNotes();
        // Points between two black keys, then the places of the missing black keys between e and f
        // (120, 110) and between b and c (120, 260).
        press(115, 50);
        press(120, 110);
        press(120, 260);
        q.zvuky.menu = 1;
        press(50, 20);
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void releaseStopsTheNoteOnlyWithFullTonesAndOverTheKeyboard() {
        // A release with nothing playing must not throw.
        q.pointerReleased();
        press(50, 20);
        // At x 230, off the keys, the release leaves the note playing. Back over the key it closes
        // the player. With fulltones off, even that release keeps it going.
        at(230, 100);
        q.pointerReleased();
        assertEquals(Player.STARTED, player().getState());
        at(50, 20);
        q.pointerReleased();
        assertEquals(Player.CLOSED, player().getState());
        q.zvuky.fulltones = false;
        press(50, 20);
        q.pointerReleased();
        assertEquals(Player.STARTED, player().getState());
    }

    @Test
    public void slidePlaysOnlyWithDragging() {
        press(50, 20);
        Player first = player();
        // A drag that stays on the same key does not restart the note, so the first player keeps
        // playing.
        at(52, 22);
        q.pointerDragged();
        assertEquals(Player.STARTED, first.getState());
        // a slide over the menu, volume, octave buttons or a switch in the open menu runs none of them
        int[][] controls = {{230, 180}, {160, 110}, {230, 30}};
        for (int[] t : controls) {
            at(t[0], t[1]);
            q.pointerDragged();
        }
        assertEquals(60, q.zvuky.hlasitost);
        assertEquals(3, q.zvuky.oktava);
        assertEquals(0, q.zvuky.menu);
        q.zvuky.menu = 1;
        at(185, 50);
        q.pointerDragged();
        // dragging starts true in a new zvuk2, so true here shows that the drag over the switch
        // did not flip it.
        assertTrue(q.zvuky.dragging);
        recordNotes();
        at(50, 20);
        q.pointerDragged();
        q.zvuky.dragging = false;
        at(50, 60);
        q.pointerDragged();
        assertEquals("[c3]", loaded.toString());
    }

    @Test
    public void volumeStepsByTenWithinBoundsAndVibrates() {
        // 230, 180 lowers the volume by 10 and 230, 200 raises it, each with a 50 ms vibration: 60
        // goes to 50, then 60, then 70. At 100 and at 0 nothing changes and nothing vibrates, so
        // the count stays 3.
        press(230, 180);
        assertEquals(50, q.zvuky.hlasitost);
        press(230, 200);
        press(230, 200);
        assertEquals(70, q.zvuky.hlasitost);
        assertEquals("[50, 50, 50]", vibrations.toString());
        q.zvuky.hlasitost = 100;
        press(230, 200);
        q.zvuky.hlasitost = 0;
        press(230, 180);
        assertEquals(0, q.zvuky.hlasitost);
        assertEquals(3, vibrations.size());
    }

    @Test
    public void octaveStepsWithinTwoToFourAndVibrates() {
        recordNotes();
        // 160, 110 lowers the octave and 160, 260 raises it. From 3, two downs give 2, with one
        // vibration, and four ups give 4, with two more; presses at a bound do not vibrate.
        press(160, 110);
        press(160, 110);
        assertEquals(2, q.zvuky.oktava);
        press(160, 260);
        press(160, 260);
        press(160, 260);
        press(160, 260);
        assertEquals(4, q.zvuky.oktava);
        assertEquals(3, vibrations.size());
        press(50, 20);
        press(50, 270);
        // At octave 4 the lower c loads c4 and the upper c loads c5.
        assertEquals("[c4, c5]", loaded.toString());
    }

    @Test
    public void menuShowsItsTextAndTheSameTouchReturnsToTheKeyboard() {
        // A one-element array lets the anonymous subclass count calls through a final local.
        final int[] texts = {0};
        q.zvuky = q.new zvuk2() {
            public void nacitajText() {
                texts[0]++;
                super.nacitajText();
            }
        };
        press(230, 30);
        assertEquals(1, q.zvuky.menu);
        assertEquals("menubg0.jpg", shown(25, 25));
        assertEquals(1, texts[0]);
        // Pressing the switch in the open menu loads the text again.
        press(185, 50);
        assertEquals(2, texts[0]);
        press(230, 30);
        assertEquals(0, q.zvuky.menu);
        assertEquals("piano2.jpg", shown(25, 25));
    }

    @Test
    public void switchesFlipInTheMenu() {
        press(230, 30);
        press(185, 50);
        assertFalse(q.zvuky.dragging);
        assertEquals("dragging.png", shown(185, 50));
        press(185, 50);
        assertTrue(q.zvuky.dragging);
        assertEquals("dragging_.png", shown(185, 50));
        press(165, 50);
        assertFalse(q.zvuky.fulltones);
        press(230, 30);
    }

    @Test
    public void resumeRestartsTheDrawLoop() throws Exception {
        MIDletAccess access = MIDletBridge.getMIDletAccess(q);
        // Pausing clears the loop thread, so setting zaciatok to 5 and waiting must leave it at 5.
        // startApp on an already started PMIDlet calls only resume(), so the later step to 6
        // depends on qpiano's resume restarting the loop.
        access.pauseApp();
        Thread.sleep(300);
        q.zaciatok = 5;
        Thread.sleep(300);
        assertEquals(5, q.zaciatok);
        access.startApp();
        Thread.sleep(300);
        assertEquals(6, q.zaciatok);
    }
}
