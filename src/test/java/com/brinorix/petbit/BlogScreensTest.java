/*
 * Opens the circle list and blog detail activities with Robolectric and uses them through clicks,
 * views, adapters and the latest dialog, as a user would. Each test seeds blogs on the server,
 * usually registers a second account as the reader, builds the list for one media type and waits
 * for an exact row count. It then taps the first row and builds the detail from the intent the
 * list started, since Robolectric records that intent but does not launch the activity. Results
 * are checked both on screen and in the server's records; the helpers find pages and rows by id or
 * adapter class.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.module.PetCircleMediaType;
import com.brinorix.petbit.blog.ui.BlogDetailActivity;
import com.brinorix.petbit.blog.ui.BlogDetailReplayActivity;
import com.brinorix.petbit.blog.ui.PetCircleListActivity;
import com.brinorix.petbit.blog.ui.adapter.CommentAdapter;
import com.brinorix.petbit.blog.ui.adapter.LikeDetailAdapter;
import com.brinorix.petbit.user.module.IReportManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.CommentModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The circle list and a blog's detail, opened and used as a user does, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlogScreensTest extends ApiTestBase {

    /**
     * rows is exact: the wait fails if the list still shows a different number of rows after 20 s.
     */
    private PetCircleListActivity list(PetCircleMediaType type, int rows) {
        Intent intent = new Intent().putExtra("petcircletype", type);
        PetCircleListActivity list = Robolectric.buildActivity(PetCircleListActivity.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.lv_petcirclevideo_list);
        waitUntil(() -> lv.getAdapter().getCount() == rows);
        return list;
    }

    /** Taps the list's first row and opens the detail it starts. */
    private BlogDetailActivity openFirst(PetCircleListActivity list) {
        ListView lv = list.findViewById(R.id.lv_petcirclevideo_list);
        // Builds a fresh row view and clicks it, so the row's own click listener is what starts
        // the detail.
        lv.getAdapter().getView(0, null, lv).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        BlogDetailActivity detail = Robolectric.buildActivity(BlogDetailActivity.class, started).setup().get();
        // The read count text and the comment page's adapter are both set only after the detail
        // has loaded.
        waitUntil(() -> text(detail, R.id.pet_circle_read_count).length() > 0 && adapter(detail, CommentAdapter.class) != null);
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The adapter of the comment or like page. */
    private static BaseAdapter adapter(BlogDetailActivity detail, Class<? extends BaseAdapter> type) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Searches the pager's current children by adapter class instead of relying on page order;
        // it returns null while no such page exists, which openFirst uses as a readiness check.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView lv = pager.getChildAt(i).findViewById(R.id.lv);
            if (type.isInstance(lv.getAdapter())) {
                return (BaseAdapter) lv.getAdapter();
            }
        }
        return null;
    }

    private static String rowText(BaseAdapter adapter, int row, int id) {
        // Builds a new row view on each call, so it reflects the adapter's current data.
        return ((TextView) adapter.getView(row, null, null).findViewById(id)).getText().toString();
    }

    private static View dialogView(int id) {
        // Each click that opens a dialog changes what this returns, so lookups must follow the
        // click that showed the dialog.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void comment(int bid, String text) {
        Result<CommentModel> done = new Result<>();
        // Posts through the manager as whoever is signed in at that moment, without going through
        // the screens.
        ARouter.getInstance().navigation(IBlogManager.class, true).commentBlog(bid, text, 0, done);
        done.ok();
    }

    /** The media of a blog with pictures (type 1) or a video (type 3), as the app sends them. */
    private static List<Map<String, Object>> media(int type, String... urls) {
        List<Map<String, Object>> media = new ArrayList<>();
        for (String url : urls) {
            Map<String, Object> m = new HashMap<>();
            m.put("type", type);
            m.put("url", url);
            // The cover is the same file as the media itself.
            m.put("cover_url", url);
            media.add(m);
        }
        return media;
    }

    private String picture() {
        // A one-byte file is enough; only the returned URL is used, as the media url.
        return server.putFile("rex.png", new byte[]{1});
    }

    @Test
    public void opensABlogWithPicturesAndSeesItsDetailsCommentsAndLikes() {
        register("13800002201", "secret1");
        int bid = server.addBlog("13800002201", "Rex at the lake", media(1, picture(), picture()));
        // Commented by the author before the reader registers, so the reader sees one comment that
        // is not their own.
        comment(bid, "What a dog");
        register("13800002202", "secret1");

        // The detail is opened from an IMAGE list that holds exactly one blog.
        BlogDetailActivity detail = openFirst(list(PetCircleMediaType.IMAGE, 1));

        assertEquals("Rex at the lake", text(detail, R.id.content_tv));
        // Two pictures give two gallery cells.
        assertEquals(2, ((GridView) detail.findViewById(R.id.pet_img_gallery)).getAdapter().getCount());
        // seen once in the list, once opened
        assertEquals("2", text(detail, R.id.pet_circle_read_count));
        assertEquals("1", text(detail, R.id.pet_circle_comment));
        assertEquals("0", text(detail, R.id.pet_circle_zan_count_count));
        BaseAdapter comments = adapter(detail, CommentAdapter.class);
        assertEquals(1, comments.getCount());
        assertEquals("What a dog", rowText(comments, 0, R.id.comment_content_tv));
        assertEquals(0, adapter(detail, LikeDetailAdapter.class).getCount());
    }

    @Test
    public void opensABlogWithAVideoAndPlaysIt() {
        register("13800002203", "secret1");
        // A 64 KiB body, served as the video the detail plays.
        server.addBlog("13800002203", "Rex swims", media(3, server.putFile("rex.mp4", new byte[64 * 1024])));
        register("13800002204", "secret1");
        BlogDetailActivity detail = openFirst(list(PetCircleMediaType.VIDEO, 1));
        assertEquals("Rex swims", text(detail, R.id.content_tv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_layout).getVisibility());
        IReportManager reports = ARouter.getInstance().navigation(IReportManager.class, true);
        // Read before the click so that only this one play is counted.
        int played = reports.getPlayVideoOnDetailCount();

        detail.findViewById(R.id.exo_play).performClick();

        waitUntil(() -> reports.getPlayVideoOnDetailCount() == played + 1);
    }

    @Test
    public void commentsRepliesToTheCommentAndLikes() {
        register("13800002205", "secret1");
        int bid = server.addBlog("13800002205", "Rex at the lake", media(1, picture()));
        register("13800002206", "secret1");
        int me = server.account("13800002206").uid;
        BlogDetailActivity detail = openFirst(list(PetCircleMediaType.IMAGE, 1));

        // Opens the comment dialog; the text is typed into it and sent from the same dialog.
        detail.findViewById(R.id.lilComment).performClick();
        ((EditText) dialogView(R.id.comment_et)).setText("Lovely");
        dialogView(R.id.send_commnet_btn).performClick();
        BaseAdapter comments = adapter(detail, CommentAdapter.class);
        waitUntil(() -> comments.getCount() == 1);
        assertEquals("1", text(detail, R.id.pet_circle_comment));

        // Clicking the comment row opens a dialog whose lilCapture action opens the reply entry.
        comments.getView(0, null, null).performClick();
        dialogView(R.id.lilCapture).performClick();
        ((EditText) dialogView(R.id.comment_et)).setText("Thanks to me");
        dialogView(R.id.send_commnet_btn).performClick();
        waitUntil(() -> server.blogComments(bid).size() == 2);
        Map<String, Object> reply = server.blogComments(bid).get(1);
        // The server keeps comments in posting order, so index 1 is the reply, and its parent is
        // the first comment's id.
        assertEquals(server.blogComments(bid).get(0).get("id"), reply.get("parent"));
        // Only the start is checked, as the text may carry more after the number.
        waitUntil(() -> rowText(comments, 0, R.id.comment_reply_count_tv).startsWith("1"));
        comments.getView(0, null, null).findViewById(R.id.comment_reply_count_tv).performClick();
        // The reply-count click starts the replay activity, which is built here from the recorded
        // intent.
        BlogDetailReplayActivity replies = Robolectric.buildActivity(BlogDetailReplayActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView replyList = replies.findViewById(R.id.replay_lv);
        waitUntil(() -> replyList.getAdapter().getCount() == 1);
        // The replay list's items are the reply texts themselves.
        assertEquals("Thanks to me", replyList.getAdapter().getItem(0));

        detail.findViewById(R.id.lilPraise).performClick();
        waitUntil(() -> "1".equals(text(detail, R.id.pet_circle_zan_count_count)));
        // The liker recorded by the server is the reader, not the author.
        assertEquals(Arrays.asList(me), server.blogLikers(bid));
        waitUntil(() -> adapter(detail, LikeDetailAdapter.class).getCount() == 1);
    }

    @Test
    public void aCommentLongerThan140CharactersIsCutBack() {
        register("13800002207", "secret1");
        server.addBlog("13800002207", "Rex at the lake", media(1, picture()));
        BlogDetailActivity detail = openFirst(list(PetCircleMediaType.IMAGE, 1));
        detail.findViewById(R.id.comment_tv).performClick();

        char[] text = new char[150];
        Arrays.fill(text, 'a');
        EditText editText = (EditText) dialogView(R.id.comment_et);
        editText.setText(new String(text));

        // 150 characters typed, and the field keeps the first 140.
        assertEquals(140, editText.getText().length());
        // The toast text is the limit string formatted with 140.
        assertEquals(detail.getString(R.string.text_limit_str, 140), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesOwnBlog() {
        register("13800002208", "secret1");
        int bid = server.addBlog("13800002208", "Rex at the lake", media(1, picture()));
        PetCircleListActivity list = list(PetCircleMediaType.IMAGE, 1);
        BlogDetailActivity detail = openFirst(list);

        detail.findViewById(R.id.more_iv).performClick();
        // The author's menu offers delete; for another user's blog the same action reads as
        // report.
        assertEquals(detail.getString(R.string.delete_str), ((TextView) dialogView(R.id.txtAction)).getText().toString());
        dialogView(R.id.txtAction).performClick();

        waitUntil(detail::isFinishing);
        assertFalse(server.hasBlog(bid));
        // Robolectric does not deliver results, so the detail's result code and intent are fed
        // back to the list for the request it started; the list then drops the row.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
                shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The only row was the deleted blog, so the list is left empty.
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_petcirclevideo_list)).getAdapter().getCount());
    }

    @Test
    public void reportsAnotherUsersBlog() {
        register("13800002209", "secret1");
        int bid = server.addBlog("13800002209", "Rex at the lake", media(1, picture()));
        register("13800002210", "secret1");
        BlogDetailActivity detail = openFirst(list(PetCircleMediaType.IMAGE, 1));

        detail.findViewById(R.id.more_iv).performClick();
        assertEquals(detail.getString(R.string.report_str), ((TextView) dialogView(R.id.txtAction)).getText().toString());
        dialogView(R.id.txtAction).performClick();

        // Once the report succeeds, the more button is hidden, so it cannot be reported twice.
        waitUntil(() -> detail.findViewById(R.id.more_iv).getVisibility() == View.GONE);
        List<Map<String, String>> reports = server.blogReports();
        assertEquals(1, reports.size());
        // The report names the blog that was opened.
        assertEquals(String.valueOf(bid), reports.get(0).get("bid"));
    }

    @Test
    public void listsBlogsOfOneTypeAndLoadsMore() {
        register("13800002211", "secret1");
        // One picture blog plus 25 video blogs; the VIDEO list must skip the picture.
        server.addBlog("13800002211", "A picture", media(1, picture()));
        for (int i = 0; i < 25; i++) {
            server.addBlog("13800002211", "Video " + i, media(3, server.putFile("v" + i + ".mp4", new byte[]{1})));
        }
        // The first page shows 20 of the 25 videos.
        PetCircleListActivity list = list(PetCircleMediaType.VIDEO, 20);
        assertEquals(list.getString(R.string.pet_circle_video), text(list, R.id.txtTitle));

        // The footer loads the next page, bringing the list from 20 to 25 rows.
        list.findViewById(R.id.srl_footer).performClick();

        ListView lv = list.findViewById(R.id.lv_petcirclevideo_list);
        waitUntil(() -> lv.getAdapter().getCount() == 25);
        // Row 24, the last one loaded, still shows the video tag.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(24, null, lv).findViewById(R.id.blog_video_tag).getVisibility());
    }
}
