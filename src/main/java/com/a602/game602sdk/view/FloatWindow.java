/*
 * A draggable floating button is added over an Activity through WindowManager, and it tucks itself
 * half off the nearer screen edge after each release. A short tap removes the button and opens a
 * menu dialog built from icon-list data. That data is either taken from CommonUtils.iconJson or
 * requested through HttpUtils.postIconList, and it reaches setData as a SET_DATA message on the
 * shared handler. The handler sends every other message code to screenOut, and its queue is
 * cleared on touch-down, on removal and on re-measuring. When the dialog closes, the button is
 * added back unless a "com.close" broadcast closed it, which confShow records. The owner must call
 * destroy to unregister that receiver.
 */
package com.a602.game602sdk.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a602.game602sdk.activity.CusServersViewDialog;
import com.a602.game602sdk.activity.PersonCenterViewDialog;
import com.a602.game602sdk.activity.WebViewDialog;
import com.a602.game602sdk.bean.FlaotIconListBean;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the touch listener of its own floating view, so every drag, tap and release on the
 * button passes through onTouch.
 */
public class FloatWindow implements View.OnTouchListener {
    private  final WindowManager windowManager;
    private Activity activity;
    private  WindowManager.LayoutParams layoutParams;
    private ImageView ivShow;
    private ImageView ivIconRight;
    private ImageView ivIconLift;
    /**
     * Size in dp, converted with dp2px wherever a pixel size is needed; the constructor raises
     * both values to 70 when CommonUtils.isHbFanLi is set.
     */
    private float floatViewWidth=50;//View宽高
    private float floatViewHeight=50;//View宽高
    private int screenWidth;//屏幕真实宽度
    /**
     * Not the full height: getScrenAndHeadSize subtracts twice floatViewWidth from the real pixel
     * height, so 2340 px with width 50 gives 2240.
     */
    private  int screenHeight;//屏幕真实高度
    private int headHeight=0;//顶部标题栏高度
    /**
     * Touch offset inside the view, taken on ACTION_DOWN; dragging subtracts it from raw
     * coordinates so the grabbed point stays under the finger.
     */
    private float startX;//view中触摸点X
    private float startY;//view中触摸点Y
    private float rawStartX;//按下时屏幕X
    private float rawStartY;//按下时屏幕Y
    private PopupWindow deleteWindow;//关闭
    private Dialog dialog;//悬浮菜单弹窗
    private ImageView ivDelete;
    private TextView tvDelete;
    private List<View> list=new ArrayList<>();
    private View inflate;

    /**
     * Raw screen point of the last release, or the docked position after an edge animation;
     * screenOut compares its x with half the screen width to pick a side.
     */
    private float animStartX=0;//结束x
    private float animStartY=0;//结束y
    /**
     * A zero delay still queues the message, so screenOut runs on a later pass of the looper
     * rather than inside the caller.
     */
    private long handlerTime=0;
    /**
     * Base duration in ms, scaled by getTimeW to the distance travelled.
     */
    private long animTime=1000;//动画时间 控制普通 默认1秒 左右滑动
    /**
     * Compared with differences of SystemClock.uptimeMillis; a press held this long is a long
     * press, not a tap.
     */
    private long clickTime=ViewConfiguration.getLongPressTimeout();//点击区分
    private final FlowBrocastReceiver flowBrocastReceiver;
    private long currentTime=0;
    /**
     * FIRST_INIT places the button by CommonUtils.FLOAT_VIEW_LOCATION, FIRST_INIT_AFTER re-docks
     * from the last point, and SET_DATA carries menu data; showIcon reads LOCATION to choose which
     * badge to show.
     */
    private  int FIRST_INIT=2;
    private  int FIRST_INIT_AFTER=1;
    private int LOCATION=1;//左1右2
    private  int INIT_MARGIN_TOP=8;
    private  int SET_DATA=3;
    /**
     * A Handler built without a Looper binds to the thread that constructs FloatWindow, so setData
     * and the animations run on that thread.
     */
    private  Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For SET_DATA, msg.obj must be a FlaotIconListBean.DataBeanX, because setData casts
            // it.
            if(msg.what==SET_DATA){
                Object object = msg.obj;
                setData(object);
            }else{
                // Both FIRST_INIT and FIRST_INIT_AFTER land here, and screenOut tells them apart.
                screenOut(msg.what);//初始化或者半隐藏
            }

        }
    };

    /**
     * The broadcast receiver sets this to false before dismissing the dialog, so the dismiss
     * listener skips re-adding the button once and then resets it to true.
     */
    private boolean confShow=true;//重新创建判断是否show

    /**
     * The screen is measured before initView and initDeleteView because both size their windows
     * from it. On this first call, layoutParams is null and list is empty, so the re-layout branch
     * in getScrenAndHeadSize is skipped.
     */
    public FloatWindow(Activity activity) {
        this.activity = activity;
        windowManager=(WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        flowBrocastReceiver=new FlowBrocastReceiver();
        // The receiver stays registered on the activity until destroy is called.
        activity.registerReceiver(flowBrocastReceiver,new IntentFilter("com.close"));
        if(CommonUtils.isHbFanLi){
            floatViewWidth=70;//View宽度
            floatViewHeight=70;//View高度
        }

        getScrenAndHeadSize();
        initView();
        initDeleteView();
    }

    /**
     * Adds 0.5 before truncating so the result rounds: 50 dp at density 2.75 is 137.5 + 0.5,
     * giving 138 px.
     */
    private int dp2px(Context context,float dpValue){
        float scale=context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }

    /**
     * Layout and ids are looked up by name with getIdentifier, so they must exist in the host
     * app's package resources.
     */
    private void initDeleteView() {
        View viewDelete = View.inflate(activity, activity.getResources().getIdentifier("s602_delete_view", "layout", activity.getPackageName()), null);
        ivDelete = (ImageView)viewDelete. findViewById(activity.getResources().getIdentifier("iv_delete", "id", activity.getPackageName()));
        tvDelete = (TextView) viewDelete.findViewById(activity.getResources().getIdentifier("tv_delete", "id", activity.getPackageName()));

        deleteWindow = new PopupWindow(activity);
        deleteWindow.setContentView(viewDelete);
        deleteWindow.setFocusable(false);
        //设置popupwindow尺寸和透明背景
        deleteWindow.setHeight(screenHeight/6);
        deleteWindow.setWidth(screenWidth);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        deleteWindow.setBackgroundDrawable(colorDrawable);
        deleteWindow.setOutsideTouchable(false); //外部触摸不关闭窗口
    }

    //初始化视图
    private void initView() {
        // Layout and view ids are resolved by name at run time; a missing name makes getIdentifier
        // return 0.
        inflate = View.inflate(activity, activity.getResources().getIdentifier("s602_flaot_view", "layout", activity.getPackageName()), null);
        ivShow=inflate.findViewById(activity.getResources().getIdentifier("iv_show", "id", activity.getPackageName()));
        ivIconRight = inflate.findViewById(activity.getResources().getIdentifier("iv_icon_right", "id", activity.getPackageName()));
        ivIconLift = inflate.findViewById(activity.getResources().getIdentifier("iv_icon_lift", "id", activity.getPackageName()));
        //设置背景
        if(CommonUtils.isHbFanLi)
        ivShow.setImageResource(activity.getResources().getIdentifier("s602_flaot_view_notice_ljxq", "drawable", activity.getPackageName()));
        inflate.setFocusable(true);
        inflate.setFocusableInTouchMode(true);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;// 应用子面板类型
        Log.e("layoutype","layoutParams.type="+layoutParams.type);
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key focus with the activity, and NOT_TOUCH_MODAL lets touches
        // outside the button reach the game.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//浮动参数
        // With START|TOP gravity, x and y are offsets from the top-left, the same origin as the
        // raw touch coordinates used in onTouch.
        layoutParams.gravity = Gravity.START | Gravity.TOP;//起始坐标
        layoutParams.x = 0;
        layoutParams.y = dp2px(activity,INIT_MARGIN_TOP);
        Log.e("layoutype","layoutParams.y="+layoutParams.y);

        layoutParams.width = dp2px(activity,(int) floatViewWidth);
        layoutParams.height = dp2px(activity,(int) floatViewHeight);
        windowManager.addView(inflate, layoutParams);
        // list holds the view only while it is attached; hintView and showViews check its size to
        // avoid removing or adding twice.
        list.add(inflate);
        inflate.setOnTouchListener(this);
        // The first placement is queued with FIRST_INIT instead of being run directly, so it
        // happens after the constructor returns.
        handler.sendEmptyMessageDelayed(FIRST_INIT,handlerTime);
    }

    //恢复完全显示
    private void screenIn() {
        // Only layoutParams changes here; a following updateViewLayout or addView is what applies
        // it to the window.
        layoutParams.alpha=1f;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//浮动参数
    }

    //设置隐藏
    private void screenOut(int what) {
        // Release points on the right half, for example x 700 on a 1080 px screen, slide right.
        // The y value has half the view height subtracted so the view centres on the finger.
        if(animStartX>=screenWidth/2){
            startAnimationRight((int) animStartX,(int) animStartY-inflate.getHeight()/2);
        }else{
            // A re-dock starts one view width left of the release point; only the first placement
            // reads the configured location.
            if(what!=FIRST_INIT){
                startAnimationLift((int) animStartX-inflate.getWidth(),(int) animStartY-inflate.getHeight()/2);
            }else{
                // "0" hides the button, "1" to "3" dock it left at top, middle or bottom, and "4"
                // to "6" do the same on the right. Any other value leaves it where it is, and the
                // animations clamp these y values.
                if(TextUtils.equals("0",CommonUtils.FLOAT_VIEW_LOCATION)){
                    inflate.setVisibility(View.GONE);//设置隐藏
                }else if(TextUtils.equals("1",CommonUtils.FLOAT_VIEW_LOCATION)){
                    startAnimationLift(0,dp2px(activity,10));
                }else if(TextUtils.equals("2",CommonUtils.FLOAT_VIEW_LOCATION)){
                    startAnimationLift(0,screenHeight/2);
                }else if(TextUtils.equals("3",CommonUtils.FLOAT_VIEW_LOCATION)){
                    startAnimationLift(0,screenHeight-10);
                }else if(TextUtils.equals("4",CommonUtils.FLOAT_VIEW_LOCATION)){
                    startAnimationRight(screenWidth,dp2px(activity,10));
                }else if(TextUtils.equals("5",CommonUtils.FLOAT_VIEW_LOCATION)){
                    startAnimationRight(screenWidth,screenHeight/2);
                }else if(TextUtils.equals("6",CommonUtils.FLOAT_VIEW_LOCATION)){
                    startAnimationRight(screenWidth,screenHeight-10);
                }
            }
        }
    }


    /**
     * 自定义Evaluator 一定要实现TypeEvaluator接口
     */
    class CustomPointEvaluator implements TypeEvaluator {
        /**
         * Interpolates each axis linearly and truncates to int: start (100,500), end (-69,500) and
         * fraction 0.5 give x = 100 + 0.5 × (-169) = 15.5, stored as 15.
         */
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            //fraction指的是 时间流逝的百分比 float类型
            CustomPoint startPoint = (CustomPoint) startValue;//开始值
            CustomPoint endPoint = (CustomPoint) endValue;//结束值
            int x = (int) (startPoint.getX() + fraction * (endPoint.getX() - startPoint.getX()));//自己模拟插值
            int y = (int) (startPoint.getY() + fraction * (endPoint.getY() - startPoint.getY()));//自己模拟插值
            CustomPoint point = new CustomPoint(x, y);//在每个时间点都会得到当前时间点处于的(x,y)点
            return point;
        }
    }

    /**
     * 自定义点  封装（x,y）当坐标点
     */
    class CustomPoint {
        private int x;
        private int y;

        public CustomPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Only unregisters the broadcast receiver; removing the window view is hintView's job.
     */
    public void destroy(){
        activity.unregisterReceiver(flowBrocastReceiver);
    }

    /**
     * 初始化屏幕分辨率和状态栏高度
     */
    public void getScrenAndHeadSize(){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight =(int) (dm.heightPixels-floatViewWidth*2);
        Log.e("string","screenWidth="+screenWidth);
        Log.e("string","screenHeight="+screenHeight);

        // A returned id of 0 means the platform dimension was not found, and headHeight keeps 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            headHeight = activity.getResources().getDimensionPixelSize(resourceId);
            Log.e("string","headHeight="+headHeight);
        }
        // Null on the first call from the constructor, because initDeleteView runs after it.
        if(deleteWindow!=null){
            deleteWindow.setHeight(screenHeight/6);
            deleteWindow.setWidth(screenWidth);
        }

        // The button is moved to the left edge at half height. animStartX is reset to 0 so the
        // queued FIRST_INIT takes the configured-location branch, and older queued messages are
        // cleared first.
        if(layoutParams!=null&&list.size()!=0){//已经初始化过
            layoutParams.x = 0;
            layoutParams.y = screenHeight/2;
            animStartX=0;
            windowManager.updateViewLayout(inflate,layoutParams);
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(FIRST_INIT,handlerTime);
        }

    }

    //获取时间比率
    public  double getTimeW(int le,int ri){
        // Returns twice the distance as a fraction of screen width, so crossing half the screen
        // takes animTime. For example, 540 to -69 on 1080 px gives 609 × 2 / 1080 ≈ 1.13, or 1127
        // ms.
        int max= Math.abs(le-ri);
        Log.e("stringY","max="+max);
        Log.e("stringY","screenWidth="+screenWidth);

        double v = ((double) max) *2/ ((double) screenWidth);
        //max/screenWidth获得比率乘以除去半边宽度的时间可算出真实动画时间
        Log.e("stringY","w="+v);
        return v;
    }

    //隐藏Icon随触摸隐藏
    public void hintIcon(){
        // Clearing the shared flag stops the edge animations and showIcon's callers from showing
        // either badge again until showIcon sets it.
        CommonUtils.showIcon=false;
        ivIconRight.setVisibility(View.GONE);
        ivIconLift.setVisibility(View.GONE);

    }

    //移除悬浮窗
    public void hintView(){
        // Removal happens only while the view is attached and enabled; the edge animations disable
        // it until they end, so a call made mid-animation does nothing.
        if(list.size()!=0){
            if(inflate.isEnabled()){
                // Queued screenOut messages are dropped so they cannot animate a view that is no
                // longer in the window.
                handler.removeCallbacksAndMessages(null);
                windowManager.removeView(inflate);
                list.clear();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final float x = event.getRawX();
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        final float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any pending auto-dock is cancelled so it cannot move the button while the finger
                // is down.
                handler.removeCallbacksAndMessages(null);
                Log.e("string","animStartX01: "+x);
                currentTime=SystemClock.uptimeMillis();
                rawStartX=x;
                rawStartY=y;
                // 获取相对View的坐标，即以此View 左上角为原点
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                //滑动判断
                Log.e("string","startX: "+startX);
                Log.e("string","moveX: "+moveX);

                // Movement of more than 3 px on either axis drags.
                if (Math.abs(moveX - startX) > 3 || Math.abs(moveY - startY) > 3) {
                    // Width returns to full, since docking halves it, and the full-size image
                    // replaces the half-hidden one before the move.
                    layoutParams.width=dp2px(activity,(int)floatViewWidth);
                    if(CommonUtils.isHbFanLi){
                        ivShow.setImageResource(activity.getResources().getIdentifier("s602_flaot_view_notice_ljxq", "drawable", activity.getPackageName()));//设置移动前动画
                    }else{
                        ivShow.setImageResource(activity.getResources().getIdentifier("uuuo_float", "drawable", activity.getPackageName()));//设置移动前动画

                    }
                    windowManager.updateViewLayout(inflate,layoutParams);
                    screenIn();
                    // Raw x 400 with a grab offset of 30 puts the window at x 370, keeping the
                    // touched point under the finger.
                    layoutParams.x = (int) (x - startX);
                    layoutParams.y = (int) (y - startY);
                    windowManager.updateViewLayout(v, layoutParams);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e("string","animStartX: "+x);
                Log.e("string","animStartY: "+y);
                // Kept for screenOut, which docks from this point.
                animStartX = x;
                animStartY =y;
                float endX = event.getRawX();
                float endY = event.getRawY();
                // The release counts as a tap when the finger moved 3 px or less on screen on both
                // axes since ACTION_DOWN (a drag moves the view along, so view coordinates can't tell).
                boolean isClick = Math.abs(endX - rawStartX) > 3 || Math.abs(endY - rawStartY) > 3 ? false : true;
                // A tap must also be shorter than a long press; anything else docks to the nearer
                // edge.
                if (SystemClock.uptimeMillis() - currentTime < clickTime&&isClick) {
                    setOnClick();
                }else{
                    handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER,handlerTime);
                }
                // Dismissing a popup that is not showing has no effect, so this runs on every
                // release.
                deleteWindow.dismiss();
                break;
        }
        return true;
    }

    //初始化页面Dialog
    private void setData( Object object) {
        List<FlaotIconListBean.DataBeanX.ListBean> list = ((FlaotIconListBean.DataBeanX) object).getList();
        View inflate = View.inflate(activity, CommonUtils.getLyoutId(activity,"s602_dia_flow_massage_layout"), null);
        RelativeLayout ral_dia_flow_massage_layout = inflate.findViewById(CommonUtils.getVId(activity, "ral_dia_flow_massage_layout"));
        ViewSizeUtils.setSizeR(activity,ral_dia_flow_massage_layout,360,310,0,0,0,0);

        ImageView iv_gg = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_gg"));
        ViewSizeUtils.setSizeR(activity,iv_gg,64,64,74,52,0,0);
        TextView tv_gg = inflate.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_gg"));
        ViewSizeUtils.setSizeR(activity,tv_gg,130,0,41,126,0,0);
        // When the list is null or shorter than a slot's index, that slot keeps the layout's
        // default text.
        if(list!=null){
            if(list.size()>0){
                String title_gg = list.get(0).getTitle().toString();
                if (title_gg != null && !TextUtils.isEmpty(title_gg)) {
                    tv_gg.setText(title_gg + "");
                }

            }
        }

        ImageView iv_lb = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_lb"));
        ViewSizeUtils.setSizeR(activity,iv_lb,64,64,222,52,0,0);
        TextView tv_lb = inflate.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_lb"));
        ViewSizeUtils.setSizeR(activity,tv_lb,130,0,189,126,0,0);
        if(list!=null){
            if(list.size()>1){
                String title_lb = list.get(1).getTitle().toString();
                if (title_lb != null && !TextUtils.isEmpty(title_lb)) {
                    tv_lb.setText(title_lb + "");
                }
            }
        }

        ImageView iv_kf = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_kf"));
        ViewSizeUtils.setSizeR(activity,iv_kf,64,64,74,178,0,0);
        TextView tv_kf = inflate.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_kf"));
        ViewSizeUtils.setSizeR(activity,tv_kf,130,0,41,252,0,0);
        if(list!=null){
            if(list.size()>2){
                String title_kf = list.get(2).getTitle().toString();
                if (title_kf != null && !TextUtils.isEmpty(title_kf)) {
                    tv_kf.setText(title_kf + "");
                }
            }
        }

        ImageView iv_zh = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_zh"));
        ViewSizeUtils.setSizeR(activity,iv_zh,64,64,222,178,0,0);
        TextView tv_zh = inflate.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_zh"));
        ViewSizeUtils.setSizeR(activity,tv_zh,130,0,189,252,0,0);
        if(list!=null){
            if(list.size()>3){
                String title_zh = list.get(3).getTitle().toString();
                if (title_zh != null && !TextUtils.isEmpty(title_zh)) {
                    tv_zh.setText(title_zh + "");
                }
            }
        }

        View rlColose = inflate.findViewById(CommonUtils.getVId(activity, "ral_dia_flow_colose"));
        ViewSizeUtils.setSizeR(activity,rlColose,32,32,322,8,0,0);

        View ivColose = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_colose"));
        ViewSizeUtils.setSizeR(activity,ivColose,14,14,8,8,0,0);

        ImageView iv_icon_flow_child = inflate.findViewById(CommonUtils.getVId(activity, "iv_icon_flow_child"));
        ViewSizeUtils.setSizeR(activity,iv_icon_flow_child,20,20,267,52,0,0);

        ImageView iv_icon_flow_child_gg = inflate.findViewById(CommonUtils.getVId(activity, "iv_icon_flow_child_gg"));
        ViewSizeUtils.setSizeR(activity,iv_icon_flow_child_gg,20,20,119,52,0,0);

        // For CHILD_SHOW 1, the gift badge shows only until this user's preference is set to 1,
        // which happens in slot 1's click, and the other badge is left as is.
        String user_id= ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        if(CommonUtils.CHILD_SHOW==1&&SharedPreferencesUtils.getInt(activity,user_id)!=1){
            iv_icon_flow_child.setVisibility(View.VISIBLE);
        }else{
            // Otherwise both badges are shown for CHILD_SHOW 3, only the second one is changed for
            // 2, and both are hidden for other values. For example, CHILD_SHOW 1 with the
            // preference set to 1 hides both.
            int visible=View.GONE;
            if(CommonUtils.CHILD_SHOW==2){
                visible=View.VISIBLE;
            }
            if(CommonUtils.CHILD_SHOW==3){
                visible=View.VISIBLE;
            }
            //CHILD_SHOW为2时不改变礼包角标
            if(CommonUtils.CHILD_SHOW!=2){
                iv_icon_flow_child.setVisibility(visible);
            }
            iv_icon_flow_child_gg.setVisibility(visible);
        }


        // The button was removed before this dialog opened, so the dismiss listener adds it back
        // and re-docks it.
        dialog = DialogUtils.showMassage(activity, inflate);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismiss caused by the "com.close" broadcast is consumed here once, leaving the
                // button off screen.
                if(!confShow){
                    confShow=true;
                    return;
                }
                showViews();
                handler.removeMessages(FIRST_INIT_AFTER);
                handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER,handlerTime);
            }
        });
        rlColose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A slot's uri is used only if it contains "http". It is lowercased and its braces are
        // stripped, and then the placeholder names get values: "?{login_token}&{game_id}" becomes
        // "?login_token=<token>&game_id=<id>".
        iv_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("string","listObj.size()="+(list!=null?list.size():0));
                Log.e("string","listObj="+String.valueOf(list));
                if(list!=null&&list.size()>=1){
                    FlaotIconListBean.DataBeanX.ListBean dataBeanX = list.get(0);
                    FlaotIconListBean.DataBeanX.ListBean.DataBean data = dataBeanX.getData();
                    String title = dataBeanX.getTitle().toString();
                    String uri = data.getUri().toString();
                    if (!TextUtils.isEmpty(uri) && uri.contains("http")) {
                        String token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                        String game_id = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                        // Lowercasing happens before the token is inserted, so the token keeps its
                        // own case.
                        String urlNew = uri.toLowerCase().replace("{", "").replace("}", "")
                                .replace("login_token", "login_token=" + token)
                                .replace("game_id", "game_id=" + game_id);
                        WebViewDialog.getIntence(activity,title, urlNew).showDia();
                    }else{
                        ToastUtils.showText("此功能暂未开启");

                    }
                }else{
                    ToastUtils.showText("此功能暂未开启");

                }
            }
        });

        iv_lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same link building as slot 0, plus an appended game_package_id parameter.
                if(list!=null&&list.size()>=2){
                    FlaotIconListBean.DataBeanX.ListBean dataBeanX = list.get(1);
                    FlaotIconListBean.DataBeanX.ListBean.DataBean data = dataBeanX.getData();
                    String title = dataBeanX.getTitle().toString();
                    String uri = data.getUri().toString();
                    if (!TextUtils.isEmpty(uri) && uri.contains("http")) {
                        String token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                        String game_id = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                        String game_package_id = ToolsBeanUtils.getIntence().getStatistic().getGame_package_id();
                        String urlNew = uri.toLowerCase().replace("{", "").replace("}", "")
                                .replace("login_token", "login_token=" + token)
                                .replace("game_id", "game_id=" + game_id)
                                +"&game_package_id=" + game_package_id;

                        String user_id= ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
                        // Saves 1 under this user's id so showIcon and showViews treat the gift as
                        // seen, and the badge is hidden right away.
                        SharedPreferencesUtils.setInt(activity,user_id,1);
                        iv_icon_flow_child.setVisibility(View.GONE);
                        WebViewDialog.getIntence(activity,title, urlNew).showDia();
                    }else{
                        ToastUtils.showText("此功能暂未开启");
                    }
                }else{
                    ToastUtils.showText("此功能暂未开启");
                }
            }
        });
        iv_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list!=null&&list.size()>=3) {
                    FlaotIconListBean.DataBeanX.ListBean dataBeanX = list.get(2);
                    String title = dataBeanX.getTitle().toString();
                    CusServersViewDialog.getIntence(activity,title).showDia();
                }else{
                    ToastUtils.showText("此功能暂未开启");
                }
            }
        });

        iv_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list!=null&&list.size()>=4) {
                    FlaotIconListBean.DataBeanX.ListBean dataBeanX = list.get(3);
                    String title = dataBeanX.getTitle().toString();
                    PersonCenterViewDialog.getIntence(activity,title).showDia();
                }else{
                    ToastUtils.showText("此功能暂未开启");
                }
            }
        });
    }

    //点击悬浮窗
    private void setOnClick() {
        // Pending docking messages are cleared and the button is removed before any menu opens.
        handler.removeCallbacksAndMessages(null);
        hintView();
        if(CommonUtils.isHbFanLi){
            DialogUtils.showLeftDia(activity).show();
        }else{
            // Cached icon data is still routed through the handler, so setData always runs from
            // handleMessage. Without a cache, the handler is passed to HttpUtils.postIconList.
            if(CommonUtils.iconJson==null){
                HttpUtils.postIconList(activity,handler);
            }else{
                Message.obtain(handler, SET_DATA, CommonUtils.iconJson).sendToTarget();
            }
        }
    }

    //当前停靠左边
    private void startAnimationLift(int start, int end) {
        // The view stays disabled for the whole animation, which makes hintView skip removal until
        // onAnimationEnd enables it again.
        inflate.setEnabled(false);
        // Clamps y between the top margin and the bottom edge. With a 138 px view, y 50 becomes
        // dp2px(8), and screenHeight-10 becomes screenHeight-138.
        if(end<inflate.getHeight()){
            end=dp2px(activity,INIT_MARGIN_TOP);
        }
        if(end>(screenHeight-inflate.getHeight())){
            end=screenHeight-inflate.getHeight();
        }
        CustomPoint startPoint = new CustomPoint(start, end);//开始点的坐标
        CustomPoint endPoint = new CustomPoint(-inflate.getWidth()/2, end);//结束点的坐标
        double timeW = getTimeW(start, -inflate.getWidth() / 2);
        // With three values, the keyframes sit at fractions 0, 0.5 and 1, so the move finishes in
        // the first half of the duration and holds still for the second half.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new CustomPointEvaluator(), startPoint, endPoint,endPoint);//第三位限制最左边
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CustomPoint curPoint = (CustomPoint) animation.getAnimatedValue();//获取当前点坐标
                layoutParams.x = curPoint.getX();
                layoutParams.y = curPoint.getY();
                windowManager.updateViewLayout(inflate,layoutParams);
            }
        });
        valueAnimator.setDuration((long) (timeW*animTime));
        //设置动画插值器 匀速
        valueAnimator.setInterpolator(new LinearInterpolator());
        final int finalY=end;
        valueAnimator.addListener(new Animator.AnimatorListener()
        { // 图片的反馈
            @Override
            public void onAnimationStart(Animator animation)
            {
                // When docked left, only the right-hand badge stays visible, so the badges swap.
                if(CommonUtils.showIcon){
                    //需要显示图标时切换左右图标
                    ivIconLift.setVisibility(View.GONE);
                    ivIconRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(CommonUtils.isHbFanLi){
                    ivShow.setImageResource(activity.getResources().getIdentifier("s602_right_hb", "drawable", activity.getPackageName()));//设置自动消失动画
                }else{
                    // Only the non-HbFanLi style fades to half alpha; both styles halve the window
                    // width below.
                    layoutParams.alpha=0.5f;//设置半透明
                    ivShow.setImageResource(activity.getResources().getIdentifier("float_right", "drawable", activity.getPackageName()));//设置自动消失动画
                }

                layoutParams.width=dp2px(activity,(int) (floatViewWidth/2));
                windowManager.updateViewLayout(inflate,layoutParams);
                // The docked position is stored so the next screenOut or showViews starts from it.
                animStartX=-inflate.getWidth()*1/2;
                animStartY=finalY;
                // Recorded for showIcon, which shows the badge on the side facing the screen.
                LOCATION=1;
                inflate.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }
        });

        valueAnimator.start();//启动动画
    }

    //当前停靠右边
    private void startAnimationRight(int start, int end) {
        inflate.setEnabled(false);
        if(end<inflate.getHeight()){
            end=dp2px(activity,INIT_MARGIN_TOP);
        }
        if(end>(screenHeight-inflate.getHeight())){
            end=screenHeight-inflate.getHeight();
        }
        CustomPoint startPoint = new CustomPoint(start, end);//开始点的坐标
        // The right edge keeps half the view on screen, for example 1080 - 69 = 1011 for a 138 px
        // view.
        CustomPoint endPoint = new CustomPoint(screenWidth-inflate.getWidth()/2, end);//结束点的坐标
        double timeW = getTimeW(start, screenWidth-inflate.getWidth()/2);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new CustomPointEvaluator(), startPoint, endPoint,endPoint);//第三位限制最右边
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CustomPoint curPoint = (CustomPoint) animation.getAnimatedValue();//获取当前点坐标
                layoutParams.x = curPoint.getX();
                layoutParams.y = curPoint.getY();
                windowManager.updateViewLayout(inflate,layoutParams);
            }
        });
        valueAnimator.setDuration((long) (timeW*animTime));
        //设置动画插值器 回弹效果
        valueAnimator.setInterpolator(new BounceInterpolator());
        final int finalY=end;
        valueAnimator.addListener(new Animator.AnimatorListener()
        { // 图片的反馈
            @Override
            public void onAnimationStart(Animator animation)
            {
                if(CommonUtils.showIcon){
                    //需要显示图标时切换左右图标
                    ivIconLift.setVisibility(View.VISIBLE);
                    ivIconRight.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if(CommonUtils.isHbFanLi){
                    ivShow.setImageResource(activity.getResources().getIdentifier("s602_left_hb", "drawable", activity.getPackageName()));//设置自动消失动画
                }else{
                    layoutParams.alpha=0.5f;//设置半透明
                    ivShow.setImageResource(activity.getResources().getIdentifier("float_left", "drawable", activity.getPackageName()));//设置自动消失动画
                }
                layoutParams.width=dp2px(activity,(int) (floatViewWidth/2));
                windowManager.updateViewLayout(inflate,layoutParams);
                animStartX=screenWidth-inflate.getWidth()/2;
                animStartY=finalY;
                // Recorded for showIcon, which puts the badge on the left side while docked right.
                LOCATION=2;
                inflate.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {

            }
        });

        valueAnimator.start();//启动动画
    }

    /**
     * A "com.close" broadcast closes an open menu dialog, and confShow is cleared first so the
     * button is not re-added.
     */
    class FlowBrocastReceiver  extends  BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(dialog!=null &&dialog.isShowing()){
                confShow=false;
                dialog.dismiss();
            }
        }
    }

    /**
     * The inverse of dp2px, also rounding: 138 px at density 2.75 is 50.18 + 0.5, giving 50 dp.
     */
    public int px2dp(Context context,float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue/scale+0.5f);
    }

     /**
      * Re-adds the button only when it is detached and no menu dialog is showing, and restores
      * full alpha first through screenIn.
      */
     public void showViews(){
        if(list.size()<1){
             if(dialog!=null){
                 if(dialog.isShowing()){
                      return;
                 }
             }
            String user_id= ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
            // Once CHILD_SHOW is 1 and this user has seen the gift, the badges are turned off
            // before the view returns.
            if(CommonUtils.CHILD_SHOW==1&&SharedPreferencesUtils.getInt(activity,user_id)==1){
                hintIcon();
            }
            screenIn();
            windowManager.addView(inflate, layoutParams);
            list.add(inflate);
            // Re-docking is skipped only when animStartY is 0 and animStartX equals one of these
            // two offsets; in every other case FIRST_INIT_AFTER is queued.
            if((animStartX==-inflate.getWidth()*2/3||animStartX==screenWidth-inflate.getWidth()/3)&&animStartY==0){
                //此位置无需再次收起
            }else{
                handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER,handlerTime);
            }
        }

     }

    /**
     * Returns early when CHILD_SHOW is 1 or less and this user's gift is already seen. Otherwise
     * it sets the shared flag and shows the badge on the side away from the docked edge.
     */
    public void showIcon(){
        String user_id= ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        if(CommonUtils.CHILD_SHOW<=1&&SharedPreferencesUtils.getInt(activity,user_id)==1){
            //礼包已查看过则不显示图标
            return;
        }
        CommonUtils.showIcon=true;
        if(LOCATION==1){
            //左边
            ivIconLift.setVisibility(View.GONE);
            ivIconRight.setVisibility(View.VISIBLE);
        }else{
            ivIconLift.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.GONE);
        }
    }


}
