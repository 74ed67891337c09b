/*
 * Shared MP3 player that creates a new Player for each play call from a class-path resource,
 * registers itself as that player's listener, and tracks players in static lists. Before each new
 * player is added, the oldest tracked players are released. When a player reaches the end of its
 * media, it is rewound and restarted if it is in loopingPlayers; otherwise it is released and
 * dropped from both lists.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays MP3 resources, keeping at most four players alive at a time.
 * Players registered as looping are restarted when they reach the end.
 */

public class SoundPlayer implements PlayerListener {

    /**
     * When false, play creates nothing and returns null.
     */
    private static boolean enabled = true;

    private static Vector activePlayers = new Vector();

    private static Vector loopingPlayers = new Vector();

    private static SoundPlayer instance = null;

    /**
     * Class used for resource lookup; it is loaded by name on the first play and then reused.
     */
    private static Class resourceClass = null;

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }

        return instance;
    }

    public final Player play(String mediaName) {
        Player player = null;

        if (enabled) {
            // A failed class lookup propagates out of play, because it happens before the try
            // block.
            Class resource = (resourceClass == null) ? (resourceClass = loadClass("unnamed.SoundPlayer")) : resourceClass;

            InputStream stream = resource.getResourceAsStream(mediaName);
            try {
                // Trimming runs before the add, so with five tracked players the oldest is
                // released and the count is back to five once the new player is appended.
                trimPlayers();
                player = Manager.createPlayer(stream, "audio/mp3");
                // The player is listed before realize, so one that fails to realize or start stays
                // in activePlayers until a later trim releases it.
                activePlayers.addElement(player);
                player.realize();
                player.prefetch();
                player.addPlayerListener(this);
                player.start();

            } catch (Exception exception) {
                // A stream that no player took over is closed here.
                if (player == null && stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) { }
                }
            }
        }

        // Null when playback is disabled or createPlayer fails; otherwise the player, even if a
        // later step threw.
        return player;
    }

    // Releases the oldest players until no more than four remain
    private static synchronized void trimPlayers() {
        try {
            // Index 0 holds the oldest player, because play appends new ones at the end.
            while (activePlayers.size() > 4) {
                Player player = (Player) activePlayers.firstElement();
                activePlayers.removeElementAt(0);
                releasePlayer(player);
            }
        } catch (Exception exception) {
        }
    }

    private static synchronized void releasePlayer( Player player) {
        try {
            // Only a started player is stopped before being released.
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch (Exception exception) {
                }
            }
            // Exceptions are swallowed here, so trimming and end-of-media handling carry on past a
            // player that fails to close.
            player.deallocate();
            player.close();

        } catch (Exception exception) { }
    }

    public void playerUpdate( Player player, String event, Object obj) {
        // END_OF_MEDIA is the constant inherited from PlayerListener.
        if (event.equals(END_OF_MEDIA)) {
            if (loopingPlayers.contains(player)) {
                try {
                    player.setMediaTime(0L);
                    player.start();
                } catch (Exception e) { }

                return;
            }
            releasePlayer(player);
            loopingPlayers.removeElement(player);
            activePlayers.removeElement(player);
        }
    }

    private static Class loadClass( String className) {
        Class resource = null;
        try {
            resource = Class.forName(className);

        } catch (ClassNotFoundException exception) {
            // The checked exception is rethrown as an Error carrying the same message.
            throw new NoClassDefFoundError(exception.getMessage());
        }
        return resource;
    }

}
