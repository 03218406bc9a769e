/*
 * Horizontal scroller holding a content panel and, to its right, a menu panel a quarter of the
 * screen wide. Scrolling right by the menu width reveals the menu. openMenu, closeMenu and
 * OpenClose smooth-scroll and keep isOpen in step, and onLayout restores the matching position.
 * While scrolling, the content shrinks toward 0.9 of its size, and while the menu shows, touches
 * outside it are intercepted.
 */
package com.rentarix.icall.consult.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentarix.icall.R;

public class SlidingMenu extends HorizontalScrollView{

	/**
	 * 菜单View
	 */
	private ViewGroup mMenu;
	/**
	 * 内容View
	 */
	private ViewGroup mContent;
	/**
	 * 外层View,用于修改内部的View的宽度
	 */
	private LinearLayout mWapper;
	/**
	 * 是否打开
	 */
	private boolean isOpen;
	/**
	 * 屏幕宽度
	 */
	private int mScreenWidth;
	/**
	 * 屏幕高度
	 */
	private int mScreenHeight;
	/**
	 * 是否第一次进去
	 */
	private boolean needInit = true;
	
	/**
	 * 在代码创建时候调用
	 * @param context
	 */
	public SlidingMenu(Context context) {
		this(context,null);
	}
	
	/**
	 * 在Layout布局文件中使用时候调用
	 * @param context
	 * @param attrs
	 */
	public SlidingMenu(Context context,AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public SlidingMenu(Context context,AttributeSet attrs,int defAttr) {
		super(context,attrs,defAttr);
		// Reads the SlidingMenu styleable attributes. The screen metrics read below drive all
		// panel widths.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defAttr, 0);
		for (int i = 0; i < a.getIndexCount(); i++) {
			int attr = a.getIndex(i);
			
			switch (attr) {
			case 1:
				Toast.makeText(getContext(), "bb"+a.getDimension(attr, 2), 1000).show();
				break;
			}
		}
		
		a.recycle(); //意味着这个得到的样式可以重用了
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		mScreenHeight = outMetrics.heightPixels;
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs once, on the first measure. Child 0 must be a LinearLayout whose child 0 is a
		// LinearLayout (content) and whose child 1 is a ViewGroup (menu). On a 1080 px wide
		// screen, the menu gets 270, the content 1080, and the wrapper and this view 1350.
		if (needInit) {
			//1.得到根布局
			mWapper = (LinearLayout)getChildAt(0);
			//2.设置内容跟菜单的宽度   用于根据屏幕的宽度设置内容跟菜单的宽度
			mContent = (LinearLayout)mWapper.getChildAt(0);
			mMenu = (ViewGroup) mWapper.getChildAt(1);
			//3.根据屏幕的宽度设置菜单跟内容的宽度
			//设置菜单的宽度为屏幕宽度的四分之一
			mMenu.getLayoutParams().width = mScreenWidth/4;
			mContent.getLayoutParams().width = mScreenWidth;
			//设置外层容器的宽度
			mWapper.getLayoutParams().width = mScreenWidth+mScreenWidth/4;
			this.getLayoutParams().width = mScreenWidth+mScreenWidth/4;
			//设置背景
			this.setBackgroundResource(R.drawable.sliding_bg);
			needInit = false;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * 在所有对象的大小确定好后通过onLayout设置位置
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//初始隐藏,让其菜单在屏幕外
		super.onLayout(changed, l, t, r, b);
		// Each layout pass scrolls to the position that matches isOpen.
		scrollTo(isOpen ? mMenu.getLayoutParams().width : 0, 0);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//如果菜单处于打开状态,则拦截菜单以外区域的点击事件
		int currentx = (int) ev.getX();
		int currenty = (int) ev.getRawY();
		int[] location =new int[2]; //得到菜单区域位置
		boolean result = false;
		// Only checked when scrolled away from 0, that is, with the menu at least partly shown.
		// Returning true takes the event from the children, so a tap outside the menu does not
		// reach the content. The x value is relative to this view and the y value is a raw screen
		// coordinate; both are compared with the menu's on-screen bounds.
		if (getScrollX() != 0 && mMenu != null) {
			mMenu.getLocationOnScreen(location); //得到菜单区域在屏幕中的位置
			//判断点击位置是否处于菜单区域中,如果不处于就拦截
			//如果是true，就是没有在菜单区域   拦截事件
			result = !(location[0] < currentx && currentx < location[0]+ mMenu.getWidth() &&  //左边边界<当前位置<右边边界
					location[1] < currenty && currenty < location[1]+ mMenu.getHeight());
		}
		return result;
	}
	
	public boolean isOpen() { //对外暴露是否为打开状态
		return isOpen;
	}
	
	/**
	 * 打开菜单  需要暴露一个方法来给菜单进行打开的操作
	 */
	public void openMenu() {
		if (!isOpen) {
			// The menu width is the scroll distance that brings the menu fully on screen.
			this.smoothScrollTo(mMenu.getLayoutParams().width, 0);
			isOpen = true;
		}
	}
	
	/**
	 * 关闭菜单
	 */
	public void closeMenu() {
		if (isOpen) {
			this.smoothScrollTo(0, 0);
			isOpen = false;
		}
	}
	
	public void OpenClose() {
		if(isOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}
	
	/**
	 * Scrolls closed and clears isOpen.
	 */
	public void closeAll() {
		// Unlike closeMenu, this scrolls even when isOpen is already false.
		this.smoothScrollTo(0, 0);
		isOpen = false;
	}
	
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scale follows the scroll offset l. On a 1080 px screen with l at 270 (open), scaleX = 1
		// − 270/1080 × 0.4 = 0.9 and scaleY = 1 − 270/270 × 0.1 = 0.9. At l = 0, both are 1. The
		// pivot sits at twice the menu width and half the screen height.
		mContent.setPivotX(mMenu.getLayoutParams().width*2);
		mContent.setPivotY(mScreenHeight/2);
		mContent.setScaleX(0.8f+0.2f-l*1.0f / mContent.getLayoutParams().width*0.4f); //设置缩放的倍数
		mContent.setScaleY(0.8f+0.2f-l*1.0f / mMenu.getLayoutParams().width*0.1f);
	}
	
	public void openMenu(View v) {
		this.OpenClose(); //切换菜单

		// Pulses v after toggling: alpha and both scales run 1 → 0 → 1 over 100 ms.
		final PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("alpha", 1, 0,1);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleX", 1, 0,1);
		PropertyValuesHolder pvhZ = PropertyValuesHolder.ofFloat("scaleY", 1, 0,1);
		ObjectAnimator.ofPropertyValuesHolder(v, pvhX,pvhY,pvhZ).setDuration(100).start();

	}

}
