/*
 * Builds a vertical list of sections, each an inflated parent row followed by its inflated child
 * rows. The row layouts are given by the parentLayout and childLayout attributes. setRenderer must
 * be called before addSection, because rows are rendered as they are added. Each parent's click
 * handler flips its Section's expanded flag and shows or hides that section's child views. It then
 * calls the expand or collapse listener, chosen by the new state. A section's index is its
 * position in sections, so removeAllViews clears both lists together.
 */
package com.yf.expandablelib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of sections: each parent row (layout parentLayout) is followed by its child rows
 * (layout childLayout), shown only while the section is expanded. A tap on a parent row expands or
 * collapses its section and tells the matching listener; the renderer fills the rows.
 */
public class ExpandableLayout extends LinearLayout {

    public interface Renderer<P, C> {
        void renderParent(View view, P model, boolean isExpanded, int parentPosition);

        void renderChild(View view, C model, int parentPosition, int childPosition);
    }

    public interface OnParentClickListener<P> {
        void onParentClick(int parentIndex, P parent, View view);
    }

    /**
     * 0 when the attribute is absent from the XML.
     */
    private final int parentLayout;
    private final int childLayout;
    private Renderer renderer;
    private OnParentClickListener expandListener;
    private OnParentClickListener collapseListener;
    private final List<Section> sections = new ArrayList<>();

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The TypedArray is recycled right after the two reads, as the API requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        parentLayout = a.getResourceId(R.styleable.ExpandableLayout_parentLayout, 0);
        childLayout = a.getResourceId(R.styleable.ExpandableLayout_childLayout, 0);
        a.recycle();
    }

    public <P, C> void setRenderer(Renderer<P, C> renderer) {
        this.renderer = renderer;
    }

    public <P> void setExpandListener(OnParentClickListener<P> listener) {
        expandListener = listener;
    }

    public <P> void setCollapseListener(OnParentClickListener<P> listener) {
        collapseListener = listener;
    }

    /**
     * Keeps sections in step with the views so the next addSection gets index 0 again. Other
     * removal methods leave sections untouched.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();
        sections.clear();
    }

    @SuppressWarnings("unchecked")
    public <P, C> void addSection(final Section<P, C> section) {
        final int index = sections.size();
        sections.add(section);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false so each row gets this layout's params but is added explicitly,
        // keeping the parent, children order.
        final View parentView = inflater.inflate(parentLayout, this, false);
        addView(parentView);
        final List<View> childViews = new ArrayList<>();
        for (int i = 0; i < section.children.size(); i++) {
            View child = inflater.inflate(childLayout, this, false);
            // Children are rendered before the parent, once each. Later changes to
            // section.children do not update the rows.
            renderer.renderChild(child, section.children.get(i), index, i);
            // Children start visible only if the section was added expanded.
            child.setVisibility(section.expanded ? VISIBLE : GONE);
            childViews.add(child);
            addView(child);
        }
        // The parent is rendered only here, with the initial expanded flag. A tap does not
        // re-render it.
        renderer.renderParent(parentView, section.parent, section.expanded, index);
        parentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the caller's Section object, so code holding that Section
                // sees the new state.
                section.expanded = !section.expanded;
                for (View child : childViews) {
                    child.setVisibility(section.expanded ? VISIBLE : GONE);
                }
                // The listener is chosen by the state after the flip. A tap that opens the section
                // calls expandListener; one that closes it calls collapseListener.
                OnParentClickListener listener = section.expanded ? expandListener : collapseListener;
                if (listener != null) {
                    listener.onParentClick(index, section.parent, parentView);
                }
            }
        });
    }
}
