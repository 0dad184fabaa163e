/*
 * Holds the per-playback state SoundManager keeps for a sound it started: pool sample id, caller's
 * type tag, stream id, and the last volume and rate. This lets a looping sound be replayed after
 * it was stopped.
 */
package se.cyreno.labyrinth2.managers;

final class SoundInstance {
    final SoundManager owner;
    /**
     * Set only through markLooping; SoundManager parks only resumable instances in its paused list
     * when sounds are disabled.
     */
    boolean resumable;
    private int soundId;
    private float volume;
    private int streamId;
    private int type;
    private float rate;

    public SoundInstance(SoundManager manager, int soundId, int type) {
        owner = manager;
        resumable = false;
        volume = 1f;
        rate = 1f;

        this.soundId = soundId;
        this.type = type;
        // 0 means no live stream yet, which updateGainAndPitch treats as a cue to start playback.
        streamId = 0;
    }

    public final void markLooping() {
        resumable = true;
    }

    public final boolean isResumable() {
        return resumable;
    }

    public final int getSoundId() {
        return soundId;
    }

    public final void setVolume(float volume) {
        this.volume = volume;
    }

    public final float getVolume() {
        return volume;
    }

    public final void setStreamId(int stream) {
        streamId = stream;
    }

    public final int getStreamId() {
        return streamId;
    }

    public final int getType() {
        return type;
    }

    public final void setRate(float rate) {
        this.rate = rate;
    }

    public final float getRate() {
        return rate;
    }
}
