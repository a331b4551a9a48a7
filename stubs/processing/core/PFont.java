// Stand-in for Mobile Processing's PFont (processing.core): holds an lcdui Font.
package processing.core;

import javax.microedition.lcdui.Font;

public class PFont {
    final Font font;

    PFont(Font font) {
        this.font = font;
    }
}
