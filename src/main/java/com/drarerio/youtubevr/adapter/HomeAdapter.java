/*
 * Binds a list of video entries to list rows, one row per entry, each showing a thumbnail, the
 * title, the channel name and how long ago the video was posted. The list is held by reference, so
 * when the owner adds to it and calls notifyDataSetChanged the rows follow. Each row's child views
 * are looked up once and cached in a ViewHolder stored as the view's tag, so recycled rows skip
 * the lookups.
 */
package com.drarerio.youtubevr.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarerio.youtubevr.FrameUtils.MyBaseAdapter;
import com.drarerio.youtubevr.FrameUtils.StringUtils;
import com.drarerio.youtubevr.R;
import com.drarerio.youtubevr.model.YoutubeVideosModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class HomeAdapter extends MyBaseAdapter {

    Activity activity;
    /**
     * Held by reference, not copied: the count, the items and every row read whatever this list
     * holds at the time they are asked for.
     */
    ArrayList<YoutubeVideosModel> videosList;

    LayoutInflater inflater;


    public HomeAdapter(Activity activity, ArrayList<YoutubeVideosModel> videosList) {
        super(activity);

        this.activity = activity;
        this.videosList = videosList;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return videosList.size();
    }

    @Override
    public Object getItem(int position) {
        return videosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is just its index, so ids are only stable while the list is not reordered or
        // trimmed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means no recycled row is on offer, so a new one is inflated and its
        // holder built; otherwise the holder saved in the tag is reused.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.row_main, null);
            viewHolder = new ViewHolder();

            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);

            viewHolder.videoTitle = (TextView) convertView.findViewById(R.id.videoTitle);
            // The typeface from getFonts is set only when the row is first built, since it stays
            // with the view when the row is recycled.
            viewHolder.videoTitle.setTypeface(getFonts());

            viewHolder.channelTitle = (TextView) convertView.findViewById(R.id.channelTitle);
            viewHolder.channelTitle.setTypeface(getFonts());

            viewHolder.postTime = (TextView) convertView.findViewById(R.id.postTime);
            viewHolder.postTime.setTypeface(getFonts());

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }


        // The thumbnail is scaled to cover 200 by 100 and cropped at the centre; the grey colour
        // shows while it loads and stays if the load fails.
        Picasso.with(activity)
                .load(videosList.get(position).getVideoThumb())
                .placeholder(R.color.light_grey_color)
                .error(R.color.light_grey_color)
                .resize(200, 100)
                .centerCrop()
                .into(viewHolder.image);

        viewHolder.videoTitle.setText(videosList.get(position).getVideoTitle());
        viewHolder.channelTitle.setText(videosList.get(position).getChannelTitle());

        // publishedAt comes as "date T time.fraction"; rebuild it as "date time"
        String[] videoPostTime_split = videosList.get(position).getPostTime().split("T");
        // Worked case: "2017-03-05T10:20:30.000Z" splits into "2017-03-05" and "10:20:30.000Z",
        // then the time splits into "10:20:30" and "000Z", giving "2017-03-05 10:20:30". The post
        // time must contain a "T", or index 1 does not exist.
        String[] time = videoPostTime_split[1].split("\\.");

        String postTime = videoPostTime_split[0] + " " + time[0];
        log("postTime", postTime);

        // The rebuilt text is parsed with the same "yyyy-MM-dd HH:mm:ss" shape it was built in,
        // and then compared with the current time.
        Date converted_postTime = StringUtils.ConvertToDate(postTime, "yyyy-MM-dd HH:mm:ss");
        Date converted_currentTime = new Date();

        String timeDiff = StringUtils.getFormattedRelativeTime(converted_postTime, converted_currentTime);
        log("timeDiff", timeDiff);

        viewHolder.postTime.setText(timeDiff);


        return convertView;
    }

    @Override
    public void onTaskComplete(String result, String key) {

    }

    class ViewHolder {
        TextView videoTitle, channelTitle, postTime;
        ImageView image;
    }

}
