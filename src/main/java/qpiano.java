/*
 * A touch piano for a phone. After a short splash sequence drawn by draw, the screen shows a
 * keyboard image, and taps and slides are mapped by their coordinates to MIDI note files that play
 * through MSound. Pointer events in the midlet pass their coordinates to the inner zvuk2 object,
 * which holds all playback and settings state: volume, octave, whether the menu is open, and two
 * toggles for slide playing and stopping on release. pozicie is the single dispatcher, and the
 * open menu switches the keys off. Starting a new note closes the previous player first, so only
 * one note sounds at a time.
 */
import mjs.processing.mobile.msound.MSound;
import mjs.processing.mobile.msound.MSoundManager;

import processing.core.PFont;
import processing.core.PImage;
import processing.core.PMIDlet;
import processing.phone.Phone;

public class qpiano extends PMIDlet {
    PImage bg;
    String verzie;
    String[] typy;
    /**
     * Splash stage counter, starting at 1 from inicializuj.
     */
    int zaciatok;
    Phone p;
    zvuk2 zvuky;

    public void setup() {
        p = new Phone(this);
        p.fullscreen();
        background(0xffffffff);
    }

    /**
     * With zaciatok starting at 1, frames 1 and 2 show qwera.png and frames 3 and 4 show logo.png,
     * at one frame per second. Frame 5 draws the keyboard and the octave image once at 12 frames
     * per second. After that, draw paints nothing, so later drawing happens only in the pointer
     * handlers.
     */
    public void draw() {
        if (zaciatok < 3) {
            ukazObr("qwera.png", true, 0, 0);
            zaciatok++;
        } else
        if (zaciatok < 5) {
            ukazObr("logo.png", true, 0, 0);
            zaciatok++;
        } else
        if (zaciatok < 6) {
            ukazObr("piano2.jpg", false, 0, 0);
            ukazObr("octave0.png", false, 150, 100);
            zaciatok++;
        }
    }
    /**
     * A splash image replaces the whole background and slows the frame rate to 1. A non-splash
     * image is drawn at x,y over what is already shown, and the frame rate goes back to 12.
     */
    public void ukazObr(String subor, boolean stat, int x, int y) {
        bg = loadImage(subor);
        if (stat) {
            background(0xffffffff);
            background(bg);
            framerate(1);
        } else {
            image(bg, x, y);
            framerate(12);
        }
    }

    public void pointerPressed() {
        // Clearing the last note lets a second tap on the same key replay it, because nahrajZvuk
        // skips a name equal to nota.
        zvuky.nota = null;
        zvuky.pozicie(pointerX, pointerY);
    }

    public void pointerReleased() {
        // Only presses left of the control column can stop a note, and zastav closes it only when
        // fulltones is set.
        if (pointerX < 218) {
            zvuky.zastav("released");
        }
    }

    public void pointerDragged() {
        // A slide plays keys only; the menu, volume, exit and octave buttons and the open menu
        // take taps alone.
        int xx = pointerX, yy = pointerY;
        // These rectangles repeat the button areas that pozicie tests. Any change to the buttons
        // there must be made here too.
        boolean ovladanie = xx > 218 && (yy > 5 && yy < 70 || yy > 165 && yy < 213 || yy > 347)
                || xx > 150 && xx < 180 && (yy > 100 && yy < 130 || yy > 245 && yy < 275);
        if (zvuky.isDragging() && zvuky.menu == 0 && !ovladanie) {
            zvuky.pozicie(pointerX, pointerY);
        }
    }

    public void resume() {
        loop();
    }

    /**
     * Shows the first splash image and holds it for 1.5 seconds. An interrupted sleep is ignored.
     */
    public void destroy() {
        background(0xffffffff);
        bg = loadImage("qwera.png");
        background(bg);
        try {
            Thread.sleep(1500);
        } catch (Exception e) {}
    }

    public void vibruj(int aka) {
        p.vibrate(aka);
    }

    /**
     * Owns the sound, the menu and the button state. Its fields persist between pointer events.
     */
    class zvuk2 {
        MSound zvuk;
        /**
         * hlasitost moves in steps of 10 between 0 and 100. oktava stays between 2 and 4.
         */
        int pocet, hlasitost, oktava; PImage bg;
        /**
         * prvanota stays true until the first note plays. dragging lets slides play keys, and
         * fulltones makes a release close the note.
         */
        boolean prvanota, dragging, fulltones;
        /**
         * menu is 0 while the keyboard is active and 1 while the settings overlay is shown.
         */
        PFont fontik; int menu;
        /**
         * nota holds the file name of the note last started, without its extension.
         */
        String nota;

        public boolean isDragging() {
            if (dragging) {
                return true;
            } else {
                return false;
            }
        }

        public void nahrajZvuk(String subor) {
            // The first note skips stopping because no sound has been loaded yet; a slide within the
            // key that sounds does not restart it.
            if (subor != "" && !subor.equals(nota)) {
                nota = subor;
                if (prvanota) {
                    prvanota = false;
                } else {
                    zastav("nahraj");
                }
                zvuk = MSoundManager.loadSound(subor + ".mid");
                // The volume is set only when a note loads, so a volume change affects the next
                // note, not the one sounding.
                zvuk.volume(hlasitost);
                zvuk.play();
            }
        }

        /**
         * Called with "nahraj", it always closes the current player. Other callers close it only
         * when fulltones is true. Any failure, such as no sound having loaded yet, is swallowed.
         */
        public void zastav(String kedy) {
            if (fulltones || kedy == "nahraj") {
                try {
                    zvuk.getPlayer().close();
                } catch (Exception e) {}
            }
        }

        /**
         * Each line is centred in a width of 225 pixels by subtracting its measured width and
         * halving the result.
         */
        public void nacitajText() {
            fontik = loadFont(0, 1, 16);
            textFont(fontik);
            fill(0xff55aa55);
            text("QPiano v0.22", (225 - textWidth("QPiano v0.22")) / 2, 50);
            fontik = loadFont(0, 1, 0);
            textFont(fontik);
            fill(0xff000000);
            text("by tastenwolf 2oo9", (225 - textWidth("by tastenwolf 2oo9")) / 2, 110);
            fontik = loadFont(0, 1, 8);
            textFont(fontik);
            text("(for LG Cookie)", (225 - textWidth("(for LG Cookie)")) / 2, 240);
        }

        /**
         * With klik, the flag is flipped first. The drawn image then matches the resulting value:
         * co + "_.png" for true and co + ".png" for false. The new value reaches the field only
         * through the name checks below, because hodnota is a local copy.
         */
        public void nacitajImg(boolean hodnota, String co, int x, int y, boolean klik) {
            PImage obr;
            if (klik) {
                if (hodnota) {
                    hodnota = false;
                    obr = loadImage(co + ".png");
                } else {
                    hodnota = true;
                    obr = loadImage(co + "_.png");
                }
            } else {
                if (hodnota) {
                    obr = loadImage(co + "_.png");
                } else {
                    obr = loadImage(co + ".png");
                }
            }
            image(obr, x, y);
            if (co == "dragging") {
                dragging = hodnota;
            }
            if (co == "fulltones") {
                fulltones = hodnota;
            }
        }

        /**
         * The control buttons are tested before the menu and the keys, so they work whether or not
         * the menu is open. The volume-down, volume-up, octave and exit areas act on taps alone.
         */
        public void pozicie(int xx, int yy) {
            if (xx > 218 && yy > 5 && yy < 70) {
                if (menu == 0) {
                    bg = loadImage("menubg0.jpg");
                    image(bg, 20, 20);
                    nacitajText();
                    nacitajImg(dragging, "dragging", 180, 30, false);
                    nacitajImg(fulltones, "fulltones", 160, 30, false);
                    menu = 1;
                } else {
                    bg = loadImage("piano2.jpg");
                    image(bg, 0, 0);
                    bg = loadImage("octave0.png");
                    image(bg, 150, 100);
                    menu = 0;
                }
            } else
            if (xx > 218 && yy > 165 && yy < 190) {
                // The guards keep the volume within 0 to 100. For example, 60 reaches 0 after six
                // presses of volume down.
                if (hlasitost > 9) {
                    hlasitost -= 10;
                    vibruj(50);
                }
            } else
            if (xx > 218 && yy > 190 && yy < 213) {
                if (hlasitost < 91) {
                    hlasitost += 10;
                    vibruj(50);
                }
            } else
            if (xx > 150 && xx < 180 && yy > 100 && yy < 130) {
                // The keyboard spans oktava and oktava + 1, so the note files range from c2 up to
                // e5.
                if (oktava > 2) {
                    oktava--;vibruj(50);
                }
            } else
            if (xx > 150 && xx < 180 && yy > 245 && yy < 275) {
                if (oktava < 4) {
                    oktava++;vibruj(50);
                }
            } else
            if (xx > 218 && yy > 347) {
                exit();
            } else
            if (menu == 1) {
                // Each toggle press redraws the whole menu, and only the pressed toggle gets klik
                // true.
                if (xx > 180 && xx < 194 && yy > 30 && yy < 102) {
                    bg = loadImage("menubg0.jpg");
                    image(bg, 20, 20);
                    nacitajText();
                    nacitajImg(dragging, "dragging", 180, 30, true);
                    nacitajImg(fulltones, "fulltones", 160, 30, false);
                }

                if (xx > 160 && xx < 174 && yy > 30 && yy < 102) {
                    bg = loadImage("menubg0.jpg");
                    image(bg, 20, 20);
                    nacitajText();
                    nacitajImg(dragging, "dragging", 180, 30, false);
                    nacitajImg(fulltones, "fulltones", 160, 30, true);
                }
            } else if (menu == 0) {
                // White keys lie left of x = 115 and black keys to its right. Because the chain
                // stops at its first match, each white key's upper y bound only needs to exceed
                // the previous one. For example, at oktava 3 a tap at (50, 100) fails the c and d
                // tests and loads "e3.mid".
                if (xx < 115 && yy < 40) {
                    nahrajZvuk("c" + str(oktava));
                } else
                if (xx > 115 && yy < 60 && yy > 22) {
                    nahrajZvuk("csh" + str(oktava));
                } else
                if (xx < 115 && yy < 77) {
                    nahrajZvuk("d" + str(oktava));
                } else
                if (xx > 115 && yy < 97 && yy > 60) {
                    nahrajZvuk("dsh" + str(oktava));
                } else
                if (xx < 115 && yy < 114) {
                    nahrajZvuk("e" + str(oktava));
                } else
                if (xx < 115 && yy < 151) {
                    nahrajZvuk("f" + str(oktava));
                } else
                if (xx > 115 && yy < 170 && yy > 134) {
                    nahrajZvuk("fsh" + str(oktava));
                } else
                if (xx < 115 && yy < 188) {
                    nahrajZvuk("g" + str(oktava));
                } else
                if (xx > 115 && yy < 207 && yy > 170) {
                    nahrajZvuk("gsh" + str(oktava));
                } else
                if (xx < 115 && yy < 225) {
                    nahrajZvuk("a" + str(oktava));
                } else
                if (xx > 115 && yy < 244 && yy > 207) {
                    nahrajZvuk("ash" + str(oktava));
                } else
                if (xx < 115 && yy < 262) {
                    nahrajZvuk("b" + str(oktava));
                } else
                if (xx < 115 && yy < 299) {
                    // From here on, the keys belong to the next octave up.
                    nahrajZvuk("c" + str(oktava + 1));
                } else
                if (xx > 115 && yy < 318 && yy > 281) {
                    nahrajZvuk("csh" + str(oktava + 1));
                } else
                if (xx < 115 && yy < 336) {
                    nahrajZvuk("d" + str(oktava + 1));
                } else
                if (xx > 115 && yy < 355 && yy > 318) {
                    nahrajZvuk("dsh" + str(oktava + 1));
                } else
                if (xx < 115 && yy < 373) {
                    nahrajZvuk("e" + str(oktava + 1));
                }
            }
        }

        /**
         * Starts in octave 3 at volume 60, with slides and stop-on-release turned on.
         */
        zvuk2() {
            menu = 0;
            oktava = 3;
            hlasitost = 60;
            prvanota = true;
            dragging = true;
            fulltones = true;
        }
    }
    /**
     * Runs from the constructor, so zvuky exists before any pointer event arrives.
     */
    private final void inicializuj() {
        typy = new String[0];
        zaciatok = 1;
        zvuky = new zvuk2();
    }
    public qpiano() {
        inicializuj();
    }
}
