/*
 * Binds a list of chat messages from the NIM SDK to rows of a list view, with incoming messages in
 * the left half of a shared row layout and outgoing ones in the right half. getView reuses rows
 * through ViewHolder, adds a time header when there is a gap between messages, and sends each
 * message type (audio, text, image, video, custom location) to its own filling code. A long press
 * on any bubble opens one shared menu dialog that offers copy, forward, save image and delete,
 * depending on the message. Audio playback uses one MediaPlayer and one animation for all rows, so
 * starting a clip stops the one before it, and hosts can call stopAudioPlay. The data methods
 * change the list the adapter holds and then call notifyDataSetChanged.
 */
package com.lanlavia.smartpaw.adapters;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.ChooseFriendActivity;
import com.lanlavia.smartpaw.activitys.DetailsGIFImageActivity;
import com.lanlavia.smartpaw.activitys.DetailsImageActivity;
import com.lanlavia.smartpaw.activitys.LocationInfoActivity;
import com.lanlavia.smartpaw.activitys.PlayChatVideoActivity;
import com.lanlavia.smartpaw.activitys.UserInfoActivity;
import com.lanlavia.smartpaw.listeners.AnimateFirstDisplayListener;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.lanlavia.smartpaw.models.location.MyLocationAttachment2;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.DownloadImageTask;
import com.lanlavia.smartpaw.utils.ImgUtils;
import com.lanlavia.smartpaw.utils.MetricsUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.ChatImageView;
import com.lanlavia.smartpaw.widgets.roundedimageview.RoundedImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yf.smart.smartpawkeyboard.utils.EmoticonsRexgexUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatListViewAdapter extends BaseAdapter {

	/**
	 * Log tag passed to MyLog by the logging calls in this class.
	 */
	private static final String TAG = ChatListViewAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<IMMessage> list;
	private Context mContext;
	private DisplayImageOptions mDisplayImageOptions;
	private DisplayImageOptions chatImageOptions;
	private String userIcons;
	private String myIcons;
	private OnLastImageLoadFinishListener mOnLastImageLoadFinishListener;
	private View.OnLongClickListener mOnLongClickListener;
	/**
	 * The value is in seconds. getView multiplies it by 1000 to compare it with message times in
	 * milliseconds. For example, two messages 100 s apart give 100,000 ≤ 120,000, so no header is
	 * shown.
	 */
	private static final int SHOW_MSG_TIME_INTERVAL = 2 * 60;// 如果两条消息的时间小于该值，不显示气泡上方的时间
	private AnimateFirstDisplayListener animateFirstListener;
	private static final String RECEIVER_AUDIO_PREFIX = "receiver_audio_";
	/**
	 * Stored as the tag of an audio icon so that startAudioAnim and stopAudioAnim can pick the
	 * left or right animation and the matching idle drawable.
	 */
	private static final int LEFT_PLAY = 0x01;
	private static final int RIGHT_PLAY = 0x02;
	/**
	 * The animation, player and icon being played are shared by the whole adapter, so only one
	 * clip plays at a time.
	 */
	private AnimationDrawable mAnimationDrawable;
	private MediaPlayer mPlayer;
	private ImageView currentPlayImage;
	/**
	 * The menu views are inflated once and reused for every message. longClick resets their
	 * visibility and listeners on each long press.
	 */
	private View mLongClickMenuLayout;
	private TextView txtcopy;
	private TextView saveImageTv;
	private View saveImageLine;
	private ImageLoader chatImageLoader;
	private TextView txttranspond;
	private TextView txtdelete;
	private AlertDialog mLongClickMenuDialog;
	private String friendName;
	/**
	 * Emoticon drawables are reused across setContent calls. destroyCacheEmoticonMap empties this
	 * map and sets it to null.
	 */
	private Map<String, Drawable> cacheEmoticonMap = new HashMap<String, Drawable>();
	/**
	 * Default audio folder. The constructor replaces it with a per-user folder when a positive uid
	 * is stored.
	 */
	private String audioBasePath = Resource.CACHE_BASE_PARH + ".Audio/";
	private String myUid;
	/**
	 * Half the screen width in pixels, set in the constructor. On a 1080 px wide screen it is 540.
	 */
	private int maxSendImageSize = 0;

	public ChatListViewAdapter(Context c, List<IMMessage> list, ImageLoader chatImageLoader, String userIcons,
			String myIcons, String friendName, OnLastImageLoadFinishListener mOnLastImageLoadFinishListener,
			View.OnLongClickListener mOnLongClickListener) {
		// The guard covers only the uid lookup. With a null context, myUid stays null and the
		// default audio path is kept.
		if (c != null) {
			int uid = SharedPreferencesUtil.getUid(c);
			this.myUid = String.valueOf(uid);
			if (uid > 0) {
				// For example, uid 42 gives CACHE_BASE_PARH + "42/.Audio/".
				this.audioBasePath = Resource.CACHE_BASE_PARH + uid + "/.Audio/";
			}
		}
		this.mContext = c;
		this.friendName = friendName;
		this.chatImageLoader = chatImageLoader;
		maxSendImageSize = MetricsUtil.getWidth(this.mContext) / 2;
		this.list = list;
		this.userIcons = userIcons;
		this.myIcons = myIcons;
		this.mOnLastImageLoadFinishListener = mOnLastImageLoadFinishListener;
		this.mOnLongClickListener = mOnLongClickListener;
		mInflater = LayoutInflater.from(c);
		// This must run after mInflater is assigned on the line above, because initLongClickView
		// inflates the menu with it.
		initLongClickView();
		// Avatar options: me_avatar is shown while loading, on failure and for an empty URI, and
		// results are cached in memory and on disk.
		mDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.me_avatar)
				.showImageOnLoading(R.drawable.me_avatar).showImageForEmptyUri(R.drawable.me_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// Options for chat pictures and map thumbnails: EXACTLY scaling, with the loading_album
		// placeholder while loading and on failure.
		chatImageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnFail(R.drawable.loading_album).showImageOnLoading(R.drawable.loading_album)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	/**
	 * Builds the menu layout and the dialog only. The layout is attached to the dialog window in
	 * longClick, after the dialog is shown.
	 */
	private void initLongClickView() {
		mLongClickMenuLayout = mInflater.inflate(R.layout.chat_message_long_click_menu, null);
		txtcopy = (TextView) mLongClickMenuLayout.findViewById(R.id.txtcopy);
		saveImageTv = (TextView) mLongClickMenuLayout.findViewById(R.id.saveImageTv);
		saveImageLine = mLongClickMenuLayout.findViewById(R.id.saveImageLine);
		txttranspond = (TextView) mLongClickMenuLayout.findViewById(R.id.txttranspond);
		txtdelete = (TextView) mLongClickMenuLayout.findViewById(R.id.txtdelete);
		mLongClickMenuDialog = new AlertDialog.Builder(mContext, R.style.AlertDialog).create();
	}

	/**
	 * Callback type supplied by the host. The constructor keeps it in
	 * mOnLastImageLoadFinishListener.
	 */
	public interface OnLastImageLoadFinishListener {
		public void onLastImageLoadFinish();
	}

	/**
	 * Clears the held list in place. The constructor keeps the caller's list object, so the
	 * caller's list is cleared too.
	 */
	public void removeAllData() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * If no list is held yet, the given list object itself is adopted. Otherwise its items are
	 * appended. The view is notified even when nothing was added.
	 */
	public void addData(List<IMMessage> list) {
		if (this.list == null) {
			this.list = list;
		} else {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Creates an ArrayList on first use, so a single message can be added even before any list
	 * exists.
	 */
	public void addData(IMMessage mIMMessage) {
		if (list == null) {
			list = new ArrayList<IMMessage>();
			list.add(mIMMessage);
		} else {
			list.add(mIMMessage);
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list only with a non-empty one. A null or empty argument is ignored, so use
	 * removeAllData to clear.
	 */
	public void reAddData(List<IMMessage> aentity) {
		if (aentity != null && aentity.size() > 0) {
			this.list = aentity;
			notifyDataSetChanged();
		}
	}

	/**
	 * A null list counts as empty, so the list view shows no rows.
	 */
	@Override
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		} else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (list != null && list.size() > 0) {
			return list.get(position);
		} else
			return null;
	}

	/**
	 * Row ids are positions, so an id changes when messages are inserted or removed above it.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Runs once per newly inflated row. It finds the views for both sides and sets up the bubble
	 * mask drawables. Text bubbles get a maximum width of the screen width minus dip2px(150).
	 * Picture bubbles are limited to 300–460 px wide and 300–540 px high.
	 */
	private ViewHolder createViewHolder(View v) {
		ViewHolder holder = new ViewHolder();
		holder.lilchattitle = (LinearLayout) v.findViewById(R.id.lilchattitle);
		holder.txtChatTitle = (TextView) v.findViewById(R.id.txtchattitle);
		holder.relLeft = (RelativeLayout) v.findViewById(R.id.relleft);
		holder.relleftmsg = (RelativeLayout) v.findViewById(R.id.relleftmsg);
		holder.txtLeftUserName = (TextView) v.findViewById(R.id.txtleftusername);
		holder.txtLeftContent = (TextView) v.findViewById(R.id.txtleftchatcontent);
		holder.imgleftaudioicon = (ImageView) v.findViewById(R.id.imgleftaudioicon);
		holder.imgleftcontent = (ChatImageView) v.findViewById(R.id.imgleftcontent);
		holder.imgleftcontent.setMaskId(R.drawable.friend_talk_bg);
		holder.imgleftaudionoread = (ImageView) v.findViewById(R.id.imgleftaudionoread);
		holder.txtLeftTime = (TextView) v.findViewById(R.id.txtlefttime);
		holder.imgLeftUserHead = (RoundedImageView) v.findViewById(R.id.imgleftuserhead);
		holder.imgleftplay = (ImageView) v.findViewById(R.id.imgleftplay);
		holder.lilLeftLocation = (LinearLayout) v.findViewById(R.id.lilLeftLocation);
		holder.txtLeftLocationTitle = (TextView) v.findViewById(R.id.txtLeftLocationTitle);
		holder.txtLeftLocationSubTitle = (TextView) v.findViewById(R.id.txtLeftLocationSubTitle);
		holder.imgLeftMap = (ImageView) v.findViewById(R.id.imgLeftMap);

		holder.lilRight = (LinearLayout) v.findViewById(R.id.lilright);
		holder.txtRightContent = (TextView) v.findViewById(R.id.txtrightchatcontent);
		holder.imgrightaudioicon = (ImageView) v.findViewById(R.id.imgrightaudioicon);
		holder.imgrightcontent = (ChatImageView) v.findViewById(R.id.imgrightcontent);
		holder.imgrightcontent.setMaskId(R.drawable.my_talk_bg);
		holder.txtRightTime = (TextView) v.findViewById(R.id.txtrighttime);
		holder.imgRightUserHead = (RoundedImageView) v.findViewById(R.id.imgrightuserhead);
		holder.prorightsendstate = (ProgressBar) v.findViewById(R.id.prorightsendstate);
		holder.btnrightresend = (ImageButton) v.findViewById(R.id.btnrightresend);
		holder.imgrightplay = (ImageView) v.findViewById(R.id.imgrightplay);
		holder.lilRightLocation = (LinearLayout) v.findViewById(R.id.lilRightLocation);
		holder.txtRightLocationTitle = (TextView) v.findViewById(R.id.txtRightLocationTitle);
		holder.txtRightLocationSubTitle = (TextView) v.findViewById(R.id.txtRightLocationSubTitle);
		holder.imgRightMap = (ImageView) v.findViewById(R.id.imgRightMap);
		holder.txtLeftContent.setMaxWidth(MetricsUtil.getWidth(mContext) - MetricsUtil.dip2px(mContext, 150));
		holder.txtRightContent.setMaxWidth(MetricsUtil.getWidth(mContext) - MetricsUtil.dip2px(mContext, 150));
		holder.imgleftcontent.setMaxWidth(460);
		holder.imgleftcontent.setMinimumWidth(300);
		holder.imgleftcontent.setMaxHeight(540);
		holder.imgleftcontent.setMinimumHeight(300);
		holder.imgrightcontent.setMaxWidth(460);
		holder.imgrightcontent.setMinimumWidth(300);
		holder.imgrightcontent.setMaxHeight(540);
		holder.imgrightcontent.setMinimumHeight(300);
		return holder;
	}

	/**
	 * Fills the left side for an incoming audio message. The blank text and 0'' are written before
	 * any check, so a reused row never keeps the previous message's values when the path is empty.
	 */
	private void audioMsg(final ViewHolder holder, final IMMessage entity) {
		// 语音
		holder.lilLeftLocation.setVisibility(View.GONE);
		// The run of spaces sets the bubble width. Longer clips get a longer run further down.
		holder.txtLeftContent.setText("                  ");
		holder.txtLeftTime.setText(((0) + "''"));
		holder.txtLeftContent.setVisibility(View.VISIBLE);
		holder.txtLeftContent.setCompoundDrawablePadding(0);
		holder.txtLeftContent.setCompoundDrawables(null, null, null, null);
		holder.imgleftcontent.setVisibility(View.GONE);
		holder.imgleftplay.setVisibility(View.GONE);
		holder.imgleftaudioicon.setVisibility(View.VISIBLE);
		holder.imgleftaudioicon.setBackgroundResource(R.drawable.left_play_audio_3);
		// Any status other than read shows the unread dot.
		if (entity.getStatus() != MsgStatusEnum.read) {
			holder.imgleftaudionoread.setVisibility(View.VISIBLE);
		} else {
			holder.imgleftaudionoread.setVisibility(View.GONE);
		}
		final AudioAttachment audioAttachment = (AudioAttachment) entity.getAttachment();
		// Duration is in milliseconds, and integer division gives whole seconds. 4,999 ms gives 4
		// and a short bubble, while 5,000 ms gives 5 and a long one.
		final int audioLength = (int) (audioAttachment.getDuration() / 1000);
		final String audioPath = audioAttachment.getPath();
		// Clears a listener left by a reused row, so tapping only plays audio once this message's
		// file is found.
		holder.txtLeftContent.setOnClickListener(null);
		if (!TextUtils.isEmpty(audioPath)) {
			final File mFile = new File(audioPath);
			if (mFile.exists()) {
				if (audioLength < 5) {
					holder.txtLeftContent.setText("                  ");
				} else {
					holder.txtLeftContent.setText("                                   ");
				}
				holder.txtLeftTime.setText((audioLength + "''"));
				// The Integer tag is required, because startAudioAnim unboxes getTag() to choose
				// the animation.
				holder.imgleftaudioicon.setTag(LEFT_PLAY);
				final ImageView tempImageView = holder.imgleftaudioicon;
				final ImageView tempimgnoread = holder.imgleftaudionoread;
				holder.txtLeftContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first tap hides the dot, marks the message read and stores that
						// status through the SDK. Checking the dot's visibility keeps this to one
						// time.
						if (tempimgnoread.getVisibility() == View.VISIBLE) {
							tempimgnoread.setVisibility(View.GONE);
							entity.setStatus(MsgStatusEnum.read);
							NIMClient.getService(MsgService.class).updateIMMessageStatus(entity);
						}
						playAudio(audioPath, tempImageView);
					}
				});
			} else {
				// When the local file is gone, the timed-out text is shown, the icon is hidden and
				// no click listener is set.
				holder.txtLeftContent.setText(R.string.audio_time_out_str);
				holder.imgleftaudioicon.setVisibility(View.GONE);
				holder.txtLeftTime.setText((audioLength + "''"));
			}
		}
	}

	/**
	 * Fills the left side for incoming text. A null msg leaves the row's left views as they were.
	 */
	private void textMsg(final ViewHolder holder, final String msg) {
		if (msg != null) {
			holder.lilLeftLocation.setVisibility(View.GONE);
			holder.txtLeftContent.setVisibility(View.VISIBLE);
			holder.imgleftcontent.setVisibility(View.GONE);
			holder.txtLeftContent.setCompoundDrawablePadding(0);
			holder.txtLeftContent.setCompoundDrawables(null, null, null, null);
			holder.imgleftplay.setVisibility(View.GONE);
			holder.imgleftaudionoread.setVisibility(View.GONE);
			holder.imgleftaudioicon.setVisibility(View.GONE);
			holder.txtLeftTime.setText(("" + ""));
			setContent(holder.txtLeftContent, msg);
			// The empty listener replaces any audio listener left on this reused view, so tapping
			// text does nothing.
			holder.txtLeftContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * Fills the left side for an incoming picture. The loading drawable is set first so a reused
	 * row does not show the old picture while the new one loads.
	 */
	private void imageMsg(final ViewHolder holder, final IMMessage entity) {
		holder.lilLeftLocation.setVisibility(View.GONE);
		holder.txtLeftContent.setVisibility(View.GONE);
		holder.imgleftcontent.setImageResource(R.drawable.chat_loading_image);
		holder.imgleftplay.setVisibility(View.GONE);
		holder.imgleftaudionoread.setVisibility(View.GONE);
		holder.imgleftcontent.setVisibility(View.VISIBLE);
		holder.imgleftaudioicon.setVisibility(View.GONE);
		final String senderId = entity.getSessionId();
		holder.imgleftcontent.setTag(senderId);
		holder.txtLeftTime.setText(("" + ""));
		final ImageAttachment imageAttachment = (ImageAttachment) entity.getAttachment();
		// Built from maxSendImageSize, so 540 gives "@540w_540h". It appears only in the log lines
		// here.
		String thumbnailSuffix = "@" + maxSendImageSize + "w" + "_" + maxSendImageSize + "h";
		MyLog.e(TAG, "thumbnailSuffix=" + thumbnailSuffix);
		final String url = imageAttachment.getUrl();
		final String fileNameExtension = imageAttachment.getExtension();
		// With an empty URL, the placeholder stays and the picture has no click action.
		holder.imgleftcontent.setOnClickListener(null);
		if (!TextUtils.isEmpty(url)) {
			chatImageLoader.getDiskCache().get(url);
			chatImageLoader.displayImage(url, holder.imgleftcontent, chatImageOptions);
			MyLog.e(TAG, "load local photo url=" + url + thumbnailSuffix);
			holder.imgleftcontent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A file extension ending in "gif" opens the GIF viewer. Any other extension
					// opens the still image viewer. Both receive the remote URL.
					if (fileNameExtension.endsWith("gif")) {
						// gif显示
						Intent i = new Intent(mContext, DetailsGIFImageActivity.class);
						i.putExtra("photo", url);
						i.putExtra("expire", Long.MAX_VALUE);
						mContext.startActivity(i);
					} else {

						Intent intent = new Intent(mContext, DetailsImageActivity.class);
						intent.putExtra("photo", url);
						intent.putExtra("expire", Long.MAX_VALUE);
						mContext.startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Fills the left side for an incoming video, using the local thumbnail as the cover and the
	 * remote URL for playback.
	 */
	private void videoMsg(final ViewHolder holder, final IMMessage entity) {
		holder.lilLeftLocation.setVisibility(View.GONE);
		holder.txtLeftContent.setVisibility(View.GONE);
		holder.imgleftcontent.setImageResource(R.drawable.chat_loadind_video);
		holder.imgleftplay.setVisibility(View.VISIBLE);
		holder.imgleftcontent.setVisibility(View.VISIBLE);
		holder.imgleftaudionoread.setVisibility(View.GONE);
		holder.imgleftaudioicon.setVisibility(View.GONE);
		final String senderId = entity.getSessionId();
		holder.imgleftcontent.setTag(senderId);
		holder.txtLeftTime.setText(("" + ""));
		final VideoAttachment videoAttachment = (VideoAttachment) entity.getAttachment();
		final String imagePath = "file://" + videoAttachment.getThumbPath();
		final String videoPath = videoAttachment.getUrl();
		if (!TextUtils.isEmpty(imagePath)) {
			chatImageLoader.getDiskCache().get(imagePath);
			chatImageLoader.displayImage(imagePath, holder.imgleftcontent, chatImageOptions);
			MyLog.e(TAG, "load local video coverUrl =" + imagePath);
			holder.imgleftcontent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent playChatIntent = new Intent(mContext, PlayChatVideoActivity.class);
					playChatIntent.putExtra("imagePath", imagePath);
					playChatIntent.putExtra("videoPath", videoPath);
					// isMySend is false for the player here. The outgoing video branch in getView
					// also passes false.
					playChatIntent.putExtra("isMySend", false);
					playChatIntent.putExtra("expire", Long.MAX_VALUE);
					mContext.startActivity(playChatIntent);
				}
			});
		}
	}

	/**
	 * Custom messages are shown as location cards, using MyLocationAttachment2. A null attachment
	 * gives blank titles, no map and no click action.
	 */
	private void customMsg(final ViewHolder holder, final IMMessage entity) {
		holder.lilLeftLocation.setVisibility(View.VISIBLE);
		holder.txtLeftContent.setVisibility(View.GONE);
		holder.imgleftcontent.setImageResource(R.drawable.chat_loadind_video);
		holder.imgleftplay.setVisibility(View.GONE);
		holder.imgleftcontent.setVisibility(View.GONE);
		holder.imgleftaudionoread.setVisibility(View.GONE);
		holder.imgleftaudioicon.setVisibility(View.GONE);
		final String senderId = entity.getSessionId();
		holder.imgleftcontent.setTag(senderId);
		holder.txtLeftTime.setText(("" + ""));
		final MyLocationAttachment2 attachment = (MyLocationAttachment2) entity.getAttachment();
		if (attachment != null && !TextUtils.isEmpty(attachment.getTitle())) {
			holder.txtLeftLocationTitle.setText(attachment.getTitle());
		} else {
			holder.txtLeftLocationTitle.setText("");
		}
		if (attachment != null && !TextUtils.isEmpty(attachment.getSubtitle())) {
			holder.txtLeftLocationSubTitle.setText(attachment.getSubtitle());
		} else {
			holder.txtLeftLocationSubTitle.setText("");
		}
		if (attachment != null) {
			// The map thumbnail is loaded from the attachment's URL with the global ImageLoader
			// instance, not chatImageLoader.
			ImageLoader.getInstance().displayImage(attachment.getUrl(), holder.imgLeftMap, chatImageOptions);
			holder.lilLeftLocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent aintent = new Intent(mContext, LocationInfoActivity.class);
					aintent.putExtra("location", attachment);
					// FLAG_ACTIVITY_NEW_TASK lets the launch work even when mContext is not an
					// Activity.
					aintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(aintent);
				}
			});
		}
	}

	/**
	 * Binds one row: it picks the side by direction, decides the time header, fills the bubble by
	 * type, sets the send state for outgoing messages, and rebinds long-click listeners.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!(list != null && list.size() >= position))
			return null;
		ViewHolder holder;
		// Rows are inflated only when the list view has none to reuse. Reused rows carry their
		// ViewHolder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chatting_item_msg_style, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final IMMessage entity = list.get(position);
		if (entity == null)
			return convertView;
		// Only MsgDirectionEnum.In counts as from the friend. Every other direction uses the right
		// side.
		boolean isFriendSend = true;
		if (entity.getDirect() == MsgDirectionEnum.In) {
			isFriendSend = true;
		} else {
			isFriendSend = false;
		}
		MsgTypeEnum msgType = entity.getMsgType();
		final String msg = entity.getContent();
		// The first row always gets a header. Later rows get one only when the gap to the previous
		// message is over 120,000 ms. For example, 10:00:00 followed by 10:02:01 is 121 s, so a
		// header is shown. Times are divided by 1000 because DateUtil takes Unix seconds.
		if (position - 1 < 0) {
			holder.lilchattitle.setVisibility(View.VISIBLE);
			holder.txtChatTitle.setText((DateUtil.getChatTimeForUnixTime(entity.getTime() / 1000)));
		} else {
			final IMMessage lastEntity = list.get(position - 1);
			if (lastEntity != null) {
				final long lastMsgTime = lastEntity.getTime();
				if (entity.getTime() - lastMsgTime > SHOW_MSG_TIME_INTERVAL * 1000) {
					holder.lilchattitle.setVisibility(View.VISIBLE);
					holder.txtChatTitle.setText((DateUtil.getChatTimeForUnixTime(entity.getTime() / 1000)));
				} else {
					holder.lilchattitle.setVisibility(View.GONE);
				}
			} else {
				holder.lilchattitle.setVisibility(View.VISIBLE);
				holder.txtChatTitle.setText((DateUtil.getChatTimeForUnixTime(entity.getTime() / 1000)));
			}
		}
		if (isFriendSend) {
			// 如果是好友发来的消息
			holder.relLeft.setVisibility(View.VISIBLE);
			holder.lilRight.setVisibility(View.GONE);
			// The avatar, nickname and avatar tap are set only for P2P sessions. Other session
			// types keep whatever the reused row showed.
			if (entity.getSessionType() == SessionTypeEnum.P2P) {
				chatImageLoader.displayImage(userIcons, holder.imgLeftUserHead, mDisplayImageOptions);
				if (!TextUtils.isEmpty(entity.getFromNick())) {
					holder.txtLeftUserName.setText(entity.getFromNick());
				} else {
					holder.txtLeftUserName.setText("");
				}
				holder.imgLeftUserHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The session id is parsed as an int uid. A non-numeric id throws, and the
						// catch drops it, so the tap does nothing.
						try {
							Intent intent = new Intent(mContext, UserInfoActivity.class);
							intent.putExtra("uid", Integer.parseInt(entity.getSessionId()));
							mContext.startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
			}
			holder.relleftmsg.setVisibility(View.VISIBLE);
			// Dispatch by message type. Unknown types leave the left bubble as the reused row had
			// it.
			switch (msgType) {
			case audio:
				audioMsg(holder, entity);
				break;
			case text:
				textMsg(holder, msg);
				break;
			case image:
				imageMsg(holder, entity);
				break;
			case video:
				videoMsg(holder, entity);
				break;
			case custom:
				customMsg(holder, entity);
				break;
			default:
				break;
			}
		} else {
			// 如果是自己发的消息
			if (!TextUtils.isEmpty(myIcons)) {
				chatImageLoader.displayImage(myIcons, holder.imgLeftUserHead, mDisplayImageOptions);
			}
			holder.relLeft.setVisibility(View.GONE);
			holder.lilRight.setVisibility(View.VISIBLE);
			switch (msgType) {
			case audio:
				holder.lilRightLocation.setVisibility(View.GONE);
				holder.txtRightContent.setText("");
				holder.txtRightContent.setVisibility(View.VISIBLE);
				holder.txtRightContent.setCompoundDrawablePadding(0);
				holder.txtRightContent.setCompoundDrawables(null, null, null, null);
				holder.imgrightcontent.setVisibility(View.GONE);
				holder.imgrightplay.setVisibility(View.GONE);
				holder.imgrightaudioicon.setVisibility(View.VISIBLE);
				holder.imgrightaudioicon.setBackgroundResource(R.drawable.right_play_audio_3);
				// Outgoing audio is bound inline with no file-existence check here. playAudio
				// shows a toast if the file is missing when tapped.
				final AudioAttachment audioAttachment = (AudioAttachment) entity.getAttachment();
				if ((audioAttachment.getDuration() / 1000) < 5) {
					holder.txtRightContent.setText("                  ");
				} else {
					holder.txtRightContent.setText("                                   ");
				}
				holder.txtRightTime.setText((audioAttachment.getDuration() / 1000 + "''"));
				// RIGHT_PLAY makes startAudioAnim use the right-side animation for this icon.
				holder.imgrightaudioicon.setTag(RIGHT_PLAY);
				final ImageView imgTempRightImageView = holder.imgrightaudioicon;
				holder.txtRightContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						playAudio(audioAttachment.getPath(), imgTempRightImageView);
					}
				});
				break;
			case text:
				if (msg != null) {
					holder.lilRightLocation.setVisibility(View.GONE);
					holder.txtRightContent.setVisibility(View.VISIBLE);
					holder.txtRightContent.setCompoundDrawablePadding(0);
					holder.txtRightContent.setCompoundDrawables(null, null, null, null);
					holder.imgrightcontent.setVisibility(View.GONE);
					holder.imgrightplay.setVisibility(View.GONE);
					holder.imgrightaudioicon.setVisibility(View.GONE);
					setContent(holder.txtRightContent, msg);
					holder.txtRightTime.setText(("" + ""));
					// The empty listener replaces an audio listener left on this reused view.
					holder.txtRightContent.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}
				break;
			case image:
				holder.lilRightLocation.setVisibility(View.GONE);
				holder.txtRightContent.setVisibility(View.GONE);
				holder.imgrightcontent.setImageResource(R.drawable.chat_loading_image);
				holder.imgrightplay.setVisibility(View.GONE);
				holder.imgrightcontent.setVisibility(View.VISIBLE);
				holder.imgrightaudioicon.setVisibility(View.GONE);
				final ImageAttachment imageAttachment = (ImageAttachment) entity.getAttachment();
				MyLog.e("-------", "width=" + imageAttachment.getWidth() + ",height=" + imageAttachment.getHeight());
				String photoUrl = "";
				// Prefers the locally sent file when it still exists, and otherwise uses the
				// remote URL. Whichever is chosen is also passed to the viewer.
				if (!TextUtils.isEmpty(imageAttachment.getPath()) && new File(imageAttachment.getPath()).exists()) {
					photoUrl = "file://" + imageAttachment.getPath();
					if (!TextUtils.isEmpty(photoUrl)) {
						chatImageLoader.displayImage(photoUrl, holder.imgrightcontent, chatImageOptions);
					}
				} else {
					photoUrl = imageAttachment.getUrl();
					chatImageLoader.displayImage(photoUrl, holder.imgrightcontent, chatImageOptions);
				}
				final String url = photoUrl;
				holder.imgrightcontent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A file extension ending in "gif" opens the GIF viewer. Any other
						// extension opens the still image viewer.
						if (imageAttachment.getExtension().endsWith("gif")) {
							// gif显示
							Intent i = new Intent(mContext, DetailsGIFImageActivity.class);
							i.putExtra("photo", url);
							i.putExtra("expire", Long.MAX_VALUE);
							mContext.startActivity(i);
						} else {
							Intent intent = new Intent(mContext, DetailsImageActivity.class);
							intent.putExtra("photo", url);
							intent.putExtra("expire", Long.MAX_VALUE);
							mContext.startActivity(intent);
						}
					}
				});
				holder.txtRightTime.setText(("" + ""));
				break;
			case video:
				holder.lilRightLocation.setVisibility(View.GONE);
				holder.txtRightContent.setVisibility(View.GONE);
				holder.imgrightcontent.setImageResource(R.drawable.chat_loadind_video);
				holder.imgrightplay.setVisibility(View.VISIBLE);
				holder.imgrightcontent.setVisibility(View.VISIBLE);
				holder.imgrightaudioicon.setVisibility(View.GONE);
				final VideoAttachment videoAttachment = (VideoAttachment) entity.getAttachment();
				final String imagePath = "file://" + videoAttachment.getPath();
				final String videoPath = videoAttachment.getUrl();
				if (!TextUtils.isEmpty(imagePath)) {
					chatImageLoader.getDiskCache().get(imagePath);
					chatImageLoader.displayImage(imagePath, holder.imgrightcontent, chatImageOptions);
				}
				// The listener is cleared first and set again only when both strings are
				// non-empty, so a reused row never opens another message's video.
				holder.imgrightcontent.setOnClickListener(null);
				if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(imagePath)) {
					holder.imgrightcontent.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent playChatIntent = new Intent(mContext, PlayChatVideoActivity.class);
							playChatIntent.putExtra("videoPath", videoPath);
							playChatIntent.putExtra("imagePath", imagePath);
							playChatIntent.putExtra("isMySend", false);
							playChatIntent.putExtra("expire", Long.MAX_VALUE);
							mContext.startActivity(playChatIntent);
						}
					});
				}
				holder.txtRightTime.setText(("" + ""));
				break;
			case custom:
				holder.txtRightTime.setText(("" + ""));
				holder.lilRightLocation.setVisibility(View.VISIBLE);
				holder.txtRightContent.setVisibility(View.GONE);
				holder.imgrightcontent.setImageResource(R.drawable.chat_loadind_video);
				holder.imgrightplay.setVisibility(View.GONE);
				holder.imgrightcontent.setVisibility(View.GONE);
				holder.imgrightaudioicon.setVisibility(View.GONE);
				// The right location card loads its map from the attachment's getPath, while the
				// left card uses getUrl.
				final MyLocationAttachment2 attachment = (MyLocationAttachment2) entity.getAttachment();
				if (!TextUtils.isEmpty(attachment.getTitle())) {
					holder.txtRightLocationTitle.setText(attachment.getTitle());
				} else {
					holder.txtRightLocationTitle.setText("");
				}
				if (!TextUtils.isEmpty(attachment.getSubtitle())) {
					holder.txtRightLocationSubTitle.setText(attachment.getSubtitle());
				} else {
					holder.txtRightLocationSubTitle.setText("");
				}
				ImageLoader.getInstance().displayImage(attachment.getPath(), holder.imgRightMap, chatImageOptions);
				holder.lilRightLocation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent aintent = new Intent(mContext, LocationInfoActivity.class);
						aintent.putExtra("location", attachment);
						aintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(aintent);
					}
				});
				break;
			default:
				break;
			}

			chatImageLoader.displayImage(myIcons, holder.imgRightUserHead, mDisplayImageOptions);
			// The uid is read from preferences on every bind. The avatar tap is set only when the
			// uid is positive.
			final int uid = SharedPreferencesUtil.getUid(mContext);
			if (uid > 0) {
				holder.imgRightUserHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, UserInfoActivity.class);
						intent.putExtra("uid", uid);
						mContext.startActivity(intent);
					}
				});
			}
			// sending shows the spinner, fail shows the resend button, and success, read and any
			// other status hide both.
			MsgStatusEnum msgState = entity.getStatus();
			if (msgState == MsgStatusEnum.sending) {
				// 发送状态
				holder.prorightsendstate.setVisibility(View.VISIBLE);
				holder.btnrightresend.setVisibility(View.GONE);
			} else if (msgState == MsgStatusEnum.fail) {
				// 发送失败状态
				holder.prorightsendstate.setVisibility(View.GONE);
				holder.btnrightresend.setVisibility(View.VISIBLE);
				// The row's own views are captured so that resend can switch them at once, without
				// waiting for a rebind.
				final ProgressBar protempsendstate = holder.prorightsendstate;
				final ImageButton btntempresend = holder.btnrightresend;
				holder.btnrightresend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						resend(protempsendstate, btntempresend, entity);
					}
				});
			} else if (msgState == MsgStatusEnum.success || msgState == MsgStatusEnum.read) {
				holder.prorightsendstate.setVisibility(View.GONE);
				holder.btnrightresend.setVisibility(View.GONE);
			} else {
				holder.prorightsendstate.setVisibility(View.GONE);
				holder.btnrightresend.setVisibility(View.GONE);
			}
		}
		// New listeners are bound on every call so that a reused row's long press refers to this
		// message. They go on both sides' views, whichever side is visible.
		holder.txtLeftContent.setOnLongClickListener(new MyOnLongClickLitener(entity));
		holder.imgleftcontent.setOnLongClickListener(new MyOnLongClickLitener(entity));
		holder.lilLeftLocation.setOnLongClickListener(new MyOnLongClickLitener(entity));
		holder.txtRightContent.setOnLongClickListener(new MyOnLongClickLitener(entity));
		holder.imgrightcontent.setOnLongClickListener(new MyOnLongClickLitener(entity));
		holder.lilRightLocation.setOnLongClickListener(new MyOnLongClickLitener(entity));
		return convertView;
	}

	/**
	 * Returning true consumes the long press, so the view's click action does not also fire.
	 */
	private class MyOnLongClickLitener implements View.OnLongClickListener {
		private IMMessage mIMMessage;

		public MyOnLongClickLitener(IMMessage mIMMessage) {
			super();
			this.mIMMessage = mIMMessage;
		}

		@Override
		public boolean onLongClick(View v) {
			longClick(mIMMessage);
			return true;
		}
	}

	/**
	 * 长按消息
	 * 
	 * @param mIMMessage
	 */
	private void longClick(final IMMessage mIMMessage) {
		// A message that is still sending gets no menu. A failed one offers only delete. Text
		// offers copy, forward and delete. Picture, video and location offer forward and delete,
		// and pictures also offer save. Audio and other types offer only delete.
		if (mIMMessage == null || mContext == null)
			return;
		if (mIMMessage.getStatus() == MsgStatusEnum.sending) {
			// 如果消息发送中，不显示长按菜单
			return;
		} else if (mIMMessage.getStatus() == MsgStatusEnum.fail) {
			// 如果消息发送失败，长按菜单
			txtcopy.setVisibility(View.GONE);
			txttranspond.setVisibility(View.GONE);
			txtdelete.setVisibility(View.VISIBLE);
			saveImageTv.setVisibility(View.GONE);
			saveImageLine.setVisibility(View.GONE);
		} else if (mIMMessage.getMsgType() == MsgTypeEnum.text) {
			// 如果是文本消息，显示复制菜单
			txtcopy.setVisibility(View.VISIBLE);
			txttranspond.setVisibility(View.VISIBLE);
			txtdelete.setVisibility(View.VISIBLE);
			saveImageTv.setVisibility(View.GONE);
			saveImageLine.setVisibility(View.GONE);
		} else if (mIMMessage.getMsgType() == MsgTypeEnum.image || mIMMessage.getMsgType() == MsgTypeEnum.video
				|| mIMMessage.getMsgType() == MsgTypeEnum.custom) {
			// 如果是图片，位置信息，视频不显示长按复制菜单
			txtcopy.setVisibility(View.GONE);
			txttranspond.setVisibility(View.VISIBLE);
			txtdelete.setVisibility(View.VISIBLE);
			if (mIMMessage.getMsgType() == MsgTypeEnum.image) {
				saveImageTv.setVisibility(View.VISIBLE);
				saveImageLine.setVisibility(View.VISIBLE);
			} else {
				saveImageTv.setVisibility(View.GONE);
				saveImageLine.setVisibility(View.GONE);
			}
		} else if (mIMMessage.getMsgType() == MsgTypeEnum.audio) {
			txtcopy.setVisibility(View.GONE);
			txttranspond.setVisibility(View.GONE);
			txtdelete.setVisibility(View.VISIBLE);
			saveImageTv.setVisibility(View.GONE);
			saveImageLine.setVisibility(View.GONE);
		} else {
			// 如果是其它消息，不显示复制菜单
			txtcopy.setVisibility(View.GONE);
			txttranspond.setVisibility(View.GONE);
			txtdelete.setVisibility(View.VISIBLE);
			saveImageTv.setVisibility(View.GONE);
			saveImageLine.setVisibility(View.GONE);
		}
		// The menu views are shared, so every listener is replaced on each long press to capture
		// the message just pressed.
		txtcopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copy(mIMMessage.getContent());
				mLongClickMenuDialog.dismiss();
			}
		});
		txttranspond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLongClickMenuDialog.dismiss();
				// The chooser is launched 30 ms after dismiss is called, through a Handler on the
				// calling thread's looper.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent forwardingIntent = new Intent(mContext, ChooseFriendActivity.class);
						forwardingIntent.putExtra("msg", mIMMessage);
						mContext.startActivity(forwardingIntent);
					}
				}, 30);
			}
		});
		saveImageTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLongClickMenuDialog.dismiss();
				// Uses the local path when it is set, and otherwise the remote URL.
				// DetailsImageActivity.getLocalFile looks up an existing local copy. With no copy,
				// DownloadImageTask fetches it using the attachment's width and height, then the
				// result goes into the gallery. A null download result shows no toast.
				final ImageAttachment imageAttachment = (ImageAttachment) mIMMessage.getAttachment();
				final String url = !TextUtils.isEmpty(imageAttachment.getPath()) ? imageAttachment.getPath()
						: imageAttachment.getUrl();
				File f = DetailsImageActivity.getLocalFile(v.getContext(), url);
				if (f != null && f.exists()) {
					String path = ImgUtils.insertImageAndNotify(mContext, f);
					if (TextUtils.isEmpty(path)) {
						ToastUtil.showShort(mContext, R.string.save_img_failed);
					} else {
						ToastUtil.showShort(mContext, R.string.save_img_success);
					}
				} else {
					new DownloadImageTask(mContext) {
						@Override
						protected void onPostExecute(File result) {
							super.onPostExecute(result);
							if (result != null) {
								String path = ImgUtils.insertImageAndNotify(mContext, result);
								if (TextUtils.isEmpty(path)) {
									ToastUtil.showShort(mContext, R.string.save_img_failed);
								} else {
									ToastUtil.showShort(mContext, R.string.save_img_success);
								}
							}
						}
					}.execute(url, imageAttachment.getWidth(), imageAttachment.getHeight());
				}
			}
		});
		// Opens a confirmation dialog and dismisses the menu right away. Only on confirm is the
		// message deleted through SmartPawMessageImpl and then removed from this list by uuid.
		txtdelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.alert_title_str);
				builder.setMessage(R.string.is_delete_this_msg_str);
				builder.setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.setPositiveButton(R.string.confirm_str, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SmartPawMessageImpl.getInstance().deleteChattingHistory(mIMMessage);
						refreshMsgForDelete(mIMMessage);
					}
				});
				builder.show();
				mLongClickMenuDialog.dismiss();
			}
		});
		// show() comes before setContentView so the window exists when the custom layout is set.
		// The background is then dimmed to 0.5, and a touch outside closes the menu.
		if (mLongClickMenuDialog != null && mLongClickMenuLayout != null) {
			mLongClickMenuDialog.show();
			mLongClickMenuDialog.getWindow().setContentView(mLongClickMenuLayout);
			WindowManager.LayoutParams lp = mLongClickMenuDialog.getWindow().getAttributes();
			lp.dimAmount = 0.5f;
			mLongClickMenuDialog.getWindow().setAttributes(lp);
			mLongClickMenuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mLongClickMenuDialog.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * 再次发送消息
	 * 
	 * @param prosendstate
	 * @param imgresend
	 * @param mIMMessage
	 */
	private void resend(final ProgressBar prosendstate, final ImageButton imgresend, final IMMessage mIMMessage) {
		// Passes true as the SDK's resend flag and shows the spinner at once. The row's later
		// state comes from rebinding once the message status changes.
		if (mIMMessage != null) {
			NIMClient.getService(MsgService.class).sendMessage(mIMMessage, true);
			prosendstate.setVisibility(View.VISIBLE);
			imgresend.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops any clip already playing first, so tapping a second clip switches to it. The animation
	 * starts before the synchronous prepare. When playback completes, the player is released and
	 * set to null, and the icon is restored through stopAudioPlay.
	 */
	private void playAudio(final String fileName, final ImageView mImageView) {
		stopAudioPlay();
		if (!TextUtils.isEmpty(fileName)) {
			final File mFile = new File(fileName);
			if (mFile.exists()) {
				startAudioAnim(mImageView);
				MyLog.e(TAG, "playAudio,path=" + fileName);
				try {
					mPlayer = new MediaPlayer();
					mPlayer.setDataSource(fileName);
					mPlayer.prepare();
					mPlayer.start();
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							MyLog.e(TAG, "play completion");
							mPlayer.stop();
							mPlayer.reset();
							mPlayer.release();
							mPlayer = null;
							stopAudioPlay();
						}
					});
				} catch (IOException e) {
					// On an IOException from setDataSource or prepare, the animation that was
					// already started is reset.
					MyLog.e(TAG, "play fail");
					stopAudioPlay();
					e.printStackTrace();
				}
			} else {
				ToastUtil.showShort(mContext, R.string.no_exists_audio_str);
			}
		} else {
			MyLog.e(TAG, "audio name is null");
		}
	}

	/**
	 * Releases the player only while it is playing. The icon animation is reset in every case, and
	 * hosts can call this when the screen goes away.
	 */
	public void stopAudioPlay() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
		stopAudioAnim();
	}

	/**
	 * The Integer tag set during binding decides whether the left or right animation is used. The
	 * background is then cast to AnimationDrawable and started.
	 */
	private void startAudioAnim(ImageView mImageView) {
		int playType = (Integer) mImageView.getTag();
		currentPlayImage = mImageView;
		switch (playType) {
		case LEFT_PLAY:
			currentPlayImage.setBackgroundResource(R.drawable.chat_left_audio_play_anim);
			break;
		case RIGHT_PLAY:
			currentPlayImage.setBackgroundResource(R.drawable.chat_right_audio_play_anim);
			break;
		default:
			break;
		}
		mAnimationDrawable = (AnimationDrawable) mImageView.getBackground();
		mAnimationDrawable.start();
	}

	/**
	 * Stops the animation and puts back the idle frame that matches the tag. currentPlayImage is
	 * kept, so later calls reset that same view again.
	 */
	private void stopAudioAnim() {
		if (currentPlayImage != null) {
			int playType = (Integer) currentPlayImage.getTag();
			if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
				mAnimationDrawable.stop();
			}
			switch (playType) {
			case LEFT_PLAY:
				currentPlayImage.setBackgroundResource(R.drawable.left_play_audio_3);
				break;
			case RIGHT_PLAY:
				currentPlayImage.setBackgroundResource(R.drawable.right_play_audio_3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sets the plain text, copies it into a builder with all spans cleared, and lets
	 * EmoticonsRexgexUtils add emoticon spans using the drawable cache. The result replaces the
	 * text.
	 */
	private void setContent(final TextView tv_content, final String content) {
		tv_content.setText(content);
		final CharSequence text = tv_content.getText();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.clearSpans();
		EmoticonsRexgexUtils.setTextFace(mContext, tv_content, content, style, -2, -2, cacheEmoticonMap);
		tv_content.setText(style);
	}

	/**
	 * After this, setContent passes a null cache to setTextFace.
	 */
	public void destroyCacheEmoticonMap() {
		if (cacheEmoticonMap != null) {
			cacheEmoticonMap.clear();
			cacheEmoticonMap = null;
		}
	}

	/**
	 * Holds the views of both sides of one row. getView shows one side and hides the other for
	 * each message.
	 */
	class ViewHolder {
		public TextView txtChatTitle;
		public LinearLayout lilchattitle;
		public TextView txtLeftUserName;
		public TextView txtLeftContent;
		public TextView txtLeftTime;
		public ChatImageView imgleftcontent;
		public RoundedImageView imgLeftUserHead;
		public ImageView imgleftplay;
		public ImageView imgleftaudioicon;
		public ImageView imgleftaudionoread;
		public TextView txtRightTime;
		public TextView txtRightContent;
		public ChatImageView imgrightcontent;
		public RoundedImageView imgRightUserHead;
		public ImageView imgrightplay;
		public ImageView imgrightaudioicon;
		public LinearLayout lilRight;
		public RelativeLayout relLeft;
		public RelativeLayout relleftmsg;
		public ProgressBar prorightsendstate;
		public ImageButton btnrightresend;
		// 添加左右位置信息视图
		public LinearLayout lilLeftLocation;
		public TextView txtLeftLocationTitle;
		public TextView txtLeftLocationSubTitle;
		public ImageView imgLeftMap;
		public LinearLayout lilRightLocation;
		public TextView txtRightLocationTitle;
		public TextView txtRightLocationSubTitle;
		public ImageView imgRightMap;
	}

	/**
	 * Scales by the longer side, keeping the ratio. For example, 1000×500 with max 460 and min 300
	 * gives width 460 and height 500*460/1000 = 230. A 200×250 picture is raised to height 300 and
	 * width 200*300/250 = 240. Squares take the height branch, and integer division truncates.
	 */
	private Rect getChatImageScale(int imageWidth, int imageHeight, int maxPix, int minPix) {
		Rect mRect = new Rect();
		int image_width = imageWidth;
		int image_height = imageHeight;
		MyLog.e(TAG, "imageWidth=" + imageWidth + ",imageHeight=" + imageHeight + ",maxPix=" + maxPix + ",minPix="
				+ minPix);
		if (image_width > image_height) {
			// 如果图片宽度大于高度
			if (image_width > maxPix) {
				int temp = image_width;
				image_width = maxPix;
				image_height = image_height * image_width / temp;
			} else if (image_width < minPix) {
				int temp = image_width;
				image_width = minPix;
				image_height = image_height * image_width / temp;
			}
		} else {
			// 如果图片宽高大于大于最大尺寸或小于最小尺寸
			if (image_height > maxPix) {
				int temp = image_height;
				image_height = maxPix;
				image_width = image_width * image_height / temp;
			} else if (image_height < minPix) {
				int temp = image_height;
				image_height = minPix;
				image_width = image_width * image_height / temp;
			}
		}
		MyLog.e(TAG, "getChatImageScale,image_width=" + image_width + ",image_height=" + image_height);
		mRect.set(0, 0, image_width, image_height);
		return mRect;
	}

	/**
	 * 复制文本到剪贴板
	 * 
	 * @param textToCopy
	 */
	private void copy(String textToCopy) {
		// Uses the android.content ClipboardManager to copy the plain text, then shows a
		// confirmation toast.
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(textToCopy);
		ToastUtil.showShort(mContext, R.string.already_copy_str);
	}

	/**
	 * 删除信息刷新
	 * 
	 * @param mIMMessage
	 */
	private void refreshMsgForDelete(IMMessage mIMMessage) {
		// Removes only the first row whose uuid matches and notifies once. With no match, nothing
		// changes.
		if (mIMMessage == null || list == null)
			return;
		for (int i = 0; i < list.size(); i++) {
			IMMessage temp = list.get(i);
			if (temp != null && TextUtils.equals(temp.getUuid(), mIMMessage.getUuid())) {
				list.remove(i);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Picks "mm:ss" below 3,600,000 ms and "HH:mm:ss" otherwise. For example, 90,000 ms uses the
	 * short pattern and 4,000,000 ms the long one. SimpleDateFormat formats the long as epoch
	 * milliseconds in the default time zone.
	 */
	private String msToTimeStr(long ms) {
		SimpleDateFormat formatter;
		if (ms < 3600 * 1000) {
			formatter = new SimpleDateFormat("mm:ss");
		} else {
			formatter = new SimpleDateFormat("HH:mm:ss");
		}
		return formatter.format(ms);
	}
}
