/*
 * Turns a blog's comment previews into at most three rows of a list view. Each row shows the
 * commenter name and text. A preview with a nonzero parent also shows the replay label and the
 * name of the parent comment's author, found by scanning the same preview list by id. updateData
 * swaps in a new list reference and calls notifyDataSetChanged so the rows rebuild.
 */
package com.brinorix.petbit.blog.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.CommentPreview;

import java.util.List;

public class PetBlogListCommentAdapter extends BaseAdapter {
    private static final String TAG = PetBlogListCommentAdapter.class.getSimpleName();
    /**
     * Held by reference rather than copied, so changes the caller makes to the list show up on the
     * next redraw.
     */
    private List<CommentPreview> comment_preview;
    private Activity context;

    public PetBlogListCommentAdapter(Activity context, List<CommentPreview> comment_preview) {
        this.context = context;
        this.comment_preview = comment_preview;
    }


    public void updateData(List<CommentPreview> commentPreviews1) {
        comment_preview = commentPreviews1;
        this.notifyDataSetChanged();

    }


    /**
     * Caps the visible rows: five previews show three, two previews show two, and a null list
     * shows none.
     */
    private static final int MAX_ITEM_COUNT = 3;

    @Override
    public int getCount() {
        return comment_preview == null ? 0 : Math.min(MAX_ITEM_COUNT, comment_preview.size());
    }

    @Override
    public Object getItem(int position) {
        // Positions come from getCount, so they stay within both the cap and the list size.
        return comment_preview != null ? comment_preview.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids are not tied to the comments themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Builds a row and caches its four TextViews in a ViewHolder tag only when no recycled
        // view is offered; recycled rows reuse the cached views.
        if (convertView == null) {
            viewHolder =  new ViewHolder(convertView);
            // Inflates with a null root, so the layout's own root layout parameters are not
            // applied against the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_blog_comment_view,null);
            viewHolder.comment_name = (TextView) convertView.findViewById(R.id.comment_name);
            viewHolder.replay = (TextView) convertView.findViewById(R.id.replay);
            viewHolder.commented_name = (TextView) convertView.findViewById(R.id.commented_name);
            viewHolder.comment = (TextView) convertView.findViewById(R.id.comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (comment_preview != null) {

            CommentPreview preview = comment_preview.get(position);
            // A parent of 0 marks a top-level comment, whose row hides the replay label and the
            // target name.
            if (preview.parent == 0) {
                viewHolder.commented_name.setVisibility(View.GONE);
                viewHolder.replay.setVisibility(View.GONE);
                viewHolder.comment_name.setText(preview.username);
                viewHolder.comment.setText(preview.content);
            } else {
                // Recycled rows may have these hidden by a top-level comment
                viewHolder.commented_name.setVisibility(View.VISIBLE);
                viewHolder.replay.setVisibility(View.VISIBLE);
                viewHolder.comment_name.setText(preview.username);
                // With previews {id 7, user A} and {id 9, parent 7, user B}, B's row shows A as
                // the name replied to.
                String name = commentName(preview.parent);
                viewHolder.commented_name.setText(name);
                viewHolder.comment.setText(preview.content);
            }
        }
        return convertView;
    }

    private class ViewHolder {

        public TextView comment_name;
        public TextView replay;
        public TextView commented_name;
        public TextView comment;

        ViewHolder(View view) {
        }
    }

    /**
     * Scans every preview, including any past the three shown rows, and the first id match wins;
     * when no id matches it returns "" and the row shows a blank name.
     */
    private String commentName(int parent) {
        for (int i = 0; i < comment_preview.size(); i++) {
            if (comment_preview.get(i).id == parent) {
                return comment_preview.get(i).username;
            }
        }
        return "";
    }
}
