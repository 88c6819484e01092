/*
 * Shows one image of a banner inside a parent fragment, with the image's settings read from its
 * arguments. newInstance packs the position, image, zoom and click flags and the scale name into a
 * Bundle, and readArgs unpacks them during onCreate. configView then applies the scale type and
 * zoom or touch handling, loads the image and sets the title. Taps are reported to the parent
 * fragment through BannerCallback with this fragment's position. The parent can also reset or
 * query zoom through the two public methods.
 */
package com.tortalio.kiosk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.db.DBImageModel;
import com.tortalio.kiosk.model.ui.ScreenSaverImageScaleType;
import com.tortalio.kiosk.ui.listener.BannerCallback;
import com.tortalio.kiosk.ui.view.TouchImageView;
import com.tortalio.kiosk.utils.ImageUtils;

public class BannerImageFragment extends BaseFragment {
    
    /**
     * These keys are shared by newInstance, which writes them, and readArgs, which reads them, so
     * both must stay in step.
     */
    private static final String POSITION     = "position";
    private static final String IMAGE        = "image";
    private static final String IS_ALLOW_ZOOM = "is_allow_zoom";
    private static final String IS_ALLOW_CLICK = "is_allow_click";
    private static final String IMAGE_SCALE  = "image_scale";
    
    private int position;
    private DBImageModel image;
    private BannerCallback callback;
    private boolean isAllowZoom;
    private boolean isAllowClick;
    private ScreenSaverImageScaleType scaleType;
    private TouchImageView imageView;
    /**
     * The scale is stored as a raw string and is only mapped to a ScreenSaverImageScaleType later,
     * in readArgs.
     */
    public static BannerImageFragment newInstance(int position, DBImageModel image, boolean isAllowZoom, boolean isAllowClick, String imageScale) {
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        args.putParcelable(IMAGE, image);
        args.putBoolean(IS_ALLOW_ZOOM, isAllowZoom);
        args.putBoolean(IS_ALLOW_CLICK, isAllowClick);
        args.putString(IMAGE_SCALE, imageScale);
        BannerImageFragment fragment = new BannerImageFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    
    public BannerImageFragment() {
    }
    
    //Fragment
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback comes from the parent fragment, not from the activity; if the parent does
        // not implement BannerCallback, callback stays null and taps do nothing.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof BannerCallback) {
            callback = (BannerCallback) parentFragment;
        }
    }
    
    @Override
    public void readArgs(Bundle b) {
        super.readArgs(b);
        position = b.getInt(POSITION);
        image = b.getParcelable(IMAGE);
        isAllowZoom = b.getBoolean(IS_ALLOW_ZOOM);
        isAllowClick = b.getBoolean(IS_ALLOW_CLICK);
        String imageScaleType = b.getString(IMAGE_SCALE);
        // If getByType yields a value other than FIT, CROP or FILL, the switch in configView
        // leaves the view's existing scale type in place.
        scaleType = ScreenSaverImageScaleType.getByType(imageScaleType);
    }
    
    
    @Override
    protected int getLayoutResId() {
        return R.layout.layout_banner_image;
    }
    
    @Override
    protected void findView(View v) {
        imageView = v.findViewById(R.id.image);
    }
    
    @Override
    protected void configView() {
        // Image Scale
        
        switch(scaleType){
            case FIT:
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case CROP:
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case FILL:
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
        }
        // Zoom is reset before the flags are applied, so a recreated view starts unzoomed.
        imageView.resetZoom();
        // In click mode, both clickable and zoom are turned off; otherwise, zoom simply follows
        // isAllowZoom.
        if(isAllowClick){
            imageView.setClickable(false);
            imageView.setAllowZoom(false);
        }
        else{
            imageView.setAllowZoom(isAllowZoom);
        }
        if(isAllowZoom || isAllowClick){
        }
        else{
            // This listener is attached only when neither zoom nor click is allowed. Returning
            // true on ACTION_DOWN claims the gesture, so the matching ACTION_UP is delivered here
            // and reported as a banner click.
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch(event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            return true;
                        case MotionEvent.ACTION_UP:
                        {
                            if (callback != null) {
                                callback.onBannerClick(position);
                            }
                            return true;
                        }
                        // Moves, cancels and other events return false and are not consumed.
                        default: return false;
                    }
                }
            },true);
        }
        imageView.setTag(2);
        ImageUtils.setImage(mContext, imageView, image);
        
        // Image Title
        FrameLayout titleLayout = view.findViewById(R.id.title_layout);
        TextView title = view.findViewById(R.id.title);
        setImageTitle(titleLayout, title, image);
        
        
        // Image Click
        
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root view reports the same position as the touch handler, and a null
                // callback makes it a no-op.
                if (callback != null) {
                    callback.onBannerClick(position);
                }
            }
        });
    }
    
    /**
     * The title bar is hidden when the image is null or has an empty title; if either view is
     * missing from the layout, nothing changes.
     */
    private void setImageTitle(FrameLayout layout, TextView title, DBImageModel image) {
        if (layout == null || title == null) {
            return;
        }
        if (image == null || TextUtils.isEmpty(image.title)) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.setVisibility(View.VISIBLE);
        title.setText(image.title);
    }
    
    /**
     * Both methods are safe to call before findView; with no view yet, isZoomed reports false.
     */
    public void resetImageZoom(){
        if(imageView != null){
            imageView.resetZoom();
        }
    }
    public boolean isZoomed(){
        if(imageView != null){
            return imageView.isZoomed();
        }
        return false;
    }
}
