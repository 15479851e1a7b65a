/*
 * Loads, plays and releases sound effects and looping music through one shared AssetManager, and
 * keeps separate music and sound volumes saved through Storage. Asset names are also the paths,
 * since getSoundPath returns its argument unchanged. soundMap and musicMap record what the init
 * calls loaded so the release calls can unload it. playedMusicMap tracks started music so that a
 * volume change reaches it. Calling init restores the saved volumes; without it both start at 1.
 */
package lorvinia.utils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

import java.util.Enumeration;
import java.util.Hashtable;

import psd.utils.Storage;

public class SoundUtil {
    private static final String KEY_MUSIC = "volume_music";
    private static final String KEY_SOUND = "volume_sound";

    private static float volumeMusic = 1f;
    private static float volumeSound = 1f;

    public static final void init() {
        // Saved values override the defaults; the current value is the fallback when nothing is
        // stored.
        volumeMusic = Storage.getFloat(KEY_MUSIC, volumeMusic);
        volumeSound = Storage.getFloat(KEY_SOUND, volumeSound);
    }

    public static void setVolume(float volume) {
        setVolumeMusic(volume);
        setVolumeSound(volume);
    }

    public static void setVolumeMusic(float volumeMusic) {
        SoundUtil.volumeMusic = volumeMusic;
        Storage.save(KEY_MUSIC, SoundUtil.volumeMusic);
        // Only music started through playMusic and not yet stopped or released takes the new
        // volume at once.
        Enumeration<Music> elements = playedMusicMap.elements();
        while (elements.hasMoreElements()) {
            elements.nextElement().setVolume(SoundUtil.volumeMusic);
        }
    }

    public static void setVolumeSound(float volumeSound) {
        SoundUtil.volumeSound = volumeSound;
        // Sounds that are already playing keep their volume; the new value applies from the next
        // playSound call.
        Storage.save(KEY_SOUND, SoundUtil.volumeSound);
    }

    public static float getVolumeMusic() {
        return volumeMusic;
    }

    public static float getVolumeSound() {
        return volumeSound;
    }

    public static final boolean isMute() {
        // Counts as muted only when both volumes are exactly 0.
        return volumeMusic == 0 && volumeSound == 0;
    }

    private static AssetManager assetManager = new AssetManager();
    private static final Hashtable<String, String> soundMap = new Hashtable<String, String>();
    private static final Hashtable<String, String> musicMap = new Hashtable<String, String>();
    private static final Hashtable<String, Music> playedMusicMap = new Hashtable<String, Music>();

    public static final void initSound(Array<String> sounds) {
        if (sounds != null && sounds.size > 0) {
            for (String sound : sounds) {
                // Assets that are already loaded are not queued again, so repeated init calls do
                // not reload them.
                if (!assetManager.isLoaded(getSoundPath(sound), Sound.class)) {
                    assetManager.load(getSoundPath(sound), Sound.class);
                }
                soundMap.put(sound, sound);
            }
        }
        // Blocks until every queued asset has loaded, so the sounds can be played as soon as this
        // returns.
        assetManager.finishLoading();
    }

    public static final void initSound(String... sounds) {
        if (sounds != null && sounds.length > 0) {
            for (String sound : sounds) {
                if (!assetManager.isLoaded(getSoundPath(sound), Sound.class)) {
                    assetManager.load(getSoundPath(sound), Sound.class);
                }
                soundMap.put(sound, sound);
            }
        }
        assetManager.finishLoading();

    }

    public static final void releaseSound() {
        Enumeration<String> sounds = soundMap.elements();
        while (sounds.hasMoreElements()) {
            String sound = sounds.nextElement();
            // Sound names are unloaded as paths because getSoundPath returns the name unchanged.
            assetManager.unload(sound);
        }
        soundMap.clear();
    }

    public static final void playSound(String name) {
        if (name != null) {
            // Every exception in this block, including the IllegalArgumentException below, is
            // caught and dropped, so playSound never throws.
            try {
                if (!assetManager.isLoaded(getSoundPath(name), Sound.class)) {
                    // A sound never passed to initSound is loaded on its first play, and the
                    // calling thread waits until it has loaded.
                    assetManager.load(getSoundPath(name), Sound.class);
                    assetManager.finishLoading();
                }
                Sound sound = assetManager.get(getSoundPath(name), Sound.class);
                if (sound == null) {
                    throw new IllegalArgumentException("sound named " + name + " is not been init , call initSound()");
                }
                // play returns -1 when it fails, and the sound is then tried once more at the
                // default volume.
                if (sound.play(volumeSound) == -1) {
                    sound.play();
                }
            } catch (Exception e) {
            }
        }
    }

    public static final void initMusic(String... musics) {
        if (musics != null && musics.length > 0) {
            for (String music : musics) {
                if (!assetManager.isLoaded(getSoundPath(music), Music.class)) {
                    assetManager.load(getSoundPath(music), Music.class);
                }
                musicMap.put(music, getSoundPath(music));
                // A name loaded as music is removed from the sound list so that releaseSound does
                // not unload it.
                soundMap.remove(music);
            }
        }
        assetManager.finishLoading();
    }


    public static final void playMusic(String name) {
        if (name != null) {
            if (!assetManager.isLoaded(getSoundPath(name), Music.class)) {
                assetManager.load(getSoundPath(name), Music.class);
                assetManager.finishLoading();
            }
            Music music = assetManager.get(getSoundPath(name),Music.class);
            if (music == null) {
                throw new IllegalArgumentException("music named " + name + " is not been init , call initMusic()");
            }
            float vol = volumeMusic;
            // A track that is already playing is not restarted; only its volume is set again.
            if (!music.isPlaying()) {
                music.setVolume(vol);
                music.setLooping(true);
                music.play();
                // Recording the track lets setVolumeMusic and stopMusic find it later.
                playedMusicMap.put(getSoundPath(name), music);
            } else {
                music.setVolume(vol);
            }
        }
    }

    public static final void stopMusic(String name) {
        if (name != null) {
            try {
                // Because the track is removed first, a name that was never played, or was already
                // stopped, does nothing.
                Music music = playedMusicMap.remove(getSoundPath(name));
                if (music != null) {
                    music.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final void releaseMusic() {
        Enumeration<String> musics = musicMap.elements();
        while (musics.hasMoreElements()) {
            String music = musics.nextElement();
            assetManager.unload(getSoundPath(music));
            // Unloaded tracks are also dropped from playedMusicMap so that volume changes no
            // longer reach them.
            playedMusicMap.remove(getSoundPath(music));
        }
        musicMap.clear();
    }

    public static void pauseMusic(String name) {
        Music music = assetManager.get(getSoundPath(name),Music.class);
        if (music == null) {
            throw new IllegalArgumentException("music named " + name + " is not been init , call initMusic()");
        }
        if (music.isPlaying()) {
            // Paused music stays in playedMusicMap, so volume changes still apply to it and
            // stopMusic can still stop it.
            music.pause();
        }
    }

    public static void resumeMusic(String name) {
        Music music = assetManager.get(getSoundPath(name),Music.class);
        if (music == null) {
            throw new IllegalArgumentException("music named " + name + " is not been init , call initMusic()");
        }
        if (!music.isPlaying()) {
            // After a pause, play continues from the point where the track stopped.
            music.play();
        }
    }

    public static final void clear() {
        releaseSound();
        releaseMusic();
        // Clears everything the manager still holds, including assets that playSound or playMusic
        // loaded on demand without an init call.
        assetManager.clear();
        playedMusicMap.clear();
    }

    private static final String getSoundPath(String soundName) {
        return soundName;
    }
}
