/*
 * Drives the blog detail presenter and the replay presenter from ARouter through fake pages that
 * only record what they are told. Each test registers an author, seeds a blog on the server and
 * usually registers a reader, so the app is signed in as someone other than the author. open()
 * lists blogs so the manager holds the chosen blog before the presenter is bound, then waits for
 * the first load. Page fields start at -1 or null, meaning "not told yet", so each waitUntil can
 * wait for a specific value the presenter reports.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.presenter.IBlogDetailPresenter;
import com.brinorix.petbit.blog.presenter.IBlogDetailReplayPresenter;
import com.brinorix.petbit.blog.ui.IBlogDetailPage;
import com.brinorix.petbit.blog.ui.IBlogDetailReplayPage;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.models.LikeModel;
import com.lanlavia.smartpaw.models.StarInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlogDetailPresenterTest extends ApiTestBase {

    /** The blog detail screen as the presenter sees it: what it was last told. */
    static final class DetailPage implements IBlogDetailPage {
        /**
         * One-shot signals by name; tests only ask whether a name is present, except "viewed",
         * which also guards needViewBlogFlag.
         */
        final List<String> events = new ArrayList<>();
        final List<String> toasts = new ArrayList<>();
        BlogModel blog;
        /**
         * -1 means "not reported", so open() can wait for readNum >= 0 and still accept a real
         * count of 0.
         */
        int likeNum = -1;
        int readNum = -1;
        int commentNum = -1;
        /**
         * A Boolean, so null tells apart "never told" from "told false".
         */
        Boolean liked;
        List<Comment> comments;
        List<StarInfo> likes;

        @Override public void showToast(String msg) { toasts.add(msg); }
        @Override public void showLoadingDialog() { }
        @Override public void hideLoadingDialog() { }
        @Override public void deleteBlogView() { events.add("deletable"); }
        @Override public void updateLikeNum(int like_num) { likeNum = like_num; }
        @Override public void updateBlogReadNum(int read_num) { readNum = read_num; }
        @Override public void updateBlogCommentNum(int comment_num) { commentNum = comment_num; }
        @Override public void updateLikeStatus(boolean isLiked) { liked = isLiked; }
        @Override public void finishRefresh() { events.add("refreshed"); }
        @Override public void finishLoadMore() { events.add("loadedMore"); }
        @Override public void deleteFinsh() { events.add("deleted"); }
        @Override public void whenBlogLoaded(BlogModel blogModel) { blog = blogModel; }
        @Override public void updateCommentList(List<Comment> commentList) { comments = commentList; }
        @Override public void updateLikeList(List<StarInfo> nameList) { likes = nameList; }
        /**
         * True only on the first call: then contains is false and add returns true; on later calls
         * contains is true and add is skipped. The presenter therefore sees one view request per
         * page.
         */
        @Override public boolean needViewBlogFlag() { return !events.contains("viewed") && events.add("viewed"); }
        @Override public void hideReportView() { events.add("reportHidden"); }
        @Override public void listViewFirstPostion() { events.add("top"); }
    }

    /** The reply screen of one comment. */
    static final class ReplayPage implements IBlogDetailReplayPage {
        String content;
        String username;
        int replayId;
        /**
         * -1 marks "not reported", so a reported count of 0 can be waited for.
         */
        int replayCount = -1;
        List<Comment> replies;
        boolean liked;
        int likeNum = -1;

        @Override public void showToast(String msg) { }
        @Override public void showLoadingDialog() { }
        @Override public void hideLoadingDialog() { }
        @Override public void updateLikeStatus(boolean like, int likeNum) { liked = like; this.likeNum = likeNum; }
        @Override public void updateCommentList(List<Comment> commentList) { replies = commentList; }
        @Override public void updateContent(String content) { this.content = content; }
        @Override public void updateReplayCount(int size) { replayCount = size; }
        /**
         * Only the name and replayId are kept; the avatar and privilege arguments are dropped.
         */
        @Override public void updateUserInfo(String username, String userAvatar, int replayId, int userPrivilege) {
            this.username = username;
            this.replayId = replayId;
        }
        /**
         * A new empty Intent on every call, so the presenter finds no extras in it.
         */
        @Override public Intent getActivityIntent() { return new Intent(); }
    }

    private IBlogManager blogs;

    @Before
    public void getManager() {
        // JUnit runs the superclass @Before first, so the app and the server are up when the
        // manager is looked up.
        blogs = ARouter.getInstance().navigation(IBlogManager.class, true);
    }

    /** Opens the blog as the list does: hands it over, then the detail page binds its presenter. */
    private IBlogDetailPresenter open(int bid, DetailPage page) {
        List<BlogModel> listed = new ArrayList<>();
        // onFailed does nothing, so a failed listing leaves listed empty and the waitUntil below
        // fails after 20 s.
        blogs.listBlog(BlogType.NEW, 0, 0, 30.2, 120.1, 0, new IBlogManager.IBlogListener() {
            @Override
            public void onListBlog(List<BlogModel> blogModelList) {
                listed.addAll(blogModelList);
            }

            @Override
            public void onFailed() {
            }
        });
        waitUntil(() -> !listed.isEmpty());
        // If bid is not among the listed blogs, setCurDetailBlog is never called and no blog is
        // handed over.
        for (BlogModel blog : listed) {
            if (blog.bid == bid) {
                blogs.setCurDetailBlog(blog);
            }
        }
        IBlogDetailPresenter presenter = ARouter.getInstance().navigation(IBlogDetailPresenter.class, false);
        presenter.setPage(page);
        // Binding the page starts the load; it is complete once both the comment list and the read
        // count have arrived.
        waitUntil(() -> page.comments != null && page.readNum >= 0);
        return presenter;
    }

    @Test
    public void loadsTheBlogAndCountsTheView() {
        register("13800000801", "secret1");
        int bid = server.addBlog("13800000801", "Rex at the lake");
        // Registering signs the app in as this second account, so the reader views someone else's
        // blog.
        register("13800000802", "secret1");
        DetailPage page = new DetailPage();
        IBlogDetailPresenter detail = open(bid, page);

        assertEquals("Rex at the lake", page.blog.content);
        assertEquals("13800000801", detail.getBlogUserName());
        assertEquals(server.account("13800000801").uid, detail.getBlogUid());
        // A fresh blog opened once by the reader has exactly one recorded view.
        assertEquals(1, page.readNum);
        assertEquals(0, page.commentNum);
        assertEquals(0, page.likeNum);
        assertFalse(page.liked);
        // The reader is not the author, so the delete option is never offered.
        assertFalse(page.events.contains("deletable"));
    }

    @Test
    public void likesAndUnlikesTheBlog() {
        register("13800000803", "secret1");
        int bid = server.addBlog("13800000803", "Rex at the lake");
        register("13800000804", "secret1");
        DetailPage page = new DetailPage();
        IBlogDetailPresenter detail = open(bid, page);

        detail.likeBlog(true);
        // Waits on the like list rather than on the flag, because the flag may be reported before
        // the list is reloaded.
        waitUntil(() -> page.likes.size() == 1);
        assertTrue(page.liked);
        assertEquals(1, page.likeNum);
        assertEquals(account.getUID(), page.likes.get(0).uid);

        detail.likeBlog(false);
        waitUntil(() -> page.likes.isEmpty());
        assertFalse(page.liked);
        assertEquals(0, page.likeNum);
    }

    @Test
    public void commentsOnTheBlogAndDeletesTheComment() {
        register("13800000805", "secret1");
        int bid = server.addBlog("13800000805", "Rex at the lake");
        register("13800000806", "secret1");
        DetailPage page = new DetailPage();
        IBlogDetailPresenter detail = open(bid, page);

        // Parent 0 posts a top-level comment; the manager tests post a reply by passing a comment
        // id instead.
        detail.comment(0, "Lovely");
        waitUntil(() -> page.commentNum == 1);
        assertEquals("Lovely", page.comments.get(0).content);
        assertEquals(detail.getUserId(), page.comments.get(0).uid);
        // After commenting, the presenter scrolls the page's list to its first position.
        assertTrue(page.events.contains("top"));

        detail.deleteComment(page.comments.get(0));
        // Deleting the only comment brings the count back to 0 and empties the list.
        waitUntil(() -> page.commentNum == 0);
        assertTrue(page.comments.isEmpty());
    }

    @Test
    public void repliesToACommentAndLikesIt() {
        register("13800000807", "secret1");
        int bid = server.addBlog("13800000807", "Rex at the lake");
        register("13800000808", "secret1");
        DetailPage page = new DetailPage();
        IBlogDetailPresenter detail = open(bid, page);
        detail.comment(0, "Lovely");
        waitUntil(() -> page.commentNum == 1);
        Comment comment = page.comments.get(0);

        // Handed over before the replay presenter is bound, in the same way open hands over the
        // blog.
        detail.setDetailComment(comment);
        ReplayPage replay = new ReplayPage();
        IBlogDetailReplayPresenter replies = ARouter.getInstance().navigation(IBlogDetailReplayPresenter.class, false);
        replies.setPage(replay);
        // The user shown is the commenter (the reader), not the blog's author.
        waitUntil(() -> replay.username != null && replay.replayCount == 0);
        assertEquals("Lovely", replay.content);
        assertEquals("13800000808", replay.username);
        // replayId is the id of the comment being replied to.
        assertEquals(comment.id, replay.replayId);

        replies.comment("Thanks");
        waitUntil(() -> replay.replayCount == 1);
        assertEquals("Thanks", replay.replies.get(0).content);
        replies.like(true);
        waitUntil(() -> replay.likeNum == 1);
        assertTrue(replay.liked);

        detail.updateCommentData();
        // The count of 2 covers the top-level comment and its reply; the reply appears nested
        // under comments.get(0).
        waitUntil(() -> page.commentNum == 2);
        assertEquals("Thanks", page.comments.get(0).comments.get(0).content);

        Result<LikeModel> unliked = new Result<>();
        // Unlikes the comment that was liked on the replay page, so its total drops from 1 to 0.
        detail.likeComment(comment, false, unliked);
        assertEquals(0, unliked.ok().totalCount);
    }

    @Test
    public void theAuthorDeletesTheBlogAndAReaderReportsIt() {
        register("13800000809", "secret1");
        int reported = server.addBlog("13800000809", "Mine");
        // Two blogs: one is deleted, and the other must still exist for the reader to report it.
        int deleted = server.addBlog("13800000809", "Also mine");
        DetailPage own = new DetailPage();
        IBlogDetailPresenter detail = open(deleted, own);
        assertTrue(own.events.contains("deletable"));
        detail.deleteBlog();
        waitUntil(() -> own.events.contains("deleted"));
        assertFalse(server.hasBlog(deleted));

        // From here on the app is signed in as the reader, which changes both the options shown
        // and the uid in the report.
        register("13800000810", "secret1");
        DetailPage other = new DetailPage();
        IBlogDetailPresenter reader = open(reported, other);
        assertFalse(other.events.contains("deletable"));
        reader.reportBlog();
        waitUntil(() -> other.events.contains("reportHidden"));
        Map<String, String> report = server.blogReports().get(0);
        assertEquals(String.valueOf(reported), report.get("bid"));
        // A report on the blog itself carries commentId "0".
        assertEquals("0", report.get("commentId"));
        assertEquals(String.valueOf(account.getUID()), report.get("uid"));
    }
}
