/*
 * Singleton that plays game sound effects through a SoundPool, with SoundId ordinals mapped to
 * pool sample ids by loadSounds. setContext must come before loadSounds, and loadSounds before any
 * call that reaches soundPool. Looping sounds are tracked as SoundInstance objects in
 * activeSounds. disableSounds stops active streams and parks the looping ones in pausedSounds,
 * which enableSounds replays with their saved volume and rate. Native initFields runs at
 * construction and native release at finalization.
 */
package se.cyreno.labyrinth2.managers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.Iterator;

import se.cyreno.common.ZRegistry;
import se.cyreno.labyrinth2.R;

public class SoundManager {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SoundManager instance = null;

    private Context context;

    /**
     * When true, playSound only plays sounds that are not limited and whose ordinal is at most
     * SOUND_ID_CANNONBALL_START.
     */
    private boolean paused;
    private boolean soundsDisabled;
    private boolean muted;
    private SoundPool soundPool;
    /**
     * Indexed by SoundId ordinal and holding SoundPool sample ids. Several ordinals share one
     * sample, so different SoundIds can match the same SoundInstance.
     */
    private int[] soundIds;
    /**
     * Ordinals played with loop -1 and tracked in activeSounds; set in loadSounds.
     */
    private boolean[] loopingSounds;
    /**
     * System.nanoTime of the last started stream per ordinal, used to throttle repeats.
     */
    private long[] lastPlayTimes;
    private int counter;
    /**
     * All false after construction; playSound reads it only while paused.
     */
    private boolean[] limitedSounds;
    /**
     * Instances whose streams may be playing; playSound compares its size with MAX_SOUND_EFFECTS.
     */
    private ArrayList<SoundInstance> activeSounds;
    /**
     * Looping instances stopped by disableSounds, kept with volume and rate so enableSounds can
     * restart them.
     */
    private ArrayList<SoundInstance> pausedSounds;

    /**
     * Used both as SoundPool's stream limit and as the eviction threshold in playSound.
     */
    private static final int MAX_SOUND_EFFECTS = 24;
    /**
     * Bounds for the pitch clamp in updateGainAndPitch.
     */
    private static final float MIN_SOUND_PITCH = 0.5f;
    private static final float MAX_SOUND_PITCH = 2f;

    protected SoundManager() {
        paused = false;
        soundsDisabled = false;
        muted = false;
        soundPool = null;
        soundIds = new int[SoundId.SOUND_ID_COUNT.ordinal()];
        loopingSounds = new boolean[SoundId.SOUND_ID_COUNT.ordinal()];
        lastPlayTimes = new long[SoundId.SOUND_ID_COUNT.ordinal()];
        limitedSounds = new boolean[SoundId.SOUND_ID_COUNT.ordinal()];
        for (int i = 0; i < SoundId.SOUND_ID_COUNT.ordinal(); ++i) {
            limitedSounds[i] = false;
            loopingSounds[i] = false;
            lastPlayTimes[i] = 0;
        }
        counter = 0;

        activeSounds = new ArrayList<SoundInstance>();
        pausedSounds = new ArrayList<SoundInstance>();

        // A stored setting other than 1 (default 1 when absent) starts the manager disabled.
        // activeSounds is still empty here, so disableSounds does not touch the not-yet-created
        // pool.
        if (ZRegistry.getInstance().getIntValue("setting-sound-effects", 1) != 1) {
            disableSounds();
        }

        initFields();
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Plays with type 0 at full gain and normal pitch; playSound lets the menu click through even
     * when sounds are disabled.
     */
    public static void playMenuClick() {
        SoundManager sm = SoundManager.getInstance();
        sm.playSound(0, SoundId.SOUND_ID_MENU_BUTTON_CLICK.ordinal(), 1f, 1f);
    }

    private native void initFields();

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void mute() {
        muted = true;
    }

    public final void unmute() {
        muted = false;
    }

    /**
     * Stops every tracked stream and clears activeSounds. Looping instances are kept in
     * pausedSounds, while the rest are dropped. Needs soundPool set if anything is active.
     */
    public void disableSounds() {
        soundsDisabled = true;

        SoundInstance sound = null;
        for (Iterator<SoundInstance> it = activeSounds.iterator(); it.hasNext(); ) {
            sound = it.next();
            soundPool.stop(sound.getStreamId());

            if (sound.isResumable()) {
                pausedSounds.add(sound);
            }
        }

        activeSounds.clear();
    }

    /**
     * Builds the pool only once; later calls do nothing. Some entries copy another entry's sample
     * id instead of loading a file, so each copy must stay below the entry it copies. Ordinals not
     * assigned here keep sample id 0.
     */
    public final void loadSounds() {
        if (soundPool == null) {
            // Up to 24 streams on the music audio stream; the last argument is the sample-rate
            // converter quality.
            soundPool = new SoundPool(MAX_SOUND_EFFECTS, AudioManager.STREAM_MUSIC, 0);

            soundIds[SoundId.SOUND_ID_OBJECT_HOLE.ordinal()] = soundPool.load(context, R.raw.hole, 1);

            soundIds[SoundId.SOUND_ID_OBJECT_BALLENLARGER_BOUNCE.ordinal()] = soundPool.load(context, R.raw.bounce, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_BALL_BALL_COLLISION.ordinal()] = soundPool.load(context, R.raw.ball_collision, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_BALL_CANNONBALL_COLLISION.ordinal()] = soundPool.load(context, R.raw.cannonball_collision, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_BALL_CLOWNBALL_COLLISION.ordinal()] = soundPool.load(context, R.raw.clownball_collision, 1);

            soundIds[SoundId.SOUND_ID_OBJECT_BUMPER_ROUND.ordinal()] = soundPool.load(context, R.raw.bumper_round, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_BUMPER_TRI.ordinal()] = soundPool.load(context, R.raw.bumper_tri, 1);

            soundIds[SoundId.SOUND_ID_AWARD.ordinal()] = soundPool.load(context, R.raw.award, 1);

            soundIds[SoundId.SOUND_ID_MENU_BUTTON_CLICK.ordinal()] = soundPool.load(context, R.raw.menu_click, 1);

            soundIds[SoundId.SOUND_ID_OBJECT_BUTTON.ordinal()] = soundPool.load(context, R.raw.button, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_CHECKPOINT.ordinal()] = soundPool.load(context, R.raw.checkpoint, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_POPUP_HIDE.ordinal()] = soundPool.load(context, R.raw.popup, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_POPUP_SHOW.ordinal()] = soundPool.load(context, R.raw.popup, 1);

            // Reuses the bounce sample rather than loading another file, so it must follow the
            // bounce load.
            soundIds[SoundId.SOUND_ID_OBJECT_DOOR_HIT.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_BALLENLARGER_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_DOOR_STOP.ordinal()] = soundPool.load(context, R.raw.door_stop, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_DOOR_MOVING.ordinal()] = soundPool.load(context, R.raw.door_moving, 1);
            // Marks the sound as looping, so playSound starts it with loop -1, tracks it and gives
            // it high priority.
            loopingSounds[SoundId.SOUND_ID_OBJECT_DOOR_MOVING.ordinal()] = true;

            soundIds[SoundId.SOUND_ID_OBJECT_GOAL.ordinal()] = soundPool.load(context, R.raw.goal, 1);

            soundIds[SoundId.SOUND_ID_OBJECT_CANNON_FIRE.ordinal()] = soundPool.load(context, R.raw.cannon_fire, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_CANNON_BALL_EXPLOSION.ordinal()] = soundPool.load(context, R.raw.cannonball_explosion, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_CANNON_BOUNCE.ordinal()] = soundPool.load(context, R.raw.cannon_bounce, 1);

            soundIds[SoundId.SOUND_ID_OBJECT_CLONING_STARTED.ordinal()] = soundPool.load(context, R.raw.cloning_started, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_CLONING_ENABLED.ordinal()] = soundPool.load(context, R.raw.cloning_enabled, 1);

            soundIds[SoundId.SOUND_ID_OBJECT_LASER_BEAM_ON.ordinal()] = soundPool.load(context, R.raw.laser_on, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_LASER_BEAM_OFF.ordinal()] = soundPool.load(context, R.raw.laser_off, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_LASER_BEAM_BUZZ.ordinal()] = soundPool.load(context, R.raw.laser_buzz, 1);
            loopingSounds[SoundId.SOUND_ID_OBJECT_LASER_BEAM_BUZZ.ordinal()] = true;

            soundIds[SoundId.SOUND_ID_OBJECT_LASER_TOWER_BOUNCE.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_BALLENLARGER_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_MAGNET_BOUNCE.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_BALLENLARGER_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_MOVINGWALL_BOUNCE.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_CANNON_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_FAN_HIT_BASE.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_BALLENLARGER_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_FAN_HIT_BLADE.ordinal()] = soundPool.load(context, R.raw.fan_blade_hit, 1);
            soundIds[SoundId.SOUND_ID_OBJECT_FAN_SPIN.ordinal()] = soundPool.load(context, R.raw.fan_spin, 1);
            loopingSounds[SoundId.SOUND_ID_OBJECT_FAN_SPIN.ordinal()] = true;

            soundIds[SoundId.SOUND_ID_OBJECT_WARNINGLIGHT_ALARM.ordinal()] = soundPool.load(context, R.raw.warninglight_alarm, 1);
            loopingSounds[SoundId.SOUND_ID_OBJECT_WARNINGLIGHT_ALARM.ordinal()] = true;
            soundIds[SoundId.SOUND_ID_OBJECT_WARNINGLIGHT_BOUNCE.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_CANNON_BOUNCE.ordinal()];

            soundIds[SoundId.SOUND_ID_OBJECT_MERRYGOROUND_SPIN.ordinal()] = soundPool.load(context, R.raw.merrygoround_spin, 1);
            loopingSounds[SoundId.SOUND_ID_OBJECT_MERRYGOROUND_SPIN.ordinal()] = true;
            soundIds[SoundId.SOUND_ID_OBJECT_MERRYGOROUND_BOUNCE.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_BALLENLARGER_BOUNCE.ordinal()];

            soundIds[SoundId.SOUND_ID_OBJECT_BALL_ROLL.ordinal()] = soundPool.load(context, R.raw.ball_roll, 1);
            loopingSounds[SoundId.SOUND_ID_OBJECT_BALL_ROLL.ordinal()] = true;

            // Wall and cannonball variants reuse ids set earlier in this method. Moving these
            // lines above their sources would copy 0.
            soundIds[SoundId.SOUND_ID_OBJECT_WALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_CANNON_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_BUMPER_ROUND_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_BUMPER_ROUND.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_CANNON_BOUNCE_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_CANNON_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_WALL_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_WALL.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_MOVINGWALL_BOUNCE_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_MOVINGWALL_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_BUMPER_TRI_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_BUMPER_TRI.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_MERRYGOROUND_BOUNCE_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_MERRYGOROUND_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_MAGNET_BOUNCE_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_MAGNET_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_WARNINGLIGHT_BOUNCE_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_WARNINGLIGHT_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_LASER_TOWER_BOUNCE_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_LASER_TOWER_BOUNCE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_FAN_HIT_BASE_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_FAN_HIT_BASE.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_DOOR_HIT_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_DOOR_HIT.ordinal()];
            soundIds[SoundId.SOUND_ID_OBJECT_BALLENLARGER_BOUNCE_CANNONBALL.ordinal()] = soundIds[SoundId.SOUND_ID_OBJECT_BALLENLARGER_BOUNCE.ordinal()];
        }
    }

    /**
     * Clears the disabled flag. Only when the stored setting is 1 does it replay each parked loop
     * with its saved volume and rate at priority 100. Otherwise the parked list is kept for a
     * later call.
     */
    public void enableSounds() {
        soundsDisabled = false;
        if (ZRegistry.getInstance().getIntValue("setting-sound-effects", 1) == 1) {
            SoundInstance sound = null;
            int streamId;
            // The loop's update step adds each instance back to activeSounds after its stream has
            // been started.
            for (Iterator<SoundInstance> it = pausedSounds.iterator(); it.hasNext(); activeSounds.add(sound)) {
                sound = it.next();
                streamId = soundPool.play(sound.getSoundId(), sound.getVolume(), sound.getVolume(), 1, -1, sound.getRate());
                sound.setStreamId(streamId);
                soundPool.setPriority(streamId, 100);
            }

            pausedSounds.clear();
        }
    }

    private native void release();

    /**
     * Lets the native side free its resources when the manager is garbage-collected.
     */
    @Override
    protected void finalize() throws Throwable {
        release();

        super.finalize();
    }

    /**
     * type tags the caller, so one sample can run once per type; sound is a SoundId ordinal; gain
     * goes to both channels and pitch is the playback rate.
     */
    public void playSound(int type, int sound, float gain, float pitch) {
        // When paused, only sounds that are not limited and have an ordinal up to
        // SOUND_ID_CANNONBALL_START get through.
        if (!paused || (!limitedSounds[sound] && sound <= SoundId.SOUND_ID_CANNONBALL_START.ordinal())) {
            long currentTime = System.nanoTime();
            // Drops a repeat of the same ordinal within 150 ms (150,000,000 ns). For example,
            // calls at t=0 and t=100 ms start only the first. The time is stored only when a
            // stream starts, so skipped calls do not extend the window.
            if ((currentTime - lastPlayTimes[sound]) >= 150000000) {
                int sId = soundIds[sound];

                // When sound effects are off, muted or disabled (the menu click excepted), nothing
                // plays. Parked loops with the same sample still take the new gain and pitch, so
                // enableSounds resumes them at current values.
                if (ZRegistry.getInstance().getIntValue("setting-sound-effects", 1) == 0 || muted || (soundsDisabled && sound != SoundId.SOUND_ID_MENU_BUTTON_CLICK.ordinal())) {
                    SoundInstance sinst = null;
                    for (Iterator<SoundInstance> it = pausedSounds.iterator(); it.hasNext(); ) {
                        sinst = it.next();
                        if (sinst.getSoundId() == sId) {
                            sinst.setVolume(gain);
                            sinst.setRate(pitch);
                        }
                    }

                    return;
                }

                // At 24 tracked instances, the first one that is not resumable is stopped and
                // removed to make room.
                if (activeSounds.size() == MAX_SOUND_EFFECTS) {
                    for (int i = 0; i < activeSounds.size(); ++i) {
                        SoundInstance sinst = activeSounds.get(i);
                        if (!sinst.resumable) {
                            soundPool.stop(sinst.getStreamId());
                            activeSounds.remove(i);
                            break;
                        }
                    }

                }

                // An instance already running for the same type and sample is adjusted in place
                // instead of starting a second stream. This is how repeated calls steer a running
                // loop.
                for (Iterator<SoundInstance> it = activeSounds.iterator(); it.hasNext(); ) {
                    SoundInstance sinst = it.next();
                    if (sinst.getType() == type && sinst.getSoundId() == sId) {
                        int sid = sinst.getStreamId();
                        soundPool.setVolume(sid, gain, gain);
                        soundPool.setRate(sid, pitch);
                        return;
                    }
                }

                SoundInstance sinst = new SoundInstance(this, sId, type);
                int loop = 0;
                // Only looping sounds are tracked, so one-shot streams are never in activeSounds
                // and stopSound cannot reach them.
                if (loopingSounds[sound]) {
                    activeSounds.add(sinst);
                    loop = -1;
                    sinst.markLooping();
                } else {
                    loop = 0;
                }

                sinst.setVolume(gain);
                sinst.setRate(pitch);

                // loop -1 repeats forever and 0 plays once.
                int streamid = soundPool.play(sId, gain, gain, 1, loop, pitch);
                lastPlayTimes[sound] = System.nanoTime();
                sinst.setStreamId(streamid);
                // Loops get priority 100 and one-shots 0, so when the pool runs out of streams it
                // drops one-shots before loops.
                if (loop == -1) {
                    soundPool.setPriority(streamid, 100);
                } else {
                    soundPool.setPriority(streamid, 0);
                }
            }
        }
    }

    /**
     * Also forgets parked loops, so a later enableSounds restarts nothing.
     */
    public void stopAllSounds() {
        for (Iterator<SoundInstance> it = activeSounds.iterator(); it.hasNext(); ) {
            SoundInstance sinst = it.next();
            soundPool.stop(sinst.getStreamId());
        }

        activeSounds.clear();
        pausedSounds.clear();
    }

    /**
     * Stops and removes only the first active instance matching type and sample id.
     */
    public void stopSound(int type, int sound) {
        int sId = soundIds[sound];
        SoundInstance needs_closing = null;
        for (Iterator<SoundInstance> it = activeSounds.iterator(); it.hasNext(); ) {
            SoundInstance sinst = it.next();
            if (sinst.getType() == type && sinst.getSoundId() == sId) {
                soundPool.stop(sinst.getStreamId());
                needs_closing = sinst;
                break;
            }
        }

        if (needs_closing != null) {
            activeSounds.remove(needs_closing);
        }
        // A loop stopped while sounds are disabled must not be restarted by enableSounds.
        for (Iterator<SoundInstance> it = pausedSounds.iterator(); it.hasNext(); ) {
            SoundInstance sinst = it.next();
            if (sinst.getType() == type && sinst.getSoundId() == sId) {
                it.remove();
            }
        }
    }

    /**
     * Does nothing unless a tracked instance matches type and sample. Values are clamped before
     * storing, e.g. gain 1.4 becomes 1 and pitch 0.3 becomes 0.5.
     */
    public void updateGainAndPitch(int type, int sound, float gain, float pitch) {
        int sId = soundIds[sound];

        for (Iterator<SoundInstance> it = activeSounds.iterator(); it.hasNext(); ) {
            SoundInstance sinst = it.next();
            if (sinst.getType() == type && sinst.getSoundId() == sId) {
                int sid = sinst.getStreamId();
                gain = Math.max(0, Math.min(1, gain));
                pitch = Math.max(MIN_SOUND_PITCH, Math.min(MAX_SOUND_PITCH, pitch));
                sinst.setRate(pitch);
                sinst.setVolume(gain);
                // 0 is SoundInstance's initial stream id and what SoundPool.play returns on
                // failure, so the loop is started here at priority 100 rather than adjusted.
                if (sid == 0) {
                    int streamid = soundPool.play(sId, gain, gain, 1, -1, pitch);
                    sinst.setStreamId(streamid);
                    soundPool.setPriority(streamid, 100);
                } else {
                    soundPool.setVolume(sid, gain, gain);
                    soundPool.setRate(sid, pitch);
                }
                break;
            }
        }
    }

}
