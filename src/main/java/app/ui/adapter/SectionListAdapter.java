/*
 * Feeds a PinnedSectionListView from SectionItem entries, mixing header rows with ordinary rows.
 * Header rows are pinned while scrolling, and SectionIndexer supports fast-scroll jumps. The
 * constructor passes all items to ArrayAdapter and then runs indexSections, which gives each
 * header its section index and list position and collects the headers in sectionItems.
 * getPositionForSection and getSectionForPosition read those stored positions back.
 */
package app.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.handmark.pulltorefresh.library.PinnedSectionListView;
import com.caldefen.app.model.SectionItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 自定义adapter
 *
 * @param <T>
 */
public class SectionListAdapter<T> extends ArrayAdapter<SectionItem<T>>
        implements PinnedSectionListView.PinnedSectionListAdapter, SectionIndexer {

    public final Context context; // 上下文对象
    public final int layoutResId; // 布局ID
    public final int sectionLayoutResId;   // 布局项
    /**
     * Only the header items, in list order. indexSections fills it, and the SectionIndexer methods
     * read it.
     */
    public final List<SectionItem<T>> sectionItems; // section布局数据集合

    public SectionListAdapter(Context context, int layoutResId, int sectionLayoutResId, List<SectionItem<T>> items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.sectionLayoutResId = sectionLayoutResId;

        this.sectionItems = new ArrayList<SectionItem<T>>();

        indexSections(items); // 初始化layout的数据
    }

    /**
     * 重新布局data数据
     *
     * @param items data数据集合
     */
    public void indexSections(List<SectionItem<T>> items) {
        // Example: for items [header, row, row, header, row], the first header gets
        // sectionPosition 0 and listPosition 0, and the second gets sectionPosition 1 and
        // listPosition 3.
        int sectionPos = 0; // section计位
        int listPos = 0;    // 列表计位
        for (SectionItem<T> item : items) {
            if (item.sectionType == SectionItem.TYPE_SECTION) {
                item.sectionPosition = sectionPos;
                item.listPosition = listPos;
                sectionItems.add(item);
                sectionPos++;
            }
            // Advances for every item, header or not, so listPosition is the header's index in the
            // full list.
            listPos++;
        }
    }

    /**
     * 给列表添加一个data集合
     *
     * @param items data数据集合
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void addAll(Collection<? extends SectionItem<T>> items) {
        // ArrayAdapter.addAll exists only from Honeycomb on. Older versions add one item at a time
        // through add.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(items);
        } else {
            for (final SectionItem<T> item : items) {
                super.add(item);
            }
        }
    }

    /**
     * 确定位置项的view类型
     *
     * @param position 位置
     * @return section的类型
     */
    @Override
    public int getItemViewType(int position) {
        SectionItem sectionItem = getItem(position);
        // The section type is used directly as the view type, so it must be below getViewTypeCount
        // for ListView recycling to work.
        return sectionItem.getSectionType();
    }

    /**
     * 根据section返回位置对应的view布局
     *
     * @param sectionIndex sectionIndex (位置)section角标
     * @return (位置)section对应的层级view角标
     */
    @Override
    public int getPositionForSection(final int sectionIndex) {
        // Indexes past the last section are clamped. With three sections, index 5 maps to section
        // 2.
        int targetSectionIndex = sectionIndex >= sectionItems.size() ? sectionItems.size() - 1 : sectionIndex;
        SectionItem sectionItem = sectionItems.get(targetSectionIndex);
        return sectionItem.listPosition;
    }

    /**
     *根据位置返回对应的section布局
     *
     * @param adapterPosition adapterPosition (位置)对应的层级view角标
     * @return (位置)section对应的角标
     */
    @Override
    public int getSectionForPosition(final int adapterPosition) {
        // A position past the end is clamped to the last item. The result is that item's stored
        // sectionPosition, which indexSections sets only on header items.
        SectionItem sectionItem = getItem(adapterPosition >= getCount() ? getCount() - 1 : adapterPosition);
        return sectionItem.sectionPosition;
    }


    /**
     * 获取所有的section布局
     *
     * @return section集合
     */
    @Override
    public Object[] getSections() {
        // Returns the header items as the section array used by fast scroll.
        return sectionItems.toArray();
    }

    /**
     * 复写pinned的section布局的默认配置
     *
     * @param viewType 位置view角标
     * @return true可悬停
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows stay pinned at the top while the list scrolls.
        return viewType == SectionItem.TYPE_SECTION;
    }

    /**
     * 返回layout的总类型.
     *
     * @return layout总类型
     */
    @Override
    public int getViewTypeCount() {
        // Two view types, header and ordinary row, let ListView recycle each kind only into rows
        // of the same kind.
        return 2;
    }
}
