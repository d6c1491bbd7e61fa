/*
 * One-to-one chat screen: it reads a peer id from the launching intent, loads that peer's message
 * history through SmartPawMessageImpl into a ChatListViewAdapter, and sends text, image, video,
 * voice and location messages from the emoticon keyboard bar. A BroadcastReceiver, registered in
 * initWidgets and unregistered in onDestroy, reloads the list when a message arrives or a send
 * status changes for this peer. Voice recording follows the record button's touch events: a press
 * starts a MediaRecorder and two handler runnables (amplitude meter and seconds counter). A
 * release stops it and sends or discards the file, and the counter itself stops the recording at
 * RECORDER_TIMEOUT seconds. The shared fields fuid, list and mChatListViewAdapter are set by
 * getIntentData, which must run before the callbacks that use them.
 */
package com.lanlavia.smartpaw.activitys;

import com.brinorix.photo.photo_handler.CameraActivity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.bumptech.glide.Glide;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.ChatListViewAdapter;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.models.location.MyLocationAttachment2;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.sqlite.UserInfoDBUtil;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.EmoticonsUtils;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NotificationUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.SmartPawUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.yf.smart.smartpawkeyboard.EmoticonsKeyBoardBar;
import com.yf.smart.smartpawkeyboard.adpater.AppsAdapter;
import com.yf.smart.smartpawkeyboard.bean.AppBean;
import com.yf.smart.smartpawkeyboard.bean.EmoticonBean;
import com.yf.smart.smartpawkeyboard.view.EmoticonsToolBarView;
import com.yf.smart.smartpawkeyboard.view.I.IView;
import com.yf.xlistview.MsgListView;
import com.brinorix.petbit.base.BasePage;
import com.brinorix.petbit.friend.moudle.IFriendManager;
import com.brinorix.petbit.interfaces.presenter.IReportChatPresenter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Acts as the adapter's last-image listener so the list stays pinned to the bottom, and as a
 * long-click listener whose onLongClick consumes every long click without doing anything.
 */
public class ChatActivity extends ActivityBase implements ChatListViewAdapter.OnLastImageLoadFinishListener, View.OnLongClickListener, BasePage
{

    private final static String TAG = ChatActivity.class.getSimpleName();

    /**
     * Amplitude meter inside the recording dialog. It stays null until showRecorderDiglog first
     * inflates the layout, which is why the touch and meter code check it before use.
     */
    private ImageView imgamplitude;

    private ImageView imgrecordicon;

    private AlertDialog mAlertDialog;

    /**
     * Request codes that onActivityResult matches to route the gallery pick, the camera capture
     * and the location pick.
     */
    private final static int CHOOSE_IMAGES = 1001;
    private final static int TAKE_IMAGE_OR_VIDEO = 1002;
    private final static int CHOOSE_LOCATION = 1003;
    private final static int AT_REQUEST_CODE = 889;

    private AppsAdapter mAppsAdapter;

    /**
     * Peer user id read from the intent extras. getIntentData finishes the activity unless it is
     * positive, and its decimal string is compared with message session ids and given to
     * MsgService as the chatting account.
     */
    private int fuid = 0;

    private ChatListViewAdapter mChatListViewAdapter;
    /**
     * Messages shown by the adapter. Each query result replaces it wholesale, and its first
     * element is the anchor used to load the older page on pull-to-refresh.
     */
    private List<IMMessage> list = new ArrayList<IMMessage>();
    private MediaRecorder recorder;
    private Runnable micStatusRunnable;
    private Runnable recorderTimeRunnable;
    /**
     * Elapsed recording seconds. It starts at 1 and recorderTimeRunnable raises it once a second;
     * times 1000 it becomes the duration in milliseconds passed to sendAudioMessage.
     */
    private int recorderTime = 1;
    private String recorderFileName;
    /**
     * Set when the counter reaches RECORDER_TIMEOUT and the recording has already been stopped
     * automatically. While it is set, release and move events are ignored, so the file is not
     * stopped or sent a second time; startRecorder clears it.
     */
    private boolean isRecorderTimeout = false;
    /**
     * Time of the last successful recorder start. Both the send decision and stopRecorder compare
     * the current time against it using a 500 ms threshold.
     */
    private long recorderDownTime = 0L;

    /**
     * Peer id of the chat currently open, kept static so it can be read without a reference to
     * this activity. onResume sets it and onDestroy resets it to 0.
     */
    public static int sChattingAt;

    /**
     * When a message arrives and at most this many items lie below the last visible row, the list
     * jumps to the end. Otherwise a reader scrolled further up keeps their place.
     */
    private static final int SCROLL_ITEM_COUNT_OFFSET = 5;

    /**
     * Maximum recording length in seconds. The counter stops the recording when it reaches this
     * value, and shows a countdown over the five seconds before.
     */
    private static final int RECORDER_TIMEOUT = 60;

    private static final int FILE_SEND_SUCCEES = 1;
    private static final int FILE_SEND_FAIL = 2;
    private static final int FILE_NO_EXISTS = 3;

    private String userName, userIcons;

    private MsgListView mListView;

    private EmoticonsKeyBoardBar mEmoticonsKeyBoardBar;

    /**
     * True while a short recording's release is deferred by 300 ms in stopRecorder. Presses and
     * releases are ignored until the deferred runnable frees the recorder and clears it.
     */
    private boolean isDelayedStopRecorder = false;
    /**
     * Whether the current press actually started the recorder. Only then can a release send audio.
     */
    private boolean isStartRecorder = false;

    private TextView txtrecordertip;

    /**
     * Relative cache folder for images. initWidgets rewrites it to include the logged-in uid when
     * that uid is positive.
     */
    private String photo_url = "SmartPaw/Cache/.Img";

    /**
     * chooserType and filePath survive activity recreation through onSaveInstanceState and
     * onRestoreInstanceState under the keys chooser_type and media_path.
     */
    private int chooserType;
    private String filePath;

    private PauseOnScrollListener mPauseOnScrollListener;

    /**
     * Folder holding recorded voice files. startRecorder creates it with a single-level mkdir when
     * it is missing.
     */
    private String recorderBasePath = Resource.CACHE_BASE_PARH + ".Audio/";

    /**
     * Grows by PAGE_SIZE on each pull-to-refresh and is reset to 0 whenever getIntentData opens a
     * peer.
     */
    private int pageCurrent = 0;

    private static final int PAGE_SIZE = 30;

    private int msgObject = 0;

    private SessionTypeEnum sessionTypeEnum = SessionTypeEnum.P2P;

    /**
     * Friend manager and chat-statistics presenter carry the Autowired annotation rather than
     * being assigned in this class. The presenter's received, sent and expression counters are
     * read and incremented here.
     */
    @Autowired
    protected IFriendManager iFriendManeger;

    @Autowired
    protected IReportChatPresenter iReportChatPresenter;

    /**
     * Handles the two actions that register() subscribes to. A new message always triggers a
     * reload; a send-status change triggers one only when the message belongs to this chat.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_receiver_message"))
            {
                // Reloads the whole conversation for fuid and replaces list and the adapter data
                // with the result, instead of appending just the incoming message.
                SmartPawMessageImpl.getInstance().queryMessageListForEmpty(fuid, new SmartPawMessageImpl.OnQueryMessageListener()
                {

                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception)
                    {
                        list = result;
                        mChatListViewAdapter.reAddData(list);

                        // Each received broadcast adds one to the stored received-message count.
                        iReportChatPresenter.saveChatRecevieCount(iReportChatPresenter.getChatRecevieCount() + 1);

                        // Rows below the last visible one. For example, with 40 items and last
                        // visible position 37 the result is 3, which is within 5, so the list
                        // scrolls to the end.
                        int leftCount = mChatListViewAdapter.getCount() - mListView.getLastVisiblePosition();
                        MyLog.e("---->", "leftCount=" + leftCount);
                        if (leftCount <= SCROLL_ITEM_COUNT_OFFSET)
                        {
                            // Posted so the selection is applied after the list has laid out the
                            // new data.
                            mListView.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mListView.setSelection(mChatListViewAdapter.getCount());
                                }
                            });
                        }
                    }

                });

            } else if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_message_send_status"))
            {

                IMMessage message = (IMMessage) intent.getExtras().getSerializable("message");
                MyLog.e(TAG, "sessionid=" + message.getSessionId() + ",fuid=" + fuid + ",status=" + message.getStatus());
                // Session ids are strings, so fuid is converted before comparing. Send-status
                // broadcasts for other chats are ignored.
                if (message != null && TextUtils.equals(message.getSessionId(), String.valueOf(fuid)))
                {

                    SmartPawMessageImpl.getInstance().queryMessageListForEmpty(fuid, new SmartPawMessageImpl.OnQueryMessageListener()
                    {

                        @Override
                        public void onResult(int code, List<IMMessage> result, Throwable exception)
                        {
                            list = result;
                            mChatListViewAdapter.reAddData(list);
                        }

                    });
                }
            }

        }
    };

    /**
     * Registers this peer as the active P2P chatting account with MsgService and records it in
     * sChattingAt. onPause clears the MsgService setting.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(String.valueOf(fuid), sessionTypeEnum);
        sChattingAt = fuid;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Wires up the emoticon keyboard bar: a fixed delete button, an apps grid page, and the
     * listener through which sending, media picking, location and voice recording all enter this
     * activity.
     */
    private void initEmoticonsKeyBoardBar()
    {
        mEmoticonsKeyBoardBar = (EmoticonsKeyBoardBar) findViewById(R.id.kvbar);
        mEmoticonsKeyBoardBar.setBuilder(EmoticonsUtils.getBuilder(this));

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Fixed tool button whose click removes input through the bar's del().
        View toolBtnView = inflater.inflate(R.layout.view_toolbtn_right_simple, null);
        toolBtnView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mEmoticonsKeyBoardBar.del();
            }
        });

        mEmoticonsKeyBoardBar.addFixedView(toolBtnView, true);

        // add custom view page
        View view = inflater.inflate(R.layout.view_apps, null);
        mEmoticonsKeyBoardBar.add(view);

        GridView gv_apps = (GridView) view.findViewById(R.id.gv_apps);

        // The apps grid starts empty. getIntentData fills it later from resource arrays through
        // updateApps.
        ArrayList<AppBean> mAppBeanList = new ArrayList<>();
        mAppsAdapter = new AppsAdapter(ChatActivity.this, mAppBeanList);
        gv_apps.setAdapter(mAppsAdapter);

        mEmoticonsKeyBoardBar.getEmoticonsToolBarView().addOnToolBarItemClickListener(new EmoticonsToolBarView.OnToolBarItemClickListener()
        {
            @Override
            public void onToolBarItemClick(int position)
            {

            }
        });
        mEmoticonsKeyBoardBar.getEmoticonsPageView().addIViewListener(new IView()
        {

            @Override
            public void onItemClick(EmoticonBean bean)
            {
            }

            @Override
            public void onItemDisplay(EmoticonBean bean)
            {
            }

            @Override
            public void onPageChangeTo(int position)
            {
            }
        });

        mEmoticonsKeyBoardBar.setOnKeyBoardBarViewListener(new EmoticonsKeyBoardBar.KeyBoardBarViewListener()
        {

            @Override
            public boolean dispatchKeyEventPreIme(KeyEvent event)
            {
                // When the emoticon panel is open, Back closes the panel and consumes the key
                // instead of leaving the screen.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mEmoticonsKeyBoardBar != null && mEmoticonsKeyBoardBar.isShowing())
                {
                    mEmoticonsKeyBoardBar.hideAutoView();
                    return true;
                }

                return false;
            }

            @Override
            public void onInputAt()
            {
            }

            @Override
            public void onLocationClick()
            {
                Intent intent = new Intent(ChatActivity.this, ChooseLocationActivity.class);
                startActivityForResult(intent, CHOOSE_LOCATION);
            }

            @Override
            public void onKeyBoardStateChange(int state, int height)
            {
                // Whenever the soft keyboard or panel changes height, the list is scrolled to its
                // last item after layout.
                mListView.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if (mChatListViewAdapter != null)
                        {
                            mListView.setSelection(mChatListViewAdapter.getCount());
                        }
                    }
                });
            }

            @Override
            public void onSendBtnClick(String msg) // 发送文本消息
            {

                // Statistics are counted before the emptiness check. Text containing "]" also
                // counts as an expression message, and every press counts as a sent message.
                if (msg.contains("]"))
                {
                    iReportChatPresenter.saveChatExpressionCount(iReportChatPresenter.getChatExpressionCount() + 1);
                }
                iReportChatPresenter.saveChatToCount(iReportChatPresenter.getChatToCount() + 1);

                // Sends only non-empty text to a positive fuid. The returned message is appended
                // locally at once, and the input box is cleared.
                if (!TextUtils.isEmpty(msg) && fuid > 0)
                {
                    IMMessage imMessage = SmartPawMessageImpl.getInstance().sendTextMessage(fuid, msg);
                    addMsg(imMessage);
                    mEmoticonsKeyBoardBar.clearEditText();
                }
            }

            @Override
            public void onChooseImageClick() // 选择照片
            {
                // Opens the Matisse picker for JPEG, PNG, GIF, AVI and MP4, with up to 9 numbered
                // selections; the chosen URIs come back under CHOOSE_IMAGES.
                Matisse.from(ChatActivity.this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.AVI, MimeType.GIF, MimeType.MP4), false)
                        .countable(true).maxSelectable(9)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.photo_size)) // 紧凑型
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).thumbnailScale(1f).imageEngine(new GlideEngine())
                        .forResult(CHOOSE_IMAGES);

            }

            @Override
            public void onTakePictureClick() // 拍照
            {
                // The camera screen can return either a photo or a video. onActivityResult tells
                // them apart by the result code.
                Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
                intent.putExtra("mode", CameraActivity.MODE_PHOTO_AND_VIDEO);
                startActivityForResult(intent, TAKE_IMAGE_OR_VIDEO);
            }

            @Override
            public boolean onVideoBtnTouch(View v, MotionEvent event)// 录音
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Reset on every press, so a failed start leaves it false and the matching
                        // release sends nothing.
                        isStartRecorder = false;
                        // Presses that arrive while a short recording is still being released are
                        // ignored entirely.
                        if (!isDelayedStopRecorder)
                        {
                            try
                            {
                                startRecorder();
                                isStartRecorder = true;
                                // Taken only after startRecorder succeeds. If it throws, no dialog
                                // is shown and the release sends nothing.
                                recorderDownTime = System.currentTimeMillis();
                                showRecorderDiglog();

                                if (mChatListViewAdapter != null)
                                {
                                    mChatListViewAdapter.stopAudioPlay();
                                }
                                // The title bar doubles as the elapsed-time display during
                                // recording, starting at one second; a release or timeout restores
                                // the peer name.
                                mTitleBar.getTitleView().setText("1''");
                            } catch (IllegalStateException e)
                            {
                                e.printStackTrace();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Skipped once the timeout has already stopped the recording, or while a
                        // deferred stop is pending.
                        if (!isRecorderTimeout && !isDelayedStopRecorder)
                        {
                            closeRecorderDiglog();
                            // stopRecorder runs before the send check. For presses under 500 ms it
                            // has already deferred the release, and the branch below then only
                            // shows a toast.
                            stopRecorder();
                            mTitleBar.getTitleView().setText(userName);

                            // A negative Y means the finger was lifted above the record button.
                            // The recording is deleted and not sent.
                            if (event.getY() < 0)
                            {// 取消发送
                                File mFile = new File(recorderFileName);
                                if (mFile.exists())
                                {
                                    mFile.delete();
                                }

                                ToastUtil.showShort(getApplicationContext(), R.string.cancel_recorder_send_str);

                            } else if (isStartRecorder)
                            {// 录音时间太短

                                if ((System.currentTimeMillis() - recorderDownTime) < 500)
                                {
                                    ToastUtil.showShort(getApplicationContext(), R.string.recorder_time_short_str);
                                } else
                                {
                                    // The duration is the counter value in milliseconds. A release
                                    // during the first second sends 1000 ms, and one after the
                                    // counter has reached 7 sends 7000 ms.
                                    IMMessage message = SmartPawMessageImpl.getInstance().sendAudioMessage(fuid, recorderFileName, recorderTime * 1000);
                                    addMsg(message);

                                }

                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isRecorderTimeout && !isDelayedStopRecorder)
                        {
                            // While the finger is above the button, the dialog shows the cancel
                            // state; moving back below restores the send prompt and the amplitude
                            // meter.
                            if (event.getY() < 0)
                            {// 取消发送
                                if (txtrecordertip != null)
                                {
                                    txtrecordertip.setText(R.string.up_cancel_str);
                                    txtrecordertip.setBackgroundColor(Color.parseColor("#c8ed5858"));
                                }

                                if (imgamplitude != null)
                                {
                                    imgamplitude.setVisibility(View.GONE);
                                }

                                if (imgrecordicon != null)
                                {
                                    imgrecordicon.setBackgroundResource(R.drawable.record_audio_cancel);
                                }

                            } else
                            {// 继续发送
                                if (txtrecordertip != null)
                                {
                                    txtrecordertip.setText(R.string.up_send_str);
                                    txtrecordertip.setBackgroundColor(Color.parseColor("#00000000"));
                                }

                                if (imgamplitude != null)
                                {
                                    imgamplitude.setVisibility(View.VISIBLE);
                                }

                                if (imgrecordicon != null)
                                {
                                    imgrecordicon.setBackgroundResource(R.drawable.record_audio_mic);
                                }

                            }
                        }

                        break;
                }

                return true;
            }

            @Override
            public void onMultimediaBtnClick()
            {
            }

            @Override
            public void onVideoBtnClick()
            {
            }
        });

    }

    @Override
    public void showToast(String str)
    {

    }

    @Override
    public void showLoadingDialog()
    {

    }

    @Override
    public void hideLoadingDialog()
    {

    }

    /**
     * Returns false for every message, so none is consumed here.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        return false;
    }

    /**
     * Only the title bar's left image is handled, and it closes the chat.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Each branch needs both the matching request code and an accepted result code. Any other
        // combination does nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CHOOSE_IMAGES && RESULT_OK == resultCode)
        { // 选择照片结果
            List<Uri> uris = Matisse.obtainResult(data);
            Log.d(TAG, "uris: " + uris);

            // Selected media is sent only for a positive fuid. Otherwise the selection is dropped.
            if (fuid > 0)
            {
                for (int i = 0; i < uris.size(); i++)
                {

                    Uri uri = uris.get(i);
                    MimeTypeMap myMime = MimeTypeMap.getSingleton();
                    // The content resolver's MIME type is mapped to a file extension and compared
                    // case-insensitively. Items whose extension is neither an image nor a video
                    // type are skipped without notice.
                    String mimeXl = myMime.getExtensionFromMimeType(getContentResolver().getType(uri));

                    if ("jpeg".equalsIgnoreCase(mimeXl) || "jpg".equalsIgnoreCase(mimeXl) || "png".equalsIgnoreCase(mimeXl)
                            || "gif".equalsIgnoreCase(mimeXl))
                    {// 图片消息
                        // PathUtils turns the content URI into a file path before it is handed to
                        // the send call.
                        String path = PathUtils.getPath(this, uri);
                        IMMessage message = SmartPawMessageImpl.getInstance().sendImageMessage(fuid, path);
                        addMsg(message);

                    } else if ("mp4".equalsIgnoreCase(mimeXl) || "avi".equalsIgnoreCase(mimeXl))
                    {// 视频消息
                        String path = PathUtils.getPath(this, uri);
                        IMMessage message = SmartPawMessageImpl.getInstance().sendVideoMessage(fuid, path);
                        addMsg(message);
                    }
                }

            }

        } else if (requestCode == TAKE_IMAGE_OR_VIDEO && CameraActivity.RESULT_VIDEO == resultCode)
        { // 发送视频结果

            // CameraActivity returns a video under videoPath and a photo under path, which is why
            // the two branches read different extras.
            String path = data.getStringExtra("videoPath");
            IMMessage message = SmartPawMessageImpl.getInstance().sendVideoMessage(fuid, path);
            addMsg(message);

        } else if (requestCode == TAKE_IMAGE_OR_VIDEO && CameraActivity.RESULT_PHOTO == resultCode)
        { // 发送图片结果

            String path = data.getStringExtra("path");
            IMMessage message = SmartPawMessageImpl.getInstance().sendImageMessage(fuid, path);
            addMsg(message);

        } else if (requestCode == CHOOSE_LOCATION && RESULT_OK == resultCode)
        {// 选择地址

            // The location result carries a path, coordinates that default to 0 when absent, a
            // name and an address. These are packed into a custom attachment and sent as a custom
            // message.
            String path = data.getStringExtra("path");
            File mFile = new File(path);
            if (mFile != null)
            {

                MyLocationAttachment2 mLocationAttachment = new MyLocationAttachment2();
                mLocationAttachment.setPath(path);
                mLocationAttachment.setLatitude(data.getDoubleExtra("lat", 0));
                mLocationAttachment.setLongitude(data.getDoubleExtra("lng", 0));
                mLocationAttachment.setTitle(data.getStringExtra("name"));
                mLocationAttachment.setSubtitle(data.getStringExtra("address"));
                IMMessage message = SmartPawMessageImpl.getInstance().sendCustomMessage(fuid, mLocationAttachment);
                addMsg(message);

            }
        }
    }

    /**
     * Sets up the chat for the peer in the intent. It reads fuid and the display name, builds a
     * fresh adapter and loads history, fills the apps grid, and finishes the activity when there
     * is no positive fuid.
     */
    private void getIntentData(Intent intent)
    {
        mListView.setPullRefreshEnable(true);

        if (intent != null)
        {
            Bundle bundle = intent.getExtras();

            if (bundle != null)
            {
                // msgObject is only read and logged here. A missing fuid extra yields 0, which
                // leads to finish below.
                msgObject = bundle.getInt("msgObject", 0);
                fuid = bundle.getInt("fuid");

                // The local user database takes priority for name and icon. Otherwise the extras
                // are used, with the fuid string as the fallback name and an empty icon.
                UserDetailsModel model = UserInfoDBUtil.getInstance().getUserInfo(this, String.valueOf(fuid));

                if (model != null)
                {
                    userName = model.username;
                    userIcons = model.icon;

                } else
                {
                    userName = bundle.getString("name", String.valueOf(fuid));
                    userIcons = bundle.getString("icons", "");
                }

                MyLog.e(TAG, "fuid=" + fuid + ",msgObject=" + msgObject);
            }

            if (fuid > 0)
            {

                // Removes any posted notification for this peer once its chat is opened.
                NotificationUtil.removeNotification(this, fuid);

                mTitleBar.getRightButton().setVisibility(View.INVISIBLE);
                mTitleBar.getTitleView().setText(userName);
                pageCurrent = 0;

                String myHeadPicUrl = SharedPreferencesUtil.getMyHeadPicUrl(this);

                ImageLoader chatImageLoader = ImageLoader.getInstance();

                // Image loading pauses while the list scrolls or flings; the two true flags enable
                // both.
                mListView.setOnScrollListener(mPauseOnScrollListener = new PauseOnScrollListener(chatImageLoader, true, true));
                // A new adapter is created on each call, so opening another peer through
                // onNewIntent replaces the previous conversation instead of mixing messages.
                mChatListViewAdapter = new ChatListViewAdapter(this, list, chatImageLoader, userIcons, myHeadPicUrl, userName, this, this);

                mListView.setAdapter(mChatListViewAdapter);

                SmartPawMessageImpl.getInstance().queryMessageListForEmpty(fuid, new SmartPawMessageImpl.OnQueryMessageListener()
                {

                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception)
                    {
                        list = result;
                        mChatListViewAdapter.reAddData(list);
                    }

                });

                // Scrolls to the end once the list has laid out. The query callback may replace
                // the data again afterwards.
                mListView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mListView.setSelection(mChatListViewAdapter.getCount());
                    }
                });
            } else
            {
                finish();
            }

            if (mAppsAdapter != null)
            {

                ArrayList<AppBean> mAppBeanList = new ArrayList<>();
                String[] funcArray = getResources().getStringArray(R.array.apps_single_chat_func);
                String[] funcIconArray = getResources().getStringArray(R.array.apps_single_chat_func_icon);

                // The function name and icon arrays are paired by index, and the id of each entry
                // is its index. The icon array must therefore be at least as long as the name
                // array.
                for (int i = 0; i < funcArray.length; i++)
                {
                    AppBean appBean = new AppBean();
                    appBean.setId(i);
                    appBean.setIcon(funcIconArray[i]);
                    appBean.setFuncName(funcArray[i]);

                    mAppBeanList.add(appBean);
                }

                mAppsAdapter.updateApps(mAppBeanList);
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Reuses this activity for a newly delivered intent, reloading the peer, title and history
     * through getIntentData.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        MyLog.e(TAG, "ChatActiivty,onNewIntent");
        getIntentData(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", filePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause()
    {
        // Any playing voice message is stopped, and MsgService is told that no chat is active
        // while the screen is in the background.
        super.onPause();

        if (mChatListViewAdapter != null)
        {
            mChatListViewAdapter.stopAudioPlay();
        }
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("chooser_type"))
            {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path"))
            {
                filePath = savedInstanceState.getString("media_path");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onLongClick(View v)
    {
        return true;
    }

    /**
     * 消息入列
     */
    private void addMsg(IMMessage message)
    {
        // Appends a locally created message and scrolls to it. It does nothing before
        // getIntentData has created the adapter.
        if (mChatListViewAdapter != null)
        {
            mChatListViewAdapter.addData(message);

            mListView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mListView.setSelection(mChatListViewAdapter.getCount());
                }
            });

        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_chat;
    }

    @Override
    protected void initWidgets()
    {
        // Glide's disk cache must not be cleared on the main thread, so on the UI thread the work
        // moves to a new thread, and on any other thread it runs directly.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Glide.get(getApplicationContext()).clearDiskCache();
                }
            }).start();

        } else
        {
            Glide.get(getApplicationContext()).clearDiskCache();
        }

        // A positive uid gives each logged-in user a separate image cache folder.
        int uid = SharedPreferencesUtil.getUid(getApplicationContext());
        if (uid > 0)
        {
            photo_url = "SmartPaw/Cache/" + uid + "/.Img";
        }

        mListView = (MsgListView) findViewById(R.id.livchat);
        // Loading at the bottom is disabled; older messages are loaded only by pulling down from
        // the top.
        mListView.setPullLoadEnable(false);

        initEmoticonsKeyBoardBar();

        // The receiver is registered before the intent is read, so broadcasts arriving during
        // setup are not lost. onDestroy unregisters it.
        register();

        getIntentData(getIntent());
    }

    /**
     * 创建录音时提示dialog
     */
    private void showRecorderDiglog()
    {
        // Inflates the recording dialog and keeps references to its tip text, amplitude meter and
        // mic icon, which the touch and timer code update.
        View layout = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.recorder_diglog_style, null);

        txtrecordertip = (TextView) layout.findViewById(R.id.txtrecordertip);
        imgamplitude = (ImageView) layout.findViewById(R.id.imgamplitude);
        imgrecordicon = (ImageView) layout.findViewById(R.id.imgrecordicon);

        // The dialog cannot be cancelled by the user. Its custom layout is set after show(), once
        // the dialog's window content exists.
        mAlertDialog = new AlertDialog.Builder(this, R.style.AlertDialog).setCancelable(false).create();
        mAlertDialog.show();
        mAlertDialog.getWindow().setContentView(layout);

    }

    /**
     * 关闭录音dialog
     */
    private void closeRecorderDiglog()
    {
        if (mAlertDialog != null)
        {
            mAlertDialog.dismiss();
        }

        // Closing the dialog also abandons the audio focus that startRecorder requested.
        muteAudioFocus(getApplicationContext(), false);
    }

    @Override
    protected void initListens()
    {
        mTitleBar.getLeftImage().setOnClickListener(this);

        // Touching the message list closes the emoticon panel. Returning false lets the list still
        // scroll and handle taps.
        mListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        mEmoticonsKeyBoardBar.hideAutoView();
                        break;
                }
                return false;
            }
        });

        mListView.setXListViewListener(new MsgListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                // 下拉加载更多
                handler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {

                        if (list != null && list.size() > 0)
                        {
                            final int oldCount = list.size();
                            pageCurrent += PAGE_SIZE;
                            IMMessage anchor = list.get(0);

                            SmartPawMessageImpl.getInstance().queryMessageListForAnchor(anchor, new SmartPawMessageImpl.OnQueryMessageListener()
                            {
                                @Override
                                public void onResult(int code, List<IMMessage> result, Throwable exception)
                                {
                                    // The older page is placed in front of the current messages.
                                    // For example, with 30 messages shown and 20 returned the list
                                    // grows to 50, and the selection 50 - 30 + 1 = 21 keeps the
                                    // previous top message near the top of the view.
                                    List<IMMessage> tempList = result;

                                    tempList.addAll(list);

                                    list = tempList;
                                    mChatListViewAdapter.reAddData(list);
                                    mListView.setSelection(mChatListViewAdapter.getCount() - oldCount + 1);
                                }

                            });

                        }

                        // Runs right after the query is started, and also when the list is empty,
                        // so the refresh header closes without waiting for the result.
                        mListView.stopRefresh();

                    }
                }, 350);

            }

            @Override
            public void onLoadMore()
            {

            }
        });
    }

    private void unregister()
    {
        unregisterReceiver(receiver);
    }

    private void register()
    {
        // Subscribes to the two custom actions handled in receiver: new message received and
        // message send status.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanlavia.smartpaw.action_receiver_message");
        intentFilter.addAction("com.lanlavia.smartpaw.action_message_send_status");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy()
    {
        // Unregisters the receiver, clears sChattingAt, cancels both recording runnables and frees
        // the adapter's emoticon cache.
        super.onDestroy();

        unregister();
        sChattingAt = 0;

        if (micStatusRunnable != null)
        {
            handler.removeCallbacks(micStatusRunnable);
        }

        if (recorderTimeRunnable != null)
        {
            handler.removeCallbacks(recorderTimeRunnable);
        }

        if (mChatListViewAdapter != null)
        {
            mChatListViewAdapter.destroyCacheEmoticonMap();
        }

    }

    /**
     * Starts the amplitude meter. It runs immediately, then repeats every 100 ms until
     * stopRecorder removes it.
     */
    private void updateMicStatus()
    {
        if (recorder != null)
        {
            handler.postDelayed(micStatusRunnable = new Runnable()
            {
                @Override
                public void run()
                {

                    double ratio = 0;
                    if (recorder != null)
                    {
                        // getMaxAmplitude gives the peak since the previous call, so each tick
                        // shows the loudest sample of the last 100 ms.
                        ratio = recorder.getMaxAmplitude() / 1.0;
                    }

                    double db = 0;// 分贝

                    // Converts amplitude to decibels as 20·log10(ratio). For example, ratio 1000
                    // gives 60 dB, which falls into the fifth meter image; a ratio of 1 or less
                    // stays at 0 dB, the first image.
                    if (ratio > 1)
                    {
                        db = 20 * Math.log10(ratio);
                    }

                    // Eight meter levels in steps of 10 dB: up to 20 dB is level 1, each further
                    // 10 dB raises the level by one, and anything above 80 dB is level 8.
                    if (db <= 20)
                    {
                        MyLog.e(TAG, "db=" + db + ",ratio=" + ratio);
                        if (imgamplitude != null)
                        {
                            imgamplitude.setBackgroundResource(R.drawable.record_audio_amplitude_1);
                        }
                    } else if (db > 20 && db <= 30)
                    {
                        MyLog.e(TAG, "db=" + db + ",ratio=" + ratio);
                        if (imgamplitude != null)
                        {
                            imgamplitude.setBackgroundResource(R.drawable.record_audio_amplitude_2);
                        }
                    } else if (db > 30 && db <= 40)
                    {
                        MyLog.e(TAG, "db=" + db + ",ratio=" + ratio);
                        if (imgamplitude != null)
                        {
                            imgamplitude.setBackgroundResource(R.drawable.record_audio_amplitude_3);
                        }
                    } else if (db > 40 && db <= 50)
                    {
                        MyLog.e(TAG, "db=" + db + ",ratio=" + ratio);
                        if (imgamplitude != null)
                        {
                            imgamplitude.setBackgroundResource(R.drawable.record_audio_amplitude_4);
                        }
                    } else if (db > 50 && db <= 60)
                    {
                        MyLog.e(TAG, "db=" + db + ",ratio=" + ratio);
                        if (imgamplitude != null)
                        {
                            imgamplitude.setBackgroundResource(R.drawable.record_audio_amplitude_5);
                        }
                    } else if (db > 60 && db <= 70)
                    {
                        MyLog.e(TAG, "db=" + db + ",ratio=" + ratio);
                        if (imgamplitude != null)
                        {
                            imgamplitude.setBackgroundResource(R.drawable.record_audio_amplitude_6);
                        }
                    } else if (db > 70 && db <= 80)
                    {
                        MyLog.e(TAG, "db=" + db + ",ratio=" + ratio);
                        if (imgamplitude != null)
                        {
                            imgamplitude.setBackgroundResource(R.drawable.record_audio_amplitude_7);
                        }
                    } else if (db > 80)
                    {
                        MyLog.e(TAG, "db=" + db + ",ratio=" + ratio);
                        if (imgamplitude != null)
                        {
                            imgamplitude.setBackgroundResource(R.drawable.record_audio_amplitude_8);
                        }
                    }

                    handler.postDelayed(this, 100);
                }
            }, 0);
        }

    }

    /**
     * 麦克风权限检查(录制语音之前先判断是否有权限，如果没有android程序崩溃)
     */
    private boolean isPermission()
    {
        // Probes microphone access by opening an AudioRecord at 8000 Hz, mono, 16-bit PCM and
        // reading one minimum-size buffer. A read returning ERROR_INVALID_OPERATION, or any
        // exception, yields false.
        int frequency = 8000;
        int channel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioRecord.getMinBufferSize(frequency, channel, encoding);
        boolean isPermit = true;
        try
        {

            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channel, encoding, bufferSize);
            byte[] datas = new byte[bufferSize];
            int r = record.read(datas, 0, datas.length);
            if (AudioRecord.ERROR_INVALID_OPERATION == r)
            {
                isPermit = false;
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            isPermit = false;
        }

        return isPermit;
    }

    private void startRecorder() throws IllegalStateException, IOException
    {

        // Transient audio focus is requested first so other playback can pause during recording.
        // closeRecorderDiglog abandons it.
        muteAudioFocus(getApplicationContext(), true);
        recorderFileName = getRecorderFileName();
        MyLog.e(TAG, "recorderFileName=" + recorderFileName);
        // The counter and timeout flag are reset before the recorder is built, so a new recording
        // always starts from 1 and is not treated as timed out.
        recorderTime = 1;
        isRecorderTimeout = false;
        // The source, format and encoder must be set in this order before the output file. The
        // recording is AMR narrowband.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        File mFile = new File(recorderBasePath);

        if (!mFile.exists())
        {
            mFile.mkdir();
        }

        recorder.setOutputFile(recorderFileName);

        // prepare and start can throw IOException or IllegalStateException. These propagate to the
        // touch handler, which then shows no dialog and leaves isStartRecorder false.
        recorder.prepare();
        recorder.start();
        updateMicStatus();

        // The first tick comes one second after start and raises the counter to 2. Each later tick
        // shows the new count in the title and posts the next one.
        handler.postDelayed(recorderTimeRunnable = new Runnable()
        {
            @Override
            public void run()
            {

                recorderTime++;
                mTitleBar.getTitleView().setText(recorderTime + "''");
                // Below the limit the tick reposts itself. When the counter reaches 55 through 59
                // the tip counts down 5 to 1, and at 60 the else branch stops everything.
                if (recorderTime < RECORDER_TIMEOUT)
                {
                    handler.postDelayed(this, 1000);

                    // countdown hint for the last five seconds
                    switch (recorderTime)
                    {

                        case RECORDER_TIMEOUT - 5:
                            if (txtrecordertip != null)
                            {
                                txtrecordertip.setText(String.format(getResources().getString(R.string.recorder_offset_str), 5));
                            }
                            break;
                        case RECORDER_TIMEOUT - 4:
                            if (txtrecordertip != null)
                            {
                                txtrecordertip.setText(String.format(getResources().getString(R.string.recorder_offset_str), 4));
                            }
                            break;
                        case RECORDER_TIMEOUT - 3:
                            if (txtrecordertip != null)
                            {
                                txtrecordertip.setText(String.format(getResources().getString(R.string.recorder_offset_str), 3));
                            }
                            break;
                        case RECORDER_TIMEOUT - 2:
                            if (txtrecordertip != null)
                            {
                                txtrecordertip.setText(String.format(getResources().getString(R.string.recorder_offset_str), 2));
                            }
                            break;
                        case RECORDER_TIMEOUT - 1:
                            if (txtrecordertip != null)
                            {
                                txtrecordertip.setText(String.format(getResources().getString(R.string.recorder_offset_str), 1));
                            }
                            break;
                    }

                } else
                {
                    // The timeout stops and discards the pending release path. The flag makes the
                    // later release skip sending, so nothing is sent for a recording that reached
                    // the limit.
                    isRecorderTimeout = true;
                    ToastUtil.showLong(getApplicationContext(), R.string.recorder_timeout_str);

                    closeRecorderDiglog();
                    stopRecorder();
                    mTitleBar.getTitleView().setText(userName);
                }

            }
        }, 1000);

    }

    private String getRecorderFileName()
    {
        // The file name is built from the pattern send_audio_yyyyMMdd_HHmmss_ followed by a random
        // number from 0 to 9999. It has no extension and sits under recorderBasePath.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateForamt = new SimpleDateFormat("'send_audio'_yyyyMMdd_HHmmss_");
        String dateString = dateForamt.format(date);

        return recorderBasePath + dateString + getRandom();

    }

    private String getRandom()
    {
        // A new Random on each call; nextInt(10000) gives 0 to 9999 inclusive.
        Random mRandom = new Random();
        return String.valueOf(mRandom.nextInt(10000));
    }

    private void stopRecorder()
    {

        // Both runnables are removed first so the meter and counter stop touching the recorder and
        // the title.
        if (micStatusRunnable != null)
        {
            handler.removeCallbacks(micStatusRunnable);
        }

        if (recorderTimeRunnable != null)
        {
            handler.removeCallbacks(recorderTimeRunnable);
        }

        // For presses under 500 ms the release is deferred by 300 ms, and isDelayedStopRecorder
        // blocks new presses until that runnable finishes and clears it.
        if ((System.currentTimeMillis() - recorderDownTime) < 500)
        {// 录音时间太短
            MyLog.e(TAG, "recorderDownTime=" + recorderDownTime + ",this time=" + System.currentTimeMillis() + ",interval="
                    + (System.currentTimeMillis() - recorderDownTime));
            isDelayedStopRecorder = true;

            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {

                    if (recorder != null)
                    {
                        // stop, reset and release run in this order. An exception from any of them
                        // is printed, and the recorder reference is dropped anyway.
                        try
                        {
                            recorder.stop();
                            recorder.reset();
                            recorder.release();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Setting the field to null makes the meter runnable and later stops skip
                        // the recorder.
                        recorder = null;
                    }

                    isDelayedStopRecorder = false;

                }
            }, 300);

        } else
        {
            if (recorder != null)
            {
                try
                {
                    recorder.stop();
                    recorder.reset();
                    recorder.release();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

                recorder = null;
            }
        }

    }

    @Override
    public void onLastImageLoadFinish()
    {
        // Called when the adapter finishes loading the last image. Scrolling after layout keeps
        // the newest message visible once tall images have resized rows.
        if (mChatListViewAdapter != null)
        {
            mListView.post(new Runnable()
            {

                @Override
                public void run()
                {
                    mListView.setSelection(mChatListViewAdapter.getCount());
                }
            });
        }
    }

    private boolean muteAudioFocus(Context context, boolean bMute)
    {
        // Returns true only when the focus request or abandon reports AUDIOFOCUS_REQUEST_GRANTED.
        // It returns false for a null context or an SDK version below 7.
        if (context == null)
        {
            return false;
        }

        if (SmartPawUtil.getAndroidSDKVersion() < 7)
            return false;
        boolean bool = false;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (bMute)
        {
            // A null listener is used for both request and abandon, so this screen is not notified
            // of later focus changes.
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        } else
        {
            int result = am.abandonAudioFocus(null);
            bool = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
        return bool;
    }

    @Override
    protected void offLineListens()
    {
        // Closes the chat whenever this hook is invoked.
        finish();
    }
}
