/*
 * Displays a push message in a translucent, dimmed dialog that can appear over the lock screen. On
 * creation it picks one of three layouts from which PushVO fields are non-empty. It then binds the
 * title, body, a cached bitmap and the two button listeners into that layout. Showing the dialog
 * releases the CPU lock through PushWakeLock, and pressing back also finishes the context as an
 * Activity. innerBounds records the inner panel's top and bottom each time window focus changes.
 */
package com.alvenor.android.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvenor.android.R;
import com.alvenor.android.connection.VolleyInstance;
import com.alvenor.android.vo.parserpush.PushVO;

public class CustomDialogPush extends Dialog {

    /**
     * Kept so onBackPressed can cast it to Activity and finish it, so the context passed in must
     * be an Activity.
     */
    private Context activity;
    private View.OnClickListener cancelListener;
    /**
     * Holds the inner panel's top and bottom pixel positions, filled in by onWindowFocusChanged.
     */
    private int[] innerBounds = new int[2];
    private LinearLayout innerView;
    protected PushVO item;
    private int position = -1;
    private View.OnClickListener okListener;

    public CustomDialogPush(Context context, PushVO pushVO, View.OnClickListener okClickListener, View.OnClickListener cancelClickListener, int pos) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        activity = context;
        item = pushVO;
        cancelListener = cancelClickListener;
        okListener = okClickListener;
        position = pos;
    }

    /**
     * An image together with a body gives the mixed layout, and an image alone gives the image
     * layout. Anything else gives the text layout, including a message with neither image nor
     * body. For example, an empty image string with a body "Hi" yields the text layout.
     */
    private int resolveLayoutType() {
        boolean hasImg = (item.getImage() != null) && item.getImage().length() > 0;
        boolean hasBody = (item.getBody() != null) && item.getBody().length() > 0;
        int layoutId;
        if(hasImg && hasBody) {
            layoutId = R.layout.dialog_push_mix_type;
        }
        else if(hasImg)
            layoutId = R.layout.dialog_push_img_type;
        else
            layoutId = R.layout.dialog_push_text_type;

        return layoutId;
    }

    /**
     * Reads the bitmap only from the Volley LRU cache and returns null when it is not cached.
     * Otherwise it scales the bitmap to the dialog width and keeps the aspect ratio. For example,
     * with a width of 300 px, a 600x400 bitmap gives 300*400/600 = 200 px high.
     */
    private Bitmap loadImage(String url) {
        Bitmap bmp = VolleyInstance.getLruCache().get(url);
        int imgW;
        if(bmp != null) {
            imgW = getContext().getResources().getDimensionPixelOffset(R.dimen.push_dialog_width);
            // Bitmap.createScaledBitmap(Bitmap src, int dstW, int dstH, boolean filter)
            bmp = Bitmap.createScaledBitmap(
                    bmp,
                    imgW,
                    imgW * bmp.getHeight() / bmp.getWidth(),
                    true);
        }

        return bmp;
    }
    
    private void bindTextLayout() {
    	final TextView title_txt = (TextView) findViewById(R.id.title_txt);
        TextView content_txt = (TextView) findViewById(R.id.tv_dialog_content);
        TextView cancel_btn = (TextView) findViewById(R.id.btn_dialog_cancel);
        TextView ok_btn = (TextView) findViewById(R.id.btn_dialog_ok);
        
        content_txt.setText(item.getBody());
        title_txt.setText(item.getTitle());
        
        cancel_btn.setOnClickListener(cancelListener);
        ok_btn.setOnClickListener(okListener);
    }
    
    private void bindMixLayout() {
        ImageView img_view = (ImageView) findViewById(R.id.mix_img_view);
        TextView title_text = (TextView) findViewById(R.id.tv_dialog_title);
        TextView desc_text = (TextView) findViewById(R.id.tv_dialog_content);
        TextView cancel_btn = (TextView) findViewById(R.id.btn_dialog_cancel);
        TextView ok_btn = (TextView) findViewById(R.id.btn_dialog_ok);
        title_text.setText(item.getTitle());
        desc_text.setText(item.getBody());
        // On a cache miss the image view keeps whatever its layout defines.
        Bitmap img = loadImage(item.getImage());
        if(img != null)
            img_view.setImageBitmap(img);
        cancel_btn.setOnClickListener(cancelListener);
        ok_btn.setOnClickListener(okListener);
    }

    private void bindImageLayout() {
        ImageView img_view = (ImageView) findViewById(R.id.full_image_view);
        TextView cancel_btn = (TextView) findViewById(R.id.btn_dialog_cancel);
        TextView ok_btn = (TextView) findViewById(R.id.btn_dialog_ok);
        Bitmap img = loadImage(item.getImage());
        if(img != null)
            img_view.setImageBitmap(img);
        cancel_btn.setOnClickListener(cancelListener);
        ok_btn.setOnClickListener(okListener);
    }

    public PushVO getItem() {
        return item;
    }

    /**
     * Closes the dialog and then finishes the hosting activity as well.
     */
    public void onBackPressed() {
        super.onBackPressed();
        ((Activity)activity).finish();
    }

    protected void onCreate(Bundle bundle) {
        // A window feature has to be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // A fresh LayoutParams replaces the window's attributes with a 0.6 dim behind the dialog.
        // The lock-screen flags are added on top afterwards.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6F;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        int layoutId = resolveLayoutType();
        setContentView(layoutId);
        // resolveLayoutType returns only these three ids, so the default branch is never taken.
        switch(layoutId) {
        default:
            break;

        case R.layout.dialog_push_text_type:
        	bindTextLayout();
            break;

        case R.layout.dialog_push_mix_type:
            bindMixLayout();
            break;

        case R.layout.dialog_push_img_type:
            bindImageLayout();
            break;
        }
        RelativeLayout otherView = (RelativeLayout)findViewById(R.id.isOtherView);
        innerView = (LinearLayout)findViewById(R.id.isInnerView);
        innerBounds = new int[2];
        // Returning true consumes every touch event that reaches the outer view.
        otherView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }
    
    /**
     * Depends on onCreate having set innerView. By the time focus arrives the layout has been
     * measured, so getTop and getBottom give real positions.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        innerBounds[0] = innerView.getTop();
        innerBounds[1] = innerView.getBottom();
    }

    public void setItem(PushVO pushVO) {
        item = pushVO;
    }

    /**
     * The dialog is made visible before the CPU lock is released. Any exception from the release
     * is ignored so that showing the dialog never fails because of it.
     */
    public void show() {
        super.show();
        try {
            PushWakeLock.releaseCpuLock();
        }
        catch(Exception exception) { }
    }

}
