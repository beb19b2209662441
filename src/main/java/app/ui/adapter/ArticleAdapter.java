/*
 * Binds a list of articles to list rows, reusing inflated rows through a view holder kept as each
 * row's tag. getView picks between two text layouts, and between a single large picture and a
 * picture grid, from the article's belong value and image count. It also fills the read, comment
 * and share counts. Share taps go to an optional listener set with setListener, and setArticles
 * swaps the backing list and asks the view to redraw.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.ui.view.NineGridTestLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public ArrayList<ArticleBean> articles;
    public ImageLoader imageLoader;
    public ShareListener listener;

    /**
     * Callback for taps on a row's share count; it receives the article and the row position it
     * was bound at.
     */
    public interface ShareListener {
        void onShareClick(ArticleBean article, int position);
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public ArticleAdapter(Context context, ArrayList<ArticleBean> articles) {
        this.inflater = LayoutInflater.from(context);
        this.articles = articles;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows, so the view shows nothing instead of reading a missing
        // list.
        return articles != null ? articles.size() : 0;
    }

    @Override
    public ArticleBean getItem(int position) {
        return articles != null ? articles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ArticleViewHolder holder;
        // Only a fresh row is inflated and has its child views looked up. A recycled row gets its
        // holder back from the tag, so every view below must be set again on each bind or it keeps
        // the previous article's state.
        if (convertView == null) {
            holder = new ArticleViewHolder();
            // Inflated with no parent, so the item layout's root layout parameters are not
            // resolved against the list.
            view = inflater.inflate(R.layout.item_article, null);
            holder.titleLayout = view.findViewById(R.id.layout_title);
            holder.image = view.findViewById(R.id.image);
            holder.nineGridLayout = view.findViewById(R.id.layout_image);
            holder.weekText = view.findViewById(R.id.text_week);
            holder.titleText = view.findViewById(R.id.text_title);
            holder.contentLabel = view.findViewById(R.id.text_label_2);
            holder.contentText = view.findViewById(R.id.text_content);
            holder.readCountText = view.findViewById(R.id.text_read_count);
            holder.commentCountText = view.findViewById(R.id.text_comment_count);
            holder.shareCountText = view.findViewById(R.id.text_share_count);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ArticleViewHolder) view.getTag();
        }

        holder.weekText.setText(getItem(position).getweek1() + "  来自  " + getItem(position).getFrom_source());

        // Belong 2 shows a separate title and content; any other value hides the title block and
        // puts the bracketed title before the content in one label. For title "A" and content "B"
        // that label reads 【A】B.
        if (getItem(position).getBelong() == 2) {
            holder.contentLabel.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.VISIBLE);
            holder.titleText.setText(getItem(position).getTitle());
            holder.contentText.setText(getItem(position).getContent());
        } else {
            holder.contentLabel.setVisibility(View.VISIBLE);
            holder.titleLayout.setVisibility(View.GONE);
            holder.contentLabel.setText("【" + getItem(position).getTitle() + "】" + getItem(position).getContent());
        }

        // The empty-string prefix turns the numeric count into text, so setText shows the digits
        // instead of treating the int as a string resource id.
        holder.commentCountText.setText("" + getItem(position).getComment_num());
        holder.readCountText.setText(getItem(position).getView_num() + "阅读");
        holder.shareCountText.setText("" + getItem(position).getShare_num());

        // A new listener is attached on every bind so a recycled row reports its current position,
        // not the one it was first built for. With no listener set, the tap does nothing.
        holder.shareCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(getItem(position), position);
                }
            }
        });

        // Both picture views are hidden when there are no images, which also clears them on a
        // recycled row.
        if (getItem(position).getImg_list() == null || getItem(position).getImg_list().length == 0) {
            holder.image.setVisibility(View.GONE);
            holder.nineGridLayout.setVisibility(View.GONE);
        } else {
            // A single picture of a belong == 2 article uses the large image, otherwise the grid
            if (getItem(position).getImg_list().length == 1 && getItem(position).getBelong() == 2) {
                holder.image.setVisibility(View.VISIBLE);
                holder.nineGridLayout.setVisibility(View.GONE);
                imageLoader.displayImage(getItem(position).getImg_list()[0], holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
                holder.nineGridLayout.setVisibility(View.VISIBLE);
                // The array is copied into a List because the grid takes a List of URLs; three
                // URLs reach the grid as three entries in the same order.
                List<String> stringList = new ArrayList<>();
                for (int i = 0; i < getItem(position).getImg_list().length; i++) {
                    stringList.add(getItem(position).getImg_list()[i]);
                }
                holder.nineGridLayout.setIsShowAll(true);
                holder.nineGridLayout.setUrlList(stringList);
            }
        }
        return view;
    }

    /**
     * Child views of one inflated row, looked up once and kept on its tag.
     */
    public class ArticleViewHolder {
        public LinearLayout titleLayout;
        public ImageView image;
        public NineGridTestLayout nineGridLayout;
        public TextView weekText;
        public TextView titleText;
        public TextView contentLabel;
        public TextView contentText;
        public TextView readCountText;
        public TextView commentCountText;
        public TextView shareCountText;
    }

    /**
     * Stores the given list reference; later changes to that list appear only after another
     * notifyDataSetChanged.
     */
    public void setArticles(ArrayList<ArticleBean> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

}
