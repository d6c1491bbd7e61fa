/*
 * Checks the text filters and watchers on a fresh EditText made in setUp: EmojiFilter combined
 * with a length filter, and three limit watchers that cut text to a character count. seen records
 * every string the watchers pass to their listener, in order.
 */
package com.lanlavia.smartpaw.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import com.lanlavia.smartpaw.utils.textwatcher.CharLimitTextWatcher;
import com.lanlavia.smartpaw.utils.textwatcher.ReminderLimitTextWatcher;
import com.lanlavia.smartpaw.utils.textwatcher.UserNameLimitTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the name, reminder and comment fields accept: no emoji, and at most so many characters. */
@RunWith(RobolectricTestRunner.class)
public class TextInputRulesTest {

    private Application app;
    private EditText edit;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        edit = new EditText(app);
    }

    @Test
    public void emojiAreDroppedAndOtherTextIsKept() {
        // the device-name field: emoji filter, then a length filter of 9
        edit.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(9)});
        // Filters run in array order, so emoji are removed before the limit of 9 applies. The
        // surrogate pair and the two-character sequence are dropped, leaving a, b and the last two
        // characters.
        edit.setText("a\uD83D\uDE00b\u2764\uFE0F\u4F60\u597D");
        assertEquals("ab\u4F60\u597D", edit.getText().toString());
        // letters, digits and symbols such as the degree sign stay
        edit.setText("Tag 1 25\u2103");
        // Ordinary text, including a symbol outside the letters, passes the emoji filter
        // unchanged.
        assertEquals("Tag 1 25\u2103", edit.getText().toString());
    }

    @Test
    public void nameLongerThanTheLimitIsCutWithATipAndTheListenerGetsTheKeptText() {
        edit.addTextChangedListener(new UserNameLimitTextWatcher(app, edit, 8,
                new UserNameLimitTextWatcher.onTextChangedListener() {
                    @Override
                    public void onTextChanged(String s) {
                        seen.add(s);
                    }
                }));
        edit.setText("abcdefghij");
        // Ten letters are cut to the limit of 8.
        assertEquals("abcdefgh", edit.getText().toString());
        // The cursor is put at the end of the kept text, position 8.
        assertEquals(8, edit.getSelectionEnd());
        assertEquals("最多输入8个字", ShadowToast.getTextOfLatestToast());
        // The listener may be called more than once, so only its last report is checked.
        assertEquals("abcdefgh", seen.get(seen.size() - 1));
    }

    @Test
    public void textWithinTheLimitIsLeftAloneWithoutATip() {
        edit.addTextChangedListener(new ReminderLimitTextWatcher(app, edit, 8,
                new ReminderLimitTextWatcher.onTextChangedListener() {
                    @Override
                    public void onTextChanged(String s) {
                        seen.add(s);
                    }
                }));
        edit.setText("\u5582\u836F\u63D0\u9192");
        // Four characters under a limit of 8 are kept unchanged.
        assertEquals("\u5582\u836F\u63D0\u9192", edit.getText().toString());
        assertEquals("\u5582\u836F\u63D0\u9192", seen.get(0));
        // No toast at all was shown, since nothing was cut.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void commentIsCutAtItsLimit() {
        edit.addTextChangedListener(new CharLimitTextWatcher(app, edit, 140));
        StringBuilder text = new StringBuilder();
        // 150 characters, 10 over the limit.
        for (int i = 0; i < 150; i++) {
            text.append('x');
        }
        edit.setText(text);
        // Only the count is checked: 150 becomes 140.
        assertEquals(140, edit.getText().length());
    }
}
