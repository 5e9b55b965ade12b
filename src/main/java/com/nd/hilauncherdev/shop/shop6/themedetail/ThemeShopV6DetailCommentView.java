/*
 * Shows a theme's average rating and its user comments, loads the comments on a background thread
 * and lets the user expand the list or open a comment box. initView stores the theme and calls
 * setupViews, which binds the views, installs the click listeners and starts the first load.
 * loadComment fetches a page of comments off the main thread and posts the result to the handler,
 * and showComment then rebuilds the comment rows on the thread that owns the handler. The page
 * info from the first load is kept in mCommentPageInfo, and the "more" load uses it to choose how
 * many comments to request.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.shop.api6.model.ThemeComment;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.net.PageInfo;
import com.nd.hilauncherdev.shop.api6.net.ThemeShopNetApi;
import com.nd.hilauncherdev.shop.api6.net.ThemeShopNetServerResult;
import com.nd.hilauncherdev.shop.util.SUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题评论
 */
public class ThemeShopV6DetailCommentView extends CommonAppView {
    /**
     * Message codes in the what field. This class handles only MESSAGE_THEME_COMMENT_UPDATE;
     * MESSAGE_SAME_THEME_UPDATE is the code ThemeShopV6DetailRelatedView's handler listens for.
     */
    public static final int MESSAGE_THEME_DETAIL_UPDATE = 1;
    public static final int MESSAGE_THEME_COMMENT_UPDATE = 2;
    public static final int MESSAGE_SAME_THEME_UPDATE = 3;
    public static final int MESSAGE_LOGIN_UPDATE = 5;

    /**
     * The first load asks for 5 comments, and the expanded load asks for at most 50.
     */
    public static final int DEFAULT_FECTCH_COMMENT_NUMBER = 5;
    public static final int MAX_FECTCH_COMMENT_NUMBER = 50;

    private ThemeDetail mThemeDetail;
    private Button mCommentPublish;
    private LinearLayout commentAreaLayout;
    private LinearLayout mCommentDetailLayout;
    private EditText editComment;
    private Button comment_ok;
    private Button comment_cancle;

    private TextView mMoreComment;
    private LinearLayout mCommentWaitLayout;
    private LayoutInflater mInflater;
    private Context mContext;
    private RatingBar averageRating;
    private RatingBar ratingComment;
    private TextView personTv;
    private TextView scoreTv;
    private SubScrollView subScrollView;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs this view.
     * loadComment's worker thread posts results here so that showComment changes views on that
     * thread only.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_THEME_COMMENT_UPDATE:
                    showComment(msg);
                default:
                    break;
            }
        }
    };
    /**
     * Set by the first load from the server's page info, and null until that load succeeds. The
     * "more" load reads its total to size its request, and showComment reads it for the rater
     * count.
     */
    private PageInfo mCommentPageInfo;

    public ThemeShopV6DetailCommentView(Context context) {
        super(context);
        init(context);
    }

    public ThemeShopV6DetailCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Inflates the comment layout into this view, so every later findViewById call looks up
        // ids from that layout.
        addView(R.layout.theme_shop_v6_theme_detail_comment_view);
    }

    public void addView(int layoutResId) {
        LayoutInflater.from(mContext).inflate(layoutResId, this);
    }

    /**
     * A null theme is ignored. Otherwise it clears the inherited bInitFlag, keeps the theme and
     * binds the views.
     */
    public void initView(ThemeDetail themeDetail) {
        if (themeDetail != null) {
            bInitFlag = false;
            this.mThemeDetail = themeDetail;
            setupViews();
        }
    }

    private void setupViews() {
        subScrollView = (SubScrollView) this.findViewById(R.id.subScrollView);
        // Binding, listeners and the first load all run only when the activity's shared scroll
        // view exists; without it the view stays unbound and nothing is loaded.
        if (ThemeShopV6DetailActivity.myScrollView != null) {
            ThemeShopV6DetailActivity.myScrollView.setSubScrollWidget(subScrollView);
            setParentScrollView(ThemeShopV6DetailActivity.myScrollView);
            averageRating = (RatingBar) this.findViewById(R.id.average_theme_shop_comment_rating);
            personTv = (TextView) this.findViewById(R.id.personTv);
            scoreTv = (TextView) this.findViewById(R.id.scoreTv);
            // If SUtil.checkString gives null, the average bar is hidden. Otherwise the same
            // string sets both the stars and the score text, and a parse failure is caught and
            // printed.
            String sRating = SUtil.checkString(String.valueOf(mThemeDetail.getRating()));
            try {
                if (sRating == null) {
                    averageRating.setVisibility(View.GONE);
                } else {
                    averageRating.setRating(Float.valueOf(sRating));
                    scoreTv.setText(String.valueOf(Float.valueOf(sRating)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ratingComment = (RatingBar) this.findViewById(R.id.theme_shop_comment_rating);
            mCommentPublish = (Button) this.findViewById(R.id.theme_shop_comment_publish);
            commentAreaLayout = (LinearLayout) this.findViewById(R.id.commentAreaLayout);
            // The comment box starts hidden, and the publish button toggles it.
            commentAreaLayout.setVisibility(View.GONE);
            editComment = (EditText) this.findViewById(R.id.theme_shop_comment_content);
            // The tag is read by the edit box's click listener, which clears the text on the first
            // click only.
            editComment.setTag(true); //标记该 EditText 是第一次点击 主要用来如果是第一次将 edittext 清空。
            comment_ok = (Button) this.findViewById(R.id.comment_ok);
            comment_cancle = (Button) this.findViewById(R.id.comment_cancle);
            mCommentDetailLayout = (LinearLayout) findViewById(R.id.theme_shop_commentDetail);
            mCommentWaitLayout = (LinearLayout) findViewById(R.id.wait_layout_comment);
            mMoreComment = (TextView) this.findViewById(R.id.theme_shop_view_morecomment);
            /**************** 设置监听器 *****************/
            setOnCommentBnListener();
            setOnCommentEditTextListener();
            setOnOkCommentListener();
            setOnCancleCommentListener();
            setMoreCommentListener();
            // Runs after every view and listener is bound, because showComment later writes to
            // those views.
            loadComment(true);
        }
    }

    private void setMoreCommentListener() {
        mMoreComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComment(false);
            }
        });
    }

    /**
     * Runs on the handler's thread. It hides the wait layout, sets the rater count, shows or hides
     * the "more" link, and replaces every existing comment row with the new list.
     */
    private void showComment(Message msg) {
        mCommentWaitLayout.setVisibility(View.GONE);
        /**** 人评分数量 *******/
        personTv.setText("(" + String.valueOf(mCommentPageInfo.totalRecordNums) + "人评分)");
        Object[] objs = (Object[]) msg.obj;
        List<ThemeComment> listComment = (List<ThemeComment>) objs[0];
        // The message object is an array in the order written by loadComment: the comment list,
        // then the boolean that says whether more comments exist.
        boolean hasMoreComment = (Boolean) objs[1];
        if (hasMoreComment) {
            mMoreComment.setVisibility(View.VISIBLE);
        } else {
            mMoreComment.setVisibility(View.GONE);
        }
        /************** 清空以前的评论  *****************/
        mCommentDetailLayout.removeAllViews();
        // With no comments, a single 14dp black TextView with 10px left padding is added in place
        // of the rows.
        if (listComment.isEmpty()) {
            TextView tvNoComment = new TextView(mContext);
            tvNoComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            tvNoComment.setTextColor(getResources().getColor(com.nd.android.pandahome2.R.color.black));
            tvNoComment.setPadding(10, 0, 0, 0);
            mCommentDetailLayout.addView(tvNoComment);
        } else {
            for (ThemeComment comment : listComment) {
                View view = createCommentView(comment);
                mCommentDetailLayout.addView(view);
            }
        }
    }

    /**
     * Inflates one comment row with no parent and fills it through a CommentRowCache. The cache is
     * stored in the shared cache field, so the field always holds the most recently built row.
     */
    private View createCommentView(ThemeComment comment) {
        View view = mInflater.inflate(R.layout.theme_shop_v6_theme_detail_comment_list_item, null);
        cache = new CommentRowCache(view);
        cache.setAuthor(comment.getNickname());
        cache.setDate(comment.getPublishDate());
        cache.setContent(comment.getContent());
        float starNum = Float.valueOf(comment.getStarNum());
        // A star count of 0 is shown as 5 stars; for example, a comment with starNum 0 displays a
        // full bar.
        if (starNum == 0.0f) {
            starNum = 5.0f;
        }
        cache.setRatingBar(starNum);
        return view;
    }

    /**
     * bFirst true fetches the first 5 comments and works out whether more exist. False is the
     * "more" request, which fetches all comments up to 50 and always sends hasMoreComment false,
     * so the link is hidden afterwards.
     */
    private void loadComment(final boolean bFirst) {
        // mCommentWaitLayout is null until setupViews has bound it, so a call before binding does
        // nothing.
        if (mCommentWaitLayout != null) {
            mCommentWaitLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        List<ThemeComment> listComment = null;
                        boolean hasMoreComment = false;
                        if (bFirst) {
                            if (mThemeDetail != null) {
                                ThemeShopNetServerResult<ThemeComment> result = ThemeShopNetApi.getThemeCommentList(mThemeDetail.getId(), DEFAULT_FECTCH_COMMENT_NUMBER, 1);
                                listComment = result.getItemList();
                                mCommentPageInfo = result.getPageInfo();
                                // Example: with totalRecordNums 12, 5 comments are shown and the
                                // "more" link becomes visible. With a total of 4, the link stays
                                // hidden.
                                if (mCommentPageInfo.totalRecordNums > DEFAULT_FECTCH_COMMENT_NUMBER) {
                                    hasMoreComment = true;
                                }
                            }
                        } else {
                            if (mCommentPageInfo == null) { //当mCommentPageInfo 为null 表示没有评论 所以没有展开状态。
                                return;
                            }
                            // Example: with 12 comments in total, this requests up to 50 on page
                            // 1, so all 12 come back in one page.
                            if (mCommentPageInfo.totalRecordNums > DEFAULT_FECTCH_COMMENT_NUMBER) {  /*********** 有更多评论 *******************/
                                if (mThemeDetail != null) {
                                    listComment = ThemeShopNetApi.getThemeCommentList(mThemeDetail.getId(), MAX_FECTCH_COMMENT_NUMBER, 1).getItemList();
                                }
                            } else {/*********** 没有更多评论,再次请求评论数量必定小于 默认请求评论数量 *******************/
                                if (mThemeDetail != null) {
                                    // With 5 or fewer comments, the request size is exactly the
                                    // known total; for example, 3 comments means a request for 3.
                                    listComment = ThemeShopNetApi.getThemeCommentList(mThemeDetail.getId(), mCommentPageInfo.totalRecordNums, 1).getItemList();
                                }
                            }
                        }
                        // The list and the flag are packed into an Object array, whose order
                        // showComment unpacks.
                        Message msg = handler.obtainMessage(MESSAGE_THEME_COMMENT_UPDATE, new Object[]{listComment, hasMoreComment});
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }


    /**
     * Holds the text and rating views of one inflated comment row, so the fields can be filled
     * without repeated lookups.
     */
    private class CommentRowCache {
        private TextView tvAuthor;
        private TextView tvDate;
        private TextView tvContent;
        private RatingBar ratingbar;
        private ImageView commentIcon;

        CommentRowCache(View view) {
            tvAuthor = (TextView) view.findViewById(R.id.theme_shop_comment_author);
            tvDate = (TextView) view.findViewById(R.id.theme_shop_comment_date);
            tvContent = (TextView) view.findViewById(R.id.theme_shop_comment_content);
            ratingbar = (RatingBar) view.findViewById(R.id.theme_shop_comment_ratingBar);
            commentIcon = (ImageView) view.findViewById(R.id.commentIcon);
        }

        public void setAuthor(String author) {
            tvAuthor.setText(author);
        }

        public void setContent(String content) {
            tvContent.setText(content);
        }

        public void setDate(String date) {
            tvDate.setText(date);
        }

        public void setRatingBar(float rating) {
            ratingbar.setRating(rating);
        }
    }

    /**
     * List adapter over comments that uses the same row layout and fill-in steps as
     * createCommentView. It has its own copy of the list.
     */
    public class CommentAdapter extends BaseAdapter {
        private List<ThemeComment> mCommentList = new ArrayList<ThemeComment>();

        public void setThemeComment(List<ThemeComment> commentList) {
            // Replaces the current contents with the given list. A null argument would fail in
            // addAll.
            if (mCommentList != null && mCommentList.size() > 0)
                mCommentList.clear();
            mCommentList.addAll(commentList);
        }

        @Override
        public int getCount() {
            return mCommentList != null && mCommentList.size() > 0 ? mCommentList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // No item object or stable id is exposed per position; only getCount and getView carry
            // data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row already carries its CommentRowCache as its tag, so only new rows are
            // inflated and looked up.
            if (view == null) {
                view = mInflater.inflate(R.layout.theme_shop_v6_theme_detail_comment_list_item, null);
                cache = new CommentRowCache(view);
                view.setTag(cache);
            } else {
                cache = (CommentRowCache) view.getTag();
            }
            ThemeComment comment = mCommentList.get(position);
            cache.setAuthor(comment.getNickname());
            cache.setDate(comment.getPublishDate());
            cache.setContent(comment.getContent());
            float starNum = Float.valueOf(comment.getStarNum());
            if (starNum == 0.0f) {
                starNum = 5.0f;
            }
            cache.setRatingBar(starNum);
            return view;
        }
    }

    /**
     * Written by both createCommentView and the adapter's getView, and holds whichever row was
     * filled last.
     */
    private CommentRowCache cache = null;

    private void setOnCancleCommentListener() {
        comment_cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Cancel only hides the box; the typed text and the rating stay in place.
                commentAreaLayout.setVisibility(View.GONE);
            }
        });
    }

    private void setOnOkCommentListener() {
        comment_ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

            }
        });
    }

    /**
     * Links the inner scroll view to the outer one. This has an effect only once subScrollView is
     * bound, which setupViews does before calling this.
     */
    public void setParentScrollView(MainScrollView parentScrollView) {
        if (subScrollView != null) {
            subScrollView.setParentScrollView(parentScrollView);
            // Passing false lets the parent intercept touch events again.
            subScrollView.requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * **************   设置编辑框鼠标点击事件 *******************************
     */
    private void setOnCommentEditTextListener() {
        editComment.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The tag is true only until the first click, set in setupViews. The first click
                // clears any preset text, and later clicks keep what the user typed.
                boolean bFirst = (Boolean) editComment.getTag();
                if (bFirst) {
                    editComment.getText().clear();
                }
                editComment.setTag(false);
            }
        });
    }

    /**************** 设置发表评论按钮监听器，显示或隐藏评论编辑框。 **********************************/
    private void setOnCommentBnListener() {
        mCommentPublish.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // isShown also needs every ancestor to be visible, so a box inside a hidden parent
                // is treated as closed and gets set to VISIBLE.
                if (commentAreaLayout.isShown()) {
                    commentAreaLayout.setVisibility(View.GONE);
                } else {
                    commentAreaLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
