/*
 * Wraps a single MIDI Player loaded from a resource path. loadTrack does nothing when the same
 * path is already loaded. Otherwise it stops and closes the old player, then creates, realizes and
 * prefetches a new one at volume 40. playLooped starts endless looping, and the isPlaying flag
 * stops a second start while the track is playing. Media errors in stop and play are caught and
 * ignored.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer
{
    private Player player;
    private String currentUrl;
    private boolean isPlaying;
    
    public MusicPlayer() {
        this.player = null;
        // The starting value only needs to differ from the paths passed to loadTrack, so the first
        // load goes ahead.
        this.currentUrl = "xxx";
        this.isPlaying = false;
    }
    
    public final boolean loadTrack(final String s) {
        if (this.currentUrl.compareTo(s) == 0) {
            return true;
        }
        // The new path is recorded before the load is attempted.
        this.currentUrl = s;
        try {
            this.stopPlayback();
            this.release();
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream(s), "audio/midi");
            if (this.player != null) {
                this.player.realize();
                final VolumeControl volumeControl;
                if ((volumeControl = (VolumeControl)this.player.getControl("VolumeControl")) != null) {
                    volumeControl.setLevel(40);
                    this.player.prefetch();
                }
            }
            return true;
        }
        catch (Exception ex) {
            if (this.player != null) {
                this.player.close();
            }
            this.player = null;
            return false;
        }
    }
    
    public final void release() {
        if (this.player != null) {
            this.isPlaying = false;
            this.player.close();
            this.player = null;
        }
    }
    
    public final void stopPlayback() {
        try {
            if (this.player != null) {
                this.player.stop();
                this.isPlaying = false;
            }
        }
        catch (MediaException ex) {}
    }
    
    public final void playLooped(final boolean b) {
        if (this.isPlaying) {
            return;
        }
        try {
            if (this.player != null) {
                // A loop count of -1 repeats the track until it is stopped.
                this.player.setLoopCount(-1);
                this.player.start();
                this.isPlaying = true;
            }
        }
        catch (MediaException ex) {}
    }
}
