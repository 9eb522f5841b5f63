/*
 * Builds banner pages for three course-table templates. Each page's data is a drawable id, which
 * is shown as the image. If that id equals one of the three entries in images, the name at the
 * same index labels the page.
 */
package com.mellario.classschedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.classschedule.MyApplication;
import com.mellario.classschedule.R;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class MZBannerViewHolder implements MZViewHolder<Integer> {
    ImageView imageView;
    TextView textView;

    /**
     * names and images are parallel: the drawable at index i is labelled by the name at index i.
     */
    String[] names = {MyApplication.getInstance().getResources().getString(R.string.course_modle1),
            MyApplication.getInstance().getResources().getString(R.string.course_modle2),
            MyApplication.getInstance().getResources().getString(R.string.course_modle3)};
    int[] images = {R.drawable.model_colleage_big, R.drawable.model_high_big, R.drawable.model_xiaoxue_big};
    int[] smallImages = {R.drawable.model_colleage_small, R.drawable.model_high_small, R.drawable.model_xiaoxue_small};
    private ImageView lineView;

    /**
     * Stores this page's views in fields, so onBind on the same holder instance has to follow
     * createView.
     */
    @Override
    public View createView(Context context) {
        // 返回页面布局
        View view = LayoutInflater.from(context).inflate(R.layout.add_new_itme, null);
        imageView = (ImageView) view.findViewById(R.id.modle_iv);
        textView = (TextView) view.findViewById(R.id.modle_tv);
        lineView = (ImageView) view.findViewById(R.id.iv_line);
        lineView.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onBind(Context context, int position, Integer data) {
        // 数据绑定

       imageView.setImageResource(data);
       // Integer.equals compares the value with the boxed int. An id that is not among the three
       // leaves the text unchanged.
       if (data.equals(images[0])) {
            textView.setText(names[0]);
       }else if (data.equals(images[1])) {
            textView.setText(names[1]);
       }else if (data.equals(images[2])) {
           textView.setText(names[2]);
       }
    }
}
