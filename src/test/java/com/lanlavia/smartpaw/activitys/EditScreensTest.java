/*
 * Each small edit screen is started with one string or int extra, the way a caller would start it,
 * and its save button in the title bar is pressed. The tests then read the finished state, the
 * result code, the result intent and any toast through Robolectric shadows. They show how each
 * screen cleans or checks its input before handing it back.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The small edit screens, started as Android starts them with their extras, give back what was typed. */
@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {

    /**
     * setup runs create, start and resume, so the screen has already read its extra and filled its
     * fields when this returns.
     */
    private static <T extends Activity> T start(Class<T> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void deviceNameIsSavedWithoutEmojiAndAtMostEightCharacters() {
        // The padded "  Tag  " shows as "Tag", so the extra is trimmed before it is shown; the
        // clear icon shows because the field is not empty.
        EditDeviceNameActivity screen = start(EditDeviceNameActivity.class, "name", "  Tag  ");
        EditText edtName = (EditText) screen.findViewById(R.id.edtName);
        assertEquals("Tag", edtName.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgClear).getVisibility());

        // The text holds one emoji as a surrogate pair. Traced: "Tag" + emoji + " of Bobby"
        // becomes "Tag of Bobby" once the emoji is dropped, and its first eight characters, T a g
        // space o f space B, give "Tag of B".
        edtName.setText("Tag\uD83D\uDC36 of Bobby");
        screen.findViewById(R.id.btnRight).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Tag of B", shadowOf(screen).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void phoneNumberShorterThanElevenDigitsIsRefused() {
        // Seven digits are refused: the screen stays open and shows a toast. The number field uses
        // the id edtName, and the accepted eleven digits come back under "number", not under the
        // "phoneNumber" key it was started with.
        EditPhoneNumberActivity screen = start(EditPhoneNumberActivity.class, "phoneNumber", "1380013");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgClear).getVisibility());
        screen.findViewById(R.id.btnRight).performClick();
        assertFalse(screen.isFinishing());
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edtName)).setText("13800138000");
        screen.findViewById(R.id.btnRight).performClick();
        assertEquals("13800138000", shadowOf(screen).getResultIntent().getStringExtra("number"));
    }

    @Test
    public void signCounterCountsThePrefilledSign() {
        EditSignActivity screen = start(EditSignActivity.class, "sign", "hi there");
        // 22 plus the 8 characters of "hi there" makes 30, so the counter shows how many
        // characters are left, already counting the prefilled sign.
        assertEquals("22", ((TextView) screen.findViewById(R.id.txtMaxLength)).getText().toString());
    }

    @Test
    public void genderIsSavedWithTheTitleBarsSaveButton() {
        // The screen starts with gender 1. Tapping lilWoman and saving returns 0, and the result
        // code is the screen's own EDIT_GENDER_SUCCESS rather than RESULT_OK.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserGenderActivity.class).putExtra("gender", 1);
        EditUserGenderActivity screen = Robolectric.buildActivity(EditUserGenderActivity.class, intent).setup().get();
        screen.findViewById(R.id.lilWoman).performClick();
        screen.findViewById(R.id.btnRight).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(EditUserGenderActivity.EDIT_GENDER_SUCCESS, shadowOf(screen).getResultCode());
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("gender", -1));
    }
}
