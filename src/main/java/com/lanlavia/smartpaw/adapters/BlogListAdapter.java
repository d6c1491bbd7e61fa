/*
 * Binds a list of blog posts to recycled row views for a ListView. Each row shows the author,
 * photos, time and content; content longer than four measured lines can be folded and unfolded. A
 * delete action appears only on the current user's posts. Tapping the like area posts the opposite
 * of the current like state to the server. On an accepted reply, the matching list entry is
 * replaced by the server's returned model and the row is animated to the new state. The user id is
 * read once in the constructor, and a 13sp paint is reused to measure each post's line count.
 */
package com.lanlavia.smartpaw.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.manager.BlogManager;
import com.lanlavia.smartpaw.models.BlogLikeResponseModel;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.UserModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.MetricsUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.BlogPhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BlogListAdapter extends BaseAdapter {
	private static final String TAG = BlogListAdapter.class.getSimpleName();
	/**
	 * A post whose measured content runs over this many lines gets the fold toggle and starts
	 * folded.
	 */
	private static final int DEFAULT_CONTENT_LINES = 4;
	private Activity context;
	private List<BlogModel> list;
	private TextPaint paint;
	/**
	 * Read once at construction; a post whose uid equals it gets the delete button.
	 */
	private int uid = 0;

	private List<String> showAllList = new ArrayList<String>();

	public BlogListAdapter(Activity context, List<BlogModel> list) {
		this.context = context;
		this.list = list;
		this.uid = SharedPreferencesUtil.getUid(context);
		paint = new TextPaint();
		paint.setTextSize(MetricsUtil.sp2px(context, 13));
	}

	/**
	 * A null list is ignored; otherwise the adapter keeps the given list object itself and
	 * redraws.
	 */
	public void updateList(List<BlogModel> list) {
		if (list != null) {
			this.list = list;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Removes from the incoming list every item already held (by equals), then appends the rest,
	 * so no duplicates are added; the caller's list is changed as well.
	 */
	public void addList(List<BlogModel> list) {
		if (list != null) {
			list.removeAll(this.list);
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return null != list ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != list ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public ImageView imgIcon;
		public ImageView imgPraise;
		public TextView txtContent;
		public TextView txtPraise;
		public TextView txtShowAll;
		public TextView txtTime;
		public TextView txtUserName;
		public TextView txtdeleteblog;
		public LinearLayout lilPraise;
		public BlogPhotoView blogPhotoView;
		public ImageView imgGender;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A row is inflated and its views looked up only when there is no recycled view; otherwise
		// the holder stored in the view's tag is reused.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_blog_view, null);

			viewHolder.imgIcon = (ImageView) convertView
					.findViewById(R.id.imgIcon);
			viewHolder.imgPraise = (ImageView) convertView
					.findViewById(R.id.imgPraise);
			viewHolder.txtContent = (TextView) convertView
					.findViewById(R.id.txtContent);
			viewHolder.txtPraise = (TextView) convertView
					.findViewById(R.id.txtPraise);
			viewHolder.txtShowAll = (TextView) convertView
					.findViewById(R.id.txtShowAll);
			// The fold state lives in this view's tag, starting unfolded as false. A recycled row
			// therefore keeps whatever state it last had, rather than a state tied to the post.
			viewHolder.txtShowAll.setTag(false);
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			viewHolder.txtUserName = (TextView) convertView
					.findViewById(R.id.txtUserName);
			viewHolder.txtUserName.setTypeface(Typeface.DEFAULT_BOLD);

			viewHolder.lilPraise = (LinearLayout) convertView
					.findViewById(R.id.lilPraise);
			viewHolder.blogPhotoView = (BlogPhotoView) convertView
					.findViewById(R.id.blogPhotoView);
			viewHolder.imgGender = (ImageView) convertView
					.findViewById(R.id.imgGender);
			viewHolder.txtdeleteblog = (TextView) convertView
					.findViewById(R.id.delete_blog);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 在此添加数据
		final BlogModel blogModel;
		if (list != null) {
			blogModel = list.get(position);
			if (blogModel != null) {
				// 用户信息
				final UserModel user = blogModel.user;
				if (user != null) {
					viewHolder.txtUserName.setText(user.username);
					ImageLoader.getInstance().displayImage(
							user.icon,
							viewHolder.imgIcon,
							ImageLoaderUtil
									.createRoundOptions(R.drawable.selector_set_dog_icon));
					viewHolder.imgGender.setImageResource(PetUtil
							.getGenderIcon(user.gender));
				}
				// media
				viewHolder.blogPhotoView.setData(blogModel.media);
				// The click listener is reattached on every bind, so it always deletes the post
				// currently shown in this row.
				if (blogModel.uid == uid) {
					viewHolder.txtdeleteblog.setVisibility(View.VISIBLE);
				} else {
					viewHolder.txtdeleteblog.setVisibility(View.GONE);
				}
				viewHolder.txtdeleteblog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showConfirmDialog(blogModel);
					}
				});
				// 内容
				if (!TextUtils.isEmpty(blogModel.content)) {
					viewHolder.txtContent.setVisibility(View.VISIBLE);
					viewHolder.txtContent.setText(blogModel.content);
				} else {
					viewHolder.txtContent.setText("");
					viewHolder.txtContent.setVisibility(View.GONE);
				}
				// 时间
				viewHolder.txtTime.setText(DateUtil
						.getTimeForUnixTime(blogModel.created_at));
				// 显示更多信息
				StaticLayout layout = new StaticLayout(
						blogModel.content != null ? blogModel.content : "", paint,
						MetricsUtil.getWidth(context)
								- MetricsUtil.dip2px(context, 82),
						Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				// The content is laid out off-screen with the 13sp paint, at the screen width
				// minus 82dp. Four or fewer lines shows everything with no toggle. For example,
				// six lines shows the toggle with at most four lines visible.
				if (layout.getLineCount() <= DEFAULT_CONTENT_LINES) {
					viewHolder.txtShowAll.setVisibility(View.GONE);
					viewHolder.txtContent.setMaxLines(Integer.MAX_VALUE);
				} else {
					viewHolder.txtShowAll.setVisibility(View.VISIBLE);
					if ((Boolean) viewHolder.txtShowAll.getTag()) {
						viewHolder.txtShowAll.setText(R.string.hide_message);
						viewHolder.txtContent.setMaxLines(Integer.MAX_VALUE);
					} else {
						viewHolder.txtShowAll.setText(R.string.show_all_str);
						viewHolder.txtContent
								.setMaxLines(DEFAULT_CONTENT_LINES);
					}
					// The listener flips the tag, the line limit and the label together, so the
					// three stay in step on each tap.
					final ViewHolder holder = viewHolder;
					viewHolder.txtShowAll
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if ((Boolean) holder.txtShowAll.getTag()) {
										holder.txtContent
												.setMaxLines(DEFAULT_CONTENT_LINES);
										holder.txtShowAll
												.setText(R.string.show_all_str);
										holder.txtShowAll.setTag(false);
									} else {
										holder.txtContent
												.setMaxLines(Integer.MAX_VALUE);
										holder.txtShowAll
												.setText(R.string.hide_message);
										holder.txtShowAll.setTag(true);
									}
								}
							});
				}
				// 设置点赞
				viewHolder.lilPraise.setTag(blogModel.bid);
				if (blogModel.like.i_like == 1) {
					viewHolder.lilPraise.setBackground(null);
					viewHolder.imgPraise.setImageResource(R.drawable.praise_press);
					viewHolder.txtPraise.setText(blogModel.like.like_num + "");
				} else {
					viewHolder.imgPraise.setImageResource(R.drawable.praise_normal);
					viewHolder.txtPraise.setText(blogModel.like.like_num + "");
				}
				// Attaches the like click handler bound to this post's current like state.
				setPraise(viewHolder, blogModel, blogModel.bid);
			}
		}
		return convertView;
	}

	/**
	 * 设置点赞
	 * 
	 * @param viewHolder
	 * @param blogModel
	 * @param bid
	 */
	private void setPraise(final ViewHolder viewHolder,
			final BlogModel blogModel, final int bid) {
		// Each call replaces the previous listener. After a successful like, it is called again
		// with the server's model, so the next tap toggles from the state the server returned.
		if (null != blogModel) {
			viewHolder.lilPraise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request asks for the opposite of the current state: 0 sends 1 (like),
					// and any other value sends 0 (unlike).
					if (blogModel.like.i_like == 0) {
						like(viewHolder, bid, 1);
					} else {
						like(viewHolder, bid, 0);
					}
				}
			});
		}
	}

	/**
	 * 点赞
	 * 
	 * @param vh
	 * @param bid
	 * @param like
	 *            1为点赞，0为取消点赞
	 */
	private void like(final ViewHolder vh, final int bid, final int like) {
		// Does nothing without a stored token, and shows a toast without sending anything when
		// there is no network.
		String token = SharedPreferencesUtil.getToken(context);
		if (!TextUtils.isEmpty(token)) {
			if (!NetworkUtil.getInstance().isNetworkConnected(context)) {
				ToastUtil.showShort(context, R.string.net_state_0_str);
			} else {
				RequestParams params = new RequestParams();
				params.setUri(Resource.SERVER_BASE_URL + "/?r=blog/like");
				params.addBodyParameter("access_token", token);
				params.addBodyParameter("bid", String.valueOf(bid));
				params.addBodyParameter("like", String.valueOf(like));
				// The callback may run after the row has been reused, so it works only through the
				// holder's tag check below.
				x.http().post(params, new Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(Callback.CancelledException cex) {
						MyLog.e(TAG, "like,onCancelled,msg="
								+ cex.getMessage());
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						if (ex instanceof HttpException) {
							HttpException httpException = (HttpException) ex;
							NetResultBaseModel.netConnectionFailTip(context,
									httpException.getCode(),
									httpException.getMessage());
						} else {
							MyLog.e(TAG, "like,onError,msg="
									+ ex.getMessage());
						}
					}

					@Override
					public void onFinished() {
						MyLog.e(TAG, "like,onFinished");
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(String result) {
						if (result != null) {
							MyLog.e(TAG, "like,onSuccess,result=" + result);

							NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
							final BlogLikeResponseModel mBlogLikeResponseModel = mNetResultBaseModel
									.getResponse(result,
											BlogLikeResponseModel.class);
							if (mBlogLikeResponseModel != null) {
								if (mNetResultBaseModel.netResponseState(
										context, mBlogLikeResponseModel)) {
									// 显示点赞
									if (vh != null) {
										// If the row now shows a different post, neither the list
										// nor the row is updated with this reply.
										int bid = (Integer) vh.lilPraise
												.getTag();
										if (bid == mBlogLikeResponseModel.data.bid) {
											// Replaces the first entry with the matching bid by
											// the server's returned model, so later binds show the
											// new like count and state.
											for (int i = 0; i < list.size(); i++) {
												BlogModel blogModel = list
														.get(i);
												if (blogModel.bid == bid) {
													list.set(i,
															mBlogLikeResponseModel.data);
													break;
												}
											}
											// Rebinds the click handler to the returned model so
											// the next tap sends the opposite of the new state.
											setPraise(
													vh,
													mBlogLikeResponseModel.data,
													mBlogLikeResponseModel.data.bid);
											if (mBlogLikeResponseModel.data.like.i_like == 1) {
												// The row shrinks from full size to nothing around
												// its centre over 100 ms; when that ends, the icon
												// and count are swapped and the row grows back over
												// another 100 ms.
												ScaleAnimation scaleAnimation = new ScaleAnimation(
														1, 0, 1, 0,
														Animation.RELATIVE_TO_SELF,
														0.5f,
														Animation.RELATIVE_TO_SELF,
														0.5f);
												// fillAfter keeps the view at the animation's end
												// scale, so the shrunk row stays hidden until the
												// grow animation starts.
												scaleAnimation.setDuration(100);
												scaleAnimation
														.setFillAfter(true);
												scaleAnimation
														.setAnimationListener(new Animation.AnimationListener() {

															@Override
															public void onAnimationStart(
																	Animation animation) {

															}

															@Override
															public void onAnimationRepeat(
																	Animation animation) {

															}

															@Override
															public void onAnimationEnd(
																	Animation animation) {
																vh.lilPraise.setBackground(null);
																vh.imgPraise
																		.setImageResource(R.drawable.praise_press);
																vh.txtPraise
																		.setText(""
																				+ mBlogLikeResponseModel.data.like.like_num);
																ScaleAnimation scaleAnimation = new ScaleAnimation(
																		0,
																		1,
																		0,
																		1,
																		Animation.RELATIVE_TO_SELF,
																		0.5f,
																		Animation.RELATIVE_TO_SELF,
																		0.5f);
																scaleAnimation
																		.setDuration(100);
																scaleAnimation
																		.setFillAfter(true);
																vh.lilPraise
																		.startAnimation(scaleAnimation);
															}
														});
												vh.lilPraise
														.startAnimation(scaleAnimation);
											} else if (mBlogLikeResponseModel.data.like.i_like == 0) {
												// Same shrink-and-grow sequence for an unlike,
												// ending with the normal icon and the returned
												// count.
												ScaleAnimation scaleAnimation = new ScaleAnimation(
														1, 0, 1, 0,
														Animation.RELATIVE_TO_SELF,
														0.5f,
														Animation.RELATIVE_TO_SELF,
														0.5f);
												scaleAnimation.setDuration(100);
												scaleAnimation
														.setFillAfter(true);
												scaleAnimation
														.setAnimationListener(new Animation.AnimationListener() {

															@Override
															public void onAnimationStart(
																	Animation animation) {

															}

															@Override
															public void onAnimationRepeat(
																	Animation animation) {

															}

															@Override
															public void onAnimationEnd(
																	Animation animation) {
																vh.imgPraise
																		.setImageResource(R.drawable.praise_normal);
																vh.txtPraise
																		.setText(""
																				+ mBlogLikeResponseModel.data.like.like_num);
																ScaleAnimation scaleAnimation = new ScaleAnimation(
																		0,
																		1,
																		0,
																		1,
																		Animation.RELATIVE_TO_SELF,
																		0.5f,
																		Animation.RELATIVE_TO_SELF,
																		0.5f);
																scaleAnimation
																		.setDuration(100);
																scaleAnimation
																		.setFillAfter(true);
																vh.lilPraise
																		.startAnimation(scaleAnimation);
															}
														});
												vh.lilPraise
														.startAnimation(scaleAnimation);
											}
										}
									}
								}
							}
						}
					}
				});
			}
		} else {
			MyLog.e(TAG, "token is null");
		}
	}

	/**
	 * 删除帖子
	 * 
	 * @param blogModel
	 */
	protected void showConfirmDialog(final BlogModel blogModel) {
		// Deletion starts only after the user confirms in the dialog.
		DialogUtils.showConfirmDialog(context,
				context.getString(R.string.sure_delete),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The loading dialog is dismissed whether BlogManager reports success or
						// an error.
						final Dialog d = DialogUtils.showLoading(context, "");
						BlogManager.getInstance().deleteBlog(blogModel,
								new CallBack<Boolean>() {

									@Override
									public void onSuccess(Boolean para) {
										if (null != d) {
											d.dismiss();
										}
									}

									@Override
									public void onError(String errorCode) {
										if (null != d) {
											d.dismiss();
										}
									}
								});
					}
				});
	}
}
