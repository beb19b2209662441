/*
 * Builds a title bar by inflating view_app_navbar into this LinearLayout and exposing setters for
 * the left button, right text, title text or image, and divider. The XML constructor copies styled
 * attributes into the m* fields before initView, which inflates, finds the child views and pushes
 * those fields through the setters; the one-argument constructor applies the field defaults
 * instead. Setters touch child views, so none may run before initView. The left and right click
 * setters send both a container and its inner control to one listener, while the title setter
 * wires only its container.
 */
package com.caldefen.app.navbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldefen.app.R;

/**
 * Implements the headbar shows by App
 * 
 */
public class AppNavbarView extends LinearLayout
{
	public static interface NavbarClickListener
	{
		public void onClick2(View v);
	}

	/**
	 * 标题栏父布局
	 */
	public RelativeLayout mParentRelativeLayout;
	/**
	 * 左按钮布局
	 */
	public LinearLayout mLeftContainer;
	/**
	 * 右按钮布局
	 */
	public LinearLayout mRightContainer;
	/**
	 * 标题布局
	 */
	public LinearLayout mTitleContainer;
	
	
	/**
	 * 左按钮
	 */
	public Button mLeftButton;
	/**
	 * 右按钮
	 */
	
	public TextView mRightTextView;
	/**
	 * 标题文字
	 */
	public TextView mTitleTextView;
	/**
	 * 标题图片
	 */
	public ImageView mTitleImageView;
	/**
	 * title icon
	 */
	public ImageView mTitleIcon;
	/**
	 * 顶部分隔线
	 */
	public View mDiv;
	/**
	 * 左按钮资源
	 */
	public int mLeftDrawable = 0;
	
	public int mRightDrawable = 0;
	
	public boolean mLeftHidden = false;
	
	public boolean mRightHidden = false;

	/**
	 * Starts empty; readAttributes may replace it with the XML title, which TypedArray.getText
	 * returns as null when the attribute is absent.
	 */
	public CharSequence mTitle = "";

	public NavbarClickListener mLeftClickListerner;
	
	public NavbarClickListener mRightClickListerner;
	
	public NavbarClickListener mTitleClickListerner;

	/**
	 * Constructor
	 */
	public AppNavbarView(Context context)
	{
		super(context);
		initView(context);
	}

	/**
	 * Constructor based defined attributeset
	 */
	public AppNavbarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		readAttributes(attrs);

		initView(context);
	}

	public RelativeLayout getParentRelativeLayout() {
		return mParentRelativeLayout;
	}

	public void setParentRelativeLayout(RelativeLayout mParentRelativeLayout) {
		this.mParentRelativeLayout = mParentRelativeLayout;
	}

	public void setLeftDrawable(int leftDrawable) {
		mLeftDrawable = leftDrawable;
		mLeftButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0,
				0, 0);
	}

	public void setLeftHidden(boolean hidden) {
		mLeftHidden = hidden;
		// INVISIBLE rather than GONE keeps the container's space in the layout.
		if (hidden) {
			mLeftContainer.setVisibility(View.INVISIBLE);
		}
		else {
			mLeftContainer.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftItemClickListerner(
			NavbarClickListener navbarClickListener) {
		mLeftClickListerner = navbarClickListener;
		// The listener field is read at click time, so a later call replaces the callback for both
		// views. It must be non-null when a click arrives, because onClick2 is called on it
		// without a check.
		mLeftContainer.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mLeftClickListerner.onClick2(v);				
			}			
		});
		mLeftButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mLeftClickListerner.onClick2(v);				
			}			
		});
	}
	
	public void setLeftTitle(CharSequence title) {
		// Removes any left icon so only the given text shows on the button.
		mLeftButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		mLeftButton.setText(title);
		mRightTextView.setVisibility(View.VISIBLE);
	}
	public void setNavbarBg(int color){
		// Takes a color value, not a resource id; it also shows the divider and resets the title
		// color from R.color.navbar_title.
		mParentRelativeLayout.setBackgroundColor(color);
		mDiv.setVisibility(View.VISIBLE);
		mTitleTextView.setTextColor(getResources().getColor(R.color.navbar_title));
		
	}
	public void setRightDrawable(int rightDrawable) {
		// Clears any right text so only the icon shows; the view is made visible even for resource
		// 0, which means no icon.
		mRightTextView.setText("");
		mRightTextView.setVisibility(View.VISIBLE);
		mRightDrawable = rightDrawable;
		mRightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightDrawable,
				0);
	}

	public void setRightHidden(boolean hidden) {
		mRightHidden = hidden;
		if (hidden) {
			mRightContainer.setVisibility(View.INVISIBLE);
		}
		else {
			mRightContainer.setVisibility(View.VISIBLE);
		}
	}

	public void setRightItemClickListerner(
			NavbarClickListener navbarClickListener) {
		mRightClickListerner = navbarClickListener;
		mRightContainer.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mRightClickListerner.onClick2(v);				
			}			
		});
		mRightTextView.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mRightClickListerner.onClick2(v);				
			}			
		});
		
	}


	public void setRightTitle(CharSequence title) {
		mRightTextView.setText(title);
		mRightTextView.setVisibility(View.VISIBLE);
	}
	public void setRightTitleColor(int title) {
		mRightTextView.setTextColor(title);
	}

	public void setTitle(CharSequence title)
	{
		mTitle = title;
		// Unlike setTitle(int), this overload makes the title text visible again, undoing
		// setTitleImage.
		mTitleTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(mTitle);
	}
	public void setTitle(int resid) 
	{
		// Leaves visibility unchanged, so after setTitleImage the new text stays hidden.
		mTitle = getResources().getString(resid);
		mTitleTextView.setText(mTitle);
	}
	public void setTitleClickListerner(
			NavbarClickListener navbarClickListener) {
		mTitleClickListerner = navbarClickListener;
		mTitleContainer.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mTitleClickListerner.onClick2(v);				
			}			
		});
	}
	public void setTitleHiddenArrowImage(boolean hidden)
	{
		// true shows the title icon; false sets it GONE so it takes no space.
		if (hidden)
		{
			mTitleIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			mTitleIcon.setVisibility(View.GONE);
		}
	}
	public void setTitleImage(int resid)
	{
		// Shows the image and hides the title text with GONE; call setTitle(CharSequence) to
		// switch back.
		mTitleImageView.setImageResource(resid);
		mTitleImageView.setVisibility(View.VISIBLE);
		mTitleTextView.setVisibility(View.GONE);
	}


	public final void initView(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this view as root must come first, because every findViewById below
		// depends on it.
		inflater.inflate(R.layout.view_app_navbar, this);
		
		mParentRelativeLayout = (RelativeLayout) findViewById(R.id.navbar_parent);
		mLeftButton = (Button) findViewById(R.id.navbar_left_button);
		mRightTextView = (TextView) findViewById(R.id.navbar_right_text);
		mTitleTextView = (TextView) findViewById(R.id.navbar_title_text);
		mTitleImageView = (ImageView) findViewById(R.id.navbar_title_image);
		mTitleIcon = (ImageView) findViewById(R.id.navbar_title_icon);
		mDiv = findViewById(R.id.navbar_divider);
		mLeftContainer = (LinearLayout)findViewById(R.id.navbar_left_container);
		mRightContainer = (LinearLayout)findViewById(R.id.navbar_right_container);
		mTitleContainer = (LinearLayout)findViewById(R.id.navbar_title_container);
		
		// Applies the values readAttributes stored, or the field defaults. Because
		// setRightDrawable and setTitle(CharSequence) each set VISIBLE, the right text view and
		// title text always start visible, even when empty.
		setLeftDrawable(mLeftDrawable);
		setRightDrawable(mRightDrawable);
		setLeftHidden(mLeftHidden);
		setRightHidden(mRightHidden);
		setTitle(mTitle);
	}

	/**
	 * read the attributes for the topBarView
	 */
	public final void readAttributes(AttributeSet attrs)
	{
		if (attrs != null)
		{
			// left drawable, right drawable, left hidden, right hidden, title (the styleable keeps
			// them in the sorted order the lookup needs)
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AppNavbarView);

			// An absent left drawable falls back to navbar_left_default, while the right one falls
			// back to 0, no icon.
			mLeftDrawable = typedArray.getResourceId(R.styleable.AppNavbarView_navbarLeftDrawable, R.drawable.navbar_left_default);
			mRightDrawable = typedArray.getResourceId(R.styleable.AppNavbarView_navbarRightDrawable, 0);
			mLeftHidden = typedArray.getBoolean(R.styleable.AppNavbarView_navbarLeftHidden, false);
			mRightHidden = typedArray.getBoolean(R.styleable.AppNavbarView_navbarRightHidden, false);
			mTitle = typedArray.getText(R.styleable.AppNavbarView_title);

			typedArray.recycle();
		}
	}	
}
