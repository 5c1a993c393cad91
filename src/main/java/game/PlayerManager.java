/*
 * Owns one MIDP Player per sound and keeps each sound's row in soundTable, the same array as
 * Sprites.soundData, in step with it. loadPlayer creates and prefetches a Player; startPlayback
 * sets its volume from the game settings and starts it; stopPlayer stops it and, unless the row's
 * flags keep it, releasePlayer closes it and clears its slot. A row's state slot reads 0 while
 * playing, 1 once stopped and 3 while suspended, and the static methods act on those values.
 * Player events reach playerUpdate because loadPlayer registers this object as the listener.
 */
package game;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import unnamed.HG;

public final class PlayerManager implements PlayerListener {
    // 11 ints per sound: state at +0, flags at +1, format at +2, volume setting at +7, preload mode at +9
    private static int[] soundTable = null;
    private static Player[] players = null;

    public PlayerManager() {
        soundTable = Sprites.soundData;
        // There is one Player slot per 11-int row, e.g. a 44-int table gives 4 slots.
        players = new Player[soundTable.length / 11];
    }

    public final void loadPlayer(int index) {
        try {
            final int offset = index * 11;
            final int soundFlag = soundTable[offset + 1];

            final Player player = players[index];
            String mimeType = null;

            // An existing Player is reused, and a flags value of -1 means the sound gets no
            // Player.
            if (player == null && soundFlag != -1) {
                // A format code that is not listed leaves mimeType null.
                switch (soundTable[offset + 2]) {
                    case 1:
                        mimeType = "audio/midi";
                        break;
                    case 0x02:
                        mimeType = "audio/amr";
                        break;
                    case 0x04:
                        mimeType = "audio/mmf";
                        break;
                    case 0x06:
                        mimeType = "audio/x-wav";
                        break;
                    case 0x07:
                        mimeType = "audio/mpeg";
                        break;
                }

                final Player newPlayer = players[index] = Manager.createPlayer(Sprites.openSoundStream(index), mimeType);

                if (newPlayer != null) {
                    // Failures of realize or prefetch are ignored. The Player still gets the
                    // listener, and startPlayback prefetches it later when its state calls for
                    // that.
                    try {
                        newPlayer.realize();
                    } catch (Throwable throwable) {
                    }

                    try {
                        newPlayer.prefetch();
                    } catch (Throwable throwable) {
                    }

                    newPlayer.addPlayerListener(this);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public final void startPlayback(int index) {
        try {
            final Player player = players[index];
            final int state = player != null ? player.getState() : 0;

            if (player == null) {
                return;
            }

            // These are Player state constants: 300 is PREFETCHED and 0 is CLOSED. Any other state
            // is prefetched before start.
            if (state != 300 && state != 0) {
                player.prefetch();
            }

            final int offset = index * 11;
            // A volume setting index of -1, or a Player without volume control, leaves the Player
            // volume untouched.
            if (soundTable[offset + 7] != -1 && player.getControl("VolumeControl") != null) {
                int level;
                // When both bits of 0x30 are set, the louder of settings 4 and 5 is used: e.g.
                // flags 0x31 give 0x30 = 48, while flags 0x10 use the setting named at +7.
                if ((soundTable[offset + 1] & 0x30) == 48) {
                    level = Math.max(HG.getSetting(4), HG.getSetting(5));
                } else {
                    level = HG.getSetting(soundTable[offset + 7]);
                }
                ((VolumeControl)player.getControl("VolumeControl")).setLevel(level);
            }

            player.start();
            // The row is marked playing only after start returns, so a start that throws never
            // marks it playing.
            soundTable[offset] = 0;
        } catch (MediaException throwable) {
            // A MediaException drops the Player entirely so the next loadPlayer call builds a
            // fresh one.
            stopPlayer(index);
            releasePlayer(index);
        } catch (Throwable throwable) {
        }
    }

    public final void stopPlayer(int index) {
        try {
            final int offset = index * 11;
            final Player player = players[index];
            // The row is marked stopped even when there is no Player.
            soundTable[offset] = 1;

            if (player != null) {
                if (player.getState() != 0) {
                    // 400 is STARTED; only a started Player needs stop.
                    if (player.getState() == 400) {
                        try {
                            player.stop();
                        } catch (Throwable throwable) {
                        }
                    }

                    // Flag bit 0x02 keeps the Player loaded for the next play; without it, the
                    // Player is closed and its slot cleared.
                    if ((soundTable[offset + 1] & 0x02) == 0) {
                        releasePlayer(index);
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    private void releasePlayer(int index) {
        try {
            final Player player = players[index];

            if (player != null) {
                // The listener is removed first, so this object gets no further events from a
                // Player it is dropping.
                player.removePlayerListener(this);

                // Deallocating a PREFETCHED (300) Player returns it to REALIZED (200), so the
                // check below then closes it as well.
                if (player.getState() == 300) {
                    player.deallocate();
                }

                if (player.getState() == 200 || player.getState() == 100) {
                    player.close();
                }
            }

            players[index] = null;
        } catch (Throwable throwable) {
        }
    }

    public static void suspendAll() {
        // Both this loop and the one in resumeAll cover only the first Sprites.soundCount rows.
        for (int i = 0; i < Sprites.soundCount; ++i) {
            // Only rows marked playing are paused and marked suspended, so resumeAll replays
            // exactly those.
            if (soundTable[i * 11] == 0) {
                Sprites.pauseSound(i);
                soundTable[i * 11] = 3;
            }
        }
    }

    public static void resumeAll() {
        for (int i = 0; i < Sprites.soundCount; ++i) {
            if (soundTable[i * 11] == 3) {
                Sprites.playSound(i);
            }
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        try {
            int index = -1;

            // The Player is found by identity among the first Sprites.soundCount slots; a Player
            // that is not found is ignored.
            for (int i = 0; i < Sprites.soundCount; ++i) {
                if (players[i] == player) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                if (event.equals("endOfMedia")) {
                    Sprites.onSoundEnd(index);
                }

                // An error event drops the Player so that loadPlayer can build a new one.
                if (event.equals("error")) {
                    stopPlayer(index);
                    releasePlayer(index);
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * For setting 4, if a sound with flag 0x10 is already playing, only its volume is reapplied
     * instead of restarting playback.
     */
    public static void handleEvent(int settingId, int index) {
        int channelIndex = -1;
        if (settingId == 4) {
            int i;
            for (i = 0; i < players.length; ++i) {
                if (soundTable[i * 11] == 0) {
                    if ((soundTable[i * 11 + 1] & 0x10) != 0) {
                        channelIndex = i;
                        break;
                    }
                }
            }
            if (channelIndex != -1) {
                int offset = channelIndex * 11;
                // The volume reapplied here is always the setting at +7, even for rows that
                // startPlayback would give the louder of settings 4 and 5.
                if (soundTable[offset + 7] != -1 && players[channelIndex].getControl("VolumeControl") != null) {
                    ((VolumeControl)players[channelIndex].getControl("VolumeControl")).setLevel(HG.getSetting(soundTable[offset + 7]));
                }
            } else {
                Sprites.playSound(index);
            }
        } else {
            // Any setting id other than 4 simply plays the sound.
            Sprites.playSound(index);
        }
    }

    public final void updatePlayers() {
        for (int i = 0; i < players.length; ++i) {
            int offset = i * 11;
            // Preload mode 0 closes and drops the Player, so a sound that was playing is stopped;
            // mode 1 creates it ahead of use; other modes leave it as it is.
            if (soundTable[offset + 9] == 0) {
                if (players[i] != null) {
                    players[i].close();
                    if (soundTable[offset] == 0) {
                        soundTable[offset] = 1;
                    }
                }
                players[i] = null;
            } else if (soundTable[offset + 9] == 1 && players[i] == null) {
                loadPlayer(i);
            }
        }
    }

    public static void restoreVolume() {
        // Runs only while setting 4 is above 0. It reapplies the volume of the playing 0x10 sound
        // as handleEvent does, then replays the current music through Sprites.
        if (HG.getSetting(4) > 0) {
            int channelIndex;
            channelIndex = -1;
            for (int j = 0; j < players.length; ++j) {
                if (soundTable[j * 11] == 0) {
                    if ((soundTable[j * 11 + 1] & 0x10) != 0) {
                        channelIndex = j;
                        break;
                    }
                }
            }

            if (channelIndex != -1) {
                final int offset = channelIndex * 11;
                if (soundTable[offset + 7] != -1 && players[channelIndex].getControl("VolumeControl") != null) {
                    ((VolumeControl)players[channelIndex].getControl("VolumeControl")).setLevel(HG.getSetting(soundTable[offset + 7]));
                }
            }

            Sprites.playMusic(Sprites.getCurrentMusic());
        }
    }
}
