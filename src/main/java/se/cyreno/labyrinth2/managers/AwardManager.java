/*
 * Decides ball unlocks by counting earned awards. isBallUnlocked counts every non-zero award flag
 * across all rows of queryAwards and compares the total with that ball's threshold. Nothing is
 * cached, so each call reads the database again.
 */
package se.cyreno.labyrinth2.managers;

import android.database.Cursor;

import se.cyreno.labyrinth2.levelpack.LevelsDB;

/**
 * Ball unlocks from the awards earned in the levels table. Each pack has three awards (under par,
 * no holes, clean).
 */
public class AwardManager {

    /**
     * Awards needed to unlock each ball, by unlock index: 0 bronze 3 awards, 1 silver 9, 2 gold 18.
     */
    private static final int[] BALL_THRESHOLDS = { 3, 9, 18 };

    public static boolean isBallUnlocked(int ball) {
        // Example: 4 packs with 2 awards each give 8, so ball 0 (threshold 3) is unlocked and ball
        // 1 (threshold 9) is not. A ball index outside 0..2 throws ArrayIndexOutOfBoundsException.
        return getNbrAwardsEarned() >= BALL_THRESHOLDS[ball];
    }

    private static int getNbrAwardsEarned() {
        int count = 0;
        Cursor cursor = LevelsDB.getInstance().queryAwards();
        while (cursor.moveToNext()) {
            // Columns 2 to 4 are the three award flags, the same columns AwardAdapter reads.
            for (int i = 2; i <= 4; ++i) {
                if (cursor.getInt(i) != 0) ++count;
            }
        }
        cursor.close();
        return count;
    }
}
