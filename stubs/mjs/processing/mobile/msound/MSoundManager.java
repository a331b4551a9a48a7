// Stand-in for the MSound library's MSoundManager (mjs.processing.mobile.msound), written on MMAPI
// with only the members that qpiano calls.
package mjs.processing.mobile.msound;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MSoundManager {
    public static MSound loadSound(String name) {
        try {
            Player player = Manager.createPlayer(MSoundManager.class.getResourceAsStream("/" + name), "audio/midi");
            // a player gives its controls only once realized
            player.realize();
            return new MSound(player);
        } catch (Exception e) {
            throw new RuntimeException("cannot load " + name + ": " + e);
        }
    }
}
