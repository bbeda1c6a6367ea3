/*
 * Hosts three background-music sources as swipeable tabs: recommended themes, the user's purchased
 * songs, and songs on the device. It opens on the middle tab. Whenever another tab is selected, it
 * tells the fragment being left to reset its selection or stop playing, and it tracks the current
 * tab in currentPage.
 */
package inc.aire.minimemaker.ui.bgm;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;

public class SelectBGMActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private BgmPagerAdapter pagerAdapter;

    private int currentPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bgm_layout);

        setupTitleBar();

        setupViews();

        // Runs after setupViews has moved the pager to tab 1, so the first page change is treated
        // as leaving tab 1.
        currentPage = viewPager.getCurrentItem();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupTitleBar() {
        titleBar.leftImageView.setVisibility(View.VISIBLE);

        titleBar.leftImageView.setOnClickListener(this);
    }

    private void setupViews() {
        tabLayout = findViewById(R.id.select_bgm_tab_layout);
        viewPager = findViewById(R.id.select_bgm_view_pager);

        pagerAdapter = new BgmPagerAdapter(getSupportFragmentManager());
        // The casts in onPageSelected go by position, so this order must match them: 0 themes, 1
        // purchased songs, 2 device songs.
        pagerAdapter.addFragment(new RecommendThemeFragment(), "추천 테마");
        pagerAdapter.addFragment(new MyBgmListFragment(), "내 싸이BGM");
        pagerAdapter.addFragment(new MySongFragment(), "내 휴대폰");

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(1);
        // Keeps all three tab fragments alive; instantiateItem below returns the instances shown,
        // which after a recreation are the restored ones, not those that getItem holds.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // reset the page being left
                switch (currentPage) {
                    case 0:
                        ((RecommendThemeFragment)pagerAdapter.instantiateItem(viewPager, 0)).refresh();
                        break;
                    case 1:
                        ((MyBgmListFragment)pagerAdapter.instantiateItem(viewPager, 1)).refresh();
                        break;
                    case 2:
                        ((MySongFragment)pagerAdapter.instantiateItem(viewPager, 2)).stopPlayback();
                        break;
                    default:
                        break;
                }

                // Example: going from tab 1 to tab 2 refreshes MyBgmListFragment and records 2, so
                // the next change stops MySongFragment's playback.
                currentPage = position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The title bar's left image is the only view wired here, and it behaves like the
            // system back key.
            case R.id.btn_img_l:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
