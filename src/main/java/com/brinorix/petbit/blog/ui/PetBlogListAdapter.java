/*
 * Holds its own copy of the blog list plus per-blog side data keyed by blog id: the top comments
 * pushed in as events, the read counts returned through the listener, and the set of blogs already
 * reported as seen. getView fills one recycled row from that data on every call, and any change to
 * the list or the side data calls notifyDataSetChanged so rows redraw. All user actions go out
 * through the single listener; while it is null, taps do nothing and no blog is reported as seen.
 */
package com.brinorix.petbit.blog.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.ViewCallBack;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.CommentPreview;
import com.lanlavia.smartpaw.models.MediaModel;
import com.lanlavia.smartpaw.models.event.UpdateBlogTopCommentEvent;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The blogs of a pet-circle list: author, time, text, the first picture or the video's cover,
 * read, comment and like counts, and the blog's first comments. Tapping a row opens its comments,
 * tapping the like count its likes, tapping a picture shows the pictures.
 */
public class PetBlogListAdapter extends BaseAdapter {

    /**
     * Implemented by the hosting screen; every action in a row goes out through it.
     */
    public interface PetCircleOnItemListener {
        /** tag: the page the blog's detail opens on (BlogDetailActivity.COMMENT_TAG or LIKE_TAG). */
        void petCircleOnItem(int tag, BlogModel blogModel);

        /** Reports that the blog was seen; the callback gets its read count. */
        void lookpetCircleOnItem(BlogModel blogModel, ViewCallBack viewCallBack);

        /**
         * postion is the picture to start on (0 in this adapter), and x, y are the tapped
         * picture's position on screen.
         */
        void petCircleDetailImages(int postion, ArrayList<MediaModel> list, float x, float y);
    }

    /** The pages BlogDetailActivity opens on: its COMMENT_TAG and LIKE_TAG. */
    private static final int COMMENT_PAGE = 0;
    private static final int LIKE_PAGE = 1;

    private final Activity context;
    private final List<BlogModel> list = new ArrayList<>();
    /**
     * Per blog id, the comments shown under the blog; a blog that never got an event passes null
     * to PetBlogListCommentAdapter.
     */
    private final Map<Integer, List<CommentPreview>> topComments = new HashMap<>();
    /**
     * Per blog id, the read count returned through the listener; a missing entry shows 0.
     */
    private final Map<Integer, Integer> readCounts = new HashMap<>();
    /**
     * Ids of blogs already reported as seen, so each blog is reported at most once per adapter,
     * even as rows scroll back into view.
     */
    private final Set<Integer> viewed = new HashSet<>();
    private PetCircleOnItemListener listener;
    private boolean hideAdasDelIcon;

    public PetBlogListAdapter(Activity context, List<BlogModel> list) {
        this.context = context;
        // The given list is copied, so later changes to the caller's list do not reach the
        // adapter.
        this.list.addAll(list);
    }

    public void setPetCircleOnItemListener(PetCircleOnItemListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every blog; the side maps keyed by blog id are kept, so known read counts and
     * comments stay.
     */
    public void updateList(List<BlogModel> blogs, boolean hideAdasDelIcon) {
        this.hideAdasDelIcon = hideAdasDelIcon;
        list.clear();
        list.addAll(blogs);
        notifyDataSetChanged();
    }

    /**
     * Appends a page as it is; a blog already present gets a second row.
     */
    public void addList(List<BlogModel> blogs, boolean hideAdasDelIcon) {
        this.hideAdasDelIcon = hideAdasDelIcon;
        list.addAll(blogs);
        notifyDataSetChanged();
    }

    public void deletePetBlog(int blogId) {
        // Removes only the first row with that id; nothing changes when the id is absent.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).bid == blogId) {
                list.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * A new event for a blog replaces that blog's previous comments.
     */
    public void updateBlogTopComment(UpdateBlogTopCommentEvent event) {
        topComments.put(event.bid, event.blogTopComment);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when earlier rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so each view below is set on every call, including hiding media
            // and clearing comments, to undo the previous blog's content.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pet_blog_list, parent, false);
        }
        final BlogModel blog = list.get(position);
        ((TextView) convertView.findViewById(R.id.blog_user_name)).setText(blog.user != null ? blog.user.username : "");
        ((TextView) convertView.findViewById(R.id.blog_time)).setText(DateUtil.getTimeForUnixTime(blog.created_at));
        ((TextView) convertView.findViewById(R.id.blog_content)).setText(blog.content);

        View mediaLayout = convertView.findViewById(R.id.blog_media);
        final ImageView image = (ImageView) convertView.findViewById(R.id.blog_image);
        View videoTag = convertView.findViewById(R.id.blog_video_tag);
        if (blog.media == null || blog.media.length == 0) {
            mediaLayout.setVisibility(View.GONE);
        } else {
            mediaLayout.setVisibility(View.VISIBLE);
            MediaModel first = blog.media[0];
            // A first item of type 3 is handled as video: its cover is shown with the video tag,
            // and tapping it opens the comments page instead of the picture viewer.
            boolean video = first.getType() == 3;
            videoTag.setVisibility(video ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().displayImage(video ? first.getCover_url() : first.getUrl(), image,
                    ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_VIDEO_THUMB);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // The type is read again at tap time from the blog captured for this row.
                    if (blog.media[0].getType() == 3) {
                        listener.petCircleOnItem(COMMENT_PAGE, blog);
                    } else {
                        int[] location = new int[2];
                        image.getLocationOnScreen(location);
                        // Only the first picture is shown in the row, but the viewer gets all of
                        // the blog's media, starting at index 0, together with the picture's
                        // position on screen.
                        listener.petCircleDetailImages(0, new ArrayList<>(Arrays.asList(blog.media)), location[0], location[1]);
                    }
                }
            });
        }

        final TextView readTv = (TextView) convertView.findViewById(R.id.blog_read_count);
        Integer read = readCounts.get(blog.bid);
        readTv.setText(context.getString(R.string.blog_list_read, read == null ? 0 : read));
        // viewed.add runs only when a listener exists, and it returns false for a blog seen
        // before, so each blog is reported once. A blog drawn while no listener is set is reported
        // on a later draw.
        if (listener != null && viewed.add(blog.bid)) {
            listener.lookpetCircleOnItem(blog, new ViewCallBack() {
                @Override
                public void onResult(int size) {
                    // Storing the count and redrawing brings getView back here, but the blog is
                    // already in viewed, so no second report follows.
                    readCounts.put(blog.bid, size);
                    notifyDataSetChanged();
                }
            });
        }
        ((TextView) convertView.findViewById(R.id.blog_comment_count)).setText(context.getString(R.string.blog_list_comment, blog.comment));
        TextView likeTv = (TextView) convertView.findViewById(R.id.blog_like_count);
        // A blog without like data shows 0 likes.
        likeTv.setText(context.getString(R.string.blog_list_like, blog.like == null ? 0 : blog.like.like_num));
        likeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.petCircleOnItem(LIKE_PAGE, blog);
                }
            }
        });

        LinearLayout commentsLayout = (LinearLayout) convertView.findViewById(R.id.blog_top_comments);
        // Old comment views are removed because the row may be recycled from another blog.
        commentsLayout.removeAllViews();
        // The comment adapter is used only to build views; each view is added straight into the
        // layout without recycling.
        PetBlogListCommentAdapter commentAdapter = new PetBlogListCommentAdapter(context, topComments.get(blog.bid));
        for (int i = 0; i < commentAdapter.getCount(); i++) {
            commentsLayout.addView(commentAdapter.getView(i, null, commentsLayout));
        }

        // The whole row opens the blog's comments; the picture and the like count have their own
        // click handlers above.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.petCircleOnItem(COMMENT_PAGE, blog);
                }
            }
        });
        return convertView;
    }
}
