/*
 * Implements the blog client: each public request method builds a form body that always carries
 * the stored access token, posts it through the Retrofit interface BlogService, and hands the
 * parsed reply to the caller's listener, sometimes reshaping it first. init must run before any
 * request, because it creates the Retrofit service and stores the Context the token lookup needs.
 * Besides requests, the class keeps a little shared state: the unread blog message count, which
 * loadNewBlogMsg, receiveNewBlogMsg and readedNewBlogMsg update and broadcast to registered status
 * listeners, and the currently selected blog and comment. createBlog chains an upload of local
 * files through OSSManager with a create request whose media field is built from the returned
 * URLs.
 */
package com.brinorix.petbit.blog.module;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.listeners.PCallBack;
import com.lanlavia.smartpaw.listeners.ViewCallBack;
import com.brinorix.manager.OSSManager;
import com.lanlavia.smartpaw.models.BlogDetailResponseModel;
import com.lanlavia.smartpaw.models.BlogInfo;
import com.lanlavia.smartpaw.models.BlogLikeResponseModel;
import com.lanlavia.smartpaw.models.BlogListResponseModel;
import com.lanlavia.smartpaw.models.BlogMessageListResponseModel;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.BlogPreviewResponseModel;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.models.CommentListModel;
import com.lanlavia.smartpaw.models.CommentModel;
import com.lanlavia.smartpaw.models.LikeListModel;
import com.lanlavia.smartpaw.models.LikeModel;
import com.lanlavia.smartpaw.models.ShowAdasModeMode;
import com.lanlavia.smartpaw.models.ViewModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.BitmapUitls;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.OSSUrlUtils;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.petbit.blog.bean.BlogMessageBean;
import com.brinorix.petbit.http.BaseCallBack;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.http.SimpleCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Registered under this route path so other modules can obtain the implementation through ARouter
 * by path instead of constructing it.
 */
@Route(path = "/blog/mIBlogManager")
public class BlogManager implements IBlogManager {
    private final static String TAG = BlogManager.class.getSimpleName();
    private Context mContext;
    private BlogService blogService;
    /**
     * Listeners told when an unread count arrives or is cleared; addBlogMsgStatusListener keeps
     * each listener at most once.
     */
    private List<IBlogMsgStatusListener> mIBlogMsgStatusListeners = new ArrayList<>();
    /**
     * Last unread count reported by the server; receiveNewBlogMsg sets it, readedNewBlogMsg resets
     * it to 0, and a zero reply from loadNewBlogMsg leaves it unchanged.
     */
    private int mNewBlogCount = 0;
    /**
     * Filled by init with one fresh BlogInfo for each of the four list types.
     */
    private HashMap<BlogType, BlogInfo> mHashMap = new HashMap<>();
    /**
     * The selected blog and comment are held between set and get calls; nothing in this class
     * clears them except another set.
     */
    private BlogModel mCurBlogModel;
    private Comment mDetailComment;

    @Override
    public void like(int bid, int like, int entrance, CallBack<BlogLikeResponseModel> listener) {
        // Posts to the same route as starBlog, but the reply is read as BlogLikeResponseModel
        // rather than LikeModel.
        FormBody.Builder builder = createBodyBuilder();
        builder.add("bid", String.valueOf(bid));
        builder.add("like", String.valueOf(like));
        builder.add("entrance", String.valueOf(entrance));
        blogService.like(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void listBlog(BlogType type, int uid, int bType, double lat, double lng, int page, IBlogListener blogListener) {

        new Exception().printStackTrace();
        FormBody.Builder builder = createBodyBuilder();
        // A uid of 0 leaves the field out entirely, so the server receives no uid.
        if (uid != 0) {
            builder.add("uid", "" + uid);
        }
        // A page of -1 is sent as page 0.
        if (page == -1) page = 0;
        builder.add("bType", "" + bType);
        // The enum ordinal is what goes over the wire, so reordering the BlogType constants
        // changes what the server receives.
        builder.add("type", "" + type.ordinal());
        // entrance is only sent for FRIEND lists: a nonzero bType gives 1, bType 0 gives 2, and
        // every other type sends no entrance field.
        if (type == BlogType.FRIEND && bType != 0) {
            builder.add("entrance", "1");
        } else if (type == BlogType.FRIEND && bType == 0) {
            builder.add("entrance", "2");

        }
        builder.add("lat", "" + lat);
        builder.add("lng", "" + lng);
        builder.add("page", "" + page);
        blogService.listBlog(builder.build()).enqueue(new BaseCallBack<BlogListResponseModel>() {
            @Override
            protected void onSuccess(BlogListResponseModel blogListResponseModel) {
                // With a null listener the reply is dropped; success and failure both check this.
                if (blogListener != null) {
                    blogListener.onListBlog(blogListResponseModel.data);
                }
            }

            @Override
            protected void onFail(String error) {
                if (blogListener != null) {
                    blogListener.onFailed();
                }
            }
        });
    }

    @Override
    public void listMessageBlog(int page, IBlogMessageListener blogmessageListener) {
        FormBody.Builder builder = createBodyBuilder();
        blogService.listMessageBlog(builder.build()).enqueue(new BaseCallBack<BlogMessageListResponseModel>() {
            @Override
            protected void onSuccess(BlogMessageListResponseModel blogMessageListResponseModel) {
                if (blogmessageListener != null) {
                    blogmessageListener.onMessageListBlog(blogMessageListResponseModel.messages);
                }
            }

            @Override
            protected void onFail(String error) {
                if (blogmessageListener != null) {
                    blogmessageListener.onFailed();
                }
            }
        });

    }

    @Override
    public void starBlog(int blogId, int like, int entrance, CallBack<LikeModel> listener) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("bid", "" + blogId);
        builder.add("like", "" + like);
        builder.add("entrance", String.valueOf(entrance));
        // Unlike listBlog, the listener is called without a null check, so callers must pass one.
        blogService.star(builder.build()).enqueue(new BaseCallBack<LikeModel>() {
            @Override
            protected void onSuccess(LikeModel netResultBaseModel) {
                listener.onSuccess(netResultBaseModel);
            }

            @Override
            protected void onFail(String error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void starComment(int blogId, int commentId, int like, CallBack<LikeModel> listener) {
        // Uses the same route as starBlog, sending commentId in place of entrance so the like flag
        // applies to one comment of the blog.
        FormBody.Builder builder = createBodyBuilder();
        builder.add("bid", "" + blogId);
        builder.add("like", "" + like);
        builder.add("commentId", "" + commentId);
        blogService.star(builder.build()).enqueue(new BaseCallBack<LikeModel>() {
            @Override
            protected void onSuccess(LikeModel netResultBaseModel) {
                listener.onSuccess(netResultBaseModel);

            }

            @Override
            protected void onFail(String error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void deleteBlog(int blogId, CallBack listener) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("bid", "" + blogId);
        blogService.delete(builder.build()).enqueue(new SimpleCallBack(listener));
    }

    /**
     * Marks a single message read by id; the stored unread count is not changed here, only
     * readedNewBlogMsg resets it.
     */
    @Override
    public void readBlogMsg(int messageId, CallBack listener) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("messageId", "" + messageId);
        blogService.readBlogMsg(builder.build()).enqueue(new SimpleCallBack(listener));
    }

    /**
     * Sends show_ad exactly as given; showAdsStatus below reads the setting back as
     * ShowAdasModeMode.
     */
    @Override
    public void showAds(int show_ad, CallBack listener) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("show_ad",String.valueOf(show_ad));
        blogService.showAds(builder.build()).enqueue(new SimpleCallBack(listener));
    }

    @Override
    public void showAdsStatus(CallBack<ShowAdasModeMode> callBack) {
        FormBody.Builder builder = createBodyBuilder();
        blogService.showAdsStatus(builder.build()).enqueue(new SimpleCallBack(callBack));
    }

    @Override
    public void listPreview(IBlogPreviewListener blogPreviewListener) {
        FormBody.Builder builder = createBodyBuilder();
        blogService.listPreview(builder.build()).enqueue(new BaseCallBack<BlogPreviewResponseModel>() {
            @Override
            protected void onSuccess(BlogPreviewResponseModel blogPreviewResponseModel) {
                if (blogPreviewListener != null) {
                    blogPreviewListener.onListPreview(blogPreviewResponseModel.videos,
                            blogPreviewResponseModel.pictures, blogPreviewResponseModel.advertisement);
                }
            }

            @Override
            protected void onFail(String error) {
                if (blogPreviewListener != null) {
                    blogPreviewListener.onFailed();
                }
            }
        });
    }

    @Override
    public void listDetail(int blogId, IBlogDetailListener blogDetailListener) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("bid", "" + blogId);
        blogService.listDetail(builder.build()).enqueue(new BaseCallBack<BlogDetailResponseModel>() {
            @Override
            protected void onSuccess(BlogDetailResponseModel blogDetailResponseModel) {
                if (blogDetailListener != null) {
                    // The count is the raw size of the reply, replies included, while the list
                    // holds only reOrder's top-level comments with replies nested; 3 top-level
                    // comments and 2 replies give a count of 5 and a list of 3. reOrder also
                    // changes the Comment objects by filling their comments lists.
                    blogDetailListener.onListDetail(blogDetailResponseModel.comments.size(),
                            reOrder(blogDetailResponseModel.comments),
                            blogDetailResponseModel.stars);

                }
            }

            @Override
            protected void onFail(String error) {
                if (blogDetailListener != null) {
                    blogDetailListener.onFailed();
                }
            }
        });
    }

    @Override
    public void commentBlog(int blogId, String content, int commentId, CallBack<CommentModel> listener) {
        // commentId is always sent, so the caller chooses whether the comment answers the blog or
        // another comment; the listener must not be null.
        FormBody.Builder builder = createBodyBuilder();
        builder.add("bid", "" + blogId);
        builder.add("commentId", "" + commentId);
        builder.add("content", content);
        blogService.comment(builder.build()).enqueue(new BaseCallBack<CommentModel>() {
            @Override
            protected void onSuccess(CommentModel netResultBaseModel) {
                listener.onSuccess(netResultBaseModel);
            }

            @Override
            protected void onFail(String error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void viewBlog(int blogId, @NonNull ViewCallBack callBack) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("bid", "" + blogId);
        // Only the view field of the reply reaches the callback, and on failure the callback is
        // not invoked.
        blogService.view(builder.build()).enqueue(new BaseCallBack<ViewModel>() {
            @Override
            protected void onSuccess(ViewModel netResultBaseModel) {
                callBack.onResult(netResultBaseModel.view);
            }

            @Override
            protected void onFail(String error) {

            }
        });
    }

    @Override
    public void setCurDetailBlog(BlogModel blog) {
        mCurBlogModel = blog;
        // Logs only whether the stored blog is null, never its contents.
        MyLog.e(TAG, "setCurDetailBlog  mCurBlogModel = " + (mCurBlogModel == null ? "null" : "!null"));
    }

    @Override
    public BlogModel getCurDetailBlogModel() {
        MyLog.e(TAG, "getCurDetailBlogModel  mCurBlogModel = " + (mCurBlogModel == null ? "null" : "!null"));
        return mCurBlogModel;
    }

    @Override
    public Comment getCurDetailComment() {
        return mDetailComment;
    }

    @Override
    public void setCurDetailComment(Comment comment) {
        mDetailComment = comment;
    }

    @Override
    public void report(int bid, int commentId, CallBack<NetResultBaseModel> listener) {
        // Both ids are always sent together with the token.
        FormBody.Builder builder = createBodyBuilder();
        builder.add("bid", "" + bid);
        builder.add("commentId", "" + commentId);
        blogService.report(builder.build()).enqueue(new SimpleCallBack(listener));
    }

    @Override
    public void deleteComment(int commentId, CallBack<CommentModel> listener) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("commentId", "" + commentId);
        blogService.deleteComment(builder.build()).enqueue(new SimpleCallBack(listener));
    }

    @Override
    public void listComments(int blogId, int commentId, int offSet, int size, CallBack<CommentListModel> listener) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("bid", "" + blogId);
        builder.add("commentId", "" + commentId);
        builder.add("offset", "" + offSet);
        builder.add("size", "" + size);
        // Replies fetched with a nonzero commentId are passed on in the order the server returned
        // them; offset and size select the slice.
        blogService.listComments(builder.build()).enqueue(new BaseCallBack<CommentListModel>() {
            @Override
            protected void onSuccess(CommentListModel commentListModel) {
                if (commentId == 0) {//拉取一级评论,进行重排
                    commentListModel.comments = reOrder(commentListModel.comments);
                }
                listener.onSuccess(commentListModel);

            }

            @Override
            protected void onFail(String error) {
                listener.onError(error);
            }
        });


    }

    @Override
    public void listLikes(int blogId, int offSet, int size, CallBack<LikeListModel> listener) {
        // Paging works as in listComments; the reply goes to the listener unchanged through
        // SimpleCallBack.
        FormBody.Builder builder = createBodyBuilder();
        builder.add("bid", "" + blogId);
        builder.add("offset", "" + offSet);
        builder.add("size", "" + size);
        blogService.listLikes(builder.build()).enqueue(new SimpleCallBack<LikeListModel>(listener));
    }

    @Override
    public void loadNewBlogMsg(CallBack<Boolean> listener) {
        FormBody.Builder builder = createBodyBuilder();
        blogService.receiveBlogMsg(builder.build()).enqueue(new SimpleCallBack(new CallBack<BlogMessageBean>() {
            @Override
            public void onSuccess(BlogMessageBean result) {
                listener.onSuccess(result.messageCount > 0);
                if (result.messageCount > 0)
                    receiveNewBlogMsg(result.messageCount);

            }

            @Override
            public void onError(String errorStr) {
                listener.onSuccess(false);
            }
        }));


    }

    @Override
    public void readedNewBlogMsg() {
        // The count is reset locally before the clear request is sent, and listeners are notified
        // right away without waiting for the server's reply, which is not handled.
        mNewBlogCount = 0;
        FormBody.Builder builder = createBodyBuilder();
        blogService.clearBlogMsg(builder.build()).enqueue(new SimpleCallBack<>(null));
        notifyReadedNewBlogMsg();


    }

    @Override
    public void receiveNewBlogMsg(int count) {
        // Overwrites rather than adds: receiving 3 and then 4 leaves 4.
        mNewBlogCount = count;
        notifyReceiveNewBlogMsg(count);
    }


    @Override
    public void createBlog(double lat, double lng, String content, int duration, ArrayList<String> album, String videoPath, boolean isAd, PCallBack listener) {
        List<String> pathlist = new ArrayList<>();

        boolean isVideo = false;
        if (!TextUtils.isEmpty(videoPath))
            isVideo = true;
        //如果是视频的话，那文件列表只有2 一个是封面，一个是video
        //如果是的图片的话，那文件列表有N 几个就是 几张图片，不会有封面。
        if (isVideo) {
            if (new File(album.get(0)).exists())
                pathlist.add(album.get(0));
            if (new File(videoPath).exists())
                pathlist.add(videoPath);
        } else {
            for (int i = 0; i < album.size(); i++) {
                if (new File(album.get(i)).exists())
                    pathlist.add(album.get(i));
            }
        }
        if (pathlist.size() > 0) {
            // isVideo is reassigned above, so the anonymous listener needs this effectively final
            // copy to read it.
            boolean isVideoCopy = isVideo;
            OSSManager.getInstance().startUpload(OSSManager.BucketInfo.PET_CIRCLE_INFO, pathlist, new OSSManager.IOSSListener() {
                @Override
                public void onProgress(String file, float uploadPercent, float filePercent, float finishPercent) {
                    // Upload progress is forwarded as is while a listener exists.
                    if (listener != null) {
                        listener.onProgress(file, uploadPercent, filePercent, finishPercent);
                    }
                }

                @Override
                public void onUploadResult(List<OSSManager.OssUrl> ossUrls, String errorMsg) {
                    String media = "";
                    // With no URLs the uploader's error message goes to listener.onError; unlike
                    // onProgress there is no null check here.
                    if (ossUrls != null && ossUrls.size() > 0) {
                        //构建 通知到服务器的接口参数
                        if (isVideoCopy) {//创建视频的构造参数
                            if ((ossUrls != null && ossUrls.size() >= 2)) {//视频只有封面和视频
                                // Index 0 is taken as the cover and index 1 as the video, matching
                                // the order of pathlist, and the cover's local file supplies width
                                // and height. The media entry gets duration divided by 1000 in
                                // integer math, so 15500 gives 15, while the duration field below
                                // keeps 15500. If fewer than two URLs come back, for example
                                // because the cover file was missing, media stays empty and the
                                // create request is still sent.
                                media = createVideoParm(ossUrls.get(0).getOssUrl(), ossUrls.get(1).getOssUrl(),
                                        ossUrls.get(0).getFilePath(), (duration / 1000));
                            }

                        } else {
                            if ((ossUrls != null && ossUrls.size() > 0)) {
                                media = createImageParm(ossUrls);
                            }
                        }

                        FormBody.Builder formBuilder = createBodyBuilder();
                        formBuilder.add("lat", "" + lat);
                        formBuilder.add("lng", "" + lng);
                        formBuilder.add("content", content);
                        formBuilder.add("duration", "" + duration);
                        formBuilder.add("media", media);
                        formBuilder.add("isUrl", "1");
                        formBuilder.add("advertisement", isAd ? "1" : "0");

                        // Only the create request's result reaches the listener's success path;
                        // the upload itself reports through onProgress.
                        blogService.createBlog(formBuilder.build()).enqueue(new SimpleCallBack(listener));
                    } else {
                        listener.onError(errorMsg);
                    }
                }
            });

        }
    }

    /**
     * Builds a one-element JSON array: Gson writes the MediaParam using its field names as keys,
     * and the text is parsed back into a JSONObject so it can be wrapped in a JSONArray. Width and
     * height stay 0 when the size lookup returns fewer than two values, and null is returned if
     * parsing fails.
     */
    private String createVideoParm(String coverUrl, String videoUrl, String originBitmpaPath, long duration) {
        MediaParam mediaParm = new MediaParam();
        mediaParm.type = 3;
        mediaParm.duration = duration;
        int[] size = BitmapUitls.getImageWidthHeight(originBitmpaPath);
        if (size.length >= 2) {
            mediaParm.width = size[0];
            mediaParm.height = size[1];
        }
        mediaParm.cover_url = OSSUrlUtils.transformToCoverUrl(coverUrl);
        mediaParm.url = videoUrl;
        Gson gson = new Gson();
        String data = gson.toJson(mediaParm);
        String s = null;
        JSONArray jsonArray;
        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            s = jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * One entry per uploaded image, in the uploader's order, each with type 1 and a cover URL
     * derived from the image URL itself. An entry whose JSON fails to parse is left out, and an
     * empty list yields "[]".
     */
    private String createImageParm(List<OSSManager.OssUrl> paths) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < paths.size(); i++) {
            MediaParam mediaParm = new MediaParam();
            int[] size = BitmapUitls.getImageWidthHeight(paths.get(i).getFilePath());
            if (size.length >= 2) {
                mediaParm.width = size[0];
                mediaParm.height = size[1];
            }
            mediaParm.type = 1;
            mediaParm.url = paths.get(i).getOssUrl();
            mediaParm.cover_url = OSSUrlUtils.transformToCoverUrl(mediaParm.url);

            Gson gson = new Gson();
            String data = gson.toJson(mediaParm);
            try {
                JSONObject jsonObject = new JSONObject(data);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    @Override
    public void addBlogMsgStatusListener(IBlogMsgStatusListener listener) {
        if (!mIBlogMsgStatusListeners.contains(listener)) {
            mIBlogMsgStatusListeners.add(listener);
        }

    }

    @Override
    public void removeBlogMsgStatusListener(IBlogMsgStatusListener listener) {
        if (mIBlogMsgStatusListeners.contains(listener)) {
            mIBlogMsgStatusListeners.remove(listener);
        }

    }

    @Override
    public int getNewBlogCounts() {
        return mNewBlogCount;
    }

    /**
     * Gson uses these field names as the JSON keys of the media parameter, so renaming a field
     * changes what the server receives.
     */
    class MediaParam {
        String cover_url;
        int width;
        int height;
        int type; //类型 1 是图片，3 是视频
        long duration;
        String url;
    }

    /**
     * Turns a flat list into a tree one level deep: comments with parent 0 are indexed by id, then
     * every other comment is appended to its parent's comments list, adding to any list the parent
     * already holds, when that parent is a top-level comment in the same list. Replies whose
     * parent is absent or is itself a reply are left out of the result, and a later top-level
     * comment with a repeated id replaces the earlier one. The result is rebuilt from the map, so
     * input order is lost before the sort.
     */
    private List<Comment> reOrder(List<Comment> originComments) {
        HashMap<Integer, Comment> baseComments = new HashMap<>();
        int i;
        for (i = 0; i < originComments.size(); i++) {
            Comment c = originComments.get(i);
            if (c.parent == 0) {
                baseComments.put(c.id, c);
            }
        }

        for (i = 0; i < originComments.size(); i++) {
            Comment c = originComments.get(i);
            if (c.parent != 0) {
                Comment parent = baseComments.get(c.parent);
                if (parent != null) {
                    if(parent.comments == null) parent.comments = new ArrayList<>();
                    parent.comments.add(c);
                }
            }
        }
        List<Comment> comments = new ArrayList<>(baseComments.values());
        Collections.sort(comments, new Comparator<Comment>() {
            @Override
            public int compare(Comment r, Comment l) {
                //时间降序
                return (int) (l.time - r.time);
            }
        });
        return comments;
    }

    /**
     * 对二级评论进行排序.
     *
     * @param orderType 时间排序方式 0 是正序,1 是逆序
     */
    private void orderSecondComment(List<Comment> comments, int orderType) {
        Collections.sort(comments, new Comparator<Comment>() {
            @Override
            public int compare(Comment r, Comment l) {
                // orderType 0 sorts by ascending time; any other value sorts descending.
                return orderType == 0 ? (int) (r.time - l.time) : (int) (l.time - r.time);
            }
        });
    }


    @Override
    public void init(Context context) {
        mContext = context;
        blogService = RetrofitManger.getInstance().createRetrofit().create(BlogService.class);
        mHashMap.put(BlogType.NEW, new BlogInfo());
        mHashMap.put(BlogType.HOT, new BlogInfo());
        mHashMap.put(BlogType.NEARBY, new BlogInfo());
        mHashMap.put(BlogType.FRIEND, new BlogInfo());
    }

    private FormBody.Builder createBodyBuilder() {
        // Every request starts from this builder, so each body carries access_token ahead of its
        // own fields.
        String token = SharedPreferencesUtil.getToken(mContext);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token", token);
        return builder;
    }

    private void notifyReceiveNewBlogMsg(int count) {
        // The loop runs over a copy, so a listener that adds or removes itself during its callback
        // does not shift the iteration.
        List<IBlogMsgStatusListener> iBlogMsgStatusListeners = new ArrayList<>(mIBlogMsgStatusListeners);
        for (int i = 0; i < iBlogMsgStatusListeners.size(); i++) {
            iBlogMsgStatusListeners.get(i).receiveBlogMsg(count);
        }
    }

    private void notifyReadedNewBlogMsg() {
        // Same copy-then-notify pattern as notifyReceiveNewBlogMsg.
        List<IBlogMsgStatusListener> iBlogMsgStatusListeners = new ArrayList<>(mIBlogMsgStatusListeners);
        for (int i = 0; i < iBlogMsgStatusListeners.size(); i++) {
            iBlogMsgStatusListeners.get(i).readedBlogMsg();
        }
    }

    /**
     * Retrofit interface: each method posts a form body to one server route and names the type the
     * reply is parsed into; like and star share a route but parse into different models.
     */
    interface BlogService {
        @POST("/frontend/web/index.php?r=blog/list")
        Call<BlogListResponseModel> listBlog(@Body FormBody params);

        @POST("/frontend/web/index.php?r=blog/like")
        Call<BlogLikeResponseModel> like(@Body FormBody params);

        /**
         * @param params 参数
         * @return 返回 用户的 消息列表
         */
        @POST("/frontend/web/index.php?r=blog/list-message")
        Call<BlogMessageListResponseModel> listMessageBlog(@Body FormBody params);

        /**
         * @param params 参数
         * @return 动态的点赞
         */
        @POST("/frontend/web/index.php?r=blog/like")
        Call<LikeModel> star(@Body FormBody params);

        /**
         * @param params 删除 动态
         * @return 动态的删除
         */
        @POST("/frontend/web/index.php?r=blog/delete")
        Call<NetResultBaseModel> delete(@Body FormBody params);

        /**
         * @param params 标注 动态消息为已读
         */
        @POST("/frontend/web/index.php?r=blog/read")
        Call<NetResultBaseModel> readBlogMsg(@Body FormBody params);

        /**
         * @param params 参数
         * @return 宠物圈首页的预览数据
         */
        @POST("/frontend/web/index.php?r=blog/preview")
        Call<BlogPreviewResponseModel> listPreview(@Body FormBody params);

        @POST("/frontend/web/index.php?r=blog/detail")
        Call<BlogDetailResponseModel> listDetail(@Body FormBody params);

        @POST("/frontend/web/index.php?r=blog/comment")
        Call<CommentModel> comment(@Body FormBody params);

        @POST("/frontend/web/index.php?r=blog/create")
        Call<NetResultBaseModel> createBlog(@Body FormBody params);


        @POST("/frontend/web/index.php?r=blog/view")
        Call<ViewModel> view(@Body FormBody params);

        @POST("/frontend/web/index.php?r=blog/report")
        Call<NetResultBaseModel> report(@Body FormBody params);

        @POST("/frontend/web/index.php?r=blog/delete-comment")
        Call<CommentModel> deleteComment(@Body FormBody params);

        /**
         * The messageCount of this reply drives loadNewBlogMsg and the broadcast unread count.
         */
        @POST("/frontend/web/index.php?r=blog/message")
        Call<BlogMessageBean> receiveBlogMsg(@Body FormBody params);

        @POST("/frontend/web/index.php?r=blog/comment-list")
        Call<CommentListModel> listComments(@Body FormBody params);

        @POST("/frontend/web/index.php?r=blog/like-list")
        Call<LikeListModel> listLikes(@Body FormBody params);

        /**
         * Called by readedNewBlogMsg with a null callback, so its result is not handled.
         */
        @POST("/frontend/web/index.php?r=blog/message-clear")
        Call<NetResultBaseModel> clearBlogMsg(@Body FormBody params);
        @POST("/frontend/web/index.php?r=blog/show-ad")
        Call<NetResultBaseModel> showAds(@Body FormBody params);
        @POST("/frontend/web/index.php?r=blog/ad-state")
        Call<ShowAdasModeMode> showAdsStatus(@Body FormBody params);

    }
}
