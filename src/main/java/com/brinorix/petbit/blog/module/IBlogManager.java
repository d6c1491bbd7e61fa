/*
 * Declares the blog service contract as an ARouter IProvider, so callers obtain it through ARouter
 * rather than constructing it. Every request method returns void and reports its result
 * asynchronously, through one of the nested listener interfaces or a CallBack, PCallBack or
 * ViewCallBack. The contract also holds a current detail blog and a current detail comment through
 * setter and getter pairs. It tracks a new-message count whose changes line up with
 * IBlogMsgStatusListener's receiveBlogMsg and readedBlogMsg callbacks.
 */
package com.brinorix.petbit.blog.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.listeners.PCallBack;
import com.lanlavia.smartpaw.listeners.ViewCallBack;
import com.lanlavia.smartpaw.models.BlogLikeResponseModel;
import com.lanlavia.smartpaw.models.BlogMessageModel;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.models.CommentListModel;
import com.lanlavia.smartpaw.models.CommentModel;
import com.lanlavia.smartpaw.models.LikeListModel;
import com.lanlavia.smartpaw.models.LikeModel;
import com.lanlavia.smartpaw.models.ShowAdasModeMode;
import com.lanlavia.smartpaw.models.StarInfo;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.ArrayList;
import java.util.List;

public interface IBlogManager extends IProvider {
    /**
     * uid, bType, position and page filter the list, depending on blogType. The result
     * arrives in IBlogListener.onListBlog or onFailed.
     */
    void listBlog(BlogType blogType, int uid, int bType, double lat, double lon, int page, IBlogListener listener);

    /**
     * Preview results arrive together in one onListPreview call as three lists, in the order near,
     * good, follower.
     */
    void listPreview(IBlogPreviewListener listener);

    void listMessageBlog(int type, IBlogMessageListener listener);

    void listDetail(int blog_id, IBlogDetailListener listener);

    /**
     * Pairs with getCurDetailBlogModel, and setCurDetailComment pairs with getCurDetailComment, so
     * several screens can share the selected blog or comment without passing it along.
     */
    void setCurDetailBlog(BlogModel blogModel);

    BlogModel getCurDetailBlogModel();

    void setCurDetailComment(Comment comment);

    Comment getCurDetailComment();

    void viewBlog(int blog_id, ViewCallBack callBack);

    void createBlog(double latitude, double longitude, String content, int duration, ArrayList<String> album, String videoPath, boolean isAd, PCallBack callBack);

    void report(int reportBlogID, int commentId, CallBack<NetResultBaseModel> callBack);

    void listComments(int blog_id, int parentId, int offSet, int limit, CallBack<CommentListModel> callBack);

    void commentBlog(int blog_id, String comment, int replyID, CallBack<CommentModel> callBack);

    void listLikes(int blog_id, int offSet, int limit, CallBack<LikeListModel> callBack);

    void starBlog(int blog_id, int like, int entrance, CallBack<LikeModel> callBack);

    void starComment(int blog_id, int commentId, int like, CallBack<LikeModel> callBack);

    void like(int blog_id, int like, int entrance, CallBack<BlogLikeResponseModel> callBack);

    void showAdsStatus(CallBack<ShowAdasModeMode> callBack);

    void showAds(int show_ad, CallBack callBack);

    void deleteBlog(int blog_id, CallBack callBack);

    void readBlogMsg(int messageId, CallBack callBack);

    void deleteComment(int comment_id, CallBack<CommentModel> callBack);

    void loadNewBlogMsg(CallBack<Boolean> callBack);

    /**
     * Observers added here are IBlogMsgStatusListener instances; pair each add with
     * removeBlogMsgStatusListener when the observer's owner goes away.
     */
    void addBlogMsgStatusListener(IBlogMsgStatusListener listener);

    void removeBlogMsgStatusListener(IBlogMsgStatusListener listener);

    /**
     * receiveNewBlogMsg and readedNewBlogMsg correspond to the listener's receiveBlogMsg and
     * readedBlogMsg, and getNewBlogCounts returns the count as a plain int.
     */
    void receiveNewBlogMsg(int newBlogCounts);

    void readedNewBlogMsg();

    int getNewBlogCounts();


    /**
     * Every nested listener except IBlogMsgStatusListener pairs one success callback with
     * onFailed, so a caller must handle both to leave any loading state.
     */
    interface IBlogListener {
        void onListBlog(List<BlogModel> blogModelList);

        void onFailed();

    }

    interface IBlogDetailListener {
        /**
         * Delivers the like count, the comments and the starring users in a single call rather
         * than in separate requests.
         */
        void onListDetail(int likeCount, List<Comment> commentList, List<StarInfo> nameList);

        void onFailed();

    }

    interface IBlogPreviewListener {
        void onListPreview(List<BlogModel> nearModelList, List<BlogModel> goodModelList, List<BlogModel> followerblogModelList);

        void onFailed();
    }


    interface IBlogMessageListener {
        void onMessageListBlog(List<BlogMessageModel> modelList);

        void onFailed();
    }


    interface IBlogMsgStatusListener {
        void receiveBlogMsg(int newBlogCounts);

        void readedBlogMsg();
    }

}
