// Stand-in for Mobile Processing's PMIDlet (processing.core), written on MIDP 2.0 with only the
// members that qpiano calls or overrides.
package processing.core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The first startApp shows the canvas, calls setup and starts a thread that calls draw every
 * 1000/fps ms until pauseApp or destroyApp clears looper. Each later startApp calls only resume.
 * Drawing calls paint into an off-screen image and repaint at once. The canvas copies pointer
 * coordinates into pointerX and pointerY before calling each handler.
 */
public abstract class PMIDlet extends MIDlet implements Runnable {
    public int pointerX, pointerY;
    public final Canvas canvas = new Screen();
    private Image buffer;
    private Font font = Font.getDefaultFont();
    private int fillColor;
    private int delay = 1000 / 12;
    private volatile Thread looper;
    private boolean started;

    public void setup() {}

    public void draw() {}

    public void pointerPressed() {}

    public void pointerReleased() {}

    public void pointerDragged() {}

    public void resume() {}

    public void destroy() {}

    protected void startApp() {
        if (started) {
            resume();
            return;
        }
        started = true;
        Display.getDisplay(this).setCurrent(canvas);
        setup();
        loop();
    }

    protected void pauseApp() {
        looper = null;
    }

    protected void destroyApp(boolean unconditional) {
        looper = null;
        destroy();
    }

    public void loop() {
        if (looper == null) {
            looper = new Thread(this);
            looper.start();
        }
    }

    public void run() {
        Thread me = Thread.currentThread();
        while (looper == me) {
            draw();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {}
        }
    }

    public void framerate(int fps) {
        delay = 1000 / fps;
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    // Drawing goes into an off-screen image that the canvas paints, so it stays until drawn over.
    private Graphics graphics() {
        if (buffer == null) {
            buffer = Image.createImage(canvas.getWidth(), canvas.getHeight());
        }
        return buffer.getGraphics();
    }

    private void show() {
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public void background(int argb) {
        Graphics g = graphics();
        g.setColor(argb & 0xffffff);
        g.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
        show();
    }

    public void background(PImage img) {
        image(img, 0, 0);
    }

    public void image(PImage img, int x, int y) {
        graphics().drawImage(img.image, x, y, Graphics.TOP | Graphics.LEFT);
        show();
    }

    public PImage loadImage(String name) {
        try {
            return new PImage(Image.createImage("/" + name));
        } catch (java.io.IOException e) {
            throw new RuntimeException("cannot load " + name);
        }
    }

    public PFont loadFont(int face, int style, int size) {
        return new PFont(Font.getFont(face, style, size));
    }

    public void textFont(PFont f) {
        font = f.font;
    }

    public void fill(int argb) {
        fillColor = argb & 0xffffff;
    }

    public void text(String s, int x, int y) {
        Graphics g = graphics();
        g.setColor(fillColor);
        g.setFont(font);
        g.drawString(s, x, y, Graphics.BASELINE | Graphics.LEFT);
        show();
    }

    public int textWidth(String s) {
        return font.stringWidth(s);
    }

    public String str(int i) {
        return String.valueOf(i);
    }

    private class Screen extends Canvas {
        protected void paint(Graphics g) {
            if (buffer != null) {
                g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        protected void pointerPressed(int x, int y) {
            pointerX = x;
            pointerY = y;
            PMIDlet.this.pointerPressed();
        }

        protected void pointerReleased(int x, int y) {
            pointerX = x;
            pointerY = y;
            PMIDlet.this.pointerReleased();
        }

        protected void pointerDragged(int x, int y) {
            pointerX = x;
            pointerY = y;
            PMIDlet.this.pointerDragged();
        }
    }
}
