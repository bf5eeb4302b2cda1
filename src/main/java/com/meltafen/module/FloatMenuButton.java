/*
 * Shows one draggable floating button in its own window above the app, shared through a single
 * instance. After a drag the button slides to the nearer side edge. After three seconds without a
 * touch it fades to half opacity and tucks half its width past that edge. A touch brings it back,
 * and a tap hides it and opens FloatMenuView. The touch handler, the edge slide and the fade timer
 * all share mWMParams, _ENMove and isTranslucent, and timer work is posted to the main thread
 * before it touches the view. show() must run before close() or any touch.
 */
package com.meltafen.module;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

import com.meltafen.GMInterface;
import com.meltafen.Res;
import com.meltafen.common;
import com.meltafen.view.FloatMenuView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮动按钮
 */	
public class FloatMenuButton {
	
	/**
	 * The single instance returned by init(); the click handler takes its context from here for
	 * FloatMenuView.
	 */
	private static FloatMenuButton _this;

	/**
	 * 上下文
	 */
	protected Context mContext;
	/**
	 * 布局名称
	 */
	private String _name = "sdk_button_floatmenu";
	/**
	 * 动画名称
	 */
	private String _view_anim = "view_anim";
	/**
	 * 浮动窗口对象
	 */
	private static WindowManager mWindowManager = null;
	/**
	 * Holds the window position: the drag and the edge slide both write x and y here and then call
	 * updateViewLayout.
	 */
	private WindowManager.LayoutParams mWMParams;
	/**
	 * 布局对象
	 */
	private View _view;
	/**
	 * 是否移动
	 */
	private boolean ismove = false;
	/**
	 * 是否打开菜单
	 */
	private boolean isOpen = false;
	/**
	 * 是否进入透明状态
	 */
	private static boolean isTranslucent = false;
	/**
	 * 按钮
	 */
	private ImageButton _btnMain;
	/**
	 * 透明渐变动画
	 */
	private AlphaAnimation alphaAnimation;
	/**
	 * 平移动画
	 */
	private ObjectAnimator animator;
	/**
	 * 进入透明状态的定时任务
	 */
	private TimerTask _TimerTask_StaticMode;
	/**
	 * 当前定时器
	 */
	private Timer mEdgeMoveTimer;
	/**
	 * 进入透明状态的定时器
	 */
	private Timer mStaticModeTimer;
	/**
	 * 每次移动的速度
	 */
	private int EdgeMoveSpeed = 0;
	/**
	 * 靠边移动方向
	 */
	private ENMove _ENMove = ENMove.Left;

	/**
	 * The edge the button is docked to, which decides whether the half-width tuck goes negative
	 * (left) or positive (right).
	 */
	private enum ENMove {
		Left,
		Right
	}

	protected FloatMenuButton(Context context, String view_anim_name ){
		mContext = context;
		if (!view_anim_name.equals(""))
			_view_anim = view_anim_name;
	}

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static FloatMenuButton init(Context context){
		if (_this == null)
			_this = new FloatMenuButton(context, "");
		return _this;
	}

	/**
	 * 显示浮动按钮
	 */
	public void show(){
		// With x = 0 the first edgeViscosity takes its x <= 0 branch, so the button docks left and
		// only starts the fade timer.
		show(0, 100);
	}
	
	/**
	 * 显示浮动按钮
	 * @param x
	 * @param y
	 */
	public void show(int x, int y){

		// The button is already inflated, so x and y are ignored here. It is attached again if
		// close() removed it, made visible again, and the fade timer is restarted.
		if (_view != null) {
			// On the main thread, as the first show's window work: a login result calls this from
			// its request thread.
			common.postMainThread(() -> {
				if (_view.getParent() == null)
					mWindowManager.addView(_view, mWMParams);
				_view.setVisibility(View.VISIBLE);
				StaticMode();
			});
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(mContext);
		_view = inflater.inflate(Res.layout(mContext, _name), null);
		if (mWindowManager == null) {
			mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		}
		mWMParams = new WindowManager.LayoutParams();
		mWMParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
		// A window that cannot take focus leaves key input to the window behind it.
		mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWMParams.format = PixelFormat.TRANSLUCENT; 
		mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;    
		mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;    
		// With top-left gravity, x and y are offsets from the screen's top-left corner, the same
		// frame as the raw touch coordinates used while dragging.
		mWMParams.gravity = Gravity.TOP | Gravity.LEFT;
		mWMParams.alpha = 1.0f;
		mWMParams.x = x;
		mWMParams.y = y;		
		mWMParams.windowAnimations = Res.style(mContext, _view_anim);
		
		// Listeners are attached once, at inflation; later show() calls reuse the same view and
		// listeners.
		btnMain_Event();
		common.postMainThread(() -> {
			mWindowManager.addView(_view, mWMParams);
			edgeViscosity();
			StaticMode();
		});
	}
	
	/**
	 * 关闭浮动按钮
	 */
	protected void close(){
		
		// Before the first show() there is nothing to remove.
		if (mWindowManager == null)
			return;		
		if (_view == null) 
			return;
	
		common.postMainThread(() -> {
			try {
				// The view stays inflated, so a later show() finds it with no parent and adds it
				// again; removing a view that is not attached throws, and that is only logged.
				mWindowManager.removeViewImmediate(_view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}
	
	/**
	 * 按钮事件
	 */
	protected void btnMain_Event(){
		
		_btnMain = (ImageButton)_view.findViewById(Res.Id(mContext, "btnMain"));
		_btnMain.setOnTouchListener(new View.OnTouchListener() {
			/**
			 * 触摸移动
			 */
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Any touch stops the pending fade.
				if (_TimerTask_StaticMode != null)
					_TimerTask_StaticMode.cancel();
				
				// Undoes the tuck: opacity goes 0.5 to 1 over 500 ms and the view slides from half
				// off-screen back to 0 in 10 ms, e.g. width 120 moves from -60 to 0 on the left.
				if (isTranslucent) {
					if (alphaAnimation != null)
						alphaAnimation.cancel();
					alphaAnimation = new AlphaAnimation(0.5f, 1f);
					alphaAnimation.setDuration(500);
					alphaAnimation.setFillAfter(true);
					_btnMain.startAnimation(alphaAnimation);
					
					if (animator != null)
						animator.cancel();   
					if (_ENMove == ENMove.Left) {
						animator = ObjectAnimator.ofFloat(_view, "translationX", -(_view.getWidth() / 2), 0);
					} else {
						animator = ObjectAnimator.ofFloat(_view, "translationX", _view.getWidth() / 2, 0);
					}
					animator.setDuration(10);
					animator.start();
					
					isTranslucent = false;
				}

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ismove = false;
						break;
					case MotionEvent.ACTION_MOVE:
						if (isOpen)
							return false;
						int x = (int)event.getRawX();
						int y = (int)event.getRawY();
						int w = _btnMain.getMeasuredWidth();
						int h = _btnMain.getMeasuredHeight();
						// Centres the button under the finger: raw x 300 with width 100 gives x =
						// 250.
						mWMParams.x = x - w/2;
						mWMParams.y = y - h/2;
						mWindowManager.updateViewLayout(_view, mWMParams);	
						ismove = true;
						break;
					case MotionEvent.ACTION_UP:
						if ( ismove ) 
							edgeViscosity();
						// Returning true after a drag consumes the release, so no click fires; a
						// plain tap returns false and the click listener runs.
						return ismove;
				}

				return false;
			}
		});
		
		_btnMain.setOnClickListener(new View.OnClickListener() {
			/**
			 * 点击事件
			 */
			@Override
			public void onClick(View v) {
				// Hidden rather than removed, so show() can make it visible again.
				_view.setVisibility(View.GONE);
				new FloatMenuView(_this.mContext);
			}	
		});
	}
	/**
	 * 停靠边
	 */
	private void edgeViscosity() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
		int pMaxwidth = displayMetrics.widthPixels;
		
		// A button already at or past the left edge only starts its fade. Nothing to do if it is
		// entirely past the right edge.
		if (mWMParams.x <= 0) {
			_ENMove = ENMove.Left;
			StaticMode();
			return;
		}
		// The button's x minus its width at or past the screen width means it lies beyond the
		// right edge.
		if ((mWMParams.x - _btnMain.getWidth()) >= pMaxwidth)
			return;
		
		// Waits 500 ms, then picks the nearer edge by the screen's midpoint: on a 1080 px screen,
		// x = 600 goes right, x = 540 goes left.
		new Handler().postDelayed(new Runnable() {				
			@Override
			public void run() {
				if (mWMParams.x <= pMaxwidth/2) {
					moveEdge(ENMove.Left, 0);
				} else {
					moveEdge(ENMove.Right, pMaxwidth);
				}
			}
		}, 500);
	}
	/**
	 * 靠边移动
	 * @param enMove
	 * @param endX
	 */
	private void moveEdge(ENMove enMove, int endX) { 
		_ENMove = enMove;
		if (enMove == ENMove.Left) {
			// Each 30 ms tick moves 12/30 of the starting distance. For a left slide from x = 400
			// the step is 160: 240, 80, then -80, which is clamped to 0.
			EdgeMoveSpeed = (mWMParams.x) * 12 / 30;
		} else {
			EdgeMoveSpeed = (endX - mWMParams.x) * 12 / 30;
		}
		
		// Stops a slide still running, so two timers never move the window at once.
		if (mEdgeMoveTimer != null) {
			mEdgeMoveTimer.cancel();
			mEdgeMoveTimer = null;
		}
		
		mEdgeMoveTimer = new Timer();
		mEdgeMoveTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {	
				// Timer ticks run on a background thread; the window update is posted to the main
				// thread.
				common.postMainThread(new GMInterface.MainTheardCallback() {
					
					@Override
					public void run() {	
						
						switch(enMove) {		
						case Left:
							mWMParams.x -= EdgeMoveSpeed;
							// Within 10 px of the edge, or past it, the button snaps to 0, so a
							// small or zero step still ends the slide.
							mWMParams.x = (mWMParams.x < 10 ? 0 : mWMParams.x);
							mWindowManager.updateViewLayout(_view, mWMParams);
							if (mWMParams.x <= 0) {
								if (mEdgeMoveTimer != null)
									mEdgeMoveTimer.cancel();
								mEdgeMoveTimer = null;
								StaticMode();
							}
							break;
						default:
							mWMParams.x += EdgeMoveSpeed;
							// Right slide from x = 700 to 1080 with step 152: 852, 1004, then
							// 1156, which is above 1070 and snaps to 1080.
							mWMParams.x = (mWMParams.x > endX - 10 ? endX : mWMParams.x);
							mWindowManager.updateViewLayout(_view, mWMParams);
							if (Math.abs(mWMParams.x - endX) < 2) {
								if (mEdgeMoveTimer != null)
									mEdgeMoveTimer.cancel();
								mEdgeMoveTimer = null;	
								StaticMode();
							}
							break;
						}
					}
				});
			}
		}, 0, 30);
	}
	
	/**
	 * 静止模式
	 */
	private void StaticMode() {
		// Already faded; a touch must clear the flag before a new fade can be scheduled.
		if (isTranslucent) 
			return;
		// Only the latest task is held for cancelling. An older one still pending is dropped when
		// its timer is cancelled below, and the isTranslucent check inside keeps it from fading twice.
		_TimerTask_StaticMode = new TimerTask() {
			
			@Override
			public void run() {
				common.postMainThread(new GMInterface.MainTheardCallback() {
					
					@Override
					public void run() {
						
						if (isTranslucent) 
							return;
						alphaAnimation = new AlphaAnimation(1f, 0.5f);
						alphaAnimation.setDuration(2000);
						alphaAnimation.setFillAfter(true);
						_btnMain.startAnimation(alphaAnimation);
						if (_ENMove == ENMove.Left) {
							// Slides half the width past the docked edge over 1 s, while the
							// opacity drops to 0.5 over 2 s and stays there.
							animator = ObjectAnimator.ofFloat(_view, "translationX", 0, -(_view.getWidth() / 2));
						} else{
							animator = ObjectAnimator.ofFloat(_view, "translationX", 0, _view.getWidth() / 2);
						}
						animator.setDuration(1000);
				        animator.start();			
						isTranslucent = true;
					}
				});
			}
		};
		
		// Each call replaces the previous Timer, cancelling it and any task still pending on it.
		if (mStaticModeTimer != null)
			mStaticModeTimer.cancel();
		mStaticModeTimer = new Timer();
		// The fade fires 3000 ms after the latest call, since each call resets the timer.
		mStaticModeTimer.schedule(_TimerTask_StaticMode, 3000); 
	}
	
}
