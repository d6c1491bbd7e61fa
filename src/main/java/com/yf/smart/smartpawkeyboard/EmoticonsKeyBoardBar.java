/*
 * Builds the chat input bar from a layout and wires its buttons. Typed text and picked emoticons
 * go into the edit field, the face and multimedia buttons show or hide the foot with the emoticons
 * or apps panel in view, and a toggle swaps the edit field for the hold-to-talk button. Each user
 * action is forwarded to the single KeyBoardBarViewListener when one is set. The emoticon pages
 * and tabs stay empty until setBuilder is called; after that, tool bar tab clicks switch the page
 * view to that set. The foot's visibility is the shared state that showPanel, hideAutoView and
 * isShowing read and write.
 */
package com.yf.smart.smartpawkeyboard;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;
import com.yf.smart.smartpawkeyboard.bean.AppBean;
import com.yf.smart.smartpawkeyboard.bean.EmoticonBean;
import com.yf.smart.smartpawkeyboard.utils.EmoticonsDb;
import com.yf.smart.smartpawkeyboard.utils.EmoticonsKeyboardBuilder;
import com.yf.smart.smartpawkeyboard.utils.EmoticonsRexgexUtils;
import com.yf.smart.smartpawkeyboard.view.EmoticonsPageView;
import com.yf.smart.smartpawkeyboard.view.EmoticonsToolBarView;
import com.yf.smart.smartpawkeyboard.view.I.IView;

/**
 * The chat's input bar: text with emoticons, a hold-to-talk button in voice mode, and below it a panel with the
 * emoticon pages or the apps page (photo, camera, location: AppBean ids 0, 1, 2). What the user does goes to the
 * KeyBoardBarViewListener.
 */
public class EmoticonsKeyBoardBar extends LinearLayout {

    /**
     * Passed to onKeyBoardStateChange: NONE with height 0 when the foot hides, FUNC with the
     * foot's layout height when a panel is shown.
     */
    public static final int KEYBOARD_STATE_NONE = 0;
    public static final int KEYBOARD_STATE_FUNC = 1;

    public interface KeyBoardBarViewListener {
        boolean dispatchKeyEventPreIme(KeyEvent event);

        void onInputAt();

        void onLocationClick();

        void onKeyBoardStateChange(int state, int height);

        void onSendBtnClick(String msg);

        void onChooseImageClick();

        void onTakePictureClick();

        boolean onVideoBtnTouch(View v, MotionEvent event);

        void onMultimediaBtnClick();

        void onVideoBtnClick();
    }

    private final EditText editText;
    private final Button btnVoice;
    /**
     * Its visibility alone decides isShowing, and so whether a face or multimedia tap opens or
     * closes.
     */
    private final View foot;
    private final View emoticons;
    private final FrameLayout apps;
    private final EmoticonsPageView pageView;
    private final EmoticonsToolBarView toolBarView;
    /**
     * Optional: every use is null-checked, so with none set, taps still change the views but
     * report nothing.
     */
    private KeyBoardBarViewListener listener;
    /**
     * Null until setBuilder; tool bar tab clicks are ignored while it is null.
     */
    private EmoticonsKeyboardBuilder builder;

    public EmoticonsKeyBoardBar(Context context) {
        this(context, null);
    }

    public EmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated into this bar, so the layout's views become children here and the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_keyboard_bar, this, true);
        editText = findViewById(R.id.kb_edit);
        btnVoice = findViewById(R.id.kb_voice);
        foot = findViewById(R.id.kb_foot);
        emoticons = findViewById(R.id.kb_emoticons);
        apps = findViewById(R.id.kb_apps);
        pageView = findViewById(R.id.kb_page);
        toolBarView = findViewById(R.id.kb_toolbar);

        findViewById(R.id.kb_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The raw text is sent, emoticon tags included; the field is not cleared here,
                    // which is what clearEditText is for.
                    listener.onSendBtnClick(editText.getText().toString());
                }
            }
        });
        findViewById(R.id.kb_face).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(emoticons);
            }
        });
        findViewById(R.id.kb_multimedia).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel toggles first, then the listener hears of the tap whether the panel
                // opened or closed.
                showPanel(apps);
                if (listener != null) {
                    listener.onMultimediaBtnClick();
                }
            }
        });
        findViewById(R.id.kb_voice_or_text).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice mode is entered whenever the hold-to-talk button is not visible, so each
                // tap flips between it and the edit field and also closes any open panel.
                boolean voice = btnVoice.getVisibility() != VISIBLE;
                btnVoice.setVisibility(voice ? VISIBLE : GONE);
                editText.setVisibility(voice ? GONE : VISIBLE);
                hideAutoView();
                if (listener != null) {
                    listener.onVideoBtnClick();
                }
            }
        });
        btnVoice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch counts as handled only if the listener says so; with no listener it
                // returns false.
                return listener != null && listener.onVideoBtnTouch(v, event);
            }
        });
        editText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count of 1 means exactly one character was inserted at start, so typing @
                // triggers onInputAt but pasting "@x" (count 2) does not.
                if (count == 1 && s.charAt(start) == '@' && listener != null) {
                    listener.onInputAt();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pageView.addIViewListener(new IView() {
            @Override
            public void onItemClick(EmoticonBean bean) {
                insert(bean.getContent());
            }

            @Override
            public void onItemDisplay(EmoticonBean bean) {
            }

            @Override
            public void onPageChangeTo(int position) {
            }
        });
        toolBarView.addOnToolBarItemClickListener(new EmoticonsToolBarView.OnToolBarItemClickListener() {
            @Override
            public void onToolBarItemClick(int position) {
                if (builder != null) {
                    // The tab's position indexes the builder's set list, so tab 2 shows the third
                    // set.
                    pageView.setEmoticonSet(builder.emoticonSetBeanList, position);
                }
            }
        });
    }

    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        this.builder = builder;
        // builder must not be null, since its list is read at once; the page view opens on set 0.
        toolBarView.setSets(builder.emoticonSetBeanList);
        pageView.setEmoticonSet(builder.emoticonSetBeanList, 0);
    }

    public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener listener) {
        this.listener = listener;
    }

    public EmoticonsToolBarView getEmoticonsToolBarView() {
        return toolBarView;
    }

    public EmoticonsPageView getEmoticonsPageView() {
        return pageView;
    }

    /** A view that stays in the emoticon tool bar, at its right or left end. */
    public void addFixedView(View view, boolean isRight) {
        toolBarView.addFixedView(view, isRight);
    }

    /** The page shown by the multimedia button. */
    public void add(View view) {
        // Only one apps page is kept: a second call replaces the first.
        apps.removeAllViews();
        apps.addView(view);
    }

    /** Deletes what is before the cursor: a whole emoticon tag, or one character. */
    public void del() {
        Editable text = editText.getText();
        // A selection start of -1 (no cursor) falls back to the end of the text.
        int end = editText.getSelectionStart() >= 0 ? editText.getSelectionStart() : text.length();
        // With nothing before the cursor there is nothing to delete.
        if (end == 0) {
            return;
        }
        int start = end - 1;
        // For "ab[x]" with the cursor at 5: start is 4, a ']', and open is 2. If EmoticonsDb knows
        // "[x]", the range 2 to 5 goes at once; otherwise only the ']' is deleted.
        if (text.charAt(start) == ']') {
            int open = text.toString().lastIndexOf('[', start);
            if (open >= 0 && EmoticonsDb.queryEmoticon(text.subSequence(open, end).toString()) != null) {
                start = open;
            }
        }
        text.delete(start, end);
    }

    public void clearEditText() {
        editText.setText("");
    }

    public boolean isShowing() {
        return foot.getVisibility() == VISIBLE;
    }

    public void hideAutoView() {
        // Only a visible foot is hidden, so the listener hears NONE once per close, not on every
        // call.
        if (isShowing()) {
            foot.setVisibility(GONE);
            if (listener != null) {
                listener.onKeyBoardStateChange(KEYBOARD_STATE_NONE, 0);
            }
        }
    }

    /** An entry of the apps page was tapped. */
    public void onAppClick(AppBean app) {
        // The panel closes before the app action, even with no listener or an unknown id; ids
        // other than 0, 1 and 2 do nothing more.
        hideAutoView();
        if (listener == null) {
            return;
        }
        switch (app.getId()) {
            case 0:
                listener.onChooseImageClick();
                break;
            case 1:
                listener.onTakePictureClick();
                break;
            case 2:
                listener.onLocationClick();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The listener sees the key before the input method and consumes it by returning true;
        // otherwise normal dispatch runs.
        if (listener != null && listener.dispatchKeyEventPreIme(event)) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private void showPanel(View panel) {
        // A tap on the button whose panel is already open closes the foot instead of reopening it.
        boolean same = isShowing() && panel.getVisibility() == VISIBLE;
        if (same) {
            hideAutoView();
            return;
        }
        // Exactly one of the two panels is left visible, since the callers pass either emoticons
        // or apps.
        emoticons.setVisibility(panel == emoticons ? VISIBLE : GONE);
        apps.setVisibility(panel == apps ? VISIBLE : GONE);
        foot.setVisibility(VISIBLE);
        // Opening a panel leaves voice mode, so inserted emoticons land in a visible edit field.
        btnVoice.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        if (listener != null) {
            // Read from the layout: the panel that was hidden has not been laid out yet.
            listener.onKeyBoardStateChange(KEYBOARD_STATE_FUNC, foot.getLayoutParams().height);
        }
    }

    private void insert(String tag) {
        // With no cursor (-1) the tag goes in at 0.
        int at = Math.max(editText.getSelectionStart(), 0);
        // A copy of the current text, so the tag and any spans are prepared before the field is
        // replaced in one setText.
        SpannableStringBuilder text = new SpannableStringBuilder(editText.getText());
        text.insert(at, tag);
        // Runs on the builder before it is set, so whatever it changes in the builder reaches the
        // field together with the text.
        EmoticonsRexgexUtils.setTextFace(getContext(), editText, text.toString(), text, -2, -2, null);
        editText.setText(text);
        // The cursor lands after the tag: at 3 with a 5-character tag it moves to 8.
        editText.setSelection(at + tag.length());
    }
}
