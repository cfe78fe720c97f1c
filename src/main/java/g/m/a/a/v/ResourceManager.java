/*
 * Keeps one MediaPlayer in a lazily created singleton. Each call to play releases the previous
 * player before it creates the next, so at most one note sounds at a time.
 */
package g.m.a.a.v;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the notes' raw sounds, one at a time.
 */
public class ResourceManager {
    private static ResourceManager instance;

    private MediaPlayer player;

    /**
     * synchronized, so concurrent first calls still end up sharing one instance.
     */
    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * Stops the sound still playing, if any, and plays rawId from the start.
     */
    public void play(Context context, int rawId) {
        // Releasing first also cuts off a sound that is still playing.
        release();
        // create returns null when the sound can't be prepared.
        player = MediaPlayer.create(context, rawId);
        // When create fails, player stays null and nothing plays; a later release then has nothing
        // to free.
        if (player != null) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
