/*
 * Tests for TextHelper: its console entry point, keyword highlighting, and the two text cleaners.
 * The highlighting cases show that every result starts with a space and that each keyword hit is
 * wrapped in a red font tag. With the word-start flag off, a hit inside a word is joined to its
 * neighbours by zero-width-joiner entities. The cleaning cases show that the fold flag decides
 * whether alef forms are merged, while marks, tags, digits and non-Arabic letters are dropped
 * either way.
 */
package org.zalnerix.gameaelhadith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.zalnerix.gameaelhadith.utilities.TextHelper;

public class TextHelperTest {

    @Test
    public void consoleRunPrintsTheHighlightedHtml() throws Exception {
        // System.out is swapped for a UTF-8 buffer to capture what main prints.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            TextHelper.main(new String[0]);
        } finally {
            // Restoring in finally keeps a failing main from leaving output redirected for later
            // tests.
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text.contains("<font color=red>\u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627</font>"));
        assertTrue(text.contains("Hello world."));
    }

    @Test
    public void highlightMarksEachKeywordAndCanKeepToWordStarts() {
        String text = "قال رسول الله الرسول عليه";
        // With the word-start flag off, the hit inside the last word is marked too. A zero-width
        // joiner is placed on each side of the tag to keep the word joined.
        assertEquals(" قال <font color=red>رسول</font> الله ال&#x200d;<font color=red>&#x200d;رسول</font> عليه",
                TextHelper.highlight(text, "رسول", false));
        // With the flag on, only the standalone word is marked.
        assertEquals(" قال <font color=red>رسول</font> الله الرسول عليه", TextHelper.highlight(text, "رسول", true));
        // Keywords are separated by spaces, and each one is matched on its own, whatever their
        // order in the query.
        assertEquals(" <font color=red>قال</font> رسول <font color=red>الله</font> الرسول عليه",
                TextHelper.highlight(text, "الله قال", true));
        // a keyword that ends the text closes its tag at the end
        assertEquals(" قال <font color=red>رسول</font>", TextHelper.highlight("قال رسول", "رسول", true));
        // alef forms match one another, and marks in the text are passed over
        String innama = "\u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627";
        assertEquals(" <font color=red>" + innama + "</font> <font color=red>الأعمال</font> بالنيات",
                TextHelper.highlight(innama + " الأعمال بالنيات", "انما الاعمال", true));
    }

    @Test
    public void removeExtrasDropsMarksTagsAndForeignLettersAndFoldsAlef() {
        // With folding on, alef forms become plain alef and the marks disappear.
        assertEquals("انما الاعمال", TextHelper.removeExtras("\u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627 \u0627\u0644\u0623\u064e\u0639\u0652\u0645\u064e\u0627\u0644\u064f", true));
        // With folding off, the alef forms stay, the marks still go, and the run of three spaces
        // becomes one.
        assertEquals("إنما الأعمال", TextHelper.removeExtras("\u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627   \u0627\u0644\u0623\u064e\u0639\u0652\u0645\u064e\u0627\u0644\u064f", false));
        // Tags, digits and punctuation are dropped along with the mark.
        assertEquals("قال ان", TextHelper.removeExtras("<m>قال</m> 12, إنّ!", true));
        // Text with no Arabic letters at all comes back empty.
        assertEquals("", TextHelper.removeExtras("abc 123", true));
        // cleanText removes the tag but keeps its inner text and the Latin letters.
        assertEquals("Hello world.", TextHelper.cleanText("Hello <a href='x'>world</a>."));
    }
}
