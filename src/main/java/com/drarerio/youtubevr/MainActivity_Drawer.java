/*
 * Hosts HomeFragment in content_frame under a toolbar. The fragment sets the toolbar through
 * setActionBarTitle and showTopRightBtn and assigns topRightBtn to decide what the right icon's
 * tap does. onCreate must have run first, because those helpers write to the views it looks up.
 */
package com.drarerio.youtubevr;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarerio.youtubevr.FrameUtils.MyActivity;
import com.drarerio.youtubevr.fragments.HomeFragment;

/**
 * Second home screen: hosts HomeFragment under the toolbar, whose title and right icon the shown
 * fragment sets.
 */
public class MainActivity_Drawer extends MyActivity {

    /**
     * What the toolbar's right icon does; the shown fragment sets it.
     */
    public interface TopRightBtn {
        void searchBtn();
    }

    /**
     * Must be assigned before the right icon can be tapped, because the click handler calls it
     * without a null check.
     */
    public TopRightBtn topRightBtn;
    private TextView title;
    private ImageView rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) toolbar.findViewById(R.id.textTitle);
        title.setTypeface(getFonts());
        rightBtn = (ImageView) toolbar.findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topRightBtn.searchBtn();
            }
        });
        // replace drops whatever fragment holds content_frame, so every onCreate, including one
        // after recreation, puts a new HomeFragment there.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();
    }

    public void setActionBarTitle(String text) {
        title.setText(text);
    }

    /**
     * The icon is only ever shown here; nothing in this class hides it again.
     */
    public void showTopRightBtn(int drawable) {
        rightBtn.setImageResource(drawable);
        rightBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskComplete(String result, String key) {

    }
}
