/*
 * Hosts two exam tabs, a TabFragment and an ExamEdFragment, in a CustomViewPager linked to a
 * TabLayout. Whenever the fragment becomes visible to the user, it posts its title and add icon
 * through EventBus. Each onCreateView creates new child fragments and a new pager adapter on the
 * child fragment manager, which ties their lifecycle to this fragment.
 */
package com.mellario.classschedule.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mellario.classschedule.R;
import com.mellario.classschedule.adapter.SimpleFragmentPagerAdapter;
import com.mellario.classschedule.event.ChangeTitleEvent;
import com.mellario.classschedule.util.ResourceUtil;
import com.mellario.classschedule.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExamReminderFragment extends Fragment {


    @BindView(R.id.tab_top)
    TabLayout tabTop;

    @BindView(R.id.vp_mid)
    CustomViewPager vpMid;

    Unbinder unbinder;

    private List<Fragment> fragments;
    private SimpleFragmentPagerAdapter pagerAdapter;

    public ExamReminderFragment() {
        // Required empty public constructor
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only becoming visible posts a title event; becoming hidden posts nothing.
        if (isVisibleToUser) {
            ChangeTitleEvent changeTitleEvent = new ChangeTitleEvent();
            changeTitleEvent.setTitle(ResourceUtil.getString(R.string.exam_reminder));
            changeTitleEvent.setShowIcon(true);
            changeTitleEvent.setIconRes(R.drawable.nav_icon_add);
            EventBus.getDefault().post(changeTitleEvent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_exam_reminder, container, false);
        unbinder=ButterKnife.bind(this,view);
        fragments=new ArrayList<>();
        fragments.add(new TabFragment());
        fragments.add(new ExamEdFragment());
        setupViewPager();
        return view;
    }

    private void setupViewPager() {
        pagerAdapter=new SimpleFragmentPagerAdapter(getChildFragmentManager(),fragments);
        // With two pages the limit is 2 - 1 = 1, so the page not on screen stays alive instead of
        // being destroyed.
        vpMid.setOffscreenPageLimit(fragments.size()-1);
        vpMid.setAdapter(pagerAdapter);
        vpMid.setPagingEnabled(false);
        // Links the tabs to the pager, so each tab's label comes from the pager adapter's page
        // titles.
        tabTop.setupWithViewPager(vpMid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases tabTop and vpMid; the child fragments list is rebuilt on the next onCreateView.
        unbinder.unbind();
    }

}
