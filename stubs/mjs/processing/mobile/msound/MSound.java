// Stand-in for the MSound library's MSound (mjs.processing.mobile.msound), written on MMAPI with
// only the members that qpiano calls.
package mjs.processing.mobile.msound;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MSound {
    private final Player player;

    MSound(Player player) {
        this.player = player;
    }

    public void volume(int level) {
        ((VolumeControl) player.getControl("VolumeControl")).setLevel(level);
    }

    public void play() {
        try {
            player.start();
        } catch (MediaException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public Player getPlayer() {
        return player;
    }
}
