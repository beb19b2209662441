/*
 * Renders a dated article feed whose rows are either date headers or article entries, as told by
 * getItemViewType from the SectionListAdapter base. An article row builds one spannable text from
 * the hour, an optional bracketed title and the trimmed content, styled by the article's is_red
 * value and read flag. It also shows counts, up to three labels and, for the single expanded row,
 * an image grid. Tapping the content toggles selectedPosition and redraws, and that redraw expands
 * the row and marks its article read. Share and image taps, and comment taps, go to an
 * OnArticleActionListener set by setListener, while label taps start LabelDeatilActivity directly.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.app.R;
import com.caldefen.app.model.SectionItem;
import com.caldefen.app.model.bean.ArticleBean;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.ui.label.LabelDeatilActivity;
import com.caldefen.app.ui.view.EllipsizingTextView;
import com.caldefen.app.ui.view.NineGridTestLayout;

import com.caldefen.app.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 含有日期的文章adapter
 */
public class SectionArticleAdapter extends SectionListAdapter<ArticleBean> {

    /**
     * May stay null; content taps then do nothing and share and image taps are skipped.
     */
    public OnArticleActionListener listener;

    /**
     * Position of the one expanded article row, or -1 when none is expanded; only
     * ItemClickListener changes it.
     */
    public int selectedPosition = -1;

    /**
     * Used as the Context for starting LabelDeatilActivity from label taps.
     */
    public Context activityContext;

    /**
     * 构造方法
     *
     * @param context      内容
     */
    public SectionArticleAdapter(Context context, List<SectionItem<ArticleBean>> sectionItems) {
        // Hands the article row layout and the date header layout to the base class, which getView
        // inflates by row type.
        super(context, R.layout.item_article, R.layout.item_date, sectionItems);
        activityContext = context;
    }

    /**
     * Bumps the share count on the article object itself and redraws, so a count of 4 shows as 5
     * without reloading; the position must point at an article row, not a date header.
     */
    public void incrementShareCount(int position) {
        int share_num = getItem(position).getData().getShare_num();
        getItem(position).getData().setShare_num(++share_num);
        notifyDataSetChanged();
    }

    public void setListener(OnArticleActionListener listener) {
        this.listener = listener;
    }


    /**
     * 获取条目视图
     */
    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        // 条目viewholder
        SectionViewHolder viewHolder;
        // A fresh row gets its inflater by casting the inherited context to Activity, so the
        // adapter must be built with an Activity context.
        if (convertView == null) {
            // 得到当前view为一般情况
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            // Article rows cache every child view, while date rows cache only the title view, so
            // the other holder fields stay null for them.
            if (getItemViewType(position) == SectionItem.TYPE_ITEM) {
                convertView = inflater.inflate(layoutResId, parent, false);

                viewHolder = new SectionViewHolder();
                viewHolder.highlightView = convertView.findViewById(R.id.highlight);
                viewHolder.contentView = (EllipsizingTextView) convertView
                        .findViewById(R.id.content);
                viewHolder.shareCountView = (TextView) convertView
                        .findViewById(R.id.share_count);

                viewHolder.firstLabelView = (TextView) convertView
                        .findViewById(R.id.first_label);


                viewHolder.secondLabelView = (TextView) convertView
                        .findViewById(R.id.second_label);

                viewHolder.thirdLabelView = (TextView) convertView
                        .findViewById(R.id.third_label);
                viewHolder.imageGridView = (NineGridTestLayout) convertView.findViewById(R.id.image_list);

                viewHolder.commentCountView = (TextView) convertView
                        .findViewById(R.id.comment_count);
                viewHolder.viewCountView = (TextView) convertView
                        .findViewById(R.id.view_count);
                viewHolder.labelsLayout = (LinearLayout) convertView
                        .findViewById(R.id.labels);
                convertView.setTag(viewHolder);
            }
            // 得到当前item位置的view，为分割日期
            else {
                convertView = inflater.inflate(sectionLayoutResId, parent, false);
                viewHolder = new SectionViewHolder();
                viewHolder.dateView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewHolder);
            }

        } else {

            viewHolder = (SectionViewHolder) convertView.getTag();

        }

        // 获取文章item
        SectionItem<ArticleBean> articleItem = getItem(position);
        // 显示文章item
        if (getItemViewType(position) == SectionItem.TYPE_ITEM) {
            // If getHour gives 09:30, a title News with content " Text " yields "09:30
            // 【News】Text", and an empty title yields "09:30 Text"; the hour comes first so the
            // span below can color just its characters.
            String content = TextUtils.isEmpty(articleItem.getData().getTitle()) ?
                    articleItem.getData().getHour() + " " :
                    articleItem.getData().getHour() + " 【"
                            + articleItem.getData().getTitle() + "】";
            content += articleItem.getData().getContent().trim();

            SpannableString spannableString = new SpannableString(content);

            int is_red = articleItem.getData().getIs_red();


            // is_red 2 bolds the whole text and colors text and side highlight red, or grey once
            // read; 1 uses the same colors without bold; any other value uses dark or light grey
            // text with a blue hour and blue highlight.
            if (is_red == 2) {

                //加粗显示
                int unreadHighColor = 0;

                if (articleItem.getData().isRead) {

                    unreadHighColor = getContext().getResources().getColor(R.color.grey_500);
                } else {

                    unreadHighColor = getContext().getResources().getColor(R.color.red);
                }
                viewHolder.contentView.setTextColor(unreadHighColor);
                viewHolder.highlightView.setBackgroundColor(unreadHighColor);


                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                // The bold span runs from 0 to the full text length.
                spannableString.setSpan(boldSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            //显示底色
            else if (is_red == 1) {
                int unreadHighColor = 0;
                if (articleItem.getData().isRead) {

                    unreadHighColor = getContext().getResources().getColor(R.color.grey_500);
                } else {

                    unreadHighColor = getContext().getResources().getColor(R.color.red);
                }
                viewHolder.highlightView.setBackgroundColor(unreadHighColor);
                viewHolder.contentView.setTextColor(unreadHighColor);
            }
            //正常显示
            else {
                 int textColor = 0;

                if (articleItem.getData().isRead) {
                    textColor = getContext().getResources().getColor(R.color.grey_400);
                }else{
                    textColor = getContext().getResources().getColor(R.color.grey_700);
                }

                // 设置指定位置文字的颜色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.blue_color));
                // The blue span covers only the hour prefix, its length taken from the same hour
                // value that started the text.
                spannableString.setSpan(foregroundColorSpan, 0, ("" + articleItem.getData().getHour()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.contentView.setTextColor(textColor);
                viewHolder.highlightView.setBackgroundColor(getContext().getResources().getColor(R.color.blue_color));


            }

            // The icon ellipsis is turned on only for articles with a non-empty image list.
            if (articleItem.getData().getImg_list() != null && articleItem.getData().getImg_list().length > 0) {

                viewHolder.contentView.setUseIconEllipsis(true);
            } else {

                viewHolder.contentView.setUseIconEllipsis(false);
            }
            viewHolder.contentView.setText(spannableString);
            viewHolder.viewCountView.setText("" + articleItem.getData().getView_num());
            viewHolder.viewCountView.setText(articleItem.getData().getView_num() + " 阅读");

            // A zero comment or share count shows as empty text rather than 0.
            if (articleItem.getData().getComment_num() == 0) {
                viewHolder.commentCountView.setText("");
            } else {
                viewHolder.commentCountView.setText("" + articleItem.getData().getComment_num());
            }


            if (articleItem.getData().getShare_num() == 0) {
                viewHolder.shareCountView.setText("");

            } else {
                viewHolder.shareCountView.setText("" + articleItem.getData().getShare_num());
            }

            // The position is stored on the content view so ItemClickListener can tell which row
            // was tapped.
            viewHolder.contentView.setTag(position);

            // 点击item，展开，显示评论，阅读等
            if (position == selectedPosition) {
                // 显示全部
                viewHolder.contentView.setMaxLines(1000);
                // The article is marked read when its row is drawn expanded; the colors above were
                // already chosen, so the read colors appear from the next redraw.
                articleItem.getData().isRead = true;

                if (articleItem.getData().getImg_list() != null && articleItem.getData().getImg_list().length > 0) {

                    // The image array is copied into a list for the grid, which is shown in full
                    // with a listener that forwards image taps.
                    List<String> urlList = new ArrayList<String>();
                    for (int j = 0; j < articleItem.getData().getImg_list().length; j++) {
                        urlList.add(articleItem.getData().getImg_list()[j]);
                    }
                    viewHolder.imageGridView.setVisibility(View.VISIBLE);
                    viewHolder.imageGridView.setIsShowAll(true);
                    viewHolder.imageGridView.setUrlList(urlList);
                    viewHolder.imageGridView.setClickImage(new NineGridTestLayout.ImageClickListener() {
                        @Override
                        public void onImageClick(int position, String imgurl, List<String> urlList) {

                            if (listener != null) {
                                listener.onImageClick(position, imgurl, urlList);
                            }
                        }
                    });
                } else {

                    viewHolder.imageGridView.setIsShowAll(false);

                }
            } else {
                // Collapsed rows show at most three lines and hide the image grid.
                viewHolder.contentView.setMaxLines(3);
                viewHolder.imageGridView.setVisibility(View.GONE);

            }

            ArrayList<LabelsBean> labels = articleItem.getData().getLabels();
            // All label views are hidden first so a recycled row keeps none of its previous
            // labels; then one view is shown per label, and labels past the third are not shown.
            viewHolder.labelsLayout.setVisibility(View.GONE);
            viewHolder.firstLabelView.setVisibility(View.GONE);
            viewHolder.secondLabelView.setVisibility(View.GONE);
            viewHolder.thirdLabelView.setVisibility(View.GONE);
            if (labels != null && labels.size() > 0) {
                viewHolder.labelsLayout.setVisibility(View.VISIBLE);


                if (labels.size() > 0) {
                    viewHolder.firstLabelView.setVisibility(View.VISIBLE);
                    viewHolder.firstLabelView.setText(labels.get(0).getName());
                    // Each label view gets a fresh listener bound to its own label.
                    viewHolder.firstLabelView.setOnClickListener(new LabelClickListener(labels.get(0)));

                }



                if (labels.size() > 1) {
                    viewHolder.secondLabelView.setVisibility(View.VISIBLE);
                    viewHolder.secondLabelView.setText(labels.get(1).getName());
                    viewHolder.secondLabelView.setOnClickListener(new LabelClickListener(labels.get(1)));

                }
                if (labels.size() > 2) {
                    viewHolder.thirdLabelView.setVisibility(View.VISIBLE);
                    viewHolder.thirdLabelView.setText(labels.get(2).getName());
                    viewHolder.thirdLabelView.setOnClickListener(new LabelClickListener(labels.get(2)));

                }


            }
            // Listeners are rebuilt on every bind so they carry the article now at this position;
            // both the comment count and the view count report a comment tap.
            viewHolder.contentView.setOnClickListener(new ItemClickListener(articleItem.getData()));
            viewHolder.commentCountView.setOnClickListener(new CommentClickListener(articleItem.getData()));
            viewHolder.viewCountView.setOnClickListener(new CommentClickListener(articleItem.getData()));
            viewHolder.shareCountView.setOnClickListener(new ShareClickListener(articleItem.getData(), position));


        }

        // 日期item
        else {
            // Date rows format getTimeInMillis as year, month, day and weekday in the default
            // locale.
            String dateText = DateUtil
                    .format(articleItem.getData().getTimeInMillis(),
                            new SimpleDateFormat("yyyy年MM月dd日 E",
                                    Locale.getDefault()));

            viewHolder.dateView.setText(dateText);
        }

        return convertView;
    }


    /**
     * Reports a tap on a comment or view count to the listener together with its article.
     */
    public class CommentClickListener implements View.OnClickListener {

        public ArticleBean article;

        public CommentClickListener(ArticleBean article) {
            this.article = article;
        }


        @Override
        public void onClick(View v) {
            listener.onCommentClick(article);
        }
    }


    /**
     * Passes the row position along with the article so the listener knows which row was shared.
     */
    public class ShareClickListener implements View.OnClickListener {

        public ArticleBean article;
        public int position;

        public ShareClickListener(ArticleBean article, int position) {
            this.article = article;
            this.position = position;

        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onShareClick(article, position);
            }

        }
    }


    /**
     * Opens the label detail screen with the LabelsBean under the labelinfo extra.
     */
    public class LabelClickListener implements View.OnClickListener {

        public LabelsBean label;

        public LabelClickListener(LabelsBean label) {
            this.label = label;
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activityContext, LabelDeatilActivity.class);
            intent.putExtra("labelinfo", label);
            activityContext.startActivity(intent);
        }
    }

    /**
     * Toggles expansion: tapping a collapsed row makes it the only expanded one, and tapping the
     * expanded row collapses it; with selectedPosition 3, a tap on row 5 gives 5 and a second tap
     * gives -1.
     */
    public class ItemClickListener implements View.OnClickListener {

        public ArticleBean article;
        public int actionFlag = 0;

        public ItemClickListener(ArticleBean article) {
            this.article = article;
        }


        @Override
        public void onClick(View v) {
            // The toggle runs only once a listener is set, although the toggle itself does not
            // call the listener.
            if (listener != null) {

                // The tag is the Integer position set in getView, unboxed for the comparison.
                if (selectedPosition != (Integer) v.getTag()) {
                    selectedPosition = (Integer) v.getTag();
                } else {
                    selectedPosition = -1;
                }
                if (actionFlag==1) {
                    listener.onCommentClick(article);

                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Shared by both row types: date rows fill only dateView and article rows fill all the rest.
     */
    public static class SectionViewHolder {

        public TextView dateView;


        public EllipsizingTextView contentView;


        public TextView commentCountView;

        public TextView viewCountView;

        public TextView shareCountView;

        public TextView firstLabelView;
        public TextView secondLabelView;
        public TextView thirdLabelView;

        public NineGridTestLayout imageGridView;

        public LinearLayout labelsLayout;

        public View highlightView;


    }

    /**
     * Implemented by the host to handle comment, share and image taps from article rows.
     */
    public interface OnArticleActionListener {
        public void onCommentClick(ArticleBean article);

        public void onShareClick(ArticleBean article, int position);

        public void onImageClick(int position, String imgUrl, List<String> urlList);
    }
}
