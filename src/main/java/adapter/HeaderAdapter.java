package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

// 支持添加单个 Header
public abstract class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder> {
    /**
     * At most one header, always at position 0. While it is set, every content index is shifted by
     * one.
     */
    private View headerView;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        if (headerView == null) {
            return getContentCount();
        } else {
            return getContentCount() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 有 headerView，则仅 0 返回 Header，其他返回 Content
        if (headerView == null) {
            // Without a header, even position 0 is content (type 1).
            return 1;
        }
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * 获取内容 View 数量
     */
    protected abstract int getContentCount();

    /**
     * 获取内容 View Holder
     */
    public abstract HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType);

    /**
     * 将内容 View Holder 的数据绑定至显示
     */
    public abstract void bindContentItem(HeaderViewHolder holder, int position, List payloads);

    /**
     * Uses the bind argument, not the holder's layout position, which during an animated layout is
     * still the old one. With a header, position 3 maps to content index 2.
     */
    public int getContentPosition(int position) {
        if (headerView != null) {
            position = position - 1;
        }
        return position;
    }

    /**
     * The header is skipped by the type of the given position, and the content index comes from
     * that position too.
     */
    public void bindContentViewHolder(HeaderViewHolder holder, int position) {
        // Header 不更新
        int type = getItemViewType(position);
        if (type == 0) {
            return;
        }
        // Content 更新
        int contentPosition = getContentPosition(position);
        bindContentItem(holder, contentPosition, null);
    }

    public void bindContentViewHolderWithPayloads(HeaderViewHolder holder, int position, List payloads) {
        // Header 不更新
        int type = getItemViewType(position);
        if (type == 0) {
            return;
        }
        // Content 更新
        int contentPosition = getContentPosition(position);
        bindContentItem(holder, contentPosition, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Only applies to GridLayoutManager, and replaces any span lookup set on it earlier.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // 类型 0（Header）与类型 2 占满整行，其他跨度 1
                    if (getItemViewType(position) == 0 || getItemViewType(position) == 2) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        bindContentViewHolder(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(HeaderViewHolder holder) {
        attachHolderLayoutParams(holder);
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the single header view. Type 0 with no header set falls through
        // to content creation.
        if (headerView == null || viewType != 0) {
            return createContentViewHolder(parent, viewType);
        }
        return new HeaderViewHolder(headerView);
    }

    // 适配瀑布流布局
    public void attachHolderLayoutParams(HeaderViewHolder holder) {
        // In a staggered grid only the holder at layout position 0 spans all columns. All others
        // are reset to a single span, because recycled holders keep their params.
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) params;
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    public void setHeaderView(View view) {
        // A header that is replaced or dropped is removed first; each change is stored before it
        // is notified, so the count read afterwards already matches it.
        if (headerView == view) {
            return;
        }
        if (headerView != null) {
            headerView = null;
            notifyItemRemoved(0);
        }
        this.headerView = view;
        if (view != null) {
            notifyItemInserted(0);
        }
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position, List payloads) {
        bindContentViewHolderWithPayloads(holder, position, payloads);
    }
}
