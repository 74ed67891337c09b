package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

import com.obnerex.puppytalk.Phone;

/** The sound player plays MP3 resources and keeps at most four players besides the newest. */
public class SoundPlayerTest {

    @Test
    public void playsTheBarkAndReleasesTheOldestPlayers() throws Exception {
        Player[] players = new Player[6];
        for (int i = 0; i < players.length; i++) {
            // Six plays against a limit of four older players besides the newest, so only the
            // first one is released.
            players[i] = SoundPlayer.getInstance().play("/bark.mp3");
        }
        assertEquals(Player.CLOSED, players[0].getState());
        assertEquals(Player.STARTED, players[1].getState());
        assertEquals(Player.STARTED, players[5].getState());
        Thread.sleep(300);
        assertEquals(Player.STARTED, players[5].getState()); // the bark lasts about half a second
        // Ending alone leaves a player PREFETCHED, so CLOSED shows that the sound player released
        // it.
        Phone.waitFor("the end of the bark", 2000, () -> players[5].getState() == Player.CLOSED);
    }
}
