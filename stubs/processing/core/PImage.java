// Stand-in for Mobile Processing's PImage (processing.core): holds an lcdui Image.
package processing.core;

import javax.microedition.lcdui.Image;

public class PImage {
    final Image image;

    PImage(Image image) {
        this.image = image;
    }
}
