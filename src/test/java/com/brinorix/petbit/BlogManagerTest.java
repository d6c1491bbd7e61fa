/*
 * Checks the blog manager obtained through ARouter against the test's server: accounts are
 * registered, blogs are seeded on the server, and the manager's listing, like, comment, detail,
 * unread-message, delete and view calls are checked through their callbacks and the server's
 * state. Callback answers are collected in a list or a Result and waited on before asserting. In
 * the first test the order matters: a second account lists, likes and comments, then the author
 * logs back in so its unread count reflects those three actions.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.lanlavia.smartpaw.manager.BlogManager;
import com.lanlavia.smartpaw.models.BlogLikeResponseModel;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.models.CommentModel;
import com.lanlavia.smartpaw.models.StarInfo;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlogManagerTest extends ApiTestBase {

    private IBlogManager blogs;

    @Before
    public void getManager() {
        // Resolved anew before every test.
        blogs = ARouter.getInstance().navigation(IBlogManager.class, true);
    }

    /**
     * Lists one page of blogs and waits for the first answer; a failure is recorded as null, so a
     * failed listing surfaces as a NullPointerException at the caller's get(0).
     */
    private List<BlogModel> list(BlogType type, int uid) {
        // A list rather than a plain local so the anonymous listener can record into an
        // effectively final variable.
        List<List<BlogModel>> got = new ArrayList<>();
        // Every listing in this class uses these same fixed arguments; only the type and user id
        // vary.
        blogs.listBlog(type, uid, 0, 30.2, 120.1, 0, new IBlogManager.IBlogListener() {
            @Override
            public void onListBlog(List<BlogModel> blogModelList) {
                got.add(blogModelList);
            }

            @Override
            public void onFailed() {
                got.add(null);
            }
        });
        waitUntil(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void listsLikesAndCommentsBlogsAndTheAuthorHearsOfIt() {
        register("13800000601", "secret1");
        int author = account.getUID();
        int older = server.addBlog("13800000601", "First walk");
        int newer = server.addBlog("13800000601", "Rex at the lake");

        register("13800000602", "secret1");
        // The NEW listing must put the later-added blog first.
        List<BlogModel> listed = list(BlogType.NEW, 0);
        assertEquals(newer, listed.get(0).bid);
        assertEquals(older, listed.get(1).bid);
        assertEquals("Rex at the lake", listed.get(0).content);
        assertEquals(author, listed.get(0).user.uid);

        Result<BlogLikeResponseModel> liked = new Result<>();
        blogs.like(older, 1, 1, liked);
        assertEquals(1, liked.ok().data.like.like_num);
        assertEquals(1, liked.value.data.like.i_like);
        // With one like and no likes on the other, the older blog leads the HOT listing despite
        // being older.
        assertEquals(older, list(BlogType.HOT, 0).get(0).bid);

        Result<CommentModel> commented = new Result<>();
        blogs.commentBlog(older, "Lovely", 0, commented);
        // Passing this id as the last argument of the next comment makes it a reply, where 0 made
        // a top-level comment.
        int top = commented.ok().data.id;
        Result<CommentModel> replied = new Result<>();
        blogs.commentBlog(older, "Thanks", top, replied);
        replied.ok();

        List<Object[]> detail = new ArrayList<>();
        blogs.listDetail(older, new IBlogManager.IBlogDetailListener() {
            @Override
            public void onListDetail(int count, List<Comment> comments, List<StarInfo> stars) {
                detail.add(new Object[]{count, comments, stars});
            }

            @Override
            public void onFailed() {
            }
        });
        waitUntil(() -> !detail.isEmpty());
        @SuppressWarnings("unchecked")
        List<Comment> comments = (List<Comment>) detail.get(0)[1];
        // The count of 2 covers the comment and its reply, while the list holds only the one
        // top-level comment with the reply nested under it.
        assertEquals(2, detail.get(0)[0]);
        assertEquals(1, comments.size());
        assertEquals("Thanks", comments.get(0).comments.get(0).content);
        // The first star is the second account, still signed in, which liked the blog.
        assertEquals(account.getUID(), ((List<StarInfo>) detail.get(0)[2]).get(0).uid);

        Result<LoginResponseModel> back = new Result<>();
        account.login("13800000601", "secret1", "skey", back);
        back.ok();
        Result<Boolean> news = new Result<>();
        blogs.loadNewBlogMsg(news);
        assertTrue(news.ok());
        // One like, one comment and one reply by the second account give 3.
        assertEquals(3, blogs.getNewBlogCounts());
        // The local count drops at once; the server is cleared asynchronously, so the test waits
        // for it before loading again.
        blogs.readedNewBlogMsg();
        assertEquals(0, blogs.getNewBlogCounts());
        waitUntil(() -> server.unreadBlogMessages("13800000601") == 0);
        Result<Boolean> after = new Result<>();
        blogs.loadNewBlogMsg(after);
        // With everything read, the load reports no new messages.
        assertFalse(after.ok());
    }

    @Test
    public void onlyTheAuthorDeletesABlog() {
        register("13800000603", "secret1");
        int bid = server.addBlog("13800000603", "Mine");
        register("13800000604", "secret1");
        Result<NetResultBaseModel> refused = new Result<>();
        // A non-author's delete must fail and leave the blog on the server.
        blogs.deleteBlog(bid, refused);
        refused.failed();
        assertTrue(server.hasBlog(bid));

        List<Integer> views = new ArrayList<>();
        // The callback receives the blog's view count, 1 after this first view.
        blogs.viewBlog(bid, views::add);
        waitUntil(() -> !views.isEmpty());
        assertEquals(1, (int) views.get(0));
    }

    @Test
    public void aBlogInNoLoadedListIsDeletedWithOneAnswer() {
        register("13800000605", "secret1");
        BlogModel blog = new BlogModel();
        blog.bid = server.addBlog("13800000605", "Mine");
        Result<Boolean> deleted = new Result<>();
        // The model is built here, not taken from any listing, and the singleton must still delete
        // it and answer true.
        BlogManager.getInstance().deleteBlog(blog, deleted);
        assertTrue(deleted.ok());
        assertFalse(server.hasBlog(blog.bid));
    }
}
