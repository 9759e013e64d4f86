/*
 * Checks HisHelper's history and favorites lists in the Robolectric application. It covers
 * newest-first order by add time, a repeated add refreshing rather than duplicating, removal by
 * word and type, null past the end, words containing an apostrophe, and word plus type as the key.
 */
package alnoria.common.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HisHelperTest {
    /**
     * A new test instance per method gives each test its own helper; the counts below assume no
     * stored entries at the start.
     */
    private final HisHelper his = new HisHelper(RuntimeEnvironment.getApplication());

    /** Times are wall-clock milliseconds: lets the next add get a later one. */
    private static void later() throws InterruptedException {
        // 5 ms is enough for the two millisecond stamps to differ, so newest-first order is
        // defined.
        Thread.sleep(5);
    }

    private static void assertWord(String word, int type, WordInfo info) {
        assertEquals(word, info.sWord);
        assertEquals(type, info.iDictType);
    }

    @Test
    public void history() throws Exception {
        his.AddHistory("apple", 1);
        later();
        his.AddHistory("book", 2);
        assertEquals(2, his.getHisCount());
        // Index 0 is the newest entry: book was added after apple.
        assertWord("book", 2, his.getHistoryFromID(0));
        assertWord("apple", 1, his.getHistoryFromID(1));

        // Removal has to name the same word and type that were added.
        his.Removehistory("book", 2);
        assertEquals(1, his.getHisCount());
        his.RemoveAllHistory();
        assertEquals(0, his.getHisCount());
    }

    @Test
    public void favorites() throws Exception {
        his.AddFavorite("apple", 1);
        later();
        his.AddFavorite("book", 1);
        assertTrue(his.isFavorite("apple", 1));
        assertEquals(2, his.getFavCount());
        assertWord("book", 1, his.getFavoriteFromID(0));

        his.RemoveFavorite("book", 1);
        assertFalse(his.isFavorite("book", 1));
        his.RemoveAllFavorite();
        assertEquals(0, his.getFavCount());
    }

    @Test
    public void repeatedLookupRefreshesAndMovesToTheFront() throws Exception {
        his.AddHistory("apple", 1);
        later();
        his.AddHistory("book", 1);
        later();
        // Re-adding apple keeps a single entry but gives it a new time, so it moves ahead of book.
        his.AddHistory("apple", 1);
        assertEquals(2, his.getHisCount());
        assertWord("apple", 1, his.getHistoryFromID(0));
        assertWord("book", 1, his.getHistoryFromID(1));
    }

    @Test
    public void pastTheEndIsNull() {
        his.AddHistory("apple", 1);
        his.AddFavorite("apple", 1);
        // The second add of the same favorite leaves one entry, so index 1 is past the end and
        // gives null.
        his.AddFavorite("apple", 1);
        assertNull(his.getHistoryFromID(1));
        assertWord("apple", 1, his.getFavoriteFromID(0));
        assertNull(his.getFavoriteFromID(1));
    }

    @Test
    public void wordWithAQuote() {
        // The apostrophe must not break matching: the repeat merges and the word is found and
        // removed like any other.
        his.AddHistory("o'clock", 1);
        his.AddHistory("o'clock", 1);
        assertEquals(1, his.getHisCount());
        assertWord("o'clock", 1, his.getHistoryFromID(0));
        his.Removehistory("o'clock", 1);
        assertEquals(0, his.getHisCount());

        his.AddFavorite("o'clock", 1);
        assertTrue(his.isFavorite("o'clock", 1));
        assertWord("o'clock", 1, his.getFavoriteFromID(0));
        his.RemoveFavorite("o'clock", 1);
        assertFalse(his.isFavorite("o'clock", 1));
    }

    @Test
    public void sameWordUnderTwoTypesIsTwoEntries() {
        // Word plus type is the key: apple under 1 and under 2 are separate entries, and a
        // favorite under 1 says nothing for 2.
        his.AddHistory("apple", 1);
        his.AddHistory("apple", 2);
        his.AddFavorite("apple", 1);
        assertEquals(2, his.getHisCount());
        assertFalse(his.isFavorite("apple", 2));

        his.Removehistory("apple", 1);
        // Removing the type 1 entry leaves only the type 2 one, now at index 0.
        assertWord("apple", 2, his.getHistoryFromID(0));
    }
}
