/*
 * Plays one sound at a time from a fixed list through a single background thread, as a lazily
 * created singleton. play() records the requested index under a static lock and wakes the thread,
 * which stops the previous Player, opens the chosen sound from memory or from the jar, and starts
 * a new one. Priorities and a 500 ms window decide whether a request may interrupt, and player
 * events keep the playing flag current.
 */
package app.privomex.core;

import com.garlevel.privomex.MainCanvas;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundManager
implements Runnable,
PlayerListener {
    /**
     * Guards current, sounds and player between callers of play or toggleMute and the playback
     * thread.
     */
    private static Object lock = new Object();
    private Vector sounds;
    private int current;
    private boolean muted;
    private Player player;
    private boolean playing;
    private static SoundManager instance;
    /**
     * Time of the last request that got past the 500 ms check, set even if that request is then
     * refused.
     */
    private static long lastPlayTime;
    private boolean threadStarted;

    private SoundManager() {
        this.sounds = new Vector();
        this.muted = false;
        this.player = null;
        this.playing = false;
        this.threadStarted = false;
        instance = this;
    }

    public final void toggleMute() {
        this.muted = !this.muted;
        MainCanvas.getInstance().mainMenu.setAudioOn(this.muted == false);
        MainCanvas.getInstance().getPauseMenu().setSoundOn(this.muted == false);
        MainCanvas.getInstance().getChallengePauseMenu().setSoundOn(this.muted == false);
        // Unmuting only updates the menus; sound returns with the next accepted play() call.
        if (!this.muted) return;
        synchronized (lock) {
            this.stopPlayer();
        }
    }

    public final void run() {
        // The thread holds the lock except while inside wait(), so play() can only change current
        // while the thread is idle.
        synchronized (lock) {
            while (true) {
                SoundResource soundResource;
                // The check runs before the first wait because the first play() sets current and
                // notifies before the thread exists. Only cacheable entries are played; others
                // send the thread straight back to waiting.
                if (this.sounds.size() != 0 && (soundResource = (SoundResource)this.sounds.elementAt(this.current)).isCacheable()) {
                    InputStream stream = null;
                    try {
                        this.stopPlayer();
                        if (soundResource.isPreload()) {
                            stream = new ByteArrayInputStream(soundResource.getData());
                        } else {
                            stream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append(soundResource.path).toString());
                        }
                        // Any path not ending in wav is handed to the MIDI player.
                        if (soundResource.path.endsWith("wav")) {
                            this.player = Manager.createPlayer(stream, "audio/x-wav");
                        } else {
                            this.player = Manager.createPlayer(stream, "audio/x-midi");
                        }
                        this.player.addPlayerListener(this);
                        this.player.prefetch();
                        this.player.start();
                    }
                    catch (Exception e) {
                        try {
                            this.player.deallocate();
                        }
                        catch (Exception e1) {}
                    }
                    catch (Error e) {
                        try {
                            this.player.deallocate();
                        }
                        catch (Exception e1) {}
                        // An Error, such as running out of memory, also requests garbage
                        // collection before the next sound.
                        System.gc();
                    }
                    finally {
                        try {
                            // A null stream makes close() throw, which is caught here.
                            stream.close();
                        }
                        catch (Exception e) {}
                    }
                }
                // sleep until play() selects the next sound
                try {
                    SoundManager.lock.wait();
                }
                catch (Exception e) {}
            }
        }
    }

    public final void loadSounds() {
        try {
            this.sounds.addElement(new SoundResource(this, "sound/MafDriverMusic.mid", true));
            this.sounds.addElement(new SoundResource(this, "sound/Blast.mid", true));
            this.sounds.addElement(new SoundResource(this, "sound/Spark.wav", true, false));
            this.sounds.addElement(new SoundResource(this, "sound/Police.mid", true, false));
            this.sounds.addElement(new SoundResource(this, "sound/NitroUse.mid", true));
            this.sounds.addElement(new SoundResource(this, "sound/PickupNitro.mid", true));
            this.sounds.addElement(new SoundResource(this, "sound/PickupCash.mid", true));
            this.sounds.addElement(new SoundResource(this, "sound/PickupCoin.mid", true, false));
            this.sounds.addElement(new SoundResource(this, "sound/Lose.mid", true));
            this.sounds.addElement(new SoundResource(this, "sound/Congratulations.mid", true));
            // Indices follow the addElement order above: Lose and Congratulations get 6, Blast 5,
            // NitroUse 4, Police 3, PickupNitro 2, and the rest keep the default 1.
            this.setPriority(8, 6);
            this.setPriority(9, 6);
            this.setPriority(1, 5);
            this.setPriority(3, 3);
            this.setPriority(4, 4);
            this.setPriority(5, 2);
            int i = 0;
            // Any failure ends loading, leaving the remaining entries without data.
            while (i < this.sounds.size()) {
                ((SoundResource)this.sounds.elementAt(i)).loadData();
                ++i;
            }
        }
        catch (Exception e) {
            return;
        }
    }

    private void setPriority(int index, int priority) {
        SoundResource soundResource = (SoundResource)this.sounds.elementAt(index);
        soundResource.priority = priority;
    }

    private int getPriority(int index) {
        SoundResource soundResource = (SoundResource)this.sounds.elementAt(index);
        return soundResource.priority;
    }

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
            // -1 makes the first request fall outside the 500 ms window.
            lastPlayTime = -1L;
        }
        return instance;
    }

    public final void stopPlayer() {
        if (this.player == null) return;
        if (this.player.getState() == Player.CLOSED) return;
        try {
            this.player.stop();
            this.player.close();
            return;
        }
        catch (Exception e) {
            return;
        }
        finally {
            // Runs only when a not yet closed player existed, since the two early returns sit
            // outside the try.
            this.playing = false;
        }
    }

    public final void play(int index) {
        // within 500 ms only a sound of higher priority replaces the current one
        if (System.currentTimeMillis() - SoundManager.lastPlayTime < 500L && this.getPriority(this.current) >= this.getPriority(index)) {
            return;
        }
        SoundManager.lastPlayTime = System.currentTimeMillis();
        synchronized (SoundManager.lock) {
            if (this.muted) {
                return;
            }
            // While a sound is playing the same priority rule applies with no time limit.
            if (this.playing && this.getPriority(this.current) >= this.getPriority(index)) {
                return;
            }
            this.current = index;
            SoundManager.lock.notifyAll();
            // The thread is created once, on the first accepted request.
            if (!this.threadStarted) {
                this.threadStarted = true;
                new Thread(instance).start();
            }
            return;
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // Events are compared by reference with the PlayerListener constants the Player passes in.
        if (event == PlayerListener.STARTED) {
            this.playing = true;
        }
        if (event != PlayerListener.STOPPED && event != PlayerListener.END_OF_MEDIA && event != PlayerListener.ERROR) return;
        this.playing = false;
    }
}
